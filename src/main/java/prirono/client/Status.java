package prirono.client;

/**
 * A status entry: a key, a text, a level and an optional debug text.
 */
public final class Status {
	public final String text;
	public final int level;
	public final String key;
	public final String debug;

	/**
	 * Text and debug may be null; level uses the numbering of StatusSet.levelName.
	 */
	public Status(final String key, final String text, final int level, final String debug) {
		this.text = text;
		this.level = level;
		this.key = key;
		this.debug = debug;
	}
	public String levelName() {
		// Levels outside 0 to 4 are named "unknown".
		return StatusSet.levelName(level);
	}

	@Override
	public String toString() {
		return "Status[key: " + key + ", text: " + text + ", level: " + levelName() + ", debug: " + debug + "]";
	}
}
