/*
 * Builds PostgreSQL DDL text for change logging. The scripts create a replication log table with
 * its sequence and indexes, a file table, a file sequence, and a logmt function that inserts one
 * log row. They also create, for each mapped table, a save_replication_<classId> trigger function
 * and an AFTER row trigger that call logmt on insert, on delete and for each changed column.
 * getScriptCreateTriggers checks the catalog to skip absent tables and existing triggers, and
 * builds per-column blocks through getScriptForCol. getScriptUninstall reads the catalog to emit
 * drop statements. Scripts are only returned as strings; this class runs nothing but catalog
 * queries.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.mt;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.ddlutils.DeploymentLogger;
import org.apache.ddlutils.logging.LogManager;

import ru.fentetec.platform.dbi.deployment.without.ide.DbiRuntimeException;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ComponentElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.IdElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ManyToOneElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PropertyElement;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.FTDataVersion;

public class MtScriptsGenerator {

    protected final DeploymentLogger logger = LogManager.getDeploymentLogger(MtScriptsGenerator.class);

    /**
     * One row per logged event or column change; event holds the single letter the trigger
     * functions put in e ('I', 'D' or 'U').
     */
    private static final String CREATE_TABLE_REPLICATION =
            "create table replication(\r\n" +
                    "id          numeric,\r\n" +
                    "obj_id      varchar(128) not null,\r\n" +
                    "class_id    varchar(30),\r\n" +
                    "event       varchar(1),\r\n" +
                    "btype       varchar(1),\r\n" +
                    "qual        varchar(700),\r\n" +
                    "value       varchar(4000),\r\n" +
                    "ses         varchar(128),\r\n" +
                    "old_value   varchar(4000)\r\n" + "); \r\n";
    /**
     * Each trigger invocation takes one value from rep_id and passes it as id to every logmt call
     * for that row change, so one id groups all entries of one change.
     */
    private static final String CREATE_SEQUENCE_REP_ID =
            "create sequence rep_id start with 1 increment by 1 cache 200; \r\n";
    private static final String CREATE_IDX_REP_ID =
            "create index REPLICATION_ID on replication(ID); \r\n";
    private static final String CREATE_IDX_REP_SES_ID =
            "create index IDX_REPLICATION_SES_ID on replication(SES,ID); \r\n";
    private static final String CREATE_IDX_REP_SES_OBJ =
            "create index IDX_REPLICATION_SES_OBJ on replication(SES,CLASS_ID,OBJ_ID); \r\n";
    private static final String CREATE_IDX_REP_CL_OBJ =
            "create index IDX_REPLICATION_CL_OBJ on REPLICATION (class_id, obj_id); \r\n";
    /**
     * The table comes first because each index statement that follows refers to it.
     */
    private static final String SCRIPT_CREATE_TABLE_REPLICATION =
            CREATE_TABLE_REPLICATION +
                    CREATE_SEQUENCE_REP_ID +
                    CREATE_IDX_REP_ID +
                    CREATE_IDX_REP_SES_ID +
                    CREATE_IDX_REP_SES_OBJ +
                    CREATE_IDX_REP_CL_OBJ;
    private static final String CREATE_TABLE_REPL_FILES =
            "CREATE TABLE repl_files (\r\n" +
                    "id NUMERIC,\r\n" +
                    "ses NUMERIC,\r\n" +
                    "name VARCHAR(1024),\r\n" +
                    "tmp VARCHAR(1024),\r\n" +
                    "open_mode VARCHAR(10)\r\n" + "); \r\n";
    private static final String CREATE_IDX_REPL_FILES_ID =
            "CREATE UNIQUE INDEX UNQ_REPL_FILES_ID ON repl_files(ID);\r\n";
    private static final String SCRIPT_CREATE_TABLE_REPL_FILES =
            CREATE_TABLE_REPL_FILES +
                    CREATE_IDX_REPL_FILES_ID;
    /**
     * IF NOT EXISTS lets this script be run again, unlike the replication and repl_files scripts,
     * which fail if their objects exist.
     */
    private static final String SCRIPT_CREATE_FILE_SEQUENCE =
            "CREATE SEQUENCE IF NOT EXISTS file_sequence\r\n" +
                    "INCREMENT BY 1\r\n" +
                    "MINVALUE 1\r\n" +
                    "MAXVALUE 9223372036854775807\r\n" +
                    "START WITH 1\r\n" +
                    "CACHE 20\r\n" +
                    "NO CYCLE;\r\n";
    /**
     * The same signature is used to create the function and, in getScriptRemoveFuncLogMt, to drop
     * it, so changing a parameter type here changes both scripts together.
     */
    private static final String FUNCTION_LOGMT =
            "logmt( r numeric, o varchar(128), c varchar(16), e varchar(1), b varchar(1), q varchar(1000), v varchar(4000), p varchar(4000)) ";
    /**
     * Arguments map to columns as r id, o obj_id, c class_id, e event, b btype, q qual, v value, p
     * old_value; ses comes from app.get_ses_id(). The constant '1' return lets callers assign the
     * call to a variable.
     */
    private static final String SCRIPT_CREATE_FUNCTION_LOGMT =
            "create or replace function " + FUNCTION_LOGMT + " returns varchar(1) \r\n" +
                    "LANGUAGE plpgsql \r\n" +
                    "as $$ \r\n" + "begin \r\n" +
                    "\tinsert into replication (id,obj_id,class_id,event,btype,qual,value,old_value,ses) values(r,o,c,e,b,q,v,p,app.get_ses_id()); \r\n" +
                    "\treturn '1'; \r\n" + "end; \r\n" + "$$; \r\n";
    /**
     * Placeholders are filled in order: old-value expression, new-value expression, type letter,
     * qual. On insert p stays null and on delete v stays null, so a row is logged only when the
     * value changed or one side is null; an update from 5 to null logs, because p=v is null there
     * and the else branch runs.
     */
    private static final String SCRIPT_FOR_COL =
            "p:=null; v:=null; \r\n" +
                    "\tif TG_OP!='INSERT' then p:=%s; end if; \r\n" +
                    "\tif TG_OP!='DELETE' then v:=%s; end if; \r\n" +
                    "\tif p is null and v is null or p=v then null; else dummy:=logmt(r,o, c, e, '%s','%s',v,p); end if; \r\n";
    /**
     * Placeholders in order: class id for the function name, class id literal for c, id column for
     * insert, class id expression for insert, id column for delete, id column for update, then the
     * concatenated column blocks. The column blocks come after end if, so they run for every
     * operation and use TG_OP themselves.
     */
    private static final String SCRIPT_CREATE_FUNCTION_SAVE_REPLICATION =
            "create or replace FUNCTION save_replication_%s() RETURNS trigger \r\n" +
                    "LANGUAGE plpgsql \r\n" +
                    "AS $function$ \r\n" +
                    "declare c varchar(16); o varchar(128); e varchar(1); r numeric; s varchar(128); p varchar(4000); v varchar(4000); dummy varchar(1); \r\n" +
                    "begin \r\n" +
                    "\tc:='%s'; r:= nextval('rep_id'); \r\n" +
                    "\tif TG_OP='INSERT' then \r\n" +
                    "\t\te:= 'I'; s:= new.su; o:=new.%s; \r\n\t\tdummy:=logmt(r,o, %s, e, null,null,c,null); \r\n" +
                    "\telsif TG_OP='DELETE' then \r\n" +
                    "\t\te:= 'D'; s:= old.su; o:=old.%s; \r\n" +
                    "\t\tdummy:=logmt(r,o, c, e, null,null,null,null); \r\n\telse \r\n" +
                    "\t\t e:= 'U'; s:= new.su; o:=old.%s; \r\n" +
                    "\tend if; \r\n\t%s" +
                    "\tRETURN NEW; \r\n" +
                    "END; \r\n$function$; \r\n";
    /**
     * Placeholders: table name for the trigger name, table name for the target, class id selecting
     * the trigger function; the quoted table name is matched case-sensitively.
     */
    private static final String SCRIPT_CREATE_MT_TRIGGERS =
            "CREATE TRIGGER \"REP$%s\"  \r\n" +
                    "AFTER insert or update or delete ON \"%s\" FOR EACH row execute procedure save_replication_%s(); \r\n";

    public static String getCreateTableReplication() {
        return SCRIPT_CREATE_TABLE_REPLICATION;
    }

    public static String getCreateTableReplFiles() {
        return SCRIPT_CREATE_TABLE_REPL_FILES;
    }

    public static String getCreateFileSequence() {
        return SCRIPT_CREATE_FILE_SEQUENCE;
    }

    public static String getCreateFunctionLogMt() {
        return SCRIPT_CREATE_FUNCTION_LOGMT;
    }

    /**
     * Returns one script per mapping entry whose table exists in the destination. The FT-data
     * check runs once, and each table check opens its own connection.
     */
    public static List<String> getScriptCreateTriggers(DataSource destDataSource, Map<String, HibernateClass> mappingsOneLevel) {

        boolean isFtDataVersion = FTDataVersion.isFTDataWithAutomaPartition(destDataSource);

        // Sorting by key makes the script order repeatable; the existence check uses the class's
        // table, while the trigger script uses the entry key as table name.
        return mappingsOneLevel.entrySet().stream()
                .sorted((left, right) -> left.getKey().compareTo(right.getKey()))
                .filter(mapping -> isTableExists(destDataSource, mapping.getValue().getTable()))
                .map(mapping -> getScriptCreateTrigger(destDataSource, mapping, isFtDataVersion))
                .collect(Collectors.toList());
    }

    /**
     * Возвращает список колонок, разворачивая вложенные ComponentElement
     *
     * @param columns Коллекция ColumnElement
     */
    private static List<PropertyElement> getColumns(List<ColumnElement> columns) {
        List<PropertyElement> result = new ArrayList<>();
        for (ColumnElement column : columns) {
            if (column instanceof PropertyElement) {
                result.add((PropertyElement) column);
            } else if (column instanceof ComponentElement) {
                // Recursion flattens components nested to any depth; elements that are neither
                // properties nor components are left out.
                result.addAll(getColumns(((ComponentElement) column).getColumns()));
            }
        }
        return result;
    }

    private static String getScriptCreateTrigger(DataSource destDataSource, Map.Entry<String, HibernateClass> entry, boolean isFtDataVersion) {
        StringBuilder triggerForTable = new StringBuilder();

        String tableName = entry.getKey();
        HibernateClass ormClass = entry.getValue();

        // When the id maps to a ROWID column, the trigger function reads rowid as the object id
        // instead of id.
        boolean isRowidTable = ormClass.getColumns().stream()
                .anyMatch(e -> e instanceof IdElement && "ROWID".equalsIgnoreCase(e.getColumn()));

        // Collection classes make an unqualified C_VALUE column log with type 'C'.
        boolean isCollectionClass = "1".equals(DeployerUtils.getMetaValue(ormClass, "cls-coll"));

        StringBuilder sqlAttr = new StringBuilder();

        getColumns(ormClass.getColumns()).stream().forEach(el -> sqlAttr.append(getScriptForCol(isFtDataVersion, el, isCollectionClass)));
        // For classes with children the insert entry takes the class id from the row's class_id
        // column rather than the constant.
        boolean isParent = !ormClass.getChildClasses().isEmpty();
        triggerForTable.append(getScriptTriggerFunctionSaveReplicateForTable(ormClass.getClassId(), sqlAttr, isRowidTable, isParent));

        String nameTrigger = "REP$" + tableName;
        // The function script is create or replace, but CREATE TRIGGER is not, so the trigger is
        // added only when no trigger with this name exists on any table.
        if (!isExistsTrigger(destDataSource, nameTrigger)) {
            triggerForTable.append(getScriptTriggerForTable(tableName, ormClass.getClassId()));
        }

        return triggerForTable.toString();
    }

    /**
     * A base class id wins and its first letter is the type, so a base class id "D" yields 'D'. An
     * unqualified C_VALUE column is 'C' in a collection class and 'R' when it is a reference;
     * otherwise the Java type decides.
     */
    private static char getType(PropertyElement propertyElement, boolean isCollectionClass) {
        if (propertyElement.getBaseClassId() != null) {
            return propertyElement.getBaseClassId().charAt(0);
        } else if (isColumnCValueInScalarTable(propertyElement)) {
            if (isCollectionClass) return 'C';
            if (isReferenceColumn(propertyElement)) return 'R';
            return getType(propertyElement.getType());
        } else {
            return getType(propertyElement.getType());
        }
    }

    /**
     * A missing Java type counts as numeric; an unlisted type yields 0, which getScriptForCol
     * treats as "no block".
     */
    private static char getType(String javaType) {
        if (javaType == null) return 'N';
        switch (javaType) {
            case "java.lang.Long":
                return 'N';
            case "java.lang.String":
                return 'S';
            case "java.util.Date":
                return 'D';
            case "java.math.BigDecimal":
                return 'N';
            case "java.lang.Boolean":
                return 'B';
            default:
                return 0;
        }
    }

    /**
     * Builds one SCRIPT_FOR_COL block, or an empty string when the column must not be logged,
     * turning old and new values into text expressions that depend on the type letter.
     */
    private static String getScriptForCol(boolean isFtData, PropertyElement propertyElement, boolean isCollectionClass) {

        if (propertyElement.isNotCreateMtTrigger()) return "";

        char type = getType(propertyElement, isCollectionClass);
        // A column of an unlisted type has no type letter to log, so it gets no block.
        if (type == 0) return "";
        String colName = propertyElement.getColumn();
        String qual;

        // An explicit qual wins; an unqualified C_VALUE column logs a single space; otherwise the
        // column name is the qual.
        if (propertyElement.getQual() != null) {
            qual = propertyElement.getQual();
        } else if (isColumnCValueInScalarTable(propertyElement)) {
            qual = " ";
        } else {
            qual = colName;
        }

        // TABLE and OLE columns, and date columns whose own class is an INTERVAL kind, produce no
        // block.
        if (propertyElement.getBaseClassId() != null && propertyElement.getSelfClassId() != null) {
            if (propertyElement.getBaseClassId().equals("TABLE") || propertyElement.getBaseClassId().equals("OLE")) {
                return "";
            } else if (propertyElement.getBaseClassId().equals("D") && propertyElement.getSelfClassId().startsWith("INTERVAL")) {
                return "";
            }
        }

        String toChar = "to_char(%s,'%s')";

        // Names with '#' are wrapped in double quotes after removing any existing ones, so A#B
        // becomes "A#B".
        if (colName.contains("#")) {
            colName = "\"" + colName.replace("\"", "") + "\"";
        }

        String newValue = "new." + colName;
        String oldValue = "old." + colName;

        // Plain dates render as YYYYMMDD followed by SSSS. When the result is nine characters, the
        // eight-digit day plus one seconds digit, four zeros are appended to give thirteen
        // characters. TIMESTAMP_TZ becomes type 'Z' with fraction and zone, and other timestamps
        // become 'T' with a fraction.
        if (type == 'D' && propertyElement.getSelfClassId() != null) {
            String selfClassId = propertyElement.getSelfClassId();
            if (!selfClassId.startsWith("TIMESTAMP")) {
                String add0000ForDateNotTime = "case when char_length(%s) = 9 then %s || '0000' else %s end ";
                newValue = String.format(toChar, newValue, "YYYYMMDDSSSS");
                oldValue = String.format(toChar, oldValue, "YYYYMMDDSSSS");

                newValue = String.format(add0000ForDateNotTime, newValue, newValue, newValue);
                oldValue = String.format(add0000ForDateNotTime, oldValue, oldValue, oldValue);
            } else if (selfClassId.equalsIgnoreCase("TIMESTAMP_TZ")) {
                type = 'Z';
                newValue = String.format(toChar, newValue, "YYYYMMDDSSSS.FFTZH:TZM");
                oldValue = String.format(toChar, oldValue, "YYYYMMDDSSSS.FFTZH:TZM");
            } else {
                type = 'T';
                newValue = String.format(toChar, newValue, "YYYYMMDDSSSS.FF");
                oldValue = String.format(toChar, oldValue, "YYYYMMDDSSSS.FF");
            }
        }

        // toChar is reused for numbers. In FT-data mode it has one placeholder, and String.format
        // ignores the extra format argument.
        toChar = isFtData ? "to_char(%s)" : "rtrim(to_char(%s, '%s'), '.')";

        Integer dataSize = propertyElement.getScale();
        Integer dataPrecision = propertyElement.getPrecision();

        // Scale sets the digits before the point and precision the digits after it. Scale 5 and
        // precision 2 give FM99999.99, and rtrim drops a bare trailing point, so 12 logs as 12. A
        // null or zero precision leaves the raw column value.
        if (type == 'N' && dataSize != null && dataPrecision != null && dataPrecision != 0) {
            String format = "FM" + Strings.repeat("9", dataSize) + "." + Strings.repeat("9", dataPrecision);
            newValue = String.format(toChar, newValue, format);
            oldValue = String.format(toChar, oldValue, format);
        }

        return String.format(SCRIPT_FOR_COL, new Object[]{oldValue, newValue, type, qual});
    }

    /**
     * The id column name is used for insert, delete and update alike, and a parent class takes its
     * class id from new.class_id.
     */
    private static String getScriptTriggerFunctionSaveReplicateForTable(String classId, StringBuilder sqlAttr, boolean isRowidTable, boolean isParent) {
        String id = isRowidTable ? "rowid" : "id";
        String varClassId = isParent ? "new.class_id" : "c";
        return String.format(SCRIPT_CREATE_FUNCTION_SAVE_REPLICATION, classId,
                classId, id, varClassId, id, id, sqlAttr.toString());
    }

    /**
     * The trigger name and target both use the table name, while the executed function is selected
     * by class id.
     */
    private static String getScriptTriggerForTable(String tableName, String classId) {
        return String.format(SCRIPT_CREATE_MT_TRIGGERS, tableName, tableName, classId);
    }

    /**
     * Matches the exact trigger name on any table and opens a new connection per call; SQL errors
     * surface as DbiRuntimeException.
     */
    private static boolean isExistsTrigger(DataSource destDataSource, String triggerName) {
        String sql = "select tgname from pg_trigger where tgname=?";
        try (Connection c = destDataSource.getConnection();
             PreparedStatement st = c.prepareStatement(sql)) {
            st.setString(1, triggerName);
            try (ResultSet res = st.executeQuery()) {
                return res.next();
            }
        } catch (SQLException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * Quotes are stripped because pg_tables stores bare names; the match is case-sensitive and
     * covers every schema.
     */
    private static boolean isTableExists(DataSource destDataSource, String tableName) {
        String sql = "select * from pg_tables where tablename=?";
        try (Connection c = destDataSource.getConnection();
             PreparedStatement st = c.prepareStatement(sql)) {
            st.setString(1, tableName.replace("\"", ""));
            try (ResultSet res = st.executeQuery()) {
                return res.next();
            }
        } catch (SQLException e) {
            throw new DbiRuntimeException(e);
        }
    }

    /**
     * An unqualified C_VALUE column is a scalar-table value column, and it gets special type and
     * qual handling.
     */
    private static boolean isColumnCValueInScalarTable(PropertyElement propertyElement) {
        return "C_VALUE".equalsIgnoreCase(propertyElement.getColumn()) && propertyElement.getQual() == null;
    }

    /**
     * Either the element class or the reference_type meta value marks a column as a reference.
     */
    private static boolean isReferenceColumn(PropertyElement propertyElement) {
        return propertyElement instanceof ManyToOneElement || "many-to-one".equals(propertyElement.getMetaValue("reference_type"));
    }


    /**
     * The logmt drop comes first, followed by a drop-trigger and drop-function pair for each
     * catalog trigger whose name starts with REP$Z. LinkedList keeps that order.
     */
    public static List<String> getScriptUninstall(DataSource destDataSource) {
        List<String> scripts = new LinkedList<>();
        scripts.add(getScriptRemoveFuncLogMt());
        String sqlMtTrigger = "select pgt.tgname tgname, pgc.relname relname, pgp.proname proname from pg_trigger pgt, pg_class pgc,  pg_proc pgp where  pgt.tgrelid =  pgc.oid and pgt.tgfoid = pgp.oid and pgt.tgname like 'REP$Z%'";
        try (Connection c = destDataSource.getConnection();
             Statement st = c.createStatement();
             ResultSet res = st.executeQuery(sqlMtTrigger)) {
            while (res.next()) {
                scripts.addAll(removeTrigger(res.getString(1), res.getString(2), res.getString(3)));
            }

        } catch (SQLException e) {
            throw new DbiRuntimeException(e);
        }
        return scripts;
    }

    private static String getScriptRemoveFuncLogMt() {
        return "drop function " + FUNCTION_LOGMT + ";";
    }

    /**
     * The trigger and table names are quoted so their case is kept, while the function name is
     * emitted as the catalog returned it, with an empty argument list.
     */
    private static List<String> removeTrigger(String triggerName, String tableName, String triggerFucnName) {
        String dropTrigger = "drop trigger \"" + triggerName + "\" on \"" + tableName + "\" ;";
        String dropTriggerFunc = "drop function " + triggerFucnName + "(); ";
        return List.of(dropTrigger, dropTriggerFunc);

    }

}
