package prirono.client;

/**
 * A stream session carried by an xml session to the client.
 */
public interface SessionComponent {
}
