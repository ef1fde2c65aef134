package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Копирование файла
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFileCopy")
public class ServerFileCopyCommand extends CommandBase {

    /**
     * Полное имя существующего файла
     */
    @XmlAttribute(name = "OldFileName")
    private String OldFileName;

    /**
     * Новое полное имя файла
     */
    @XmlAttribute(name = "NewFileName")
    private String NewFileName;

    /**
     * Полное имя существующего файла
     */
    public void setOldFileName(String oldFileName) {
        // Path strings are stored unchanged; no path check is done in this class.
        this.OldFileName = oldFileName;
    }

    /**
     * Полное имя существующего файла
     */
    public String getOldFileName() {
        return OldFileName;
    }

    /**
     * Новое полное имя файла
     */
    public void setNewFileName(String newFileName) {
        // NewFileName is stored unchanged; null leaves the attribute out of the XML.
        this.NewFileName = newFileName;
    }

    /**
     * Новое полное имя файла
     */
    public String getNewFileName() {
        return NewFileName;
    }
}
