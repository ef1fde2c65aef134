/*
 * Turns one row of the CLASS_PARTS metadata table into a cacheable object that is keyed by its ID
 * and holds the class being partitioned. Rows can come from a JSON file or from a JDBC query. In
 * both paths an anonymous extractor subclass calls the extractor constructor on itself and pairs
 * the resulting key with the object, so the key and the value come from the same row. The
 * no-argument constructor leaves the key null, and such an instance is used only to create
 * extractors.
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
 * Классы-партиции. Таблица CLASS_PARTS
 */
public class CLASS_PARTS implements IMetaObject<CLASS_PARTS.PK, CLASS_PARTS> {

    /**
     * Set only by the extractor constructor. It stays null for instances built with the
     * no-argument constructor.
     */
    private CLASS_PARTS.PK primaryKey;

    /**
     * Класс, который партицируем
     */
    @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "FK_CLS_PARTS_CLASS_ID", order = 1)})
    private String classId;

    /**
     * Key type holding only the ID column. Equality and hashing depend on that id alone.
     */
    public static class PK implements Serializable {
        /**
        * идентификатор
        */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_PARTS_ID", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // Objects.hashCode gives 0 for a null id, so hashing follows the id-only comparison in
            // equals.
            return Objects.hashCode(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Compares exact classes, so an instance of a subclass with the same id never counts
            // as equal.
            if (getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return id.equals(other.id);
        }
    }

    public CLASS_PARTS() {}

    public CLASS_PARTS(MetaStreamExtractor extractor) throws Exception {
        // The key is read from the same extractor row as the value fields, before them.
        this.primaryKey = new PK(extractor);

        classId = extractor.getString("CLASS_ID");
    }

    @Override
    public CLASS_PARTS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        // Key class first and value class second, matching the order of the IMetaObject type
        // parameters.
        return new Class<?>[] {CLASS_PARTS.PK.class, CLASS_PARTS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASS_PARTS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CLASS_PARTS>(filePath) {
            @Override
            public Map.Entry<PK, CLASS_PARTS> extract() throws Exception {
                CLASS_PARTS c = new CLASS_PARTS(this);
                // The key is taken from the object just built, so the entry's key and value share
                // one PK instance.
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_PARTS> createExtractor(Connection connection) throws Exception {
        // Reads the whole table by default. The two-argument overload lets callers supply their
        // own query.
        return this.createExtractor(connection, "SELECT * FROM CLASS_PARTS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_PARTS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CLASS_PARTS>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASS_PARTS> extract() throws Exception {
                CLASS_PARTS c = new CLASS_PARTS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

}
