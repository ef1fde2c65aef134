/*
 * Maps LRAW records, keyed by a single ID string, to cache objects that hold one DATA string. Both
 * factory methods return an extractor subclass. Its extract() builds an LRAW from the extractor's
 * current record, reading ID into a PK and then DATA, and returns the pair of key and object. The
 * source is either a JSON file path or a JDBC connection with a query. ID is indexed for Ignite
 * SQL under PK_LRAW.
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
 * Класс метаинформации. Таблица LRAW
 */
public class LRAW implements IMetaObject<LRAW.PK, LRAW> {

    private static final long serialVersionUID = 1L;

    /**
     * Null only when the no-arg constructor was used; getKey returns this reference directly,
     * without a copy.
     */
    private LRAW.PK primaryKey;

    @QuerySqlField(name = "DATA")
    private String data;

    /**
     * Ключ записи LRAW.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_LRAW", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            // Reads the ID column of the record the extractor is currently on, so the key always
            // belongs to the same record as its owning object.
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // Objects.hash over one value gives 31 plus the id's hash code, or exactly 31 when id
            // is null.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Creates an object with no key and no data; it can still call the createExtractor methods,
     * which read nothing from this instance.
     */
    public LRAW() {}

    public LRAW(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        data = extractor.getString("DATA");
    }

    @Override
    public LRAW.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // The key type comes before the value type, matching LRAW.PK and LRAW in the generic
        // declaration.
        return new Class<?>[] {LRAW.PK.class, LRAW.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, LRAW> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, LRAW>(filePath) {
            @Override
            public Map.Entry<PK, LRAW> extract() throws Exception {
                // Passes this extractor as the MetaStreamExtractor, so the record is read from the
                // JSON entry it currently holds.
                LRAW c = new LRAW(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, LRAW> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM LRAW");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, LRAW> createExtractor(Connection connection, String sql) throws Exception {
        // Any custom sql should return ID and DATA columns, because the constructor reads them by
        // name.
        return new DatabaseMetaStreamExtractor<PK, LRAW>(connection, sql) {
            @Override
            public Map.Entry<PK, LRAW> extract() throws Exception {
                LRAW c = new LRAW(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
