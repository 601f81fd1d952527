package prirono;

import java.io.EOFException;
import java.io.IOException;

import prirono.collect.util.HashMap;
import prirono.collect.util.IMapIterator;
import prirono.util.AbstractByteInputStream;
import prirono.util.BodyStream;
import prirono.util.CharArrayBuilder;
import prirono.util.DataBlock;
import prirono.util.OctoBuffer;
import prirono.util.TextBuilder;
import prirono.util.Utf8Encoder;
import prirono.util.AttributeParser;
import prirono.util.DecodingException;
import prirono.util.StringUtils;

public abstract class HttpHeader {
    
    /**
     * Body bytes sent after the header. Null counts as no body, so getBodyLength reports 0 and
     * contentLengthLine writes no Content-Length unless the header is set.
     */
    protected DataBlock body = null;
    
    protected final HashMap headers = new HashMap(7);
    
    protected final HashMap pragmas = new HashMap(7);
    
    /**
     * Replaces any earlier value, so when addHeader meets a second Host line the last one wins
     * instead of being comma-joined.
     */
    public final void setHost(String s) {
        headers.put(HttpHeaderName.HOST, s.trim());
    }
    
    public final void writeHeaders(TextBuilder out) {
        writeFirstLine(out);

        for (IMapIterator i=headers.mapIterator();i.hasNext();) {
            HttpHeaderName name = (HttpHeaderName) i.nextKey();
            // Content-Length is skipped here and written once by contentLengthLine, which may drop
            // it or derive it from the body.
            if (HttpHeaderName.CONTENT_LENGTH.sameNameAs(name)) {
                continue;
            } 
            
            String value = (String)i.getValue();
            out.appendString(name.name).appendString(": ").appendString(value).appendString("\r\n");
        }
        out.appendString(contentLengthLine());
        
        for (IMapIterator i=pragmas.mapIterator();i.hasNext();) {
            String pragmaName = (String) i.nextKey();
            String pragmaValue = (String)i.getValue();
            
            if (pragmaValue!=null)
                out.appendString("Pragma: ").appendString(pragmaName).appendChar('=').appendString(pragmaValue).appendString("\r\n");
            else
                out.appendString("Pragma: ").appendString(pragmaName).appendString("\r\n");
        }
        
        // The empty line ends the header block; any body follows it.
        out.appendString("\r\n");
    }
    
    /**
     * Reads lines until one of at most two characters, which is a bare CRLF or LF, since readLine
     * keeps the line end. Each pass reads one line ahead to catch continuation lines. totalHeaders
     * is checked after every line, stored or dropped, and throws once its value before the
     * increment exceeds 128. Starting at 2, as readHeader does, the 128th line throws; starting at
     * 1, as readTrailers does, the 129th throws.
     */
    private void readHeaderLines(AbstractByteInputStream is,CharArrayBuilder line, int totalHeaders) throws HttpException, IOException {
        boolean error = false;
        String textLine = readLine(is,line);

        while (textLine.length()>2) {
            String nextLine;
            
            // lines starting with a space or tab continue the previous header line
            do  {
                nextLine = readLine(is,line);
                // readLine only returns after appending a newline, so the line has at least one
                // character and charAt(0) is in range.
                if (nextLine.charAt(0)!=' ' && nextLine.charAt(0)!='\t')
                    break;
                
                // Example: "X-Tag: one\r\n" followed by " two\r\n" becomes "X-Tag: one two"; trim
                // also strips the CRLF.
                textLine =textLine.trim()+ " " +nextLine.trim();
           } while (textLine.length()>0);
           // Only the first colon splits the line, so "Host: example:8080" gives the name "Host"
           // and the value "example:8080".
           int i = textLine.indexOf(':');
           if (i<0) {
               error = true;
               // A line without a colon is skipped, and the error flag makes the whole header get
               // logged once after the loop.
               Log2.log("Dropping strange http line "+totalHeaders+": "+textLine, 12, "HttpHeader");
           } else {
               String name = textLine.substring(0, i).trim();
               String value = textLine.substring(i+1).trim();
               
               addHeader(HttpHeaderName.forName(name), value);
           }
           
           // The line was already stored before this check, so the exception leaves it in the map.
           if (totalHeaders++>128)
              throw new HttpException("Too many lines in the http header.");
           
           // The read-ahead line becomes the current one. If it is the blank terminator the loop
           // ends with that line already consumed.
           textLine = nextLine;
        }
        
        if (error) 
            Log2.log("An error was seen; the modified http header (Note: The first line is a default value):\n" +this, 12, "HttpHeader");
    }
    
    /**
     * Skips blank lines, returns the first non-blank line unparsed with its line end for the
     * subclass, and reads the rest into the maps. The stream is left just after the terminating
     * blank line, so any body is still unread. End of stream at any point surfaces as an
     * HttpException from readLine.
     */
    protected final String readHeader(AbstractByteInputStream is) throws HttpException, EOFException, IOException  {
        
        // One scratch builder serves every line; readLine clears it before each read.
        CharArrayBuilder scratchLine = new CharArrayBuilder(64);
        String textLine;
        
        while ((textLine=readLine(is,scratchLine)).trim().length()==0) 
            ;

        readHeaderLines(is,scratchLine,2);
        
        return textLine;
   }
    
    public final void setHeader(HttpHeaderName name, String value) {
        
        if  (value==null) {
            Asserts.assertLogged(false, "prirono.http.HttpHeader.java(HttpHeader.java:361)");    
        }
        
        if (HttpHeaderName.PRAGMA.sameNameAs(name)) {
            parseHeaderValues(value);
            return;
        }
       
        headers.put(name,value.trim());
    }
    
    /**
     * Reads one byte at a time and casts it to char, so each byte becomes one char with no UTF-8
     * decoding. The returned text keeps its trailing "\n" and any "\r" before it. End of stream
     * before a newline throws, even after some bytes were read.
     */
    protected static String readLine(AbstractByteInputStream is, CharArrayBuilder line) throws HttpException, IOException {
        line.clear();
        
        for (;;) {
            int b = is.read();
            
            if (b<0) {
                if(line.length()==0)
                    Log2.log("Stream closed before reading any bytes of http header",12,"HttpHeader");    
                else 
                    Log2.log("Reading next http line failed after "+line.length()+" bytes: [\n"+line.toString()+"]", 138,"HttpHeader");
                throw new HttpException("EOF reached: not a full http line.", line);
            }

            line.appendChar2((char)b);

            if (b=='\n') {
                return line.toString();
            }
            
            // The newline test runs first, so 8192 characters plus the newline still return, while
            // an 8193rd non-newline character throws.
            if (line.length()>8192)
              throw new HttpException("Http line is longer than allowed (8192 bytes): "+line.toString());
       } 
        
    }

    /**
     * Joins entries as "name=value" or "name", separated by ", ", the same form parseHeaderValues
     * reads back. An empty map gives "".
     */
    public final String getPragmas() {
        
        CharArrayBuilder sb=new  CharArrayBuilder(pragmas.size()*15);
        for (IMapIterator i=pragmas.mapIterator();i.hasNext();) {
            String pragmaName = (String) i.nextKey();
            String pragmaValue = (String)i.getValue();
            
            if (pragmaValue !=null)
                sb.appendString(pragmaName).appendChar('=').appendString(pragmaValue);
            else
                sb.appendString(pragmaName);
            
            if (i.hasNext())
                sb.appendString(", ");
        }
        return sb.toString();
    }
    
    /**
     * A chunked message gets no Content-Length. Without the header the length comes from the body,
     * so an empty non-null body still yields "Content-Length: 0". A set header is written as its
     * trimmed text only if Long.parseLong reads it as non-negative. A comma-joined value such as
     * "12,12", left by duplicate lines, is therefore omitted.
     */
    protected final String contentLengthLine() {
       if (isChunked())
           return "";
       
       String trimmed = getHeader(HttpHeaderName.CONTENT_LENGTH);
 
       if (trimmed==null) {
           if (body ==null)
               return "";
           else 
               return "Content-Length: "+ body.length() +"\r\n";
       }
           
       long contentLength = -1;
       
       try {
           contentLength =Long.parseLong(trimmed);
       }  catch (NumberFormatException e) {

           Log2.log("Content-Length could not parse '"+trimmed+"', setting it to -1", 12, "HttpHeader");
       }
       
       if(contentLength< 0) {
           Log2.log("Content-Length is < 0, setting it to nothing.", 15, "HttpHeader");
           return "";        
       } 
       
       return "Content-Length: "+trimmed+"\r\n";
    }
    
    /**
     * A negative value removes the header, so contentLengthLine falls back to the body length when
     * writing.
     */
    public final void setContentLength(long value) {
        if  (value<0) {
                removeHeader(HttpHeaderName.CONTENT_LENGTH);
        
        } else {
            setHeader(HttpHeaderName.CONTENT_LENGTH, String.valueOf(value));
        }
    }
    
    public final void parseHeaderValues(String headerValue) {
        for (int start = 0;start<headerValue.length();) {
            int nextComma =headerValue.indexOf(',', start);
            
            if (nextComma <0) nextComma =headerValue.length();
            
            int nextEqual =headerValue.indexOf('=', start);
            
            if (nextEqual< 0 || nextComma<nextEqual) {
                String key = headerValue.substring(start, nextComma);
                
                addPragma(key);
                start = nextComma+1;
                continue;
            }
                
            // a quoted value may contain commas
            int begQuote= headerValue.indexOf('"', nextEqual);
            if (begQuote>=0 && begQuote<nextComma) {
                int endQuote = headerValue.indexOf('"', begQuote+1);

                // An unclosed quote leaves nextComma unchanged, so the value ends at the first
                // comma after the '='.
                if (endQuote>=0) {
                    nextComma =headerValue.indexOf(',', endQuote+1);
                    
                    if (nextComma <0) nextComma =headerValue.length();
                }
            }
            
            String key = headerValue.substring(start, nextEqual);
            String value  = headerValue.substring(nextEqual+1,nextComma);
            
            setPragma(key, value);

            start = nextComma+1;
            continue;
        }
    }
    
    /**
     * A missing header gives 0 for an RTSP protocol and -1 otherwise. If the parser rejects a
     * value that holds commas, as duplicates joined by addHeader do, each part is parsed. Zeros
     * give way to the other parts, and the non-zero parts must agree: "12,12", "0,12" and "12,0"
     * give 12, while "12,13" gives -1. A part that fails to parse also leads to -1.
     */
    public final long getContentLength() {
        String str = getHeader(HttpHeaderName.CONTENT_LENGTH);
        
        if (str==null) 
            return getProtocol()!=null && getProtocol().startsWith("RTSP/") ? 0 : -1;
        
        try {
            return AttributeParser.parseLong(str);
        } catch (DecodingException e) {
           if (str.indexOf(',')>=0) {
                String [] parts = StringUtils.split(str,',',false);
                
                if (parts.length>0) {
                	try {
	                    long first = AttributeParser.parseLong(parts[0]);
	                    
	                    for (int i=1;i<parts.length;i++) {
	                        long next = AttributeParser.parseLong(parts[i]);
	                        
	                        if (first!=next && next!=0) {
	                            if (first!=0) {
                                    Log2.log("Content-Length not valid: '"+str+"'. Multple different values\n"+this, 5, "HttpHeader");
	                                return -1;
	                            }
	                                
	                            first=next;
	                        }
	                    }
                        Log2.log("Content-Length not valid: '"+str+"'. Returns the value before ','\n"+this, 12, "HttpHeader");
	                    return first;
                	} catch (DecodingException e2) {
                		// The inner failure replaces e, so the final log carries the reason the
                		// part could not be parsed.
                		e = e2;
                	}
                }
            }
            
            Log2.log(e, "Content-Length not valid: '"+str+"'. Returns -1.\n"+this, 5, "HttpHeader");
            return -1;
        }
    }
    
    protected HttpHeader() {
    }
    
    /**
     * Reads trailer lines through addHeader, so a trailer that repeats a header name is
     * comma-joined onto it. Failures are logged and swallowed, and lines read before the failure
     * stay stored. Line counting starts at 1 here.
     */
    public final void readTrailers(BodyStream stream)  {
        CharArrayBuilder line = new CharArrayBuilder(64);
        
        try {
            readHeaderLines(stream.getInputStream(),line,1);
        } catch (HttpException e) {
            Log2.log("Error parsing HTTP trailers", 12, "HttpHeader");
            return;
        } catch (IOException e) {
            Log2.log("Error parsing HTTP trailers", 12, "HttpHeader");
            return;
        }
    }

    /**
     * Replaces any earlier value under the same trimmed name.
     */
    public final void setPragma(String name, String value) {
    	if (name == null || value == null) {
    		Asserts.check(false, "SetPragmaOption got nullpointer arguments.");
    	}
    	pragmas.put(name.trim(), value.trim());
    }
    
    /**
     * Null marks a bare name; calling this on a name that had a value drops that value.
     */
    public final void addPragma(String name) {
        pragmas.put(name.trim(), null);
    }
    
    /**
     * Only the whole value "chunked", in any letter case, counts; a list such as "gzip, chunked"
     * does not.
     */
    public final boolean isChunked() {
       String transferEncoding = getHeader(HttpHeaderName.TRANSFER_ENCODING);
       
        return transferEncoding!=null && transferEncoding.equalsIgnoreCase("chunked");
    }
    
    public final void addHeader(HttpHeaderName name, String value) {
 
        if (HttpHeaderName.PRAGMA.sameNameAs(name)) {
            
            parseHeaderValues(value);
            return;
        }
        
        if (HttpHeaderName.HOST.sameNameAs(name)) {
            
            setHost(value);
            return;
        }
        
        String oldValue = (String)headers.get(name);
        
        if (oldValue == null) {
            headers.put(name, value.trim());

        } else {
            StringBuilder builder = new StringBuilder();
            headers.put(name, builder.append(oldValue).append(",").append(value.trim()).toString());

        }
            
    }
    
    /**
     * The capacity is only a presize from the map sizes and body length. A chunked body goes out
     * as one chunk: its length in hex ("1a" for 26 bytes), the bytes, then the "0" chunk and an
     * empty line that end the message. A null or empty body writes only the header.
     */
    public final void writeTo(OctoBuffer buf) {
        int prefix = pragmas.size()*20+120+headers.size()*30+getBodyLength();
        
        buf.ensureCapacity(prefix);
        this.writeHeaders(new Utf8Encoder(buf));
        
        if (body==null || body.isEmpty())
            return;
        
        if (isChunked()) {
            buf.writeString(Integer.toHexString(body.length()));
            buf.writeNewline();
            buf.appendFrom(body);

            buf.writeNewline();

            buf.writeString("0");
            buf.writeNewline();
            buf.writeNewline();
        } else {
            buf.appendFrom(body);
        }
        
    }
    
    public final String drainPragmas() {
        String old = getPragmas();
        pragmas.clear();
        return old;
    }
    
    /**
     * Sizes a new buffer with the same estimate writeTo uses, then fills it.
     */
    public final OctoBuffer toBuffer() {
        OctoBuffer buf = new OctoBuffer(pragmas.size()*20+120+headers.size()*30+getBodyLength());
       
        writeTo(buf);
        return buf;
    }
    
    protected abstract void writeFirstLine(TextBuilder out);
    
    public final String getContentType() {
        return getHeader(HttpHeaderName.CONTENT_TYPE);
    } 
    
    /**
     * Shows the header text and the body size, never the body bytes. writeHeaders may log here
     * through contentLengthLine.
     */
    public final String toString() {
        CharArrayBuilder tbl = new CharArrayBuilder(pragmas.size()*20+120+headers.size()*30);
        
        this.writeHeaders(tbl);
        if (this.getBodyLength()>0)
            tbl.appendString("+ Data: "+getBodyLength()+" bytes.");
        
        return tbl.toString();
    }
    
    public final String getHeader(HttpHeaderName name) {
        if (name.sameNameAs(HttpHeaderName.PRAGMA))
            return getPragmas();
        
        return (String)headers.get(name);
    }
    
    public abstract String getProtocol();
    
    public final String removeHeader(HttpHeaderName name) {
        if (name.sameNameAs(HttpHeaderName.PRAGMA))
            return drainPragmas();
        
        return (String)headers.remove(name);
    }

    public final int getBodyLength() {
        return body ==null? 0 : body.length() ;
    }

    public final byte[] toByteArray() {
        return toBuffer().toBytes();
    }
    
}
