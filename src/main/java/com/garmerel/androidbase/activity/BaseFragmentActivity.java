/*
 * Activity base whose onCreate overload takes the layout id. It also holds a per-activity
 * ServerTaskManager and a single modal loading dialog that fragments reach through BaseFragment.
 */
package com.garmerel.androidbase.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garmerel.androidbase.util.network.ServerTaskManager;

public class BaseFragmentActivity extends AppCompatActivity
{
    public ServerTaskManager stm = new ServerTaskManager();

    /**
     * At most one dialog at a time; null when none is shown.
     */
    ProgressDialog loadingDialog;

    /**
     * Creates the activity and sets the given layout as its content.
     */
    public void onCreate(Bundle savedInstanceState, int viewRid)
    {
        super.onCreate(savedInstanceState);
        // Subclasses call this overload from their own onCreate in place of
        // super.onCreate(Bundle).
        setContentView(viewRid);
    }

    /**
     * This activity, for use as a Context inside anonymous classes.
     */
    public BaseFragmentActivity me()
    {
        return this;
    }

    public void showLoading()
    {
        // Any open dialog is closed first, so repeated calls never stack dialogs.
        hideLoading();
        // No title or message, indeterminate and not cancelable, so only hideLoading removes it.
        loadingDialog = ProgressDialog.show(this, null, null, true, false);
    }

    public void hideLoading()
    {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        loadingDialog = null;
    }
}
