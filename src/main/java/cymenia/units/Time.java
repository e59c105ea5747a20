/*
 * An immutable simulation time in milliseconds. It is built from seconds using Duration's
 * rounding, moved by durations and subtracted into durations. Ordering compares the raw values;
 * Time has no equals of its own.
 */
package cymenia.units;

/**
 * An immutable point of time in milliseconds since the simulation start.
 *
 */
public class Time implements Comparable<Time> {
	private Time(long milliSeconds) {
		this.milliSeconds = milliSeconds;
	}
	
	/**
	 * @param seconds since the simulation start
	 * @return the time, rounded to milliseconds
	 */
	public static Time fromTotalSecond(double seconds) {
		// Uses Duration's rounding, so times and durations from the same seconds agree exactly.
		return new Time(Duration.fromTotalSecond(seconds).getTotalMilliSecond());
	}
	
	/**
	 * @return this time moved on by the duration
	 */
	public Time add(Duration duration) {
		return new Time(milliSeconds + duration.getTotalMilliSecond());
	}
	
	/**
	 * @return this time less the other
	 */
	public Duration getDifference(Time other) {
		// Order matters: 90 s less 60 s gives 30 s, and the reverse gives -30 s.
		return new Duration(milliSeconds - other.milliSeconds);
	}
	
	@Override
	public int compareTo(Time other) {
		// Long.compare avoids the overflow that subtracting milliseconds could cause.
		return Long.compare(milliSeconds, other.milliSeconds);
	}
	private final long milliSeconds;
}
