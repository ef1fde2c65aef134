/*
 * A workstation licence read from the signed licence file by JAXB, which fills the fields directly
 * and converts version, dates and workstation through the adapters. Options keep the order of
 * their service elements. The licence counts as valid only if both checks pass: checkCertDate
 * throws unless the licence ends no later than the signing certificate, and checkWorkstation must
 * return true for the local machine.
 */
package ru.fentetec.platform.licensing.tools.license;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.osgi.framework.Version;
import org.osgi.framework.VersionRange;

import ru.fentetec.platform.licensing.tools.Constants;
import ru.fentetec.platform.licensing.tools.license.adapter.DateAdapter;
import ru.fentetec.platform.licensing.tools.license.adapter.VersionAdapter;
import ru.fentetec.platform.licensing.tools.license.adapter.WorkstationAdapter;

/**
 * Лицензия рабочего места (элемент license подписанного файла лицензии).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "license")
public class License implements ILicense {

    /**
     * The ranges are half-open, so 2.9.1 falls in version_2x, while 3.0.0 falls only in
     * version_3x.
     */
    public static final VersionRange version_2x = new VersionRange("[2.0.0,3.0.0)");
    public static final VersionRange version_3x = new VersionRange("[3.0.0,4.0.0)");
    public static final VersionRange version_4x = new VersionRange("[4.0.0,5.0.0)");

    /** Опция платформы; её составные опции имеют имена вида PlatformIDE.DBI. */
    public static final String OPTION_PLATFORM_NAME = Constants.PLATFORM_IDE;

    /**
     * splitOptionName("A", "B") joins the two names with this separator and gives "A.B".
     */
    private static final String OPTION_NAME_SEPARATOR = ".";

    @XmlElement
    @XmlJavaTypeAdapter(VersionAdapter.class)
    private Version version;

    @XmlElement
    @XmlJavaTypeAdapter(DateAdapter.class)
    private Date startDate;

    @XmlElement
    @XmlJavaTypeAdapter(DateAdapter.class)
    private Date endDate;

    @XmlElement
    @XmlJavaTypeAdapter(WorkstationAdapter.class)
    private Workstation workstation;

    /**
     * The LinkedHashSet keeps the order in which the service elements were read and holds an
     * element equal to one already present only once.
     */
    @XmlElementWrapper(name = "services")
    @XmlElement(name = "service")
    private Set<LicenseOption> options = new LinkedHashSet<>();

    /** Имя составной опции: опция и её часть через точку. */
    public static String splitOptionName(String optionName, String partName) {
        return optionName + OPTION_NAME_SEPARATOR + partName;
    }

    public Version getVersion() {
        return version;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }

    public Workstation getWorkstation() {
        return workstation;
    }

    @Override
    public Set<LicenseOption> getOptions() {
        return options;
    }

    @Override
    public void checkCertDate(Date certificateEndDate) {
        // A missing date on either side fails the check. after() is strict, so a licence that ends
        // exactly when the certificate ends passes.
        if (endDate == null || certificateEndDate == null || endDate.after(certificateEndDate)) {
            throw new SecurityException(String.format(
                    "Срок действия лицензии (%s) выходит за срок действия сертификата подписи (%s)", endDate,
                    certificateEndDate));
        }
    }

    @Override
    public boolean checkWorkstation() {
        // A licence without a workstation element fits no machine.
        return workstation != null && workstation.isCompatibleWithLocalWorkstation();
    }
}
