package com.quatelor.common.concurrent;

/**
 * A countdown-barrier that is set when counter is non zero. Increasing or decreasing the counter
 * sets the corresponding events to signal other waiting threads.
 */
public class CountDownBarrier {
	private final Object _lock = new Object();
	/**
	 * Under _lock exactly one of the two events is fired: the set event while count > 0, the reset
	 * event while count is 0.
	 */
	private EventLatch _setEvent;
	private EventLatch _resetEvent;
	private int _count;
	
	public CountDownBarrier() {
		this(0);
	}
	
	public CountDownBarrier(int initialCount) {
		synchronized (_lock) {
			this._setEvent = new EventLatch();
			this._resetEvent = new EventLatch();
			this._count = initialCount;
			if(this._count > 0){
				this._setEvent.fire();
			}
			else{
				this._resetEvent.fire();
			}
		}
	}
	
	/**
	 * Sets a new event if count was 0 when called and increases count
	 */
	public void countUp() {
		synchronized (_lock) {
			if (_count == 0) {
				// A fired EventLatch cannot be re-armed, so a fresh one is installed. Reset tokens
				// handed out earlier stay finished; new ones wait for the next return to 0.
				_resetEvent = new EventLatch();
				_setEvent.fire();
			}
			
			_count++;
		}
	}
	
	/**
	 * Sets reset event if new count becomes 0. Count must have been > 0 when called.
	 *
	 * If count was already zero before call, nothing happens.
	 */
	public void countDown() {
		synchronized (_lock) {
			// count must have been > 0 before call
			if (_count == 0) {
				// Extra countDown calls at 0 are ignored, so this method never takes the count
				// below 0.
				return;
			} 
			else {
				_count--;
				
				if (_count == 0) {
					// Replaced for the same reason as in countUp: set tokens taken from now on
					// wait for the next countUp.
					_setEvent = new EventLatch();
					_resetEvent.fire();
				}
			}
		}
	}
	
	/**
	 * @return true iff the set event is fired and thus count is > 0
	 */
	public boolean isSet() {
		synchronized (_lock) {
			return _setEvent.isFired();
		}
	}
	
	/**
	 * @return a wait token which is finished when the count is greater than 0
	 *         (is set)
	 */
	public IWaitToken getSetToken() {
		synchronized (_lock) {
			return _setEvent.getWaitToken();
		}
	}
	
	/**
	 * @return a wait token which is finished when the count has reached 0
	 *         again (is reset)
	 */
	public IWaitToken getResetToken() {
		synchronized (_lock) {
			return _resetEvent.getWaitToken();
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("Barrier set: ").append(isSet()).append( ". Count= ").append( _count ).toString();
	}

}
