/*
 * A partial route used as an infrastructure resource. It is untimed when requested and carries
 * grant and release times when predicted. TrainRunPredictor builds the timed ones and
 * MicroState.delay rebuilds them shifted. Overlap is judged by route identity, and getOverlapTime
 * intersects the two time windows.
 */
package cymenia.simulation.infrastructure;

import cymenia.infrastructure.path.PartialRoute;
import cymenia.infrastructure.path.dto.OverlapType;
import cymenia.units.Duration;
import cymenia.units.Time;

/**
 * A partial route as a resource: requested (no times) or predicted to be occupied.
 *
 */
public class PartialRouteResource implements IInfrastructureResource {
	public PartialRouteResource(PartialRoute partialRoute) {
		// A requested resource with both times null; getOverlapTime cannot be used on it.
		this(partialRoute, null, null);
	}
	
	public PartialRouteResource(PartialRoute partialRoute, Time grantTime, Time releaseTime) {
		this.partialRoute = partialRoute;
		this.grantTime = grantTime;
		this.releaseTime = releaseTime;
	}
	
	public PartialRoute getPartialRoute() {
		return partialRoute;
	}
	
	@Override
	public Time getGrantTime() {
		return grantTime;
	}
	
	@Override
	public Time getReleaseTime() {
		return releaseTime;
	}
	
	/**
	 * @return FULL when the other is a resource of the same partial route, else NONE
	 */
	@Override
	public OverlapType getOverlapType(IInfrastructureResource other) {
		// Compared by identity: two different routes both named B do not overlap, and neither does
		// a resource of another class.
		if (other instanceof PartialRouteResource && ((PartialRouteResource) other).partialRoute == partialRoute) {
			return OverlapType.FULL;
		}
		return OverlapType.NONE;
	}
	
	/**
	 * @param overlapType UNKNOWN to determine it here
	 * @return how long both resources are held at once, null when not at all
	 */
	public Duration getOverlapTime(PartialRouteResource other, OverlapType overlapType) {
		// A caller that already knows the overlap type passes it and skips this check.
		if (overlapType == OverlapType.UNKNOWN) {
			overlapType = getOverlapType(other);
		}
		if (overlapType == OverlapType.NONE) {
			return null;
		}
		// The later grant and the earlier release bound the shared window. For B held 0–90 s and
		// 60–150 s, the window starts at 60 s, ends at 90 s and lasts 30 s.
		Time start = grantTime.compareTo(other.grantTime) > 0 ? grantTime : other.grantTime;
		Time end = releaseTime.compareTo(other.releaseTime) < 0 ? releaseTime : other.releaseTime;
		Duration overlapTime = end.getDifference(start);
		// Windows that only touch or are apart give zero or less: 0–90 s and 90–180 s give null.
		return overlapTime.getTotalMilliSecond() > 0 ? overlapTime : null;
	}
	
	@Override
	public String toString() {
		return partialRoute.toString();
	}
	private final PartialRoute partialRoute;
	private final Time grantTime;
	private final Time releaseTime;
}
