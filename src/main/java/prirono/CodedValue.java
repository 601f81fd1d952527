/*
 * Immutable pairing of an int kind code with a payload object, exposed through Versioned.
 */
package prirono;

public final class CodedValue
  implements Versioned
{
  private final int code;
  private final Object value;

  @Override
  public Object getPayload()
  {
    return this.value;
  }

  @Override
  public int getKind() {
    return this.code;
  }

  CodedValue(int code, Object value)
  {
    this.code = code;
    this.value = value;
  }

  @Override
  public String toString()
  {
    String desc = StatusMessages.describe(this.code);
    // The comparison is by reference. When the description is the payload object itself, only it
    // is returned; otherwise the payload follows the bracketed description.
    return desc != this.value ? "{#" + desc + "}" + this.value : desc;
  }
}
