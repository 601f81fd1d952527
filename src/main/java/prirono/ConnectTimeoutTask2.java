/*
 * Runs when a connect attempt's timeout task fires. If the connector is still open and its current
 * connection isn't done, it fails with code 40001; otherwise it advances to the next port.
 */
package prirono;

public class ConnectTimeoutTask2 implements Runnable
{

    @Override
    public void run()
    {
        if(!listener.isDone())
        {
            if(!StreamConnector.connectionOf(listener).isDone())
                StreamConnector.failWith(
                    listener,
                    40001);
            else
                StreamConnector.advance(listener);
        }
    }

    final StreamConnector listener;

    ConnectTimeoutTask2(StreamConnector listener)
    {
        this.listener = listener;
    }

}
