/*
 * Maps a DBA_METHOD_RESULTS row to a record keyed by OWNER, TYPE_NAME and the numeric METHOD_NO.
 * It carries METHOD_NAME and three RESULT_TYPE columns as strings. Records come from a JSON file
 * or a JDBC query through anonymous extractors whose extract passes the extractor itself to the
 * reading constructor and returns the new record's key paired with it. The key's equals and
 * hashCode cover exactly the three key columns, so rows that agree on those three produce equal
 * keys whatever their method names.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.oracle;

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
 * Класс метаинформации. Таблица DBA_METHOD_RESULTS
 */
public class DBA_METHOD_RESULTS implements IMetaObject<DBA_METHOD_RESULTS.PK, DBA_METHOD_RESULTS> {

    private static final long serialVersionUID = 1L;

    /**
     * Built first by the reading constructor; null for instances from the no-argument constructor.
     */
    private DBA_METHOD_RESULTS.PK primaryKey;

    /**
     * METHOD_NAME is a value column, not part of the key, so it neither distinguishes keys nor
     * belongs to the index.
     */
    @QuerySqlField(name = "METHOD_NAME")
    private String methodName;

    @QuerySqlField(name = "RESULT_TYPE_MOD")
    private String resultTypeMod;

    @QuerySqlField(name = "RESULT_TYPE_OWNER")
    private String resultTypeOwner;

    @QuerySqlField(name = "RESULT_TYPE_NAME")
    private String resultTypeName;

    /**
     * Ключ записи DBA_METHOD_RESULTS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Three-column composite index PK_DBA_METHOD_RESULTS, in the order OWNER, TYPE_NAME,
         * METHOD_NO.
         */
        @QuerySqlField(name = "OWNER", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_METHOD_RESULTS", order = 1)})
        private String owner;

        @QuerySqlField(name = "TYPE_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_METHOD_RESULTS", order = 2)})
        private String typeName;

        /**
         * Read with getLong into a boxed Long, unlike the two string key columns.
         */
        @QuerySqlField(name = "METHOD_NO", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_METHOD_RESULTS", order = 3)})
        private Long methodNo;

        public PK(MetaStreamExtractor extractor) throws Exception {
            owner = extractor.getString("OWNER");
            typeName = extractor.getString("TYPE_NAME");
            methodNo = extractor.getLong("METHOD_NO");
        }

        @Override
        public int hashCode() {
            // Objects.hash gives 29791 + 961*h(owner) + 31*h(typeName) + h(methodNo); for owner
            // and typeName null and methodNo 1, that is 29792.
            return Objects.hash(owner, typeName, methodNo);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Long.equals through Objects.equals compares METHOD_NO by value, so two separate Long
            // objects holding 1 match.
            return Objects.equals(owner, other.owner) && Objects.equals(typeName, other.typeName) && Objects.equals(methodNo, other.methodNo);
        }
    }

    public DBA_METHOD_RESULTS() {}

    public DBA_METHOD_RESULTS(MetaStreamExtractor extractor) throws Exception {
        // Key columns come first, then the four string value columns, all read by name from the
        // same extractor.
        this.primaryKey = new PK(extractor);
        methodName = extractor.getString("METHOD_NAME");
        resultTypeMod = extractor.getString("RESULT_TYPE_MOD");
        resultTypeOwner = extractor.getString("RESULT_TYPE_OWNER");
        resultTypeName = extractor.getString("RESULT_TYPE_NAME");
    }

    @Override
    public DBA_METHOD_RESULTS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {DBA_METHOD_RESULTS.PK.class, DBA_METHOD_RESULTS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, DBA_METHOD_RESULTS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, DBA_METHOD_RESULTS>(filePath) {
            @Override
            public Map.Entry<PK, DBA_METHOD_RESULTS> extract() throws Exception {
                DBA_METHOD_RESULTS c = new DBA_METHOD_RESULTS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_METHOD_RESULTS> createExtractor(Connection connection) throws Exception {
        // Default query over the whole table, delegated to the SQL overload.
        return this.createExtractor(connection, "SELECT * FROM DBA_METHOD_RESULTS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_METHOD_RESULTS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, DBA_METHOD_RESULTS>(connection, sql) {
            @Override
            public Map.Entry<PK, DBA_METHOD_RESULTS> extract() throws Exception {
                DBA_METHOD_RESULTS c = new DBA_METHOD_RESULTS(this);
                // The entry uses the record's own key object rather than building a new one.
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
