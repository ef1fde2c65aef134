/*
 * Maps one row of the CURSORS_VIEW table to a cache record keyed by a criteria identifier and
 * carrying one TEXT column. The record constructor first builds PK from the MetaStreamExtractor
 * and then reads TEXT from the same extractor, so both come from one source record. The
 * createExtractor overloads produce JSON or JDBC extractors whose extract() returns the record
 * with its key as a T2 entry. The connection-only overload supplies a select of the whole table.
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
 * Класс метаинформации. Таблица CURSORS_VIEW
 */
public class CURSORS_VIEW implements IMetaObject<CURSORS_VIEW.PK, CURSORS_VIEW> {

    private static final long serialVersionUID = 1L;

    /**
     * Identity of the record; the indexed key column is declared inside PK.
     */
    private CURSORS_VIEW.PK primaryKey;

    /**
     * Exposed to Ignite SQL as TEXT; the annotation has no index setting, so the column can be
     * queried but gets no index of its own here.
     */
    @QuerySqlField(name = "TEXT")
    private String text;

    /**
     * Ключ записи CURSORS_VIEW.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Key column CRITERIA_ID, indexed alone under the group PK_CRITERIA_VIEW.
         */
        @QuerySqlField(name = "CRITERIA_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CURSORS_VIEW", order = 1)})
        private String criteriaId;

        /**
         * Reads the criteria identifier from the extractor's current record.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            criteriaId = extractor.getString("CRITERIA_ID");
        }

        @Override
        public int hashCode() {
            return Objects.hash(criteriaId);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Equality requires the same class and equal criteria identifiers; null identifiers
            // match.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(criteriaId, other.criteriaId);
        }
    }

    /**
     * No key or text is set; this form serves only to obtain extractors.
     */
    public CURSORS_VIEW() {}

    public CURSORS_VIEW(MetaStreamExtractor extractor) throws Exception {
        // The key is read before TEXT, and both come from the same extractor record, so a record
        // cannot mix key and text from different rows.
        this.primaryKey = new PK(extractor);
        text = extractor.getString("TEXT");
    }

    @Override
    public CURSORS_VIEW.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {CURSORS_VIEW.PK.class, CURSORS_VIEW.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CURSORS_VIEW> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CURSORS_VIEW>(filePath) {
            @Override
            public Map.Entry<PK, CURSORS_VIEW> extract() throws Exception {
                CURSORS_VIEW c = new CURSORS_VIEW(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CURSORS_VIEW> createExtractor(Connection connection) throws Exception {
        // The default query fetches all rows, including TEXT for each one.
        return this.createExtractor(connection, "SELECT * FROM CURSORS_VIEW");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CURSORS_VIEW> createExtractor(Connection connection, String sql) throws Exception {
        // Custom SQL must return both CRITERIA_ID and TEXT, because the constructor reads both for
        // every record.
        return new DatabaseMetaStreamExtractor<PK, CURSORS_VIEW>(connection, sql) {
            @Override
            public Map.Entry<PK, CURSORS_VIEW> extract() throws Exception {
                CURSORS_VIEW c = new CURSORS_VIEW(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
