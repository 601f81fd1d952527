/*
 * Factory methods that build each Problem value the client uses, by chaining Problem's builder
 * methods on a new Problem with a fixed code. Each adds items, which end up in reverse call order
 * because addItem puts them at the front, plus messages and sometimes debug text, and many log the
 * new problem at a set level. userMessage and httpStatusFor read a problem's items to choose text
 * for users and an HTTP status, and Problem.size uses httpStatusFor when no status was set.
 */
package prirono.client.problem;

import prirono.ProblemCodes;
import prirono.ProblemMessages;
import prirono.ReasonFactory;
import prirono.util.CharArrayBuilder;

public final class Problems implements ProblemMessages, ProblemCodes {

    /**
     * One shared instance; Problem.attachTo compares against it by identity and never writes it
     * into XML.
     */
    public static final Problem unknownProblem = new Problem(307);

    public static Problem versionMismatch() {
        // Items are "version" only; messages are "StreamNotAvailable".
        return new Problem(2401).addItem("version").addMessage("StreamNotAvailable");
    }

    public static Problem withCode(int code, String debug) {
        // The caller's code is used as is, and the debug text goes through setDebug, so it is
        // stored on the new problem.
        return new Problem(code).setDebug(debug).addMessage("ConfigurationErrorSiteOwner").addMessage("StreamNotAvailable");
    }

    public static Problem mediaPlayerUnknown(int what, int extra) {
        // The two numbers are put into the message text as given, so what 1 and extra 2 give
        // "MediaPlayerErrorUnknown:1,2"; every media player factory follows this form with its own
        // code and message prefix.
        return new Problem(2601).addItem("mplayer").addMessage("MediaPlayerErrorUnknown:" + what + "," + extra).
                addMessage("StreamNotAvailable").flagInternal();
    }

    public static Problem mediaPlayerNotProgressive(int what, int extra) {
        return new Problem(2602).addItem("mplayer").
                addMessage("MediaPlayerErrorNotValidForProgressivePlayback:" + what + "," + extra).addMessage("StreamNotAvailable").flagInternal();
    }

    public static Problem mediaPlayerMalformed(int what, int extra) {
        return new Problem(2605).addItem("mplayer").addMessage("MediaPlayerErrorMalformed:" + what + "," + extra).
                addMessage("StreamNotAvailable").flagInternal();
    }

    public static Problem mediaPlayerIoError(int what, int extra) {
        return new Problem(2606).addItem("mplayer").addMessage("MediaPlayerErrorIO:" + what + "," + extra).
                addMessage("StreamNotAvailable").flagInternal();
    }

    public static Problem mediaPlayerUnsupported(int what, int extra) {
        return new Problem(2604).addItem("mplayer").
                addMessage("MediaPlayerErrorUnsupported:" + what + "," + extra).addMessage("StreamNotAvailable").flagInternal();
    }

    public static Problem mediaPlayerTimedOut(int what, int extra) {
        return new Problem(2607).addItem("mplayer").addMessage("MediaPlayerErrorTimedOut:" + what + "," + extra).
                addMessage("StreamNotAvailable").flagInternal();
    }

    public static Problem mediaPlayerServerDied(int what, int extra) {
        return new Problem(2603).addItem("mplayer").addMessage("MediaPlayerErrorServerDied:" + what + "," + extra).
                addMessage("StreamNotAvailable").flagInternal();
    }

    public static Problem mediaPlayerError(int what, int extra) {
        return new Problem(2600).addItem("mplayer").addMessage("MediaPlayerError:" + what + "," + extra).
                addMessage("StreamNotAvailable").flagInternal();
    }

    public static Problem serviceConnError() {
        // Because addItem prepends, the item list reads "conn" then "service".
        return new Problem(2502).addItem("service").addItem("conn").addMessage("ErrorStartingService").addMessage("StreamNotAvailable").
                flagInternal();
    }

    public static Problem playByOsa(String[] osaServers) {
        // All servers become arguments of one "playbyosa" item, in array order; this problem has
        // no messages and is not logged.
        return new Problem(2402).addItemWithArgs("playbyosa", osaServers);
    }

    public static Problem bindError() {
        return new Problem(2500).addItem("service").addItem("bind").addMessage("ErrorStartingService").addMessage("StreamNotAvailable").flagInternal();
    }

    public static Problem serviceShutdown(String msg) {
        // Same code and items as the no-argument serviceShutdown; only the first message differs,
        // carrying the caller's text.
        return new Problem(2501).addItem("service").addItem("shutdown").addMessage("UnsupportedArchitecture:" + msg).addMessage("StreamNotAvailable").
                flagInternal();
    }

    public static Problem unknownType(String type) {
        // No message is added, so getText returns null for this problem.
        return new Problem(601).addItemWithArg("unknowntype", type).flagInternal();
    }

    public static Problem serviceShutdown() {
        return new Problem(2501).addItem("service").addItem("shutdown").addMessage("ServiceShutdown").addMessage("StreamNotAvailable").
                flagInternal();
    }

    public static Problem localProtocolFailure(String debug) {
        // Logged at level 138 with logCreated, unlike localProtocolError, which logs with the
        // throwable as its source.
        return new Problem(302).addItem("localerr").addItem("protoerr").setDebug(debug).addMessage("StreamNotAvailable").
                logCreated(138);
    }

    public static Problem localProtocolError(Throwable x) {
        return new Problem(302).addItem("localerr").addItem("protoerr").setDebugFromThrowable(x).addMessage("StreamNotAvailable").
                logWithSource(x, 138);
    }

    public static Problem localError(Object reasonProblem, Object rootTask) {
        CharArrayBuilder stringBuilder = new CharArrayBuilder();
        // The reason chain is written with newline separators, and the root task follows on its
        // own line when given.
        ReasonFactory.writeChain(stringBuilder, reasonProblem, "\n");
        if (rootTask != null) {
            stringBuilder.append("\ntop-level task is ").appendObject(rootTask);
        }
        // The built text is passed only as the log source; it is not stored as debug text on the
        // problem.
        return new Problem(306).addItem("localerr").addItem("interr").addMessage("StreamNotAvailable").logWithSource(stringBuilder, 5);
    }

    public static Problem localFailure(String debug) {
        return new Problem(301).addItem("localerr").addItem("interr").setDebug(debug).addMessage("StreamNotAvailable").logCreated(5);
    }

    public static Problem localInterruptError(String debug) {
        // logCreated runs before addMessage, so the logged text does not yet include the message.
        return new Problem(2409).addItem("localerr").addItem("interr").setDebug(debug).logCreated(5).
                addMessage("StreamNotAvailable");
    }

    public static Problem retryable() {
        // Returned by Problem.fromXmlNode when a reply has no problem element and a retryable
        // problem was asked for.
        return new Problem(305).addItem("localerr").addItem("protoerr").addItem("retry").addMessage("StreamNotAvailable").
                logCreated(138);
    }

    public static Problem protocolError(String debug) {
        // protocolError and protocolMismatch share the same item and message and differ only in
        // code; neither is logged.
        return new Problem(2406).addItem("protoerr").setDebug(debug).addMessage("StreamNotAvailable");
    }

    public static Problem protocolMismatch(String debug) {
        return new Problem(2407).addItem("protoerr").setDebug(debug).addMessage("StreamNotAvailable");
    }

    public static Problem connectFailure(String debug) {
        return new Problem(2400).addItem("connect").addItem("ioerr").setDebug(debug).addMessage("UserShouldMakePrironoReady").addMessage("StreamNotAvailable");
    }

    public static Problem parseError(String debug) {
        return new Problem(2410).addItem("connect").addItem("parseerr").setDebug(debug).addMessage("ConfigurationErrorSiteOwner")
                .addMessage("StreamNotAvailable");
    }

    /** Construct a problem indicating that the task was terminated by a user. */
    public static Problem userStopped() {
        // The "normal" item makes userMessage return null, so no text is shown for a stop by the
        // user.
        return new Problem(2408).addItem("userstop").addItem("normal");
    }

    public static String userMessage(Problem p) {
        // Checks run in order: "normal" wins over "admin", and "geofilter" only matters together
        // with "admin".
        if (p.hasItem("normal")) return null;
        if (p.hasItem("admin")) {
            if (p.hasItem("geofilter"))
                return "This stream is not allowed to be viewed in your area (" + p.errno + ")";
            return "You do not have permission to view this stream (" + p.errno + ")";
        }
        // Example: a media player problem with code 2601 gives "This stream is currently
        // unavailable (2601)".
        return "This stream is currently unavailable (" + p.errno + ")";
    }

    public static int httpStatusFor(Problem p) {
        // Both "link" and "notfound" are needed for 404; "admin" gives 403 only when that pair is
        // absent.
        if (p.hasItem("link") && p.hasItem("notfound")) return 404; // "Not Found"
        else if (p.hasItem("admin")) return 403; // "Forbidden"
        return 503; // "Service Unavailable"
    }
}
