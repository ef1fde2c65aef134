/*
 * Maps rows of REPORT_PARAM_RELATIONS into cache entries keyed by the pair METHOD_ID and
 * REPORT_PARAMETER, with METHOD_PARAMETER as the one value column. The constructor first builds
 * the composite PK from the extractor, then reads METHOD_PARAMETER from the same extractor. Both
 * createExtractor overloads return an extractor whose extract() runs that constructor on itself.
 * It packs the key and the instance into a T2 tuple used as the Map.Entry. Two rows count as one
 * entry only when both key columns are equal.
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
 * Класс метаинформации. Таблица REPORT_PARAM_RELATIONS
 */
public class REPORT_PARAM_RELATIONS implements IMetaObject<REPORT_PARAM_RELATIONS.PK, REPORT_PARAM_RELATIONS> {

    private static final long serialVersionUID = 1L;

    private REPORT_PARAM_RELATIONS.PK primaryKey;

    /**
     * Queryable by SQL but has no group index, unlike the key columns.
     */
    @QuerySqlField(name = "METHOD_PARAMETER")
    private String methodParameter;

    /**
     * Ключ записи REPORT_PARAM_RELATIONS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * First position of the two-column PK_REPORT_PARAM_RELATIONS group index; REPORT_PARAMETER
         * follows at order 2, so the index serves lookups that fix METHOD_ID alone or both
         * columns.
         */
        @QuerySqlField(name = "METHOD_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_REPORT_PARAM_RELATIONS", order = 1)})
        private String methodId;

        @QuerySqlField(name = "REPORT_PARAMETER", orderedGroups = {@QuerySqlField.Group(name = "PK_REPORT_PARAM_RELATIONS", order = 2)})
        private String reportParameter;

        public PK(MetaStreamExtractor extractor) throws Exception {
            methodId = extractor.getString("METHOD_ID");
            reportParameter = extractor.getString("REPORT_PARAMETER");
        }

        @Override
        public int hashCode() {
            // Combines both fields as 31 * (31 + h(methodId)) + h(reportParameter); with both null
            // the result is 31 * 31 = 961.
            return Objects.hash(methodId, reportParameter);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Both key parts must match; a null part matches only another null.
            return Objects.equals(methodId, other.methodId) && Objects.equals(reportParameter, other.reportParameter);
        }
    }

    /**
     * The no-arg form leaves the key and the value column null, so getKey then returns null.
     */
    public REPORT_PARAM_RELATIONS() {}

    public REPORT_PARAM_RELATIONS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        methodParameter = extractor.getString("METHOD_PARAMETER");
    }

    @Override
    public REPORT_PARAM_RELATIONS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {REPORT_PARAM_RELATIONS.PK.class, REPORT_PARAM_RELATIONS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, REPORT_PARAM_RELATIONS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, REPORT_PARAM_RELATIONS>(filePath) {
            @Override
            public Map.Entry<PK, REPORT_PARAM_RELATIONS> extract() throws Exception {
                REPORT_PARAM_RELATIONS c = new REPORT_PARAM_RELATIONS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, REPORT_PARAM_RELATIONS> createExtractor(Connection connection) throws Exception {
        // Query over all columns; whatever query is used, the constructor needs METHOD_ID,
        // REPORT_PARAMETER and METHOD_PARAMETER from it.
        return this.createExtractor(connection, "SELECT * FROM REPORT_PARAM_RELATIONS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, REPORT_PARAM_RELATIONS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, REPORT_PARAM_RELATIONS>(connection, sql) {
            @Override
            public Map.Entry<PK, REPORT_PARAM_RELATIONS> extract() throws Exception {
                REPORT_PARAM_RELATIONS c = new REPORT_PARAM_RELATIONS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
