/*
 * Source component named in log messages sent to the workbench.
 */
package com.ibm.rational.test.lt.core.moeb.services.transfer.log;

/**
 * The component a log message comes from.
 */
public enum ComponentKind {
	Runtime
}
