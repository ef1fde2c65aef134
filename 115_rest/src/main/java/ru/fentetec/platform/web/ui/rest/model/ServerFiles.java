/*
 * List of file names written under the root element "files", with each name as its own "file"
 * element.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access makes JAXB read the files list from the annotated field rather than from the
 * getter.
 */
@XmlRootElement(name = "files")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServerFiles extends ServerFile {
    public void setFiles(List<String> files) {
        this.files = files;
    }

    @XmlElement(name = "file")
    private List<String> files = new ArrayList<>();

    public List<String> getFiles() {
        return files;
    }
}
