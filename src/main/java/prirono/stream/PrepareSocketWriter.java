/*
 * Drains a buffer into a peer connection on each onWrite call until nothing is left. It then
 * unregisters itself and sets doneFlag[0], a one-element array shared with its creator, so the
 * creator can see that the write finished.
 */
package prirono.stream;

import prirono.PeerConnection;
import prirono.PrimaryValue;
import prirono.util.ByteSource2;

/**
 * Writes the prepare request buffer to the prepare socket.
 * @see PrepareSocketTask
 */
public class PrepareSocketWriter implements PrimaryValue{
	@Override public void onWrite() {
		if(buffer.available()>0){
			StreamSystem.logDebug("Writing to prepare socket ...",15,"josa2");
			socket.send(buffer);
		} else {
			StreamSystem.logDebug("We have written all data to prepare socket. ",15,"josa2");
			socket.unregister(this);
			this.doneFlag[0]=true;
		}
	}
	
	final PrepareSocketTask outer;
	
	private final ByteSource2 buffer;
	private final PeerConnection socket;
	/**
	 * Shared array, so that completion set here is visible to whoever holds the same array.
	 */
	private final boolean[] doneFlag;
	
	PrepareSocketWriter(
		PrepareSocketTask pst, 
		ByteSource2 argBuffer, 
		PeerConnection argSocket,
		boolean[] argDoneFlag
	){
		outer=pst;
		buffer=argBuffer;
		socket=argSocket;
		doneFlag=argDoneFlag;
	}
}
