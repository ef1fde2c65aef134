/*
 * Maps a CLASS_TAB_COLUMNS row to a cache entry keyed by CLASS_ID and QUAL. The entry holds
 * COLUMN_NAME, the SELF_CLASS_ID, BASE_CLASS_ID and TARGET_CLASS_ID values, and the EDITABLE,
 * LOGGING and DELETED values, all read as strings. The reading constructor fills the key and then
 * each value field. The extractor factories return anonymous JSON or database extractors whose
 * extract() calls that constructor on themselves and pairs the record with its key. The record
 * class keeps Object's equals, so only PK defines equality.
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
 * Класс метаинформации. Таблица CLASS_TAB_COLUMNS
 */
public class CLASS_TAB_COLUMNS implements IMetaObject<CLASS_TAB_COLUMNS.PK, CLASS_TAB_COLUMNS> {

    private static final long serialVersionUID = 1L;

    private CLASS_TAB_COLUMNS.PK primaryKey;

    @QuerySqlField(name = "COLUMN_NAME")
    private String columnName;

    @QuerySqlField(name = "SELF_CLASS_ID")
    private String selfClassId;

    @QuerySqlField(name = "BASE_CLASS_ID")
    private String baseClassId;

    @QuerySqlField(name = "TARGET_CLASS_ID")
    private String targetClassId;

    @QuerySqlField(name = "EDITABLE")
    private String editable;

    @QuerySqlField(name = "LOGGING")
    private String logging;

    @QuerySqlField(name = "DELETED")
    private String deleted;

    /**
     * Ключ записи CLASS_TAB_COLUMNS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Uses the same column names and order as the CLASS_REC_FIELDS key, but in a separate
         * index group, PK_CLASS_TAB_COLUMNS.
         */
        @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_TAB_COLUMNS", order = 1)})
        private String classId;

        @QuerySqlField(name = "QUAL", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_TAB_COLUMNS", order = 2)})
        private String qual;

        public PK(MetaStreamExtractor extractor) throws Exception {
            classId = extractor.getString("CLASS_ID");
            qual = extractor.getString("QUAL");
        }

        @Override
        public int hashCode() {
            return Objects.hash(classId, qual);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // A CLASS_REC_FIELDS.PK with identical CLASS_ID and QUAL is a different class, so it
            // fails this check and never equals this key.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(classId, other.classId) && Objects.equals(qual, other.qual);
        }
    }

    public CLASS_TAB_COLUMNS() {}

    public CLASS_TAB_COLUMNS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        columnName = extractor.getString("COLUMN_NAME");
        selfClassId = extractor.getString("SELF_CLASS_ID");
        baseClassId = extractor.getString("BASE_CLASS_ID");
        targetClassId = extractor.getString("TARGET_CLASS_ID");
        // EDITABLE, LOGGING and DELETED are kept as the raw strings the extractor returns; nothing
        // here converts them to booleans.
        editable = extractor.getString("EDITABLE");
        logging = extractor.getString("LOGGING");
        deleted = extractor.getString("DELETED");
    }

    @Override
    public CLASS_TAB_COLUMNS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Returns the key class and then the record class, matching the type parameters given to
        // IMetaObject.
        return new Class<?>[] {CLASS_TAB_COLUMNS.PK.class, CLASS_TAB_COLUMNS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASS_TAB_COLUMNS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CLASS_TAB_COLUMNS>(filePath) {
            @Override
            public Map.Entry<PK, CLASS_TAB_COLUMNS> extract() throws Exception {
                CLASS_TAB_COLUMNS c = new CLASS_TAB_COLUMNS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_TAB_COLUMNS> createExtractor(Connection connection) throws Exception {
        // The default query selects every column of CLASS_TAB_COLUMNS and hands it to the
        // SQL-taking factory.
        return this.createExtractor(connection, "SELECT * FROM CLASS_TAB_COLUMNS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_TAB_COLUMNS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CLASS_TAB_COLUMNS>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASS_TAB_COLUMNS> extract() throws Exception {
                // A new record and a new T2 are built on every call; nothing is cached between
                // calls.
                CLASS_TAB_COLUMNS c = new CLASS_TAB_COLUMNS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
