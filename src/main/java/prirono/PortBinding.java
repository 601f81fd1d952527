/*
 * Pairs a local endpoint with the remote host and port it forwards to. Used as a replacement rule,
 * the remote host and port is the pattern and the local endpoint is what replaces it.
 */
package prirono;

/**
 * A local endpoint that forwards to a remote host and port. As a replacement rule it rewrites the
 * remote host and port into the local endpoint.
 */
public final class PortBinding implements ReplacementRule
{
	private final IpEndpoint endpoint;
	private final HostPort hostPort;

	public PortBinding(IpEndpoint endpoint, HostPort hostPort)
	{
		this.endpoint = endpoint;
		this.hostPort = hostPort;
	}

	/** The local endpoint to listen on. */
	public IpEndpoint getEndpoint()
	{
		return endpoint;
	}

	/** The remote host and port connections are forwarded to. */
	public HostPort getHostPort()
	{
		return hostPort;
	}

	@Override
	public HostPort getPattern()
	{
		// getPattern returns the same object as getHostPort, and getReplacement the same as
		// getEndpoint.
		return hostPort;
	}

	@Override
	public Object getReplacement()
	{
		return endpoint;
	}
}
