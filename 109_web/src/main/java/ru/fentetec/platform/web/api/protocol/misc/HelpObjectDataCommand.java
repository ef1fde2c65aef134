package ru.fentetec.platform.web.api.protocol.misc;

import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "HelpObjectDataGet")
public class HelpObjectDataCommand extends CommandBase {

	private static final Pattern COLUMN_NAME = Pattern.compile(
			"(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"\\u0000]+\")(?:\\.(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"\\u0000]+\"))*");

	@XmlAttribute(name="HelpID")
	private String helpID;

	@XmlAttribute(name="HelpObjectType")
	private String helpObjectType;

	@XmlAttribute(name="HelpConditionIsNULL")
	private Boolean helpConditionIsNULL = false;

	@XmlAttribute(name="HelpFileNameColumn")
	private String helpFileNameColumn;

	@XmlAttribute(name="HelpTopicIDColumn")
	private String helpTopicIDColumn;

	@XmlAttribute(name="HelpConditionColumn")
	private String helpConditionColumn;
	
	@XmlAttribute(name="HelpIDColumn")
	private String helpIDColumn;
	
	@XmlAttribute(name="HelpObjectTypeColumn")
	private String helpObjectTypeColumn;

	public String getSQLClause() {
		String sql = "SELECT ";
		sql = sql + column(helpFileNameColumn) + ", ";
		sql = sql + column(helpTopicIDColumn) + ", ";
		sql = sql + column(helpConditionColumn);

		sql = sql + " FROM $$$.\"VW_CRIT_HELPSYSTEM\" WHERE ";
		sql = sql + column(helpIDColumn) + "(+) = ? AND ";
		sql = sql + column(helpObjectTypeColumn) + "(+) = ? AND " + column(helpConditionColumn) + " IS ";
		sql = sql + (isHelpConditionIsNULL() ? "" : "NOT ");
		sql = sql + "NULL";
		
		return sql;
	}

	private static String column(String name) {
		if (name == null || !COLUMN_NAME.matcher(name).matches()) {
			throw new IllegalArgumentException("Invalid column name: " + name);
		}
		return name;
	}
	
	public String getHelpID() {
		return helpID;
	}
	public void setHelpID(String helpID) {
		this.helpID = helpID;
	}
	public String getHelpObjectType() {
		return helpObjectType;
	}
	public void setHelpObjectType(String helpObjectType) {
		this.helpObjectType = helpObjectType;
	}
	public boolean isHelpConditionIsNULL() {
		return helpConditionIsNULL;
	}
	public void setHelpConditionIsNULL(boolean helpConditionIsNULL) {
		this.helpConditionIsNULL = helpConditionIsNULL;
	}
	public String getHelpFileNameColumn() {
		return helpFileNameColumn;
	}
	public void setHelpFileNameColumn(String helpFileNameColumn) {
		this.helpFileNameColumn = helpFileNameColumn;
	}
	public String getHelpTopicIDColumn() {
		return helpTopicIDColumn;
	}
	public void setHelpTopicIDColumn(String helpTopicIDColumn) {
		this.helpTopicIDColumn = helpTopicIDColumn;
	}
	public String getHelpConditionColumn() {
		return helpConditionColumn;
	}
	public void setHelpConditionColumn(String helpConditionColumn) {
		this.helpConditionColumn = helpConditionColumn;
	}
	public String getHelpIDColumn() {
		return helpIDColumn;
	}
	public void setHelpIDColumn(String helpIDColumn) {
		this.helpIDColumn = helpIDColumn;
	}
	public String getHelpObjectTypeColumn() {
		return helpObjectTypeColumn;
	}
	public void setHelpObjectTypeColumn(String helpObjectTypeColumn) {
		this.helpObjectTypeColumn = helpObjectTypeColumn;
	}
	
}
