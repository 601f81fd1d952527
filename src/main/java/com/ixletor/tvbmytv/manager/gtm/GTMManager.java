/*
 * Loads a Tag Manager container and binds tracking callbacks to it, then sends tracking hits as
 * plain GET requests on background threads. initGTM removes callbacks from any held container and
 * loads the container for the current environment with a two-second wait. On success it stores the
 * holder and waits for the container to become available, after which ContainerLoadedCallback
 * registers tag and macro callbacks, sets the static flags and notifies the static Callback. The
 * nested video callbacks share static lists and a one-second timer: start adds a tag, play starts
 * the timer, pause stops it, and stop or finish sends final hits and resets everything.
 */
package com.ixletor.tvbmytv.manager.gtm;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.ixletor.tvbmytv.app.ContainerHolderSingleton;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.util.UtilLang;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.util.Common;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("Convert2Diamond")
public class GTMManager {

    static String TAG = GTMManager.class.getSimpleName();
    /**
     * Together with isRequestingGTM this gates shouldLoadGTM: a new load is allowed only when no
     * container is ready and no request is pending.
     */
    public static boolean isGTMInited = false;
    public static boolean isRequestingGTM = false;
    public static boolean isGTMStartAppCalled = false;
    /**
     * One static listener for the whole process; each initGTM call replaces it.
     */
    static Callback callback;


    public GTMManager() {

    }

    /**
     * Clears the static listener, so a load result or registration that arrives afterwards is
     * reported to no one.
     */
    public void release() {
        callback = null;
    }

    /**
     * Returns true only when neither flag is set, and logs the same answer.
     */
    public static boolean shouldLoadGTM() {
        Common.e("shouldLoadGTM" + (!isGTMInited && !isRequestingGTM));
        return !isGTMInited && !isRequestingGTM;
    }

    /**
     * Returns at once; the outcome arrives later through the listener: onError if the load fails,
     * or onInited once the container is available and its callbacks are registered.
     */
    public static void initGTM(final Activity act, Callback _callback) {
        Common.e("initGTM");
        callback = _callback;
        TagManager tagManager = TagManager.getInstance(act);
        tagManager.setVerboseLoggingEnabled(false);
        // Callbacks on a container from an earlier load are removed by name before loading again;
        // any exception here is only printed, so loading still goes ahead.
        try {
            if (ContainerHolderSingleton.getContainerHolder() != null && ContainerHolderSingleton.getContainerHolder().getContainer() != null) {
                Container container = ContainerHolderSingleton.getContainerHolder().getContainer();
                container.unregisterFunctionCallTagCallback("pageViewTracking");
                container.unregisterFunctionCallTagCallback("streamViewStartTracking");
                container.unregisterFunctionCallTagCallback("streamViewPauseTracking");
                container.unregisterFunctionCallTagCallback("streamViewPlayTracking");
                container.unregisterFunctionCallTagCallback("streamViewEndTracking");
                container.unregisterFunctionCallTagCallback("scnName");
                container.unregisterFunctionCallTagCallback("customPVTag");
                container.unregisterFunctionCallTagCallback("customVideoTag");
                container.unregisterFunctionCallTagCallback("customEvent");
                container.unregisterFunctionCallTagCallback("customVideoStart");
                container.unregisterFunctionCallTagCallback("customVideoPlay");
                container.unregisterFunctionCallTagCallback("customVideoPause");
                container.unregisterFunctionCallTagCallback("customVideoStop");
                container.unregisterFunctionCallTagCallback("customVideoFinish");
                container.unregisterFunctionCallTagCallback("customTimerStart");
                container.unregisterFunctionCallTagCallback("customTimerStop");
                container.unregisterFunctionCallTagCallback("customDuration");
                container.unregisterFunctionCallTagCallback("customFormatDuration");
                container.unregisterFunctionCallTagCallback("customInterval");
                container.unregisterFunctionCallTagCallback("currentTime");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The container ID of the container you're trying to load is your GTM ID Number.

        PendingResult<ContainerHolder> pending;
        // The environment check ignores case, so "QA" picks the first container too; every other
        // value picks the second, each paired with its own bundled raw resource.
        if (ServerLink.ENV.equalsIgnoreCase("qa")) {
            pending = tagManager.loadContainerPreferNonDefault("GTM-5WP4JS", com.cydara.vod.R.raw.gtm_5wp4js);
        } else {
            pending = tagManager.loadContainerPreferNonDefault("GTM-TMGG8W", com.cydara.vod.R.raw.gtm_tmgg8w);
        }

        // Flags are set before the result callback is attached, so shouldLoadGTM answers false for
        // the whole time the request is pending.
        isGTMInited = false;
        isRequestingGTM = true;
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder cHolder) {
                Common.e("initGTM onResult");
                // On failure only isRequestingGTM is cleared and isGTMInited stays false, so
                // shouldLoadGTM allows another attempt.
                if (!cHolder.getStatus().isSuccess()) {
                    Log.i(TAG, "GTM error");
                    isRequestingGTM = false;
                    if (callback != null)
                        callback.onError();
                } else {
                    // On success the flags are left as they are; they change only in
                    // registerCallbacksForContainer, once the availability listener fires.
                    ContainerHolderSingleton.setContainerHolder(cHolder);
                    ContainerHolderSingleton.getContainerHolder().refresh();
                    ContainerLoadedCallback loadedCallback = new ContainerLoadedCallback();
                    cHolder.setContainerAvailableListener(loadedCallback);
                }
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Every field is static, so all instances and the nested callbacks share one timer, one
     * elapsed count and one set of per-tag lists.
     */
    static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        protected static ScheduledExecutorService exec;
        /**
         * Seconds counted by the timer while playing; set back to zero on video start, stop and
         * finish.
         */
        protected static int timespend = 0;
        /**
         * The six lists are parallel: index i in each belongs to the same tag, added together by
         * customVideoStart and cleared together by clearArray.
         */
        protected static List<String> startType = new ArrayList<>();
        protected static List<String> playType = new ArrayList<>();
        protected static List<String> stopType = new ArrayList<>();
        protected static List<String> tag = new ArrayList<>();
        protected static List<String> timeKey = new ArrayList<>();
        /**
         * Per-tag factor applied to timespend when a time value is sent: 30 counted seconds with a
         * factor of 1000 are reported as 30000.
         */
        protected static List<Integer> timeMultiple = new ArrayList<>();

        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            Common.e("initGTM onContainerAvailable");
            Container container = containerHolder.getContainer();
            ContainerHolderSingleton.setContainerHolder(containerHolder);
            registerCallbacksForContainer(container);
        }

        /**
         * Flags are set and onInited is called only after every registration, so onInited means
         * the callbacks are in place.
         */
        public static void registerCallbacksForContainer(Container container) {
            // Register the tracking tag and macro callbacks to the container.
            container.registerFunctionCallTagCallback("pageViewTracking", new TrackingManager.pageViewTracking());
            container.registerFunctionCallMacroCallback("scnName", new TrackingManager.getScnName());
            container.registerFunctionCallTagCallback("customPVTag", new TrackingManager.customPVTag());
            container.registerFunctionCallTagCallback("customVideoTag", new TrackingManager.customVideoTag());
            container.registerFunctionCallTagCallback("customVideoStart", new TrackingManager.customVideoStart());
            container.registerFunctionCallTagCallback("customVideoPlay", new TrackingManager.customVideoPlay());
            container.registerFunctionCallTagCallback("customVideoPause", new TrackingManager.customVideoPause());
            container.registerFunctionCallTagCallback("customVideoStop", new TrackingManager.customVideoStop());
            container.registerFunctionCallTagCallback("customVideoFinish", new TrackingManager.customVideoFinish());
            container.registerFunctionCallTagCallback("customEvent", new TrackingManager.customEvent());
            container.registerFunctionCallTagCallback("customTimerStart", new TrackingManager.customTimerStart());
            container.registerFunctionCallTagCallback("customTimerStop", new TrackingManager.customTimerStop());
            container.registerFunctionCallMacroCallback("customDuration", new TrackingManager.customDuration());
            container.registerFunctionCallMacroCallback("customFormatDuration", new TrackingManager.customFormatDuration());
            container.registerFunctionCallMacroCallback("customInterval", new TrackingManager.customInterval());
            container.registerFunctionCallMacroCallback("currentTime", new TrackingManager.currentTime());
            if (UtilLang.getCurLang().equals(Locale.ENGLISH)) {

            }

            if (UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)) {

            }

            if (UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE)) {

            }

            isGTMInited = true;
            isRequestingGTM = false;
            if (callback != null)
                callback.onInited();
        }

        /**
         * Each call starts a new thread, so callers never wait on the network; failures are
         * dropped silently.
         */
        private static void doUrlRequest(final String verboseURL) {
            new Thread() {
                public void run() {
                    HttpURLConnection urlConnection = null;
                    try {
                        int retryCount = 0;
                        // setFollowRedirects is static, so this turns on redirect following for
                        // every HttpURLConnection created afterwards in the process.
                        HttpURLConnection.setFollowRedirects(true);

                        URL target = new URL(verboseURL);
                        // The counter rises before each attempt, so at most five requests are
                        // made; a non-200 code retries at once with no delay, and an exception
                        // stops the attempts.
                        while (retryCount < 5) {
                            retryCount++;
                            urlConnection = (HttpURLConnection) target.openConnection();
                            urlConnection.addRequestProperty("Content-Type", "image/gif");
                            urlConnection.setRequestMethod("GET");
                            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                break;
                            }
                        }

                    } catch (Exception e) {
                        // failed tracking requests are ignored
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
            }.start();
        }

        /**
         * Shuts down any running executor and starts a new one that ticks every second, with its
         * first tick at once; timespend is not reset, so resuming after a pause continues the
         * count.
         */
        private static void timer() {
            if (exec != null)
                exec.shutdown();
            exec = Executors.newSingleThreadScheduledExecutor();

            exec.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    timespend++;
                    Log.i("Morgan Timer Duration: ", String.valueOf(timespend));
                    // Every tenth tick sends one play hit per tag: at timespend 20 with key t and
                    // factor 1000, the URL is the tag, then "&", the play type, then "&t=20000".
                    if (timespend % 10 == 0) {
                        for (int i = 0; i < tag.size(); i++) {
                            String gtmURL = tag.get(i);
                            String type = playType.get(i);
                            String key = timeKey.get(i);
                            doUrlRequest(gtmURL + "&" + type + "&" + key + "=" + (timespend * timeMultiple.get(i)));
                            Log.i("Morgan URL Request: ", String.valueOf(tag.get(i) + "&" + key + "=" + (timespend * timeMultiple.get(i))));
                        }
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);
        }

        /**
         * All six lists are emptied together so they keep the same length.
         */
        private static void clearArray() {
            startType.clear();
            playType.clear();
            stopType.clear();
            tag.clear();
            timeKey.clear();
            timeMultiple.clear();
        }

        /**
         * Sends a stop event for every tag with the time so far, then stops the timer and resets
         * the count and the tags.
         */
        static class customVideoFinish implements Container.FunctionCallTagCallback {
            @Override
            public void execute(String tagName, Map<String, Object> parameters) {
                for (int i = 0; i < tag.size(); i++) {
                    String gtmURL = tag.get(i);
                    String type = stopType.get(i);
                    String key = timeKey.get(i);
                    doUrlRequest(gtmURL + "&" + type + "&" + key + "=" + (timespend * timeMultiple.get(i)));
                }

                // exec is only made in timer(), so it may still be null here.
                if (exec != null)
                    exec.shutdown();
                timespend = 0;
                clearArray();
            }
        }

        /**
         * Same as customVideoFinish: stop hits carrying the time so far, then the timer stops and
         * the count and tags are reset.
         */
        static class customVideoStop implements Container.FunctionCallTagCallback {
            @Override
            public void execute(String tagName, Map<String, Object> parameters) {
                for (int i = 0; i < tag.size(); i++) {
                    String gtmURL = tag.get(i);
                    String type = stopType.get(i);
                    String key = timeKey.get(i);
                    doUrlRequest(gtmURL + "&" + type + "&" + key + "=" + (timespend * timeMultiple.get(i)));
                }

                if (exec != null)
                    exec.shutdown();
                timespend = 0;
                clearArray();
            }
        }

        /**
         * Only stops the timer; timespend and the tags are kept, so the next play resumes the
         * count.
         */
        static class customVideoPause implements Container.FunctionCallTagCallback {
            @Override
            public void execute(String tagName, Map<String, Object> parameters) {
                if (exec != null)
                    exec.shutdown();
            }
        }

        private static class customVideoPlay implements Container.FunctionCallTagCallback {
            @Override
            public void execute(String tagName, Map<String, Object> parameters) {
                // Start hits go out only while no time has been counted, that is on the first play
                // after a start or a reset, so their time value is always 0.
                if (timespend == 0) {
                    for (int i = 0; i < tag.size(); i++) {
                        String gtmURL = tag.get(i);
                        String type = startType.get(i);
                        String key = timeKey.get(i);
                        doUrlRequest(gtmURL + "&" + type + "&" + key + "=" + (timespend * timeMultiple.get(i)));
                    }
                }
                // Called on every play, so each play replaces the previous executor with a new
                // one.
                timer();
            }
        }

        /**
         * Adds one tag per call; the lists are cleared when the video stops or finishes.
         */
        private static class customVideoStart implements Container.FunctionCallTagCallback {
            @Override
            public void execute(String tagName, Map<String, Object> parameters) {
                // Resetting the count here restarts timing for every tag, including tags added
                // earlier.
                timespend = 0;
                // Each control key must be present, since a missing one makes get return null and
                // toString throw, and timeMultiple must parse as an int.
                startType.add(parameters.get("startType").toString());
                playType.add(parameters.get("playType").toString());
                stopType.add(parameters.get("stopType").toString());
                timeKey.add(parameters.get("timeKey").toString());
                timeMultiple.add(Integer.parseInt(parameters.get("timeMultiple").toString()));

                // The tracking-domain value is the URL prefix, and the first kept parameter
                // follows it with no separator: prefix P with a=1 and b=2 gives Pa=1&b=2, in the
                // map's iteration order.
                String tagTemp = parameters.get("tvbTrackingDomain").toString();
                int count = 0;

                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    // matches() needs the whole key to match, so only these exact control keys are
                    // left out of the query; a key such as playTypeX would still be appended.
                    if (!entry.getKey().matches("^(tvbTrackingDomain|startType|playType|stopType|timeKey|heartbeatInterval|timeMultiple)$")) {
                        // Only values are URL-encoded, using the platform default charset of the
                        // one-argument encode; keys are appended as they are.
                        String temp = entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString());
                        if (count == 0)
                            tagTemp += temp;
                        else
                            tagTemp += "&" + temp;
                        count++;
                    }
                }
                tag.add(tagTemp);
            }
        }

        /**
         * Builds a page-view URL the same way, keeping every parameter except the domain, and
         * sends it at once without touching the shared lists.
         */
        private static class customPVTag implements Container.FunctionCallTagCallback {
            @Override
            public void execute(String tagName, Map<String, Object> parameters) {
                String tagTemp = parameters.get("tvbTrackingDomain").toString();
                int count = 0;

                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    if (!entry.getKey().equals("tvbTrackingDomain")) {
                        String temp = entry.getKey().toString() + "=" + URLEncoder.encode(entry.getValue().toString());
                        if (count == 0)
                            tagTemp += temp;
                        else
                            tagTemp += "&" + temp;
                        count++;
                    }
                }

                doUrlRequest(tagTemp);
            }
        }
    }

    /**
     * Receives the outcome of initGTM: onInited after the container's callbacks are registered, or
     * onError when the load reports failure.
     */
    public interface Callback {
        void onInited();

        void onError();
    }
}
