/*
 * Parses a server response off the main thread and reports it back on the thread that delivered
 * the message. A worker thread wraps a bare JSON array and parses the text with Gson into the json
 * field. It then posts manager.onSuccess followed by this listener's onSuccess. A failure while
 * parsing or inside those callbacks becomes onError with code "900" and the server error string.
 * Each step first checks manager.isTaskAlive(taskId), so a killed task only gets a log line.
 */
package com.ixletor.tvbmytv.network;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.garmerel.androidbase.app.BaseApp;
import com.garmerel.androidbase.util.Common;
import com.garmerel.androidbase.util.network.ServerTaskListener;
import com.garmerel.androidbase.util.network.ServerTaskManager;
import com.cydara.vod.R;

import java.util.HashMap;
import java.util.Map;

public abstract class TVBServerTaskListener extends ServerTaskListener{
	
	
	public static String errorMsgKey = "error_msg";
	protected Map json;
	protected Map meta;
	ServerTaskManager stm;
	boolean needRetry=false;
	public TVBServerTaskListener(){
		
	}
	public TVBServerTaskListener(ServerTaskManager stm){
		this.stm=stm;
		this.needRetry=needRetry;
	}
	@Override
	public void handleMessage(Message msg) {
		
		
		// Bound to the looper of the thread that calls handleMessage, so the runnables posted from
		// the worker run there; that thread must have a Looper.
		final Handler handler = new Handler();
		final String result = msg.getData().getString("RESPONSE");
		
		Log.i("", "[TVBServerTaskListener] result: " + result);
		
		try{
			new Thread ()
			{
				public void run()
				{
					try{
						String _result=result;
						if (manager.isTaskAlive(taskId))							
						{
							// wrap a top-level JSON array so it can be parsed as a map
							if (result.length()>0&&result.substring(0, 1).equalsIgnoreCase("["))
								_result="{content:"+result+"}";
							// Example: a response "[1,2]" arrives here as "{content:[1,2]}", so a
							// Gson parse into a HashMap puts the array under the "content" key.
							final String fResult = _result;
							
							
			               json = new Gson().fromJson(fResult, HashMap.class);
			               handler.post(new Runnable() {

			                  @Override
			                  public void run() {          
			                     
			                     try {
			                         manager.onSuccess(taskId, fResult);
			                         // Receives the wrapped text, not the raw response, when the
			                         // response was an array.
			                         TVBServerTaskListener.this.onSuccess(fResult);
			                     } catch (Exception ex) {

			                    	 if (manager.isTaskAlive(taskId))
										{
			                    		 	onError("",  "900", BaseApp.me.getString(R.string.error_server));
							                Common.e(ex);
										}else
											Common.i("Task killed: "+taskId);
			                     }
			                  }

			               });
						}
						else
							Common.i("Task killed: "+taskId);
					}
					catch (Exception e12)
					{
						
						// Also reached when RESPONSE is absent, since result.length() then throws.
						handler.post(new Runnable() {

							@Override
							public void run() {
								
								if (manager.isTaskAlive(taskId))
								{
									onError("",  "900", BaseApp.me.getString(R.string.error_server));
									
	                 }else
						Common.i("Task killed: "+taskId);
							}
						});
						
						
						
					}
				}
			}.start();
   		}catch (Exception e)
		{
			
		}
		      
		      
		
	}
	
	
	
	

}
