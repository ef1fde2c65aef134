/*
 * Defines the request element SystemDateCheck, which adds a DateFrom and a DateTo attribute to
 * CommandBase. JAXB fills both fields directly from the XML, converting text to Date through
 * DateAdapter.
 */
package ru.fentetec.platform.web.api.protocol.system;

import java.util.Date;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.util.xml.DateAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SystemDateCheck")
public class SystemDateCheckCommand extends CommandBase {

    /**
     * Both dates go through DateAdapter in either direction, so the text form they accept is
     * whatever that adapter defines. An absent attribute leaves its field null.
     */
    @XmlAttribute(name = "DateFrom")
    @XmlJavaTypeAdapter(DateAdapter.class)
    private Date dateFrom;

    @XmlAttribute(name = "DateTo")
    @XmlJavaTypeAdapter(DateAdapter.class)
    private Date dateTo;

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes the command.
     */
    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }
}
