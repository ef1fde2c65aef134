/*
 * Request bound to the LicensingLicenseInfoSet element. It carries three string attributes,
 * SubjectDN, IssuerDN and Level, which JAXB unmarshals straight into the fields through field
 * access. An absent attribute leaves its field null. Level is kept as raw text, with no conversion
 * or check in this class.
 */
package ru.fentetec.platform.web.api.protocol.licensing;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LicensingLicenseInfoSet")
public class LicensingLicenseInfoCommand extends CommandBase {
    @XmlAttribute(name = "SubjectDN")
    private String subjectDN;
    @XmlAttribute(name = "IssuerDN")
    private String issuerDN;
    @XmlAttribute(name = "Level")
    private String level;

	public void setSubjectDN(String val) {
		this.subjectDN = val;
	}

	public String getSubjectDN() {
		return this.subjectDN;
	}

	public void setIssuerDN(String val) {
		this.issuerDN = val;
	}

	public String getIssuerDN() {
		return this.issuerDN;
	}

	public void setLevel(String val) {
		this.level = val;
	}

	public String getLevel() {
		return this.level;
	}

}
