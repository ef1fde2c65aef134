/*
 * Defines the request element ViewPrintingLog by extending ViewDataCommand, so it keeps every
 * attribute of that command and adds ExportPath and ExportType, which JAXB binds directly from the
 * fields.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Запись в журнал печати (выгрузки) представления: тот же запрос, что и ViewDataGet, плюс путь и
 * тип выгрузки.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewPrintingLog")
public class ViewPrintingLogCommand extends ViewDataCommand {

    /**
     * Both added attributes are optional plain strings; when absent they stay null. This class
     * does not check the path or the type against any list.
     */
    @XmlAttribute(name = "ExportPath")
    private String exportPath;

    @XmlAttribute(name = "ExportType")
    private String exportType;

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public String getExportType() {
        return exportType;
    }

    public void setExportType(String exportType) {
        this.exportType = exportType;
    }
}
