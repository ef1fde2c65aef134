/*
 * Caches CLASS_IND_COLUMNS rows, one entry each, keyed by INDEX_NAME and POSITION. Extractors over
 * a JSON file or a JDBC query each implement extract by reading the current record into a new
 * instance and pairing it with its key, so next() must have returned true first. QUAL and
 * DESCENDING are the values kept beside the key.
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
 * Класс метаинформации. Таблица CLASS_IND_COLUMNS
 */
public class CLASS_IND_COLUMNS implements IMetaObject<CLASS_IND_COLUMNS.PK, CLASS_IND_COLUMNS> {

    private static final long serialVersionUID = 1L;

    private CLASS_IND_COLUMNS.PK primaryKey;

    /**
     * Both value fields are read as text and exposed to Ignite SQL under their column names.
     */
    @QuerySqlField(name = "QUAL")
    private String qual;

    @QuerySqlField(name = "DESCENDING")
    private String descending;

    /**
     * Ключ записи CLASS_IND_COLUMNS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * INDEX_NAME then POSITION make up the composite index PK_CLASS_IND_COLUMNS, in that
         * order.
         */
        @QuerySqlField(name = "INDEX_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_IND_COLUMNS", order = 1)})
        private String indexName;

        @QuerySqlField(name = "POSITION", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_IND_COLUMNS", order = 2)})
        private Long position;

        public PK(MetaStreamExtractor extractor) throws Exception {
            indexName = extractor.getString("INDEX_NAME");
            // getLong keeps a null POSITION as null, so such a key holds a null position rather
            // than 0.
            position = extractor.getLong("POSITION");
        }

        @Override
        public int hashCode() {
            // Long.hashCode(5) is 5, so a key with a null INDEX_NAME and POSITION 5 hashes to 31 *
            // (31 + 0) + 5 = 966.
            return Objects.hash(indexName, position);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Objects.equals compares the boxed Long values, so two keys read separately with the
            // same POSITION match even though they are distinct objects.
            return Objects.equals(indexName, other.indexName) && Objects.equals(position, other.position);
        }
    }

    /**
     * Every field stays null here, so getKey returns null.
     */
    public CLASS_IND_COLUMNS() {}

    public CLASS_IND_COLUMNS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        qual = extractor.getString("QUAL");
        descending = extractor.getString("DESCENDING");
    }

    @Override
    public CLASS_IND_COLUMNS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key class first, then value class, in a fresh array.
        return new Class<?>[] {CLASS_IND_COLUMNS.PK.class, CLASS_IND_COLUMNS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASS_IND_COLUMNS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CLASS_IND_COLUMNS>(filePath) {
            @Override
            public Map.Entry<PK, CLASS_IND_COLUMNS> extract() throws Exception {
                CLASS_IND_COLUMNS c = new CLASS_IND_COLUMNS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_IND_COLUMNS> createExtractor(Connection connection) throws Exception {
        // Reads every row; the overload below runs any query whose result carries INDEX_NAME,
        // POSITION, QUAL and DESCENDING.
        return this.createExtractor(connection, "SELECT * FROM CLASS_IND_COLUMNS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_IND_COLUMNS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CLASS_IND_COLUMNS>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASS_IND_COLUMNS> extract() throws Exception {
                CLASS_IND_COLUMNS c = new CLASS_IND_COLUMNS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
