/*
 * Holds one row of the METHODS metamodel table as an Ignite cache entry. PK carries the ID column
 * as the cache key, and METHODS carries every other column as the value. Each field is exposed to
 * Ignite SQL through QuerySqlField, and the orderedGroups settings build composite indexes by
 * listing member columns with their positions. Rows are built only through an extractor:
 * createExtractor opens either a JSON file or a JDBC query, and each extract call constructs a
 * METHODS from the current record, which first builds its PK from that same record, then returns
 * key and row as a pair.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.core;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.apache.ignite.cache.query.annotations.QuerySqlField;
import org.apache.ignite.internal.util.typedef.T2;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.orm.DatabaseMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.JsonMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.MetaStreamExtractor;

public class METHODS implements IMetaObject<METHODS.PK, METHODS> {

    /**
     * Key wrapper around the ID column; it is Serializable so it can be written and read through
     * Java object streams along with its row.
     */
    public static class PK implements Serializable {
        /**
         * Keeping this value fixed lets previously written PK streams still be read after
         * compatible edits; a mismatch makes reading throw InvalidClassException.
         */
        private static final long serialVersionUID = -102306142713273126L;
        /**
         * ID is the first column of PK_METHODS_ID and the third column of
         * IDX_METHOD_ID_ACSB_USDRV, so that index is ordered by USER_DRIVEN, then ACCESSIBILITY,
         * then ID.
         */
        @QuerySqlField(name = "ID", orderedGroups = {
                @QuerySqlField.Group(name = "PK_METHODS_ID", order = 1),
                @QuerySqlField.Group(name = "IDX_METHOD_ID_ACSB_USDRV", order = 3)
        })
        private String id;
        public PK(MetaStreamExtractor extractor) throws Exception {
            // Reads ID from whatever record the extractor is on; the row constructor calls this
            // before reading any other column, so key and value come from the same record.
            this.id = extractor.getString("ID");
        }
        public String getId() {
            return id;
        }
        @Override
        public int hashCode() {
            // The hash depends on id alone, matching equals, which compares nothing else;
            // Objects.hashCode gives 0 for a null id.
            return Objects.hashCode(id);
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Exact class comparison instead of instanceof, so an instance of a subclass never
            // equals a PK.
            if (getClass() != obj.getClass())
                return false;
            PK other = (PK) obj;
            return id.equals(other.id);
        }
    }
    /**
     * Set only by the extractor constructor, from the ID column; it is the value getKey hands out.
     */
    private PK primaryKey;
    /**
     * CLASS_ID leads two groups: IDX_METHODS_CLASS_ID_FLAGS, where FLAGS comes second, and
     * UNQ_METHODS_CLASS_SHORT_NAME, where SHORT_NAME comes second.
     */
    @QuerySqlField(name = "CLASS_ID", orderedGroups = {
            @QuerySqlField.Group(name = "IDX_METHODS_CLASS_ID_FLAGS", order = 1),
            @QuerySqlField.Group(name = "UNQ_METHODS_CLASS_SHORT_NAME", order = 1)
    })
    private String classId;
    @QuerySqlField(name = "BODY_SELECT")
    private String bodySelect;
    @QuerySqlField(name = "BODY_WHERE")
    private String bodyWhere;
    @QuerySqlField(name = "SHORT_NAME", orderedGroups = {
            @QuerySqlField.Group(name = "UNQ_METHODS_CLASS_SHORT_NAME", order = 2)
    })
    private String shortName;
    @QuerySqlField(name = "NAME")
    private String name;
    @QuerySqlField(name = "USER_DRIVEN", orderedGroups = {
            @QuerySqlField.Group(name = "IDX_METHOD_ID_ACSB_USDRV", order = 1)
    })
    private String userDriven;
    /**
     * The only Long column, read with getLong; it sits between USER_DRIVEN and ID in
     * IDX_METHOD_ID_ACSB_USDRV.
     */
    @QuerySqlField(name = "ACCESSIBILITY", orderedGroups = {
            @QuerySqlField.Group(name = "IDX_METHOD_ID_ACSB_USDRV", order = 2)
    })
    private Long accessibility;
    @QuerySqlField(name = "RESULT_CLASS_ID")
    private String resultClassId;
    @QuerySqlField(name = "BODY")
    private String body;
    @QuerySqlField(name = "FLAGS", orderedGroups = {
            @QuerySqlField.Group(name = "IDX_METHODS_CLASS_ID_FLAGS", order = 2)
    })
    private String flags;
    @QuerySqlField(name = "TEXT_TYPE")
    private String textType;
    @QuerySqlField(name = "CONDITION")
    private String condition;
    @QuerySqlField(name = "DEF")
    private String def;
    @QuerySqlField(name = "PROPAGATE")
    private String propagate;
    /**
     * PACKAGE_NAME, FORM_ID, EXT_ID and SRC_ID each form a one-column group of their own.
     */
    @QuerySqlField(name = "PACKAGE_NAME", orderedGroups = {
            @QuerySqlField.Group(name = "UNQ_METHODS_PACKAGE_NAME", order = 1)
    })
    private String packageName;
    /**
     * CREATED and MODIFIED are the only Date columns, read with getDate.
     */
    @QuerySqlField(name = "CREATED")
    private Date created;
    @QuerySqlField(name = "USER_CREATED")
    private String userCreated;
    @QuerySqlField(name = "MODIFIED")
    private Date modified;
    @QuerySqlField(name = "USER_MODIFIED")
    private String userModified;
    @QuerySqlField(name = "OBJECTS_RIGHTS")
    private String objectsRights;
    @QuerySqlField(name = "STATUS")
    private String status;
    @QuerySqlField(name = "HIERARCHY_ATTR")
    private String hierarchyAttr;
    @QuerySqlField(name = "REPORT_CLASS_ID")
    private String reportClassId;
    @QuerySqlField(name = "REPORT")
    private String report;
    @QuerySqlField(name = "FORMULA")
    private String formula;
    @QuerySqlField(name = "HINTS")
    private String hints;
    @QuerySqlField(name = "KERNEL")
    private String kernel;
    @QuerySqlField(name = "PROPERTIES")
    private String properties;
    @QuerySqlField(name = "REPORT_OBJECT")
    private String reportObject;
    @QuerySqlField(name = "REPORT_ON_PROC")
    private String reportOnProc;
    @QuerySqlField(name = "REPORT_TYPE")
    private String reportType;
    @QuerySqlField(name = "ACCESS_GROUP")
    private String accessGroup;
    @QuerySqlField(name = "DEF_DESTRUCTOR")
    private String defDestructor;
    @QuerySqlField(name = "SCRIPT_ID")
    private String scriptId;
    @QuerySqlField(name = "TAG")
    private String tag;
    @QuerySqlField(name = "FORM_ID", orderedGroups = {
            @QuerySqlField.Group(name = "IDX_METHODS_FORM_ID", order = 1)
    })
    private String formId;
    @QuerySqlField(name = "BELONG_GROUP")
    private String belongGroup;
    @QuerySqlField(name = "CHECK_METHOD")
    private String checkMethod;
    @QuerySqlField(name = "EXT_ID", orderedGroups = {
            @QuerySqlField.Group(name = "UNQ_METHODS_EXT_ID", order = 1)
    })
    private String extId;
    @QuerySqlField(name = "SRC_ID", orderedGroups = {
            @QuerySqlField.Group(name = "UNQ_METHODS_SRC_ID", order = 1)
    })
    private String srcId;
    /**
     * Leaves every field null, primaryKey included; there are no setters, so such an instance
     * keeps a null key.
     */
    public METHODS() {
    }
    /**
     * Reads each column by the same name that its QuerySqlField declares, so renaming a column
     * means changing both the annotation and the matching getter call. Any extractor exception
     * propagates unchanged.
     */
    public METHODS(MetaStreamExtractor extractor) throws Exception {
        this.primaryKey = new PK(extractor);
        this.classId = extractor.getString("CLASS_ID");
        this.bodySelect = extractor.getString("BODY_SELECT");
        this.bodyWhere = extractor.getString("BODY_WHERE");
        this.shortName = extractor.getString("SHORT_NAME");
        this.name = extractor.getString("NAME");
        this.userDriven = extractor.getString("USER_DRIVEN");
        this.accessibility = extractor.getLong("ACCESSIBILITY");
        this.resultClassId = extractor.getString("RESULT_CLASS_ID");
        this.body = extractor.getString("BODY");
        this.flags = extractor.getString("FLAGS");
        this.textType = extractor.getString("TEXT_TYPE");
        this.condition = extractor.getString("CONDITION");
        this.def = extractor.getString("DEF");
        this.propagate = extractor.getString("PROPAGATE");
        this.packageName = extractor.getString("PACKAGE_NAME");
        this.created = extractor.getDate("CREATED");
        this.userCreated = extractor.getString("USER_CREATED");
        this.modified = extractor.getDate("MODIFIED");
        this.userModified = extractor.getString("USER_MODIFIED");
        this.objectsRights = extractor.getString("OBJECTS_RIGHTS");
        this.status = extractor.getString("STATUS");
        this.hierarchyAttr = extractor.getString("HIERARCHY_ATTR");
        this.reportClassId = extractor.getString("REPORT_CLASS_ID");
        this.report = extractor.getString("REPORT");
        this.formula = extractor.getString("FORMULA");
        this.hints = extractor.getString("HINTS");
        this.kernel = extractor.getString("KERNEL");
        this.properties = extractor.getString("PROPERTIES");
        this.reportObject = extractor.getString("REPORT_OBJECT");
        this.reportOnProc = extractor.getString("REPORT_ON_PROC");
        this.reportType = extractor.getString("REPORT_TYPE");
        this.accessGroup = extractor.getString("ACCESS_GROUP");
        this.defDestructor = extractor.getString("DEF_DESTRUCTOR");
        this.scriptId = extractor.getString("SCRIPT_ID");
        this.tag = extractor.getString("TAG");
        this.formId = extractor.getString("FORM_ID");
        this.belongGroup = extractor.getString("BELONG_GROUP");
        this.checkMethod = extractor.getString("CHECK_METHOD");
        this.extId = extractor.getString("EXT_ID");
        this.srcId = extractor.getString("SRC_ID");
    }
    //----------- INTERFACE IMetaObject -----------//
    @Override
    public PK getKey() {
        return primaryKey;
    }
    @Override
    public Class<?>[] getTypes() {
        // Key class first, value class second.
        return new Class<?>[]{PK.class, METHODS.class};
    }
    @Override
    public JsonMetaStreamExtractor<PK, METHODS> createExtractor(String filePath) throws Exception {
        // The anonymous subclass supplies extract; passing this to the constructor makes it read
        // from whatever record the JSON reader is on when extract is called.
        return new JsonMetaStreamExtractor<PK, METHODS>(filePath) {
            @Override
            public Map.Entry<PK, METHODS> extract() throws Exception {
                METHODS c = new METHODS(this);
                // T2 is Ignite's two-element tuple, used here as the Map.Entry of key and row.
                return new T2<>(c.getKey(), c);
            }
        };
    }
    @Override
    public DatabaseMetaStreamExtractor<PK, METHODS> createExtractor(Connection connection)
            throws Exception {
        // The default query selects every column of every METHODS row, which covers each name the
        // constructor reads.
        return createExtractor(connection, "SELECT * FROM " + "METHODS");
    }
    @Override
    public DatabaseMetaStreamExtractor<PK, METHODS> createExtractor(Connection connection,
                                                                    String sql) throws Exception {
        // Same extraction as the JSON variant, over the result set of the given SQL; a custom
        // query is read with the same column names as the default one.
        return new DatabaseMetaStreamExtractor<PK, METHODS>(connection, sql) {
            @Override
            public Map.Entry<PK, METHODS> extract() throws Exception {
                METHODS c = new METHODS(this);
                return new T2<>(c.getKey(), c);
            }
        };
    }


    /**
     * CLASS_ID and SHORT_NAME are the only row columns with getters; the other columns are exposed
     * only as annotated SQL fields.
     */
    public String getClassId() {
        return classId;
    }

    public String getShortName() {
        return shortName;
    }
}
