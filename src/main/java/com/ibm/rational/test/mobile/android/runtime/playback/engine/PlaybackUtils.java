/*
 * Two static view helpers for playback: one tests whether a view shows on screen, the other
 * searches the displayed windows for a drawer layout.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ibm.rational.test.mobile.android.runtime.util.ViewHierarchyUtils_rtwrenamed;

public class PlaybackUtils {

	/**
	 * True when some part of the view is shown on the screen
	 */
	public static boolean isReachable(Activity activity, View view) {
		// isShown needs the view and all its ancestors visible and attached, and
		// getGlobalVisibleRect is false when the view is entirely clipped away, so both must hold.
		return view.isShown() && view.getGlobalVisibleRect(new Rect());
	}

	/**
	 * The first drawer layout of the displayed windows, the top one first, or null
	 */
	public static DrawerLayout findDrawerLayout() {
		View[] views = ViewHierarchyUtils_rtwrenamed.getAllVisibleDecorViews();
		// Iterates from the last decor view to the first and stops at the first window that
		// contains a DrawerLayout.
		for (int i = views.length - 1; i >= 0; i--) {
			DrawerLayout layout = ViewHierarchyUtils_rtwrenamed.getFirstInstanceOf(views[i], DrawerLayout.class);
			if (layout != null) {
				return layout;
			}
		}
		return null;
	}
}
