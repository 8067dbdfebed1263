/* Stand-in for the Baidu map SDK class WalkingRouteResult (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Never made by the stand-in, which plans driving routes only. */
public class WalkingRouteResult extends SearchResult {
	private final List<WalkingRouteLine> routeLines;

	WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
		super(error);
		this.routeLines = routeLines;
	}

	public List<WalkingRouteLine> getRouteLines() {
		return routeLines;
	}
}
