package com.quatelor.common.events;

/**
 * Listener interface that provides access to asynchronous events.
 *
 * @see EventProvider
 */
public interface IEventListener {

}
