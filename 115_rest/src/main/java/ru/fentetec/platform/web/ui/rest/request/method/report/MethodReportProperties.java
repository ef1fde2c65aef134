/*
 * Gathers the output settings of one report run: device, target type, orientation, and optional
 * file and printer sections, bound from JSON or XML under the root element "properties".
 * MethodReportParametersProcessor changes this object in place from reserved report parameters, so
 * values read after processing may differ from those received.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.report.ReportDeviceEnum;

@JsonIgnoreProperties(ignoreUnknown = true)
@XmlRootElement(name = "properties")
public class MethodReportProperties
{
	/**
	 * Device, target type and orientation start at their enum defaults, so a request that omits
	 * them still carries values; file and printer stay null until supplied.
	 */
	private ReportDeviceEnum		device		= ReportDeviceEnum.getDefault();
	private MethodReportTargetTypeEnum	targetType	= MethodReportTargetTypeEnum.getDefault();
	private MethodReportOrientationEnum orientation	= MethodReportOrientationEnum.getDefault();
	private MethodReportFile			file;
	private MethodReportPrinterBase		printer;

	public ReportDeviceEnum getDevice()
	{
		return device;
	}

	public MethodReportTargetTypeEnum getTargetType()
	{
		return targetType;
	}

	public MethodReportOrientationEnum getOrientation()
	{
		return orientation;
	}

	public MethodReportFile getFile()
	{
		return file;
	}

	public MethodReportPrinterBase getPrinter()
	{
		return printer;
	}

	public void setDevice(ReportDeviceEnum device)
	{
		this.device = device;
	}

	public void setTargetType(MethodReportTargetTypeEnum type)
	{
		this.targetType = type;
	}

	public void setOrientation(MethodReportOrientationEnum orientation)
	{
		this.orientation = orientation;
	}

	public void setFile(MethodReportFile file)
	{
		this.file = file;
	}

	public void setPrinter(MethodReportPrinterBase printer)
	{
		this.printer = printer;
	}
}
