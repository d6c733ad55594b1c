package com.quatelor.common.devices;

import com.quatelor.common.exceptions.KUKARuntimeException;

/**
 * Base class for all device dependent runtime exceptions.
 */
public abstract class DeviceRuntimeException extends KUKARuntimeException {
	private static final long serialVersionUID = 450613964134428588L;
	
	/**
	 * For subclasses that carry no message. Serialization relies on the fixed serialVersionUID
	 * above.
	 */
	public DeviceRuntimeException() {
	}
	
    /**
     * This message does not need to be localized.
     *
     * @param message Non-Localized message
     */
    public DeviceRuntimeException(String message) {
        super(message);
    }
 
    public DeviceRuntimeException(Throwable cause) {
        super(cause);
    }
    
    public DeviceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
 
}
