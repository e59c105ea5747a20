/*
 * An action in which the train yields to the other train of one conflict, keeping that conflict so
 * the other train can be named.
 */
package cymenia.dispatching.actions;

import cymenia.dispatching.conflict.OccupancyConflict;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * The train gives up the requested resources to the other train of a conflict.
 *
 */
public class ActionToGiveup extends Action {
	public ActionToGiveup(AbstractTrainSimulator train, MicroState nextState, OccupancyConflict conflict) {
		super(train, nextState);
		this.conflict = conflict;
	}
	
	public OccupancyConflict getConflict() {
		return conflict;
	}
	
	@Override
	public String toString() {
		// Trains are compared by identity, and whichever side is not this train is named, so the
		// text reads the same whether this train is first or next.
		AbstractTrainSimulator otherTrain = conflict.getFirstTrain() == getTrain() ? conflict.getNextTrain() : conflict.getFirstTrain();
		return getTrain().getTrain().getNumber() + " gives up to " + otherTrain.getTrain().getNumber();
	}
	private final OccupancyConflict conflict;
}
