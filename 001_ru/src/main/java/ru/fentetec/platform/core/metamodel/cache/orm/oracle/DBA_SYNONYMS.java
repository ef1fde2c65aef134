/*
 * Maps one row of the Oracle DBA_SYNONYMS view to a record keyed by owner and synonym name,
 * holding the target table's owner, name and database link as SQL fields. The reading constructor
 * takes the two key columns from a MetaStreamExtractor through PK, then reads the three others.
 * The JSON-file and database extractors returned by createExtractor each build one such record per
 * extract() call and pair it with its key. No factory method reads instance fields, so an instance
 * from the no-argument constructor is enough to create extractors.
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
 * Класс метаинформации. Таблица DBA_SYNONYMS
 */
public class DBA_SYNONYMS implements IMetaObject<DBA_SYNONYMS.PK, DBA_SYNONYMS> {

    private static final long serialVersionUID = 1L;

    private DBA_SYNONYMS.PK primaryKey;

    @QuerySqlField(name = "TABLE_OWNER")
    private String tableOwner;

    @QuerySqlField(name = "TABLE_NAME")
    private String tableName;

    @QuerySqlField(name = "DB_LINK")
    private String dbLink;

    /**
     * Ключ записи DBA_SYNONYMS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * OWNER and SYNONYM_NAME form the PK_DBA_SYNONYMS group index in that order, at positions
         * 1 and 2.
         */
        @QuerySqlField(name = "OWNER", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_SYNONYMS", order = 1)})
        private String owner;

        @QuerySqlField(name = "SYNONYM_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_SYNONYMS", order = 2)})
        private String synonymName;

        public PK(MetaStreamExtractor extractor) throws Exception {
            owner = extractor.getString("OWNER");
            synonymName = extractor.getString("SYNONYM_NAME");
        }

        @Override
        public int hashCode() {
            // Hashes both parts in the same order that equals compares them; when owner and
            // synonymName are both null the hash is still defined and equals 961.
            return Objects.hash(owner, synonymName);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            // Each part is compared null-safely, so two keys match only when both owner and
            // synonym name match, and a null matches only a null.
            return Objects.equals(owner, other.owner) && Objects.equals(synonymName, other.synonymName);
        }
    }

    public DBA_SYNONYMS() {}

    public DBA_SYNONYMS(MetaStreamExtractor extractor) throws Exception {
        // An exception from any extractor read propagates, so no partly filled record is returned.
        this.primaryKey = new PK(extractor);
        tableOwner = extractor.getString("TABLE_OWNER");
        tableName = extractor.getString("TABLE_NAME");
        dbLink = extractor.getString("DB_LINK");
    }

    @Override
    public DBA_SYNONYMS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {DBA_SYNONYMS.PK.class, DBA_SYNONYMS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, DBA_SYNONYMS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, DBA_SYNONYMS>(filePath) {
            @Override
            public Map.Entry<PK, DBA_SYNONYMS> extract() throws Exception {
                DBA_SYNONYMS c = new DBA_SYNONYMS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_SYNONYMS> createExtractor(Connection connection) throws Exception {
        // Reads the whole view, and the constructor picks out only the five columns it names.
        return this.createExtractor(connection, "SELECT * FROM DBA_SYNONYMS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_SYNONYMS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, DBA_SYNONYMS>(connection, sql) {
            @Override
            public Map.Entry<PK, DBA_SYNONYMS> extract() throws Exception {
                DBA_SYNONYMS c = new DBA_SYNONYMS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
