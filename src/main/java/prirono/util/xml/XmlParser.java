package prirono.util.xml;

import java.io.File;
import java.io.UnsupportedEncodingException;

import prirono.Asserts;
import prirono.collect.util.ArrayMap;
import prirono.collect.util.HashMap;
import prirono.util.AbstractCharStream;
import prirono.util.CharArrayBuilder;
import prirono.util.CharDecoder;
import prirono.util.DecodingException;
import prirono.util.FileLocation;
import prirono.util.FileUtil;
import prirono.util.Located;
import prirono.util.SourceLocation;
import prirono.util.StringDecoder;
import prirono.util.StringUtils;
import prirono.util.TagSets;

public final class XmlParser extends AbstractCharStream
  {
    /**
     * Maps an entity name to its value: the predefined entities from loadEntities plus the quoted
     * values of <!ENTITY> declarations. Child parsers share this same map.
     */
    private HashMap entities;

    private boolean lenient; // Lenient mode accepts mismatched end tags and attributes without values
    private String openElement;   // Element left open by a mismatched end tag, for error messages
    private boolean xmlSpaceAware;
    /**
     * The location used by parse(String); describeLocation compares against it by identity to
     * decide whether to print attributes.
     */
    public final static FileLocation UNSPECIFIED_STREAM = new FileLocation("Unspecified XML stream");
    private boolean keepCommentText; // If true, keep text inside comments
    private File baseDirectory;

    /**
     * The limit on entityParser calls for one parse, counted across all nested expansions.
     */
    private static final int MAX_ENTITY_EXPANSIONS = 64000;
    private XmlParser enclosing;        // Parser whose entity reference this parser expands
    private String expandedText;        // Replacement text this parser expands
    /**
     * A one-element array, so the top parser and every child created from it share one counter by
     * reference.
     */
    private int[] expansions = new int[1]; // Entity expansions so far, shared with sub-parsers

    private XmlParser(SourceLocation source, final CharDecoder cleaner)
      throws DecodingException
      {
        super(source, cleaner, true);
        // Passes the current source back through setSource so that baseDirectory is derived from
        // it.
        setSource(this.source);
      }

    private void setSource(SourceLocation new_source)
      {
        source = new_source;

        File file = new_source.getFile();
        if (file != null)
          {
            baseDirectory = file.getParentFile();
            // A file without a parent directory falls back to FileUtil.DEFAULT_DIRECTORY.
            if (baseDirectory == null)
              baseDirectory = FileUtil.DEFAULT_DIRECTORY;
          }
      }

    /**
     This constructor parses a subtree and shares the parent's entities.
     It does NOT call readDocument().
     */
    private XmlParser(XmlParser parent, final CharDecoder dcd)
      throws DecodingException
      {
        // The child starts at the parent's current source and shares the entities and the counter;
        // keepCommentText and lenient keep their default of false.
        this(parent.source, dcd);
        entities = parent.entities;
        enclosing = parent;
        expansions = parent.expansions;
      }

    private XmlParser entityParser(final String text)
      throws DecodingException
      {
        // Detects recursion by walking up the chain of enclosing parsers. Example: with a = "&b;"
        // and b = "&a;", expanding a pushes text A and then b pushes text B; the inner &a; finds
        // A, the same String object taken from the map, and throws.
        for (XmlParser p = this; p != null; p = p.enclosing)
          if (p.expandedText == text)
            throw new DecodingException(source, "Recursive entity reference");
        // The counter is incremented before the check, so the 64001st expansion in one parse
        // throws.
        if (++expansions[0] > MAX_ENTITY_EXPANSIONS)
          throw new DecodingException(source, "Too many entity expansions");
        XmlParser child = new XmlParser(this, new prirono.util.StringCharReader(text));
        // Records the text so that deeper expansions can find it in the chain.
        child.expandedText = text;
        return child;
      }

    public static XmlNode parse(String text)
      throws DecodingException
      {
        return parse(UNSPECIFIED_STREAM, new prirono.util.StringCharReader(text));
      }

    public static XmlNode parse(SourceLocation source_location, final CharDecoder decoder)
      throws DecodingException
      {
        return parse(source_location, decoder, false);
      }

    /**
     @param source_location A description of the source of the data stream.
     @param cleaner The decoder supplying the characters.
     @param keep_comment_text If true, the text of XML comment nodes will be
     preserved as an attribute "text" of the comment node.
     */
    public static XmlNode parse(SourceLocation source_location,
                                final CharDecoder cleaner,
                                boolean keep_comment_text)
      throws DecodingException
      {
        XmlParser parser = new XmlParser(source_location, cleaner);
        // Set before parsing, because parseComment reads this flag.
        parser.keepCommentText = keep_comment_text;
        final XmlNode result = parser.parseDocument();
        return result;
      }

    //-- MESSAGE PARSING ------------------------------------------------------

    private XmlNode parseDocument()
      throws DecodingException
      {
        XmlDocument root = readDocument();
        // Exactly one top-level node is required; "<a/><b/>" gives "XML file has 2 elements",
        // reported at the first node when it is Located.
        if (root.nodes.size() != 1)
          {
            Located located = source;
            if (root.nodes.size() > 0
                && root.nodes.get(0) instanceof Located)
              located = ((Located) root.nodes.get(0));
            throw new DecodingException(located,
                                        "XML file has "
                                           + root.nodes.size()
                                           + " elements");
          }

        return (XmlNode) root.nodes.get(0);
      }

    private XmlDocument readDocument()
      throws DecodingException
      {
        XmlDocument result = new XmlDocument();
        XmlTextBuffer out = new XmlTextBuffer(this);
        // The predefined entities are loaded before any content so that references like &amp;
        // resolve; only this top-level path loads them, and child parsers reuse the map.
        loadEntities();
        // The document object is passed as parent so that it can receive the XML declaration and
        // DOCTYPE.
        parseInto(result, out);
        result.nodes = out.takeNodes();
        return result;
      }

    private void parseInto(XmlDocument root,
                           XmlTextBuffer out)
      throws DecodingException
      {
        String remaining_end_tag = parseContent(
           root,
           out);
        // At document level any end tag is an error; openElement is set only on the lenient path,
        // where it names the element that was left unclosed.
        if (remaining_end_tag != null)
          {
            if (openElement != null)
              {
                throw new DecodingException(source,
                                            "Expected </"
                                               + openElement +
                                               ">, not </"
                                               + remaining_end_tag + ">");
              }
            else
              {
                throw new DecodingException(source,
                                            "Expected EOF, not </"
                                               + remaining_end_tag + ">");
              }
          }
      }

    /**
     @param parent Receives the XML declaration and DOCTYPE; null inside
        elements and entity expansions.
     @param out The buffer receiving the parsed text and nodes.
     @return The name of the end tag that stopped parsing, "" for </>, or
        null at EOF.
     */

    private String parseContent(XmlDocument parent,
                                XmlTextBuffer out)
      throws DecodingException
      {
        // Each pass consumes input; the loop ends only by returning at EOF or at an end tag, or by
        // throwing.
        LOOP: for (;;)
          {
            switch (current)
              {
              case '\ufffe': // EOF
                // EOF ends this level with null, which an enclosing open-tag handler treats as a
                // missing end tag.
                openElement = null;
                return null;

              case '\r':
              case '\n':
              case '\t':
              case ' ':
                // Whitespace outside a text run goes to appendChar one character at a time, not
                // through beginText.
                out.appendChar(advance());
                break;

              default:
                // A text run starts at any other character and then takes everything, whitespace
                // included, up to the next '<', '&' or EOF.
                CharArrayBuilder b = out.beginText(this.source);
                do
                  {
                    b.append(advance());
                  } while (this.current != '<' && this.current != '&' && this.current != '\ufffe');
                break;

              case '&':
                {
                  advance();
                  if (current == '#')
                    {
                      // A character reference is decoded by readCharRef and appended as a code
                      // point.
                      out.beginText(source).appendCodePoint(readCharRef());
                    }
                  else
                    {
                      // A Character value is appended directly. A String value is parsed as markup
                      // by a child parser that writes into this same buffer, so an entity can
                      // produce elements; with a null parent, <!...> declarations inside it are
                      // rejected, and an end tag left unmatched in it throws in parseInto.
                      Object result = resolveEntity();
                      if (result instanceof Character)
                        out.beginText(source).append(((Character) result).charValue());
                      else
                        {
                          final String input = (String) result;
                          entityParser(input).parseInto(null, out);
                        }
                    }
                }
                break;

              case '<':
                {
                  advance();
                  // The element's location is taken after '<' has been consumed, before the name
                  // is read.
                  final SourceLocation elementSource = source;
                  switch (current)
                    {
                    case '?': // Processing instruction
                      {
                        advance();
                        String target = readName();
                        if (target.equals("xml"))
                          {
                            // At document level the declaration's attributes go into the
                            // document's map; in other positions a throwaway map receives them.
                            HashMap settings = (parent != null) ? parent.declaration :
                                               new HashMap(8);

                            readAttributes(settings);
                            expect("<?xml...", '?');

                            // The encoding attribute switches decoders only while
                            // reader.isDetected() is true; a null decoder or an
                            // UnsupportedEncodingException keeps the current reader.
                            if (reader.isDetected())
                              {
                                final Object new_encoding = settings.get("encoding");
                                if (new_encoding instanceof String)
                                  {
                                    try
                                      {
                                        CharDecoder new_decoder =
                                           reader.withEncoding((String) new_encoding);
                                        if (new_decoder != null)
                                          reader = new_decoder;
                                      }
                                    catch (UnsupportedEncodingException e)
                                      {
                                      }
                                  }
                              }
                            expect("<?xml...?", '>');
                          }
                        else // Read processing instruction
                          {
                            CharArrayBuilder data = new CharArrayBuilder();
                            // Reads up to the first '?' directly followed by '>'. Example: "<?php
                            // x?>" gives target php, and since readName skipped the space, the
                            // data is "x".
                            for (; ; )
                              {
                                char c = advance();
                                if (c == '?' && current == '>')
                                  {
                                    advance();
                                    break;
                                  }
                                else
                                  checkNotEof(elementSource, "Processing instruction");

                                data.append(c);
                              }
                            data.trim();
                            HashMap map = new HashMap(1);
                            map.put("data", data.toString());
                            // Stored as a node named "?" plus the target, with the trimmed data
                            // under the key "data".
                            out.addNode(new XmlNode("?" + target, map, null, elementSource));
                          }
                        break;
                      }
                    case '!':
                      advance();
                      switch (current)
                        {
                        case '[': // CDATA

                          advance();
                          // readName also skips whitespace and comments between the word and '['.
                          final String name = readName();
                          if (!name.equals("CDATA"))
                            {
                              throw new DecodingException(elementSource,
                                                          "<![" + name + "[...]]> sections are not supported");
                            }

                          expect("<![CDATA", '[');
                          final SourceLocation tildeSource = this.source;
                          CharArrayBuilder data = new CharArrayBuilder();
                          for (; ; )
                            {
                              char c = advance();
                              // Example "a]]]>": after 'a', the first ']' sees ']' next; the third
                              // ']' equals c and is appended, '>' follows, and the data is "a]".
                              if (c == ']' && current == ']')
                                {
                                  // Extra ']' before the closing "]]>" belong to the data.
                                  advance();
                                  while (c == current)
                                    {
                                      data.append(advance());
                                    }

                                  if (current == '>')
                                    {
                                      advance();
                                      break;
                                    }
                                  // When no '>' follows, both consumed brackets are restored by
                                  // this append and the one below: "a]]b]]>" gives "a]]b".
                                  data.append(c);
                                }
                              data.append(c);
                              checkNotEof(elementSource, "CDATA");
                            }

                          // The text node is located at the first character of the CDATA content.
                          out.addNode(new XmlText(tildeSource, data.toString()));
                          break;

                        case '-':
                          // Returns null unless keepCommentText is set, in which case the comment
                          // becomes a "!--" node with a "text" attribute.
                          String commentText = parseComment(elementSource);
                          if (commentText != null)
                            {
                              ArrayMap attributes = new ArrayMap(1);
                              attributes.put("text", commentText);
                              out.addNode(new XmlNode("!--", attributes, elementSource));
                            }
                          break;

                        default:
                          {
                            String type = readName();
                            // A null parent means element content or an entity expansion, where
                            // declarations are not allowed.
                            if (parent == null)
                              {
                                throw new DecodingException(elementSource,
                                                            "<!" + type +
                                                               "...> not allowed inside element");
                              }
                            else if (type.equals("DOCTYPE"))
                              {
                                parent.doctype = readName();
                                // After the DOCTYPE name, anything other than '[' or '>' is an
                                // external identifier, and unsupportedExternal always throws for
                                // it.
                                if (current != '[' && current != '>')
                                  {
                                    parent.externalId = unsupportedExternal();
                                  }
                                if (current == '[') // Read internal subset
                                  {
                                    advance();
                                    // eof_ok is false, so an internal subset that runs to EOF is
                                    // an error.
                                    parseDtdFragment(this.source, false);
                                    expect("internal DTD fragment", ']');
                                  }
                                expect("<!DOCTYPE...", '>');
                              }
                            else
                              {
                                // At document level any declaration other than DOCTYPE, such as
                                // <!ELEMENT, is rejected.
                                throw new DecodingException(source,
                                                            "<!" + type + "...> cannot be parsed");
                              }
                          }
                        }
                      break;

                    case '/': // End tag; the caller checks the name and reads the '>'
                      {
                        advance();
                        String end_tag_name;
                        // "</>" gives "", and the '>' is left for the caller to consume.
                        if (current != '>')
                          end_tag_name = readName();
                        else
                          end_tag_name = "";
                        // Cleared so that the lenient path records the element where this mismatch
                        // began.
                        openElement = null;
                        return end_tag_name;
                      }

                    default: // <tag-name ...  -->  open-tag
                      {
                        String type = readName();
                        // Each element collects its content in its own buffer, starting with the
                        // flushed state of the surrounding one.
                        XmlTextBuffer child_buffer = new XmlTextBuffer(this);
                        child_buffer.hasFlushed = out.hasFlushed;

                        // When not already flushed, the TagSets checks can mark only the child
                        // buffer, or both the child and the current buffer, as flushed.
                        if (this.xmlSpaceAware && !out.hasFlushed)
                          {
                            final String local_name = prirono.util.CodePoints.lowerCase(type).intern();
                            if (TagSets.flagsChild(local_name))
                              child_buffer.hasFlushed = true;
                            else if (TagSets.flagsParent(local_name))
                              child_buffer.hasFlushed = out.hasFlushed = true;
                          }

                        // Read attributes for an open tag

                        HashMap node_attributes = new HashMap(8);
                        readAttributes(node_attributes);

                        String close_tag_name_or_empty = null;

                        // A self-closing tag "<x/>" reads no content and needs no end tag.
                        if (current == '/')
                          {
                            advance();
                            expect("<" + type + ".../", '>');
                          }
                        else
                          {
                            expect("<" + type + "...", '>');

                            close_tag_name_or_empty = parseContent(
                               null,
                               child_buffer);

                            if (close_tag_name_or_empty != type && close_tag_name_or_empty != "") // "" comes from </>, which closes any element; null means EOF
                              if (lenient)
                                {
                                  // Output fake open-close tag:
                                  out.addNode(new XmlNode("-" + type, node_attributes, null, elementSource));
                                  // Example "<a><b></a>": b's content returns "a", so a's buffer
                                  // receives "-b" followed by b's content, openElement becomes
                                  // "b", and "a" is returned to a's handler, where it matches.
                                  out.appendFrom(child_buffer);
                                  // Only the first mismatch is recorded, which is the innermost
                                  // element left unclosed.
                                  if (openElement == null)
                                    openElement = type;
                                  return close_tag_name_or_empty;
                                }
                              else
                                if (close_tag_name_or_empty == null)
                                    {
                                      throw new DecodingException(source,
                                                                  "EOF with missing </" + type + ">");
                                    }
                                else
                                    {
                                      throw new DecodingException(source,
                                                                  "Expected </" + type + ">, not </"
                                                                     + close_tag_name_or_empty + ">");
                                    }

                            // Consumes the '>' of a matching end tag or of "</>"; since readName
                            // skipped the spaces, "</a >" is accepted.
                            expect("</" + close_tag_name_or_empty, '>');
                          }

                        // The element is located at its '<' and takes the nodes collected in its
                        // own buffer as children.
                        out.addNode(new XmlNode(type, node_attributes, child_buffer.takeNodes(),
                                                  elementSource));
                      }
                    }
                }
              }
          }
      }

    private ExternalEntity unsupportedExternal()
      throws DecodingException
      {
        // Always throws; the return type lets callers use the call where a value is expected.
        throw new DecodingException(source, "External entities are not supported");
      }

    private static boolean isNameStart(char c)
      {
        // Digits, '-' and '.' may not start a name, so "1a" is rejected while "_a" and "xml:lang"
        // are accepted.
        return Character.isLetter(c) || c == '_' || c == ':';
      }

    private static boolean isNameChar(char c)
      {
        // After the first character, letters, digits, marks and the punctuation '-', '_', ':' and
        // '.' are allowed.
        switch (Character.getType(c))
          {
          case Character.DECIMAL_DIGIT_NUMBER:
          case Character.LETTER_NUMBER:
          case Character.MODIFIER_LETTER:
          case Character.LOWERCASE_LETTER:
          case Character.TITLECASE_LETTER:
          case Character.UPPERCASE_LETTER:
          case Character.COMBINING_SPACING_MARK:
          case Character.NON_SPACING_MARK:
          case Character.ENCLOSING_MARK:
          case Character.OTHER_LETTER:
            return true;
          case Character.DASH_PUNCTUATION:
            return (c == '-');
          case Character.CONNECTOR_PUNCTUATION:
            return (c == '_');
          case Character.OTHER_PUNCTUATION:
            return (c == ':' || c == '.');
          default:
            return false;
          }
      }

    private String readName()
      throws DecodingException
      {
        // The first character is consumed here, and the error is located at this parser's current
        // position.
        char c = advance();
        if (!isNameStart(c))
          {
            throw new DecodingException(this,
                                        "An XML name was expected here");
          }
        final CharArrayBuilder b = new CharArrayBuilder();
        b.append(c);
        for (; isNameChar(current); )
          b.append(advance());
        // Whitespace, '#' lines and a following "<!--...-->" are consumed, so callers see the next
        // significant character; a '<' directly after a name must begin a comment.
        skipMisc(true);
        // Interned, so that parseContent and the lookups in XmlNodeView can compare names with ==.
        return b.toString().intern();
      }

    private void parseDtdFragment(final SourceLocation source,
                                  boolean eof_ok)
      throws DecodingException
      {
        for (;;)
          {
            // skipMisc(false) leaves '<' alone, because declarations and comments are handled
            // below.
            skipMisc(false);
            if (!eof_ok)
              checkNotEof(source, "Internal DTD fragment");

            // Stops at any other character, such as ']', and the caller then expects ']'.
            if (current != '<')
              return;

            final SourceLocation elementSource = this.source;
            advance();
            expect("<", '!');

            if (current == '-')
              parseComment(elementSource);
            else
              {
                final String name = readName();
                if (!name.equals("ENTITY"))
                  {
                    throw new DecodingException(elementSource, "<!" + name + "...> is not supported.");
                  }

                final String entity_name = readName();
                // A quoted value is read with format 12, so character references are decoded and
                // entity references are kept as text; an unquoted value, such as a SYSTEM
                // identifier, throws before put runs.
                if (current == '\'' || current == '"')
                  entities.put(entity_name, readQuoted(12));
                else
                  entities.put(entity_name, unsupportedExternal());
                expect("<!ENTITY...", '>');
              }
          }
      }

    /**
     Skips white space and '#' line comments, and also XML comments if
     comments_allowed is set.
     */
    private void skipMisc(boolean comments_allowed)
      throws DecodingException
      {
        for (;;)
          {
            switch (current)
              {
              case '\t':
              case '\n':
              case '\r':
              case ' ':
                advance();
                continue;
              // '#' starts a line comment up to the newline or EOF; the newline itself is skipped
              // on the next pass.
              case '#':
                do
                  {
                    advance();
                  } while (current != '\n' && current != '\ufffe');
                continue;
              case '<':
                // With comments allowed, '<' must begin "<!--"; any other '<' makes expect or
                // parseComment throw.
                if (comments_allowed)
                  {
                    advance();
                    expect("<...<", '!');
                    parseComment(source);
                    continue;
                  }
                break;
              default:
                break;
              }
            return;
          }
      }

    private void loadEntities()
      {
        if (entities == null)
          {
            // Created only when no map exists yet; child parsers arrive with the parent's map.
            entities = new HashMap(XmlEntities.PREDEFINED.size());
          }
        entities.putAll(XmlEntities.PREDEFINED);
      }

    private String parseComment(SourceLocation source)
      throws DecodingException
      {
        String result = null;
        // Called with current at the first '-', so both dashes of "<!--" are checked here.
        expect("<!", '-');
        expect("<!-", '-');
        CharArrayBuilder comment_data = null;
        if (keepCommentText)
          comment_data = new CharArrayBuilder();

        for (; ; )
          {
            char c = advance();
            // The comment ends at the first "--", after which '>' is required: "<!-- a--b -->"
            // fails with "Expected '>' after <!--...--".
            if (c == '-' && current == '-')
              {
                advance();
                break;
              }
            if (comment_data != null)
              comment_data.append(c);

            // The EOF check runs after each character, so an unterminated comment reports the
            // location where it started.
            checkNotEof(source, "XML comment");
          }
        expect("<!--...--", '>');
        if (comment_data != null)
          result = comment_data.toString();
        return result;
      }

    private Object resolveEntity()
      throws DecodingException
      {
        final String entity_name = readName();
        // readName skipped whitespace, so "&amp ;" is accepted.
        expect("&" + entity_name, ';');
        Object entity = entities.get(entity_name);
        if (entity == null)
          {
            throw new DecodingException(source,
                                        "Unknown entity reference &" + entity_name + ";"
                                       );
          }
        return entity;
      }

    private int readCharRef()
      throws DecodingException
      {
        int result = 0;
        // Consumes the '#'; current is then the first digit or 'x'.
        advance();
        // Digits after "&#" are decimal, as in &#65; giving 65; otherwise an 'x' and hex digits
        // must follow, as in &#x41; giving 65. The value is not checked for range or overflow.
        if (Character.isDigit(current))
          do
            {
              result = result * 10 + Character.digit(advance(), 10);
            } while (Character.isDigit(current));
        else
          {
            expect("&#", 'x');
            for (; ; )
              {
                // Stops at the first character that is not a hex digit, so "&#x;" gives 0, and
                // "&#x4G;" fails because ';' is expected where 'G' stands.
                int digit = Character.digit(current, 16);
                if (digit == -1)
                  break;
                result = result * 16 + digit;
                advance();
              }
          }
        expect("&#xxx", ';');
        return result;
      }

    /**
     Normalizes a carriage return, newline or tab to a space in attribute values.
     */
    private static char normalizeSpace(char c)
      {
        switch (c)
          {
          case '\r':
          case '\n':
          case '\t':
            return ' ';
          default:
            return c;
          }
      }

    /**
     Reads text up to one of the delimiters or EOF.
     Formats: 10 takes '&' literally, 11 is an attribute value,
     12 is an entity value where only character references are decoded.
     */
    private void readText(int format,
                          final String delimiters,
                          final CharArrayBuilder out)
      throws DecodingException
      {
        while (true)
          {
            // The delimiter is left unread for the caller; with null delimiters, reading runs to
            // EOF, which is how expanded entity text is read inside attributes.
            if (delimiters != null && delimiters.indexOf(this.current) != -1)
              {
                break;
              }
            else if (this.current == '\ufffe')
              {
                break;
              }
            else
              {
                char c = advance();
                // Format 10 copies '&' like any other character.
                if (c == '&' && format != 10)
                  {
                    if (current == '#')
                      {
                        // Character references are appended without space normalization: "&#10;"
                        // in an attribute stays a newline, while a raw newline becomes a space.
                        out.appendCodePoint(readCharRef());
                        continue;
                      }
                    else
                      {
                        switch (format)
                          {
                          default:
                            Asserts.check(false, "prirono.util.xml.XmlParser.java(XmlParser.java:460)");
                          case 11: // Attribute
                            {
                              // A String value is read by a child parser in the same format up to
                              // its EOF, so nested references expand and a raw '<' in them is
                              // rejected.
                              final Object entity = resolveEntity();

                              if (entity instanceof Character)
                                {
                                  char ch = normalizeSpace(((Character) entity).charValue());
                                  out.append(ch);
                                }
                              else if (entity instanceof String)
                                {
                                  final String input = (String) entity;
                                  entityParser(input).readText(format, null, out);
                                }
                              else
                                {
                                  throw new DecodingException(this.source, "External entities not allowed in attributes");
                                }
                            }
                            break;
                          case 0xC // DTD
                             :
                            {
                              // Format 12 (0xC) keeps the '&', and the name and ';' then follow as
                              // plain characters, so "&amp;" in an entity value stays "&amp;"
                              // until that value is expanded.
                              out.append('&');
                              break;
                            }
                          }
                      }
                  }
                else
                  {
                    if (format == 11) // Attribute
                      {
                        // A raw '<' is not allowed in attribute values.
                        if (c == '<')
                          {
                            throw new DecodingException(this, "< must be escaped as &lt; in attribute strings");
                          }
                        char ch = normalizeSpace(c);
                        out.append(ch);
                      }
                    else
                      out.append(c);
                  }
              }
          }
      }

    private void checkNotEof(SourceLocation elementSource, String what)
      throws DecodingException
      {
        // The error names the construct and points at the given start location, not at the end of
        // input.
        if (current == '\ufffe')
          throw new DecodingException(elementSource, what + " does not termintate until EOF");
      }

    private void readAttributes(HashMap map)
      throws DecodingException
      {
        // The loop stops at the first character that cannot start a name, such as '/', '>' or '?'.
        for (; isNameStart(current); )
          {
            String name = readName().intern();
            String attribute_value;

            // In lenient mode a name without '=' gets the value "".
            if (lenient && this.current != '=')
              {
                attribute_value = "";
              }
            else
              {
                // Whitespace before '=' was already skipped by readName, and readQuoted skips any
                // whitespace after it.
                expect(name, '=');
                attribute_value = readQuoted(11);
              }
            if (map.containsKey(name))
              {
                // A second value for the same name throws instead of replacing the first.
                throw new DecodingException(source, "\n" + name + " attribute multiply defined");
              }
            map.put(name, attribute_value);
          }
      }

    static final boolean isValidName(String name)
      {
        // Empty names fail, and so does any character other than a letter, a digit or one of
        // ".:+-_~": "a-b" passes and "a b" fails.
        boolean io_format_error = name.length() == 0;
        for (int i = 0; i < name.length() && !io_format_error; i++)
          {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c)
                   && (".:+-_~".indexOf(c) < 0))
              io_format_error = true;
          }
        return io_format_error ? false : true;
      }

    /**
     Reads a quoted string, or an unquoted one that ends at space, tab,
     newline, quote, equality sign, less-than or greater-than.
     @return This method always returns a String.
     */
    private String readQuoted(int format)
      throws DecodingException
      {
        // Whitespace, '#' lines and comments before the value are skipped.
        this.skipMisc(true);
        final SourceLocation attributeSource = this.source;
        String delimiters;
        switch (current)
          {
          case '"':
            delimiters = "\"";
            advance();
            break;
          case '\'':
            delimiters = "'";
            advance();
            break;
          // A '>' where a value is expected is consumed and then reported.
          case '>':
            advance();
            throw new DecodingException(this, "String expected");
          default:
            // An unquoted value ends at whitespace, a quote, '=', '<' or '>'.
            delimiters = " \"'=\t\r\n<>";
          }
        final CharArrayBuilder b = new CharArrayBuilder();

        this.readText(format, delimiters, b);

        // Compares by reference against the same string literal; literal constants are the same
        // interned object, so only the unquoted case skips the EOF check and the closing
        // delimiter.
        if (delimiters != " \"'=\t\r\n<>")
          {
            checkNotEof(attributeSource, delimiters + "-delimited string");
            // Consumes the closing quote; only the opening quote character ends the value, so
            // a='x"y' gives x"y.
            advance();     // Skip delimiter
          }
        // Trailing whitespace and comments are skipped so that the caller sees the next attribute
        // name, '/', '?' or '>'.
        this.skipMisc(true);
        return b.toString();
      }

    private void expect(String what, char c)
      throws DecodingException
      {
        // One character is always consumed, even when it does not match.
        if (this.advance() != c)
          {
            throw new DecodingException(this, "Expected '" + c + "' after " + what);
          }
      }
  }
