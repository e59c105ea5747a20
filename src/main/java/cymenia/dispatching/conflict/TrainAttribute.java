/*
 * One train's side of a conflict: the train, the resource involved and whether the train already
 * holds it, as set by the factory used. Grant and release times are read from the resource on each
 * call, not stored. MicroState.delay subtracts them to size a delay.
 */
package cymenia.dispatching.conflict;

import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

/**
 * A train's side of a conflict: the resource it requests or holds.
 *
 */
public class TrainAttribute {
	/**
	 * Private, so the occupied flag is only set through the two factories.
	 */
	private TrainAttribute(AbstractTrainSimulator train, IInfrastructureResource resource, boolean occupied) {
		this.train = train;
		this.resource = resource;
		this.occupied = occupied;
	}
	
	/**
	 * @return the attribute of a train that requests the resource
	 */
	public static TrainAttribute getInstance(AbstractTrainSimulator train, IInfrastructureResource resource) {
		return new TrainAttribute(train, resource, false);
	}
	
	/**
	 * @return the attribute of a train that holds the resource already
	 */
	public static TrainAttribute getInstanceOccupied(AbstractTrainSimulator train, IInfrastructureResource resource) {
		return new TrainAttribute(train, resource, true);
	}
	
	public AbstractTrainSimulator getTrain() {
		return train;
	}
	
	/**
	 * Null for a resource built without times, such as a plain requested PartialRouteResource.
	 */
	public Time getResourceGrantTime() {
		return resource.getGrantTime();
	}
	
	public Time getResourceReleaseTime() {
		return resource.getReleaseTime();
	}
	
	public boolean isOccupied() {
		return occupied;
	}
	private final AbstractTrainSimulator train;
	private final IInfrastructureResource resource;
	private final boolean occupied;
}
