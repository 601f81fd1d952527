package prirono.util;

import prirono.collect.util.ObjectComparator;

public final class ByteArrays {

	public static final Object[] EMPTY_OBJECTS = {};
	public static final String[] EMPTY_STRINGS = {};

	public static final byte[] EMPTY_BYTES = {};

	/** Modifies the given array arg. */
	public static void quickSort(ObjectComparator cmp, Object[] a, int lo0, int hi0) {
		// Sorts a[lo0..hi0] in place. Both bounds are inclusive, so the range must hold at least
		// one element. The sort is not stable.
		int lo = lo0;
		int hi = hi0;
		/* Arbitrarily establishing partition element as the mid element. */
		final Object mid = a[(lo0 + hi0) >>> 1];

		/* loop through the array until indices cross */
		while (true) {
			/* find the first element that is greater than or equal to the mid element */
			while (cmp.compare(a[lo], mid) < 0) {
				++lo;
			}

			/*
			 * find an element that is smaller than or equal to the mid element
			 */
			while (cmp.compare(a[hi], mid) > 0) {
				--hi;
			}

			/* if the indexes have not crossed, swap */
			if (lo <= hi) {
				final Object t = a[lo];
				a[lo] = a[hi];
				a[hi] = t;
				++lo;
				--hi;
			}

			// Once the indexes cross, every element up to hi is at most mid and every element from
			// lo on is at least mid.
			if (lo > hi) {
				/* If the right index has not reached the left side of array */
				/* must now sort the left partition */
				if (lo0 < hi) {
					quickSort(cmp, a, lo0, hi);
				}

				/* If the left index has not reached the right side of array */
				/* must now sort the right partition */
				if (lo < hi0) {
					quickSort(cmp, a, lo, hi0);
				}
				return;
			}
		}
	}

	public static void heapSort(Object[] a, ObjectComparator comparator) {
		heapSort(a, 0, a.length, comparator);
	}

	public static void heapSort(Object[] a, int offset, int length, ObjectComparator comparator) {
		if (a.length > 1) {
			// Elements are written back in the order poll() returns them.
			final PriorityHeap hp = new PriorityHeap(comparator, length);
			for (int i = offset; i < offset + length; i++) {
				hp.offer(a[i]);
			}
			for (int i = offset; i < offset + length; i++) {
				a[i] = hp.poll();
			}
		}
	}

	public static void quickSort(ObjectComparator cmp, Object[] a) {
		// Shorter arrays are already sorted and would give hi0 = -1.
		if (a.length > 1) {
			quickSort(cmp, a, 0, a.length - 1);
		}
	}

	public static boolean prefixEquals(byte[] arr1, byte[] arr2, int cmpLen) {
		if (arr1 == null) {
			return (arr2 == null);
		}
		if (arr2 == null) {
			return false;
		}
		if (arr1.length != arr2.length && (arr1.length < cmpLen || arr2.length < cmpLen)) {
			return false;
		}
		for (int v = 0; v < cmpLen && v < arr1.length; v++) {
			if (arr1[v] != arr2[v]) {
				return false;
			}
		}
		return true;
	}

	/** Hash an array of objects. */
	public static int hashArray(Object[] a) {
		// Starts from a seed plus the length. Each hash is added and the total rotated left one
		// bit, so element order matters. Null adds a fixed constant.
		int magic = -1413209297;
		magic += a.length;
		for (int i = 0; i < a.length; i++) {
			magic += (a[i] != null ? a[i].hashCode() : 1265435);
			magic = (magic << 1) | (magic >>> 31);
		}
		return magic;
	}

	public static boolean arrayEquals(byte[] one, byte[] two) {
		// The same reference, including both null, is equal without a scan.
		if (one == two) {
			return true;
		}
		if (one == null || two == null) {
			return false;
		}
		if (one.length != two.length) {
			return false;
		}
		for (int i = 0; i < one.length; i++) {
			if (one[i] != two[i]) {
				return false;
			}
		}
		return true;
	}
}
