/*
 * Describes one licensed option, read from and written to XML as a "service" element whose name is
 * an attribute and whose optional start and end dates pass through DateAdapter. Options are
 * identified by name alone, and isDateValid checks whether a given or current moment lies inside
 * the option's date range.
 */
package ru.fentetec.platform.licensing.tools.license;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.licensing.tools.license.adapter.DateAdapter;

/**
 * JAXB reads and writes the fields directly, so no setters are needed for unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "service")
public class LicenseOption {
    @XmlAttribute(name = "name")
    String name;

    @XmlElement
    @XmlJavaTypeAdapter(DateAdapter.class)
    private Date startDate;

    @XmlElement
    @XmlJavaTypeAdapter(DateAdapter.class)
    private Date endDate;

    public LicenseOption() {
    }

    public LicenseOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, so hashCode works for options that have no name.
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof LicenseOption)) {
            return false;
        }

        LicenseOption licenseOption = (LicenseOption) obj;

        // Only the name is compared, and an option with a null name matches no other option.
        if (licenseOption.name == null || this.name == null) {
            return false;
        }

        return this.name.equals(licenseOption.name);
    }

    public boolean isDateValid() {
        // Checks against the current system time.
        return isDateValid(new Date());
    }

    // A missing date or missing bound counts as valid; both bounds are inclusive
    public boolean isDateValid(Date date) {
        if (date == null)
            return true;

        Date sd = getStartDate();
        Date ed = getEndDate();

        // A date equal to endDate is not after it, so it still passes.
        return (sd == null || (!date.before(sd))) && ((ed == null || !date.after(ed)));
    }
}
