package app.sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import org.junit.Test;

public class DirectExecutorTest {
    @Test
    public void dispatchedTasksRunOnTheSchedulersWorkers() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        String[] thread = new String[1];
        DirectExecutor.INSTANCE.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            thread[0] = Thread.currentThread().getName();
            ran.countDown();
        });

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // Worker threads are named "app-sched-" plus their index.
        assertTrue(thread[0].startsWith("app-sched-"));
    }

    @Test
    public void aScheduledTaskTellsItsSchedulerWhenItIsDoneAlsoWhenItThrows() {
        TaskScheduler scheduler = new TaskScheduler();
        // Time 0 is already due.
        new ScheduledTask(() -> {}, 0, scheduler).run();
        // The throwing task is still counted by finishedTasks.
        assertThrows(IllegalStateException.class, () -> new ScheduledTask(() -> { throw new IllegalStateException(); }, 0, scheduler).run());

        assertEquals(2, scheduler.finishedTasks());
    }

    @Test
    public void limitedParallelismRefusesLessThanOneIsTheExecutorAtTheLimitAndLimitsBelowIt() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> DirectExecutor.INSTANCE.limitedParallelism(0));
        // Asking for the full worker count returns the same instance.
        assertSame(DirectExecutor.INSTANCE, DirectExecutor.INSTANCE.limitedParallelism(SchedulerLimits.directLevelLimit));

        CoroutineDispatcher one = DirectExecutor.INSTANCE.limitedParallelism(1);
        AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(6);
        for (int i = 0; i < 6; i++)
            one.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                // most records the highest number of tasks running at once; with a limit of 1 it
                // must stay 1.
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                try {
                    // The sleep makes any overlap between tasks observable.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                running.decrementAndGet();
                done.countDown();
            });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, most.get());
    }
}
