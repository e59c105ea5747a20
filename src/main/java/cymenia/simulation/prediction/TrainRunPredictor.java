/*
 * Keeps a timed occupancy forecast for each train. update lays out the train's resources end to
 * end from a start time, using each route's running time. It stores the list and the start time.
 * The whole map is read by MicroState.setOccupancy, and single entries are found by train and
 * route.
 */
package cymenia.simulation.prediction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cymenia.infrastructure.path.PartialRoute;
import cymenia.simulation.infrastructure.IInfrastructureResource;
import cymenia.simulation.infrastructure.PartialRouteResource;
import cymenia.simulation.train.AbstractTrainSimulator;
import cymenia.units.Time;

/**
 * Predicts when trains occupy their partial routes.
 *
 */
public class TrainRunPredictor {
	/**
	 * Predicts that the train runs through its maximum required resources one after the other
	 * from the time, replacing its earlier prediction.
	 */
	public void update(AbstractTrainSimulator train, Time time) {
		List<PartialRouteResource> occupancy = new ArrayList<PartialRouteResource>();
		// Each route's grant is the previous route's release, so there are no gaps between them.
		Time grantTime = time;
		for (IInfrastructureResource resource : train.getMaximumRequiredResources()) {
			// Every required resource must be a PartialRouteResource or the cast fails; only its
			// route is used.
			PartialRoute partialRoute = ((PartialRouteResource) resource).getPartialRoute();
			// For train 2 from 0 s, A runs from 0 to 60 s, then B runs from 60 s to 60 + 90 = 150
			// s.
			Time releaseTime = grantTime.add(partialRoute.getRunningTime());
			occupancy.add(new PartialRouteResource(partialRoute, grantTime, releaseTime));
			grantTime = releaseTime;
		}
		// put replaces the list rather than changing it, so a MicroState holding the old list
		// keeps its forecast.
		predictedOccupancy.put(train, occupancy);
		// The start time given, not the time of any grant.
		lastUpdateTimes.put(train, time);
	}
	
	/**
	 * @return when the train's prediction was last updated, null if never
	 */
	public Time getLastUpdateTime(AbstractTrainSimulator train) {
		return lastUpdateTimes.get(train);
	}
	
	/**
	 * @return the train's predicted occupancy of the partial route, null if none
	 */
	public PartialRouteResource getPredictedOccupancyResource(AbstractTrainSimulator train, PartialRoute partialRoute) {
		List<PartialRouteResource> occupancy = predictedOccupancy.get(train);
		if (occupancy != null) {
			for (PartialRouteResource resource : occupancy) {
				// Routes are matched by identity, and the first match wins.
				if (resource.getPartialRoute() == partialRoute) {
					return resource;
				}
			}
		}
		return null;
	}
	
	public Map<AbstractTrainSimulator, List<PartialRouteResource>> getPredictedOccupancy() {
		// The live map, not a copy.
		return predictedOccupancy;
	}
	private final Map<AbstractTrainSimulator, List<PartialRouteResource>> predictedOccupancy = new HashMap<AbstractTrainSimulator, List<PartialRouteResource>>();
	private final Map<AbstractTrainSimulator, Time> lastUpdateTimes = new HashMap<AbstractTrainSimulator, Time>();
}
