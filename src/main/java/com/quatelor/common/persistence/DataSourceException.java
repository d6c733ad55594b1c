package com.quatelor.common.persistence;

import com.quatelor.common.exceptions.KUKAException;

/**
 * This exception is thrown in case of an erroneous transaction with a data source.
 */
public abstract class DataSourceException extends KUKAException {
	/**
	 *  Serial Version UID 
	 */
	private static final long serialVersionUID = 2620239134765823064L;

	/**
	 * Constructs a new {@link DataSourceException}.
	 * @param reason the reason for the exception.
	 * @see Exception
	 */
	public DataSourceException(String reason) {
		// Checked and abstract: callers must declare or catch it, and each throw uses a concrete
		// subclass.
		super(reason);
	}

	/**
	 * Constructs a new {@link DataSourceException}.
	 * @param reason the reason for the exception.
	 * @param cause the exception cause
	 * @see Exception
	 */
	public DataSourceException(String reason, Throwable cause) {
		// Keeps the underlying failure as the chained cause.
		super(reason, cause);
	}
}
