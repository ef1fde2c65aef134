package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Присоединение в конец файла
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFileAppend")
public class ServerFileAppendCommand extends CommandBase {

    /**
     * Полное имя исходного файла
     */
    @XmlAttribute(name = "SourceFileName")
    private String SourceFileName;

    /**
     * Полное имя присоединяемого файла
     */
    @XmlAttribute(name = "DestFileName")
    private String DestFileName;

    /**
     * Полное имя исходного файла
     */
    public void setSourceFileName(String sourceFileName) {
        // The field is bound to the SourceFileName attribute by annotation, so the accessor names
        // do not affect the XML.
        this.SourceFileName = sourceFileName;
    }

    /**
     * Полное имя исходного файла
     */
    public String getSourceFileName() {
        return SourceFileName;
    }

    /**
     * Полное имя присоединяемого файла
     */
    public void setDestFileName(String destFileName) {
        // The field is bound to the DestFileName attribute; null leaves the attribute out of the
        // XML.
        this.DestFileName = destFileName;
    }

    /**
     * Полное имя присоединяемого файла
     */
    public String getDestFileName() {
        return DestFileName;
    }
}
