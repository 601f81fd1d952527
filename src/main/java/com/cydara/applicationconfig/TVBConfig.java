/*
 * Holds one app-wide configuration fetched as JSON from a server and saved in private
 * SharedPreferences, so lookups read the last saved copy between fetches. initWithAppName must run
 * first, because it builds the request URL, opens the preferences and starts a fetch. Every lookup
 * first starts a background refresh if the refresh period has passed and none is running. It then
 * walks the saved JSON by a key path and returns the string found there or the caller's default.
 */
package com.cydara.applicationconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class TVBConfig {
	
	private static volatile TVBConfig instance;
	/**
	 * Filled in order with the base host, app name, date string and version by initWithAppName.
	 */
	private static String CONFIG_URL = "http://%s/api/cache/%s/%s/%s/json";
	private String getURL;
	private Context context;
	public static final ExecutorService exec = Executors.newFixedThreadPool(5);
	private static final String PREF_NAME = "tvb_config_info";
	private static final String PREF_KEY_CONFIG_INFO = "configDictionaryKey";
	
	/**
	 * Refresh period in minutes, compared against elapsed milliseconds; the default of 240 means
	 * 14,400,000 ms. A successful fetch replaces it with config_info.refresh_time.
	 */
	public static Double refreshTime = 4.0 * 60.0;
	private Date lastUpdateTime;
	/**
	 * Set when a fetch starts and cleared at the end of doInBackground, so lookups made while a
	 * fetch is pending start no other one.
	 */
	private static boolean isAsyncTaskRunning = false;
	
	private static String kConfigInfoTag = "config_info";
	private static String kConfigIntoConfigTag = "config";
	private static String kConfigIntoApiTag = "api";
	private static String kConfigIntoUrlTag = "url";
	private static String kMessageTag = "message";
	private static String kRefreshTimeTag = "refresh_time";
	
	private static SharedPreferences preferences = null;
	
	public TVBConfig() {
	}
	
	
	public static TVBConfig shareInstance() {
        if (instance == null) {
            synchronized (TVBConfig.class) {
                if (instance == null) {
                    instance = new TVBConfig();
                }
            }
        }
        return instance;
    }
	
	public void initWithAppName(Context context, String baseUrl, String appName, String dateString, String version) {
		
		this.context = context;
		getURL = String.format(CONFIG_URL, baseUrl, appName, dateString, version);
		preferences = this.context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE);
		
		asyncGetAppConfigFromServer();
	}
	
	/**
	 * Walks the saved JSON one key at a time: every key but the last must name a nested object,
	 * and the last must name a string. Example: the keys config_info, url, home descend into
	 * config_info and url, then return the string under home. A path that ends on an object, a
	 * missing key, a non-string value or an empty key list yields defaultValue.
	 */
	public String retreiveValue(String defaultValue, String... keys) {
		
		String retreiveValue = defaultValue;
		
		// A refresh started here only affects later calls, because this call reads the copy
		// already stored.
		asyncGetAppConfigFromServer();
		
		JSONObject configDictTemp = loadConfigDictionFromUserDefault();
		if(configDictTemp == null)
			return defaultValue;
		
		String paramString = "";
		if(keys != null && keys.length >0)
		{

			int index = 0;
			try {
				for (index = 0;(index < keys.length && configDictTemp != null && configDictTemp.has(keys[index]) && configDictTemp.get(keys[index]) instanceof JSONObject);++index) {
					
	    			configDictTemp = configDictTemp.getJSONObject(keys[index]);
	    			paramString +=  "," +  keys[index];
	    		}
				
				// The index check comes first so that keys[index] is not read past the array when
				// every key named an object. A missing last key makes get throw, and the catch
				// then returns the unchanged default.
				if(index >= keys.length || configDictTemp == null || !(configDictTemp.get(keys[index]) instanceof String))
				{
					Log.d("con't find string path" , paramString);
					return defaultValue;
				}
				retreiveValue = configDictTemp.getString(keys[index]);
				
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
	        
		}
		
		return retreiveValue;
		
	}
	
	// Get config_info
	public String getConfigInfoByKeys(String defaultValue, String... keys) {
		int count = keys == null ? 0 : keys.length;
		// Example: keys a, b become the path config_info, a, b. Null keys give just config_info,
		// which names an object and so yields the default.
		String[] path = new String[count + 1];
		path[0] = kConfigInfoTag;
		if (count > 0)
			System.arraycopy(keys, 0, path, 1, count);
		return retreiveValue(defaultValue, path);
	}
	
	// Get config_info.url
	public String getConfigInfoUrl(String urlKey, String defaultValue) {
		return retreiveValue(defaultValue, kConfigInfoTag, kConfigIntoUrlTag, urlKey);
	}
	
	// Get config_info.api
	public String getConfigInfoApi(String apiKey, String defaultValue) {
		return retreiveValue(defaultValue, kConfigInfoTag, kConfigIntoApiTag, apiKey);
	}
	
	// Get config_info.config
	public String getConfigInfoConfig(String configKey, String defaultValue) {
		return retreiveValue(defaultValue, kConfigInfoTag, kConfigIntoConfigTag, configKey);
	}
	
	// Get message directly
	public String getMessage(String messageKey, String code, String defaultValue) {
		return retreiveValue(defaultValue, kMessageTag, messageKey, code);
	}
	
	// Get message, falling back to a string resource
	public String getMessage(Context context, String messageKey, String code, int defaultValueStringId) {
		String defaultValue = context.getString(defaultValueStringId);
		return getMessage(messageKey, code, defaultValue);
	}
	
	/**
	 * Returns at once while a fetch is pending or the last attempt is still within the refresh
	 * period.
	 */
	private void asyncGetAppConfigFromServer() {
		
		if (isAsyncTaskRunning || !isConfigInfoExpired())
			return;
		isAsyncTaskRunning = true;
		
		AsyncTask<String, Integer, JSONObject> readStreamTask = new AsyncTask<String, Integer, JSONObject>() {
			
			/*
			 * Function: doInBackground
			 * @Parameter String... params
			 * @return JSONObject
			 * 
			 * Description: To execute get HTTPRequest on a background thread
			 */
			@Override
			protected JSONObject doInBackground(String... params) {
				JSONObject rootJson = new JSONObject();
				HttpURLConnection urlConnection = null;
				try { 
					URL url = new URL(params[0]);
					Log.e(TVBConfig.class.getSimpleName(), "url = " + url);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(5000);
					urlConnection.setReadTimeout(5000);
					final int responseCode = urlConnection.getResponseCode();
					Log.e(TVBConfig.class.getSimpleName(), "responseCode = " + responseCode);
					
					switch (responseCode) {
						case 200:
							final String response = readStream(urlConnection.getInputStream());
							rootJson = new JSONObject(response);
							
							// The whole response is stored before refresh_time is read, so a
							// response lacking that field is still saved while the old refresh
							// period stays in force.
							saveConfigDictionaryToUserDefault(rootJson);
							
							JSONObject configInfoJson = rootJson.getJSONObject(kConfigInfoTag);
							String tempRefreshTime = configInfoJson.getString(kRefreshTimeTag);
							refreshTime = Double.parseDouble(tempRefreshTime);
		                    break;
						default:
		                    Log.e("client", "Response code:" + responseCode);
		                    break;
		            }
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null)
						urlConnection.disconnect();
				}
				
				// Also reached after failures, so a failed or non-200 request still restarts the
				// period and the next attempt waits a full interval.
				isAsyncTaskRunning = false;
				lastUpdateTime = new Date(System.currentTimeMillis());
				Log.e(TVBConfig.class.getSimpleName(), "response = " + rootJson.toString());
				return rootJson;
			}

			/*
			 * Function: readStream
			 * @Parameter InputStream inputStream
			 * @return String
			 * 
			 * Description: To convert stream to String
			 */
			private String readStream(InputStream inputStream){
				BufferedReader reader = null;
				StringBuffer response = new StringBuffer();
			    try {  
			        reader = new BufferedReader(new InputStreamReader(inputStream));  
			        String line = "";  
			        while ((line = reader.readLine()) != null) {  
			            response.append(line);  
			        }  
			    } catch (IOException e) {  
			        e.printStackTrace();  
			    } finally {  
			        if (reader != null) {  
			            try {  
			                reader.close();  
			            } catch (IOException e) {  
			                e.printStackTrace();  
			            }  
			        }  
			    }  
			    return response.toString();   
		    }
		};
		
		// executeOnExecutor exists from API level 11, where it puts the task on the shared pool of
		// five threads; older versions use execute.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			readStreamTask.executeOnExecutor(exec, this.getURL);
		} else {
			readStreamTask.execute(this.getURL);
		}
	}
	
	private void saveConfigDictionaryToUserDefault(JSONObject aDictionary) {

		preferences.edit()
				.putString(PREF_KEY_CONFIG_INFO, aDictionary.toString())
				.commit();
	}
	
	/**
	 * Returns null when nothing is stored yet or the stored text does not parse, and lookups then
	 * return their default.
	 */
	private JSONObject loadConfigDictionFromUserDefault() {
		String jsonString = preferences.getString(PREF_KEY_CONFIG_INFO, "");
		try {
			if (jsonString != null && jsonString.length() != 0)
				return new JSONObject(jsonString);
			else
				return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private boolean isConfigInfoExpired() {
		Date lastUpdate = this.lastUpdateTime;
		Date currentDate = new Date(System.currentTimeMillis());
		
		// Until a first fetch attempt finishes, lastUpdateTime is null and the config counts as
		// expired.
		boolean needRequire = true;
		if (lastUpdate != null) {
			long difference = currentDate.getTime() - lastUpdate.getTime();
			needRequire = difference > (TVBConfig.refreshTime * 60 * 1000);
		}
		return needRequire;
	}
}
