/*
 * Fragment base that returns a rootView built by the subclass, gives each fragment its own
 * ServerTaskManager, and routes loading and toast calls to the host activity.
 */
package com.garmerel.androidbase.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garmerel.androidbase.util.network.ServerTaskManager;

/**
 * Subclasses inflate rootView themselves before calling onCreateView here.
 */
public class BaseFragment extends Fragment
{
    public View rootView;
    public ServerTaskManager stm = new ServerTaskManager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns whatever rootView holds; if a subclass has not set it, the fragment has no view.
        return rootView;
    }

    public BaseFragment me()
    {
        // Lets anonymous inner classes pass this fragment without a qualified this.
        return this;
    }

    /**
     * The loading indicator belongs to the host activity; other hosts show none.
     */
    public void showLoading()
    {
        // getActivity is null when the fragment is detached, and instanceof is then false, so the
        // call is skipped.
        if (getActivity() instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) getActivity()).showLoading();
    }

    public void hideLoading()
    {
        if (getActivity() instanceof BaseFragmentActivity)
            ((BaseFragmentActivity) getActivity()).hideLoading();
    }

    public void showMsg(String msg)
    {
        // getActivity must be non-null here, so call this only while the fragment is attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
