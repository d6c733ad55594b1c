package com.quatelor.common.persistence;

import java.util.Collections;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class JAXBContextWrapper {

    /**
     * The JAXB context, must be calculated only once
     */
    private final JAXBContext _jAXBContextElement;

    /**
     * Creates a new JAXB Context instance based on the type of the class
     *
     * @param clazz The base class that has to be set as a param in the
     * constructor
     * @exception JAXBException객체 생성이 제대로 되지 않음.
     */
    JAXBContextWrapper(Class<?> clazz) throws JAXBException {
        Map<String, Object> emptyMap = Collections.emptyMap();
        // The context is bound to clazz alone with no extra properties, and is built once per
        // wrapper.
        _jAXBContextElement = JAXBContext.newInstance(new Class<?>[] {
                clazz
        }, emptyMap);
    }

    /**
     * Creates a new Marshaller instance for the class specified from this
     * JAXBContextElement
     *
     * @return the newly generated marshaller object
     * @exception JAXBException 생성이 제대로 되지 않음
     */
    public synchronized Marshaller getMarshaller() throws JAXBException {
        // A new marshaller is created on each call. JAXBContext may be shared across threads but a
        // marshaller may not, so each caller should use its own.
        return _jAXBContextElement.createMarshaller();
    }

    /**
     * Creates a new Unmarshaller instance for the class specified from this
     * JAXBContextElement
     *
     * @return the newly generated unmarshaller object
     * @exception JAXBException 생성이 제대로 되지 않음
     */
    public synchronized Unmarshaller getUnmarshaller() throws JAXBException {
        // A new unmarshaller is created on each call; like a marshaller, it should not be shared
        // between threads.
        return _jAXBContextElement.createUnmarshaller();
    }
}
