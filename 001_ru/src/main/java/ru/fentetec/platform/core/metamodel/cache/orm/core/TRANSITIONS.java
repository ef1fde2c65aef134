/*
 * Loads rows of the TRANSITIONS table into cache entries keyed by ID alone, with seven further
 * text columns as queryable fields. The constructor delegates the key to the nested PK and then
 * reads each remaining column by name from the same extractor. Both sources, a JSON file or a JDBC
 * query, go through an extractor whose extract() builds one instance. It returns that instance
 * with its key as a T2 tuple.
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
 * Класс метаинформации. Таблица TRANSITIONS
 */
public class TRANSITIONS implements IMetaObject<TRANSITIONS.PK, TRANSITIONS> {

    private static final long serialVersionUID = 1L;

    private TRANSITIONS.PK primaryKey;

    /**
     * Value columns here carry no index; only ID, through the PK group, does.
     */
    @QuerySqlField(name = "CLASS_ID")
    private String classId;

    @QuerySqlField(name = "SHORT_NAME")
    private String shortName;

    @QuerySqlField(name = "NAME")
    private String name;

    @QuerySqlField(name = "TRANS_METHOD_SN")
    private String transMethodSn;

    @QuerySqlField(name = "USER_DRIVEN")
    private String userDriven;

    @QuerySqlField(name = "INITIAL_STATE_ID")
    private String initialStateId;

    @QuerySqlField(name = "FINAL_STATE_ID")
    private String finalStateId;

    /**
     * Ключ записи TRANSITIONS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * One-column PK_TRANSITIONS group index at order 1.
         */
        @QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name = "PK_TRANSITIONS", order = 1)})
        private String id;

        public PK(MetaStreamExtractor extractor) throws Exception {
            id = extractor.getString("ID");
        }

        @Override
        public int hashCode() {
            // Single-field hash: 31 + id.hashCode(), or 31 when id is null.
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // The exact-class test guards the cast; subclasses and null never equal a PK.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(id, other.id);
        }
    }

    /**
     * Creates an instance with every field, the key included, null.
     */
    public TRANSITIONS() {}

    public TRANSITIONS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        classId = extractor.getString("CLASS_ID");
        shortName = extractor.getString("SHORT_NAME");
        name = extractor.getString("NAME");
        transMethodSn = extractor.getString("TRANS_METHOD_SN");
        userDriven = extractor.getString("USER_DRIVEN");
        initialStateId = extractor.getString("INITIAL_STATE_ID");
        finalStateId = extractor.getString("FINAL_STATE_ID");
    }

    @Override
    public TRANSITIONS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {TRANSITIONS.PK.class, TRANSITIONS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, TRANSITIONS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, TRANSITIONS>(filePath) {
            @Override
            public Map.Entry<PK, TRANSITIONS> extract() throws Exception {
                TRANSITIONS c = new TRANSITIONS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, TRANSITIONS> createExtractor(Connection connection) throws Exception {
        // Full-table query; a substitute query for the two-argument overload must return ID plus
        // CLASS_ID, SHORT_NAME, NAME, TRANS_METHOD_SN, USER_DRIVEN, INITIAL_STATE_ID and
        // FINAL_STATE_ID.
        return this.createExtractor(connection, "SELECT * FROM TRANSITIONS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, TRANSITIONS> createExtractor(Connection connection, String sql) throws Exception {
        return new DatabaseMetaStreamExtractor<PK, TRANSITIONS>(connection, sql) {
            @Override
            public Map.Entry<PK, TRANSITIONS> extract() throws Exception {
                TRANSITIONS c = new TRANSITIONS(this);
                // The key placed in the T2 is the same reference getKey returns, so entry key and
                // object key never differ.
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
