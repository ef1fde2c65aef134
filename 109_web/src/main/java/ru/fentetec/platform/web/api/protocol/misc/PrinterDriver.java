/*
 * Describes one printer driver by ID and display name, with an optional proxy.
 * PrintMacrosPrintersDriversResult lists these as PrinterDriver children. DriverID and DriverName
 * are required attributes passed through StringRequiredAdapter.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.StrUtil;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrinterDriver")
public class PrinterDriver {

	@XmlAttribute(name = "DriverID", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String driverID;

	@XmlAttribute(name = "DriverName", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String driverName;

	/**
	 * The only optional attribute of the three, with no adapter. When the field is null, JAXB
	 * leaves the attribute out of the element.
	 */
	@XmlAttribute(name = "Proxy")
	private String proxy;

	/**
	 * Lets JAXB create instances when reading PrinterDriver elements; every field stays null until
	 * set.
	 */
	public PrinterDriver() {

	}

	/**
	 * Proxy goes through StrUtil.getNullIfEmpty here, while setProxy stores its argument as given,
	 * so the two paths can store different values. The ID and name are stored unchanged.
	 */
	public PrinterDriver(String driverID, String driverName, String proxy) {
		this.driverID = driverID;
		this.driverName = driverName;
		this.proxy = StrUtil.getNullIfEmpty(proxy);
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public String getDriverID() {
		return driverID;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	public String getProxy() {
		return proxy;
	}
}
