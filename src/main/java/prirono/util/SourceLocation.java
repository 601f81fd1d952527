/*
 * Base for locations that describe themselves; by default an offset is ignored, so nextLocation,
 * which asks for withOffset(1), returns this unless a subclass overrides it.
 */
package prirono.util;

import java.io.File;

public abstract class SourceLocation implements Located
{
  @Override
  public final String toString ()
  {
    return describe();
  }

  public SourceLocation withOffset (int offsetChars)
  {
    return this;
  }

  @Override
  public final SourceLocation getSource ()
  {
    return this;
  }

  public File getFile ()
  {
    return null;
  }

  public SourceLocation nextLocation ()
  {
    return withOffset(1);
  }
}
