/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members the
 * runtime calls. The camera really moves and zooms, with no map drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate(p -> new CameraPosition(target, p.zoom));
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate(p -> new CameraPosition(p.target, zoom));
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate(p -> new CameraPosition(p.target, p.zoom + 1));
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(p -> new CameraPosition(p.target, p.zoom - 1));
	}
}
