package com.quatelor.common.persistence.Level3Exceptions;

/**
 * No cause constructor is offered, so any underlying failure cannot be attached when this is
 * thrown.
 */
public class SchemaVersionMismatch extends DataBaseException {


    //----------------------------------------------------------------------------------------------
    // Static fields
    //----------------------------------------------------------------------------------------------                      

    /** This is a serializable class so must provide a serialVersionUID value. */
    private static final long serialVersionUID = -5788965040979313352L;

    
    //----------------------------------------------------------------------------------------------
    // Constructors, factory methods
    //----------------------------------------------------------------------------------------------
	
	
	public SchemaVersionMismatch(String message) {
		super(message);
	}
	
}
