/*
 * Base of a simulated train. It ties a Train to the resources it runs through, in running order,
 * and records when it began waiting. The predictor lays out the run from the resource list.
 * Partial releasing splits that list into one-resource lists. The pending start time gives the
 * waiting duration used when granting requests.
 */
package cymenia.simulation.train;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.units.Duration;
import cymenia.units.Time;

/**
 * A simulated train run, subclassed by the simulator.
 *
 */
public abstract class AbstractTrainSimulator {
	/**
	 * @param maximumRequiredResources the resources the train runs through, in running order
	 */
	protected AbstractTrainSimulator(Train train, List<IInfrastructureResource> maximumRequiredResources) {
		this.train = train;
		// The list is kept as given, not copied, so the caller's later changes show through both
		// getters.
		this.maximumRequiredResources = maximumRequiredResources;
	}
	
	public Train getTrain() {
		return train;
	}
	
	public List<IInfrastructureResource> getMaximumRequiredResources() {
		return maximumRequiredResources;
	}
	
	/**
	 * With partial releasing each partial route is released on its own.
	 * @return one single-element list per maximum required resource, in running order
	 */
	public List<List<IInfrastructureResource>> getMaximumRequiredResourcesInPartialReleasing() {
		// A train with A then B yields [[A], [B]], and an empty list yields an empty result.
		List<List<IInfrastructureResource>> resourceLists = new ArrayList<List<IInfrastructureResource>>();
		for (IInfrastructureResource resource : maximumRequiredResources) {
			resourceLists.add(Collections.singletonList(resource));
		}
		return resourceLists;
	}
	
	/**
	 * @param pendingStartTime when the train began to wait, null when it does not wait
	 */
	public void setPendingStartTime(Time pendingStartTime) {
		// Null clears the waiting state.
		this.pendingStartTime = pendingStartTime;
	}
	
	/**
	 * @return how long the train has been waiting at the time, zero when it does not wait
	 */
	public Duration getCurrentPendingDuration(Time time) {
		// Waiting since 0 s, the train has waited 30 s at 30 s.
		return pendingStartTime == null ? Duration.fromTotalSecond(0) : time.getDifference(pendingStartTime);
	}
	private final Train train;
	private final List<IInfrastructureResource> maximumRequiredResources;
	private Time pendingStartTime;
}
