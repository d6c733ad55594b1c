package com.quatelor.common.events;

import com.quatelor.common.NamedThreadFactory;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventProvider<ListenerType extends IEventListener> {
	private final static Logger LOG = LoggerFactory.getLogger( EventProvider.class );
	
	private final List<ListenerType> _listeners = new CopyOnWriteArrayList<ListenerType>();
	
	private ExecutorService _executionEventWorker;
	/**
	 * Only an executor created by this provider is shut down by it. One passed in stays the
	 * caller's to manage.
	 */
	private boolean _executorOwned = false;

	public EventProvider( String eventThreadName ) {
		// A single worker thread delivers asynchronous events one at a time, in the order they
		// were submitted.
		_executionEventWorker = Executors.newSingleThreadExecutor( new NamedThreadFactory( eventThreadName, true ) );
		_executorOwned = true;
	}
	
	public EventProvider( ExecutorService worker ) {
		_executionEventWorker = worker;
		_executorOwned = false;
	}
	
	public void dispose() {
		if( _executorOwned && _executionEventWorker != null ) {
			try {
				_executionEventWorker.shutdown();
				// Gives queued events up to 5 seconds to finish. An interrupt only cuts this wait
				// short; shutdownNow still runs and stops what is left.
				_executionEventWorker.awaitTermination( 5, TimeUnit.SECONDS );
			} catch( InterruptedException e ) { /* Shutdown started...*/ }
			_executionEventWorker.shutdownNow();
		}
		
		// Listeners are cleared even when the executor belongs to someone else.
		clearListeners();
	}
	
	/**
	 * Removes all registered listeners
	 */
	public void clearListeners() {
		_listeners.clear();
	}
	
	/**
	 * Sets the ExecutorService used for asynchronous event calls. An owned
	 * previous worker is shut down.
	 * 
	 * @param worker
	 *            may be null, asynchronous event calls are then rejected
	 *            with an IllegalStateException
	 */
	public void setEventWorker( ExecutorService worker ) {
		if( worker != _executionEventWorker ) {
			if( _executionEventWorker != null && _executorOwned ) {
				// shutdown does not wait; events already queued on the old worker still run.
				_executionEventWorker.shutdown();
			}
			
			// After a replacement the provider never owns its worker, so dispose will not shut the
			// new one down.
			_executorOwned = false;
			_executionEventWorker = worker;
		}
	}
	
	/**
	 * Adds a new Listener for the current listener type. If listener is already
	 * registered an IllegalArgumentException is thrown.
	 * 
	 * @param listener
	 * @see #removeListener(IEventListener)
	 * @throws IllegalArgumentException
	 *             iff listener is <code>null</code> or the listener is already
	 *             registered.
	 */
	public void addListener(ListenerType listener) {
		if( listener == null ) {
			throw new IllegalArgumentException( "listener is null" );
		}
		else if( _listeners.contains( listener ) ) {
			throw new IllegalArgumentException( new StringBuilder()
					.append( "Listener " )
					.append( listener )
					.append( " is already registered" )
					.toString() );
		}
		else {
			_listeners.add( listener );
		}
	}
	
	/**
	 * Removes a listener for of the current listener type
	 * 
	 * @param listener
	 * @see #addListener(IEventListener)
	 * @throws IllegalArgumentException
	 *             if listener is <code>null</code>
	 */
	public void removeListener(ListenerType listener) {
		if( listener == null ) {
			throw new IllegalArgumentException( "listener is null" );
		}
		else {
			// Removing a listener that is not registered has no effect.
			_listeners.remove( listener );
		}
	}
	
	/**
	 * Executes the {@link IEventCaller#callFor} method (e.g. a
	 * notification/event) in a separate thread as specified by the
	 * {@link ExecutorService} set using {@link #setEventWorker(java.util.concurrent.ExecutorService)}.
	 * All registered listeners are called one by one. Use {@link #callListenersSync(IEventCaller)} to
	 * call the event synchronously. If the worker rejects the task, the
	 * listeners are called synchronously.
	 * 
	 * @param caller
	 * @throws IllegalStateException
	 *             if no executor is set
	 */
	public void callListenersAsync( final IEventCaller<ListenerType> caller ) {
		if( _executionEventWorker == null ) {
			throw new IllegalStateException(
					"Can't execute caller asynchronously because event provider does not have an execution worker" );
		}
		else {
			// The iterator of a CopyOnWriteArrayList is a snapshot. Listeners registered at this
			// call get the event, even if the list changes before the task runs.
			final Iterator<ListenerType> it = _listeners.iterator();
			
			try {
				_executionEventWorker.execute( new Runnable() {
					public void run() {
						while( it.hasNext() ) {
							ListenerType listener = it.next();
							try {
								caller.callFor( listener );
							} catch( Exception e ) {
								LOG.warn(new StringBuilder()
                                        .append("Exception by calling: " )
                                        .append( listener ).toString(), e );
							}
						}
					}
				} );
			} catch( RejectedExecutionException e ) {
				LOG.debug( "Execution rejected - trying synchronously..." );
				// Fallback runs on the calling thread, so the caller blocks until every listener
				// has been called.
				callListenersSync( caller );
			}
		}
	}
	
	/**
	 * Executes the {@link IEventCaller#callFor} method (e.g. a
	 * notification/event) by calling all registered listeners consequently.
	 * Same as {@link #callListeners(IEventCaller)}.
	 * 
	 * @param caller
	 */
	public void callListenersSync(IEventCaller<ListenerType> caller) {
		callListeners(caller);
	}
	
	private void callListeners(IEventCaller<ListenerType> caller) {
		// Iterates a snapshot, so listeners may add or remove listeners inside callFor without a
		// ConcurrentModificationException.
		for (ListenerType listener : _listeners) {
			try {
				caller.callFor(listener);
			} catch (Exception e) {
				LOG.warn(new StringBuilder().append("Exception by calling: ").append(listener).toString(), e);
			}
		}
	}
	
	/**
	 * @return true if at least one listener is registered
	 */
	public boolean hasListeners () {
		return !_listeners.isEmpty();
	}
}
