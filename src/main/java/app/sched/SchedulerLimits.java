package app.sched;

/**
 * Settings of the shared scheduler.
 */
final class SchedulerLimits {
    /** Delay, in milliseconds, of a task handed straight to the scheduler. */
    static final long defaultDelay = 0;

    /** The scheduler's worker count: asking for at least this much parallelism needs no limit. */
    static final int directLevelLimit = Math.max(2, Runtime.getRuntime().availableProcessors());

    /**
     * Private, so the class is never instantiated.
     */
    private SchedulerLimits() {}
}
