/*
 * XML description of one control belonging to a method. It holds the control's identity, caption,
 * parent, integer layout box and tab order, plus optional validation, attribute-class, dependency,
 * view, property and tip strings. An instance is filled from a JDBC ResultSet row or from a
 * MetaMethodControl metamodel entry, and the no-arg constructor is for JAXB. The row path sends
 * optional text through StrUtil.getNullIfEmpty, while the metamodel path copies values as
 * returned. The two paths also apply StrUtil.getNotNull to different required fields.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Control")
public class Control {
    /**
     * Required string attributes are converted through StringRequiredAdapter in both directions.
     * The required int attributes below default to 0 when never set.
     */
    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String id;
    @XmlAttribute(name = "MethodID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String methodID;
    @XmlAttribute(name = "Qualifier", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String qualifier;
    @XmlAttribute(name = "Control", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String control;
    @XmlAttribute(name = "Caption", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String caption;
    @XmlAttribute(name = "ParentID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String parentID;
    @XmlAttribute(name = "Top", required = true)
    private int top;
    @XmlAttribute(name = "Left", required = true)
    private int left;
    @XmlAttribute(name = "Height", required = true)
    private int height;
    @XmlAttribute(name = "Width", required = true)
    private int width;
    @XmlAttribute(name = "TabIndex", required = true)
    private int tabIndex;
    @XmlAttribute(name = "Position", required = true)
    private int position;
    /**
     * Optional attributes start here; JAXB omits an attribute from the XML when its value is null.
     */
    @XmlAttribute(name = "Properties")
    private String properties;
    @XmlAttribute(name = "ValidateName")
    private String validateName;
    @XmlAttribute(name = "ClassID")
    private String classID;
    @XmlAttribute(name = "Depend")
    private String depend;
    @XmlAttribute(name = "ViewClassID")
    private String viewClassID;
    @XmlAttribute(name = "ViewID")
    private String viewID;
    @XmlAttribute(name = "ViewAlias")
    private String viewAlias;
    @XmlAttribute(name = "Tips")
    private String tips;

    public Control() {
    }

    /**
     * Reads only the current row, so the caller must already have positioned the cursor, and a
     * column missing from the query raises SQLException. Column names differ from attribute names:
     * METH_ID, PARENT and the CRIT_ columns feed MethodID, ParentID and the View fields.
     */
    public Control(ResultSet res) throws SQLException {
        // Only ID goes through StrUtil.getNotNull here. The other required text columns are stored
        // as getString returns them, so a SQL NULL stays null.
        this.id = StrUtil.getNotNull(res.getString("ID"));
        this.methodID = res.getString("METH_ID");
        this.qualifier = res.getString("QUALIFIER");
        this.control = res.getString("CONTROL");
        this.caption = res.getString("CAPTION");
        this.parentID = res.getString("PARENT");
        // Geometry is read as float and cast to int, which truncates toward zero: 12.7 becomes 12
        // and -3.9 becomes -3. A SQL NULL reads as 0.
        this.top = (int) res.getFloat("TOP");
        this.left = (int) res.getFloat("LEFT");
        this.height = (int) res.getFloat("HEIGHT");
        this.width = (int) res.getFloat("WIDTH");
        // getInt returns 0 for SQL NULL, so a missing tab index or position cannot be told apart
        // from a stored zero.
        this.tabIndex = res.getInt("TAB_INDEX");
        this.position = res.getInt("POSITION");
        this.validateName = StrUtil.getNullIfEmpty(res.getString("VALIDATE_NAME"));
        this.classID = StrUtil.getNullIfEmpty(res.getString("CLASS_ID"));
        this.depend = StrUtil.getNullIfEmpty(res.getString("DEPEND"));
        this.viewClassID = StrUtil.getNullIfEmpty(res.getString("CRIT_CLASS_ID"));
        this.viewID = StrUtil.getNullIfEmpty(res.getString("CRIT_ID"));
        this.viewAlias = StrUtil.getNullIfEmpty(res.getString("CRIT_ALIAS"));
        this.tips = StrUtil.getNullIfEmpty(res.getString("TIPS"));
        this.properties = StrUtil.getNullIfEmpty(res.getString("PROPERTIES"));
    }

    /**
     * A null argument throws NullPointerException at the first getter call.
     */
    public Control(MetaMethodControl control) {
        this.id = control.getId();
        // Dereferences the owning method, so a control whose getMethod() returns null throws
        // NullPointerException here.
        this.methodID = control.getMethod().getId();
        // Qualifier, caption and parent ID go through StrUtil.getNotNull, while id and control are
        // copied as returned.
        this.qualifier = StrUtil.getNotNull(control.getQualifier());
        this.control = control.getControl();
        this.caption = StrUtil.getNotNull(control.getCaption());
        this.parentID = StrUtil.getNotNull(control.getParentControlId());
        this.top = control.getNullSafeTop();
        this.left = control.getNullSafeLeft();
        this.width = control.getNullSafeWidth();
        this.height = control.getNullSafeHeight();
        this.tabIndex = control.getNullSafeTabIndex();
        this.position = control.getNullSafePosition();
        // Optional values are copied as returned, without the getNullIfEmpty step that the
        // ResultSet constructor applies.
        this.validateName = control.getValidateName();
        this.classID = control.getAttributeClassId();
        this.viewClassID = control.getViewClassId();
        this.viewAlias = control.getViewAlias();
        this.viewID = control.getViewId();
        this.depend = control.getDepend();
        this.properties = control.getPropertiesString();
        this.tips = control.getTipsString();
    }

    public String getId() {
        return id;
    }

    public String getMethodID() {
        return methodID;
    }

    public String getQualifier() {
        return qualifier;
    }

    public String getControl() {
        return control;
    }

    public String getCaption() {
        return caption;
    }

    public String getParentID() {
        return parentID;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getPosition() {
        return position;
    }

    public String getProperties() {
        return properties;
    }

    public String getValidateName() {
        return validateName;
    }

    public String getClassID() {
        return classID;
    }

    public String getDepend() {
        return depend;
    }

    public String getViewClassID() {
        return viewClassID;
    }

    public String getViewID() {
        return viewID;
    }

    public String getViewAlias() {
        return viewAlias;
    }

    public String getTips() {
        return tips;
    }
}
