/*
 * A read-only pair of a HostPort pattern and an untyped replacement object.
 */
package prirono;

/**
 * A text to replace and what replaces it. The pattern is written as host and port, and in its raw
 * form as the host alone.
 */
public interface ReplacementRule {
	HostPort getPattern();

	Object getReplacement();
}
