/*
 * A boolean matcher that applies only to PrefixedStream attribute holders.
 */
package prirono;

public class StreamPacketFilter extends BooleanMatcher {

	StreamPacketFilter(String name, int value) {
		super(name, value);
	}

	@Override
	public boolean isApplicable(AttributeHolder attrs) {
		return attrs instanceof PrefixedStream;
	}
}
