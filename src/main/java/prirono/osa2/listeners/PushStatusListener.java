/*
 * Receives a push status together with its accompanying text.
 */
package prirono.osa2.listeners;

/**
 * Is told the status of a push.
 */
public interface PushStatusListener {
	void gotPushStatus(String status, String text);
}
