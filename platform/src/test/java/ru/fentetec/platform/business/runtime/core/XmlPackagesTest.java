package ru.fentetec.platform.business.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.method.InMemoryMetamodel;
import ru.fentetec.platform.business.runtime.oracle.dbms_xmldom;
import ru.fentetec.platform.business.runtime.oracle.dbms_xmlparser;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Translated code parses XML text with the session's dbms_xmlparser and reads the tree with
 * dbms_xmldom (over xrc_xmlparser, xrc_xml and xmldom), as fx$xml does.
 */
public class XmlPackagesTest {

    @BeforeClass
    public static void establish() {
        // The package factory asks the metamodel about every package class; no table is read.
        LocalSession.open(MetamodelDataAccess.class.getName(), InMemoryMetamodel.class.getName());
    }

    @AfterClass
    public static void revoke() {
        LocalSession.close();
    }

    /** As fx$xml.parseclob: a parser from the session, parse, take the document, free the parser. */
    private static xrc_xmldom.domdocument parse(String text) {
        dbms_xmlparser parser = Context.getPackage(dbms_xmlparser.class);
        xrc_xmlparser.parser prs = new xrc_xmlparser.parser();
        prs.assign(parser.newparser());
        try {
            parser.parsebuffer(prs, new Varchar2(text));
            xrc_xmldom.domdocument doc = new xrc_xmldom.domdocument();
            doc.assign(parser.getdocument(prs));
            return doc;
        } finally {
            parser.freeparser(prs);
        }
    }

    /**
     * As fx$xml.getnode/getattribute/getnodevalue: the root's attribute, the children of a name,
     * the second child's attribute and text.
     */
    @Test
    public void parsedDocumentIsWalkedAndRead() {
        dbms_xmldom dom = Context.getPackage(dbms_xmldom.class);
        xrc_xmldom.domdocument doc = parse("<order id=\"7\"><item code=\"A1\">apple</item><note/><item code=\"B2\">pear</item></order>");

        xrc_xmldom.domelement root = dom.getdocumentelement(doc);
        xrc_xmldom.domnode rootNode = dom.makenode(root);
        assertEquals("order", dom.getnodename(rootNode).getValue());
        assertEquals("7", dom.getattribute(root, new Varchar2("id")).getValue());

        xrc_xmldom.domnodelist items = dom.getchildrenbytagname(dom.makeelement(rootNode), new Varchar2("item"));
        assertEquals(2, dom.getlength(items).getIntValue());
        xrc_xmldom.domnode second = dom.item(items, new Number(1));
        assertEquals("B2", dom.getattribute(dom.makeelement(second), new Varchar2("code")).getValue());
        assertEquals("pear", dom.getnodevalue(dom.getfirstchild(second)).getValue());
    }

    /** A number that fx$xml.addnum writes, with more than two decimals, is found and read back by getnum. */
    @Test
    public void numberWrittenByAddnumIsReadByGetnum() {
        fx$xml xml = Context.getPackage(fx$xml.class);
        xrc_xmldom.domnode root = xml.getdocroot(parse("<order/>"));
        xml.addnum(root, new Varchar2("price"), new Varchar2("12.125").toNumber());
        assertEquals("12.125", xml.tochar(xml.getnum(root, new Varchar2("price"))).getValue());
    }

    /**
     * xmldom on handles: a comment's length is that of its text, and a node appended to itself
     * gives the DOM's hierarchy error and no result node, whatever the result held before.
     */
    @Test
    public void commentLengthAndHierarchyErrorAreReported() {
        xmldom dom = Context.getPackage(xmldom.class);
        xrc_xmldom.domdocument doc = parse("<order/>");
        xrc_xmldom.handle comment = new xrc_xmldom.handle();
        dom.createcomment(doc.ID, new Varchar2("note"), comment);
        Number length = new Number();
        dom.getlengthcharacterdata(comment, length);
        assertEquals(4, length.getIntValue());

        xrc_xmldom.handle root = new xrc_xmldom.handle();
        root.assign(Context.getPackage(dbms_xmldom.class).makenode(Context.getPackage(dbms_xmldom.class).getdocumentelement(doc)).ID);
        xrc_xmldom.handle result = new xrc_xmldom.handle();
        result.assign(root);
        Number err = new Number();
        dom.appendchild(root, root, result, err);
        assertEquals(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, err.getIntValue());
        assertTrue(result.isNull().booleanValue());
    }

    /** A malformed document raises the parser's application error -20100 with the parser's reason. */
    @Test
    public void malformedDocumentRaisesParseError() {
        try {
            parse("<order><item></order>");
            fail("the document is not well-formed");
        } catch (CoreRuntimeException e) {
            assertEquals(-20100, e.getErrorCode().getIntValue());
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error occurred while parsing: "));
            assertTrue(e.getMessage(), e.getMessage().contains("line 1"));
        }
    }

    /**
     * A validating parse (valid set before newparser, as findDoctype does) of a document of some
     * thousand characters with an undeclared element, used many times, raises -31001.
     */
    @Test
    public void undeclaredElementInLongDocumentRaisesValidationError() {
        xmldom dom = Context.getPackage(xmldom.class);
        dom.setValid(true);
        xrc_xmldom.handle prs = new xrc_xmldom.handle();
        dom.newparser(prs);
        StringBuilder text = new StringBuilder("<!DOCTYPE order [<!ELEMENT order (item*)><!ELEMENT item (#PCDATA)>]><order>");
        for (int i = 0; i < 200; i++) {
            text.append("<item>apple ").append(i).append("</item><note/>");
        }
        try {
            dom.parsebuffer(prs, new Varchar2(text.append("</order>").toString()), new Varchar2());
            fail("note is not declared");
        } catch (CoreRuntimeException e) {
            assertEquals(-31001, e.getErrorCode().getIntValue());
            assertTrue(e.getMessage(), e.getMessage().contains("Element type \"note\" must be declared"));
        } finally {
            dom.setValid(false);
        }
    }

    /** A blob parsed on a handle that parsed a windows-1251 text is read in the blob's own UTF-8. */
    @Test
    public void blobAfterTextIsReadInItsOwnEncoding() {
        xmldom dom = Context.getPackage(xmldom.class);
        xrc_xmldom.handle prs = new xrc_xmldom.handle();
        dom.newparser(prs);
        dom.parsebuffer(prs, new Varchar2("<?xml version=\"1.0\" encoding=\"windows-1251\"?><a/>"), new Varchar2());
        Blob blob = new Blob();
        blob.assign("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a>\u041c\u0438\u0440</a>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        dom.parseblob(prs, blob, new Varchar2());
        assertEquals("\u041c\u0438\u0440", ((xrc_xml.Locals) prs.getValue()).getDoc().getDocumentElement().getTextContent());
    }
}
