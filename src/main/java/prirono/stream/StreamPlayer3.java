/*
 * Drives one pull-mode stream for a given streamId. When the base session is ready it builds a
 * PullSession2, and when playback is requested it builds a PlaySession that is attached to that
 * pull session. Incoming callbacks (seek results, duration, time info, stream and multi-stream
 * info, metadata, configuration, live URLs) are forwarded to whichever public listener field is
 * set, and are logged or dropped when it is null. ID3 data carrying signal frames is parsed into
 * SignalFrame objects; each becomes a StreamSignal whose XML callback, if present, is sent over
 * the play session before the signal listener is called. Authorization and option maps are stored
 * in fields and read when the sessions are built, validation settings feed getParam and
 * getBaseUrl, and the controller's status is kept in step through updateState and gotLiveUrl.
 */
package prirono.stream;

import java.util.Random;

import prirono.Hmac;
import prirono.Id3TextFrame;
import prirono.Id3v2Tag;
import prirono.RandomFactory;
import prirono.SessionLogger;
import prirono.TerminalError;
import prirono.client.XmlSession;
import prirono.client.ProtocolConstants;
import prirono.collect.util.HashMap;
import prirono.collect.util.RingList;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlaybackListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.ByteArrayBuffer;
import prirono.util.DecodingException;
import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;
import prirono.util.StringDecoder;
import prirono.util.StringList;
import prirono.util.StringUtils;
import prirono.util.xml.XmlNodeView;

public final class StreamPlayer3 extends AbstractStreamSession
implements OsaEventListener {

   /**
    * Current play session. It is null until startPlaySession runs, and playAbort resets it to null
    * when it is not actively playing. Signals with an XML callback are sent through it, so
    * dispatching them expects a play session to exist.
    */
   private PlaySession playSession;
   /**
    * Each callback below forwards to one of these public listener fields. When the field is null,
    * the event is only logged or silently dropped.
    */
   public StreamSignalListener streamSignalListener;
   public StreamListener seekListener;
   public TimeInfoListener timeInfoListener;
   public UMetaDataListener uMetaDataListener;
   public MultiStreamInfoListener multiStreamInfoListener;
   public StreamInfoListener streamInfoListener;
   public StreamConfigurationListener streamConfigurationListener;

   /**
    * Stored by setAuthorization and handed to each PullSession2 built in onSessionReady. authInfo
    * is kept as "" when given null.
    */
   private String authInfo; 
   private String authHash;
   /**
    * Set together by setValidation. getParam needs both values, and it computes a result only for
    * method "m1".
    */
   private String validationValue;
   private String validationMethod;



   /**
    * Set by setSource and handed out by getSignalHandler.
    */
   private ListenInfoHandler signalHandler;
   /**
    * Null until onSessionReady gets past its player check. startPlaySession and setAuthorization
    * update it only when it is present.
    */
   private PullSession2 pullSession;
   public final String streamId;
   private long duration = -1;//Note -1 means we currently don't have a valid value.  
   /**
    * Copied into the pull session's playRequested flag each time onSessionReady builds one.
    */
   public boolean autoRestart  = false;

   /**
    * Builds a base64 token for app validation. It computes an HMAC, keyed with the protocol's
    * validate secret, over a fresh 20-byte random IV followed by the jad string's bytes, and
    * embeds IV and digest between runs of random padding. Returns "" when the HMAC cannot be
    * created.
    */
   private String computeVvalue(String jad) {
      Random r = new Random();
      String res = "";
      Hmac mac;
      try {
         mac = Hmac.create(ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET.length,
               new ByteArrayBuffer(ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET)
         );
      } catch (EndOfBufferException e) { return res; }
      
      byte[] initVect = new byte[20];
      r.nextBytes(initVect);
      mac.update(initVect);
      mac.update(jad.getBytes());
      byte[] vvalue = mac.digest();
      int lenByte = r.nextInt(256);
      // Padding length from 1 to 4, derived from lenByte, which is stored at index 1. For lenByte
      // 77: 77/8 = 9, 9%4 = 1, so lenLen is 2.
      int lenLen = (((lenByte/8)%4)+1);
      byte initByteLen = (byte)(r.nextInt(3)+1);
      // Counts one leading random byte, initByteLen (1 to 3) bytes of front padding, and two
      // padding runs of lenLen each. For example, initByteLen 3 and lenLen 2 give 3+1+4 = 8, so
      // res1 has 8+40+1 = 49 bytes.
      int randomLen = initByteLen + 1 + lenLen * 2;
      byte[] rndBuff = new byte[randomLen];
      
      r.nextBytes(rndBuff);
      // random byte, length byte, padding, IV, padding, digest, padding
      byte[] res1 =  new byte[randomLen + 40 + 1];
      // The 40 reserved bytes hold the 20-byte IV and the digest. The extra 1 is the lenByte slot
      // at index 1, since rndBuff[0] already counts for index 0.
      res1[0] = rndBuff[0];
      res1[1] = (byte)lenByte;
      // cPos is the write offset. Each copy below advances it by the run just written, so the
      // order of the copies fixes the layout.
      int cPos = 2;
      System.arraycopy(rndBuff, 1, res1, cPos, initByteLen); 
      cPos += initByteLen;
      System.arraycopy(initVect, 0, res1, cPos, initVect.length);
      cPos += initVect.length;
      // rndBuff is consumed in order: index 0, then initByteLen bytes, then lenLen here, then the
      // last lenLen further down. Together these use all randomLen bytes.
      System.arraycopy(rndBuff, initByteLen+1, res1, cPos, lenLen); 
      cPos += lenLen;
      System.arraycopy(vvalue, 0, res1, cPos, vvalue.length);
      cPos += vvalue.length;
      System.arraycopy(rndBuff, initByteLen+1+lenLen, res1, cPos, lenLen); 
      
      res = StringDecoder.encodeBase64(res1);
      return res;
   }

   /**
    * Splits data into segments, each ending in "&\n&", and splits each segment into key and value
    * at its first "&". A 0CTY key starts a new frame: the values gathered so far are flushed
    * through addSignalFrame and cleared. 0CCB, 0CPD and 0CXL fill in the current frame, and a
    * repeated key overwrites the earlier value. For "0CTY&a&\n&0CPD&p&\n&", one frame with type a
    * and pid p is added.
    */
   private  static void parseSignalFrames( RingList ret, String data ) 
      throws DecodingException {
      String dataCTY = null, dataPID = null, dataCCB = null, dataCXL = null;
      while (data.length() != 0) {
         int p1 = data.indexOf("&\n&");
         if (p1 == -1) {
            // Trailing text without the terminator aborts the parse, but frames flushed before
            // that point stay in ret.
            throw new DecodingException("Didn't get expected terminator &\n& in 0CSS "+data);
         }
         String segment = data.substring(0, p1);
         data = data.substring(p1 + "&\n&".length());
         p1 = segment.indexOf("&");
         if (p1 == -1) {
            throw new DecodingException("Didn't get expected key-value separator& in 0CSS + "+segment);
         }
         String key = segment.substring(0, p1);
         String val = segment.substring(p1 + "&".length());
         if (key.equals("0CTY")) {
            // On the first 0CTY every value is still null, and addSignalFrame drops frames with a
            // null type, so nothing spurious is queued.
            addSignalFrame(ret, dataCTY, dataCCB, dataPID, dataCXL);
            dataCTY = dataCCB = dataPID = dataCXL = null;
            dataCTY = val;
         } else if (key.equals("0CCB")) {
            dataCCB = val;
         } else if (key.equals("0CPD")) {
            dataPID = val;
         } else if (key.equals("0CXL")) {
            dataCXL = val;
         } else {
            StreamSystem.logDebug("Got unknown key "+key+" in 0CSS frame with value "+val, 20, "stmpl");
         }
      }
      // Flushes the last frame, which has no following 0CTY to trigger it.
      addSignalFrame(ret, dataCTY, dataCCB, dataPID, dataCXL);
   } 

   @Override
   public void notifyOsaSeek(boolean success, long clipDur, String pcUrl) {
      if (seekListener == null) {
         logEvent(
               "Should have called a streamplayer listener resolvedOsaSeek method, but no listener was registered. ", 10, logTag
         );
      } else {
         seekListener.notifyOsaSeek(success, clipDur, pcUrl);
      }
   }

   @Override
   public void notifyNativeSeek(boolean success, String message) {
      if (seekListener == null) {
         logEvent(
               "Should have called a streamplayer listener resolvedNativeSeek method, but no listener was registered. ", 10, logTag
         );
      } else {
         seekListener.notifyNativeSeek(success, message);
      }
   }

   @Override
   public void gotDuration(long newDuration) {
      // -1 is the "no valid value" marker, so it never overwrites a known duration. An unchanged
      // value is not re-sent to seekListener.
      if (newDuration != -1) {
         logEvent("StreamPlayer " + streamId + " got duration : " + newDuration, 15, logTag);
         if (duration != newDuration) {
            duration = newDuration;
            if (seekListener == null) {
               logEvent(
                     "Should update file duration, but we had no listener registered. ", 10, logTag
               );
            } else {
               seekListener.gotDuration(duration);
            }
         }
      }
   }
   
   /**
    * Handles a single text frame, and only 0CSS is parsed. Encoding 3 is decoded with
    * StringDecoder.bytesToString and encoding 0 with StringUtils.decodeString; any other encoding
    * returns before any signal is sent.
    */
   public void gotID3TextFrame( String type, byte[] data, byte encoding, boolean terminator ) {
      RingList aggList = new RingList();
      if (type.equals("0CSS")) {
         String str;
         if (encoding == 3) {
            str = StringDecoder.bytesToString(data);
         } else if (encoding == 0) {
            str = StringUtils.decodeString(data, 0, data.length);
         } else {
            logEvent("gotID3TextFrame does not support used encoding:"+encoding, 10, logTag);
            return;
         }
         try {
            // A parse error is only logged. Frames parsed before the error are still dispatched by
            // the loop below.
            parseSignalFrames(aggList, str.trim());
         } catch (DecodingException e) {
            StreamSystem.logDebug("Failed to parse aggregated streamsignal "+e.getMessage(), 15, logTag);
         }
      } else {
         logEvent("gotID3TextFrame only supports 0CSS frames", 10, logTag);
      }
      // Each frame becomes a StreamSignal. When it carries an XML callback, the built node is sent
      // over playSession before the signal listener sees it. A DecodingException drops only that
      // frame.
      while (!aggList.isEmpty()) {
         SignalFrame n = (SignalFrame)aggList.removeFirst();
         try {
            StreamSignal s = new StreamSignal(n.type, n.callback, n.xmlInfo);
            if (s.xmlCallback != null) {
               StreamSystem.logDebug("Sending stream signal "+s.xmlCallback, 20, logTag);
               playSession.sendXml(s.buildNode (-1));
            }
            gotStreamSignal(n.type, s.data);
         } catch (DecodingException e) {
            StreamSystem.logDebug("Failed to send stream signal "+e.getMessage(), 10, logTag);
         }
      }
   }
   
   /**
    * Reads a full ID3v2 tag. The separate 0CTY, 0CCB, 0CPD and 0CXL frames form at most one
    * signal, queued ahead of any signals from a combined 0CSS frame, so that signal is dispatched
    * first. An unparsable tag is logged and ignored.
    */
   protected void gotID3Tag( byte[] bid3 ) {
      RingList aggList = new RingList();
      StreamSystem.logDebug("Got raw ID3 tag", 15, logTag);
      OctoBuffer id3 = new OctoBuffer(bid3);

      Id3v2Tag fromId3;
      try {
         fromId3 = new Id3v2Tag(id3);
      } catch (DecodingException e) {
         StreamSystem.logDebug("Got ID3 tags but couldn't parse them", 20, logTag);
         return;
      }
      Id3TextFrame type = (Id3TextFrame)fromId3.findFrame("0CTY");
      String dataCTY = type == null ? null : type.getText();
      type = (Id3TextFrame)fromId3.findFrame("0CCB");
      String dataCCB =  type == null ? null : type.getText();
      type = (Id3TextFrame)fromId3.findFrame("0CPD");
      String dataPID =  type == null ? null : type.getText();
      type = (Id3TextFrame)fromId3.findFrame("0CXL");
      String dataCXL =  type == null ? null : type.getText();

      // Without a 0CTY frame the separate frames are ignored. addSignalFrame also still requires
      // the 0CPD value.
      if (dataCTY != null) {
         addSignalFrame(aggList, dataCTY, dataCCB, dataPID, dataCXL);
      }
      type = (Id3TextFrame)fromId3.findFrame("0CSS");
      String dataCSS = type == null ? null : type.getText();
      if (dataCSS != null) {
         StreamSystem.logDebug("Got 0CSS ID3", 20, logTag);
         try {
            parseSignalFrames(aggList, dataCSS);
         } catch (DecodingException e) {
            StreamSystem.logDebug("Failed to parse combined signal "+e.getMessage(), 15, logTag);
         }
      }
      while (!aggList.isEmpty()) {
         SignalFrame n = (SignalFrame)aggList.removeFirst();
         try {
            StreamSignal s = new StreamSignal(n.type, n.callback, n.xmlInfo);
            if (s.xmlCallback != null) {
               StreamSystem.logDebug(
                     "Sending stream signal "+s.xmlCallback, 20, logTag
               );
               playSession.sendXml(s.buildNode (-1));
            }
            gotStreamSignal(n.type, s.data);
         } catch (DecodingException e) {
            StreamSystem.logDebug("Failed to send stream signal "+e.getMessage(), 10, logTag);
         }
      }
   }

   @Override
   public void gotStreamConfiguration(String streamConfXml) {
      if (streamConfigurationListener == null) {
         logEvent(
               "Should have called the streamplayer streamConfigurationListener, but no listener was registered. ", 15, logTag
         );
      } else {
         logEvent(
               "Calling streamConfigurationListener. ", 15, logTag
         );
         streamConfigurationListener.gotStreamConfiguration(streamConfXml);
      }
   }   

   // --------------------
   // create PlaySession
   private final HashMap sessionOptions = new HashMap();
   private Boolean initialPlay = null;

   /**
    * Replaces playSession with a new one. It wires in this object as listener, a QosStatistic
    * config built with the autoPlay flag, and the session options, then queues the start task.
    */
   private void startPlaySession(byte initialState, long duration, Boolean autoPlay) {
      playSession = new PlaySession(initialState, duration, component);
      playSession.setListeners(this);
      QosStatistic pc = new QosStatistic(playSession, component);
      pc.setReportingStreamStart2(autoPlay);
      playSession.setPlayerConfig(pc);
      playSession.addParams(sessionOptions);
      playSession.startCallback = new PlayStartCallback(this);
      // The task is bound to this exact session through a final local, so it keeps referring to it
      // even if playSession is reassigned later.
      final PlaySession current = playSession;
      playSession.sendRunnable(new PlaySessionTask(this, current));

      // Clips queued before a session existed are moved into this one and the list is emptied, so
      // each clip is added only once.
      if (!clipList.isEmpty()) {
         for (int ii=0; ii < clipList.size(); ii++) {
            logEvent("Adding clip to new play session. Clip: " + clipList.get(ii), 15, logTag);
            playSession.addClip(clipList.get(ii));
         }
         clipList.clear();
      }

      // An existing pull session must be told about the new play session; otherwise onSessionReady
      // attaches it when the pull session is built.
      if (pullSession != null){
         pullSession.attachPlaying(playSession);
      }      

      // Status becomes 3 now that playSession is set, unless it is already 4.
      updateState();
   }

   /**
    * Passes "pull" and the controller to the base class, and also keeps the controller here for
    * status updates.
    */
   protected StreamPlayer3(StreamSystem domainProfile, String streamId, StreamPlayer2 sessionController) {
      super("pull", domainProfile, sessionController);
      this.streamId = streamId;
      this.sessionController = sessionController;
      logEvent("Created new StreamPlayer for " + streamId + ". (internal id count " +sessionId +")", 15, logTag);
   }

   //AbstractStreamSession override method, start pullSession
   @Override
   protected void onSessionReady(XmlSession context) {
      // Builds and starts the pull session once the XmlSession is ready. With no players
      // registered, it reports problem 2412 and no pull session is made.
      PlayerType[] initializeClasses = system.getPlayers();
      if (initializeClasses == null) {
         reportProblem(prirono.client.problem.Problems.withCode(
               2412, "At least one media-player must be added before initializing a StreamPlayer"
         ));
         return;
      }      

      // Each pull session gets the next count, starting at 1.
      sessionCount++;
      pullSession = new PullSession2(
            this.component, context, this, streamId,
            system.getSessionTag(), initializeClasses,
            system.getSessionTag(), clientOptions, playerOptions, sessionCount
      );
      // autoPlay is true exactly when a timeInfoListener is registered, and stopped is true
      // exactly when a uMetaDataListener is registered.
      pullSession.playRequested = autoRestart;
      pullSession.autoPlay = (timeInfoListener != null);
      pullSession.setAuth(authInfo, authHash);
      pullSession.stopped = (uMetaDataListener == null ) ? false : true;
      pullSession.playCallback = new PullPlayCallback(this);

      attachConnection(pullSession);

      //If we have a active playsession that we simply can use, then use it!
      if (playSession != null && playSession.isStarted()){
         logEvent("When making new pull session we have old play session that have already been started. ", 15, logTag);
         // A finished session is copied into a fresh one unless its problem has a "userstop" item.
         // A session that is still running keeps playing, and the new pull session is not started.
         if (playSession.isDone()){
            prirono.client.problem.Problem previousProblem = prirono.client.problem.Problem.fromSource(playSession);
            logEvent("The old play session is shut down with problem: "+previousProblem, 15, logTag);
            if (previousProblem == null || !previousProblem.hasItem("userstop")) {
               playSession = new PlaySession(playSession); //Here we make a fresh copy
            }
         } else {
            logEvent("The old play session is still running." , 5, logTag);
            return;
         }
      }

      // The remaining play session, whether reused, copied or made earlier, is attached before
      // start so the pull session begins with it.
      if (playSession != null){
         logEvent("We have a play session that should be played." , 15, logTag);
         pullSession.attachPlaying(playSession); 
      }

      pullSession.start();
   }

   /**
    * Ignored once shut down. A null authHash reports problem 2413 and leaves earlier credentials
    * in place. Otherwise the values are kept for future pull sessions and also applied to the
    * current one.
    */
   protected void setAuthorization(String authInfo, String authHash) {
      if (!isShutDown()) {
         if (authHash == null) {
            logEvent("Could not set authorization, since the provided authHash was null!. ", 5, logTag);

            reportProblem(prirono.client.problem.Problems.withCode(
                  2413, "authHash argument to StreamPlayer.setAuthorization(authInfo,authHash) was null."
            ));
         } else {
            this.authInfo = (authInfo == null) ? "" : authInfo;
            this.authHash = authHash;

            if (pullSession != null){ //This is to make this method workable even when called after the Pullsession is started
               logEvent("Setting auth on already available session. ", 15, logTag);
               pullSession.setAuth(authInfo, authHash);
            }            
         }
      }
   }   

   /**
    * With method m1, returns an HMAC keyed with the bytes of validationValue over the bytes of
    * streamId. A missing setting, any other method or an EndOfBufferException yields "".
    */
   @Override
   public String getParam(String streamId ) { 
      String ret = "";

      if (validationValue == null || validationMethod == null) {
         StreamSystem.logDebug("Missing value. Cannot compute player validation.", 10, logTag);
      } else {

         if (validationMethod.equals("m1")) { 
            byte[] base = StringDecoder.stringToBytes(validationValue);
            try {
               Hmac mac = new Hmac(64,
                     RandomFactory.newSecureRandom(), 16, base.length, new OctoBuffer(base)
               );
               mac.update(StringDecoder.stringToBytes(streamId));
               byte[] digest = mac.digest();
               // One char per digest byte: a UTF-8 decode would mangle the bytes that are no text.
               ret = StringUtils.decodeString(digest, 0, digest.length);
            } catch (EndOfBufferException e) {
               StreamSystem.logDebug("Computing player validation failed unexpectedly, method: "+validationMethod+": "+e, 5, logTag);
            }
         } else  {
            StreamSystem.logDebug("Missing method. Cannot compute player validation.", 10, logTag);
         }
      }

      return ret; 
   }

   /**
    * Starts a play session with initial state 7, duration 0 and autoPlay false. It is attached to
    * the pull session if one exists.
    */
   @Override
   public void startPlay() { 
      logEvent("Stream player was asked to handle playerreq. We start to play. ", 15, logTag);     
      startPlaySession((byte) (7), 0L, new Boolean(false));
   }

   /**
    * Only playbyosa is handled: its par and stream attributes, each "" when absent, build a
    * problem that is reported. Any other command returns false.
    */
   @Override
   public boolean handleCommand(String command, XmlNodeView xml) {
      boolean handled = true;
      if (command.equals("playbyosa")) {
         prirono.client.problem.Problem playByOsa = prirono.client.problem.Problems.playByOsa(new String[]{xml.getAttribute("par", ""),xml.getAttribute("stream","")});
         logEvent(this + " constructed problem: " + playByOsa.toString(), 15, logTag);
         reportProblem(playByOsa);
      } else {
         handled = false;
      }

      return handled;
   }

   /**
    * Both maps go to PullSession2 in onSessionReady. setClientOption writes playerOptions and
    * setPlayerOption writes clientOptions.
    */
   private final HashMap playerOptions = new HashMap();
   private final HashMap clientOptions = new HashMap();
   /**
    * Clips waiting for a play session; startPlaySession drains this list.
    */
   private final StringList clipList = new StringList();

   protected void setPlayerOption(java.lang.String param,java.lang.String value) {
      clientOptions.put(param, value);
   }

   private final SessionLogger connectionHandler = new NullSessionListener(this);
   private int sessionCount = 0;
   private final StreamPlayer2 sessionController;

   /**
    * Logs every frame it is given, but queues a SignalFrame only when both type and pid are
    * present. cb and xl may stay null.
    */
   private static void addSignalFrame( RingList ret, String type, String cb, String pid, String xl ) {
      StreamSystem.logDebug(
            new StringBuilder()
            .append("Got ID3 Frame type:")
            .append((type == null) ? ("(null)") : (type))
            .append("  XMLcallback: ")
            .append((cb == null) ? ("(null)") : (cb))
            .append("  PID: ")
            .append((pid == null) ? ("(null)") : (pid))
            .append("  XMLinfo: ")
            .append((xl == null) ? ("(null)") : (xl))
            .toString(), 20, "stmpl"
      );

      if (type != null) {
         if (pid == null) {
            StreamSystem.logDebug("Got Prirono ID3 information without pid", 10, "stmpl");
         } else {
            ret.add(new SignalFrame(type, cb, pid, xl));
         }
      }
   }

   /**
    * Dropped without logging when no timeInfoListener is set; gotUMetaData behaves the same way.
    */
   @Override
   public void gotTimeInfo(TimeInfo info){
      if (timeInfoListener != null){
         timeInfoListener.gotTimeInfo(info);
      }
   }

   @Override
   public void gotBaseStreamInfo(String name, int bitrate) {      	
      if (multiStreamInfoListener == null){
         logEvent("We got some new current stream info, but no multiStreamInfoListener was registered on the StreamPlayer.", 15, logTag);
      } else { 
         multiStreamInfoListener.gotBaseStreamInfo(name, bitrate);
      }
   }

   /**
    * Sets the controller status to 4 even when no seekListener is registered, and updateState then
    * leaves that status untouched.
    */
   @Override
   public void gotLiveUrl(String liveId, long start, PlaybackListener liveCredentials ){
      logEvent("StreamPlayer " +streamId +" got new live url: " +liveId, 15, logTag);

      if (seekListener == null){
         logEvent("Should have called the streamplayer listener with a new url, but no listener was registered. ", 10, logTag);
      } else  {
         seekListener.gotLiveUrl(liveId, start, liveCredentials);
      } 
      sessionController.setStatus((byte) 4);
   }


   /**
    * Adds method "android" and the computed vvalue through setClientOption, which stores them in
    * playerOptions for the next pull session.
    */
   public void doAppValidation(String jad) {
      StreamSystem.logDebug("Doing app validation with app id " + jad, 15, logTag);
      setClientOption("method","android");
      setClientOption("vvalue",computeVvalue(jad));
   }

   @Override
   public void gotStreamSignal(String type, XmlNodeView xml) {
      if (streamSignalListener == null){
         logEvent("We got stream signal of type "+type+", but no streamSignalListener was registered on the StreamPlayer.", 15, logTag);
      } else {
         logEvent("Calling StreamSignal listener with type "+type + (xml == null ? "" : " and xml " + xml.toXmlString()), 15, logTag);
         streamSignalListener.gotStreamSignal(type, xml);
      }

   }

   protected void requestTimeInfo( TimeInfoListener timeInfoListener ) {

      if (playSession != null){
         playSession.requestTimeInfo(true, timeInfoListener);
      } else {
         logEvent("Could not request time info since we have no play session.", 15, logTag);
      }
   }


   @Override
   public void notifyNoSeek(boolean allowed, String message) {
      if (seekListener == null) {
         logEvent(
               "Should have called a streamplayer listener resolvedNoSeek method, but no listener was registered. ", 10, logTag
         );
      } else {
         seekListener.notifyNoSeek(allowed, message);
      }
   }


   @Override
   public void gotUMetaData(String key, String value, ClientInfo clientInfo){
      if (uMetaDataListener != null){
         uMetaDataListener.gotUMetaData(key, value, clientInfo);
      }
   }


   /**
    * Does nothing after shutdown. A session that is missing, not playing or not started is simply
    * dropped, so the next pull session starts without one. A playing session is ended with a
    * user-stopped terminal error.
    */
   protected void playAbort() {
      logEvent("playAbort called", 15, logTag);
      if (!isShutDown()){
         if (playSession == null || !playSession.isPlaying() || !playSession.isStarted()) {

            playSession = null;
         } else {
            playSession.onResult(
                  TerminalError.fromProblem(prirono.client.problem.Problems.userStopped())
            );
         }
      }
   }




   protected void setClientOption(String param, String value) {
      playerOptions.put(param, value);
   }


   @Override
   public void gotStreamInfo(String param, String value){
      if (streamInfoListener == null){
         logEvent("We got some new current stream source info, but no streamInfoListener was registered on the StreamPlayer.", 15, logTag);
      } else {
         streamInfoListener.gotStreamInfo(param,value);
      }
   }

   /**
    * Uses initialPlay, declared with a null initial value, as the autoPlay flag for QosStatistic.
    */
   protected void startPlaySessionWithOption(byte initialState, long duration) {
      startPlaySession(initialState, duration, initialPlay);
   }
   /**
    * The log tag also serves as the session id.
    */
   @Override
   public String getSessionId() { 
      return logTag;
   }
   
   
   /**
    * Stored only; getParam and getBaseUrl read these values later.
    */
   public void setValidation(String method, String val) {
      validationMethod = method;
      validationValue = val;
   }


   /**
    * Collected here and added to each new play session through addParams.
    */
   protected void setSessionOption(String param,java.lang.String value) {
      sessionOptions.put(param, value);
   }

   @Override
   public void setSource(ListenInfoHandler signalHandler) {
      this.signalHandler = signalHandler;
   }



   /**
    * basestreamIds must be non-null, since its length is logged in both branches.
    */
   @Override
   public void gotMultiStreamInfo(String[] basestreamIds, int[] bitrate) {
      if (multiStreamInfoListener == null){
         logEvent("We got some multi stream stream info (" + basestreamIds.length+" basestreams), but no multiStreamInfoListener was registered on the StreamPlayer.", 15, logTag);
      } else {
         logEvent("Calling multiStreamInfo listener with new info (" + basestreamIds.length+" basestreams).", 15, logTag);
         multiStreamInfoListener.gotMultiStreamInfo(basestreamIds, bitrate);
      }
   }

   @Override
   protected SessionBase getPullSession() {
      return pullSession;
   }

   /**
    * Always true, whatever state the sessions are in.
    */
   @Override
   public boolean isActive() {		
      return true;
   }

   /** The player's status follows its sessions: play initializing (3) once a play session exists, else ready (2). */
   void updateState() {
      // Status 4 is kept: only gotLiveUrl sets it, and nothing here replaces it.
      if (sessionController.getStatus() != 4)
         sessionController.setStatus(playSession != null ? (byte) 3 : (byte) 2);
   }

   /**
    * Treated as a new duration: -1 or an unchanged value is ignored, and any other value reaches
    * seekListener.gotDuration.
    */
   @Override
   public void seekTo(long duration) {
      gotDuration(duration);
   }

   @Override
   public void requestSeek(String url, long position, PlaybackListener listener) {
      // Routed through gotLiveUrl, so it also sets the controller status to 4.
      gotLiveUrl(url, position, listener);
   }

   // static access to "package protected" data.
   static PlaySession getPlaySession(StreamPlayer3 cond) {
      // May be null before startPlaySession runs or after playAbort.
      return cond.playSession;
   }

   @Override
   public String getBaseUrl() {
      // Returns the validation method, or "" when none is set.
      return (validationMethod != null) ? validationMethod : "";
   }

   static StreamPlayer2 getSessionController(StreamPlayer3 cond) {
      return cond.sessionController;
   }
   
   public ListenInfoHandler getSignalHandler(){
      return signalHandler;
   }

}
