/* Stand-in for the Baidu map SDK class RouteNode (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** A point where a route step begins or ends. */
public final class RouteNode {
	/**
	 * The SDK's RouteNode also has getTitle, which this stub lacks.
	 */
	private final LatLng location;

	RouteNode(LatLng location) {
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}
