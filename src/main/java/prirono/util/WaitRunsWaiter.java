/*
 * Each run, unless the owner is cancelled, lowers the owner's count by one and writes it back;
 * only the run that brings it to exactly zero runs the target.
 */
package prirono.util;

/**
 * The waiter a WaitRuns hands out: each run gives back one acquisition, and the run that gives
 * back the last one runs the target.
 */
final class WaitRunsWaiter implements Runnable {
    private final WaitRuns owner;

    WaitRunsWaiter(WaitRuns owner) {
        this.owner = owner;
    }

    public void run() {
        if (WaitRuns.isCancelled(owner)) return;
        int count = WaitRuns.countOf(owner) - 1;
        WaitRuns.setCount(owner, count);
        if (count == 0) WaitRuns.targetOf(owner).run();
    }

    @Override
    public String toString() {
        return "waiter for " + WaitRuns.targetOf(owner);
    }
}
