package com.quatelor.common.concurrent;

/**
 * A barrier that can be set and unset for example to trigger something after it
 * was set once and reset it when the thing to be triggered is done.
 */
public final class SetResetBarrier {
	private final Object _lock = new Object();
	private EventLatch _setEvent;
	/**
	 * Under _lock exactly one of the two events is fired. The fired one is replaced when the state
	 * flips, because a fired latch cannot be re-armed; an unfired one keeps its waiters.
	 */
	private EventLatch _resetEvent;
	
	public SetResetBarrier() {
		this( false );
	}
	
	public SetResetBarrier( boolean initialState ) {
		synchronized( _lock ) {
			this._setEvent = new EventLatch();
			this._resetEvent = new EventLatch();
			if( initialState ) {
				this._setEvent.fire();
			}
			else {
				this._resetEvent.fire();
			}
		}
	}
	
	/**
	 * Sets the barrier and raises an event when the barrier was not already set
	 */
	public void set() {
		synchronized( _lock ) {
			if( _resetEvent.isFired() ) {
				_resetEvent = new EventLatch();
			}
			_setEvent.fire();
		}
	}
	
	/**
	 * Resets this barrier and raises an event when it was set before.
	 */
	public void reset() {
		synchronized( _lock ) {
			if( _setEvent.isFired() ) {
				_setEvent = new EventLatch();
			}
			_resetEvent.fire();
		}
	}
	
	/**
	 * @return true iff the barrier is set.
	 */
	public boolean isSet() {
		synchronized( _lock ) {
			return _setEvent.isFired();
		}
	}
	
	/**
	 * Simulates the compare and set method for atomic boolean's.
	 * 
	 * @param expect
	 * @param update
	 * @return true iff the state of the barrier was equal to {@code expect}.
	 */
	public boolean compareAndSet(boolean expect, boolean update) {
		synchronized (_lock) {
			// isSet, set and reset lock _lock again. Java monitors are reentrant, so this nesting
			// does not block.
			if (expect == isSet()) {
				// When update equals expect the state stays as it is, no event is replaced or
				// fired, and the result is still true.
				if (update != expect) {
					if (update) {
						set();
					}
					else {
						reset();
					}
				}
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	/**
	 * @return a wait token which is finished when this one is set. Thus if the
	 *         barrier is set the wait token is finished.
	 *         
	 * @see CountDownLatchWaitToken
	 */
	public IWaitToken getSetToken() {
		synchronized( _lock ) {
			return _setEvent.getWaitToken();
		}
	}
	
	/**
	 * @return a wait token which is finished when this one is reset. Thus if
	 *         this barrier is not set and, if at the creation of the token it
	 *         was not set the wait token is finished.
	 *         
	 * @see CountDownLatchWaitToken
	 */
	public IWaitToken getResetToken() {
		synchronized( _lock ) {
			// A token from an unfired reset event finishes only at the next reset(). Tokens from
			// an already fired event are finished at once.
			return _resetEvent.getWaitToken();
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("Barrier set: ").append(isSet()).toString();
	}
}
