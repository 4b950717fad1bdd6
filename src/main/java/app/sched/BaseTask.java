package app.sched;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A task due at time (System.nanoTime() based) for the scheduler that runs it; tasks are ordered by
 * that time.
 */
public abstract class BaseTask implements Runnable, Delayed {
    public final long time;
    public final TaskScheduler scheduler;

    protected BaseTask(long time, TaskScheduler scheduler) {
        this.time = time;
        this.scheduler = scheduler;
    }

    @Override public long getDelay(TimeUnit unit) {
        // Zero or negative once due, which DelayQueue treats as ready.
        return unit.convert(time - System.nanoTime(), TimeUnit.NANOSECONDS);
    }

    @Override public int compareTo(Delayed other) {
        // Only BaseTask instances can be compared; the queue holds nothing else.
        return Long.compare(time, ((BaseTask) other).time);
    }
}
