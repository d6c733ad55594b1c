package com.quatelor.common.persistence.Level3Exceptions;

import com.quatelor.common.persistence.DataSourceRuntimeException;

/**
 * Derives from DataSourceRuntimeException, unlike the save-side DataToSaveIncorrect, so it sits in
 * a different branch of the hierarchy. Its serialVersionUID repeats the value of sibling classes.
 * That is harmless because the value is only matched against this same class.
 */
public class RequestedDataIncorrect extends DataSourceRuntimeException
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
    // Constructor to get the Requested Data Incorrect Exception
    // ---------------------------------------------------------
    public RequestedDataIncorrect(String reason)
    {
        // Message-only form, with no cause attached.
        super(reason);
    }

    
    // ---------------------------------------------------------
    // Constructor to get the Requested Data Incorrect Exception
    // ---------------------------------------------------------
    public RequestedDataIncorrect(String reason, Throwable cause)
    {
        // Passes the cause along for diagnosis.
        super(reason, cause);
    }
    
}
