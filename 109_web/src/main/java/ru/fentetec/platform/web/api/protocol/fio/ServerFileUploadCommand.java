/*
 * Command read from a ServerFileUpload element that carries the target name as a FileName
 * attribute and the data as a FileContent child element.
 */
package ru.fentetec.platform.web.api.protocol.fio;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ServerFileUpload")
public class ServerFileUploadCommand extends CommandBase {

    @XmlAttribute(name = "FileName")
    private String fileName;

    /**
     * An element rather than an attribute, so the content travels as element text. Like FileName,
     * it is filled directly by JAXB and stays null if the child is missing.
     */
    @XmlElement(name = "FileContent")
    private String fileContent;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
}
