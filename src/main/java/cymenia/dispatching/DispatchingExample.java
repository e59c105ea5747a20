/*
 * Runs the dispatching system through one two-train case, much as a simulator would drive it.
 * Route A takes 60 s and route B takes 90 s. Train 1 needs only B, and train 2 runs A then B. Both
 * trains are predicted from 0 s. Train 1's request is dispatched, and two passed deadlock results
 * are filtered at 10 s and 30 s, printing the granted train and the pending seconds. A pending
 * node is then logged, the labels are printed and the system is closed.
 */
package cymenia.dispatching;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import cymenia.dispatching.conflict.PendingNode;
import cymenia.infrastructure.path.PartialRoute;
import cymenia.simulation.deadlock.DeadlockTestResult;
import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.infrastructure.PartialRouteResource;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.simulation.train.Train;
import cymenia.units.Duration;
import cymenia.units.Time;

/**
 * Plays the simulator that calls this library: train 2 runs A then B, train 1 requests B while
 * train 2 is predicted on it.
 *
 */
public class DispatchingExample {
	public static void main(String[] args) {
		PartialRoute routeA = new PartialRoute("A", Duration.fromTotalSecond(60));
		PartialRoute routeB = new PartialRoute("B", Duration.fromTotalSecond(90));
		IInfrastructureResource resourceA = new PartialRouteResource(routeA);
		IInfrastructureResource resourceB = new PartialRouteResource(routeB);
		List<IInfrastructureResource> resourcesOf1 = Collections.singletonList(resourceB);
		// AbstractTrainSimulator is abstract, so each train is an empty anonymous subclass.
		AbstractTrainSimulator train1 = new AbstractTrainSimulator(new Train("1"), resourcesOf1) {};
		AbstractTrainSimulator train2 = new AbstractTrainSimulator(new Train("2"), Arrays.asList(resourceA, resourceB)) {};
		
		DispatchingSystem system = new DispatchingSystem(new RandomDispachingService());
		system.initialize();
		Time start = Time.fromTotalSecond(0);
		// From 0 s, train 1 holds B from 0 to 90 s, and train 2 holds A from 0 to 60 s and B from
		// 60 to 150 s, so their B windows share 60 to 90 s.
		system.getTrainRunPredictor().update(train1, start);
		system.getTrainRunPredictor().update(train2, start);
		
		RequestResourceEvent request1 = new RequestResourceEvent(train1, resourcesOf1);
		// Prints the chosen action's text, such as 1 occupies or 1 gives up to 2; the random
		// service can pick either between runs.
		System.out.println("Dispatched: " + system.dispatch(request1, new LinkedHashSet<AbstractTrainSimulator>(Arrays.asList(train1, train2)), start));
		
		// train 2 has waited since the start; its movement authority reaches B
		train2.setPendingStartTime(start);
		RequestResourceEvent request2 = new RequestResourceEvent(train2, Collections.singletonList(resourceA));
		// Train 1's result has no last feasible resource, while train 2's names B, although its
		// request covers only A.
		List<DeadlockTestResult> passedResults = Arrays.asList(new DeadlockTestResult(request1, null), new DeadlockTestResult(request2, resourceB));
		// The system's test expects train 2 to be granted at both times, with pending seconds of 0
		// after 10 s and 20 after 30 s.
		for (double seconds : new double[] {10, 30}) {
			List<DeadlockTestResult> granted = system.filterAndSortPassedResults(passedResults, Time.fromTotalSecond(seconds));
			System.out.println("Granted: " + granted.get(0).getRequestEvent().getSource().getTrain().getNumber() + ", pending seconds: " + system.getTotalPendingSeconds());
		}
		
		// Logged as one label, printed below as 2;A;30.0.
		system.logPendingNodesForGrantedRequest(train2, Collections.singletonList(new PendingNode(resourceA, Duration.fromTotalSecond(30))));
		system.outputLabels();
		system.close();
	}
}
