/*
 * Maps a response element named Result whose required HasOutput attribute carries a yes or no
 * answer alongside the base result content.
 */
package ru.fentetec.platform.web.api.protocol.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Result")
public class ReportHasOutputResult extends Result {

    /**
     * Starts as false, so the attribute is written as false unless setHasOutput is called; boxed
     * so the package-level Boolean adapters apply to it.
     */
    @XmlAttribute(name = "HasOutput", required = true)
    private Boolean hasOutput = false;

    public boolean isHasOutput() {
        return hasOutput;
    }

    public void setHasOutput(boolean hasOutput) {
        this.hasOutput = hasOutput;
    }

}
