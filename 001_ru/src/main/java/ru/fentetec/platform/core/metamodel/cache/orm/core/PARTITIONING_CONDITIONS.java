/*
 * Maps PARTITIONING_CONDITIONS records to cache entries that consist of an ID key only. Each value
 * object holds nothing but that key. A stream extractor built from a JSON file or a JDBC query
 * calls the constructor with itself for every record, and the constructor reads just the ID
 * column. extract() then returns the key paired with the object. ID is the only field exposed to
 * Ignite SQL, indexed under PK_PARTITIONING_CONDITIONS.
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
 * Класс метаинформации. Таблица PARTITIONING_CONDITIONS
 */
public class PARTITIONING_CONDITIONS implements IMetaObject<PARTITIONING_CONDITIONS.PK, PARTITIONING_CONDITIONS> {

    private static final long serialVersionUID = 1L;

    /**
     * The object's only state; null when built with the no-arg constructor.
     */
    private PARTITIONING_CONDITIONS.PK primaryKey;

    /**
     * Ключ записи PARTITIONING_CONDITIONS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_PARTITIONING_CONDITIONS", order = 1)})
        private String id;

        /**
         * Reads the ID column of the extractor's current record; no other column is read for this
         * table.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // Hashes to 31 plus the id's hash code, or to exactly 31 when id is null.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Requires the exact same class, so a subclass key never equals a PK; two null ids
            // compare equal.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Yields an object with a null key; the extractor factories below still work from it because
     * they read no instance fields.
     */
    public PARTITIONING_CONDITIONS() {}

    public PARTITIONING_CONDITIONS(MetaStreamExtractor extractor) throws Exception {
        // Reads only the key, so any other column in the source record is ignored.
        this.primaryKey = new PK(extractor);
    }

    @Override
    public PARTITIONING_CONDITIONS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key class first, value class second, in the order of the generic parameters.
        return new Class<?>[] {PARTITIONING_CONDITIONS.PK.class, PARTITIONING_CONDITIONS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, PARTITIONING_CONDITIONS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, PARTITIONING_CONDITIONS>(filePath) {
            @Override
            public Map.Entry<PK, PARTITIONING_CONDITIONS> extract() throws Exception {
                // Uses this extractor as the source, so the key comes from its current JSON entry.
                PARTITIONING_CONDITIONS c = new PARTITIONING_CONDITIONS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, PARTITIONING_CONDITIONS> createExtractor(Connection connection) throws Exception {
        // SELECT * returns more than needed; only ID is read.
        return this.createExtractor(connection, "SELECT * FROM PARTITIONING_CONDITIONS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, PARTITIONING_CONDITIONS> createExtractor(Connection connection, String sql) throws Exception {
        // A custom sql only has to return an ID column, the single column the constructor reads.
        return new DatabaseMetaStreamExtractor<PK, PARTITIONING_CONDITIONS>(connection, sql) {
            @Override
            public Map.Entry<PK, PARTITIONING_CONDITIONS> extract() throws Exception {
                PARTITIONING_CONDITIONS c = new PARTITIONING_CONDITIONS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
