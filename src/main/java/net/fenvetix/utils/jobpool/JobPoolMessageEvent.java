package net.fenvetix.utils.jobpool;

/**
 * Class responsible to encapsulate a message that a JobPool object wishes to send to their message
 * listeners.
 */
public class JobPoolMessageEvent {

    private final String message;
    private final int runningRootJobs, runningThreads, readyRootJobs;

    /**
     * Constructs an immutable JobPoolMessageEvent which provides a one-line message with
     * information about tasks performed.
     * @param message    Human readable progress message, an empty String is stored in case of null.
     * @param runningThreads    The current number of threads running in the JobPool (including
     *                          subjobs)
     * @param runningRootJobs    The current number of root jobs running in the JobPool (sub jobs
     *                           not included)
     * @param readyRootJobs    The current number of root jobs pending run in the JobPool (sub jobs
     *                         not included)
     */
    public JobPoolMessageEvent(final String message, final int runningThreads, final int runningRootJobs, final int readyRootJobs) {
        // A null message becomes an empty string, so getMessage never returns null. Pool events
        // with nothing to report use this.
        this.message = (message == null) ? "" : message;
        // The constructor order is runningThreads, then runningRootJobs. Callers must pass the
        // counts in that order, not the field order.
        this.runningRootJobs = runningRootJobs;
        this.runningThreads = runningThreads;
        this.readyRootJobs = readyRootJobs;
    }

    /**
     * Returns the message with information related to the JobPool status.
     * @return Message with information related to the JobPool status
     */
    public final String getMessage() {
        return message;
    }

    /**
     * Gets an integer value of the amount of running ROOT jobs in execution at its given time.
     * Subjobs are not counted.
     * @return Number of currently running root jobs in JobPool.
     */
    public final int getRunningRootJobsCount() {
        return runningRootJobs;
    }

    /**
     * Gets an integer value of the amount of threads running in the JobPool on behalf of
     * running jobs or any of their subjobs.
     * @return Number of currently running threads in JobPool, including any amount of subjobs
     */
    public final int getRunningThreadsCount() {
        return runningThreads;
    }

    /**
     * Gets an integer value of the amount of ROOT jobs waiting to be run in execution at its given
     * time. Any subjobs are not counted.
     * @return Number of currently pending root jobs in JobPool.
     */
    public final int getQueuedRootJobsCount() {
        return readyRootJobs;
    }

}
