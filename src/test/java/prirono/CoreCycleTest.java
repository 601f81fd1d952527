/*
 * Exercises SyncTSComponent's scheduler and ShutdownGroup's shutdown chain with a minimal context.
 * The first test queues tasks from inside a component task and checks the order they run in, then
 * arms a shutdown that waits for the start group to close. The second test checks that closing a
 * group closes its children exactly once, and that a child's error reaches its parent.
 */
package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import prirono.util.xml.XmlNodeView;

public class CoreCycleTest {

    /** The context a component needs to be created and started. */
    static final class TestContext extends AppContext {
        /**
         * Only the type ref and the log are real objects; every other lookup returns null.
         */
        @Override public XmlNodeView getConfig() { return null; }
        @Override public SessionFactory getSettings() { return null; }
        @Override public SyncTSComponent getProcess() { return null; }
        @Override public TypeRef getTypeRef() { return TypeRef.EMPTY; }
        @Override public LoggableObject getTasks() { return LoggableObject.NULL_LOG.create(this); }
        @Override public SocketSystem getSocketSystem() { return null; }
    }

    @Test
    public void componentRunsQueuesByPriorityThenDeadlinesAndStopsWithItsStartTask() throws Exception {
        final SyncTSComponent c = SyncTSComponent.create(new TestContext(), "t", 0);
        final List<String> ran = new ArrayList<String>();
        final CountDownLatch last = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        final ShutdownGroup start = new ShutdownGroup(c);
        c.startWith(start);
        c.addStopListener(ended::countDown);
        // The tasks are queued from inside a component task; the expected order shows that none of
        // them ran before the others were queued.
        c.scheduleFromAnyThread(() -> {
            c.scheduleWithPriority(4, () -> ran.add("n"));
            c.scheduleWithPriority(0, () -> ran.add("p"));
            c.scheduleUrgent(() -> ran.add("u"));
            // a has the longest delay, so its latch marks the end of the run.
            c.scheduleAfter(60, () -> { ran.add("a"); last.countDown(); });
            c.scheduleAfter(10, () -> ran.add("b"));
            Runnable d = () -> ran.add("d");
            c.scheduleAfter(20, d);
            c.scheduleAfter(40, () -> ran.add("c"));
            // Cancelling d before its delay passes returns true, and d never runs.
            assertTrue(c.cancelDelayed(d));
        });
        assertTrue(last.await(5, TimeUnit.SECONDS));
        // Urgent runs first, then priorities from 0 upward (p before n), then delayed tasks by
        // deadline, 10, 40 and 60, whatever order they were scheduled in.
        assertEquals("[u, p, n, b, c, a]", ran.toString());

        // scheduleShutdown: the component shuts down once the task it started with has.
        final CountDownLatch armed = new CountDownLatch(1);
        c.scheduleFromAnyThread(() -> { c.scheduleShutdown(); armed.countDown(); });
        assertTrue(armed.await(5, TimeUnit.SECONDS));
        // scheduleShutdown alone does not stop the component while its start group is still open.
        assertFalse(c.isShutDown());
        start.onClosed();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertEquals(40004, c.getCode());
        // Once shut down, the component refuses new tasks and returns false.
        assertFalse(c.scheduleFromAnyThread(() -> ran.add("late")));
    }

    @Test
    public void groupStopsItsChildrenOnceAndAFailingChildTakesItsParentDown() {
        SyncTSComponent owner = SyncTSComponent.create(new TestContext(), "g", 0);
        ShutdownGroup parent = new ShutdownGroup(owner);
        ShutdownGroup child = new ShutdownGroup(owner);
        parent.addChild(child);
        final int[] completed = {0};
        parent.schedule(() -> completed[0]++);

        parent.onClosed();
        assertTrue(child.isShutDown());
        assertEquals(40004, child.getCode());
        // Closing without an error gives both groups code 40004, the same code the component gets.
        assertEquals(40004, parent.getCode());
        assertEquals(1, completed[0]);
        parent.onClosed();
        // A second close runs nothing again.
        assertEquals(1, completed[0]);

        ShutdownGroup parent2 = new ShutdownGroup(owner);
        ShutdownGroup child2 = new ShutdownGroup(owner);
        parent2.addChild(child2);
        child2.onResult(TerminalError.of(null, new ReasonImpl(40103, "gone")));
        assertTrue(parent2.isShutDown());
        assertEquals(40103, parent2.getCode());
    }
}
