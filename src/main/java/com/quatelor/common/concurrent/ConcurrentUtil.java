package com.quatelor.common.concurrent;

import java.util.concurrent.atomic.AtomicReference;

public final class ConcurrentUtil {
	
	private ConcurrentUtil() {
		
	}
	
	/**
	 * Sets the value of {@code ref} to {@code update} if the current value of
	 * {@code ref} is equal to {@code expect}. This method does not guarantee
	 * atomic updates. If {@code ref.get()} returns {@code null}, {@code expect}
	 * must be {@code null} as well, otherwise a NullPointerException is thrown.
	 * 
	 * @param <T>
	 *            the type of the referenced value
	 * @param ref
	 *            the referenced value
	 * @param expect
	 *            the expect value
	 * @param update
	 *            the update value
	 * @return {@code true} if {@code expected} was equal to
	 *         {@code ref.get()}
	 */
	public static <T> boolean isEqualAndSet( AtomicReference<T> ref, T expect, T update) {
		// compareAndSet compares by identity, so a current value that is equal to expect but a
		// different object falls through to the equals check below.
		if( ref.compareAndSet( expect, update ) ) {
			return true;
		}
		else {
			T currentValue;
			boolean currentSet = false;
			
			// A null current value throws NullPointerException here, which is why expect must then
			// be null.
			if( ( currentValue = ref.get() ).equals( expect ) ) {
				do {
					// if this is not the case the ref was assigned a new ref in the meantime
					currentSet = ref.compareAndSet( currentValue, update );
				} while( !currentSet && expect.equals( currentValue = ref.get() ) );
			}
			
			// no set possible, because ref was assigned a new ref in the meantime
			return currentSet;
		}
	}
}
