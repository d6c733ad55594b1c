package com.quatelor.common.devices;

import com.quatelor.common.exceptions.KUKAException;

/**
 * Base class for all device dependent exceptions. 
 */
public abstract class DeviceException extends KUKAException {
	/**
	 * Kept fixed for serialization. The class is abstract, so only subclasses are ever thrown.
	 */
	private static final long serialVersionUID = 450613964134428588L;
	
    /**
     * This message does not need to be localized.
     *
     * @param message Non-Localized message
     */
    public DeviceException(String message) {
        super(message);
    }
 
    /**
     * Wraps another failure as a device error; only the cause is passed on.
     */
    public DeviceException(Throwable cause) {
        super(cause);
    }
}
