/*
 * Rewrites the body text of rejected HTTP responses by applying replacement rules. describe reads
 * into a reused scratch buffer and applies the rules only when the header is rejected and the read
 * reports end of input; it returns null otherwise.
 */
package prirono;

/**
 * This class is a filter for replacing strings.
 */
public final class ReplacementFilter extends ProtocolFilter
{
  public String applyRules(String s)
  {
    int i;
    // Two passes: every rule is first applied with its pattern's string form, then with its raw
    // form. Later rules see the output of earlier ones.
    for(i=0;i<this.rules.length;i++)
      s = prirono.util.StringUtils.replaceAll(s,this.rules[i].getPattern().toString(),this.rules[i].getReplacement().toString());
    for(i=0;i<this.rules.length;i++)
      s = prirono.util.StringUtils.replaceAll(s,this.rules[i].getPattern().toRawString(),this.rules[i].getReplacement().toString());
    return s;
  }
  
  private ReplacementRule[] rules;

  public ReplacementFilter(ReplacementRule[] rules)
  {
    this.rules = rules;
    // Reused across calls and cleared only after its text has been taken.
    this.scratch = new prirono.util.OctoBuffer();
  }

  @Override
  public String describe(HttpHeader header,HttpHeaderReader reader,final ReadHandler handler, final Runnable runnable, WritableChannel scheduler)
  {
    String s = null;
    // The short-circuit means a read happens only for rejected headers. A non-negative read
    // returns null and leaves the bytes in scratch for the next call.
    if(isRejected(header)
      && (reader.read(this.scratch)<0))
    {
      final String text = this.scratch.contentAsString();
      this.scratch.clear();
      s = applyRules(text);
    }
    
    return s;
  }
  
  private prirono.util.OctoBuffer scratch;
  
  @Override
  public boolean isEcho(HttpHeader header)
  {
    return false;
  }
  
  @Override
  public boolean isRejected(HttpHeader header)
  {
    // A null header is never rejected. Any header whose content type lacks "MP2T" is rejected.
    return null != header ? (!header.getContentType().contains("MP2T")) : false;
  }
}
