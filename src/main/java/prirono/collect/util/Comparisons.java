/*
 * Three-way comparisons that return -1, 0 or 1 for longs; strings use compareTo.
 */
package prirono.collect.util;

/**
 * Three-way comparisons of plain values.
 */
public final class Comparisons {
  private Comparisons() {
  }

  public static int compare(long a, long b) {
    // Avoids computing a - b, which can overflow when the longs are far apart.
    return a < b ? -1 : a == b ? 0 : 1;
  }

  public static int compare(String a, String b) {
    return a.compareTo(b);
  }
}
