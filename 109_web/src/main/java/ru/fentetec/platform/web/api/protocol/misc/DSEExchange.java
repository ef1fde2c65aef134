/*
 * Maps the DSEExchange request element with two optional string attributes, DSEServer and
 * InputDocument, which are null when absent. The capitalised field names do not affect the XML,
 * because each XmlAttribute name sets the attribute name.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DSEExchange")
public class DSEExchange extends CommandBase {

    @XmlAttribute(name = "DSEServer")
    private String DSEServer;

    @XmlAttribute(name = "InputDocument")
    private String InputDocument;

    public void setDSEServer(String sDSEServer) {
        this.DSEServer = sDSEServer;
    }

    public String getDSEServer() {
        return DSEServer;
    }

    public void setInputDocument(String sInputDocument) {
        this.InputDocument = sInputDocument;
    }

    public String getInputDocument() {
        return InputDocument;
    }

}
