/*
 * Maps a SOURCES row to a record keyed by METHOD_ID, TYPE and LINE, whose one value column is
 * TEXT. The key is built first from the same extractor, and then TEXT is read. The factories wrap
 * a JSON file or a JDBC query in anonymous extractors, and their extract turns the extractor into
 * one record and returns the record's key alongside it. Equality and hashing of the key use all
 * three key columns.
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
 * Класс метаинформации. Таблица SOURCES
 */
public class SOURCES implements IMetaObject<SOURCES.PK, SOURCES> {

    private static final long serialVersionUID = 1L;

    private SOURCES.PK primaryKey;

    /**
     * The only value column; it is not part of the key or of any index.
     */
    @QuerySqlField(name = "TEXT")
    private String text;

    /**
     * Ключ записи SOURCES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        @QuerySqlField(name = "METHOD_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_SOURCES", order = 1)})
        private String methodId;

        @QuerySqlField(name = "TYPE", orderedGroups = {@QuerySqlField.Group(name = "PK_SOURCES", order = 2)})
        private String type;

        /**
         * LINE is the third column of the composite index PK_SOURCES, after METHOD_ID and TYPE,
         * and is read as a Long rather than a string.
         */
        @QuerySqlField(name = "LINE", orderedGroups = {@QuerySqlField.Group(name = "PK_SOURCES", order = 3)})
        private Long line;

        public PK(MetaStreamExtractor extractor) throws Exception {
            methodId = extractor.getString("METHOD_ID");
            type = extractor.getString("TYPE");
            line = extractor.getLong("LINE");
        }

        @Override
        public int hashCode() {
            return Objects.hash(methodId, type, line);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Objects.equals on the Long uses Long.equals, so two distinct Long objects both
            // holding 5 match.
            return Objects.equals(methodId, other.methodId) && Objects.equals(type, other.type) && Objects.equals(line, other.line);
        }
    }

    public SOURCES() {}

    public SOURCES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        // Read after the key, from the same extractor.
        text = extractor.getString("TEXT");
    }

    @Override
    public SOURCES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {SOURCES.PK.class, SOURCES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, SOURCES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, SOURCES>(filePath) {
            @Override
            public Map.Entry<PK, SOURCES> extract() throws Exception {
                SOURCES c = new SOURCES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, SOURCES> createExtractor(Connection connection) throws Exception {
        // The default query selects every column of every row.
        return this.createExtractor(connection, "SELECT * FROM SOURCES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, SOURCES> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, SOURCES>(connection, sql) {
            @Override
            public Map.Entry<PK, SOURCES> extract() throws Exception {
                SOURCES c = new SOURCES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
