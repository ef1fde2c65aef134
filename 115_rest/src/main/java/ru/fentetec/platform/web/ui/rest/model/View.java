/*
 * Tabular view result: ordered columns and rows, each list written under its own wrapper element.
 * It also holds a retry interval in seconds and a base URI builder.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "view")
public class View extends ModelObject {

    /**
     * Column name constants. This class only declares them and uses none of them itself.
     */
    public static final String COLUMN_PREFIX = "C_";

    public static final String COLUMN_INVISIBLE = "U_";

    public static final String COLUMN_REF = "REF";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_CLASS_ID = "CLASS_ID";
    public static final String COLUMN_COLLECTION_ID = "COLLECTION_ID";
    public static final String COLUMN_STATE_ID = "STATE_ID";

    /**
     * Both lists start empty, so a fresh view returns empty lists rather than null until setRows
     * replaces the rows.
     */
    private List<ViewColumn> columns = new ArrayList<>();
    private List<ViewRow> rows = new ArrayList<>();
    /**
     * Null until setTryInSeconds is called, and the getter returns it unchanged.
     */
    private Integer tryInSeconds;
    private UriBuilder baseUrl;

    @XmlElementWrapper
    @XmlElementRef
    public List<ViewColumn> getColumns() {
        return columns;
    }

    @XmlElementWrapper
    @XmlElementRef
    public List<ViewRow> getRows() {
        return rows;
    }

    public void setRows(List<ViewRow> rows) {
        this.rows = rows;
    }

    public Integer getTryInSeconds() {
        return tryInSeconds;
    }

    public void setTryInSeconds(Integer tryInSeconds) {
        this.tryInSeconds = tryInSeconds;
    }

    public void setBaseUrl(UriBuilder baseUrl) {

        this.baseUrl = baseUrl;
    }
}
