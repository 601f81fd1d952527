package com.lanlaza.nexplayerengine;

import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NexPlayer SDK's event forwarder: it keeps the engine's listeners, which its
 * extensions read through getListeners().
 */
public class NexEventForwarder {

    public interface IExtension {
        void setForwarder(NexEventForwarder forwarder);

        boolean sendEvent(Event event);
    }

    public static class Event {
        public int what;
        public NexPlayer nexplayer;
        public Object[] args;
        public Object obj;
    }

    private final List<NexPlayer.IListener> mListeners = new CopyOnWriteArrayList<>();

    void addListener(NexPlayer.IListener listener) {
        mListeners.add(listener);
    }

    void removeListeners() {
        mListeners.clear();
    }

    /** A snapshot: listeners added while it is walked are not in it. */
    public ListIterator<NexPlayer.IListener> getListeners() {
        return mListeners.listIterator();
    }
}
