/*
 * Picks an action at random by drawing one random double per action and returning the index of the
 * smallest draw. start and stop only toggle the flag that isStarted reports.
 */
package cymenia.dispatching;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import cymenia.dispatching.actions.Action;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * This class is a dispatching service to make a decision by random method
 *
 */
class RandomDispachingService implements IDispatchingService {

	@Override
	public void start() {
		isStarted = true;
	}
	
	@Override
	public void stop() {
		isStarted = false;
	}
	
	@Override
	public int determineAction(List<Action> actions, Collection<AbstractTrainSimulator> conflictTrains) {
		double minValue = Double.MAX_VALUE;
		int index = 0;
		List<Double> results = new ArrayList<Double>();
		// A null or empty action list produces no draws, so index 0 is returned.
		for (int i = 0; actions != null && i < actions.size(); i++) {
			results.add(new Random().nextDouble());
		}
		
		// select the minimum value
		for (int i = 0; i < results.size(); i++) {
			// The strict comparison keeps the earlier index if two draws are equal.
			if (results.get(i) < minValue) {
				index = i;
				minValue = results.get(i);
			}
		}
		return index;
	}
	
	@Override
	public boolean isStarted() {
		return this.isStarted;
	}
	
	private boolean isStarted = false;
}
