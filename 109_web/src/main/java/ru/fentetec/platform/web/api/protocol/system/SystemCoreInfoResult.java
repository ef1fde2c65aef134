/*
 * Describes the running core for a CoreInfo reply: auditor, owner, version, build and revision
 * strings, the application server version, and the date of its WAR file. Each is a required
 * attribute, and each field names its own adapter for conversion, StringRequiredAdapter for the
 * strings and DateRequiredAdapter for the date. Fields are bound directly, so the setters only
 * matter to code that builds the reply.
 */
package ru.fentetec.platform.web.api.protocol.system;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.DateRequiredAdapter;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CoreInfo")
public class SystemCoreInfoResult extends Result {

	/**
	 * The required flag feeds the schema that JAXB generates for this type; conversion of the
	 * value still goes through the adapter named on the next line.
	 */
	@XmlAttribute(name = "Auditor", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String auditor;

	@XmlAttribute(name = "Owner", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String owner;

	@XmlAttribute(name = "Version", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String version;

	@XmlAttribute(name = "Build", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String build;

	@XmlAttribute(name = "Revision", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String revision;

	@XmlAttribute(name = "ASVersion", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String appServerVersion;

	/**
	 * The only non-string field, so its adapter is the date variant rather than the string one
	 * used above.
	 */
	@XmlAttribute(name = "ASWARDate", required = true)
	@XmlJavaTypeAdapter(DateRequiredAdapter.class)
	private Date appServerWARDate;

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwner() {
		return owner;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getBuild() {
		return build;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getRevision() {
		return revision;
	}

	public void setAppServerVersion(String appServerVersion) {
		this.appServerVersion = appServerVersion;
	}

	public String getAppServerVersion() {
		return appServerVersion;
	}

	public void setAppServerWARDate(Date appServerWARDate) {
		this.appServerWARDate = appServerWARDate;
	}

	public Date getAppServerWARDate() {
		return appServerWARDate;
	}

}
