package prirono;

import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/**
 * Base class for data channels; moving to another thread is not supported.
 */
    public abstract class AbstractDataChannel extends HandlerChannel implements PeerConnection {
        private boolean closed;

        /**
         * Runs {@link #onClose()} if {@link #isRunning()} holds, then marks the channel closed and
         * unsets the write handler.
         */
        public final void close() {
            if (isRunning()) onClose();
            closed = true;
            // Passing the current handler makes the unset always succeed.
            unsetWriteHandler(writeHandler);
        }

        /**
         * Further shutdown actions, called by {@link #close()}.
         */
        protected abstract void onClose();

        public AbstractDataChannel(SyncTSComponent process) {
            super(process);
        }

        public final int read(OctoBuffer with) {
            // Reads at most 100000 bytes into the buffer.
            return this.read(with, 100000);
        }

        public abstract int read(ByteReader with, int maxSize);

        public final int read(ByteReader with) {
            return this.read(with, Integer.MAX_VALUE);
        }

        public final boolean moveTo(SyncTSComponent thread, OctoBuffer buffer, PipeOptions options) {
            Log2.log("Attempt to move " + this + " to " + thread, 5, "socksys");
            // Moving is not supported, so the channel shuts down with code 40025 and reports
            // failure.
            shutdownWithDefault(40025);
            return false;
        }

    }
