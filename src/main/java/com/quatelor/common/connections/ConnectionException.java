/*
 * Abstract base for connection errors; subclasses must pass a message up to the parent exception.
 */
package com.quatelor.common.connections;

import com.quatelor.common.exceptions.KUKAException;

/**
 * General system connection exception
 */
public abstract class ConnectionException extends KUKAException {
    /**
     * A fixed serial version keeps serialized instances readable while the class stays compatible.
     */
    private static final long serialVersionUID = -4841979892229885974L;

    public ConnectionException(String message) {
        super(message);
    }

}
