/*
 * Declares a serializable metadata record keyed by K that reports its types and key, and builds
 * stream extractors over a JSON string, a JDBC connection, or a connection plus schema name.
 */
package ru.fentetec.platform.core.metamodel.cache;

import java.io.Serializable;
import java.sql.Connection;

import ru.fentetec.platform.core.metamodel.cache.orm.DatabaseMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.JsonMetaStreamExtractor;

public interface IMetaObject<K, V> extends Serializable {
    Class<?>[] getTypes();

    K getKey();

    JsonMetaStreamExtractor<K, V> createExtractor(String json) throws Exception;

    DatabaseMetaStreamExtractor<K, V> createExtractor(Connection connection) throws Exception;

    DatabaseMetaStreamExtractor<K, V> createExtractor(Connection connection, String scheme) throws Exception;
}
