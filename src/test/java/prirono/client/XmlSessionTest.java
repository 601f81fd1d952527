/*
 * Tests the XML session protocol end to end without a network. The exchanges of the manager and
 * the session are plain lists that collect outgoing nodes, and incoming messages are handed in
 * with deliver. Each message is an e element whose id attribute routes it to a session and whose
 * cmd attribute says what to do.
 */
package prirono.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import prirono.AppContext;
import prirono.LoggableObject;
import prirono.SocketSystem;
import prirono.SyncTSComponent;
import prirono.TypeRef;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public class XmlSessionTest {

    /**
     * Only the type reference and the task log are real objects; every other accessor returns
     * null, which the path this test takes never touches.
     */
    static final class TestContext extends AppContext {
        @Override public XmlNodeView getConfig() { return null; }
        @Override public prirono.SessionFactory getSettings() { return null; }
        @Override public SyncTSComponent getProcess() { return null; }
        @Override public TypeRef getTypeRef() { return TypeRef.EMPTY; }
        @Override public LoggableObject getTasks() { return LoggableObject.NULL_LOG.create(this); }
        @Override public SocketSystem getSocketSystem() { return null; }
    }

    private static XmlNode msg(String id, String cmd) {
        return new XmlNode("e").setAttribute("id", id).setAttribute("cmd", cmd);
    }

    @Test(timeout = 10000)
    public void localSessionOpensClosesBothWaysAndManagerRejectsBadMessages() {
        // The component is only created, never started.
        XmlSessionManager manager = new XmlSessionManager(false, SyncTSComponent.create(new TestContext(), "x", 0));
        List<XmlNode> sent = new ArrayList<>();
        manager.setExchange(sent::add);
        manager.start();

        XmlSession session = manager.open("play", null);
        List<XmlNode> received = new ArrayList<>();
        session.setExchange(received::add);
        // The local open goes out through the manager's exchange with a generated id that begins
        // with s, plus the session type.
        session.deliver(new XmlNode("e").setAttribute("cmd", "open"));
        String id = sent.get(0).getAttribute("id", (String) null);
        assertTrue(id.startsWith("s"));
        assertEquals("play", sent.get(0).getAttribute("type", (String) null));

        // An incoming message is routed by its id to the session's exchange.
        manager.deliver(msg(id, "isopen"));
        assertEquals(1, received.size());
        // The remote close ends the session, is answered with a close, and frees the id.
        manager.deliver(msg(id, "close"));
        assertTrue(session.isShutDown());
        assertEquals("close", sent.get(1).getAttribute("cmd", (String) null));
        assertEquals(id, sent.get(1).getAttribute("id", (String) null));
        // The id has been freed, so a later message for it reaches no session.
        manager.deliver(msg(id, "status"));
        assertEquals(1, received.size());

        // A remote open of a type no factory knows is refused with a close.
        manager.deliver(msg("m1", "open").setAttribute("type", "nosuch"));
        assertEquals("close", sent.get(2).getAttribute("cmd", (String) null));
        assertEquals("m1", sent.get(2).getAttribute("id", (String) null));
        assertFalse(manager.isShutDown());
        // A message without an id shuts the manager down.
        manager.deliver(new XmlNode("e"));
        assertTrue(manager.isShutDown());
    }
}
