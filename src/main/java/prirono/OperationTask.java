/*
 * Captures a sink, a message and flags, and hands them to MessageSink.deliver each time it runs.
 */
package prirono;

public class OperationTask
  implements Runnable
{
  final MessageSink target;
  private final Versioned message;
  private final AttributeHolder flags;

  OperationTask(MessageSink target, Versioned message, AttributeHolder flags)
  {
    this.target = target;
    this.message = message;
    this.flags = flags;
  }

  @Override
  public void run()
  {
    MessageSink.deliver(this.target, this.message, this.flags);
  }
}
