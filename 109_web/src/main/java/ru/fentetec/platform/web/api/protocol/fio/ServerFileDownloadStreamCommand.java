/*
 * Binds the ServerFileDownloadStream element to a command naming the file to send back and an
 * offset to start from. Both values arrive as attribute text and are stored unchanged; parsing and
 * checking them is left to the code that handles the command.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Загрузка файла с заданного места на сервере тела SOAP-запроса
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFileDownloadStream")
public class ServerFileDownloadStreamCommand extends CommandBase {

    /**
     * Полное имя файла
     */
    @XmlAttribute(name = "FileName")
    private String fileName;

    /**
     * Смещение
     */
    @XmlAttribute(name = "Offset")
    private String Offset;

    /**
     * Полное имя файла
     */
    public void setFileName(String fileName) {
        // JAXB sets the field directly under FIELD access; the setter serves Java code that builds
        // the command.
        this.fileName = fileName;
    }

    /**
     * Полное имя файла
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Смещение
     */
    public void setOffset(String offset) {
        // Stores the offset as text; a value such as "4096" stays a string here and is only turned
        // into a number by its handler.
        this.Offset = offset;
    }

    /**
     * Смещение
     */
    public String getOffset() {
        // Returns null when the request had no Offset attribute.
        return Offset;
    }
}
