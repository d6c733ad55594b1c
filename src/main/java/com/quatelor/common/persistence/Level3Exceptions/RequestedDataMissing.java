package com.quatelor.common.persistence.Level3Exceptions;

import com.quatelor.common.persistence.DataSourceRuntimeException;

/**
 * Exception generated if a selection is done against the DB to get the data by using the Database Wrapper.
 */
public class RequestedDataMissing extends DataSourceRuntimeException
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
    public RequestedDataMissing(String reason)
    {
        // Shares its Javadoc with RequestedDataNotAvailable but derives from
        // DataSourceRuntimeException instead of DataSourceException. A catch written for one of
        // the two does not catch the other.
        super(reason);
    }

    
    // ---------------------------------------------------------
    // Constructor to get the No Data Selected Exception
    // ---------------------------------------------------------
    public RequestedDataMissing(String reason, Throwable cause)
    {
        // Keeps the underlying selection failure as the cause.
        super(reason, cause);
    }
	
}
