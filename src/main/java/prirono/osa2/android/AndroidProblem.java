/*
 * Maps Android MediaPlayer error codes and a few service-level conditions to Problem instances,
 * each wrapping the matching Problems factory result. The media player mapping branches first on
 * the what code and then on the extra code, with a generic factory as the fallback in each branch.
 */
package prirono.osa2.android;

import android.media.MediaPlayer;
import prirono.client.problem.Problems;
import prirono.stream.Problem;

public final class AndroidProblem {
    public static Problem mediaPlayerError(int what, int extra) {
        // Every branch assigns p exactly once, so the single return always carries a Problem.
        Problem p;
        if (what==MediaPlayer.MEDIA_ERROR_SERVER_DIED) { // 100
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT: // From API level 17: -110
                    p = new Problem(Problems.mediaPlayerTimedOut(what, extra));
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    p = new Problem(Problems.mediaPlayerIoError(what, extra));
                    break;
                // Any other extra code under server died, including zero, maps here; for example
                // what set to server died with extra 0 gives mediaPlayerServerDied.
                default:
                    p = new Problem(Problems.mediaPlayerServerDied(what, extra));
                    break;
            }
        } else if (what==MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    p = new Problem(Problems.mediaPlayerMalformed(what, extra));
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    p = new Problem(Problems.mediaPlayerUnsupported(what, extra));
                    break;
                default:
                    p = new Problem(Problems.mediaPlayerUnknown(what, extra));
                    break;
            }
        } else if (what==MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {// 200
            // The video is streamed and its container is not valid for progressive playback i.e the video's index (e.g moov atom) is not at the start of the file.
            p = new Problem(Problems.mediaPlayerNotProgressive(what, extra));
        } else {
            // What codes matching none of the three checked constants reach this generic fallback,
            // with both codes passed through.
            p = new Problem(Problems.mediaPlayerError(what, extra));
        }
        return p;
    }

    public static Problem bindError() {
        return new Problem(Problems.bindError());
    }

    /**
     * Builds the Problem from the serviceShutdown factory variant that takes the architecture
     * string.
     */
    public static Problem unsupportedArchitecture(String arch) {
        return new Problem(Problems.serviceShutdown(arch));
    }

    public static Problem connectionLost() {
        return new Problem(Problems.serviceConnError());
    }
    
    public static Problem octoClientShutdown() {
    	return new Problem(Problems.serviceShutdown());
    }
}
