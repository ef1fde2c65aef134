/*
 * Maps PARTITIONING_PROFILES records to cache entries whose only data is an ID key. The value
 * object holds nothing but that key. A stream extractor fed by a JSON file or a JDBC query passes
 * itself to the constructor for each record, and the constructor reads just ID. extract() returns
 * the key together with the object. ID is the only field visible to Ignite SQL, indexed under the
 * group PK_PARTITIONING_PROFILES.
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
 * Класс метаинформации. Таблица PARTITIONING_PROFILES
 */
public class PARTITIONING_PROFILES implements IMetaObject<PARTITIONING_PROFILES.PK, PARTITIONING_PROFILES> {

    private static final long serialVersionUID = 1L;

    /**
     * The only state of the object; stays null when the no-arg constructor is used.
     */
    private PARTITIONING_PROFILES.PK primaryKey;

    /**
     * Ключ записи PARTITIONING_PROFILES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_PARTITIONING_PROFILES", order = 1)})
        private String id;

        /**
         * Reads ID from the extractor's current record; that is the only column read for this
         * table.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // A null id hashes to 31; any other id hashes to 31 plus its own hash code.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // The exact-class test keeps subclass instances unequal to PK, and two null ids count
            // as equal.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Gives an object whose getKey returns null; it still works as a factory, since
     * createExtractor reads none of its fields.
     */
    public PARTITIONING_PROFILES() {}

    public PARTITIONING_PROFILES(MetaStreamExtractor extractor) throws Exception {
        // Only the key is read, so every other column the source provides is ignored.
        this.primaryKey = new PK(extractor);
    }

    @Override
    public PARTITIONING_PROFILES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key type first, value type second, as in the generic declaration.
        return new Class<?>[] {PARTITIONING_PROFILES.PK.class, PARTITIONING_PROFILES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, PARTITIONING_PROFILES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, PARTITIONING_PROFILES>(filePath) {
            @Override
            public Map.Entry<PK, PARTITIONING_PROFILES> extract() throws Exception {
                // This extractor supplies the record, so the key comes from its current JSON
                // entry.
                PARTITIONING_PROFILES c = new PARTITIONING_PROFILES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, PARTITIONING_PROFILES> createExtractor(Connection connection) throws Exception {
        // SELECT * returns every column, though only ID is used.
        return this.createExtractor(connection, "SELECT * FROM PARTITIONING_PROFILES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, PARTITIONING_PROFILES> createExtractor(Connection connection, String sql) throws Exception {
        // A custom sql only needs an ID column, because the constructor reads nothing else.
        return new DatabaseMetaStreamExtractor<PK, PARTITIONING_PROFILES>(connection, sql) {
            @Override
            public Map.Entry<PK, PARTITIONING_PROFILES> extract() throws Exception {
                PARTITIONING_PROFILES c = new PARTITIONING_PROFILES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
