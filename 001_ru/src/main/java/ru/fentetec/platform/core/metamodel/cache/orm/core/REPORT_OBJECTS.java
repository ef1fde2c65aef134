/*
 * Loads rows of the REPORT_OBJECTS table into cache entries keyed by the ID column, which is the
 * only column read. Each createExtractor overload wraps a source in an extractor: either a JSON
 * file path or a JDBC connection with a query. That extractor's extract() constructs an instance
 * from itself and returns its key and the instance together as a T2 tuple. The key object built in
 * the constructor is the same reference handed out as the entry key.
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
 * Класс метаинформации. Таблица REPORT_OBJECTS
 */
public class REPORT_OBJECTS implements IMetaObject<REPORT_OBJECTS.PK, REPORT_OBJECTS> {

    private static final long serialVersionUID = 1L;

    private REPORT_OBJECTS.PK primaryKey;

    /**
     * Ключ записи REPORT_OBJECTS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Indexed under the PK_REPORT_OBJECTS group at order 1, a one-column group.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_REPORT_OBJECTS", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // Objects.hash on one value gives 31 * 1 + id.hashCode(), for example 31 for a null
            // id.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Rejects null and any other class, subclasses included; a null id equals another null
            // id.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    public REPORT_OBJECTS() {}

    public REPORT_OBJECTS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
    }

    @Override
    public REPORT_OBJECTS.PK getKey() {
        // Returns null for an instance made with the no-arg constructor, since only the extractor
        // constructor sets the key.
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {REPORT_OBJECTS.PK.class, REPORT_OBJECTS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, REPORT_OBJECTS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, REPORT_OBJECTS>(filePath) {
            @Override
            public Map.Entry<PK, REPORT_OBJECTS> extract() throws Exception {
                REPORT_OBJECTS c = new REPORT_OBJECTS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, REPORT_OBJECTS> createExtractor(Connection connection) throws Exception {
        // Delegates to the two-argument overload with a query over all columns; a custom query
        // passed there has to supply an ID column, which the constructor requests.
        return this.createExtractor(connection, "SELECT * FROM REPORT_OBJECTS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, REPORT_OBJECTS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, REPORT_OBJECTS>(connection, sql) {
            @Override
            public Map.Entry<PK, REPORT_OBJECTS> extract() throws Exception {
                REPORT_OBJECTS c = new REPORT_OBJECTS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
