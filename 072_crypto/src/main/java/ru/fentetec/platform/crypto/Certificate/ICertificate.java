package ru.fentetec.platform.crypto.Certificate;

/**
 * Интерфейс сертификата.
 */
public interface ICertificate {

    /**
     * Уникальный идентификатор сертификата
     * @return ID сертификата
     */
    String getId();
    /**
     * Идентификатор пользователя, владельца сертификата
     * @return ID пользователя
     */
    String getUserId();
}
