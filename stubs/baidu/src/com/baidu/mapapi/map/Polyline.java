/* Stand-in for the Baidu map SDK class Polyline (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** A line through points, made from PolylineOptions. */
public final class Polyline extends Overlay {
	private final List<LatLng> points;
	private final int width;
	private final int color;

	Polyline(PolylineOptions o) {
		points = o.points;
		width = o.width;
		color = o.color;
	}
}
