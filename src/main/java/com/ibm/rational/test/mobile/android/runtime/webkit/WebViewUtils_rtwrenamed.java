/*
 * Collects the visible WebViews of the topmost window and drops any that another WebView, stacked
 * later in the same FrameLayout or RelativeLayout, covers on screen. getWebViews searches the last
 * decor view with getViews, buildHierarchy records a top-down path of child indexes and parent
 * kinds for each WebView, and filterWebViewFromFrames compares those paths pairwise through hide
 * using on-screen rectangles. The WebView list and the path list stay aligned by index, and the
 * filter depends on that. Separate helpers read a WebView's original URL through the UI thread and
 * find a Button by its text.
 */
package com.ibm.rational.test.mobile.android.runtime.webkit;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ibm.rational.test.mobile.android.runtime.util.ViewHierarchyUtils_rtwrenamed;

import java.util.ArrayList;

public class WebViewUtils_rtwrenamed {

    /**
     * Only the last decor view left after the dialog filter is searched; when none is left, the
     * result is empty.
     */
    public static ArrayList<View> getWebViews() {
        ArrayList<View> res = new ArrayList<View>();
        View[] views = ViewHierarchyUtils_rtwrenamed.getAllVisibleDecorViews();
        views = ViewHierarchyUtils_rtwrenamed.filterInNonCancelableDialog(views);
        if (views.length > 0) {
            getViews(views[views.length - 1], WebView.class, res);
        }
        return filterWebViewFromFrames(res, buildHierarchy(res));
    }

    /**
     * Returns one path per WebView in input order, so entry i describes allWebView.get(i).
     */
    private static ArrayList<ArrayList> buildHierarchy(final ArrayList<View> allWebView) {
        ArrayList<ArrayList> allHierarchy = new ArrayList<ArrayList>();
        for (View view : allWebView) {
            ArrayList invertedHierarchy = new ArrayList();
            recursiveBuildHierarchy(view, invertedHierarchy);
            // The recursion collects the path from the WebView upward, and inverting makes it
            // top-down: a WebView at child 1 of a FrameLayout that is child 0 of the content view
            // gives [1, FrameLayout.class, 0], which becomes [0, FrameLayout.class, 1].
            allHierarchy.add(invertList(invertedHierarchy));
        }
        return allHierarchy;
    }

    /**
     * Fills a new list with the elements in reverse order and leaves the input as it was; null
     * gives an empty list.
     */
    private static ArrayList invertList(ArrayList list) {
        ArrayList ret = new ArrayList();
        if (list != null) {
            int size = list.size();
            Object[] elems = list.toArray();
            for (int i = (size - 1); i >= 0; i--) {
                ret.add(elems[i]);
            }
            return ret;
        } else {
            return ret;
        }
    }

    /**
     * Returns null when view is null or not a WebView; otherwise it returns the value the runnable
     * stored after being passed to syncExecInUiThread for the current activity.
     */
    public static String getOriginalUrl(final View view) {
        String ret = null;
        if ((view != null) && (view instanceof WebView)) {
            // The one-element final array lets the anonymous Runnable pass its result back out.
            final String[] ref = { null };
            ViewHierarchyUtils_rtwrenamed.syncExecInUiThread(ViewHierarchyUtils_rtwrenamed.getCurrentActivity(), new Runnable() {
                @Override
                public void run() {
                    ref[0] = ((WebView) view).getOriginalUrl();
                }
            });
            ret = ref[0];
        }
        return ret;
    }

    /**
     * Adds entries bottom-up and stops when the parent is android.R.id.content, whose own kind is
     * never added, or at the window's root, whose parent is no view.
     */
    private static void recursiveBuildHierarchy(View view, ArrayList invertedHierarchy) {
        // A parent that is not a ViewGroup ends the walk without adding anything.
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        if (parent != null) {
            int n = parent.getChildCount();
            // The view's index among its parent's children is what hide later compares to tell
            // which of two siblings comes later.
            for (int i = 0; i < n; i++) {
                if (parent.getChildAt(i) == view) {
                    invertedHierarchy.add(new Integer(i));
                    break;
                }
            }
            if (parent.getId() != android.R.id.content) {
                // Only FrameLayout and RelativeLayout are told apart; any other parent is recorded
                // as ViewGroup, which never makes a WebView a candidate for hiding.
                if (parent instanceof FrameLayout) {
                    invertedHierarchy.add(FrameLayout.class);
                } else if (parent instanceof RelativeLayout) {
                    invertedHierarchy.add(RelativeLayout.class);
                } else {
                    invertedHierarchy.add(ViewGroup.class);
                }
                recursiveBuildHierarchy(parent, invertedHierarchy);
            }
        }
    }

    /**
     * The output holds the WebViews kept without checks first, then the surviving candidates in
     * input order.
     */
    private static ArrayList<View> filterWebViewFromFrames(ArrayList<View> allWebView, ArrayList<ArrayList> allHierarchy) {
        // algo:
        // i. choose a hierarchy h1
        // j. compare to all hierarchy hi
        // k. if h1 is hidden by hi (same frame or relative layout parent, later child, covering h1 on screen)
        //    then we consider that h1 is not a visible standalone webview
        ArrayList<View> res = new ArrayList<View>();
        ArrayList<View> toFilter = new ArrayList<View>();
        ArrayList<ArrayList> allHierarchyToFilter = new ArrayList<ArrayList>();

        int rawSize = allWebView.size();
        for (int i = 0; i < rawSize; i++) {
            ArrayList hierarchy = allHierarchy.get(i);
            View view = allWebView.get(i);
            if (hierarchy != null) {
                // Only paths through a FrameLayout or RelativeLayout can be covered by a sibling,
                // so only these are compared; all others are kept.
                if (hierarchy.contains(FrameLayout.class) || hierarchy.contains(RelativeLayout.class)) {
                    toFilter.add(view);
                    allHierarchyToFilter.add(hierarchy);
                } else {
                    res.add(view);
                }
            } else {
                res.add(view);
            }
        }

        switch(toFilter.size()) {
        case 0:
            break;
        // A lone candidate has nothing that could cover it, so it is kept without any geometry
        // checks.
        case 1:
            res.add(toFilter.get(0));
            break;
        default:
            int size = toFilter.size();
            for (int i = 0; i < size; i++) {
                View ref = toFilter.get(i);
                ArrayList hierarchy = allHierarchyToFilter.get(i);
                boolean hidden = false;
                // Stops at the first other candidate that hides ref and skips comparing ref with
                // itself; hiding is not symmetric, so each ordered pair is tested.
                for (int j = 0; (j < size) && (!hidden); j++) {
                    if (i != j) {
                        if (hide(ref, hierarchy, toFilter.get(j), allHierarchyToFilter.get(j))) {
                            hidden = true;
                        }
                    }
                }
                if (!hidden) {
                    res.add(ref);
                }
            }
        }
        return res;
    }

    /**
     * Returns true only if the rectangles overlap, the paths first differ right after a shared
     * FrameLayout or RelativeLayout entry, v2 has the higher child index there, and v2's rectangle
     * contains v1's.
     */
    private static boolean hide(View v1, ArrayList h1, View v2, ArrayList h2) {
        boolean ret = false;
        if (v1 != null && v2 != null) {
            int x11, y11, x12, y12, x21, y21, x22, y22;
            int[] location = new int[2];
            v1.getLocationOnScreen(location);
            x11 = location[0];
            y11 = location[1];
            x12 = x11 + v1.getWidth();
            y12 = y11 + v1.getHeight();
            v2.getLocationOnScreen(location);
            x21 = location[0];
            y21 = location[1];
            x22 = x21 + v2.getWidth();
            y22 = y21 + v2.getHeight();
            // Edges that only touch count as overlap, because the tests use >=.
            if (x12 >= x21 && x22 >= x11 && y12 >= y21 && y22 >= y11) {
                // overlapping, now check if they belong to a same group
                // webviews forming a real group implies they share a parent:
                // if sharing parent, then look if the frame are in the same order
                // so h1 and h2 must have almost the same type of first lines of hierarchy
                // to be potentially sharing a same parent
                int sizeofhier;
                if (h1.size() < h2.size()) {
                    sizeofhier = h1.size();
                } else {
                    sizeofhier = h2.size();
                }
                Object o1 = null;
                // o1 keeps the last entry that is equal in both paths; if one path is a prefix of
                // the other, no difference is found and ret stays false.
                for (int i = 0; i < sizeofhier; i++) {
                    Object hierarchy1 = h1.get(i);
                    Object hierarchy2 = h2.get(i);
                    if (hierarchy1.equals(hierarchy2)) {
                        o1 = hierarchy1;
                    } else {
                        // here we consider that first occurence occurs for valids groups
                        if ((o1 != null) && ((o1 == FrameLayout.class) || (o1 == RelativeLayout.class))) {
                            try {
                                // Example: [0, FrameLayout.class, 0] against [0,
                                // FrameLayout.class, 1] matches up to FrameLayout.class and then
                                // differs with 1 > 0, so ret becomes true. If the differing
                                // entries are not Integers, the cast throws, the message is
                                // printed and ret stays false.
                                if (((Integer) hierarchy2).intValue() > ((Integer) hierarchy1).intValue()) {
                                    ret = true;
                                }
                            } catch (Throwable e) {
                                System.out.println("RMoTWE: hierarchy building error: we expected an integer there; " + e.getMessage());
                            }
                        }

                        // now be sure that h1 is included into h2
                        if (ret) {
                            // Example: v1 at (10,10)-(110,60) inside v2 at (0,0)-(200,100) stays
                            // true, while a partial overlap turns ret back to false.
                            ret = (x21 <= x11) && (x22 >= x12) && ((y21 <= y11) && (y22 >= y12));
                        }
                        // Only the first difference is judged; entries deeper in the paths are
                        // never compared.
                        return ret;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Searches depth-first in child order and appends to res without clearing it. A view that is
     * not VISIBLE is skipped together with its subtree, and a match is added without searching its
     * children, so clazz views nested inside a match are missed.
     */
    public static void getViews(View view, Class<?> clazz, ArrayList<View> res) {
        if (view != null && (view.getVisibility() == View.VISIBLE)) {
            if (clazz.isInstance(view)) {
                res.add(view);
            } else {
                if (view instanceof ViewGroup) {
                    int n = ((ViewGroup) view).getChildCount();
                    for (int i = 0; i < n; i++) {
                        View childView = ((ViewGroup) view).getChildAt(i);
                        getViews(childView, clazz, res);
                    }
                }
            }
        }
    }

    /**
     * Returns the first view whose getText() equals text, or null if there is none; each element
     * is cast to Button, so any other view type makes the cast throw.
     */
    public static Button findButtonWithText(ArrayList<View> views, String text) {
        int size = views.size();
        for (int i = 0; i < size; i++) {
            Button btn = (Button) views.get(i);
            if (btn.getText().equals(text)) {
                return btn;
            }
        }
        return null;
    }
}
