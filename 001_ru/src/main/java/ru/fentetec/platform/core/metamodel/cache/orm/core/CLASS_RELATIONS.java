/*
 * Maps a CLASS_RELATIONS row to a cache entry keyed by the ordered pair PARENT_ID, CHILD_ID, with
 * a single DISTANCE value. The JSON factory and the database factories all return anonymous
 * extractors whose extract() turns the values the extractor returns into a record and a key-record
 * pair. Passing SQL to the two-argument factory lets a caller narrow or reshape the rows, while
 * the column-name reads stay the same.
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
 * Класс метаинформации. Таблица CLASS_RELATIONS
 */
public class CLASS_RELATIONS implements IMetaObject<CLASS_RELATIONS.PK, CLASS_RELATIONS> {

    private static final long serialVersionUID = 1L;

    private CLASS_RELATIONS.PK primaryKey;

    @QuerySqlField(name = "DISTANCE")
    private Long distance;

    /**
     * Ключ записи CLASS_RELATIONS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Order matters: PARENT_ID comes first in PK_CLASS_RELATIONS and CHILD_ID second, so the
         * index sorts by parent before child.
         */
        @QuerySqlField(name = "PARENT_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_RELATIONS", order = 1)})
        private String parentId;

        @QuerySqlField(name = "CHILD_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_RELATIONS", order = 2)})
        private String childId;

        public PK(MetaStreamExtractor extractor) throws Exception {
            parentId = extractor.getString("PARENT_ID");
            childId = extractor.getString("CHILD_ID");
        }

        @Override
        public int hashCode() {
            // Swapping parent and child gives a different key. For "A","B" the hash is 31 * (31 +
            // 65) + 66 = 3042, and for "B","A" it is 31 * (31 + 66) + 65 = 3072; equals also
            // compares field by field.
            return Objects.hash(parentId, childId);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(parentId, other.parentId) && Objects.equals(childId, other.childId);
        }
    }

    public CLASS_RELATIONS() {}

    public CLASS_RELATIONS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        // The boxed Long field can hold a null, unlike a primitive long.
        distance = extractor.getLong("DISTANCE");
    }

    @Override
    public CLASS_RELATIONS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {CLASS_RELATIONS.PK.class, CLASS_RELATIONS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASS_RELATIONS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CLASS_RELATIONS>(filePath) {
            @Override
            public Map.Entry<PK, CLASS_RELATIONS> extract() throws Exception {
                CLASS_RELATIONS c = new CLASS_RELATIONS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_RELATIONS> createExtractor(Connection connection) throws Exception {
        // Delegates to the SQL-taking factory with a select of every column; the constructor then
        // reads PARENT_ID, CHILD_ID and DISTANCE by name from that result.
        return this.createExtractor(connection, "SELECT * FROM CLASS_RELATIONS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_RELATIONS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CLASS_RELATIONS>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASS_RELATIONS> extract() throws Exception {
                CLASS_RELATIONS c = new CLASS_RELATIONS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
