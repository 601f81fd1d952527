/*
 * Central runtime for one Prirono system: it holds the session factory, the connector, the
 * registered stream sessions and the added player types. open starts an OctoConnector; onConnected
 * stores the factory through setSessionFactory, and openSystem then tells the system listener and
 * gives each registered session a fresh XmlSession. attachSession registers a session and returns
 * a session only once a factory exists. prepareSocket sends a one-off HTTP prepare request over
 * its own TCP connection.
 */
package prirono.stream;

import prirono.ConnectingStream;
import prirono.EvtOperation;
import prirono.HttpRequestHeader;
import prirono.IpAddress;
import prirono.IpEndpoint;
import prirono.Log2;
import prirono.OctoURL;
import prirono.SyncTSComponent;
import prirono.TaskScheduler;
import prirono.TcpAddress;
import prirono.Uri2;
import prirono.client.SessionOpener;
import prirono.client.XmlSessionManager;
import prirono.client.XmlSession;
import prirono.client.problem.Problems;
import prirono.collect.util.MapCollection;
import prirono.collect.util.MapSet;
import prirono.collect.util.RingList;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.DecodingException;
import prirono.util.OctoBuffer;
import prirono.util.SharedRandom;

public final class StreamSystem extends EvtOperation implements OsaContext{

	protected PrironoSystemListener systemListener;
	protected ProgressListener progressListener;
	protected ProblemListener problemListener;
	
	private SessionOpener sessionFactory;
	private OctoConnector connection;
	private String connectArg;
	private final RingList players=new RingList();
	private String sessionTag=null;
	/**
	 * Set by open; openSystem does nothing until this is true and a session factory is present.
	 */
	private boolean opened=false;
	
	/**
	 * Sessions added by attachSession; openSystem walks its keys to hand each one a new
	 * XmlSession.
	 */
	private MapSet sessions=new MapSet();
	
	/**
	 * Null when this system was created with at most one stream thread.
	 */
	private final prirono.util.TaskScheduler scheduler;
	protected final String systemId;
	private final String logTag;
	
	/**
	 * Builds an HTTP request for "/ms2/<transmitterId>/<tag>" with prepareonly=true; for example,
	 * id 42 and tag "a" give "/ms2/42/a". A bad host or path is logged, and no connection is made.
	 */
	protected void prepareSocket(String host,int port,long transmitterId,String tag) {
		Uri2 ref;
		IpEndpoint socketEp;
		try {
			socketEp = new IpEndpoint(new IpAddress(host), port);
			ref=new Uri2("/ms2/"+transmitterId+"/"+tag);
		} 
		catch (DecodingException e) {
			logDebug("Could not construct prepare URL from provided arguments: "+e,15,"josa2");
			return;
		}
		ref.setParameter("prepareonly", "true");
		final OctoURL url=new OctoURL("HTTP",socketEp,ref);
		final HttpRequestHeader httpRequest=new HttpRequestHeader();
		httpRequest.setRequestUri(url);
		OctoBuffer ht=httpRequest.toBuffer();
		TcpAddress ta=new TcpAddress(socketEp);
		ConnectingStream connectingStream=ta.openSession(this.component);
		logDebug("Prepare socket starting to connect to "+socketEp,15,"josa2");
		// The prepare task runs once the connecting stream is done, with the serialized HTTP
		// request.
		connectingStream.whenDone(new PrepareSocketTask(this,connectingStream, ht));
	}

	@Override
	public void onConnected(XmlSessionManager client,String authId){
		setSessionFactory(client,authId);
	}

	/** Problems are reported to the log; handleProblem tells the listener. */
	private void reportProblem(prirono.client.problem.Problem p){
		logDebug("Problem: "+p,10,logTag);
	}

	public void setSessionFactory(SessionOpener argSessionFactory,String connArg){
		logDebug("Setting session factory. ",15,logTag);
		this.sessionFactory=argSessionFactory;
		connectArg=connArg;
		openSystem();
	}
	
	/**
	 * @param reportIt If true, the problem is also passed to reportProblem.
	 */
	protected void handleProblem(prirono.client.problem.Problem p,boolean reportIt){
		// A null problem never reaches problemListener; when reportIt is set, only a local-failure
		// problem is logged.
		if(p==null){
			if(reportIt)
				reportProblem(Problems.localFailure("No problem to shut down with."));
			return;
		}
		if(reportIt) reportProblem(p);
		if(problemListener!=null){
			problemListener.gotProblem(new Problem(p));
		}
	}

	public StreamSystem(final SyncTSComponent argMonitor,int argStreamThreads) {
		super(argMonitor);
		// A scheduler is created only for more than one stream thread; otherwise getScheduler
		// returns null.
		if(argStreamThreads>1){
			scheduler= new prirono.util.TaskScheduler(argMonitor,argStreamThreads);
		} else {
			scheduler=null;
		}
		// The system id is a random number turned into an upper-case hex string; it prefixes
		// logTag and each session's uniqueId.
		systemId=Long.toHexString((long)
			(2.68435456E08 + SharedRandom.random.nextDouble() * -2.68435457E08)).toUpperCase();
		logTag="os-"+systemId;
	}

	/**
	 * Registers the session, makes it a child, hooks its close to a SessionClosedCallback, then
	 * returns a session, which is null while no factory is set.
	 */
	protected XmlSession attachSession(AbstractStreamSession argSess) {
		sessions.add(argSess);
		attach(argSess);
		argSess.onClose(new SessionClosedCallback(this,argSess));
		return createSession(argSess.streamName);
	}
	public static void logMessage(Object source,String message,int level,String tag){
		Log2.log(source,tag+": "+message,level,"josa2");
	}
	public void openSystem(){
		if(!opened || sessionFactory==null)
			return;
		logDebug("Opening the PrironoSystem; Calling connect listener and initializing any StreamPlayers. ",15,logTag);
		logDebug(" - doing open.",15,logTag);
		if(systemListener!=null){
			systemListener.onConnect(connectArg);
		}
		
		Object[] scf=sessions.keys();
		for(int i=0;i<scf.length;i++){
			AbstractStreamSession cast=
				(AbstractStreamSession)scf[i]; 
			// Each registered session gets a newly opened session, even if it already received one
			// in attachSession.
			cast.onSessionReady(createSession(cast.streamName));
		}
	}

	
	public void open(PrironoLauncher launcher) {
		// A null launcher is reported as a problem, and opened stays false.
		if(launcher==null){
			logDebug("Open socket called with null argument",15,logTag);
			handleProblem(Problems.localFailure("Wrong open method called on PrironoSystem"),true);
			return;
		}
		// opened is set before the running-connection check, so a repeated open with a live
		// connection still marks the system opened.
		opened=true;
		if(this.connection!=null&&connection.isRunning()){
			logDebug("Open socket called but we already had a connection, so we do nothing. ",15,logTag);
			return;
		}
		logDebug("Open socket called",15,logTag);
		connection=new OctoConnector(component,launcher,this);
		attach(connection);
		connection.onClose(new ConnectionClosedCallback(this,connection));
		// Copies the listener reference at this moment; a later change to progressListener does
		// not reach this connection.
		connection.progressListener=progressListener;
		connection.start();
	}

	public prirono.util.TaskScheduler getScheduler(){
		return scheduler;
	}
	
	public static void logDebug(String message,int level,String tag){
		Log2.log(tag+": "+message,level,"josa2");
	}
	
	protected void addPlayer(String pid,
		String mediaType,String url, 
		String statsUrl,
		boolean autoBitRate,boolean asDefault) {
		logDebug("User adding player "+mediaType+", id: "+pid+", version: "+url,15,logTag);
		PlayerType pt=
			new PlayerType(pid,mediaType,url,statsUrl,autoBitRate,asDefault);
		players.append2(pt);
	}

	static MapSet getSessions(StreamSystem outer) {
		return outer.sessions;
	}

	static boolean canAttach(StreamSystem outer, TaskScheduler sess) {
		return outer.attach(sess);
	}

	protected XmlSession createSession(String streamName){
		// Opens the stream with an empty parameter collection; returns null when no factory is
		// set.
		return hasSessionFactory()?this.sessionFactory.open(streamName,MapCollection.EMPTY):null;
	}

	public boolean hasSessionFactory() {
		return sessionFactory!=null;
	}

	static String getLogTag(StreamSystem argSys) {
		return argSys.logTag;
	}

	protected String getSessionTag() {
		return sessionTag;
	}

	protected PlayerType[] getPlayers() {
		// Copies the current player types into an array of their current count.
		PlayerType[] r=new PlayerType[players.size()];
		players.keys(r);
		return r;
	}

}
