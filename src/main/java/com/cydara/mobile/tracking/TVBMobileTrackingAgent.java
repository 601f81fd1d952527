/*
 * Turns page views, app events and video playback into Nielsen tag strings and hands them to
 * NielsenTrackingManager, with ComScoreTrackingManager called from one page path. The page methods
 * lower-case and join category parts with underscores, URL-encode the result, and prefix it with
 * "android", the device kind and the app name; event categories "event", "pv" and "sv" are first
 * rewritten by nielsenTagManager from a slash-separated descriptor. Video tracking is stateful:
 * doVideoTrackingStart and customVideoTag fill the tag fields, doVideoTrackingPlay sends the start
 * event and starts a one-thread scheduler that counts seconds and sends a ping every ten, and
 * pause or end shut that scheduler down. Start and customVideoTag must run before play, because
 * play and the periodic task only read the fields they set.
 */
package com.cydara.mobile.tracking;

import android.content.Context;
import android.util.Log;

import com.cydara.mobile.tracking.manager.ComScoreTrackingManager;
import com.cydara.mobile.tracking.manager.NielsenTrackingManager;
import com.cydara.mobile.tracking.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TVBMobileTrackingAgent {
    
    /**
     * Passed to every manager call; the constructor also reads it once for the screen size.
     */
    protected Context context;
    
    protected String appName;
    
    /**
     * Fixed in the constructor; selects "tablet" or "phone" in every cg, si and video string.
     */
    protected boolean isTablet;
    
    /**
     * Keeps setVideoTrackingExecutor from scheduling a second pair of timers on a live executor;
     * pause and end clear it after shutting the executor down.
     */
    protected boolean isThreadPoolRunning = false;
    
    /**
     * Rewritten by each page tracking call from its bit mask, so doVideoTrackingResume and
     * doVideoTrackingEnd follow whatever mask the most recent page call used.
     */
    protected boolean isUsingNielsen = true;
    
    /**
     * Built by doVideoTrackingStart; while it is null no Nielsen start, ping or end event is sent.
     */
    protected String nielsenVideoTrackingCg;
    
    protected String nielsenVideoTrackingTl;
    
    /**
     * Set only from a non-empty title of an "sv" start, and kept across videos until replaced;
     * passed as the last argument of every Nielsen video call.
     */
    protected String oldNielsenDomain;
    
    /**
     * Set when play sends the start event and cleared after the end event, so one end is sent for
     * each start.
     */
    protected boolean nielsenVideoTrackingStarted = false;
    
    protected boolean isUsingComScore = true;
    
    /**
     * Seconds of playback, raised by the scheduler thread and read by the ping task and the end
     * event; reset to 0 on first play and on a Nielsen end.
     */
    protected int duration;
    
    /**
     * Single-thread scheduler holding both periodic tasks; a shut-down executor accepts no new
     * tasks, so each play or resume builds a new one when needed.
     */
    protected ScheduledThreadPoolExecutor exec;
    
    /* Custom video tag param start */
    protected boolean isPause = false;
    
    /**
     * True from first play until end; while set, further play calls send no second start event.
     */
    protected boolean isPlay = false;
    
    /**
     * Event type names copied from customVideoTag; when one is null or empty, that custom start,
     * ping or end is skipped.
     */
    private String startType;
    
    private String playType;
    
    private String endType;
    
    /**
     * Cg and URL of the custom video tag, built by customVideoTag and reused by every custom video
     * event.
     */
    protected String customVideoTrackingCg;
    
    protected String customVideoTrackingUrl;
    
    /* Custom video tag param end */
    
    public final static byte usingNielsen = 0x01;
    
    /**
     * Bit flags for the trackingUsing masks; the short overloads pass both, 0x01 | 0x02 = 3.
     */
    public final static byte usingComScore = 0x02;
    
    public static String isTesting = "";
    
    /**
     * Constructor of TVBMobileTrackingAgent.
     *
     * @param context
     *            The context of application.
     * @param appName
     *            The application name of TVE.
     */
    public TVBMobileTrackingAgent(Context context, String appName) {
        this.context = context;
        this.appName = appName;
        // Double.compare gives 1 only when the first value is larger, so isTablet is true only for
        // a screen size above 6.5; exactly 6.5 counts as a phone.
        this.isTablet = Double.compare(DeviceUtil.getScreenSize(this.context), 6.5) >= 1;
    }
    
    public Context getContext() {
        return context;
    }
    
    public void setContext(Context context) {
        this.context = context;
    }
    
    public String getAppName() {
        return this.appName;
    }
    
    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    // Schedules the tasks controlling ONLY the Video part of the tagging, firing a call to Nielsen every 10 sec
    private void setVideoTrackingExecutor() {
        // Without this guard a resume during playback would add a second counter and double the
        // speed at which duration grows.
        if (!isThreadPoolRunning) {
            isThreadPoolRunning = true;
            // counts playback duration every 1 sec
            exec.scheduleAtFixedRate(new Runnable() {
                
                public void run() {
                    // Runs on the executor thread once a second, first after one second, so
                    // duration counts whole seconds of unpaused playback.
                    duration++;
                }
                
            }, 1, 1, TimeUnit.SECONDS);
            
            // Example: after a pause at duration 23, delay is 10 - 3 = 7, so the next ping falls
            // when duration reaches about 30; on first play duration is 0 and delay is 10, not 0.
            int delay = 10 - ((duration) % 10);
            // fires video tracking to Nielsen every 10 sec
            exec.scheduleAtFixedRate(new Runnable() {
                
                public void run() {
                    // The ping reports the current duration; it is sent only when
                    // doVideoTrackingStart has built a Nielsen cg.
                    if (nielsenVideoTrackingCg != null) {
                        NielsenTrackingManager.videoTracking(context, nielsenVideoTrackingCg, "dav1",
                                nielsenVideoTrackingTl, duration, oldNielsenDomain);
                    }
                    // The custom tag uses playType as its periodic event type, with no domain
                    // argument.
                    if (playType != null && playType.length() != 0) {
                        NielsenTrackingManager.videoTracking(context, customVideoTrackingCg, playType,
                                customVideoTrackingUrl, duration, "");
                    }
                }
            }, delay, 10, TimeUnit.SECONDS);// align the first firing to the next 10 second boundary
        }
    }
    
    public void doPageTracking(String category, String subCategory, String title) {
        // Passes both flags, though this overload acts only on the Nielsen flag.
        doPageTracking(category, subCategory, title, usingNielsen | usingComScore);
    }
    
    public void doPageTracking(String category, String subCategory, String title, int trackingUsing) {
        // All three arguments must be non-null because they are lower-cased first; an empty
        // subCategory or title is simply left out of the joined value.
        category = category.toLowerCase();
        subCategory = subCategory.toLowerCase();
        title = title.toLowerCase();
        
        // The ComScore bit of the mask has no effect in this overload.
        this.isUsingNielsen = (trackingUsing & usingNielsen) == usingNielsen;
        if (this.isUsingNielsen) {
            // Example: tablet, appName "news" gives cg "androidtablet-news"; the app name keeps
            // its case.
            String cg = "android" + (this.isTablet ? "tablet-" : "phone-") + this.appName;
            // Example: "Home", "Latest", "" lower-cases and joins to "home_latest", with no
            // trailing underscore for the empty title.
            String staticValue = category
                    + (subCategory != null && subCategory.length() != 0 ? "_" + subCategory : "")
                    + (title != null && title.length() != 0 ? "_" + title : "");
            String encoded = "";
            try {
                // URL-encoding turns spaces into '+' and other reserved characters into %XX
                // escapes before the value is appended.
                encoded = URLEncoder.encode(staticValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, encoded stays "", so si ends in "_" and the page is still
                // reported.
                Log.d(TVBMobileTrackingAgent.class.getSimpleName(), "Failed to support named encoding", e);
            }
            // Example: phone, app "news", value "home_latest" gives si
            // "app_androidphone-news_home_latest".
            String si = "app_android" + (this.isTablet ? "tablet-" : "phone-") + this.appName + "_" + encoded;
            NielsenTrackingManager.pageTracking(context, cg, si, "");
        }

    }
    
    public void doPageTrackingWithExtraValue(String category, String subCategory, String title, String extraValue) {
        // Short form that enables both trackers.
        doPageTrackingWithExtraValue(category, subCategory, title, usingNielsen | usingComScore,
                extraValue);
    }
    
    public void doPageTrackingWithExtraValue(String category, String subCategory, String title,
            int trackingUsing, String extraValue) {
        category = category.toLowerCase();
        subCategory = subCategory.toLowerCase();
        title = title.toLowerCase();
        // extraValue must be non-null as well; it then always adds "-" to cg, so an empty
        // extraValue gives "androidphone-news-".
        extraValue = extraValue.toLowerCase();
        this.isUsingNielsen = (trackingUsing & usingNielsen) == usingNielsen;
        if (this.isUsingNielsen) {
            // The extra value is put into cg, not si, so it groups the page rather than naming it.
            String cg = "android" + (this.isTablet ? "tablet-" : "phone-") + this.appName
                    + (extraValue != null ? "-" + extraValue : "");
            String staticValue = category
                    + (subCategory != null && subCategory.length() != 0 ? "_" + subCategory : "")
                    + (title != null && title.length() != 0 ? "_" + title : "");
            String encoded = "";
            try {
                encoded = URLEncoder.encode(staticValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.d(TVBMobileTrackingAgent.class.getSimpleName(), "Failed to support named encoding", e);
            }
            String si = "app_android" + (this.isTablet ? "tablet-" : "phone-") + this.appName + "_" + encoded;
            NielsenTrackingManager.pageTracking(context, cg, si, "");
        }
        
        // ComScore tracking
        this.isUsingComScore = (trackingUsing & usingComScore) == usingComScore;
        // ComScore page tracking is sent at most once while the manager reports it has not yet
        // fired; later calls skip it.
        if (this.isUsingComScore) {
            if (!ComScoreTrackingManager.isComScorePageTrackingFired()) {
                ComScoreTrackingManager.pageTracking(context);
            }
        }
        
    }
    
    public void doPageTrackingWithExtraTag(String category, String subCategory, String title,
            String extraTag) {
        // Short form that enables both trackers; only the Nielsen flag is acted on in the long
        // form.
        doPageTrackingWithExtraTag(category, subCategory, title, usingNielsen | usingComScore,
                extraTag);
    }
    
    public void doPageTrackingWithExtraTag(String category, String subCategory, String title,
            int trackingUsing, String extraTag) {
        category = category.toLowerCase();
        subCategory = subCategory.toLowerCase();
        title = title.toLowerCase();
        // extraTag must be non-null; unlike the extra value, it becomes a fourth "_" part of si
        // and leaves cg unchanged.
        extraTag = extraTag.toLowerCase();
        this.isUsingNielsen = (trackingUsing & usingNielsen) == usingNielsen;
        if (this.isUsingNielsen) {
            String cg = "android" + (this.isTablet ? "tablet-" : "phone-") + this.appName;
            // Example: "vod", "drama", "ep1", "hd" gives "vod_drama_ep1_hd" before encoding.
            String staticValue = category
                    + (subCategory != null && subCategory.length() != 0 ? "_" + subCategory : "")
                    + (title != null && title.length() != 0 ? "_" + title : "")
                    + (extraTag != null && extraTag.length() != 0 ? "_" + extraTag : "");
            String encoded = "";
            try {
                encoded = URLEncoder.encode(staticValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.d(TVBMobileTrackingAgent.class.getSimpleName(), "Failed to support named encoding", e);
            }
            String si = "app_android" + (this.isTablet ? "tablet-" : "phone-") + this.appName + "_" + encoded;
            NielsenTrackingManager.pageTracking(context, cg, si, "");
        }
    }

    public void doPageEventTracking(String category, String subCategory, String title, String extraTag, String extraValue) {
        try {
            // Nielsen tracking
            String cg="";
            String si="";
            String oldDomain="";
            // Only the exact categories "event", "pv" and "sv" are rewritten; other categories are
            // used as given.
            if(category.matches("^(event|pv|sv)$")){

                // For these categories the incoming title is not a page name but the value sent as
                // the old domain, and the real title comes from the mapper.
                oldDomain = (title != null && title.length() != 0)?title:"";

                //get Auto filling Tag      title(s) will just be one of the old domain
                List<String> _tagList = new ArrayList<>();
                // A null result from the mapper makes the get calls throw; the outer catch logs it
                // and no tag is sent.
                _tagList = nielsenTagManager(category, subCategory);
                category = _tagList.get(0);
                subCategory = _tagList.get(1);
                title = _tagList.get(2);
                extraTag = _tagList.get(3);
                extraValue = _tagList.get(4);
            }
            // Unlike doPageTrackingWithExtraValue, the "-" and extra value are added only when the
            // value is non-empty.
            cg = "android" + (this.isTablet ? "tablet-" : "phone-") + this.appName + ((extraValue!=null && extraValue.length()!=0)?"-"+extraValue:"");
            // Every part is optional here, including category, so an empty first part still lets
            // later parts start with "_".
            String staticValue = (category!=null && category.length()!=0?category:"")+ ((subCategory!=null && subCategory.length()!=0)?"_"+subCategory:"") + ((title!=null && title.length()!=0)?"_"+title:"") + ((extraTag!=null && extraTag.length()!=0)?"_"+extraTag:"");

            // An exact "tvbAnalyticsTesting" category keeps the joined value unencoded; a null
            // category also skips encoding.
            if(category!=null && !category.matches("tvbAnalyticsTesting")) {
                try {
                   staticValue = URLEncoder.encode(staticValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.d(TVBMobileTrackingAgent.class.getSimpleName(), "Failed to support named encoding", e);
                    // On failure the whole value is dropped, so si ends with "_".
                    staticValue = "";
                }
            }

            si="app_android"+(this.isTablet ? "tablet-" : "phone-")+this.appName+"_"+staticValue;
            // The old domain from the caller's title travels as the fourth argument; for other
            // categories it is "".
            NielsenTrackingManager.pageTracking(context, cg, si, oldDomain);
        } catch (Exception ex){
            // Any failure in building the tag is logged and swallowed, so the caller never sees
            // it.
            Log.i("excpetion", ex.toString());
        }

    }
    public void customPVTag(Map<String, Object> param){
        String cg="customImageTag";
        String si = "";
        // The map must hold "tvbTrackingDomain", or toString throws here; its value starts si.
        String previousOldDomain = param.get("tvbTrackingDomain").toString();
        si = previousOldDomain;
        //PV string value from param
        int count = 0;
        // Pairs follow the map's own iteration order, so a HashMap gives no fixed query order.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            if(!entry.getKey().equals("tvbTrackingDomain")) {
                // The one-argument URLEncoder.encode uses the platform default charset; only
                // values are encoded, keys go in as they are.
                String tempParam = entry.getKey().toString()+"="+ URLEncoder.encode(entry.getValue().toString());
                // The first pair is joined straight onto the domain and later ones with "&";
                // example domain "D" with a=1 and b=2 gives "Da=1&b=2".
                if(count==0) {
                    si += tempParam;
                } else {
                    si += "&" +tempParam;
                }
                count++;
            }
        }
        // Sent as a page tag under the fixed cg "customImageTag" with no old domain.
        NielsenTrackingManager.pageTracking(context, cg, si, "");
    }

    /**
     * Maps a slash-separated descriptor to five strings, in the order category, subCategory,
     * title, extraTag, extraValue, or returns null when no rule matches.
     */
    private static  List<String> nielsenTagManager(String category, String subCategory){
        // Example: "a/b/" splits into "a", "b", "" rather than two fields, so empty trailing
        // positions still count.
        String[] subCat = subCategory.split("/", -1);       // limit -1 keeps trailing empty fields
        String _cat="";
        String _subCat="";
        String _ev="";
        String _title="";
        String _extraTag="";
        String _extraValue="";

        String ev = "";
        String scnID = "";
        String flowLabel = "";
        String flow2Label = "";
        String flowType = "";
        String flow2Type = "";
        String networkType = "";
        String progLabel = "";
        String epiLabel = "";
        String type = "";
        String label = "";
        String resID = "";
        String videoType = "";
        String videoID = "";
        String memberID = "";
        String extraLabel = "";
        // "event" needs at least 8 fields; fewer throw an index error, which the callers' catch
        // logs.
        if(category.equals("event")){
            ev = subCat[0];
            scnID = subCat[1];
            flowType = subCat[2];
            flow2Type = subCat[3];
            flowLabel = subCat[4];
            flow2Label	 = subCat[5];
            progLabel = subCat[6];
            networkType = subCat[7];

            // Example: "scnOpen/home/x/y/z/w/p/wifi" gives ["home", "wifi", "", "", "simdetect"].
            if(ev.equals("scnOpen") && scnID.equals("home")){
                _cat = scnID;
                _subCat = networkType;
                _extraValue = "simdetect";
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);

            }
            else if(ev.equals("scnOpen") && scnID.equals("live")){
                _cat = scnID;
                _subCat = flowLabel;
                _title = networkType;
                _extraValue = "simdetect";
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("scnOpen") && scnID.equals("prog") && flowType.matches("^(cat|ch)$") && flow2Type.equals("ed")){

                // Example: "cat", "ed", "drama", "new" gives "cated-drama-new".
                _cat = flowType+flow2Type+"-"+flowLabel+"-"+flow2Label;
                _subCat = progLabel;
                _title = networkType;
                _extraValue = "simdetect";
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("scnOpen") && scnID.equals("prog") && flowType.matches("^(ed|cat|ch)$") && !flow2Type.equals("ed")){
                _cat = flowType+"-"+flowLabel;
                _subCat = progLabel;
                _title = networkType;
                _extraValue = "simdetect";
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            // Any other event descriptor yields null.
            return null;
        }

        else if(category.equals("pv")){
            // "pv" needs at least 12 fields.
            ev=subCat[0];
            scnID=subCat[1];
            flowType=subCat[2];      //flow1_category
            flow2Type=subCat[3];   //flow2_category
            flowLabel=subCat[4];     //flow1_label
            flow2Label	=subCat[5];
            type=subCat[6];
            label=subCat[7];
            resID=subCat[8];
            progLabel=subCat[9];
            memberID=subCat[10];
            extraLabel=subCat[11];

            // Fields past index 11 are rejoined with "/", so extraLabel keeps slashes from a
            // free-form tail; example fields "a", "b", "c" from index 11 give "a/b/c".
            if(subCat.length>12){
                for(int _loop=12; _loop<subCat.length; _loop++){
                    extraLabel += "/" + subCat[_loop];
                }
            }

        }
        else if(category.equals("sv")){
            // "sv" needs at least 13 fields; any beyond index 12 are ignored.
            ev=subCat[0];
            flowType=subCat[1];    //flow1_category
            flow2Type=subCat[2];   //flow2_category
            flowLabel=subCat[3];     //flow1_label
            flow2Label	=subCat[4];
            videoType=subCat[5];
            type=subCat[6];
            label=subCat[7];
            resID=subCat[8];
            progLabel=subCat[9];
            epiLabel=subCat[10];
            videoID=subCat[11];
            memberID=subCat[12];
        }

        if(category.equals("pv")){
            // The first matching rule wins, so order matters: for example scnID "ed" with flowType
            // "ed" is handled here and never reaches the later cat or ch rules.
            if (ev.equals("scnOpen") && scnID.matches("^(home|srh|reg|first|login|mem|set|faq|about|tnc)$")) { // SETTING
                _cat = scnID;
                _title = "listing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);

            }
            else if (ev.equals("scnOpen") && scnID.equals("ed") && flowType.equals("ed")) {
                _cat = flowType+"-"+flowLabel;
                _title = "listing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if (ev.equals("tabOpen") && type.matches("^(org|mem|wallet|shelf)$") && label.matches("^(category|channel|favorite|history|currentgocoin|inandout|pass|packages|paypertitle)$") && resID.equals("tab")) {
                _cat = type;
                _subCat = label;
                _title = "listing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if (ev.equals("scnOpen") && scnID.equals("ed") && flowType.matches("^(cat|ch)$") && flow2Type.equals("ed")) { // CAT_CH EDITORIAL
                _cat = flowType+flow2Type+"-"+flowLabel+"-"+flow2Label;
                _title = "listing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("scnOpen") && scnID.matches("^(cat|ch)$") && flowType.matches("^(cat|ch)$") && !flow2Label.equals("filter")){
                    _cat = "org";
                    _subCat = flowType+"-"+flowLabel+"_editorial";
                    _title = "listing";
                    _extraTag = memberID;
                    return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if (ev.equals("scnOpen") && scnID.equals("prog") && flowType.matches("^(cat|ch)$") && flow2Type.equals("ed")) { // CAT_CH PROG
                _cat = flowType+flow2Type+"-"+flowLabel+"-"+flow2Label;
                _subCat = progLabel;
                _title = "listing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if (ev.equals("scnOpen") && scnID.matches("^(cat|ch)$") && flowType.matches("^(cat|ch)$") && flow2Label.equals("filter")) {
                _cat = "org";
                _subCat = flowType+"-"+flowLabel+"_"+flow2Label;
                _title = "listing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("tabOpen") && flowType.matches("^(cat|ch)$") && flow2Type.equals("ed") && type.equals("pinfo") && resID.equals("tab")){
                _cat = flowType+flow2Type+"-"+flowLabel+"-"+flow2Label;
                _subCat = progLabel;
                _title = label;
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("scnOpen") && scnID.equals("epi") && flowType.matches("^(cat|ch)$") && flow2Type.equals("ed")){
                _cat = flowType+flow2Type+"-"+flowLabel+"-"+flow2Label;
                _subCat = progLabel;
                _title = "playing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("scnOpen") && scnID.equals("prog") && flowType.matches("^(ed|cat|ch)$") && !flow2Type.equals("ed")){
                _cat = flowType+"-"+flowLabel;
                _subCat = progLabel;
                _title = "listing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("tabOpen") && flowType.matches("^(ed|cat|ch)$") && !flow2Type.equals("ed") && type.equals("pinfo") && resID.equals("tab")){
                _cat = flowType+"-"+flowLabel;
                _subCat = progLabel;
                _title = label;
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("scnOpen") && scnID.equals("epi") && flowType.matches("^(ed|cat|ch)$") && !flow2Type.equals("ed")){
                _cat = flowType+"-"+flowLabel;
                _subCat = progLabel;
                _title = "playing";
                _extraTag = memberID;

                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("scnOpen") && scnID.equals("live")){
                _cat = flowType;
                _subCat = flowLabel;
                _title = "listing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }
            else if(ev.equals("scnOpen") && scnID.equals("result")){
                // Search results put the rejoined tail extraLabel in the subCategory slot.
                _cat = flowType;
                _subCat = extraLabel;
                _title = "listing";
                _extraTag = memberID;
                return getArrayList(_cat, _subCat, _title, _extraTag, _extraValue);
            }

        }
        else if(category.matches("^sv$")){
            // When flowType matches none of these, category stays "".
            if(flowType.matches("^(cat|ch)$") && flow2Type.equals("ed")){
                _cat = flowType+flow2Type+"-"+flowLabel+"-"+flow2Label;
            } else if (flowType.matches("^(ed|cat|ch)$") && !flow2Type.equals("ed")){
                _cat = flowType+"-"+flowLabel;
            } else if (flowType.equals("live")){
                _cat = flowType;
            }

            // Live streams use the flow label as subCategory and send no event type; other flows
            // use the programme label and the video type.
            if(flowType.equals("live")) {
                 _subCat = flowLabel;
                 _ev = "";
            }else{
                _subCat = progLabel;
                _ev = videoType;
            }

            // Catch-up uses the episode label as title, vod and shortclip use the video ID, and
            // any other type leaves the title empty.
            if(videoType.equals("catchup")){
                _title = epiLabel;
            } else if (videoType.matches("^(vod|shortclip)$")){
                _title = videoID;
            }

            _extraTag = memberID;
            // The event type goes in the fifth, extraValue, slot, which callers append to cg.
            return getArrayList(_cat, _subCat, _title, _extraTag, _ev);
        }

            // Reached by a "pv" descriptor that matches no rule, or by any other category.
            return null;
        }

    /**
     * Callers read the list by position 0 to 4, so this order must match theirs.
     */
    private static List<String> getArrayList(String category, String subCategory, String title, String extraTag, String extraValue){
        List<String> _tempList = new ArrayList<String>();

        _tempList.add(category);
        _tempList.add(subCategory);
        _tempList.add(title);
        _tempList.add(extraTag);
        _tempList.add(extraValue);
        return _tempList;
    }
    public void doVideoTrackingStart(String category, String subCategory, String title,
            String extraTag, String extraValue) {

        try {
            // Nulls become "" so the later lower-casing and concatenation cannot meet null.
            category = (category == null || category.length() == 0) ? "" : category;
            subCategory = (subCategory == null || subCategory.length() == 0) ? "" : subCategory;
            title = (title == null || title.length() == 0) ? "" : title;
            extraTag = (extraTag == null || extraTag.length() == 0) ? "" : extraTag;
            extraValue = (extraValue == null || extraValue.length() == 0) ? "" : extraValue;

            if(category.equals("sv")){
                if (title != null && title.length() != 0) {
                    // An empty title leaves the old domain of the previous video in place.
                    oldNielsenDomain = title;
                }
                //get Auto filling Tag      title(s) will just be one of the old domain
                List<String> _tagList = new ArrayList<>();
                // A null mapping throws on get; the catch below logs it and the video fields keep
                // their previous values.
                _tagList = nielsenTagManager(category, subCategory);
                category = _tagList.get(0);
                subCategory = _tagList.get(1);
                title = _tagList.get(2);
                extraTag = _tagList.get(3);
                extraValue = _tagList.get(4);
            }

            category = category.toLowerCase();
            subCategory = subCategory.toLowerCase();
            title = title.toLowerCase();
            extraTag = extraTag.toLowerCase();
            extraValue = extraValue.toLowerCase();

            if(category!="tvbAnalyticsTesting"){
                try {
                    // Only the title is URL-encoded; the other parts go into the strings as they
                    // are.
                    title = URLEncoder.encode(title, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.d(TVBMobileTrackingAgent.class.getSimpleName(), "Failed to support named encoding",
                            e);
                    title = "";
                }
            }

            // Parts are joined with no separators; example phone, app "news", "live", "j2", ""
            // gives "androidphonenewslivej2".
            this.nielsenVideoTrackingCg = "android" + (this.isTablet ? "tablet" : "phone") + this.appName + category + subCategory + extraValue;

            // Each non-empty part gets a leading "/", and extraValue is left out of the title
            // string.
            category = (category != null && category.length() != 0) ? "/" + category : "";
            subCategory = (subCategory != null && subCategory.length() != 0) ? "/" + subCategory : "";
            title = (title != null && title.length() != 0) ? "/" + title : "";
            extraTag = (extraTag != null && extraTag.length() != 0) ? "/" + extraTag : "";

            // Example: the same values give "androidphone-news/live/j2".
            this.nielsenVideoTrackingTl = "android" + (this.isTablet ? "tablet-" : "phone-") + this.appName + category + subCategory
                    + title + extraTag;
        } catch (Exception ex){
            // A failure leaves the previously built strings in use for the next play.
            Log.i("excpetion", ex.toString());
        }

    }

    public void customVideoTag(Map<String, Object> param){
        int count = 0;
        // The map must hold "startType", "playType", "endType" and "tvbTrackingDomain"; a missing
        // key makes toString throw, and this method does not catch it.
        startType = param.get("startType").toString();
        playType = param.get("playType").toString();
        endType = param.get("endType").toString();

        customVideoTrackingCg = "customImageTag";

        customVideoTrackingUrl = param.get("tvbTrackingDomain").toString();

        for (Map.Entry<String, Object> entry : param.entrySet()) {
            // The four control keys are skipped; remaining pairs are appended to the domain the
            // same way as in customPVTag.
            if(!entry.getKey().equals("tvbTrackingDomain") && !entry.getKey().equals("startType") && !entry.getKey().equals("playType") && !entry.getKey().equals("endType")) {
                String tempParam = entry.getKey().toString()+"="+ URLEncoder.encode(entry.getValue().toString());
                if(count==0) {
                    customVideoTrackingUrl += tempParam;
                } else {
                    customVideoTrackingUrl += "&" + tempParam;
                }
                count++;
            }
        }
    }

    public void doVideoTrackingPlay() {
        try {
            // Coming back from a pause sends no start event and keeps the counted duration.
            if (isPause) {
                //if the video is paused
                isPause = false;
                
                // Pause shut the old executor down, so a new one is needed before timers can be
                // scheduled.
                if (exec == null || exec.isShutdown()) {
                    exec = new ScheduledThreadPoolExecutor(1);
                }
                
                this.setVideoTrackingExecutor();
            } else if (!isPlay) {
                //first play: fire the start event
                if (this.nielsenVideoTrackingCg != null) {
                    // The start event always reports duration 0.
                    NielsenTrackingManager.videoTracking(context, this.nielsenVideoTrackingCg,
                            "dav0", this.nielsenVideoTrackingTl, 0, this.oldNielsenDomain);
                }
                //start event of the custom tag
                if(startType !="" && startType!=null && startType.length()!=0){
                    NielsenTrackingManager.videoTracking(context, customVideoTrackingCg, startType, customVideoTrackingUrl, 0, "");
                }
                // Marks that an end event is owed, which doVideoTrackingEnd checks.
                this.nielsenVideoTrackingStarted = true;
                // Reset before the timers start, so the first ping falls ten seconds later.
                this.duration = 0;
                isPlay = true;
                
                if (exec == null || exec.isShutdown()) {
                    exec = new ScheduledThreadPoolExecutor(1);
                }
                
                // A play call while already playing and not paused takes neither branch and does
                // nothing.
                this.setVideoTrackingExecutor();
            }
        } catch (Exception ex){
            Log.i("excpetion", ex.toString());
        }
    }
    
    public void doVideoTrackingPause() {
        if (exec != null) {
            // shutdownNow cancels both periodic tasks; duration keeps its value for the resume.
            exec.shutdownNow();
            isThreadPoolRunning = false;
            // Set only when an executor exists; with none, the next play is treated as a first
            // play.
            this.isPause = true;
        }
    }
    
    public void doVideoTrackingResume() {
        // Depends on the mask of the last page tracking call, not on the video state.
        if (this.isUsingNielsen) {
            if (exec == null || exec.isShutdown()) {
                exec = new ScheduledThreadPoolExecutor(1);
            }
            
            // If timers are still running, the guard flag makes this a no-op.
            this.setVideoTrackingExecutor();
        }
    }

    /**
     * The end events are sent only if a start was sent since the last end. Duration is reset only
     * on the Nielsen path; the timers that play started stop either way.
     */
    public void doVideoTrackingEnd() {
        // Clearing both flags makes the next play a fresh first play with a new start event.
        isPlay = false;
        isPause = false;
        if (exec != null) {
            exec.shutdownNow();
            isThreadPoolRunning = false;
        }

        // With Nielsen off the end events are skipped and duration is not reset, though the timers
        // are already stopped.
        if (this.isUsingNielsen) {
            if (this.nielsenVideoTrackingStarted) {
                if (this.nielsenVideoTrackingCg != null) {
                    NielsenTrackingManager.videoTracking(context, this.nielsenVideoTrackingCg,
                            "dav2", this.nielsenVideoTrackingTl, this.duration, this.oldNielsenDomain);
                }
                //end event of the custom tag
                if(endType!="" && endType!=null && endType.length()!=0){
                    // The custom end event carries the same final duration as the Nielsen one.
                    NielsenTrackingManager.videoTracking(context, customVideoTrackingCg, endType, customVideoTrackingUrl, duration, "");
                }
                this.nielsenVideoTrackingStarted = false;
            }
            // Reset even when no start was sent since the last end.
            this.duration = 0;
        }
    }

    /**
     * Prints a fixed line and touches none of the agent state.
     */
    public static void main(String[] args) {
    	
    	System.out.println("TESTING");

    }
}
