package com.cydara.media.player.prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.SeekBar;

import com.cydara.media.fragment.BaseVideoPlayerFragment;
import com.cydara.media.fragment.BaseVideoPlayerFragment.PlayerStatus;
import com.cydara.media.fragment.PrironoPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.mediaplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrironoPlayerTest {
    private static final String LIVE = "http://live.streaming.example/HK/prirono-mobile-v2/insert";
    private static final String BROKEN = "http://live.streaming.example/HK/prirono-mobile-v2/broken";
    private final List<String> errors = new ArrayList<String>();

    private final BaseVideoPlayerFragment.TvbPlayerLifeCycleListener listener = new BaseVideoPlayerFragment.TvbPlayerLifeCycleListener() {
        public void onTvbPlayerChangeStatus(PlayerStatus status, Object... extras) {
        }

        public void onTvbPlayerAction(BaseVideoPlayerFragment.PlayerAction type, Object... extras) {
        }

        public void onTvbPlayerShareToSocialNetwork(Object... extras) {
        }

        public void onTvbPlayerError(PlayerStatus status, Object... extras) {
            errors.add(status + " " + extras[0]);
        }
    };

    private BaseVideoPlayerFragment open(BaseVideoPlayerFragment fragment, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", link);
        bundle.putBoolean("is_live", true);
        return VideoPlayerFactory.getPlayerInstance(fragment, true, VideoPlayerFactory.DrmType.PLAIN,
                VideoPlayerFactory.QualityType.QUALITY_1080P, true, bundle, listener);
    }

    @Test
    public void liveAdInsertionPlaysTheLinkAndTheSliderSeeksBehindLive() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(BROKEN), new IOException("no stream"));
        VideoPlayerFactory.init(VideoPlayerFactory.DeviceType.MOBILE);
        BaseVideoPlayerFragment fragment = open(null, LIVE);
        assertTrue(fragment instanceof PrironoPlayerFragment);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Prepared and started; the slider spans the stream, and playback starts a full span behind
        // the end that stands for the live edge.
        AdaptivePlayer player = fragment.getPlayer();
        assertTrue(player instanceof PrironoPlayer);
        assertTrue(player.isPlaying());
        SeekBar seekBar = (SeekBar) fragment.getView().findViewById(R.id.seekbar1);
        assertEquals(60000, seekBar.getMax());
        assertEquals(0, seekBar.getProgress());

        // Dropping the thumb 15 s before the right end plays 15 s behind live.
        seekBar.setProgress(45000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(45000, player.getPosition());
        assertTrue(player.isPlaying());
        assertEquals(45000, seekBar.getProgress());

        // A link that cannot be opened ends the main video with the initialisation error.
        assertTrue(open(fragment, BROKEN) == fragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[MAIN_VIDEO_ERROR 10002]", errors.toString());
    }
}
