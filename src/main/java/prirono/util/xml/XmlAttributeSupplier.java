package prirono.util.xml;

import prirono.util.Located;
import prirono.util.SourceLocation;

/**
 * Describes an attribute of a node only when the description is asked for.
 */
public class XmlAttributeSupplier implements Located {
  /**
   * The description is built only when asked for, from the view and attribute name held here.
   */
  @Override public String describe() {return XmlNodeView.describeWith(view, attrName);}
  final XmlNodeView view;
  private final String attrName;
  XmlAttributeSupplier(XmlNodeView view, String attrName) {this.view = view;this.attrName = attrName;}
  @Override public SourceLocation location() {return view.location();}
}
