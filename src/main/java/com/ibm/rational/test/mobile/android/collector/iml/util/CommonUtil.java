/*
 * Static helpers: a debug flag read once from a system property, and the device's API level.
 */
package com.ibm.rational.test.mobile.android.collector.iml.util;

import android.os.Build;

public class CommonUtil {
    public static final boolean DBG = Boolean.getBoolean("RMOT_COLLECTOR_DEBUG");

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
