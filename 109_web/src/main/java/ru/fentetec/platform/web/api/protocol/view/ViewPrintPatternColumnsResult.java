/*
 * Returns the columns of a print pattern as repeated PrintPatternColumn elements directly under
 * the root, with no wrapper element.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrintPatternColumns")
public class ViewPrintPatternColumnsResult extends Result {

    /**
     * Starts as an empty list so callers can add columns without a null check. setColumns replaces
     * the reference, and null is accepted.
     */
    @XmlElement(name = "PrintPatternColumn")
    private List<PrintPatternColumn> columns = new ArrayList<>();

    public void setColumns(List<PrintPatternColumn> columns) {
        this.columns = columns;
    }

    public List<PrintPatternColumn> getColumns() {
        return columns;
    }
}
