/*
 * Result element PrintMacrosInfo that reports a single number as the Count attribute.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrintMacrosInfo")
public class PrintMacrosInfoResult extends Result {

    /**
     * The field is a primitive int, so Count is always written and is 0 if never set. It cannot be
     * left out the way a null Integer attribute can.
     */
    @XmlAttribute(name = "Count")
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
