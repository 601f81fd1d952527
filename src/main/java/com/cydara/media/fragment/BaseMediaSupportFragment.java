/*
 * Lifecycle glue shared by player fragments; subclasses only fill in the abstract steps.
 */
package com.cydara.media.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the player fragments: inflates getContentView(), keeps the host activity from
 * onAttach and calls initialize() once the activity and the view exist.
 */
public abstract class BaseMediaSupportFragment extends Fragment {
    /**
     * getClass gives the runtime subclass, so each fragment logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected FragmentActivity currentlyAssociatedActivity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        currentlyAssociatedActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has returned by now, so initialize can use getView() and the activity.
        initialize();
    }

    protected abstract int getContentView();

    protected abstract void initialize();

    protected abstract void initialUIComponents(View view);
}
