/* Stand-in for the Baidu map SDK class MapStatusUpdate (no registry serves the SDK), written for this project: holds what it is given, draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of centre (target) or zoom: to an absolute level (zoomTo) or by a step (zoomBy). */
public final class MapStatusUpdate {
	private final LatLng target;
	private final float zoomTo;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoomTo, float zoomBy) {
		this.target = target;
		this.zoomTo = zoomTo;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus s) {
		float zoom = Float.isNaN(zoomTo) ? s.zoom + zoomBy : zoomTo;
		zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom));
		return new MapStatus(target != null ? target : s.target, zoom);
	}
}
