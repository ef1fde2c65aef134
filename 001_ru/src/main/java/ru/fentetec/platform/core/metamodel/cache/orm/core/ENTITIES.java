/*
 * Maps one row of the ENTITIES table to a cache record keyed by ID and carrying a menu caption and
 * a numeric position. The constructor builds PK from a MetaStreamExtractor, then reads
 * MENU_CAPTION as a string and POSITION as a long from the same extractor. The createExtractor
 * overloads return JSON or JDBC extractors whose extract() returns the record paired with its key
 * as a T2 entry. The JDBC overload without SQL uses a full-table select.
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
 * Класс метаинформации. Таблица ENTITIES
 */
public class ENTITIES implements IMetaObject<ENTITIES.PK, ENTITIES> {

    private static final long serialVersionUID = 1L;

    /**
     * The identity of the record; caption and position are not part of it.
     */
    private ENTITIES.PK primaryKey;

    /**
     * Visible to Ignite SQL as MENU_CAPTION with no index declared here.
     */
    @QuerySqlField(name = "MENU_CAPTION")
    private String menuCaption;

    /**
     * Boxed Long so the field can hold null as well as a number.
     */
    @QuerySqlField(name = "POSITION")
    private Long position;

    /**
     * Ключ записи ENTITIES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * ID is the only member of group PK_ENTITIES, so that index covers only ID.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_ENTITIES", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            // Reads ID from the current extractor record.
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
            // An exact class match and equal IDs are required; caption and position play no part
            // in key equality.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Leaves all fields null; this form is enough for obtaining extractors.
     */
    public ENTITIES() {}

    public ENTITIES(MetaStreamExtractor extractor) throws Exception {
        // The key, caption and position are all read from the same extractor record, so they
        // describe one row.
        this.primaryKey = new PK(extractor);
        menuCaption = extractor.getString("MENU_CAPTION");
        position = extractor.getLong("POSITION");
    }

    @Override
    public ENTITIES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {ENTITIES.PK.class, ENTITIES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, ENTITIES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, ENTITIES>(filePath) {
            @Override
            public Map.Entry<PK, ENTITIES> extract() throws Exception {
                ENTITIES c = new ENTITIES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, ENTITIES> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM ENTITIES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, ENTITIES> createExtractor(Connection connection, String sql) throws Exception {
        // Custom SQL must return ID, MENU_CAPTION and POSITION, since the constructor reads all
        // three.
        return new DatabaseMetaStreamExtractor<PK, ENTITIES>(connection, sql) {
            @Override
            public Map.Entry<PK, ENTITIES> extract() throws Exception {
                ENTITIES c = new ENTITIES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
