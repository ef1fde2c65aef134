/*
 * Maps GUIDE_GROUPS records to cache entries. Each entry is keyed by a single ID string and
 * carries one DESCRIPTION string. A JSON file or a JDBC query feeds a stream extractor, and for
 * each record the extractor's extract() passes itself to the constructor. The constructor reads ID
 * into a new PK and DESCRIPTION into the object, and extract() returns the key paired with the
 * object. The Ignite annotations expose both columns to SQL, with ID indexed under the group
 * PK_GUIDE_GROUPS.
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
 * Класс метаинформации. Таблица GUIDE_GROUPS
 */
public class GUIDE_GROUPS implements IMetaObject<GUIDE_GROUPS.PK, GUIDE_GROUPS> {

    private static final long serialVersionUID = 1L;

    /**
     * Set by the extractor constructor before any other column is read; stays null in an instance
     * built with the no-arg constructor.
     */
    private GUIDE_GROUPS.PK primaryKey;

    @QuerySqlField(name = "DESCRIPTION")
    private String description;

    /**
     * Ключ записи GUIDE_GROUPS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_GUIDE_GROUPS", order = 1)})
        private String id;

        /**
         * Reads the ID column of the extractor's current record, so the key and its owning object
         * must come from the same extractor at the same position.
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
            // The exact-class test means a subclass of PK never equals a PK with the same id; two
            // keys whose ids are both null compare equal.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Leaves both fields null, so getKey returns null; the createExtractor methods use none of
     * this instance's state, so such an empty object still works as a factory.
     */
    public GUIDE_GROUPS() {}

    public GUIDE_GROUPS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        description = extractor.getString("DESCRIPTION");
    }

    @Override
    public GUIDE_GROUPS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key class first, then value class, in the same order as the generic parameters; a new
        // array is built on every call.
        return new Class<?>[] {GUIDE_GROUPS.PK.class, GUIDE_GROUPS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, GUIDE_GROUPS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, GUIDE_GROUPS>(filePath) {
            @Override
            public Map.Entry<PK, GUIDE_GROUPS> extract() throws Exception {
                GUIDE_GROUPS c = new GUIDE_GROUPS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, GUIDE_GROUPS> createExtractor(Connection connection) throws Exception {
        // SELECT * returns every column, including the ID and DESCRIPTION the constructor looks up
        // by name.
        return this.createExtractor(connection, "SELECT * FROM GUIDE_GROUPS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, GUIDE_GROUPS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, GUIDE_GROUPS>(connection, sql) {
            @Override
            public Map.Entry<PK, GUIDE_GROUPS> extract() throws Exception {
                // Hands the anonymous extractor itself to the constructor, so both key and value
                // are read from the current result-set row.
                GUIDE_GROUPS c = new GUIDE_GROUPS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
