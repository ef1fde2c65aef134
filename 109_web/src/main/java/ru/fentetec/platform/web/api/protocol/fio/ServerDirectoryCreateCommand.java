/*
 * Binds the ServerDirectoryCreate element to a command that carries the name of the directory to
 * create, read from the DirectoryName attribute. Creating the directory is left to whichever code
 * handles the command.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Создание директории.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerDirectoryCreate")
public class ServerDirectoryCreateCommand extends CommandBase {
    
    /**
     * Имя каталога
     */
    @XmlAttribute(name = "DirectoryName")
    private String directoryName;

    /**
     *    Имя каталога
     */
    public void SetDirectoryName(String directoryName){
        this.directoryName = directoryName;
    }

    /**
     *    Имя каталога
     */
    public String getDirectoryName() {
        // Returns null when the request had no DirectoryName attribute, so callers must handle a
        // missing name.
        return directoryName;
    }

}
