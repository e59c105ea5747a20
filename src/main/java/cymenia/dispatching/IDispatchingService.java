package cymenia.dispatching;

import java.util.Collection;
import java.util.List;

import cymenia.dispatching.actions.Action;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * Dispatching service.
 *
 */
public interface IDispatchingService {
	/**
	 * Start this dispatching service.
	 */
	public void start();
	
	/**
	 * Stop this dispatching service.
	 */
	public void stop();

	/**
	 * @param actions
	 * @param conflictTrains
	 * @return index of the chosen action
	 */
	public int determineAction(List<Action> actions, Collection<AbstractTrainSimulator> conflictTrains);
	
	/**
	 * @return whether this service is started
	 */
	public boolean isStarted();
}
