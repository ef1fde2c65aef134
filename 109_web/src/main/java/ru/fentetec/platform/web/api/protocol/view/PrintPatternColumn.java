/*
 * Column layout of a print template, exchanged as XML and built from a MetaViewPrintColumn or from
 * a database row. Every value is held as a string: position and width, which are int in the
 * metamodel, are converted to text, while a row supplies them through getString.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrintColumn;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrintPatternColumn")
public class PrintPatternColumn {
    /**
     * All six attributes are marked required for XML binding and pass through
     * StringRequiredAdapter.
     */
    @XmlAttribute(name = "Alias", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String alias;
    @XmlAttribute(name = "Position", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String position;
    @XmlAttribute(name = "Width", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String width;
    @XmlAttribute(name = "Operations", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String operations;
    @XmlAttribute(name = "Quote", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String quote;
    @XmlAttribute(name = "Align", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String align;

    /**
     * No-argument constructor that JAXB uses when unmarshalling.
     */
    public PrintPatternColumn() {
    }

    /**
     * Position and width become decimal strings, so 3 becomes "3"; operations is taken from
     * getOper.
     */
    public PrintPatternColumn(MetaViewPrintColumn p) {
        this.alias = p.getAlias();
        this.position = Integer.toString(p.getPosition());
        this.width = Integer.toString(p.getWidth());
        this.operations = p.getOper();
        this.quote = p.getQuote();
        this.align = p.getAlign();
    }

    /**
     * Reads the current row by column name, so the query must provide alias, position, width,
     * oper, quote and align; position and width are read with getString, so their text is the
     * driver's string form of the stored value.
     */
    public PrintPatternColumn(ResultSet rs) throws SQLException {
        this.alias = rs.getString("alias");
        this.position = rs.getString("position");
        this.width = rs.getString("width");
        this.operations = rs.getString("oper");
        this.quote = rs.getString("quote");
        this.align = rs.getString("align");
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getOperations() {
        return operations;
    }

    public void setOperations(String operations) {
        this.operations = operations;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }
}
