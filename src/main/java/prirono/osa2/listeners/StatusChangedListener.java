/*
 * Receives both the old and the new status byte on each change.
 */
package prirono.osa2.listeners;

/**
 * Is told when a player's status (StreamPlayer.STATUS_*) changes.
 */
public interface StatusChangedListener {
	void statusChanged(byte oldStatus, byte newStatus);
}
