/*
 * Response rooted at DataIDs, with one DataID child per entry in data. The list is filled from a
 * ready list or from a newline-separated string.
 */
package ru.fentetec.platform.web.api.protocol.licensing;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DataIDs")
public class LicensingLicenseDataIDsResult extends Result {
    @XmlElement(name = "DataID")
	private List<LicensingLicenseDataID> data = new ArrayList<LicensingLicenseDataID>();

	/**
	 * Appends to the current list instead of replacing it. For example, "a\nb\n" adds two entries
	 * because split drops trailing empty strings, "" adds one empty entry, and null throws
	 * NullPointerException.
	 */
	public void setIDs(String ids) {
		String[] wIDs = ids.split("\n");
		for (String ID:wIDs) {
			data.add(new LicensingLicenseDataID(ID));
		}
	}

	public void setData(List<LicensingLicenseDataID> d) {
		data = d;
	}

	public List<LicensingLicenseDataID> getData() {
		return data;
	}
}
