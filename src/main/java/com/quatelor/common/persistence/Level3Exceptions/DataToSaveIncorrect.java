package com.quatelor.common.persistence.Level3Exceptions;

import com.quatelor.common.persistence.DataSourceException;

/**
 * Exception thrown if the data coming from the Java application can not be saved on the USB stick or Database.
 */
public class DataToSaveIncorrect extends DataSourceException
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
    // Constructor to get the Data to Save Incorrect Exception
    // ---------------------------------------------------------
    public DataToSaveIncorrect(String reason)
    {
        // Derives from DataSourceException directly, not from DataBaseException, so a catch of
        // DataBaseException does not see it. It must be caught as DataSourceException or as this
        // type.
        super(reason);
    }

    
    // ---------------------------------------------------------
    // Constructor to get the Data to Save Incorrect Exception
    // ---------------------------------------------------------
    public DataToSaveIncorrect(String reason, Throwable cause)
    {
        // Use this form when wrapping a lower-level save failure, so the cause is kept for
        // diagnosis.
        super(reason, cause);
    }

}
