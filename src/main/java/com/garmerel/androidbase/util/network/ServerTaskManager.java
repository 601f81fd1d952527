/*
 * Each startTask call takes a new id from a shared counter, records it as alive, calls onStart on
 * the caller's thread, then runs the HTTP exchange on a new thread. Results return through the
 * listener, which is a Handler. Success travels as a Message that handleMessage checks; errors
 * travel as a posted Runnable that checks the alive set itself. Removing an id from the alive set
 * is what ends a task, so killAll silences every pending listener while the requests keep running.
 */
package com.garmerel.androidbase.util.network;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs HTTP requests on background threads and reports to a ServerTaskListener on the listener's
 * thread. The type code picks the verb: 0 GET, 1 POST, 4 PUT, 5 DELETE. GET and DELETE send the
 * params in the query string, POST and PUT as a form body. The header map is sent as request
 * headers. A 200 reply goes to onSuccess; any other status, or no reply at all, goes to onError.
 */
public class ServerTaskManager
{
    public static final String RESPONSE = "RESPONSE";

    /**
     * Static, so ids are unique across all managers in the process; incrementAndGet makes the
     * first id 1.
     */
    static final AtomicInteger lastTaskId = new AtomicInteger();

    final Set<Integer> aliveTasks = Collections.synchronizedSet(new HashSet<Integer>());

    public void startTask(String url, HashMap<String, String> params, ServerTaskListener listener)
    {
        // Type 0 is a GET with no extra headers.
        startTask(url, params, null, listener, 0);
    }

    public void startTask(String url, HashMap<String, String> params, HashMap<String, String> headers, ServerTaskListener listener)
    {
        startTask(url, params, headers, listener, 0);
    }

    public void startTask(final String url, final HashMap<String, String> params, final HashMap<String, String> headers,
                          final ServerTaskListener listener, final int type)
    {
        final int taskId = lastTaskId.incrementAndGet();
        // The listener is bound to this task, so each concurrent task needs its own listener. A
        // second startTask with the same listener rebinds it, and the first reply is then checked
        // against the second id.
        listener.manager = this;
        listener.taskId = taskId;
        // Marked alive before onStart and before the thread starts, so even a fast reply finds the
        // task alive.
        aliveTasks.add(taskId);
        // onStart runs synchronously here, on the caller's thread, before any network work.
        listener.onStart();
        new Thread()
        {
            public void run()
            {
                request(url, params, headers, listener, type, taskId);
            }
        }.start();
    }

    public boolean isTaskAlive(int taskId)
    {
        return aliveTasks.contains(taskId);
    }

    /**
     * Ends the task's bookkeeping once its reply has been taken.
     */
    public void onSuccess(int taskId, String result)
    {
        // result is not kept; only the id is removed.
        aliveTasks.remove(taskId);
    }

    /**
     * Running tasks still finish, but their listeners hear nothing more.
     */
    public void killAll()
    {
        // Listeners are silenced by their id checks; no thread is stopped.
        aliveTasks.clear();
    }

    void request(String url, HashMap<String, String> params, HashMap<String, String> headers, ServerTaskListener listener, int type, int taskId)
    {
        try
        {
            // Any other type, 2 or 3 included, falls back to GET.
            String method = type == 1 ? "POST" : type == 4 ? "PUT" : type == 5 ? "DELETE" : "GET";
            boolean hasBody = type == 1 || type == 4;
            // encode runs for every verb; the form becomes the query for GET and DELETE and the
            // body for POST and PUT.
            String form = encode(params);
            if (!hasBody && form.length() > 0)
            {
                // Joins with & when the URL already has a query, e.g. url "/list?page=1" with form
                // "q=tv" gives "/list?page=1&q=tv".
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            if (headers != null)
            {
                for (Map.Entry<String, String> header : headers.entrySet())
                {
                    // Headers with null values are skipped.
                    if (header.getValue() != null)
                        conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (hasBody)
            {
                conn.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type among them.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // getOutputStream connects, so every request header must be set before this call.
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Blocks until the status arrives; a connection failure throws into the catch below.
            int code = conn.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream, which can be null; read
            // turns null into "".
            String body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            // Only exactly 200 counts as success; 201 or 204 go to onError with their body and
            // status.
            if (code == 200)
            {
                // obtainMessage binds the Message to this listener, and sendMessage delivers it on
                // the listener's thread, where handleMessage runs.
                Message msg = listener.obtainMessage();
                Bundle data = new Bundle();
                data.putString(RESPONSE, body);
                msg.setData(data);
                listener.sendMessage(msg);
            }
            else
            {
                postError(listener, taskId, body, "" + code, conn.getResponseMessage());
            }
            conn.disconnect();
        }
        catch (Exception e)
        {
            // Any exception, whether a bad URL, an I/O failure or an encoding error, becomes code
            // "-1" with an empty body.
            postError(listener, taskId, "", "-1", e.toString());
        }
    }

    void postError(final ServerTaskListener listener, final int taskId, final String result, final String code, final String msg)
    {
        // Posted rather than called, so onError runs on the listener's thread and not on the
        // network thread.
        listener.post(new Runnable()
        {
            public void run()
            {
                // Set.remove returns true only if the id was still alive, so a killed task stays
                // silent and onError fires at most once per task.
                if (aliveTasks.remove(taskId))
                    listener.onError(result, code, msg);
            }
        });
    }

    static String encode(HashMap<String, String> params) throws Exception
    {
        StringBuilder form = new StringBuilder();
        if (params != null)
        {
            for (Map.Entry<String, String> param : params.entrySet())
            {
                // & separates the pairs; it is written before every pair except the first. Pairs
                // come out in HashMap order, which is not insertion order.
                if (form.length() > 0)
                    form.append('&');
                // A null value becomes an empty one, e.g. {q=null} encodes as "q="; a null key
                // makes URLEncoder throw.
                String value = param.getValue() == null ? "" : param.getValue();
                // URLEncoder uses form encoding, so a space becomes + and & becomes %26, e.g. "a
                // b&c" → "a+b%26c".
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return form.toString();
    }

    static String read(InputStream in) throws Exception
    {
        // null means there is no body, e.g. an error status that has no error stream.
        if (in == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream; each pass copies only the n bytes just read.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer))
        {
            out.write(buffer, 0, n);
        }
        in.close();
        // Bytes are decoded as UTF-8 whatever charset the reply declares.
        return out.toString("UTF-8");
    }
}
