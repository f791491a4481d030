// Stand-in for the Baidu search SDK (not served by any registry here): a planned route, its ends and legs.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine {
	private final RouteNode mStarting;
	private final RouteNode mTerminal;
	private final List<RouteStep> mSteps;

	protected RouteLine(RouteNode starting, RouteNode terminal, List<RouteStep> steps) {
		mStarting = starting;
		mTerminal = terminal;
		mSteps = steps;
	}

	public RouteNode getStarting() {
		return mStarting;
	}

	public RouteNode getTerminal() {
		return mTerminal;
	}

	public List<RouteStep> getAllStep() {
		return mSteps;
	}

	/** Metres. */
	public int getDistance() {
		int sum = 0;
		for (RouteStep step : mSteps) {
			sum += step.getDistance();
		}
		return sum;
	}

	/** Seconds. */
	public int getDuration() {
		int sum = 0;
		for (RouteStep step : mSteps) {
			sum += step.getDuration();
		}
		return sum;
	}
}
