/*
 * Maps one row of the FAVORITES table to a cache record keyed only by ID and carrying nine
 * descriptive columns: owner username, name, class, criterion, collection, method and parent
 * identifiers, position and properties. The constructor builds PK from a MetaStreamExtractor, then
 * reads the nine columns from the same extractor, so each record reflects one source row. The
 * createExtractor overloads return JSON or JDBC extractors whose extract() pairs each record with
 * its key in a T2 entry, and the connection-only overload selects the whole table.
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
 * Класс метаинформации. Таблица FAVORITES
 */
public class FAVORITES implements IMetaObject<FAVORITES.PK, FAVORITES> {

    private static final long serialVersionUID = 1L;

    /**
     * Only ID identifies a favorite; none of the descriptive fields below affect key equality.
     */
    private FAVORITES.PK primaryKey;

    /**
     * Each annotated field is visible to Ignite SQL under the column name given, with no index
     * declared here.
     */
    @QuerySqlField(name = "USERNAME")
    private String username;

    @QuerySqlField(name = "NAME")
    private String name;

    @QuerySqlField(name = "CLASS_ID")
    private String classId;

    @QuerySqlField(name = "CRITERION_ID")
    private String criterionId;

    @QuerySqlField(name = "COLLECTION_ID")
    private String collectionId;

    @QuerySqlField(name = "METHOD_ID")
    private String methodId;

    /**
     * Holds another favorite's identifier as a plain string; nothing in this class resolves or
     * checks it.
     */
    @QuerySqlField(name = "PARENT_ID")
    private String parentId;

    /**
     * Boxed Long, read with getLong, so the field can hold null as well as a number.
     */
    @QuerySqlField(name = "POSITION")
    private Long position;

    /**
     * Stored as one opaque string; this class does not parse it.
     */
    @QuerySqlField(name = "PROPERTIES")
    private String properties;

    /**
     * Ключ записи FAVORITES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * ID alone forms group PK_FAVORITES, so that index covers only ID.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_FAVORITES", order = 1)})
        private String id;

        /**
         * Reads ID from the extractor's current record; exceptions are not caught.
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
            // Equality needs the same class and equal IDs: two favorites with the same name and
            // owner but different IDs stay separate keys.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * No fields are set; the instance only serves to call createExtractor.
     */
    public FAVORITES() {}

    public FAVORITES(MetaStreamExtractor extractor) throws Exception {
        // The key comes first, then the nine columns in declaration order, all from one extractor
        // record.
        this.primaryKey = new PK(extractor);
        username = extractor.getString("USERNAME");
        name = extractor.getString("NAME");
        classId = extractor.getString("CLASS_ID");
        criterionId = extractor.getString("CRITERION_ID");
        collectionId = extractor.getString("COLLECTION_ID");
        methodId = extractor.getString("METHOD_ID");
        parentId = extractor.getString("PARENT_ID");
        position = extractor.getLong("POSITION");
        properties = extractor.getString("PROPERTIES");
    }

    @Override
    public FAVORITES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {FAVORITES.PK.class, FAVORITES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, FAVORITES> createExtractor(String filePath) throws Exception {
        // The anonymous extractor passes itself, so every column is read from its current record.
        return new JsonMetaStreamExtractor<PK, FAVORITES>(filePath) {
            @Override
            public Map.Entry<PK, FAVORITES> extract() throws Exception {
                FAVORITES c = new FAVORITES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, FAVORITES> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM FAVORITES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, FAVORITES> createExtractor(Connection connection, String sql) throws Exception {
        // Custom SQL must return ID and all nine value columns, because the constructor reads each
        // one for every record.
        return new DatabaseMetaStreamExtractor<PK, FAVORITES>(connection, sql) {
            @Override
            public Map.Entry<PK, FAVORITES> extract() throws Exception {
                FAVORITES c = new FAVORITES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
