/*
 * Maps one row of the DEPENDENCIES table to a cache record whose key is a directed pair: a
 * referencing identifier and a referenced identifier. The record has no other columns, so each
 * entry just states that one item refers to another. PK reads both identifiers from a
 * MetaStreamExtractor, and the createExtractor overloads wrap a JSON file or a JDBC connection in
 * an extractor whose extract() returns the record with its key as a T2 entry. The connection-only
 * overload reads the whole table.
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
 * Класс метаинформации. Таблица DEPENDENCIES
 */
public class DEPENDENCIES implements IMetaObject<DEPENDENCIES.PK, DEPENDENCIES> {

    private static final long serialVersionUID = 1L;

    /**
     * The pair in this key is the whole content of a record.
     */
    private DEPENDENCIES.PK primaryKey;

    /**
     * Ключ записи DEPENDENCIES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Composite group PK_DEPENDENCIES orders the referencing side first and the referenced
         * side second in the Ignite index.
         */
        @QuerySqlField(name = "REFERENCING_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_DEPENDENCIES", order = 1)})
        private String referencingId;

        @QuerySqlField(name = "REFERENCED_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_DEPENDENCIES", order = 2)})
        private String referencedId;

        /**
         * Reads the referencing side and then the referenced side from the current record; an
         * extractor exception stops construction.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            referencingId = extractor.getString("REFERENCING_ID");
            referencedId = extractor.getString("REFERENCED_ID");
        }

        @Override
        public int hashCode() {
            // The hash depends on argument order, so (A,B) and (B,A) usually hash differently.
            return Objects.hash(referencingId, referencedId);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Parts are compared position by position: the pair referencing A, referenced B does
            // not equal referencing B, referenced A, so the two directions are separate keys.
            return Objects.equals(referencingId, other.referencingId) && Objects.equals(referencedId, other.referencedId);
        }
    }

    /**
     * Creates an instance without a key, usable for calling the createExtractor methods, which
     * read no fields.
     */
    public DEPENDENCIES() {}

    public DEPENDENCIES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
    }

    @Override
    public DEPENDENCIES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {DEPENDENCIES.PK.class, DEPENDENCIES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, DEPENDENCIES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, DEPENDENCIES>(filePath) {
            @Override
            public Map.Entry<PK, DEPENDENCIES> extract() throws Exception {
                // The extractor passes itself, so both identifiers come from its current record.
                DEPENDENCIES c = new DEPENDENCIES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DEPENDENCIES> createExtractor(Connection connection) throws Exception {
        // The default select loads every dependency pair.
        return this.createExtractor(connection, "SELECT * FROM DEPENDENCIES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DEPENDENCIES> createExtractor(Connection connection, String sql) throws Exception {
        // The supplied SQL must return REFERENCING_ID and REFERENCED_ID, which the PK constructor
        // reads for every record.
        return new DatabaseMetaStreamExtractor<PK, DEPENDENCIES>(connection, sql) {
            @Override
            public Map.Entry<PK, DEPENDENCIES> extract() throws Exception {
                DEPENDENCIES c = new DEPENDENCIES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
