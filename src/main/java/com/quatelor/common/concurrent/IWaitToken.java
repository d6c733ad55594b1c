package com.quatelor.common.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A wait token represents a finished state which can be blocked on. When the wait
 * token is finished it is permanently finished which means that blocking on it
 * after it has been finished will result in no blocking but immediate return.
 */
public interface IWaitToken {

	/**
	 * Waits blocking until the wait token is finished. Returns immediately if
	 * the wait token is already finished.
	 * 
	 * If a concurrent thread interrupts this thread an thread interrupted
	 * exception is thrown.
	 */
	public abstract void await();

	/**
	 * This method works as the await method afore but takes two additional
	 * parameters to specify a timeout value. It throws an timeout exception if
	 * the time has expired and the token is not finished.
	 * 
	 * @param timeout
	 * @param unit
	 * @throws TimeoutException
	 */
	public abstract void await(long timeout, TimeUnit unit)
			throws TimeoutException;
	
	/**
	 * @return true if the wait token is finished
	 */
	public boolean isFinished();
}
