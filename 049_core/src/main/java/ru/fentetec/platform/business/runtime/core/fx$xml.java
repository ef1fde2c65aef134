/*
 * Wraps the dbms_xmldom node and document API with null checks and typed text helpers, and stores
 * whole documents in the xml_document table. Most node operations check their argument with
 * assertNotNull and then delegate to the dbms_xmldom instance obtained from Context. The add*,
 * get* and set* helpers build or read child elements, and tochar, todate and tonumber convert
 * their text using the formats set in initialize. newdomdocument starts with a placeholder root
 * that the first parentless addnode replaces, and savedomdocument stores an empty body while that
 * placeholder is still the root. loaddomdocument parses the stored body or, when it is empty,
 * rebuilds the text from the xml_tag and xml_attribute tables through the *old methods and
 * writenode.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.business.runtime.oracle.dbms_xmldom;
import ru.fentetec.platform.business.runtime.oracle.dbms_xmlparser;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Extends dbms_xmldom and overrides several of its methods, but the bodies call the instance
 * returned by Context.getPackage(dbms_xmldom.class) rather than super.
 */
public class fx$xml extends dbms_xmldom {

	private static final long serialVersionUID = 1L;

	/**
	 * Handle for a row of the xml_tag table: the ID holds a tagId, and the -1 set by the
	 * constructor marks no node, which isnullold recognises.
	 */
	public static class domnodeold extends xrc_xmldom.domnode {
		
		// CONSTRUCTORS
		public domnodeold() {
			super(new Number(-1));
		}
	}
	
	/**
	 * Handle for a tag-table document, whose ID getownerdocumentold fills with the documentId of a
	 * tag; -1 marks none.
	 */
	public static class domdocumentold extends xrc_xmldom.domdocument {
		
		// CONSTRUCTORS
		public domdocumentold() {
			super(new Number(-1));
		}
		
	}		

	/**
	 * Holds XML text in CLOB_BODY as a Varchar2; the writetoclob, parseclob and tochar overloads
	 * that take this type work on that buffer.
	 */
	public static class clob {
		
		public final Varchar2 CLOB_BODY = new Varchar2();
		
		// METHODS
		public void assign(clob other) {
			CLOB_BODY.assign(other.CLOB_BODY);
		}
	}
		
	/**
	 * Record with one field per column of an xml_document row; assign copies every field from
	 * other.
	 */
	public static final class xml_document {
		
		public final Number DOCUMENTID = new Number();
		public final Varchar2 DOCUMENTNAME = new Varchar2();
		public final Varchar2 STATE = new Varchar2();
		public final Number REQ_DOC_ID = new Number();
		public final Date DOC_DATE = new Date();
		public final Varchar2 MAC = new Varchar2();
		public final Varchar2 GLOBALID = new Varchar2();
		
		// METHODS
		public final void assign(xml_document other) {
			DOCUMENTID.assign(other.DOCUMENTID);
			DOCUMENTNAME.assign(other.DOCUMENTNAME);
			STATE.assign(other.STATE);
			REQ_DOC_ID.assign(other.REQ_DOC_ID);
			DOC_DATE.assign(other.DOC_DATE);
			MAC.assign(other.MAC);
			GLOBALID.assign(other.GLOBALID);
		}
	}
	
	/**
	 * Row of xml_tag. getnoderecold and writenode fill it by column position 1 to 5 from select *,
	 * so the table's columns must keep this order: tagId, documentId, tagName, tagData, parentTag.
	 */
	private static final class xml_tag {
		
		public final Number TAGID = new Number();
		public final Number DOCUMENTID = new Number();
		public final Varchar2 TAGNAME = new Varchar2();
		public final Varchar2 TAGDATA = new Varchar2();
		public final Number PARENTTAG = new Number();

		// METHODS
		public final void assign(xml_tag other) {
			TAGID.assign(other.TAGID);
			DOCUMENTID.assign(other.DOCUMENTID);
			TAGNAME.assign(other.TAGNAME);
			TAGDATA.assign(other.TAGDATA);
			PARENTTAG.assign(other.PARENTTAG);
		}
	}
	
	/**
	 * DOM node type codes, assigned in initialize; getnodevalue compares a child's type against
	 * text_node.
	 */
	public final Number element_node = new Number();
	public final Number attribute_node = new Number();
	public final Number text_node = new Number();
	public final Number cdata_section_node = new Number();
	public final Number entity_reference_node = new Number();
	public final Number entity_node = new Number();
	public final Number processing_instruction_node = new Number();
	public final Number comment_node = new Number();
	public final Number document_node = new Number();
	public final Number document_type_node = new Number();
	public final Number document_fragment_node = new Number();
	public final Number notation_node = new Number();
	/**
	 * Application error codes, set in initialize: xml_node_error for a missing mandatory element,
	 * xml_value_error for bad or missing values, err_obj_is_null for the assert helpers and
	 * err_index_out_of for item.
	 */
	public final Number xml_other_error = new Number();
	public final Number xml_node_error = new Number();
	public final Number xml_value_error = new Number();
	private final Number err_obj_is_null = new Number();
	private final Number err_index_out_of = new Number();
	private final Number err_not_found = new Number();
	/**
	 * Format pairs that todate chooses from by the separator found in the text; tochar always
	 * writes with the minus formats.
	 */
	private final Varchar2 date_format_point = new Varchar2();
	private final Varchar2 date_time_format_point = new Varchar2();
	private final Varchar2 date_format_slash = new Varchar2();
	private final Varchar2 date_time_format_slash = new Varchar2();
	private final Varchar2 date_format_minus = new Varchar2();
	private final Varchar2 date_time_format_minus = new Varchar2();
	private final Varchar2 number_format = new Varchar2();
	/**
	 * Holds the prefix set by setnsprefix and returned by getnsprefix; initialize resets it to
	 * null.
	 */
	private final Varchar2 ns_pfx = new Varchar2();

	// IMPLEMENTATION
	
	public Varchar2 getnsprefix() {
		return ns_pfx;
	}
	
	/**
	 * Raises err_obj_is_null when isnull reports the node as null, so callers stop before a null
	 * handle reaches dbms_xmldom.
	 */
	private void assertNotNull(xrc_xmldom.domnode pnode) {
		if (isnull(pnode).booleanValue()) {
			standard.raise_application_error(err_obj_is_null, new Varchar2("Node is null"));
		}
	}
	
	private void assertNotNull(xrc_xmldom.domdocument pdoc) {
		if (isnull(pdoc).booleanValue()) {
			standard.raise_application_error(err_obj_is_null, new Varchar2("Document is null"));
		}
	}
	
	/**
	 * Trims txt and turns every line ending into CR LF: CR LF and a lone CR first become LF, then
	 * each LF becomes CR LF. Reducing to LF first keeps an existing CR LF from turning into CR CR
	 * LF. Example: a CR LF b CR c becomes a LF b LF c, then a CR LF b CR LF c.
	 */
	private Varchar2 normalizeText(Varchar2 txt) {
		Varchar2 ccrlf = new Varchar2(standard.chr(new Number(13)).concat(standard.chr(new Number(10))));
		Varchar2 ccr = new Varchar2(standard.chr(new Number(13)));
		Varchar2 clf = new Varchar2(standard.chr(new Number(10)));
		return standard.replace(standard.replace(standard.replace(standard.trim(txt),ccrlf,clf),ccr,clf),clf,ccrlf);
	}

	@Override
	public xrc_xmldom.domdocument getownerdocument(xrc_xmldom.domnode n) {
		assertNotNull(n);
		return Context.getPackage(dbms_xmldom.class).getownerdocument(n);
	}

	/**
	 * Creates an element named pnodename in pdoc, gives it a text child when pnodevalue is not
	 * null, and attaches it. With a parent, the node returned is the result of appendchild.
	 * Without one, the element replaces the document element, which is how the placeholder root
	 * from newdomdocument is swapped out.
	 */
	private xrc_xmldom.domnode addnode(xrc_xmldom.domdocument pdoc,
			xrc_xmldom.domnode pparentnode, Varchar2 pnodename,
			Varchar2 _pnodevalue) {
		// A Java null argument becomes a null Varchar2, so the isNull test below can run without a
		// NullPointerException.
		Varchar2 pnodevalue = _pnodevalue != null ? _pnodevalue : new Varchar2(Null.toVarchar2());
		xrc_xmldom.domelement newelement = new xrc_xmldom.domelement();
		xrc_xmldom.domtext newtextnode = new xrc_xmldom.domtext();
		xrc_xmldom.domnode newnode = new xrc_xmldom.domnode();
		xrc_xmldom.domnode oldnode = new xrc_xmldom.domnode();
		assertNotNull(pdoc);
		newelement.assign(Context.getPackage(dbms_xmldom.class).createelement(pdoc, pnodename));
		newnode.assign(Context.getPackage(dbms_xmldom.class).makenode(newelement));
		// A null value leaves the element without any text child.
		if (!pnodevalue.isNull_booleanValue()) {
			newtextnode.assign(Context.getPackage(dbms_xmldom.class).createtextnode(pdoc, pnodevalue));
			oldnode.assign(Context.getPackage(dbms_xmldom.class).appendchild(newnode, Context.getPackage(dbms_xmldom.class).makenode(newtextnode)));
		}
		if (!isnull(pparentnode).booleanValue()) {
			newnode.assign(Context.getPackage(dbms_xmldom.class).appendchild(pparentnode, newnode));
		} else {
			// no parent: the new element replaces the document root
			oldnode.assign(Context.getPackage(dbms_xmldom.class).replacechild( Context.getPackage(dbms_xmldom.class).makenode(pdoc), newnode, Context.getPackage(dbms_xmldom.class).makenode(Context.getPackage(dbms_xmldom.class).getdocumentelement(pdoc))));
		}
		return newnode;
	}
	
	public xrc_xmldom.domnode addnode(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename) {
		assertNotNull(pparentnode);
		return addnode(getownerdocument(pparentnode), pparentnode, pnodename, null);
	}
	
	/**
	 * The fresh parentnode counts as null, so the private addnode replaces the document root with
	 * the new element; a second call replaces the first root again.
	 */
	public xrc_xmldom.domnode addnode(xrc_xmldom.domdocument pdoc,
			Varchar2 pnodename) {
		xrc_xmldom.domnode parentnode = new xrc_xmldom.domnode();
		assertNotNull(pdoc);
		return addnode(pdoc, parentnode, pnodename, null);
	}
	
	/**
	 * No explicit assert is needed here: getownerdocument checks pparentnode for null before
	 * anything is created.
	 */
	public xrc_xmldom.domnode addtextnode(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Varchar2 pnodevalue) {
		return addnode(getownerdocument(pparentnode), pparentnode, pnodename, pnodevalue);
	}
	
	@Override
	public xrc_xmldom.domnode clonenode(xrc_xmldom.domnode pnode,
			Boolean _pindeep) {
		// A missing pindeep means a deep copy, with all descendants.
		Boolean pindeep = _pindeep != null ? _pindeep : Boolean.TRUE;
		assertNotNull(pnode);
		return Context.getPackage(dbms_xmldom.class).clonenode(pnode, pindeep);
	}
	
	public xrc_xmldom.domnode clonenode(xrc_xmldom.domnode pnode) {
		return clonenode(pnode, null);
	}

	public xrc_xmldom.domnode getdocroot(xrc_xmldom.domdocument doc) {
		xrc_xmldom.domelement elm = new xrc_xmldom.domelement();
		assertNotNull(doc);
		elm.assign(Context.getPackage(dbms_xmldom.class).getdocumentelement(doc));
		return Context.getPackage(dbms_xmldom.class).makenode(elm);
	}

	/**
	 * Returns the first node in the list that getchildrenbytagname yields for pparentnode and
	 * pnodename. When that list is null or empty, it raises xml_node_error with a message naming
	 * the element and the parent. If poptional is true, it instead returns a freshly built node,
	 * which gettext detects with isnull.
	 */
	public xrc_xmldom.domnode getnode(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Boolean _poptional) {
		Boolean poptional = _poptional != null ? _poptional : Boolean.FALSE;
		xrc_xmldom.domelement element = new xrc_xmldom.domelement();
		xrc_xmldom.domnodelist nodes = new xrc_xmldom.domnodelist();	
		xrc_xmldom.domnode nullnode = new xrc_xmldom.domnode();
		assertNotNull(pparentnode);
		element.assign(Context.getPackage(dbms_xmldom.class).makeelement(pparentnode));
		nodes.assign(Context.getPackage(dbms_xmldom.class).getchildrenbytagname(element, pnodename));
		if (!isnull(nodes).booleanValue() && getlength(nodes).gt(0).booleanValue()) {
			return item(nodes, new Number(0));
		}
		else {
			if (Boolean.not(poptional).booleanValue()) {
				standard.raise_application_error (xml_node_error, new Varchar2("Элемент ").concat(pnodename).concat("  не найден в ").concat(getnodename(pparentnode)));			
			}
			return nullnode;
		}
	}
	
	public xrc_xmldom.domnode getnode(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename) {
		return getnode(pparentnode, pnodename, null);
	}
	
	@Override
	public Number getnodetype(xrc_xmldom.domnode n) {
		assertNotNull(n);
		return Context.getPackage(dbms_xmldom.class).getnodetype(n);
	}
	
	@Override
	public Varchar2 getnodename(xrc_xmldom.domnode pnode) {
		assertNotNull(pnode);
		return Context.getPackage(dbms_xmldom.class).getnodename(pnode);
	}
	
	public Varchar2 getlocalname(xrc_xmldom.domnode pnode) {
		Varchar2 localname = new Varchar2();
		assertNotNull(pnode);
		Context.getPackage(dbms_xmldom.class).getlocalname(pnode, localname);
		return localname;
	}
	
	public Varchar2 getnamespace(xrc_xmldom.domnode pnode) {
		Varchar2 namespace = new Varchar2();
		assertNotNull(pnode);
		Context.getPackage(dbms_xmldom.class).getnamespace(pnode, namespace);
		return namespace;
	}
	
	/**
	 * In DOM an element's own value is null, so the value of its first child is returned when that
	 * child is a text node; otherwise the node's own value is returned, as attribute and text
	 * nodes carry. Example: for <a>5</a> the result is 5. Only the first child is read, so text
	 * that follows a nested element is not included.
	 */
	@Override
	public Varchar2 getnodevalue(xrc_xmldom.domnode pnode) {
		xrc_xmldom.domnode tn = new xrc_xmldom.domnode();
		assertNotNull(pnode);
		tn.assign(Context.getPackage(dbms_xmldom.class).getfirstchild(pnode));
		if (!isnull(tn).booleanValue() && Context.getPackage(dbms_xmldom.class).getnodetype(tn).eq(text_node).booleanValue()) {
			return Context.getPackage(dbms_xmldom.class).getnodevalue(tn);
		}
		else {
			return Context.getPackage(dbms_xmldom.class).getnodevalue(pnode);
		}
	}
	
	/**
	 * Out-parameter form of getnodevalue; it copies the result into pvalue.
	 */
	public void getnodevalue(xrc_xmldom.domnode pnode, 	Varchar2 pvalue) {
		assertNotNull(pnode);
		pvalue.assign(getnodevalue(pnode));
	}

	/**
	 * Converts the node with makeelement because dbms_xmldom.getattribute takes an element.
	 */
	public Varchar2 getattribute(xrc_xmldom.domnode pnode,
			Varchar2 pname) {
		xrc_xmldom.domelement elm = new xrc_xmldom.domelement();
		assertNotNull(pnode);
		elm.assign(Context.getPackage(dbms_xmldom.class).makeelement(pnode));
		return Context.getPackage(dbms_xmldom.class).getattribute(elm, pname);
	}
	
	public void getattribute(xrc_xmldom.domnode pnode,
			Varchar2 pname, Varchar2 pvalue) {
		pvalue.assign(getattribute(pnode, pname));
	}
	
	
	/**
	 * A child from another document, or one whose owner document is null, is first moved into the
	 * parent's document by adoptnode; owner documents are compared by ID. The node returned is
	 * whatever dbms_xmldom.appendchild gives back, and after adoption it can differ from
	 * pchildnode.
	 */
	@Override
	public xrc_xmldom.domnode appendchild(xrc_xmldom.domnode pparentnode,
			xrc_xmldom.domnode pchildnode) {
		xrc_xmldom.domnode vnode = new xrc_xmldom.domnode();
		xrc_xmldom.domdocument vdoc = new xrc_xmldom.domdocument();
		xrc_xmldom.domdocument vchilddoc = new xrc_xmldom.domdocument();
		assertNotNull(pparentnode);
		assertNotNull(pchildnode);
		vdoc.assign(getownerdocument(pparentnode));
		vchilddoc.assign(getownerdocument(pchildnode));
		// The parent must have an owner document, because adoption needs a target document.
		assertNotNull(vdoc);
		if (!isnull(vchilddoc).booleanValue() && vchilddoc.ID.eq(vdoc.ID).booleanValue()) {
			vnode.assign(pchildnode);
		}
		else {
			vnode.assign(Context.getPackage(dbms_xmldom.class).adoptnode(vdoc, pchildnode));
		}
		vnode.assign(Context.getPackage(dbms_xmldom.class).appendchild(pparentnode, vnode));
		return vnode;
	}
	
	@Override
	public xrc_xmldom.domnode removechild(xrc_xmldom.domnode pparentnode,
			xrc_xmldom.domnode pchildnode) {
		xrc_xmldom.domnode vnode = new xrc_xmldom.domnode();
		assertNotNull(pparentnode);
		assertNotNull(pchildnode);
		vnode.assign(Context.getPackage(dbms_xmldom.class).removechild(pparentnode, pchildnode));
		return vnode;
	}
	
	/**
	 * This override and the ones that follow, up to getfirstchild, only add the null check before
	 * delegating.
	 */
	@Override
	public xrc_xmldom.domnode getparentnode(xrc_xmldom.domnode pnode) {
		assertNotNull(pnode);
		return Context.getPackage(dbms_xmldom.class).getparentnode(pnode);
	}
	
	@Override
	public Boolean haschildnodes(xrc_xmldom.domnode node) {
		assertNotNull(node);
		return Context.getPackage(dbms_xmldom.class).haschildnodes(node);
	}
	
	@Override
	public xrc_xmldom.domnodelist getchildnodes(xrc_xmldom.domnode pparentnode) {
		assertNotNull(pparentnode);
		return Context.getPackage(dbms_xmldom.class).getchildnodes(pparentnode);
	}
	
	@Override
	public xrc_xmldom.domnode getfirstchild(xrc_xmldom.domnode pparentnode) {
		assertNotNull(pparentnode);
		return Context.getPackage(dbms_xmldom.class).getfirstchild(pparentnode);
	}

	/**
	 * Both tag-name searches convert the node with makeelement first, because the underlying calls
	 * take an element.
	 */
	public xrc_xmldom.domnodelist getchildrenbytagname(
			xrc_xmldom.domnode pparentnode, Varchar2 pname) {
		assertNotNull(pparentnode);
		return Context.getPackage(dbms_xmldom.class).getchildrenbytagname( Context.getPackage(dbms_xmldom.class).makeelement(pparentnode), pname);
	}
	
	public xrc_xmldom.domnodelist getelementsbytagname(
			xrc_xmldom.domnode pparentnode, Varchar2 pname) {
		assertNotNull(pparentnode);
		return Context.getPackage(dbms_xmldom.class).getelementsbytagname( Context.getPackage(dbms_xmldom.class).makeelement(pparentnode), pname);
	}

	/**
	 * getlength, freenodelist and the isnull overloads delegate without any null check; the isnull
	 * overloads are what the assert helpers rely on.
	 */
	@Override
	public Number getlength(xrc_xmldom.domnodelist pnodelist) {
		return Context.getPackage(dbms_xmldom.class).getlength(pnodelist);
	}

	/**
	 * Raises err_index_out_of rather than returning a null node. Indexes start at 0, as getnode's
	 * use of item 0 shows. Example: index 5 on a list of two nodes gives Index (5) out of nodeList
	 * bounds.
	 */
	@Override
	public xrc_xmldom.domnode item(xrc_xmldom.domnodelist pnodelist,
			Number pindex) {
		xrc_xmldom.domnode node = new xrc_xmldom.domnode();
		node.assign(Context.getPackage(dbms_xmldom.class).item(pnodelist, pindex));
		if (isnull(node).booleanValue()) {
			standard.raise_application_error(err_index_out_of, new Varchar2("Index (").concat(pindex.toVarchar2()).concat(") out of nodeList bounds"));
		}
		return node;
	}

	@Override
	public void freenodelist(xrc_xmldom.domnodelist nl) {
		Context.getPackage(dbms_xmldom.class).freenodelist(nl);
	}
	
	@Override
	public Boolean isnull(xrc_xmldom.domnodelist nl) {
		return Context.getPackage(dbms_xmldom.class).isnull(nl);
	}
	
	@Override
	public Boolean isnull(xrc_xmldom.domdocument pdoc) {
		return Context.getPackage(dbms_xmldom.class).isnull(pdoc);
	}
	
	@Override
	public Boolean isnull(xrc_xmldom.domnode pnode) {
		return Context.getPackage(dbms_xmldom.class).isnull(pnode);
	}

	/**
	 * The declaration names the encoding from getdbencoding. dummyrootelement is a placeholder
	 * root: addnode without a parent replaces it, and savedomdocument treats a document still
	 * rooted there as empty.
	 */
	public xrc_xmldom.domdocument newdomdocument() {
		return Context.getPackage(dbms_xmldom.class).newdomdocument(standard.to_clob(new Varchar2("<?xml version=\"1.0\" encoding=\"" + getdbencoding() + "\"?>" + "<dummyrootelement/>")));
	}

	/**
	 * Reads docbody for pdocid and parses it. A missing row raises xml_value_error with the id in
	 * the message, and a null or zero-length body triggers the rebuild from the tag tables.
	 */
	public xrc_xmldom.domdocument loaddomdocument(Number pdocid) {
		Clob docclob = new Clob();
		xrc_xmldom.domdocument rval = new xrc_xmldom.domdocument();
		try {
			SqlCursor cursor = Context.SQL();
			cursor.prepare("select docbody from xml_document where documentId = ?");
			cursor.setNumber(1, pdocid);
			cursor.open(true);
			try {
				cursor.fetchExactlyOne();
				{
					Varchar2 tmp = new Varchar2();
					// The body is fetched as Varchar2 and then copied into the Clob.
					cursor.getVarchar2(1, tmp);
					docclob.assign(tmp);
				}
			}
			finally {
				cursor.close();
			}	
			// nvl turns a null length into 0, so a null body and an empty body both count as
			// empty.
			if (docclob.isNull_booleanValue() || standard.nvl(Context.getPackage(dbms_lob.class).getlength(docclob), new Number(0)).eq(0).booleanValue()) {
				// empty body: rebuild the document from the legacy tag tables
				Context.getPackage(dbms_lob.class).createtemporary(docclob, Boolean.TRUE);
				writetoclob_2_old(pdocid, docclob);
				// Raised when the tag tables also produce no text for this id.
				if (docclob.isNull_booleanValue() || standard.nvl(Context.getPackage(dbms_lob.class).getlength(docclob), new Number(0)).eq(0).booleanValue()) {
					standard.raise_application_error(xml_value_error, new Varchar2("пустое содержимое документа!")); 
				}
				rval.assign(parseclob(docclob));
				Context.getPackage(dbms_lob.class).freetemporary(docclob);
			}
			else {
				rval.assign(parseclob(docclob));
			}
		} catch (CoreRuntimeException ex) {
			// pushException and popException bracket the handling, so the exception stays current
			// while it is examined; popException runs in finally, even when the handler raises a
			// new error.
			Context.pushException(ex);
			try {
				// Only the missing-row case is translated; every other error propagates unchanged.
				if (ex instanceof NoDataFoundException || ex.equalsByCode(new NoDataFoundException())) {
					standard.raise_application_error(xml_value_error, new Varchar2("не найден документ по id=").concat(pdocid.toVarchar2()));
				}
				else {
					throw ex;
				}
			} finally {
				Context.popException(ex);
			}
		}
		return rval;
	}

	/**
	 * Serialises pdoc into a temporary CLOB and writes it to the docbody of row pdocid, locking
	 * that row first with select for update. If no row exists, a new id is taken from fx$seq and a
	 * row is inserted with an empty name and sysdate as doc_date. The new id is written into the
	 * caller's pdocid object.
	 */
	public void savedomdocument(Number pdocid,
			xrc_xmldom.domdocument pdoc) {
		Number docid = Null.toNumber();
		Clob docclob = new Clob();
		Boolean empty = Null.toBoolean();
		try {
			assertNotNull(pdoc);
			// A document still rooted at dummyrootelement from newdomdocument counts as empty, and
			// the CLOB then stays empty instead of holding the placeholder.
			empty.assign(Context.getPackage(dbms_xmldom.class).getnodename(Context.getPackage(dbms_xmldom.class).makenode(Context.getPackage(dbms_xmldom.class).getdocumentelement(pdoc))).eq("dummyrootelement"));
			Context.getPackage(dbms_lob.class).createtemporary(docclob, Boolean.TRUE);
			if (Boolean.not(empty).booleanValue()) {
				 Context.getPackage(dbms_xmldom.class).writetoclob(pdoc, docclob);
			}
			SqlCursor cursor = Context.SQL();
			cursor.prepare("select documentid from xml_document where documentId = ? for update");
			cursor.setNumber(1, pdocid);
			cursor.open(true);
			try {
				// For a missing row, fetchExactlyOne raises the no-data exception, which sends
				// control to the insert branch in the catch.
				cursor.fetchExactlyOne();
				{
					cursor.getNumber(1, docid);
				}
			}
			finally {
				cursor.close();
			}	
			SqlCursor cursor1 = Context.SQL();
			cursor1.prepare("update xml_document set docbody = ? where documentid = ?");
			// The CLOB content is bound as a Varchar2.
			cursor1.setVarchar2(1, docclob.toVarchar2());
			cursor1.setNumber(2, docid);
			cursor1.open(false);
			cursor1.close();
			Context.getPackage(dbms_lob.class).freetemporary(docclob);
		} catch (CoreRuntimeException ex) {
			Context.pushException(ex);
			try {
				// a missing row is inserted under a fresh id; every other error is rethrown unchanged
				if (!(ex instanceof NoDataFoundException || ex.equalsByCode(new NoDataFoundException()))) {
					throw ex;
				}
				SqlCursor cursor = Context.SQL();
				cursor.prepare("select fx$seq.nextval from dual");
				cursor.open(true);
				try {
					cursor.fetchExactlyOne();
					{
						// Written into pdocid itself, so after the call the caller's Number holds
						// the new id.
						cursor.getNumber(1, pdocid);
					}
				}
				finally {
					cursor.close();
				}	
				SqlCursor cursor1 = Context.SQL();
				cursor1.prepare("insert into xml_document (documentid, documentname, doc_date, docbody) values(?, '', sysdate, ?)");
				cursor1.setNumber(1, pdocid);
				cursor1.setVarchar2(2, docclob.toVarchar2());
				cursor1.open(false);
				cursor1.close();
				Context.getPackage(dbms_lob.class).freetemporary(docclob);
			} finally {
				Context.popException(ex);
			}
		}
	}

	/**
	 * Reads the text of the element that getnode finds by name, using getnodevalue. poptional
	 * defaults to false, and a missing element then raises xml_node_error inside getnode; when it
	 * is true, a missing element yields null.
	 */
	public Varchar2 gettext(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Boolean _poptional) {
		Boolean poptional = _poptional != null ? _poptional : new Boolean(false);
		Varchar2 result = new Varchar2();
		xrc_xmldom.domnode node = new xrc_xmldom.domnode();
		assertNotNull(pparentnode);
		node.assign(getnode(pparentnode, pnodename, poptional));
		if (poptional.booleanValue() && isnull(node).booleanValue()) {
			result.assign(Null.toVarchar2());
		}
		else {
			result.assign(getnodevalue(node));
		}
		return result;
	}
	
	public Varchar2 gettext(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename) {
		return gettext(pparentnode, pnodename, (Boolean) null);
	}

	public void gettext(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Varchar2 pvalue, Boolean _poptional) {
		Boolean poptional = _poptional != null ? _poptional : new Boolean(false);
		pvalue.assign(gettext(pparentnode, pnodename, poptional));
	}

	public void gettext(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Varchar2 pvalue) {
		gettext(pparentnode, pnodename, pvalue, (Boolean) null);
	}

	
	/**
	 * Parses the element text with todate. A conversion failure whose SQLCODE is one of the two
	 * listed codes becomes xml_value_error naming parent.field as a date field; anything else,
	 * such as a missing mandatory element, propagates.
	 */
	public Date getdate(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Boolean _poptional) {
		Boolean poptional = _poptional != null ? _poptional : new Boolean(false);
		Varchar2 str = new Varchar2();
		
		try {
			str.assign(gettext(pparentnode, pnodename, poptional));
			return todate(str);
		} catch (CoreRuntimeException ex) {
			Context.pushException(ex);
			try {
				if (Context.SQLCODE().in(new Number[]{Number.minus(1840), Number.minus(1843)}).booleanValue()) {
					standard.raise_application_error(xml_value_error, new Varchar2("Неверный формат поля \"").concat(getnodename(pparentnode)).concat(".").concat(pnodename).concat("\" типа \"Дата\""));
				}
				else {
					throw ex;
				}
			} finally {
				Context.popException(ex);
			}
			return null;
		}
	}
	
	public Date getdate(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename) {
		return getdate(pparentnode, pnodename, (Boolean) null);
	}
	
	/**
	 * Follows the getdate pattern with tonumber: a ValueErrorException, including the one tonumber
	 * throws for a comma, becomes xml_value_error naming parent.field as a number field.
	 */
	public Number getnum(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Boolean _poptional) {
		Boolean poptional = _poptional != null ? _poptional : new Boolean(false);
		Varchar2 str = new Varchar2();
		
		try {
			str.assign(gettext(pparentnode, pnodename, poptional));
			return tonumber(str);
		} catch (CoreRuntimeException ex) {
			Context.pushException(ex);
			try {
				if (ex instanceof ValueErrorException || ex.equalsByCode(new ValueErrorException())) {
					standard.raise_application_error(xml_value_error, new Varchar2("Неверен формат поля \"").concat(getnodename(pparentnode)).concat(".").concat(pnodename).concat("\" типа \"Число\""));
				}
				else {
					throw ex;
				}
			} finally {
				Context.popException(ex);
			}
			return null;
		}
	}
	
	public Number getnum(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename) {
		return getnum(pparentnode, pnodename, (Boolean) null);
	}

	@Override
	public xrc_xmldom.domnode makenode(xrc_xmldom.domdocument pdoc) {
		return Context.getPackage(dbms_xmldom.class).makenode(pdoc);
	}

	@Override
	public xrc_xmldom.domnode getnextsibling(xrc_xmldom.domnode pnode) {
		assertNotNull(pnode);
		return Context.getPackage(dbms_xmldom.class).getnextsibling(pnode);
	}
	
	public void setnsprefix(Varchar2 pns) {
		ns_pfx.assign(pns);
	}

	/**
	 * Appends a new text node after any existing children rather than replacing existing text; a
	 * null value changes nothing.
	 */
	public void settext(xrc_xmldom.domnode pnode, Varchar2 pvalue) {
		xrc_xmldom.domnode n = new xrc_xmldom.domnode();
		xrc_xmldom.domtext newtextnode = new xrc_xmldom.domtext();
		assertNotNull(pnode);
		if (!pvalue.isNull_booleanValue()) {
			newtextnode.assign(Context.getPackage(dbms_xmldom.class).createtextnode(Context.getPackage(dbms_xmldom.class).getownerdocument(pnode), pvalue));
			n.assign(Context.getPackage(dbms_xmldom.class).appendchild(pnode, Context.getPackage(dbms_xmldom.class).makenode(newtextnode)));
		}
	}
	
	/**
	 * The number is written in tochar's form, for example 12.5 rather than 12.500000.
	 */
	public void settext(xrc_xmldom.domnode pnode, Number pvalue) {
		settext(pnode, tochar(pvalue));
	}
	
	public void setattribute(xrc_xmldom.domnode pnode, Varchar2 pname, Varchar2 pvalue) {
		assertNotNull(pnode);
		Context.getPackage(dbms_xmldom.class).setattribute(Context.getPackage(dbms_xmldom.class).makeelement(pnode), pname, pvalue);
	}

	/**
	 * Dates are written as date only, without time, because tochar receives a null flag.
	 */
	public void setattribute(xrc_xmldom.domnode pnode, Varchar2 pname, Date pvalue) {
		setattribute(pnode, pname, tochar(pvalue, (Boolean) null));
	}
	
	public void setattribute(xrc_xmldom.domnode pnode, Varchar2 pname, Number pvalue) {
		setattribute(pnode, pname, tochar(pvalue));
	}	

	/**
	 * Adds a child element named pnodename holding pvalue; a null pvalue gives an element without
	 * text. addnum and adddate format their value with tochar first.
	 */
	public void addtext(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Varchar2 pvalue) {
		xrc_xmldom.domnode node = new xrc_xmldom.domnode();
		assertNotNull(pparentnode);
		node.assign(addtextnode(pparentnode, pnodename, pvalue));
	}
	
	public void addnum(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Number pvalue) {
		addtext(pparentnode, pnodename, tochar(pvalue));
	}
	
	/**
	 * With pincludetime true, the text carries the time with T between date and time, a form
	 * todate accepts back.
	 */
	public void adddate(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Date pvalue, Boolean _pincludetime) {
		Boolean pincludetime = _pincludetime != null ? _pincludetime : Boolean.FALSE;
		addtext(pparentnode, pnodename, tochar(pvalue, pincludetime));
	}
	
	public void adddate(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Date pvalue) {
		adddate(pparentnode, pnodename, pvalue, (Boolean) null);
	}
	
	public void getnum(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Number pvalue, Boolean _poptional) {
		Boolean poptional = _poptional != null ? _poptional : Boolean.FALSE;
		pvalue.assign(getnum(pparentnode, pnodename, poptional));
	}
	
	public void getnum(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Number pvalue) {
		getnum(pparentnode, pnodename, pvalue, (Boolean) null);
	}
	
	public void getdate(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Date pvalue, Boolean _poptional) {
		Boolean poptional = _poptional != null ? _poptional : Boolean.FALSE;
		pvalue.assign(getdate(pparentnode, pnodename, poptional));
	}
	
	public void getdate(xrc_xmldom.domnode pparentnode,
			Varchar2 pnodename, Date pvalue) {
		getdate(pparentnode, pnodename, pvalue, (Boolean) null);
	}
	
	@Override
	public void freedocument(xrc_xmldom.domdocument pdoc) {
		Context.getPackage(dbms_xmldom.class).freedocument(pdoc);
	}
	
	/**
	 * Frees the whole document that owns pnode, not only the node itself.
	 */
	public void freedocument(xrc_xmldom.domnode pnode) {
		xrc_xmldom.domdocument doc = new xrc_xmldom.domdocument();
		doc.assign(getownerdocument(pnode));
		freedocument(doc);
	}
	
	public void fixdocs() {
	}

	/**
	 * writenode uses this for attribute values and tag data. Quotes and apostrophes are escaped
	 * too, so an attribute value that contains a double quote cannot end the attribute early.
	 */
	public Varchar2 encodexmltext(Varchar2 text) {
		// The ampersand is replaced first. Replacing it later would also rewrite the ampersands of
		// the entities already inserted. Example: a<b&c becomes a&lt;b&amp;c.
		return standard.replace(standard.replace(standard.replace(standard.replace(standard.replace(text, new Varchar2("&"), new Varchar2("&").concat("amp;")), new Varchar2("<"), new Varchar2("&").concat("lt;")), new Varchar2(">"), new Varchar2("&").concat("gt;")), new Varchar2("'"), new Varchar2("&").concat("apos;")), new Varchar2("\""), new Varchar2("&").concat("quot;"));
	}

	/**
	 * The clob-record overloads serialise into the CLOB_BODY buffer with writetobuffer rather than
	 * into a database CLOB.
	 */
	public void writetoclob(xrc_xmldom.domnode pnode,
			clob pdest) {
		Context.getPackage(dbms_xmldom.class).writetobuffer(pnode, pdest.CLOB_BODY);
	}

	public void writetoclob(xrc_xmldom.domdocument pdoc, clob pdest) {
		Context.getPackage(dbms_xmldom.class).writetobuffer(pdoc, pdest.CLOB_BODY);
	}


	/**
	 * Appends pbuff to pdest. A null or empty buffer has a null or zero length, fails the test and
	 * writes nothing.
	 */
	public void writeclob(Clob pdest, Varchar2 pbuff) {
		Number len = pbuff.length();
		if (len.gt(0).booleanValue()) {
			Context.getPackage(dbms_lob.class).writeappend(pdest, len, pbuff);
		}
	}

	/**
	 * nvl maps a null ID to -1, so both a null ID and the constructor's -1 mean no node;
	 * getparentnodeold relies on this when parentTag is null.
	 */
	public Boolean isnullold(domnodeold pnode) {
		return standard.nvl((Number) pnode.ID.getValue(), Number.minus(1)).eq(Number.minus(1));
	}

	public void assertnotnullold(domnodeold pnode) {
		if (isnullold(pnode).booleanValue()) {
			standard.raise_application_error(err_obj_is_null, new Varchar2("node is null"));
		}
	}
	
	/**
	 * Returns the child tag with the smallest tagId, or a node still holding -1 when the parent
	 * has no children, so children are ordered by tagId.
	 */
	public domnodeold getfirstchildold(domnodeold pparentnode) {
		domnodeold node = new domnodeold();
		assertnotnullold(pparentnode);
		class x_rowtype {

			public final Number tagid = new Number();

			// METHODS
			public x_rowtype() {
			}

			public void assign(x_rowtype other) {
				tagid.assign(other.tagid);
			}
		}
		x_rowtype x = new x_rowtype();
		SqlCursor cursor = Context.SQL();
		cursor.prepare("select tagId from xml_tag where parentTag = ? order by tagId");
		cursor.setNumber(1, (Number) pparentnode.ID.getValue());
		cursor.open(true);
		try {
			if (cursor.fetch()) {
				cursor.getNumber(1, x.tagid);
				{
					node.ID.assign(x.tagid);
				}
			}
		}
		finally {
			cursor.close();
		}	
		return node;
	}

	/**
	 * Loads the full xml_tag row; fetchExactlyOne raises when no tag has that id.
	 */
	private xml_tag getnoderecold(domnodeold pnode) {
		xml_tag noderec = new xml_tag();
		assertnotnullold(pnode);
		SqlCursor cursor = Context.SQL();
		cursor.prepare("select * from xml_tag where tagId = ?");
		cursor.setNumber(1, (Number) pnode.ID.getValue());
		cursor.open(true);
		try {
			cursor.fetchExactlyOne();
			{
				cursor.getNumber(1, noderec.TAGID);
				cursor.getNumber(2, noderec.DOCUMENTID);
				cursor.getVarchar2(3, noderec.TAGNAME);
				cursor.getVarchar2(4, noderec.TAGDATA);
				cursor.getNumber(5, noderec.PARENTTAG);
			}
		}
		finally {
			cursor.close();
		}	
		return noderec;
	}

	/**
	 * A root-level tag has a null parentTag, so the returned handle then tests as null under
	 * isnullold.
	 */
	public domnodeold getparentnodeold(domnodeold pnode) {
		domnodeold node = new domnodeold();
		node.ID.assign(getnoderecold(pnode).PARENTTAG);
		return node;
	}

	public domdocumentold getownerdocumentold(domnodeold n) {
		domdocumentold doc = new domdocumentold();
		assertnotnullold(n);
		SqlCursor cursor = Context.SQL();
		cursor.prepare("select documentId from xml_tag where tagId = ?");
		cursor.setNumber(1, (Number) n.ID.getValue());
		cursor.open(true);
		try {
			cursor.fetchExactlyOne();
			{
				cursor.getNumber(1, (Number) doc.ID.getValue());
			}
		}
		finally {
			cursor.close();
		}	
		return doc;
	}

	/**
	 * The next sibling is the tag with the smallest tagId above pnode's among tags that share its
	 * parent. Root-level tags have no parent, so for them the search covers the root tags of the
	 * same document. No match leaves the -1 ID, which ends the loop in writenode. Example: with
	 * siblings 7, 9 and 12, the next after 9 is 12, and after 12 there is none.
	 */
	public domnodeold getnextsiblingold(domnodeold pnode) {
		domnodeold node = new domnodeold();
		domnodeold parentnode = new domnodeold();
		domdocumentold doc = new domdocumentold();
		assertnotnullold(pnode);
		parentnode.assign(getparentnodeold(pnode));
		if (isnullold(parentnode).booleanValue()) {
			doc.assign(getownerdocumentold(pnode));
			class x_rowtype {

				public final Number tagid = new Number();

				// METHODS
				public x_rowtype() {
				}

				public void assign(x_rowtype other) {
					tagid.assign(other.tagid);
				}
			}
			x_rowtype x = new x_rowtype();
			SqlCursor cursor = Context.SQL();
			cursor.prepare("select tagId from xml_tag where parentTag is null  and documentId = ? and tagId > ? order by tagId");
			cursor.setNumber(1, (Number) doc.ID.getValue());
			cursor.setNumber(2, (Number) pnode.ID.getValue());
			cursor.open(true);
			try {
				if (cursor.fetch()) {
					cursor.getNumber(1, x.tagid);
					{
						node.ID.assign(x.tagid);
					}
				}
			}
			finally {
				cursor.close();
			}	
		}
		else {
			class x_rowtype {

				public final Number tagid = new Number();

				// METHODS
				public x_rowtype() {
				}

				public void assign(x_rowtype other) {
					tagid.assign(other.tagid);
				}
			}
			x_rowtype x = new x_rowtype();
			SqlCursor cursor = Context.SQL();
			cursor.prepare("select tagId from xml_tag where parentTag = ? and tagId > ? order by tagId");
			cursor.setNumber(1, (Number) parentnode.ID.getValue());
			cursor.setNumber(2, (Number) pnode.ID.getValue());
			cursor.open(true);
			try {
				if (cursor.fetch()) {
					cursor.getNumber(1, x.tagid);
					{
						node.ID.assign(x.tagid);
					}
				}
			}
			finally {
				cursor.close();
			}	
		}
		return node;
	}

	/**
	 * Writes one tag and, recursively, its subtree as indented text: two spaces per level,
	 * attributes in attributeId order with escaped values, and each line ended by CR LF.
	 */
	public void writenode(Clob pdest, Number pnodelev, domnodeold node) {
		xml_tag noderec = new xml_tag();
		Varchar2 vlv = new Varchar2();
		domnodeold n = new domnodeold();
		// The indent is pnodelev*2 spaces; for example, level 2 gives four spaces.
		vlv.assign(standard.lpad(new Varchar2(" "), pnodelev.multiply(2), new Varchar2(" ")));
		SqlCursor cursor = Context.SQL();
		cursor.prepare("select * from xml_tag where tagId = ?");
		cursor.setNumber(1, (Number) node.ID.getValue());
		cursor.open(true);
		try {
			cursor.fetchExactlyOne();
			{
				cursor.getNumber(1, noderec.TAGID);
				cursor.getNumber(2, noderec.DOCUMENTID);
				cursor.getVarchar2(3, noderec.TAGNAME);
				cursor.getVarchar2(4, noderec.TAGDATA);
				cursor.getNumber(5, noderec.PARENTTAG);
			}
		}
		finally {
			cursor.close();
		}	
		writeclob(pdest, vlv.concat("<").concat(noderec.TAGNAME));
		class x_rowtype {

			public final Number attributeid = new Number();
			public final Number tagid = new Number();
			public final Varchar2 attributename = new Varchar2();
			public final Varchar2 attributedata = new Varchar2();

			// METHODS
			public x_rowtype() {
			}

			public void assign(x_rowtype other) {
				attributeid.assign(other.attributeid);
				tagid.assign(other.tagid);
				attributename.assign(other.attributename);
				attributedata.assign(other.attributedata);
			}
		}
		x_rowtype x = new x_rowtype();
		SqlCursor cursor1 = Context.SQL();
		cursor1.prepare("select * from xml_attribute where tagId = ? order by attributeId");
		cursor1.setNumber(1, (Number) node.ID.getValue());
		cursor1.open(true);
		try {
			while (cursor1.fetch()) {
				cursor1.getNumber(1, x.attributeid);
				cursor1.getNumber(2, x.tagid);
				cursor1.getVarchar2(3, x.attributename);
				cursor1.getVarchar2(4, x.attributedata);
				// Example: attribute x with data a<b is written as a space followed by x="a&lt;b".
				writeclob(pdest, new Varchar2(" ").concat(x.attributename).concat("=\"").concat(encodexmltext(x.attributedata)).concat("\""));
			}
		}
		finally {
			cursor1.close();
		}	
		// A tag with children gets an open tag, then each child one level deeper in tagId order
		// via getnextsiblingold, then an indented closing tag; the tagData of such a tag is not
		// written.
		n.assign(getfirstchildold(node));
		if (Boolean.not(isnullold(n)).booleanValue()) {
			writeclob(pdest, new Varchar2(">").concat(standard.chr(new Number(13))).concat(standard.chr(new Number(10))));
			while (Boolean.not(isnullold(n)).booleanValue()) {
				writenode(pdest, pnodelev.add(1), n);
				n.assign(getnextsiblingold(n));
			}
			writeclob(pdest, vlv.concat("</").concat(noderec.TAGNAME).concat(">").concat(standard.chr(new Number(13))).concat(standard.chr(new Number(10))));
		}
		else {
			// A leaf tag gets its text inline between the open and close tags, or a self-closing
			// tag when tagData is null. Example: tag a with data p&q at level 1 gives two spaces,
			// then <a>p&amp;q</a>.
			if (!noderec.TAGDATA.isNull_booleanValue()) {
				writeclob(pdest, new Varchar2(">").concat(encodexmltext(noderec.TAGDATA)).concat("</").concat(noderec.TAGNAME).concat(">").concat(standard.chr(new Number(13))).concat(standard.chr(new Number(10))));
			}
			else {
				writeclob(pdest, new Varchar2("/>").concat(standard.chr(new Number(13))).concat(standard.chr(new Number(10))));
			}
		}
	}

	/**
	 * Rebuilds the text of document docid into pdest, starting from its root tag, the one with a
	 * null parenttag. A document without such a tag raises error -20099 with the id in the
	 * message.
	 */
	public void writetoclob_2_old(Number docid, Clob pdest) {
		domnodeold docnode = new domnodeold();
		try {
			SqlCursor cursor = Context.SQL();
			cursor.prepare("select tagid from xml_tag where documentid = ? and parenttag is null");
			cursor.setNumber(1, docid);
			cursor.open(true);
			try {
				cursor.fetchExactlyOne();
				{
					cursor.getNumber(1, (Number) docnode.ID.getValue());
				}
			}
			finally {
				cursor.close();
			}	
			// pdest is cut to length 0 first, so the rebuilt text replaces any earlier content
			// instead of being appended to it.
			Context.getPackage(dbms_lob.class).trim(pdest, new Number(0));
			writenode(pdest, new Number(0), docnode);
		} catch (CoreRuntimeException ex) {
			Context.pushException(ex);
			try {
				if (ex instanceof NoDataFoundException || ex.equalsByCode(new NoDataFoundException())) {
					standard.raise_application_error(Number.minus(20099), new Varchar2("document with id=").concat(docid.toVarchar2()).concat(" not found"));
				}
				else {
					throw ex;
				}
			} finally {
				Context.popException(ex);
			}
		}
	}
	
	public void  writetoclob_2(xrc_xmldom.domnode pnode, Clob pdest) {
		Context.getPackage(dbms_xmldom.class).writetoclob(pnode, pdest);
	}

	/**
	 * Maps the database character set from nls_database_parameters to the encoding name that
	 * newdomdocument puts into the XML declaration; any set not listed yields null. Example: both
	 * AL32UTF8 and UTF8 give utf-8.
	 */
	public Varchar2 getdbencoding() {
		Varchar2 chset = Null.toVarchar2();
		SqlCursor cursor = Context.SQL();
		// upper makes the comparisons below independent of how the stored value is cased.
		cursor.prepare("select upper(value) from nls_database_parameters where parameter = ?");
		cursor.setVarchar2(1, new Varchar2("NLS_CHARACTERSET"));
		cursor.open(true);
		try {
			cursor.fetchExactlyOne();
			{
				cursor.getVarchar2(1, chset);
			}
		}
		finally {
			cursor.close();
		}	
		if (chset.eq("CL8ISO8859P5").booleanValue()) {
			return new Varchar2("iso-8859-5");
		} 
		else if (chset.eq("CL8MSWIN1251").booleanValue()) {
			return new Varchar2("windows-1251");
		} 
		else if (chset.eq("CL8KOI8R").booleanValue()) {
			return new Varchar2("koi8-r");
		} 
		else if (chset.eq("RU8PC866").booleanValue()) {
			return new Varchar2("cp866");
		} 
		else if (chset.eq("UTF8").booleanValue() || chset.eq("AL32UTF8").booleanValue()) {
			return new Varchar2("utf-8");
		} 
		else if (chset.eq("AL16UTF16").booleanValue()) {
			return new Varchar2("utf-16");
		} 
		else {
			return Null.toVarchar2();
		} 
	}

	public void writetoclob_2(xrc_xmldom.domdocument pdoc, Clob pdest, Boolean _paddxmldecl) {
		Boolean paddxmldecl = _paddxmldecl != null ? _paddxmldecl : Boolean.FALSE;
		Context.getPackage(dbms_xmldom.class).writetoclob(pdoc, pdest);
	}

	public void writetoclob_2(xrc_xmldom.domdocument pdoc, Clob pdest) {
		writetoclob_2(pdoc, pdest, (Boolean) null);
	}

	/**
	 * Creates a parser, parses the CLOB, takes the document and then releases the parser; the
	 * returned document is not freed here.
	 */
	public xrc_xmldom.domdocument parseclob(Clob pclob) {
		xrc_xmlparser.parser prs = new xrc_xmlparser.parser();
		xrc_xmldom.domdocument doc = new xrc_xmldom.domdocument();
		prs.assign(Context.getPackage(dbms_xmlparser.class).newparser());
		Context.getPackage(dbms_xmlparser.class).parseclob(prs, pclob);
		doc.assign(Context.getPackage(dbms_xmlparser.class).getdocument(prs));
		Context.getPackage(dbms_xmlparser.class).freeparser(prs);
		return doc;
	}
	
	/**
	 * Same sequence as the Clob overload, but parsebuffer reads the Varchar2 held in CLOB_BODY.
	 */
	public xrc_xmldom.domdocument parseclob(clob pclob) {
		xrc_xmlparser.parser prs = new xrc_xmlparser.parser();
		xrc_xmldom.domdocument doc = new xrc_xmldom.domdocument();
		prs.assign(Context.getPackage(dbms_xmlparser.class).newparser());
		Context.getPackage(dbms_xmlparser.class).parsebuffer(prs, pclob.CLOB_BODY);
		doc.assign(Context.getPackage(dbms_xmlparser.class).getdocument(prs));
		Context.getPackage(dbms_xmlparser.class).freeparser(prs);
		return doc;
	}

	/**
	 * Equality that also handles nulls. Example: null and null give true, null and x give false,
	 * and x and x give true.
	 */
	public Boolean isequal(Varchar2 pone, Varchar2 ptwo) {
		Boolean onenull = new Boolean();
		Boolean twonull = new Boolean();
		onenull.assign(pone.isNull());
		twonull.assign(ptwo.isNull());
		if (onenull.and(twonull).booleanValue()) {
			return Boolean.TRUE;
		}
		else if (onenull.ne(twonull).booleanValue()) {
			return Boolean.FALSE;
		}
		else {
			return pone.eq(ptwo);
		}
	}
	
	/**
	 * Formats with the RRRR-MM-DD pattern. With pisdatetime the time is added and the space
	 * between date and time becomes T, which todate turns back into a space. A null date gives
	 * null.
	 */
	public Varchar2 tochar(Date pvalue, Boolean _pisdatetime) {
		Boolean pisdatetime = _pisdatetime != null ? _pisdatetime : new Boolean(false);
		Varchar2 result = new Varchar2();
		if (pvalue.isNull_booleanValue()) {
			result.assign(Null.toVarchar2());
		}
		else if (pisdatetime.booleanValue()) {
			result.assign(standard.to_char(pvalue, date_time_format_minus));
			result.assign(standard.replace(result, new Varchar2(" "), new Varchar2("T")));
		}
		else {
			result.assign(standard.to_char(pvalue, date_format_minus));
		}
		return result;
	}
	
	/**
	 * Prints six decimals, then strips trailing zeros and a trailing point, and ltrim drops the
	 * blank kept for the sign. The 0 before the point keeps a leading zero for values below one.
	 * Example: 12.5 prints as 12.500000 and becomes 12.5. 100 prints as 100.000000, becomes 100.
	 * and then 100, because the point stops the zero stripping before it reaches the integer part.
	 */
	public Varchar2 tochar(Number pvalue) {
		return standard.ltrim(standard.rtrim(standard.rtrim(standard.to_char(pvalue, new Varchar2("999999999999990.000000")), new Varchar2("0")), new Varchar2(".")));
	}
	
	public Varchar2 tochar(Date pvalue) {
		return tochar(pvalue, (Boolean) null);
	}
	
	/**
	 * Returns the CLOB contents through dbms_lob.substr, with no amount or offset given.
	 */
	public Varchar2 tochar(Clob pvalue) {
		return Context.getPackage(dbms_lob.class).substr(pvalue);
	}
	
	/**
	 * Returns the CLOB_BODY object itself, not a copy, so changing the result changes pvalue.
	 */
	public Varchar2 tochar(clob pvalue) {
		return pvalue.CLOB_BODY;
	}	
	
	/**
	 * Chooses a format pair by separator: a point anywhere selects the point formats, otherwise a
	 * slash selects the slash formats, and otherwise the minus formats apply, with T replaced by a
	 * space first. A space in the text then selects the format with time, and its absence the
	 * date-only one. Example: text shaped like RRRR-MM-DDTHH24:MI:SS has its T replaced, then
	 * contains a space, and is read with RRRR-MM-DD HH24:MI:SS.
	 */
	public Date todate(Varchar2 pstr) {
		Varchar2 spc = new Varchar2(" ");
		Varchar2 str = new Varchar2();
		Date result = new Date();
		Varchar2 shortformat = new Varchar2();
		Varchar2 longformat = new Varchar2();
		str.assign(pstr);
		if (standard.instr(str, new Varchar2(".")).ne(0).booleanValue()) {
			shortformat.assign(date_format_point);
			longformat.assign(date_time_format_point);
		}
		else if (standard.instr(str, new Varchar2("/")).ne(0).booleanValue()) {
			shortformat.assign(date_format_slash);
			longformat.assign(date_time_format_slash);
		}
		else {
			shortformat.assign(date_format_minus);
			longformat.assign(date_time_format_minus);
			str.assign(standard.replace(str, new Varchar2("T"), spc));
		}
		if (standard.instr(str, spc).ne(0).booleanValue()) {
			result.assign(standard.to_date(str,longformat));
		}
		else {
			result.assign(standard.to_date(str,shortformat));
		}
		return result;
	}
	
	public Number tonumber(Varchar2 pstr) {
		Number result = new Number();
		// A comma anywhere raises ValueErrorException before any conversion; for example, 1,5 is
		// rejected here instead of being passed to to_number.
		if (pstr.instr(",").gt(0).booleanValue()) {
			throw new ValueErrorException();
		}
		else {
			result.assign(standard.to_number(pstr, number_format));
		}
		return result;
	}
	
	/**
	 * Gives every constant, error code and format its value and clears ns_pfx. Until this runs,
	 * the text_node test in getnodevalue and the formats used by todate, tochar and tonumber see
	 * unset values. The node type numbers follow the DOM node type codes.
	 */
	public void initialize() {
		element_node.assign(1);
		attribute_node.assign(2);
		text_node.assign(3);
		cdata_section_node.assign(4);
		entity_reference_node.assign(5);
		entity_node.assign(6);
		processing_instruction_node.assign(7);
		comment_node.assign(8);
		document_node.assign(9);
		document_type_node.assign(10);
		document_fragment_node.assign(11);
		notation_node.assign(12);
		xml_other_error.assign(Number.minus(20900));
		xml_node_error.assign(Number.minus(20910));
		xml_value_error.assign(Number.minus(20920));
		err_obj_is_null.assign(Number.minus(20103));
		err_index_out_of.assign(Number.minus(20104));
		err_not_found.assign(Number.minus(20105));
		date_format_point.assign("DD.MM.RRRR");
		date_time_format_point.assign("DD.MM.RRRR HH24:MI:SS");
		date_format_slash.assign("DD/MM/RRRR");
		date_time_format_slash.assign("DD/MM/RRRR HH24:MI:SS");
		date_format_minus.assign("RRRR-MM-DD");
		date_time_format_minus.assign("RRRR-MM-DD HH24:MI:SS");
		// Input may carry up to 30 integer digits and at most six decimal places (as tochar writes
		// them), with a point as separator.
		number_format.assign("999999999999999999999999999990.000000");
		ns_pfx.assign(Null.toVarchar2());
	}	
}
