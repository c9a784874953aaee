/*
 * Levels of messages sent to the workbench.
 */
package com.ibm.rational.test.lt.core.moeb.services.transfer.log;

/**
 * Level of a log message sent to the workbench, from the most verbose.
 */
public enum LogLevel {
	Trace, Info, Warning, Error
}
