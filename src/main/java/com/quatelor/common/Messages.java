package com.quatelor.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the externalized texts in {@code com/quatelor/common/messages.properties}.
 */
public final class Messages {
    private static final String BUNDLE_NAME = "com.quatelor.common.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private c'tor to deny instantiation.
     */
    private Messages() {
    }

    /**
     * @param key
     *            the text's key
     * @return the text for {@code key}, or {@code !key!} if the bundle has none
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
