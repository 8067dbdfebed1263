/* Stand-in for the Baidu map SDK class PlanNode (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** A start or end point of a route search. */
public class PlanNode {
	final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	/**
	 * The SDK's PlanNode can also be made with withCityNameAndPlaceName; this stub takes
	 * coordinates only.
	 */
	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}
}
