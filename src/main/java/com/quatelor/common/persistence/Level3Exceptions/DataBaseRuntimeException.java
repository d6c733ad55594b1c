package com.quatelor.common.persistence.Level3Exceptions;

import com.quatelor.common.persistence.DataSourceRuntimeException;

/**
 * Unchecked counterpart of {@link DataBaseException}: base class for persisted-data related error
 * conditions that callers need not declare.
 */
public abstract class DataBaseRuntimeException extends DataSourceRuntimeException {

    /** This is a serializable class so must provide a serialVersionUID value. */
    private static final long serialVersionUID = 4263780151370581270L;

    public DataBaseRuntimeException(String reason) {
        super(reason);
    }

    public DataBaseRuntimeException(String reason, Throwable cause) {
        super(reason, cause);
    }

    public DataBaseRuntimeException(Throwable cause) {
        super(cause);
    }
}
