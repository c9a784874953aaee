/*
 * Stand-in for the maker's com.ibm.jdojo.lang.DojoObject, which no registry serves: the plain base
 * class of the data objects that travel between the runtime and the workbench. It holds nothing.
 */
package com.ibm.jdojo.lang;

public class DojoObject {
}
