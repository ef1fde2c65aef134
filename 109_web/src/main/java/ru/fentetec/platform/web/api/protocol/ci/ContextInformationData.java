/*
 * Carries one context information record between the database and XML. The ResultSet constructor
 * copies one row's columns into six string fields, and JAXB writes those fields as required
 * attributes through StringRequiredAdapter. Each private column-name constant pairs with the field
 * just above it, so renaming a database column means changing only that constant. JAXB uses the
 * no-argument constructor when unmarshalling, and the six-argument one lets callers build a record
 * without a row.
 */
package ru.fentetec.platform.web.api.protocol.ci;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ContextInformationData")
public class ContextInformationData {

	/**
	 * Fields start as empty strings, so a record built with the no-argument constructor already
	 * has a non-null value for every required attribute.
	 */
	@XmlAttribute(name = "ControlID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String controlId = "";
	private static final String CONTROL_ID_COLUMN_NAME = "control_id";

	@XmlAttribute(name = "Headline", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String headline = "";
	private static final String HEADLINE_COLUMN_NAME = "headline";

	@XmlAttribute(name = "Description", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String description = "";
	private static final String DESCRIPTION_COLUMN_NAME = "description";
	
	@XmlAttribute(name = "Link", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String link = "";
	private static final String LINK_COLUMN_NAME = "link";
	
	@XmlAttribute(name = "Settings", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String settings = "";
	private static final String SETTINGS_COLUMN_NAME = "settings";
	
	@XmlAttribute(name = "Context", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String context = "";
	/**
	 * The Context attribute is read from the column ctx, so this column name does not follow the
	 * attribute name the way the other five do.
	 */
	private static final String CONTEXT_COLUMN_NAME = "ctx";
	
	public ContextInformationData() {
	}
	
	public ContextInformationData(String controlId, String headline, String description, String link, String settings, String context) {
		this.controlId = controlId;
		this.headline = headline;
		this.description = description;
		this.link = link;
		this.settings = settings;
		this.context = context;
	}
	
	/**
	 * Reads the row the cursor currently stands on, so the caller must already have moved it with
	 * next(). ResultSet.getString returns null for SQL NULL, and that null replaces the
	 * empty-string default.
	 */
	public ContextInformationData(ResultSet resultSet) throws SQLException {
		controlId = resultSet.getString(CONTROL_ID_COLUMN_NAME);
		headline = resultSet.getString(HEADLINE_COLUMN_NAME);
		description = resultSet.getString(DESCRIPTION_COLUMN_NAME);
		link = resultSet.getString(LINK_COLUMN_NAME);
		settings = resultSet.getString(SETTINGS_COLUMN_NAME);
		context = resultSet.getString(CONTEXT_COLUMN_NAME);
	}
    
	public String getControlId() {
		return controlId;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSettings() {
		return settings;
	}

	public void setSettings(String settings) {
		this.settings = settings;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}   
}
