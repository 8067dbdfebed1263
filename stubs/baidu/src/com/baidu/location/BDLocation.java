/* Stand-in for the Baidu location SDK class BDLocation (no registry serves the SDK), written for this project. */
package com.baidu.location;

/** One fix as LocationClient hands it on: position, accuracy radius (m), heading (deg), address. */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, float direction, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
