package prirono;

import prirono.collect.util.KeyedCollection;
import prirono.collect.util.MMapIterator;

/**
 * Keeps only properties whose code has all required bits, at least one of
 *  the any-of bits, and no bits outside the allowed mask.
 */
public final class PropertyMaskMapper extends AddressFilter {
	
	private final int requiredBits, anyOfBits, allowedBits;
	
	/**
	 * The required and any-of bits must lie within the allowed bits.
	 * @param active
	 * @param atLeastBits bits that must all be set
	 * @param allowedAtLeastOne bits of which at least one must be set
	 * @param exclude bits that may be set; any other bit drops the property
	 */
	public PropertyMaskMapper(boolean active, int atLeastBits, int allowedAtLeastOne, int exclude) {
		super(active);
		requiredBits = atLeastBits;
		anyOfBits = allowedAtLeastOne;
		allowedBits = exclude;
		// True only when the required and any-of bits are all inside the allowed mask.
		if ((atLeastBits|allowedAtLeastOne|exclude) != exclude) {
			Asserts.check(false, "prirono.socket3.properties.PropertyMapper.java(PropertyMapper.java:185)");
		}
	}

	@Override
	protected void applyRules(KeyedCollection dest, AttributeHolder ah) {
		for (MMapIterator it = dest.mapIterator(); it.hasNext();) {
			final Property prop = (Property) it.next();
			final int code = prop.code;
			// With anyOfBits 0 nothing passes, since code & 0 is never nonzero.
			if ((((code & requiredBits) == requiredBits)) && ((code & anyOfBits) != 0) && (((code | allowedBits) == allowedBits))) {
				// Keep it
			} else {
				// Drop it.
				it.remove();
			}
		}
	}

}
