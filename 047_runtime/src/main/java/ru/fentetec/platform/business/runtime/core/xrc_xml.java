/*
 * Implements low-level XML routines that fill handle out parameters. newparser stores a Locals
 * holding a namespace-aware JAXP factory and builder. The parse routines run that builder and keep
 * the resulting Document in the same Locals, and getdocument hands that document out as a node
 * handle. Node routines cast handle values to Node, Element, NodeList or CharacterData and wrap
 * single DOM calls. Output routines serialize a node through one configured Transformer into a
 * Blob, string, Clob or file. A parser handle must come from newparser before setvalidationmode or
 * any parse, because those calls cast its value to Locals.
 */
package ru.fentetec.platform.business.runtime.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;

/**
 * Low-level XML operations over handles (xrc_xmldom.handle) that hold a parser (Locals), a DOM
 * Node or a NodeList; the JDK's JAXP parser and transformer do the work. Errors are returned
 * through an err out parameter (null on success) or, for tree changes, as a DOMException code,
 * DOM_SUCCESS meaning none. xmldom overrides part of these operations.
 */
public class xrc_xml extends Package {

    private static final long serialVersionUID = 1L;

    /** Error code of a tree operation that succeeded. */
    protected static final int DOM_SUCCESS = -1;

    /** Charset of text written without an explicit one and without a declared encoding. */
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Parser state held by a parser handle: the factory (its validation mode), the builder and the
     * last parsed document.
     */
    public static class Locals {
        /**
         * One factory per handle: setvalidationmode changes its validating flag on this same
         * instance and then calls rebuild.
         */
        private final DocumentBuilderFactory factory;
        /**
         * Null until rebuild runs; newparser calls rebuild right after the constructor, so
         * getParser and newDoc work only after that.
         */
        private DocumentBuilder parser;
        /**
         * Null until a parse succeeds; a failed parse leaves the previous document, because setDoc
         * runs only when parse returns normally.
         */
        private Document doc;

        public Locals(DocumentBuilderFactory factory, DocumentBuilder parser) {
            this.factory = factory;
            this.parser = parser;
        }

        public DocumentBuilderFactory getFactory() {
            return factory;
        }

        public DocumentBuilder getParser() {
            return parser;
        }

        public Document getDoc() {
            return doc;
        }

        public void setDoc(Document doc) {
            this.doc = doc;
        }

        /** A new empty document of this parser. */
        public Document newDoc() {
            return parser.newDocument();
        }

        /** Rebuilds the builder from the factory, so a changed validation mode takes effect. */
        void rebuild() throws ParserConfigurationException {
            // A new builder takes the factory's current settings, including the validating flag
            // set just before.
            DocumentBuilder newParser = factory.newDocumentBuilder();
            // Every rebuilt builder gets the resolver, so DTDs and entities that a document
            // references resolve to empty input.
            newParser.setEntityResolver(EMPTY_ENTITIES);
            this.parser = newParser;
        }
    }

    /**
     * Collects parser errors and validity errors as text; fatal errors stop the parse with their
     * exception.
     */
    public static class XrcErrorHandler implements ErrorHandler {
        private final StringBuilder errors = new StringBuilder();
        /**
         * Both handleError overloads set this, even when nothing is appended, so failure is
         * decided by getSawErrors and not by the error text being empty.
         */
        private boolean sawErrors = false;

        @Override
        public void warning(SAXParseException exception) {
        }

        @Override
        public void error(SAXParseException exception) {
            // Recoverable errors, such as validity errors when validation is on, are recorded and
            // the parse goes on.
            handleError(exception);
        }

        @Override
        public void fatalError(SAXParseException exception) throws SAXException {
            // Rethrowing ends the parse; the exception reaches the SAXException catch in parse,
            // which records it through handleError.
            throw exception;
        }

        public void handleError(SAXException e) {
            sawErrors = true;
            if (e instanceof SAXParseException) {
                SAXParseException pe = (SAXParseException) e;
                errors.append("\nError at file ").append(pe.getSystemId())
                        .append(", line ").append(pe.getLineNumber())
                        .append(", char ").append(pe.getColumnNumber())
                        .append("\n  Message: ").append(pe.getMessage());
            } else {
                errors.append("\n").append(e.getMessage());
            }
        }

        public void handleError(Varchar2 message) {
            sawErrors = true;
            // A null message marks the failure without adding text.
            if (!message.isNull_booleanValue()) {
                errors.append(message.getValue());
            }
        }

        public boolean getSawErrors() {
            return sawErrors;
        }

        public String getErrors() {
            return errors.toString();
        }
    }

    /** External DTDs and entities are read as empty text, so nothing comes from files or the network. */
    private static final org.xml.sax.EntityResolver EMPTY_ENTITIES =
            (publicId, systemId) -> new InputSource(new StringReader(""));

    @Override
    public void initialize() {
    }

    /**
     * Checks that a parser can be built; the reason is returned in err when it cannot.
     */
    public void initialize(Varchar2 err) {
        // err is cleared first, so it stays null unless one of the probes below throws.
        err.assign(Null.toVarchar2());
        try {
            // The builder and transformer are made and thrown away; only the success of building
            // them counts.
            DocumentBuilderFactory.newInstance().newDocumentBuilder();
            TransformerFactory.newInstance().newTransformer();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null".
            err.assign(String.valueOf(e.getMessage()));
        }
    }

    // ---------------------------------------------------------------- parser

    public void newparser(xrc_xmldom.handle id) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(false);
            // Entity references stay in the tree as nodes instead of being replaced by their text.
            factory.setExpandEntityReferences(false);
            // The builder is left null here and made by rebuild, so its creation also goes through
            // the resolver setup.
            Locals locals = new Locals(factory, null);
            locals.rebuild();
            id.assign(locals);
        } catch (Exception e) {
            // Any failure gives a null handle, which the parse routines then report as an invalid
            // parser handle.
            id.assign(null);
        }
    }

    public void freeparser(xrc_xmldom.handle id) {
        id.assign(null);
    }

    public void setvalidationmode(xrc_xmldom.handle id, Number yes) {
        if (id.isNull().booleanValue()) {
            return;
        }
        Locals p = (Locals) id.getValue();
        // Validation is on only for a non-null yes above 0: 1 turns it on, while 0, -1 or null
        // turn it off.
        p.getFactory().setValidating(!yes.isNull_booleanValue() && yes.gt(0).booleanValue());
        try {
            // The existing builder keeps the mode it was built with, so the builder is remade for
            // the new mode to take effect.
            p.rebuild();
        } catch (ParserConfigurationException e) {
            throw new CoreRuntimeException(e);
        }
    }

    public void getvalidationmode(xrc_xmldom.handle id, Number valid) {
        if (id.isNull().booleanValue()) {
            valid.assign(Null.toNumber());
            return;
        }
        // Reports 1 or 0 from the factory flag, which is the mode the current builder was built
        // with.
        valid.assign(((Locals) id.getValue()).getFactory().isValidating() ? 1 : 0);
    }

    /** Parses the source into the parser's document; err gets the errors, null on success. */
    private void parse(xrc_xmldom.handle id, InputSource source, Varchar2 err) {
        if (id.isNull().booleanValue()) {
            err.assign("Invalid parser handle");
            return;
        }
        Locals p = (Locals) id.getValue();
        XrcErrorHandler errorHandler = new XrcErrorHandler();
        // A new handler for each parse keeps errors from an earlier parse out of this one's err.
        p.getParser().setErrorHandler(errorHandler);
        try {
            // The parser's document is replaced only when the parse succeeds.
            p.setDoc(p.getParser().parse(source));
        } catch (SAXException e) {
            errorHandler.handleError(e);
        } catch (Exception e) {
            // Non-SAX failures, such as an unreadable URL, are reported with this prefix; the text
            // added is "\nUnexpected exception: " followed by the message.
            errorHandler.handleError(new Varchar2("\nUnexpected exception: " + e.getMessage()));
        }
        if (errorHandler.getSawErrors()) {
            err.assign(errorHandler.getErrors());
        } else {
            err.assign(Null.toVarchar2());
        }
    }

    public void parse(xrc_xmldom.handle id, Varchar2 url, Varchar2 err) {
        // The value is used as a system id, so the parser opens and reads the location itself.
        parse(id, new InputSource(url.getValue()), err);
    }

    public void parsebuffer(xrc_xmldom.handle id, Varchar2 doc, Varchar2 err) {
        // Null input is parsed as empty text, which the parser rejects, so err reports the
        // failure.
        String text = doc == null || doc.isNull_booleanValue() ? "" : doc.getValue();
        parse(id, new InputSource(new StringReader(text)), err);
    }

    public void parseclob(xrc_xmldom.handle id, Clob cl, Varchar2 err) {
        // The clob is parsed through its Varchar2 text, the same way as a buffer.
        parsebuffer(id, cl.toVarchar2(), err);
    }

    public void parseblob(xrc_xmldom.handle id, Blob bl, Varchar2 err) {
        byte[] bytes = bl.getValue() == null ? new byte[0] : bl.getValue();
        // Bytes go to the parser as a stream, so the parser picks the encoding from a byte order
        // mark or the XML declaration.
        parse(id, new InputSource(new ByteArrayInputStream(bytes)), err);
    }

    /**
     * Parses a DTD given as text by parsing an empty root element declared with it; err gets the
     * errors of the DTD.
     */
    public void parsedtdclob(xrc_xmldom.handle id, Varchar2 dtd, Varchar2 root, Varchar2 err) {
        if (id.isNull().booleanValue()) {
            err.assign("Invalid parser handle");
            return;
        }
        Locals p = (Locals) id.getValue();
        // The current document is saved because parse below replaces it with the dummy document.
        Document current = p.getDoc();
        String rootName = root.isNull_booleanValue() ? "root" : root.getValue();
        // With root "note" and dtd "<!ELEMENT note EMPTY>", the text parsed is "<!DOCTYPE note
        // [<!ELEMENT note EMPTY>]><note/>"; a null root becomes "root".
        String text = "<!DOCTYPE " + rootName + " [" + (dtd.isNull_booleanValue() ? "" : dtd.getValue()) + "]><" + rootName + "/>";
        parse(id, new InputSource(new StringReader(text)), err);
        // Restoring the saved document leaves getdocument returning the last real parse; the DTD
        // is checked but not kept.
        p.setDoc(current);
    }

    /** The document of the last parse of the parser. */
    public void getdocument(xrc_xmldom.handle id, xrc_xmldom.handle docId) {
        if (id.isNull().booleanValue()) {
            docId.assign(null);
            return;
        }
        // The handle is null when no parse has succeeded yet.
        docId.assign(((Locals) id.getValue()).getDoc());
    }

    // ---------------------------------------------------------------- base64

    /**
     * Replaces the text of the clob with its base64 form (characters taken one per byte in
     * ISO-8859-5); with overwrite 0 the encoded text is appended after the original.
     */
    public void encodebase64(Clob cl, Number overwrite, Varchar2 err) {
        err.assign(Null.toVarchar2());
        try {
            String text = cl.isNull_booleanValue() ? "" : cl.toVarchar2().getValue();
            // Characters that ISO-8859-5 cannot encode become '?' bytes. The MIME encoder splits
            // the output into lines of 76 characters separated by CRLF. For example, "AB" becomes
            // bytes 0x41 0x42, which encode to "QUI=".
            String encoded = Base64.getMimeEncoder().encodeToString(text.getBytes("ISO-8859-5"));
            // Only an overwrite equal to 1 replaces the text; another value such as 0 keeps the
            // original in front, so "AB" becomes "ABQUI=".
            cl.assign(overwrite.eq(1).booleanValue() ? encoded : text + encoded);
        } catch (Exception e) {
            err.assign(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Replaces the base64 text of the clob with the decoded bytes, one character per byte in
     * ISO-8859-5; with overwrite 0 the decoded text is appended after the original.
     */
    public void decodebase64(Clob cl, Number overwrite, Varchar2 err) {
        err.assign(Null.toVarchar2());
        try {
            String text = cl.isNull_booleanValue() ? "" : cl.toVarchar2().getValue();
            // The MIME decoder skips characters outside the base64 alphabet, such as the line
            // breaks the encoder adds; "QUI=" decodes to "AB".
            String decoded = new String(Base64.getMimeDecoder().decode(text), "ISO-8859-5");
            // With overwrite 0, "QUI=" becomes "QUI=AB".
            cl.assign(overwrite.eq(1).booleanValue() ? decoded : text + decoded);
        } catch (Exception e) {
            err.assign(String.valueOf(e.getMessage()));
        }
    }

    // ---------------------------------------------------------------- nodes

    private static Node node(xrc_xmldom.handle id) {
        // The handle must hold a Node; a parser or node-list handle passed here fails with
        // ClassCastException.
        return (Node) id.getValue();
    }

    public void getownerdocument(xrc_xmldom.handle nodeId, xrc_xmldom.handle docId) {
        if (nodeId.isNull().booleanValue()) {
            docId.assign(null);
            return;
        }
        Node n = node(nodeId);
        // A Document has no owner document of its own, so it is returned as itself.
        docId.assign(n instanceof Document ? n : n.getOwnerDocument());
    }

    public void getnamespace(xrc_xmldom.handle id, Varchar2 str) {
        str.assign(id.isNull().booleanValue() ? null : node(id).getNamespaceURI());
    }

    public void getlocalname(xrc_xmldom.handle id, Varchar2 str) {
        if (id.isNull().booleanValue()) {
            str.assign(Null.toVarchar2());
            return;
        }
        Node n = node(id);
        // getLocalName is null for nodes made by non-namespace DOM methods such as createElement,
        // so the full node name is used instead.
        str.assign(n.getLocalName() != null ? n.getLocalName() : n.getNodeName());
    }

    public void setnodevalue(xrc_xmldom.handle id, Varchar2 value) {
        if (id.isNull().booleanValue()) {
            return;
        }
        node(id).setNodeValue(value.isNull_booleanValue() ? null : value.getValue());
    }

    public void getattribute(xrc_xmldom.handle elemId, Varchar2 name, Varchar2 attr) {
        if (elemId.isNull().booleanValue() || name.isNull_booleanValue()) {
            attr.assign(Null.toVarchar2());
            return;
        }
        Element e = (Element) elemId.getValue();
        // The hasAttribute check makes a missing attribute give null instead of the empty string
        // that getAttribute returns.
        attr.assign(e.hasAttribute(name.getValue()) ? e.getAttribute(name.getValue()) : null);
    }

    public void getattributenode(xrc_xmldom.handle elemId, Varchar2 name, xrc_xmldom.handle attrId) {
        if (elemId.isNull().booleanValue() || name.isNull_booleanValue()) {
            attrId.assign(null);
            return;
        }
        // The handle is null when the element has no such attribute.
        attrId.assign(((Element) elemId.getValue()).getAttributeNode(name.getValue()));
    }

    /** The element children of elem with the given tag name ("*" for all), in document order. */
    public void getchildrenbytagname(xrc_xmldom.handle elemId, Varchar2 name, xrc_xmldom.handle nodeListId) {
        if (elemId.isNull().booleanValue() || name.isNull_booleanValue()) {
            nodeListId.assign(null);
            return;
        }
        // The list is a snapshot: unlike getChildNodes, it does not follow later changes to the
        // tree.
        final java.util.List<Node> nodes = new java.util.ArrayList<>();
        NodeList children = node(elemId).getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct element children are matched, against the qualified node name, so a
            // prefixed child such as "a:item" must be asked for with its prefix.
            if (child.getNodeType() == Node.ELEMENT_NODE
                    && ("*".equals(name.getValue()) || name.getValue().equals(child.getNodeName()))) {
                nodes.add(child);
            }
        }
        nodeListId.assign(new NodeList() {
            @Override
            public Node item(int index) {
                // Out-of-range indexes give null, as DOM node lists do.
                return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
            }

            @Override
            public int getLength() {
                return nodes.size();
            }
        });
    }

    public void getchildnodes(xrc_xmldom.handle nodeId, xrc_xmldom.handle nodeListId) {
        // The DOM list is live, so later tree changes show through the handle.
        nodeListId.assign(nodeId.isNull().booleanValue() ? null : node(nodeId).getChildNodes());
    }

    public void getfirstchild(xrc_xmldom.handle id, xrc_xmldom.handle id2) {
        id2.assign(id.isNull().booleanValue() ? null : node(id).getFirstChild());
    }

    public void item_nodelist(xrc_xmldom.handle nodeListId, Number idx, xrc_xmldom.handle nodeId) {
        if (nodeListId.isNull().booleanValue() || idx.isNull_booleanValue()) {
            nodeId.assign(null);
            return;
        }
        // Indexes start at 0, and an index past the end gives a null handle.
        nodeId.assign(((NodeList) nodeListId.getValue()).item(idx.getIntValue()));
    }

    public void substringdata(xrc_xmldom.handle id, Number offset, Number count, Varchar2 data) {
        if (id.isNull().booleanValue() || offset.isNull_booleanValue() || count.isNull_booleanValue()) {
            data.assign(Null.toVarchar2());
            return;
        }
        // offset and count are in UTF-16 units; a count past the end stops at the end of the data,
        // and an offset outside the data throws DOMException.
        data.assign(((CharacterData) id.getValue()).substringData(offset.getIntValue(), count.getIntValue()));
    }

    public void clonenode(xrc_xmldom.handle id, Boolean deep, xrc_xmldom.handle nodeId) {
        // A shallow clone copies the node and, for an element, its attributes but no children; the
        // clone has no parent.
        nodeId.assign(id.isNull().booleanValue() ? null : node(id).cloneNode(deep.booleanValue()));
    }

    /** Tree changes: result gets the node, err DOM_SUCCESS or the DOMException code. */
    public void appendchild(xrc_xmldom.handle id, xrc_xmldom.handle childId, xrc_xmldom.handle resultId, Number err) {
        if (id.isNull().booleanValue() || childId.isNull().booleanValue()) {
            // A missing handle is reported with the INVALID_STATE_ERR code.
            err.assign(DOMException.INVALID_STATE_ERR);
            resultId.assign(null);
            return;
        }
        try {
            // A child already in the tree is moved; a child from another document raises
            // WRONG_DOCUMENT_ERR, which goes to err.
            resultId.assign(node(id).appendChild(node(childId)));
            // DOM_SUCCESS is -1, and no DOMException code is negative, so the two cannot be
            // confused.
            err.assign(DOM_SUCCESS);
        } catch (DOMException e) {
            err.assign(e.code);
            resultId.assign(null);
        }
    }

    public void insertbefore(xrc_xmldom.handle id, xrc_xmldom.handle newChildId, xrc_xmldom.handle refChildId, xrc_xmldom.handle resultId) {
        if (id.isNull().booleanValue() || newChildId.isNull().booleanValue()) {
            resultId.assign(null);
            return;
        }
        // A null reference child inserts at the end; DOMExceptions are not caught here and
        // propagate to the caller.
        resultId.assign(node(id).insertBefore(node(newChildId), refChildId.isNull().booleanValue() ? null : node(refChildId)));
    }

    public void replacechild(xrc_xmldom.handle id, xrc_xmldom.handle newChildId, xrc_xmldom.handle oldChildId, xrc_xmldom.handle resultId, Number err) {
        if (id.isNull().booleanValue() || newChildId.isNull().booleanValue() || oldChildId.isNull().booleanValue()) {
            err.assign(DOMException.INVALID_STATE_ERR);
            resultId.assign(null);
            return;
        }
        try {
            // The result is the replaced old child, now detached.
            resultId.assign(node(id).replaceChild(node(newChildId), node(oldChildId)));
            err.assign(DOM_SUCCESS);
        } catch (DOMException e) {
            err.assign(e.code);
            resultId.assign(null);
        }
    }

    public void removechild(xrc_xmldom.handle id, xrc_xmldom.handle oldChildId, xrc_xmldom.handle resultId, Number err) {
        if (id.isNull().booleanValue() || oldChildId.isNull().booleanValue()) {
            err.assign(DOMException.INVALID_STATE_ERR);
            resultId.assign(null);
            return;
        }
        try {
            resultId.assign(node(id).removeChild(node(oldChildId)));
            err.assign(DOM_SUCCESS);
        } catch (DOMException e) {
            err.assign(e.code);
            resultId.assign(null);
        }
    }

    /** Moves a node of another document into the document docId; result gets the adopted node. */
    public void adoptnode(xrc_xmldom.handle docId, xrc_xmldom.handle srcId, xrc_xmldom.handle resultId) {
        if (docId.isNull().booleanValue() || srcId.isNull().booleanValue()) {
            resultId.assign(null);
            return;
        }
        Document doc = (Document) docId.getValue();
        Node adopted = doc.adoptNode(node(srcId));
        // A node the implementation cannot move is copied instead.
        resultId.assign(adopted != null ? adopted : doc.importNode(node(srcId), true));
    }

    // ---------------------------------------------------------------- output

    /**
     * Serializes the node: a document with its declaration, any other node without one. The
     * charset is the given one, else the declared encoding of the document, else UTF-8.
     */
    private Transformer transformer(Node n, Varchar2 charset) throws TransformerException {
        // A new transformer is made for each call, so its settings do not carry over between
        // calls.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        Document owner = n instanceof Document ? (Document) n : n.getOwnerDocument();
        String encoding;
        if (charset != null && !charset.isNull_booleanValue()) {
            // The given charset name is passed through StringLibrary.convertCharsetName before it
            // is used as the output encoding.
            encoding = StringLibrary.convertCharsetName(charset.getValue());
        } else if (owner != null && owner.getXmlEncoding() != null) {
            encoding = owner.getXmlEncoding();
        } else {
            encoding = DEFAULT_CHARSET;
        }
        t.setOutputProperty(OutputKeys.ENCODING, encoding);
        t.setOutputProperty(OutputKeys.METHOD, "xml");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        if (n instanceof Document) {
            // standalone="yes" is written only when the document is flagged standalone.
            if (((Document) n).getXmlStandalone()) {
                t.setOutputProperty(OutputKeys.STANDALONE, "yes");
            }
        } else {
            // Nodes other than a document are written without a declaration, so the output is just
            // the fragment.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        }
        return t;
    }

    private void serialize(Node n, Varchar2 charset, Result result) throws TransformerException {
        transformer(n, charset).transform(new DOMSource(n), result);
    }

    private String serializeToString(Node n, Varchar2 charset) throws TransformerException {
        // Text and attribute values are given as they are.
        if (n instanceof Attr || n instanceof org.w3c.dom.Text && !(n instanceof org.w3c.dom.CDATASection)) {
            return n.getNodeValue();
        }
        StringWriter out = new StringWriter();
        serialize(n, charset, new StreamResult(out));
        return out.toString();
    }

    public void writetoblob(xrc_xmldom.handle id, Blob buf, Varchar2 charset, Varchar2 err) {
        // Both out values are reset first, so a failure leaves an empty blob and the error text.
        buf.assign(new byte[0]);
        err.assign(Null.toVarchar2());
        if (id.isNull().booleanValue()) {
            err.assign("Invalid node handle");
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are in the chosen output encoding, which is also the encoding named in a
            // document's declaration.
            serialize(node(id), charset, new StreamResult(out));
            buf.assign(out.toByteArray());
        } catch (Exception e) {
            err.assign(String.valueOf(e.getMessage()));
        }
    }

    public void writetobuffer(xrc_xmldom.handle id, Varchar2 buf, Varchar2 charset, Varchar2 err) {
        buf.assign(Null.toVarchar2());
        err.assign(Null.toVarchar2());
        if (id.isNull().booleanValue()) {
            err.assign("Invalid node handle");
            return;
        }
        try {
            // Output as a string carries no bytes, but a document's declaration still names the
            // chosen charset.
            buf.assign(serializeToString(node(id), charset));
        } catch (Exception e) {
            err.assign(String.valueOf(e.getMessage()));
        }
    }

    public void writenodetoclob(xrc_xmldom.handle id, Clob cl, Varchar2 charset, Varchar2 err) {
        err.assign(Null.toVarchar2());
        if (id.isNull().booleanValue()) {
            err.assign("Invalid node handle");
            return;
        }
        try {
            // The clob is changed only when serialization succeeds.
            cl.assign(serializeToString(node(id), charset));
        } catch (Exception e) {
            err.assign(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Writes the node to a file; a relative name is taken under the container setting
     * stdio.home_path, and a name leading outside that directory is refused.
     */
    public void writetofile(xrc_xmldom.handle id, Varchar2 fileName, Varchar2 charset, Varchar2 err) {
        err.assign(Null.toVarchar2());
        if (id.isNull().booleanValue()) {
            err.assign("Invalid node handle");
            return;
        }
        try {
            // The path is checked before the file is opened, so a refused name creates no file.
            File file = homeFile(fileName.getValue());
            // The stream is closed even when serialization throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                serialize(node(id), charset, new StreamResult(out));
            }
        } catch (Exception e) {
            err.assign(String.valueOf(e.getMessage()));
        }
    }

    private static File homeFile(String path) throws IOException {
        String home = GlobalSettings.get().getContainerSetting("stdio.home_path");
        // Backslashes become the platform separator, so Windows-style names also work elsewhere.
        File file = new File(path.replace("\\", File.separator));
        if (home == null || home.isEmpty()) {
            // Without the setting, the name is used as given, relative to the process working
            // directory.
            return file;
        }
        // The canonical form resolves ".." and symbolic links, so the comparison below uses real
        // locations.
        File base = new File(home.replace("\\", File.separator)).getCanonicalFile();
        // With home /data, "out/a.xml" becomes /data/out/a.xml, while "../etc/x" becomes /etc/x
        // and is refused below; absolute names are checked the same way.
        File target = (file.isAbsolute() ? file : new File(base, file.getPath())).getCanonicalFile();
        // Path.startsWith compares whole name elements, so /data2/x is not taken as inside /data.
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Path is outside of home directory: " + path);
        }
        return target;
    }
}
