package ru.fentetec.platform.core.metamodel.cache.load;

import java.sql.Connection;
import java.util.List;

/**
 * Загрузчик кэша метаданных. Имя схемы приводится к верхнему регистру.
 */
public interface IMetaCacheLoader {

    /**
     * Регистрирует SQL-функции STANDARD в схеме PUBLIC.
     */
    void loadPublic();

    /**
     * Создает кэши всех классов метамодели; при loadLocalModel загружает локальную модель.
     */
    void initialize(String scheme, boolean loadLocalModel);

    /**
     * Перезагружает таблицы метамодели из БД.
     */
    void load(String scheme, Connection connection);

    /**
     * Перезагружает таблицы метамодели из БД, кроме критериев из exceptViewIds.
     */
    void loadWithoutExcepted(String scheme, Connection connection, List<String> exceptViewIds);

    /**
     * Загружает из БД локальную модель.
     */
    void loadLocal(String scheme, Connection connection);

    /**
     * Удаляет кэши схемы.
     */
    void clear(String scheme);

    /**
     * Перезагружает таблицы метамодели из БД; из критериев только updatedViews.
     */
    void load(String scheme, Connection connection, List<String> updatedViews);
}
