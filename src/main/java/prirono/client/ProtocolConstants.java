package prirono.client;

/**
 * Constants of the client protocol; implemented to use them by name.
 */
public interface ProtocolConstants {
	/**
	 * The key of the app validation a pull session's open may carry. It is the server's secret,
	 * which no one here knows: the key is empty, so a server that checks the value refuses it.
	 */
	byte[] PM_OPEN_APP_VALIDATE_SECRET = new byte[0];
}
