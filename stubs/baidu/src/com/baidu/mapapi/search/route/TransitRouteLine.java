/* Stand-in for the Baidu map SDK class TransitRouteLine (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

/** Never made by the stand-in, which plans driving routes only. */
public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
	public static class TransitStep extends RouteStep {
		TransitStep(RouteNode entrance, RouteNode exit, String instructions) {
			super(entrance, exit, instructions);
		}
	}

	TransitRouteLine(List<TransitStep> steps) {
		super(steps);
	}
}
