package cymenia.simulation.infrastructure;

import cymenia.infrastructure.path.dto.OverlapType;
import cymenia.units.Time;

/**
 * An infrastructure resource that a train requests or occupies.
 *
 */
public interface IInfrastructureResource {
	/**
	 * @return how this resource overlaps the other
	 */
	public OverlapType getOverlapType(IInfrastructureResource other);
	
	/**
	 * @return when the resource is granted, null where not predicted
	 */
	public Time getGrantTime();
	
	/**
	 * @return when the resource is released, null where not predicted
	 */
	public Time getReleaseTime();
}
