package ru.fentetec.platform.licensing.tools.license;

import java.util.Date;
import java.util.Set;

/**
 * Лицензия рабочего места: срок действия, опции и привязка к рабочей станции.
 */
public interface ILicense {

    Date getStartDate();

    Date getEndDate();

    Set<LicenseOption> getOptions();

    /**
     * Бросает исключение, если лицензия действует дольше, чем сертификат, которым она подписана.
     */
    void checkCertDate(Date certificateEndDate);

    /**
     * Истина, если лицензия выдана для локальной рабочей станции.
     */
    boolean checkWorkstation();
}
