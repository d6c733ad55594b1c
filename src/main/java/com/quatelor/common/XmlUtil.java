package com.quatelor.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class contains utility methods for dealing with XML data.
 */
public final class XmlUtil {
    private static final String NAME_IS_NULL = "Name is null";
    private static final String NODE_IS_NULL = "Node is null";
    /**
     * XML namespace used to process the {@link #XMLATTR_MERGE} attribute when merging XML documents by
     * {@link #mergeXmlElements(Document, Document)}.
     */
    public static final String XMLNS_MERGE = "http://www.quatelor.com/sunrise/xml/merge";

    /**
     * Attribute part of the {@code XMLNS_MERGE} namespace used to process XML documents merged by
     * {@link #mergeXmlElements(Document, Document)}.
     */
    public static final String XMLATTR_MERGE = "attrs";

    /**
     * The factory is configured once in the static block. Each caller gets its own DocumentBuilder
     * through newBuilder.
     */
    private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();

    static {
        FACTORY.setIgnoringComments(false);
        FACTORY.setIgnoringElementContentWhitespace(true);
        // Namespace awareness is required by the merge code: without it getNamespaceURI and
        // getLocalName return null, and merge:attrs would be copied as an ordinary attribute.
        FACTORY.setNamespaceAware(true);
        // do not resolve external entities or load external DTDs while parsing
        try {
            // All three features share one try block. If one is rejected, the ones after it stay
            // unset.
            FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features; keep its defaults
        }
    }

    public static DocumentBuilder newBuilder() {
        try {
            // A fresh builder per call means no builder is ever shared between parses.
            return FACTORY.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new RuntimeException("Error creating xml document builder", e);
        }
    }

    /**
     * Creates a new, empty {@link Document} instance.
     * 
     * @return the new instance of the {@link Document}.
     */
    public static Document newDocument() {
        return newBuilder().newDocument();
    }

    /**
     * All members are static; no instances are created.
     */
    private XmlUtil() {
    }

    /**
     * Parses the given XML file and returns it in a {@link Document} instance.
     * 
     * @param file the file object to be parsed
     * @return the {@link Document} instance of the XML file.
     * @throws SAXException if the document cannot be parsed.
     * @throws IOException if the document cannot be (fully) read
     */
    public static Document getXmlDocument(File file) throws SAXException, IOException {
        return newBuilder().parse(file);
    }

    /**
     * Parses the given XML document and returns it in a {@link Document} instance.
     * 
     * @param filename the URI of the document to be parsed
     * @return the {@link Document} instance of the XML file.
     * @throws SAXException if the document cannot be parsed.
     * @throws IOException if the document cannot be (fully) read
     */
    public static Document getXmlDocument(String filename) throws SAXException, IOException {
        return newBuilder().parse(filename);
    }

    /**
     * Parses the given XML file and returns it in a {@link Document} instance.
     * 
     * @param input the input stream of the document to be parsed
     * @return the {@link Document} instance of the XML file.
     * @throws SAXException if the document cannot be parsed.
     * @throws IOException if the document cannot be (fully) read
     */
    public static Document getXmlDocument(InputStream input) throws SAXException, IOException {
        return newBuilder().parse(input);
    }

    /**
     * Parses the given XML file (on an URL) and returns it in a {@link Document} instance.
     * 
     * @param url the url of the document to be parsed
     * @return the {@link Document} instance of the XML file.
     * @throws SAXException if the document cannot be parsed.
     * @throws IOException if the document cannot be (fully) read
     */
    public static Document getXmlDocument(URL url) throws SAXException, IOException {
        // The stream is closed in the finally block even when parsing fails.
        InputStream in = url.openStream();
        try {
            return getXmlDocument(in);
        } finally {
            in.close();
        }
    }

    /**
     * Parses the given {@link String} containing well formed XML data and returns it in a
     * {@link Document} instance.
     * Anything before the first '<' will be stripped off to make this method work with e.g.
     * BOM prefixes
     * 
     * @param input the {@link String} representation of the XML data.
     * @return the {@link Document} instance of the XML file.
     * @throws SAXException if the document cannot be parsed.
     * @throws IOException if the document cannot be (fully) read
     */
    public static Document getXmlDocumentFromString(String input) throws SAXException, IOException {
        String normalizedInput = input.substring(input.indexOf('<'));

        StringReader streamReader = new StringReader(normalizedInput);
        try {
            return newBuilder().parse(new InputSource(streamReader));
        } finally {
            streamReader.close();
        }
    }

    /**
     * This method allows the user to check whether the given
     * xml document is a valid instance of the given xml schema document
     * 
     * @param xmlFile the XML schema instance file
     * @param schemaUrl the URL to the XML schema file.
     * 
     * @throws SAXException when the document is not a valid instance or could not be parsed.
     * @throws IOException when either file could not be accessed fully.
     */
    public static void validateXmlDocument(File xmlFile, URL schemaUrl)
            throws SAXException, IOException {
        SchemaFactory schemaFactory =
                SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        Schema schema = schemaFactory.newSchema(schemaUrl);

        // Validation reads the file directly against the schema. An invalid document is reported
        // as SAXException.
        Validator validator = schema.newValidator();

        Source source = new StreamSource(xmlFile);

        validator.validate(source);
    }

    /**
     * Writes the given document to the given filesystem location. If the destination file already
     * exists, it is overwritten.
     * 
     * @param doc the document to be written to disk
     * @param filename the filename including path.
     * @throws TransformerException declared only; errors are reported as
     *             {@link IllegalStateException}.
     * @deprecated Method was renamed to {@link #writeDocumentToXml(Document, String)}.
     */
    @Deprecated
    public static void writeXmlFile(Document doc, String filename)
            throws TransformerException {
        writeDocumentToXml(doc, filename);
    }

    /**
     * Writes the given document to the given filesystem location. If the destination file already
     * exists, it is overwritten.
     * 
     * @param doc the document to be written to disk
     * @param file the file, where the document should be written to
     * @throws IllegalArgumentException if the document or the file is null.
     * @throws IllegalStateException if the document cannot be written or an existing file at the
     *             given location cannot be overwritten.
     */
    public static void writeDocumentToXml(Document doc, File file) {
        if (doc == null) {
            throw new IllegalArgumentException("doc is null");
        }
        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }
        try {
            Source source = new DOMSource(doc);
            Result result = new StreamResult(file);
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            // indent nested elements by 4 spaces
            xformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(4));
            xformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");
            xformer.transform(source, result);
        } catch (Exception e) {
            // Every failure, including an unwritable file, is reported as IllegalStateException;
            // TransformerException never escapes.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the given document to the given filesystem location. If the destination file already
     * exists, it is overwritten.
     * 
     * @param doc the document to be written to disk
     * @param filename the filename (with path) of the file, where the document should be written
     *            to.
     * @throws IllegalArgumentException if the document or the filename is null.
     * @throws IllegalStateException if the document cannot be written or an existing file at the
     *             given location cannot be overwritten.
     */
    public static void writeDocumentToXml(Document doc, String filename) {
        if (filename == null) {
            throw new IllegalArgumentException("filename is null");
        }
        // The null check for doc is done by the File overload.
        writeDocumentToXml(doc, new File(filename));
    }

    /**
     * Deletes the {@link Node} elements of the original {@link Document} with the same name and
     * attributes as the {@link Node} elements of the delete {@link Document}.
     * 
     * @param original the original {@link Document} to delete from.
     * @param elementsToBeDelete the {@link Document} with {@link Node}s to be deleted.
     * @return the reduced {@link Document} without the deleted {@link Node}s.
     */
    public static Document deleteXmlElements(Document original, Document elementsToBeDelete) {
        if (original == null) {
            throw new IllegalArgumentException("original is null");
        }
        Document retVal = newDocument();

        // copy the original document into a new document
        NodeList list = original.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            // A deep import copies the whole tree, so the caller's document is never modified.
            // A document type node cannot be imported and is left out.
            if (list.item(i).getNodeType() != Node.DOCUMENT_TYPE_NODE) {
                retVal.appendChild(retVal.importNode(list.item(i), true));
            }
        }

        // With no delete document, the result is an unchanged copy of the original.
        if (elementsToBeDelete == null) {
            return retVal;
        }

        deleteElementsRecursive(retVal, retVal.getDocumentElement(),
                elementsToBeDelete.getDocumentElement());

        return retVal;
    }

    private static void deleteElementsRecursive(Document newDoc, Element original,
            Element elementToBeDelete) {
        // The delete document is never modified, so re-reading its child list on each pass keeps
        // the indexes stable.
        for (int i = 0; i < elementToBeDelete.getChildNodes().getLength(); i++) {
            Node newChildNode = elementToBeDelete.getChildNodes().item(i);

            if (newChildNode.getNodeType() == Node.ELEMENT_NODE) {
                Element newChildElement = (Element) newChildNode;

                boolean elementFound = false;
                Element originalElement = null;
                // getElementsByTagName searches all descendants, not only direct children, and
                // compares qualified names in document order.
                NodeList originalElements = original
                        .getElementsByTagName(newChildElement.getNodeName());
                for (int j = 0; j < originalElements.getLength(); j++) {
                    originalElement = (Element) originalElements.item(j);
                    if (elementEquals(newChildElement, originalElement)) {
                        elementFound = true;
                        break;
                    }
                }

                if (elementFound) {
                    // The match may lie deeper than a direct child, so it leaves its own parent.
                    originalElement.getParentNode().removeChild(originalElement);
                } else if (originalElement != null) {
                    // When nothing matches, originalElement still refers to the last same-named
                    // element examined, and the search continues below it. If no element has that
                    // name, the whole delete subtree is skipped.
                    deleteElementsRecursive(newDoc, originalElement, newChildElement);
                }
            }
        }
    }

    /**
     * Merges the template {@link Document} into a copy of the original {@link Document}. The
     * attributes of the template overwrite the attributes of matching elements in the original;
     * elements of the template which have no matching element in the original are added.
     * <br>
     * Elements match if they have the same name and the same values for all attributes of the
     * template element which are not in the {@link #XMLNS_MERGE} namespace. Attributes listed in
     * a {@code merge:attrs="name=value,..."} attribute of the template are set on the destination
     * element.
     * <br>
     * For instance, merging:<br>
     * {@code<A><B><C/></B></A>} <br>
     * {@code<A><B><C xmlns:merge="http://www.quatelor.com/sunrise/xml/merge" /></B></A>} <br>
     * will merge to:<br>
     * {@code<A><B><C/><C/></B></A>} <br>
     * 
     * @param original the original {@link Document} into which the template is merged.
     * @param template the template {@link Document} which is merged into the original.
     * @return the merged {@link Document}
     */
    public static Document mergeXmlElements(Document original, Document template) {
        if (original == null) {
            throw new IllegalArgumentException("original is null");
        }
        Document result = newDocument();

        // copy the original document into a new document
        NodeList list = original.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            // A deep import copies the whole tree, so the caller's document is never modified by
            // the merge. A document type node cannot be imported and is left out.
            if (list.item(i).getNodeType() != Node.DOCUMENT_TYPE_NODE) {
                result.appendChild(result.importNode(list.item(i), true));
            }
        }

        // With no template, the result is an unchanged copy of the original.
        if (template == null) {
            return result;
        }

        mergeElementsRecursive(result.getDocumentElement(), template.getDocumentElement());

        // Whitespace-only text nodes copied from the template would otherwise pile up next to the
        // indentation of the original.
        removeIgnorableWhitespace(result);

        return result;
    }

    /**
     * Merges the template element into the destination element: the attributes of the template
     * are copied to the destination, child elements are merged into matching destination
     * children or added, and all other child nodes are appended.
     * 
     * @param destination the element into which the template should be merged.
     * @param template the template element which is merged into the destination.
     */
    private static void mergeElementsRecursive(Element destination, Element template) {
        if (destination.getOwnerDocument() == null) {
            throw new IllegalArgumentException("destination element must belong to a document");
        }
        // first, copy any attributes from the template to the destination element.
        NamedNodeMap newAttributes = template.getAttributes();
        for (int i = 0; i < newAttributes.getLength(); i++) {
            Attr attr = (Attr) newAttributes.item(i);

            // declarations of the merge namespace are not copied over
            copyAttributeFilterNS(destination, attr);
        }

        // only the children present before merging are considered as merge targets
        int numDestChildren = destination.getChildNodes().getLength();
        int numTplChildren = template.getChildNodes().getLength();
        for (int i = 0; i < numTplChildren; i++) {
            // iterate over the children of the template and try merging each in
            Node tplChildNode = template.getChildNodes().item(i);
            if (tplChildNode instanceof Element) {
                Element tplChildElement = (Element) tplChildNode;
                boolean elementFound = false;
                // There is no break: a template child is merged into every matching destination
                // child, not just the first. A template <C/> with no attributes merges into all
                // <C> children of the destination.
                for (int j = 0; j < numDestChildren; j++) {
                    Node destChildNode = destination.getChildNodes().item(j);
                    if (destChildNode instanceof Element) {
                        Element destChildElement = (Element) destChildNode;
                        // A template element whose only attributes are in the merge namespace
                        // matches every destination element with the same name.
                        if (canMergeElements(destChildElement, tplChildElement)) {
                            // merge elements. This also covers recursive merging of the child nodes...
                            elementFound = true;
                            mergeElementsRecursive(destChildElement, tplChildElement);
                        }
                    }
                }

                // Child element doesn't exist in original, so add a deep copy to original
                if (!elementFound) {
                    // The new element is created in the destination document with the template's
                    // qualified name, keeping its prefix. The recursive call then fills in its
                    // attributes and children.
                    Element copy =
                            destination.getOwnerDocument().createElementNS(
                                    tplChildElement.getNamespaceURI(),
                                    tplChildElement.getNodeName());
                    // The copy is appended before recursing, so the recursion sees it already
                    // attached to the destination document.
                    destination.appendChild(copy);
                    mergeElementsRecursive(copy, tplChildElement);
                }
            } else {
                // simply append non-elements. Note this is rather greedy (comments and PIs get added, too.)
                appendDeepElementCopy(destination, tplChildNode);
            }
        }
    }

    private static void appendDeepElementCopy(Element destParent, Node childToCopy) {
        if (destParent.getOwnerDocument() == null) {
            throw new IllegalArgumentException("destParent element must belong to a document");
        }
        Node copy = childToCopy.cloneNode(true);
        // the clone still belongs to the template's document
        destParent.getOwnerDocument().adoptNode(copy);
        destParent.appendChild(copy);
    }

    private static void copyAttributeFilterNS(Element original, Attr attr) {
        // A declaration that binds a prefix, or the default namespace, to the merge namespace is
        // not copied, so the merge prefix does not appear in the result. All other namespace
        // declarations are copied like plain attributes.
        if ((("xmlns".equals(attr.getName()) || attr.getName().startsWith("xmlns:")) &&
                XMLNS_MERGE.equals(attr.getValue()))) {
            // skip overwriting namespace declaration iff it's the internal namespace
        } else if (XMLNS_MERGE.equals(attr.getNamespaceURI()) && XMLATTR_MERGE.equals(attr.getLocalName())) {
            // handle 'sloppy' merging of attributes by regex-splitting the other attributes list, where
            // keys and values are split at the first unescaped '='.
            for (String pair : attr.getValue().split("(?<!\\\\),")) {
                String[] nameval = pair.split("(?<!\\\\)=", 2);
                String value;
                if (nameval.length == 2) {
                    // The order matters: "\," and "\=" are unescaped before "\\" collapses, so a
                    // value written "x\\y" ends as "x\y".
                    value = nameval[1].replace("\\,", ",").replace("\\=", "=").replace("\\\\", "\\");
                } else {
                    // A pair without '=' sets the named attribute to the empty string.
                    value = "";
                }
                original.setAttribute(nameval[0], value);
            }
        } else {
            // else simply copy over as is
            original.setAttribute(attr.getName(), attr.getValue());
        }
    }

    /**
     * Checks whether the two elements have the same name and the destination element has the
     * same values for all attributes of the template element outside the merge namespace.
     * 
     * @return true, if they can be merged, else false
     */
    private static boolean canMergeElements(Element destElement, Element tplElement) {
        if (!destElement.getNodeName().equals(tplElement.getNodeName())) {
            return false;
        }
        NamedNodeMap newAttributes = tplElement.getAttributes();

        for (int i = 0; i < newAttributes.getLength(); i++) {
            Node n = newAttributes.item(i);
            // attributes of the merge namespace are ignored
            if (!XMLNS_MERGE.equals(n.getNamespaceURI())) {
                // getAttribute returns "" for a missing attribute, so a template attribute with an
                // empty value matches a destination element that lacks it.
                String originalAttributeValue = destElement.getAttribute(n.getNodeName());
                if (!originalAttributeValue.equals(n.getNodeValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks whether the two elements have the same name and the original element has the same
     * values for all attributes of the new element.
     * 
     * @return true, if they are equal, else false
     */
    private static boolean elementEquals(Element original, Element newElement) {
        if (!original.getNodeName().equals(newElement.getNodeName())) {
            return false;
        }

        // check attributes only
        NamedNodeMap newAttributes = newElement.getAttributes();
        for (int i = 0; i < newAttributes.getLength(); i++) {
            Node n = newAttributes.item(i);
            // As in canMergeElements, an absent attribute reads as "", so an empty-valued
            // attribute in the delete document matches an element without that attribute.
            String originalAttributeValue = original.getAttribute(n.getNodeName());
            if (originalAttributeValue == null || !originalAttributeValue.equals(n.getNodeValue())) {
                return false;
            }
        }
        return true;
    }

    private static String readURLContent(URL url, String encoding) {
        StringWriter sw = new StringWriter();
        try {
            // The text is decoded in the document's own encoding, passed by the caller. Lines are
            // rejoined with the platform line separator.
            BufferedReader bufRead =
                    new BufferedReader((new InputStreamReader(url.openStream(), encoding)));
            try {
                String line = null;
                PrintWriter pw = new PrintWriter(sw);
                while ((line = bufRead.readLine()) != null) {
                    pw.println(line);
                }
            } finally {
                try {
                    bufRead.close();
                } catch (Exception ex) {
                }
            }
        } catch (IOException ex) {
            throw new IllegalArgumentException("Invalid file given", ex);
        }
        return sw.toString();
    }

    /**
     * Parses the given XML document and replaces the variables defined in it.
     * Each {@code VAR} element with the attributes {@code Name} and {@code Value} defines a
     * variable; every occurrence of {@code ###Name###} in the document text is replaced by its
     * value before the document is parsed again.
     * 
     * @param url URL to xml to replace the variables from
     * @return the parsed document with the variables replaced
     */
    public static Document replaceVariablesAndParse(URL url) {
        // The document is parsed twice. Placeholders must therefore sit where the unreplaced text
        // is still well-formed XML, and the URL is opened and read twice. VAR elements remain in
        // the returned document.
        try {
            // parse document (use this instance later to create real document)
            Document doc = getXmlDocument(url);

            // get all variables (all VAR-tags within document)
            Map<String, String> vars = new HashMap<String, String>();
            parseVariables(doc, vars);

            // read document from url as text, in its declared encoding or the one the parser found
            String content = readURLContent(url,
                    (doc.getXmlEncoding() != null) ? doc.getXmlEncoding() : doc.getInputEncoding());

            // replace variables in string
            content = replaceVariables(content, vars);

            // result document
            return getXmlDocumentFromString(content);

        } catch (Exception ex) {
            throw new IllegalArgumentException("Could not load document", ex);
        }
    }

    private static String replaceVariables(String content, Map<String, String> vars) {
        String replacedContent = content;
        for (Entry<String, String> entry : vars.entrySet()) {
            // Replacement order follows HashMap iteration, which is unspecified. If a value itself
            // contains "###other###", whether that placeholder is replaced depends on that order.
            replacedContent = replacedContent.replace("###" + entry.getKey() + "###", entry.getValue());
        }
        return replacedContent;
    }

    private static void parseVariables(Document doc, Map<String, String> vars) {
        // Every VAR element anywhere in the document counts. With duplicate Name values the later
        // one in document order wins. A VAR lacking Name or Value throws IllegalArgumentException,
        // which is wrapped again as "Could not load document".
        NodeList variables = doc.getElementsByTagName("VAR");
        for (int i = 0; i < variables.getLength(); i++) {
            Node n = variables.item(i);
            String variableName = requiredAttribute("Name", n);
            String variableValue = requiredAttribute("Value", n);
            vars.put(variableName, variableValue);
        }
    }

    /**
     * Checks if an attribute with the given name is defined on the given node.
     * 
     * @param name name of the to checked attribute
     * @param node node to check
     * @return true, if the attribute is defined, else false
     */
    public static boolean hasAttribute(String name, Node node) {
        if (node == null) {
            throw new IllegalArgumentException(NODE_IS_NULL);
        }
        if (name == null) {
            throw new IllegalArgumentException(NAME_IS_NULL);
        }

        // For a node that is not an element, getAttributes returns null and this line throws
        // NullPointerException.
        if (node.getAttributes().getNamedItem(name) != null) {
            return true;
        }

        return false;
    }

    /**
     * This method returns the value of the specified attribute of the given node.
     * 
     * @param name of the attribute to get
     * @param node {@link Node} element from which the attribute has to be fetched
     * @return the value of the specified attribute of the given node.
     * @throws IllegalArgumentException if the attribute is not defined.
     */
    public static String requiredAttribute(String name, Node node) {
        if (node == null) {
            throw new IllegalArgumentException(NODE_IS_NULL);
        }
        if (name == null) {
            throw new IllegalArgumentException(NAME_IS_NULL);
        }
        // getAttributes returns null for nodes that are not elements.
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            throw new IllegalStateException("attributes of node are null");
        }
        Node item = attributes.getNamedItem(name);
        if (item == null) {
            throw new IllegalArgumentException(String.format(
                    "Did not find expected attribute '%s' in node '%s'.", name, node.toString()));
        }
        return item.getNodeValue();
    }

    /**
     * This method returns the value of the specified attribute of the given node
     * or a default value, if the attribute is not specified.
     * 
     * @param name of the attribute to get
     * @param node {@link Node} element from which the attribute has to be fetched
     * @param defaultValue the default value to return, if the attribute is not defined.
     * @return the value of the specified attribute or defaultValue
     */
    public static String optionalAttribute(String name, Node node, String defaultValue) {
        // There are no argument checks here: a null node, or a node that is not an element, ends
        // in NullPointerException. A null name is passed to getNamedItem as is.
        Node item = node.getAttributes().getNamedItem(name);
        if (item == null) {
            return defaultValue;
        }
        return item.getNodeValue();
    }

    /**
     * This method returns the child node of the given node with the specified name
     * (compared ignoring case).
     * 
     * @param childName to be fetched
     * @param node for getting the child node.
     * @return the child node with the specified name.
     * @throws IllegalArgumentException if no such child exists.
     */
    public static Node getChildNode(String childName, Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct children are searched, and the first match in document order wins. Text
            // and comment nodes have names such as "#text", so they match only such names.
            if (child.getNodeName().equalsIgnoreCase(childName)) {
                return child;
            }
        }

        throw new IllegalArgumentException("Child with name '" + childName + "' not found.");
    }

    /**
     * This method works like getChildNode but returns null if the specified child cannot be found.
     * 
     * @param childName of the child node to search for
     * @param node which child node has to be fetched
     * @return the child node with the specified name or null
     */
    public static Node getOptionalChildNode(String childName, Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Same matching rules as getChildNode: direct children only, case ignored, and the
            // first match wins.
            if (child.getNodeName().equalsIgnoreCase(childName)) {
                return child;
            }
        }

        return null;
    }

    /**
     * This method returns the first descendant element of the parent with the given name.
     * 
     * @param parent {@link Node} element
     * @param elementName of the searched element
     * @return {@link Element} of the searched element.
     * @throws IllegalStateException if no such element exists.
     */
    public static Element getSingleElement(Element parent, String elementName) {
        // Searches all descendants in document order; "*" matches any element.
        NodeList nodes = parent.getElementsByTagName(elementName);

        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return (Element) nodes.item(i);
            }
        }

        throw new IllegalStateException("Element " + elementName
                + " was not found in bus configuration");
    }

    /**
     * This method creates a parameter set from a given XML node.
     * 
     * @param node The node from which the parameters should be source as attributes.
     * @return The parameter set fetched from the node.
     */
    public static ParameterSet createParameterSetFromNode(Node node) {
        if (node == null) {
            throw new IllegalArgumentException(NODE_IS_NULL);
        }
        NamedNodeMap attributes = node.getAttributes();
        ParameterSet parameterSet = new ParameterSet();
        // Every attribute, including namespace declarations, becomes an entry keyed by its
        // qualified name.
        for (int j = 0; j < attributes.getLength(); j++) {
            Node attribute = attributes.item(j);
            String attributeName = attribute.getNodeName();
            String attributeValue = attribute.getNodeValue();
            parameterSet.put(attributeName, attributeValue);
        }
        return parameterSet;
    }

    /**
     * This method creates the specified attribute in the given node.
     * 
     * @param node the to modified node
     * @param name of the created attribute
     * @param value of the created attribute
     */
    public static void createAttribute(Node node, String name, String value) {
        if (node == null) {
            throw new IllegalArgumentException(NODE_IS_NULL);
        }
        if (name == null) {
            throw new IllegalArgumentException(NAME_IS_NULL);
        }
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        NamedNodeMap attributes = node.getAttributes();
        // A non-namespaced attribute is created; setNamedItem replaces an existing attribute with
        // the same name.
        Attr attribute = node.getOwnerDocument().createAttribute(name);
        attribute.setValue(value);
        attributes.setNamedItem(attribute);
    }

    public static void removeIgnorableWhitespace(Document doc) {
        removeIgnorableWhitespace(doc.getDocumentElement());
    }

    public static void removeIgnorableWhitespace(Element e) {
        NodeList children = e.getChildNodes();
        // Iterating backwards keeps the indexes of the live NodeList valid while children are
        // removed.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            // Only text nodes consisting entirely of whitespace are removed; comments and text
            // with content stay.
            if (child instanceof Text && ((Text) child).getData().trim().isEmpty()) {
                e.removeChild(child);
            } else if (child instanceof Element) {
                XmlUtil.removeIgnorableWhitespace((Element) child);
            }
        }
    }

}
