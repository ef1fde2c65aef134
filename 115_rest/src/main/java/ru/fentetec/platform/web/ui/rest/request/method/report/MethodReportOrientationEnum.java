/*
 * Lists the report page orientations with REPORT as the default; MethodReportProperties starts
 * from getDefault, and fromString hands REPORT to EnumUtils as the fallback when reading JSON or
 * the ORIENTATION report parameter. Values written out come from toString, the stored string.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import ru.fentetec.platform.web.ui.rest.model.EnumUtils;

public enum MethodReportOrientationEnum
{
	@JsonProperty(value = "portrait") PORTRAIT("Portrait"), @JsonProperty(value = "landscape") LANDSCAPE("Landscape"), @JsonProperty(
			value = "report") REPORT("");

	@JsonCreator
	public static MethodReportOrientationEnum fromString(String value)
	{
		return EnumUtils.convertFromName(MethodReportOrientationEnum.class, value, getDefault());
	}

	@JsonValue
	@Override
	public String toString()
	{
		return value;
	}

	public static MethodReportOrientationEnum getDefault()
	{
		return REPORT;
	}

	private final String value;

	private MethodReportOrientationEnum(String value)
	{
		this.value = value;
	}

}
