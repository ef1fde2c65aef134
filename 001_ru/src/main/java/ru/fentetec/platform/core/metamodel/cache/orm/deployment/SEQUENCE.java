/*
 * Maps a SEQUENCE row to a record made up of just its string ID key. Each factory returns an
 * anonymous extractor over either a JSON file or a JDBC query. Its extract constructs a new record
 * from the extractor and returns the key with the record. Because no value columns exist, equality
 * of records as cache keys rests entirely on the ID.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.deployment;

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
 * Класс метаинформации. Таблица SEQUENCE
 */
public class SEQUENCE implements IMetaObject<SEQUENCE.PK, SEQUENCE> {

    private static final long serialVersionUID = 1L;

    /**
     * Sole field of the record; null after the no-argument constructor.
     */
    private SEQUENCE.PK primaryKey;

    /**
     * Ключ записи SEQUENCE.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Ignite group index PK_SEQUENCE containing ID alone.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_SEQUENCE", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // Equals 31 + id.hashCode(); for id "AB" that is 31 + 2081 = 2112, and 31 for a null
            // id.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Rows carrying the same ID yield equal keys.
            return Objects.equals(id, other.id);
        }
    }

    public SEQUENCE() {}

    public SEQUENCE(MetaStreamExtractor extractor) throws Exception {
        // Reads the ID column and nothing else.
        this.primaryKey = new PK(extractor);
    }

    @Override
    public SEQUENCE.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {SEQUENCE.PK.class, SEQUENCE.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, SEQUENCE> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, SEQUENCE>(filePath) {
            @Override
            public Map.Entry<PK, SEQUENCE> extract() throws Exception {
                SEQUENCE c = new SEQUENCE(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, SEQUENCE> createExtractor(Connection connection) throws Exception {
        // The default query selects every row of the table.
        return this.createExtractor(connection, "SELECT * FROM SEQUENCE");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, SEQUENCE> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, SEQUENCE>(connection, sql) {
            @Override
            public Map.Entry<PK, SEQUENCE> extract() throws Exception {
                SEQUENCE c = new SEQUENCE(this);
                // The entry pairs the record with its own key object.
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
