/*
 * Names a UI element by UID and reaches its ancestors through getParent, up to null.
 */
package com.ibm.rational.test.lt.core.moeb.grammar;

/**
 * An element of the recorded UI as the grammar names it: its UID (such as "html.input") and its
 * parent, null at the top.
 */
public interface UIObject {
	String getUID();

	UIObject getParent();
}
