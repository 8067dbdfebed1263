/* Stand-in for the Baidu map SDK class LatLng (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.model;

/** A point, latitude first, in degrees. */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
