/* Stand-in for the Baidu map SDK class WalkingRouteOverlay (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends RouteOverlay {
	public WalkingRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(WalkingRouteLine line) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (line != null) {
			// The SDK overlay also draws each step's way points.
			for (WalkingRouteLine.WalkingStep step : line.getAllStep()) {
				points.add(step.getEntrace().getLocation());
				points.add(step.getExit().getLocation());
			}
		}
		setPoints(points);
	}
}
