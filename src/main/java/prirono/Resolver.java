/*
 * Two names for one lookup whose defaults call each other. An implementation that overrides
 * neither recurses until the stack overflows; overriding either one makes both work.
 */
package prirono;

import java.net.UnknownHostException;

/**
 * Turns a host name into its addresses. The two names are one operation: an implementation
 * defines at least one of them.
 */
public interface Resolver
{
    default IpAddress[] resolve(String address) throws UnknownHostException
    {
        return resolveHost(address);
    }

    default IpAddress[] resolveHost(String address) throws UnknownHostException
    {
        return resolve(address);
    }
}
