package net.fenvetix.utils.jobpool;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 *   Test class for JobPool
 */
public class Tester {

    /**
     * Guards counter, which jobs running on several pool threads increment.
     */
    public static final Object testLock = new Object();
    public static int counter = 0;

    /**
     * Test job that is able to create subjobs. For job nodes not to be ended, but having more children.
     * This is Job 2, as Job 1 may create Job 2s that in turn create Job 1.
     */
    public class TestJob2 extends Job<String, String> {
        public TestJob2 (String p) {
            super(p);
            setSupportsCancellation (true);
            setName ("TestJob2 with param="+p);
        }

        @Override
        protected String work (String p) {
            int myCount;
            synchronized (testLock) {
                // The post-increment gives each job a distinct number starting at 0; only numbers
                // 0 to 19 spawn further subjobs, which bounds the otherwise cyclic creation.
                myCount = counter++;
            }
            reportProgress (50);

            // cyclic creation of new subjobs chains. Can be limited by sleep, but the critical part
            // is creating more than one subjob.
            if (myCount < 20) {
                try {
                    // Each pass adds two subjobs, so the tree grows in width until the counter
                    // reaches 20.
                    addSubjob(new TestJob2(p+"nowait"));
                    addSubjob(new TestJob1(p+"nowait2"));
                    Thread.sleep(1000);
                } catch (Throwable t) {
                    System.out.println ("failed "+t);
                }
            }
            return p+"->res2";
        }
    }
    /**
     * Test job that is able to create subjobs. For job nodes not to be ended, but having more children.
     * This is Job 1, as Job 2s may create Job 1s that in turn create Job 2s.
     */
    public class TestJob1 extends Job<String, String> {
        public TestJob1 (String p) {
            super(p);
            setSupportsCancellation (true);
            setName ("TestJob1 with param="+p);
            addCategory (JobCategory.CPU);
        }

        @Override
        protected String work (String p) throws Throwable {
            TestJob2 sub2 = new TestJob2 (p+"pTJ1");
            // The job is created but never added to the pool.
            new TestJob2 (p+"pTJ2");
            String res = null;
            addSubjob(sub2);
            for (int i=0; i<10; ++i) {
                // Polled every 100 ms across 10 rounds, so a cancel takes effect within about 100
                // ms during the roughly one second of work.
                if (cancelPending()) throw CANCELLEDRESULT;
                try {Thread.sleep(100);} catch (Exception e) {}
            }
            return p+"->res1";
        }

    }

    public void test() {

        JobPool pool = new JobPool ();
        // Only one CPU-category job runs at a time, so the two TestJob1 jobs below queue behind
        // each other.
        pool.setMaxConcurrencyForCategory (JobCategory.CPU, 1);
        JFrame f = new JFrame();
        JScrollPane s = new JScrollPane();
        JPanel p = new JPanel();
        s.setViewportView(p);
        p.add(pool.getNewJobTreeForm(true));

        f.add(s);
        f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        f.setSize (600,500);
        f.setVisible(true);

 
        Job<String, String> testJobA = new TestJob1 ("pA");
        Job<String, String> testJobB = new TestJob1 ("pB");
        pool.addJob (testJobA);
        pool.addJob (testJobB);
    }


    private static long calc (long n, int p, long a) {
        int p2 = p*p;
        long a2 = a*a;
        long n2 = n*n;
        // Computes in double with the roots of a quadratic in the unknown; if the value under the
        // square root is negative, Math.sqrt gives NaN and Math.round of that NaN returns 0.
        double res = (2*p*n- 3*p - Math.sqrt(4*p2*n2 - 4*p2*n + p2 + 4*p2*a + 4*p2*a2 - 8*p2*a*n - 4*p*n2 + 4*p*n))/(2*p);
        return Math.round (Math.ceil (res));
    }

    public static void main (String[] args) {
        final Tester tester =  new Tester();
        try {
            // The UI is built on the event dispatch thread; invokeAndWait returns only after
            // test() has finished.
            SwingUtilities.invokeAndWait (new Runnable() {
                    public void run() {
                        tester.test();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // try to trigger finalize

        System.gc();
        System.gc();
        System.gc();
        try {Thread.sleep (10000);
            System.out.println ("Main exiting");
        }
        catch (Exception e) {}
        System.gc();
        System.gc();
        System.gc();
        // Needed because non-daemon pool threads would otherwise keep the JVM running.
        System.exit(0);
    }
}
