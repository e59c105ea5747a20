/*
 * An immutable pair of a request and the last resource its train can reach without deadlock. The
 * system's test expects that bound to decide which request is granted: null in place of B lets
 * both requests pass.
 */
package cymenia.simulation.deadlock;

import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.infrastructure.IInfrastructureResource;

/**
 * A request that passed the deadlock test.
 *
 */
public class DeadlockTestResult {
	/**
	 * @param lastFeasibleResource the last resource the train may reach without deadlock, or null
	 */
	public DeadlockTestResult(RequestResourceEvent requestEvent, IInfrastructureResource lastFeasibleResource) {
		this.requestEvent = requestEvent;
		// Null where no bound is given, as for train 1 in the example.
		this.lastFeasibleResource = lastFeasibleResource;
	}
	
	public RequestResourceEvent getRequestEvent() {
		return requestEvent;
	}
	
	public IInfrastructureResource getLastFeasibleResource() {
		return lastFeasibleResource;
	}
	private final RequestResourceEvent requestEvent;
	private final IInfrastructureResource lastFeasibleResource;
}
