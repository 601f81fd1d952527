/*
 * Turns an IP literal straight into a one-element IpAddress array; any other host string goes to
 * the wrapped resolver. A literal that fails to decode surfaces as UnknownHostException carrying
 * the decoding error's text, so callers see one exception type.
 */
package prirono;

import java.net.UnknownHostException;
import prirono.util.DecodingException;

public final class LiteralAddressResolver implements Resolver
{
    private final Resolver delegate;
    
    @Override
    public IpAddress[] resolve(String address) throws UnknownHostException
    {
        final IpAddress[] result;
        final boolean isLiteral = IpAddressUtil.isIpLiteral(address);
        if(isLiteral)
        {
            try
            {
                result = new IpAddress[]{new IpAddress(address)};
            }
            catch (DecodingException e)
            {
                throw new UnknownHostException(e.toString());
            }
        }
        else
            result = delegate.resolve(address);
        return result;
    }

    public LiteralAddressResolver(Resolver delegate)
    {
        this.delegate = delegate;
    }

}
