/*
 * Stand-in for the Google Maps Android API, which no registry here serves: only the members the
 * runtime calls. The camera really moves and zooms, with no map drawn.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap();

	public MapView(Context context) {
		super(context);
	}

	/**
	 * Needs no lifecycle calls first, unlike Google Maps' MapView, which needs onCreate forwarded.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		post(new Runnable() {
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
