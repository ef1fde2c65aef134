package ru.fentetec.platform.core.runtime.type;

/**
 * An XML value as package functions receive it.
 */
public interface XmlType {

	/**
	 * The XML document as text.
	 */
	String getStringValue();

}
