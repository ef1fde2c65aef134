/*
 * Loads CLASS_CONSTRAINTS rows into the cache as entries whose value is this class and whose key
 * is the CLASS_ID and NAME pair. The extractors made here read either a JSON file or a JDBC query;
 * in both, extract builds an instance from the extractor's current record, so it has to follow a
 * next() that returned true. Only CONDITION is kept outside the key.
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
 * Класс метаинформации. Таблица CLASS_CONSTRAINTS
 */
public class CLASS_CONSTRAINTS implements IMetaObject<CLASS_CONSTRAINTS.PK, CLASS_CONSTRAINTS> {

    private static final long serialVersionUID = 1L;

    private CLASS_CONSTRAINTS.PK primaryKey;

    /**
     * Exposed to Ignite SQL as the CONDITION column, read as text and null when the column holds
     * NULL.
     */
    @QuerySqlField(name = "CONDITION")
    private String condition;

    /**
     * Ключ записи CLASS_CONSTRAINTS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Together with NAME below, this field forms the composite index PK_CLASS_CONSTRAINTS,
         * CLASS_ID first.
         */
        @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_CONSTRAINTS", order = 1)})
        private String classId;

        @QuerySqlField(name = "NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_CONSTRAINTS", order = 2)})
        private String name;

        /**
         * Both values come from the current record of the extractor, so a record with a null
         * CLASS_ID still yields a key.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            classId = extractor.getString("CLASS_ID");
            name = extractor.getString("NAME");
        }

        @Override
        public int hashCode() {
            // With classId and name both null the hash is 961; for other values it is 31 * (31 +
            // h(classId)) + h(name), where h is the value's hashCode.
            return Objects.hash(classId, name);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Objects.equals lets a null column match only another null.
            return Objects.equals(classId, other.classId) && Objects.equals(name, other.name);
        }
    }

    /**
     * Leaves the key and CONDITION null.
     */
    public CLASS_CONSTRAINTS() {}

    public CLASS_CONSTRAINTS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        condition = extractor.getString("CONDITION");
    }

    @Override
    public CLASS_CONSTRAINTS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {CLASS_CONSTRAINTS.PK.class, CLASS_CONSTRAINTS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASS_CONSTRAINTS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CLASS_CONSTRAINTS>(filePath) {
            @Override
            public Map.Entry<PK, CLASS_CONSTRAINTS> extract() throws Exception {
                CLASS_CONSTRAINTS c = new CLASS_CONSTRAINTS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_CONSTRAINTS> createExtractor(Connection connection) throws Exception {
        // Without a query of its own, the whole CLASS_CONSTRAINTS table is read.
        return this.createExtractor(connection, "SELECT * FROM CLASS_CONSTRAINTS");
    }

    /**
     * A given query must return every column the constructor reads by label, or the JDBC getter
     * throws SQLException; the JSON extractor gives null for a missing field instead.
     */
    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_CONSTRAINTS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CLASS_CONSTRAINTS>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASS_CONSTRAINTS> extract() throws Exception {
                CLASS_CONSTRAINTS c = new CLASS_CONSTRAINTS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
