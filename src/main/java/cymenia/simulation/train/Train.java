/*
 * A train identified only by its number string, which actions and labels print.
 */
package cymenia.simulation.train;

/**
 * A train, known by its number.
 *
 */
public class Train {
	public Train(String number) {
		this.number = number;
	}
	
	public String getNumber() {
		return number;
	}
	private final String number;
}
