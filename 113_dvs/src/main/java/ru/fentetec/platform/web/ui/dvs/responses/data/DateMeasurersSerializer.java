/*
 * Cuts a measurer value to its first ten characters, for example dropping a time after the date,
 * so DateHolder can parse it; shorter values throw.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import ru.fentetec.platform.web.ui.utilities.Utilities;

public class DateMeasurersSerializer implements IMeasurersSerializer
{
	public String serialize( String value)
	{
		return normalize(value);
	}

	public static String normalize(String value)
	{
		return Utilities.copyStringNULLSafety(value).substring(0, 10);
	}	
}
