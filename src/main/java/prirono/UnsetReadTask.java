/*
 * Clears the header reader's read handler whatever handler is current, since null is passed.
 */
package prirono;

public class UnsetReadTask implements Runnable {
    final HttpHeaderReader channel;

    public void run() {

        channel.unsetReadHandler(null);

    }

    UnsetReadTask(HttpHeaderReader owner) {
        this.channel = owner;
    }

}
