/*
 * Keeps the request state (path, subtitle file, languages, DRM settings) in fields and forwards
 * control calls to a single NexPlayer created by init, so init must run before any control call.
 * Engine events arrive in one IListener, which computes the programme time on prepare and passes
 * prepare, seek, completion and error on to whichever listener is set at that moment. reset
 * returns to no source on the same engine, while release also frees the engine and drops the
 * renderer.
 */
package com.cydara.media.player.lanlaza;

import android.content.Context;

import com.cydara.media.enums.StoreFront;
import com.cydara.media.player.MediaPlayerError;
import com.cydara.media.util.Util;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexPlayer;
import com.lanlaza.nexplayerengine.NexVideoRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A MediaPlayer-like facade over the NexPlayer engine, driven by NSPlayer: set a data source,
 * prepareAsync, start, pause, seekTo, and hear back through the listeners below, each given this
 * wrapper. The engine reports on the main thread.
 */
public class LanlaZaVideoPlayerWrapper {

    public interface OnPreparedListener {
        void onPrepared(LanlaZaVideoPlayerWrapper mp);
    }

    public interface OnCompletionListener {
        void onCompletion(LanlaZaVideoPlayerWrapper mp);
    }

    public interface OnErrorListener {
        /** arg1 is the engine's error, errorCode the MediaPlayerError code for the app. */
        boolean onError(LanlaZaVideoPlayerWrapper mp, int arg1, int arg2, int errorCode);

        boolean onCodedError(LanlaZaVideoPlayerWrapper mp, int arg1, int arg2);

        boolean onDRMError(LanlaZaVideoPlayerWrapper mp, int warningEvent, int errorCode);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(LanlaZaVideoPlayerWrapper mp);

        void onSeekError(LanlaZaVideoPlayerWrapper mp);
    }

    public interface OnSubtitleUpdateListener {
        void onSubtitleUpdated(LanlaZaVideoPlayerWrapper mp, int subtitleIndex, NexClosedCaption subtitle);

        void onSubtitleClear(LanlaZaVideoPlayerWrapper mp);
    }

    public interface OnVideoBufferingListener {
        void onVideoBufferingStarted(LanlaZaVideoPlayerWrapper mp);

        void onVideoBufferingStopped(LanlaZaVideoPlayerWrapper mp);
    }

    /** Preview of protected content: its start and end, with the preview length in ms. */
    public interface OnPreViewListener {
        void onPreViewStarted(LanlaZaVideoPlayerWrapper mp, long time);

        void onPreViewStopped(LanlaZaVideoPlayerWrapper mp, long time);
    }

    /**
     * Used only to read the device id.
     */
    private final Context mContext;
    private NexPlayer mPlayer;
    private NexVideoRenderer mRenderer;

    /**
     * Each slot holds one listener; a setter replaces the previous one, and null silences the
     * event.
     */
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnSubtitleUpdateListener mOnSubtitleUpdateListener;
    private OnVideoBufferingListener mOnVideoBufferingListener;
    private OnPreViewListener mOnPreViewListener;

    private String mPath;
    private String mSubtitlePath;
    private String mAudioLanguage;
    private String mSubtitleLanguage;
    /**
     * The store front in effect until setStoreFrontType replaces it.
     */
    private StoreFront mStoreFront = StoreFront.MYTV_SUPER;
    private String mUserToken;
    private String mVmxEnv;
    private boolean mDrmOn = false;
    private boolean mMpsOn = false;
    /**
     * -1 marks an unknown programme time: before prepare, after reset, or when the engine gives no
     * seekable range.
     */
    private long mProgramTime = -1L;

    public LanlaZaVideoPlayerWrapper(Context context) {
        mContext = context;
    }

    /** Creates the engine and listens to it. */
    public void init() {
        // A new engine on every init; its listener reads the listener fields when each event
        // fires, so the setters may run before or after init.
        mPlayer = new NexPlayer();
        mPlayer.addListener(new NexPlayer.IListener() {
            @Override
            public void onPrepared(NexPlayer mp) {
                // The seekable window ends now, so the programme time is where it starts.
                long[] range = mp.getSeekableRangeInfo();
                // Example: a range of {10000, 70000} is a 60000 ms window, so the programme time
                // is now minus 60 s; a null range leaves -1.
                mProgramTime = range != null ? System.currentTimeMillis() - (range[1] - range[0]) : -1L;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(LanlaZaVideoPlayerWrapper.this);
                }
            }

            @Override
            public void onSeekComplete(NexPlayer mp) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(LanlaZaVideoPlayerWrapper.this);
                }
            }

            @Override
            public void onCompletion(NexPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(LanlaZaVideoPlayerWrapper.this);
                }
            }

            @Override
            public void onError(NexPlayer mp, int errorCode) {
                if (mOnErrorListener != null) {
                    // arg1 carries the engine code and arg2 is always 0; only an open failure gets
                    // its own app code, and every other error maps to UNKNOWN_PLAYER_ERROR.
                    mOnErrorListener.onError(LanlaZaVideoPlayerWrapper.this, errorCode, 0,
                            errorCode == NexPlayer.ERROR_OPEN_FAILED ? MediaPlayerError.ERROR_OPEN_SRC_FAIL
                                    : MediaPlayerError.UNKNOWN_PLAYER_ERROR);
                }
            }
        });
    }

    /**
     * The engine itself, null before init.
     */
    public NexPlayer getPlayer() {
        return mPlayer;
    }

    /** The languages to pick first; call before init. */
    public void setVideoAudioText(String audio, String subtitle) {
        mAudioLanguage = audio;
        mSubtitleLanguage = subtitle;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnSubtitleUpdateListener(OnSubtitleUpdateListener listener) {
        mOnSubtitleUpdateListener = listener;
    }

    public void setOnVideoBufferingListener(OnVideoBufferingListener listener) {
        mOnVideoBufferingListener = listener;
    }

    public void setOnPreViewListener(OnPreViewListener listener) {
        mOnPreViewListener = listener;
    }

    public void setStoreFrontType(StoreFront storeFront) {
        mStoreFront = storeFront;
    }

    public void setUserToken(String token) {
        mUserToken = token;
    }

    public void setView(NexVideoRenderer renderer) {
        mRenderer = renderer;
    }

    public void toggleVMXEnv(String env) {
        mVmxEnv = env;
    }

    public void toggleDRM(boolean on) {
        mDrmOn = on;
    }

    public void toggleMps(boolean on) {
        mMpsOn = on;
    }

    /** subtitlePath is a side-loaded subtitle file, or null for none. */
    public void setDataSource(String path, String subtitlePath) {
        mPath = path;
        mSubtitlePath = subtitlePath;
    }

    /** Opens the data source; onPrepared or onError follows. */
    public void prepareAsync() {
        // Uses the path and subtitle file stored by setDataSource, so that call must come first.
        mPlayer.open(mPath, mSubtitlePath);
        mPlayer.prepare();
    }

    /** Starts at msec; call once prepared. */
    public void start(int msec) {
        mPlayer.start(msec);
    }

    /** Resumes after a pause or a seek, or plays again from the start once stopped or ended. */
    public void start() {
        // A paused engine resumes and a playing one is left alone; any other state, such as
        // stopped or ended, starts again at 0.
        if (mPlayer.getState() == NexPlayer.STATE_PAUSE) {
            mPlayer.resume();
        } else if (mPlayer.getState() != NexPlayer.STATE_PLAY) {
            mPlayer.start(0);
        }
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    /** Seeks while playing or paused; otherwise the seek fails at once. */
    public void seekTo(int msec) {
        // In any other state the error is reported synchronously, before seekTo returns.
        int state = mPlayer.getState();
        if (state == NexPlayer.STATE_PLAY || state == NexPlayer.STATE_PAUSE) {
            mPlayer.seek(msec);
        } else if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekError(this);
        }
    }

    /** Back to no data source, as after init. */
    public void reset() {
        // Only the source fields and the programme time are cleared; languages, store front, token
        // and DRM settings stay for the next source.
        mPlayer.close();
        mPath = null;
        mSubtitlePath = null;
        mProgramTime = -1L;
    }

    public void release() {
        reset();
        // reset runs first, so the engine is closed before it is released; a later init creates a
        // new engine.
        mPlayer.release();
        mRenderer = null;
    }

    /** The app is paused: playback pauses with it. */
    public void onPause() {
        // The same call as pause(); start() later resumes, because it checks for the paused state.
        mPlayer.pause();
    }

    /** The renderer view keeps its own surface, so there is nothing to hand to the engine. */
    public void onSurfaceChanged() {
    }

    /** The renderer view keeps its own surface, so there is nothing to take from the engine. */
    public void onSurfaceDestroyed() {
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    /** Wall-clock time in ms at the start of the seekable window; -1 until prepared. */
    public long getProgramTime() {
        return mProgramTime;
    }

    /** The device's id, by which the DRM servers register it. */
    public String getUniqueID() {
        // Reads the id through Util on every call; nothing is cached.
        return Util.getAndroidDeviceId(mContext);
    }

    public void setAudioStream(String language) {
        // Only records the choice; nothing is sent to the engine, and the getters below return it.
        mAudioLanguage = language;
    }

    public void setTextStream(String language) {
        mSubtitleLanguage = language;
    }

    public String getCurrentAudioLanguage() {
        return mAudioLanguage;
    }

    public String getCurrentSubtitleLanguage() {
        return mSubtitleLanguage;
    }

    /** The audio languages that can be picked: the engine lists no tracks, so the current one. */
    public List<String> getAudioLanguage() {
        // A new list with at most one entry, empty while no language is set.
        List<String> languages = new ArrayList<String>();
        if (mAudioLanguage != null) {
            languages.add(mAudioLanguage);
        }
        return languages;
    }

    /** The subtitle languages that can be picked: the engine lists no tracks, so the current one. */
    public List<String> getSubtitleLanguage() {
        List<String> languages = new ArrayList<String>();
        if (mSubtitleLanguage != null) {
            languages.add(mSubtitleLanguage);
        }
        return languages;
    }

    /** Changes the side-loaded subtitle file; the captions shown so far are cleared. */
    public void switchSubtitle(String subtitlePath) {
        // The new path is only stored for the next prepareAsync; the clear event fires
        // synchronously when a subtitle listener is set.
        mSubtitlePath = subtitlePath;
        if (mOnSubtitleUpdateListener != null) {
            mOnSubtitleUpdateListener.onSubtitleClear(this);
        }
    }
}
