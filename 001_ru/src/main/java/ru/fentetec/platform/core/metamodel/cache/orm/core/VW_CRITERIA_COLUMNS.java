/*
 * Maps one row of VW_CRITERIA_COLUMNS to a record keyed by CRITERIA_ID and ALIAS, carrying
 * POSITION as a Long and NAME, QUAL, BASE_CLASS_ID and TARGET_CLASS_ID as strings. Each factory
 * hands back an anonymous extractor whose extract builds a new record from the extractor itself
 * and returns the record's own key alongside it. The factory that takes only a connection supplies
 * a SELECT over the whole table and delegates to the overload that accepts any SQL.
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
 * Класс метаинформации. Таблица VW_CRITERIA_COLUMNS
 */
public class VW_CRITERIA_COLUMNS implements IMetaObject<VW_CRITERIA_COLUMNS.PK, VW_CRITERIA_COLUMNS> {

    private static final long serialVersionUID = 1L;

    private VW_CRITERIA_COLUMNS.PK primaryKey;

    /**
     * POSITION is the only numeric column; it is read with getLong into a boxed Long, so the field
     * type itself admits null.
     */
    @QuerySqlField(name = "POSITION")
    private Long position;

    @QuerySqlField(name = "NAME")
    private String name;

    @QuerySqlField(name = "QUAL")
    private String qual;

    @QuerySqlField(name = "BASE_CLASS_ID")
    private String baseClassId;

    @QuerySqlField(name = "TARGET_CLASS_ID")
    private String targetClassId;

    /**
     * Ключ записи VW_CRITERIA_COLUMNS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Composite Ignite index PK_VW_CRITERIA_COLUMNS: CRITERIA_ID is its first column, ALIAS
         * its second.
         */
        @QuerySqlField(name = "CRITERIA_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_VW_CRITERIA_COLUMNS", order = 1)})
        private String criteriaId;

        @QuerySqlField(name = "ALIAS", orderedGroups = {@QuerySqlField.Group(name = "PK_VW_CRITERIA_COLUMNS", order = 2)})
        private String alias;

        public PK(MetaStreamExtractor extractor) throws Exception {
            criteriaId = extractor.getString("CRITERIA_ID");
            alias = extractor.getString("ALIAS");
        }

        @Override
        public int hashCode() {
            // Objects.hash computes 31*(31 + h(criteriaId)) + h(alias), with null counting as 0;
            // for example, criteriaId null and alias null give 961.
            return Objects.hash(criteriaId, alias);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Null-tolerant comparison: two keys whose fields are both null are equal, which
            // matches their shared hash of 961.
            return Objects.equals(criteriaId, other.criteriaId) && Objects.equals(alias, other.alias);
        }
    }

    public VW_CRITERIA_COLUMNS() {}

    /**
     * Reads the two key columns and then the five value columns, each by column name, so a custom
     * query given to the SQL overload needs to return columns under these names.
     */
    public VW_CRITERIA_COLUMNS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        position = extractor.getLong("POSITION");
        name = extractor.getString("NAME");
        qual = extractor.getString("QUAL");
        baseClassId = extractor.getString("BASE_CLASS_ID");
        targetClassId = extractor.getString("TARGET_CLASS_ID");
    }

    @Override
    public VW_CRITERIA_COLUMNS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {VW_CRITERIA_COLUMNS.PK.class, VW_CRITERIA_COLUMNS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, VW_CRITERIA_COLUMNS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, VW_CRITERIA_COLUMNS>(filePath) {
            @Override
            public Map.Entry<PK, VW_CRITERIA_COLUMNS> extract() throws Exception {
                // One instance supplies both the entry's key and its value, so no separate key
                // object is built.
                VW_CRITERIA_COLUMNS c = new VW_CRITERIA_COLUMNS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, VW_CRITERIA_COLUMNS> createExtractor(Connection connection) throws Exception {
        // The default query selects every column of every row.
        return this.createExtractor(connection, "SELECT * FROM VW_CRITERIA_COLUMNS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, VW_CRITERIA_COLUMNS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, VW_CRITERIA_COLUMNS>(connection, sql) {
            @Override
            public Map.Entry<PK, VW_CRITERIA_COLUMNS> extract() throws Exception {
                VW_CRITERIA_COLUMNS c = new VW_CRITERIA_COLUMNS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
