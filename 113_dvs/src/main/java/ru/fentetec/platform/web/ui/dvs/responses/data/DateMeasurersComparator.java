/*
 * Orders measurer strings as dates by parsing both with DateHolder, so each must start with a
 * dd?mm?yyyy date.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

public class DateMeasurersComparator implements IMeasurersComparator
{

	public int compare(String measurer_1, String measurer_2)
	{
		return compareDates(measurer_1, measurer_2); 
	}

	public static int compareDates(String value1,
		String value2)
	{
		DateHolder date1 = new DateHolder(value1);
		DateHolder date2 = new DateHolder(value2);
		return date1.compareTo(date2);
	}
}
