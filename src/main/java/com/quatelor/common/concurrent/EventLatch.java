package com.quatelor.common.concurrent;

import java.util.concurrent.CountDownLatch;

/**
 * Provides a thread-safe-waiting event using a {@link CountDownLatch}.
 */
public final class EventLatch {
	/**
	 * Count of 1: the first fire() finishes the event and further calls have no effect. Holders
	 * create a new EventLatch to wait again.
	 */
	private final CountDownLatch _latch = new CountDownLatch( 1 );
	/**
	 * Every caller of getWaitToken gets this same token instance.
	 */
	private final CountDownLatchWaitToken _token = new CountDownLatchWaitToken(
			_latch );
	
	/**
	 * Fires the event associated with this event data.
	 */
	public void fire() {
		_latch.countDown();
	}
	
	/**
	 * Returns the wait token associated with this event data, which will be
	 * completed when {@link #fire()} has been called.
	 * 
	 * @return the associated wait token
	 */
	public IWaitToken getWaitToken() {
		return _token;
	}
	
	public boolean isFired() {
		return _latch.getCount() == 0;
	}
}
