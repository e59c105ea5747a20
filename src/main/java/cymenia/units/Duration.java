/*
 * An immutable count of milliseconds; it can be negative, since Time.getDifference builds one from
 * any two times.
 */
package cymenia.units;

/**
 * An immutable duration in whole milliseconds.
 *
 */
public class Duration {
	/**
	 * Package-private so Time can build durations from raw milliseconds.
	 */
	Duration(long milliSeconds) {
		this.milliSeconds = milliSeconds;
	}
	
	/**
	 * @return the duration, rounded to milliseconds
	 */
	public static Duration fromTotalSecond(double seconds) {
		// 1.5 s becomes 1500 ms, and 0.0004 s rounds to 0.
		return new Duration(Math.round(seconds * 1000));
	}
	
	public long getTotalMilliSecond() {
		return milliSeconds;
	}
	
	public double getTotalSecond() {
		return milliSeconds / 1000.0;
	}
	
	public boolean isZero() {
		return milliSeconds == 0;
	}
	private final long milliSeconds;
}
