/*
 * Builds the audio, quality and subtitle pick lists of the player's action menu from the streams a
 * VideoPath offers, and applies the viewer's choice. Each show method fills a list of display
 * labels in a fixed key order and marks the row matching the current VideoConfig as selected. It
 * then installs a selection listener and shows the layout. The listener maps the chosen label back
 * to a key and writes it into the shared VideoConfig. It then tells the fragment's player to
 * switch to the stream stored under that key, and any exception on that path only hides the menu.
 * VideoConfig is changed in place, so a later menu starts from the new choice.
 */
package com.ixletor.tvbmytv.manager;

import android.os.Bundle;
import android.util.Log;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.fragment.TVBPlayerFragment;
import com.ixletor.tvbmytv.model.VideoConfig;
import com.ixletor.tvbmytv.model.VideoPath;
import com.ixletor.tvbmytv.widget.PlayerActionLayoutManager;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class PlayerActionManager {

    /**
     * Offers only the audio keys present under the current quality, always in the order Cantonese,
     * Mandarin, English, Korean, Japanese, Others, whatever order the map holds them in; any other
     * key is never listed. Nothing is shown when videoPath is null.
     */
    public static void showAudioChannel(final TVBPlayerFragment playerFragment,final PlayerActionLayoutManager playerActionLayoutManager, final VideoPath videoPath, final VideoConfig videoConfig) {
        if (videoPath != null) {
            ArrayList<String> menuList = new ArrayList<>();
            playerActionLayoutManager.setTitle(playerFragment.getString(R.string.TXT_Change_Audio));
            Log.e("", "defaultQuality" + videoConfig.quality);
            // Audio tracks hang under the current quality profile, so videoPath.profiles maps
            // quality key to a map of audio key to stream value; a quality with no profile makes
            // audioMap null and the menu is not opened.
            Map audioMap = (Map) videoPath.profiles.get(videoConfig.quality);
            if (audioMap == null)
                return;
            if (audioMap.containsKey("Cantonese"))
                menuList.add(Common.mapVideoAudioDisplay("Cantonese"));

            if (audioMap.containsKey("Mandarin"))
                menuList.add(Common.mapVideoAudioDisplay("Mandarin"));

            if (audioMap.containsKey("English"))
                menuList.add(Common.mapVideoAudioDisplay("English"));

            if (audioMap.containsKey("Korean"))
                menuList.add(Common.mapVideoAudioDisplay("Korean"));

            if (audioMap.containsKey("Japanese"))
                menuList.add(Common.mapVideoAudioDisplay("Japanese"));

            if (audioMap.containsKey("Others"))
                menuList.add(Common.mapVideoAudioDisplay("Others"));

            // Rows are matched by display label, not by key: the row whose label equals the label
            // of videoConfig.audio is selected, and if no row matches, setSelected is not called
            // here.
            for (String r : menuList) {
                if (r.equalsIgnoreCase(Common.mapVideoAudioDisplay(videoConfig.audio))) {
                    playerActionLayoutManager.setSelected(menuList.indexOf(r));
                }
            }
            // The listener receives a Bundle whose "target" string is the label the viewer picked,
            // and turns it back into a key below.
            playerActionLayoutManager.setMethod(menuList, new PlayerActionLayoutManager.OnSelectedListener() {
                @Override
                public void OnSelected(Bundle data) {
                    try {
                        String target = data.getString("target");
                        Log.e("target", "target " + target);

                        // If the label maps to the empty string the pick is ignored and the menu
                        // stays open; a null key would throw on equalsIgnoreCase and land in the
                        // catch, which hides the menu.
                        String defaultAudio = Common.mapVideoAudioKey(target);
                        Log.e("key", "key " + defaultAudio);
                        Log.e("App.me.videoConfig.quality", "App.me.videoConfig.quality" + videoConfig.quality);
                        if (!defaultAudio.equalsIgnoreCase("")) {
                            // The map is read again at pick time from videoConfig.quality, so it
                            // follows any quality chosen after this menu was opened.
                            Map audioMap = (Map) videoPath.profiles.get(videoConfig.quality);
                            // The new key is stored before the player is told, so
                            // videoConfig.audio holds it even if the lookup below throws.
                            videoConfig.audio = defaultAudio;
                            Log.e("showAudioChannel", "showAudioChannel" + audioMap.get(videoConfig.audio).toString());
                            // Flags on the fragment that a viewer setting was applied; it is set
                            // before changeVideoChannel runs.
                            playerFragment.isPlayerSettingApplied = true;
                            // The player gets both the display label and the stream value stored
                            // under the audio key in the current quality's map.
                            playerFragment.getPlayer().changeVideoChannel(Common.mapVideoAudioDisplay(defaultAudio), audioMap.get(videoConfig.audio).toString());
                            playerActionLayoutManager.hide();
                        }
                    } catch (Exception e) {
                        playerActionLayoutManager.hide();
                    }
                }
            });
            playerActionLayoutManager.show();
        }
    }

    /**
     * Offers the qualities present in profiles in the order hd, high, low, auto; picking one keeps
     * the current audio key and looks up its stream in the new quality's map.
     */
    public static void showQuality(final TVBPlayerFragment playerFragment,final PlayerActionLayoutManager playerActionLayoutManager, final VideoPath videoPath, final VideoConfig videoConfig) {
        if (videoPath != null) {
            ArrayList<String> menuList = new ArrayList<>();
            playerActionLayoutManager.setTitle(playerFragment.getString(R.string.TXT_Change_Quality));
            if (videoPath.profiles.containsKey("hd"))
                menuList.add(Common.mapVideoQualityDisplay( "hd" ));

            if (videoPath.profiles.containsKey("high"))
                menuList.add(Common.mapVideoQualityDisplay( "high"));

            if (videoPath.profiles.containsKey("low"))
                menuList.add(Common.mapVideoQualityDisplay( "low" ));

            if (videoPath.profiles.containsKey("auto"))
                menuList.add(Common.mapVideoQualityDisplay("auto"));

            // As with audio, selection is by matching display label; no row is selected when the
            // current quality maps to a label not in the list.
            for (String r : menuList) {
                if (r.equalsIgnoreCase(Common.mapVideoQualityDisplay(videoConfig.quality))) {
                    playerActionLayoutManager.setSelected(menuList.indexOf(r));
                }
            }
            playerActionLayoutManager.setMethod(menuList, new PlayerActionLayoutManager.OnSelectedListener() {
                @Override
                public void OnSelected(Bundle data) {
                    try {
                        String target = data.getString("target");
                        String defaultQuality = Common.mapVideoQualityKey(target);
                        if (!defaultQuality.equalsIgnoreCase("")) {
                            // Quality is written first so the lookup below uses the new profile:
                            // picking the label for "low" while audio is "English" plays
                            // profiles["low"]["English"]. If that profile has no entry for the
                            // current audio key, toString throws and the catch only hides the
                            // menu.
                            videoConfig.quality = defaultQuality;
                            Map audioMap = (Map) videoPath.profiles.get(videoConfig.quality);
                            playerFragment.isPlayerSettingApplied = true;
                            playerFragment.getPlayer().changeQuality(Common.mapVideoQualityDisplay(defaultQuality), audioMap.get(videoConfig.audio).toString());
                            playerActionLayoutManager.hide();
                        }
                    } catch (Exception e) {
                        playerActionLayoutManager.hide();
                    }
                }
            });
            playerActionLayoutManager.show();
        }
    }

    /**
     * Opens only when the path has at least one subtitle, offering tc, sc and en in that order;
     * any other subtitle key is never listed.
     */
    public static void showSubtitle(final TVBPlayerFragment playerFragment,final PlayerActionLayoutManager playerActionLayoutManager, final VideoPath videoPath, final VideoConfig videoConfig) {
        if (videoPath != null && videoPath != null && videoPath.subtitle.size() != 0) {
            ArrayList<String> menuList = new ArrayList<>();
            if (videoPath.subtitle.containsKey("tc")) {
                menuList.add(Common.mapVideoSubtitleDisplay("tc"));
            }
            if (videoPath.subtitle.containsKey("sc")) {
                menuList.add(Common.mapVideoSubtitleDisplay("sc"));
            }
            if (videoPath.subtitle.containsKey("en")) {
                menuList.add(Common.mapVideoSubtitleDisplay("en"));
            }

            playerActionLayoutManager.setTitle(playerFragment.getString(R.string.TXT_Change_Subtitle));
            for (String r : menuList) {
                if (r.equalsIgnoreCase(Common.mapVideoSubtitleDisplay(videoConfig.subtitle))) {
                    playerActionLayoutManager.setSelected(menuList.indexOf(r));
                }
            }
            playerActionLayoutManager.setMethod(menuList, new PlayerActionLayoutManager.OnSelectedListener() {
                @Override
                public void OnSelected(Bundle data) {
                    try {
                        String target = data.getString("target");
                        String defaultSubtitle = Common.mapVideoSubtitleKey(target);
                        if (!defaultSubtitle.equalsIgnoreCase("")) {
                            videoConfig.subtitle = defaultSubtitle;
                            // The subtitle stream comes straight from videoPath.subtitle, so it
                            // does not depend on the current quality or audio.
                            playerFragment.getPlayer().changeSubtitle(Common.mapVideoSubtitleDisplay(defaultSubtitle), videoPath.subtitle.get(videoConfig.subtitle).toString());
                            playerActionLayoutManager.hide();
                        }
                    } catch (Exception e) {
                        playerActionLayoutManager.hide();
                    }
                }
            });
            playerActionLayoutManager.show();
        }
    }
}
