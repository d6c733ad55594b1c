package com.quatelor.common.concurrent;

import com.quatelor.common.Pair;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reference whose get access returns immediately. The await methods block
 * until the next call of set() and return the value that was set then.
 *
 * Each set() stores the given value with the current latch, releases the
 * threads waiting on that latch and installs a new latch for the following set().
 *
 * @param <V> Type of referenced object
 * */
public class BarrierReference<V> {
	/**
	 * Waiters block on this pair's latch and read its value. set() swaps in a fresh pair, so a
	 * waiter sees only the value of the first set() after it read the field.
	 */
	private volatile Pair<CountDownLatch, V> _latchFutureValuePair = new Pair<CountDownLatch, V>(new CountDownLatch(1), null);
	private volatile V _value;
	
	public BarrierReference() {
		this(null);
	}
	
	public BarrierReference(V initial) {
		_value = initial;
	}
	
	/**
	 * Sets a new value an unblocks all waiting threads
	 */
	public final void set(V value) {
		CountDownLatch latch;
		
		// Read once into a local so that the value and the countDown below go to the same pair,
		// even though the field is replaced in between.
		final Pair<CountDownLatch, V> latchFutureValuePair = _latchFutureValuePair;
		
		latch = latchFutureValuePair.getA();
		// The value is stored before countDown, so a waiter that wakes from this latch sees it:
		// countDown happens-before the return of await.
		latchFutureValuePair.setB(value);
		
		_value = value;
		// The new pair is installed before the release, so a woken thread that calls awaitGet
		// again waits for the next set() instead of returning at once.
		_latchFutureValuePair = new Pair<CountDownLatch, V>(new CountDownLatch(1), null);		
		
		latch.countDown();
	}
	
	/**
	 * Returns direct access to registered object. No blocking, no synchronization. Instant fast access.
	 */
	public final V get()
	{
		return _value;
	}

	/**
	 * Waits until the next call of set() and returns the value passed there.
	 *
	 * @return the object made visible by notification
	 * @throws InterruptedException if waiting ends by thrown InterruptedException
	 */
	public final V awaitGet() throws InterruptedException {
		// The value is read from this same pair after waking, not from _value, which a later set()
		// may already have overwritten.
		Pair<CountDownLatch, V> latchFutureValuePair = _latchFutureValuePair;
		
		latchFutureValuePair.getA().await();

		return latchFutureValuePair.getB();
	}
	
	/**
	 * Waits at most for the specified timeout for the next call of set() and
	 * returns the value passed there.
	 * @return the object made visible by notification
	 * @throws InterruptedException if waiting ends by thrown InterruptedException
	 * @throws TimeoutException if await timed out
	 */
	public final V awaitGet(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
		Pair<CountDownLatch, V> latchFutureValuePair = _latchFutureValuePair;
		
		// await returns false only when the time ran out before the next set().
		if(!latchFutureValuePair.getA().await(timeout, unit))
			throw new TimeoutException();

		return latchFutureValuePair.getB();
	}
	
	/**
	 * Tries to get the referenced data.
	 * @return
	 * 		if the current value is not the given exceptMask: the current value.
	 * 		otherwise: the value passed to the next call of set().
	 * @throws InterruptedException if waiting ends by thrown InterruptedException
	 */
	public final V tryAwaitGet(V exceptMask) throws InterruptedException {
		V currentValue = _value;
		
		// The mask is compared by reference, not by equals.
		if(currentValue != exceptMask){
			return currentValue;
		}
		else {
			Pair<CountDownLatch, V> latchFutureValuePair = _latchFutureValuePair;
			
			latchFutureValuePair.getA().await();
			
			return latchFutureValuePair.getB();
		}
	}
	
	/**
	 * Like {@link #tryAwaitGet(Object)}, but waits at most for the specified timeout.
	 * @return
	 * 		if the current value is not the given exceptMask: the current value.
	 * 		otherwise: the value passed to the next call of set().
	 *
	 * @throws InterruptedException if waiting ends by thrown InterruptedException
	 * @throws TimeoutException if await timed out
	 */
	public final V tryAwaitGet(V exceptMask, long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
		V currentValue = _value;
		
		if(currentValue != exceptMask){
			return currentValue;
		}
		else {
			Pair<CountDownLatch, V> latchFutureValuePair = _latchFutureValuePair;
			
			if(!latchFutureValuePair.getA().await(timeout, unit))
				throw new TimeoutException();
			
			return latchFutureValuePair.getB();
		}
	}
}
