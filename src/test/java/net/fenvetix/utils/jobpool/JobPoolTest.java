/*
 * Drives JobPool end to end with real threads. It covers results and failures reaching Swing
 * listeners, cancellation before and during work, parents waiting for subjobs, category limits and
 * conflicts, ordering of immediate jobs, thread shutdown on dispose, parameterized jobs, and a
 * silent parent with a shown subjob. Most tests go through runAndWait, which registers a Swing
 * listener before adding the job and blocks up to ten seconds for its event. JUnit makes a new
 * test instance per test, so each test has its own pool, disposed afterwards.
 */
package net.fenvetix.utils.jobpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import net.fenvetix.utils.jobpool.parameters.ParameterCollection;

public class JobPoolTest {

    private final JobPool pool = new JobPool();

    @After
    public void disposePool() {
        pool.dispose();
    }

    /**
     * Adds the job to the pool and waits for the event its Swing listener receives.
     */
    public static JobResultEvent runAndWait(JobPool pool, Job job) throws InterruptedException {
        // One event per job is expected; a second would make add throw on the event thread.
        final BlockingQueue<JobResultEvent> events = new ArrayBlockingQueue<>(1);
        // The listener is registered before addJob so an event from a fast job cannot be missed.
        job.addJobFinishedListenerSwing(new JobFinishedListener() {
            @Override
            public void jobFinished(JobResultEvent event) {
                // An assertion failing here happens on the event thread and cannot fail the test
                // directly. The event is then never queued, and the poll below times out instead.
                assertTrue(SwingUtilities.isEventDispatchThread());
                events.add(event);
            }
        });
        pool.addJob(job);
        JobResultEvent event = events.poll(10, TimeUnit.SECONDS);
        assertTrue("job did not end", event != null);
        return event;
    }

    /**
     * Each sleeper logs its start and end into a shared list, so the list order shows how the pool
     * scheduled overlapping jobs.
     */
    private static Job<Object, Object> sleeper(final String name, final List<String> log, final long millis) {
        return new SimpleJob(name) {
            @Override
            protected Object work() throws Throwable {
                log.add("start " + name);
                Thread.sleep(millis);
                log.add("end " + name);
                return null;
            }
        };
    }

    @Test
    public void simpleJobResultReachesSwingListener() throws Exception {
        SimpleJob job = new SimpleJob("answer") {
            @Override
            protected Object work() {
                return 42;
            }
        };
        JobResultEvent event = runAndWait(pool, job);
        assertEquals(42, event.getResult());
        assertSame(job, event.getSource());
        assertFalse(event.failed());
        assertFalse(event.cancelled());
        // The job's state is already final by the time its listener event arrives.
        assertEquals(JobState.FINISHED, job.getState());
    }

    @Test
    public void throwingJobEndsFailedWithItsReason() throws Exception {
        final IllegalStateException reason = new IllegalStateException("broken");
        SimpleJob job = new SimpleJob("fails") {
            @Override
            protected Object work() {
                throw reason;
            }
        };
        JobResultEvent event = runAndWait(pool, job);
        assertTrue(event.failed());
        // The exception thrown from work is passed through as the same object, not wrapped.
        assertSame(reason, event.getFailReason());
        assertFalse(event.cancelled());
        assertEquals(JobState.FAILED, job.getState());
    }

    @Test
    public void cancelledJobsEndCancelled() throws Exception {
        SimpleJob throwsCancel = new SimpleJob("cancels itself") {
            @Override
            protected Object work() throws Throwable {
                // Throwing SimpleJob's CANCELLEDRESULT marks the job cancelled rather than failed.
                throw CANCELLEDRESULT;
            }
        };
        JobResultEvent event = runAndWait(pool, throwsCancel);
        assertTrue(event.cancelled());
        assertFalse(event.failed());
        assertEquals(JobState.CANCELLED, throwsCancel.getState());

        final AtomicInteger worked = new AtomicInteger();
        SimpleJob pending = new SimpleJob("cancelled before start") {
            @Override
            protected Object work() {
                worked.incrementAndGet();
                return null;
            }
        };
        // With cancel pending set before the job is added, the job ends cancelled and work is
        // never called, so the counter stays 0.
        pending.setCancelPending(true);
        assertTrue(runAndWait(pool, pending).cancelled());
        assertEquals(0, worked.get());
    }

    @Test
    public void parentEndsOnlyAfterItsSubjobs() throws Exception {
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        SimpleJob parent = new SimpleJob("parent") {
            @Override
            protected Object work() {
                // The subjob is added from inside work. The parent's event only arrives after the
                // subjob ends, so both log entries are present by then.
                addSubjob(sleeper("sub", log, 300));
                return "parent result";
            }
        };
        JobResultEvent event = runAndWait(pool, parent);
        assertEquals("parent result", event.getResult());
        assertEquals(Arrays.asList("start sub", "end sub"), log);
        // The subjob sleeps 300 ms, so the parent waits at least that long; 200 ms leaves margin
        // for timer coarseness. The parent's own work returns at once, so its execution time is
        // shorter.
        assertTrue(parent.getWaitingTime() >= TimeUnit.MILLISECONDS.toNanos(200));
        assertTrue(parent.getExecutionTime() < parent.getWaitingTime());
    }

    @Test
    public void categoryLimitAndConflictHoldJobsBack() throws Exception {
        // With one CPU job allowed at a time, b cannot start until a ends, so the log is strictly
        // sequential.
        pool.setMaxConcurrencyForCategory(JobCategory.CPU, 1);
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        Job<Object, Object> a = sleeper("a", log, 200), b = sleeper("b", log, 200);
        a.addCategory(JobCategory.CPU);
        b.addCategory(JobCategory.CPU);
        // a is added without waiting. Waiting on b is enough because b only starts after a has
        // ended.
        pool.addJob(a);
        runAndWait(pool, b);
        assertEquals(Arrays.asList("start a", "end a", "start b", "end b"), log);

        log.clear();
        // Null removes the limit, so any ordering that follows comes from the conflict alone.
        pool.setMaxConcurrencyForCategory(JobCategory.CPU, null);
        Job<Object, Object> cpu = sleeper("cpu", log, 300), conflicting = sleeper("conflicting", log, 0);
        cpu.addCategory(JobCategory.CPU);
        // A job declaring CPU as conflicting is held back while a CPU-category job runs.
        conflicting.addConflictingCategory(JobCategory.CPU);
        pool.addJob(cpu);
        runAndWait(pool, conflicting);
        assertEquals(Arrays.asList("start cpu", "end cpu", "start conflicting", "end conflicting"), log);
    }

    @Test
    public void queuedImmediateJobStartsBeforeNormalOne() throws Exception {
        // Immediate jobs are queued instead of being started at once, and with a single thread the
        // queue order alone decides what runs next.
        pool.setRunImmediateImmediately(false);
        pool.setMaxThreads(1);
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch release = new CountDownLatch(1);
        pool.addJob(new SimpleJob("blocker") {
            @Override
            protected Object work() throws Throwable {
                // The blocker holds the only thread until released, so both later jobs are queued
                // behind it.
                release.await();
                return null;
            }
        });
        Job<Object, Object> normal = sleeper("normal", log, 0), immediate = sleeper("immediate", log, 0);
        immediate.setPriority(JobPriority.IMMEDIATE);
        final BlockingQueue<Object> ended = new ArrayBlockingQueue<>(1);
        // The listener goes on normal only, since it is expected to end last.
        normal.addJobFinishedListenerSwing(new JobFinishedListener() {
            @Override
            public void jobFinished(JobResultEvent event) {
                ended.add(event);
            }
        });
        pool.addJob(normal);
        pool.addJob(immediate);
        // Freeing the thread lets the pool pick the immediate job first, even though it was added
        // after normal.
        release.countDown();
        assertTrue(ended.poll(10, TimeUnit.SECONDS) != null);
        assertEquals(Arrays.asList("start immediate", "end immediate", "start normal", "end normal"), log);
    }

    @Test
    public void disposeEndsThePoolsIdleThreads() throws Exception {
        // A snapshot of live threads, used to find those the pool starts.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        runAndWait(pool, sleeper("one", new ArrayList<String>(), 0));
        // Waits until the worker is idle, so dispose meets an idle thread rather than a busy one.
        while (pool.getRunningThreadsCount() > 0)
            Thread.sleep(10);
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        pool.dispose();
        int poolThreads = 0;
        for (Thread t : started)
            if (t.getName().startsWith("PoolThread")) {
                poolThreads++;
                t.join(5000);
                assertFalse(t.getName() + " still alive", t.isAlive());
            }
        assertEquals(1, poolThreads);
    }

    /**
     * Parameter collection with no fields, enough to observe when the job makes its parameters
     * final.
     */
    static final class NoParameters extends ParameterCollection {
    }

    @Test
    public void parameterizedJobWorksOnFinalParameters() throws Exception {
        ParameterizedJob<Boolean, NoParameters> job = new ParameterizedJob<Boolean, NoParameters>() {
            @Override
            protected NoParameters getNonfinalEditableParameters() {
                return new NoParameters();
            }

            @Override
            protected Boolean work(NoParameters parameter) {
                // Reports whether the parameters handed to work had been made final before it ran.
                return parameter.isFinal();
            }
        };
        ParameterCollection editable = job.getParametersForModification();
        assertFalse(editable.isFinal());
        // Before the job runs there are no final parameters to display.
        assertNull(job.getFinalParametersForDisplay());
        assertEquals(Boolean.TRUE, runAndWait(pool, job).getResult());
        // The displayed final parameters are the same object that was editable, now made final
        // rather than replaced.
        assertSame(editable, job.getFinalParametersForDisplay());

        // a job whose parameters can't be changed has none
        ParameterizedJob<Boolean, NoParameters> without = new ParameterizedJob<Boolean, NoParameters>() {
            @Override
            protected NoParameters getNonfinalEditableParameters() {
                // A job with no editable parameters gets null passed to work, which this job
                // reports as true.
                return null;
            }

            @Override
            protected Boolean work(NoParameters parameter) {
                return parameter == null;
            }
        };
        assertEquals(Boolean.TRUE, runAndWait(pool, without).getResult());
    }

    @Test
    public void silentJobsShownSubjobEndsWithoutTreeErrors() throws Exception {
        final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on other threads, such as the event thread updating the job tree,
        // would otherwise only be printed; this handler collects them for the check below.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                uncaught.add(e);
            }
        });
        try {
            SimpleJob parent = new SimpleJob("silent parent") {
                @Override
                protected Object work() {
                    addSubjob(sleeper("shown sub", new ArrayList<String>(), 0));
                    return null;
                }
            };
            parent.setSilent(true);
            runAndWait(pool, parent);
            // An empty runnable waited on with invokeAndWait runs after every event queued before
            // it, so tree updates from the finished jobs have all run.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                }
            });
            assertEquals(Collections.emptyList(), uncaught);
        } finally {
            // Restores the previous handler so other tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
