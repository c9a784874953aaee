/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members the
 * runtime calls. The camera really moves and zooms, with no map drawn.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Kept as given, unlike Google Maps, which clamps latitude and wraps longitude.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
