package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Выгрузка файла на сервер тела SOAP-запроса
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFileUploadStream")
public class ServerFileUploadStreamCommand extends CommandBase {
    
    /**
     * Полное имя файла
     */
    @XmlAttribute(name = "FileName")
    private String fileName;

    /**
     * Признак добавления в конец файла
     */
    @XmlAttribute(name = "Append")
    private String Append;

    /**
     * Полное имя файла
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Полное имя файла
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Признак добавления в конец файла
     */
    public void setAppend(String append) {
        // The append flag is kept as text, so its meaning is decided by whoever reads it.
        this.Append = append;
    }

    /**
     * Признак добавления в конец файла
     */
    public String getAppend() {
        return Append;
    }
}
