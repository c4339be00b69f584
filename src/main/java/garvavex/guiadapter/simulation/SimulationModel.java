package garvavex.guiadapter.simulation;

/**
 * Base of models showing example content from the translations in simulation mode.
 */
public class SimulationModel {

	public SimulationModel() {
	}

	/**
	 * Splits a translated example content line into its entries. Entries are separated by ';',
	 * or by ',' if the line holds no ';'. The entries are not trimmed; trailing empty entries
	 * are dropped.
	 * @param line translated example content
	 * @return entries of the line
	 */
	protected String[] splitExampleContent(String line) {
		// Neither ';' nor ',' is a regex metacharacter. "a;b,c" gives ["a", "b,c"], and "a,b,,"
		// gives ["a", "b"].
		return line.split(line.indexOf(';') >= 0 ? ";" : ",");
	}
}
