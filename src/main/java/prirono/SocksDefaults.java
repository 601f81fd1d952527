/*
 * Holds one process-wide SocksConfig built with a null parent, returned by get.
 */
package prirono;

/**
 * Holds the built-in socket-system settings that configurations fall back to.
 */
final class SocksDefaults
{
  private static final SocksConfig DEFAULTS = new SocksConfig((SocksConfig) null);

  static SocksConfig get()
  {
    return DEFAULTS;
  }
}
