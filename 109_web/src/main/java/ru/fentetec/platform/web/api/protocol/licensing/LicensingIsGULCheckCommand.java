/*
 * Request marshalled as the LicensingIsGULCheck element. It carries a SubjectDN string and an
 * IssuerDN string as XML attributes. JAXB reads and writes the fields directly, so the accessors
 * serve only Java code.
 */
package ru.fentetec.platform.web.api.protocol.licensing;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LicensingIsGULCheck")
public class LicensingIsGULCheckCommand extends CommandBase {
    /**
     * When the attribute is absent, JAXB leaves this field null; it never goes through the setter.
     */
    @XmlAttribute(name = "SubjectDN")
    private String subjectDN;
    @XmlAttribute(name = "IssuerDN")
    private String issuerDN;

	public void setSubjectDN(String val) {
		subjectDN = val;
	}

	public String getSubjectDN() {
		return subjectDN;
	}

	public void setIssuerDN(String val) {
		issuerDN = val;
	}

	public String getIssuerDN() {
		return issuerDN;
	}

}
