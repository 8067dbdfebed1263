/* Stand-in for the Baidu map SDK class Projection (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Linear projection around the map centre (placed in the middle of the view): 256 * 2^zoom
 * pixels per 360 degrees of longitude, latitude stretched by 1 / cos(centre latitude). */
public final class Projection {
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng p) {
		// The Baidu SDK uses a Mercator projection instead.
		double perDegree = 256.0 * Math.pow(2, status.zoom) / 360.0;
		double stretch = 1.0 / Math.cos(Math.toRadians(status.target.latitude));
		double x = width / 2.0 + (p.longitude - status.target.longitude) * perDegree;
		double y = height / 2.0 - (p.latitude - status.target.latitude) * perDegree * stretch;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}
}
