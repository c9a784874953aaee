/*
 * Callback interface that a search calls once with each element it finds.
 */
package com.ibm.rational.test.lt.core.moeb.dynamicfinding;

/**
 * Called by DynamicFinder for each element it finds.
 */
public interface IDynamicFindingVisitor {
	void visit(Object element);
}
