package com.quatelor.common.persistence.Level3Exceptions;

import com.quatelor.common.persistence.DataSourceException;

/**
 * Abstract, with only a message constructor. Subclasses therefore cannot pass a cause up through
 * it.
 */
public abstract class XMLException extends DataSourceException
{
	
    //----------------------------------------------------------------------------------------------
    // Static Fields
    //----------------------------------------------------------------------------------------------
	
    /** This is a serializable class so must provide a serialVersionUID value. */
	private static final long serialVersionUID = 92584648921192884L;
	
	//----------------------------------------------------------------------------------------------
    // Constructors, factory methods
    //----------------------------------------------------------------------------------------------
	
	public XMLException(String message) 
	{
		super(message);
	}
	
}
