package app.sched;

import checks.ParallelismCheck;
import concurrency.Dispatcher;
import context.ExecutionContext;

/**
 * Dispatcher that hands every task straight to the shared scheduler with the default delay.
 */
final class DirectExecutor extends Dispatcher {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override public void dispatch(ExecutionContext context, Runnable task) {
        // The context is ignored; every task goes to the same scheduler instance.
        Scheduler.instance.schedule(task, SchedulerLimits.defaultDelay, false);
    }

    @Override public Dispatcher limitedParallelism(int parallelism) {
        ParallelismCheck.check(parallelism);
        // At or above the direct limit no wrapper is needed, so the shared instance is returned.
        if (parallelism >= SchedulerLimits.directLevelLimit)
            return this;
        return super.limitedParallelism(parallelism);
    }

    private DirectExecutor() {}
}
