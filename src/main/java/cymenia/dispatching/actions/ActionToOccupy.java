/*
 * An action in which the train takes its requested resources; it adds only its logged text, such
 * as 1 occupies.
 */
package cymenia.dispatching.actions;

import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * The train occupies the requested resources; the trains in conflict with it wait.
 *
 */
public class ActionToOccupy extends Action {
	public ActionToOccupy(AbstractTrainSimulator train, MicroState nextState) {
		super(train, nextState);
	}
	
	@Override
	public String toString() {
		return getTrain().getTrain().getNumber() + " occupies";
	}
}
