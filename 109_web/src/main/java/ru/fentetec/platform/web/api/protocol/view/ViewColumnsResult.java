/*
 * Defines the result element Columns, holding a list of Column entries that JAXB writes as
 * repeated child elements from the field.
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
@XmlRootElement(name = "Columns")
public class ViewColumnsResult extends Result {

    /**
     * The list starts empty, so an unfilled result writes an empty Columns element. setColumns
     * swaps in the given list itself, and a null list writes no Column children.
     */
    @XmlElement(name = "Column")
    private List<Column> columns = new ArrayList<>();

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }
}
