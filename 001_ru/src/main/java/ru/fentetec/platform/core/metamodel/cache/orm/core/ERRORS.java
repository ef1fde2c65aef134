/*
 * Maps one row of the ERRORS table to a cache record whose key combines six columns (method, type,
 * class, sequence, line, position) and whose value holds the message TEXT. The PK constructor
 * reads the six key columns from a MetaStreamExtractor, and the record constructor then reads TEXT
 * from the same extractor. The createExtractor overloads return JSON or JDBC extractors whose
 * extract() yields the record with its key as a T2 entry. The connection-only overload selects the
 * whole table.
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
 * Класс метаинформации. Таблица ERRORS
 */
public class ERRORS implements IMetaObject<ERRORS.PK, ERRORS> {

    private static final long serialVersionUID = 1L;

    /**
     * Key made of six columns; TEXT is the only non-key state.
     */
    private ERRORS.PK primaryKey;

    /**
     * Message text, queryable as TEXT but outside the key, so two records with the same six key
     * values cannot keep different texts under separate keys.
     */
    @QuerySqlField(name = "TEXT")
    private String text;

    /**
     * Ключ записи ERRORS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The six fields form group PK_ERRORS in the order given by order 1 to 6; the Ignite
         * composite index follows that order, with METHOD_ID leading.
         */
        @QuerySqlField(name = "METHOD_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_ERRORS", order = 1)})
        private String methodId;

        @QuerySqlField(name = "TYPE", orderedGroups = {@QuerySqlField.Group(name = "PK_ERRORS", order = 2)})
        private String type;

        @QuerySqlField(name = "CLASS", orderedGroups = {@QuerySqlField.Group(name = "PK_ERRORS", order = 3)})
        private String errorClass;

        /**
         * The three numeric key parts are boxed Longs, so equals compares them by value through
         * Objects.equals and not by reference.
         */
        @QuerySqlField(name = "SEQUENCE", orderedGroups = {@QuerySqlField.Group(name = "PK_ERRORS", order = 4)})
        private Long sequence;

        @QuerySqlField(name = "LINE", orderedGroups = {@QuerySqlField.Group(name = "PK_ERRORS", order = 5)})
        private Long line;

        @QuerySqlField(name = "POSITION", orderedGroups = {@QuerySqlField.Group(name = "PK_ERRORS", order = 6)})
        private Long position;

        /**
         * Reads the key columns in index order: three strings via getString and three numbers via
         * getLong; an exception in any read aborts the key.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            methodId = extractor.getString("METHOD_ID");
            type = extractor.getString("TYPE");
            errorClass = extractor.getString("CLASS");
            sequence = extractor.getLong("SEQUENCE");
            line = extractor.getLong("LINE");
            position = extractor.getLong("POSITION");
        }

        @Override
        public int hashCode() {
            // The hash covers all six parts, consistent with equals.
            return Objects.hash(methodId, type, errorClass, sequence, line, position);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(methodId, other.methodId) && Objects.equals(type, other.type) && Objects.equals(errorClass, other.errorClass) && Objects.equals(sequence, other.sequence) && Objects.equals(line, other.line) && Objects.equals(position, other.position);
        }
    }

    /**
     * All fields stay null; this form is used only to obtain extractors.
     */
    public ERRORS() {}

    public ERRORS(MetaStreamExtractor extractor) throws Exception {
        // The key is built before TEXT, and both are read from the same extractor record.
        this.primaryKey = new PK(extractor);
        text = extractor.getString("TEXT");
    }

    @Override
    public ERRORS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {ERRORS.PK.class, ERRORS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, ERRORS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, ERRORS>(filePath) {
            @Override
            public Map.Entry<PK, ERRORS> extract() throws Exception {
                ERRORS c = new ERRORS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, ERRORS> createExtractor(Connection connection) throws Exception {
        // The default query loads every error row.
        return this.createExtractor(connection, "SELECT * FROM ERRORS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, ERRORS> createExtractor(Connection connection, String sql) throws Exception {
        // Supplied SQL must return all six key columns plus TEXT, because each extracted record
        // reads them.
        return new DatabaseMetaStreamExtractor<PK, ERRORS>(connection, sql) {
            @Override
            public Map.Entry<PK, ERRORS> extract() throws Exception {
                ERRORS c = new ERRORS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
