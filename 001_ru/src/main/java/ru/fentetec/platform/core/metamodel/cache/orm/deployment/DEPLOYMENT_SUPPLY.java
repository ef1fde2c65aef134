/*
 * Maps a DEPLOYMENT_SUPPLY row to a record whose only content is its key, the string ID; no value
 * columns are read or exposed to SQL. Records come from a JSON file or from a JDBC query. Both
 * come through anonymous extractors whose extract builds a new record from the extractor itself
 * and returns the record's key paired with the record.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.deployment;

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
 * Класс метаинформации. Таблица DEPLOYMENT_SUPPLY
 */
public class DEPLOYMENT_SUPPLY implements IMetaObject<DEPLOYMENT_SUPPLY.PK, DEPLOYMENT_SUPPLY> {

    private static final long serialVersionUID = 1L;

    /**
     * Holds all of a record's state; it stays null for instances made with the no-argument
     * constructor.
     */
    private DEPLOYMENT_SUPPLY.PK primaryKey;

    /**
     * Ключ записи DEPLOYMENT_SUPPLY.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Group index PK_DEPLOYMENT_SUPPLY covers this single column.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_DEPLOYMENT_SUPPLY", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // With one field, Objects.hash yields 31 + id.hashCode(), or exactly 31 when id is
            // null.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Two keys with a null id are equal, consistent with both hashing to 31.
            return Objects.equals(id, other.id);
        }
    }

    public DEPLOYMENT_SUPPLY() {}

    public DEPLOYMENT_SUPPLY(MetaStreamExtractor extractor) throws Exception {
        // Only ID is read; any other column the source supplies is not looked at.
        this.primaryKey = new PK(extractor);
    }

    @Override
    public DEPLOYMENT_SUPPLY.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {DEPLOYMENT_SUPPLY.PK.class, DEPLOYMENT_SUPPLY.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, DEPLOYMENT_SUPPLY> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, DEPLOYMENT_SUPPLY>(filePath) {
            @Override
            public Map.Entry<PK, DEPLOYMENT_SUPPLY> extract() throws Exception {
                DEPLOYMENT_SUPPLY c = new DEPLOYMENT_SUPPLY(this);
                // The entry's key is the same object the record returns from getKey.
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DEPLOYMENT_SUPPLY> createExtractor(Connection connection) throws Exception {
        // Loads every row of the table through the SQL overload.
        return this.createExtractor(connection, "SELECT * FROM DEPLOYMENT_SUPPLY");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DEPLOYMENT_SUPPLY> createExtractor(Connection connection, String sql) throws Exception {
        // A caller-supplied query needs an ID column, because that is the only name the
        // constructor reads.
        return new DatabaseMetaStreamExtractor<PK, DEPLOYMENT_SUPPLY>(connection, sql) {
            @Override
            public Map.Entry<PK, DEPLOYMENT_SUPPLY> extract() throws Exception {
                DEPLOYMENT_SUPPLY c = new DEPLOYMENT_SUPPLY(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
