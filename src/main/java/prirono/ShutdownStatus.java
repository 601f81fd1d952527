package prirono;

/**
 * State of something that has shut down, or is shutting down, as read by shutdown tasks.
 */
public interface ShutdownStatus {
	int getCode();
	
	boolean isClosed();
	
	boolean isFailed();

	boolean isFinished();
	
	String getStatus();

	Object getData();
	
}
