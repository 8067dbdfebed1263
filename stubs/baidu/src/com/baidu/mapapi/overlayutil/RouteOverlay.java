/* Part of the stand-in for the Baidu map SDK (no registry serves it), written for this project: the
 * shared body of the route overlays. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A route drawn as a line through its step points, with a marker at the start and at the end. */
abstract class RouteOverlay extends OverlayManager {
	private final List<LatLng> points = new ArrayList<LatLng>();

	RouteOverlay(BaiduMap map) {
		super(map);
	}

	/** Icon of the start marker; null leaves it to the map. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the end marker; null leaves it to the map. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** Keeps the points, dropping a point equal to the one before it. */
	void setPoints(List<LatLng> route) {
		points.clear();
		for (LatLng p : route) {
			LatLng last = points.isEmpty() ? null : points.get(points.size() - 1);
			if (last == null || last.latitude != p.latitude || last.longitude != p.longitude) {
				points.add(p);
			}
		}
	}

	@Override
	List<LatLng> getPoints() {
		return points;
	}

	@Override
	List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (points.isEmpty()) {
			return options;
		}
		if (points.size() > 1) {
			options.add(new PolylineOptions().width(10).color(0xAA3A7FE8).points(points));
		}
		// A null icon stays null here, while the SDK overlays fall back to their bundled start and
		// end images.
		options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()).zIndex(10));
		options.add(new MarkerOptions().position(points.get(points.size() - 1))
				.icon(getTerminalMarker()).zIndex(10));
		return options;
	}
}
