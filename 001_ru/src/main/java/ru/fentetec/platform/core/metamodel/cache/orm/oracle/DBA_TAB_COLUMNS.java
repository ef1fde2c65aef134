/*
 * Maps one row of the Oracle DBA_TAB_COLUMNS view to a record keyed by owner, table name and
 * column name. The record holds the column's position and its data type details (type owner,
 * modifier, name, length, precision, scale) as SQL fields. The reading constructor fills the
 * three-part key through PK from a MetaStreamExtractor, then reads the numeric columns with
 * getLong and the text ones with getString. createExtractor returns either a JSON-file extractor
 * or a query extractor on a connection, and each extract() call yields a new record paired with
 * its key. The factory methods read no fields, so a no-argument instance can create extractors.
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
 * Класс метаинформации. Таблица DBA_TAB_COLUMNS
 */
public class DBA_TAB_COLUMNS implements IMetaObject<DBA_TAB_COLUMNS.PK, DBA_TAB_COLUMNS> {

    private static final long serialVersionUID = 1L;

    private DBA_TAB_COLUMNS.PK primaryKey;

    @QuerySqlField(name = "COLUMN_ID")
    private Long columnId;

    @QuerySqlField(name = "DATA_TYPE_OWNER")
    private String dataTypeOwner;

    @QuerySqlField(name = "DATA_TYPE_MOD")
    private String dataTypeMod;

    @QuerySqlField(name = "DATA_TYPE")
    private String dataType;

    @QuerySqlField(name = "DATA_LENGTH")
    private Long dataLength;

    @QuerySqlField(name = "DATA_PRECISION")
    private Long dataPrecision;

    @QuerySqlField(name = "DATA_SCALE")
    private Long dataScale;

    /**
     * Ключ записи DBA_TAB_COLUMNS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * OWNER, TABLE_NAME and COLUMN_NAME make up the PK_DBA_TAB_COLUMNS group index at
         * positions 1, 2 and 3, so the owner leads it.
         */
        @QuerySqlField(name = "OWNER", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_TAB_COLUMNS", order = 1)})
        private String owner;

        @QuerySqlField(name = "TABLE_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_TAB_COLUMNS", order = 2)})
        private String tableName;

        @QuerySqlField(name = "COLUMN_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_TAB_COLUMNS", order = 3)})
        private String columnName;

        public PK(MetaStreamExtractor extractor) throws Exception {
            owner = extractor.getString("OWNER");
            tableName = extractor.getString("TABLE_NAME");
            columnName = extractor.getString("COLUMN_NAME");
        }

        @Override
        public int hashCode() {
            // Combines the parts in order, so keys whose parts are swapped usually hash
            // differently; when all three parts are null the hash is 29791.
            return Objects.hash(owner, tableName, columnName);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Every part must match, and a null matches only a null; the exact class check above
            // keeps subclass instances unequal.
            return Objects.equals(owner, other.owner) && Objects.equals(tableName, other.tableName) && Objects.equals(columnName, other.columnName);
        }
    }

    public DBA_TAB_COLUMNS() {}

    public DBA_TAB_COLUMNS(MetaStreamExtractor extractor) throws Exception {
        // An exception from any extractor read propagates, so no partly filled record results.
        this.primaryKey = new PK(extractor);
        columnId = extractor.getLong("COLUMN_ID");
        dataTypeOwner = extractor.getString("DATA_TYPE_OWNER");
        dataTypeMod = extractor.getString("DATA_TYPE_MOD");
        dataType = extractor.getString("DATA_TYPE");
        dataLength = extractor.getLong("DATA_LENGTH");
        dataPrecision = extractor.getLong("DATA_PRECISION");
        dataScale = extractor.getLong("DATA_SCALE");
    }

    @Override
    public DBA_TAB_COLUMNS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key class first, value class second, in the order of IMetaObject's type parameters.
        return new Class<?>[] {DBA_TAB_COLUMNS.PK.class, DBA_TAB_COLUMNS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, DBA_TAB_COLUMNS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, DBA_TAB_COLUMNS>(filePath) {
            @Override
            public Map.Entry<PK, DBA_TAB_COLUMNS> extract() throws Exception {
                DBA_TAB_COLUMNS c = new DBA_TAB_COLUMNS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_TAB_COLUMNS> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM DBA_TAB_COLUMNS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_TAB_COLUMNS> createExtractor(Connection connection, String sql) throws Exception {
        // The sql must return every column the constructor reads, under the same names.
        return new DatabaseMetaStreamExtractor<PK, DBA_TAB_COLUMNS>(connection, sql) {
            @Override
            public Map.Entry<PK, DBA_TAB_COLUMNS> extract() throws Exception {
                DBA_TAB_COLUMNS c = new DBA_TAB_COLUMNS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
