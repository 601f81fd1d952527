package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Tag Manager. No Tag Manager server is reachable, so a container is always the
 * app's default one: the raw resource given to loadContainerPreferNonDefault, read as a JSON object
 * of container values ({"key": value, ...}). A resource that cannot be read or parsed fails the
 * load. There are no hits to send, so dispatch() does nothing.
 */
public class TagManager {

    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void dispatch() {
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
    }

    /**
     * The container id is ignored and the resource is read at once on the calling thread; the real
     * call loads in the background and may use a saved or network container.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        Map<String, String> values = new HashMap<>();
        boolean loaded;
        try {
            InputStream in = context.getResources().openRawResource(defaultContainerResourceId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.get(key).toString());
            }
            loaded = true;
        } catch (Exception e) {
            loaded = false;
        }
        final ContainerHolder holder = new Holder(new Container(values), new Status(loaded));
        return new PendingResult<ContainerHolder>() {
            @Override
            public void setResultCallback(final ResultCallback<ContainerHolder> callback, long maxTime, TimeUnit timeUnit) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(holder);
                    }
                });
            }
        };
    }

    private class Holder implements ContainerHolder {
        private final Container container;
        private final Status status;
        private ContainerAvailableListener listener;

        Holder(Container container, Status status) {
            this.container = container;
            this.status = status;
        }

        @Override
        public Container getContainer() {
            return container;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public void refresh() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onContainerAvailable(Holder.this, "0");
                    }
                }
            });
        }

        @Override
        public void setContainerAvailableListener(ContainerAvailableListener listener) {
            this.listener = listener;
        }
    }
}
