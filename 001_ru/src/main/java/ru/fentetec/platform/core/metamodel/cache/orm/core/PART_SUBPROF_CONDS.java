/*
 * Turns each row of the PART_SUBPROF_CONDS table into a cache entry; ID, the key column, is the
 * only column read. A JSON file or a JDBC query is wrapped in an extractor whose extract() builds
 * a new instance from that same extractor. The constructor passes the extractor on to the nested
 * PK, which reads ID. extract() then pairs the key with the object in an Ignite T2 tuple, which
 * serves as the Map.Entry.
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
 * Класс метаинформации. Таблица PART_SUBPROF_CONDS
 */
public class PART_SUBPROF_CONDS implements IMetaObject<PART_SUBPROF_CONDS.PK, PART_SUBPROF_CONDS> {

    private static final long serialVersionUID = 1L;

    private PART_SUBPROF_CONDS.PK primaryKey;

    /**
     * Ключ записи PART_SUBPROF_CONDS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Sole column of the PK_PART_SUBPROF_CONDS group index, at position 1.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_PART_SUBPROF_CONDS", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // Hashing the single field yields 31 + id.hashCode(), or 31 when id is null,
            // consistent with equals below.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Exact class match, not instanceof, so a subclass key is never equal; two null ids
            // compare equal.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Leaves primaryKey null; the createExtractor methods read no instance field, so such an
     * instance still works as an extractor factory.
     */
    public PART_SUBPROF_CONDS() {}

    public PART_SUBPROF_CONDS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
    }

    @Override
    public PART_SUBPROF_CONDS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {PART_SUBPROF_CONDS.PK.class, PART_SUBPROF_CONDS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, PART_SUBPROF_CONDS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, PART_SUBPROF_CONDS>(filePath) {
            @Override
            public Map.Entry<PK, PART_SUBPROF_CONDS> extract() throws Exception {
                PART_SUBPROF_CONDS c = new PART_SUBPROF_CONDS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, PART_SUBPROF_CONDS> createExtractor(Connection connection) throws Exception {
        // The default query fetches every column of the table; the constructor requests only ID.
        return this.createExtractor(connection, "SELECT * FROM PART_SUBPROF_CONDS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, PART_SUBPROF_CONDS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, PART_SUBPROF_CONDS>(connection, sql) {
            @Override
            public Map.Entry<PK, PART_SUBPROF_CONDS> extract() throws Exception {
                PART_SUBPROF_CONDS c = new PART_SUBPROF_CONDS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
