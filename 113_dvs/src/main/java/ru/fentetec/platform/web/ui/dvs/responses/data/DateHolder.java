/*
 * Holds a date read from a string such as 25.12.2020 and orders dates by year, then month, then
 * day.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

public class DateHolder implements Comparable<DateHolder>
{
	private int day;
	private int month;
	private int year;
	
	public DateHolder(String date)
	{
		// Characters 0-1, 3-4 and 6-9 are parsed, so any separators work, but the string must be
		// at least ten characters long with digits in those places.
		day = Integer.parseInt(date.substring(0, 2));
		month = Integer.parseInt(date.substring(3, 5));
		year = Integer.parseInt(date.substring(6, 10));
	}

	public int compareTo(DateHolder d)
	{
		if (year < d.year)
			return -1;
		else if (year > d.year)
			return 1;
		else if (month < d.month)
			return -1;
		else if (month > d.month)
			return 1;
		else
			return day - d.day;		
	}
}
