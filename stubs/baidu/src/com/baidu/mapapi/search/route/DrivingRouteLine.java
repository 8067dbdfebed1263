/* Stand-in for the Baidu map SDK class DrivingRouteLine (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
	public static class DrivingStep extends RouteStep {
		DrivingStep(RouteNode entrance, RouteNode exit, String instructions) {
			super(entrance, exit, instructions);
		}
	}

	DrivingRouteLine(List<DrivingStep> steps) {
		super(steps);
	}
}
