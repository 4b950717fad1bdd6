package app.sched;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the tasks that have finished, whether they returned or threw.
 */
public class TaskScheduler {
    private final AtomicLong finished = new AtomicLong();

    public void taskDone() {
        // Atomic because tasks finish on several worker threads at once.
        finished.incrementAndGet();
    }

    public long finishedTasks() {
        return finished.get();
    }
}
