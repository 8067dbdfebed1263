/* Stand-in for the Baidu map SDK class OverlayManager (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** A group of overlays put on a map together. */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;

	OverlayManager(BaiduMap map) {
		this.map = map;
	}

	abstract List<OverlayOptions> getOverlayOptions();

	abstract List<LatLng> getPoints();

	public void addToMap() {
		// Repeat calls add duplicates; the SDK first removes earlier overlays.
		for (OverlayOptions o : getOverlayOptions()) {
			map.addOverlay(o);
		}
	}

	/** Centres the map on the middle of the points' bounding box. */
	public void zoomToSpan() {
		List<LatLng> points = getPoints();
		if (points.isEmpty()) {
			return;
		}
		double n = -90, s = 90, e = -180, w = 180;
		for (LatLng p : points) {
			n = Math.max(n, p.latitude);
			s = Math.min(s, p.latitude);
			e = Math.max(e, p.longitude);
			w = Math.min(w, p.longitude);
		}
		// The zoom stays; the SDK also zooms to fit.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((n + s) / 2, (e + w) / 2)));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
