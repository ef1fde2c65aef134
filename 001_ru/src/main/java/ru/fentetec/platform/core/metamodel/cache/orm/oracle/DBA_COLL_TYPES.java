/*
 * Maps a DBA_COLL_TYPES row to a record keyed by OWNER and TYPE_NAME. It carries four string
 * columns and four numeric columns. The numeric columns are UPPER_BOUND, LENGTH, PRECISION and
 * SCALE, each read with getLong into a boxed Long. Either a JSON file or a JDBC query feeds an
 * anonymous extractor whose extract passes itself to the reading constructor and returns the new
 * record with its key. All fields are exposed to Ignite SQL, and only the key pair is indexed, as
 * one composite index.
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
 * Класс метаинформации. Таблица DBA_COLL_TYPES
 */
public class DBA_COLL_TYPES implements IMetaObject<DBA_COLL_TYPES.PK, DBA_COLL_TYPES> {

    private static final long serialVersionUID = 1L;

    private DBA_COLL_TYPES.PK primaryKey;

    /**
     * Value columns are queryable through Ignite SQL, but none of them is indexed.
     */
    @QuerySqlField(name = "COLL_TYPE")
    private String collType;

    @QuerySqlField(name = "ELEM_TYPE_NAME")
    private String elemTypeName;

    /**
     * Boxed Long so that the field type admits null; it is filled through getLong.
     */
    @QuerySqlField(name = "UPPER_BOUND")
    private Long upperBound;

    @QuerySqlField(name = "ELEM_TYPE_OWNER")
    private String elemTypeOwner;

    @QuerySqlField(name = "ELEM_TYPE_MOD")
    private String elemTypeMod;

    @QuerySqlField(name = "LENGTH")
    private Long length;

    @QuerySqlField(name = "PRECISION")
    private Long precision;

    @QuerySqlField(name = "SCALE")
    private Long scale;

    /**
     * Ключ записи DBA_COLL_TYPES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Composite index PK_DBA_COLL_TYPES, with OWNER as the first column and TYPE_NAME as the
         * second.
         */
        @QuerySqlField(name = "OWNER", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_COLL_TYPES", order = 1)})
        private String owner;

        @QuerySqlField(name = "TYPE_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_COLL_TYPES", order = 2)})
        private String typeName;

        public PK(MetaStreamExtractor extractor) throws Exception {
            owner = extractor.getString("OWNER");
            typeName = extractor.getString("TYPE_NAME");
        }

        @Override
        public int hashCode() {
            // Objects.hash gives 961 + 31*h(owner) + h(typeName); for owner "A" and typeName null
            // that is 961 + 2015 + 0 = 2976.
            return Objects.hash(owner, typeName);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Only the two key columns decide equality; value columns such as COLL_TYPE play no
            // part.
            return Objects.equals(owner, other.owner) && Objects.equals(typeName, other.typeName);
        }
    }

    public DBA_COLL_TYPES() {}

    /**
     * Reads the key columns and then the eight value columns, each by name; a custom SQL query
     * needs to return all ten names.
     */
    public DBA_COLL_TYPES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        collType = extractor.getString("COLL_TYPE");
        elemTypeName = extractor.getString("ELEM_TYPE_NAME");
        upperBound = extractor.getLong("UPPER_BOUND");
        elemTypeOwner = extractor.getString("ELEM_TYPE_OWNER");
        elemTypeMod = extractor.getString("ELEM_TYPE_MOD");
        length = extractor.getLong("LENGTH");
        precision = extractor.getLong("PRECISION");
        scale = extractor.getLong("SCALE");
    }

    @Override
    public DBA_COLL_TYPES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {DBA_COLL_TYPES.PK.class, DBA_COLL_TYPES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, DBA_COLL_TYPES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, DBA_COLL_TYPES>(filePath) {
            @Override
            public Map.Entry<PK, DBA_COLL_TYPES> extract() throws Exception {
                DBA_COLL_TYPES c = new DBA_COLL_TYPES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_COLL_TYPES> createExtractor(Connection connection) throws Exception {
        // Default extractor over every row of the table.
        return this.createExtractor(connection, "SELECT * FROM DBA_COLL_TYPES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_COLL_TYPES> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, DBA_COLL_TYPES>(connection, sql) {
            @Override
            public Map.Entry<PK, DBA_COLL_TYPES> extract() throws Exception {
                DBA_COLL_TYPES c = new DBA_COLL_TYPES(this);
                // The entry's key is the record's own key object.
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
