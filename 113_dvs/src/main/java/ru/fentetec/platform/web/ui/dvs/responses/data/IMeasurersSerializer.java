/*
 * Turns a raw measurer value into the string used as its key.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

public interface IMeasurersSerializer
{
	public String serialize(String value);
}
