/*
 * Hands out byte arrays of one fixed size and takes them back, guarding all bookkeeping with one
 * monitor lock. acquire marks a slot in use and returns its array, doubling both slot arrays when
 * every slot is taken. release matches the array by identity and clears that slot's flag, so
 * callers must return the exact array they were given.
 */
package prirono;

/**
 * This class manages a collection of identically sized buffers.
 */
public final class BufferPool
{
  private final ObjectMonitor lock;

  private byte[][] buffers;

  private final int bufferSize;

  private boolean[] inUse;

  public byte[] acquire()
  {
    byte[] buf;
    synchronized(this.lock)
    {
      if(this.inUse[0])
      {
        int i;
        for(i=1;i<this.buffers.length;i++)
          if(!this.inUse[i])
          {
            this.inUse[i] = true;
            // Only slot 0 is allocated up front, and expansion leaves the new slots null, so later
            // slots get their array on first use.
            if(null == this.buffers[i])
              this.buffers[i] = new byte[bufferSize];
            return this.buffers[i];
          }

        // Reaching this line means every slot is taken, so every old flag is set true in the
        // doubled array and the first new slot is handed out. For example, a full pool of 2 grows
        // to 4 and returns slot 2, leaving slot 3 null until it is needed.
        int pos = this.buffers.length;
        Log2.log("Expands buffer pool size from "+this.buffers.length+" to "+(this.buffers.length*2),15,"BufPool");
        final byte[][] expanded = new byte[this.buffers.length*2][];
        this.inUse = new boolean[this.inUse.length*2];
        for(i=0;i<this.buffers.length;i++)
        {
          expanded[i] = this.buffers[i];
          this.inUse[i] = true;
        }

        this.buffers = expanded;
        this.inUse[pos] = true;
        return this.buffers[pos] = new byte[bufferSize];
      }

      this.inUse[0] = true;
      buf = this.buffers[0];
    }

    return buf;
  }
  
  public BufferPool()
  {
    this(65536);
  }
  
  public BufferPool(int bufferSize)
  {
    this.lock = ObjectMonitor.forObject(this);
    this.buffers = new byte[1][];
    this.inUse = new boolean[1];
    this.bufferSize = bufferSize;
    this.buffers[0] = new byte[bufferSize];
  }

  public void release(byte[] rb)
  {
    synchronized(this.lock)
    {
      if(this.buffers[0] == rb)
        this.inUse[0] = false;
      else
      {
        for(int i=1;i<this.buffers.length;i++)
          if(this.buffers[i] == rb)
          {
            this.inUse[i] = false;
            return;
          }

        // An array that is not in the pool fails this check.
        Asserts.check(false,"prirono.socket2.BufferPool.java(BufferPool.java:80)");
      }
    }
  }
}
