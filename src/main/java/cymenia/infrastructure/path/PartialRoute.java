/*
 * A named partial route with its running time, which TrainRunPredictor adds to a grant time to get
 * the release time. Resources match routes by identity, not by name.
 */
package cymenia.infrastructure.path;

import cymenia.units.Duration;

/**
 * A partial route of a train path, released on its own.
 *
 */
public class PartialRoute {
	public PartialRoute(String name, Duration runningTime) {
		this.name = name;
		this.runningTime = runningTime;
	}
	
	public Duration getRunningTime() {
		return runningTime;
	}
	
	@Override
	public String toString() {
		return name;
	}
	private final String name;
	private final Duration runningTime;
}
