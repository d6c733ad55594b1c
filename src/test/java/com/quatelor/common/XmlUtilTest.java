/*
 * Exercises XmlUtil: parsing from files, paths, streams, URLs and strings, writing to disk, schema
 * validation, merging and deleting elements by template, ###name### substitution, and node
 * helpers. Results are compared as compact text from the helper text, which writes the document to
 * a temporary file and strips the declaration and the whitespace between tags. The merge and
 * delete checks also confirm that the original document is left unchanged.
 */
package com.quatelor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlUtilTest {

    /**
     * Declares the merge prefix for XmlUtil.XMLNS_MERGE, so the merge templates below can carry
     * it.
     */
    private static final String MERGE_NS = "xmlns:merge=\"" + XmlUtil.XMLNS_MERGE + "\"";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Writes the content as UTF-8 into this test's temporary folder.
     */
    private File file(String name, String content) throws IOException {
        File f = new File(_tmp.getRoot(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static Document xml(String text) throws Exception {
        return XmlUtil.getXmlDocumentFromString(text);
    }

    /** Serializes the document element, without whitespace and declaration, for comparison. */
    private String text(Document doc) throws IOException {
        // Removing whitespace-only text nodes also changes the document that was passed in.
        XmlUtil.removeIgnorableWhitespace(doc);
        File f = new File(_tmp.getRoot(), "out.xml");
        XmlUtil.writeDocumentToXml(doc, f);
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        // Drops everything up to the end of the XML declaration, then joins tags separated by
        // whitespace, so any indentation the writer adds does not matter.
        return s.substring(s.indexOf("?>") + 2).replaceAll(">\\s+<", "><").trim();
    }

    @Test
    public void parsesAndWritesDocuments() throws Exception {
        File f = file("a.xml", "<root><item id=\"1\"/></root>");
        assertEquals("root", XmlUtil.getXmlDocument(f).getDocumentElement().getNodeName());
        assertEquals("root", XmlUtil.getXmlDocument(f.getPath()).getDocumentElement().getNodeName());
        try (InputStream in = new FileInputStream(f)) {
            assertEquals("root", XmlUtil.getXmlDocument(in).getDocumentElement().getNodeName());
        }
        assertEquals("root", XmlUtil.getXmlDocument(f.toURI().toURL()).getDocumentElement().getNodeName());
        // Parsing from a string skips a leading byte order mark and any text before the first tag.
        assertEquals("x", xml("\uFEFFjunk<x/>").getDocumentElement().getNodeName());

        Document doc = xml("<root><item id=\"\u00e4\"/></root>");
        File out = new File(_tmp.getRoot(), "sub-less.xml");
        XmlUtil.writeDocumentToXml(doc, out);
        // The non-ASCII value survives writing and re-reading, so the written bytes and their
        // declared encoding agree.
        assertEquals("\u00e4", ((Element) XmlUtil.getXmlDocument(out).getElementsByTagName("item").item(0))
                .getAttribute("id"));
        XmlUtil.writeDocumentToXml(doc, out.getPath() + "2");
        assertEquals("root", XmlUtil.getXmlDocument(out.getPath() + "2").getDocumentElement().getNodeName());
    }

    @Test
    public void validatesAgainstSchema() throws Exception {
        File xsd = file("s.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
                + "<xs:element name=\"n\" type=\"xs:int\"/></xs:schema>");
        XmlUtil.validateXmlDocument(file("ok.xml", "<n>5</n>"), xsd.toURI().toURL());
        File bad = file("bad.xml", "<n>five</n>");
        assertThrows(SAXException.class, () -> XmlUtil.validateXmlDocument(bad, xsd.toURI().toURL()));
    }

    @Test
    public void mergesTemplateIntoCopyOfOriginal() throws Exception {
        Document original = xml("<A><B><C/></B></A>");
        // A template element that declares the merge namespace is added as a new sibling rather
        // than matched, so B ends with two C children; the next line shows that the original
        // stayed unchanged.
        Document merged = XmlUtil.mergeXmlElements(original, xml("<A><B><C " + MERGE_NS + "/></B></A>"));
        assertEquals("<A><B><C/><C/></B></A>", text(merged));
        assertEquals("<A><B><C/></B></A>", text(original));

        Document result = XmlUtil.mergeXmlElements(xml("<r><e id=\"1\" v=\"a\"/><e id=\"2\"/></r>"),
                xml("<r " + MERGE_NS + "><e id=\"1\" merge:attrs=\"v=b,w=x\\,y\"/><f n=\"new\"><g/></f></r>"));
        assertEquals("<r><e id=\"1\" v=\"b\" w=\"x,y\"/><e id=\"2\"/><f n=\"new\"><g/></f></r>", text(result));
        // A DOCTYPE in the original does not stop the merge; C is appended after B.
        assertEquals("<A><B/><C/></A>", text(XmlUtil.mergeXmlElements(xml("<!DOCTYPE A><A><B/></A>"), xml("<A><C/></A>"))));
    }

    @Test
    public void deletesMatchingElementsFromCopy() throws Exception {
        Document original = xml("<r><e id=\"1\"/><e id=\"2\"/><s/></r>");
        // Only the e with id 2 is removed; e with id 1 and s remain.
        Document result = XmlUtil.deleteXmlElements(original, xml("<r><e id=\"2\"/></r>"));
        assertEquals("<r><e id=\"1\"/><s/></r>", text(result));
        // The original still holds both e elements, so deletion works on a copy.
        assertEquals(2, original.getElementsByTagName("e").getLength());
        // a matching element deeper than a direct child is removed from its own parent
        Document nested = xml("<r><s><e id=\"3\"/></s></r>");
        assertEquals("<r><s/></r>", text(XmlUtil.deleteXmlElements(nested, xml("<r><e id=\"3\"/></r>"))));
    }

    @Test
    public void replacesVariables() throws Exception {
        // The VAR element defines Host as h1, and every ###Host### is replaced in attribute values
        // and in text.
        File f = file("vars.xml", "<r><VAR Name=\"Host\" Value=\"h1\"/><c a=\"###Host###\">###Host###</c></r>");
        Element c = (Element) XmlUtil.replaceVariablesAndParse(f.toURI().toURL()).getElementsByTagName("c").item(0);
        assertEquals("h1", c.getAttribute("a"));
        assertEquals("h1", c.getTextContent());
        // the text is read back in the document's own encoding
        File latin = new File(_tmp.getRoot(), "latin.xml");
        // Written in ISO-8859-1, é is the single byte 0xE9, which would not decode as UTF-8.
        Files.write(latin.toPath(), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><r>\u00e9</r>"
                .getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("\u00e9", XmlUtil.replaceVariablesAndParse(latin.toURI().toURL()).getDocumentElement()
                .getTextContent());
    }

    @Test
    public void nodeHelpers() throws Exception {
        // The newline and indentation around Child form two whitespace text nodes, so r has three
        // children until they are removed.
        Document doc = xml("<r a=\"1\" b=\"2\">\n  <Child x=\"y\"><deep/></Child>\n</r>");
        Element r = doc.getDocumentElement();
        assertTrue(XmlUtil.hasAttribute("a", r));
        assertFalse(XmlUtil.hasAttribute("z", r));
        assertEquals("1", XmlUtil.requiredAttribute("a", r));
        assertThrows(IllegalArgumentException.class, () -> XmlUtil.requiredAttribute("z", r));
        assertEquals("2", XmlUtil.optionalAttribute("b", r, "d"));
        assertEquals("d", XmlUtil.optionalAttribute("z", r, "d"));

        // Child names match regardless of case, so child and CHILD both find Child; the required
        // form throws when none matches, while the optional form returns null.
        Node child = XmlUtil.getChildNode("child", r);
        assertEquals("Child", child.getNodeName());
        assertThrows(IllegalArgumentException.class, () -> XmlUtil.getChildNode("none", r));
        assertEquals(child, XmlUtil.getOptionalChildNode("CHILD", r));
        assertNull(XmlUtil.getOptionalChildNode("none", r));
        // The search reaches below direct children and finds deep inside Child.
        assertEquals("deep", XmlUtil.getSingleElement(r, "deep").getNodeName());
        assertThrows(IllegalStateException.class, () -> XmlUtil.getSingleElement(r, "none"));

        // An existing attribute value is replaced.
        XmlUtil.createAttribute(child, "x", "z");
        assertEquals("z", ((Element) child).getAttribute("x"));
        // Each attribute of r becomes a parameter holding its string value, so a and b give size
        // 2.
        ParameterSet params = XmlUtil.createParameterSetFromNode(r);
        assertEquals(2, params.size());
        assertEquals("1", params.requiredParameter("a"));

        assertEquals(3, r.getChildNodes().getLength());
        XmlUtil.removeIgnorableWhitespace(doc);
        assertEquals(1, r.getChildNodes().getLength());
    }
}
