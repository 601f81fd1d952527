/*
 * Request filter that always accepts. It finds the first binding whose endpoint text equals the
 * incoming Host value and replaces that value with the binding's host and port text. When no
 * binding matches, the header is left unchanged; a missing Host value (null) matches none.
 */
package prirono;

/**
 * The filter of the requests a tunnel forwards: it echoes them, with the Host header naming the
 * remote host of the binding the request came in on.
 */
public final class ConnectionCounter extends ProtocolFilter {
	private final PortBinding[] bindings;

	public ConnectionCounter(PortBinding[] bindings) {
		this.bindings = bindings;
	}

	@Override
	public boolean accept(HttpHeader header) {
		final String host = header.getHeader(HttpHeaderName.HOST);
		for (PortBinding binding : bindings) {
			if (binding.getEndpoint().toString().equals(host)) {
				header.setHeader(HttpHeaderName.HOST, binding.getHostPort().toString());
				break;
			}
		}
		return true;
	}
}
