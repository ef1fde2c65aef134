/*
 * Maps a CONTROLS row, keyed by a single ID, to a cache record of nineteen value columns. Most are
 * strings, such as METH_ID, CAPTION and PROPERTIES, while TOP, LEFT, WIDTH, HEIGHT, TAB_INDEX and
 * POSITION are read as Longs. The reading constructor takes every value by column name from a
 * MetaStreamExtractor. The JSON and database factories wrap it in anonymous extractors whose
 * extract() returns the key with the record. The database factory without SQL selects every column
 * of CONTROLS.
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
 * Класс метаинформации. Таблица CONTROLS
 */
public class CONTROLS implements IMetaObject<CONTROLS.PK, CONTROLS> {

    private static final long serialVersionUID = 1L;

    /**
     * Holds only ID; all other columns, CLASS_ID included, are value fields outside the key.
     */
    private CONTROLS.PK primaryKey;

    @QuerySqlField(name = "METH_ID")
    private String methId;

    @QuerySqlField(name = "QUALIFIER")
    private String qualifier;

    @QuerySqlField(name = "CONTROL")
    private String control;

    @QuerySqlField(name = "CAPTION")
    private String caption;

    @QuerySqlField(name = "PARENT")
    private String parent;

    /**
     * The six numeric columns, TOP through POSITION, are boxed Longs read with getLong, so these
     * fields can hold null; all other values are strings.
     */
    @QuerySqlField(name = "TOP")
    private Long top;

    @QuerySqlField(name = "LEFT")
    private Long left;

    @QuerySqlField(name = "WIDTH")
    private Long width;

    @QuerySqlField(name = "HEIGHT")
    private Long height;

    @QuerySqlField(name = "TAB_INDEX")
    private Long tabIndex;

    @QuerySqlField(name = "POSITION")
    private Long position;

    @QuerySqlField(name = "VALIDATE_NAME")
    private String validateName;

    /**
     * CLASS_ID here is an ordinary value column, not part of the key, so many controls can share
     * one CLASS_ID.
     */
    @QuerySqlField(name = "CLASS_ID")
    private String classId;

    @QuerySqlField(name = "DEPEND")
    private String depend;

    @QuerySqlField(name = "CRIT_CLASS_ID")
    private String critClassId;

    @QuerySqlField(name = "CRIT_ID")
    private String critId;

    @QuerySqlField(name = "CRIT_ALIAS")
    private String critAlias;

    @QuerySqlField(name = "TIPS")
    private String tips;

    @QuerySqlField(name = "PROPERTIES")
    private String properties;

    /**
     * Ключ записи CONTROLS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * ID is the sole member of the index group PK_CONTROLS.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CONTROLS", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // Even with one field, Objects.hash wraps it in an array, so the result is 31 plus the
            // ID's hash, or 31 when ID is null.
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

    public CONTROLS() {}

    /**
     * Reads the key first and then the value columns in declaration order; an exception from any
     * getter stops construction and no record is returned.
     */
    public CONTROLS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        methId = extractor.getString("METH_ID");
        qualifier = extractor.getString("QUALIFIER");
        control = extractor.getString("CONTROL");
        caption = extractor.getString("CAPTION");
        parent = extractor.getString("PARENT");
        top = extractor.getLong("TOP");
        left = extractor.getLong("LEFT");
        width = extractor.getLong("WIDTH");
        height = extractor.getLong("HEIGHT");
        tabIndex = extractor.getLong("TAB_INDEX");
        position = extractor.getLong("POSITION");
        validateName = extractor.getString("VALIDATE_NAME");
        classId = extractor.getString("CLASS_ID");
        depend = extractor.getString("DEPEND");
        critClassId = extractor.getString("CRIT_CLASS_ID");
        critId = extractor.getString("CRIT_ID");
        critAlias = extractor.getString("CRIT_ALIAS");
        tips = extractor.getString("TIPS");
        properties = extractor.getString("PROPERTIES");
    }

    @Override
    public CONTROLS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {CONTROLS.PK.class, CONTROLS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CONTROLS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CONTROLS>(filePath) {
            @Override
            public Map.Entry<PK, CONTROLS> extract() throws Exception {
                // Here this is the JSON extractor itself, so the record is filled from the values
                // it returns at the moment of the call.
                CONTROLS c = new CONTROLS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CONTROLS> createExtractor(Connection connection) throws Exception {
        // Shortcut for the SQL-taking factory below, using an unfiltered select of the CONTROLS
        // table.
        return this.createExtractor(connection, "SELECT * FROM CONTROLS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CONTROLS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CONTROLS>(connection, sql) {
            @Override
            public Map.Entry<PK, CONTROLS> extract() throws Exception {
                CONTROLS c = new CONTROLS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
