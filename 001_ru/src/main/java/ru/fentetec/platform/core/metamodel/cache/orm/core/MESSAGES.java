/*
 * Maps MESSAGES records to cache entries keyed by a composite of TOPIC and CODE, each carrying a
 * TEXT string. A stream extractor built from a JSON file or a JDBC query calls the constructor
 * with itself for every record. The constructor fills a PK from TOPIC and CODE, then reads TEXT,
 * and extract() returns the key paired with the object. In Ignite SQL the two key columns form the
 * ordered index PK_MESSAGES, with TOPIC first and CODE second.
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
 * Класс метаинформации. Таблица MESSAGES
 */
public class MESSAGES implements IMetaObject<MESSAGES.PK, MESSAGES> {

    private static final long serialVersionUID = 1L;

    private MESSAGES.PK primaryKey;

    @QuerySqlField(name = "TEXT")
    private String text;

    /**
     * Ключ записи MESSAGES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Order 1 in the group index puts TOPIC as the leading column, so an index lookup can use
         * TOPIC alone or TOPIC together with CODE.
         */
        @QuerySqlField(name = "TOPIC", orderedGroups = {@QuerySqlField.Group(name = "PK_MESSAGES", order = 1)})
        private String topic;

        @QuerySqlField(name = "CODE", orderedGroups = {@QuerySqlField.Group(name = "PK_MESSAGES", order = 2)})
        private String code;

        /**
         * Reads both key parts from the extractor's current record; either part may end up null if
         * the extractor returns null for it.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            topic = extractor.getString("TOPIC");
            code = extractor.getString("CODE");
        }

        @Override
        public int hashCode() {
            // With topic hash t and code hash c, Objects.hash gives 961 + 31·t + c; a null part
            // contributes 0.
            return Objects.hash(topic, code);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Equal only when both topic and code match; a key with a matching topic but a
            // different code is a separate entry.
            return Objects.equals(topic, other.topic) && Objects.equals(code, other.code);
        }
    }

    /**
     * Leaves the key and TEXT null, so getKey returns null; the createExtractor methods below need
     * no state from this instance.
     */
    public MESSAGES() {}

    public MESSAGES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        text = extractor.getString("TEXT");
    }

    @Override
    public MESSAGES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key class first, value class second, as in the generic parameters MESSAGES.PK and
        // MESSAGES.
        return new Class<?>[] {MESSAGES.PK.class, MESSAGES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, MESSAGES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, MESSAGES>(filePath) {
            @Override
            public Map.Entry<PK, MESSAGES> extract() throws Exception {
                // Builds the object from this extractor's current JSON entry, so TOPIC, CODE and
                // TEXT all come from one record.
                MESSAGES c = new MESSAGES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, MESSAGES> createExtractor(Connection connection) throws Exception {
        // SELECT * supplies TOPIC, CODE and TEXT, the columns the constructor reads by name.
        return this.createExtractor(connection, "SELECT * FROM MESSAGES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, MESSAGES> createExtractor(Connection connection, String sql) throws Exception {
        // A custom sql string should return TOPIC, CODE and TEXT, since the constructor looks each
        // one up by name.
        return new DatabaseMetaStreamExtractor<PK, MESSAGES>(connection, sql) {
            @Override
            public Map.Entry<PK, MESSAGES> extract() throws Exception {
                MESSAGES c = new MESSAGES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
