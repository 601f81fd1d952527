package prirono;

/**
 * Shared values of type reference segments.
 */
public final class TypeSegments {
	/** The group segment of types in the default group. */
	public static final String DEFAULT_GROUP = "default";
}
