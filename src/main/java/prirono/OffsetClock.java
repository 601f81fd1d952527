/*
 * Clock reporting monotonic milliseconds shifted by a fixed offset.
 */
package prirono;

public final class OffsetClock
  implements Timestamped
{
  public final long offset;

  public OffsetClock(long offset)
  {
    this.offset = offset;
  }
  public OffsetClock() {
    // The mask keeps the low 58 bits, so the random offset is non-negative and below 2^58.
    this(prirono.util.RandomUtil.randomLong() & 288230376151711743L);
  }

  @Override
  public long getTime() {
    return MonotonicClock.nowMillis() + this.offset;
  }
}
