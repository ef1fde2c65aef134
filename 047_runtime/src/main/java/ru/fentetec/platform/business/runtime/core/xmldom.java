/*
 * Exposes the JDK DOM parser and transformer as handle-based procedures: each operation reads a
 * parser, document, node or node list from an xrc_xmldom.handle and writes its results into
 * out-parameters (Varchar2, Number, Clob, Blob or another handle) instead of returning them.
 * newparser has to run first, because it stores the Locals that hold the factory and builder every
 * parse uses. Text input goes through parsebuffer, which reads the charset and the presence of an
 * XML declaration from the text, records both on the handle and passes re-encoded bytes to a
 * private byte-level parse. That parse turns selected parser messages into coded
 * CoreRuntimeException errors and returns the rest in err. The serializing methods configure a
 * Transformer with an encoding taken from an explicit charset, the document's declared encoding or
 * ISO-8859-5. They record on the handle whether the document declared an encoding, and later
 * writers use that flag to remove the encoding attribute.
 */
package ru.fentetec.platform.business.runtime.core;

import com.sun.org.apache.xerces.internal.dom.ParentNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.DbmsLob;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class xmldom extends xrc_xml {

    private static final long serialVersionUID = 1L;
    private static final ILogger log = Logger.getLogger(xmldom.class);

    /**
     * Read only by newparser, so setValid or findDoctype must be called before newparser to affect
     * the parser it builds; it turns on both DTD validation and loading of the external DTD.
     */
    private boolean valid = false;

    /**
     * Component id passed to the CoreRuntimeException instances raised for parse failures in the
     * byte-level parsebuffer.
     */
    private static final String XMLDOM_ID = "XMLDOM";


    /**
     * Builds a namespace-aware DocumentBuilder and stores it with its factory in a new Locals on
     * the handle. Entity references are kept as nodes rather than expanded. Any failure is caught
     * and leaves the handle null, which the other methods check before they use it.
     */
    @Override
    public void newparser(xrc_xmldom.handle id) {

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(valid);
            // With valid false the external DTD named in a DOCTYPE is not loaded at all; with
            // valid true it is requested, but the resolver installed below supplies it as empty
            // text.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", valid);

            // Element-content whitespace can only be recognised with a validating parser and a
            // DTD, so in the default mode whitespace text nodes stay in the tree; getchildnodes
            // strips them when it is called.
            factory.setIgnoringElementContentWhitespace(true);
            factory.setExpandEntityReferences(false);

            // Later calls reach the builder through getParser and the factory through getFactory
            // on this Locals, so both must be stored before the resolver is attached.
            id.assign(new xrc_xml.Locals(factory, factory.newDocumentBuilder()));

            ((xrc_xml.Locals) id.getValue()).getParser().setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
                    InputSource source = new InputSource();

                    source.setCharacterStream(new StringReader(""));
                    return source;
                }
            });
            // This changes only the factory; the builder created above keeps the validating
            // setting it received from valid, and only builders made later from this factory would
            // see the new value.
            setvalidationmode(id, new Number(0));
        } catch (Exception e) {
            // Setup errors, such as a parser that rejects the feature string, are not reported in
            // any other way than the null handle.
            id.assign(null);
        }


    }

    /**
     * Sets the factory's validating flag from yes > 0, so 0 or a negative number turns it off. The
     * flag is read when a builder is created, and the builder already held in Locals is not
     * rebuilt by this call.
     */
    @Override
    public void setvalidationmode(xrc_xmldom.handle id, Number yes) {
        if (id.isNull().booleanValue()) {
            return;
        }
        xrc_xml.Locals p = (xrc_xml.Locals) id.getValue();
        p.getFactory().setValidating(yes.gt(0).booleanValue());
    }


    /**
     * Converts text into bytes for the byte-level parse. Each char of the text is taken as one
     * ISO-8859-5 byte, those bytes are decoded with the charset from the prolog and encoded again
     * with it, and the same charset is later set on the InputSource. A null or SQL-null doc
     * reaches the parser as an empty byte array.
     */
    @Override
    public void parsebuffer(xrc_xmldom.handle id, Varchar2 doc, Varchar2 err) {
        byte[] vl = new byte[] {};
        if (doc != null && !doc.isNull_booleanValue()) {
            try {
                // Both facts stay on the handle: the private parsebuffer reads the encoding, and
                // writenodetoclob reads the declaration flag to decide whether to write a prolog.
                id.setCurEncoding(getCharset(doc.getValue()));
                id.setDeclaration(getDeclaration(doc.getValue()));

                // Example: encoding="windows-1251" in the prolog gives WINDOWS-1251, so the
                // ISO-8859-5 bytes of the text are decoded as windows-1251 and then re-encoded
                // with windows-1251 to form vl.
                String decoded = new String(doc.getValue().getBytes("ISO-8859-5"),id.getCurEncoding());

                vl = decoded.getBytes(id.getCurEncoding());

                // [прцесс контроля ошибки конвертирования]
                String sConvData = new String(vl, "ISO-8859-5");
                String sCurData = new String(doc.getValue().getBytes("ISO-8859-5"), "ISO-8859-5");
                // If re-encoding changed the bytes compared with the ISO-8859-5 form of the input
                // (case ignored), vl is replaced by the text encoded with the platform default
                // charset. When the prolog names ISO-8859-5 or nothing, the round trip is
                // identical and vl is kept.
                if (!sConvData.equalsIgnoreCase(sCurData)) {
                    vl = doc.getValue().getBytes();
                }
                // [/прцесс контроля ошибки конвертирования]

            } catch (Exception e) {
                // A conversion failure, such as an unknown charset name, is printed only; vl keeps
                // the value it had when the failure occurred, which may still be the empty array.
                e.printStackTrace();
            }
        }
        // The call happens even for a null doc, so an empty document still passes through the
        // error mapping of the byte-level parse.
        parsebuffer(id, vl, err);
    }


    /**
     * Takes the first encoding= value found anywhere in the text and maps five known names, case
     * ignored, to Java charset names; any other name or no match gives ISO-8859-5. The value is
     * the shortest run between space or quote delimiters, so encoding = "KOI8-R" yields koi8-r and
     * then KOI8_R.
     */
    private String getCharset(String charset) {
        Pattern pattern = Pattern.compile("encoding *=[ \"\']+(.*?)[ \"\']+",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(charset);

        if (matcher.find()) {
            switch (matcher.group(1).toLowerCase()) {
                case "utf-8":
                    return "UTF8";
                case "windows-1251":
                    return "WINDOWS-1251";
                case "koi8-r":
                    return "KOI8_R";
                case "utf-16":
                    return "UTF-16";
                default:
                    return "ISO-8859-5";
            }
        }
        return "ISO-8859-5";
    }

    /**
     * True when <?xml version= followed by a spaced or quoted value appears anywhere in the text,
     * case ignored; the match is not required to be at the start.
     */
    private boolean getDeclaration(String charset) {
        Pattern pattern = Pattern.compile("<\\?xml version *=[ \"\']+(.*?)[ \"\']+",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(charset);

        if (matcher.find()) {
            return true;
        }
        return false;
    }


    /**
     * Parses bytes with the handle's builder and, only on success, stores the Document in Locals,
     * so a failed parse keeps whatever document was there before. Fatal SAX errors whose text is
     * in the listed set throw -31011. Every other failure is collected by the error handler and
     * returned in err. Some validation messages found there are raised as exceptions after err has
     * been set.
     */
    private void parsebuffer(xrc_xmldom.handle id, byte[] doc, Varchar2 err) {
        if (id.isNull().booleanValue()) {
            // An invalid handle is reported in err and not by an exception, and nothing is parsed.
            err.assign("Invalid parser handle");
            return;
        }

        xrc_xml.Locals p = (xrc_xml.Locals) id.getValue();


        xrc_xml.XrcErrorHandler errorHandler = new xrc_xml.XrcErrorHandler();
        // A new handler is set on the shared builder for each call, so errors from an earlier
        // parse are not carried into this one.
        p.getParser().setErrorHandler(errorHandler);
        try {
            InputSource is = new InputSource(new ByteArrayInputStream(doc));
            // A null current encoding, as set by parseblob, leaves the parser to detect the
            // encoding from the bytes and their declaration.
            is.setEncoding(id.getCurEncoding());
            p.setDoc(p.getParser().parse(is));
        } catch (SAXException toCatch) {
            // Messages are matched by their exact English wording; any other text falls through to
            // the error handler. The \Q...\E part matches the bracketed [xX][mM][lL] literally, as
            // it appears in the parser message about a misplaced XML declaration.
            if (toCatch.toString()
                    .matches("org.xml.sax.SAXParseException(.|\r|\n)*\"\\Q[xX][mM][lL]\\E\" is not allowed.")
                    || "Premature end of file.".equals(toCatch.getMessage()) || "The markup in the document following the root element must be well-formed.".equals(toCatch.getMessage())
                    || "XML document structures must start and end within the same entity.".equals(toCatch.getMessage())
                    || toCatch.toString().matches("(.|\r|\n)*The string(.|\r|\n)*is not permitted within comments.")
                    || "The content of elements must consist of well-formed character data or markup."
                    .equals(toCatch.getMessage())
                    || toCatch
                    .toString()
                    .matches("(.|\r|\n)*The entity name must immediately follow the(.|\r|\n)*in the entity reference.")
                    || toCatch.toString().matches("(.|\r|\n)*The entity(.|\r|\n)*was referenced, but not declared.")
                    || toCatch
                    .toString()
                    .matches("(.|\r|\n)*The end-tag for element type(.|\r|\n)*must end with a(.|\r|\n)*delimiter.")) {
                // The exception carries the parser message; err is not assigned on this path.
                throw new CoreRuntimeException(XMLDOM_ID, -31011, toCatch.getMessage());

            } else {
                // Other SAX errors are recorded rather than thrown and come back through err
                // below.
                errorHandler.handleError(toCatch);
            }
        } catch (DOMException e) {
            // DOM and other unexpected exceptions are stored as text with a leading newline and
            // then reach err in the same way as parse errors.
            errorHandler.handleError(
                    new Varchar2("\nUnexpected exception: ").concat(e.getMessage()));
        } catch (Exception e) {
            errorHandler.handleError(
                    new Varchar2("\nUnexpected exception: ").concat(e.getMessage()));
        }
        // Only errors seen by the handler reach err; the text is then checked against three
        // validation patterns, and a match throws after err has already been assigned.
        if (errorHandler.getSawErrors()) {
            err.assign(errorHandler.getErrors());
            if (err.getValue().matches(
                    "(?s).*Error at file.*Element type.*must be declared.*")) {
                try {
                    // Undeclared elements are told apart by standalone="yes" in the source bytes:
                    // it gives -31011, otherwise -31001. The bytes are decoded with the encoding
                    // of the text's prolog, or for a blob with UTF-8, the XML default.
                    if (new String(doc, id.getCurEncoding() != null ? id.getCurEncoding() : "UTF-8").contains(
                            "standalone=\"yes\"")) {
                        throw new CoreRuntimeException(XMLDOM_ID, -31011, err.getValue());
                    } else {
                        throw new CoreRuntimeException(XMLDOM_ID, -31001, err.getValue());
                    }
                } catch (UnsupportedEncodingException e) {
                    // If the bytes cannot be decoded with that encoding name, the standalone check
                    // is skipped and the remaining patterns are tested with err still set.
                    e.printStackTrace();
                }

            }
            // A root element that differs from the DOCTYPE name and, below, content that breaks
            // the DTD's content model both raise -31011 with the collected errors.
            if (err.getValue().matches(
                    "(?s).*Document root element.*must match DOCTYPE root.*")) {
                throw new CoreRuntimeException(XMLDOM_ID, -31011, err.getValue());
            }
            if (err.getValue().matches(
                    "(?s).*The content of element type.*must match.*")) {
                throw new CoreRuntimeException(XMLDOM_ID, -31011, err.getValue());

            }
            // Errors that match none of the patterns are returned in err only, and no exception is
            // thrown.
            return;
        }
        // A parse with no recorded errors leaves err as SQL null.
        err.assign(Null.toVarchar2());
    }

    @Override
    public void parseclob(xrc_xmldom.handle id, Clob cl, Varchar2 err) {
        // The clob's text takes the text path, so a prolog inside it sets the encoding and the
        // declaration flag on the handle.
        parsebuffer(id, cl.toVarchar2(), err);
    }

    @Override
    public void parseblob(xrc_xmldom.handle id, Blob bl, Varchar2 err) {
        // The bytes carry their own declaration, so the parser reads it; the encoding and prolog
        // flag of a text parsed earlier on this handle do not apply to them.
        id.setCurEncoding(null);
        id.setDeclaration(false);
        parsebuffer(id, bl.getValue(), err);
    }


    /**
     * Stores in doc whatever the parser's Locals returns from newDoc; with a null parser handle,
     * doc is left unchanged.
     */
    public void newdocument(xrc_xmldom.handle id, xrc_xmldom.handle doc) {
        if (id.isNull().booleanValue()) {
            return;
        }
        doc.assign(((xrc_xml.Locals) id.getValue()).newDoc());
    }

    /**
     * A Document is returned as its own owner, because DOM's getOwnerDocument gives null for a
     * Document; every other node returns the document it belongs to.
     */
    @Override
    public void getownerdocument(xrc_xmldom.handle nodeId, xrc_xmldom.handle docId) {
        if (nodeId.isNull().booleanValue()) {
            docId.assign(null);
            return;
        }
        if ((org.w3c.dom.Node) nodeId.getValue() instanceof Document) {
            docId.assign(nodeId.getValue());
        } else {
            docId.assign(
                    ((org.w3c.dom.Node) nodeId.getValue()).getOwnerDocument());
        }
    }

    /**
     * Nodes created without a namespace have a null URI, which is returned as SQL null.
     */
    @Override
    public void getnamespace(xrc_xmldom.handle id, Varchar2 str) {
        Varchar2 tmp = new Varchar2();
        if (id.isNull().booleanValue()) {
            str.assign(Null.toVarchar2());
            return;
        }
        tmp.assign(((org.w3c.dom.Node) id.getValue()).getNamespaceURI());
        if (tmp.isNull_booleanValue()) {
            str.assign(Null.toVarchar2());
        } else {
            str.assign(tmp);
        }
    }

    /**
     * Compares the name with the local name of every attribute, ignoring namespaces. Exactly one
     * match returns its value. Two or more, e.g. a:id and b:id on one element, return SQL null
     * because the name is ambiguous. No match falls back to getAttribute by qualified name, which
     * gives an empty string when the attribute is absent.
     */
    @Override
    public void getattribute(xrc_xmldom.handle elemId, Varchar2 name, Varchar2 attr) {
        if (elemId.isNull().booleanValue() || name.isNull_booleanValue()) {
            attr.assign(Null.toVarchar2());
            return;
        }

        NamedNodeMap attributes = ((Element) elemId.getValue()).getAttributes();
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < attributes.getLength(); i++) {
            org.w3c.dom.Node item = attributes.item(i);
            String localName = item.getLocalName();
            if (name.getValue() != null && name.getValue().equals(localName)) {
                Attr findAttr = (Attr) item;
                values.add(findAttr.getValue());
            }
        }
        if (values.size() > 1) {
            attr.assign(Null.toVarchar2());
        } else if (values.size() == 1) {
            attr.assign(values.get(0));
        } else {
            // The fallback finds attributes that have no local name, such as those set without a
            // namespace, and prefixed names like x:id passed in whole.
            String value = ((Element) elemId.getValue()).getAttribute(name.getValue());
            attr.assign(value);
        }
    }

    /**
     * Namespace-qualified lookup; the element must be an Element, and a null namespaceURI value
     * selects attributes that have no namespace.
     */
    public void getattribute(xrc_xmldom.handle elemId, Varchar2 name, Varchar2 namespaceURI, Varchar2 attr) {
        if (elemId.isNull().booleanValue() || name.isNull_booleanValue()) {
            attr.assign(Null.toVarchar2());
            return;
        }
        String result = ((Element) elemId.getValue()).getAttributeNS(namespaceURI.getValue(), name.getValue());
        attr.assign(result);
    }

    /**
     * The wildcard namespace lets children from any namespace, or from none, match the name.
     */
    @Override
    public void getchildrenbytagname(xrc_xmldom.handle elemId, Varchar2 name, xrc_xmldom.handle nodeListId) {
        getchildrenbytagname(elemId, name, new Varchar2("*"), nodeListId);
    }

    /**
     * Returns only the direct element children that match by local name and namespace, with '*' as
     * a wildcard for either. getElementsByTagNameNS searches all descendants, and the list is
     * reduced to those also found in the set of children. The result is a snapshot list built
     * once, so later tree changes do not show in it.
     */
    public void getchildrenbytagname(xrc_xmldom.handle elemId, Varchar2 name, Varchar2 namespaceURI, xrc_xmldom.handle nodeListId) {
        if (elemId.isNull().booleanValue() || name.isNull_booleanValue()) {
            nodeListId.assign(null);
            return;
        }
        // A set gives quick membership tests when the descendant list is filtered below.
        Set<org.w3c.dom.Node> allElemNodes = new HashSet<org.w3c.dom.Node>();
        NodeList elemChildList = ((org.w3c.dom.Node) elemId.getValue()).getChildNodes();
        for (int i = 0; i < elemChildList.getLength(); i++) {
            org.w3c.dom.Node currentChild = elemChildList.item(i);
            if (currentChild.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                allElemNodes.add(currentChild);
            }
        }
        // The cast needs elemId to hold an Element, so a Document handle throws ClassCastException
        // here.
        NodeList elemNodesWithNS = ((Element) elemId.getValue()).getElementsByTagNameNS(namespaceURI.getValue(), name.getValue());
        final Vector nodes = new Vector<>();
        for (int i = 0; i < elemNodesWithNS.getLength(); i++) {
            org.w3c.dom.Node currentChild = elemNodesWithNS.item(i);
            if (allElemNodes.contains(currentChild)) {
                nodes.add(currentChild);
            }
        }
        // An element made without a namespace (createElement) has no local name, so
        // getElementsByTagNameNS never lists it. Such children match by their node name and follow
        // the children found above.
        for (int i = 0; i < elemChildList.getLength(); i++) {
            org.w3c.dom.Node currentChild = elemChildList.item(i);
            if (currentChild.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && currentChild.getLocalName() == null
                    && (namespaceURI.isNull_booleanValue() || "*".equals(namespaceURI.getValue()))
                    && ("*".equals(name.getValue()) || name.getValue().equals(currentChild.getNodeName()))) {
                nodes.add(currentChild);
            }
        }
        // item returns null for an index at or past the end, as NodeList callers expect.
        NodeList nl = new NodeList() {
            @Override
            public org.w3c.dom.Node item(int index) {
                if (index >= nodes.size()) {
                    return null;
                }
                return (org.w3c.dom.Node) nodes.elementAt(index);
            }

            @Override
            public int getLength() {
                return nodes.size();
            }
        };
        nodeListId.assign(nl);
    }


    /**
     * Takes effect only when newparser is called next.
     */
    public void setValid(boolean tmp) {
        this.valid = tmp;
    }

    /**
     * Removes whitespace-only text children from the node itself and then returns its live child
     * list, so this call changes the tree. The cast needs the node to come from the JDK's internal
     * DOM implementation and to be a kind that can have children.
     */
    @Override
    public void getchildnodes(xrc_xmldom.handle nodeId, xrc_xmldom.handle nodeListId) {
        if (nodeId.isNull().booleanValue()) {
            nodeListId.assign(null);
            return;
        }

        ParentNode parent = ((ParentNode) (((org.w3c.dom.Node) nodeId.getValue())));
        NodeList children = parent.getChildNodes();
        removeWhitespaceNodes(parent, children);

        nodeListId.assign(parent.getChildNodes());
    }

    /**
     * A child is removed only while the list still has more than one node, so a lone whitespace
     * child is kept. The loop reads getLength again on each pass because removals shrink the live
     * list.
     */
    public void removeWhitespaceNodes(ParentNode parent, NodeList children) {
        // If any of the children are whitespace nodes, remove them
        for (int i = 0; i <= children.getLength() - 1; i++) {
            org.w3c.dom.Node child = children.item(i);

            // A child node that contains only whitespace will be a Text node
            // and trim() will clear out all the whitespace.  If the resulting
            // string is empty, then we know that this Text node only contains
            // whitespace.
            if (children.getLength() > 1 && child instanceof Text &&
                    ((Text) child).getData().trim().length() == 0) {
                // This child element is whitespace, so remove it
                parent.removeChild(child); // NodeList is automatically updated
            }
        }
    }

    /**
     * Turns validation on only when the text contains the literal <!DOCTYPE (case-sensitive), and
     * off otherwise; the return value repeats the flag that the next newparser will use.
     */
    public boolean findDoctype(String content) {

        setValid(false);
        if (content.contains("<!DOCTYPE")) {
            this.setValid(true);
        }
        return this.valid;
    }


    /**
     * The handle must hold an Element; the tag name is the qualified name, e.g. x:item.
     */
    public void gettagname(xrc_xmldom.handle id, Varchar2 str) {
        Varchar2 tmp = new Varchar2();
        if (id.isNull().booleanValue()) {
            str.assign(Null.toVarchar2());
            return;
        }
        tmp.assign(((Element) id.getValue()).getTagName());
        if (tmp.isNull_booleanValue()) {
            str.assign(Null.toVarchar2());
        } else {
            str.assign(tmp);
        }
    }


    /**
     * Serializes one node to text. CDATA sections are wrapped by hand, text and attribute nodes
     * give their bare value, a Document goes through the public writetoblob without a charset, and
     * other nodes go through the private writetoblob, which omits the declaration. Output that is
     * only whitespace becomes an empty string.
     */
    public void writetobuffer(xrc_xmldom.handle id, Varchar2 buf, Varchar2 err) {
        org.w3c.dom.Node nd = ((org.w3c.dom.Node) id.getValue());
        Blob buf2 = new Blob();
        if (id.isNull().booleanValue()) {
            buf.assign(Null.toVarchar2());
            return;
        }
        if (nd instanceof CDATASection) {
            if (nd.getTextContent() == null) {
                // The section markers are kept, unlike the Text branch below, which returns only
                // the data.
                buf.assign("<![CDATA[]]>");
            } else {
                buf.assign("<![CDATA[" + nd.getTextContent() + "]]>");
            }
            return;
        } else {
            if (nd instanceof Text || nd instanceof Attr) {
                buf.assign(nd.getTextContent());
                return;
            } else if (id.getValue() instanceof Document) {
                writetoblob(id, buf2, Null.toVarchar2(), err);
            } else {
                writetoblob(id, buf2, err);
            }
            try {
                // ISO-8859-5 turns each output byte into one char, the reverse of how parsebuffer
                // turns text into bytes.
                String text = new String(buf2.getValue(), "ISO-8859-5");
                if (text.trim().isEmpty()) {
                    buf.assign("");
                } else {
                    buf.assign(text);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (log.isTraceEnabled()) {
                log.trace("xml:\n" + buf.getValue());
            }
            return;
        }
    }

    /**
     * Returns the live descendant list for the tag name, with '*' for all elements. For a node
     * that is neither an Element nor a Document, id2 is left unchanged.
     */
    public void getelementsbytagname(xrc_xmldom.handle id, Varchar2 name, xrc_xmldom.handle id2) {
        if (id.isNull().booleanValue()) {
            return;
        }
        Object value = id.getValue();
        if (value instanceof Element) {
            id2.assign(((Element) value).getElementsByTagName(name.getValue()));
        } else if (value instanceof Document) {
            id2.assign(((Document) value).getElementsByTagName(name.getValue()));
        }
    }


    /**
     * Replaces the data of a Text node; err gets DOM_SUCCESS or the DOMException code, e.g. 7 for
     * a read-only node. With a null handle, id itself is set to SQL null and err is not touched.
     */
    public void setdata(xrc_xmldom.handle id, Varchar2 data, Number err) {
        if (id.isNull().booleanValue()) {
            id.assign(Null.toVarchar2());
            return;
        }
        String tmp = data.toString();
        try {
            ((Text) id.getValue()).setData(tmp);
            err.assign(DOM_SUCCESS);
        } catch (DOMException e) {

            err.assign(e.code);
        }
    }

    /**
     * Comment data is read as a Comment; any other node is cast to Text, which also covers CDATA
     * sections because they extend Text. err is never assigned here.
     */
    public void getdata(xrc_xmldom.handle id, Varchar2 val, Number err) {
        Varchar2 tmp = new Varchar2();
        if (id.isNull().booleanValue()) {
            id.assign(Null.toVarchar2());
            return;
        }

        if (id.getValue() instanceof Comment) {
            tmp.assign(((Comment) id.getValue()).getData());
        } else {
            tmp.assign(((Text) id.getValue()).getData());
        }
        if (tmp.isNull_booleanValue()) {
            val.assign(Null.toVarchar2());
        } else {
            val.assign(tmp);
        }
    }


    /**
     * Returns the first child that is not a Text node; a Text child is returned only when it is
     * the last child. Example: children [whitespace, <a>] give <a>, a single text child gives that
     * text, and [text, text] gives the second one. CDATA counts as Text. An attribute is reported
     * as having no child.
     */
    @Override
    public void getfirstchild(xrc_xmldom.handle id, xrc_xmldom.handle id2) {
        if (id.isNull().booleanValue()) {
            id2.assign(null);
            return;
        }
        if (((org.w3c.dom.Node) id.getValue()) instanceof Attr) {
            id2.assign(null);
            return;
        }
        NodeList nodeList = ((org.w3c.dom.Node) id.getValue()).getChildNodes();
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                org.w3c.dom.Node child = nodeList.item(i);
                if (!(child instanceof Text)) {
                    id2.assign(child);
                    return;
                } else if (child.getNextSibling() == null) {
                    id2.assign(child);
                    return;
                }
            }
        }
        id2.assign(null);
    }


    /**
     * A null handle gives 0, not SQL null, unlike getlengthcharacterdata.
     */
    public void getlengthnodelist(xrc_xmldom.handle id, Number length) {
        if (id.isNull().booleanValue()) {
            length.assign(0);
            return;
        }
        length.assign(((NodeList) id.getValue()).getLength());
    }


    /**
     * Content that is null counts as length 0, while a null handle gives SQL null.
     */
    public void getlengthcharacterdata(xrc_xmldom.handle id, Number length) {
        if (id.isNull().booleanValue()) {
            length.assign(Null.toNumber());
            return;
        }
        if (((CharacterData) id.getValue()).getTextContent() == null) {
            length.assign(0);
        } else {
            length.assign(((CharacterData) id.getValue()).getLength());
        }
    }


    /**
     * The handle must hold a Document; a DOMException gives a null result instead of an error
     * code.
     */
    public void createcomment(xrc_xmldom.handle id, Varchar2 data, xrc_xmldom.handle id2) {
        if (id.isNull().booleanValue()) {
            id2.assign(null);
            return;
        }
        try {
            id2.assign(((Document) ((org.w3c.dom.Node) id.getValue())).createComment(data.getValue()));
        } catch (DOMException e) {
            id2.assign(null);
        }
    }


    /**
     * The handle must hold a Document; a DOMException gives a null result instead of an error
     * code.
     */
    public void createcdatasection(xrc_xmldom.handle id, Varchar2 data, xrc_xmldom.handle id2) {
        if (id.isNull().booleanValue()) {
            id2.assign(null);
            return;
        }
        try {
            id2.assign(((Document) ((org.w3c.dom.Node) id.getValue())).createCDATASection(data.getValue()));
        } catch (DOMException e) {
            id2.assign(null);
        }
    }


    /**
     * Appends id2's node to id's node and returns it in id3. A node that is already in the tree is
     * moved, as DOM appendChild does. A null input sets err 11 and a null result.
     */
    @Override
    public void appendchild(xrc_xmldom.handle id, xrc_xmldom.handle id2, xrc_xmldom.handle id3, Number err) {

        if (id.isNull().booleanValue() || id2.isNull().booleanValue()) {
            err.assign(11);
            id3.assign(null);
            return;
        }

        try {
            id3.assign(((org.w3c.dom.Node) id.getValue()).appendChild((org.w3c.dom.Node) id2.getValue()));
        } catch (DOMException e) {
            // A node from another document raises -31185 instead of returning an error code. Any
            // other DOM error is returned in err, with a null result.
            if (e.code == DOMException.WRONG_DOCUMENT_ERR) {
                throw new CoreRuntimeException(-31185);
            } else {
                e.printStackTrace();
                err.assign(e.code);
                id3.assign(null);
                return;
            }
        }
        try {

            // appendChild returns the node it appended, so a non-null result counts as success and
            // a null one is reported as 11.
            if (Boolean.not(id3.isNull()).booleanValue()) {
                err.assign(DOM_SUCCESS);
            } else {
                err.assign(11);
                id3.assign(null);
            }
        } catch (DOMException e) {
            err.assign(e.code);
            id3.assign(null);
        }

    }


    /**
     * The copy belongs to the same document and has no parent until it is inserted; deep also
     * copies the whole subtree.
     */
    @Override
    public void clonenode(xrc_xmldom.handle id, Boolean deep, xrc_xmldom.handle nodeId) {
        if (id.isNull().booleanValue()) {
            nodeId.assign(null);
            return;
        }
        nodeId.assign(((org.w3c.dom.Node) id.getValue()).cloneNode(deep.booleanValue()));
    }


    /**
     * Replaces oldChild within its own parent; documentId is only checked for null. A newChild
     * from another document is deep-imported into oldChild's document first, so a copy is inserted
     * and the original stays where it was. Any null handle sets err 11 and then throws -31020.
     * oldChild must have a parent.
     */
    @Override
    public void replacechild(xrc_xmldom.handle documentId, xrc_xmldom.handle newChildId, xrc_xmldom.handle oldChildId, xrc_xmldom.handle replacedChildId, Number err) {
        if (documentId.isNull().booleanValue() || newChildId.isNull().booleanValue() || oldChildId.isNull().booleanValue()) {
            err.assign(11);
            throw new CoreRuntimeException(-31020);
        }

        try {
            org.w3c.dom.Node newChildNode = ((org.w3c.dom.Node) newChildId.getValue());
            org.w3c.dom.Node oldChildNode = ((org.w3c.dom.Node) oldChildId.getValue());
            if (!newChildNode.getOwnerDocument().equals(oldChildNode.getOwnerDocument())) {
                newChildNode = oldChildNode.getOwnerDocument().importNode(newChildNode, true);
            }
            replacedChildId.assign(oldChildNode.getParentNode().replaceChild(newChildNode, oldChildNode));
            if (Boolean.not(replacedChildId.isNull()).booleanValue()) {
                err.assign(DOM_SUCCESS);
            } else {
                err.assign(11);
                replacedChildId.assign(null);
            }
        } catch (DOMException e) {
            err.assign(e.code);
            replacedChildId.assign(null);
        }
    }


    /**
     * Removes the node from whatever parent it has; documentId is only checked for null. The node
     * must have a parent. The removed node is returned and can be inserted again.
     */
    @Override
    public void removechild(xrc_xmldom.handle documentId, xrc_xmldom.handle oldChildId, xrc_xmldom.handle removedChildId, Number err) {
        if (documentId.isNull().booleanValue() || oldChildId.isNull().booleanValue()) {
            err.assign(11);
            removedChildId.assign(null);
            return;
        }

        try {
            removedChildId.assign(
                    ((org.w3c.dom.Node) oldChildId.getValue()).getParentNode()
                            .removeChild((org.w3c.dom.Node) oldChildId.getValue()));
            if (Boolean.not(removedChildId.isNull()).booleanValue()) {
                err.assign(DOM_SUCCESS);
            } else {
                err.assign(11);
                removedChildId.assign(null);
            }
        } catch (DOMException e) {
            err.assign(e.code);
            removedChildId.assign(null);
        }
    }

    /**
     * Copies id2's node into document id, deep when requested, and leaves the source untouched.
     * With a null input only err is set, and id3 keeps its previous value.
     */
    public void importnode(xrc_xmldom.handle id, xrc_xmldom.handle id2, xrc_xmldom.handle id3, Boolean deep, Number err) {
        if (id.isNull().booleanValue() || id2.isNull().booleanValue()) {
            err.assign(11);
            return;
        }

        try {
            id3.assign(((Document) id.getValue()).importNode((org.w3c.dom.Node) id2.getValue(), deep.booleanValue()));
            if (Boolean.not(id3.isNull()).booleanValue()) {
                err.assign(DOM_SUCCESS);
            } else {
                err.assign(11);
                id3.assign(null);
            }
        } catch (DOMException e) {
            err.assign(e.code);
            id3.assign(null);
        }
    }

    /**
     * Serializes a Document's root element, with a declaration, to bytes. The encoding is the
     * charset argument converted by StringLibrary, else the document's declared encoding, else
     * ISO-8859-5. The enc flag on the handle records whether an encoding was declared, and
     * writetobuffer later reads it. Failures leave buf empty and put the message in err.
     */
    @Override
    public void writetoblob(xrc_xmldom.handle id, Blob buf, Varchar2 charset, Varchar2 err) {
        if (log.isDebugEnabled()) {
            log.debug("writetoblob call");
        }
        // Both outputs are reset first, so a failure or a null handle never leaves a previous
        // result in place.
        buf.assign(new byte[0]);
        err.assign(Null.toVarchar2());

        if (id.isNull().booleanValue()) {
            err.assign("Invalid parser handle");
            return;
        }

        try {

            Document doc = (Document) id.getValue();

            Transformer t = TransformerFactory.newInstance().newTransformer();
            try {
                // This implementation-specific property is applied only if the transformer accepts
                // it; a transformer that rejects it throws IllegalArgumentException, which is
                // ignored.
                t.setOutputProperty("http://www.oracle.com/xml/is-standalone", "yes");
            } catch (IllegalArgumentException e) {
            }

            if (doc.getXmlEncoding() != null && !doc.getXmlEncoding().isEmpty()) {
                id.setEnc(true);
            } else {
                id.setEnc(false);
            }

            if (charset != null && !charset.isNull_booleanValue()) {
                if (log.isDebugEnabled()) {
                    log.debug("encoding: " + StringLibrary.convertCharsetName(charset.getValue()));
                }
                t.setOutputProperty(OutputKeys.ENCODING, StringLibrary.convertCharsetName(charset.getValue()));
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("encoding: " + (id.isEnc() ? doc.getXmlEncoding() : "ISO-8859-5"));
                }
                t.setOutputProperty(OutputKeys.ENCODING, (id.isEnc() ? doc.getXmlEncoding() : "ISO-8859-5"));
            }
            if (doc.getXmlStandalone()) {
                t.setOutputProperty(OutputKeys.STANDALONE, "yes");
            }

            if (doc.getChildNodes().getLength() == 0) {
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            }//[если нет эл-тов - нет декларации]

            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.METHOD, "xml");


            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(out);

            // Only the document element is transformed, so comments or processing instructions
            // outside the root element are not part of the output.
            t.transform(new DOMSource(doc.getDocumentElement()), sr);

            if (log.isTraceEnabled()) {
                log.trace("out:" + bytesToString(out.toByteArray()));
            }
            buf.assign(out.toByteArray());

            if (log.isTraceEnabled()) {
                log.trace("buf:" + bytesToString(buf.getValue()));
            }

        } catch (Exception e) {
            err.assign(new Varchar2(e.getMessage()));
        }
    }

    /**
     * Serializes any node except a Document without a declaration, using the owner document's
     * declared encoding, else its input encoding, else ISO-8859-5. writetobuffer sends Documents
     * to the public overload, which matters because a Document has no owner document. Errors are
     * only printed and leave buf2 empty; err is never written.
     */
    private void writetoblob(xrc_xmldom.handle id, Blob buf2, Varchar2 err) {
        if (log.isDebugEnabled()) {
            log.debug("writetoblob call");
        }
        String declaration = "yes";
        buf2.assign(new byte[0]);

        org.w3c.dom.Node node = (org.w3c.dom.Node) id.getValue();

        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            try {
                t.setOutputProperty("http://www.oracle.com/xml/is-standalone", "yes");
            } catch (IllegalArgumentException e) {
            }

            if (node.getOwnerDocument().getXmlEncoding() != null) {
                t.setOutputProperty(OutputKeys.ENCODING, node.getOwnerDocument().getXmlEncoding());
            } else if (node.getOwnerDocument().getInputEncoding() != null) {
                t.setOutputProperty(OutputKeys.ENCODING, node.getOwnerDocument().getInputEncoding());
            } else {
                t.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-5");
            }

            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS, "yes");
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration);


            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(out);

            t.transform(new DOMSource(node), sr);

            if (log.isTraceEnabled()) {
                log.trace("out:" + bytesToString(out.toByteArray()));
            }
            buf2.assign(out.toByteArray());

            if (log.isTraceEnabled()) {
                log.trace("buf:" + bytesToString(buf2.getValue()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes through the public writetoblob and reads the bytes back as ISO-8859-5 chars. When
     * the document declared no encoding, the first encoding attribute is removed, so a document
     * parsed without one does not gain one. Example: <?xml version="1.0" encoding="ISO-8859-5"?>
     * becomes <?xml version="1.0"?>.
     */
    @Override
    public void writetobuffer(xrc_xmldom.handle id, Varchar2 buf, Varchar2 charset, Varchar2 err) {
        Blob buf2 = new Blob();
        String tmp;
        writetoblob(id, buf2, charset, err);
        try {
            tmp = new String(buf2.getValue(), "ISO-8859-5");
        } catch (UnsupportedEncodingException e) {
            throw new CoreRuntimeException(e);
        }
        if (!id.isEnc()) {
            tmp = tmp.replaceFirst(" encoding=\".*?\"", "");
        }
        if (tmp.trim().isEmpty()) {
            buf.assign("");
        } else {
            buf.assign(tmp);
        }
        if (log.isTraceEnabled()) {
            log.trace("xml:\n" + buf.getValue());
        }
    }


    /**
     * Joins the signed decimal values of the bytes with no separator, e.g. {60, -48} gives 60-48;
     * it is used only in trace logs.
     */
    private String bytesToString(byte[] inData) {
        String res = "";
        for (int i = 0; i < inData.length; i++) {
            res = res + inData[i];
        }
        return res;
    }

    /**
     * Resolves a path under the stdio.home_path container setting. A path that does not already
     * contain the home string gets it as a prefix; both are then made canonical, and a result
     * outside home throws. Example: home /data with ../x.xml gives /data/../x.xml, canonical
     * /x.xml, which is rejected. With no setting or an empty one, the path is returned unchanged.
     */
    private String correctPath(String path) {
        String fioHomeDir = GlobalSettings.get().getContainerSetting("stdio.home_path");
        String result = (fioHomeDir != null && path != null && !path.contains(fioHomeDir) ? fioHomeDir + File.separator + path : path);
        if (fioHomeDir != null && !fioHomeDir.isEmpty() && result != null) {
            try {
                File base = new File(fioHomeDir.replace("\\", File.separator)).getCanonicalFile();
                File target = new File(result.replace("\\", File.separator)).getCanonicalFile();
                if (!target.toPath().startsWith(base.toPath())) {
                    throw new CoreRuntimeException("Path is outside of home directory: " + path);
                }
            } catch (IOException e) {
                throw new CoreRuntimeException(e);
            }
        }
        return result;
    }


    /**
     * Serializes the root element as in the public writetoblob, decodes it with the chosen output
     * encoding, and removes the encoding attribute when the document declared none. The text is
     * then re-encoded with the same encoding and written to the path checked by correctPath. An
     * existing file is overwritten; any failure, such as a missing directory, is returned in err.
     */
    @Override
    public void writetofile(xrc_xmldom.handle id, Varchar2 str, Varchar2 charset, Varchar2 err) {

        err.assign(Null.toVarchar2());

        if (id.isNull().booleanValue()) {
            err.assign("Invalid parser handle");
            return;
        }

        try {
            Document doc = (Document) ((org.w3c.dom.Node) id.getValue());

            Transformer t = TransformerFactory.newInstance().newTransformer();
            try {
                t.setOutputProperty("http://www.oracle.com/xml/is-standalone", "yes");
            } catch (IllegalArgumentException e) {
            }

            if (doc.getXmlEncoding() != null && !doc.getXmlEncoding().isEmpty()) {
                id.setEnc(true);
            } else {
                id.setEnc(false);
            }

            if (charset != null && !charset.isNull_booleanValue()) {
                if (log.isDebugEnabled()) {
                    log.debug("encoding: " + StringLibrary.convertCharsetName(charset.getValue()));
                }
                t.setOutputProperty(OutputKeys.ENCODING, StringLibrary.convertCharsetName(charset.getValue()));
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("encoding: " + doc.getXmlEncoding());
                }
                t.setOutputProperty(OutputKeys.ENCODING, (id.isEnc() ? doc.getXmlEncoding() : "ISO-8859-5"));
            }

            if (doc.getXmlStandalone()) {
                t.setOutputProperty(OutputKeys.STANDALONE, "yes");
            }

            t.setOutputProperty(OutputKeys.INDENT, "yes");

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(out);

            t.transform(new DOMSource(doc.getDocumentElement()), sr);

            String tmp;

            // Having the output as text is what allows the encoding attribute to be removed below
            // before the bytes are written.
            tmp = out.toString(t.getOutputProperties().getProperty(OutputKeys.ENCODING));

            if (!id.isEnc()) {
                tmp = tmp.replaceFirst(" encoding=\".*?\"", "");
            }

            String right_path = correctPath(str.getValue()).replace("\\", File.separator);

            File file = new File(right_path);

            file.createNewFile();
            FileOutputStream outt = new FileOutputStream(right_path);
            outt.write(tmp.getBytes(t.getOutputProperties().getProperty(OutputKeys.ENCODING)));
            outt.close();
        } catch (Exception e) {
            err.assign(new Varchar2(e.getMessage()));
        }


    }


    /**
     * Writes any node without an XML declaration, in the given charset or else ISO-8859-5; the
     * document's own encoding is not consulted. Path checks and error reporting work as in
     * writetofile.
     */
    public void writetofilee(xrc_xmldom.handle id, Varchar2 str, Varchar2 charset, Varchar2 err) {

        err.assign(Null.toVarchar2());

        if (id.isNull().booleanValue()) {
            err.assign("Invalid parser handle");
            return;
        }

        try {
            org.w3c.dom.Node node = (org.w3c.dom.Node) id.getValue();

            Transformer t = TransformerFactory.newInstance().newTransformer();
            try {
                t.setOutputProperty("http://www.oracle.com/xml/is-standalone", "yes");
            } catch (IllegalArgumentException e) {
            }

            if (charset != null && !charset.isNull_booleanValue()) {
                if (log.isDebugEnabled()) {
                    log.debug("encoding: " + StringLibrary.convertCharsetName(charset.getValue()));
                }
                t.setOutputProperty(OutputKeys.ENCODING, StringLibrary.convertCharsetName(charset.getValue()));
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("encoding: " + charset);
                }
                t.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-5");
            }

            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(out);

            t.transform(new DOMSource(node), sr);

            String tmp;

            tmp = out.toString(t.getOutputProperties().getProperty(OutputKeys.ENCODING));

            String right_path = correctPath(str.getValue()).replace("\\", File.separator);
            File file = new File(right_path);

            file.createNewFile();
            FileOutputStream outt = new FileOutputStream(right_path);

            outt.write(tmp.getBytes(t.getOutputProperties().getProperty(OutputKeys.ENCODING)));
            outt.close();
        } catch (Exception e) {
            err.assign(new Varchar2(e.getMessage()));
        }
    }


    /**
     * Writes a node's serialized text into the clob after emptying it. CDATA, Text and Attr nodes
     * are written directly, without a transformer. Other nodes are transformed, and a declaration
     * is written when an encoding was declared or when the text last parsed on the handle had a
     * prolog. For a node that is not a Document, the enc flag keeps the value set by an earlier
     * call on this handle.
     */
    @Override
    public void writenodetoclob(xrc_xmldom.handle id, Clob cl, Varchar2 charset, Varchar2 err) {
        err.assign(Null.toVarchar2());

        // The clob is emptied before the null check, so a null handle also clears its previous
        // content.
        DbmsLob.trim(cl, Number.ZERO());

        String tCur = null;
        String stringResult = null;

        if (id.isNull().booleanValue()) {
            Clob emptyClob = new Clob();
            cl.assign(emptyClob);
            return;
        }

        try {
            org.w3c.dom.Node node = (org.w3c.dom.Node) id.getValue();

            if (node instanceof CDATASection) {
                if (node.getTextContent() == null) {
                    // Writes at offset 1 with an amount equal to the length of the text.
                    DbmsLob.write(cl, new Number("<![CDATA[]]>".length()), Number.ONE(), new Varchar2("<![CDATA[]]>"));
                } else {
                    DbmsLob.write(cl, new Number(("<![CDATA[" + node.getTextContent() + "]]>").length()), Number.ONE(), new Varchar2("<![CDATA[" + node.getTextContent() + "]]>"));
                }
                return;
            }

            if (node instanceof Text || node instanceof Attr) {

                if (node.getTextContent().isEmpty()) return;//[если пустой]

                DbmsLob.write(cl, new Number(node.getTextContent().length()), Number.ONE(), new Varchar2(node.getTextContent()));
                return;
            }

            Transformer t = TransformerFactory.newInstance().newTransformer();
            try {
                t.setOutputProperty("http://www.oracle.com/xml/is-standalone", "yes");
            } catch (IllegalArgumentException e) {
            }

            if (id.getValue() instanceof Document) {
                Document docc = ((Document) (id.getValue()));  //[doc - читаем параметры]
                if (docc.getXmlEncoding() != null && !docc.getXmlEncoding().isEmpty()) {
                    id.setEnc(true);
                    tCur = new String(docc.getXmlEncoding());
                } else id.setEnc(false);
                // Both branches mark the document as standalone, so this call changes the Document
                // object; STANDALONE=yes is written only when the document already had that flag.
                if (docc.getXmlStandalone()) {
                    ((Document) (id.getValue())).setXmlStandalone(true);
                    t.setOutputProperty(OutputKeys.STANDALONE, "yes");
                } else ((Document) (id.getValue())).setXmlStandalone(true);
            }

            t.setOutputProperty(OutputKeys.ENCODING, (id.isEnc() ? tCur : "ISO-8859-5"));

            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.CDATA_SECTION_ELEMENTS, "yes");
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, (!id.isEnc() && !id.isDeclaration() ? "yes" : "no"));  //[если нет <?xml> и кодировка по-умолчанию - не ставим её]

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(out);

            t.transform(new DOMSource(node), sr);


            stringResult = new String(out.toString("ISO-8859-5")); //[по умолчанию тоже ISO-8859-5]

            if (!id.isEnc()) {
                stringResult = stringResult.replaceFirst(" encoding=\".*?\"", "");
            }

            DbmsLob.trim(cl, Number.ZERO());

            // Output that is only whitespace replaces the clob with a new empty one instead of
            // writing the spaces.
            if (stringResult.trim().isEmpty()) {
                Clob emptyClob = new Clob();
                cl.assign(emptyClob);
            } else {
                DbmsLob.write(cl, new Number(stringResult.length()), Number.ONE(), new Varchar2(stringResult));
            }

        } catch (Exception e) {
            err.assign(new Varchar2(e.getMessage()));
        }
    }


    /**
     * Builds a namespace-aware builder for each call and creates an empty Document with no root
     * element and no doctype. When both doctype and docName are given, err is set and no document
     * is created; in every other case err is left unchanged.
     */
    public void createdocument(xrc_xmldom.handle id, Varchar2 url, Varchar2 docName, Raw doctype, Varchar2 err) {
        DocumentBuilderFactory docBuilderFactory
                = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setNamespaceAware(true);
        DocumentBuilder docBuilder = null;
        try {
            docBuilder = docBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new CoreRuntimeException(e.getMessage());
        }
        if (!doctype.isNull_booleanValue() && !docName.isNull_booleanValue()) {
            err.assign("Not Implemented");
            return;
        }
        id.assign(docBuilder.getDOMImplementation().createDocument(null, null, null));
    }

    /**
     * Changes the element's prefix; an exception from setPrefix, such as one raised for an element
     * without a namespace, reaches the caller.
     */
    public void setprefix(xrc_xmldom.handle id, Varchar2 prefix) {
        if (id.isNull().booleanValue()) return;
        ((Element) id.getValue()).setPrefix(prefix.getValue());
    }

    /**
     * Nothing needs setting up here, because each handle gets its parser from newparser.
     */
    @Override
    public void initialize() {
        return;
    }

    /**
     * Parses a sample windows-1251 document with a DOCTYPE using an empty-entity resolver, then
     * writes its root element in ISO-8859-5 to a fixed file path.
     */
    public static void main(String[] args) throws Exception {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            docBuilderFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // The empty resolver lets the DOCTYPE's external DTD be skipped without reading it.
            docBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String public_id, String system_id) throws SAXException {
                    InputSource source = new InputSource();

                    source.setCharacterStream(new StringReader(""));
                    return source;
                }
            });
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            String stringDoc = "<?xml version=\"1.0\" encoding=\"windows-1251\"?><!DOCTYPE package SYSTEM \"http://dtd.example/NSI/dtds/package.dtd\">" +
                    "<begin>" +
                    "    <data>" +
                    "        <first0>Первый элемент</first0>" +
                    "        <first1>Второй элемент</first1>" +
                    "        <first2>Третий элемент</first2>" +
                    "    </data>" +
                    "</begin>";
            InputSource is = new InputSource();
            is.setByteStream(new ByteArrayInputStream(stringDoc.getBytes()));


            Document doc = docBuilder.parse(is);
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-5");

            StreamResult sr = new StreamResult(new FileOutputStream(new File("c:\\TestXml.xml")));

            transformer.transform(new DOMSource(doc.getDocumentElement()), sr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
