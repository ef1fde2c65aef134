/*
 * Defines the request element ReportParametersRelations, which JAXB maps straight onto its field.
 * The only attribute it adds to CommandBase is MethodID, kept as a raw string and left null when
 * the attribute is absent.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ReportParametersRelations")
public class ReportParametersRelationsCommand extends CommandBase {

    @XmlAttribute(name = "MethodID")
    private String methodID;

    public String getMethodID() {
        return methodID;
    }

    public void setMethodID(String methodID) {
        this.methodID = methodID;
    }
}
