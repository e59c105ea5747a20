/*
 * Base of the dispatching actions: it pairs the acting train with the micro state predicted after
 * the action, both fixed at construction. Subclasses add the text that the logger prints.
 */
package cymenia.dispatching.actions;

import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * A dispatching action of a train, with the state that it leads to.
 *
 */
public abstract class Action {
	protected Action(AbstractTrainSimulator train, MicroState nextState) {
		this.train = train;
		this.nextState = nextState;
	}
	
	public AbstractTrainSimulator getTrain() {
		return train;
	}
	
	public MicroState getNextState() {
		return nextState;
	}
	private final AbstractTrainSimulator train;
	private final MicroState nextState;
}
