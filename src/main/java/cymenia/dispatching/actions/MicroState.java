/*
 * A snapshot of every train's timed occupancy at one time, copied from the predictor. shift
 * derives the state after an action by delaying whole trains. When a train occupies, the other
 * train of each conflict waits until this train releases the shared resource. When a train gives
 * up, it waits in that one conflict. States are built from copied maps and fresh lists, so
 * shifting never alters the source state.
 */
package cymenia.dispatching.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cymenia.dispatching.conflict.OccupancyConflict;
import cymenia.dispatching.conflict.TrainAttribute;
import cymenia.simulation.infrastructure.PartialRouteResource;
import cymenia.simulation.prediction.TrainRunPredictor;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Duration;
import cymenia.units.Time;

/**
 * The predicted occupancy of all trains at a time.
 *
 */
public class MicroState {
	/**
	 * States come only from create, which starts with an empty occupancy.
	 */
	private MicroState(Time time) {
		this.time = time;
	}
	
	public static MicroState create(Time time) {
		return new MicroState(time);
	}
	
	/**
	 * Takes all trains' predicted occupancy.
	 */
	public void setOccupancy(TrainRunPredictor trainRunPredictor) {
		// Adds to any entries already here; a train's list replaces its older one.
		occupancy.putAll(trainRunPredictor.getPredictedOccupancy());
	}
	
	public Time getTime() {
		return time;
	}
	
	/**
	 * Null for a train absent from the state.
	 */
	public List<PartialRouteResource> getOccupancy(AbstractTrainSimulator train) {
		return occupancy.get(train);
	}
	
	/**
	 * A waiting train waits until the other train of its conflict releases the conflict resource.
	 * @param state stays unchanged
	 * @param conflict null: the train occupies and the other train of each conflict waits; else the train waits in it
	 * @return the new state
	 */
	public static MicroState shift(MicroState state, AbstractTrainSimulator train, List<OccupancyConflict> conflicts, OccupancyConflict conflict) {
		MicroState nextState = create(state.time);
		// The map is copied but the lists are shared; delay puts new lists instead of changing
		// them, so the source state stays as it was.
		nextState.occupancy.putAll(state.occupancy);
		// With no chosen conflict, every conflict is applied; otherwise only the chosen one is.
		for (OccupancyConflict each : conflict == null ? conflicts : Collections.singletonList(conflict)) {
			// Identity decides which attribute is this train's, so the train must be one side of
			// each conflict.
			boolean isFirst = each.getFirstTrain() == train;
			TrainAttribute trainAttribute = isFirst ? each.getFirstAttribute() : each.getNextAttribute();
			TrainAttribute otherAttribute = isFirst ? each.getNextAttribute() : each.getFirstAttribute();
			if (conflict == null) {
				// The train occupies, so the other train waits for it.
				nextState.delay(otherAttribute, trainAttribute);
			} else {
				// The train gives up, so it waits for the other train.
				nextState.delay(trainAttribute, otherAttribute);
			}
		}
		return nextState;
	}
	
	private void delay(TrainAttribute waiting, TrainAttribute other) {
		// If train 1 releases B at 90 s and train 2 is granted B at 60 s, train 2 waits 30 s. Both
		// times must be set, and the waiting train must be in the occupancy.
		Duration delay = other.getResourceReleaseTime().getDifference(waiting.getResourceGrantTime());
		List<PartialRouteResource> delayed = new ArrayList<PartialRouteResource>();
		for (PartialRouteResource resource : occupancy.get(waiting.getTrain())) {
			// Every resource of the train shifts by the same amount, including earlier ones: train
			// 2's A moves from 0–60 s to 30–90 s.
			delayed.add(new PartialRouteResource(resource.getPartialRoute(), resource.getGrantTime().add(delay), resource.getReleaseTime().add(delay)));
		}
		occupancy.put(waiting.getTrain(), delayed);
	}
	private final Time time;
	private final Map<AbstractTrainSimulator, List<PartialRouteResource>> occupancy = new HashMap<AbstractTrainSimulator, List<PartialRouteResource>>();
}
