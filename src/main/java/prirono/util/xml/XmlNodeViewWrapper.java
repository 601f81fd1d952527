/*
 * Presents another XmlNodeView unchanged except for its children, which are copied once into a
 * cache where each XmlNode child is wrapped the same way, so the wrapping reaches down the tree as
 * it is walked. Every other call goes straight to the wrapped node.
 */
package prirono.util.xml;

import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.Sequence;
import prirono.collect.util.MapCollection;
import prirono.collect.util.RingList;
import prirono.util.SourceLocation;

public final class XmlNodeViewWrapper extends XmlNodeView {
  private XmlNodeView node;

  @Override
  public void skipSpace(boolean b) {node.skipSpace(b);}

  @Override
  public MapCollection attributes() {return node.attributes();}

  @Override
  public Sequence children() {
    // The cache is built on the first call only, so children added to or removed from the wrapped
    // node afterwards are not seen.
    if (cachedChildren == null) {
      Sequence children = node.children();
      RingList cache = new RingList(children.size());
      IIterator i = children.iterator();
      while (i.hasNext())
        cache.append2(wrap((XmlNodeView)i.next()));
      cachedChildren = cache;
    }
    return cachedChildren;
  }

  private RingList cachedChildren;

  /**
   * Only XmlNode instances get wrapped; any other view is returned as it is.
   */
  static XmlNodeView wrap(XmlNodeView x) {return x instanceof XmlNode ? new XmlNodeViewWrapper(x) : x;}

  XmlNodeViewWrapper(XmlNodeView node) {this.node = node;}

  @Override
  public String text() {return node.text();}

  @Override
  public SourceLocation location() {return node.location();}

  @Override
  public String name() {return node.name();}

  @Override
  public String getAttribute(String name, String defaultValue) {return node.getAttribute(name, defaultValue);}

  @Override
  public boolean hasAttribute(String name) {return node.hasAttribute(name);}

  @Override
  public IMapIterator attributeIterator() {return node.attributeIterator();}
}
