/*
 * Carries one method parameter or variable description as a MethodParameter XML element, with
 * every value written as an attribute. An instance is filled in one of three ways: from a database
 * row, from a MetaMethodVariable, or from a MetaMethodParameter. After that it is read only
 * through getters, because the class has no setters. Direction is the only value that tells a
 * parameter apart from a variable, since every path that builds a variable leaves it null.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * FIELD access makes JAXB bind the private fields directly, so unmarshalling can fill this object
 * even though it has no setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodParameter")
public class MethodParameter {

    /**
     * ShortName and ClassID are marked required and also go through StringRequiredAdapter on both
     * marshalling and unmarshalling.
     */
    @XmlAttribute(name = "ShortName", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String shortName;

    @XmlAttribute(name = "ClassID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String classID;

    /**
     * Because the field is a primitive int, a SQL NULL read with ResultSet.getInt arrives here as
     * 0 and cannot be told apart from a real position 0.
     */
    @XmlAttribute(name = "Position", required = true)
    private int position;

    @XmlAttribute(name = "ReferenceType")
    private String referenceType;

    @XmlAttribute(name = "Bindings")
    private String bindings;

    @XmlAttribute(name = "DefaultValue")
    private String defaultValue;

    @XmlAttribute(name = "ViewID")
    private String viewID;

    @XmlAttribute(name = "ViewClassID")
    private String viewClassID;

    @XmlAttribute(name = "ViewFilter")
    private String viewFilter;

    @XmlAttribute(name = "Direction")
    private String direction;

    /**
     * Needed by JAXB to create instances before it fills the fields.
     */
    public MethodParameter() {
    }

    /**
     * Reads the current row of rs without moving the cursor, so the caller must position it first.
     * isParameter says whether the row describes a parameter, in which case it has a direction, or
     * a variable.
     */
    public MethodParameter(ResultSet rs, boolean isParameter) throws SQLException {
        shortName = rs.getString("SHORT_NAME");
        classID = rs.getString("CLASS_ID");
        position = rs.getInt("POSITION");
        // Only the optional columns pass through StrUtil.getNullIfEmpty. SHORT_NAME, CLASS_ID and
        // POSITION are stored exactly as read.
        referenceType = StrUtil.getNullIfEmpty(rs.getString("FLAG"));
        bindings = StrUtil.getNullIfEmpty(rs.getString("BINDINGS"));
        defaultValue = StrUtil.getNullIfEmpty(rs.getString("DEFVAL"));
        viewID = StrUtil.getNullIfEmpty(rs.getString("CRIT_ID"));
        viewClassID = StrUtil.getNullIfEmpty(rs.getString("CRIT_CLASS_ID"));
        viewFilter = StrUtil.getNullIfEmpty(rs.getString("CRIT_FORMULA"));

        // When isParameter is false, the DIRECTION column is never read, so a variable row need
        // not carry it and direction stays null.
        direction = isParameter ? StrUtil.getNullIfEmpty(rs.getString("DIRECTION")) : null;
    }

    /**
     * Builds a variable description. getTypeClass() and getReferenceType() are dereferenced here,
     * so both must be non-null. Direction is left null, matching the row constructor called with
     * isParameter false.
     */
    public MethodParameter(final MetaMethodVariable variable) {
        shortName = variable.getShortName();
        classID = variable.getTypeClass().getId();
        position = variable.getPosition();
        referenceType = variable.getReferenceType().getMappingValue();
        bindings = variable.getBindingsString();
        defaultValue = variable.getDefaultValue();
        viewID = variable.getViewId();
        viewClassID = variable.getViewClassId();
        viewFilter = variable.getCriteriaString();
        direction = null;
    }

    /**
     * Builds a parameter description. getTypeClass(), getReferenceType() and getDirection() are
     * each dereferenced, so a null from any of them throws NullPointerException before the object
     * is complete.
     */
    public MethodParameter(final MetaMethodParameter parameter) {
        shortName = parameter.getShortName();
        classID = parameter.getTypeClass().getId();
        position = parameter.getPosition();
        referenceType = parameter.getReferenceType().getMappingValue();
        bindings = parameter.getBindingsString();
        defaultValue = parameter.getDefaultValue();
        viewID = parameter.getViewId();
        viewClassID = parameter.getViewClassId();
        viewFilter = parameter.getCriteriaString();
        direction = parameter.getDirection().getMappingValue();
    }

    public String getShortName() {
        return shortName;
    }

    public String getClassID() {
        return classID;
    }

    public int getPosition() {
        return position;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public String getBindings() {
        return bindings;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getViewID() {
        return viewID;
    }

    public String getViewClassID() {
        return viewClassID;
    }

    public String getViewFilter() {
        return viewFilter;
    }

    public String getDirection() {
        return direction;
    }
}
