/*
 * Loads a list of Migration entries from the server into a static list, picks the entry that
 * matches a country and the current install state of MYTV_SUPER_PACKAGE, and opens
 * MigrationPlayerActivity to show it. The usual order is handleCountry, then getAppUpgrade, then
 * checkCountry, because the lookup reads migrationArrayList. The positive and negative buttons
 * either launch the package, open its download page, quit the app, or return through
 * Callback.onLater. A stored DONT_SHOW_DIALOG preference suppresses the prompt on later checks.
 */
package com.ixletor.tvbmytv.migration;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.LandingActivity;
import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.util.network.ServerTaskListener;
import com.garmerel.androidbase.util.network.ServerTaskManager;
import com.cydara.vod.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MigrationManager {
    /**
     * Preference key; any non-empty stored value counts as an opt-out, as isDontShowDialog checks.
     */
    public static String DONT_SHOW_DIALOG = "DONT_SHOW_DIALOG";
    static String MYTV_SUPER_PACKAGE = "com.cydara.mytvsuper";
    /**
     * Filled by getAppUpgrade and read by getMigrationFromCountry. It stays null until a response
     * parses, and a failed parse leaves the previous list in place.
     */
    public static ArrayList<Migration> migrationArrayList;
    public static boolean firstLoad = true;
    public static String country = "";

    /**
     * Requests GET_APP_UPGRADE with no parameters. Both onSuccess and onError call
     * dataCallback.onDataReady, so the caller continues whichever listener method runs, even when
     * no list was loaded.
     */
    static void getAppUpgrade(DataCallback dataCallback){
        ServerTaskManager taskManager = new ServerTaskManager();
        taskManager.startTask(ServerLink.GET_APP_UPGRADE, new HashMap<String, String>(), new ServerTaskListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(String result) {
                try{
                    Type collectionType = new TypeToken<List<Migration>>() {
                    }.getType();
                    // The adapter is registered for the same List<Migration> type that fromJson
                    // asks for, so the response object is first unwrapped to its content member
                    // and then mapped.
                    Gson gson = new GsonBuilder().registerTypeAdapter(collectionType, new MyDeserializer<ArrayList<Migration>>()).create();
                    migrationArrayList = gson.fromJson(result, new TypeToken<List<Migration>>(){}.getType());
                } catch (Exception e){
                    e.printStackTrace();
                }
                dataCallback.onDataReady();
            }

            @Override
            public void onError(String result, String errorCode, String responseMessage) {
                dataCallback.onDataReady();
            }
        });
    }

    // Parses the "content" member of the response object as the requested type
    static class MyDeserializer<T> implements JsonDeserializer<T> {
        @Override
        public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            JsonElement content = jsonElement.getAsJsonObject().get("content");
            // A fresh Gson without the adapter is used here, so parsing the content element does
            // not re-enter this deserializer.
            return new Gson().fromJson(content, type);
        }
    }

    public interface DataCallback{
        void onDataReady();
    }

    public interface Callback{
        void onLater();
    }

    /**
     * The package counts as installed when PackageManager can resolve it; NameNotFoundException
     * means it is absent.
     */
    static boolean isMytvSuperInstalled() {
        PackageManager pm = App.me.getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(MYTV_SUPER_PACKAGE, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns false in every case; the per-entry rule lives in Migration.isForceUpgrade.
     */
    public static boolean isForceUpgrade(){
        return false;
    }

    public static boolean isDontShowDialog() {
        return !TextUtils.isEmpty(App.me.getPref(DONT_SHOW_DIALOG));
    }

    /**
     * Launches the installed package with a fromMytv extra, then ends this app by setting both
     * quit flags and finishing the current activity. If no launch intent exists, only the tracking
     * event is sent.
     */
    public static void startMyTVSuper(){
        PackageManager manager = App.me.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(MYTV_SUPER_PACKAGE);
        TrackingManager.startTrackButton(App.curAct, "redirect", "promo");
        if (i != null) {
            i.putExtra("fromMytv", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.curAct.startActivity(i);
            App.quitApp = true;
            TVBFragmentActivity.isQuit = true;
            App.curAct.finish();
        }
    }

    /**
     * Opens the market details page for the package, then sets the quit flags and finishes the
     * current activity, as startMyTVSuper does.
     */
    public static void goDownloadMyTVSuper(){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+MYTV_SUPER_PACKAGE));
        App.curAct.startActivity(i);
        TrackingManager.startTrackButton(App.curAct, "download", "promo");
        App.quitApp = true;
        TVBFragmentActivity.isQuit = true;
        App.curAct.finish();
    }

    /**
     * The entry is sent as the Serializable "target" extra that MigrationPlayerActivity reads, and
     * the result comes back under LandingActivity.CODE_MIGRATION.
     */
    public static void startMigrationPlayer(Activity activity, Migration migration){
        Intent intent = new Intent(activity, MigrationPlayerActivity.class);
        intent.putExtra("target", migration);
        activity.startActivityForResult(intent, LandingActivity.CODE_MIGRATION);
    }

    /**
     * When country is null nothing happens and callback is not called. Otherwise onLater is called
     * when no entry matches, when is_shown is not 1, or when the user has opted out. Only if none
     * of these applies is the player opened.
     */
    public static void checkCountry(final Activity activity, String country, final Callback callback) {
        if (country != null) {
            Migration migration = getMigrationFromCountry(country);
            if (migration == null) {
                callback.onLater();
            }else if (migration.is_shown != 1 || isDontShowDialog()) {
                callback.onLater();
            }else{
                startMigrationPlayer(activity, migration);
            }
        }
    }

    /**
     * The country check runs inside the data callback, so it sees the freshly loaded list, or the
     * old or null list if loading failed.
     */
    public static void handleCountry(final Activity activity, final String country, final Callback callback){
        getAppUpgrade(new DataCallback() {
            @Override
            public void onDataReady() {
                checkCountry(activity, country, callback);
            }
        });
    }

    /**
     * Fills the activity's message layout. For location HK the positive text depends on whether
     * the package is installed and the negative text is Later; for other locations the texts are
     * OK and Don't prompt again. A null migration leaves the layout untouched.
     */
    public static void showMessage(final Activity activity, final Migration migration, final Callback callback){
        if(migration != null){
            activity.findViewById(R.id.layout_message).setVisibility(View.VISIBLE);
            String message = migration.getMessage();
            String yes = "";
            if (migration.location.equalsIgnoreCase("HK")) {
                if (isMytvSuperInstalled()) {
                    yes = App.me.getString(R.string.TXT_MSG_Go_To_Mytv_Super);
                } else {
                    yes = App.me.getString(R.string.TXT_MSG_Download_Now);
                }
            } else {
                yes = App.me.getString(R.string.TXT_OK);
            }
            String no = "";
            if (migration.location.equalsIgnoreCase("HK")) {
                if (isMytvSuperInstalled()) {
                    no = App.me.getString(R.string.TXT_MSG_Later);
                } else {
                    no = App.me.getString(R.string.TXT_MSG_Later);
                }
            } else {
                no = App.me.getString(R.string.TXT_MSG_Dont_Prompt_Again);
            }
            TextView textYes = (TextView) activity.findViewById(R.id.textYes);
            TextView textNo = (TextView) activity.findViewById(R.id.textNo);
            TextView textMessage = (TextView) activity.findViewById(R.id.textMessage);
            if (TextUtils.isEmpty(message)) {
                textMessage.setVisibility(View.GONE);
            } else {
                textMessage.setVisibility(View.VISIBLE);
                textMessage.setText(message);
            }

            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            if(migration.show_download_btn == 1){
                textYes.setVisibility(View.VISIBLE);
            }else{
                textYes.setVisibility(View.INVISIBLE);
            }

            textYes.setText(yes);
            textNo.setText(no);
            textYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionButton(migration, callback);
                }
            });
            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButton(migration, callback);
                }
            });
            // When show_later_btn is 0 the negative button is removed, so this layout offers no
            // dismiss choice.
            if(migration.isForceUpgrade()){
                textNo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skipped entirely once the user has opted out. Any reply either quits (when show_later_btn is
     * 0) or calls onLater, and a message whose what is 0 also stores the opt-out.
     */
    public static void showDialog(final Activity activity, final Migration migration, final Callback callback){
        if(!isDontShowDialog()){
            Common.showYesNoDialog(activity, migration.getMessage(), App.me.getString(R.string.TXT_OK), App.me.getString(R.string.TXT_MSG_Dont_Prompt_Again), new Handler(){
                public void handleMessage(Message msg) {
                    if(migration.show_later_btn == 0){
                        quit();
                    }else {
                        callback.onLater();
                    }
                    if(msg.what == 0){
                        App.me.savePref(DONT_SHOW_DIALOG, "1");
                    }
                }
            });
        }
    }

    /**
     * For HK this launches the installed package or opens its download page, both of which can end
     * this app. Elsewhere a force-upgrade entry quits, and any other entry continues through
     * onLater.
     */
    public static void positionButton(Migration migration, Callback callback){
        if (migration.location.equalsIgnoreCase("HK")) {
            if (isMytvSuperInstalled()) {
                startMyTVSuper();
            } else {
                goDownloadMyTVSuper();
            }
        } else {
            if(migration.isForceUpgrade()){
                App.quitApp = true;
                TVBFragmentActivity.isQuit = true;
                App.curAct.finish();
            }else{
                callback.onLater();
            }
        }
    }

    /**
     * Outside HK, declining also stores the opt-out, so checkCountry and showDialog skip the
     * prompt next time.
     */
    public static void negativeButton(Migration migration, Callback callback){
        if (migration.location.equalsIgnoreCase("HK")) {
            callback.onLater();
        }else{
            App.me.savePref(DONT_SHOW_DIALOG, "1");
            callback.onLater();
        }
    }

    /**
     * Returns the last entry whose location matches without regard to case and whose
     * mytv_super_installed flag agrees with the real install state. For example, with the package
     * absent, entries HK/1 and HK/0 yield HK/0. Flag values other than 0 and 1 never match, and a
     * null list or country gives null.
     */
    static Migration getMigrationFromCountry(String country){
        Migration migration = null;
        if(migrationArrayList != null && country != null) {
            for (Migration eachMigration : migrationArrayList) {
                if (country.equalsIgnoreCase(eachMigration.location)) {
                    if (eachMigration.mytv_super_installed == 1 && isMytvSuperInstalled()) {
                        migration = eachMigration;
                    }
                    if (eachMigration.mytv_super_installed == 0 && !isMytvSuperInstalled()) {
                        migration = eachMigration;
                    }
                }
            }
        }
        return migration;
    }

    /**
     * Same exit steps that startMyTVSuper and goDownloadMyTVSuper perform after they start their
     * intent.
     */
    public static void quit(){
        App.quitApp = true;
        TVBFragmentActivity.isQuit = true;
        App.curAct.finish();
    }
}
