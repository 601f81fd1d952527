package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Tag Manager's container holder: it hands back the loaded container.
 */
public interface ContainerHolder {

    interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    Container getContainer();

    Status getStatus();

    /** Loads the container again and tells the listener that it is available. */
    void refresh();

    void setContainerAvailableListener(ContainerAvailableListener listener);
}
