/*
 * Builds the server base URL from the scheme choice, host, port and service name, and stores it in
 * the static SERVER_URL for other code to read.
 */
package com.cydara.member.config;

public class ServerConfig {

	public static final String RESPONSE_FORMAT = "format/json";
	public static String URL_TEMPLATE = "%s://%s:%d/%s";
	public static String SERVER_URL = null;	

	/**
	 *
	 * @param port server port
	 */
	public static void initialServerConfig(boolean isHttps, String ipAddress, int port, String serviceName) {
		
		if (!isHttps) {
			SERVER_URL = String.format(URL_TEMPLATE, "http", ipAddress, port, serviceName);
		} else {
			SERVER_URL = String.format(URL_TEMPLATE, "https", ipAddress, port, serviceName);
		}

	}
}
