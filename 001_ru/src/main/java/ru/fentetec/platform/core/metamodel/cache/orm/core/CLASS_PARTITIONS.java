/*
 * Maps a CLASS_PARTITIONS row to a cache entry: a PK built from CLASS_ID and PARTITION_NAME, plus
 * the PARTITION_POSITION, PARTITION_KEY and MIRROR values. Each extractor factory returns an
 * anonymous JSON or database extractor. Its extract() passes the extractor itself to the reading
 * constructor and pairs the resulting key with the record. Both sources read the same column
 * names, so a file and the table yield equal keys for equal values. The factories read no instance
 * state, so a record made by the no-arg constructor can serve as the factory.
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
 * Класс метаинформации. Таблица CLASS_PARTITIONS
 */
public class CLASS_PARTITIONS implements IMetaObject<CLASS_PARTITIONS.PK, CLASS_PARTITIONS> {

    /**
     * Fixed rather than computed from the class shape, so serialized records stay readable across
     * builds while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Carries no annotation itself; the SQL key columns are the annotated fields inside PK. It is
     * null only for records made by the no-arg constructor.
     */
    private CLASS_PARTITIONS.PK primaryKey;

    @QuerySqlField(name = "PARTITION_POSITION")
    private Long partitionPosition;

    @QuerySqlField(name = "PARTITION_KEY")
    private String partitionKey;

    @QuerySqlField(name = "MIRROR")
    private String mirror;

    /**
     * Ключ записи CLASS_PARTITIONS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both key fields join the index group PK_CLASS_PARTITIONS, CLASS_ID first and
         * PARTITION_NAME second, so Ignite builds one composite index ordered by class and then by
         * partition name.
         */
        @QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_PARTITIONS", order = 1)})
        private String classId;

        @QuerySqlField(name = "PARTITION_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_CLASS_PARTITIONS", order = 2)})
        private String partitionName;

        public PK(MetaStreamExtractor extractor) throws Exception {
            classId = extractor.getString("CLASS_ID");
            partitionName = extractor.getString("PARTITION_NAME");
        }

        @Override
        public int hashCode() {
            // Objects.hash accepts nulls and counts each as 0, so a key with both fields null
            // hashes to 961, that is 31 * (31 * 1 + 0) + 0.
            return Objects.hash(classId, partitionName);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // An exact class match keeps this PK from equalling another table's PK that holds the
            // same strings.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(classId, other.classId) && Objects.equals(partitionName, other.partitionName);
        }
    }

    public CLASS_PARTITIONS() {}

    public CLASS_PARTITIONS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        partitionPosition = extractor.getLong("PARTITION_POSITION");
        partitionKey = extractor.getString("PARTITION_KEY");
        mirror = extractor.getString("MIRROR");
    }

    @Override
    public CLASS_PARTITIONS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {CLASS_PARTITIONS.PK.class, CLASS_PARTITIONS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, CLASS_PARTITIONS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, CLASS_PARTITIONS>(filePath) {
            @Override
            public Map.Entry<PK, CLASS_PARTITIONS> extract() throws Exception {
                // Inside the anonymous class, this is the extractor, not the outer record; each
                // call builds a fresh record from the values the extractor returns at that moment.
                CLASS_PARTITIONS c = new CLASS_PARTITIONS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_PARTITIONS> createExtractor(Connection connection) throws Exception {
        return this.createExtractor(connection, "SELECT * FROM CLASS_PARTITIONS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, CLASS_PARTITIONS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, CLASS_PARTITIONS>(connection, sql) {
            @Override
            public Map.Entry<PK, CLASS_PARTITIONS> extract() throws Exception {
                CLASS_PARTITIONS c = new CLASS_PARTITIONS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
