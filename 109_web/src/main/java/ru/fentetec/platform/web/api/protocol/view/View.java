/*
 * Metadata of one view, returned as an XML result. It is filled either from a database row or from
 * a MetaView in the metamodel together with the view's distance from the owning class. Both
 * constructors fill the same fields. The row form stores the values as read, while the metamodel
 * form derives them: it writes the default flag as "1" or "0" and splits the filter method into
 * its short name and properties.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "View")
public class View extends Result {

    /**
     * ID, Name, ShortName and Distance are required attributes; the three string attributes pass
     * through StringRequiredAdapter.
     */
    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String id;
    @XmlAttribute(name = "Name", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String name;
    @XmlAttribute(name = "ShortName", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String shortName;
    /**
     * Default-view flag; the metamodel constructor always writes "1" or "0", and the row
     * constructor stores whatever NDEF holds.
     */
    @XmlAttribute(name = "IsDefault")
    private String def;
    @XmlAttribute(name = "CellStyleScript")
    private String cellStyle;
    @XmlAttribute(name = "Properties")
    private String properties;
    @XmlAttribute(name = "ContainHierarchy")
    private String hierarchyAttr;
    // Удаленность представления от класса-владельца
    @XmlAttribute(name = "Distance", required = true)
    private int distance;
    @XmlAttribute(name = "FilterMethodShortName")
    private String methShortName;
    @XmlAttribute(name = "FilterMethodProperties")
    private String methProperties;
    @XmlAttribute(name = "ExtensionID")
    private String extId;
    @XmlAttribute(name = "SourceID")
    private String srcId;
    @XmlAttribute(name = "ObjectRights")
    private String checkObjectRights;
    @XmlAttribute(name = "OrderBy")
    private String orderBy;
    @XmlAttribute(name = "Hints")
    private String hints;

    /**
     * No-argument constructor that JAXB uses when unmarshalling.
     */
    public View() {
    }

    /**
     * Reads the current row by column name. ID, NAME, SHORT_NAME and DISTANCE are stored as read,
     * and every other column goes through StrUtil.getNullIfEmpty. A SQL NULL in DISTANCE becomes
     * 0, because that is what ResultSet.getInt returns for NULL.
     */
    public View(ResultSet rs) throws SQLException {
        this.id = rs.getString("ID");
        this.name = rs.getString("NAME");
        this.shortName = rs.getString("SHORT_NAME");
        this.def = StrUtil.getNullIfEmpty(rs.getString("NDEF"));
        this.cellStyle = StrUtil.getNullIfEmpty(rs.getString("CELL_STYLE"));
        this.hierarchyAttr = StrUtil.getNullIfEmpty(rs.getString("HIERARCHY_ATTR"));
        this.distance = rs.getInt("DISTANCE");
        this.methShortName = StrUtil.getNullIfEmpty(rs.getString("ZMETH_SHORT_NAME"));
        this.methProperties = StrUtil.getNullIfEmpty(rs.getString("ZMETH_PROPERTIES"));
        this.srcId = StrUtil.getNullIfEmpty(rs.getString("SRC_ID"));
        this.extId = StrUtil.getNullIfEmpty(rs.getString("EXT_ID"));
        this.properties = StrUtil.getNullIfEmpty(rs.getString("PROPERTIES"));
        this.orderBy = StrUtil.getNullIfEmpty(rs.getString("ORDER_BY"));
        this.hints = StrUtil.getNullIfEmpty(rs.getString("HINTS"));
        this.checkObjectRights = StrUtil.getNullIfEmpty(rs.getString("OBJECT_RIGHTS"));

    }

    /**
     * distanceToOwningClass comes from the caller and is not read from the view.
     */
    public View(MetaView view, int distanceToOwningClass) {
        this.id = view.getId();
        this.name = view.getName();
        this.shortName = view.getShortName();
        this.def = view.isNullSafeDefaultView() ? "1" : "0";
        this.cellStyle = view.getCellStyleScript();
        this.hierarchyAttr = view.getHierarchyAttribute();
        this.distance = distanceToOwningClass;
        // With no filter method both method fields stay null, so the FilterMethodShortName and
        // FilterMethodProperties attributes are left out of the XML.
        if (view.getFilterMethod() != null) {
            this.methShortName = view.getFilterMethod().getShortName();
            this.methProperties = view.getFilterMethod().getPropertiesString();
        } else {
            this.methShortName = null;
            this.methProperties = null;
        }
        this.srcId = view.getSourceViewId();
        this.extId = view.getExtensionViewId();
        this.properties = view.getPropertiesString();
        this.orderBy = view.getOrderByString();
        this.hints = view.getHintString();
        this.checkObjectRights = view.getNullSafeObjectRights();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDef() {
        return def;
    }

    public String getCellStyle() {
        return cellStyle;
    }

    public String getProperties() {
        return properties;
    }

    public String getHierarchyAttr() {
        return hierarchyAttr;
    }

    public int getDistance() {
        return distance;
    }

    public String getMethShortName() {
        return methShortName;
    }

    public String getExtId() {
        return extId;
    }

    public String getSrcId() {
        return srcId;
    }

    public String getCheckObjectRights() {
        return checkObjectRights;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getHints() {
        return hints;
    }

    public String getMethProperties() {
        return methProperties;
    }
}
