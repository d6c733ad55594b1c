package com.quatelor.common.persistence.Level3Exceptions;

import com.quatelor.common.persistence.DataSourceException;

/**
 * Base class for all persisted-data related error conditions.
 */
public abstract class DataBaseException extends DataSourceException {

    //----------------------------------------------------------------------------------------------
    // Static fields
    //----------------------------------------------------------------------------------------------
    
    
    /** This is a serializable class so must provide a serialVersionUID value. */
	private static final long serialVersionUID = -8112478386241961409L;
    
    
    //----------------------------------------------------------------------------------------------
    // Constructors, factory methods
    //----------------------------------------------------------------------------------------------

    
    // ----------------------------------------
    // Local Constructor to get the unknown DB Exception
    // ----------------------------------------
    public DataBaseException(String reason)
    {
        // This class is abstract, so these constructors are only reached through subclasses such
        // as SchemaVersionMismatch.
        super(reason);
    }

    
    // ----------------------------------------
    // Local Constructor to get the unknown DB Exception
    // ----------------------------------------
    public DataBaseException(String reason, Throwable cause)
    {
        // Keeps the lower-level failure as the cause, so its stack trace stays reachable from this
        // exception.
        super(reason, cause);
    }
	
}
