/*
 * Generates the PostgreSQL DDL that records row changes into a `replication` table, plus the
 * scripts that remove that setup. The static scripts create the table, its `rep_id` sequence and
 * indexes, and a `logmt` function that inserts one log row. For each mapped table whose table is
 * found, a `save_replication_<classId>` trigger function is built from per-column blocks that call
 * `logmt`, followed by a `CREATE TRIGGER` when no trigger with the expected name exists yet. The
 * uninstall path reads existing triggers from the catalog and emits drop statements for them.
 * Every catalog query opens its own connection from the given `DataSource` and wraps
 * `SQLException` in `DbiRuntimeException`.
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
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.PropertyElement;

public class MtScriptsGenerator {
    protected final DeploymentLogger logger = LogManager.getDeploymentLogger(MtScriptsGenerator.class);

    /**
     * `logmt` fills these columns from its parameters in the order r, o, c, e, b, q, v, p, s,
     * which map to id, obj_id, class_id, event, btype, qual, value, old_value and ses.
     */
    private static final String CREATE_TABLE_REPLICATION = "create table replication(\r\n" +
            "id          numeric,\r\n" +
            "obj_id      varchar(128) not null,\r\n" +
            "class_id    varchar(30),\r\n" +
            "event       varchar(1),\r\n" +
            "btype       varchar(1),\r\n" +
            "qual        varchar(700),\r\n" +
            "value       varchar(4000),\r\n" +
            "ses         varchar(128),\r\n" +
            "old_value   varchar(4000)\r\n" +
            "); \r\n";
    /**
     * Each trigger firing takes a single `nextval('rep_id')`, so all log rows written for one row
     * change share the same id.
     */
    private static final String CREATE_SEQUENCE_REP_ID = "create sequence rep_id start with 1 increment by 1 cache 200; \r\n";
    private static final String CREATE_IDX_REP_ID = "create index REPLICATION_ID on replication(ID); \r\n";
    private static final String CREATE_IDX_REP_SES_ID = "create index IDX_REPLICATION_SES_ID on replication(SES,ID); \r\n";
    private static final String CREATE_IDX_REP_SES_OBJ = "create index IDX_REPLICATION_SES_OBJ on replication(SES,CLASS_ID,OBJ_ID); \r\n";
    private static final String CREATE_IDX_REP_CL_OBJ = "create index IDX_REPLICATION_CL_OBJ on REPLICATION (class_id, obj_id); \r\n";
    /**
     * The statements are joined in dependency order: the table first, then the sequence, then the
     * indexes on the table.
     */
    private static final String SCRIPT_CREATE_TABLE_REPLICATION = CREATE_TABLE_REPLICATION + CREATE_SEQUENCE_REP_ID + CREATE_IDX_REP_ID +
            CREATE_IDX_REP_SES_ID + CREATE_IDX_REP_SES_OBJ + CREATE_IDX_REP_CL_OBJ;

    /**
     * This signature is shared by the create script and by `getScriptRemoveFuncLogMt`, so the drop
     * names exactly the declared parameter list; editing it changes both.
     */
    private static final String FUNCTION_LOGMT = "logmt( r numeric, o varchar(128), c varchar(16), e varchar(1), b varchar(1), q varchar(1000), v varchar(4000), p varchar(4000), s varchar(128)) ";
    /**
     * The function returns '1' only so that trigger code can call it in an assignment to `dummy`.
     */
    private static final String SCRIPT_CREATE_FUNCTION_LOGMT = "create or replace function " + FUNCTION_LOGMT + " returns varchar(1) \r\n" +
            "LANGUAGE plpgsql \r\n" +
            "as $$ \r\n" +
            "begin \r\n" +
            "\tinsert into replication (id,obj_id,class_id,event,btype,qual,value,old_value,ses) values(r,o,c,e,b,q,v,p,s); \r\n" +
            "\treturn '1'; \r\n" +
            "end; \r\n" +
            "$$; \r\n";

    /**
     * Placeholders are old expression, new expression, type letter and qual. AND binds tighter
     * than OR, so when exactly one side is null `p=v` is null and the else branch logs; for
     * example, an insert with new value 5 gives p null and v '5', and one row is logged.
     */
    private static final String SCRIPT_FOR_COL = "p:=null; v:=null; \r\n" +
            "\tif TG_OP!='INSERT' then p:=%s; end if; \r\n" +
            "\tif TG_OP!='DELETE' then v:=%s; end if; \r\n" +
            "\tif p is null and v is null or p=v then null; else dummy:=logmt(r,o, c, e, '%s','%s',v,p,s); end if; \r\n";

    public static String getCreateTableReplication() {
        return SCRIPT_CREATE_TABLE_REPLICATION;
    }

    public static String getCreateFunctionLogMt() {
        return SCRIPT_CREATE_FUNCTION_LOGMT;
    }

    /**
     * Placeholders are the function-name suffix, the class id stored in `c`, and the concatenated
     * column blocks. INSERT logs a row event whose value is the class id, DELETE logs one with no
     * value, and UPDATE logs no row event, only the column blocks. The body reads `id` and `su`
     * from the row, so the table must have those columns.
     */
    private static final String SCRIPT_CREATE_FUNCTION_SAVE_REPLICATION = "create or replace FUNCTION save_replication_%s() RETURNS trigger \r\n" +
            "LANGUAGE plpgsql \r\n" +
            "AS $function$ \r\n" +
            "declare c varchar(16); o varchar(128); e varchar(1); r numeric; s varchar(128); p varchar(4000); v varchar(4000); dummy varchar(1); \r\n" +
            "begin \r\n" +
            "\tc:='%s'; r:= nextval('rep_id'); \r\n" +
            "\tif TG_OP='INSERT' then \r\n" +
            "\t\te:= 'I'; s:= new.su; o:=new.id; \r\n" +
            "\t\tdummy:=logmt(r,o, c, e, null,null,c,null,s); \r\n" +
            "\telsif TG_OP='DELETE' then \r\n" +
            "\t\te:= 'D'; s:= old.su; o:=old.id; \r\n" +
            "\t\tdummy:=logmt(r,o, c, e, null,null,null,null,s); \r\n" +
            "\telse \r\n" +
            "\t\t e:= 'U'; s:= new.su; o:=old.id; \r\n" +
            "\tend if; \r\n" +
            "\t%s" +
            "\tRETURN NEW; \r\n" +
            "END; \r\n" +
            "$function$; \r\n";

    /**
     * Placeholders are the table name for the trigger name, the table name again, and the class id
     * that selects the function.
     */
    private static final String SCRIPT_CREATE_MT_TRIGGERS = "CREATE TRIGGER \"REP$%s\"  \r\n" +
            "AFTER insert or update or delete ON \"%s\" FOR EACH row execute procedure save_replication_%s(); \r\n";

    /**
     * Sorting by map key keeps the script order the same between runs; entries whose table is not
     * found in `pg_tables` produce no script.
     */
    public static List<String> getScriptCreateTriggers(DataSource destDataSource, Map<String, HibernateClass> mappingsOneLevel) {
        return mappingsOneLevel.entrySet().stream()
                .sorted((object1, object2) -> object1.getKey().compareTo(object2.getKey()))
                .filter(mapping -> isTableExists(destDataSource, mapping.getValue().getTable()))
                .map(mapping -> getScriptCreateTrigger(destDataSource, mapping))
                .collect(Collectors.toList());
    }

    /**
     * Flattens nested components depth-first into a single list of properties; column elements of
     * any other kind are dropped.
     */
    private static List<PropertyElement> getColumns(List<ColumnElement> columns) {
        List<PropertyElement> result = new ArrayList<>();
        for (ColumnElement column : columns) {
            if (column instanceof PropertyElement) {
                result.add((PropertyElement)column);
            } else if (column instanceof ComponentElement) {
                result.addAll(getColumns(((ComponentElement)column).getColumns()));
            }
        }
        return result;
    }

    /**
     * The function text is always emitted because `create or replace` redefines it. The `CREATE
     * TRIGGER` is appended only when no trigger named `REP$` plus the map key exists, since
     * PostgreSQL rejects a duplicate trigger name on the same table.
     */
    private static String getScriptCreateTrigger(DataSource destDataSource, Map.Entry<String, HibernateClass> entry) {
        StringBuilder triggerForTable = new StringBuilder();
        String tableName = entry.getKey();
        HibernateClass ormClass = entry.getValue();
        StringBuilder sqlAttr = new StringBuilder();
        getColumns(ormClass.getColumns()).stream()
                .forEach(el -> sqlAttr.append(getScriptForCol(el)));
        triggerForTable.append(getScriptTriggerFunctionSaveReplicateForTable(ormClass.getClassId(), sqlAttr));
        String nameTrigger = "REP$" + tableName;
        if (!isExistsTrigger(destDataSource, nameTrigger)) {
            triggerForTable.append(getScriptTriggerForTable(tableName, ormClass.getClassId()));
        }
        return triggerForTable.toString();
    }

    /**
     * A base class id wins and its first character becomes the type letter. With no base class id,
     * a missing Java type counts as numeric 'N'.
     */
    private static char getType(PropertyElement propertyElement) {
        if (propertyElement.getBaseClassId() != null) {
            return propertyElement.getBaseClassId().charAt(0);
        } else  {
            if (propertyElement.getType() == null) {
                return 'N';
            }
            switch (propertyElement.getType()) {
                case "java.lang.Long": return 'N';
                case "java.lang.String": return 'S';
                case "java.util.Date": return  'D';
                case "java.math.BigDecimal": return  'N';
                case "java.lang.Boolean": return 'B';
            }
        }
        // Any Java type not listed in the switch yields '\0', which `getScriptForCol` treats as
        // "do not log".
        return '\0';
    }

    private static String getScriptForCol(PropertyElement propertyElement) {
        if (propertyElement.isNotCreateMtTrigger()) {
            return "";
        }
        char type = getType(propertyElement);
        // A column of an unlisted type has no type letter to log, so it gets no block.
        if (type == '\0') {
            return "";
        }
        String colName = propertyElement.getColumn();
        String qual;
        if (propertyElement.getQual() != null) {
            qual = propertyElement.getQual();
        } else {
            qual = colName;
        }
        // Columns whose base class id is TABLE or OLE, or D with a self class id starting with
        // INTERVAL, get no block, but only when a self class id is set.
        if (propertyElement.getBaseClassId() != null) {
            if (propertyElement.getSelfClassId() != null) {
                if (propertyElement.getBaseClassId().equals("TABLE") || propertyElement.getBaseClassId().equals("OLE")) {
                    return "";
                } else
                if (propertyElement.getBaseClassId().equals("D")  && (propertyElement.getSelfClassId().startsWith("INTERVAL"))) {
                    return "";
                }
            }
        }

        String toChar = "to_char(%s,'%s')";
        // Names containing '#' are stripped of quotes and re-quoted, so `a#b` becomes `"a#b"` and
        // is read as `new."a#b"`.
        if (colName.contains("#")) {
            colName = "\"" + colName.replace( "\"", "") + "\"";
        }
        String newValue = "new." + colName;
        String oldValue = "old." + colName;
        if (type == 'D' && propertyElement.getSelfClassId() != null) {
            String selfClassId = propertyElement.getSelfClassId();
            if (!selfClassId.startsWith("TIMESTAMP")) {
                // A formatted value exactly 9 characters long gets '0000' appended, giving 13
                // characters; longer results are left as they are.
                final String add0000ForDateNotTime = "case when char_length(%s) = 9 then %s || '0000' else %s end ";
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
        Integer dataSize = propertyElement.getScale();
        Integer dataPrecision = propertyElement.getPrecision();
        // Scale gives the digits before the point and precision the digits after it; for example,
        // scale 5 and precision 2 give `to_char(new.x,'FM99999.99')`. A null value or a precision
        // of 0 leaves the raw column.
        if (type == 'N' && dataSize != null && dataPrecision != null && dataPrecision != 0) {
            String format = "FM" + Strings.repeat("9", dataSize) + "." + Strings.repeat("9", dataPrecision);
            newValue = String.format(toChar, newValue, format);
            oldValue = String.format(toChar, oldValue, format);
        }

        // Old goes to `p` and new goes to `v`; the letter and qual are inlined as SQL string
        // literals.
        return String.format(SCRIPT_FOR_COL, oldValue, newValue, type, qual);
    }

    private static String getScriptTriggerFunctionSaveReplicateForTable(String classId, StringBuilder sqlAttr) {
        return String.format(SCRIPT_CREATE_FUNCTION_SAVE_REPLICATION, classId, classId, sqlAttr.toString());
    }

    private static String getScriptTriggerForTable(String tableName, String classId) {
        return String.format(SCRIPT_CREATE_MT_TRIGGERS, tableName, tableName, classId);
    }

    /**
     * Matches the trigger name against every table in the database, not only the target table.
     */
    private static boolean isExistsTrigger(DataSource destDataSource, String triggerName) {
        String sql = "select tgname from pg_trigger where tgname=?";
        try (
                Connection c = destDataSource.getConnection();
                PreparedStatement st = c.prepareStatement(sql);
        ) {
            st.setString(1, triggerName);
            try (ResultSet res = st.executeQuery()) {
                return res.next();
            }
        } catch (SQLException e) {
            throw  new DbiRuntimeException(e);
        }
    }

    //TODO нужно проверять в каких именно схемах существуют таблицы
    private static boolean isTableExists(DataSource destDataSource, String tableName) {
        String sql = "select * from pg_tables where tablename=?";
        try (
                Connection c = destDataSource.getConnection();
                PreparedStatement st = c.prepareStatement(sql);
        ) {
            // Double quotes are removed because `pg_tables` holds bare names, so `"Foo"` is looked
            // up as `Foo`.
            st.setString(1, tableName.replace("\"", ""));
            try (ResultSet res = st.executeQuery()) {
                return res.next();
            }
        } catch (SQLException e) {
            throw  new DbiRuntimeException(e);
        }
    }

    /**
     * The `logmt` drop comes first, followed by one trigger-and-function pair per catalog row.
     * Only triggers whose names begin with `REP$Z` are selected; `$` has no special meaning in
     * LIKE.
     */
    public static List<String> getScriptUninstall(DataSource destDataSource) {
        List<String> scripts = new LinkedList<>();
        scripts.add(getScriptRemoveFuncLogMt());

        String sqlMtTrigger = "select pgt.tgname tgname, pgc.relname relname, pgp.proname proname from pg_trigger pgt, pg_class pgc,  pg_proc pgp where  pgt.tgrelid =  pgc.oid and pgt.tgfoid = pgp.oid and pgt.tgname like 'REP$Z%'";
        try (
                Connection c = destDataSource.getConnection();
                Statement st = c.createStatement();
                ResultSet res = st.executeQuery(sqlMtTrigger);
        ) {
            while (res.next()) {
                scripts.addAll(removeTrigger(res.getString(1), res.getString(2), res.getString(3)));
            }
        } catch (SQLException e) {
            throw  new DbiRuntimeException(e);
        }
        return scripts;
    }

    private static String getScriptRemoveFuncLogMt() {
        return "drop function " + FUNCTION_LOGMT + ";";
    }

    private static List<String> removeTrigger(String triggerName, String tableName, String triggerFucnName) {
        // Trigger and table names are quoted so that case and special characters are kept; the
        // function is dropped with an empty argument list, which matches the argument-less trigger
        // functions created above.
        String dropTrigger = "drop trigger \"" + triggerName + "\" on \"" + tableName + "\" ;";
        String dropTriggerFunc = "drop function " + triggerFucnName + "(); ";
        return List.of(dropTrigger, dropTriggerFunc);
    }
}
