/*
 * Maps one row of the TRANSITION_METHODS table to a record keyed by the pair CLASS_ID and
 * METHOD_SHORT and carrying METHOD_ID, EXT_ID and BELONG_GROUP as strings. Rows come either from a
 * JSON file or from a JDBC query. Both factories return anonymous extractors whose extract passes
 * the extractor itself to the reading constructor, which builds the key first and then the value
 * columns. The Ignite annotations expose every field to SQL queries, and the two key fields form
 * one composite index.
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
 * Класс метаинформации. Таблица TRANSITION_METHODS
 */
public class TRANSITION_METHODS implements IMetaObject<TRANSITION_METHODS.PK, TRANSITION_METHODS> {

    private static final long serialVersionUID = 1L;

    private TRANSITION_METHODS.PK primaryKey;

    /**
     * Plain query fields: Ignite SQL sees them under the given column names, but without index =
     * true they get no index of their own.
     */
    @QuerySqlField(name = "METHOD_ID")
    private String methodId;

    @QuerySqlField(name = "EXT_ID")
    private String extId;

    @QuerySqlField(name = "BELONG_GROUP")
    private String belongGroup;

    /**
     * Ключ записи TRANSITION_METHODS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both key columns belong to group PK_TRANSITION_METHODS, so Ignite builds one composite
         * index with CLASS_ID as its first column and METHOD_SHORT as its second.
         */
        @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_TRANSITION_METHODS", order = 1)})
        private String classId;

        @QuerySqlField(name = "METHOD_SHORT", orderedGroups = {@QuerySqlField.Group(name = "PK_TRANSITION_METHODS", order = 2)})
        private String methodShort;

        public PK(MetaStreamExtractor extractor) throws Exception {
            classId = extractor.getString("CLASS_ID");
            methodShort = extractor.getString("METHOD_SHORT");
        }

        @Override
        public int hashCode() {
            // Objects.hash yields 961 + 31*h(classId) + h(methodShort) in wrapping int arithmetic,
            // with a null field counting as 0, so a key with both fields null hashes to 961.
            return Objects.hash(classId, methodShort);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Comparing getClass instead of using instanceof means an instance of a subclass never
            // equals a PK, which keeps equals symmetric.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(classId, other.classId) && Objects.equals(methodShort, other.methodShort);
        }
    }

    /**
     * Leaves primaryKey and all three columns null, so getKey returns null until the fields are
     * filled some other way.
     */
    public TRANSITION_METHODS() {}

    public TRANSITION_METHODS(MetaStreamExtractor extractor) throws Exception {
        // All five columns are read by name through the one extractor, key columns first.
        this.primaryKey = new PK(extractor);
        methodId = extractor.getString("METHOD_ID");
        extId = extractor.getString("EXT_ID");
        belongGroup = extractor.getString("BELONG_GROUP");
    }

    @Override
    public TRANSITION_METHODS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {TRANSITION_METHODS.PK.class, TRANSITION_METHODS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, TRANSITION_METHODS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, TRANSITION_METHODS>(filePath) {
            @Override
            public Map.Entry<PK, TRANSITION_METHODS> extract() throws Exception {
                TRANSITION_METHODS c = new TRANSITION_METHODS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, TRANSITION_METHODS> createExtractor(Connection connection) throws Exception {
        // Uses a default query over the whole table and hands it to the overload that actually
        // builds the extractor.
        return this.createExtractor(connection, "SELECT * FROM TRANSITION_METHODS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, TRANSITION_METHODS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, TRANSITION_METHODS>(connection, sql) {
            @Override
            public Map.Entry<PK, TRANSITION_METHODS> extract() throws Exception {
                TRANSITION_METHODS c = new TRANSITION_METHODS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
