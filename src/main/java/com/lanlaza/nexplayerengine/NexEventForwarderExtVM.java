/*
 * Routes three VM DRM event codes from an event forwarder to its listeners. setForwarder must run
 * before sendEvent. sendEvent reads the forwarder's listener iterator and calls the matching
 * callback on each listener that implements INexPlayerListenerVM. It then reports whether the code
 * was handled.
 */
package com.lanlaza.nexplayerengine;

import java.util.ListIterator;

class NexEventForwarderExtVM implements NexEventForwarder.IExtension {
    /**
     * Each code selects one INexPlayerListenerVM callback in sendEvent.
     */
    private static final int NEXPLAYER_EVENT_VMDRM_ERROR            = 0x01000001;
    private static final int NEXPLAYER_EVENT_VMDRM_OUTPUT_CONTROL   = 0x01000002;
    private static final int NEXPLAYER_EVENT_VMDRM_OPERATOR_DATA    = 0x01000003;

    private NexEventForwarder mForwarder    = null;

    protected NexEventForwarderExtVM() {    }

    @Override
    public void setForwarder(NexEventForwarder forwarder) {
        mForwarder = forwarder;
    }

    @Override
    public boolean sendEvent(NexEventForwarder.Event event) {
        // Stays false when no forwarder is set or the code matches none of the three cases, which
        // tells the caller this extension did not handle the event.
        boolean result = false;
        if (mForwarder != null) {
            ListIterator<NexPlayer.IListener> it = mForwarder.getListeners();

            switch(event.what) {
                case NEXPLAYER_EVENT_VMDRM_ERROR:
                    while(it.hasNext()) {
                        NexPlayer.IListener listener = it.next();
                        if (listener instanceof INexPlayerListenerVM) {
                            // A listener that throws is logged and skipped, so the remaining
                            // listeners still receive the event.
                            try {
                            	((INexPlayerListenerVM)listener).onVMDRMError(event.nexplayer, event.args[1]);
                            } catch(Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                    }
                    // Set once all listeners have been visited, even if some threw or none
                    // implement the interface.
                    result = true;
                    break;
                case NEXPLAYER_EVENT_VMDRM_OUTPUT_CONTROL:
                    while(it.hasNext()) {
                        NexPlayer.IListener listener = it.next();
                        if (listener instanceof INexPlayerListenerVM) {
                            // event.obj is cast inside the try, so a payload of the wrong type is
                            // caught and logged per listener.
                            try {
                            	((INexPlayerListenerVM)listener).onVMDRMOutputControlSettings(event.nexplayer, (NexVMOutputControlSettings)event.obj);
                            } catch(Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                    }
                    result = true;
                    break;
                case NEXPLAYER_EVENT_VMDRM_OPERATOR_DATA:
                    while(it.hasNext()) {
                        NexPlayer.IListener listener = it.next();
                        if (listener instanceof INexPlayerListenerVM) {
                            try {
                            	((INexPlayerListenerVM)listener).onVMDRMOperatorDataSettings(event.nexplayer, (NexVMOperatorDataSettings)event.obj);
                            } catch(Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                    }
                    result = true;
                    break;
            }
        }
        return result;
    }
}
