/*
 * Describes one metamodel class as the XML Class element, returned as a Result. It is filled
 * either from a database row or from a MetaClass. From a row, most optional text columns pass
 * through StrUtil.getNullIfEmpty and the numeric ones through JDBCUtil.getIntegerOrNull. From a
 * MetaClass, values are copied from the model and its flags become "1" or "0". Fields have no
 * setters, so what a constructor writes is what gets serialized; only name and menuCaption are
 * protected, which lets subclasses reach them.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Class")
public class BaseClass extends Result {

	@XmlAttribute(name = "ID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String id;

	@XmlAttribute(name = "Name", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	protected String name;

	@XmlAttribute(name = "BaseClassID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String baseClassId;
	
	@XmlAttribute(name = "TargetClassID")
	private String targetClassId;

	/**
	 * Holds the criteria ID but is written as the TargetClassViewID attribute.
	 */
	@XmlAttribute(name = "TargetClassViewID")
	private String criteriaId;

	@XmlAttribute(name = "ValidatorID")
	private String validatorId;
	
	@XmlAttribute(name = "EntityID")
	private String entityId;

	@XmlAttribute(name = "MenuCaption")
	protected String menuCaption;

	/**
	 * Holds "1" or "0" when built from a MetaClass; from a row, it holds the KERNEL column text as
	 * passed through StrUtil.getNullIfEmpty.
	 */
	@XmlAttribute(name = "IsKernelType")
	private String kernel;

	@XmlAttribute(name = "ClassInterface")
	private String classInterface;

	@XmlAttribute(name = "PadStyle")
	private String padStyle;

	@XmlAttribute(name = "PadChar")
	private String padChar;

	@XmlAttribute(name = "MinValue")
	private String minValue;

	@XmlAttribute(name = "MaxValue")
	private String maxValue;

	@XmlAttribute(name = "DefaultValue")
	private String defaultValue;
	
	@XmlAttribute(name = "InputMask")
	private String inputMask;

	@XmlAttribute(name = "PadLength")
	private Integer padLength;

	@XmlAttribute(name = "DataSize")
	private Integer dataSize;

	@XmlAttribute(name = "DataPrecision")
	private Integer dataPrecision;
	
	@XmlAttribute(name = "DataPrecisionMin")
	private Integer dataPrecisionMin;

	/**
	 * Null unless the MetaClass constructor is asked to fill it; JAXB omits an attribute whose
	 * field is null.
	 */
	@XmlAttribute(name = "IsAccessible")
	private String accessible;

	@XmlAttribute(name = "Properties")
	private String properties;

	/**
	 * Holds the short name but is written as the Flags attribute.
	 */
	@XmlAttribute(name = "Flags")
	private String shortName;

	public BaseClass() {

	}

	/**
	 * Reads the current row of the result set, so the caller must have positioned the cursor
	 * first. ID, NAME, BASE_CLASS_ID and SHORT_NAME are taken as returned, while the other text
	 * columns go through StrUtil.getNullIfEmpty.
	 */
	public BaseClass(ResultSet rs) throws SQLException {
		id = rs.getString("ID");
		name = rs.getString("NAME");
		baseClassId = rs.getString("BASE_CLASS_ID");
		dataSize = JDBCUtil.getIntegerOrNull(rs, "DATA_SIZE");
		dataPrecision = JDBCUtil.getIntegerOrNull(rs, "DATA_PRECISION");
		dataPrecisionMin = JDBCUtil.getIntegerOrNull(rs, "DATA_PRECISION_MIN");
		minValue = StrUtil.getNullIfEmpty(rs.getString("MIN_VALUE"));
		maxValue = StrUtil.getNullIfEmpty(rs.getString("MAX_VALUE"));
		defaultValue = StrUtil.getNullIfEmpty(rs.getString("DEFAULT_VALUE"));
		inputMask = StrUtil.getNullIfEmpty(rs.getString("INPUT_MASK"));
		targetClassId = StrUtil.getNullIfEmpty(rs.getString("TARGET_CLASS_ID"));
		criteriaId = StrUtil.getNullIfEmpty(rs.getString("CRITERIA_ID"));
		validatorId = StrUtil.getNullIfEmpty(rs.getString("VALIDATOR_ID"));
		classInterface = StrUtil.getNullIfEmpty(rs.getString("CLASSINTERFACE"));
		kernel = StrUtil.getNullIfEmpty(rs.getString("KERNEL"));
		entityId = StrUtil.getNullIfEmpty(rs.getString("ENTITY_ID"));
		padStyle = StrUtil.getNullIfEmpty(rs.getString("PAD_STYLE"));
		padChar = StrUtil.getNullIfEmpty(rs.getString("PAD_CHAR"));
		padLength = JDBCUtil.getIntegerOrNull(rs, "PAD_LENGTH");
		shortName = rs.getString("SHORT_NAME");
		accessible = StrUtil.getNullIfEmpty(rs.getString("ACCESSIBLE"));
		properties = StrUtil.getNullIfEmpty(rs.getString("PROPERTIES"));

		// Rows carry no menu caption; only the MetaClass constructor fills it, from the class's
		// entity.
		menuCaption = null;
	}

	/**
	 * Same as passing withAccessible true, which asks MetamodelSecurity whether the class is
	 * accessible.
	 */
	public BaseClass(MetaClass mc) {
		this(mc, true);
	}

	public BaseClass(MetaClass mc, boolean withAccessible) {
		id = mc.getId();
		name = mc.getName();
		// getBaseClass() must not return null here, because name() is called on its result
		// directly.
		baseClassId = mc.getBaseClass().name();
		dataSize = mc.getDataSize();
		dataPrecision = mc.getDataPrecision();
		dataPrecisionMin = mc.getDataPrecisionMin();
		minValue = mc.getMinValue();
		maxValue = mc.getMaxValue();
		defaultValue = mc.getDefaultValue();
		inputMask = mc.getInputMask();
		criteriaId = mc.getCriteriaId();
		validatorId = mc.getValidatorId();
		targetClassId = mc.getTargetClassId();
		// A class without an entity gets null for both entityId and menuCaption, so neither
		// attribute is written.
		entityId = mc.getEntity() != null ? mc.getEntity().getId() : null;
		menuCaption = mc.getEntity() != null ? mc.getEntity().getMenuCaption() : null;
		kernel = mc.isKernel() ? "1" : "0";
		classInterface = mc.getClassInterface();
		padStyle = mc.getPaddingStyle();
		padChar = mc.getPaddingCharacter();
		padLength = mc.getPaddingLength();
		shortName = mc.getShortName();
		properties = mc.getPropertiesString();
		// Passing false skips the MetamodelSecurity lookup and leaves IsAccessible out of the XML.
		accessible = withAccessible ? (MetamodelSecurity.getInstance().checkClassAccessible(mc) ? "1" : "0") : null;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBaseClassId() {
		return baseClassId;
	}

	public String getTargetClassId() {
		return targetClassId;
	}
	
	public String getCriteriaId() {
		return criteriaId;
	}

	public String getValidatorId() {
		return validatorId;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getKernel() {
		return kernel;
	}

	public String getInterface() {
		return classInterface;
	}

	public String getPadStyle() {
		return padStyle;
	}

	public String getPadChar() {
		return padChar;
	}

	public String getMinValue() {
		return minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
	
	public String getInputMask() {
		return inputMask;
	}

	public Integer getPadLength() {
		return padLength;
	}

	public Integer getDataSize() {
		return dataSize;
	}

	public Integer getDataPrecision() {
		return dataPrecision;
	}
	
	public Integer getDataPrecisionMin() {
		return dataPrecisionMin;
	}

	public String getAccessible() {
		return accessible;
	}

	public String getProperties() {
		return properties;
	}

	public String getShortName() {
		return shortName;
	}

	/**
	 * Null for instances built from a row; from a MetaClass, it is the entity's menu caption, or
	 * null when the class has no entity.
	 */
	public String getMenuCaption() {
		return menuCaption;
	}

}
