/*
 * Maps OBJ_STATIC records, keyed by one ID string, to cache objects that hold a CLASS_ID string. A
 * JSON file or a JDBC query feeds a stream extractor whose extract() passes itself to the
 * extractor constructor. That constructor reads ID into a PK and then CLASS_ID, and extract()
 * returns the pair of key and object. Both columns are visible to Ignite SQL, with ID indexed
 * under PK_OBJ_STATIC.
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
 * Класс метаинформации. Таблица OBJ_STATIC
 */
public class OBJ_STATIC implements IMetaObject<OBJ_STATIC.PK, OBJ_STATIC> {

    private static final long serialVersionUID = 1L;

    /**
     * Null only for an object made by the no-arg constructor; getKey returns this same reference.
     */
    private OBJ_STATIC.PK primaryKey;

    @QuerySqlField(name = "CLASS_ID")
    private String classId;

    /**
     * Ключ записи OBJ_STATIC.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_OBJ_STATIC", order = 1)})
        private String id;

        /**
         * Reads ID from the extractor's current record, so the key matches the CLASS_ID the owning
         * object reads next.
         */
        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // A single value hashes to 31 plus the id's hash code, or to 31 when id is null.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // Rejects null and any other class, subclasses included; two keys with null ids still
            // compare equal below.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Produces an empty object whose getKey returns null; it can still call createExtractor, since
     * those methods use no instance state.
     */
    public OBJ_STATIC() {}

    public OBJ_STATIC(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        classId = extractor.getString("CLASS_ID");
    }

    @Override
    public OBJ_STATIC.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key class first, value class second, matching OBJ_STATIC.PK and OBJ_STATIC.
        return new Class<?>[] {OBJ_STATIC.PK.class, OBJ_STATIC.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, OBJ_STATIC> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, OBJ_STATIC>(filePath) {
            @Override
            public Map.Entry<PK, OBJ_STATIC> extract() throws Exception {
                // This extractor is the record source, so ID and CLASS_ID come from the same JSON
                // entry.
                OBJ_STATIC c = new OBJ_STATIC(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, OBJ_STATIC> createExtractor(Connection connection) throws Exception {
        // SELECT * returns ID and CLASS_ID, the columns the constructor reads by name.
        return this.createExtractor(connection, "SELECT * FROM OBJ_STATIC");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, OBJ_STATIC> createExtractor(Connection connection, String sql) throws Exception {
        // A custom sql string should return ID and CLASS_ID, since the constructor looks both up
        // by name.
        return new DatabaseMetaStreamExtractor<PK, OBJ_STATIC>(connection, sql) {
            @Override
            public Map.Entry<PK, OBJ_STATIC> extract() throws Exception {
                OBJ_STATIC c = new OBJ_STATIC(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
