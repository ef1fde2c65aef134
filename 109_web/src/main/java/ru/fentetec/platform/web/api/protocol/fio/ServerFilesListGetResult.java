/*
 * Answer to a file-listing request, written as a ServerFilesList element with one required
 * FilesList attribute that carries the whole list as a single string; the caller of setFilesList
 * decides how entries are joined.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * XML представление результата запроса на получение списка файлов на сервере
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFilesList")
public class ServerFilesListGetResult extends Result {

    /**
     * Stays null until setFilesList is called.
     */
    @XmlAttribute(name = "FilesList", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String filesList;

    public void setFilesList(String pFilesList) {
        this.filesList = pFilesList;
    }

    public String getFilesList() {
        return filesList;
    }
}
