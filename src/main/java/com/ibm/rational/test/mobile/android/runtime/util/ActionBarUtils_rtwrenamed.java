/*
 * Recognises the parts of an Android action bar (home button, navigation tabs, menu and overflow
 * items, navigation spinners and the action mode done button) across the framework, the v7 support
 * library and the Sherlock helper. It does so by comparing class names, resource ids and privately
 * held fields read through reflection. The static initializer resolves every id, class, field and
 * method once at class load. A failed lookup is swallowed and leaves -1 or null behind, so a
 * missing library only makes the matching test come out false. Later reflective uses either check
 * for null or run inside catch-all blocks. Public queries such as isLocatedInActionBar and
 * isRecordedAsGlobalAction combine the private name predicates with checks on the owning activity.
 * The remaining helpers call support spinner and adapter methods reflectively and pull text from a
 * clicked list item.
 */
package com.ibm.rational.test.mobile.android.runtime.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActionBarUtils_rtwrenamed {

    /**
     * Ids start at -1, the value View.getId returns for a view without an id;
     * isActionModeDoneButton rejects -1 first, so an id that was never resolved can never match an
     * id-less view.
     */
    private static int actionModeDoneButtonId = -1;
    private static int actionBarSpinnerId = -1;
    private static int actionModeDoneSherlockButtonId = -1;
    private static int actionModeDoneSupportButtonId = -1;

    /**
     * Becomes true only when getSupportActionBar is found on AppCompatActivity after the
     * ActionBarActivity lookup gave no method.
     */
    private static boolean usingSupport23Lib = false;

    /**
     * Holds the last activity class that loaded, which may not be the one whose
     * getSupportActionBar was found; getSupportActionBar therefore checks both this and the method
     * before invoking.
     */
    private static Class<?> ActionBarActivityClass = null;

    private static Class<?> ActionBarViewClass = null;
    private static Class<?> ToolbarSupportClass = null;

    private static Class<?> ScrollingTabContainerViewClass = null;
    private static Class<?> ActionBarContextViewClass = null;
    private static Class<?> ActionBarContainerSupportClass = null;
    private static Class<?> ActionBarContainerClass = null;

    /**
     * Reflected members stay null when their class or member is absent, and every caller tests for
     * null or catches the failure.
     */
    private static Method getSupportActionBarMethod = null;
    private static Field mDecorToolbarField = null;
    private static Field mSpinnerField = null;

    private static Method getCountMethod = null;
    private static Method setSelectionMethod = null;
    private static Method getAdapterMethod = null;
    private static Method getTitleMethod = null;

    private static Field mHomeLayoutField = null;
    private static Field mNavButtonViewField = null;

    static {
        // Runs once per class load; every other method only reads what init stored, so nothing is
        // re-resolved later.
        init();
    }

    /**
     * The order matters: ActionBarActivity is tried before AppCompatActivity, so when both exist
     * the older class supplies the method and usingSupport23Lib stays false.
     */
    private static void init() {

        // Before Honeycomb these framework ids are not looked up and keep -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // get the action bar and view resource ids
            Resources res = Resources.getSystem();
            // getIdentifier returns 0 rather than -1 for an unknown name, so on a platform without
            // this id the stored value becomes 0.
            actionModeDoneButtonId = res.getIdentifier("action_mode_close_button", "id", "android");
            actionBarSpinnerId = res.getIdentifier("action_bar_spinner", "id", "android");
        }

        try {
            ActionBarActivityClass = Class.forName("android.support.v7.app.ActionBarActivity");
            if (ActionBarActivityClass != null) {
                // getDeclaredMethod sees only methods declared on this exact class, not inherited
                // ones; when it throws, the catch leaves the method null and the fallback below
                // runs.
                getSupportActionBarMethod = ActionBarActivityClass.getDeclaredMethod("getSupportActionBar");
                getSupportActionBarMethod.setAccessible(true);
            }
        } catch (Throwable tt) {
        } //ignore

        // Only reached when the first lookup produced no method, whether the class or the method
        // was missing.
        if (getSupportActionBarMethod == null) {
            try {
                ActionBarActivityClass = Class.forName("android.support.v7.app.AppCompatActivity");
                if (ActionBarActivityClass != null) {
                    getSupportActionBarMethod = ActionBarActivityClass.getDeclaredMethod("getSupportActionBar");
                    getSupportActionBarMethod.setAccessible(true);
                    usingSupport23Lib = true;//support v7 23.x library has been found
                }
            } catch (Throwable tt) {
            } //ignore
        }

        try {
            // The support library's R$id is a nested class of static ints, so getInt(null) reads
            // the close button id without needing an instance.
            Class<?> R_id = Class.forName("android.support.v7.appcompat.R$id");
            Field id = R_id.getDeclaredField("action_mode_close_button");
            id.setAccessible(true);
            actionModeDoneSupportButtonId = id.getInt(null);
        } catch (Throwable t) {
        } //ignore

        try {
            // The class and then its field are resolved in order; if the field lookup throws, the
            // class is kept and mHomeLayoutField stays null, which isHomeButtonView checks.
            ActionBarViewClass = Class.forName("com.android.internal.widget.ActionBarView");
            // API 11-13 the FrameLayout of the HomeView is in field mHomeLayout
            mHomeLayoutField = ActionBarViewClass.getDeclaredField("mHomeLayout");
            mHomeLayoutField.setAccessible(true);
        } catch (Throwable tt) {
        } //ignore

        try {
            // As above, a missing field leaves ToolbarSupportClass set but mNavButtonViewField
            // null, and isHomeButtonView tests the field before reading it.
            ToolbarSupportClass = Class.forName("android.support.v7.widget.Toolbar");
            // the navigation button of the support Toolbar is in field mNavButtonView
            mNavButtonViewField = ToolbarSupportClass.getDeclaredField("mNavButtonView");
            mNavButtonViewField.setAccessible(true);
        } catch (Throwable tt) {
        } //ignore

        try {
            // Each of these four class lookups is independent, so one missing class does not stop
            // the others; isActionBar skips any that stayed null.
            ScrollingTabContainerViewClass = Class.forName("com.android.internal.widget.ScrollingTabContainerView");
        } catch (ClassNotFoundException cnf) {
        } //ignore
        catch (NoClassDefFoundError ncd) {
        } //ignore

        try {
            ActionBarContextViewClass = Class.forName("com.android.internal.widget.ActionBarContextView");
        } catch (ClassNotFoundException cnf) {
        } //ignore
        catch (NoClassDefFoundError ncd) {
        } //ignore

        try {
            ActionBarContainerSupportClass = Class.forName("android.support.v7.internal.widget.ActionBarContainer");
        } catch (ClassNotFoundException cnf) {
        } //ignore
        catch (NoClassDefFoundError ncd) {
        } //ignore

        try {
            ActionBarContainerClass = Class.forName("com.android.internal.widget.ActionBarContainer");
        } catch (ClassNotFoundException cnf) {
        } //ignore
        catch (NoClassDefFoundError ncd) {
        } //ignore

        // The Sherlock helper supplies its own close button id, which isActionModeDoneButton
        // checks alongside the framework and support ids.
        actionModeDoneSherlockButtonId = SherlockUtils_rtwrenamed.getActionModeCloseButtonId();

        try {
            // Both fields are resolved in sequence; if the second class fails, mDecorToolbarField
            // stays set while mSpinnerField is null, and getSupportNavigationSpinner's catch
            // absorbs the resulting exception.
            Class<?> mClass = Class.forName("android.support.v7.internal.app.WindowDecorActionBar");
            mDecorToolbarField = mClass.getDeclaredField("mDecorToolbar");
            mDecorToolbarField.setAccessible(true);
            Class<?> mDecorToolbarClass = Class.forName("android.support.v7.internal.widget.ToolbarWidgetWrapper");
            mSpinnerField = mDecorToolbarClass.getDeclaredField("mSpinner");
            mSpinnerField.setAccessible(true);
        } catch (ClassNotFoundException cnf) {
        } //ignore
        catch (NoClassDefFoundError ncd) {
        } //ignore
        catch (Throwable tt) {
        } //ignore

        try {
            Class<?> adapterViewCompatClass = Class.forName("android.support.v7.internal.widget.AdapterViewCompat");

            // The three methods are looked up in order inside one try, so a failure on one leaves
            // it and every later one null; for example, a missing setSelection also leaves
            // getAdapterMethod null.
            getCountMethod = adapterViewCompatClass.getDeclaredMethod("getCount");
            getCountMethod.setAccessible(true);

            setSelectionMethod = adapterViewCompatClass.getDeclaredMethod("setSelection", Integer.TYPE);
            setSelectionMethod.setAccessible(true);

            getAdapterMethod = adapterViewCompatClass.getDeclaredMethod("getAdapter");
            getAdapterMethod.setAccessible(true);
        } catch (ClassNotFoundException cnf) {
        } //ignore
        catch (NoClassDefFoundError ncd) {
        } //ignore
        catch (Throwable tt) {
        } //ignore

        try {
            Class<?> menuItemClass = null;
            try {
                // The newer package is tried first; if that throws, the older package is tried,
                // and a failure there too lands in the outer catch with getTitleMethod still null.
                menuItemClass = Class.forName("android.support.v7.view.menu.MenuItemImpl");
            } catch (Throwable t) {
                // fall back to the older support library package
                menuItemClass = Class.forName("android.support.v7.internal.view.menu.MenuItemImpl");
            }

            // Reset before the lookup, so only a successful getDeclaredMethod leaves a usable
            // value.
            getTitleMethod = null;
            if (menuItemClass != null) {
                getTitleMethod = menuItemClass.getDeclaredMethod("getTitle");
            }
        } catch (Throwable ignore) {
        } //ignore

    }

    public static boolean isUsingSupport23Lib() {
        return usingSupport23Lib;
    }

    /**
     * Returns null when the activity is null, is not an instance of the resolved activity class,
     * no method was found, or the invoke throws.
     */
    public static Object getSupportActionBar(Activity activity) {
        Object supportActionBar = null;
        if (activity != null && ActionBarActivityClass != null && getSupportActionBarMethod != null && ActionBarActivityClass.isInstance(activity)) {
            try {
                supportActionBar = getSupportActionBarMethod.invoke(activity);
            } catch (Throwable tt) {//ignore!
            }
        }
        return supportActionBar;
    }

    /**
     * Follows support action bar, then its mDecorToolbar, then that object's mSpinner; a null at
     * any step or a missing field ends up as null, because the NullPointerException from a null
     * Field is caught too.
     */
    public static Object getSupportNavigationSpinner(Activity activity) {
        Object spinner = null;
        Object supportActionBar = getSupportActionBar(activity);
        if (supportActionBar != null) {
            try {
                Object decorToolbar = mDecorToolbarField.get(supportActionBar);
                if (decorToolbar != null) {
                    spinner = mSpinnerField.get(decorToolbar);
                }
            } catch (Throwable tt) {//ignore!
            }
        }
        return spinner;
    }

    /**
     * Identifies tab navigation shown as a list by the exact class name of the adapter; a subclass
     * of that adapter would not match.
     */
    public static boolean isTabSpinner(View view) {
        boolean res = false;

        // Tab navigation shown as a spinner is backed by the internal TabAdapter
        if (view != null && view instanceof AdapterView<?>) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            if (adapter != null) {
                res = adapter.getClass().getName().equals("com.android.internal.widget.ScrollingTabContainerView$TabAdapter");
            }
        }

        return res;
    }

    /**
     * Exact full-name comparison against four support spinner classes; callers pass
     * view.getClass().getName(), so subclasses do not count.
     */
    public static boolean isSupportSpinner(String name) {
        return ("android.support.v7.internal.widget.SpinnerICS".equals(name)
                || "android.support.v7.widget.ListPopupWindow$DropDownListView".equals(name)
                || "android.support.v7.internal.widget.SpinnerCompat".equals(name)
                || "android.support.v7.widget.AppCompatSpinner".equals(name));
    }

    /**
     * A match on any one of the three stored ids counts; a view whose id is -1 is rejected even if
     * one of those ids also stayed -1.
     */
    public static boolean isActionModeDoneButton(View view) {
        boolean result = false;

        if (view != null) {
            int index = view.getId();

            // Check if clicking on the actionmode done button
            if (index != -1 && (index == actionModeDoneButtonId || index == actionModeDoneSherlockButtonId || index == actionModeDoneSupportButtonId)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Three tests in order: support spinner class names, the framework action bar spinner id, and
     * finally, only for a Spinner, identity with the spinner of the current activity's action bar.
     */
    private static boolean isActionbarNavigationSpinner(String name, View view) {
        boolean result = false;
        if (view != null) {
            // Following Case is for the support library spinners
            if (isSupportSpinner(name)) {
                result = true;
            } else {
                int index = view.getId();
                if (index != -1 && index == actionBarSpinnerId) {
                    result = true;
                } else if (view instanceof Spinner) {
                    // otherwise compare with the spinner of the current activity's action bar
                    if (view == ViewHierarchyUtils_rtwrenamed.getActionBarSpinner(ViewHierarchyUtils_rtwrenamed.getActionBarView(ViewHierarchyUtils_rtwrenamed.getCurrentActivity().getActionBar()))) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Which kind a view receives depends on the order of checks in getActionBarItemKind, not on
     * the order of these constants.
     */
    public enum ActionBarItemKind {
        CLASSIC, SHERLOCK_MENU_ITEM, SHERLOCK_HOME_BUTTON, SHERLOCK_MENU_BUTTON, TAB_VIEW, SHERLOCK_TAB_VIEW, SPINNER_TAB_VIEW, ACTION_MODE_DONE_BUTTON
    }

    /**
     * The first matching test wins; for example, a view whose class is a navigation TabView and
     * whose id equals the done button id is reported as TAB_VIEW, because the name test comes
     * earlier. The view must be non-null by the time the TAB_VIEW test calls getClass on it.
     */
    public static ActionBarItemKind getActionBarItemKind(View view) {
        // If not in the sherlock actionBar, or if a widget is in the actionBar, use "classic" text retrieval
        return SherlockUtils_rtwrenamed.isActionMenuItemView(view) ? ActionBarItemKind.SHERLOCK_MENU_ITEM
                : SherlockUtils_rtwrenamed.isSherlockHomeButton(view) ? ActionBarItemKind.SHERLOCK_HOME_BUTTON
                : SherlockUtils_rtwrenamed.isSherlockMenuButton(view) ? ActionBarItemKind.SHERLOCK_MENU_BUTTON
                : SherlockUtils_rtwrenamed.isSherlockTab(view) ? ActionBarItemKind.SHERLOCK_TAB_VIEW
                : isTabSpinner(view) ? ActionBarItemKind.SPINNER_TAB_VIEW
                : isNavigationTabView(view.getClass().getName()) ? ActionBarItemKind.TAB_VIEW
                : isActionModeDoneButton(view) ? ActionBarItemKind.ACTION_MODE_DONE_BUTTON
                : ActionBarItemKind.CLASSIC;
    }

    // Class names of the action bar home view
    private static final String HOMEBUTTON_CLASS_NAME = "com.android.internal.widget.ActionBarView$HomeView";
    private static final String HOMEBUTTON_CLASS_NAME_v7 = "android.support.v7.internal.widget.ActionBarView$HomeView";
    /**
     * A view counts as the home button in three ways: its class name matches one of the two
     * HomeView names; on API 11-13 it is the FrameLayout stored in its parent ActionBarView's
     * mHomeLayout; or it is the ImageButton stored in its parent support Toolbar's mNavButtonView.
     */
    private static boolean isHomeButtonView(String name, View view) {
        boolean result = false;

        if (HOMEBUTTON_CLASS_NAME.equals(name) || HOMEBUTTON_CLASS_NAME_v7.equals(name)) {
            result = true;
        } else {
            // On API 11-13 the home view can be a plain FrameLayout; cross-check it
            // against the mHomeLayout field of the parent ActionBarView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && view instanceof FrameLayout) {
                ViewParent parent = view.getParent();
                if (ActionBarViewClass != null) {
                    if (ActionBarViewClass.isInstance(parent)) {
                        if (mHomeLayoutField != null) {
                            try {
                                // Identity comparison, so a different FrameLayout under the same
                                // ActionBarView is not taken for the home view.
                                if (mHomeLayoutField.get(parent) == view) {
                                    result = true;
                                }
                            } catch (Throwable tt) {
                                // Just ignore the exception
                            }
                        }
                    }
                }
            }
            // The support Toolbar's navigation button is an ImageButton held in mNavButtonView
            if (view instanceof ImageButton) {
                if (mNavButtonViewField != null) {
                    // isParentAToolbar matches the parent's exact class name, so a subclass of the
                    // support Toolbar is not recognised here.
                    if (isParentAToolbar(view)) {
                        try {
                            if (mNavButtonViewField.get(view.getParent()) == view) {
                                result = true;
                            }
                        } catch (Throwable tt) {
                            // Just ignore the exception
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Matches the LinearLayout wrapping the home view: it must sit directly in an ActionBarView
     * and have the framework HomeView as its first child; the v7 HomeView name is not checked
     * here.
     */
    public static boolean isNavigateHome(View view) {
        boolean result = false;

        if (view != null && view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            ViewParent parent = view.getParent();
            if (parent != null && ActionBarViewClass != null && ActionBarViewClass.isInstance(parent)) {
                if (linearLayout.getChildCount() > 0) {
                    View firstchild = linearLayout.getChildAt(0);
                    if (firstchild != null) {
                        if (HOMEBUTTON_CLASS_NAME.equals(firstchild.getClass().getName())) {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    private static boolean isParentAToolbar(View view) {
        boolean result = false;

        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                // An exact class name comparison rather than an instanceof test against
                // ToolbarSupportClass.
                result = "android.support.v7.widget.Toolbar".equals(parent.getClass().getName());
            }
        }

        return result;
    }

    private static final String SCROLLINGTAB_ADAPTER_CLASS = "com.android.internal.widget.ScrollingTabContainerView$TabAdapter";
    private static final String SCROLLINGTAB_CLASS_NAME = "com.android.internal.widget.ScrollingTabContainerView$TabView";
    private static final String SCROLLINGTAB_CLASS_NAME_11 = "com.android.internal.widget.ActionBarView$TabView";
    private static final String SCROLLINGTAB_CLASS_NAME_v7 = "android.support.v7.internal.widget.ScrollingTabContainerView$TabView";

    /**
     * True for any of three tab view class names, covering the framework
     * ScrollingTabContainerView, the API 11 ActionBarView and the v7 support variant.
     */
    private static boolean isNavigationTabView(String name) {
        return (SCROLLINGTAB_CLASS_NAME.equals(name) || SCROLLINGTAB_CLASS_NAME_11.equals(name) || SCROLLINGTAB_CLASS_NAME_v7.equals(name));
    }

    private static final String ACTIONMENUITEM_CLASS_NAME = "com.android.internal.view.menu.ActionMenuItemView";
    private static final String ACTIONMENU_CLASS_NAME = "com.android.internal.view.menu.ActionMenuView";
    private static final String ACTIONMENUITEM_CLASS_NAME_v7 = "android.support.v7.internal.view.menu.ActionMenuItemView";
    private static final String ACTIONMENU_CLASS_NAME_v7 = "android.support.v7.internal.view.menu.ActionMenuView";
    private static final String ACTIONMENU_CLASS_NAME_24 = "android.widget.ActionMenuView";

    /**
     * Matches both the menu container classes and the individual item view classes, so a click on
     * the bar's menu area or on an item inside it both qualify.
     */
    private static boolean isMenuView(String name) {
        return (ACTIONMENUITEM_CLASS_NAME.equals(name) || ACTIONMENU_CLASS_NAME.equals(name)
                || ACTIONMENU_CLASS_NAME_24.equals(name)
                || ACTIONMENUITEM_CLASS_NAME_v7.equals(name) || ACTIONMENU_CLASS_NAME_v7.equals(name));
    }

    private static final String OVERFLOWMENU_CLASS_NAME = "com.android.internal.view.menu.ActionMenuPresenter$OverflowMenuButton";
    private static final String OVERFLOWMENU_CLASS_NAME_21 = "android.widget.ActionMenuPresenter$OverflowMenuButton";
    private static final String OVERFLOWMENU_CLASS_NAME_v7_18 = "android.support.v7.internal.view.menu.ActionMenuPresenter$OverflowMenuButton";
    private static final String OVERFLOWMENU_CLASS_NAME_v7_21 = "android.support.v7.widget.ActionMenuPresenter$OverflowMenuButton";

    /**
     * Exact name test against the four overflow button classes, split across the framework and the
     * support library packages.
     */
    private static boolean isOverFlowView(String name) {
        return (OVERFLOWMENU_CLASS_NAME.equals(name) ||
                OVERFLOWMENU_CLASS_NAME_21.equals(name) ||
                OVERFLOWMENU_CLASS_NAME_v7_18.equals(name) ||
                OVERFLOWMENU_CLASS_NAME_v7_21.equals(name));
    }

    /**
     * Unwraps the chain of ContextWrapper base contexts until it reaches an Activity; for example,
     * a ContextThemeWrapper around an Activity returns the Activity on the second pass. It returns
     * null when the chain ends in a context that is not a wrapper. The view must not be null.
     */
    private static Activity getActivityIfPossible(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Two stages: the view must first match a global action bar element, and its activity must
     * then be an instance of the support action bar activity class with a non-null action mode
     * callback.
     */
    public static boolean isRecordedAsGlobalAction(View view) {
        boolean result = false;

        if (internalIsRecordedAsGlobalAction(view)) {
            Activity activity = getActivityIfPossible(view);
            if (activity != null) {
                // only a support action bar activity with an action mode callback qualifies
                if (activity != null && ActionBarActivityClass != null && ActionBarActivityClass.isInstance(activity)) {
                    if (ViewHierarchyUtils_rtwrenamed.getActionModeCallback(activity) != null) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The name-based predicates are tried in order and the first hit decides; the Sherlock helper
     * is consulted last, only when every built-in test fails.
     */
    private static boolean internalIsRecordedAsGlobalAction(View view) {
        boolean ret = false;

        if (view != null) {
            String name = view.getClass().getName();

            if (isHomeButtonView(name, view)) {
                ret = true;
            } else if (isNavigationTabView(name)) {
                ret = true;
            } else if (isMenuView(name)) {
                ret = true;
            } else if (isOverFlowView(name)) {
                ret = true;
            } else if (isActionbarNavigationSpinner(name, view)) {
                ret = true;
            } else if (SherlockUtils_rtwrenamed.isRecordedAsGlobalAction(view)) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Built-in action bar classes are checked first, and the Sherlock helper only when they do not
     * match.
     */
    public static boolean isActionBarOrSherlock(View target) {
        boolean isActionBarOrSherlock = false;
        if (target == null) {
            return false;
        }

        if (isActionBar(target)) {
            isActionBarOrSherlock = true;
        } else {
            isActionBarOrSherlock = SherlockUtils_rtwrenamed.isSherlockActionBar(target);
        }

        return isActionBarOrSherlock;
    }

    /**
     * Instance checks against the five reflected container classes, skipping any that did not
     * load, then a package-prefix test that treats every class under the framework's internal menu
     * package as part of the action bar.
     */
    public static boolean isActionBar(View target) {
        boolean isActionBar = false;
        if (target == null) {
            return false;
        }
        if (ActionBarViewClass != null && ActionBarViewClass.isInstance(target)) {
            isActionBar = true;
        } else if (ScrollingTabContainerViewClass != null && ScrollingTabContainerViewClass.isInstance(target)) {
            isActionBar = true;
        } else if (ActionBarContextViewClass != null && ActionBarContextViewClass.isInstance(target)) {
            isActionBar = true;
        } else if (ActionBarContainerClass != null && ActionBarContainerClass.isInstance(target)) {
            isActionBar = true;
        } else if (ActionBarContainerSupportClass != null && ActionBarContainerSupportClass.isInstance(target)) {
            isActionBar = true;
        } else {  // internal menu views also belong to the action bar
            String targetName = target.getClass().getName();
            if (targetName.startsWith("com.android.internal.view.menu.")) {
                isActionBar = true;
            }
        }

        return isActionBar;
    }

    /**
     * False when no Activity can be found or no activity class was resolved. A support action bar
     * activity is always valid; any other activity is valid only while it has no action mode
     * callback.
     */
    private static boolean isActionBarValid(View target) {
        boolean actionBarIsValid = false;

        Activity activity = getActivityIfPossible(target);
        if (activity != null) {
            if (activity != null && ActionBarActivityClass != null) {
                if (ActionBarActivityClass.isInstance(activity)) {
                    actionBarIsValid = true;
                } else {
                    // we must only record global actions if there is no contextual action bar clicked
                    if (ViewHierarchyUtils_rtwrenamed.getActionModeCallback(activity) == null) {
                        actionBarIsValid = true;
                    }
                }
            }
        }

        return actionBarIsValid;
    }

    /**
     * A structural walk up the hierarchy comes first; the activity check only runs when that walk
     * found an action bar.
     */
    public static boolean isLocatedInActionBar(View target) {
        boolean r = false;
        boolean b = target != null;
        if (b) {
            r = internalIsLocatedInActionBar(target);
            if (r) {
                r = isActionBarValid(target);
            }
        }
        return r;
    }

    /**
     * A view inside the action bar is found by recursing through its parents via
     * isLocatedInActionBar, so the activity check repeats at each level on the way back. The walk
     * stops with false at the first parent that is not a ViewGroup. Because the done button
     * returns false without walking, any view nested inside it is excluded as well.
     */
    private static boolean internalIsLocatedInActionBar(View target) {
        boolean r = false;
        if (target != null && !isActionModeDoneButton(target)) {
            if (isActionBar(target)) {
                r = true;
            } else {
                ViewParent parent = target.getParent();
                if (parent instanceof ViewGroup) {
                    r = isLocatedInActionBar((ViewGroup) parent);
                }
            }
        }
        return r;
    }

    /**
     * Returns 0 when the instance or method is missing or the invoke fails, which callers cannot
     * tell apart from an empty adapter.
     */
    public static int getAdapterViewCompatCount(Object adapterViewCompatInstance) {
        int ret = 0;

        if (adapterViewCompatInstance != null && getCountMethod != null) {
            try {
                ret = (Integer) getCountMethod.invoke(adapterViewCompatInstance);
            } catch (Throwable tt) {//ignore!
            }
        }

        return ret;
    }

    public static void adapterViewCompatSetSelection(Object adapterViewCompatInstance, int position) {
        // A negative position is ignored without error, as is any failure inside the invoked
        // setSelection.
        if (setSelectionMethod != null && adapterViewCompatInstance != null && position >= 0) {
            try {
                setSelectionMethod.invoke(adapterViewCompatInstance, position);
            } catch (Throwable tt) {//ignore!
            }
        }
    }

    /**
     * A result that is not a SpinnerAdapter raises a ClassCastException inside the try, so the
     * method returns null.
     */
    public static SpinnerAdapter getSupportSpinnerAdapter(Object spinnerInstance) {
        SpinnerAdapter adapter = null;

        if (getAdapterMethod != null && spinnerInstance != null) {
            try {
                adapter = (SpinnerAdapter) getAdapterMethod.invoke(spinnerInstance);
            } catch (Throwable tt) {//ignore!
            }
        }

        return adapter;
    }

    /**
     * Extracts the text of a clicked item, falling back to the title of the menu item at the given position.
     */
    public static CharSequence extractTextFromItem(final AdapterView<?> parent, final View view, final int position) {
        // Text comes from the first source that applies: the view itself if it is a CharSequence,
        // a TextView's text, the title of a MenuItem entry, or the reflected getTitle on the
        // entry. Otherwise the result is null.
        if (view == null) {
            return null;
        }

        final CharSequence text;
        if (view instanceof CharSequence) {
            text = (CharSequence) view;
        } else if (view instanceof TextView) {
            text = ((TextView) view).getText();
        } else {
            if (parent != null) {
                // A null entry, or one that is not a support MenuItemImpl, makes the reflective
                // invoke throw; the catch then falls through to a null result.
                Object entry = parent.getItemAtPosition(position);

                if (entry instanceof MenuItem) {
                    return ((MenuItem) entry).getTitle();
                }

                if (getTitleMethod != null) {
                    try {
                        return (CharSequence) getTitleMethod.invoke(entry);
                    } catch (Throwable ignore) {
                    } //ignore
                }
            }

            text = null;
        }

        return text;
    }
}
