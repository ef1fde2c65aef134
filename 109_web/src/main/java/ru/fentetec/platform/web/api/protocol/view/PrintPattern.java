/*
 * Print template of a view, exchanged as XML and sorted by name. It is filled either from a
 * MetaViewPrint in the metamodel or from a database row. Both constructors copy the same ten
 * values, so view ID, name, header, font, format, output file, keys, delimiter, quote and page
 * mean the same whichever source filled them.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrint;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrintPattern")
public class PrintPattern implements Comparable<PrintPattern> {
    /**
     * ID of the view that owns the template, taken from the owner view of a MetaViewPrint or from
     * the criteria_id column of a row.
     */
    @XmlAttribute(name = "ViewID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String viewID;
    @XmlAttribute(name = "Name", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String name;
    @XmlAttribute(name = "Header")
    private String header; // шапка отчета
    @XmlAttribute(name = "FontName")
    private String fontName;
    @XmlAttribute(name = "Format")
    private String format;
    @XmlAttribute(name = "OutFile")
    private String outFile;
    @XmlAttribute(name = "Keys")
    private String keys;
    @XmlAttribute(name = "Delimiter")
    private String delimiter;
    @XmlAttribute(name = "Quote")
    private String quote;
    @XmlAttribute(name = "Page")
    private String page;

    /**
     * No-argument constructor that JAXB uses when unmarshalling XML.
     */
    public PrintPattern() {
    }

    /**
     * Copies every print setting from the metamodel object; p and its owner view must be non-null,
     * because getOwnerView().getId() is called directly.
     */
    public PrintPattern(MetaViewPrint p) {
        this.viewID = p.getOwnerView().getId();
        this.name = p.getName();
        this.header = p.getHeader();
        this.fontName = p.getFontName();
        this.format = p.getFormat();
        this.outFile = p.getOutFile();
        this.keys = p.getKeys();
        this.delimiter = p.getDelimiter();
        this.quote = p.getQuote();
        this.page = p.getPage();
    }

    /**
     * Reads the current row of rs by column name, so the query must select criteria_id, name,
     * header, font_name, format, outfile, keys, delimiter, quote and page; a missing column throws
     * SQLException, and SQL NULL values stay null.
     */
    public PrintPattern(ResultSet rs) throws SQLException {
        this.viewID = rs.getString("criteria_id");
        this.name = rs.getString("name");
        this.header = rs.getString("header");
        this.fontName = rs.getString("font_name");
        this.format = rs.getString("format");
        this.outFile = rs.getString("outfile");
        this.keys = rs.getString("keys");
        this.delimiter = rs.getString("delimiter");
        this.quote = rs.getString("quote");
        this.page = rs.getString("page");
    }

    public String getViewID() {
        return viewID;
    }

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getOutFile() {
        return outFile;
    }

    public void setOutFile(String outFile) {
        this.outFile = outFile;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Orders by name with null names first: two nulls are equal, a null name sorts before any
     * non-null one, and non-null names use case-sensitive String.compareTo, so null < "A" < "B" <
     * "a".
     */
    @Override
    public int compareTo(PrintPattern o) {
        if (name == null) {
            if (o.name == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (o.name == null) {
            return 1;
        } else {
            return name.compareTo(o.name);
        }
    }
}
