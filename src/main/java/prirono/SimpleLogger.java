/*
 * A log instance that stamps each message with a sequence number and the current thread names,
 * then writes it through a console logger. start takes the enabled flag from the application's log
 * XML element, or from the held config rendered as XML when none is configured. The sequence and
 * the enabled flag share lock, while writes go through sendLock.
 */
package prirono;

import prirono.util.AttributeParser;
import prirono.util.DecodingException;
import prirono.util.StringUtils;
import prirono.util.xml.XmlNodeView;

public final class SimpleLogger implements LogInstance {

	private final ObjectMonitor lock = ObjectMonitor.forObject(this);
	private final ObjectMonitor sendLock = ObjectMonitor.forNamedObject(this, "send");
	private final LogConfig config = LogConfig.defaults();
	private XmlNodeView xmlView = null;
	private long sequence = 0L;
	private final LogSink consoleSink = LogFormatter2.forName("console");
	private final LogWriter logger = new ConsoleLogger(
			consoleSink, null);
	private boolean enabled = true;

	@Override
	public void logMessage(Object payload, String message, int level, String tag) {
		int plainLevel = level & 127;
		long seq;
		synchronized (this.lock) {
			// The sequence advances even for dropped messages, so gaps in the numbers reveal how
			// many were discarded while logging was disabled.
			seq = this.sequence++;
			if (!this.enabled) {
				return;
			}
		}

		LogEntry entry = new LogEntry(Clock.DEFAULT,
				seq, StringUtils.firstLine(OctoThread.currentThreadName()),
				StringUtils.firstLine(OctoThread.currentName()),
				payload, StringUtils.firstLine(tag), message, level);
		// Severe entries and entries flagged with 0x80 carry a stack trace
		if (plainLevel < 10 && entry.throwable == null || (level
				& 128) == 128) {
			entry.throwable = new StatusException();
		}

		this.dispatch(entry);
	}


	@Override
	public void start(AppContext context) throws DecodingException {
		if (context != null) {
			XmlNodeView root = context.getConfig();
			if (root != null) {
				XmlNodeView logNode = root.optionalChild("log",
						(XmlNodeView) null);
				if (logNode != null) {
					this.xmlView = logNode;
				}
			}
		}

		// The rendered log element never carries an enabled attribute, so the default of true
		// applies.
		if (this.xmlView == null) {
			this.xmlView = this.config.toXml();
		}

		boolean loggingEnabled = AttributeParser.lenientBoolean(this.xmlView, "enabled", true);
		Log2.log("SimpleLogInstance started with logging set to " + loggingEnabled, 20, "SLogInst");
		this.setEnabled(loggingEnabled);
	}

	private void dispatch(LogEntry entry) {
		synchronized (this.sendLock) {
			this.logger.write(entry);
		}
	}


	@Override
	public void applyConfig(LogConfig update) {
		if (update != null) {
			// Changes only the held config. start renders that config only while xmlView is still
			// null.
			this.config.merge(update);
		}
	}

	public void setEnabled(boolean value) {
		synchronized (this.lock) {
			this.enabled = value;
		}
	}

	public void flush() {
		synchronized (this.lock) {
			this.logger.flush();
		}
	}

	@Override
	public void close() {
		this.flush();
	}
}
