/*
 * Carries a file's attributes back to the client as the FileAttributes element, with Size and
 * IsDirectory as plain string attributes. Server code fills it through the two-argument
 * constructor or the setters, and JAXB writes the fields directly. Because both values are text,
 * any number or flag format is set by the code that fills them.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Результат команды получения атрибутов файла
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FileAttributes")
public class ServerFileAttributesGetResult extends Result {

    /**
     * Размер файла
     */
    @XmlAttribute(name = "Size")
    private String size;

    /**
     * Является ли файл директорией
     */
    @XmlAttribute(name = "IsDirectory")
    private String isDirectory;

    /**
     * Размер файла
     */
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Размер файла
     */
    public String getSize() {
        return size;
    }

    /**
     * Является ли файл директорией
     */
    public void setIsDirectory(String isDirectory) {
        this.isDirectory = isDirectory;
    }

    /**
     * Является ли файл директорией
     */
    public String getIsDirectory() {
        return isDirectory;
    }

    /**
     * JAXB needs a no-argument constructor to instantiate the class; declaring the two-argument
     * one removes the implicit default, so this one must stay.
     */
    public ServerFileAttributesGetResult() {}

    /**
     * Stores both values through the setters unchanged, for example ("1024", "false") gives
     * Size="1024" and IsDirectory="false"; a null argument leaves that attribute out of the XML.
     */
    public ServerFileAttributesGetResult(String size, String isDirectory) {
        setSize(size);
        setIsDirectory(isDirectory);     
    }
}
