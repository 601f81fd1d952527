/*
 * A ShutdownAction whose run does nothing; Runnables holds one as a shared instance.
 */
package prirono.util;

import prirono.ShutdownAction;

public class NothingRunnable implements ShutdownAction
{
    NothingRunnable() {}


    public void run() { }

    public String toString()
    {
        return "arNothingEq";
    }
}
