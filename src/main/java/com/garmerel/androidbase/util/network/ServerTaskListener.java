/*
 * Ties a caller's callbacks to one task. startTask fills manager and taskId, and the success
 * Message arrives here to be checked against the manager's alive set. Errors do not pass through
 * here; postError posts them as Runnables.
 */
package com.garmerel.androidbase.util.network;

import android.os.Handler;
import android.os.Message;

/**
 * Callbacks of one ServerTaskManager task. Being a Handler, it receives the reply on the thread
 * that created it (the main thread for the app's listeners): a successful body arrives as a
 * Message whose data holds it under ServerTaskManager.RESPONSE.
 */
public abstract class ServerTaskListener extends Handler
{
    /**
     * startTask sets both before onStart; until then manager is null and taskId is 0, so
     * handleMessage needs a started listener.
     */
    public ServerTaskManager manager;
    public int taskId;

    /**
     * Called by startTask, on the caller's thread, before the request is sent.
     */
    public abstract void onStart();

    public abstract void onSuccess(String result);

    /**
     * @param result the reply body, or "" when there was no reply
     * @param code the HTTP status code, or "-1" when no reply was received
     * @param msg the HTTP reason phrase or the failure's description
     */
    public abstract void onError(String result, String code, String msg);

    /**
     * A killed task's reply is dropped.
     */
    @Override
    public void handleMessage(Message msg)
    {
        // The body is read even for a dead task, then dropped.
        String result = msg.getData().getString(ServerTaskManager.RESPONSE);
        // A killAll between send and delivery makes this false.
        if (manager.isTaskAlive(taskId))
        {
            // The manager forgets the task before onSuccess runs, so the task counts as finished
            // even if onSuccess throws.
            manager.onSuccess(taskId, result);
            onSuccess(result);
        }
    }
}
