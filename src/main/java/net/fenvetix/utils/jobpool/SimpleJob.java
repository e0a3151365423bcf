package net.fenvetix.utils.jobpool;

/**
 * Convenience class for jobs that have no parameters and one return value.
 * To encourage better reusability (or err better job identifying), try to use multiple instances of
 * the simple job instead of declaring a parameter and then using anonymous job instances in a code block.
 *
 */
public abstract class SimpleJob extends Job <Object,Object> {

    /**
     * Creates a job without a name.
     */
    public SimpleJob() {
    }

    /**
     * Creates a named job by calling {@link #setName(java.lang.String) }
     * @see #setName(java.lang.String)
     * @param jobTitle User-visible name of job.
     */
    public SimpleJob(String jobTitle) {
        // Chains to the no-argument constructor before naming, so both constructors share the same
        // setup.
        this();
        setName (jobTitle);
    }

    /**
     * Method for actual work to be done.
     * @return Result object
     * @throws Throwable if job can not finish
     */
    protected abstract Object work() throws Throwable;

    /**
     * Work method with parameter, delegates to work()
     * @param parameter (ignored)
     * @return return value of work()
     * @throws Throwable
     */
    @Override
    protected Object work(Object parameter) throws Throwable {
        // The parameter is dropped; SimpleJob work never sees an input value.
        return work();
    }
}
