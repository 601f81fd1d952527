/*
 * Wires both directions of a proxied connection and then starts them. The client channel's pump
 * gets a reader on the client and a writer targeting the upstream connection; the second pump
 * reverses this. Each pump is tracked as Stoppable on the owning task.
 */
package prirono;

/**
 * Just a simple runnable that sets up both directions of a connection and
 * then starts them together.
 */
public class PairStarter implements Runnable
{
  final SocksConnectTask owner;

  PairStarter(SocksConnectTask s)
  {
    this.owner = s;
  }
  
  @Override
  public void run()
  {
    // One WaitRuns is shared, and each ResponseWriter takes its own acquire() from it.
    final prirono.util.WaitRuns r = new prirono.util.WaitRuns(SocksConnectTask.pendingRuns(this.owner,40001));
    SocksConnectTask.setFirstReader(this.owner,new HttpHeaderReader(SocksConnectTask.clientChannel(this.owner),true));
    SocksConnectTask.firstPump(this.owner).setReadHandler(new ResponseWriter(this.owner,SocksConnectTask.upstream(this.owner).getConnection(),SocksConnectTask.firstPump(this.owner),r.acquire(),SocksConnectTask.firstListener(owner)));
    SocksConnectTask.track(this.owner,(Stoppable)SocksConnectTask.firstPump(this.owner));
    SocksConnectTask.setSecondReader(this.owner,new HttpHeaderReader(SocksConnectTask.upstream(this.owner).getConnection(),false));
    SocksConnectTask.secondPump(this.owner).setReadHandler(new ResponseWriter(this.owner,SocksConnectTask.clientChannel(owner),SocksConnectTask.secondPump(this.owner),r.acquire(),SocksConnectTask.secondListener(this.owner)));
    SocksConnectTask.track(this.owner,(Stoppable)SocksConnectTask.secondPump(this.owner));       	

   	// Both pumps start only after both read handlers are set and tracked.
   	SocksConnectTask.firstPump(owner).start();
   	SocksConnectTask.secondPump(owner).start();
  }
}
