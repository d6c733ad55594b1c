/*
 * Checks that JAXBContextSingleton returns one cached JAXBContextWrapper per class and that its
 * marshaller and unmarshaller round-trip a small annotated object through XML.
 */
package com.quatelor.common.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class JAXBContextSingletonTest {

    /**
     * name maps to an attribute and axes to a child element, which fixes the expected XML text
     * below.
     */
    @XmlRootElement(name = "robot")
    public static class Robot {
        @XmlAttribute
        public String name;

        @XmlElement
        public int axes;
    }

    @Test
    public void roundTripsThroughOneCachedContext() throws Exception {
        JAXBContextWrapper wrapper = JAXBContextSingleton.getInstance(Robot.class);
        assertSame(wrapper, JAXBContextSingleton.getInstance(Robot.class));

        Robot robot = new Robot();
        robot.name = "r1";
        robot.axes = 6;
        StringWriter xml = new StringWriter();
        wrapper.getMarshaller().marshal(robot, xml);
        // contains lets any XML declaration before the element pass the match.
        assertTrue(xml.toString().contains("<robot name=\"r1\"><axes>6</axes></robot>"));

        Robot back = (Robot) wrapper.getUnmarshaller().unmarshal(new StringReader(xml.toString()));
        assertEquals("r1", back.name);
        assertEquals(6, back.axes);
    }
}
