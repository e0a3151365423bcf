package net.fenvetix.utils.jobpool;

/**
 * Holds all information regarding the end of a job: its result, a failure reason and whether it
 * was cancelled.
 * 
 * @param <R>    Type of result of the job
 */
public final class JobResultEvent<R> {

    /**
     * The fields are final and only set here. A result object held by the event may still be
     * mutable.
     */
    private final R result;
    private final Job job;
    private final Throwable failReason;
    private final boolean cancelled;

    /**
     * Constructs an immutable JobResultEvent which characterizes the completion state of a job.
     * @param result    The result of the job. May be null.
     * @param failReason    If the job failed it contains the reason (most probably an
     *                      exception), null if no failure has been reported.
     * @param cancelled    Set to true if the job was cancelled
     * @param job The job which ended
     */
    JobResultEvent(final R result, final Throwable failReason, final boolean cancelled, final Job job) {
        this.result = result;
        this.failReason = failReason;
        this.cancelled = cancelled;
        this.job = job;
    }

    /**
     * Get the result of the job. It may be any object or null.
     * @return The resulting value the job transmitted or null
     */
    public final R getResult() {
        return result;
    }

    /**
     * Gets the Throwable which contains the reason for the job fail.
     * @return Throwable containing reason for job failure, null if none
     */
    public final Throwable getFailReason() {
        return failReason;
    }

    /**
     * Whether the job failed, that is, whether a fail reason was reported.
     * @return True if a fail reason is present
     */
    public final boolean failed() {
        // A cancelled job with no reported reason counts as not failed. cancelled and failed are
        // independent flags.
        return failReason != null;
    }

    /**
     * Whether the job was cancelled before completing.
     * @return True if this Job was cancelled
     */
    public final boolean cancelled() {
        return cancelled;
    }

    /**
     * Obtains the job which this JobResultEvent belongs to.
     * @return The Job which ended
     */
    public final Job getSource() {
        return job;
    }

}
