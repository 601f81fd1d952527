/*
 * Kind code plus payload; SyncTSComponent.deliverTo passes one to shutdownWithReason.
 */
package prirono;

public interface Versioned {
	
	public int getKind();

	public Object getPayload();

}
