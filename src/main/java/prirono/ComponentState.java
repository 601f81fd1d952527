/*
 * Immutable holder of a description string, which toString returns unchanged, null included.
 */
package prirono;

/**
 * A snapshot of a component's state, kept as its description.
 */
public final class ComponentState {
	private final String description;

	public ComponentState(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
