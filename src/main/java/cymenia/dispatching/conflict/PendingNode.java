/*
 * An immutable pair of a resource and how long a train waited for it.
 * DispatchingLogger.logPendingNodes turns it into a label with the train number, the resource and
 * the seconds.
 */
package cymenia.dispatching.conflict;

import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.units.Duration;

/**
 * A resource that a train waited for, and how long.
 *
 */
public class PendingNode {
	public PendingNode(IInfrastructureResource resource, Duration pendingDuration) {
		this.resource = resource;
		this.pendingDuration = pendingDuration;
	}
	
	public IInfrastructureResource getResource() {
		return resource;
	}
	
	public Duration getPendingDuration() {
		return pendingDuration;
	}
	private final IInfrastructureResource resource;
	private final Duration pendingDuration;
}
