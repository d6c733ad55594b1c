package com.quatelor.common.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

/**
 * contains the the singleton container for the JAXBContext objects.
 *
 */
public final class JAXBContextSingleton {

    /**
     * Keyed by the class passed in, created on the first call, and accessed only inside the
     * synchronized getInstance.
     */
    private static Map<Class<?>, JAXBContextWrapper> _contexts = null;

    /**
     * Prevent instantiation of this class
     */
    private JAXBContextSingleton() {
        // nothing to do
    }

    /**
     * Return the single instance of the JAXBContext class works as singleton
     *
     * @param clazz the class to which the context is stored
     * @return the contained JAXBContextWrapper object that is instantiated.
     * @see Class
     */
    public static synchronized JAXBContextWrapper getInstance(Class<?> clazz) {
        try {
            if (_contexts == null) {
                // do this only once !
                _contexts = new HashMap<Class<?>, JAXBContextWrapper>();
            }

            JAXBContextWrapper result = _contexts.get(clazz);
            if (result != null) {
                return result;
            }

            // create the context element and put it in dictionary
            JAXBContextWrapper jAXBContextElement = new JAXBContextWrapper(clazz);
            // Only contexts that were created successfully are cached. A failure is logged and
            // returns null, so the next call for the same class tries again.
            _contexts.put(clazz, jAXBContextElement);

            return jAXBContextElement;

        } catch (JAXBException ex) {
            Logger.getAnonymousLogger().severe(ex.toString());
        }
        return null;
    }
}
