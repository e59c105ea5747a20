/*
 * Two trains whose resources overlap in time, with each train's side held as a TrainAttribute and
 * the overlap type kept. MicroState.shift and ActionToGiveup find the acting train's side by
 * comparing it with getFirstTrain by identity. The attribute order therefore decides which side
 * counts as first.
 */
package cymenia.dispatching.conflict;

import cymenia.infrastructure.path.dto.OverlapType;
import cymenia.simulation.train.AbstractTrainSimulator;

/**
 * Two trains that need the same resource at once; the first is ahead of the next.
 *
 */
public class OccupancyConflict {
	private OccupancyConflict(OverlapType overlapType, TrainAttribute firstAttribute, TrainAttribute nextAttribute) {
		this.overlapType = overlapType;
		this.firstAttribute = firstAttribute;
		this.nextAttribute = nextAttribute;
	}
	
	/**
	 * A plain factory with no checks on the attributes or the overlap type.
	 */
	public static OccupancyConflict createOccupancyConflictState(OverlapType overlapType, TrainAttribute firstAttribute, TrainAttribute nextAttribute) {
		return new OccupancyConflict(overlapType, firstAttribute, nextAttribute);
	}
	
	public OverlapType getOverlapType() {
		return overlapType;
	}
	
	public TrainAttribute getFirstAttribute() {
		return firstAttribute;
	}
	
	public TrainAttribute getNextAttribute() {
		return nextAttribute;
	}
	
	/**
	 * Both train getters read through the attributes, so they always match them.
	 */
	public AbstractTrainSimulator getFirstTrain() {
		return firstAttribute.getTrain();
	}
	
	public AbstractTrainSimulator getNextTrain() {
		return nextAttribute.getTrain();
	}
	private final OverlapType overlapType;
	private final TrainAttribute firstAttribute;
	private final TrainAttribute nextAttribute;
}
