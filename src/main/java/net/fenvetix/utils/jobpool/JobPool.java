package net.fenvetix.utils.jobpool;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import net.fenvetix.utils.general.Disposeable;
import net.fenvetix.utils.jobpool.gui.JobPoolForm;

/**
 * Class controlling job execution. It queues jobs depending on priority and runs them by
 * assigning jobs and subjobs to threads and tracking their termination. It also tracks
 * JobPriority-s and can limit the maximum concurrently running jobs of each category as defined
 * by JobCategory.<br/>
 * Each JobPool object keeps a pool of idle threads which it reuses to run jobs. This pool is
 * emptied when the JobPool is disposed.<br/>
 * JobPool also provides a Swing tree view showing the states of the jobs and their subjobs.
 */
public class JobPool implements Disposeable {

    /**
     * Shared by every JobPool and read as an increment, so each registered job and subjob gets the
     * next value in one global addition order, starting from the lowest int.
     */
    private static int additionOrderNow = Integer.MIN_VALUE;
    /**
     * One per pool. DecimalFormat is not thread-safe, so it is only used inside a block
     * synchronized on this pool's tree handler.
     */
    private final DecimalFormat twoDig = new DecimalFormat("######0.00");

    private int maxThreads, maxRootJobs, threadPoolSize;
    private boolean runImmediateImmediately;
    private boolean betterPriorityJobsMustEndFirst;
    private final LinkedList<PoolThread> idleJobPool;
    /**
     * These sets are ordered by Job's own comparison. readyToRunning relies on first() being the
     * best-ranked entry, and on the iteration order being the order in which candidates are tried.
     */
    private final TreeSet<Job> readyRootJobs, readySubJobs, runningRootJobs;
    /**
     * Holds threads currently executing a job or subjob. A parent waiting on its subjobs is taken
     * out, so its thread does not count against maxThreads.
     */
    private final HashSet<PoolThread> activeThreads;
    /**
     * Holds every started job that has not ended, including jobs waiting on subjobs. This map, not
     * activeThreads, is what category conflicts and limits are counted against.
     */
    private final HashMap<Job, PoolThread> jobToThread;
    /**
     * A null value means the category has no limit. Every category is present as a key, even when
     * its value is null.
     */
    private final HashMap<JobCategory, Integer> categoryToMaxConcurrent;
    private final GuiJobTreeModelHandler uiTree;
    private final LinkedHashSet<JobPoolMessageListener> poolMessageListeners;
    private final LinkedHashSet<JobPoolMessageListener> poolMessageListenersSwing;

    /**
     * Constructs a new job pool initialized by default values:
     * <ul>
     * <li>Maximum threads is set to equal number of available processors as seen by the Java VM</li>
     * <li>Maximum root jobs is set to equal number of maximum threads</li>
     * <li>Thread pool is set to the minimum value between eight and the maximum threads value</li>
     * <li>No category has a limit of concurrently running jobs</li>
     * </ul>
     * Immediate priority jobs are set to run immediately, and by default a job does not start while
     * a running root job has better priority.
     */
    public JobPool() {
        maxThreads = getAvailableProcessors();
        maxRootJobs = maxThreads;
        threadPoolSize = Math.min(maxThreads, 8);
        runImmediateImmediately = true;
        betterPriorityJobsMustEndFirst = true;
        readyRootJobs = new TreeSet<>();
        readySubJobs = new TreeSet<>();
        runningRootJobs = new TreeSet<>();
        // A load factor of 1 sizes the table for maxThreads entries without rehashing. The set can
        // still grow past that, for example through immediate jobs.
        activeThreads = new HashSet<>(maxThreads, 1);
        idleJobPool = new LinkedList<>();
        jobToThread = new HashMap<>();
        categoryToMaxConcurrent = new HashMap<>(JobCategory.values().length, 1);
        for (JobCategory cat : JobCategory.values())
            categoryToMaxConcurrent.put(cat, null);

        uiTree = new GuiJobTreeModelHandler();

        poolMessageListeners = new LinkedHashSet<>();
        poolMessageListenersSwing = new LinkedHashSet<>();
    }

    /**
     * Checks how many processors are available for use for this Java process.
     * @return Number of available processors as seen by the Java VM
     */
    public static int getAvailableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Gets a Swing component which will provide an overview for the jobs and their states.
     * @param popupMenu    Set to true if the return form should offer a popup menu
     * @return Swing component showing the tree view of this JobPool's jobs
     */
    public JobPoolForm getNewJobTreeForm(final boolean popupMenu) {
        return new JobPoolForm(uiTree.getTreeModel(), uiTree.getSubtreeRunning(), popupMenu);
    }

    /**
     * Adds a new job for queueing.
     * @param j    The job to add and queue
     */
    public synchronized void addJob(final Job j) {
        System.out.println("DEBUG: JobPool.addJob: adding root job " + j);
        readyRootJobs.add(j);
        j.setState(JobState.READY);
        // additionOrderNow is static and incremented under this pool's lock only. Two pools adding
        // jobs concurrently can therefore hand out the same value.
        j.register(this, JobPool.additionOrderNow++);
        uiTree.addRootjob(j);
        // Called inside the synchronized method, so the new job can start before addJob returns.
        readyToRunning();
    }

    /**
     * Sets the maximum amount of root jobs which this JobPool runs at any given moment. Any other
     * added jobs will be queued. Setting a maximum lower than the current running root jobs will not
     * stop any running job, it will simply not be possible to start new ones until the number of
     * running root jobs falls below this new limit. If the new value is higher than the maximum
     * threads, the maximum threads is raised to this value.
     * This operation is synchronized.
     * @param max    New value to set for maximum root jobs, max = 0 means no root jobs will start
     * @throws IllegalArgumentException if max is a negative number
     */
    public synchronized void setMaxRootJobs(final int max) {
        if (max < 0)
            throw new IllegalArgumentException("Trying to set a negative value for maximum root jobs amount");
        final int oldMax = maxRootJobs;
        // This keeps the rule that maxRootJobs never exceeds maxThreads. For example, with
        // maxThreads 4, setMaxRootJobs(6) makes both 6.
        if (max > maxThreads) maxThreads = max;
        maxRootJobs = max;
        // Only a raised limit can free a slot. A lower or equal limit never needs a scheduling
        // pass.
        if (max > oldMax)
            readyToRunning();
    }

    /**
     * Sets the maximum thread pool size, which represents the maximum number of idle threads kept
     * in reserve for execution of jobs (PoolThread objects)<br/>
     * This operation is synchronized.
     * @param size    New maximum idle threads to keep in reserve
     * @throws IllegalArgumentException if size is a negative number
     */
    public final synchronized void setJobPoolSize(final int size) {
        if (size < 0)
            throw new IllegalArgumentException("Trying to set a negative value for thread pool size");
        threadPoolSize = size;
        // Surplus idle threads are dropped from the pool and disposed, so they end.
        while (threadPoolSize < idleJobPool.size())
            idleJobPool.removeFirst().dispose();
    }

    /**
     * Sets the maximum amount of threads which this JobPool can run at any given moment. Any other
     * jobs or subjobs that are ready to run will be on hold. Setting a maximum lower than the
     * current active threads will not kill any running threads, it will simply not be possible to
     * start new subjobs until the number of active threads falls below this new limit. If the new
     * value is lower than the maximum root jobs, the maximum root jobs is lowered to this value.<br/>
     * This operation is synchronized.
     * @param max    new max threads value to set
     * @throws IllegalArgumentException if max is a negative number
     */
    public synchronized void setMaxThreads(final int max) {
        if (max < 0) throw new IllegalArgumentException("Trying to set a negative value for maximum threads");
        final int oldMax = maxThreads;
        // This lowers maxRootJobs together with the thread limit, so maxRootJobs never exceeds
        // maxThreads.
        if (max < maxRootJobs) maxRootJobs = max;
        maxThreads = max;
        if (max > oldMax) readyToRunning();
    }


    /**
     * Sets whether immediate-priority jobs should start without regard to the maximum threads and
     * maximum root jobs limits. Setting to false will not stop any currently running immediate job
     * or subjob.<br/>
     * This operation is synchronized.
     * @param immediately    Set to true if should get executed immediately
     */
    public final synchronized void setRunImmediateImmediately(final boolean immediately) {
        final boolean old = runImmediateImmediately;
        runImmediateImmediately = immediately;
        // Only the change from false to true can let a waiting immediate job start.
        if (!old && immediately)
            readyToRunning();
    }

    /**
     * Sets whether a job must wait to start while any running root job has better priority.
     * Setting this option to false allows jobs to start in spite of running jobs of better
     * priority.<br/>
     * This operation is synchronized.
     * @param betterFirst    Set to true if better-priority jobs order is to be respected
     */
    public final synchronized void setBetterPriorityJobsMustEndFirst(final boolean betterFirst) {
        final boolean old = betterPriorityJobsMustEndFirst;
        betterPriorityJobsMustEndFirst = betterFirst;
        // Only turning the rule off can unblock a job. Turning it on never starts anything.
        if (old && !betterFirst)
            readyToRunning();
    }


    public final synchronized boolean getBetterPriorityJobsMustEndFirst() {
        return betterPriorityJobsMustEndFirst;
    }

    public final synchronized boolean getRunImmediateImmediately() {
        return runImmediateImmediately;
    }

    /**
     * Returns the maximum allowed concurrency for a specific category, this limits the number of
     * running jobs (including subjobs) with such category. The values returned may be either:<br/>
     * - A value > 0: The maximum amount of concurrent running jobs with that category<br/>
     * - 0: No job with that category is started<br/>
     * - null: This JobPool imposes no limitations for this category
     * @param cat    The category whose maximum value is to be checked
     * @return Value limiting the maximum amount of jobs with a certain category that can be run
     */
    public final synchronized Integer getMaxConcurrencyForCategory(final JobCategory cat) {
        return categoryToMaxConcurrent.get(cat);
    }

    /**
     * Sets the maximum number of jobs (counting subjobs) which can run concurrently with a certain
     * category. The maximum value set will be considered as follows:<br/>
     * - A value > 0: At most the number of jobs of that category provided will be able to
     * run concurrently.<br/>
     * - value == 0: No jobs with such category will start.<br/>
     * - null: No limit is set for the amount of jobs/subjobs with such category that can run
     * concurrently.<br/>
     * Any value below 0 will cause an IllegalArgumentException to be thrown.<br/>
     * This operation is synchronized.
     * @param cat    The category whose associated value is to be changed
     * @param max    The new maximum amount of jobs/subjobs with such category that can run
     *               concurrently, null for no limit
     * @return The previous value for the same category, null if there was no limit
     * @throws IllegalArgumentException if max is a negative integer
     */
    public final synchronized Integer setMaxConcurrencyForCategory(final JobCategory cat, final Integer max) throws IllegalArgumentException {
        if (max != null && max < 0)
            throw new IllegalArgumentException("Trying to set negative value to maximum threads for a job category");
        final Integer old = categoryToMaxConcurrent.get(cat);
        categoryToMaxConcurrent.put(cat, max);
        // A rescheduling pass runs only when an existing limit is loosened. Going from no limit to
        // a limit, or lowering a limit, cannot start anything. Going from 2 to 3, or from 2 to
        // null, can.
        if (old != null && (max == null || max > old))
            readyToRunning();
        return old;
    }

    /**
     * Sets the maximum number of jobs (counting subjobs) which can run concurrently for every
     * category provided by JobCategory:<br/>
     * - A value > 0: At most the number of jobs of each category provided will be able
     * to run concurrently.<br/>
     * - value == 0: No jobs with any category will start.<br/>
     * - null: No limit is set for the amount of jobs/subjobs with each category that can run
     * concurrently.<br/>
     * Any value below 0 will cause an IllegalArgumentException to be thrown.<br/>
     * This operation is synchronized.
     * @param max    The new maximum amount of jobs/subjobs with each category that can run
     *               concurrently, null for no limit
     * @throws IllegalArgumentException if max is a negative integer
     */
    public final synchronized void setMaxThreadsForAllExclusivityTypes(final Integer max) throws IllegalArgumentException {
        if (max != null && max < 0)
            throw new IllegalArgumentException("Trying to set negative value to maximum threads for an exclusivity type");
        categoryToMaxConcurrent.clear();
        for (JobCategory cat : JobCategory.values())
            categoryToMaxConcurrent.put(cat, max);
        // Runs a pass every time, because the old per-category values are discarded and any of
        // them may have been stricter.
        readyToRunning();
    }

    /**
     * Clears any previously set maximum number of jobs for every category, so no category limits
     * the amount of running jobs. Other limitations still apply.
     * This operation is synchronized.
     */
    public final synchronized void clearMaxThreadsForAllExclusivityTypes() throws IllegalArgumentException {
        setMaxThreadsForAllExclusivityTypes(null);
    }

    /**
     * Begins cleanup of this JobPool. Idle threads are no longer kept and queued root jobs are
     * dropped. Running jobs are not stopped. Synchronizes.
     */
    @Override
    public final synchronized void dispose() {
        // Dispose runs setJobPoolSize(0) first so that threadEnded stops returning threads to the
        // idle pool. Queued subjobs are not dropped.
        setJobPoolSize(0);
        readyRootJobs.clear();
    }

    /**
     * Returns the number of unfinished root jobs, which is the sum of queued and running jobs.
     * Subjobs are not counted.
     * @return Non-negative count of all unfinished jobs
     */
    public synchronized int getUnfinishedRootJobsCount() {
        return runningRootJobs.size() + readyRootJobs.size();
    }

    /**
     * Returns the number of active PoolThread-s, these represent the number of jobs and subjobs
     * currently running. Jobs waiting for their subjobs are not counted.
     * @return Number of jobs/subjobs currently running
     */
    public synchronized int getRunningThreadsCount() {
        return activeThreads.size();
    }

    /**
     * Adds specified event listener to receive JobPoolMessageEvent notifications on the Swing event
     * dispatch thread (EDT). It is not added if it is already registered as a plain listener.
     * @param l    The Swing event listener to add to this JobPool
     */
    public void addJobPoolMessageListenerSwing(JobPoolMessageListener l) {
        // Both listener sets are guarded by the poolMessageListeners monitor. This keeps the
        // contains check and the add atomic, so a listener is never in both sets.
        synchronized (poolMessageListeners) {
            if (!poolMessageListeners.contains(l))
                poolMessageListenersSwing.add(l);
        }
    }

    /**
     * Adds specified event listener to receive JobPoolMessageEvent notifications on the thread
     * firing the event. It is not added if it is already registered as a Swing listener.
     * @param l    The event listener to add to this JobPool
     */
    public void addJobPoolMessageListener(JobPoolMessageListener l) {
        synchronized (poolMessageListeners) {
            if (!poolMessageListenersSwing.contains(l))
                poolMessageListeners.add(l);
        }
    }

    /**
     * Removes specified event listener from receiving JobPoolMessageEvent notifications.
     * @param l    The event listener to remove from this JobPool
     */
    public void removeJobPoolMessageListener(JobPoolMessageListener l) {
        synchronized (poolMessageListeners) {
            poolMessageListeners.remove(l);
            poolMessageListenersSwing.remove(l);
        }
    }

    /**
     * Registers the termination of a job or subjob. Synchronizes.
     * @param endedJob    The job that is ending
     * @param result    The result event for the job
     * @param parent    The parent job that provoked this job to be created, null if this is root
     */
    final synchronized void jobEnded(final Job endedJob, final JobResultEvent result, final Job parent) {
        // Removing from every collection makes this independent of whether the job is a root job
        // or a subjob, and whether it was ready or running. Removing an absent job has no effect.
        runningRootJobs.remove(endedJob);
        jobToThread.remove(endedJob);
        readyRootJobs.remove(endedJob);
        readySubJobs.remove(endedJob);
        uiTree.jobEnded(endedJob, parent);
    }

    /**
     * Registers a new subjob to this JobPool and, if possible, starts it.
     * @param parent    The job the subjob belongs to
     * @param sub    The new sub-job to add and schedule
     */
    final void addSubjob(final Job parent, final Job sub) {
        // The lock is released before updating the tree and rescheduling, so the tree handler's
        // firePoolMessageEvent, which takes this lock again, runs outside the block.
        synchronized (this) {
            readySubJobs.add(sub);
            sub.setState(JobState.READY);
            sub.register(this, JobPool.additionOrderNow++);
        }
        uiTree.addSubjob(parent, sub);
        readyToRunning();
    }

    /**
     * Registers that a job will wait for a subjob. This will remove the thread from its activeThread
     * pool, possibly allowing other subjobs to execute in its place. Synchronizes.
     * @param parent    The parent job that provoked this job to be created
     */
    final void startedWaitingSub(final Job parent) {
        synchronized (this) {
            parent.setState(JobState.WAITING);
            // The thread stays in jobToThread, so the waiting parent still counts for category
            // conflicts and limits. It only stops counting toward maxThreads.
            activeThreads.remove(jobToThread.get(parent));
        }
        uiTree.jobChanged(parent);
        // Freeing a thread slot may let a ready subjob, or another job, start in the parent's
        // place.
        readyToRunning();
    }

    /**
     * Registers that a job stopped waiting for its subjobs. This returns its thread to the
     * active threads. Synchronizes.
     * @param parent    The parent that stopped waiting for their subjobs
     */
    void finishedWaitingSub(final Job parent) {
        synchronized (this) {
            parent.setState(JobState.RUNNING);
            // This adds the thread back without checking maxThreads, so activeThreads can briefly
            // exceed the limit.
            activeThreads.add(jobToThread.get(parent));
        }
        uiTree.jobChanged(parent);
    }

    /**
     * Registers that the state and/or progress of a job or one of its subjobs has changed.
     * This does not change scheduling, it just makes sure the Swing view is updated.
     * @param j    The job or subjob whose state and/or progress have changed
     */
    final void progressChanged(final Job j) {
        uiTree.jobChanged(j);
    }

    /**
     * Registers a status message from a job or one of its subjobs. This does not change scheduling,
     * it just fires the event for any listeners that may be registered.
     * @param j    The job or subjob whose message is being transmitted
     * @param status    The status message which the job or sub-job has provided
     */
    final void statusChanged(final Job j, final String status) {
        firePoolMessageEvent(j.getName() + ": " + status);
    }

    /**
     * Registers that a thread finished running a job or subjob. The thread is returned to the pool
     * of idle threads if that isn't full, otherwise it is disposed. Then ready jobs are started if
     * possible.
     * @param t    The thread that ran the job or subjob
     */
    final void threadEnded(final PoolThread t) {
        synchronized (this) {
            activeThreads.remove(t);
            // If threadPoolSize is 0, every finished thread is disposed rather than kept.
            if (idleJobPool.size() < threadPoolSize) {
                t.setIdle();
                idleJobPool.add(t);
            } else
                t.dispose();
        }
        firePoolMessageEvent(null);
        readyToRunning();
    }

    /**
     * Starts as many ready jobs and subjobs as the limits allow: priority, maximum threads and root
     * jobs, category conflicts and limits, and, if set, better priority running root jobs.
     * Synchronizes.
     */
    private synchronized void readyToRunning() {
        // Jobs that are blocked only by categories are collected here, so later candidates can
        // still be tried in the same pass. All other blocking reasons end the pass.
        final HashSet<Job> skip = new HashSet<>();
        while (true) {
            boolean sub = true;
            Job j = null;
            //Subjobs are looked at first
            if (!readySubJobs.isEmpty())
                for (Job r : readySubJobs)
                    if (!skip.contains(r)) {
                        j = r;
                        break;
                    }
            //A ready immediate root job takes precedence over a non-immediate subjob
            if (j != null && j.getPriority() != JobPriority.IMMEDIATE)
                if (!readyRootJobs.isEmpty()) {
                    Job j2 = readyRootJobs.first();
                    if (!skip.contains(j2) && j2.getPriority() == JobPriority.IMMEDIATE)
                        j = null;
                }

            if (j == null && !readyRootJobs.isEmpty()) {
                sub = false;
                for (Job r : readyRootJobs)
                    if (!skip.contains(r)) {
                        j = r;
                        break;
                    }
            }
            if (j == null) return;
            boolean ok = false;
            // An immediate job bypasses the thread and root-job limits only when
            // runImmediateImmediately is set. Category rules and the better-priority rule still
            // apply.
            if (runImmediateImmediately && j.getPriority() == JobPriority.IMMEDIATE)
                ok = true;
            else
                if (sub && activeThreads.size() < maxThreads)
                    ok = true;
                else if (!sub && runningRootJobs.size() < maxRootJobs)
                    ok = true;
            // Returns instead of skipping. Once the best candidate hits a count limit, no
            // worse-ranked job is tried in this pass.
            if (!ok) return;

            //Check compatibility and exclusivity
            if (!j.getCategories().isEmpty() || !j.getConflictingCategories().isEmpty()) {
                System.out.println("DEBUG: Checking exc");
                Set<JobCategory> jCats = j.getCategories();
                Set<JobCategory> jConfCats = j.getConflictingCategories();
                HashMap<JobCategory, Integer> actCats = new HashMap<>(JobCategory.values().length, 1);
                for (Job<?, ?> actJob : jobToThread.keySet()) {
                    // A subjob never conflicts with its own running or waiting ancestors. Without
                    // this check, a parent sharing a category would block its own subjobs forever.
                    if (actJob.isAncestorOf(j)) { //Never take into account ancestry for conflicts
                        System.out.println("DEBUG: EXC, is ancestor");
                        continue;
                    }
                    for (JobCategory cat : actJob.getCategories()) {
                        // Counting stops at the first conflict, so actCats may be incomplete. It
                        // is only read when ok is still true.
                        if (jConfCats.contains(cat)) {
                            ok = false;
                            break;
                        }
                        if (actCats.containsKey(cat))
                            actCats.put(cat, actCats.get(cat) + 1);
                        else
                            actCats.put(cat, 1);
                    }
                    if (!ok) break;
                }
                //Categories missing from actCats have no running jobs
                if (ok) {
                    //Check max
                    for (JobCategory cat : jCats) {
                        Integer maxForCat = categoryToMaxConcurrent.get(cat);
                        if (maxForCat != null) {
                            System.out.println("DEBUG: EXC max not null");
                            System.out.println("DEBUG: " + cat + ": max" + maxForCat + ", current: " + actCats.get(cat));
                            // A missing entry in actCats counts as zero running jobs. For example,
                            // with a limit of 2 and two running jobs in the category, the
                            // candidate is skipped.
                            if (maxForCat == 0
                                    || (actCats.containsKey(cat) && actCats.get(cat) >= maxForCat)) {
                                ok = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (!ok) {
                skip.add(j);
                System.out.println("DEBUG: exclusivity skipping");
                continue;
            }

            // The job waits while the best running root job has a lower ordinal, that is, a better
            // priority. For example, a running HIGH job blocks a NORMAL candidate but not another
            // HIGH one.
            if (!runningRootJobs.isEmpty() && betterPriorityJobsMustEndFirst)
                if (runningRootJobs.first().getPriority().ordinal() < j.getPriority().ordinal())
                    ok = false;
            if (!ok) return;
            if (sub)
                readySubJobs.remove(j);
            else {
                readyRootJobs.remove(j);
                runningRootJobs.add(j);
            }
            // An idle thread is reused when one is available. Otherwise a new PoolThread is
            // created.
            PoolThread t = idleJobPool.pollFirst();
            if (t == null)
                t = new PoolThread(this);
            j.setState(JobState.RUNNING);
            System.out.println("DEBUG: JobPool.readyToRunning: starting job " + j);
            activeThreads.add(t);
            jobToThread.put(j, t);
            // The job is recorded in activeThreads and jobToThread before the thread starts. This
            // way jobEnded, which needs this lock, always finds the entries it removes.
            t.startJob(j);
            uiTree.setRunning(j);
        }
    }

    /**
     * Fires a message event to all listeners.
     * @param message    Message to transmit to all listeners or null for no message
     */
    private void firePoolMessageEvent(final String message) {
        final JobPoolMessageEvent event;
        // The counts are read under the pool lock, but listeners are called outside it, so
        // listener code cannot deadlock against scheduling.
        synchronized (this) {
            event = new JobPoolMessageEvent(message, activeThreads.size(), runningRootJobs.size(), readyRootJobs.size());
        }

        synchronized (poolMessageListeners) {
            for (final JobPoolMessageListener l : poolMessageListenersSwing)
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        l.jobPoolMessageReceived(event);
                    }
                });
        }
        synchronized (poolMessageListeners) {
            for (final JobPoolMessageListener l : poolMessageListeners)
                try {
                    l.jobPoolMessageReceived(event);
                } catch (Exception ex) {}
        }
    }


    /**
     * Keeps the Swing tree model of the JobPool's jobs in line with each job's state and progress
     * (including subjobs).
     */
    public final class GuiJobTreeModelHandler {

        private final DefaultTreeModel tree;
        /**
         * All tree structure changes happen on the EDT while holding treeRoot. jobToNode is
         * guarded by the handler's own monitor instead.
         */
        private final DefaultMutableTreeNode treeRoot, treeRunning, treeReady, treeFinished,treeFailed;
        private final HashMap<Job, DefaultMutableTreeNode> jobToNode;

        private GuiJobTreeModelHandler() {
            treeRunning = new DefaultMutableTreeNode("<html><b>Running</b> (0 jobs)</html>");
            treeReady = new DefaultMutableTreeNode("<html><b>Queued</b> (0 jobs)</html>");
            treeFinished = new DefaultMutableTreeNode("<html><b>Finished</b> (0 jobs)</html>");
            treeFailed = new DefaultMutableTreeNode("<html><b>Failed</b> (0 jobs)</html>");
            treeRoot = new DefaultMutableTreeNode("<html><b>Jobs</b> (0 jobs)</html>");
            treeRoot.add(treeRunning);
            treeRoot.add(treeReady);
            treeRoot.add(treeFinished);
            treeRoot.add(treeFailed);
            tree = new DefaultTreeModel(treeRoot);
            jobToNode = new HashMap<>();
        }
        
        private final TreeModel getTreeModel() {
            return tree;
        }
        
        private final DefaultMutableTreeNode getSubtreeRunning() {
            synchronized (this) {
                return treeRunning;
            }
        }

        private final void jobChanged(final Job j) {
            final boolean silent = j.isSilent();
            if (silent) return;
            final DefaultMutableTreeNode node;
            synchronized (this) {
                // The node is read under the lock, and the tree is only touched later on the EDT.
                node = jobToNode.get(j);
            }
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    synchronized (treeRoot) {
                        tree.nodeChanged(node);
                    }
                }
            });
            firePoolMessageEvent(null);
        }

        private final void addRootjob(final Job j) {
            final boolean silent = j.isSilent();
            final DefaultMutableTreeNode node = new DefaultMutableTreeNode(j);
            synchronized (this) {
                jobToNode.put(j, node);
            }
            // Silent jobs are tracked in jobToNode but never inserted into the tree. Listeners
            // still get a count update.
            if (silent) 
                firePoolMessageEvent(null);
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (treeRoot) {
                            tree.insertNodeInto(node, treeReady, treeReady.getChildCount());
                            updateSubtreeCounts(false, true, false, false);
                        }
                    }
                });
                firePoolMessageEvent("Queued: " + j.getName());
            }
        }

        private final void addSubjob(final Job parent, final Job child) {
            final boolean silent = isHidden(child, parent);
            final DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
            final DefaultMutableTreeNode parentNode;
            synchronized (this) {
                jobToNode.put(child, childNode);
                parentNode = jobToNode.get(parent);
            }
            if (!silent)
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (treeRoot) {
                            tree.insertNodeInto(childNode, parentNode, parentNode.getChildCount());
                        }
                    }
                });
            firePoolMessageEvent(null);
        }
        
        private final void setRunning(final Job j) {
            final boolean silent = j.isSilent();
            final DefaultMutableTreeNode node;
            final boolean isSub;
            synchronized (this) {
                node = jobToNode.get(j);
                if (j.getParent() != null)
                    isSub = true;
                else
                    isSub = false;
            }
            if (silent)
                firePoolMessageEvent(null);
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (treeRoot) {
                            // Subjobs stay under their parent's node and only need a repaint. Root
                            // jobs move from Queued to Running.
                            if (isSub)
                                tree.nodeChanged(node);
                            else {
                                tree.removeNodeFromParent(node);
                                tree.insertNodeInto(node, treeRunning, treeRunning.getChildCount());
                                updateSubtreeCounts(true, true, false, false);
                            }
                        }
                    }
                });
                if (!isSub)
                    firePoolMessageEvent("Started: " + j.getName());
                else
                    firePoolMessageEvent(null);
            }
        }

        /**
         * A job is hidden when either it or its parent is silent, so a subjob is never attached
         * under a node that was not inserted, nor removed when it was never inserted itself.
         */
        private boolean isHidden(final Job j, final Job parent) {
            return j.isSilent() || (parent != null && parent.isSilent());
        }

        private final void jobEnded(final Job endedJob, final Job parent) {
            final boolean silent = isHidden(endedJob, parent);
            final DefaultMutableTreeNode node;
            final String jobStr;
            final JobState state;
            final boolean isSub;
            synchronized (this) {
                node = jobToNode.remove(endedJob);
                // Adds execution and waiting time, apparently in nanoseconds, and converts to
                // minutes. For example, 90E9 divided by 60E9 is formatted as 1.50.
                jobStr = endedJob.toString() + " (run for: " + twoDig.format((endedJob.getExecutionTime() + endedJob.getWaitingTime()) / 60E9) + " min)";
                state = endedJob.getState();
                if (parent != null)
                    isSub = true;
                else
                    isSub = false;
            }
            if (silent)
                firePoolMessageEvent(null);
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (treeRoot) {
                            // Removing the node also removes any subjob nodes still attached to
                            // it. Subjobs get no entry under Finished or Failed.
                            tree.removeNodeFromParent(node);
                            if (isSub) return;
                            // States other than FINISHED, FAILED and CANCELLED leave the root job
                            // out of every summary branch.
                            switch (state) {
                                case FINISHED:
                                    tree.insertNodeInto(new DefaultMutableTreeNode(jobStr), treeFinished, treeFinished.getChildCount());
                                    updateSubtreeCounts(true, true, true, false);
                                    break;
                                case FAILED:
                                case CANCELLED:
                                    tree.insertNodeInto(new DefaultMutableTreeNode(jobStr), treeFailed, treeFailed.getChildCount());
                                    updateSubtreeCounts(true, true, false, true);
                                    break;
                            }
                        }
                    }
                });
                if (!isSub)
                    firePoolMessageEvent("Ended: " + endedJob.getName());
                else
                    firePoolMessageEvent(null);
            }
        }

        private final void updateSubtreeCounts(final boolean running, final boolean ready, final boolean finished, final boolean failed) {
            // Posted as a second EDT task, so the counts are read after the insert or remove that
            // requested the update.
            SwingUtilities.invokeLater(new Runnable() {
                @Override public void run() {
                    synchronized (treeRoot) {
                        if (running) {
                            treeRunning.setUserObject("<html><b>Running</b> ("
                                + treeRunning.getChildCount() + " jobs)</html>");
                            tree.nodeChanged(treeRunning);
                        }
                        if (ready) {
                            treeReady.setUserObject("<html><b>Queued</b> ("
                                + treeReady.getChildCount() + " jobs)</html>");
                            tree.nodeChanged(treeReady);
                        }
                        if (finished) {
                            treeFinished.setUserObject("<html><b>Finished</b> ("
                                + treeFinished.getChildCount() + " jobs)</html>");
                            tree.nodeChanged(treeFinished);
                        }
                        if (failed) {
                            treeFailed.setUserObject("<html><b>Failed</b> ("
                                + treeFailed.getChildCount() + " jobs)</html>");
                            tree.nodeChanged(treeFailed);
                        }
                    }
                }
            });
        }

    }

}
