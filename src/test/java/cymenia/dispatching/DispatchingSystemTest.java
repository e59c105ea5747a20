/*
 * Tests DispatchingSystem on a two-train case: route A takes 60 s and route B 90 s, train 1 needs
 * B, and train 2 runs A then B. Both trains are predicted from 0 s before each test. Standard
 * output is captured so printed conflicts, actions and labels can be checked. The service is a
 * RandomDispachingService that records every action list it is offered before choosing, so the
 * offered actions and their shifted states can be checked.
 */
package cymenia.dispatching;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cymenia.dispatching.actions.Action;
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

class DispatchingSystemTest {
	@BeforeEach
	void setUp() {
		// Autoflush makes prints reach this test's buffer at once.
		System.setOut(new PrintStream(out, true));
		system.initialize();
		// Train 1 now holds B from 0 to 90 s, and train 2 holds A from 0 to 60 s and B from 60 to
		// 150 s.
		system.getTrainRunPredictor().update(train1, at(0));
		system.getTrainRunPredictor().update(train2, at(0));
	}
	
	@AfterEach
	void restoreOut() {
		// Puts the real console back so later tests and the runner print normally.
		System.setOut(STDOUT);
	}
	
	@Test
	void initializeStartsAndCloseStopsTheService() {
		// setUp has already called initialize.
		assertTrue(service.isStarted());
		system.close();
		assertFalse(service.isStarted());
	}
	
	@Test
	void updatePredictsTheRoutesOneAfterTheOther() {
		// B is train 2's second route, so it is granted when A ends at 60 s and released at 60 +
		// 90 = 150 s.
		PartialRouteResource predicted = system.getTrainRunPredictor().getPredictedOccupancyResource(train2, routeB);
		assertEquals(60, seconds(predicted.getGrantTime()));
		assertEquals(150, seconds(predicted.getReleaseTime()));
	}
	
	@Test
	void dispatchOffersOccupyAndGiveUpWithTheirStates() {
		RequestResourceEvent request = new RequestResourceEvent(train1, train1.getMaximumRequiredResources());
		Set<AbstractTrainSimulator> trains = new LinkedHashSet<AbstractTrainSimulator>(Arrays.asList(train1, train2));
		// The pick is random, so only membership in the offered list is checked; the offered list
		// itself keeps its order.
		Action action = system.dispatch(request, trains, at(0));
		assertTrue(offered.contains(action));
		assertTrue(out.toString().contains("Conflict trains: 1-> 2; "));
		assertTrue(out.toString().contains("Action: " + action));
		assertEquals("1 occupies", offered.get(0).toString());
		// If train 1 occupies, it holds B until 90 s, so train 2's B (index 1) moves from 60 to 90
		// s.
		assertEquals(90, seconds(offered.get(0).getNextState().getOccupancy(train2).get(1).getGrantTime()));
		assertEquals("1 gives up to 2", offered.get(1).toString());
		// If train 1 gives up, it waits from 0 s until train 2 releases B at 150 s.
		assertEquals(150, seconds(offered.get(1).getNextState().getOccupancy(train1).get(0).getGrantTime()));
		// A fresh state still shows 60 s, so shifting left the prediction unchanged.
		assertEquals(60, seconds(system.buildState(at(0)).getOccupancy(train2).get(1).getGrantTime()));
		// train 2 reaches B just as train 1 releases it
		system.getTrainRunPredictor().update(train2, at(30));
		// The B windows now only touch, and no action is expected.
		assertNull(system.dispatch(request, trains, at(30)));
	}
	
	@Test
	void randomServicePicksEachAction() {
		Set<Integer> picked = new HashSet<Integer>();
		for (int i = 0; i < 200; i++) {
			// Only the returned index matters, so null actions and conflicts suffice. With 200
			// draws, missing any of three indices is very unlikely.
			picked.add(new RandomDispachingService().determineAction(Collections.<Action>nCopies(3, null), null));
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2)), picked);
	}
	
	@Test
	void filterGrantsLongestPendingAndCountsPendingOfRejected() {
		// Train 2 has waited since 0 s; train 1 is not waiting.
		train2.setPendingStartTime(at(0));
		RequestResourceEvent request1 = new RequestResourceEvent(train1, train1.getMaximumRequiredResources());
		RequestResourceEvent request2 = new RequestResourceEvent(train2, Collections.singletonList(resourceA));
		DeadlockTestResult result2 = new DeadlockTestResult(request2, resourceB);
		List<DeadlockTestResult> results = Arrays.asList(new DeadlockTestResult(request1, null), result2);
		// At 10 s only train 2 passes, and train 1's request is held back by a conflict whose
		// first train is train 2.
		assertEquals(Arrays.asList(result2), system.filterAndSortPassedResults(results, at(10)));
		assertSame(train2, request1.getProcessingResult().getConflict().getFirstTrain());
		assertEquals(0, system.getTotalPendingSeconds());
		system.filterAndSortPassedResults(results, at(30));
		// No pending seconds are counted at 10 s, but after the call at 30 s the total is 20.
		assertEquals(20, system.getTotalPendingSeconds());
		// without its movement authority reaching B, train 2 leaves B to train 1
		results = Arrays.asList(results.get(0), new DeadlockTestResult(request2, null));
		// Both requests now pass.
		assertEquals(2, system.filterAndSortPassedResults(results, at(40)).size());
	}
	
	@Test
	void updateIsRequiredWithoutRecentPredictionOrWhilePending() {
		// A train that was never predicted needs an update.
		assertTrue(system.isUpdateRequired(new AbstractTrainSimulator(new Train("3"), null) {}, null, at(0)));
		// Predicted at 0 s, train 1 needs no update at 60 s but needs one at 3601 s.
		assertFalse(system.isUpdateRequired(train1, null, at(60)));
		assertTrue(system.isUpdateRequired(train1, null, at(3601)));
		train1.setPendingStartTime(at(30));
		// Once train 1 is waiting, it needs an update even at 60 s.
		assertTrue(system.isUpdateRequired(train1, null, at(60)));
	}
	
	@Test
	void pendingNodesArePrintedAsLabels() {
		// The 1.5 s node checks fractional seconds and that labels keep their logging order.
		system.logPendingNodesForGrantedRequest(train2, Arrays.asList(new PendingNode(resourceA, Duration.fromTotalSecond(30)), new PendingNode(resourceB, Duration.fromTotalSecond(1.5))));
		system.outputLabels();
		// Matches what println writes on any platform.
		String nl = System.lineSeparator();
		assertTrue(out.toString().contains("2;A;30.0" + nl + "2;B;1.5" + nl));
	}
	
	private static Time at(double seconds) {
		return Time.fromTotalSecond(seconds);
	}
	
	private static double seconds(Time time) {
		// Time has no equals, so times are compared as seconds from the start.
		return time.getDifference(at(0)).getTotalSecond();
	}
	/**
	 * Kept at class load so restoreOut can put the real console back.
	 */
	private static final PrintStream STDOUT = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PartialRoute routeB = new PartialRoute("B", Duration.fromTotalSecond(90));
	private final IInfrastructureResource resourceA = new PartialRouteResource(new PartialRoute("A", Duration.fromTotalSecond(60)));
	private final IInfrastructureResource resourceB = new PartialRouteResource(routeB);
	private final AbstractTrainSimulator train1 = new AbstractTrainSimulator(new Train("1"), Collections.singletonList(resourceB)) {};
	private final AbstractTrainSimulator train2 = new AbstractTrainSimulator(new Train("2"), Arrays.asList(resourceA, resourceB)) {};
	/**
	 * Collects actions across every dispatch call in a test, so indexes 0 and 1 are the first
	 * call's actions.
	 */
	private final List<Action> offered = new ArrayList<Action>();
	private final RandomDispachingService service = new RandomDispachingService() {
		@Override
		public int determineAction(List<Action> actions, Collection<AbstractTrainSimulator> conflictTrains) {
			// Records before delegating, so the random choice itself is unchanged.
			offered.addAll(actions);
			return super.determineAction(actions, conflictTrains);
		}
	};
	private final DispatchingSystem system = new DispatchingSystem(service);
}
