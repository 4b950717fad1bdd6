/*
 * A singleton coroutine dispatcher that passes every dispatched task to Scheduler.instance with
 * SchedulerLimits.defaultDelay. limitedParallelism rejects invalid counts through
 * checkParallelism. It returns this same dispatcher once the request reaches directLevelLimit, and
 * below that it falls back to the base class's limited view.
 */
package app.sched;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlin.coroutines.CoroutineContext;

final class DirectExecutor extends CoroutineDispatcher {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override public void dispatch(CoroutineContext context, Runnable task) {
        Scheduler.instance.schedule(task, SchedulerLimits.defaultDelay, false);
    }

    @Override public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        if (parallelism >= SchedulerLimits.directLevelLimit)
            return this;
        return super.limitedParallelism(parallelism);
    }

    private DirectExecutor() {}
}
