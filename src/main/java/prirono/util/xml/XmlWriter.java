/*
 * Writes an XmlNodeView tree as XML into a TextBuilder by recursion: writeNode writes a text
 * node's content, or an opening tag, each child two spaces deeper, then the closing tag. The
 * constructor's bit mask sets the public options. The column field follows the output position,
 * and openNodes holds the elements open on the current path so a cycle is cut off.
 */
package prirono.util.xml;

import prirono.Log2;
import prirono.collect.util.Comparators;
import prirono.collect.util.IIterator;
import prirono.collect.util.IMapIterator;
import prirono.collect.util.KeyValueIterator;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MapSet;
import prirono.util.ByteArrays;
import prirono.util.CharArrayBuilder;
import prirono.util.StringUtils;
import prirono.util.TagRules;
import prirono.util.TextBuilder;

public final class XmlWriter {
  public boolean    omitCloseName;
  public boolean    escapeText;
  public boolean    prettyPrint;
  public boolean    expandEmptyTags;
  public boolean    unquotedAttrs;
  public boolean    sortAttributes;
  public boolean    indentNested;
  public boolean    collapseSiblings;
  public String     lineSeparator;
  public boolean    checkNames;
  public final MapCollection entities = XmlEntities.standard;
  public final TextBuilder out;
  private final MapSet      openNodes = new MapSet();
  private int               column    = 0;

  public XmlWriter(TextBuilder out) { this(out, 0); }

  /**
   * Some bits switch an option on and others switch it off: flags 0 gives pretty printing, sorted
   * attributes, nested indentation, a plain newline and named close tags, while flags 3 writes
   * "</>" closes and no line breaks.
   */
  public XmlWriter(TextBuilder out, int flags) {
    this.out = out;
    omitCloseName   = (flags & 1)   !=0;
    escapeText      = (flags & 4)   !=0;
    prettyPrint     = (flags & 2)   ==0;
    lineSeparator   = (flags & 8)   !=0? XmlEscaper.altLineSeparator : "\n";
    collapseSiblings = (flags & 16)  !=0;
    expandEmptyTags  = (flags & 32)  !=0;
    unquotedAttrs    = (flags & 64)  !=0;
    sortAttributes   = (flags & 128) ==0;
    indentNested     = (flags & 256) ==0;
  }

  /**
   * Writes text, putting the line separator between its lines and optionally escaping it,
   * and keeps track of the current column.
   */
  private void writeText(String text, boolean escape) {
    int lastLF = text.indexOf('\n');
    // Text without a newline, or any text under a plain newline separator, goes out in one piece;
    // otherwise each line is written separately and joined with lineSeparator.
    if (lineSeparator == "\n" || lastLF < 0) {
      if (escape)
        XmlEscaper.escape(out, text, "&<>\r", escapeText, entities);
    else out.appendString(text);
    } else {
      String[] arr = StringUtils.split(text, '\n',true);
      boolean first = true;
      for (String s : arr) {
        if (!first) out.appendString(lineSeparator);
        first = false;
        if (escape) 
          XmlEscaper.escape(out, s, "&<>\r", escapeText, entities);
    else out.appendString(s);
      }
    }
    // Column becomes the length after the last newline, so "ab\ncde" leaves column 3; text without
    // a newline adds its length.
    lastLF = text.lastIndexOf('\n');
    if (lastLF >= 0) column = text.length()-(lastLF+1); else column += text.length();
  }

  private boolean writeOpenTag(XmlNodeView node, int indent) {
    String name = node.name();
    // A comment node prints its "text" attribute, defaulting to a space, and returns false so no
    // children or close tag follow.
    if (name == "!--") {writeText("<!--"+node.getAttribute("text", " ")+"-->",false);return false;}
    column+= name.length() + 1;
    out.appendChar('<').appendString(name);

    IMapIterator i;
    if (sortAttributes) {
      MapCollection attrs = node.attributes();
      String[] array = new String[attrs.size()];
      attrs.keys(array);
      ByteArrays.quickSort(Comparators.stringOrder, array);
      i = new KeyValueIterator(array, attrs);
    } else i = node.attributeIterator();

    // p estimates the line width: it starts at indent for the first attribute and grows by one
    // space plus each attribute's length; past 80 the attribute moves to a new line indented
    // indent+4.
    int p = -1;
    boolean warnUnquoted = false;
    while (i.hasNext()) {
      String key = (String)i.next();
      String  v  = (String)i.getValue();
      if (p != -1) p++; else p = indent;
      CharArrayBuilder attr = new CharArrayBuilder();
      attr.appendString(key).appendChar('=');
      // A value that is a valid name goes out bare when unquotedAttrs is set; warnUnquoted records
      // whether the last attribute did.
      if (unquotedAttrs && XmlParser.isValidName(v)) {attr.appendString(v);warnUnquoted=true;} else {XmlEscaper.quote(attr, v, escapeText, entities);warnUnquoted = false;}
      // long attribute lists continue on a new, deeper indented line
      if (prettyPrint) {p += attr.length(); if (p > 80 && p > indent+4) {out.appendString(lineSeparator).appendRepeated(' ', indent+4);column = indent+4-1;p = indent+4+attr.length();} else {out.appendChar(' ');}}else {out.appendChar(' ');}
      // After a wrap, column was set one short because this step also counts the space the new
      // line replaced.
      out.appendWith(attr);column += attr.length() + 1;
    }
    // A space before "/>" keeps a bare last value off the slash. Returning true leaves the tag
    // open for children and a close tag.
    if (node.childCount() == 0 && canSelfClose(name)) {if (warnUnquoted) {column++;out.appendChar(' ');}out.appendString("/>");column+=2;return false;}
    else if (!openNodes.add(node)) {
      Log2.log("Recursive XML detected!",5, "XMLfmt");
      out.appendString("/CYCLE/>");column+=8;
      return false;
    } else {
      out.appendChar('>');column++;
      return true;
    }
  }

  private boolean canSelfClose(String name) {
    // With checkNames, TagRules decides by tag name; otherwise every childless element self-closes
    // unless expandEmptyTags is set.
    return checkNames ? TagRules.allowsSelfClose(name) : !expandEmptyTags;
  }

  void writeNode(int indent, XmlNodeView node) {
    boolean hasText = writeLeadingText(node);
    if (hasText || !writeOpenTag(node, indent)) return;
    int childNum = 0;
    String lastName = null;
    boolean lastHadText = false;
    IIterator i = node.childIterator();
    while (i.hasNext()) {
      XmlNodeView child = (XmlNodeView)i.next();
      // Only the first three siblings in a run with the same name are written: five "item"
      // children in a row write three, and childNum 5 becomes a notice of 2 more when the name
      // changes or the loop ends.
      if (collapseSiblings) {
        if (child.name().equals(lastName)) {
          childNum++;
          if (childNum > 3) continue;
        } else {
          if (childNum > 3) {
            childNum -= 3;
            writeSkippedNotice(indent+2, lastName, childNum);
    }
          lastName = child.name();
          childNum = 1;
  }
      }
      
      boolean childHasText = child.text() != null;
      // A line break comes before a child only when neither it nor the previous child is text, so
      // text stays right beside its neighbouring tags.
      if (!lastHadText && prettyPrint && !childHasText) {
        out.appendString(lineSeparator);

        if (indentNested)
          out.appendRepeated(' ', indent+2);
      }
      writeNode(indent + 2, child);
      lastHadText = childHasText;
    }
    if (collapseSiblings && childNum > 3) {
      childNum -= 3;
      writeSkippedNotice(indent+2, lastName, childNum);
    }

    if (prettyPrint && !lastHadText) {
      out.appendString(lineSeparator);

      if (indentNested)
        out.appendRepeated(' ', indent);
    }
    writeCloseTag(node);
  }

  private boolean writeLeadingText(XmlNodeView node) {
    boolean hasText = false;
    String text = node.text();
    if (text != null) {
      hasText = true;
      writeText(text, true);
    }
    return hasText;
  }

  /**
   * The notice starts its own line and leaves column unchanged.
   */
  private void writeSkippedNotice(int indent, String lastName, int childNum) {
    out.appendString(lineSeparator).appendRepeated(' ', indent);
    out.appendString("...").appendInt(childNum);
    out.appendString(" more nodes with name '").appendString(lastName);
    out.appendString("'...");
  }

  private void writeCloseTag(XmlNodeView node) {
    openNodes.remove(node);
    if (omitCloseName) {
      out.appendString("</>");
      column += 3;
    } else {
      out.appendString("</").appendString(node.name());
      out.appendString(">");
      column += node.name().length() + 3;
    }
  }

  public void write(XmlNodeView node) {
    writeNode(0, node);
  }
}
