/* Stand-in for the Baidu map SDK class WalkingRouteLine (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

/** Never made by the stand-in, which plans driving routes only. */
public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
	public static class WalkingStep extends RouteStep {
		WalkingStep(RouteNode entrance, RouteNode exit, String instructions) {
			super(entrance, exit, instructions);
		}
	}

	WalkingRouteLine(List<WalkingStep> steps) {
		super(steps);
	}
}
