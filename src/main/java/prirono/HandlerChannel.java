package prirono;

/**
 * Base class for channels that support read and write handlers.
 */
public class HandlerChannel extends ImmediateShutdown {
    /**
     * Handler to notify when the channel becomes readable; cleared after a call that does not
     * justify itself.
     */
    public ReadHandler readHandler = null;
    public WriteHandler writeHandler = null;

    /**
     * Set by unsetReadHandler and cleared by runHandlers before each read callback, so a handler
     * can show that it acted.
     */
    public boolean readJustified;
    public boolean writeJustified;

    /**
     * Updates the handler that is interested in receiving notifications regarding this reader's readability.
     * But not if this reader has already been shut down.
     *
     * @see ReadHandler
     * @param handler a read handler
     */
    public final void setReadHandler(ReadHandler handler) {
        // A failed channel keeps no handlers, so late registrations are dropped without any
        // notice.
        if (isFailed()) return;
        // Replacing a different handler is allowed but logged, because the old handler will get no
        // further notifications.
        if ((readHandler != null) && (readHandler != handler)) {
          Log2.log(readHandler + " already interested in reading " + this + ". Discards in favor of " + handler, 5, "OSK1");
        }
        readHandler = handler;
        // Subclasses react here, for example to start delivering data once a handler is present.
        onHandlersChanged();
    }

    /**
     * Updates the handler that is interested in receiving notifications regarding this channel's writability.
     * But not if this channel has already been shut down.
     *
     * @see WriteHandler
     * @param handler a write handler
     */
    public final void setWriteHandler(WriteHandler handler) {
        if (isFailed()) return;
        if ((writeHandler != null) && (writeHandler != handler)) {
          Log2.log(writeHandler + " already interested in writing " + this + ". Discards in favor of " + handler, 5, "OSK1");
        }
        writeHandler = handler;
        onHandlersChanged();
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onHandlersChanged() {
    }

    public final boolean hasReadHandler() {
        return readHandler != null;
    }

    /**
     * Passing null, the current handler or nothing clears the handler and marks the last call as
     * justified; a mismatched handler is only logged.
     */
    public final void unsetReadHandler(ReadHandler handler) {
        if ((handler == null) || (readHandler == handler) || (readHandler == null)) {
            readJustified = true;
            readHandler = null;
        } else {
          Log2.log("Attempt to unset read handler " + handler + ", but current handler is " + readHandler, 5, "OSK1");
        }
    }

    public final void unsetWriteHandler(WriteHandler handler) {
        if ((handler == null) || (writeHandler == handler) || (writeHandler == null)) {
            writeJustified = true;
            writeHandler = null;
        } else {
          Log2.log("Attempt to unset write handler " + handler + ", but current handler is " + writeHandler, 5, "OSK1");
        }
    }

    /**
     * Invoke the handlers if they are set. Do this only if the input channel has not yet been shutdown.
     *
     * @param read probe whether the read handler should be invoked
     * @param write probe whether the write handler should be invoked
     * @return whether any handlers have been invoked
     */
    public final boolean runHandlers(boolean read, boolean write) {
        // A failed channel invokes nothing and reports that nothing ran.
        if (isFailed()) {
            return false;
        }

        boolean result;

        //Checking the handler again after the invocation means that handlers that
        //replaced themselves during the invocation are not discarded.
        result = false;
        if (read) {
            if (readHandler != null) {
                // Keep a local copy so the check after the call can tell whether the handler
                // replaced itself.
                ReadHandler handler = readHandler;
                result = true;
                readJustified = false;
                handler.onReadable();
                // A handler that neither unset itself nor installed a replacement is dropped, so
                // it is not polled forever.
                if (!readJustified && (handler == readHandler)) {
                  Log2.log("Read handler " + handler + " did not justify invocation for " + this + " and will be unset", 5, "OSK1");
                  readHandler = null;
                }
            }
        }
        if (write) {
            if (writeHandler != null) {
                WriteHandler handler = writeHandler;
                result = true;
                writeJustified = false;
                handler.onWritable();
                if (!writeJustified && (handler == writeHandler)) {
                  Log2.log("Write handler " + handler + " did not justify invocation for " + this + " and will be unset", 5, "OSK1");
                  writeHandler = null;
                }
            }
        }
        return result;
    }


    /**
     * Clears both handlers before delegating to the superclass.
     */
    protected final Object  resolveReason(int id, Object data) {
        readHandler = null;
        writeHandler = null;
        return super.resolveReason(id, data);
    }

    public HandlerChannel(SyncTSComponent owner) {
        super(owner);
    }
}
