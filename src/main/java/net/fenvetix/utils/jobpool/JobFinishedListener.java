package net.fenvetix.utils.jobpool;

/**
 * Interface to provide methods which will receive the JobResultEvent of an ended job.
 */
public interface JobFinishedListener {

    /**
     * Called when a job has ended.
     * @param event    The result event of the job
     */
    public void jobFinished(final JobResultEvent event);

}
