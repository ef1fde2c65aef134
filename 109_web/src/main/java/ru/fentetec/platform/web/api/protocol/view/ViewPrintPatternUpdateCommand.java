/*
 * Carries the full settings of a print pattern to store for a view: header, font, output file,
 * keys, delimiter, quote character, page, and its column list. All settings are kept as the raw
 * strings sent in XML attributes, with no parsing or validation here. DoCommit tells the handler
 * whether to commit the update.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewPrintPatternUpdate")
public class ViewPrintPatternUpdateCommand extends CommandBase {

    @XmlAttribute(name = "ViewID")
    private String viewID;  // Идентификатор вьюхи

    @XmlAttribute(name = "PatternName")
    private String patternName;

    @XmlAttribute(name = "Header")
    private String header;

    @XmlAttribute(name = "FontName")
    private String fontName;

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
     * JAXB builds the object through the no-arg constructor, so this keeps its false default when
     * DoCommit is omitted.
     */
    @XmlAttribute(name = "DoCommit")
    private Boolean commitRequested = false;

    /**
     * Unlike the result classes, this list has no initializer. PrintPatternColumn elements sit
     * directly under the root element, without a wrapper.
     */
    @XmlElement(name = "PrintPatternColumn")
    private List<PrintPatternColumn> columns;

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getViewID() {
        return viewID;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public String getPatternName() {
        return patternName;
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

    public List<PrintPatternColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<PrintPatternColumn> columns) {
        this.columns = columns;
    }

    public void setCommitRequested(boolean commitRequested) {
        this.commitRequested = commitRequested;
    }

    public boolean isCommitRequested() {
        return commitRequested;
    }
}
