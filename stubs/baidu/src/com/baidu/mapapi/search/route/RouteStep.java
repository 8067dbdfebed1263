/* Part of the stand-in for the Baidu map SDK (no registry serves it), written for this project: the shared body of DrivingStep, WalkingStep and TransitStep. */
package com.baidu.mapapi.search.route;

/** One step of a route: where it begins and ends, and what to do. */
abstract class RouteStep {
	/**
	 * The SDK's RouteStep also has getDistance, getDuration and getWayPoints, which these steps
	 * lack.
	 */
	private final RouteNode entrance;
	private final RouteNode exit;
	private final String instructions;

	RouteStep(RouteNode entrance, RouteNode exit, String instructions) {
		this.entrance = entrance;
		this.exit = exit;
		this.instructions = instructions;
	}

	public RouteNode getEntrace() {
		return entrance;
	}

	/** Where the step ends (the route overlays draw the line through it). */
	public RouteNode getExit() {
		return exit;
	}

	public String getInstructions() {
		return instructions;
	}
}
