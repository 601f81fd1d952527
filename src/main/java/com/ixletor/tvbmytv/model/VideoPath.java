/*
 * Describes one playable stream: profiles maps a quality name to a map from audio name to URL, and
 * subtitle maps a language code to a subtitle value. Each getter checks the user's choice in
 * App.videoConfig against what this stream offers and falls back through a fixed priority list.
 * getVideoPath combines the chosen quality and audio into a URL. profiles and subtitle are
 * dereferenced without null checks, so both must be set before any getter runs.
 */
package com.ixletor.tvbmytv.model;

import android.util.Log;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;

import java.util.ArrayList;
import java.util.Map;

public class VideoPath {
    public Object is_pay;
    public Map profiles;
    public String drm_type;
    public String protocol;
    public Map subtitle;
    public boolean is_drm;

    public ArrayList<String> opening_start_at = new ArrayList<>();
    public ArrayList<Map> chapters = new ArrayList<>();
    public ArrayList<Map> breakpoints = new ArrayList<>();

    /**
     * Clones the global config and overwrites subtitle, audio and quality with ids this stream
     * offers. getAudioId resolves against getQualityId, which reads the global quality rather than
     * tmp.quality, so the order of these assignments does not change the result, and
     * App.videoConfig itself is left unchanged.
     */
    public VideoConfig updateVideoConfig(){
        VideoConfig tmp = App.videoConfig.clone();
        tmp.subtitle = getSubtitleId();
        Log.e("","App.videoConfig.audio"+App.videoConfig.audio);
        tmp.audio = getAudioId();
        Log.e("","config.audio"+tmp.audio);
        tmp.quality = getQualityId();
        return tmp;
    }

    //Server Name
    public String getSubtitleId(){
        String sub = "";
        if(subtitle.containsKey(App.videoConfig.subtitle)){
            sub = App.videoConfig.subtitle;
        }else if (subtitle.containsKey(VideoConfig.DEFAULT_SUBTITLE)) {
            sub = VideoConfig.DEFAULT_SUBTITLE;
        }else if (subtitle.containsKey("tc")) {
            sub = "tc";
        }else if (subtitle.containsKey("sc")) {
            sub = "sc";
        }else if (subtitle.containsKey("en")) {
            sub = "en";
        }
        return sub;
    }

    //Server Name change to local language
    public String getSubtitleDisplay(){
        String sub = "";
        if(subtitle.containsKey(App.videoConfig.subtitle)){
            sub = App.videoConfig.subtitle;
        }else if (subtitle.containsKey(VideoConfig.DEFAULT_SUBTITLE)) {
            sub = VideoConfig.DEFAULT_SUBTITLE;
        }else if (subtitle.containsKey("tc")) {
            sub = "tc";
        }else if (subtitle.containsKey("sc")) {
            sub = "sc";
        }else if (subtitle.containsKey("en")) {
            sub = "en";
        }
        return Common.mapVideoSubtitleDisplay(sub);
    }

    /**
     * Uses the same priority as getSubtitleId but returns the map value instead of the key; gives
     * "" when no key matches.
     */
    public String getSubtitle(){
        String sub = "";
        if(subtitle.containsKey(App.videoConfig.subtitle)){
            sub = subtitle.get(App.videoConfig.subtitle).toString();
        }else if (subtitle.containsKey(VideoConfig.DEFAULT_SUBTITLE)) {
            sub = subtitle.get(VideoConfig.DEFAULT_SUBTITLE).toString();
        }else if (subtitle.containsKey("tc")) {
            sub = subtitle.get("tc").toString();
        }else if (subtitle.containsKey("sc")) {
            sub = subtitle.get("sc").toString();
        }else if (subtitle.containsKey("en")) {
            sub = subtitle.get("en").toString();
        }
        return sub;
    }

    //Server Name
    public String getAudioId(){
        Map audiolist = (Map)profiles.get(getQualityId());
        String aud = "";
        if(audiolist.containsKey(App.videoConfig.audio)){
            aud = App.videoConfig.audio;
        }else if (audiolist.containsKey(VideoConfig.DEFAULT_AUDIO)) {
            aud = VideoConfig.DEFAULT_AUDIO;
        }else if (audiolist.containsKey("Cantonese")) {
            aud = "Cantonese";
        }else if (audiolist.containsKey("Mandarin")) {
            aud = "Mandarin";
        }else if (audiolist.containsKey("English")) {
            aud = "English";
        }else if (audiolist.containsKey("Korean")) {
            aud = "Korean";
        }else if (audiolist.containsKey("Japanese")) {
            aud = "Japanese";
        }else if (audiolist.containsKey("Others")) {
            aud = "Others";
        }
        return aud;
    }

    //Server Name change to local language
    public String getAudioDisplay(){
        Log.e("","App.videoConfig.audio"+App.videoConfig.audio);
        Log.e("","getAudioDisplay getQualityId()"+getQualityId());
        Map audiolist = (Map)profiles.get(getQualityId());
        Log.e("","getAudioDisplay quality()"+audiolist.keySet()  );
        String aud = "";
        if(audiolist.containsKey(App.videoConfig.audio)){
            aud = App.videoConfig.audio;
        }else if (audiolist.containsKey(VideoConfig.DEFAULT_AUDIO)) {
            aud = VideoConfig.DEFAULT_AUDIO;
        }else if (audiolist.containsKey("Cantonese")) {
            aud = "Cantonese";
        }else if (audiolist.containsKey("Mandarin")) {
            aud = "Mandarin";
        }else if (audiolist.containsKey("English")) {
            aud = "English";
        }else if (audiolist.containsKey("Korean")) {
            aud = "Korean";
        }else if (audiolist.containsKey("Japanese")) {
            aud = "Japanese";
        }else if (audiolist.containsKey("Others")) {
            aud = "Others";
        }
        Log.e("","getAudioDisplay result()"+aud);
        return Common.mapVideoAudioDisplay(aud);
    }

    //Server Name
    public String getQualityId(){
        String qua = "";
        if(profiles.containsKey(App.me.videoConfig.quality)){
            qua = App.me.videoConfig.quality;
        }else if (profiles.containsKey(VideoConfig.DEFAULT_QUALITY))  {
            qua = VideoConfig.DEFAULT_QUALITY;//auto
        }else if(profiles.containsKey("high")) {
            qua = "high";
        }else if(profiles.containsKey("hd")) {
            qua = "hd";
        }else if (profiles.containsKey("low")) {
            qua = "low";
        }else if(profiles.containsKey("auto")) {
            qua = "auto";
        }
        return qua;
    }

    //Server Name change to local language
    public String getQualityDisplay(){
        String qua = "";
        if(profiles.containsKey(App.me.videoConfig.quality)){
            qua = App.me.videoConfig.quality;
        }else if (profiles.containsKey(VideoConfig.DEFAULT_QUALITY))  {
            qua = VideoConfig.DEFAULT_QUALITY;
        }else if(profiles.containsKey("high")) {
            qua = "high";
        }else if(profiles.containsKey("hd")) {
            qua = "hd";
        }else if (profiles.containsKey("low")) {
            qua = "low";
        }else if(profiles.containsKey("auto")) {
            qua = "auto";
        }
        return Common.mapVideoQualityDisplay(qua);
    }

    /**
     * Looks only at the DEFAULT_QUALITY profile and returns "" when it is absent; otherwise it
     * returns the user's audio URL or the DEFAULT_AUDIO one. If neither audio key exists, get
     * returns null and toString throws.
     */
    public String getDefaultVideoPath(){
        Map quality = null;
        if (profiles.containsKey(VideoConfig.DEFAULT_QUALITY)) {
            quality = (Map)profiles.get(VideoConfig.DEFAULT_QUALITY);
        }
        String videoPath = "";

        if(quality == null){

        }else if(quality.containsKey(App.me.videoConfig.audio)){
            videoPath = quality.get(App.me.videoConfig.audio).toString();
        }else{
            videoPath = quality.get(VideoConfig.DEFAULT_AUDIO).toString();
        }
        return videoPath;
    }

    /**
     * Resolves quality with the same priority as getQualityId but keeps the audio map itself, and
     * falls back to getDefaultVideoPath when nothing matches. The audio fallback here stops at
     * English, so a stream offering only Korean audio yields "".
     */
    public String getVideoPathFromRaw(){
        Map quality = null;
        if(profiles.containsKey(App.me.videoConfig.quality)){
            quality = (Map)profiles.get(App.me.videoConfig.quality);
        }else if (profiles.containsKey(VideoConfig.DEFAULT_QUALITY))  {
            quality = (Map)profiles.get(VideoConfig.DEFAULT_QUALITY);
        }else if(profiles.containsKey("high")) {
            quality = (Map)profiles.get("high");
        }else if(profiles.containsKey("hd")) {
            quality = (Map)profiles.get("hd");
        }else if (profiles.containsKey("low")) {
            quality = (Map)profiles.get("low");
        }else if(profiles.containsKey("auto")) {
            quality = (Map)profiles.get("auto");
        }

        String videoPath = "";

        if(quality == null){
            videoPath = getDefaultVideoPath();
        }else if(quality.containsKey(App.me.videoConfig.audio)){
            videoPath = quality.get(App.me.videoConfig.audio).toString();
        }else if(quality.containsKey(VideoConfig.DEFAULT_AUDIO)){
            videoPath = quality.get(VideoConfig.DEFAULT_AUDIO).toString();
        }else if(quality.containsKey("Cantonese")){
            videoPath = quality.get("Cantonese").toString();
        }else if(quality.containsKey("Mandarin")){
            videoPath = quality.get("Mandarin").toString();
        }else if(quality.containsKey("English")){
            videoPath = quality.get("English").toString();
        }

        return videoPath;
    }

    /**
     * Returns the URL for the resolved quality and audio when it is non-empty. A missing or empty
     * entry, for example when getAudioId returned "", falls back to getVideoPathFromRaw.
     * getAudioId is evaluated again on each of its three calls.
     */
    public String getVideoPath(){
        Map audiolist = (Map)profiles.get(getQualityId());
        if(audiolist.get(getAudioId()) != null && audiolist.get(getAudioId()).toString().length()>0){
            return audiolist.get(getAudioId()).toString();
        }else{
            return getVideoPathFromRaw();
        }
    }

    /**
     * True only when is_pay converts to the text "1"; null, "0" or any other text gives false.
     */
    public boolean isPay(){
        if(is_pay != null && Common.convertAllTypeToString(is_pay).equalsIgnoreCase("1")){
            return true;
        }else{
            return false;
        }
    }
}
