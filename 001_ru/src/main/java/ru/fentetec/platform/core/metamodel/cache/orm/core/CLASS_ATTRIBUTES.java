/*
 * Turns CLASS_ATTRIBUTES rows into cache entries keyed by their two-column PK. Both extractors it
 * creates, over a JSON file or a JDBC query, implement extract by building an instance from the
 * extractor's current record and pairing its key with it, so extract is meaningful only after
 * next() returned true. Columns are read by name: CLASS_ID, ATTR_ID, SELF_CLASS_ID, NAME, REQUIRED
 * and POSITION.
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
 * Класс метаинформации. Таблица CLASS_ATTRIBUTES
 */
public class CLASS_ATTRIBUTES implements IMetaObject<CLASS_ATTRIBUTES.PK, CLASS_ATTRIBUTES> {

    private static final long serialVersionUID = 1L;

    private CLASS_ATTRIBUTES.PK primaryKey;

    /**
     * QuerySqlField makes the field queryable through Ignite SQL under the given column name; the
     * same holds for the fields below.
     */
    @QuerySqlField(name = "SELF_CLASS_ID")
    private String selfClassId;

    @QuerySqlField(name = "NAME")
    private String name;

    @QuerySqlField(name = "REQUIRED")
    private String required;

    /**
     * Filled through getLong, so a null POSITION stays null rather than 0.
     */
    @QuerySqlField(name = "POSITION")
    private Long position;

    /**
     * Ключ записи CLASS_ATTRIBUTES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The two orderedGroups entries form one composite index, PK_CLASS_ATTRIBUTES, ordered
         * CLASS_ID then ATTR_ID.
         */
        @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_ATTRIBUTES", order = 1)})
        private String classId;

        @QuerySqlField(name = "ATTR_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_ATTRIBUTES", order = 2)})
        private String attrId;

        public PK(MetaStreamExtractor extractor) throws Exception {
            classId = extractor.getString("CLASS_ID");
            attrId = extractor.getString("ATTR_ID");
        }

        @Override
        public int hashCode() {
            // Objects.hash accepts null parts; with both columns null the result is 31 * (31 + 0)
            // + 0 = 961.
            return Objects.hash(classId, attrId);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Keys match only on equal CLASS_ID and ATTR_ID, null equal to null; a subclass
            // instance never matches because of the getClass test.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(classId, other.classId) && Objects.equals(attrId, other.attrId);
        }
    }

    /**
     * Every field, the key too, stays null here, so getKey then returns null.
     */
    public CLASS_ATTRIBUTES() {}

    public CLASS_ATTRIBUTES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        selfClassId = extractor.getString("SELF_CLASS_ID");
        name = extractor.getString("NAME");
        required = extractor.getString("REQUIRED");
        position = extractor.getLong("POSITION");
    }

    @Override
    public CLASS_ATTRIBUTES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key class first, value class second; a new array each call.
        return new Class<?>[] {CLASS_ATTRIBUTES.PK.class, CLASS_ATTRIBUTES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASS_ATTRIBUTES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CLASS_ATTRIBUTES>(filePath) {
            @Override
            public Map.Entry<PK, CLASS_ATTRIBUTES> extract() throws Exception {
                CLASS_ATTRIBUTES c = new CLASS_ATTRIBUTES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_ATTRIBUTES> createExtractor(Connection connection) throws Exception {
        // Loads the whole table; the overload below accepts a narrower query as long as it returns
        // the columns the constructor reads.
        return this.createExtractor(connection, "SELECT * FROM CLASS_ATTRIBUTES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_ATTRIBUTES> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CLASS_ATTRIBUTES>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASS_ATTRIBUTES> extract() throws Exception {
                CLASS_ATTRIBUTES c = new CLASS_ATTRIBUTES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
