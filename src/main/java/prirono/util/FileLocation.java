package prirono.util;

import java.io.File;

/** Immutable location of a line in a source file. */
public final class FileLocation extends SourceLocation
{
  /** File from where location is based. */
  public final SourceFile file;

  /** Line number. The first line is 1 */
  private final int line;
  
  /**
   * The line is stored as given and is not checked against the file.
   */
  private FileLocation (SourceFile file, int line)
  {
    this.file = file;
    this.line = line;
  }

  /** Returns location with offset in lines. Returns this if offset is zero. */
  @Override
  public SourceLocation withOffset (final int offsetLines)
  {
    return withOffset2(offsetLines);
  }


  /** Returns location with offset in lines. Returns this if offset is zero. */
  public final FileLocation withOffset2 (final int offsetLines)
  {
    // Offset 0 returns this object, which is safe because instances are immutable.
    return offsetLines == 0 ? this : new FileLocation(file, line + offsetLines);
  }
  
  /** Returns the location of the next line */
  @Override
  public SourceLocation nextLocation ()
  {
    return nextLocation2();
  }

  public final FileLocation nextLocation2 ()
  {
    return new FileLocation(file, line + 1);
  }

  /** Creates location object with given filename.  */
  public FileLocation (String file)
  {
    this(new SourceFile(file));
  }

  @Override
  public final String describe ()
  {
    return file.describeLine(line);
  }  

  /** Creates location object at the first line of given file */
  public FileLocation (SourceFile file)
  {
    // Line numbers start at 1.
    this.file = file;
    this.line = 1;
  }
  
  @Override
  public File getFile ()
  {
    return file.file;
  }

}
