/*
 * Maps one row of the Oracle DBA_TYPE_METHODS view to a record keyed by owner, type name and
 * method number, with the method name and the RESULTS value as SQL fields. The reading constructor
 * fills PK from a MetaStreamExtractor, reading METHOD_NO and RESULTS as Long and the rest as
 * String. createExtractor returns a JSON-file or query extractor whose extract() builds a new
 * record per call and pairs it with its key. No factory method reads instance fields, so a
 * no-argument instance is enough to create extractors.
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
 * Класс метаинформации. Таблица DBA_TYPE_METHODS
 */
public class DBA_TYPE_METHODS implements IMetaObject<DBA_TYPE_METHODS.PK, DBA_TYPE_METHODS> {

    private static final long serialVersionUID = 1L;

    /**
     * Null after the no-argument constructor, so getKey then returns null.
     */
    private DBA_TYPE_METHODS.PK primaryKey;

    @QuerySqlField(name = "METHOD_NAME")
    private String methodName;

    @QuerySqlField(name = "RESULTS")
    private Long results;

    /**
     * Ключ записи DBA_TYPE_METHODS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        @QuerySqlField(name = "OWNER", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_TYPE_METHODS", order = 1)})
        private String owner;

        @QuerySqlField(name = "TYPE_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_TYPE_METHODS", order = 2)})
        private String typeName;

        /**
         * Third and last column of the PK_DBA_TYPE_METHODS group index, after OWNER and TYPE_NAME.
         */
        @QuerySqlField(name = "METHOD_NO", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_TYPE_METHODS", order = 3)})
        private Long methodNo;

        public PK(MetaStreamExtractor extractor) throws Exception {
            owner = extractor.getString("OWNER");
            typeName = extractor.getString("TYPE_NAME");
            methodNo = extractor.getLong("METHOD_NO");
        }

        @Override
        public int hashCode() {
            // Hashes the same three parts that equals compares; when all three are null the hash
            // is 29791.
            return Objects.hash(owner, typeName, methodNo);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // The exact class match keeps subclass instances unequal to a PK, and each part below
            // is compared null-safely.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(owner, other.owner) && Objects.equals(typeName, other.typeName) && Objects.equals(methodNo, other.methodNo);
        }
    }

    public DBA_TYPE_METHODS() {}

    public DBA_TYPE_METHODS(MetaStreamExtractor extractor) throws Exception {
        // An exception from any extractor read propagates, so no record is produced.
        this.primaryKey = new PK(extractor);
        methodName = extractor.getString("METHOD_NAME");
        results = extractor.getLong("RESULTS");
    }

    @Override
    public DBA_TYPE_METHODS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key type first, then value type, in the order of IMetaObject's type parameters.
        return new Class<?>[] {DBA_TYPE_METHODS.PK.class, DBA_TYPE_METHODS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, DBA_TYPE_METHODS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, DBA_TYPE_METHODS>(filePath) {
            @Override
            public Map.Entry<PK, DBA_TYPE_METHODS> extract() throws Exception {
                DBA_TYPE_METHODS c = new DBA_TYPE_METHODS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_TYPE_METHODS> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM DBA_TYPE_METHODS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_TYPE_METHODS> createExtractor(Connection connection, String sql) throws Exception {
        // The sql passed in should return OWNER, TYPE_NAME, METHOD_NO, METHOD_NAME and RESULTS,
        // the names the constructor reads.
        return new DatabaseMetaStreamExtractor<PK, DBA_TYPE_METHODS>(connection, sql) {
            @Override
            public Map.Entry<PK, DBA_TYPE_METHODS> extract() throws Exception {
                DBA_TYPE_METHODS c = new DBA_TYPE_METHODS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
