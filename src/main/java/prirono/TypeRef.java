package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.HashBuilder;
import prirono.util.TextAppender;
import prirono.util.TextBuilder;

/**
 * <P>Immutable reference to a type: six optional name segments, a base name
 *  and a number of array dimensions.</P>
 */
public final class TypeRef implements TextAppender {
	/**
	 * Empty constant.
	 */
	public static final TypeRef EMPTY;
	/**
	 * Name segments, always six entries, null where unset.
	 */
	private final String[] segments;
	public final int flags;
	public final QualifiedName baseName;
	/**
	 * Number of array dimensions.
	 */
	public final int dimensions;
	/**
	 * Cache the hash codes.
	 */
	private final int baseHash, fullHash;
	/**
	 * Format the type reference, writing only the segments selected by the mask.
	 * @param b
	 * @param flags - bit i selects segment i
	 * @return b
	 */
	public prirono.util.TextBuilder appendTo(TextBuilder b, short flags) {
		// Bit i of the mask selects segment i; 17 selects segments 0 and 4, 16 only segment 4.
		for (int i = 0; i < 6; i++) {
			if (((1 << i) & flags) != 0 && segments[i] != null) b.appendString(segments[i]).appendChar('.');
		}
		b.appendObject(baseName);
		// A dimension count is written as "[n]", so two dimensions print as "[2]", not "[][]".
		if (dimensions != 0) {
			b.appendChar('[');
			b.appendInt(dimensions);
			b.appendChar(']');
		}
		return b;
	}

	/**
	 * Hash over the given parts; null parts and a zero flags value are left out.
	 * @param base
	 * @param flags
	 * @param segments
	 * @param dimc
	 * @return
	 */
	public static int computeHash(QualifiedName base, int flags, String[] segments, int dimc) {
		HashBuilder b = new HashBuilder();
		if (base != null) b.add(base.hashCode());
		// A zero flags value adds nothing, so flags 0 hashes the same as leaving flags out.
		if (flags != 0) b.add(flags);
		b.add(dimc);
		for (int i = 0; i < segments.length; i++) {
			if (segments[i] != null) b.add(segments[i].hashCode());
		}
		return b.result();
	}

	private TypeRef(String[] segments, int flags, int dimc, QualifiedName base) {
		// Shorter arrays are padded to six entries so every loop over indexes 0 to 5 is in range;
		// longer arrays are kept as given.
		if (segments.length < 6) {
			this.segments = new String[6];
			for (int i = 0; i < segments.length; i++) {
				this.segments[i] = segments[i];
			}
		} else {
			this.segments = segments;
		}
		this.flags = flags;
		this.baseName = base;
		this.dimensions = dimc;
		// The hashes are taken over the array as passed, not the padded copy; null entries are
		// skipped, so both give the same value.
		baseHash = computeHash(base, 0, segments, dimc);
		// The full hash leaves out the base name but covers the flags, unlike the base hash.
		fullHash = computeHash(null, flags, segments, dimc);
	}
	/**
	 * Clone this object with just a new segment value.
	 * @param pos Which segment to replace.
	 * @param value The new segment value, interned.
	 * @return A copy of this reference with the segment replaced
	 */
	public TypeRef withSegment(int pos, String value) {
		final String[] ns = new String[6];
		System.arraycopy(segments, 0, ns, 0, 6);
		// Segments are interned because matches() compares them by reference.
		ns[pos] = value == null ? null : value.intern();
		return new TypeRef(ns, flags, dimensions, baseName);
	}
	public TypeRef withNestedName(String n) {
		return new TypeRef(segments, flags, dimensions, baseName.append(n));
	}
	private boolean matches(Object o, boolean hash, boolean cmp) {
		if (o instanceof TypeRef) {
			final TypeRef other = (TypeRef) o;
			for (int i = 0; i < 6; i++) {
				final String theirs = other.segments[i], ours = segments[i];
				// Reference comparison: equal but not interned strings make the references differ.
				if (theirs != ours) return false;
			}
			// With hash set the base names must be equal; with cmp set the flags must match.
			// equals() passes cmp false, so flags never affect equality, which agrees with
			// hashCode().
			if ((hash ? (!baseName.equals(other.baseName)) : false) || (cmp ? (flags != other.flags) : false) || dimensions != other.dimensions) return false;
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		CharArrayBuilder t = new CharArrayBuilder(60);
		appendText(t);
		return t.toString();
	}

	@Override
	public TextBuilder appendText(TextBuilder t) {
		// Segment 4 is always written; segment 0 is added only when segment 3 is the very
		// DEFAULT_GROUP instance.
		return segments[3] == TypeSegments.DEFAULT_GROUP ? appendTo(t, (short) 17) : appendTo(t, (short) 16);
	}
	/**
	 * Covers segments, base name and dimensions, but not the flags.
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return baseHash;
	}

	@Override
	public boolean equals(Object o) {
		return matches(o, true, false);
	}
	
	static {
		// Flags -1 sets every bit; all segments are null and there are no dimensions.
		EMPTY = new TypeRef(new String[6], -1, 0, QualifiedName.EMPTY);
	}
}
