/*
 * Result element ServerDate whose attribute of the same name holds a java.util.Date.
 * DateRequiredAdapter, not JAXB's default date handling, produces and parses the date's text form.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import java.util.Date;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.DateRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerDate")
public class ServerDateResult extends Result {

    /**
     * Date is mutable and is stored without a copy. Changing the instance after setServerDate
     * therefore changes what is marshalled.
     */
    @XmlAttribute(name = "ServerDate", required = true)
    @XmlJavaTypeAdapter(DateRequiredAdapter.class)
    private Date serverDate;

    public Date getServerDate() {
        return serverDate;
    }

    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
    }
}
