package net.fenvetix.utils.jobpool;

import net.fenvetix.utils.general.Disposeable;

/**
 * Thread that is able to run jobs.
 * It is reused after a job completes, if more jobs are added
 */
final class PoolThread extends Thread implements Disposeable {
    
    private final JobPool pool;

    /**
     * Object used for synchronization (on jobs and threads)
     */
    private final Object jobLock = new Object();

    // all fields guarded by jobLock (except configs that never change)
    private Job currentJob = null;
    private boolean disposePending = false;

    /**
     * Creates a new PoolThread associated with a JobPool.
     * @param pool Parent JobPool (not null)
     */
    PoolThread (JobPool pool) {
        // Initial name only; startJob and setIdle rename the thread to show the current job.
        super ("net.fenvetix.utils.jobpool.PoolThread");
        this.pool = pool;
        // Not a daemon, so an idle pool thread keeps the JVM alive until dispose() is called.
        setDaemon (false);
        // Started from the constructor, so the thread begins waiting for a job as soon as the pool
        // creates it.
        start();
    }

    /**
     * Returns if the thread is currently running a job.
     * @return true if there is a current job (including job not yet started)
     */
    final boolean isActive () {
        synchronized (jobLock) {
            return currentJob != null;
        }
    }

    /**
     * Returns if the thread is disposed and can not start any more jobs.
     * @return if disposed
     */
    final boolean isDisposed () {
        synchronized (jobLock) {
            return disposePending;
        }
    }

    /**
     * Starts running a job in this thread.
     * The job will be "execute"d as soon as possible.
     * @param j Job to run (not null)
     * @throws NullPointerException if trying to run null job
     * @throws IllegalStateException if there is already an active job
     * @throws IllegalStateException if thread is disposed
     */
    final void startJob (Job j) {
        if (j==null) throw new NullPointerException ("Trying to run null job");
        synchronized (jobLock) {
            // isActive and isDisposed take jobLock again; this is allowed because the monitor is
            // reentrant, and it keeps the check and the assignment atomic.
            if (isActive()) throw new IllegalStateException ("Trying to run a Job with a thread which is already active");
            if (isDisposed()) throw new IllegalStateException ("Can not add Jobs to an already disposed thread");
            currentJob = j;
            setName ("PoolThread running "+j);
            // notify involves memory barrier for jobs. notify must always be called in synchronous block
            jobLock.notify();
        }
    }

    /**
     * Sets this Thread to "idle", by clearing the current Job (null if the thread already is idle).
     * Called after job ends.
     */
    final void setIdle () {
        synchronized (jobLock) {
            // Clearing the job here is what lets run() go back to waiting and lets the pool hand
            // this thread a new job.
            currentJob = null;
            setName ("PoolThread [idle]");
        }
    }

    /**
     * Returns the current Job this thread is running.
     * @return current Job (null if no Job running)
     */
    final Job getCurrentJob () {
        synchronized (jobLock) {
            return currentJob;
        }
    }

    /**
     * Disposes the thread. After disposed, the thread can not take more jobs, and ends as soon as it is idle.
     */
    public void dispose () {
        synchronized (jobLock) {
            disposePending = true;
            // notify involves memory barrier for jobs. notify must always be called in synchronous block
            jobLock.notify();
        }
    }

    /**
     * Function that controls the behavior of the thread.
     * Thread idles when no job is set. When job is set, thread starts job and sets itself idle after the job finishes running.
     * Thread ends when disposed (after finishing a job, if any).
     */
    @Override
    public final void run () {
        while (! isDisposed()) {  // loop until disposed
            boolean hasJob; 
            synchronized (jobLock) {
                // Only the flag is read under the lock so that the job itself runs without holding
                // jobLock, leaving startJob, dispose and the getters free to run.
                hasJob = currentJob != null;
            }
            // run job outside of synchronized block
            if (hasJob) {
                // call execute() instead of work() and run() directly to get state management
                currentJob.execute();
                // let the pool handle the end of the job
                pool.threadEnded (this);
            }
            // else if no job: wait for one
            else {
                synchronized (jobLock) {
                    // memory barrier for job being null is gained because of wait - notify contract.
                    try {
                        // Rechecked under the lock: a startJob or dispose that ran after hasJob
                        // was read has already set the field and notified, and waiting then would
                        // miss that notify.
                        if (currentJob==null) jobLock.wait(); // only wait when job is really null
                    } catch (InterruptedException ex) {
                    // just loop again
                    }
                }
            }
        } // end while main loop
        // Clears a job that was assigned but never run because dispose came first.
        synchronized (jobLock) {
            currentJob = null;
        }
    }
    
}
