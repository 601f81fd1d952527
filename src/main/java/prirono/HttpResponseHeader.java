/*
 * Holds a response's protocol, status code and reason, which default to "HTTP/1.0 200 OK". The
 * byte-array constructor reads the header block through the inherited readHeader and splits the
 * returned first line with parseStatusLine. writeFirstLine writes the three fields back out as a
 * status line.
 */
package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import prirono.util.AbstractByteInputStream;
import prirono.util.TextBuilder;
import prirono.util.WrappingInputStream;

public final class HttpResponseHeader extends HttpHeader {

    private String protocol = "HTTP/1.0";
    private int statusCode = 200;
    private String reason = "OK";

    /**
     * Splits "PROTOCOL code reason". The reason phrase may be missing or contain spaces.
     */
    private void parseStatusLine(String firstLine) throws HttpException {
        String trimmed = firstLine.trim();
        int i = trimmed.indexOf(' ');
        if (i < 0)
            throw new HttpException("The first http line is not valid: no status code: '" + firstLine + "'");
        protocol = trimmed.substring(0, i);
        // Trimming again skips extra spaces, so "HTTP/1.1  404  Not Found" still yields code 404
        // and reason "Not Found".
        String rest = trimmed.substring(i).trim();
        int j = rest.indexOf(' ');
        try {
            // With no second space the whole rest is the code, so "HTTP/1.1 204" gives 204 and an
            // empty reason.
            statusCode = Integer.parseInt(j < 0 ? rest : rest.substring(0, j));
        } catch (NumberFormatException e) {
            throw new HttpException("The first http line is not valid: odd status code: '" + firstLine + "'");
        }
        reason = j < 0 ? "" : rest.substring(j).trim();
    }

    /**
     * Parses only the status line and headers from a. Read errors, including EOF, become
     * HttpException.
     */
    public HttpResponseHeader(byte[] a) throws HttpException {
        AbstractByteInputStream bis = WrappingInputStream.wrap(new ByteArrayInputStream(a));
        try {
            // HttpException is itself an IOException, so a parse failure is caught here too and
            // rethrown with the prefix added.
            parseStatusLine(readHeader(bis));
        } catch (IOException e) {
            throw new HttpException("Not a correct HttpResponseHeader: " + e.getMessage());
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    @Override
    protected void writeFirstLine(TextBuilder sb) {
        // Status line in the form "HTTP/1.0 200 OK" followed by CRLF.
        sb.appendString(protocol).appendChar(' ').appendString(Integer.toString(statusCode)).appendChar(' ').appendString(reason).appendString("\r\n");
    }
}
