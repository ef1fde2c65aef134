package ru.fentetec.platform.crypto.Certificate;

import java.util.Date;

/**
 * Интерфейс расширенного сертификата.
 */
public interface IEdocCertificate extends ICertificate {

    /**
     * EdocCertificate also requires the modification date to have passed.
     */
    boolean getIsLocked();
    /**
     * Дата создания сертификата
     * @return дата создания сертификата
     */
    Date getDateCreated();
    /**
     * Дата изменения сертификата
     * @return дата модификации сертификата
     */
    Date getDateModified();
}
