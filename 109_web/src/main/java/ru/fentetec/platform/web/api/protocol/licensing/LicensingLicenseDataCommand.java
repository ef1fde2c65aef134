/*
 * Command read from a LicensingLicenseData element whose ID attribute selects which license data
 * is asked for.
 */
package ru.fentetec.platform.web.api.protocol.licensing;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LicensingLicenseData")
public class LicensingLicenseDataCommand extends CommandBase {

    /**
     * Filled directly by JAXB because of field access. It is null when the ID attribute is absent,
     * since this class does no validation.
     */
    @XmlAttribute(name = "ID")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
