/*
 * A MethodPrintTemplateGet request carrying one PrintMethodTemplateID attribute, which is set and
 * read through a plain setter and getter.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement( name="MethodPrintTemplateGet" )
public class MethodPrintTemplateCommand extends CommandBase {

    @XmlAttribute(name = "PrintMethodTemplateID")
    private String printMethodTemplateID;

    public String getPrintMethodTemplateID() {
        return printMethodTemplateID;
    }

    public void setPrintMethodTemplateID(String aID) {
        printMethodTemplateID = aID;
    }

}
