package ru.fentetec.platform.hibernate;

import java.io.Serializable;
import java.sql.Blob;

/**
 * Сервис, производящий операции, связанные с запросами.
 */
public interface QueryService {
    /**
     * Создает именованный запрос.
     * @param queryName Наименование запроса.
     * @param session Сессия, в рамках которой происходит выполнение запроса.
     * @return Именованный запрос.
     */
    Query getNamedQuery(String queryName, Session session);

    /**
     * Создает запрос на основе переданного текста запроса.
     * @param queryString Текст запроса.
     * @param session Сессия, в рамках которой происходит выполнение запроса.
     * @return Запрос.
     */
    Query createQuery(String queryString, Session session);

    /**
     * Создает SQL запрос на основе переданного текста запроса.
     * @param sqlQuery Текст запроса.
     * @param session Сессия, в рамках которой происходит выполнение запроса.
     * @return SQL запрос.
     */
    SQLQuery createSQLQuery(String sqlQuery, Session session);

    /**
     * Создает SQL запрос на основе переданного текста запроса.
     * @param sqlQuery Текст запроса.
     * @param session Сессия, в рамках которой происходит выполнение запроса.
     * @param transformers Трансформеры SQL запросов.
     * @return SQL запрос.
     */
    ExtendedSQLQuery createExtendedSQLQuery(String sqlQuery, Session session, SQLTransformer... transformers);

    /**
     * Создает SQL запрос на основе переданного текста запроса.
     * @param sqlQuery Текст запроса.
     * @param session Сессия, в рамках которой происходит выполнение запроса.
     * @return SQL запрос.
     */
    @Deprecated
    SQLQueryCancelable createSQLQueryCancelable(String sqlQuery, Session session);

    /**
     * Создает BLOB-ов.
     * @param bytes Массив байт.
     * @param session Сессия, в рамках которой происходит выполнение запроса.
     * @return Blob.
     */
    Blob createBlob(byte[] bytes, Session session);

    /**
     * Возвращает сущность по идентификатору и типу.
     * @param entityType Тип сущности, которую необходимо найти.
     * @param id Идентификатор сущности.
     * @param session Сессия, в рамках которой происходит выполнение операции.
     * @param <T> Сущность.
     * @return Экземпляр сущности.
     */
    <T> T get(Class<T> entityType, Serializable id, Session session);

    /**
     * Возвращает сущность по идентификатору и типу.
     * @param entityType Тип сущности, которую необходимо найти.
     * @param id Идентификатор сущности.
     * @param lockMode Блокировка сущности.
     * @param session Сессия, в рамках которой происходит выполнение операции.
     * @param <T> Сущность.
     * @return Экземпляр сущности.
     */
    <T> T get(Class<T> entityType, Serializable id, LockMode lockMode, Session session);

    /**
     * Возвращает сущность по идентификатору и типу.
     * @param entityType Тип сущности, которую необходимо найти.
     * @param id Идентификатор сущности.
     * @param session Сессия, в рамках которой происходит выполнение операции.
     * @param <T> Сущность.
     * @return Экземпляр сущности.
     */
    <T> T load(Class<T> entityType, Serializable id, Session session);

    /**
     * Сохраняет сущность в БД.
     * @param entity Сущность, которую необходимо сохранить в БД.
     * @param session Сессия, в рамках которой происходит выполнение операции.
     */
    void save(Object entity, Session session);

    /**
     * Изменяет сущность в БД.
     * @param entity Сущность, которую необходимо изменить в БД.
     * @param session Сессия, в рамках которой происходит выполнение операции.
     */
    void update(Object entity, Session session);

    /**
     * Удаляет сущность из БД.
     * @param entity Сущность, которую необходимо удалить из БД.
     * @param session Сессия, в рамках которой происходит выполнение операции.
     */
    void delete(Object entity, Session session);

    /**
     * Перечитывает состояние сущности из БД.
     * @param entity Сущность, состояние которой требуется перечитать из БД.
     * @param session Сессия, в рамках которой происходит выполнение операции.
     */
    void refresh(Object entity, Session session);

    /**
     * Перечитывает состояние сущности из БД.
     * @param entity Сущность, состояние которой требуется перечитать из БД.
     * @param lockMode Способ блокировки строки в БД.
     * @param session Сессия, в рамках которой происходит выполнение операции.
     */
    void refresh(Object entity, LockMode lockMode, Session session);

    /**
     * Блокирует сущность в БД.
     * @param entity Сущность, которую необходимо заблокировать в БД.
     * @param lockMode Уровень блокировки.
     * @param session Сессия, в рамках которой происходит выполнение операции.
     */
    void lock(Object entity, LockMode lockMode, Session session);

    /**
     * Returns the SQL text after the given transformers have been applied to it, and nothing more:
     * unlike createExtendedSQLQuery, no query object is created. The transformers are taken as an
     * array rather than varargs, so callers must build an array explicitly, even for a single
     * transformer.
     */
    String applyTransformers(String sql, Session session, SQLTransformer[] transformers);

    /**
     * Creates a statement that runs the same SQL many times with different bind values. The
     * transformers are passed as an array, as in applyTransformers. Values are bound by name
     * through the SQLBatchStatement setters, which return the statement so calls can be chained.
     * Each addBatch call queues the current set of bindings. A single executeBatch call then runs
     * all the queued commands.
     */
    SQLBatchStatement createBatchSQLStatement(String sql, Session session, SQLTransformer[] transformers);
}
