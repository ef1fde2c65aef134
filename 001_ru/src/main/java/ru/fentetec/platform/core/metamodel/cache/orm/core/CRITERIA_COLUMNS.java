/*
 * Maps a CRITERIA_COLUMNS row to a cache record keyed by CRITERIA_ID and ALIAS, with twenty-two
 * value columns read by name. POSITION and DATA_PRECISION are read as Longs and the rest, WIDTH
 * included, as strings. Besides the IMetaObject contract, the class implements
 * IMetaObjectUpdatedViews, and it answers that interface's getCriteriaId from the key's
 * CRITERIA_ID through PK's getter. The JSON and database factories return anonymous extractors
 * whose extract() builds a record from the extractor and returns it with its key. The database
 * factory defaults to a select of every column.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.core;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;
import java.util.Objects;

import org.apache.ignite.cache.query.annotations.QuerySqlField;
import org.apache.ignite.internal.util.typedef.T2;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.IMetaObjectUpdatedViews;
import ru.fentetec.platform.core.metamodel.cache.orm.DatabaseMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.JsonMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.MetaStreamExtractor;

/**
 * Класс метаинформации. Таблица CRITERIA_COLUMNS
 */
public class CRITERIA_COLUMNS implements IMetaObject<CRITERIA_COLUMNS.PK, CRITERIA_COLUMNS>, IMetaObjectUpdatedViews {

    private static final long serialVersionUID = 1L;

    /**
     * Besides serving getKey, this key is the source for getCriteriaId, so it must be set before
     * that method is called.
     */
    private CRITERIA_COLUMNS.PK primaryKey;

    @QuerySqlField(name = "POSITION")
    private Long position;

    @QuerySqlField(name = "NAME")
    private String name;

    /**
     * WIDTH is kept as a string and read with getString, whereas POSITION and DATA_PRECISION are
     * read with getLong.
     */
    @QuerySqlField(name = "WIDTH")
    private String width;

    @QuerySqlField(name = "ALIGN")
    private String align;

    /**
     * QUAL is a value column here, outside the key, unlike the CLASS_ID-and-QUAL keys of the
     * column tables.
     */
    @QuerySqlField(name = "QUAL")
    private String qual;

    @QuerySqlField(name = "BASE_CLASS_ID")
    private String baseClassId;

    @QuerySqlField(name = "UNVISIBLE")
    private String unvisible;

    @QuerySqlField(name = "SIZEABLE")
    private String sizeable;

    @QuerySqlField(name = "FETCH_STYLE")
    private String fetchStyle;

    @QuerySqlField(name = "ORDER_BY_POS")
    private String orderByPos;

    @QuerySqlField(name = "ORDER_BY_TYPE")
    private String orderByType;

    @QuerySqlField(name = "TOOL_TIP")
    private String toolTip;

    @QuerySqlField(name = "FILTER_REQUIRED")
    private String filterRequired;

    @QuerySqlField(name = "HINT")
    private String hint;

    @QuerySqlField(name = "DATA_SOURCE")
    private String dataSource;

    @QuerySqlField(name = "DATA_PRECISION")
    private Long dataPrecision;

    @QuerySqlField(name = "REFERENCE_ID")
    private String referenceId;

    @QuerySqlField(name = "REF_TYPE")
    private String refType;

    @QuerySqlField(name = "REF_CONDITION")
    private String refCondition;

    @QuerySqlField(name = "REF_CRIT_ID")
    private String refCritId;

    @QuerySqlField(name = "REF_CLASS_ID")
    private String refClassId;

    @QuerySqlField(name = "TARGET_CLASS_ID")
    private String targetClassId;

    /**
     * Ключ записи CRITERIA_COLUMNS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * CRITERIA_ID leads the index group PK_CRITERIA_COLUMNS, so the composite index keeps all
         * columns of one criterion together, ordered by ALIAS within it.
         */
        @QuerySqlField(name = "CRITERIA_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CRITERIA_COLUMNS", order = 1)})
        private String criteriaId;

        @QuerySqlField(name = "ALIAS", orderedGroups = {@QuerySqlField.Group(name = "PK_CRITERIA_COLUMNS", order = 2)})
        private String alias;

        public PK(MetaStreamExtractor extractor) throws Exception {
            criteriaId = extractor.getString("CRITERIA_ID");
            alias = extractor.getString("ALIAS");
        }

        /**
         * Exposes CRITERIA_ID to the outer record's getCriteriaId; ALIAS has no getter.
         */
        public String getCriteriaId() {
            return criteriaId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(criteriaId, alias);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Both parts must match, so rows with one CRITERIA_ID but different ALIAS values are
            // separate keys.
            return Objects.equals(criteriaId, other.criteriaId) && Objects.equals(alias, other.alias);
        }
    }

    /**
     * Leaves primaryKey null, so calling getCriteriaId on such an instance throws
     * NullPointerException; the extractor factories still work on it.
     */
    public CRITERIA_COLUMNS() {}

    public CRITERIA_COLUMNS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        position = extractor.getLong("POSITION");
        name = extractor.getString("NAME");
        width = extractor.getString("WIDTH");
        align = extractor.getString("ALIGN");
        qual = extractor.getString("QUAL");
        baseClassId = extractor.getString("BASE_CLASS_ID");
        unvisible = extractor.getString("UNVISIBLE");
        sizeable = extractor.getString("SIZEABLE");
        fetchStyle = extractor.getString("FETCH_STYLE");
        orderByPos = extractor.getString("ORDER_BY_POS");
        orderByType = extractor.getString("ORDER_BY_TYPE");
        toolTip = extractor.getString("TOOL_TIP");
        filterRequired = extractor.getString("FILTER_REQUIRED");
        hint = extractor.getString("HINT");
        dataSource = extractor.getString("DATA_SOURCE");
        dataPrecision = extractor.getLong("DATA_PRECISION");
        referenceId = extractor.getString("REFERENCE_ID");
        refType = extractor.getString("REF_TYPE");
        refCondition = extractor.getString("REF_CONDITION");
        refCritId = extractor.getString("REF_CRIT_ID");
        refClassId = extractor.getString("REF_CLASS_ID");
        targetClassId = extractor.getString("TARGET_CLASS_ID");
    }

    @Override
    public String getCriteriaId() {
        return primaryKey.getCriteriaId();
    }

    @Override
    public CRITERIA_COLUMNS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {CRITERIA_COLUMNS.PK.class, CRITERIA_COLUMNS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CRITERIA_COLUMNS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CRITERIA_COLUMNS>(filePath) {
            @Override
            public Map.Entry<PK, CRITERIA_COLUMNS> extract() throws Exception {
                // Inside the anonymous class, this is the JSON extractor, which becomes the source
                // for both the key and the value columns.
                CRITERIA_COLUMNS c = new CRITERIA_COLUMNS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CRITERIA_COLUMNS> createExtractor(Connection connection) throws Exception {
        // The default query takes every column of CRITERIA_COLUMNS and passes it to the SQL-taking
        // factory below.
        return this.createExtractor(connection, "SELECT * FROM CRITERIA_COLUMNS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CRITERIA_COLUMNS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CRITERIA_COLUMNS>(connection, sql) {
            @Override
            public Map.Entry<PK, CRITERIA_COLUMNS> extract() throws Exception {
                CRITERIA_COLUMNS c = new CRITERIA_COLUMNS(this);
                // Returns an entry whose key is the same PK instance stored in the record, so
                // getKey on the value matches the entry key.
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
