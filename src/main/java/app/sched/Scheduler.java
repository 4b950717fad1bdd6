package app.sched;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a fixed set of daemon worker threads, each once its delay has passed, in the order
 * they fall due.
 */
public final class Scheduler {
    /**
     * The worker count comes from SchedulerLimits and is at least 2.
     */
    public static final Scheduler instance = new Scheduler(SchedulerLimits.directLevelLimit);

    public final TaskScheduler tasks = new TaskScheduler();
    private final DelayQueue<BaseTask> queue = new DelayQueue<>();

    Scheduler(int workers) {
        for (int i = 0; i < workers; i++) {
            Thread worker = new Thread(this::work, "app-sched-" + i);
            // Daemon workers do not keep the JVM alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Runs task on a worker after delay milliseconds. The flag marks a tail dispatch, which here
     * waits its turn like any other task.
     */
    public void schedule(Runnable task, long delay, boolean tailDispatch) {
        // tailDispatch is not read; each task reports to the shared tasks counter.
        queue.add(new ScheduledTask(task, System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delay), tasks));
    }

    private void work() {
        while (true) {
            try {
                // take blocks until the earliest task is due.
                queue.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // A task that throws goes to the thread's handler and the worker keeps running;
                // only interruption ends it.
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }
    }
}
