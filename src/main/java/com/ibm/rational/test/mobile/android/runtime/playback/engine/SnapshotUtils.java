/*
 * Static drawing helpers for step snapshots: getSnapshot renders a window's view tree into a new
 * bitmap, and addRectangle outlines a view on such a bitmap.
 */
package com.ibm.rational.test.mobile.android.runtime.playback.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class SnapshotUtils {

	/**
	 * The activity's window drawn in a bitmap: its whole decor view, or its content only. Null
	 * when nothing is laid out.
	 */
	public static Bitmap getSnapshot(Activity activity, boolean wholeWindow) {
		View view = activity.getWindow().getDecorView();
		if (!wholeWindow) {
			view = view.findViewById(android.R.id.content);
		}
		// A view that is not laid out yet has zero width or height, and Bitmap.createBitmap
		// rejects zero sizes, so null is returned instead.
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing on the caller's thread the view's current state, not what the screen shows, is
		// what ends up in the bitmap.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Draws a red frame around the view on the snapshot of its window.
	 */
	public static Bitmap addRectangle(View view, Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		// A Canvas can draw only on a mutable bitmap, so an immutable one is copied first; the
		// caller then gets the copy back, and the original stays unchanged.
		if (!bmp.isMutable()) {
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		int[] location = new int[2];
		// The frame uses coordinates in the window, which line up with a snapshot of the whole
		// decor view.
		view.getLocationInWindow(location);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		new Canvas(bmp).drawRect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight(), paint);
		return bmp;
	}
}
