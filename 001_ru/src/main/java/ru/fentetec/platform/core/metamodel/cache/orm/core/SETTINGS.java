/*
 * Loads rows of the SETTINGS table as cache entries keyed by the OWNER and NAME pair, with VALUE
 * and DESCRIPTION as payload. Construction reads the two key columns through the nested PK and
 * then the payload columns from the same extractor. The createExtractor overloads wrap a JSON file
 * or a JDBC query. Each extract() call yields a new instance paired with its key in a T2 tuple.
 * The same NAME under different OWNERs therefore forms separate entries.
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
 * Класс метаинформации. Таблица SETTINGS
 */
public class SETTINGS implements IMetaObject<SETTINGS.PK, SETTINGS> {

    private static final long serialVersionUID = 1L;

    private SETTINGS.PK primaryKey;

    /**
     * Plain queryable column, not part of any index group.
     */
    @QuerySqlField(name = "VALUE")
    private String value;

    @QuerySqlField(name = "DESCRIPTION")
    private String description;

    /**
     * Ключ записи SETTINGS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * First column of the PK_SETTINGS group index; NAME is second, so the index supports
         * searching by OWNER alone or by OWNER and NAME.
         */
        @QuerySqlField(name = "OWNER", orderedGroups = {@QuerySqlField.Group(name = "PK_SETTINGS", order = 1)})
        private String owner;

        @QuerySqlField(name = "NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_SETTINGS", order = 2)})
        private String name;

        public PK(MetaStreamExtractor extractor) throws Exception {
            owner = extractor.getString("OWNER");
            name = extractor.getString("NAME");
        }

        @Override
        public int hashCode() {
            // Argument order matters: Objects.hash(owner, name) is 31 * (31 + h(owner)) + h(name),
            // so swapping the arguments changes the result.
            return Objects.hash(owner, name);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // A key matches only when owner and name both match, with nulls matching nulls.
            return Objects.equals(owner, other.owner) && Objects.equals(name, other.name);
        }
    }

    /**
     * A no-arg instance has a null key; the extractor factories need no field set.
     */
    public SETTINGS() {}

    public SETTINGS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        value = extractor.getString("VALUE");
        description = extractor.getString("DESCRIPTION");
    }

    @Override
    public SETTINGS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {SETTINGS.PK.class, SETTINGS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, SETTINGS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, SETTINGS>(filePath) {
            @Override
            public Map.Entry<PK, SETTINGS> extract() throws Exception {
                SETTINGS c = new SETTINGS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, SETTINGS> createExtractor(Connection connection) throws Exception {
        // Query over all table columns; OWNER, NAME, VALUE and DESCRIPTION are the ones the
        // constructor asks for.
        return this.createExtractor(connection, "SELECT * FROM SETTINGS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, SETTINGS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, SETTINGS>(connection, sql) {
            @Override
            public Map.Entry<PK, SETTINGS> extract() throws Exception {
                SETTINGS c = new SETTINGS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
