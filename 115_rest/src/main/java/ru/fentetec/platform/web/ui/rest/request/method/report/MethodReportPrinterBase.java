/*
 * Shares the copy count between both printer subtypes, and the COPIES override sets it on either
 * one. On JSON input the logical type name in the "class" property picks the subclass, and
 * XmlSeeAlso registers both subclasses with JAXB.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "class")
@XmlSeeAlso({ MethodReportPrinter.class, MethodReportDosPrinter.class })
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "printer")
public abstract class MethodReportPrinterBase
{
	private Integer	numberOfCopies;

	public Integer getNumberOfCopies()
	{
		return numberOfCopies;
	}

	public void setNumberOfCopies(Integer numberOfCopies)
	{
		this.numberOfCopies = numberOfCopies;
	}

}
