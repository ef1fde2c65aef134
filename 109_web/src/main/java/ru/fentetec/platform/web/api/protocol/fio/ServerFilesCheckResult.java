/*
 * Carries the answer to a check of whether the input files exist on the server. JAXB writes it as
 * a FilesStruct root element, and all its data sit in attributes. Field access is used, so JAXB
 * reads and writes the private fields directly, and the getters and setters serve only Java
 * callers. Every attribute is a plain String marked required and passed through
 * StringRequiredAdapter, including the delete and existence flags, so no boolean conversion
 * happens here.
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
 * XML представление результата проверки наличия всех входных файлов на сервере
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FilesStruct")
public class ServerFilesCheckResult extends Result {

    /**
     * Source side of the file description: name, path, mask, location and delete flag. Each XML
     * attribute name is the field name with a capital first letter.
     */
    @XmlAttribute(name = "SourceFileName", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String sourceFileName;

    @XmlAttribute(name = "SourceFilePath", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String sourceFilePath;

    @XmlAttribute(name = "SourceFileMask", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String sourceFileMask;

    @XmlAttribute(name = "SourceFileLocation", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String sourceFileLocation;

    /**
     * Kept as text rather than Boolean, so the package-level adapters registered for Boolean do
     * not apply to it, and the caller decides the exact string written.
     */
    @XmlAttribute(name = "SourceFileDelete", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String sourceFileDelete;


    /**
     * Target-side counterparts of the five source attributes, in the same order and typed as
     * String in the same way.
     */
    @XmlAttribute(name = "TargetFileName", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String targetFileName;

    @XmlAttribute(name = "TargetFilePath", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String targetFilePath;

    @XmlAttribute(name = "TargetFileMask", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String targetFileMask;

    @XmlAttribute(name = "TargetFileLocation", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String targetFileLocation;

    @XmlAttribute(name = "TargetFileDelete", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String targetFileDelete;


    /**
     * The XML attribute is IsFileExist, while the field and accessors use fileExist, so renaming
     * either one alone changes only the wire format or only the Java API.
     */
    @XmlAttribute(name = "IsFileExist", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String fileExist;

    /**
     * Plain accessors with no validation: the setters accept null or empty text and hand it to
     * JAXB unchanged when marshalling.
     */
    public String getSourceFileName() {
        return sourceFileName;
    }

    public void setSourceFileName(String sourceFileName) {
        this.sourceFileName = sourceFileName;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public String getSourceFileMask() {
        return sourceFileMask;
    }

    public void setSourceFileMask(String sourceFileMask) {
        this.sourceFileMask = sourceFileMask;
    }

    public String getSourceFileLocation() {
        return sourceFileLocation;
    }

    public void setSourceFileLocation(String sourceFileLocation) {
        this.sourceFileLocation = sourceFileLocation;
    }

    public String getSourceFileDelete() {
        return sourceFileDelete;
    }

    public void setSourceFileDelete(String sourceFileDelete) {
        this.sourceFileDelete = sourceFileDelete;
    }

    public String getTargetFileName() {
        return targetFileName;
    }

    public void setTargetFileName(String targetFileName) {
        this.targetFileName = targetFileName;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public void setTargetFilePath(String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    public String getTargetFileMask() {
        return targetFileMask;
    }

    public void setTargetFileMask(String targetFileMask) {
        this.targetFileMask = targetFileMask;
    }

    public String getTargetFileLocation() {
        return targetFileLocation;
    }

    public void setTargetFileLocation(String targetFileLocation) {
        this.targetFileLocation = targetFileLocation;
    }

    public String getTargetFileDelete() {
        return targetFileDelete;
    }

    public void setTargetFileDelete(String targetFileDelete) {
        this.targetFileDelete = targetFileDelete;
    }

    public String getFileExist() {
        return fileExist;
    }

    public void setFileExist(String fileExist) {
        this.fileExist = fileExist;
    }
}
