/* Stand-in for the Baidu map SDK class TransitRouteOverlay (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteOverlay extends RouteOverlay {
	public TransitRouteOverlay(BaiduMap map) {
		super(map);
	}

	public void setData(TransitRouteLine line) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (line != null) {
			// The SDK overlay also draws each step's way points.
			for (TransitRouteLine.TransitStep step : line.getAllStep()) {
				points.add(step.getEntrace().getLocation());
				points.add(step.getExit().getLocation());
			}
		}
		setPoints(points);
	}
}
