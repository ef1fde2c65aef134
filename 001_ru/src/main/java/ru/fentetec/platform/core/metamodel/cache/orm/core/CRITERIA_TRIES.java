/*
 * Maps one row of the CRITERIA_TRIES table to a cache record keyed by a single ID string and
 * holding no other columns. Each record comes from a MetaStreamExtractor, which the nested PK
 * reads. The createExtractor overloads wrap a JSON file path or a JDBC connection in an extractor
 * whose extract() returns the new record together with its key as a T2 entry. The connection-only
 * overload supplies a select of the whole table.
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
 * Класс метаинформации. Таблица CRITERIA_TRIES
 */
public class CRITERIA_TRIES implements IMetaObject<CRITERIA_TRIES.PK, CRITERIA_TRIES> {

    private static final long serialVersionUID = 1L;

    /**
     * The only state a record holds; the ID column is indexed through PK's annotation.
     */
    private CRITERIA_TRIES.PK primaryKey;

    /**
     * Ключ записи CRITERIA_TRIES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A one-field group still gives Ignite an index named PK_CRITERIA_TRIES over ID.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CRITERIA_TRIES", order = 1)})
        private String id;

        /**
         * Reads ID from the extractor's current record; any exception from getString aborts
         * construction.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // An exact class match is required, and the IDs are compared with Objects.equals, so
            // two keys with null IDs are equal.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Produces a record with a null key, which is enough for calling the createExtractor methods,
     * since they use no instance fields.
     */
    public CRITERIA_TRIES() {}

    public CRITERIA_TRIES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
    }

    @Override
    public CRITERIA_TRIES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {CRITERIA_TRIES.PK.class, CRITERIA_TRIES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CRITERIA_TRIES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CRITERIA_TRIES>(filePath) {
            @Override
            public Map.Entry<PK, CRITERIA_TRIES> extract() throws Exception {
                // extract() hands this extractor to the record constructor, which reads the
                // current record's columns from it.
                CRITERIA_TRIES c = new CRITERIA_TRIES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CRITERIA_TRIES> createExtractor(Connection connection) throws Exception {
        // The default query selects every row; custom queries go through the overload below.
        return this.createExtractor(connection, "SELECT * FROM CRITERIA_TRIES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CRITERIA_TRIES> createExtractor(Connection connection, String sql) throws Exception {
        // Whatever SQL is passed must yield an ID column, because the PK constructor reads it for
        // each record.
        return new DatabaseMetaStreamExtractor<PK, CRITERIA_TRIES>(connection, sql) {
            @Override
            public Map.Entry<PK, CRITERIA_TRIES> extract() throws Exception {
                CRITERIA_TRIES c = new CRITERIA_TRIES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
