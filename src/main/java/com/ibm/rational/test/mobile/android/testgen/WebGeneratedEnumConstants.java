/*
 * Holds two static TreeMaps that map integer codes for web actions to labels, one for swipe
 * direction and one for pressed keys, and groups them in enumConstantsMap by kind name; a caller
 * finds the kind and then the code, and unknown ones give null.
 */
package com.ibm.rational.test.mobile.android.testgen;

import java.util.Map;
import java.util.TreeMap;

public class WebGeneratedEnumConstants {

    public static final Map<Integer, String> mapswapViewSwipeDirection;
    public static final Map<Integer, String> mappressKeyValues;
    public static final Map<String, Map<Integer, String>> enumConstantsMap;

    static {
        mapswapViewSwipeDirection = new TreeMap<Integer, String>();
        mapswapViewSwipeDirection.put(0, "swapViewSwipeDirection.left");
        mapswapViewSwipeDirection.put(1, "swapViewSwipeDirection.right");

        mappressKeyValues = new TreeMap<Integer, String>();
        mappressKeyValues.put(0, "pressKeyValues.tab");
        mappressKeyValues.put(1, "pressKeyValues.shifttab");
        mappressKeyValues.put(2, "pressKeyValues.enter");
        mappressKeyValues.put(3, "pressKeyValues.escape");
        mappressKeyValues.put(4, "pressKeyValues.pageup");
        mappressKeyValues.put(5, "pressKeyValues.pagedown");

        // Filled after both tables exist, and it stores the same map objects rather than copies.
        enumConstantsMap = new TreeMap<String, Map<Integer, String>>();
        enumConstantsMap.put("swapViewSwipeDirection", mapswapViewSwipeDirection);
        enumConstantsMap.put("pressKeyValues", mappressKeyValues);

    }
}
