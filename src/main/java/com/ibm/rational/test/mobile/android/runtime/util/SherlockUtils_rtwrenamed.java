/*
 * Tests whether a view belongs to the ActionBarSherlock library by comparing its runtime class
 * name with fixed names under the library's internal package, so nothing here links to the library
 * at compile time. The close button id is read by reflection from the library's R$id class. The
 * four exact-name checks are combined by isRecordedAsGlobalAction, while isSherlockActionBar
 * matches whole name prefixes.
 */
package com.ibm.rational.test.mobile.android.runtime.util;

import android.view.View;

/**
 * Recognises the views of the ActionBarSherlock library by their class names, so that the app under
 * test may or may not hold that library.
 */
public class SherlockUtils_rtwrenamed {
    private static final String PACKAGE = "com.actionbarsherlock.internal.";

    /**
     * The id of the library's action mode close button, -1 when the library is not there
     */
    public static int getActionModeCloseButtonId() {
        try {
            // The static field is read with a null receiver. Any failure, including a missing
            // class or field, ends in the catch below.
            return Class.forName("com.actionbarsherlock.R$id").getField("abs__action_mode_close_button").getInt(null);
        } catch (Throwable t) {
            return -1;
        }
    }

    public static boolean isActionMenuItemView(View view) {
        return is(view, PACKAGE + "view.menu.ActionMenuItemView");
    }

    public static boolean isSherlockHomeButton(View view) {
        return is(view, PACKAGE + "widget.ActionBarView$HomeView");
    }

    public static boolean isSherlockMenuButton(View view) {
        return is(view, PACKAGE + "view.menu.ActionMenuPresenter$OverflowMenuButton");
    }

    public static boolean isSherlockTab(View view) {
        return is(view, PACKAGE + "widget.ScrollingTabContainerView$TabView");
    }

    /**
     * True for the action bar items whose clicks are recorded as global actions
     */
    public static boolean isRecordedAsGlobalAction(View view) {
        // Short-circuits in order, so only the first matching check runs. A null view gives false.
        return isActionMenuItemView(view) || isSherlockHomeButton(view) || isSherlockMenuButton(view) || isSherlockTab(view);
    }

    /**
     * True for the library's action bar views and its menu views
     */
    public static boolean isSherlockActionBar(View view) {
        // The view must be non-null here, unlike in is. Example:
        // com.actionbarsherlock.internal.widget.ActionBarView$HomeView starts with
        // ...widget.ActionBar, so it counts.
        String name = view.getClass().getName();
        return name.startsWith(PACKAGE + "widget.ActionBar") || name.startsWith(PACKAGE + "widget.ScrollingTabContainerView")
                || name.startsWith(PACKAGE + "view.menu.");
    }

    private static boolean is(View view, String className) {
        // Exact equality, so subclasses of these library classes do not match.
        return view != null && className.equals(view.getClass().getName());
    }
}
