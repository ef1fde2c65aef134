/*
 * Maps one row of the Oracle DBA_TYPE_ATTRS view to a record keyed by owner, type name and
 * attribute number. The record holds the attribute's name and its type owner, modifier and name as
 * SQL fields. The reading constructor fills PK from a MetaStreamExtractor, reading ATTR_NO as a
 * Long, and then reads the four text columns. createExtractor yields a JSON-file or query
 * extractor whose extract() builds one record per call and pairs it with its key. The factory
 * methods read no fields, so a no-argument instance can create extractors.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.oracle;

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
 * Класс метаинформации. Таблица DBA_TYPE_ATTRS
 */
public class DBA_TYPE_ATTRS implements IMetaObject<DBA_TYPE_ATTRS.PK, DBA_TYPE_ATTRS> {

    private static final long serialVersionUID = 1L;

    private DBA_TYPE_ATTRS.PK primaryKey;

    @QuerySqlField(name = "ATTR_NAME")
    private String attrName;

    @QuerySqlField(name = "ATTR_TYPE_OWNER")
    private String attrTypeOwner;

    @QuerySqlField(name = "ATTR_TYPE_MOD")
    private String attrTypeMod;

    @QuerySqlField(name = "ATTR_TYPE_NAME")
    private String attrTypeName;

    /**
     * Ключ записи DBA_TYPE_ATTRS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Position 1 of the three-column PK_DBA_TYPE_ATTRS group index, followed by TYPE_NAME and
         * ATTR_NO.
         */
        @QuerySqlField(name = "OWNER", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_TYPE_ATTRS", order = 1)})
        private String owner;

        @QuerySqlField(name = "TYPE_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_TYPE_ATTRS", order = 2)})
        private String typeName;

        /**
         * Held as a number rather than text, so keys compare attribute positions by value: Long 3
         * equals Long 3 through Objects.equals.
         */
        @QuerySqlField(name = "ATTR_NO", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_TYPE_ATTRS", order = 3)})
        private Long attrNo;

        public PK(MetaStreamExtractor extractor) throws Exception {
            owner = extractor.getString("OWNER");
            typeName = extractor.getString("TYPE_NAME");
            attrNo = extractor.getLong("ATTR_NO");
        }

        @Override
        public int hashCode() {
            // Combines the three parts in order; with owner and typeName null and attrNo 2, the
            // hash is 961 * 31 + 2 = 29793.
            return Objects.hash(owner, typeName, attrNo);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // All three parts must match, and a null part matches only a null.
            return Objects.equals(owner, other.owner) && Objects.equals(typeName, other.typeName) && Objects.equals(attrNo, other.attrNo);
        }
    }

    public DBA_TYPE_ATTRS() {}

    public DBA_TYPE_ATTRS(MetaStreamExtractor extractor) throws Exception {
        // An exception from any extractor read propagates, so no record results.
        this.primaryKey = new PK(extractor);
        attrName = extractor.getString("ATTR_NAME");
        attrTypeOwner = extractor.getString("ATTR_TYPE_OWNER");
        attrTypeMod = extractor.getString("ATTR_TYPE_MOD");
        attrTypeName = extractor.getString("ATTR_TYPE_NAME");
    }

    @Override
    public DBA_TYPE_ATTRS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {DBA_TYPE_ATTRS.PK.class, DBA_TYPE_ATTRS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, DBA_TYPE_ATTRS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, DBA_TYPE_ATTRS>(filePath) {
            @Override
            public Map.Entry<PK, DBA_TYPE_ATTRS> extract() throws Exception {
                DBA_TYPE_ATTRS c = new DBA_TYPE_ATTRS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_TYPE_ATTRS> createExtractor(Connection connection) throws Exception {
        // SELECT * brings every column, of which the constructors read OWNER, TYPE_NAME, ATTR_NO
        // and four more.
        return this.createExtractor(connection, "SELECT * FROM DBA_TYPE_ATTRS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_TYPE_ATTRS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, DBA_TYPE_ATTRS>(connection, sql) {
            @Override
            public Map.Entry<PK, DBA_TYPE_ATTRS> extract() throws Exception {
                DBA_TYPE_ATTRS c = new DBA_TYPE_ATTRS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
