package prirono.proxy;

/**
 * Credentials a connection plan presents to a proxy.
 */
public interface AuthCredentials {
}
