/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members the
 * runtime calls. The camera really moves and zooms, with no map drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	interface Change {
		CameraPosition apply(CameraPosition position);
	}

	final Change change;

	CameraUpdate(Change change) {
		this.change = change;
	}
}
