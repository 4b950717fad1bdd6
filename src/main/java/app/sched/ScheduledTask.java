/*
 * Wraps a Runnable together with a time and its TaskScheduler for scheduling. run reports
 * completion through taskDone in a finally block, so the scheduler is told even when the task
 * throws. toString names the task's class, its hex address, the time and the scheduler.
 */
package app.sched;

import kotlinx.coroutines.DebugStringsKt;

public final class ScheduledTask extends BaseTask {
    public final Runnable task;

    public ScheduledTask(Runnable task, long time, TaskScheduler scheduler) {
        super(time, scheduler);
        this.task = task;
    }

    @Override public void run() {
        try {
            task.run();
        } finally {
            scheduler.taskDone();
        }
    }

    @Override public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(task) + "@" + DebugStringsKt.getHexAddress(task) + ", " + time + ", " + scheduler + "]";
    }
}
