/*
 * Static helpers shared across screens. They translate stored keys to and from localized display
 * text for video quality, audio, subtitles and channels, and pick locale-specific titles or names
 * out of maps built by a Gson round trip. They also format millisecond spans and episode dates,
 * and build modal AlertDialogs whose button presses reach the caller as Handler messages with what
 * codes 0, 1 or 2. The resume-banner binders read the login state and App.historys, fill a header
 * view and slide it in and out with 53dp translations. On tap they record the navigation path in
 * StateManager and launch the episode screen. Many helpers swallow exceptions and fall back to an
 * empty string, zero, false or a transparent background instead of throwing.
 */
package com.ixletor.tvbmytv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.History;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.util.UtilLang;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class Common {

  /**
   * Paints the wrapper with the group's bgcolor string as parsed by Color.parseColor, e.g.
   * "#FF0000". A null model, a null or empty bgcolor, or a string parseColor rejects all leave it
   * transparent.
   */
  public static void setHomeViewsBg(EditorialGroup _model, View wrapper){

    try{
      if(_model == null){
        wrapper.setBackgroundColor(Color.TRANSPARENT);
      }else if (_model != null && _model.bgcolor != null && !_model.bgcolor.equalsIgnoreCase("")) {
        wrapper.setBackgroundColor(Color.parseColor(_model.bgcolor));
      } else {
        wrapper.setBackgroundColor(Color.TRANSPARENT);
      }
    }catch (Exception e) {
      // Color.parseColor throws IllegalArgumentException on an unknown colour string, and that
      // case ends up here.
      wrapper.setBackgroundColor(Color.TRANSPARENT);
    }

  }

  /**
   * Maps a stored quality key, ignoring case, to its localized label; unknown keys give "". A null
   * argument throws NullPointerException because equalsIgnoreCase is called on it.
   */
  public static String mapVideoQualityDisplay(String resolution){
    if(resolution.equalsIgnoreCase("hd")){
      return App.me.getString(R.string.TXT_Quality_HD);
    }else if(resolution.equalsIgnoreCase("high")){
      return App.me.getString(R.string.TXT_Quality_High);
    }else if(resolution.equalsIgnoreCase("low")){
      return App.me.getString(R.string.TXT_Quality_Low);
    }else if(resolution.equalsIgnoreCase("auto")) {
      return App.me.getString(R.string.TXT_Quality_Auto);
    }

    return "";
  }

  /**
   * Inverse of mapVideoQualityDisplay. It compares the label against each localized string, so it
   * only recognises labels produced in the current app language. For example,
   * mapVideoQualityKey(mapVideoQualityDisplay("HD")) returns lower-case "hd".
   */
  public static String mapVideoQualityKey(String text){
    if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Quality_HD))){
      return "hd";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Quality_High))){
      return "high";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Quality_Low))){
      return "low";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Quality_Auto))){
      return "auto";
    }

    return "";
  }

  /**
   * Maps an audio-track key such as "Cantonese" to its localized label, or "" for anything else.
   */
  public static String mapVideoAudioDisplay(String audio){
    if(audio.equalsIgnoreCase("Cantonese")){
      return App.me.getString(R.string.TXT_Cantonese);
    }else if(audio.equalsIgnoreCase("Mandarin")){
      return App.me.getString(R.string.TXT_Mandarin);
    }else if(audio.equalsIgnoreCase("English")){
      return App.me.getString(R.string.TXT_English);
    }else if(audio.equalsIgnoreCase("Korean")) {
      return App.me.getString(R.string.TXT_Korean);
    }else if(audio.equalsIgnoreCase("Japanese")) {
      return App.me.getString(R.string.TXT_Japanese);
    }else if(audio.equalsIgnoreCase("Others")) {
      return App.me.getString(R.string.TXT_Others);
    }

    return "";
  }

  /**
   * Inverse of mapVideoAudioDisplay. The English label maps back to "English" here, while
   * mapVideoSubtitleKey maps the same TXT_English label to "en", so the caller must pick the
   * inverse that matches the field.
   */
  public static String mapVideoAudioKey(String text){
    if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Cantonese))){
      return "Cantonese";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Mandarin))){
      return "Mandarin";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_English))){
      return "English";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Korean))){
      return "Korean";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Japanese))){
      return "Japanese";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Others))){
      return "Others";
    }

    return "";
  }

  /**
   * Maps subtitle codes tc, sc and en to localized labels; any other code gives "".
   */
  public static String mapVideoSubtitleDisplay(String subtitle){
    if(subtitle.equalsIgnoreCase("tc")){
      return App.me.getString(R.string.TXT_Traditional_Chinese);
    }else if(subtitle.equalsIgnoreCase("sc")){
      return App.me.getString(R.string.TXT_Simplified_Chinese);
    }else if(subtitle.equalsIgnoreCase("en")){
      return App.me.getString(R.string.TXT_English);
    }

    return "";
  }

  /**
   * Returns "" when the label matches none of the three localized strings.
   */
  public static String mapVideoSubtitleKey(String text){
    if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Traditional_Chinese))){
      return "tc";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_Simplified_Chinese))){
      return "sc";
    }else if(text.equalsIgnoreCase(App.me.getString(R.string.TXT_English))){
      return "en";
    }

    return "";
  }

  /**
   * Turns any object into a list of maps by a Gson serialize-then-parse round trip, then
   * delegates. A value that is not a JSON array makes fromJson throw, and the result stays 0.
   */
  public static int getLangArray(Object obj){
    int langArray = 0;
    try{
      String objStr = new Gson().toJson(obj);
      ArrayList<Map> langArrays;
      langArrays = new Gson().fromJson(objStr, new TypeToken<ArrayList<Map>>() {
      }.getType());
      langArray = getLangArray(langArrays);
    }catch (Exception e){

    }
    return langArray;
  }

  /**
   * Returns the index of the first map whose "language" entry matches the current locale, else 0.
   * The codes en, tc and sc are checked by exact Locale equality against ENGLISH,
   * TRADITIONAL_CHINESE and SIMPLIFIED_CHINESE. For example, with Traditional Chinese active,
   * [{language:en},{language:tc}] gives 1. A map without "language" throws on toString before any
   * match and is caught, also yielding 0, so 0 means both the first entry and the fallback.
   */
  public static int getLangArray(ArrayList<Map> langArrays){
    int langArray = 0;
    try{
      for (Map map : langArrays) {
        String lang = map.get("language").toString();
        if((lang.equals("en") && UtilLang.getCurLang().equals(Locale.ENGLISH))){
          langArray = langArrays.indexOf(map);
          break;
        }
        if((lang.equals("tc") && UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE))){
          langArray = langArrays.indexOf(map);
          break;
        }
        if((lang.equals("sc") && UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE))){
          langArray = langArrays.indexOf(map);
          break;
        }
      }
    }catch (Exception e){

    }
    return langArray;
  }

  /**
   * Converts any object to a Map through a Gson round trip before reading titles. Unlike
   * getTitleMap, a Gson failure here is not caught and reaches the caller.
   */
  public static String getTitleObject(Object obj) {
    Map titleMap;
    String objStr = new Gson().toJson(obj);
    titleMap = new Gson().fromJson(objStr, new TypeToken<Map>() {
    }.getType());
    return getTitleMap(titleMap);
  }

  /**
   * Picks a title by priority: the non-empty title for the current locale, then any non-empty
   * tc_title, then sc_title, then en_title, else "". For example, with an English locale, an empty
   * en_title and tc_title "X", it returns "X". A key present with a null value throws on toString,
   * and because title is assigned only at the end, the result is "".
   */
  public static String getTitleMap(Map titleMap) {
    String title = "";
    try{
      String en_title = "en_title";
      String tc_title = "tc_title";
      String sc_title = "sc_title";
      title = (titleMap.containsKey(en_title) && UtilLang.getCurLang().equals(Locale.ENGLISH)) && titleMap.get(en_title).toString().length() > 0 ? titleMap.get(en_title).toString() :
          (titleMap.containsKey(tc_title) && UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE)) && titleMap.get(tc_title).toString().length() > 0 ? titleMap.get(tc_title).toString() :
              (titleMap.containsKey(sc_title) && UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)) && titleMap.get(sc_title).toString().length() > 0 ? titleMap.get(sc_title).toString() :
                  (titleMap.containsKey(tc_title)) && titleMap.get(tc_title).toString().length() > 0 ? titleMap.get(tc_title).toString() :
                      (titleMap.containsKey(sc_title)) && titleMap.get(sc_title).toString().length() > 0 ? titleMap.get(sc_title).toString() :
                          (titleMap.containsKey(en_title) && titleMap.get(en_title).toString().length() > 0) ? titleMap.get(en_title).toString() : "";
    }catch (Exception e){
    }
    return title;
  }

  /**
   * Works like getTitleMap for en_name, tc_name and sc_name, but returns only the current locale's
   * name. It has no empty-value check and no fallback to another language, so any other locale or
   * any failure gives "".
   */
  public static String getNameMap(Object obj) {
    String title = "";

    try{
      Map nameMap;
      String objStr = new Gson().toJson(obj);
      nameMap = new Gson().fromJson(objStr, new TypeToken<Map>() {
      }.getType());
      String en_name = "en_name";
      String tc_name = "tc_name";
      String sc_name = "sc_name";
      title = (nameMap.containsKey(en_name) && UtilLang.getCurLang().equals(Locale.ENGLISH)) ? nameMap.get(en_name).toString() : (nameMap.containsKey(tc_name) && UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE)) ? nameMap.get(tc_name).toString() : (nameMap.containsKey(sc_name) && UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)) ? nameMap.get(sc_name).toString() : "";
    }catch (Exception e){

    }

    return title;
  }
  /**
   * Section identifier strings for boxset and bonus content, declared together in one non-final
   * statement.
   */
  public static String DETAIL = "boxset_detail",CATCHUP = "boxset_catchup" ,VOD ="boxset_vod" ,CLIP = "bonus_short_clip",RELATED = "bonus_programme_related", CAST_MAP ="bonus_cast_map", PHOTO = "bonus_photo", CAST = "bonus_cast";

  /**
   * Parses json as an object and returns the toString of the value under key res. A missing key,
   * non-object JSON or bad syntax all give "". A numeric value comes back as Gson's Double, so 3
   * renders as "3.0".
   */
  public static String parsePhotoJson(String json, String res){
    String url = "";
    try{
      Map programmeItems = new Gson().fromJson(json, new TypeToken<Map>() {}.getType());
      url = programmeItems.get(res).toString();
    }catch (Exception e){

    }
    return url;
  }

  /**
   * Formats a millisecond span as MM:SS, adding an HH: prefix only when at least one hour is
   * present. For example, 125000 gives "02:05" and 3725000 gives "01:02:05". Hours are not wrapped
   * at 24, and negative spans produce negative fields.
   */
  public static String longToDurationMin(long timeInLong){
    long second = (timeInLong / 1000) % 60;

    long totalMinute = timeInLong / (60 * 1000);
    long totalhours = totalMinute / 60;
    totalMinute = totalMinute % 60;

    String times = "";
    if(totalhours>0){
      times = String.format("%02d", totalhours)+":"+String.format("%02d", totalMinute)+":"+String.format("%02d", second);
    }else{
      times = String.format("%02d", totalMinute)+":"+String.format("%02d", second);
    }

    return times;
  }

  /**
   * Uses the same arithmetic as longToDurationMin but always includes hours, so 125000 gives
   * "00:02:05".
   */
  public static String longToDuration(long timeInLong){
    long second = (timeInLong / 1000) % 60;

    long totalMinute = timeInLong / (60 * 1000);
    long totalhours = totalMinute / 60;
    totalMinute = totalMinute % 60;

    String times = "";
    times = String.format("%02d", totalhours)+":"+String.format("%02d", totalMinute)+":"+String.format("%02d", second);

    return times;
  }

  /**
   * Takes a remaining span in milliseconds, not a timestamp, and rounds it up to whole days using
   * float math: 90000000 ms is about 1.04 days, so the result is "2". A span of at least one full
   * day in the past becomes "1". A span between minus one day and zero rounds up to zero and
   * returns "0".
   */
  public static String longToDayRemain(long expire_date){
    float diff_Seconds = expire_date / 1000.0f;
    float diff_Minutes = diff_Seconds / 60.0f;
    float diff_Hours = diff_Minutes / 60.0f;
    float diff_Days = diff_Hours / 24.0f;
    double diff_Days_round = Math.ceil(diff_Days);
    int iDiffDay = (int) diff_Days_round;
    if (iDiffDay < 0){
      iDiffDay = 1;
    }
    String days = iDiffDay+"";
    return days;
  }

  /**
   * Resolves the resource id outside any try, so Resources.NotFoundException for an unknown id
   * reaches the caller instead of being swallowed by the other overload.
   */
  public static void showMessageDialog(Activity act, int res, final Handler handler) {
    showMessageDialog(act, App.me.getResources().getString(res), handler);
  }

  /**
   * Shows a non-cancelable one-button dialog. Pressing the button dismisses it and, if handler is
   * non-null, sends an empty message with what 0 so the caller can continue. Any exception from
   * building or showing is swallowed, and then the handler is never called.
   */
  public static void showMessageDialog(Activity act, String msg, final Handler handler) {
    try {
      new AlertDialog.Builder(act)
          .setCancelable(false)
          .setMessage(msg)
          .setPositiveButton(android.R.string.yes,
                             new DialogInterface.OnClickListener() {
                               public void onClick(final DialogInterface dialog, int which) {
                                 dialog.dismiss();
                                 if(handler != null){
                                   handler.sendEmptyMessage(0);
                                 }
                               }
                             }
          )
          .show();
    } catch (Exception e) {
    }
  }

  /**
   * Returns true when App reports an empty network type, meaning no connection. The static
   * App.isNoNetworkDialogShown flag is set before showing and cleared only by the OK handler,
   * which keeps this method from stacking dialogs. Later calls while the dialog is open still
   * return true but show nothing. Detail screens get the plain network-error text and all other
   * screens the retry variant, each looked up in TVBConfig with the bundled string as default.
   */
  public static boolean checkAndShowNoNetworkDialog(Activity act){
    boolean shown = false;
    try{
      if(App.me.getNetworkType().equalsIgnoreCase("")){
        if(!App.isNoNetworkDialogShown){
          App.isNoNetworkDialogShown = true;
          if ( act instanceof ProgrammeDetailActivity || act instanceof ProgrammeDetailEpisodeActivity){
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one, normally the main thread.
            showMessageDialog(act, TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Network_Error", App.me.getString(R.string.TXT_MSG_Network_Error)), new Handler(){
              @Override
              public void handleMessage(Message msg) {
                App.isNoNetworkDialogShown = false;
              }
            });
          }else{
            showMessageDialog(act, TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Network_Error_Retry", App.me.getString(R.string.TXT_MSG_Network_Error_Retry)), new Handler(){
              @Override
              public void handleMessage(Message msg) {
                App.isNoNetworkDialogShown = false;
              }
            });
          }
        }
        shown = true;
      }
    }catch (Exception e){
      // Any exception, such as a null network type, makes the method report false.
      shown = false;
    }
    return shown;
  }

  /**
   * Resolves res, yes and no as the message and button labels, then forwards to the untitled
   * overload.
   */
  public static void showYesNoDialog(Activity act, int res, int yes, int no, final Handler handler) {
    showYesNoDialog(act, App.me.getResources().getString(res), App.me.getResources().getString(yes),
                    App.me.getResources().getString(no), handler);
  }

  /**
   * Titled variant: the negative button sends what 0 and the positive button sends what 1 to
   * handler. Unlike showMessageDialog, handler is used without a null check. A null handler fails
   * later inside the click listener, outside this try.
   */
  public static void showYesNoDialog(Activity act, String title, String msg, String yes, String no, final Handler handler) {
    try {
      new AlertDialog.Builder(act)
          .setTitle(title)
          .setCancelable(false)
          .setMessage(msg)
          .setNegativeButton(no, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(final DialogInterface alertDialog, final int i) {
                                 alertDialog.dismiss();
                                 handler.sendEmptyMessage(0);
                               }
                             }
          )
          .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(final DialogInterface alertDialog, final int i) {
                                 alertDialog.dismiss();
                                 handler.sendEmptyMessage(1);
                               }
                             }
          ).show();
    } catch (Exception e) {
    }
  }

  /**
   * Follows the same button-to-message contract as the titled overload (no sends 0, yes sends 1),
   * without a title.
   */
  public static void showYesNoDialog(Activity act, String msg, String yes, String no, final Handler handler) {
    try {
      new AlertDialog.Builder(act)
          .setCancelable(false)
          .setMessage(msg)
          .setNegativeButton(no, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(final DialogInterface alertDialog, final int i) {
                                 alertDialog.dismiss();
                                 handler.sendEmptyMessage(0);
                               }
                             }
          )
          .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(final DialogInterface alertDialog, final int i) {
                                 alertDialog.dismiss();
                                 handler.sendEmptyMessage(1);
                               }
                             }
          ).show();
    } catch (Exception e) {
    }
  }

  /**
   * Three-button variant with labels placed differently from showYesNoDialog. The yes label sits
   * on the negative button and sends what 0, the no label sits on the positive button and sends 1,
   * and the neutral button sends 2. Callers must match on these codes, not on button positions.
   */
  public static void showYesNoNeutralDialog(Activity act, String msg, String yes, String no, String neutral, final Handler handler) {
    try {
      new AlertDialog.Builder(act)
          .setCancelable(false)
          .setMessage(msg)
          .setNegativeButton(yes, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(final DialogInterface alertDialog, final int i) {
                                 alertDialog.dismiss();
                                 handler.sendEmptyMessage(0);
                               }
                             }
          )
          .setPositiveButton(no, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(final DialogInterface alertDialog, final int i) {
                                 alertDialog.dismiss();
                                 handler.sendEmptyMessage(1);
                               }
                             }
          )
          .setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(final DialogInterface alertDialog, final int i) {
                                 alertDialog.dismiss();
                                 handler.sendEmptyMessage(2);
                               }
                             }
          ).show();
    } catch (Exception e) {
    }
  }

  /**
   * Maps channel names, ignoring case, to one-letter codes. Both "hdj" and "hdjade" give "A", and
   * unknown names give "".
   */
  public static String mapChannelIdString(String input){
    String output = "";

    if(input.equalsIgnoreCase("jade")){
      output = "J";
    }
    else if(input.equalsIgnoreCase("hdj") || input.equalsIgnoreCase("hdjade")){
      output = "A";
    }
    else if(input.equalsIgnoreCase("j2")){
      output = "B";
    }
    else if(input.equalsIgnoreCase("inews")){
      output = "C";
    }

    return output;
  }

  /**
   * Inverse of mapChannelIdString. Since two names share "A", a round trip turns "hdj" into
   * "hdjade".
   */
  public static String mapChannelDisplayString(String input){
    String output = "";

    if(input.equalsIgnoreCase("J")){
      output = "jade";
    }
    else if(input.equalsIgnoreCase("A")){
      output = "hdjade";
    }
    else if(input.equalsIgnoreCase("B")){
      output = "j2";
    }
    else if(input.equalsIgnoreCase("C")){
      output = "inews";
    }

    return output;
  }

  // Convert All Type To String
  public static String convertAllTypeToString(Object input){
    // Strings pass through and Integers print as they are. Doubles are truncated, matching Gson's
    // parsing of every JSON number in an untyped map as Double, so 12.0 gives "12" and 3.7 gives
    // "3". Lists are joined with commas recursively, so [1.0, "a"] gives "1,a" and an empty list
    // gives "". Null and all other types give "".
    String output = "";

    if (input instanceof String) {
      output = (String)input;
    }
    else if(input instanceof Integer){
      output = "" + (Integer)input;
    }
    else if(input instanceof Double){
      output = "" + ((Double)input).intValue();
    }
    else if(input instanceof ArrayList){

      ArrayList arrayList = (ArrayList)input;

      for(int i=0;i<arrayList.size();i++){
        if(i==0)
          output = convertAllTypeToString(arrayList.get(i));
        else
          output += "," + convertAllTypeToString(arrayList.get(i));
      }
    }

    return output;
  }

  // Episode Number 20140129 ==> 2014/01/29
  public static String getEpisodeNumber(String episode_number){
    // Values of eight or more characters are treated as yyyyMMdd, and anything past the eighth
    // character is dropped, so "2014012901" gives "2014/01/29". Shorter values come back
    // unchanged. A null argument becomes the four-character string "null", which is too short, so
    // null is returned.
    String output = "" + episode_number;
    if(output.length() >= 8)
      output = output.substring(0,4) + "/" + output.substring(4,6) + "/" + output.substring(6,8);
    else
      output = episode_number;

    return output;
  }
  /**
   * Uses the same date formatting as getEpisodeNumber, but a short value such as "12" is inserted
   * into the localized TXT_Episode format string instead of being returned raw.
   */
  public static String getEpisodeNumberDisplay(String episode_number){
    String output = "" + episode_number;
    if(output.length() >= 8) {
      output = output.substring(0, 4) + "/" + output.substring(4, 6) + "/" + output.substring(6, 8);
    }else {
      output = String.format(App.me.getString(R.string.TXT_Episode), episode_number);
    }
    return output;
  }

  /**
   * Shows the resume banner for one programme. It only proceeds when the user is logged in and
   * App.historys is loaded, and takes the first non-expired history whose programme_id equals the
   * item's id, ignoring case. It fills the header, slides it in after 1s, schedules a hide after
   * 6s and returns true. No login, no history list, no match or any exception returns false.
   */
  public static boolean bindCatupResume(final Activity act, final View view, final ProgrammeItem programmeItem){
    boolean isDisplay = false;
    try{
      if(!TvbMembershipAuthApi.isLoggedIn()){
        isDisplay = false;
      }else{

        if(App.historys != null){
          History showHistory = null;
          for(History _history : App.historys){
            // Expired entries are skipped, so a later, still-valid entry for the same programme
            // can be chosen instead.
            if(_history.isExpired()){
              continue;
            }
            if(_history.programme_id.equalsIgnoreCase(programmeItem.getProgrammeId())){
              showHistory = _history;
              break;
            }
          }
          // Copied into a final local so the delayed runnables and click listeners can capture it.
          final History history = showHistory;
          if(history != null){
            TextView text_header_title = (TextView) view.findViewById(R.id.text_header_title);
            TextView text_header_desc = (TextView) view.findViewById(R.id.text_header_desc);
            TextView text_header_resume = (TextView) view.findViewById(R.id.text_header_resume);
            text_header_title.setText(history.programme_title);
            text_header_desc.setText(Common.getEpisodeNumberDisplay(history.episode_number));



            ImageView img_header_close = (ImageView) view.findViewById(R.id.img_header_close);
            // The close button and the resume tap both set translationY to -53dp. Because
            // translationY is an absolute offset, the banner toggles between -53dp (hidden) and
            // +53dp (shown) rather than moving further each time.
            img_header_close.setOnClickListener(new View.OnClickListener(){
              @Override
              public void onClick(View v) {
                ViewPropertyAnimator.animate(view).setDuration(300).translationY(App.dpToPx(-53)).start();
              }
            });


            // Both delayed tasks use Handlers bound to the calling thread's Looper. They keep act
            // and view referenced until they run, even if the activity has finished by then.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                if(view != null || view.findViewById(R.id.text_header_resume) != null){
                  ViewPropertyAnimator.animate(view).setDuration(300).translationY(App.dpToPx(53)).start();
                  // This method attaches the resume listener only when the banner slides in, one
                  // second after the method returns.
                  view.findViewById(R.id.text_header_resume).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      ViewPropertyAnimator.animate(view).setDuration(300).translationY(App.dpToPx(-53)).start();
                      TrackingManager.startTrackGeneral(App.me, "funcCall", "resumeEntry", "epi", "", "" + history.video_id, "", "", "", "", "", "");
                      // The episode screen receives the video id as targetId and the value of
                      // getPlayBackTimeInLong, converted to a string, as starttime.
                      Intent intent = new Intent(act, ProgrammeDetailEpisodeActivity.class);
                      intent.putExtra("targetId", history.video_id);
                      intent.putExtra("starttime", "" + history.getPlayBackTimeInLong());
                      // StateManager first records "continue", then the programme path. The path
                      // is recorded under "sprog" when App lists it as special, and under "prog"
                      // otherwise.
                      if(App.me.isProgrammePathInSpecialList(history.programme_path)){
                        StateManager.setPath("continue");
                        StateManager.setPath("sprog",history.programme_path);
                      }else{
                        StateManager.setPath("continue");
                        StateManager.setPath("prog", history.programme_path);
                      }
                      act.startActivity(intent);
                    }
                  });
                }
              }
            },1000);

            // Hides the banner six seconds after binding, five seconds after it slid in, whether
            // or not the user acted; failures during the hide are ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  try{
                    Common.hideWatchResume(act, view);
                  }catch (Exception e1){
                  }
                }
            },6000);

            isDisplay = true;
          }else{
            isDisplay = false;
          }
        }else{
          isDisplay = false;
        }
      }
    }catch (Exception e){
      isDisplay = false;
    }
    return isDisplay;
  }

  /**
   * Slides the banner to its hidden -53dp offset over 300ms; the act parameter is not read.
   */
  public static void hideWatchResume(final Activity act, final View view){
    ViewPropertyAnimator.animate(view).setDuration(300).translationY(App.dpToPx(-53)).start();
  }

  /**
   * Shows the banner for App.me.getFirstHistory() instead of searching by programme. It requires
   * login and a loaded App.historys, attaches the resume and close listeners immediately, slides
   * in after 1s and has no automatic hide. Returns true only when a first history exists.
   */
  public static boolean bindWatchResume(final Activity act, final View view){

    boolean isDisplay = false;
    try{
      Log.e("","bindWatchResume");
      if(TvbMembershipAuthApi.isLoggedIn() && App.historys != null){
        TextView text_header_title = (TextView) view.findViewById(R.id.text_header_title);
        TextView text_header_desc = (TextView) view.findViewById(R.id.text_header_desc);
        TextView text_header_resume = (TextView) view.findViewById(R.id.text_header_resume);

        if(App.me.getFirstHistory() != null ){
          final History history = App.me.getFirstHistory();
          text_header_title.setText(history.programme_title);
          text_header_desc.setText(Common.getEpisodeNumberDisplay(history.episode_number));
          // Follows the same launch sequence as bindCatupResume: send tracking, set the
          // StateManager path, then start the episode screen at the saved position.
          text_header_resume.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
              ViewPropertyAnimator.animate(view).setDuration(300).translationY(App.dpToPx(-53)).start();
              TrackingManager.startTrackGeneral(App.me, "funcCall", "resumeEntry", "epi", "", "" + history.video_id, "", "", "", "", "", "");
              Intent intent = new Intent(act, ProgrammeDetailEpisodeActivity.class);
              intent.putExtra("targetId", history.video_id);
              intent.putExtra("starttime", "" + history.getPlayBackTimeInLong());
              if(App.me.isProgrammePathInSpecialList(history.programme_path)){
                StateManager.setPath("continue");
                StateManager.setPath("sprog", history.programme_path);
              }else{
                StateManager.setPath("continue");
                StateManager.setPath("prog", history.programme_path);
              }
              act.startActivity(intent);
            }
          });

          ImageView img_header_close = (ImageView) view.findViewById(R.id.img_header_close);
          img_header_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
              ViewPropertyAnimator.animate(view).setDuration(300).translationY(App.dpToPx(-53)).start();
            }
          });


          // Only the slide-in is delayed here, whereas bindCatupResume also delays attaching the
          // resume listener.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              ViewPropertyAnimator.animate(view).setDuration(300).translationY(App.dpToPx(53)).start();
            }
          },1000);

          isDisplay = true;
        }
      }
    }catch (Exception e){
      isDisplay = false;
    }
    return isDisplay;
  }

  /**
   * Returns true for a non-null object whose toString is non-empty: "" gives false, and 0 gives
   * true because it prints "0". An exception thrown by toString counts as invalid.
   */
  public static boolean isObjectValid(Object obj){
    boolean isValid = false;
    if(obj != null){
      try{
        if(obj.toString().length()>0){
          isValid = true;
        }
      }catch (Exception e){
      }
    }
    return isValid;
  }
}
