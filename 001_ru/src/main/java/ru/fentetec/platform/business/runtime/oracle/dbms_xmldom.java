/*
 * Exposes XML DOM operations as package functions over wrapper objects (domnode, domnodelist,
 * domdocument, domelement and others) that carry an ID holding the underlying DOM value. Most
 * methods test that ID, return an empty wrapper or a null result when it is missing, and otherwise
 * pass the IDs to the session-scoped xmldom, xrc_xml or xrc_xmlparser packages, which write
 * results into the output wrapper's ID or an out parameter. Documents built from XmlType or CLOB
 * text are not parsed at creation; the document-taking overrides call parse() when isNeedParse()
 * reports it, then defer to xrc_xmldom. Delegate errors come back through out values and are
 * raised here.
 */
package ru.fentetec.platform.business.runtime.oracle;

import org.w3c.dom.NodeList;

import ru.fentetec.platform.business.runtime.core.xmldom;
import ru.fentetec.platform.business.runtime.core.xrc_xml;
import ru.fentetec.platform.business.runtime.core.xrc_xmldom;
import ru.fentetec.platform.business.runtime.core.xrc_xmlparser;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.type.XmlType;

//@ [package-implementation]
@PackageImplementation
public class dbms_xmldom extends xrc_xmldom {
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;

	/**
	 * Global initialization
	 */
	public void initialize() {
		// Nothing to initialize; the body is an empty statement.
		;
	}

	// class xrc_xmlparser
	private xrc_xmlparser xrc_xmlparser() {
		// The package is looked up in the current SessionContext on every call, not cached in a
		// field, so each call uses the instance bound to the caller's session.
		return SessionContext.get().getPackage(xrc_xmlparser.class);
	}

	// class xmldom
	private xmldom xmldom() {
		return SessionContext.get().getPackage(xmldom.class);
	}

	// class xrc_xml
	private xrc_xml xrc_xml() {
		return SessionContext.get().getPackage(xrc_xml.class);
	}

	/**
	 * Returns local name of the <code>Node</code>
	 * 
	 * @param n
	 * @param data
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name="getlocalname")
	public void getlocalname(@PackageImplFunctionParam(name="n", selfcase="udt", base="domnode") domnode n, // IN
			@PackageImplFunctionParam(name="data", dir="out", base="varchar2") Varchar2 data) {

		// The out value is cleared before the ID test, so a node without an ID yields null rather
		// than the value the caller passed in.
		data.assign(Null.toVarchar2());
		if (n.ID == null)
			return;

		xrc_xml().getlocalname(n.ID, data);

	}

	/**
	 * Returns namespace URI of the <code>Node</code>
	 * 
	 * @param n
	 * @param data
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name="getnamespace")
	public void getnamespace(@PackageImplFunctionParam(name="n", selfcase="udt", base="domnode") domnode n, // INOUT
			@PackageImplFunctionParam(name="data", dir="inout", base="varchar2") Varchar2 data) {

		// The incoming value of data is overwritten with null and never read; a node without an ID
		// therefore leaves data null.
		data.assign(Null.toVarchar2());
		if (n.ID == null)
			return;

		xmldom().getnamespace(n.ID, data);
	}

	/**
	 * Clones <code>Node</code>
	 * 
	 * @param n
	 * @param deep
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name = "clonenode", rescase="udt", resbase="domnode")
	public domnode clonenode(@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n, // IN
			@PackageImplFunctionParam(name = "deep", base = "boolean") ru.fentetec.platform.core.runtime.type.Boolean deep) { // IN

		// A new wrapper is returned in every case; the delegate writes the clone into node.ID, so
		// with a missing source ID the caller gets a wrapper the delegate never filled.
		domnode node = new domnode();
		if (n.ID == null)
			return node;

		xmldom().clonenode(n.ID, deep, node.ID);

		return node;
	}

	/**
	 * Sets nodeValue - it's string rep-ion
	 * 
	 * @param n
	 * @param nodevalue
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name="setnodevalue")
	public void setnodevalue(@PackageImplFunctionParam(name="n", selfcase="udt", base="domnode") domnode n, // IN
			@PackageImplFunctionParam(name="nodevalue", base="varchar2") Varchar2 nodevalue) { // IN

		// A node without an ID makes this a silent no-op rather than an error.
		if (n.ID == null)
			return;

		xrc_xml().setnodevalue(n.ID, nodevalue);

	}

	/**
	 * Returns list of child nodes
	 * 
	 * @param domnode
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name = "getchildnodes", rescase="udt", resbase="domnodelist")
	public domnodelist getchildnodes(@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n) { // IN

		// The delegate fills list.ID in place; the same empty-list wrapper is returned when n has
		// no ID.
		domnodelist list = new domnodelist();

		if (n.ID == null)
			return list;

		xmldom().getchildnodes(n.ID, list.ID);

		return list;
	}

	/**
	 * 
	 * @param n
	 * @param newchild
	 * @param refchild
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name = "insertbefore", rescase="udt", resbase="domnode")
	public domnode insertbefore(
			@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n, // IN
			@PackageImplFunctionParam(name = "newchild", dir="in", selfcase = "udt", base = "domnode") domnode newchild,// IN
			@PackageImplFunctionParam(name = "refchild", dir="in", selfcase = "udt", base = "domnode") domnode refchild // IN
	) {
		
		domnode node = new domnode();
		if (n.ID == null)
			return node;

		// Only n.ID is tested above; the IDs of newchild and refchild reach the delegate
		// unchecked, and the inserted node is written into node.ID.
		xrc_xml().insertbefore(n.ID, newchild.ID, refchild.ID, node.ID);

		return node;
	}

	/**
	 * Returns item in node list by index
	 * 
	 * @param nl
	 * @param idx
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name = "item", rescase="udt", resbase="domnode")
	public domnode item(
			@PackageImplFunctionParam(name = "nl", selfcase = "UDT", base = "domnodelist") domnodelist nl, // IN
			@PackageImplFunctionParam(name = "idx", dir = "in", base = "pls_integer") ru.fentetec.platform.core.runtime.type.Number idx // IN
	) {

		domnode node = new domnode();
		// Both a missing ID and an ID with a null value (for example after freenodelist) give an
		// empty node instead of an error.
		if (nl.ID == null || nl.ID.getValue() == null) {
			return node;
		}
		// A null index also yields an empty node, so the negative-index check below only sees
		// non-null values.
		if (idx.isNull_booleanValue()) {
			return node;
		}
		// A negative index raises error -20104 rather than returning an empty node.
		if (idx.getValue() != null && idx.getIntValue() < 0) {
			throw new CoreRuntimeException(-20104);
		}
		// The list ID must hold an org.w3c.dom.NodeList, or the cast fails. The bound test uses
		// "<", so for a list of 3 nodes idx 5 returns an empty node here, while idx 3 still
		// reaches item_nodelist.
		if (((NodeList)nl.ID.getValue()).getLength() < idx.getIntValue()) {
			return node;
		}
		// The delegate reads idx as given and writes the found node into node.ID.
		xrc_xml().item_nodelist(nl.ID, idx, node.ID);
		return node;
	}

	/**
	 * Returns length of list
	 * 
	 * @param nl
	 * @return
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Number getlength(
			domnodelist nl) {

		// The result starts as a null number and stays null when the list has no ID; otherwise the
		// delegate writes the count into it.
		ru.fentetec.platform.core.runtime.type.Number length = Null.toNumber();
		if (nl.ID == null) {
			return length;
		}

		xmldom().getlengthnodelist(nl.ID, length);

		return length;
	}

	/**
	 * Gets attr by tag name
	 * 
	 * @param elem
	 * @param name
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name = "getattributenode", rescase="UDT", resbase="domattr")
	public domattr getattributenode(
			@PackageImplFunctionParam(name = "elem", selfcase = "udt", base = "domelement") domelement elem, // IN
			@PackageImplFunctionParam(name = "name", dir = "in", base = "varchar2") Varchar2 name) { // IN

		// A missing element ID returns an empty attribute wrapper; otherwise the attribute found
		// by name is written into attr.ID.
		domattr attr = new domattr();
		if (elem.ID == null)
			return attr;

		xrc_xml().getattributenode(elem.ID, name, attr.ID);
		return attr;

	}

	/**
	 * Returns attr val by name
	 * 
	 * @param elem
	 * @param name
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name="getattribute", resbase="varchar2")
	public Varchar2 getattribute(
			@PackageImplFunctionParam(name="elem", selfcase="udt", base="domelement") domelement elem, // IN
			@PackageImplFunctionParam(name="name", dir="in", base="varchar2") Varchar2 name // IN
	) {

		// The value starts null, so a missing element or an attribute the delegate does not set
		// comes back as null.
		Varchar2 attr =  Null.toVarchar2();
		if (elem.ID == null)
			return attr;

		xmldom().getattribute(elem.ID, name, attr);
		return attr;
	}

	/**
	 * Returns attr val by name
	 * 
	 * @param elem
	 * @param name
	 * @return
	 */
	@PackageImplFunction(name = "getattribute", resbase = "varchar2")
	public Varchar2 getattribute(
			@PackageImplFunctionParam(name = "elem", selfcase = "udt", base = "domelement") domelement elem, // IN
			@PackageImplFunctionParam(name = "name", dir = "in", base = "varchar2") Varchar2 name, // IN
			@PackageImplFunctionParam(name = "ns", dir = "in", base = "varchar2") Varchar2 ns) {

		// Same as the two-argument form, with the namespace ns passed to the delegate alongside
		// the name.
		Varchar2 attr = Null.toVarchar2();
		if (elem.ID == null)
			return attr;

		xmldom().getattribute(elem.ID, name, ns, attr);
		return attr;
	}

	//@ [package-impl-function]
	@PackageImplFunction(name="getchildrenbytagname", rescase="udt", resbase="domnodelist")
	public domnodelist getchildrenbytagname(
			@PackageImplFunctionParam(name="elem", selfcase="udt", base="domelement") domelement elem, // IN
			@PackageImplFunctionParam(name="name", base="varchar2") Varchar2 name // IN
	) {

		// Matching children are collected by the delegate into list.ID; a missing element ID
		// returns the empty list wrapper.
		domnodelist list = new domnodelist();
		if (elem.ID == null)
			return list;

		xmldom().getchildrenbytagname(elem.ID, name, list.ID);

		return list;
	}

	/**
	 * Namespace-aware variant: name and ns go to the delegate together.
	 */
	@Override
	//@ [package-impl-function]
	@PackageImplFunction(name="getchildrenbytagname", rescase="udt", resbase="domnodelist")
	public domnodelist getchildrenbytagname(
			@PackageImplFunctionParam(name="elem", selfcase="udt", base="domelement") domelement elem, // IN
			@PackageImplFunctionParam(name="name", base="varchar2") Varchar2 name, // IN
			@PackageImplFunctionParam(name="ns", base="varchar2") Varchar2 ns // IN
	) {
		domnodelist list = new domnodelist();
		if (elem.ID == null)
			return list;

		xmldom().getchildrenbytagname(elem.ID, name, ns, list.ID);

		return list;
	}

	/**
	 * Returns length of data str
	 * 
	 * @param cd
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name="getlength", resbase="pls_integer")
	public ru.fentetec.platform.core.runtime.type.Number getlength(
			@PackageImplFunctionParam(name="cd", selfcase="udt", base="domcharacterdata") domcharacterdata cd // IN
	) {

		// Character-data length comes back through the out parameter; a missing ID leaves it as a
		// null number.
		ru.fentetec.platform.core.runtime.type.Number length = Null.toNumber();
		if (cd.ID == null)
			return length;

		xmldom().getlengthcharacterdata(cd.ID, length);

		return length;
	}

	/**
	 * Returns substr
	 * 
	 * @param cd
	 * @param offset
	 * @param cnt
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name="substringdata", resbase="varchar2")
	public Varchar2 substringdata(
			@PackageImplFunctionParam(name="cd", selfcase="udt", base="domcharacterdata") domcharacterdata cd, // IN
			@PackageImplFunctionParam(name="offset", dir="in", base="pls_integer") ru.fentetec.platform.core.runtime.type.Number offset, // IN
			@PackageImplFunctionParam(name="cnt", dir="in", base="pls_integer") ru.fentetec.platform.core.runtime.type.Number cnt // IN
	) {

		// offset and cnt are not checked here; they reach substringdata as received, and the
		// substring is written into data.
		Varchar2 data = Null.toVarchar2();
		if (cd.ID == null)
			return data;

		xrc_xml().substringdata(cd.ID, offset, cnt, data);

		return data;
	}

	//@ [package-impl-function]
	@PackageImplFunction(name="newdomdocument", rescase="udt", resbase="domdocument")
	public domdocument newdomdocument(@PackageImplFunctionParam(name="xmldoc", dir="in", selfcase="dbt", base="xmltype") XmlType xmlType// IN
	) {
		// Only the serialized text is taken from the XmlType; building the DOM is left to the lazy
		// parse in createDocument's result.
		String docText = xmlType.getStringValue();
		return this.createDocument(docText);
	}

	/**
	 * 
	 * @param cl
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name="newdomdocument", rescase="udt", resbase="domdocument")
	public domdocument newdomdocument(@PackageImplFunctionParam(name="cl", dir="in", base="clob") Clob cl// IN
	) {

		// CLOB variant of the same path: the CLOB's string value becomes the pending document
		// text.
		String docText = cl.getValue();
		return this.createDocument(docText);
	}

	/**
	 * 
	 * @param docText
	 * @return
	 */
	private domdocument createDocument(String docText) {

		// The document is not parsed here. Both flags are cleared and the text is stored on the
		// wrapper; methods that need the DOM call parse() when isNeedParse() says so.
		domdocument doc = new domdocument();

		doc.initDoc = false;
		doc.fictialInit = false;
		doc.setDocText(docText);
		return doc;
	}

	/**
	 * Makes empty doc
	 * 
	 * @return
	 */
	@Override
	//@ [package-impl-function]
	@PackageImplFunction(name = "newdomdocument", rescase = "udt", resbase="domdocument")
	public domdocument newdomdocument() {

		// A fresh parser is created for each empty document, and the document is built through
		// xrc_xmlparser rather than from text.
		xrc_xmlparser.parser xml_parser = new xrc_xmlparser.parser();
		xml_parser.assign(xrc_xmlparser().newparser());

		return xrc_xmlparser().newdocument(xml_parser);
	}

	/**
	 * Adopts node from other doc
	 * 
	 * @param n
	 * @param srcnode
	 * @return
	 */
	@Override
	//@ [package-impl-function]
	@PackageImplFunction(name = "adoptnode", rescase="udt", resbase="domnode")
	public domnode adoptnode(
			@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domdocument") domdocument n, // IN
			@PackageImplFunctionParam(name = "srcnode", selfcase = "udt", base = "domnode") domnode srcnode // IN
	) {
		domnode node = new domnode();
		// The null test on n.ID runs before any parse, so a missing ID returns an empty node
		// without parsing the document's text.
		if (n.ID == null)
			return node;

		// The target document is parsed first so that n.ID refers to a built DOM before the source
		// node is adopted into it.
		if (n.isNeedParse())
			n.parse();

		xrc_xml().adoptnode(n.ID, srcnode.ID, node.ID);

		return node;
	}

	//@ [package-impl-function]
	@Override
	@PackageImplFunction(name = "getownerdocument", rescase = "udt", resbase="domdocument")
	public domdocument getownerdocument(@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n // IN
	) { // IN

		domdocument doc = new domdocument();

		if (n.ID == null)
			return doc;

		// The delegate writes the owner document into doc.ID; the wrapper holds no stored text.
		xmldom().getownerdocument(n.ID, doc.ID);

		// Both flags are set true, the opposite of createDocument, marking this wrapper as taken
		// from an existing node rather than from pending text.
		doc.initDoc = true;
		doc.fictialInit = true;

		return doc;

	}

	/**
	 * Free nodes (aka NodeList)
	 * 
	 * @param nl
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name = "freenodelist")
	public void freenodelist(@PackageImplFunctionParam(name = "nl", selfcase = "udt", base = "domnodelist") domnodelist nl // IN
	) {
		if (nl.ID == null)
			return;

		// Only the value inside the ID is cleared; the wrapper itself stays usable, and item() on
		// it then returns an empty node because the value is null.
		nl.ID.assign(null);
	}

	/**
	 * Cleans doc
	 * 
	 * @param doc
	 * @return
	 */
	//@ [package-impl-function]
	@Override
	@PackageImplFunction(name = "freedocument")
	public void freedocument(
			@PackageImplFunctionParam(name = "doc", dir = "in", selfcase = "udt", base = "domdocument") domdocument doc // IN
	) { // IN

		if (doc.ID == null)
			return;
		// Resetting initDoc, the DOM reference and the stored text together leaves the wrapper
		// with no parsed tree and no pending text to parse.
		doc.initDoc = false;
		doc.ID.assign(null);
		doc.setDocText(null);

	}

	/**
	 * 
	 * @param n
	 * @param cl
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name = "writetoclob")
	public void writetoclob(@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n, // IN
			@PackageImplFunctionParam(name = "cl", dir = "inout", base = "clob") Clob cl // INOUT
	) {
		// Without an explicit charset, the session's NLS_CHARACTERSET parameter is used and the
		// call goes to the three-argument node overload.
		this.writetoclob(n, cl, new Varchar2(standard.getNlsParameter("NLS_CHARACTERSET")));
	}

	/**
	 * 
	 * @param n
	 * @param cl
	 * @param charset
	 * @return
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name = "writetoclob")
	public void writetoclob(@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n, // IN
			@PackageImplFunctionParam(name = "cl", dir = "inout", base = "clob") Clob cl, // IN
			@PackageImplFunctionParam(name = "charset", base = "varchar2") Varchar2 charset // IN
	) { // IN

		// err stays null unless the delegate reports a failure; any non-null message is raised as
		// a file error using the inherited file_err code.
		Varchar2 err = Null.toVarchar2();
		if (n.ID == null)
			return;
		xmldom().writenodetoclob(n.ID, cl, charset, err);
		if (!err.isNull_booleanValue())
			raise_app_error(file_err, err);
	}

	/**
	 * Write doc to CLOB
	 * 
	 * @param doc
	 * @param cl
	 * @return
	 */
	@Override
	//@ [package-impl-function]
	public void writetoclob(domdocument doc, Clob cl) {
		// Document form of the default-charset overload, again using NLS_CHARACTERSET.
		this.writetoclob(doc, cl, new Varchar2(standard.getNlsParameter("NLS_CHARACTERSET")));
	}

	/**
	 * 
	 * @param doc
	 * @param cl
	 * @param charset
	 * @return
	 */
	@Override
	//@ [package-impl-function]
	public void writetoclob(domdocument doc, Clob cl, Varchar2 charset) {
		// Unlike adoptnode, parsing comes before the ID test, so a document that still holds only
		// text gets its DOM built before it is written.
		if (doc.isNeedParse())
			doc.parse();
		Varchar2 err = Null.toVarchar2();
		if (doc.ID == null)
			return;
		// The document's ID is written as a node, so the whole tree goes to the CLOB in the given
		// charset.
		xmldom().writenodetoclob(doc.ID, cl, charset, err);
		if (!err.isNull_booleanValue()) {
			raise_app_error(file_err, err);
		}
	}

	//@ [package-impl-function]
	@Override
	@PackageImplFunction(name = "replacechild", rescase="udt", resbase="domnode")
	public domnode replacechild(@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n, // IN
			@PackageImplFunctionParam(name = "newchild", dir = "in", selfcase = "udt", base = "domnode") domnode newchild, // IN
			@PackageImplFunctionParam(name = "oldchild", dir = "in", selfcase = "udt", base = "domnode") domnode oldchild // IN
	) { // IN

		domnode child = new domnode();
		// -1 is the "no error" value; the delegate replaces it with an error code when the
		// replacement fails.
		ru.fentetec.platform.core.runtime.type.Number err = new ru.fentetec.platform.core.runtime.type.Number(-1);
		// Here the ID object itself must exist; only its value is tested for null.
		if (n.ID.isNull().booleanValue()) {
			return child;
		}
		xmldom().replacechild(n.ID, newchild.ID, oldchild.ID, child.ID, err);
		// Any code other than -1 is turned into a DOM exception; otherwise the replaced child
		// written into child.ID is returned.
		if (err.ne(ru.fentetec.platform.core.runtime.type.Number.minus(1)).booleanValue()) {
			raise_dom_exception(err);
		}
		return child;
	}

	/**
	 * @see ru.fentetec.platform.business.runtime.core.xrc_xmldom#removechild(ru.fentetec.platform.business.runtime.core.xrc_xmldom.domnode,
	 *      ru.fentetec.platform.business.runtime.core.xrc_xmldom.domnode)
	 */
	//@ [package-impl-function]
	@Override
	@PackageImplFunction(name = "removechild", rescase="udt", resbase="domnode")
	public domnode removechild(
			@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n, // IN
			@PackageImplFunctionParam(name = "oldchild", dir = "in", selfcase = "udt", base = "domnode") domnode oldchild // IN
	) {
		domnode child = new domnode();
		ru.fentetec.platform.core.runtime.type.Number err = new ru.fentetec.platform.core.runtime.type.Number(-1);
		if (n.ID.isNull().booleanValue()) {
			return child;
		}
		// A null old child raises error -31020 instead of being passed to the delegate.
		if (oldchild.ID.isNull().booleanValue()) {
			throw new CoreRuntimeException(-31020);
		}
		xmldom().removechild(n.ID, oldchild.ID, child.ID, err);
		// Same -1 sentinel as replacechild: any other value raises a DOM exception.
		if (err.ne(ru.fentetec.platform.core.runtime.type.Number.minus(1)).booleanValue()) {
			raise_dom_exception(err);
		}
		return child;
	}

	/**
	 * @see ru.fentetec.platform.business.runtime.core.xrc_xmldom#appendchild(ru.fentetec.platform.business.runtime.core.xrc_xmldom.domnode,
	 *      ru.fentetec.platform.business.runtime.core.xrc_xmldom.domnode)
	 */
	@Override
	//@ [package-impl-function]
	@PackageImplFunction(name = "appendchild", rescase="udt", resbase="domnode")
	public domnode appendchild(
			@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n, // IN
			@PackageImplFunctionParam(name = "newchild", dir = "in", selfcase = "udt", base = "domnode") domnode newchild // IN
	) { // IN
		// A parent whose ID value is null yields an empty node; otherwise the superclass does the
		// append.
		if (n.ID.isNull().booleanValue()) {
			return new domnode();
		}
		return super.appendchild(n, newchild);
	}

	//@ [package-impl-function]
	@PackageImplFunction(name = "createdocument", rescase="udt", resbase="domdocument")
	public domdocument createdocument(
			@PackageImplFunctionParam(name = "url", dir = "in", base = "varchar2") Varchar2 url, // IN
			@PackageImplFunctionParam(name = "docname", dir = "in", base = "varchar2") Varchar2 docname, // IN
			@PackageImplFunctionParam(name = "doctype", dir = "in", base = "raw", def = "null") Raw doctype // IN DEFAULT
																												// NULL
	) {
		domdocument doc = new domdocument();
		Varchar2 err = Null.toVarchar2();
		// Without a URL no document is created and an empty wrapper is returned; doctype defaults
		// to null at the package level.
		if (url.isNull_booleanValue()) {
			return doc;
		}
		xmldom().createdocument(doc.ID, url, docname, doctype, err);
		// Any error text from the delegate is replaced by a fixed "Not implemented" message with a
		// null error code.
		if (!err.isNull_booleanValue()) {
			raise_app_error(Null.toNumber(), new Varchar2("Not implemented"));
		}
		return doc;
	}

	/**
	 * 
	 * @param n
	 * @param prefix
	 * @return 
	 */
	//@ [package-impl-function]
	@PackageImplFunction(name = "setprefix")
	public void setprefix(@PackageImplFunctionParam(name = "n", selfcase = "udt", base = "domnode") domnode n, // IN
			@PackageImplFunctionParam(name = "prefix", base = "varchar2") Varchar2 prefix // IN
	) {
		// No ID check is made here; the node's ID goes straight to the delegate.
		xmldom().setprefix(n.ID, prefix);
	}

	/**
	 * @param    doc
	 */
	@Override
	public domelement getdocumentelement(domdocument doc) {
		// Documents built from text need their DOM before the root element can be read, so parse()
		// runs first when needed.
		if (doc.isNeedParse())
			doc.parse();
		return super.getdocumentelement(doc);
	}

	/**
	 * @param    number doc
	 * @param    varchar2
	 * @param    varchar2
	 */
	@Override
	public domelement createelement(domdocument doc, Varchar2 tagname, Varchar2 ns) {
		// Element creation needs a parsed document for the new element to belong to.
		if (doc.isNeedParse())
			doc.parse();
		return super.createelement(doc, tagname, ns);
	}

	/**
	 * @param    number doc
	 * @param    varchar2
	 */
	@Override
	public domelement createelement(domdocument doc, Varchar2 tagname) {
		// The two-argument form passes a null namespace and relies on the three-argument override
		// for the lazy parse.
		return this.createelement(doc, tagname, null);
	}

	/**
	 * @param    doc
	 * @param    data
	 */
	@Override
	public domtext createtextnode(domdocument doc, Varchar2 data) {
		// Each create* override below follows the same pattern: parse pending text, then let
		// xrc_xmldom create the node.
		if (doc.isNeedParse())
			doc.parse();
		return super.createtextnode(doc, data);
	}

	/**
	 * @param    doc
	 */
	@Override
	public domdocumentfragment createdocumentfragment(domdocument doc) {
		if (doc.isNeedParse())
			doc.parse();
		return super.createdocumentfragment(doc);
	}

	/**
	 * @param    doc
	 * @param    data
	 */
	@Override
	public domcomment createcomment(domdocument doc, Varchar2 data) {
		if (doc.isNeedParse())
			doc.parse();
		return super.createcomment(doc, data);
	}

	/**
	 * @param    doc
	 * @param    data
	 */
	@Override
	public domcdatasection createcdatasection(domdocument doc, Varchar2 data) {
		if (doc.isNeedParse())
			doc.parse();
		return super.createcdatasection(doc, data);
	}

	/**
	 * @param    doc
	 * @param    target
	 * @param    data
	 */
	@Override
	public domprocessinginstruction createprocessinginstruction(domdocument doc, Varchar2 target, Varchar2 data) {
		if (doc.isNeedParse())
			doc.parse();
		return super.createprocessinginstruction(doc, target, data);
	}

	/**
	 * @param    doc
	 * @param    name
	 */
	@Override
	public domattr createattribute(domdocument doc, Varchar2 name) {
		if (doc.isNeedParse())
			doc.parse();
		return super.createattribute(doc, name);
	}

	/**
	 * @param    doc
	 * @param    name
	 */
	@Override
	public domentityreference createentityreference(domdocument doc, Varchar2 name) {
		if (doc.isNeedParse())
			doc.parse();
		return super.createentityreference(doc, name);
	}

	/**
	 * @param    doc
	 * @param    tagname
	 */
	@Override
	public domnodelist getelementsbytagname(domdocument doc, Varchar2 tagname) {
		// Searching by tag name walks the parsed tree, so pending text is parsed before the
		// search.
		if (doc.isNeedParse())
			doc.parse();
		return super.getelementsbytagname(doc, tagname);
	}

	/**
	 * @param    number doc
	 */
	@Override
	public Varchar2 getversion(domdocument doc) {
		// Version, charset and standalone values are read from or written to the parsed document,
		// so each accessor below parses first.
		if (doc.isNeedParse())
			doc.parse();
		return super.getversion(doc);
	}

	/**
	 * @param    number doc
	 * @param    varchar2
	 */
	@Override
	public void setversion(domdocument doc, Varchar2 version) {
		if (doc.isNeedParse())
			doc.parse();
		super.setversion(doc, version);
	}

	/**
	 * @param    number doc
	 */
	@Override
	public Varchar2 getcharset(domdocument doc) {
		if (doc.isNeedParse())
			doc.parse();
		return super.getcharset(doc);
	}

	/**
	 * @param    number doc
	 * @param    varchar2
	 */
	@Override
	public void setcharset(domdocument doc, Varchar2 charset) {
		if (doc.isNeedParse())
			doc.parse();
		super.setcharset(doc, charset);
	}

	/**
	 * @param    number doc
	 */
	@Override
	public Varchar2 getstandalone(domdocument doc) {
		if (doc.isNeedParse())
			doc.parse();
		return super.getstandalone(doc);
	}

	/**
	 * @param    number doc
	 * @param    varchar2
	 */
	@Override
	public void setstandalone(domdocument doc, Varchar2 value) {
		if (doc.isNeedParse())
			doc.parse();
		super.setstandalone(doc, value);
	}

	/**
	 * @param    number doc
	 * @param    varchar2
	 */
	@Override
	public void writetobuffer(domdocument doc, Varchar2 buffer) {
		// Serializing to a buffer writes the parsed DOM, so text still pending is parsed before
		// writing.
		if (doc.isNeedParse())
			doc.parse();
		super.writetobuffer(doc, buffer);
	}

	/**
	 * @param    doc
	 * @param    filename
	 * @param    charset
	 */
	@Override
	public void writetofile(domdocument doc, Varchar2 filename, Varchar2 charset) {
		// The file-writing overloads follow the same rule, parsing before handing off to the
		// superclass.
		if (doc.isNeedParse())
			doc.parse();
		super.writetofile(doc, filename, charset);
	}

	/**
	 * @param    number doc
	 * @param    varchar2
	 * @param    varchar2
	 */
	@Override
	public void writetobuffer(domdocument doc, Varchar2 buffer, Varchar2 charset) {
		if (doc.isNeedParse())
			doc.parse();
		super.writetobuffer(doc, buffer, charset);
	}

	/**
	 * @param    doc
	 */
	@Override
	public domnode makenode(domdocument doc) {
		// Making a node from the document requires its DOM to exist, so parsing happens first.
		if (doc.isNeedParse())
			doc.parse();
		return super.makenode(doc);
	}

	/**
	 * @param    number doc
	 */
	@Override
	public domdocumenttype getdoctype(domdocument doc) {
		// The document type comes from the parsed DOM; setdoctype below likewise parses before
		// changing it.
		if (doc.isNeedParse())
			doc.parse();
		return super.getdoctype(doc);
	}

	/**
	 * @param    number doc
	 * @param    varchar2
	 * @param    varchar2
	 * @param    varchar2
	 */
	@Override
	public void setdoctype(domdocument doc, Varchar2 root, Varchar2 sysid, Varchar2 pubid) {
		if (doc.isNeedParse())
			doc.parse();
		super.setdoctype(doc, root, sysid, pubid);
	}

	/**
	 * @param    number doc
	 */
	@Override
	public domimplementation getimplementation(domdocument doc) {
		// The implementation object is read from the parsed document.
		if (doc.isNeedParse())
			doc.parse();
		return super.getimplementation(doc);
	}

	/**
	 * @param    number doc
	 */
	@Override
	public ru.fentetec.platform.core.runtime.type.Boolean isnull(domdocument doc) {
		// A document that still holds only text is parsed before the null test, so the result
		// reflects the built DOM.
		if (doc.isNeedParse())
			doc.parse();
		return super.isnull(doc);
	}

	/**
	 * @param    doc
	 * @param    filename
	 */
	@Override
	public void writetofile(domdocument doc, Varchar2 filename) {
		// Two-argument file write: parse if needed, then the superclass writes the file.
		if (doc.isNeedParse())
			doc.parse();
		super.writetofile(doc, filename);
	}
}
