/*
 * Supplies concrete behaviour for what DiagnosticsBase leaves abstract or null: stack traces
 * written into a TextBuilder, an XML handler built from a node reader, and a TCP connection
 * factory layered on NIO sockets.
 */
package prirono.diagnostics;

import java.io.PrintWriter;

import prirono.ConnectionFactory;
import prirono.NioSocketFactory;
import prirono.IoBridge;
import prirono.TcpSocketFactory;
import prirono.XmlNodeAdapter;
import prirono.XmlNodeReader;
import prirono.util.TextBuilder;
import prirono.util.WriterAdapter;
import prirono.util.xml.XmlNodeView;

public class DefaultDiagnostics extends DiagnosticsBase {
    @Override
    public final void reportError(TextBuilder tb, Throwable t) {
        // Autoflush is off, so the explicit flush below is what pushes the printed trace through
        // the adapter into tb.
        final PrintWriter pw = new PrintWriter(new WriterAdapter(tb), false);
        t.printStackTrace(pw);
        pw.flush();
    }

    @Override
    public final IoBridge createXmlHandler(XmlNodeView node, int action) {
        return new XmlNodeAdapter(new XmlNodeReader(node, action));
    }

    @Override
    public final ConnectionFactory createDefaultSink() {
        return new TcpSocketFactory(new NioSocketFactory());
    }

}
