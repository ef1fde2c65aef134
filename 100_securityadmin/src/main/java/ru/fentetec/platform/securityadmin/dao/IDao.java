package ru.fentetec.platform.securityadmin.dao;

/**
 * Базовый интерфейс дата-объектов
 */
public interface IDao {
    /**
     * Установка дата-объекта uadm
     */
    void setUadmDao(IUadmDao uadmDao);

    /**
     * Получение дата-объекта uadm
     */
    IUadmDao getUadmDao();

    /**
     * Установка дата-объекта metadata
     */
    void setMetadataDao(IMetadataDao metadataDao);

    /**
     * Получение дата-объекта metadata
     */
    IMetadataDao getMetadataDao();
}
