/*
 * Maps one row of the Oracle DBA_OBJECTS view to a record keyed by its numeric OBJECT_ID, with
 * owner, name, subobject name and type exposed as SQL fields. The reading constructor pulls those
 * columns from a MetaStreamExtractor and fills the key first. Both kinds of extractor, one over a
 * JSON file and one over a query on a connection, build a record on each extract() call and pair
 * it with its key. The factory methods read no fields, so an instance from the no-argument
 * constructor can create extractors.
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
 * Класс метаинформации. Таблица DBA_OBJECTS
 */
public class DBA_OBJECTS implements IMetaObject<DBA_OBJECTS.PK, DBA_OBJECTS> {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null on an instance made with the no-argument constructor, so getKey then returns
     * null.
     */
    private DBA_OBJECTS.PK primaryKey;

    @QuerySqlField(name = "OWNER")
    private String owner;

    @QuerySqlField(name = "OBJECT_NAME")
    private String objectName;

    @QuerySqlField(name = "SUBOBJECT_NAME")
    private String subobjectName;

    @QuerySqlField(name = "OBJECT_TYPE")
    private String objectType;

    /**
     * Ключ записи DBA_OBJECTS.
     */
    public static class PK implements Serializable {
        private static final long serialVersionUID = 1L;

        @QuerySqlField(name = "OBJECT_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_DBA_OBJECTS", order = 1)})
        private Long objectId;

        public PK(MetaStreamExtractor extractor) throws Exception {
            objectId = extractor.getLong("OBJECT_ID");
        }

        @Override
        public int hashCode() {
            // Objects.hash of one value is 31 plus that value's hash: objectId 5 gives 36, and a
            // null id gives 31.
            return Objects.hash(objectId);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            // The exact class match means a subclass instance never equals a PK, and
            // Objects.equals below treats two null ids as equal.
            if (obj == null || getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return Objects.equals(objectId, other.objectId);
        }
    }

    public DBA_OBJECTS() {}

    public DBA_OBJECTS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        owner = extractor.getString("OWNER");
        objectName = extractor.getString("OBJECT_NAME");
        subobjectName = extractor.getString("SUBOBJECT_NAME");
        objectType = extractor.getString("OBJECT_TYPE");
    }

    @Override
    public DBA_OBJECTS.PK getKey() {
        return this.primaryKey;
    }

    @Override
    public Class<?>[] getTypes() {
        return new Class<?>[] {DBA_OBJECTS.PK.class, DBA_OBJECTS.class};
    }

    @Override
    public JsonMetaStreamExtractor<PK, DBA_OBJECTS> createExtractor(String filePath) throws Exception {
        return new JsonMetaStreamExtractor<PK, DBA_OBJECTS>(filePath) {
            @Override
            public Map.Entry<PK, DBA_OBJECTS> extract() throws Exception {
                DBA_OBJECTS c = new DBA_OBJECTS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_OBJECTS> createExtractor(Connection connection) throws Exception {
        // SELECT * fetches every column of the view, though the constructor reads only the five it
        // names.
        return this.createExtractor(connection, "SELECT * FROM DBA_OBJECTS");
    }

    @Override
    public DatabaseMetaStreamExtractor<PK, DBA_OBJECTS> createExtractor(Connection connection, String sql) throws Exception {
        // Any sql given here must return columns under the names the constructor reads.
        return new DatabaseMetaStreamExtractor<PK, DBA_OBJECTS>(connection, sql) {
            @Override
            public Map.Entry<PK, DBA_OBJECTS> extract() throws Exception {
                DBA_OBJECTS c = new DBA_OBJECTS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }
}
