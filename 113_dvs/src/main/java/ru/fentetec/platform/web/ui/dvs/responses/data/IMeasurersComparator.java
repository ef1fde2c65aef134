/*
 * Ordering of two measurer strings, returning negative, zero or positive.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

public interface IMeasurersComparator
{
	public int compare(String measurer_1, String measurer_2);
}
