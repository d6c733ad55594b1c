package com.quatelor.common;

/*****************************************************************************************
 * Listener that is notified about the progress, success or failure of a job.
 *****************************************************************************************/
public interface IProgressListener
{
    /**
     * Reports a step in progress; params are passed along with the message unchanged.
     */
    void workingOn(String progressMessage, Object... params);

    void succeededOn(String progressMessage, Object... params);

    /**
     * Reports failure together with the throwable that caused it.
     */
    void failedOn(String errorMessage, Throwable throwable, Object... params);

}
