/*
 * Request-side header that holds the method, path and protocol of the request line, defaulting to
 * "GET / HTTP/1.0". The byte-array constructor reads a whole header through readHeader and splits
 * its first line. writeFirstLine writes the three parts back.
 */
package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import prirono.util.AbstractByteInputStream;
import prirono.util.TextBuilder;
import prirono.util.WrappingInputStream;

public final class HttpRequestHeader extends HttpHeader {
   
    private   String method = "GET";
    private   String path   = "/";
    private   String protocol   = "HTTP/1.0";
    
    /**
     * Method is the text before the first space, protocol the text after the last space, and path
     * everything between, so a path with spaces survives. "GET /a b HTTP/1.1" gives "GET", "/a b",
     * "HTTP/1.1". "GET /" throws because no space is left after the method.
     */
    private void parseRequestLine(String firstLine1) throws HttpException {
        String trimmed = firstLine1.trim();
        
        int i = trimmed.indexOf(' ');
        
        if (i<0)
           throw new HttpException("The first http line is not valid: odd method: '"+firstLine1+"'");
        
        method = trimmed.substring(0,i).trim().intern();
        String rest = trimmed.substring(i).trim();

        int j = rest.lastIndexOf(' ');
        if (j<0) 
           throw new HttpException("The first http line is not valid: Missing protocol: '"+firstLine1+"'");
        
        path = rest.substring(0,j).trim();
        protocol=rest.substring(j).trim();
    }
    
    
    /**
     * Replaces only the path; the Host header is left as it was.
     */
    public void setRequestUri(OctoURL uri) {
        path =uri.getPath().toFullString();
    }
    
    
    /**
     * Any IOException, including end of input, becomes an HttpException. Bytes after the blank
     * line are not read, so body stays null.
     */
    public HttpRequestHeader(byte [] a) throws HttpException {
        
        AbstractByteInputStream bis = WrappingInputStream.wrap(new ByteArrayInputStream(a));
       
        try { 
            parseRequestLine(readHeader(bis));
        } catch (IOException e) {
            throw new HttpException("Not a correct HttpRequestHeader: "+e.getMessage());
        }
        
    }

    public HttpRequestHeader() {
        super();
    }

    
    @Override
    public String getProtocol() {
        return protocol;
    }
    

    @Override
    protected void writeFirstLine(TextBuilder sb) {
        sb.appendString(method).appendChar(' ').appendString(path).appendChar(' ').appendString(protocol).appendString("\r\n");
    }
    
   
}
