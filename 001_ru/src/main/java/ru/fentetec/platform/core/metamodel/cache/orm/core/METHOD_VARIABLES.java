/*
 * Maps METHOD_VARIABLES records to cache entries keyed by METHOD_ID together with SHORT_NAME. Each
 * entry carries nine value columns, of which POSITION is read as a Long and the rest as strings. A
 * stream extractor backed by a JSON file or a JDBC query calls the extractor constructor with
 * itself for each record. The constructor builds the PK first and then reads each value column by
 * name, and extract() returns the key paired with the object. All fields are exposed to Ignite
 * SQL, and the key columns form the ordered index PK_METHOD_VARIABLES.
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
 * Класс метаинформации. Таблица METHOD_VARIABLES
 */
public class METHOD_VARIABLES implements IMetaObject<METHOD_VARIABLES.PK, METHOD_VARIABLES> {

    private static final long serialVersionUID = 1L;

    /**
     * Set first by the extractor constructor; null in an instance made by the no-arg constructor,
     * and returned as is by getKey.
     */
    private METHOD_VARIABLES.PK primaryKey;

    @QuerySqlField(name = "NAME")
    private String name;

    /**
     * The only non-string value field, filled through getLong as a boxed Long.
     */
    @QuerySqlField(name = "POSITION")
    private Long position;

    @QuerySqlField(name = "CLASS_ID")
    private String classId;

    @QuerySqlField(name = "FLAG")
    private String flag;

    @QuerySqlField(name = "BINDINGS")
    private String bindings;

    @QuerySqlField(name = "DEFVAL")
    private String defval;

    @QuerySqlField(name = "CRIT_ID")
    private String critId;

    @QuerySqlField(name = "CRIT_CLASS_ID")
    private String critClassId;

    @QuerySqlField(name = "CRIT_FORMULA")
    private String critFormula;

    /**
     * Ключ записи METHOD_VARIABLES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Order 1 makes METHOD_ID the leading index column, so a query filtering on METHOD_ID
         * alone can use this index.
         */
        @QuerySqlField(name = "METHOD_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_METHOD_VARIABLES", order = 1)})
        private String methodId;

        @QuerySqlField(name = "SHORT_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_METHOD_VARIABLES", order = 2)})
        private String shortName;

        /**
         * Takes both key parts from the extractor's current record, the same record the owning
         * object reads its value columns from.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            methodId = extractor.getString("METHOD_ID");
            shortName = extractor.getString("SHORT_NAME");
        }

        @Override
        public int hashCode() {
            // With method-id hash m and short-name hash s, the result is 961 + 31·m + s; a null
            // part contributes 0.
            return Objects.hash(methodId, shortName);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Only an object of exactly this class can be equal, so the cast below is safe to
            // perform.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Both parts must match, so entries under one METHOD_ID are told apart by SHORT_NAME.
            return Objects.equals(methodId, other.methodId) && Objects.equals(shortName, other.shortName);
        }
    }

    /**
     * Leaves all fields null; getKey then returns null, yet the object can still create
     * extractors, which read none of its state.
     */
    public METHOD_VARIABLES() {}

    public METHOD_VARIABLES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        name = extractor.getString("NAME");
        // POSITION is the only column fetched with getLong; every other value column uses
        // getString.
        position = extractor.getLong("POSITION");
        classId = extractor.getString("CLASS_ID");
        flag = extractor.getString("FLAG");
        bindings = extractor.getString("BINDINGS");
        defval = extractor.getString("DEFVAL");
        critId = extractor.getString("CRIT_ID");
        critClassId = extractor.getString("CRIT_CLASS_ID");
        critFormula = extractor.getString("CRIT_FORMULA");
    }

    @Override
    public METHOD_VARIABLES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key type first, value type second, in the order of the generic parameters.
        return new Class<?>[] {METHOD_VARIABLES.PK.class, METHOD_VARIABLES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, METHOD_VARIABLES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, METHOD_VARIABLES>(filePath) {
            @Override
            public Map.Entry<PK, METHOD_VARIABLES> extract() throws Exception {
                // Hands this extractor to the constructor, so the key and all nine value columns
                // come from its current JSON entry.
                METHOD_VARIABLES c = new METHOD_VARIABLES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, METHOD_VARIABLES> createExtractor(Connection connection) throws Exception {
        // SELECT * provides every column the constructor asks for by name.
        return this.createExtractor(connection, "SELECT * FROM METHOD_VARIABLES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, METHOD_VARIABLES> createExtractor(Connection connection, String sql) throws Exception {
        // Custom sql should return METHOD_ID, SHORT_NAME and the nine value columns read by the
        // constructor.
        return new DatabaseMetaStreamExtractor<PK, METHOD_VARIABLES>(connection, sql) {
            @Override
            public Map.Entry<PK, METHOD_VARIABLES> extract() throws Exception {
                METHOD_VARIABLES c = new METHOD_VARIABLES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
