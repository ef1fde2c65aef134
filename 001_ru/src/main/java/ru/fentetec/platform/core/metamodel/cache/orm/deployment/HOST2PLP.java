/*
 * Maps a HOST2PLP row to a record that holds only its string ID key, with no value columns. A
 * JSON-file extractor or a JDBC extractor, created by the factory methods, builds each record by
 * passing itself to the reading constructor and returns the record's key paired with the record.
 * The key class defines equality and hashing on ID alone.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.deployment;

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
 * Класс метаинформации. Таблица HOST2PLP
 */
public class HOST2PLP implements IMetaObject<HOST2PLP.PK, HOST2PLP> {

    private static final long serialVersionUID = 1L;

    /**
     * Only state of a record; null when the record was created with the no-argument constructor.
     */
    private HOST2PLP.PK primaryKey;

    /**
     * Ключ записи HOST2PLP.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * One-column group index PK_HOST2PLP over ID.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_HOST2PLP", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // Equals 31 + id.hashCode(); for id "A" that is 31 + 65 = 96, and for a null id it is
            // 31.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Null-safe: two null ids compare equal.
            return Objects.equals(id, other.id);
        }
    }

    public HOST2PLP() {}

    public HOST2PLP(MetaStreamExtractor extractor) throws Exception {
        // Reads the ID column only.
        this.primaryKey = new PK(extractor);
    }

    @Override
    public HOST2PLP.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {HOST2PLP.PK.class, HOST2PLP.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, HOST2PLP> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, HOST2PLP>(filePath) {
            @Override
            public Map.Entry<PK, HOST2PLP> extract() throws Exception {
                HOST2PLP c = new HOST2PLP(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, HOST2PLP> createExtractor(Connection connection) throws Exception {
        // Default query over the whole table; a narrower query can go straight to the two-argument
        // overload.
        return this.createExtractor(connection, "SELECT * FROM HOST2PLP");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, HOST2PLP> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, HOST2PLP>(connection, sql) {
            @Override
            public Map.Entry<PK, HOST2PLP> extract() throws Exception {
                HOST2PLP c = new HOST2PLP(this);
                // Key and value of the entry come from one freshly built instance.
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
