/*
 * Maps a CLASS_REC_FIELDS row to a cache entry keyed by the pair CLASS_ID and QUAL. The entry
 * carries POSITION as a Long and FIELD, SELF_CLASS_ID, BASE_CLASS_ID, TARGET_CLASS_ID and FLAGS as
 * strings. Records come from a MetaStreamExtractor: the JSON and database factories each return an
 * anonymous extractor whose extract() builds one record from itself and returns it paired with its
 * key. The database factory without SQL is a shortcut for the SQL-taking one, using a select of
 * every table column.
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
 * Класс метаинформации. Таблица CLASS_REC_FIELDS
 */
public class CLASS_REC_FIELDS implements IMetaObject<CLASS_REC_FIELDS.PK, CLASS_REC_FIELDS> {

    private static final long serialVersionUID = 1L;

    /**
     * Set once by the reading constructor and returned as is by getKey, so the entry key and the
     * record share one PK instance.
     */
    private CLASS_REC_FIELDS.PK primaryKey;

    @QuerySqlField(name = "POSITION")
    private Long position;

    @QuerySqlField(name = "FIELD")
    private String field;

    @QuerySqlField(name = "SELF_CLASS_ID")
    private String selfClassId;

    @QuerySqlField(name = "BASE_CLASS_ID")
    private String baseClassId;

    @QuerySqlField(name = "TARGET_CLASS_ID")
    private String targetClassId;

    @QuerySqlField(name = "FLAGS")
    private String flags;

    /**
     * Ключ записи CLASS_REC_FIELDS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * CLASS_ID leads the composite index PK_CLASS_REC_FIELDS, and QUAL follows it.
         */
        @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_REC_FIELDS", order = 1)})
        private String classId;

        @QuerySqlField(name = "QUAL", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_REC_FIELDS", order = 2)})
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
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Nulls compare equal to nulls here, so two rows that both lack QUAL but share
            // CLASS_ID count as the same key.
            return Objects.equals(classId, other.classId) && Objects.equals(qual, other.qual);
        }
    }

    public CLASS_REC_FIELDS() {}

    /**
     * Any exception from the extractor leaves this constructor, so a row that fails on a later
     * column yields no record at all rather than a partly filled one.
     */
    public CLASS_REC_FIELDS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        position = extractor.getLong("POSITION");
        field = extractor.getString("FIELD");
        selfClassId = extractor.getString("SELF_CLASS_ID");
        baseClassId = extractor.getString("BASE_CLASS_ID");
        targetClassId = extractor.getString("TARGET_CLASS_ID");
        flags = extractor.getString("FLAGS");
    }

    @Override
    public CLASS_REC_FIELDS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Lists the key class first and then the record class, the key-then-value pairing that
        // Ignite's indexed-types setting takes.
        return new Class<?>[] {CLASS_REC_FIELDS.PK.class, CLASS_REC_FIELDS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASS_REC_FIELDS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CLASS_REC_FIELDS>(filePath) {
            @Override
            public Map.Entry<PK, CLASS_REC_FIELDS> extract() throws Exception {
                CLASS_REC_FIELDS c = new CLASS_REC_FIELDS(this);
                // T2 is an Ignite pair that implements Map.Entry; its key is the same PK object
                // the record holds.
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_REC_FIELDS> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM CLASS_REC_FIELDS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_REC_FIELDS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CLASS_REC_FIELDS>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASS_REC_FIELDS> extract() throws Exception {
                CLASS_REC_FIELDS c = new CLASS_REC_FIELDS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
