package prirono.client;

/**
 * An end of a connection that xml messages are delivered to, such as a socket or a session manager.
 */
public interface XmlSink extends XmlExchange {
}
