/*
 * Maps a CLASS_TABLES row to a cache entry keyed by CLASS_ID alone, with TABLE_NAME, PARAM_GROUP
 * and LOG_TABLE as string values. The JSON and database extractor factories wrap the reading
 * constructor in an anonymous extract() that returns a key-record pair. Because the key has only
 * one column, any rows that share a CLASS_ID produce equal keys.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.core;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;
import java.util.Objects;

import org.apache.ignite.cache.query.annotations.QuerySqlField;
import org.apache.ignite.internal.util.typedef.T2;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.orm.DatabaseMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.JsonMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.MetaStreamExtractor;

/**
 * Класс метаинформации. Таблица CLASS_TABLES
 */
public class CLASS_TABLES implements IMetaObject<CLASS_TABLES.PK, CLASS_TABLES> {

    private static final long serialVersionUID = 1L;

    private CLASS_TABLES.PK primaryKey;

    @QuerySqlField(name = "TABLE_NAME")
    private String tableName;

    @QuerySqlField(name = "PARAM_GROUP")
    private String paramGroup;

    @QuerySqlField(name = "LOG_TABLE")
    private String logTable;

    /**
     * Ключ записи CLASS_TABLES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The index group PK_CLASS_TABLES has only this field, so it indexes CLASS_ID alone.
         */
        @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_TABLES", order = 1)})
        private String classId;

        public PK(MetaStreamExtractor extractor) throws Exception {
            classId = extractor.getString("CLASS_ID");
        }

        @Override
        public int hashCode() {
            return Objects.hash(classId);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Two keys are equal exactly when their CLASS_ID strings are equal or both are null.
            return Objects.equals(classId, other.classId);
        }
    }

    /**
     * Leaves every field null, including primaryKey, so getKey returns null; the factories still
     * work on such an instance because they read no fields.
     */
    public CLASS_TABLES() {}

    public CLASS_TABLES(MetaStreamExtractor extractor) throws Exception {
        // The key is built before the value columns, so a failure while reading CLASS_ID stops the
        // constructor before any other column is read.
        this.primaryKey = new PK(extractor);
        tableName = extractor.getString("TABLE_NAME");
        paramGroup = extractor.getString("PARAM_GROUP");
        logTable = extractor.getString("LOG_TABLE");
    }

    @Override
    public CLASS_TABLES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Builds a new array on each call, so a caller changing it does not affect later calls.
        return new Class<?>[] {CLASS_TABLES.PK.class, CLASS_TABLES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASS_TABLES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CLASS_TABLES>(filePath) {
            @Override
            public Map.Entry<PK, CLASS_TABLES> extract() throws Exception {
                // Here this refers to the anonymous extractor, which the constructor reads through
                // MetaStreamExtractor's getters.
                CLASS_TABLES c = new CLASS_TABLES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_TABLES> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM CLASS_TABLES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_TABLES> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CLASS_TABLES>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASS_TABLES> extract() throws Exception {
                CLASS_TABLES c = new CLASS_TABLES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
