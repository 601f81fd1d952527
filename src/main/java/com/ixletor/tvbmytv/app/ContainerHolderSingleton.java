/*
 * A static slot for the Tag Manager ContainerHolder; readers get null until a holder is stored.
 */
package com.ixletor.tvbmytv.app;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the Tag Manager container holder that GTMManager loads, for the trackers to read.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    /**
     * The private constructor leaves only the static methods for use.
     */
    private ContainerHolderSingleton() {
    }

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder holder) {
        // Replaces any earlier holder; the last set wins.
        containerHolder = holder;
    }
}
