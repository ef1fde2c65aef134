/*
 * Describes one metamodel method as the XML result element Method. Each instance is filled once by
 * a constructor and then only read through getters. The deprecated constructor reads a JDBC result
 * row by column name, while the other copies from a MetaMethod and takes the form from its
 * effective form method. The required attributes ID, Name, ShortName, Type and FormClassID go
 * through StringRequiredAdapter; JAXB leaves out the other attributes when they are null.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroup;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Method")
public class Method extends Result {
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
     * Written as the Type attribute; it holds either the flags column or the mapping value of the
     * method type.
     */
    @XmlAttribute(name = "Type", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String flags;
    @XmlAttribute(name = "FormClassID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String formClassId;
    @XmlAttribute(name = "Properties")
    private String properties;
    @XmlAttribute(name = "ExtensionProperties")
    private String propertiesex;
    @XmlAttribute(name = "Destructor")
    private String defDestructor;
    @XmlAttribute(name = "ReportType")
    private String reportType;
    @XmlAttribute(name = "ReportTemplate")
    private String reportTemplate;
    @XmlAttribute(name = "ScriptID")
    private String scriptId;
    @XmlAttribute(name = "ResultClassID")
    private String resultClassId;
    @XmlAttribute(name = "UserDriven")
    private String userDriven;
    /**
     * An Integer so it can be absent: the ResultSet constructor leaves it null unless isDistance
     * is true.
     */
    @XmlAttribute(name = "Distance")
    private Integer distance;
    @XmlAttribute(name = "GroupID")
    private String groupId;
    @XmlAttribute(name = "FormID")
    private String formId;
    @XmlAttribute(name = "BodyWhere")
    private String bodyWhere;
    @XmlAttribute(name = "SourceID")
    private String srcId;
    @XmlAttribute(name = "ExtensionID")
    private String extId;
    @XmlAttribute(name = "CallableShortName")
    private String callableShortName;

    /**
     * Needed by JAXB to create instances while unmarshalling.
     */
    public Method() {
    }
    
    /**
     * @deprecated Использовать с MetaMethod в качестве аргумента
     */
    @Deprecated
    public Method(ResultSet rs, boolean withGroup, boolean isDistance) throws SQLException {
        id = rs.getString("ID");
        name = rs.getString("NAME");
        shortName = rs.getString("SHORT_NAME");
        flags = rs.getString("flags");
        formClassId = rs.getString("form_class_id");
        properties = StrUtil.getNullIfEmpty(rs.getString("properties"));
        propertiesex = StrUtil.getNullIfEmpty(rs.getString("propertiesex"));
        defDestructor = StrUtil.getNullIfEmpty(rs.getString("def_destructor"));
        reportType = StrUtil.getNullIfEmpty(rs.getString("report_type"));
        reportTemplate = StrUtil.getNullIfEmpty(rs.getString("report"));
        scriptId = StrUtil.getNullIfEmpty(rs.getString("script_id"));
        resultClassId = StrUtil.getNullIfEmpty(rs.getString("result_class_id"));
        userDriven = StrUtil.getNullIfEmpty(rs.getString("user_driven"));
        // getInt returns 0 for SQL NULL, so a null distance column gives 0 here, not null.
        distance = isDistance ? Integer.valueOf(rs.getInt("distance")) : null;
        groupId = withGroup ? StrUtil.getNullIfEmpty(rs.getString("group_id")) : null;
        formId = StrUtil.getNullIfEmpty(rs.getString("form_id"));
        bodyWhere = StrUtil.getNullIfEmpty(rs.getString("body_where"));
        srcId = StrUtil.getNullIfEmpty(rs.getString("src_id"));
        extId = StrUtil.getNullIfEmpty(rs.getString("ext_id"));
        // On this path the callable short name is simply the short name.
        callableShortName = shortName;
    }

    /**
     * Here distance is always set, and the group is null when no group is assigned.
     */
    public Method(MetaMethod m, int distanceToClass, MetaMethodGroup assignedGroup) {
        id = m.getId();
        name = m.getName();
        shortName = m.getShortName();
        flags = m.getMethodType().getMappingValue();
        // If an effective form method exists, the form ID and form class come from it and its
        // owner class; otherwise formId is null and formClassId is the method's own owner class.
        MetaMethod effectiveFormMethod = m.getEffectiveFormMethod();
        if(effectiveFormMethod != null) {
            formId = effectiveFormMethod.getId();
            formClassId = effectiveFormMethod.getOwnerClass().getId();
        } else {
            formId = null;
            formClassId = m.getOwnerClass().getId();
        }
        properties = m.getPropertiesString();            
        defDestructor = m.getDestructor();
        reportType = m.getReportType();
        reportTemplate = m.getReportTemplate();
        scriptId = m.getScriptId();
        resultClassId = m.getResultClassId();
        // The boolean is sent as the string "1" or "0".
        userDriven = m.isUserDriven() ? "1" : "0";
        distance = Integer.valueOf(distanceToClass);
        if(assignedGroup != null) {
            groupId = assignedGroup.getId();
        } else {
            groupId = null;
        }
        bodyWhere = m.getWhereString();
        srcId = m.getSourceMethodId();
        extId = m.getExtensionMethodId();
        // ExtensionProperties is the extension method's properties string, or null when there is
        // no extension method.
        if(m.getExtensionMethod() != null) propertiesex = m.getExtensionMethod().getPropertiesString();
        else propertiesex = null;
        // Unlike the ResultSet path, this value may differ from shortName.
        callableShortName = m.getCallableShortName();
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

    public String getFlags() {
        return flags;
    }

    public String getFormClassId() {
        return formClassId;
    }

    public String getProperties() {
        return properties;
    }

    public String getPropertiesex() {
        return propertiesex;
    }

    public String getDefDestructor() {
        return defDestructor;
    }

    public String getReportType() {
        return reportType;
    }

    public String getReportTemplate() {
        return reportTemplate;
    }

    public String getScriptId() {
        return scriptId;
    }

    public String getResultClassId() {
        return resultClassId;
    }

    public String getUserDriven() {
        return userDriven;
    }

    public int getDistance() {       
        return distance;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFormId() {
        return formId;
    }


    public String getBodyWhere() {
        return bodyWhere;
    }

    public String getSrcId() {
        return srcId;
    }

    public String getExtId() {
        return extId;
    }

    public String getCallableShortName() {
        return callableShortName;
    }
}
