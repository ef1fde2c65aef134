package ru.fentetec.platform.business.runtime.core;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValue;
import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValueFactory;
import ru.fentetec.platform.core.runtime.exception.XMLParsingFailedException;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.type.XmlType;

/**
 * The SQL type XMLTYPE: a value made by XMLTypeValueFactory (Oracle's XMLType or XML held in the
 * JVM). A new xmltype holds null XML.
 */
public class xmltype implements XmlType, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private transient XMLTypeValue value;

    public xmltype() {
        this.value = XMLTypeValueFactory.getInstance().create();
    }

    public XMLTypeValue getValue() {
        return value;
    }

    public boolean isNull_booleanValue() {
        return value == null || value.isNull_booleanValue();
    }

    @Override
    public String getStringValue() {
        return isNull_booleanValue() ? null : value.getStringValue();
    }

    /** The XML as a Clob; an empty Clob for null XML. */
    public Clob getclobval() {
        return isNull_booleanValue() ? new Clob() : new Clob(value.getStringValue());
    }

    /** Takes a copy of the value of other. */
    public void assign(xmltype other) {
        assign(other == null ? null : other.value, true);
    }

    /** Takes a copy of the value. */
    public void assign(XMLTypeValue other) {
        assign(other, true);
    }

    /**
     * Takes the value: a copy made from its text when copy is set, otherwise the value itself.
     */
    public void assign(XMLTypeValue other, boolean copy) {
        if (other == null || other.isNull_booleanValue()) {
            value = XMLTypeValueFactory.getInstance().create();
        } else if (copy) {
            value = XMLTypeValueFactory.getInstance().create(other.getStringValue());
        } else {
            value = other;
        }
    }

    /**
     * The nodes the XPath expression selects: text, attribute and other character nodes give
     * their values, the rest their markup; null XML when nothing is selected. The XPath 2.0 name
     * test *:name (any namespace) is accepted.
     */
    public xmltype extract(Varchar2 xpath) {
        xmltype result = new xmltype();
        if (isNull_booleanValue() || xpath == null || xpath.isNull_booleanValue()) {
            return result;
        }
        String expression = xpath.getValue().replaceAll("\\*:([\\w.-]+)", "*[local-name()='$1']");
        try {
            Document doc = value.getDocument();
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate(expression, doc, XPathConstants.NODESET);
            if (nodes.getLength() == 0) {
                return result;
            }
            StringBuilder text = new StringBuilder();
            Transformer t = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE || n.getNodeType() == Node.DOCUMENT_NODE) {
                    if (t == null) {
                        t = TransformerFactory.newInstance().newTransformer();
                        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                    }
                    StringWriter out = new StringWriter();
                    t.transform(new DOMSource(n), new StreamResult(out));
                    text.append(out);
                } else {
                    text.append(n.getNodeValue().replace("&", "&amp;").replace("<", "&lt;"));
                }
            }
            result.value = XMLTypeValueFactory.getInstance().create(text.toString());
        } catch (Exception e) {
            throw new XMLParsingFailedException("xmltype.extract call");
        }
        return result;
    }
}
