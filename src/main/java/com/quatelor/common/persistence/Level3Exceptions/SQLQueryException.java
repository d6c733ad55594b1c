/*
 * Reports a failed SQL query as a persistence error, handing a message, a cause, or both straight
 * to the DataBaseRuntimeException superclass.
 */
package com.quatelor.common.persistence.Level3Exceptions;

public class SQLQueryException extends DataBaseRuntimeException {

    //----------------------------------------------------------------------------------------------
    // Static fields
    //----------------------------------------------------------------------------------------------

    /** This is a serializable class so must provide a serialVersionUID value. */
    private static final long serialVersionUID = -5788965040979313352L;
    
    
    //----------------------------------------------------------------------------------------------
    // Constructors, factory methods
    //----------------------------------------------------------------------------------------------

	public SQLQueryException(String reason) {
		super(reason);
	}
	
	
    /**
     * Use this form when wrapping a lower-level exception, so that the original failure stays
     * attached as the cause.
     */
    public SQLQueryException(String reason, Throwable cause) {
        super(reason, cause);
    }
    
    
	/**
	 * Use this form when the wrapped exception alone describes the failure and no extra message is
	 * needed.
	 */
	public SQLQueryException(Throwable cause) {
		super(cause);
	}

}
