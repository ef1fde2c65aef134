/*
 * Command read from a ServerFileDelete element; the file to act on is given only by its FileName
 * attribute.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFileDelete")
public class ServerFileDeleteCommand extends CommandBase {

    /**
     * JAXB fills this field directly under field access. If the element omits FileName, the value
     * stays null, and nothing in this class rejects that.
     */
    @XmlAttribute(name = "FileName")
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
