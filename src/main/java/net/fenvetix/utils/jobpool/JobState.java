package net.fenvetix.utils.jobpool;

/**
 * States a job passes through in a JobPool: it is ready until started, running (or waiting for its
 * subjobs) until it ends, and ends finished, failed or cancelled.
 */
public enum JobState {
    /**
     * Job.execute ends a job in exactly one of the last three states; CANCELLED wins over FAILED.
     */
    READY, RUNNING, WAITING, FINISHED, FAILED, CANCELLED;
}
