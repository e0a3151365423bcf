package net.fenvetix.utils.jobpool;

/**
 * Interface to provide methods which will receive JobPoolMessageEvent-s.
 */
public interface JobPoolMessageListener {

    /**
     * Method to submit a JobPool message event.
     * @param msg    The JobPool message event to submit to the listener
     */
    public void jobPoolMessageReceived(final JobPoolMessageEvent msg);

}
