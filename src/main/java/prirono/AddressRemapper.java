/*
 * Swaps an endpoint for a cached one. An entry for the exact endpoint wins; otherwise an entry for
 * the bare IP address is paired with the original port; with no entry, the input is returned.
 */
package prirono;

import prirono.collect.util.HashMap;

/**
 * Lookup in this class is not synchronized. Use accordingly.
 *
 */
public final class AddressRemapper
{
    private final HashMap cache = null;

    public IpEndpoint remapAddress(IpEndpoint address)
    {
        if(cache != null)
        {
            IpEndpoint rememged = (IpEndpoint) cache.get(address);
            if (rememged != null)
                address = rememged;
            else
            {
                // The address-only fallback keeps the port, so one cached address covers that host
                // on every port.
                IpAddress tm = (IpAddress) cache.get(address.address());
                if(tm != null)
                    address = new IpEndpoint(tm, address.port());
            }
        }
        return address;
    }
}
