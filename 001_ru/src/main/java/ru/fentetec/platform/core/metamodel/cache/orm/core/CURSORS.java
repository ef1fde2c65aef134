/*
 * Maps one row of the CURSORS table to a cache record that carries only its ID key. Construction
 * flows from a MetaStreamExtractor into PK, which reads the ID column. The createExtractor
 * overloads return JSON or JDBC extractors whose extract() builds a record and returns it with its
 * key as a T2 entry, and the connection-only overload fills in a select of the whole table.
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
 * Класс метаинформации. Таблица CURSORS
 */
public class CURSORS implements IMetaObject<CURSORS.PK, CURSORS> {

    private static final long serialVersionUID = 1L;

    /**
     * The key is all the state a record has; the SQL mapping for ID sits on PK's field.
     */
    private CURSORS.PK primaryKey;

    /**
     * Ключ записи CURSORS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Single-member group PK_CURSORS: Ignite indexes ID under that name.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CURSORS", order = 1)})
        private String id;

        /**
         * Takes ID from the extractor's current record; a failure in the extractor propagates.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Because classes are compared by getClass(), keys of a subclass never match; null IDs
            // compare equal through Objects.equals.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * The key stays null; the createExtractor methods do not depend on it.
     */
    public CURSORS() {}

    public CURSORS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
    }

    @Override
    public CURSORS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {CURSORS.PK.class, CURSORS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CURSORS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CURSORS>(filePath) {
            @Override
            public Map.Entry<PK, CURSORS> extract() throws Exception {
                // Passing this gives the constructor access to the extractor's current record.
                CURSORS c = new CURSORS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CURSORS> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM CURSORS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CURSORS> createExtractor(Connection connection, String sql) throws Exception {
        // The supplied SQL must return ID, since every extracted record reads it.
        return new DatabaseMetaStreamExtractor<PK, CURSORS>(connection, sql) {
            @Override
            public Map.Entry<PK, CURSORS> extract() throws Exception {
                CURSORS c = new CURSORS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
