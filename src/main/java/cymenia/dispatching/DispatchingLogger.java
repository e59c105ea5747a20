/*
 * A single shared logger. It prints each dispatching action at once and collects pending-time
 * labels in memory until outputLabelsForPendingTime prints them in the order logged.
 */
package cymenia.dispatching;

import java.util.ArrayList;
import java.util.List;

import cymenia.dispatching.actions.Action;
import cymenia.dispatching.conflict.PendingNode;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * Logs dispatching actions and the pending time of granted requests.
 *
 */
public class DispatchingLogger {
	private DispatchingLogger() {
	}
	
	/**
	 * @return the one shared logger
	 */
	public static DispatchingLogger getInstance() {
		return INSTANCE;
	}
	
	public void logAction(Action action) {
		System.out.println("Action: " + action);
	}
	
	/**
	 * Keeps one label per node: train number, resource and pending seconds.
	 */
	public void logPendingNodes(AbstractTrainSimulator train, List<PendingNode> pendingNodes) {
		for (PendingNode node : pendingNodes) {
			// Each label is the train number, the resource's text and getTotalSecond: train 2
			// waiting 1.5 s on B gives 2;B;1.5.
			labels.add(train.getTrain().getNumber() + ";" + node.getResource() + ";" + node.getPendingDuration().getTotalSecond());
		}
	}
	
	/**
	 * Prints the kept labels, one a line, in the order logged.
	 */
	public void outputLabelsForPendingTime() {
		for (String label : labels) {
			System.out.println(label);
		}
	}
	/**
	 * Created when the class loads; the private constructor keeps it the only instance.
	 */
	private static final DispatchingLogger INSTANCE = new DispatchingLogger();
	/**
	 * Only appended to here, so labels from every caller of getInstance build up for the life of
	 * the program.
	 */
	private final List<String> labels = new ArrayList<String>();
}
