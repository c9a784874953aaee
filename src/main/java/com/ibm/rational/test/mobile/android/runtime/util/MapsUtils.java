/*
 * Lets the runtime drive map views without holding a reference to a MapView. tagMapsViews walks
 * the activity's view tree and asks each MapView for its map model asynchronously, then stores the
 * answer in a map keyed by the view. getMapViewModel later returns that model as an Object. The
 * perform methods test its type, move the camera and report whether they could. Tagging has to
 * come first, and a model exists only after its ready callback has run.
 */
package com.ibm.rational.test.mobile.android.runtime.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drives the app's Google Maps views: the map model of each MapView is kept when the view is
 * tagged, then its camera is moved and zoomed.
 */
public class MapsUtils {
	private static final String MAP_VIEW = "com.google.android.gms.maps.MapView";

	/**
	 * Weak keys let detached views and their models be collected. The synchronized wrapper keeps
	 * writes from the ready callback and reads from other threads from interleaving.
	 */
	private static final Map<View, GoogleMap> models = Collections.synchronizedMap(new WeakHashMap<View, GoogleMap>());

	public static boolean isGoogleMapAction(String type) {
		// Compares the full class name string, so a subclass of MapView does not match.
		return MAP_VIEW.equals(type);
	}

	/**
	 * Asks each MapView of the activity for its map model.
	 */
	public static void tagMapsViews(Activity activity) {
		tag(activity.getWindow().getDecorView());
	}

	private static void tag(final View view) {
		// A MapView's own children are not visited further.
		if (view instanceof MapView) {
			((MapView) view).getMapAsync(new OnMapReadyCallback() {
				public void onMapReady(GoogleMap map) {
					// Runs later, once the map is ready. Until then getMapViewModel returns null
					// for this view and the perform methods return false.
					models.put(view, map);
				}
			});
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				tag(group.getChildAt(i));
			}
		}
	}

	public static Object getMapViewModel(View view) {
		return models.get(view);
	}

	/**
	 * Moves the camera to the position, or by it when it is not absolute.
	 */
	public static boolean performMove(Object model, boolean absolute, double lat, double lon) {
		// A null or non-map model returns false and leaves the camera as it is.
		if (!(model instanceof GoogleMap)) {
			return false;
		}
		GoogleMap map = (GoogleMap) model;
		LatLng target = map.getCameraPosition().target;
		// A relative move adds degrees to the current target. Example: at 48.0, 2.0 with lat 0.5
		// and lon -1.0, the camera moves to 48.5, 1.0.
		map.moveCamera(CameraUpdateFactory.newLatLng(absolute ? new LatLng(lat, lon) : new LatLng(target.latitude + lat, target.longitude + lon)));
		return true;
	}

	/**
	 * level is an absolute zoom level, not a step, and the change is applied at once without
	 * animation.
	 */
	public static boolean performZoom(Object model, int level) {
		if (!(model instanceof GoogleMap)) {
			return false;
		}
		((GoogleMap) model).moveCamera(CameraUpdateFactory.zoomTo(level));
		return true;
	}

	/**
	 * Moves the zoom one level in when in is true, and one level out otherwise.
	 */
	public static boolean performZoomInOut(Object model, boolean in) {
		if (!(model instanceof GoogleMap)) {
			return false;
		}
		((GoogleMap) model).moveCamera(in ? CameraUpdateFactory.zoomIn() : CameraUpdateFactory.zoomOut());
		return true;
	}
}
