/*
 * A SessionLogger that discards every message while holding a reference to its StreamPlayer3.
 */
package prirono.stream;

import prirono.SessionLogger;

public class NullSessionListener implements SessionLogger {
    final StreamPlayer3 swi;

    @Override
    public void onMessage(String err) {
    }

    NullSessionListener(final StreamPlayer3 swi) {
        this.swi=swi;
    }
}
