/*
 * Request naming a server directory and a file mask for listing files, read from a
 * ServerFilesListGet element where both values are optional attributes.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Описание команды в XML - формате для получения списка файлов на сервере
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFilesListGet")
public class ServerFilesListGetCommand extends CommandBase {

    /**
     * Both fields start as empty strings, so an element missing either attribute gives empty text
     * rather than null, unless a setter later passes null.
     */
    @XmlAttribute(name = "DirectoryName")
    private String directoryName = "";

    @XmlAttribute(name = "Mask")
    private String Mask = "";

    public void setDirectoryName(String pDirectoryName) {
        this.directoryName = pDirectoryName;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public void setMask(String pMask) {
        this.Mask = pMask;
    }

    public String getMask() {
        return Mask;
    }
}
