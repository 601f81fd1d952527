/*
 * Fixed sample data for one episode: a JSON array of two audio tracks, a JSON array of two
 * subtitle entries, and a Bundle mapping the language codes en and tc to the same subtitle URLs,
 * filled once in the static initialiser.
 */
package com.ixletor.tvbmytv.app;

import android.os.Bundle;

public class Dummy {

    public static final String audio_channel_json = "[{\"id\":\"30029\",\"episode_id\":\"185303\",\"track\":\"1\",\"mode\":\"TS    \",\"lang\":\"Cantonese\"},{\"id\":\"30030\",\"episode_id\":\"185303\",\"track\":\"2\",\"mode\":\"TS    \",\"lang\":\"Mandarin\"}]";

    public static final String subtitles_json = "[{\"lang\":\"en\",\"path\":\"http://img.media.example/he/subtitle/1854/185303_en.xml\"},{\"lang\":\"tc\",\"path\":\"http://img.media.example/he/subtitle/1854/185303_tc.xml\"}]";

    /**
     * final fixes only the reference; the shared Bundle can still be changed by any caller.
     */
    public static final Bundle subtitles_bundle = new Bundle();
    static {
    	subtitles_bundle.putString("en", "http://img.media.example/he/subtitle/1854/185303_en.xml");
    	subtitles_bundle.putString("tc", "http://img.media.example/he/subtitle/1854/185303_tc.xml");
    }
}
