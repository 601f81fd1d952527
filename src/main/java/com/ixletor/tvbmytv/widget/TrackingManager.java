/*
 * Sends analytics events to the Google Tag Manager data layer and supplies callbacks that a Tag
 * Manager container can invoke. Each startTrack method builds a key/value map with
 * DataLayer.mapOf, cleans it through getTrackingBundle, pushes it under an event name and calls
 * dispatch; exceptions are caught and either printed or discarded, so callers never see a failure.
 * The nested callback classes forward container function calls to the shared static trackingAgent,
 * which init creates. Callbacks that do not check App.isGTMInited and null dereference
 * trackingAgent directly, so init must run before the container fires them. getScnName rebuilds a
 * screen name by recursive splitting and filtering.
 */
package com.ixletor.tvbmytv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.manager.gtm.TVBMobileTrackingAgent;
import com.garmerel.androidbase.util.Common;
import com.cydara.mobile.tracking.manager.NielsenTrackingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrackingManager {


    /**
     * Shared by every callback class below; it stays null until init runs.
     */
    static TVBMobileTrackingAgent trackingAgent;


    /**
     * Uses the application instance App.me as context, so it can run before any Activity exists.
     */
    public static void init() {
        // The NielsenTrackingManager instance is not stored; only its constructor runs.
        new NielsenTrackingManager();

        String versionName = "";
        try {
            // Looks up this app's own package with flags 0; on NameNotFoundException the trace is
            // printed and versionName stays empty.
            versionName = App.me.getPackageManager().getPackageInfo(App.me.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Created last, so callbacks that read trackingAgent see null until this line has run.
        trackingAgent = new TVBMobileTrackingAgent(App.me);
    }

    /**
     * Pushes a caller-named event with ten fields. Empty-string values are dropped and nulls are
     * sent as "null". For example, label "" and ID null give a map with no label key and ID
     * "null".
     */
    public static void startTrackGeneral(Context act, String event, String resID, String type, String label,
                                         String ID, String deviceType, String memberID, String networkType, String networkLabel,
                                         String networkID, String status)
    {
        try {

            Log.d("", "[TrackingManager] event"+event);
            // TagManager.getInstance(act) is called again for dispatch. The Context is used only
            // to reach that instance.
            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID,
                    "deviceType", deviceType,
                    "memberID", memberID,
                    "networkType", networkType,
                    "networkLabel", networkLabel,
                    "networkID", networkID,
                    "status", status
            ));
            // pushEvent adds the event name under the "event" key of the pushed data, which is
            // what container triggers match on.
            dataLayer.pushEvent(event, map);
            // Dispatching right after each push sends the queued hits now instead of waiting for
            // the next scheduled dispatch.
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackGeneralAppStart mapof " + map);

        }

        catch(Exception ex)
        {

            // Any failure, including a null Context, is only printed here, and the event is lost.
            ex.printStackTrace();

        }
    }

    /**
     * Same flow as the fourteen-argument startTrackGeneral, but the member identifier is sent
     * under the key "bossID" instead of "memberID".
     */
    public static void startTrackGeneralAppStart(Context act, String event, String resID, String type, String label,
                                                 String ID, String deviceType, String bossID, String networkType, String networkLabel,
                                                 String networkID, String status, String lang, String appVersion)
    {

        try {

            Log.d("", "[TrackingManager] event"+event);
            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID,
                    "deviceType", deviceType,
                    "bossID", bossID,
                    "networkType", networkType,
                    "networkLabel", networkLabel,
                    "networkID", networkID,
                    "status", status,
                    "lang", lang,
                    "appVersion", appVersion
            ));
            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackGeneralAppStart mapof " + map);

        }

        catch(Exception ex)
        {

            ex.printStackTrace();

        }

    }

    /**
     * Extends the twelve-argument form with "lang" and "appVersion". Either is omitted from the
     * push when passed as an empty string.
     */
    public static void startTrackGeneral(Context act, String event, String resID, String type, String label,
                                         String ID, String deviceType, String memberID, String networkType, String networkLabel,
                                         String networkID, String status, String lang, String appVersion)
    {
        try {

            Log.d("", "[TrackingManager] event"+event);
            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID,
                    "deviceType", deviceType,
                    "memberID", memberID,
                    "networkType", networkType,
                    "networkLabel", networkLabel,
                    "networkID", networkID,
                    "status", status,
                    "lang", lang,
                    "appVersion", appVersion
            ));
            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackGeneralAppStart mapof " + map);

        }

        catch(Exception ex)
        {

            ex.printStackTrace();

        }

    }

    /**
     * Every page view uses the fixed event name "scnOpen". An empty scnName yields an event with
     * no scnName key. Exceptions are discarded without logging.
     */
    public static void startTrackPV(Activity act, String scnName) {
        try {
            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "scnName", scnName
            ));

            dataLayer.pushEvent("scnOpen", map);
            TagManager.getInstance(act).dispatch();
            Log.d("TrackingManager", "[TrackingManager] startTrackPV mapof " + map);
        } catch (Exception ex) {
        }
    }

    /**
     * Button clicks always use the event "btnClick". Only resID and type are sent, subject to the
     * same empty/null rules.
     */
    public static void startTrackButton(final Activity act, String resID, String type){
        try {
            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();

            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type
            ));
            dataLayer.pushEvent("btnClick", map);
            TagManager.getInstance(act).dispatch();
            Log.d("TrackingManager", "[TrackingManager] startTrackButton mapof " + map);

        } catch (Exception ex) {

        }
    }

    /**
     * Same "btnClick" event with label and ID added. Passing "" for either leaves that key out of
     * the push.
     */
    public static void startTrackButton(final Activity act, String resID, String type, String label, String ID){
        try {
            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID
            ));
            dataLayer.pushEvent("btnClick", map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackButton mapof " + map);

        } catch (Exception ex) {

        }
    }

    //Other
    public static void startTrackButtonOther(Activity act, String event, String resID, String type, String label, String ID){
        // Unlike startTrackButton, the event name comes from the caller, so the container trigger
        // depends on that argument.
        try {
            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID
            ));
            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackButtonOther mapof " + map);

        } catch (Exception ex) {

        }
    }

    /**
     * Three-field video event under a caller-supplied name. Errors are silently discarded.
     */
    public static void startTrackVideo(Activity act, String event, String resID, String type, String label){
        try {
            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label
            ));
            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackVideo mapof " + map);

        } catch (Exception ex) {

        }
    }


    /**
     * Adds videoID and streamType to the video event. Unlike the three-field form, exceptions here
     * are printed.
     */
    public static void startTrackVideo(Activity act, String event,
                                       String resID, String type, String label, String videoID, String streamType) {
        try {

            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "videoID", videoID,
                    "streamType", streamType
            ));

            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d("", "[TrackingManager] startTrackVideo mapof " + map);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Fixed resID "subscription" with the error text in type, pushed as "stateChange". An empty
     * error drops the type key entirely.
     */
    public static void startTrackSubscriptionError(Activity act, String error) {
        try {

            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", "subscription",
                    "type", error
            ));

            dataLayer.pushEvent("stateChange", map);
            TagManager.getInstance(act).dispatch();
            Log.d("", "[TrackingManager] startTrackVideo mapof " + map);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * API-result event with four fields. The event name is whatever the caller passes.
     */
    public static void startTrackAPI(Context act, String event, String resID, String type, String label, String ID) {
        try {

            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID
            ));

            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackAPI mapof " + map);

        } catch (Exception ex) {

        }
    }

    /**
     * Also puts event into the map as "event". That entry carries the same value that pushEvent
     * sets under that key.
     */
    public static void startTrackAPI(Context act, String event, String resID, String type, String label, String ID, String status, String total) {
        try {

            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "event", event,
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID,
                    "status", status,
                    "total", total
            ));

            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackAPI mapof " + map);

        } catch (Exception ex) {

        }
    }

    /**
     * Adds ad pod position and duration fields to the status/total form. All values are strings
     * and pass through getTrackingBundle unchanged unless empty or null.
     */
    public static void startTrackAPI(Context act, String event, String resID, String type, String label, String ID,
                                     String status, String total, String adPodPos, String adPos, String adMinDur, String adMaxDur) {
        try {

            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "event", event,
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID,
                    "status", status,
                    "total", total,
                    "adPodPos", adPodPos,
                    "adPos", adPos,
                    "adMinDur", adMinDur,
                    "adMaxDur", adMaxDur

            ));

            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackAPI mapof " + map);

        } catch (Exception ex) {

        }
    }


    /**
     * Full ad-request payload. The map keys "adCmsID" and "adVideoID" use a capital ID even though
     * the parameters are adCmsId and adVideoId, so container variables must read the key spelling.
     */
    public static void startTrackAPI(Context act, String event, String resID, String type, String label, String ID,
                                     String adUnit, String adSize, String adCustParams, String adType, String adUser,
                                     String adCat, String adCh, String adProg, String adEpi, String adRule,
                                     String adCmsId, String adVideoId, String adPodPos, String adPos, String adMinDur, String adMaxDur) {
        try {

            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID,
                    "adUnit", adUnit,
                    "adSize", adSize,
                    "adCustParams", adCustParams,
                    "adType", adType,
                    "adUser", adUser,
                    "adCat", adCat,
                    "adCh", adCh,
                    "adProg", adProg,
                    "adEpi", adEpi,
                    "adRule", adRule,
                    "adCmsID", adCmsId,
                    "adVideoID", adVideoId,

                    "adPodPos", adPodPos,
                    "adPos", adPos,
                    "adMinDur", adMinDur,
                    "adMaxDur", adMaxDur
            ));

            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackAPI mapof " + map);

        } catch (Exception ex) {

        }
    }

    /**
     * Same ad payload as the twenty-two-argument form plus status and total. Overloads differ only
     * by argument count, so argument order must match exactly.
     */
    public static void startTrackAPI(Context act, String event, String resID, String type, String label, String ID,
                                     String adUnit, String adSize, String adCustParams, String adType, String adUser,
                                     String adCat, String adCh, String adProg, String adEpi, String adRule,
                                     String adCmsId, String adVideoId, String adPodPos, String adPos, String adMinDur, String adMaxDur,
                                     String status, String total) {
        try {

            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID,
                    "adUnit", adUnit,
                    "adSize", adSize,
                    "adCustParams", adCustParams,
                    "adType", adType,
                    "adUser", adUser,
                    "adCat", adCat,
                    "adCh", adCh,
                    "adProg", adProg,
                    "adEpi", adEpi,
                    "adRule", adRule,
                    "adCmsID", adCmsId,
                    "adVideoID", adVideoId,

                    "adPodPos", adPodPos,
                    "adPos", adPos,
                    "adMinDur", adMinDur,
                    "adMaxDur", adMaxDur,
                    "status", status,
                    "total", total
            ));

            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackAPI mapof " + map);

        } catch (Exception ex) {

        }
    }


    /**
     * Ad payload with status but no total. It sits between the two overloads above in argument
     * count.
     */
    public static void startTrackAPI(Context act, String event, String resID, String type, String label, String ID,
                                     String adUnit, String adSize, String adCustParams, String adType, String adUser,
                                     String adCat, String adCh, String adProg, String adEpi, String adRule,
                                     String adCmsId, String adVideoId, String adPodPos, String adPos, String adMinDur, String adMaxDur,
                                     String status) {
        try {

            DataLayer dataLayer = TagManager.getInstance(act).getDataLayer();
            Map<String, Object> map = getTrackingBundle(DataLayer.mapOf(
                    "resID", resID,
                    "type", type,
                    "label", label,
                    "ID", ID,
                    "adUnit", adUnit,
                    "adSize", adSize,
                    "adCustParams", adCustParams,
                    "adType", adType,
                    "adUser", adUser,
                    "adCat", adCat,
                    "adCh", adCh,
                    "adProg", adProg,
                    "adEpi", adEpi,
                    "adRule", adRule,
                    "adCmsID", adCmsId,
                    "adVideoID", adVideoId,

                    "adPodPos", adPodPos,
                    "adPos", adPos,
                    "adMinDur", adMinDur,
                    "adMaxDur", adMaxDur,
                    "status", status
            ));

            dataLayer.pushEvent(event, map);
            TagManager.getInstance(act).dispatch();
            Log.d(" ", "[TrackingManager] startTrackAPI mapof " + map);

        } catch (Exception ex) {

        }
    }

    // Null values become the string "null"; empty strings are dropped
    public static Map<String, Object> getTrackingBundle(Map<String, Object> input) {
        // A new HashMap is built, so the input map is not modified and key order is not kept.
        // Example: {resID:"home", label:"", ID:null} becomes {resID:"home", ID:"null"}.
        Map<String, Object> result = new HashMap<>();
        Iterator<Map.Entry<String, Object>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> pair = it.next();
            String key = pair.getKey();
            Object value = pair.getValue();

            if (value == null) {
                result.put(key, "null");
            } else {
                // equalsIgnoreCase("") is true only for the empty string. Whitespace-only strings
                // and non-String values pass through.
                if (value instanceof String && ((String) value).equalsIgnoreCase(""))
                    continue;
                result.put(key, value);
            }

        }
        return result;
    }


    public static class currentTime implements Container.FunctionCallMacroCallback {
        @Override
        public Object getValue(String s, Map<String, Object> map) {
            // The container must supply a "timeFormat" parameter. Without it, map.get returns null
            // and toString throws out of this callback.
            return trackingAgent.getCurrentTime(map.get("timeFormat").toString());
        }
    }

    /**
     * These macro callbacks return agent-computed values directly, with no null check on
     * trackingAgent.
     */
    public static class customInterval implements Container.FunctionCallMacroCallback {
        @Override
        public Object getValue(String s, Map<String, Object> map) {
            return trackingAgent.getCustomInterval();
        }
    }

    public static class customFormatDuration implements Container.FunctionCallMacroCallback {
        @Override
        public Object getValue(String s, Map<String, Object> map) {
            return trackingAgent.getCustomFormatDuration();
        }
    }

    public static class customDuration implements Container.FunctionCallMacroCallback {
        @Override
        public Object getValue(String s, Map<String, Object> map) {
            return trackingAgent.getCustomDuration();
        }
    }

    /**
     * Tag callbacks here ignore the tag name s and the parameters, except where the map is
     * forwarded.
     */
    public static class customTimerStop implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {

            trackingAgent.customTimerStop();
        }
    }

    public static class customTimerStart implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {

            trackingAgent.customTimerStart();
        }
    }

    public static class customEvent implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {

            // Uses App.me rather than an Activity, so this works from any container firing.
            DataLayer dl = TagManager.getInstance(App.me).getDataLayer();

            // Pushes the container's parameters back into the data layer as they are. No "event"
            // key is added unless the map already holds one.
            dl.push(map);
            TagManager.getInstance(App.me).dispatch();

        }
    }

    public static class customVideoTag implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {

        }
    }

    public static class customVideoFinish implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {
            trackingAgent.customVideoFinish();
        }
    }

    public static class customVideoStop implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {
            trackingAgent.customVideoStop();
        }
    }

    public static class customVideoPause implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {
            trackingAgent.customVideoPause();
        }
    }

    public static class customVideoPlay implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {
            // The log line runs before the agent call, so it appears even if the call then throws.
            Common.e("customVideoPlay");
            trackingAgent.customVideoPlay();
        }
    }

    public static class customVideoStart implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {
            // The full parameter map is forwarded so the agent can read the video fields itself.
            trackingAgent.customVideoStart(map);
        }
    }

    public static class customPVTag implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {
            trackingAgent.customPVTag(map);
        }
    }

    public static class getScnName implements Container.FunctionCallMacroCallback {
        @Override
        public Object getValue(String s, Map<String, Object> map) {

            // "pattern", "delimiter" and "expression" are all required; a missing one throws from
            // toString.
            String _scnName = map.get("pattern").toString();

            String delimiter = map.get("delimiter").toString();
            String exp = map.get("expression").toString();

            // Both lists are space-separated and pair up by position: level k splits on delimiter
            // k and removes parts fully matching expression k. A delimiter therefore cannot
            // contain a space.
            String[] _delimiter = delimiter.split(" ");
            String[] _exp = exp.split(" ");

            // Copied into ArrayLists because separator removes and re-inserts items, which the
            // fixed-size Arrays.asList lists would reject.
            List<String> delimiters = new ArrayList(Arrays.asList(_delimiter));
            List<String> exps = new ArrayList(Arrays.asList(_exp));


            return separator(_scnName, delimiters, exps);

        }


        // Splits by the first delimiter, drops parts matching the first expression,
        // and recurses into the remaining parts with the next delimiter/expression pair
        private String separator(String str, List<String> delimiter, List<String> expression) {

            String reversedScnName = "";
            // split treats the delimiter as a regex. Trace: "a/b-1/c" with delimiters ["/","-"]
            // and expressions ["c","\\d+"] splits into ["a","b-1","c"]. Then "c" is removed and
            // "b-1" recurses to "b", giving "a/b".
            String[] sentences = str.split(delimiter.get(0));

            List<String> tmp = new ArrayList(Arrays.asList(sentences));

            for (int i = 0; i < tmp.size(); i++) {
                // matches requires the whole part to match the expression, not a substring.
                if (tmp.get(i).matches(expression.get(0))) {
                    tmp.remove(i);
                    // Stepping back after removal keeps the element that shifted into slot i from
                    // being skipped.
                    i--;
                } else {
                    if (delimiter.size() > 1) {
                        String delimiterTemp = delimiter.get(0);
                        String expressionTemp = expression.get(0);

                        // The head pair is removed so the recursive call works with the next
                        // delimiter/expression. The recursion requires the expression list to be
                        // at least as long as the delimiter list.
                        delimiter.remove(0);
                        expression.remove(0);
                        tmp.set(i, separator(tmp.get(i), delimiter, expression));
                        // Restores the head pair so later siblings and the join below still use
                        // this level's delimiter.
                        delimiter.add(0, delimiterTemp);
                        expression.add(0, expressionTemp);
                    }

                }
            }

            // Joins the survivors with this level's delimiter text. If every part was removed, the
            // result is "".
            for (int i = 0; i < tmp.size(); i++) {
                if (i == 0) {
                    reversedScnName = tmp.get(i);
                } else {
                    reversedScnName = reversedScnName + delimiter.get(0) + tmp.get(i);
                }
            }

            return reversedScnName;
        }
    }


    public static class eventTracking implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {
            // Runs only after the app marks GTM as initialised. Like streamViewStartTracking, it
            // forwards the map to customVideoStart.
            if (App.isGTMInited) {


                try {

                    Log.d("", "[TrackingManager]  eventTracking");
                    // The null check covers firings that arrive before init has created the agent.
                    // Exceptions are then discarded.
                    if (trackingAgent != null) {
                        trackingAgent.customVideoStart(map);
                    }

                } catch (Exception e) {

                }
            }
        }
    }

    public static class streamViewEndTracking implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {

            // Guarded like eventTracking. It forwards only the finish signal, and the parameters
            // are ignored.
            if (App.isGTMInited) {
                try {
                    if (trackingAgent != null) {
                        trackingAgent.customVideoFinish();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public static class streamViewPlayTracking implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {


            if (App.isGTMInited) {
                try {
                    if (trackingAgent != null) {
                        trackingAgent.customVideoPlay();
                    }
                    // Logged after the agent call and even when trackingAgent is null, so the log
                    // does not prove the agent ran.
                    Common.e("customVideoPlay");
                } catch (Exception e) {

                }
            }


        }
    }

    public static class streamViewPauseTracking implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {

            // Same guards as the other stream callbacks: initialised flag, non-null agent, and
            // swallowed exceptions.
            if (App.isGTMInited) {
                try {
                    if (trackingAgent != null) {
                        trackingAgent.customVideoPause();
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    public static class streamViewStartTracking implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {


            // Passes the container parameters to customVideoStart, the same target as
            // eventTracking.
            if (App.isGTMInited) {
                try {
                    if (trackingAgent != null) {
                        trackingAgent.customVideoStart(map);
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    public static class pageViewTracking implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String s, Map<String, Object> map) {
            // Only forwards when GTM is initialised and the agent exists; otherwise the page view
            // is dropped silently.
            if (App.isGTMInited) {
                try {

                    Log.d("", "[TrackingManager] pageViewTracking");
                    if (trackingAgent != null) {
                        trackingAgent.customPVTag(map);
                    }


                } catch (Exception e) {

                }
            }
        }
    }

}
