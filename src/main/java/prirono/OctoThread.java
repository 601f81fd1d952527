/*
 * Runs a task on a pooled Java thread that is chosen by priority, and maps Java threads back to
 * their OctoThread so the static helpers can report the current name and owner. Each instance
 * takes a unique "-n" suffix from a shared counter. start may be called only once; it takes a
 * worker from the pool for its priority. Getters and state changes go through the instance
 * monitor. The owner identity is inherited from the creating thread's OctoThread or is derived
 * from the Java thread's name.
 */
package prirono;

import prirono.collect.util.HashMap;

public class OctoThread
{
  private final ObjectMonitor monitor;

  private String fullName;

  /**
   * Shared counter; each constructor increments it and uses the new value as the name suffix.
   */
  static final prirono.util.MutableInt ID_GENERATOR;

  private final String idSuffix;

  private Thread sleepingThread;

  /**
   * Indexed directly by priority 1 to 10; slot 0 stays null, which is why describePools skips null
   * entries.
   */
  private static final ThreadPool[] POOLS;

  private ReusableThread worker;

  /**
   * 0 means not yet started, 1 means started, and 2 is set by sleepState; start is accepted only
   * from 0.
   */
  private int state;

  private final int priority;

  /**
   * Consulted by lookup only for Java threads that are not ReusableThread, since pooled threads
   * carry their job directly.
   */
  private static final prirono.collect.util.HashMap threadsByThread;
  private static final ObjectMonitor POOL_LOCK; // Guards threadsByThread

  private ThreadOwner ident;
  
  private ThreadTask runnable;

  static
  {
    POOLS = new ThreadPool[11];
    for(int priority = 1;priority <= 10;priority++)
      POOLS[priority] = new ThreadPool(priority);
    ID_GENERATOR = new prirono.util.MutableInt();
    threadsByThread = new HashMap();
    POOL_LOCK = ObjectMonitor.forNamedObject(OctoThread.class, "javaToOctoThread");
    ERROR_HANDLER = new ThreadExceptionHandler();
  }

  public final void setName(String owner)
  {
    synchronized(this.monitor)
    {
      // A started thread is renamed at once, so its Java name shows the new owner in
      // "owner/fullName" form.
      this.ident = new ThreadOwner(owner);
      if(null != this.worker)
        this.worker.setName(this.describeName());
    }
  }

  private static OctoThread lookup(Thread javaThread)
  {
    OctoThread thread;
    if(javaThread instanceof ReusableThread)
      thread = ((ReusableThread)javaThread).getJob();
    else
      synchronized(POOL_LOCK)
      {
        thread = (OctoThread)threadsByThread.get(javaThread);
        if(null == thread)
          thread = null;
      }

    return thread;
  }
  
  @Override
  public final String toString()
  {
    return "OctoThread "+this.fullName;
  }

  public static String describePools()
  {
    final prirono.util.CharArrayBuilder tb = new prirono.util.CharArrayBuilder();
    for(int i=0;i<POOLS.length;i++)
      if(null != POOLS[i])
        tb.appendString(POOLS[i].dump());

    return tb.toString();
  }

  public OctoThread(String thread_name, int priority)
  {
    this.monitor = ObjectMonitor.forObject(this);
    this.state = 0;
    this.sleepingThread = null;
    // Only priorities 1 to 10 have a pool in POOLS.
    if(priority<1
      || priority>10)
      Asserts.check(false,"Thread priority out of range: "+priority);

    // If the counter returns 7, the name "io" becomes "io-7".
    this.idSuffix = "-"+(ID_GENERATOR.addAndGet(1));
    this.fullName = thread_name+this.idSuffix;
    this.priority = priority;

    Thread javaThread = Thread.currentThread();
    final OctoThread thread = OctoThread.lookup(javaThread);
    if(null != thread)
      this.ident = thread.getIdent();
    else
    {
      String s = javaThread.getName();
      int i = -1;
      // A Java thread name "main worker" gives the owner "main". A name that begins with a space
      // has index 0, fails the >0 test and is kept whole.
      if((i = s.indexOf(' '))>0)
        s = s.substring(0,i);
      this.ident = new ThreadOwner(s);
    }
  }
  
  public final void start()
  {
    synchronized(this.monitor)
    {
      if(0 != this.state)
        throw new IllegalThreadStateException();
      this.state = 1;
      // assign can refuse the worker, so another worker is acquired from the same pool until one
      // accepts.
      do
        this.worker = POOLS[this.priority].acquire();
      while(!this.worker.assign(this,this.describeName()));
    }
  }

  public static String currentName()
  {
    OctoThread current = OctoThread.current();
    // "defbr" is returned when the caller is not on an OctoThread.
    return null != current ? current.getOwnerName() : "defbr";
  }

  public static OctoThread current()
  {
    return OctoThread.lookup(Thread.currentThread());
  }

  public final String status()
  {
    synchronized(this.monitor)
    {
      final String tb;
      // Only state 1 yields a thread dump, of the worker or, when there is no worker, of
      // sleepingThread; state 0 and state 2 both report "NOT RUNNING".
      if(1 == this.state)
      {
        if(null == this.worker)
          tb = prirono.diagnostics.Diagnostics.formatThreadDump(this.sleepingThread);
        else
          tb = prirono.diagnostics.Diagnostics.formatThreadDump(this.worker);
      }
      else
        tb = "NOT RUNNING";

      return tb;
    }
  }

  public static void yieldFor(int ms)
  {
    // A negative value is reported through the logged assertion; zero skips the platform sleep.
    if(ms<0)
      Asserts.assertLogged(false,"prirono.lang.OctoThread.java(OctoThread.java:414)");
    if(ms>0)
      prirono.platform.ProbeRegistry.getPlatform().sleepMillis(ms);
  }

  public static String currentThreadName()
  {
    Thread thread = Thread.currentThread();
    final OctoThread oct = OctoThread.lookup(thread);
    return null != oct ? oct.getName() : thread.getName();
  }

  final void sleepState()
  {
    synchronized(this.monitor)
    {
      // Requires a worker, so this applies only after start; waiters on the monitor are woken to
      // see state 2.
      this.worker.setName("Sleeping OctoThread");
      this.state = 2;
      this.monitor.wakeAll();
    }
  }

  public OctoThread(String name,ThreadTask value)
  {
    this(name);
    this.runnable = value;
  }
           
  public OctoThread(String thread_name)
  {
    this(thread_name,5);
  }

  private String describeName()
  {
    String s;
    // For an owner "main" and a fullName "io-7", the result is "main/io-7"; without an owner name,
    // only the fullName is used.
    if(null != this.ident
      && null != this.ident.name)
      s = this.ident.name+"/"+this.fullName;
    else
      s = this.fullName;

    return s;
  }

  public final String getOwnerName()
  {
    synchronized(this.monitor)
    {
      return this.ident.name;
    }
  }

  /**
   * By default runs the task given to the constructor; subclasses such as SelectThread override
   * this.
   */
  public void run() throws Throwable
  {
    this.runnable.execute();
  }
  
  public final String getName()
  {
    synchronized(this.monitor)
    {
      return this.fullName;
    }
  }

  public final ThreadOwner getIdent()
  {
    synchronized(this.monitor)
    {
      return this.ident;
    }
  }

  private static ThreadExceptionHandler ERROR_HANDLER;
  
  public final void handleError(Throwable th)
  {
    ERROR_HANDLER.uncaughtException(this,th);
  }

  public static void sleepFor(long ms)
  {
    if(ms<0)
      Asserts.assertLogged(false,"Negative sleep parameter");
    // Zero skips the call; the long is narrowed to int for the platform sleep.
    if(0!=ms)
      prirono.platform.ProbeRegistry.getPlatform().sleepMillis((int)ms);
  }
}
