/* Stand-in for the Baidu map SDK class MyLocationConfiguration (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

/** How the device's own position is shown: mode, whether with heading, and a custom icon (null: default). */
public class MyLocationConfiguration {
	public enum LocationMode {
		/**
		 * Only NORMAL exists here; the SDK also has FOLLOWING and COMPASS.
		 */
		NORMAL
	}

	private final LocationMode locationMode;
	private final boolean enableDirection;
	private final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		this.locationMode = locationMode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
