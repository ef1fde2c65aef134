/*
 * Pairs a view id with an alias for XML output, and marks both attributes as required. It also
 * holds a position that is kept in memory only and never written to XML. Instances sort by view id
 * and then by position, with null sorting before any value. The alias takes no part in ordering.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewInfo")
public class ViewInfo implements Comparable<ViewInfo> {

    @XmlAttribute(name = "ViewID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String viewID;

    @XmlAttribute(name = "Alias", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String alias;

    @XmlTransient
    private Integer position;

    public ViewInfo() {
    }

    public ViewInfo(String viewID, String alias, Integer position) {
        this.viewID = viewID;
        this.alias = alias;
        this.position = position;
    }

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getViewID() {
        return viewID;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * For example, ("V1", position 2) against ("V1", position null) ties on id. sortResult(2,
     * null) then returns 1, so the first sorts after the second.
     */
    @Override
    public int compareTo(ViewInfo o) {
        int result = sortResult(this.viewID, o.viewID);

        if (result != 0)
            return result;

        return sortResult(this.position, o.position);
    }

    /**
     * Compares with nulls first: both null gives 0, only the left null gives -1, only the right
     * null gives 1, and otherwise the values' own compareTo decides.
     */
    private <T extends Comparable> int sortResult(T selfValue, T value) {
        if (selfValue == null)
            return value == null ? 0 : -1;

        if (value == null)
            return 1;

        return selfValue.compareTo(value);
    }

}
