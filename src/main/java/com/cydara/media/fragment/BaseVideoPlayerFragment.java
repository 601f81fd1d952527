/*
 * Abstract base for video player fragments. It holds an optional life-cycle listener and tracking
 * controller given at construction, and declares the playback, subtitle, quality, channel and
 * audio operations each concrete player implements. It also has a helper that resolves a video URL
 * with an HTTP POST on a background thread. The helper then gives the resolved URL, or the
 * original one if resolution fails, to a RedirectHandler on the main thread.
 */
package com.cydara.media.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

abstract public class BaseVideoPlayerFragment extends BaseMediaSupportFragment {
    public interface PlayerAction {
    }

    public interface Listener {

    }

    public interface TvbPlayerLifeCycleListener extends Listener {
        public void onTvbPlayerChangeStatus(PlayerStatus status, Object... extras);

        public void onTvbPlayerAction(PlayerAction type, Object... extras);

        public void onTvbPlayerShareToSocialNetwork(Object... extras);

        public void onTvbPlayerError(PlayerStatus status, Object... extras);
    }

    protected interface RedirectHandler
    {
        public void onRedirect(String url);
    }

    public interface TrackingType {

    }

    public interface TvbPlayerTrackingController extends Listener {
        public void doTvbInStreamAdTracking(TrackingType type, Object... extras);

        public void doTvbPlayerClickEventTracking(Object... extras);

        public void doTvbPlayerVideoTracking(Object... extras);

        public void doTvbPlayerPageImpressionTracking(Object... extras);
    }

    //To provide more player status to the listener
    public static enum PlayerStatus {
        ORIENTATION_CHANGE,
        IN_STREAM_AD_START,
        IN_STREAM_AD_END,
        IN_STRRAM_AD_ERROR,
        MAIN_VIDEO_START,
        MAIN_VIDEO_END,
        MAIN_VIDEO_COMPLETION,
        MAIN_VIDEO_ERROR,
        MAIN_VIDEO_PLAY,
        MAIN_VIDEO_PAUSE,
        SHARING_START,
        SHARING_END,
        INITIALIZE_ERROR_ROOT_VIEW_NULL_POINTER;
    }

    /**
     * Both stay null when no listeners are supplied, so subclasses see null rather than a default
     * object.
     */
    protected TvbPlayerLifeCycleListener lifeCycleListener = null;
    protected TvbPlayerTrackingController trackingController = null;
    /**
     * Kept between calls so that a task not yet started can be reused; a running or finished task
     * is replaced.
     */
    protected AsyncTask<String, JSONObject, JSONObject> redirectVideoURLTask = null;

    /**
     * Listeners are read by position: index 0 becomes the life-cycle listener, index 1 the
     * tracking controller, and further entries are ignored; a null or empty array leaves both
     * fields null.
     */
    public BaseVideoPlayerFragment(Listener ... listeners ) {
        if( null != listeners && listeners.length != 0 )
        {
            lifeCycleListener = TvbPlayerLifeCycleListener.class.cast( listeners[0] );
            // A single-element array leaves the tracking controller null, and a listener of
            // the wrong type at either index makes the cast throw ClassCastException; a null
            // element is cast to null without error.
            if( listeners.length > 1 )
                trackingController = TvbPlayerTrackingController.class.cast( listeners[1] );
        }
    }

    abstract protected void extractBundledMetadate (Bundle Arguments);

    abstract public int getPosition();

    abstract public boolean onkeyevent(View v, int keyCode, KeyEvent event);

    abstract public void updateVideo(Bundle Arguments);

    abstract public void forceStop();

    abstract public AdaptivePlayer getPlayer();

    abstract public void setUIStatus( VideoPlayerUIComponent comp , DisplayStatus status );

    abstract public void updateUI( VideoPlayerUIComponent comp , Object ... extras );

    abstract public <E extends ViewController.ViewEvent> void setViewVisibility( E event , int option );

    abstract public void changeSubtitle( String subtitleTitle , String subtitlePath );

    abstract public void changeSubtitleTitle( String subtitleTitle );

    abstract public void changeQuality( String qualityTitle , String videoPath );

    abstract public void changeQualityTitle( String qualityTitle );

    abstract public void changeVideoChannel( String videoChannelTitle , String videoPath);

    abstract public void changeVideoChannelTitle( String videoChannelTitle );

    abstract public List<String> getAudioLanguage();

    abstract public String getCurrentAudioLanguage();

    abstract public List<String> getSubtitleLanguage();

    abstract public String getCurrentSubtitleLanguage();

    public void onConfigurationChanged(boolean orientationChange) {
    }

    /**
     * POSTs to urlString and reads a JSON reply with a url field; the handler always receives a
     * URL, either the resolved one or urlString itself. AsyncTask requires execute to be called
     * from the main thread, and onPostExecute runs there too.
     */
    protected void handleRedirectVideoURL( RedirectHandler handler , String urlString )
    {
        // An AsyncTask can be executed only once, so a new task is built whenever the current
        // one has already been started.
        if( null == redirectVideoURLTask || redirectVideoURLTask.getStatus() != AsyncTask.Status.PENDING ) {
            // The handler and URL are captured from this call.
            redirectVideoURLTask = new AsyncTask<String, JSONObject, JSONObject>() {
                @Override
                protected JSONObject doInBackground(String ... params) {
                    JSONObject urlObject = null;
                    try {
                        HttpParams httpParams = new BasicHttpParams();
                        // Connecting and reading each time out after 30 seconds; the timeout
                        // exception is caught below, which leaves the result null so the original
                        // URL is used.
                        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                        HttpConnectionParams.setSoTimeout(httpParams, 30000);
                        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
                        DefaultHttpClient client = new DefaultHttpClient(httpParams);

                        HttpPost post = new HttpPost(urlString);
                        HttpResponse response = client.execute(post);
                        int httpCode = response.getStatusLine().getStatusCode();
                        // A 403 produces {"error":"forbidden"}, which has no url key, so
                        // onPostExecute still falls back to urlString; any status other than 200
                        // or 403 returns null.
                        if ( httpCode == 403) {
                            urlObject = new JSONObject();
                            urlObject.put("error", "forbidden");
                        } else if (httpCode == 200) {
                            String responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
                            // The body is parsed only if it contains the text url somewhere; a
                            // body that does but is not valid JSON throws here and is caught
                            // below.
                            if ((responseText != null) && (responseText.contains("url"))) {
                                urlObject = new JSONObject(responseText);
                            }
                        }

                    }catch(Exception ex) {
                        // Any network or parsing failure is logged, and null is returned in its
                        // place.
                        ex.printStackTrace();
                    }
                    return urlObject;

                }

                @Override
                protected void onPostExecute( JSONObject result ) {
                    // optString with a null fallback returns null when the key is absent. Example:
                    // a 200 reply {"url":"x"} calls onRedirect("x"), while a 403 or a timeout
                    // calls onRedirect(urlString).
                    if( result != null && null != result.optString( "url" ,  null )  )
                    {
                         handler.onRedirect(result.optString("url"));
                    }
                    else
                    {
                        handler.onRedirect( urlString );
                    }
                }
            };
        }
        // No parameters are passed because doInBackground reads the captured urlString; running
        // one task twice throws, which the status check above prevents for started tasks.
        redirectVideoURLTask.execute();
    }

}
