/*
 * Reply whose PrintersDrivers element lists one PrinterDriver child for each driver in the list,
 * in list order.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrintersDrivers")
public class PrintMacrosPrintersDriversResult extends Result {

	/**
	 * Starts as an empty list, so a reply with no drivers marshals an empty PrintersDrivers
	 * element. The setter stores the caller's list reference as it is.
	 */
	@XmlElement(name = "PrinterDriver")
	private List<PrinterDriver> drivers = new ArrayList<PrinterDriver>();

	public void setDrivers(List<PrinterDriver> drivers) {
		this.drivers = drivers;
	}

	public List<PrinterDriver> getDrivers() {
		return drivers;
	}
}
