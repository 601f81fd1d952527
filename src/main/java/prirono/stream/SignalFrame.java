/*
 * Immutable holder of one signal: the constructor stores the four strings as given, with no
 * checks, so any of them may be null.
 */
package prirono.stream;

/**
 * One stream signal read from ID3 frames: its type, its xml callback, the pid it is for and its
 * xml info.
 */
final class SignalFrame {
	final String type;
	final String callback;
	final String pid;
	final String xmlInfo;

	SignalFrame(String type, String callback, String pid, String xmlInfo) {
		this.type = type;
		this.callback = callback;
		this.pid = pid;
		this.xmlInfo = xmlInfo;
	}
}
