/*
 * Carries settings for the printer subtype that has a name, collation flag and page range, adding
 * them to the copy count of MethodReportPrinterBase and bound under the root element "printer".
 * Only this subtype receives the COLLATE override in MethodReportParametersProcessor, and the page
 * fields are stored without range checks.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlRootElement;

@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "printer")
public class MethodReportPrinter extends MethodReportPrinterBase
{
	private String	name;
	private Boolean	collateCopies;
	private Integer	startPage;
	private Integer	endPage;

	public String getName()
	{
		return name;
	}

	public Boolean getCollateCopies()
	{
		return collateCopies;
	}

	public Integer getStartPage()
	{
		return startPage;
	}

	public Integer getEndPage()
	{
		return endPage;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setCollateCopies(Boolean collateCopies)
	{
		this.collateCopies = collateCopies;
	}

	public void setStartPage(Integer startPage)
	{
		this.startPage = startPage;
	}

	public void setEndPage(Integer endPage)
	{
		this.endPage = endPage;
	}

}
