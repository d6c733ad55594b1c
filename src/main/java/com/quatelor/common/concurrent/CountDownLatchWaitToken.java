package com.quatelor.common.concurrent;

import com.quatelor.common.ThreadInterruptedException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A wait token that uses a <code>CountDownLatch</code> to determine when the
 * token is set as finished.
 */
public final class CountDownLatchWaitToken implements IWaitToken {
	private final CountDownLatch _latch;
	
	public CountDownLatchWaitToken( CountDownLatch latch ) {
		// Rejected here so that await and isFinished never need a null check.
		if( latch == null ) {
			throw new NullPointerException( "latch is null" );
		}
		
		this._latch = latch;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quatelor.common.concurrent.IWaitToken#await()
	 */
	@Override
	public void await() {
		// IWaitToken.await declares no checked exception, so the InterruptedException has to be
		// translated.
		try {
			_latch.await();
		} catch( InterruptedException e ) {
			// throws a different exception but sets the interrupted flag
			ThreadInterruptedException.interruptAndThrow( e );
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quatelor.common.concurrent.IWaitToken#await(long,
	 * java.util.concurrent.TimeUnit)
	 */
	@Override
	public void await( long timeout, TimeUnit unit ) throws TimeoutException {
		try {
			// false means the count was still above 0 when the time ran out. The message includes
			// the latch's toString, which shows its count.
			if( !_latch.await( timeout, unit ) ) {
				throw new TimeoutException( new StringBuilder()
                        .append("timed out waiting for " )
                        .append( _latch ).toString() );
			}
		} catch( InterruptedException e ) {
			// throws a different exception but sets the interrupted flag
			ThreadInterruptedException.interruptAndThrow( e );
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quatelor.common.concurrent.IWaitToken#isFinished()
	 */
	@Override
	public boolean isFinished() {
		// A CountDownLatch cannot be reset, so once this returns true it stays true.
		return _latch.getCount() == 0;
	}
}
