package prirono.stream;

import prirono.ConnectTask2;
import prirono.EvtOperation;
import prirono.SyncTSComponent;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.SystemInfo;
import prirono.util.OctoBuffer;
import prirono.util.StringDecoder;

/**
 * Entrance class to PrironoAPI. Create instances of this, and then call open on it, at any time. It is thread-safe.
 */
public final class PrironoHub extends EvtOperation {
	
	/**
	 * @param tag -- what you would like to have for the tag attribute in an e/socketurl command.
	 */
	public void prepareOnly(final String pushSocketHost, final int port, final long transmitterId,final String tag){
		// The task is scheduled on the system component rather than run on the caller's thread.
		// This is what lets any thread call the hub.
		core.component.scheduleFromAnyThread(new PrepareOnlyTask(this,pushSocketHost,port,transmitterId,tag));
	}
	
	/**
	 * Return a plan text string that contains information about the de-
	 * &ndash;facto system that the framework (OSA) is running on.
	 * 
	 * @return a string describing the system OSA/Job is running on
	 */
	public static String getSystemInfo(){
		// Needs no hub instance. SystemInfo writes into a buffer, which is then turned into a
		// string.
		OctoBuffer ob = new OctoBuffer();
		SystemInfo.write(ob);
		return StringDecoder.bytesToString(ob.toBytes());
	}
	
	/** The system this runs on, as SystemInfo writes it, in base64. */
	public static String platformIdentification(){
		OctoBuffer ob = new OctoBuffer();
		SystemInfo.write(ob);
		return StringDecoder.encodeBase64(ob.toBytes());
	}

	/**
	 * Create a stream player.
	 */
	public StreamPlayer2 createPlayer(String streamName){
		// The player is bound to this hub and nothing is scheduled here.
		return new StreamPlayer2(streamName,this);
	}
	
	/**
	 * Sets the session factory and attaches it to this hub.
	 */
	public void setSessionFactory(ConnectTask2 argSessionFactory){
		// Unlike the listener setters, this assigns on the caller's thread without scheduling,
		// then attaches the factory to the hub.
		this.sessionFactory=argSessionFactory;
		attach(argSessionFactory);
	}
	public ConnectTask2 getSessionFactory(){
		return sessionFactory;
	}
	
	/**
	 * Can be set initially and can be changed or modified while the PrironoHub is already open.
	 */
	public void setSystemListener(PrironoSystemListener l){
		// Scheduled, so the swap happens on the system thread, whether or not the hub is already
		// open.
		core.component.scheduleFromAnyThread(new SetSystemListenerTask(this,l));
	}
	/**
	 * Can be set initially and can be changed or modified while the PrironoHub is already open.
	 */
	public void setProgressListener(ProgressListener l){
		core.component.scheduleFromAnyThread(new SetProgressListenerTask(this,l));
	}
	/**
	 * Can be set initially and can be changed or modified while the PrironoHub is already open.
	 */
	public void setProblemListener(ProblemListener l){
		core.component.scheduleFromAnyThread(new SetProblemListenerTask(this,l));
	}

	/**
	 * Start the Prirono system, i.e. connect to Job/broker. The system will get the arguments from
	 * the launcher.
	 * @param launcher the initial launcher object.
	 * The system will get the various arguments from this launcher object.
	 */
	public void open(PrironoLauncher launcher){
		// Opening is asynchronous. This returns before any connection attempt is made.
		core.component.scheduleFromAnyThread(new LauncherTask(this,launcher));
	}
	
	/**
	 * Add a player initially at system start-up.
	 */
	public void addPlayer(String pid,String mediaType,String url,
			String colorStatsUrl,boolean autoBitRate,boolean setAsDefault){
		// The entry is appended to the system's player list when the scheduled task runs.
		core.component.scheduleFromAnyThread(
			new AddPlayerTask(this,pid,mediaType,url,colorStatsUrl,autoBitRate,setAsDefault)
		);
	}
	
	/**
	 * Posts the runnable to the system scheduler.
	 */
	public void postTask(Runnable runnable){
		// The runnable is wrapped and run later on the system scheduler, never inline.
		core.component.scheduleFromAnyThread(new PostRunnableTask(this,runnable));
	}
	
	protected final StreamSystem core;
	
	public PrironoHub(final SyncTSComponent argMonitor){
		super(argMonitor);
		// 16 stream threads is more than one, so the system gets a ThreadPoolScheduler instead of
		// a null one.
		core=new StreamSystem(argMonitor,16);
		// The system is added as a child before it is started.
		addChild(core);
		core.start();
		
	}
	
	private ConnectTask2 sessionFactory;


	/** Closes the system; onClose runs once it is closed. */
	public void stop(Runnable onClose){
		core.component.scheduleFromAnyThread(new ShutdownTask(this,onClose));
	}

	public StreamPusher createPusher(String pid, String mediaType, String url) {
		return new StreamPusher(pid, mediaType, url, this);
	}
}
