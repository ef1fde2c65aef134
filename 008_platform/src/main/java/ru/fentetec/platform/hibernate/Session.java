package ru.fentetec.platform.hibernate;

import java.io.Serializable;
import java.sql.Connection;

/**
 * 数据库会话。
 */
public interface Session {
    /**
     * 检查会话是否打开。
     * @return 如果会话打开返回true，否则返回false。
     */
    boolean isOpen();

    /**
     * 将所有在内存中缓存的实体写入数据库。
     */
    default void flush() {
        // The no-argument flush always delegates to flush(true), so it is the forced variant.
        // Implementations only need to provide flush(boolean). Overriding this default would
        // change the behaviour of every caller of flush() that relies on a forced flush.
        flush(true);
    }

    /**
     * 将所有在内存中缓存的实体写入数据库。
     * @param force 是否强制刷新。
     */
    void flush(boolean force);

    /**
     * 从持久化上下文中删除所有实体，清除所有缓存中的更改。
     */
    void clear();

    /**
     * 关闭会话。
     */
    void close();

    /**
     * 加载或获取指定类、子类、ID 和 readOnly 参数的实体。
     * @param <T> 实体的类型。
     * @param persistentClass 持久化类。
     * @param subPersistentClass 子类持久化类。
     * @param id 实体的 ID。
     * @param readOnly 指定是否加载为只读。
     * @return 加载或获取的实体。
     */
    <T extends SpecialEntity> T loadOrGet(Class<T> persistentClass, Class<? extends T> subPersistentClass,
                                          Serializable id, boolean readOnly);

    /**
     * 刷新指定 ID 的实体。
     * @param id 实体的 ID。
     */
    void refreshById(Serializable id);

    /**
     * 刷新具有指定类的所有实体。
     * @param entityClass 实体类。
     */
    void refreshByClass(Class<? extends SpecialEntity> entityClass);

    /**
     * 将指定的实体添加到过时实体列表。
     * @param entity 标记为过时的实体。
     */
    void addExpiredEntity(SpecialEntity entity);

    /**
     * 清除标记为过时的实体。
     */
    void evictExpiredEntities();

    /**
     * 为给定 SQL 创建 DML 返回查询。
     * @param sql SQL 查询。
     * @param sqlTransformers SQL 转换器。
     * @return DML 返回查询。
     */
    DMLReturningQuery createDMLReturningQuery(String sql, SQLTransformer... sqlTransformers);

    /**
     * 获取底层连接。
     * @return 底层连接。
     */
    Connection getConnection();

    /**
     * 设置触发器运行模式。
     * @param enabled 触发器运行模式。
     */
    void setTriggerRunMode(Serializable enabled);

    /**
     * 获取方言枚举。
     * @return 方言枚举。
     */
    SQLDialect getSQLDialect();

    /**
     * 在事务完成后调用。
     * @param isCommited 事务是否已提交。
     */
    void afterTransactionCompletion(boolean isCommited);

    /**
     * 从缓存中删除指定的实体。
     * @param entity 要删除的实体。
     * @param removeInstance 删除标志。
     */
    void evict(Object entity, boolean removeInstance);

    /**
     * 从缓存中删除指定类的对象。
     * @param classes 要删除的类列表。
     */
    void evictClasses(Class<? extends SpecialEntity>... classes);

    /**
     * 从查询缓存中删除指定的区域。
     * @param regionName 要删除的区域名称。
     */
    void evictQueryCacheRegion(String regionName);

    /**
     * 通过实体名获取表名。
     * @param entityName 表实体名称。
     * @return 表名。
     */
    String getEntityTableName(String entityName);

    /**
     * 中止批量执行。
     */
    void abortBatch();

    /**
     * 确定对象是否为带触发器的实体。
     * @param object 要检查的对象。
     * @return 如果对象带触发器则返回true，否则返回false。
     */
    boolean isTriggeredEntity(Object object);

    /**
     * 创建带等待的更新时选择查询。
     * @param sqlQuery SQL查询。
     * @param secondsToWait 等待的秒数。
     * @param sqlTransformers SQL转换器。
     * @return 带等待的更新时选择查询。
     */
    ExtendedSQLQuery createSelectForUpdateWaitQuery(String sqlQuery, int secondsToWait, SQLTransformer[] sqlTransformers);

    /**
     * 创建指定持久化类的条件查询。
     * @param persistentClass 持久化类。
     * @return 条件查询。
     */
    Criteria createCriteria(Class<?> persistentClass);
}
