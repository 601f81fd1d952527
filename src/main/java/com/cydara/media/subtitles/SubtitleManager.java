/*
 * Loads a subtitle file on a background thread, parses its timing blocks into timed cues and then,
 * on the main thread, polls the player's position and pushes the active cues to the controller.
 * changeSubtitlePath always cancels first, so only the newest loader can install its cues. The
 * updater repeats on the main handler until cancelled.
 */
package com.cydara.media.subtitles;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cydara.media.player.mediaplayer.NativePlayer;
import com.cydara.media.subtitles.text.Cue;
import com.cydara.media.view.controller.impl.SubtitleUIController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays a side-loaded subtitle file (WebVTT or SRT) with the native player: downloads and parses
 * the cues, then every UPDATE_INTERVAL ms gives the subtitle controller the cues active at the
 * player's position, whenever they change.
 */
public class SubtitleManager {
    private static final String TAG = "SubtitleManager";
    private static final int UPDATE_INTERVAL = 200;
    /**
     * Matches "start --> end" anywhere in a line, with optional hours, one- or two-digit minutes
     * and "." or "," before the milliseconds, so WebVTT and SRT timing lines both parse and cue
     * settings after the end are ignored.
     */
    private static final Pattern TIMING = Pattern.compile(
            "((?:\\d+:)?\\d{1,2}:\\d{2}[.,]\\d{3})\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{2}[.,]\\d{3})");

    /**
     * One parsed cue with its start and end in ms; the end is exclusive.
     */
    static class TimedCue {
        final long start;
        final long end;
        final Cue cue;

        TimedCue(long start, long end, Cue cue) {
            this.start = start;
            this.end = end;
            this.cue = cue;
        }
    }

    private final NativePlayer player;
    private final SubtitleUIController subtitleUIController;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<TimedCue> cues = new ArrayList<TimedCue>();
    private List<Cue> shown = new ArrayList<Cue>();
    /**
     * The thread whose result may still be installed; a running load compares itself to it, so
     * replacing or clearing it discards that load's cues.
     */
    private volatile Thread loader;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            List<Cue> active = getCuesAt(player.getPosition());
            // Cue defines no equals here, so this compares the same Cue objects in order; that
            // works because every call returns objects from the one parsed list.
            if (!active.equals(shown)) {
                shown = active;
                if (subtitleUIController != null) {
                    subtitleUIController.setData(active);
                }
            }
            // Reschedules itself; only removeCallbacksAndMessages in cancelSubtitle stops the
            // loop.
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public SubtitleManager(NativePlayer player, SubtitleUIController subtitleUIController) {
        this.player = player;
        this.subtitleUIController = subtitleUIController;
    }

    /** Drops the current subtitles and starts loading the file at url. */
    public void changeSubtitlePath(final String url) {
        cancelSubtitle();
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder text = new StringBuilder();
                    for (String line; (line = reader.readLine()) != null; ) {
                        text.append(line).append('\n');
                    }
                    reader.close();
                    final List<TimedCue> parsed = parse(text.toString());
                    // A newer changeSubtitlePath or a cancel replaced loader during the download,
                    // so these cues are dropped.
                    if (Thread.currentThread() != loader) {
                        return;
                    }
                    // The cues are swapped and polling is started on the main thread, where the
                    // updater reads them.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cues = parsed;
                            handler.post(updater);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "changeSubtitlePath: " + e);
                }
            }
        });
        loader.start();
    }

    /** Stops showing subtitles and clears the shown ones. */
    public void cancelSubtitle() {
        loader = null;
        // Removes the updater loop and any install still queued by an earlier loader.
        handler.removeCallbacksAndMessages(null);
        cues = new ArrayList<TimedCue>();
        // The controller is told to clear only when something is on screen.
        if (!shown.isEmpty() && subtitleUIController != null) {
            subtitleUIController.setData((List<Cue>) null);
        }
        shown = new ArrayList<Cue>();
    }

    /** The cues shown at position ms: start <= position < end. */
    List<Cue> getCuesAt(long position) {
        List<Cue> active = new ArrayList<Cue>();
        for (TimedCue timedCue : cues) {
            // Overlapping cues are all returned, in file order; before any load the list is empty.
            if (timedCue.start <= position && position < timedCue.end) {
                active.add(timedCue.cue);
            }
        }
        return active;
    }

    /** Reads the cues of a WebVTT or SRT text: a timing line, then text lines up to a blank line. */
    static List<TimedCue> parse(String text) {
        List<TimedCue> result = new ArrayList<TimedCue>();
        String[] lines = text.replace("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = TIMING.matcher(lines[i]);
            if (!matcher.find()) {
                continue;
            }
            StringBuilder cueText = new StringBuilder();
            // Text runs until a blank or whitespace-only line or the end, with tags such as <i>
            // stripped; a timing line with no text after it yields an empty cue.
            while (i + 1 < lines.length && lines[i + 1].trim().length() > 0) {
                cueText.append(cueText.length() > 0 ? "\n" : "").append(lines[++i].replaceAll("<[^>]*>", ""));
            }
            result.add(new TimedCue(parseTime(matcher.group(1)), parseTime(matcher.group(2)), new Cue(cueText.toString())));
        }
        return result;
    }

    /** "hh:mm:ss.mmm", "mm:ss.mmm" or SRT's "hh:mm:ss,mmm" in ms. */
    static long parseTime(String time) {
        String[] parts = time.replace(',', '.').split("[:.]");
        long ms = 0;
        // Every field but the last is folded base 60 into seconds: "01:02:03,456" splits into 01,
        // 02, 03, 456, giving 3723 s and 3723456 ms; "00:05.250" gives 5250.
        for (int i = 0; i < parts.length - 1; i++) {
            ms = ms * 60 + Long.parseLong(parts[i]);
        }
        return ms * 1000 + Long.parseLong(parts[parts.length - 1]);
    }
}
