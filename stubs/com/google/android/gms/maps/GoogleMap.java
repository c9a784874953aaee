/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members the
 * runtime calls. The camera really moves and zooms, with no map drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
	private CameraPosition position = new CameraPosition(new LatLng(0, 0), 2);

	public CameraPosition getCameraPosition() {
		return position;
	}

	/**
	 * Zoom goes unclamped here, unlike Google Maps, which clamps it to the map's zoom limits.
	 */
	public void moveCamera(CameraUpdate update) {
		position = update.change.apply(position);
	}
}
