/*
 * Builds cache entries from rows of STATES, keyed by CLASS_ID together with ID, with NAME and
 * CASE_FILTER as value columns. The nested PK pulls the key columns from the extractor first, and
 * the outer constructor then reads the value columns from it. The source may be a JSON file or a
 * JDBC query. Either way, extract() creates one instance from the extractor and returns it beside
 * its key as a T2 tuple.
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
 * Класс метаинформации. Таблица STATES
 */
public class STATES implements IMetaObject<STATES.PK, STATES> {

    private static final long serialVersionUID = 1L;

    private STATES.PK primaryKey;

    @QuerySqlField(name = "NAME")
    private String name;

    @QuerySqlField(name = "CASE_FILTER")
    private String caseFilter;

    /**
     * Ключ записи STATES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Order 1 of the PK_STATES group index, ahead of ID at order 2; equality also needs both
         * to match.
         */
        @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_STATES", order = 1)})
        private String classId;

        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_STATES", order = 2)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            classId = extractor.getString("CLASS_ID");
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // For classId "A" (hash 65) and a null id the hash is 31 * (31 + 65) + 0 = 2976.
            return Objects.hash(classId, id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Different runtime classes never compare equal, and null is rejected before the cast.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(classId, other.classId) && Objects.equals(id, other.id);
        }
    }

    /**
     * Creates an instance with a null key and null columns.
     */
    public STATES() {}

    public STATES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        name = extractor.getString("NAME");
        caseFilter = extractor.getString("CASE_FILTER");
    }

    @Override
    public STATES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {STATES.PK.class, STATES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, STATES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, STATES>(filePath) {
            @Override
            public Map.Entry<PK, STATES> extract() throws Exception {
                STATES c = new STATES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, STATES> createExtractor(Connection connection) throws Exception {
        // Selects all columns; a narrower query given to the other overload must still supply
        // CLASS_ID, ID, NAME and CASE_FILTER.
        return this.createExtractor(connection, "SELECT * FROM STATES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, STATES> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, STATES>(connection, sql) {
            @Override
            public Map.Entry<PK, STATES> extract() throws Exception {
                STATES c = new STATES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
