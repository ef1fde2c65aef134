/*
 * Carries the settings of one printer subtype as a Jackson and JAXB bound bean under the root
 * element "printer", inheriting the copy count from MethodReportPrinterBase, whose "class" type
 * property selects this subtype on JSON input. Unknown JSON properties are ignored, and every
 * field is a boxed type, so null marks a setting absent from the request.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlRootElement;

@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "printer")
public class MethodReportDosPrinter extends MethodReportPrinterBase
{
	private String	path;
	private Boolean	useHexCode;
	private String	codeText;
	private Boolean	printInTwoColumns;
	private Integer	columnWidth;

	public String getPath()
	{
		return path;
	}

	public Boolean getUseHexCode()
	{
		return useHexCode;
	}

	public String getCodeText()
	{
		return codeText;
	}

	public Boolean getPrintInTwoColumns()
	{
		return printInTwoColumns;
	}

	public Integer getColumnWidth()
	{
		return columnWidth;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setUseHexCode(Boolean useHexCode)
	{
		this.useHexCode = useHexCode;
	}

	public void setCodeText(String codeText)
	{
		this.codeText = codeText;
	}

	public void setPrintInTwoColumns(Boolean printInTwoColumns)
	{
		this.printInTwoColumns = printInTwoColumns;
	}

	public void setColumnWidth(Integer columnWidth)
	{
		this.columnWidth = columnWidth;
	}

}
