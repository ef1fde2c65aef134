/*
 * Converts rows of RTL_ENTRIES into cache entries keyed by the single ID column. Four further
 * columns are carried as SQL-queryable fields, three text and one numeric. The constructor reads
 * the key through the nested PK and then each remaining column from the same extractor. The JSON
 * and JDBC createExtractor overloads differ only in the source they wrap. Both build an instance
 * per extract() call and return it with its key as a T2 tuple.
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
 * Класс метаинформации. Таблица RTL_ENTRIES
 */
public class RTL_ENTRIES implements IMetaObject<RTL_ENTRIES.PK, RTL_ENTRIES> {

    private static final long serialVersionUID = 1L;

    private RTL_ENTRIES.PK primaryKey;

    /**
     * Like the other non-key fields here, annotated for SQL queries without an index.
     */
    @QuerySqlField(name = "METHOD_ID")
    private String methodId;

    @QuerySqlField(name = "NAME")
    private String name;

    @QuerySqlField(name = "TYPE")
    private String type;

    /**
     * The only numeric field, read with getLong; as a boxed Long it can hold null, unlike a
     * primitive.
     */
    @QuerySqlField(name = "PARAMS")
    private Long params;

    /**
     * Ключ записи RTL_ENTRIES.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Single-column PK_RTL_ENTRIES group index, order 1.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_RTL_ENTRIES", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // One field hashed: 31 + id.hashCode(), or 31 for a null id.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // The getClass check rejects subclasses as well as null before the cast below.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Leaves every field null, including the key returned by getKey.
     */
    public RTL_ENTRIES() {}

    public RTL_ENTRIES(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        methodId = extractor.getString("METHOD_ID");
        name = extractor.getString("NAME");
        type = extractor.getString("TYPE");
        params = extractor.getLong("PARAMS");
    }

    @Override
    public RTL_ENTRIES.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {RTL_ENTRIES.PK.class, RTL_ENTRIES.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, RTL_ENTRIES> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, RTL_ENTRIES>(filePath) {
            @Override
            public Map.Entry<PK, RTL_ENTRIES> extract() throws Exception {
                RTL_ENTRIES c = new RTL_ENTRIES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, RTL_ENTRIES> createExtractor(Connection connection) throws Exception {
        // Fixed query over every column; a query passed to the two-argument overload has to
        // provide ID, METHOD_ID, NAME, TYPE and PARAMS, the names the constructor reads.
        return this.createExtractor(connection, "SELECT * FROM RTL_ENTRIES");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, RTL_ENTRIES> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, RTL_ENTRIES>(connection, sql) {
            @Override
            public Map.Entry<PK, RTL_ENTRIES> extract() throws Exception {
                RTL_ENTRIES c = new RTL_ENTRIES(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
