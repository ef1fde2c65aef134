/*
 * Implements the PL/SQL-style XML DOM calls on the org.w3c.dom API, keeping every DOM object
 * inside a record whose handle points at the real Node, NodeList, Document or parser. Simple
 * reads, node creation and document properties call the W3C DOM directly. Tree edits, child and
 * list access, attribute reads and output go through the session's xrc_xml package, which fills
 * the caller's handles in place. A record with a null handle acts as SQL null, and many reads then
 * return a null value or an empty record instead of failing. Failures that xrc_xml reports, as a
 * DOM error code or an error text, become raise_application_error calls with codes from -20000 to
 * -20103. A document built from text keeps a null handle until domdocument.parse runs, so until
 * then the document methods treat it as null.
 */
package ru.fentetec.platform.business.runtime.core;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The XML DOM package (the PL/SQL xmldom interface) over xrc_xml: every DOM type is a record
 * holding a handle (ID) to a node, node list, document or parser. dbms_xmldom extends it.
 */
public class xrc_xmldom extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * A reference to a DOM object (or, for the legacy tag-table records, a Number id) with the
     * state the parser and the writers keep for a document: the encoding it was read in, whether
     * its text had an XML declaration and whether it declares an encoding.
     */
    public static class handle implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Transient, so after Java serialization the value comes back null and the handle reads as
         * null, while the encoding and the two flags survive.
         */
        private transient Object value;
        private String curEncoding;
        private boolean declaration;
        /**
         * Set by setcharset: true when a non-null charset was given.
         */
        private boolean enc;

        /** Another handle is copied with its state; any other value (null too) becomes the value. */
        public void assign(Object other) {
            // Copying field by field keeps this handle a separate object, so assigning the source
            // later does not change this one.
            if (other instanceof handle) {
                handle h = (handle) other;
                value = h.value;
                curEncoding = h.curEncoding;
                declaration = h.declaration;
                enc = h.enc;
            } else {
                // A Node, NodeList, Document, parser value or Number is stored as it is, and the
                // encoding and flags keep their previous values.
                value = other;
            }
        }

        public Object getValue() {
            return value;
        }

        public Boolean isNull() {
            return Boolean.valueOf(value == null);
        }

        /** Both refer to the same object (equal ids for the legacy records); null when either is null. */
        public Boolean eq(handle other) {
            // Follows SQL three-valued comparison: a missing record or an unset handle on either
            // side gives null, not false.
            if (other == null || value == null || other.value == null) {
                return Null.toBoolean();
            }
            // Identity covers DOM nodes and equals covers Number ids, so two records built from
            // equal numbers compare true.
            return Boolean.valueOf(value == other.value || value.equals(other.value));
        }

        public String getCurEncoding() {
            return curEncoding;
        }

        public void setCurEncoding(String curEncoding) {
            this.curEncoding = curEncoding;
        }

        public boolean isDeclaration() {
            return declaration;
        }

        public void setDeclaration(boolean declaration) {
            this.declaration = declaration;
        }

        public boolean isEnc() {
            return enc;
        }

        public void setEnc(boolean enc) {
            this.enc = enc;
        }
    }

    /** Common part of the DOM records: the handle. */
    public abstract static class domobject implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Final and created with the record, so each record owns exactly one handle, and
         * assignment copies into it instead of sharing the source's handle.
         */
        public final handle ID = new handle();

        protected domobject() {
        }

        /** A record of the legacy tag tables, identified by a number. */
        protected domobject(Number id) {
            // The Number itself becomes the handle value, so the node and document casts in this
            // package would fail on such a record with ClassCastException.
            ID.assign(id);
        }

        protected void assignID(domobject other) {
            // A null source clears the value; a source handle goes through the handle branch of
            // assign, so its encoding and flags are copied along.
            ID.assign(other == null ? null : other.ID);
        }
    }

    /**
     * The typed records below differ only in their Java type, and each assign accepts only its own
     * type and copies just the handle.
     */
    public static class domnode extends domobject {
        private static final long serialVersionUID = 1L;

        public domnode() {
        }

        public domnode(Number id) {
            super(id);
        }

        public void assign(domnode other) {
            assignID(other);
        }
    }

    public static class domnodelist extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domnodelist other) {
            assignID(other);
        }
    }

    public static class domelement extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domelement other) {
            assignID(other);
        }
    }

    public static class domattr extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domattr other) {
            assignID(other);
        }
    }

    public static class domcharacterdata extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domcharacterdata other) {
            assignID(other);
        }
    }

    public static class domtext extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domtext other) {
            assignID(other);
        }
    }

    public static class domcomment extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domcomment other) {
            assignID(other);
        }
    }

    public static class domcdatasection extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domcdatasection other) {
            assignID(other);
        }
    }

    public static class domprocessinginstruction extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domprocessinginstruction other) {
            assignID(other);
        }
    }

    public static class domentityreference extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domentityreference other) {
            assignID(other);
        }
    }

    public static class domdocumentfragment extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domdocumentfragment other) {
            assignID(other);
        }
    }

    public static class domdocumenttype extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domdocumenttype other) {
            assignID(other);
        }
    }

    public static class domimplementation extends domobject {
        private static final long serialVersionUID = 1L;

        public void assign(domimplementation other) {
            assignID(other);
        }
    }

    /**
     * A document. One made from text (setDocText) is parsed on first use (isNeedParse/parse);
     * initDoc tells that ID holds the parsed or created document.
     */
    public static class domdocument extends domobject {
        private static final long serialVersionUID = 1L;

        /**
         * Set by parse, newdomdocument and getownerdocument; while it is false and text is set,
         * isNeedParse reports that parse is still due.
         */
        public boolean initDoc = false;
        /**
         * Set to true by newdomdocument and carried along by assign.
         */
        public boolean fictialInit = false;
        /**
         * Source text kept for parse; freedocument clears it.
         */
        private String docText;

        public domdocument() {
        }

        public domdocument(Number id) {
            super(id);
        }

        public void assign(domdocument other) {
            assignID(other);
            // With a null source only the handle is cleared, and initDoc, fictialInit and the text
            // keep their old values.
            if (other != null) {
                initDoc = other.initDoc;
                fictialInit = other.fictialInit;
                docText = other.docText;
            }
        }

        public void setDocText(String docText) {
            this.docText = docText;
        }

        public boolean isNeedParse() {
            // Example: after setDocText("<a/>") on a fresh record this gives true, and after parse
            // or freedocument it gives false.
            return !initDoc && docText != null;
        }

        /** Parses the document text into ID with the session's xrc_xml package. */
        public void parse() {
            // The parser is local to this call and is freed in the finally block even when parsing
            // raises, so no parser handle outlives parse.
            xrc_xml xml = SessionContext.get().getPackage(xrc_xml.class);
            handle prs = new handle();
            // Starts as null; parsebuffer leaves a message in it on failure, and any non-null
            // value aborts before the document is taken.
            Varchar2 err = Null.toVarchar2();
            xml.newparser(prs);
            try {
                xml.parsebuffer(prs, new Varchar2(docText), err);
                if (!err.isNull_booleanValue()) {
                    standard.raise_application_error(parse_err, new Varchar2("Error occurred while parsing: ").concat(err));
                }
                // getdocument writes the parsed Document into this record's own handle, and
                // initDoc is set only after it, so a failed parse leaves the record unparsed.
                xml.getdocument(prs, ID);
                initDoc = true;
            } finally {
                xml.freeparser(prs);
            }
        }
    }

    /** Codes of raise_app_error, in the range of raise_application_error. */
    protected static final Number internal_err = new Number(-20000);
    /**
     * This code and the next three select the message prefix in raise_app_error; any other code is
     * raised as internal_err.
     */
    protected static final Number parse_err = new Number(-20100);
    protected static final Number file_err = new Number(-20101);
    protected static final Number conn_err = new Number(-20102);
    protected static final Number null_err = new Number(-20103);

    /**
     * Indexed by the standard DOMException code, so entry 8 is NOT_FOUND_ERR. Entry 0 is null and
     * is never read, because raise_dom_exception uses the table only for codes above zero.
     */
    private static final String[] DOM_ERRORS = {null, "INDEX_SIZE_ERR", "DOMSTRING_SIZE_ERR",
            "HIERARCHY_REQUEST_ERR", "WRONG_DOCUMENT_ERR", "INVALID_CHARACTER_ERR", "NO_DATA_ALLOWED_ERR",
            "NO_MODIFICATION_ALLOWED_ERR", "NOT_FOUND_ERR", "NOT_SUPPORTED_ERR", "INUSE_ATTRIBUTE_ERR",
            "INVALID_STATE_ERR", "SYNTAX_ERR", "INVALID_MODIFICATION_ERR", "NAMESPACE_ERR",
            "INVALID_ACCESS_ERR", "VALIDATION_ERR", "TYPE_MISMATCH_ERR"};

    /**
     * No per-session state is prepared; each call looks up xrc_xml through SessionContext when it
     * runs.
     */
    @Override
    public void initialize() {
    }

    protected void raise_app_error(Number ecode, Varchar2 msg) {
        // A null message is replaced by a null Varchar2 so that concat below can still be called
        // on it.
        Varchar2 emesg = msg != null ? msg : Null.toVarchar2();
        // Example: raise_app_error(file_err, 'x') raises -20101 with 'Error occurred while
        // accessing a file or URL: x'. null_err ignores the message, and an unknown code such as
        // -20500 is raised as -20000 with the internal-error prefix.
        if (ecode.eq(parse_err).booleanValue()) {
            standard.raise_application_error(ecode, new Varchar2("Error occurred while parsing: ").concat(emesg));
        } else if (ecode.eq(file_err).booleanValue()) {
            standard.raise_application_error(ecode, new Varchar2("Error occurred while accessing a file or URL: ").concat(emesg));
        } else if (ecode.eq(conn_err).booleanValue()) {
            standard.raise_application_error(ecode, new Varchar2("Error occurred while making connection: ").concat(emesg));
        } else if (ecode.eq(null_err).booleanValue()) {
            standard.raise_application_error(ecode, new Varchar2("Null input is not allowed"));
        } else {
            standard.raise_application_error(internal_err, new Varchar2("An internal error has occurred: ").concat(emesg));
        }
    }

    /** Raises the DOMException code returned by a tree operation of xrc_xml. */
    protected void raise_dom_exception(Number err) {
        // A null code counts as 0, which falls outside the table and is reported as 'DOM error 0'.
        int code = err.isNull_booleanValue() ? 0 : err.getIntValue();
        // Example: 8 gives 'DOMException NOT_FOUND_ERR' and 42 gives 'DOMException DOM error 42';
        // either result is raised as internal_err, -20000.
        String name = code > 0 && code < DOM_ERRORS.length ? DOM_ERRORS[code] : "DOM error " + code;
        raise_app_error(internal_err, new Varchar2("DOMException " + name));
    }

    /**
     * Looked up on every call, so each call uses the xrc_xml package of the session that is
     * current at that moment.
     */
    private xrc_xml xrc_xml() {
        return SessionContext.get().getPackage(xrc_xml.class);
    }

    /**
     * Unchecked cast of the handle value; a record holding a Number id or a NodeList would fail
     * here with ClassCastException.
     */
    private static Node node(domobject n) {
        return (Node) n.ID.getValue();
    }

    private static Document document(domdocument doc) {
        return (Document) doc.ID.getValue();
    }

    // ---------------------------------------------------------------- null tests and casts

    public Boolean isnull(domnode n) {
        // A missing record and a record whose handle holds nothing both count as null.
        return Boolean.valueOf(n == null || n.ID.isNull().booleanValue());
    }

    public Boolean isnull(domnodelist nl) {
        return Boolean.valueOf(nl == null || nl.ID.isNull().booleanValue());
    }

    public Boolean isnull(domdocument doc) {
        return Boolean.valueOf(doc == null || doc.ID.isNull().booleanValue());
    }

    public domnode makenode(domdocument doc) {
        domnode n = new domnode();
        // Assigning the handle rather than its value copies the encoding and flags too, and the
        // node record refers to the same Document object.
        n.ID.assign(doc.ID);
        return n;
    }

    public domnode makenode(domelement elem) {
        domnode n = new domnode();
        n.ID.assign(elem.ID);
        return n;
    }

    public domnode makenode(domtext t) {
        domnode n = new domnode();
        n.ID.assign(t.ID);
        return n;
    }

    public domelement makeelement(domnode n) {
        domelement e = new domelement();
        // No type check is made: the element record gets whatever node the handle holds, and a
        // non-element fails only later, when it is cast to Element.
        e.ID.assign(n.ID);
        return e;
    }

    // ---------------------------------------------------------------- node

    public Varchar2 getnodename(domnode n) {
        // For elements and documents getNodeValue is null in DOM, and that null is passed on to
        // Varchar2.
        return isnull(n).booleanValue() ? Null.toVarchar2() : new Varchar2(node(n).getNodeName());
    }

    public Varchar2 getnodevalue(domnode n) {
        return isnull(n).booleanValue() ? Null.toVarchar2() : new Varchar2(node(n).getNodeValue());
    }

    public Number getnodetype(domnode n) {
        // The W3C node type code, for example 1 for an element and 3 for a text node.
        return isnull(n).booleanValue() ? Null.toNumber() : new Number(node(n).getNodeType());
    }

    public domnode getparentnode(domnode n) {
        domnode result = new domnode();
        // A null input yields an empty record instead of an error; a Document has no parent in
        // DOM, so its result is empty too.
        if (!isnull(n).booleanValue()) {
            result.ID.assign(node(n).getParentNode());
        }
        return result;
    }

    public domnode getnextsibling(domnode n) {
        domnode result = new domnode();
        if (!isnull(n).booleanValue()) {
            result.ID.assign(node(n).getNextSibling());
        }
        return result;
    }

    public Boolean haschildnodes(domnode n) {
        // Unlike the other reads, a null node gives FALSE here, not null.
        return isnull(n).booleanValue() ? Boolean.FALSE : Boolean.valueOf(node(n).hasChildNodes());
    }

    public domnodelist getchildnodes(domnode n) {
        domnodelist list = new domnodelist();
        // xrc_xml fills list.ID in place, and the record starts empty, so it reads as null when
        // nothing is stored.
        xrc_xml().getchildnodes(n.ID, list.ID);
        return list;
    }

    public domnode getfirstchild(domnode n) {
        domnode result = new domnode();
        xrc_xml().getfirstchild(n.ID, result.ID);
        return result;
    }

    public domnode clonenode(domnode n, Boolean deep) {
        domnode result = new domnode();
        xrc_xml().clonenode(n.ID, deep, result.ID);
        return result;
    }

    public domdocument getownerdocument(domnode n) {
        domdocument doc = new domdocument();
        xrc_xml().getownerdocument(n.ID, doc.ID);
        // Marked as initialised so isNeedParse stays false: the document comes from a live node
        // and has no text to parse.
        doc.initDoc = true;
        return doc;
    }

    public domnode appendchild(domnode n, domnode newchild) {
        domnode result = new domnode();
        // Preset to DOM_SUCCESS; xrc_xml overwrites it with a DOM error code on failure, and any
        // other value goes to raise_dom_exception before the result is returned.
        Number err = new Number(xrc_xml.DOM_SUCCESS);
        xrc_xml().appendchild(n.ID, newchild.ID, result.ID, err);
        if (err.ne(xrc_xml.DOM_SUCCESS).booleanValue()) {
            raise_dom_exception(err);
        }
        return result;
    }

    public domnode replacechild(domnode n, domnode newchild, domnode oldchild) {
        domnode result = new domnode();
        Number err = new Number(xrc_xml.DOM_SUCCESS);
        // Arguments follow the DOM order, new child before old child; the returned node is
        // whatever xrc_xml stores in result.ID.
        xrc_xml().replacechild(n.ID, newchild.ID, oldchild.ID, result.ID, err);
        if (err.ne(xrc_xml.DOM_SUCCESS).booleanValue()) {
            raise_dom_exception(err);
        }
        return result;
    }

    public domnode removechild(domnode n, domnode oldchild) {
        domnode result = new domnode();
        Number err = new Number(xrc_xml.DOM_SUCCESS);
        xrc_xml().removechild(n.ID, oldchild.ID, result.ID, err);
        if (err.ne(xrc_xml.DOM_SUCCESS).booleanValue()) {
            raise_dom_exception(err);
        }
        return result;
    }

    public void writetobuffer(domnode n, Varchar2 buffer) {
        Varchar2 err = Null.toVarchar2();
        // A node is written without a charset argument, and any error text from xrc_xml is raised
        // as file_err, -20101.
        xrc_xml().writetobuffer(n.ID, buffer, Null.toVarchar2(), err);
        if (!err.isNull_booleanValue()) {
            raise_app_error(file_err, err);
        }
    }

    // ---------------------------------------------------------------- node list

    public Number getlength(domnodelist nl) {
        // A null list gives a null number, not 0; the handle value is cast to NodeList, so it must
        // hold one.
        return isnull(nl).booleanValue() ? Null.toNumber() : new Number(((NodeList) nl.ID.getValue()).getLength());
    }

    public domnode item(domnodelist nl, Number idx) {
        domnode result = new domnode();
        xrc_xml().item_nodelist(nl.ID, idx, result.ID);
        return result;
    }

    public void freenodelist(domnodelist nl) {
        // Only drops the reference held by this record; other records assigned from it keep
        // theirs.
        nl.ID.assign(null);
    }

    // ---------------------------------------------------------------- element

    public void setattribute(domelement elem, Varchar2 name, Varchar2 value) {
        // An unset element is ignored silently, and a null value is stored as an empty attribute.
        if (elem.ID.isNull().booleanValue()) {
            return;
        }
        ((Element) elem.ID.getValue()).setAttribute(name.getValue(), value.isNull_booleanValue() ? "" : value.getValue());
    }

    public Varchar2 getattribute(domelement elem, Varchar2 name) {
        Varchar2 attr = Null.toVarchar2();
        xrc_xml().getattribute(elem.ID, name, attr);
        return attr;
    }

    public domnodelist getchildrenbytagname(domelement elem, Varchar2 name) {
        domnodelist list = new domnodelist();
        xrc_xml().getchildrenbytagname(elem.ID, name, list.ID);
        return list;
    }

    /** Children of elem with the local name in the namespace ns ("*" for any). */
    public domnodelist getchildrenbytagname(domelement elem, Varchar2 name, Varchar2 ns) {
        domnodelist list = new domnodelist();
        // A null element or a null name gives an empty list record, which isnull reports as null.
        if (elem.ID.isNull().booleanValue() || name.isNull_booleanValue()) {
            return list;
        }
        // A missing or null namespace becomes the wildcard, and the call then matches by name
        // only.
        String uri = ns == null || ns.isNull_booleanValue() ? "*" : ns.getValue();
        final java.util.List<Node> nodes = new java.util.ArrayList<>();
        NodeList children = ((Node) elem.ID.getValue()).getChildNodes();
        // Only direct children are examined, unlike getelementsbytagname, which searches all
        // descendants.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // The local name is compared when present; nodes made without namespace support have
            // none, and their full node name is compared instead. A child with no namespace has a
            // null URI, so it matches only under the wildcard.
            if (child.getNodeType() == Node.ELEMENT_NODE
                    && ("*".equals(name.getValue()) || name.getValue().equals(child.getLocalName() != null ? child.getLocalName() : child.getNodeName()))
                    && ("*".equals(uri) || uri.equals(child.getNamespaceURI()))) {
                nodes.add(child);
            }
        }
        // The list is a snapshot taken now, so later changes to the tree do not show in it, unlike
        // the live list of getElementsByTagName.
        list.ID.assign(new NodeList() {
            @Override
            public Node item(int index) {
                // An index out of range gives null instead of throwing.
                return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
            }

            @Override
            public int getLength() {
                return nodes.size();
            }
        });
        return list;
    }

    public domnodelist getelementsbytagname(domelement elem, Varchar2 name) {
        domnodelist list = new domnodelist();
        if (!elem.ID.isNull().booleanValue()) {
            // Descendants of elem with that tag name, in document order, as a live DOM list.
            list.ID.assign(((Element) elem.ID.getValue()).getElementsByTagName(name.getValue()));
        }
        return list;
    }

    // ---------------------------------------------------------------- document

    /** A new empty document. */
    public domdocument newdomdocument() {
        domdocument doc = new domdocument();
        handle prs = new handle();
        xrc_xml().newparser(prs);
        // Without a parser there is nothing to build the document from, so this raises -20000 with
        // the internal-error prefix.
        if (prs.isNull().booleanValue()) {
            raise_app_error(internal_err, new Varchar2("Cannot create a parser"));
        }
        // The parser handle's value is an xrc_xml.Locals, whose newDoc supplies the empty
        // Document.
        doc.ID.assign(((xrc_xml.Locals) prs.getValue()).newDoc());
        doc.initDoc = true;
        // The only method here that sets fictialInit.
        doc.fictialInit = true;
        return doc;
    }

    public void freedocument(domdocument doc) {
        // Clearing the text as well as the handle keeps isNeedParse false, so a freed document is
        // not parsed again.
        doc.initDoc = false;
        doc.ID.assign(null);
        doc.setDocText(null);
    }

    public domnode adoptnode(domdocument doc, domnode srcnode) {
        domnode result = new domnode();
        xrc_xml().adoptnode(doc.ID, srcnode.ID, result.ID);
        return result;
    }

    public domelement getdocumentelement(domdocument doc) {
        domelement elem = new domelement();
        if (!isnull(doc).booleanValue()) {
            // A document with no root element yields an empty element record.
            elem.ID.assign(document(doc).getDocumentElement());
        }
        return elem;
    }

    public domelement createelement(domdocument doc, Varchar2 tagname) {
        return createelement(doc, tagname, null);
    }

    /** An element named tagname, in the namespace ns when one is given. */
    public domelement createelement(domdocument doc, Varchar2 tagname, Varchar2 ns) {
        domelement elem = new domelement();
        if (isnull(doc).booleanValue()) {
            return elem;
        }
        // Example: tagname 'p:item' with ns 'urn:x' gives a namespaced element with prefix p; with
        // ns null the same name becomes a plain element named 'p:item'.
        if (ns == null || ns.isNull_booleanValue()) {
            elem.ID.assign(document(doc).createElement(tagname.getValue()));
        } else {
            elem.ID.assign(document(doc).createElementNS(ns.getValue(), tagname.getValue()));
        }
        return elem;
    }

    public domtext createtextnode(domdocument doc, Varchar2 data) {
        domtext t = new domtext();
        if (!isnull(doc).booleanValue()) {
            // Null data gives an empty text node; the comment, CDATA and processing-instruction
            // methods below treat null data the same way.
            t.ID.assign(document(doc).createTextNode(data.isNull_booleanValue() ? "" : data.getValue()));
        }
        return t;
    }

    public domdocumentfragment createdocumentfragment(domdocument doc) {
        domdocumentfragment f = new domdocumentfragment();
        if (!isnull(doc).booleanValue()) {
            f.ID.assign(document(doc).createDocumentFragment());
        }
        return f;
    }

    public domcomment createcomment(domdocument doc, Varchar2 data) {
        domcomment c = new domcomment();
        if (!isnull(doc).booleanValue()) {
            c.ID.assign(document(doc).createComment(data.isNull_booleanValue() ? "" : data.getValue()));
        }
        return c;
    }

    public domcdatasection createcdatasection(domdocument doc, Varchar2 data) {
        domcdatasection c = new domcdatasection();
        if (!isnull(doc).booleanValue()) {
            c.ID.assign(document(doc).createCDATASection(data.isNull_booleanValue() ? "" : data.getValue()));
        }
        return c;
    }

    public domprocessinginstruction createprocessinginstruction(domdocument doc, Varchar2 target, Varchar2 data) {
        domprocessinginstruction pi = new domprocessinginstruction();
        if (!isnull(doc).booleanValue()) {
            pi.ID.assign(document(doc).createProcessingInstruction(target.getValue(), data.isNull_booleanValue() ? "" : data.getValue()));
        }
        return pi;
    }

    public domattr createattribute(domdocument doc, Varchar2 name) {
        domattr a = new domattr();
        if (!isnull(doc).booleanValue()) {
            a.ID.assign(document(doc).createAttribute(name.getValue()));
        }
        return a;
    }

    public domentityreference createentityreference(domdocument doc, Varchar2 name) {
        domentityreference r = new domentityreference();
        if (!isnull(doc).booleanValue()) {
            r.ID.assign(document(doc).createEntityReference(name.getValue()));
        }
        return r;
    }

    public domnodelist getelementsbytagname(domdocument doc, Varchar2 tagname) {
        domnodelist list = new domnodelist();
        if (!isnull(doc).booleanValue()) {
            list.ID.assign(document(doc).getElementsByTagName(tagname.getValue()));
        }
        return list;
    }

    public Varchar2 getversion(domdocument doc) {
        return isnull(doc).booleanValue() ? Null.toVarchar2() : new Varchar2(document(doc).getXmlVersion());
    }

    public void setversion(domdocument doc, Varchar2 version) {
        if (!isnull(doc).booleanValue()) {
            document(doc).setXmlVersion(version.getValue());
        }
    }

    public Varchar2 getcharset(domdocument doc) {
        if (isnull(doc).booleanValue()) {
            return Null.toVarchar2();
        }
        Document d = document(doc);
        // The encoding named in the XML declaration wins; otherwise the encoding the parser
        // detected on input is returned.
        return new Varchar2(d.getXmlEncoding() != null ? d.getXmlEncoding() : d.getInputEncoding());
    }

    /** Sets the encoding the document declares; only the JDK's DOM implementation allows it. */
    public void setcharset(domdocument doc, Varchar2 charset) {
        if (isnull(doc).booleanValue()) {
            return;
        }
        Document d = document(doc);
        // setXmlEncoding is not part of the W3C Document interface, so any other implementation
        // gets a NOT_SUPPORTED_ERR DOMException.
        if (!(d instanceof com.sun.org.apache.xerces.internal.dom.CoreDocumentImpl)) {
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "setcharset");
        }
        ((com.sun.org.apache.xerces.internal.dom.CoreDocumentImpl) d).setXmlEncoding(charset.getValue());
        // Records on the handle whether an encoding is now declared; a null charset clears the
        // flag.
        doc.ID.setEnc(!charset.isNull_booleanValue());
    }

    public Varchar2 getstandalone(domdocument doc) {
        if (isnull(doc).booleanValue()) {
            return Null.toVarchar2();
        }
        // DOM keeps standalone as a boolean, so a document without the attribute also reads as
        // 'no'.
        return new Varchar2(document(doc).getXmlStandalone() ? "yes" : "no");
    }

    public void setstandalone(domdocument doc, Varchar2 value) {
        if (!isnull(doc).booleanValue()) {
            // Case-insensitive: 'YES' sets true, and any other text sets false.
            document(doc).setXmlStandalone("yes".equalsIgnoreCase(value.getValue()));
        }
    }

    public domdocumenttype getdoctype(domdocument doc) {
        domdocumenttype dt = new domdocumenttype();
        if (!isnull(doc).booleanValue()) {
            dt.ID.assign(document(doc).getDoctype());
        }
        return dt;
    }

    /** Gives the document a document type declaration (root name, system and public id). */
    public void setdoctype(domdocument doc, Varchar2 root, Varchar2 sysid, Varchar2 pubid) {
        if (isnull(doc).booleanValue()) {
            return;
        }
        Document d = document(doc);
        // createDocumentType takes the public id before the system id, the reverse of this
        // method's parameter order.
        DocumentType dt = d.getImplementation().createDocumentType(root.getValue(),
                pubid == null ? null : pubid.getValue(), sysid == null ? null : sysid.getValue());
        // An existing declaration is replaced; otherwise the new one goes before the first child,
        // or is appended when the document has no children.
        if (d.getDoctype() != null) {
            d.replaceChild(dt, d.getDoctype());
        } else {
            d.insertBefore(dt, d.getFirstChild());
        }
    }

    public domimplementation getimplementation(domdocument doc) {
        domimplementation impl = new domimplementation();
        if (!isnull(doc).booleanValue()) {
            impl.ID.assign(document(doc).getImplementation());
        }
        return impl;
    }

    public void writetobuffer(domdocument doc, Varchar2 buffer) {
        writetobuffer(doc, buffer, Null.toVarchar2());
    }

    public void writetobuffer(domdocument doc, Varchar2 buffer, Varchar2 charset) {
        Varchar2 err = Null.toVarchar2();
        // The charset goes to xrc_xml as given, and any error text it returns is raised as
        // file_err, -20101.
        xrc_xml().writetobuffer(doc.ID, buffer, charset, err);
        if (!err.isNull_booleanValue()) {
            raise_app_error(file_err, err);
        }
    }

    public void writetoclob(domdocument doc, Clob cl) {
        writetoclob(doc, cl, Null.toVarchar2());
    }

    public void writetoclob(domdocument doc, Clob cl, Varchar2 charset) {
        Varchar2 err = Null.toVarchar2();
        // Written through writenodetoclob, with the document handle passed as the node to write.
        xrc_xml().writenodetoclob(doc.ID, cl, charset, err);
        if (!err.isNull_booleanValue()) {
            raise_app_error(file_err, err);
        }
    }

    public void writetofile(domdocument doc, Varchar2 filename) {
        writetofile(doc, filename, Null.toVarchar2());
    }

    public void writetofile(domdocument doc, Varchar2 filename, Varchar2 charset) {
        Varchar2 err = Null.toVarchar2();
        xrc_xml().writetofile(doc.ID, filename, charset, err);
        if (!err.isNull_booleanValue()) {
            raise_app_error(file_err, err);
        }
    }
}
