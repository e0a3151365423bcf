package net.fenvetix.utils.jobpool;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import net.fenvetix.utils.general.Timer;

/**
 * A unit of work that a JobPool queues and runs on one of its threads. A job may add subjobs while
 * it works; it ends only after all of them have ended.
 *
 * @param <R>    Type of result of the job
 * @param <P>    Type of parameter handed to {@link #work(Object)}
 */
public abstract class Job<R, P> implements Comparable<Job> {

    /**
     * Thrown by {@link #work(Object)} to end the job as cancelled.
     */
    protected static final Throwable CANCELLEDRESULT = new Throwable("Job cancelled");

    /**
     * Parameter handed to {@link #work(Object)} when the job runs.
     */
    protected P parameter;

    /**
     * These fields are volatile because pool threads write them while other threads, such as the
     * job tree's renderer, read them.
     */
    private volatile String name = "";
    private volatile JobPriority priority = JobPriority.NORMAL;
    private volatile JobState state = JobState.READY;
    private volatile boolean silent = false;
    private volatile boolean supportsCancellation = false;
    private volatile boolean cancelPending = false;
    /**
     * -1 means no progress has been reported yet. The tree renderer shows an indeterminate bar for
     * it.
     */
    private volatile int progress = -1;
    private volatile JobPool pool;
    private volatile Job parent;
    /**
     * Jobs compare by this value after priority. Until the pool registers the job it is the highest
     * int, so a job placed in a pool's sorted set just before its registration already sorts after
     * every registered job of its priority, as it does once registered.
     */
    private volatile int additionOrder = Integer.MAX_VALUE;
    /**
     * Categories can be added from any thread. Code iterating the sets returned by the getters
     * must synchronize on them.
     */
    private final Set<JobCategory> categories = Collections.synchronizedSet(EnumSet.noneOf(JobCategory.class));
    private final Set<JobCategory> conflictingCategories = Collections.synchronizedSet(EnumSet.noneOf(JobCategory.class));
    /**
     * Guarded by its own monitor, since execute iterates it on a pool thread while listeners may
     * still be added.
     */
    private final LinkedHashSet<JobFinishedListener> swingListeners = new LinkedHashSet<>();
    private final Timer timer = new Timer();
    /**
     * Guards unfinishedSubjobs; a job waits on it for its subjobs to end.
     */
    private final Object subjobLock = new Object();
    /**
     * Counts subjobs that have been added and have not yet ended. It is only touched under
     * subjobLock.
     */
    private int unfinishedSubjobs = 0;

    /**
     * Creates a job without a parameter.
     */
    public Job() {
    }

    /**
     * Creates a job with the parameter handed to {@link #work(Object)}.
     * @param parameter    The job's parameter
     */
    public Job(P parameter) {
        this.parameter = parameter;
    }

    /**
     * Method for the actual work to be done.
     * @param parameter    The job's parameter
     * @return Result object
     * @throws Throwable if the job can not finish, or {@link #CANCELLEDRESULT} to end it cancelled
     */
    protected abstract R work(P parameter) throws Throwable;

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setPriority(JobPriority priority) {
        this.priority = priority;
    }

    public final JobPriority getPriority() {
        return priority;
    }

    /**
     * A silent job is not shown in the pool's job tree.
     * @param silent    true to hide this job
     */
    public final void setSilent(boolean silent) {
        this.silent = silent;
    }

    public final boolean isSilent() {
        return silent;
    }

    public final void setSupportsCancellation(boolean supports) {
        this.supportsCancellation = supports;
    }

    public final boolean supportsCancellation() {
        return supportsCancellation;
    }

    /**
     * Asks the job to end as cancelled. A job not yet started ends without working; a running job
     * must poll {@link #cancelPending()} and throw {@link #CANCELLEDRESULT}.
     * @param pending    true to request cancellation
     */
    public final void setCancelPending(boolean pending) {
        this.cancelPending = pending;
    }

    public final boolean cancelPending() {
        return cancelPending;
    }

    final void setState(JobState state) {
        this.state = state;
    }

    public final JobState getState() {
        return state;
    }

    /**
     * @return Last progress reported in percent, -1 if none was reported
     */
    public final int getProgress() {
        return progress;
    }

    /**
     * Remembers the pool running this job and the job's place in the pool's addition order.
     */
    final void register(JobPool pool, int additionOrder) {
        this.pool = pool;
        this.additionOrder = additionOrder;
    }

    /**
     * Better priority (lower ordinal) first, then earlier addition to a pool.
     */
    @Override
    public final int compareTo(Job o) {
        final int byPriority = Integer.compare(getPriority().ordinal(), o.getPriority().ordinal());
        // Two unregistered jobs of equal priority both carry Integer.MAX_VALUE and compare as
        // equal.
        return byPriority != 0 ? byPriority : Integer.compare(additionOrder, o.additionOrder);
    }

    public final void addCategory(JobCategory cat) {
        categories.add(cat);
    }

    public final Set<JobCategory> getCategories() {
        return categories;
    }

    /**
     * The job does not start while a job of a conflicting category runs.
     * @param cat    Category that must not run together with this job
     */
    public final void addConflictingCategory(JobCategory cat) {
        conflictingCategories.add(cat);
    }

    public final Set<JobCategory> getConflictingCategories() {
        return conflictingCategories;
    }

    /**
     * @return The job that added this one as a subjob, null for a root job
     */
    public final Job getParent() {
        return parent;
    }

    /**
     * @param j    The job to check
     * @return true if this job is the parent of j or one of its parent's ancestors
     */
    public final boolean isAncestorOf(Job j) {
        // The walk starts at j's parent, so a job is never its own ancestor.
        for (Job p = j.getParent(); p != null; p = p.getParent())
            if (p == this)
                return true;
        return false;
    }

    /**
     * Adds a subjob to the pool running this job. It gets this job's priority, and this job ends
     * only after the subjob has ended.
     * @param sub    The subjob to run
     */
    protected final void addSubjob(Job sub) {
        // The parent is set before the pool sees the subjob, so the subjob wakes this job when it
        // ends.
        sub.parent = this;
        sub.setPriority(getPriority());
        // The count is raised before handing the subjob to the pool. A subjob that ends at once
        // therefore cannot decrement first and let waitForSubjobs return early.
        synchronized (subjobLock) {
            unfinishedSubjobs++;
        }
        // This needs the pool set by register; before registration pool is null.
        pool.addSubjob(this, sub);
    }

    /**
     * Reports the job's progress to its pool.
     * @param percent    Progress in percent
     */
    protected final void reportProgress(int percent) {
        // The value is stored before notifying, so the pool reads the new percentage.
        progress = percent;
        pool.progressChanged(this);
    }

    /**
     * Sends a status message to the pool's message listeners.
     * @param status    The message
     */
    protected final void reportStatus(String status) {
        pool.statusChanged(this, status);
    }

    /**
     * Adds a listener that is called on the Swing event dispatch thread when this job ends.
     * @param l    The listener to add
     */
    public final void addJobFinishedListenerSwing(JobFinishedListener l) {
        synchronized (swingListeners) {
            swingListeners.add(l);
        }
    }

    /**
     * @return Nanoseconds the job has run, not counting the time it waited for its subjobs
     */
    public final long getExecutionTime() {
        return timer.getExecutionTime();
    }

    /**
     * @return Nanoseconds the job has waited for its subjobs
     */
    public final long getWaitingTime() {
        return timer.getPausedTime();
    }

    /**
     * Runs the job, waits for its subjobs and reports its end to the pool, its parent and its
     * listeners.
     */
    @SuppressWarnings("unchecked")
    void execute() {
        timer.start();
        R result = null;
        Throwable failReason = null;
        // A job cancelled before it starts skips work but still waits for its subjobs and reports
        // its end.
        boolean cancelled = cancelPending();
        if (!cancelled)
            try {
                result = work(parameter);
            } catch (Throwable t) {
                // Identity comparison: only the shared CANCELLEDRESULT instance means cancelled.
                // Any other throwable, even one with the same message, fails the job.
                if (t == CANCELLEDRESULT)
                    cancelled = true;
                else
                    failReason = t;
            }
        // The wait comes before timer.stop, and waitForSubjobs pauses the timer, so waiting time
        // is kept out of execution time.
        waitForSubjobs();
        timer.stop();
        // Cancelled takes precedence over failed. After a failure the result stays null.
        setState(cancelled ? JobState.CANCELLED : failReason != null ? JobState.FAILED : JobState.FINISHED);
        final JobResultEvent<R> event = new JobResultEvent<>(result, failReason, cancelled, this);
        // The pool hears of the end before any Swing listener is queued.
        pool.jobEnded(this, event, parent);
        synchronized (swingListeners) {
            for (final JobFinishedListener l : swingListeners)
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        l.jobFinished(event);
                    }
                });
        }
        // Woken only after this job's listeners are queued, so the parent's come after them.
        if (parent != null)
            parent.subjobEnded();
    }

    private void waitForSubjobs() {
        synchronized (subjobLock) {
            // With no subjobs, the timer is not paused and the pool is not told about any waiting.
            if (unfinishedSubjobs == 0)
                return;
        }
        timer.pause();
        pool.startedWaitingSub(this);
        synchronized (subjobLock) {
            // The loop guards against spurious wakeups. An interrupt is swallowed, so the job
            // keeps waiting until the count reaches zero.
            while (unfinishedSubjobs > 0)
                try {
                    subjobLock.wait();
                } catch (InterruptedException ex) {
                    // wait again
                }
        }
        pool.finishedWaitingSub(this);
        timer.unPause();
    }

    private void subjobEnded() {
        synchronized (subjobLock) {
            unfinishedSubjobs--;
            // notifyAll wakes the owning job's waitForSubjobs.
            subjobLock.notifyAll();
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
