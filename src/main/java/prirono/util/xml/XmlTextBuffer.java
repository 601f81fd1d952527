/*
 * Collects a parser's output as an ordered chain of nodes. Character data gathers in one buffer
 * and becomes an XmlText whenever a node is added, another buffer is merged or the nodes are
 * taken, so text keeps its place before the node that follows it.
 */
package prirono.util.xml;

import prirono.collect.util.LinkedChain;
import prirono.util.CharArrayBuilder;
import prirono.util.SourceLocation;

final public class XmlTextBuffer  {
  private final LinkedChain nodes;
  final XmlParser settings;
  private SourceLocation pendingName, pendingLabel;
  private final CharArrayBuilder buffer;
  boolean hasFlushed;

  private void flush() {
    if (pendingName != null) {
        nodes.append2(new XmlText(pendingName, buffer.toString()));
        hasFlushed = true;
    } else if (pendingLabel != null && hasFlushed) {
        nodes.append2(new XmlText(pendingLabel, buffer.toString()));
    }
    buffer.clear();
    pendingName = null;
    pendingLabel = null;
  }

  public CharArrayBuilder beginText(SourceLocation location) {
    if (pendingName == null) pendingName = location;
    return buffer;
  }

  public XmlTextBuffer(XmlParser settings) {
    this.settings = settings;
    nodes = new LinkedChain();
    pendingName = null;
    pendingLabel = null;
    buffer = new CharArrayBuilder();
  }

  public void addNode(XmlNode node) {
    flush();
    nodes.append2(node);
  }

  public LinkedChain takeNodes() {
    flush();
    return nodes;
  }

  public void appendChar(char c) {
    buffer.appendChar2(c);
    pendingLabel = settings.source;
  }


  public void appendFrom(XmlTextBuffer other) {
    flush();nodes.appendList(other.takeNodes());
  }
}
