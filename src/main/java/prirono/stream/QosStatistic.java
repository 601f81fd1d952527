/*
 * Tracks QoS timing for one play session and sends it as "e" XML commands through the sink.
 * Nothing is sent until markReady sets sessionReady; markReady then retries qosupdate2, qosurl and
 * qosimage. qosurl and qosimage go out at most once and need a url time stamp from the first
 * recordStart or a stream-start stamp from reportEventStreamStart. qosupdate2 waits for
 * configureUpdates and is throttled by lastUpdateTime and updateCount, with updateTask doing
 * delayed retries. buildPlayNode builds a qosplay node for the caller to attach.
 */
package prirono.stream;

import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.util.xml.XmlNode;

/**
 * Collects QoS values for a play session and sends them as
 * qosurl, qosimage, qosplay and qosupdate2 messages.
 */
public final class QosStatistic implements ProtocolConstants{
	
	/**
	 * The play session the QoS messages are sent to.
	 */
	private final PlaySession sink;
	private final long userRequestTime;
	/**
	 * -1 until the first recordStart; setReportingStreamStart2 only has an effect while it is
	 * still -1.
	 */
	private long urlTimestamp=-1;
	private boolean updatesConfigured;
	private boolean sessionReady;
	private boolean canReportStart;
	/**
	 * -1 until reportEventStreamStart accepts a start; sendQosImage needs it set.
	 */
	private long streamStartTimestamp=-1;
	private boolean qosUrlSent=false;
	private boolean qosImageSent=false;
	/**
	 * Null means the sendingqosimage attribute is left out of qosurl.
	 */
	private Boolean reportingStreamStart=null;
	protected boolean reportBuffering;
	protected boolean reportDropped;
	private long droppedFrameCount=0;
	private int updateCount=0;
	/**
	 * When sent the last qos update; is initially 0.
	 */
	private long lastUpdateTime=0;
	private final SyncTSComponent scheduler;
	private boolean eventStreamStarted=false;
	private int startCount;
	
	public boolean isEventStreamStarted(){
		return eventStreamStarted;
	}
	
	/**
	 * Needs a ready session, a stream-start stamp and no earlier send; the sent flag is set before
	 * sending, so it goes out at most once.
	 */
	private void sendQosImage(){
		if(!sessionReady){
			sink.logMessage("Could not send qosimage message as play sesion is not ready yet",15
			);
			return;
		}
		if(qosImageSent){
			sink.logMessage(
				"Could not send qosimage message "+
				"as we have already sent it once ",15
			);
			return;
		}
		if(streamStartTimestamp==-1){
			sink.logMessage(
				"Could not send qosimage message "+
				"as we have no data to send (yet). ",15
			);
			return;
		}
		XmlNode imgNode=new XmlNode("e");
		imgNode.setAttribute("cmd", "qosimage");
		imgNode.setAttribute("tsnow",streamStartTimestamp+"");
		qosImageSent=true;
		sink.sendXml(imgNode);
	}
	
	/**
	 * Returns null when the pull session is missing or not open, so callers must handle a null
	 * node.
	 */
	protected XmlNode buildPlayNode(PullSession2 ps){
		XmlNode res;
		if(ps!=null && ps.isOpen()){
			res=new XmlNode("qosplay");
			res.setAttribute("timescale","system");
			res.setAttribute("tsnow",System.currentTimeMillis()+"");
			res.setAttribute("tsopen",ps.pull.getStartTime()+"");
			// tsisopen carries the time the pull session's isopen arrived.
			res.setAttribute("tsisopen",ps.pull.getIsOpenTime()+"");
			res.setAttribute("tsuserrequest",userRequestTime+"");
		} else {
			sink.logMessage(
				"Could not append qosplay node to play message " +
				"as we have no open pull session session yet. ",10
			);
			res=null;
		}
		return res;
	}
	
	/**
	 * @param newBufferingTime buffering millis to report; 0 when not buffering
	 * @param forceIt send even if the last update was sent recently
	 */
	private void sendQosUpdate(long newBufferingTime, boolean forceIt){
		if(!sessionReady){
			sink.logMessage(
				"Could not send qosupdate2 message "+
				"as the play session is not ready yet. ",10
			);
			return;
		}
		if(!updatesConfigured){
			sink.logMessage(
				"Could not send qosupdate2 message as we must wait for " +
				"the API user to specify which updates will be reported",		
				15
			);
			return;
		}
		if(!reportBuffering && !reportDropped){
			sink.logMessage(
				"Could not send qosupdate2 message as OSA user has " +
				"specified that no update values are reported. ",15
			);
			return;
		}
		// A lastUpdateTime of 0 means no update has been sent yet, so the first update goes out
		// even with no data. The throttle below is also skipped for it.
		final boolean hasBufferingData=reportBuffering && newBufferingTime>0;
		final boolean hasDropData=reportDropped && droppedFrameCount > 0;
		if(!hasBufferingData && !hasDropData && lastUpdateTime!=0){
			sink.logMessage(
				"Could not send qosupdate2 message as we have no data to send. ",15
			);
			return;
		}
		long now=sink.component.currentTime();
		// forceIt skips this wait. With updateCount 2, last update at 100000 and now 104000, the
		// target is 110000, so it retries after 6000 ms.
		if(lastUpdateTime > 0 && !forceIt){
			// time stamp that we should wait until; if it has not passed yet, reschedule
			long time=getUpdateInterval()+lastUpdateTime;
			if(time>now){
				long scheduleAfterTime = time-now;
				sink.logMessage(
					"Will not send qosupdate2 message now "+
					"as we did it not so long ago. Trying agian in "+
					scheduleAfterTime+" millis",15
				);
				scheduler.scheduleAfter(scheduleAfterTime,updateTask);
				return;
			}
		}
		//Ok, do update now!:
		scheduler.cancelDelayed(updateTask);
		XmlNode updateNode=new XmlNode("e");
		updateNode.setAttribute("cmd", "qosupdate2");
		if(reportBuffering){
			// bufcount is "1" for any nonzero buffering time and "0" otherwise.
			updateNode.setAttribute("bufcount",(newBufferingTime==0 ? "0": "1"));
			updateNode.setAttribute("bufmillis",newBufferingTime+"");
			updateNode.setAttribute("bufeventmillis",newBufferingTime+"");
		}
		if(reportDropped){
			updateNode.setAttribute("droppedframes",this.droppedFrameCount+"");
			// Reset after reporting, so each update carries only the frames counted since the last
			// one.
			droppedFrameCount=0;
		}
		updateNode.setAttribute("tsnow",System.currentTimeMillis()+"");
		sink.logMessage(
			"Sending qosupdate2 message: "+updateNode.toXmlString(),15
		);
		// Uses the component clock for throttling, while tsnow above uses wall-clock time.
		lastUpdateTime=now;
		updateCount++;
		sink.sendXml(updateNode);
	}

	private final Runnable updateTask = new UpdateTask(this);

	QosStatistic(PlaySession ps,SyncTSComponent scheduler){
		sink=ps;
		userRequestTime=System.currentTimeMillis();
		this.scheduler=scheduler;
		startCount=0;
		
	}
	private void sendQosUrl(){
		if(!sessionReady){
			sink.logMessage(
				"Could not send qosurl message as play sesion is not ready yet",
				15
			);
			return;
		}
		if(this.urlTimestamp==-1){
			sink.logMessage(
				"Could not send qosurl message as we have no time stamp to send. ",
				15);
			return;
		}
		if(qosUrlSent){
			sink.logMessage(
				"Could not send qosurl message as we have already sent it once ",
				15);
			return;
		}
		XmlNode urlNode=new XmlNode("e");
		urlNode.setAttribute("cmd","qosurl");
		urlNode.setAttribute("tsnow",urlTimestamp+"");
		if(this.reportingStreamStart!=null){
			urlNode.setAttribute("sendingqosimage",
				this.reportingStreamStart.toString());
		}
		qosUrlSent=true;
		sink.sendXml(urlNode);
	}
	/**
	 * Only the first call stamps the url time and tries to send qosurl; if the session is not
	 * ready yet, markReady sends it later.
	 */
	protected void recordStart(){
		startCount++;
		// only the first start sets the url time stamp
		if(startCount==1){
			urlTimestamp=System.currentTimeMillis();
			sendQosUrl();
		}
	}
	
	/**
	 * Accepted only once; the forced update right after sends the first qosupdate2 if the session
	 * is ready.
	 */
	public void configureUpdates(boolean reportBuffering,boolean reportDropped){
		if(this.updatesConfigured){
			sink.logMessage(
				"Not setting which QoS update data to report, as "+
				"we have already done that. Arguments where Buffering: "+reportBuffering+
				", dropped: "+reportDropped+". +"+
				"Already set where Buffering: "+this.reportBuffering+
				", dropped: "+this.reportDropped+".",
				15
			);
			return;
		}
		updatesConfigured=true;
		this.reportDropped=reportDropped;
		this.reportBuffering=reportBuffering;
		sink.logMessage(
			"Setting which QoS update data to report. Buffering: "+this.reportBuffering+
			", dropped: "+this.reportDropped,15);
		sendQosUpdate(0,true);
	}
	protected void setCanReport(boolean canReport) {
		this.canReportStart=canReport;
	}

	/**
	 * Reports that the event stream has started; only the first call has an effect.
	 */
	public void reportEventStreamStart(){
		// The flag is set before the canReportStart check, so a call made while reporting is not
		// allowed still uses up the one accepted call.
		if(eventStreamStarted){
			sink.logMessage(
				"API user called eventStreamStart() more than once for the same QosStatistic object (i.e. same pid); Ignoring. ", 
				15
			);
			return;
		}
		eventStreamStarted=true;
		if(!canReportStart){
			sink.logMessage(
				"Someone tried to report stream start for the first time "+
				"for a pid, but we are not able to consume it right now. " +
				"I.e. the latest gotUrl() call that this QosStatistic object " +
				"was provided in, was not caused directly by a play request " +
				"(e.g. an auto-bitrate change) and after that someone tried " +
				"to set stream start.",
				10
			);
			return;
		}
		if(streamStartTimestamp!=-1){
			sink.logMessage(
				"Someone tried to report stream start more than once! ",
				10
			);
			return;
		}
		streamStartTimestamp=System.currentTimeMillis();
		sendQosImage();
		return;
	}
	/**
	 * Marks the play session as ready and sends the pending QoS messages.
	 */
	protected void markReady() {
		sessionReady=true;
		sendQosUpdate(0,true);
		sendQosUrl();
		sendQosImage();
	}
	
	private long getUpdateInterval(){
		// 10 seconds between updates for the first five sends, 60 seconds after that.
		return this.updateCount<5?10000l:60000l;
	}
	
	protected void setReportingStreamStart2(Boolean b){
		if(this.urlTimestamp==-1){
			reportingStreamStart=b;
			return;
		}
		sink.logMessage(
			"setReportingStreamStart("+b+") "+
			"called after setGotUrl(), so it has no effect.",
			10);
	}
	
	static void sendQosUpdateFor(QosStatistic argStat, long argNewBufferingTime,
		boolean argForceIt) {
		argStat.sendQosUpdate(argNewBufferingTime, argForceIt);
		
	}
}
