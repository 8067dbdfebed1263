/* Stand-in for the Baidu location SDK class LocationClientOption (no registry serves the SDK), written for this project. */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "bd09ll" gives BD-09 fixes; anything else leaves them as the device reports them (WGS-84). */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Held only: fixes come when start() or requestLocation() is called. */
	public void setScanSpan(int scanSpan) {
		// The SDK repeats fixes at this interval; none here.
		this.scanSpan = scanSpan;
	}
}
