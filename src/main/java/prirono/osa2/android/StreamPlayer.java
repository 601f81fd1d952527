/*
 * Presents a StreamPlayer2 to application code as a facade: each instance method forwards to one
 * call on the wrapped player, often under a different name, and status bytes are read straight
 * from it. Instances come from the protected constructor, which PrironoSystem.createStreamPlayer
 * uses. getStatusString turns the status constants into readable names for logging.
 */
package prirono.osa2.android;

import prirono.stream.StreamPlayer2;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StatusChangedListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

/**
 * StreamPlayer holds the following playback states:<br/>
 * <ul>
 * <li>STATUS_UNINITIALIZED</li>
 * <li>STATUS_INITIALIZING</li>
 * <li>STATUS_READY</li>
 * <li>STATUS_PLAY_INITIALIZING</li>
 * <li>STATUS_PLAYING</li>
 * <li>STATUS_CLOSED</li>
 * </ul>
 */
public final class StreamPlayer {
	/**
	 * Status codes as returned by getStatus; they run densely from 0 to 5, so any other byte is
	 * outside the set.
	 */
	public static final byte STATUS_UNINITIALIZED = 0;
	public static final byte STATUS_INITIALIZING = 1;
	public static final byte STATUS_READY = 2;
	public static final byte STATUS_PLAY_INITIALIZING = 3;
	public static final byte STATUS_PLAYING = 4;
	public static final byte STATUS_CLOSED = 5;

	/**
	 * Returns the constant's name for the six known codes and UNKNOWN for any other byte; for
	 * example 4 gives STATUS_PLAYING and 9 gives UNKNOWN. The labeled break just exits the switch.
	 */
	public static String getStatusString(final byte status)
	{
		String str = "UNKNOWN";
		special: switch (status) {
			case STATUS_CLOSED:             str = "STATUS_CLOSED";                 break special;
			case STATUS_INITIALIZING:       str = "STATUS_INITIALIZING";           break special;
			case STATUS_READY:              str = "STATUS_READY";                  break special;
			case STATUS_PLAY_INITIALIZING:  str = "STATUS_PLAY_INITIALIZING";      break special;
			case STATUS_PLAYING:            str = "STATUS_PLAYING";                break special;
			case STATUS_UNINITIALIZED:      str = "STATUS_UNINITIALIZED";          break special;
		}
		return str;
	}

	/**
	 * Every call dereferences it directly, so a null player from the constructor fails on first
	 * use.
	 */
	private StreamPlayer2 player;

    public void setStreamSignalListener(final StreamSignalListener listener) { this.player.setStreamSignalListener(listener); }
    public void setStatusChangedListener(StatusChangedListener statusChangedListener)
    {

        this.player.setStatusChangedListener(statusChangedListener);

    }
    public void gotRawID3Tag(byte[] id3RawData)
    {
        player.sendRawId3Tag(id3RawData);
    }

    /**
     * Wraps the listener in a fresh PlayerListenerAdapter holding this facade, so the player
     * receives StreamListener events and the application gets StreamPlayerListener ones.
     */
    public void setListener(StreamPlayerListener listener) { this.player.setStreamListener(new PlayerListenerAdapter(this, listener)); }
    /**
     * Request names map onto differently named setters: an on-demand media time goes to
     * setSeekPosition, a permil value to setBufferSize, a live latency to setBufferLength.
     */
    public void requestPlayOndemandMediaTimePosition(long position) { this.player.setSeekPosition(position); }
    public void setUMetaDataListener(UMetaDataListener listener) { this.player.setUMetaDataListener(listener); }
    public void requestPlayOndemandPermilPosition(int permil) {
        this.player.setBufferSize(permil);
    }

    public void setOpenAttribute(String name, String value) { this.player.setFrame(name, value); }
    public void gotID3TextFrame(String frameId, byte[] data, byte flags, boolean isDollarTag) { player.sendId3TextFrame(frameId, data, flags, isDollarTag); }

    protected StreamPlayer(StreamPlayer2 player) {
        this.player = player;
    }

    public void setProblemListener(ProblemListener problemListener) { this.player.setProblemListener(problemListener); }
    public String getThumbnailUrlForTimePosition(long timePosition) { return player.getInfoAt(timePosition); }
    public void setMultiStreamInfoListener(MultiStreamInfoListener multiStreamInfoListener) { this.player.setMultiStreamInfoListener(multiStreamInfoListener); }
    public void requestPlayLiveWithLatency(long timePosition) { this.player.setBufferLength(timePosition); }
    public void requestTimeInfo(TimeInfoListener listener) { this.player.setTimeInfoListener(listener); }
    /**
     * Authorization entries go to setOption, while Octolink options go to setNamedOption, two
     * separate option paths on the player.
     */
    public void setAuthorization(String key, String value) { this.player.setOption(key, value); }
    public void setOctolinkOption(String key, String value) { this.player.setNamedOption(key, value); }
    public void setStreamConfigurationListener(StreamConfigurationListener scl) { player.setStreamConfigurationListener(scl); }
    public String getOctolink() { return this.player.getStreamId(); }
    /**
     * Starting playback is expressed as a flush of the wrapped player.
     */
    public void requestPlay() { this.player.flush(); }
    public void setPlayerValidation(String key, String value) { this.player.setStreamParam(key, value); }
    public void setPlayAttribute(String key, String value) { this.player.setMetaOption(key, value); }
    public String getThumbnailUrlForLatency(int index) { return player.getMetaByIndex(index); }
    
    /**
     * On-demand and live time positions use separate setters, setStartTime and setClockOffset,
     * both taking milliseconds as passed.
     */
    public void requestPlayOndemandTimePosition(long ms)    { this.player.setStartTime(ms); }
    public void requestPlayLiveTimePosition(long ms)        { this.player.setClockOffset(ms); }
    /**
     * Aborting resets the wrapped player rather than closing it; close below hands its callback to
     * the player's close.
     */
    public void requestPlayAbort()                          { player.reset(); }
    public void requestTimeInfoOnNewFrame(TimeInfoListener listener) { player.setClockListener(listener); }

    public void close(Runnable onClosed) { player.close(onClosed); }
    /**
     * The flag only sets auto play on the player; no other initialization happens here.
     */
    public void initialize(boolean playOnElementChange) { player.setAutoPlay(playOnElementChange); }
    public void setStreamInfoListener(StreamInfoListener streamInfoListener) { player.setStreamInfoListener(streamInfoListener); }
    public byte getStatus() { return player.getStatus(); }
    @Override
    public  String toString() { return player.toString(); }
}
