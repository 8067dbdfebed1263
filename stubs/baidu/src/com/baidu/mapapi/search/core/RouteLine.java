/* Stand-in for the Baidu map SDK class RouteLine (no registry serves the SDK), written for this project. */
package com.baidu.mapapi.search.core;

import java.util.List;

/** A route found by a search, as its steps in order. */
public class RouteLine<T> {
	/**
	 * Only the steps are kept here; the SDK's RouteLine also gives getDistance, getDuration,
	 * getStarting and getTerminal.
	 */
	private final List<T> steps;

	protected RouteLine(List<T> steps) {
		this.steps = steps;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
