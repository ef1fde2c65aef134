/*
 * Maps one row of the CRITERIA_METHODS table to a cache record whose key pairs a criterion
 * identifier with a method identifier. A record is built only from a MetaStreamExtractor: the PK
 * constructor reads the key columns, and the outer constructor wraps that key. Both
 * createExtractor forms return an extractor whose extract() builds a record from the extractor's
 * current data and pairs it with its key as an Ignite T2 entry. The JDBC form without SQL
 * delegates to the form with SQL, passing a full-table select.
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
 * Класс метаинформации. Таблица CRITERIA_METHODS
 */
public class CRITERIA_METHODS implements IMetaObject<CRITERIA_METHODS.PK, CRITERIA_METHODS> {

    private static final long serialVersionUID = 1L;

    /**
     * This key is the record's only state; the key columns reach Ignite SQL through the
     * annotations inside PK, not through this field.
     */
    private CRITERIA_METHODS.PK primaryKey;

    /**
     * Ключ записи CRITERIA_METHODS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both key fields share the group PK_CRITERIA_METHODS, so Ignite builds one composite
         * index with the criterion first and the method second; changing the order values changes
         * the index column order.
         */
        @QuerySqlField(name = "CRITERION_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CRITERIA_METHODS", order = 1)})
        private String criterionId;

        @QuerySqlField(name = "METHOD_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CRITERIA_METHODS", order = 2)})
        private String methodId;

        /**
         * Fills both key parts from the extractor's current record; if the extractor throws, the
         * exception propagates and no key is built.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            criterionId = extractor.getString("CRITERIA_ID");
            methodId = extractor.getString("METHOD_ID");
        }

        @Override
        public int hashCode() {
            // Hashes both parts in field order, consistent with equals; a null part hashes as
            // zero.
            return Objects.hash(criterionId, methodId);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // getClass() is compared instead of using instanceof, so a subclass instance never
            // equals a PK; Objects.equals lets two null parts match.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(criterionId, other.criterionId) && Objects.equals(methodId, other.methodId);
        }
    }

    /**
     * Leaves the key null; the createExtractor methods read no instance state, so an instance made
     * here is enough to obtain extractors.
     */
    public CRITERIA_METHODS() {}

    public CRITERIA_METHODS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
    }

    @Override
    public CRITERIA_METHODS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key class first and value class second, the same order as the IMetaObject type
        // parameters.
        return new Class<?>[] {CRITERIA_METHODS.PK.class, CRITERIA_METHODS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CRITERIA_METHODS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CRITERIA_METHODS>(filePath) {
            @Override
            public Map.Entry<PK, CRITERIA_METHODS> extract() throws Exception {
                // The anonymous extractor passes itself, so the constructor reads from whatever
                // record this extractor currently holds.
                CRITERIA_METHODS c = new CRITERIA_METHODS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CRITERIA_METHODS> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM CRITERIA_METHODS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CRITERIA_METHODS> createExtractor(Connection connection, String sql) throws Exception {
        // Any supplied SQL must return the columns the PK constructor reads, because extract()
        // builds every record through that constructor.
        return new DatabaseMetaStreamExtractor<PK, CRITERIA_METHODS>(connection, sql) {
            @Override
            public Map.Entry<PK, CRITERIA_METHODS> extract() throws Exception {
                CRITERIA_METHODS c = new CRITERIA_METHODS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
