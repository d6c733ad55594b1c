package com.quatelor.common.persistence.Level3Exceptions;

import com.quatelor.common.persistence.DataSourceException;

/**
 * Exception generated if a selection is done against the DB to get the data by using the Database Wrapper.
 */
public class RequestedDataNotAvailable extends DataSourceException
{

    //----------------------------------------------------------------------------------------------
    // Static fields
    //----------------------------------------------------------------------------------------------

    /** This is a serializable class so must provide a serialVersionUID value. */
    private static final long serialVersionUID = -5788965040979313352L;
    
    //----------------------------------------------------------------------------------------------
    // Constructors, factory methods
    //----------------------------------------------------------------------------------------------
    
    
    // ---------------------------------------------------------
    // Constructor to get the No Data Selected Exception
    // ---------------------------------------------------------
    public RequestedDataNotAvailable(String reason)
    {
        // Derives from DataSourceException, unlike RequestedDataMissing, which uses the runtime
        // branch. A catch of one does not cover the other.
        super(reason);
    }

    
    // ---------------------------------------------------------
    // Constructor to get the No Data Selected Exception
    // ---------------------------------------------------------
    public RequestedDataNotAvailable(String reason, Throwable cause)
    {
        // Keeps the underlying selection failure as the cause, so its stack trace is not lost.
        super(reason, cause);
    }

	}
