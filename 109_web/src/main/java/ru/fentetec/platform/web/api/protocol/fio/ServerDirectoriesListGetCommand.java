/*
 * Binds the ServerDirectoriesListGet element to a command that carries one optional directory
 * name, taken from the DirectoryName attribute. The command holds the name only; the listing
 * itself is built elsewhere and returned as ServerDirectoriesListGetResult.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Получение списка директорий по заданному пути.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerDirectoriesListGet")
public class ServerDirectoriesListGetCommand extends CommandBase {
    
    /**
     * Имя каталога
     *
     * @optional
     */
    @XmlAttribute(name = "DirectoryName")
    private String directoryName;

    /**
     *    Имя каталога
     */
    public void setDirectoryName(String directoryName){
        // JAXB binds the field itself under FIELD access and does not call this setter; the setter
        // serves code that builds the command in Java.
        this.directoryName = directoryName;
    }

    /**
     *    Имя каталога
     */
    public String getDirectoryName() {
        return directoryName;
    }

}
