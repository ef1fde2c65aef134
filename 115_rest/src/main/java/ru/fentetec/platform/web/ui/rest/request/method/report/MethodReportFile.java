/*
 * Holds the file output settings of a report request, bound from JSON or XML under the root
 * element "file" with unknown JSON properties ignored. MethodReportParametersProcessor may replace
 * path and format afterwards from the DESNAME and DESFORMAT report parameters, and boxed fields
 * stay null when not supplied.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlRootElement;

@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "file")
public class MethodReportFile {
	private MethodReportFileFormatEnum format;
	private String path;
	private Boolean printInTwoColumns;
	private Integer columnWidth;

	public MethodReportFileFormatEnum getFormat() {
		return format;
	}

	public String getPath() {
		return path;
	}

	public Boolean getPrintInTwoColumns() {
		return printInTwoColumns;
	}

	public Integer getColumnWidth() {
		return columnWidth;
	}

	public void setFormat(MethodReportFileFormatEnum format) {
		this.format = format;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPrintInTwoColumns(Boolean printInTwoColumns) {
		this.printInTwoColumns = printInTwoColumns;
	}

	public void setColumnWidth(Integer columnWidth) {
		this.columnWidth = columnWidth;
	}
	
}
