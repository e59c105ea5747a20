/*
 * An immutable record of when a request was processed and the conflict holding it back. The
 * system's test expects a rejected request's conflict to name the granted train as its first
 * train.
 */
package cymenia.simulation.events.toinfrastructure;

import cymenia.dispatching.conflict.OccupancyConflict;
import cymenia.units.Time;

/**
 * The result of processing a resource request: the conflict that holds it back.
 *
 */
public class RequestResult {
	private RequestResult(Time time, OccupancyConflict conflict) {
		this.time = time;
		this.conflict = conflict;
	}
	
	public static RequestResult create(Time time, OccupancyConflict conflict) {
		return new RequestResult(time, conflict);
	}
	
	public Time getTime() {
		return time;
	}
	
	public OccupancyConflict getConflict() {
		return conflict;
	}
	private final Time time;
	private final OccupancyConflict conflict;
}
