/*
 * A bare ID attribute holder with no root element, written only as a child of another bound type.
 */
package ru.fentetec.platform.web.api.protocol.licensing;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class LicensingLicenseDataID {

    @XmlAttribute(name = "ID")
    private String id;

    /**
     * JAXB needs this no-argument constructor to create the object when reading XML; id stays null
     * until the ID attribute is read.
     */
    public LicensingLicenseDataID() {}

    public LicensingLicenseDataID(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
