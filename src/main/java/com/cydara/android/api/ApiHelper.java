package com.cydara.android.api;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.cydara.android.api.util.RuntimeCacheEngine;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * A class for supporting a simple network operation information. It is recommended to write wrapper class to configure the necessary setting based on the original {@link ApiHelper} class. 
 * 
 */
public abstract class ApiHelper {
	/**
	 * Default for both the connection timeout and the socket timeout, in milliseconds; 30 * 1000
	 * gives 30000, so 30 seconds.
	 */
	public static final int TIMEOUT = 30 * 1000;
	public static final String TAG = ApiHelper.class.getSimpleName();
	public static final String APPLICATION_X_FORM = "application/x-www-form-urlencoded;charset=UTF-8";
	public static final String APPLICATION_JSON = "application/json";
	public static final String ACCEPT = "accept";
	public static final String HTTPS = "https";
	/**
	 * Shared by every ApiHelper instance, so at most five requests run at once across the app and
	 * further tasks queue behind them.
	 */
	public static final ExecutorService exec = Executors.newFixedThreadPool(5);

	/**
	 * Assigned during construction, before any subclass constructor body runs, so getApiParser()
	 * must not depend on subclass fields set in that constructor.
	 */
	protected ApiParser<?> parser = getApiParser();
	private String url = null;
	private int socketTimeout = TIMEOUT;

	/**
	 * Set the target url of the server API.
	 * 
	 * @param url The url of the server API.
	 */
	public void setURL(String url) {
		// A non-null url overrides generateURL(), so the parameters passed to execute() are then
		// no longer used to build the address.
		this.url = url;
	}

	/**
	 * Return the time period to wait for and establish a connection to the particular Internet resource.
	 * 
	 * @return The time out period of connection in milliseconds.
	 */
	protected int getConnectionTimeout() {
		return TIMEOUT;
	}

	/**
	 * Return the time period to wait for and transfer data through an open connection. It is recommended to call {@link #setSocketTimeout(int socketTimeout)} to override this value if the default value is not suitable for the particular implementation.
	 * 
	 * @return The time out period of socket transferring in milliseconds.
	 */
	protected int getSocketTimeout() {
		return this.socketTimeout;
	}

	/**
	 * Set the timeout time period for data transferring. It is a wrapper of internal {@link #getSocketTimeout()} method and it is recommended to call this method to override the value. This method should be called before calling execute.
	 * 
	 * @param timeout The new timeout time period for data transferring.
	 */
	public void setSocketTimeout(int timeout) {
		this.socketTimeout = timeout;
	}

	/**
	 * Execute the connection to specified network resources asynchronously.
	 * 
	 * @param parameters parameters have to pass in to generate HTTP Get/Put/Post/Delete requests
	 */
	public void execute(Callback callback, Object... parameters) {
		// executeOnExecutor only exists from API 11; older devices fall back to execute(), which
		// does not use the shared pool.
		if (Build.VERSION.SDK_INT >= 11) {
			new RequestAsyncTask(callback).executeOnExecutor(exec, parameters);
		} else {
			new RequestAsyncTask(callback).execute(parameters);
		}
	}

	/**
	 * Execute the connection to specified network resources asynchronously. If any exception occurs during the network operation, {@link FeedError} will be returned.
	 * 
	 * @param parameters parameters have to pass in to generate HTTP Get/Put/Post/Delete requests
	 */
	public void execute(final ThrowableCallback callback, Object... parameters) {
		// Same API level split as the plain callback variant; only the task type differs in how
		// failures are reported.
		if (Build.VERSION.SDK_INT >= 11) {
			new ExceptionCatchableRequestAsyncTask(callback).executeOnExecutor(
					exec, parameters);
		} else {
			new ExceptionCatchableRequestAsyncTask(callback)
					.execute(parameters);
		}
	}

	// Returns a plain client with the default socket factories; the uri is not used.
	@SuppressLint("TrulyRandom")
	private DefaultHttpClient getHttpsClient(URI uri, HttpParams params)
			throws KeyStoreException, NoSuchAlgorithmException,
			CertificateException, IOException, KeyManagementException,
			UnrecoverableKeyException {
		return new DefaultHttpClient(params);
	}

	private DefaultHttpClient getHttpClient(HttpParams params) {
		return new DefaultHttpClient(params);
	}

	/**
	 * The explicit port, when present, is registered for both schemes, so a URL such as host:8080
	 * makes both http and https use 8080.
	 */
	private DefaultHttpClient createHttpClient(URI uri, HttpParams params) {
		// URLs without an explicit port report -1, which Scheme rejects
		int port = uri.getPort();
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port > 0 ? port : 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), port > 0 ? port : 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

		return new DefaultHttpClient(conMgr, params);
	}

	private Object startConnectionWithCache(Object... params) throws Exception {
		// The final URL is also the cache key, so two requests to the same URL share one cached
		// result within the expiration time.
		final String urlString = (url == null) ? generateURL(params) : (url);
		return RuntimeCacheEngine.retrieveData(
				urlString,
				getCacheExpirationTime(),
				new RuntimeCacheEngine.ServerConnector<Object>() {
					@Override
					public Object sendRequest() throws Exception {
						// Runs only when the cache engine decides to go to the network; on a cache
						// hit no request is sent.
						return ApiHelper.this.startConnection(urlString);
					}
				});
	}

	private Object startConnection(String urlString) throws Exception {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, getConnectionTimeout());
		HttpConnectionParams.setSoTimeout(httpParams, getSocketTimeout());
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		URI uri = null;

		uri = new URI(urlString);

		DefaultHttpClient httpClient = createHttpClient(uri, httpParams);
		// Each RequestMethod holds the request class, which is built through its single String
		// constructor; a method whose class lacks that constructor fails here.
		RequestMethod method = getRequestMethod();
		Class<?> clazz = method.getValue();
		Constructor<?> constructor = clazz.getConstructor(String.class);
		HttpRequestBase request = (HttpRequestBase) constructor.newInstance(urlString);

		HashMap<String, String> headers = getExtraHttpHeaders();
		if (headers != null) {
			for (Map.Entry<String, String> mp : headers.entrySet()) {
				request.addHeader(mp.getKey(), mp.getValue());
			}
		}

		HttpEntity entity = getHttpEntity();
		// A body is attached only for POST and PUT; for any other method getHttpEntity() is
		// ignored even if it returns a value.
		if (entity != null
				&& (RequestMethod.POST == method || RequestMethod.PUT == method)) {
			// The cast holds because only HttpPost and HttpPut among the listed methods take an
			// entity.
			HttpEntityEnclosingRequestBase entityRequest = HttpEntityEnclosingRequestBase.class.cast(request);
			entityRequest.setEntity(entity);
		}

		HttpResponse response = httpClient.execute(request);

		int statusCode = response.getStatusLine().getStatusCode();
		Log.e(TAG, "statusCode = " + statusCode + "\n url"
				+ urlString);

		// Any status other than 200, including other 2xx codes such as 201 or 204, is treated as a
		// failure and carries the code in ServerException.
		if (200 != statusCode) {
			throw new ServerException(statusCode);
		}

		String responseEntity = EntityUtils.toString(response.getEntity(), "UTF-8");

		// strip a leading byte order mark
		if (responseEntity != null && responseEntity.startsWith("\uFEFF")) {
			responseEntity = responseEntity.substring(1);
		}

		// For non-JSON responses, turns literal backslash-r and backslash-n sequences in the body
		// into real carriage returns and newlines before parsing; the regex needs four backslashes to match one.
		if (getResponseFormat() != ResponseFormat.JSON) {
			responseEntity = responseEntity.replaceAll("\\\\r", "\r");
			responseEntity = responseEntity.replaceAll("\\\\n", "\n");
		}

		Log.e(TAG, "responseEntity = " + responseEntity);
		
		return doParseData(responseEntity);
	}

	/**
	 * Call the parser for parsing the returns string data of the network operation.
	 * 
	 * @param data Return data of the network operation.
	 * @return The data parsed from string.
	 * @throws Exception Throws if error occur during data parsing.
	 */
	protected Object doParseData(String data) throws Exception {
		// The parser receives the cleaned response string, after BOM removal and escape
		// conversion.
		return this.parser.parse(data);
	}

	/**
	 * Return an instance of the corresponding response parser.
	 * 
	 * @return An Instance of the corresponding response parser.
	 */
	abstract protected ApiParser<?> getApiParser();

	/**
	 * Return the expiration time for the data retrieved from the network.
	 * 
	 * @return Time period in milliseconds.
	 */
	abstract protected long getCacheExpirationTime();

	/**
	 * Return the extra http header.
	 * 
	 * @return The extra http header.
	 */
	abstract protected HashMap<String, String> getExtraHttpHeaders();

	/**
	 * Set the extra information. 
	 * 
	 * @param parameters Any amount of custom parameter.
	 */
	abstract public void setExtraInfo(Object... parameters);

	/**
	 * Return the {@link HttpEntity} (body) for the http connection.
	 * 
	 * @return The {@link HttpEntity} object.
	 */
	abstract protected HttpEntity getHttpEntity();

	/**
	 * Return the {@link RequestMethod} for the http connection.
	 * 
	 * @return The {@link RequestMethod} for the http connection.
	 */
	abstract protected RequestMethod getRequestMethod();

	/**
	 * Return the URL without any parameter or any dynamic variable.
	 * @return the URL without any parameter or any dynamic variable.
	 */
	abstract protected String getURLTemplate();
	
	/**
	 * Return the {@link ResponseFormat} for the http connection.
	 * 
	 * @return The {@link ResponseFormat} for the http connection.
	 */
	abstract protected ResponseFormat getResponseFormat();

	/**
	 * Return the url for the connection base on the passed in parameters.
	 * 
	 * @param parameters The parameter for the generation of URL. It is depend on what the implementation class defines for URL generation.
	 * @return The url for the connection.
	 */
	abstract protected String generateURL(Object... parameters);

	/**
	 * Carries the HTTP status so that the throwable variant can copy it into
	 * FeedError.httpStatusCode.
	 */
	private class ServerException extends java.lang.Exception {
		private static final long serialVersionUID = -7453973435928622521L;
		private int statusCode = 0;

		public ServerException(int statusCode) {
			this.statusCode = statusCode;
		}

		public int getStatusCode() {
			return statusCode;
		}

	}

	private class RequestAsyncTask extends AsyncTask<Object, Void, Object> {
		private Callback callback = null;

		public RequestAsyncTask(Callback callback) {
			this.callback = callback;
		}

		@Override
		protected Object doInBackground(Object... parameters) {
			Object result = null;
			try {
				// Any exception is logged and swallowed, so the callback gets null both on failure
				// and when the parser returns null.
				result = startConnectionWithCache(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (callback != null) {
				callback.onCallback(result);
			}
		}
	}

	private class ExceptionCatchableRequestAsyncTask extends
			AsyncTask<Object, Void, Object> {
		private ThrowableCallback callback = null;

		public ExceptionCatchableRequestAsyncTask(ThrowableCallback callback) {
			this.callback = callback;
		}

		@Override
		protected Object doInBackground(Object... parameters) {
			Object result = null;
			try {
				// On failure the task returns a FeedError instead of throwing; onPostExecute uses
				// the result type to pick the callback.
				result = startConnectionWithCache(parameters);
			} catch (Exception e) {
				FeedError error = new FeedError();
				error.exception = e;
				// Only non-200 responses set httpStatusCode; network or parsing errors leave it at
				// -1.
				if (e instanceof ServerException) {
					error.httpStatusCode = ServerException.class.cast(e)
							.getStatusCode();
				}
				result = error;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (callback != null) {
				// A parser that itself returns a FeedError is routed to onError as well.
				if (result instanceof FeedError) {
					callback.onError(FeedError.class.cast(result));
				} else {
					callback.onCallback(result);
				}
			}
		}
	}

	/**
	 * {@link RequestMethod} defines the request method for the http request.
	 */
	public enum RequestMethod {
		/**
		 * Represent DELETE http request.
		 */
		DELETE(HttpDelete.class),
		/**
		 * Represent HEAD http request.
		 */
		HEAD(HttpHead.class),
		/**
		 * Represent OPTIONS http request.
		 */
		OPTIONS(HttpOptions.class),
		/**
		 * Represent GET http request.
		 */
		GET(HttpGet.class),
		/**
		 * Represent POST http request.
		 */
		POST(HttpPost.class),
		/**
		 * Represent PUT http request.
		 */
		PUT(HttpPut.class),
		/**
		 * Represent TRACE http request.
		 */
		TRACE(HttpTrace.class);

		private Class<?> value = null;

		private RequestMethod(Class<?> value) {
			this.value = value;
		}

		/**
		 * Return the class of the the RequestMethod.
		 * 
		 * @return The class of the the RequestMethod
		 */
		public Class<?> getValue() {
			return this.value;
		}

	}

	/**
	 * {@link ResponseFormat} defines the response format for the http response.
	 */
	public enum ResponseFormat {
		/**
		 * Represent JSON format.
		 */
		JSON,
		/**
		 * Represent XML format.
		 */
		XML,
		/**
		 * Represent REDIRECT format.
		 */
		REDIRECT,
		/**
		 * Represent PLAINTEXT format.
		 */
		PLAINTEXT,
		/**
		 * Represent OTHER format, the format is not defined in this {@link ResponseFormat}.
		 */
		OTHER
	}

	/**
	 * {@link ApiParser} Interface of a parser for parsing the returned string data.
	 * 
	 * @param <T> The type of the object for the parsed (returned) string data. 
	 */
	public static interface ApiParser<T> {
		/**
		 * Parse the passed in data object. It should contain one or more {@link DataObject}.
		 * 
		 * @param data The data to be parsed.
		 * @return The parsed data.
		 * @throws Exception Thrown if error occur during data parsing.
		 */
		T parse(Object data) throws Exception;
	}

	/**
	 * {@link DataObject} Interface defines all the result to be parsed by {@link ApiParser}.
	 * 
	 * @param <T> Type of the object for the parsed (returned) string data.
	 */
	public static interface DataObject<T> extends ResultSet {

		/**
		 * Parse the data onto this object.
		 * 
		 * @param data The data to be parsed.
		 */
		void parse(T data);
	}

	/**
	 * {@link ResultSet} defines all the object that possible to be parsed by {@link ApiParser}.
	 */
	public static interface ResultSet {
	}

	/**
	 * {@link FeedError} defines the status returned by http connection.
	 */
	public static class FeedError implements ResultSet {
		/**
		 * Contain the http status returned by http connection.
		 */
		public int httpStatusCode = -1;
		/**
		 * Contain the error {@link Exception} occurs during the http connection.
		 */
		public Exception exception = null;
	}

	/**
	 * {@link Callback} Interface definition for callbacks which is called by the upper calling class, to be invoked when object handling is done.
	 */
	public static interface Callback {
		/**
		 * Called when the http operations result is ready.
		 * 
		 * @param result The result of returned by http operations.
		 */
		public void onCallback(Object result);
	}

	/**
	 * {@link ThrowableCallback} Interface definition for a callback to be invoked when the http connection is done, which also receives a {@link FeedError} on failure.
	 */
	public static interface ThrowableCallback extends Callback {
		/**
		 * Called when the http operations failed.
		 * 
		 * @param error The result of http operations returned {@link FeedError}.
		 */
		public void onError(FeedError error);
	}
}
