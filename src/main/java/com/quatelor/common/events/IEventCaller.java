package com.quatelor.common.events;

/**
 * Provides the method {@link #callFor} to be overridden to call the events on listeners.
 * @param <ListenerType> type of the listeners used for event calls
 */
public interface IEventCaller<ListenerType extends IEventListener> {
	/**
	 * Called once per registered listener. An Exception thrown here is logged by EventProvider and
	 * does not stop the other listeners.
	 */
	void callFor( ListenerType l );
}
