package prirono.collect.util;

/**
 * Shared comparators.
 */
public final class Comparators {
  /** Orders strings by their text. */
  public static final ObjectComparator stringOrder = new StringComparator();

  /** The natural order of the strings it is used on. */
  public static final ObjectComparator NATURAL = stringOrder;
}
