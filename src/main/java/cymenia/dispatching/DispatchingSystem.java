/*
 * Decides how to settle resource requests between simulated trains, using occupancy times
 * predicted by a TrainRunPredictor. dispatch compares the requesting train's first list of
 * required resources with each other involved train's predicted occupancy. It builds one occupy
 * action plus one give-up action per conflict and lets the injected IDispatchingService choose one
 * by index. filterAndSortPassedResults orders deadlock-test results by current pending time and
 * drops any whose resources overlap a result already kept, recording the conflict and adding to
 * the pending total. initialize must run before dispatch, isUpdateRequired or buildState, since it
 * creates the predictor and logger those rely on.
 */
package cymenia.dispatching;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import cymenia.dispatching.actions.Action;
import cymenia.dispatching.actions.ActionToGiveup;
import cymenia.dispatching.actions.ActionToOccupy;
import cymenia.dispatching.actions.MicroState;
import cymenia.dispatching.conflict.OccupancyConflict;
import cymenia.dispatching.conflict.PendingNode;
import cymenia.dispatching.conflict.TrainAttribute;
import cymenia.infrastructure.path.dto.OverlapType;
import cymenia.simulation.deadlock.DeadlockTestResult;
import cymenia.simulation.events.toinfrastructure.RequestResourceEvent;
import cymenia.simulation.events.toinfrastructure.RequestResult;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.infrastructure.PartialRouteResource;
import cymenia.simulation.prediction.TrainRunPredictor;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Duration;
import cymenia.units.Time;

/**
 * A dispatching system. Handle conflict requests from trains.
 *
 */
public class DispatchingSystem {
	protected DispatchingSystem(IDispatchingService dispatchingService) {
		this.dispatchingService = dispatchingService;
	}
	
	/**
	 * Returns null only when no conflict is found, because getPossibleActions always yields at
	 * least the occupy action; otherwise returns the action at the index the service picks.
	 */
	public Action dispatch(RequestResourceEvent requestEvent, Set<AbstractTrainSimulator> allInvolvedTrains, Time time) {
		List<OccupancyConflict> conflicts = findConflictsWithPossilbeGrantedResources(requestEvent.getSource(), allInvolvedTrains);
		
		if (conflicts.size() > 0) {
			// A LinkedHashSet lists each train once, in first-seen order: conflicts (A,B) and
			// (B,C) give [A,B,C].
			Collection<AbstractTrainSimulator> conflictTrains = new LinkedHashSet<AbstractTrainSimulator>();
			for (OccupancyConflict conflict : conflicts) {
				conflictTrains.add(conflict.getFirstTrain());
				conflictTrains.add(conflict.getNextTrain());
			}

			MicroState state = buildState(time);
			
			List<Action> actions = getPossibleActions(state, conflicts, requestEvent.getSource());
			
			if (actions.size() > 0) {
				outputConflicts(requestEvent.getSource(), conflicts);
				
				// Index 0 is always the occupy action and index i (from 1) is the give-up action
				// for conflicts.get(i-1).
				int index = dispatchingService.determineAction(actions, new ArrayList<AbstractTrainSimulator>(conflictTrains));
				logAction(time, actions.get(index));
				return actions.get(index);
			}
		}
		return null;
	}
	
	/**
	 * Prints the requesting train's number, then every other train in the conflicts; a train that
	 * appears in several conflicts is printed once per conflict.
	 */
	private void outputConflicts(AbstractTrainSimulator train, List<OccupancyConflict> conflicts) {
		StringBuffer sb = new StringBuffer("Conflict trains: ");
		sb.append(train.getTrain().getNumber());
		sb.append("-> ");
		for (OccupancyConflict conflict: conflicts) {
			if (conflict.getFirstTrain() != train) {
				sb.append(conflict.getFirstTrain().getTrain().getNumber());
				sb.append("; ");
			}
			if (conflict.getNextTrain() != train) {
				sb.append(conflict.getNextTrain().getTrain().getNumber());
				sb.append("; ");
			}
		}
		System.out.println(sb.toString());
	}
	
	/**
	 * Every action gets its own MicroState shifted from the same base state; the occupy action
	 * passes null as the conflict, and each give-up action passes its own conflict, so two
	 * conflicts give three actions.
	 */
	private List<Action> getPossibleActions(MicroState state, List<OccupancyConflict> conflicts, AbstractTrainSimulator concernedTrain) {
		List<Action> actions = new ArrayList<Action>();
		actions.add(new ActionToOccupy(concernedTrain, MicroState.shift(state, concernedTrain, conflicts, null)));
		for (OccupancyConflict conflict : conflicts) {
			actions.add(new ActionToGiveup(concernedTrain, MicroState.shift(state, concernedTrain, conflicts, conflict), conflict));
		}
		
		return actions;
	}
	/**
	 * Initialize this dispatching system.
	 */
	public final void initialize() {
		// A new predictor replaces any earlier one on each call, so predictions made before
		// re-initializing are dropped.
		this.trainRunPredictor = new TrainRunPredictor();
		// A logger already assigned to the protected field is kept; the shared instance is used
		// only when none was set.
		if (dispatchingLogger == null) {
			dispatchingLogger = DispatchingLogger.getInstance();
		}
		// The service is started only if it is not already running, so calling initialize again
		// does not restart it.
		if (dispatchingService != null && !dispatchingService.isStarted()) {
			dispatchingService.start();
		}
	}
	
	/**
	 * Close this dispatching system
	 */
	public final void close() {
		if (dispatchingService != null) {
			dispatchingService.stop();
		}
	}
	
	/**
	 * @return train run predictor.
	 */
	public TrainRunPredictor getTrainRunPredictor() {
		return this.trainRunPredictor;
	}
	
	/**
	 * @param time
	 * @param action
	 */
	public void logAction(Time time, Action action) {
		dispatchingLogger.logAction(action);
	}
	
	/**
	 * @param train
	 * @param pendingNodes
	 */
	public void logPendingNodesForGrantedRequest(AbstractTrainSimulator train, List<PendingNode> pendingNodes) {
		dispatchingLogger.logPendingNodes(train, pendingNodes);
	}
	
	/**
	 * The total keeps growing across calls to this method and to filterAndSortPassedResults; this
	 * class never resets it.
	 */
	public void addPendingInSeconds(double pendingSeconds) {
		totalPendingSeconds = totalPendingSeconds + pendingSeconds;
	}
	
	public double getTotalPendingSeconds() {
		return totalPendingSeconds;
	}
	
	public void outputLabels() {
		dispatchingLogger.outputLabelsForPendingTime();
	}
	
	/**
	 * Keeps a set of requests that can be granted together. Results are grouped by the requesting
	 * train's current pending time in milliseconds and visited from longest to shortest pending.
	 * Each one is kept only if none of its resources overlaps those of a result kept before it.
	 * For example, with two requests sharing a resource and pending 5000 ms and 2000 ms, the 5000
	 * ms one is kept and the other is given a conflict result.
	 */
	public List<DeadlockTestResult> filterAndSortPassedResults(List<DeadlockTestResult> passedResults, Time time) {
		// The reversed comparator makes iteration run from the largest pending time down; results
		// with equal pending times share one list and keep their input order.
		TreeMap<Double, List<DeadlockTestResult>> resultMap = new TreeMap<Double,List<DeadlockTestResult>>(Collections.reverseOrder());
		for (DeadlockTestResult result : passedResults) {
			Duration pending = result.getRequestEvent().getSource().getCurrentPendingDuration(time);
			double milliSeconds = pending.getTotalMilliSecond();
			
			List<DeadlockTestResult> resultList = resultMap.get(milliSeconds);
			if (resultList == null) {
				resultList = new ArrayList<DeadlockTestResult>();
				resultMap.put(milliSeconds, resultList);
			}
			
			resultList.add(result);
		}
		// filter the passed results
		List<DeadlockTestResult> finalResults = new ArrayList<DeadlockTestResult>();
		for (Map.Entry<Double, List<DeadlockTestResult>> entry : resultMap.entrySet()) {
			
			for (DeadlockTestResult result : entry.getValue()) {
				OccupancyConflict conflict = getOccupancyConflict(result, finalResults);
				if (conflict == null) {
					finalResults.add(result);
				} else {
					// record the conflict and count the pending time
					result.getRequestEvent().setProcessingResult(RequestResult.create(time, conflict));
					// The pending time from the last recorded result to now is added to the
					// running total.
					RequestResult lastResult = result.getRequestEvent().getLastResult();
					if (lastResult != null) {
						Duration pending = time.getDifference(lastResult.getTime());
						this.addPendingInSeconds(pending.getTotalSecond());
					}
				}
			}
		}
		
		return finalResults;
	}
	
	/**
	 * Check if an update is required.
	 * @param train
	 * @param grantedResources
	 * @param time
	 * @return true when the prediction is missing or older than MAXPERIOD, or the train is pending
	 */
	public final boolean isUpdateRequired(AbstractTrainSimulator train, List<IInfrastructureResource> grantedResources, Time time) {
		Time lastUpdateTime = trainRunPredictor.getLastUpdateTime(train);
		
		// Update if longer time
		if (lastUpdateTime == null || (time.getDifference(lastUpdateTime).getTotalSecond() > MAXPERIOD.getTotalSecond())) {
			return true;
		}
		
		// Update if pending time
		Duration currentPending = train.getCurrentPendingDuration(time);
		if (!currentPending.isZero()) {
			return true; 
		}
		
		return false;
	}
	
	/**
	 * Returns the first overlap found, scanning kept results in list order; the kept train, built
	 * with getInstanceOccupied, becomes the first train of the conflict and the tested train the
	 * next one.
	 */
	private OccupancyConflict getOccupancyConflict(DeadlockTestResult testedResult, List<DeadlockTestResult> canBeGrantedResults) {
		List<IInfrastructureResource> testedResources = getResourcesForMA(testedResult.getRequestEvent(), testedResult);
		for (DeadlockTestResult grantedResult : canBeGrantedResults) {
			List<IInfrastructureResource> grantedResources = getResourcesForMA(grantedResult.getRequestEvent(), grantedResult);
			for (IInfrastructureResource grantedResource : grantedResources) {
				for (IInfrastructureResource requestedResource : testedResources) {
					OverlapType overlapType = requestedResource.getOverlapType(grantedResource);
					if (!overlapType.equals(OverlapType.NONE)) {
						AbstractTrainSimulator train = testedResult.getRequestEvent().getSource();
						AbstractTrainSimulator otherTrain = grantedResult.getRequestEvent().getSource();
						TrainAttribute trainAttribute = TrainAttribute.getInstance(train, requestedResource);
						TrainAttribute otherTrainAttribute = TrainAttribute.getInstanceOccupied(otherTrain, grantedResource);
						return OccupancyConflict.createOccupancyConflictState(overlapType, otherTrainAttribute, trainAttribute);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * When the last feasible resource lies outside the requested list, the train's maximum
	 * required resources are used up to and including it: maximum [R1,R2,R3,R4] with last feasible
	 * R3 gives [R1,R2,R3]; if it is not in that list, the whole list is used.
	 */
	private List<IInfrastructureResource> getResourcesForMA(RequestResourceEvent requestEvent, DeadlockTestResult result) {
		List<IInfrastructureResource> resourcesForMA = requestEvent.getRequestedResources();
		if (result.getLastFeasibleResource() != null && !requestEvent.getRequestedResources().contains(result.getLastFeasibleResource())) {
			resourcesForMA = new ArrayList<IInfrastructureResource>();
			for (IInfrastructureResource resource : requestEvent.getSource().getMaximumRequiredResources()) {
				resourcesForMA.add(resource);
				if (resource.equals(result.getLastFeasibleResource())) {
					break;
				}
			}
		}
		return resourcesForMA;
	}
	
	/**
	 * Find possible conflicts.
	 * @param train Train to request infrastructure resources
	 * @param allInvolvedTrains
	 * @return the conflicts found
	 */
	protected List<OccupancyConflict> findConflictsWithPossilbeGrantedResources(AbstractTrainSimulator train, Set<AbstractTrainSimulator> allInvolvedTrains) {
		// Only the first list from getMaximumRequiredResourcesInPartialReleasing is examined; a
		// null list means no conflicts.
		List<IInfrastructureResource> resources = train.getMaximumRequiredResourcesInPartialReleasing().iterator().next();
		List<OccupancyConflict> conflicts = new ArrayList<OccupancyConflict>();
		if (resources == null) {
			return conflicts;
		}
		// At most one conflict is recorded per other train, since finding one ends the scan for
		// that train.
		for (AbstractTrainSimulator otherTrain : allInvolvedTrains) {
			boolean isLaterToOccupy = false;
			boolean isConflictFound = false;
			
			if (train.equals(otherTrain)) {
				continue;
			}
			
			if (isConflictFound) {
				break;
			}
			
			for (IInfrastructureResource input : resources) {
				if (isLaterToOccupy || isConflictFound) {
					break;
				}
				
				// Every resource here is cast to PartialRouteResource so its predicted occupancy
				// can be looked up by partial route.
				PartialRouteResource resource = trainRunPredictor.getPredictedOccupancyResource(train, ((PartialRouteResource)input).getPartialRoute());
			
				for (IInfrastructureResource otherInput : otherTrain.getMaximumRequiredResources()) {
					PartialRouteResource otherResource = trainRunPredictor.getPredictedOccupancyResource(otherTrain, ((PartialRouteResource)otherInput).getPartialRoute());
					// Without a prediction for either side, the remaining resources of the other
					// train are skipped for this input.
					if (otherResource == null || resource == null) {
						break;
					}
					// If the other train is granted this resource only after the requesting train
					// releases its own, isLaterToOccupy also ends the scan of the requesting
					// train's remaining resources against this other train.
					if (otherResource.getGrantTime().compareTo(resource.getReleaseTime()) > 0) {
						isLaterToOccupy = true;
						break;
					}
					
					// A null overlap time means the two occupancies do not meet in time, so the
					// next resource of the other train is tried.
					Duration overlapTime = resource.getOverlapTime(otherResource, OverlapType.UNKNOWN);
					if (overlapTime == null) {
						continue;
					} else {
						OverlapType overlapType = resource.getOverlapType(otherResource);
						if (!overlapType.equals(OverlapType.NONE)) {
							// order the conflict by resource grant time: the train granted earlier comes first
							TrainAttribute trainAttribute = TrainAttribute.getInstance(train, resource);
							TrainAttribute otherTrainAttribute = TrainAttribute.getInstance(otherTrain, otherResource);
							// The train granted earlier comes first; on equal grant times the
							// requesting train is placed first.
							if (otherTrainAttribute.getResourceGrantTime().compareTo(trainAttribute.getResourceGrantTime()) < 0) {
								conflicts.add(OccupancyConflict.createOccupancyConflictState(overlapType, otherTrainAttribute, trainAttribute));
							} else {
								conflicts.add(OccupancyConflict.createOccupancyConflictState(overlapType, trainAttribute, otherTrainAttribute));
							}
							isConflictFound = true;
							break;
						}
					}
				}
			}
		}
		
		return conflicts;
	}
	
	/**
	 * @param time
	 * @return
	 */
	public MicroState buildState(Time time) {
		// The state snapshots the occupancy currently held by the predictor at the given time.
		MicroState state = MicroState.create(time);
		state.setOccupancy(this.trainRunPredictor);
		return state;
	}
	protected TrainRunPredictor trainRunPredictor;
	protected DispatchingLogger dispatchingLogger;
	protected IDispatchingService dispatchingService;
	
	/**
	 * 3600 seconds, one hour.
	 */
	private Duration MAXPERIOD = Duration.fromTotalSecond(3600);
	private double totalPendingSeconds = 0;
}
