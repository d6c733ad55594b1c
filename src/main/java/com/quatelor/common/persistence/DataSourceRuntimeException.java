/*
 * Abstract unchecked exception under KUKARuntimeException whose three constructors forward a
 * reason, a reason with cause, or a cause; unlike its parent it offers no no-argument constructor.
 */
package com.quatelor.common.persistence;

import com.quatelor.common.exceptions.KUKARuntimeException;

public abstract class DataSourceRuntimeException extends KUKARuntimeException {
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 2620239134765823064L;
    
    public DataSourceRuntimeException(final String reason) {
        super(reason);
    }
    
    public DataSourceRuntimeException(final String reason, final Throwable cause) {
        super(reason, cause);
    }
    
    public DataSourceRuntimeException(final Throwable cause) {
        super(cause);
    }
}
