/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members the
 * runtime calls. The camera really moves and zooms, with no map drawn.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	/**
	 * A null target is accepted here; Google Maps throws.
	 */
	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
