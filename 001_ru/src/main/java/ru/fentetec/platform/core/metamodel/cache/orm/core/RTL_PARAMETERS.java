/*
 * Turns rows of RTL_PARAMETERS into cache entries whose key combines the text column RTL_ID with
 * the numeric position POS; the value adds four text columns. The nested PK reads both key
 * columns, after which the outer constructor reads the rest from the same extractor. Each
 * createExtractor variant yields an extractor whose extract() builds one instance from itself. It
 * returns the key and the instance as a T2 tuple. Entries collide only when both RTL_ID and POS
 * are equal.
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
 * Класс метаинформации. Таблица RTL_PARAMETERS
 */
public class RTL_PARAMETERS implements IMetaObject<RTL_PARAMETERS.PK, RTL_PARAMETERS> {

    private static final long serialVersionUID = 1L;

    private RTL_PARAMETERS.PK primaryKey;

    @QuerySqlField(name = "NAME")
    private String name;

    @QuerySqlField(name = "CLASS_ID")
    private String classId;

    @QuerySqlField(name = "DIR")
    private String dir;

    @QuerySqlField(name = "FLAG")
    private String flag;

    /**
     * Ключ записи RTL_PARAMETERS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Leads the PK_RTL_PARAMETERS group index; with POS at order 2, index order sorts by
         * RTL_ID and then by position within it.
         */
        @QuerySqlField(name = "RTL_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_RTL_PARAMETERS", order = 1)})
        private String rtlId;

        @QuerySqlField(name = "POS", orderedGroups = {@QuerySqlField.Group(name = "PK_RTL_PARAMETERS", order = 2)})
        private Long pos;

        public PK(MetaStreamExtractor extractor) throws Exception {
            rtlId = extractor.getString("RTL_ID");
            pos = extractor.getLong("POS");
        }

        @Override
        public int hashCode() {
            // The hash mixes both parts: 31 * (31 + rtlId.hashCode()) + pos.hashCode(); for a null
            // rtlId and pos 2 that is 961 + 2 = 963.
            return Objects.hash(rtlId, pos);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Objects.equals on pos compares Long values, not references, so equal positions from
            // separate reads match.
            return Objects.equals(rtlId, other.rtlId) && Objects.equals(pos, other.pos);
        }
    }

    /**
     * Key and all columns stay null, so getKey returns null.
     */
    public RTL_PARAMETERS() {}

    public RTL_PARAMETERS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        name = extractor.getString("NAME");
        classId = extractor.getString("CLASS_ID");
        dir = extractor.getString("DIR");
        flag = extractor.getString("FLAG");
    }

    @Override
    public RTL_PARAMETERS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {RTL_PARAMETERS.PK.class, RTL_PARAMETERS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, RTL_PARAMETERS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, RTL_PARAMETERS>(filePath) {
            @Override
            public Map.Entry<PK, RTL_PARAMETERS> extract() throws Exception {
                RTL_PARAMETERS c = new RTL_PARAMETERS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, RTL_PARAMETERS> createExtractor(Connection connection) throws Exception {
        // Default query over all columns; a custom query for the two-argument overload needs
        // RTL_ID, POS, NAME, CLASS_ID, DIR and FLAG.
        return this.createExtractor(connection, "SELECT * FROM RTL_PARAMETERS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, RTL_PARAMETERS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, RTL_PARAMETERS>(connection, sql) {
            @Override
            public Map.Entry<PK, RTL_PARAMETERS> extract() throws Exception {
                RTL_PARAMETERS c = new RTL_PARAMETERS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
