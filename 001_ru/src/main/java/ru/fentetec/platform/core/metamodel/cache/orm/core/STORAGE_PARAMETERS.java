/*
 * Turns rows of STORAGE_PARAMETERS into cache entries keyed by PARAM_GROUP and PARAM_NAME, holding
 * PARAM_VALUE as the single value. The nested PK reads the two key columns from the extractor,
 * then the constructor reads PARAM_VALUE from it. Each createExtractor variant, file-based or
 * query-based, returns an extractor whose extract() constructs an instance on itself. It emits the
 * key and the instance as a T2 tuple. A PARAM_NAME is unique only within its PARAM_GROUP.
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
 * Класс метаинформации. Таблица STORAGE_PARAMETERS
 */
public class STORAGE_PARAMETERS implements IMetaObject<STORAGE_PARAMETERS.PK, STORAGE_PARAMETERS> {

    private static final long serialVersionUID = 1L;

    private STORAGE_PARAMETERS.PK primaryKey;

    /**
     * The only non-key column; queryable by SQL, with no index of its own.
     */
    @QuerySqlField(name = "PARAM_VALUE")
    private String paramValue;

    /**
     * Ключ записи STORAGE_PARAMETERS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Leading column of the PK_STORAGE_PARAMETERS group index, followed by PARAM_NAME at order
         * 2; group-only lookups can use the index prefix.
         */
        @QuerySqlField(name = "PARAM_GROUP", orderedGroups = {@QuerySqlField.Group(name = "PK_STORAGE_PARAMETERS", order = 1)})
        private String paramGroup;

        @QuerySqlField(name = "PARAM_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_STORAGE_PARAMETERS", order = 2)})
        private String paramName;

        public PK(MetaStreamExtractor extractor) throws Exception {
            paramGroup = extractor.getString("PARAM_GROUP");
            paramName = extractor.getString("PARAM_NAME");
        }

        @Override
        public int hashCode() {
            // Both fields feed the hash: 31 * (31 + h(paramGroup)) + h(paramName), giving 961 when
            // both are null.
            return Objects.hash(paramGroup, paramName);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Equal only when group and name both match; Objects.equals lets null parts match each
            // other without a NullPointerException.
            return Objects.equals(paramGroup, other.paramGroup) && Objects.equals(paramName, other.paramName);
        }
    }

    /**
     * getKey returns null for this instance; the createExtractor overloads read no field, so they
     * work on it.
     */
    public STORAGE_PARAMETERS() {}

    public STORAGE_PARAMETERS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        paramValue = extractor.getString("PARAM_VALUE");
    }

    @Override
    public STORAGE_PARAMETERS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {STORAGE_PARAMETERS.PK.class, STORAGE_PARAMETERS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, STORAGE_PARAMETERS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, STORAGE_PARAMETERS>(filePath) {
            @Override
            public Map.Entry<PK, STORAGE_PARAMETERS> extract() throws Exception {
                STORAGE_PARAMETERS c = new STORAGE_PARAMETERS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, STORAGE_PARAMETERS> createExtractor(Connection connection) throws Exception {
        // Every column is selected; a query handed to the two-argument overload needs PARAM_GROUP,
        // PARAM_NAME and PARAM_VALUE.
        return this.createExtractor(connection, "SELECT * FROM STORAGE_PARAMETERS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, STORAGE_PARAMETERS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, STORAGE_PARAMETERS>(connection, sql) {
            @Override
            public Map.Entry<PK, STORAGE_PARAMETERS> extract() throws Exception {
                STORAGE_PARAMETERS c = new STORAGE_PARAMETERS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
