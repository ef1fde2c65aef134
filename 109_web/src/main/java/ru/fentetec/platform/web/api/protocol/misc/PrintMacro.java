/*
 * Value object for one print macro, pairing a macro name and value with the driver ID it belongs
 * to. PrintMacrosMacrosResult marshals a list of these as PrintMacro children. All three
 * attributes are required strings passed through StringRequiredAdapter.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrintMacro")
public class PrintMacro {

	@XmlAttribute(name = "DriverID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String driverID;

	@XmlAttribute(name = "MacroName", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String macroName;

	@XmlAttribute(name = "MacroValue", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String macroValue;

	/**
	 * Needed by JAXB to create instances while unmarshalling; the fields stay null until set.
	 */
	public PrintMacro() {

	}

	/**
	 * Stores the three values exactly as given, with no null or empty handling, unlike
	 * PrinterDriver, which routes its proxy through StrUtil.
	 */
	public PrintMacro(String driverID, String macroName, String macroValue) {
		this.driverID = driverID;
		this.macroName = macroName;
		this.macroValue = macroValue;
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public String getDriverID() {
		return driverID;
	}

	public void setMacroName(String macroName) {
		this.macroName = macroName;
	}

	public String getMacroName() {
		return macroName;
	}

	public void setMacroValue(String macroValue) {
		this.macroValue = macroValue;
	}

	public String getMacroValue() {
		return macroValue;
	}

}
