/*
 * Builds PL/pgSQL text for a per-class logging trigger function and the AFTER row trigger that
 * calls it, plus the matching drop statements. The function body joins three parts. The insert
 * section appears only if some column has the NEW bit. The delete section is built from the first
 * column. The update/delete section has one guarded block per column, with its condition chosen by
 * the EMPTY bit. Each block fills the variables passed to logvals. Flags come from the last hex
 * digit of each column's logging string. For reference columns, a lookup block fills val_id and
 * val_ before the value expression that uses them.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.logging;

import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.DefaultColumnInfo;

public class LoggingTriggersGenerator {
    /**
     * Атрибут будет сохранаться в LOG только если он был заполнен ранее
     */
    public static final byte ATTR_LOGGING_EMPTY = 0x08;

    /**
     * Атрибут будет сохранаться в LOG после вставки записи
     */
    public static final byte ATTR_LOGGING_NEW = 0x04;
    
    private static final String TIMESTAMP = "TIMESTAMP";
    
    private static final String REFERENCE = "REFERENCE";
    
    private static final String TO_CHAR = "to_char(%s)";
    
    /**
     * Placeholders, in order: the function-name suffix, the dollar-quote tag, the class id stored
     * in c, the body, and the closing tag. The function raises an exception when get_ses_id or
     * get_usr returns null.
     */
    private static final String CREATE_TRIGGER_FUN = 
            "create or replace function log_valsh_%s() returns trigger \r\n" + 
            "LANGUAGE plpgsql \r\n"+
            "as $log_valsh_%s$ \r\n" +
            "declare c varchar(16); val_id varchar(128); obj_id varchar(128); audsid numeric; user_id varchar(70);"
                   +" qual varchar(700);base_id varchar(16); value varchar(4000); val_ varchar(4000); dummy varchar(1); \r\n" +
            "begin \r\n" +
            "\tc:='%s'; \r\n" +
            "\taudsid:=get_ses_id(); \r\n" +
            "\tuser_id:=get_usr(); \r\n" +
            "\tval_:=''; \r\n" +
            "\tif audsid is null or user_id is null then RAISE EXCEPTION 'Attempt to change data in the noninitialized session!'; end if; \r\n" +
            "\t%s " +             
            "\tRETURN NEW; \r\n" +
            "end; \r\n" +
            "$log_valsh_%s$; \r\n";
    
    private static final String DROP_LOGGING_TRIGGER_FUN = 
            "drop function IF EXISTS log_valsh_%s() ;\r\n";
    
    /**
     * Both placeholders take the class id: the trigger is LOG_Z#id on table Z#id.
     */
    private static final String DROP_LOGGING_TRIGGER = 
            "drop trigger IF EXISTS \"LOG_Z#%s\" on \"Z#%s\" ;\r\n";
    
    /**
     * The second placeholder is either empty or " insert or ". For example, FOO with insert gives
     * AFTER  insert or  update or delete ON "Z#FOO".
     */
    private static final String CREATE_LOGGING_TRIGGER = 
            "create trigger \"LOG_Z#%s\" \r\n" + 
            "AFTER %s update or delete ON \"Z#%s\" FOR EACH row execute procedure log_valsh_%s(); \r\n";
    
    
    private static final String SECTION_CALL_FUNC_LOGVALS = 
            "perform logvals(obj_id, audsid, user_id,qual, base_id, value, c); \r\n";

    /**
     * COALESCE falls back to the class id held in c when the new value is null.
     */
    private static final String SECTION_INSERT = 
            "if TG_OP='INSERT' then \r\n" + 
            "\t\tobj_id:=new.id; qual:='#NEWOBJ#';base_id:='STRUCTURE'; value:= COALESCE(%s, c); \r\n" + 
            "\t\tperform logvals(obj_id, audsid, user_id,qual, base_id, value, c); \r\n" + 
            "\tend if; \r\n";
    
    /**
     * The first placeholder receives the optional reference lookup block, so val_id and val_ are
     * set before the value expression reads them.
     */
    private static final String SECTION_DELETE =
            "\tif TG_OP='DELETE' then \r\n" + 
            "%s" + 
            "\t\tobj_id:=old.id; qual:='#DELOBJ#';base_id:='STRUCTURE'; value:= COALESCE(%s, c); \r\n" + 
            "\t\tperform logvals(obj_id, audsid, user_id,qual, base_id, value, c); \r\n" +
            "\tend if; \r\n";
    
    private static final String SECTION_UPDATE_DELETE = 
            "\tif TG_OP!='INSERT' then \r\n" +
                     " %s " +
            "\tend if; \r\n";
    
    private static final String SECTION_INIT_VAR = 
            "\t\t\tobj_id:=old.id; qual:='%s';base_id:='%s'; value:=%s; \r\n";
    
    /**
     * Logs on delete, or on any change including null-to-value and value-to-null. COALESCE(new =
     * old, false) counts a comparison involving one null as a change.
     */
    private static final String IF_FOR_EMPTY_VALUE = 
            "\t\tif TG_OP='DELETE' or (not ((new.%s is null and old.%s is null or COALESCE(new.%s = old.%s,false)))) then \r\n";
    
    /**
     * Logs only when the old value is non-null, and on delete or when the value differs. A new
     * null counts as different through COALESCE(..., true).
     */
    private static final String IF_FOR_NOT_EMPTY_VALUE = 
            "\t\tif not old.%s is null and (TG_OP='DELETE' or COALESCE(new.%s != old.%s,true)) then \r\n";

    /**
     * Placeholders, in order: column, column, the default column of the referenced class, the
     * referenced table, and old.column. The referenced id goes to val_id and its display value to
     * val_.
     */
    private static final String SELECT_DEF_VALUE = 
            "\t\tif old.%s is not null then \r\n" + 
            "\t\t\tval_id:= to_char(old.%s); \r\n" + 
            "\t\t\tselect %s into val_ from %s where id=%s; \r\n" +
            "\t\telse val_id:= ''; \r\n" +
            "\t\tend if; \r\n";
     
    
    public static String generateDDLLoggingTrigger(Map<String, HibernateClass> classes, String classId, List<ColumnElement> columnsNeedLogging) {
        StringBuilder res = new StringBuilder();
        
        String sectionInsert = getSectionInsert(classes, classId, columnsNeedLogging);
        String sectionDelete = getSectionDelete(classes, classId, columnsNeedLogging);
        String sectionUpdateDelete = getSectionUpdateDelete(classes, classId, columnsNeedLogging);
        String bodyTriggerFunc = sectionInsert + sectionDelete + sectionUpdateDelete;       

        res.append(getDDLTriggerFunc(classId, bodyTriggerFunc));
        // The insert event is added to the trigger only when an insert section was generated, so
        // functions without one never run on INSERT.
        res.append(getDDLTrigger(classId, !Strings.isNullOrEmpty(sectionInsert)));

        return res.toString();
    }
        
    protected static String getDDLTrigger(String classid, boolean needAddEventInsert) {
        String eventInsert = needAddEventInsert ? " insert or " : "";
        return String.format(CREATE_LOGGING_TRIGGER, classid, eventInsert, classid, classid);
    }
    
    protected static String getDDLTriggerFunc(String classid, String bodyTriggerFunc) {
        // The class id fills every slot except the fourth, which holds the body.
        return String.format(CREATE_TRIGGER_FUN, classid, classid, classid, bodyTriggerFunc, classid);
    }

    protected static String getSectionUpdateDelete(Map<String, HibernateClass> classes, String classId, List<ColumnElement> columnsNeedLogging) {
        StringBuilder updateColumns = new StringBuilder();
        for (ColumnElement elem : columnsNeedLogging) {

            String columnName = elem.getColumn();
            String columnBaseClassID = getBaseClassID(elem);
            String qual = elem.getQual();
            
            // Example: logging "0C" gives 12, and 12 & 8 = 8, so the EMPTY condition is used; "04"
            // gives 4, and 4 & 8 = 0, so the NOT_EMPTY condition is used.
            int intLoggingValue = parseUnsignedInt(elem.getLogging());
            
            String ifColumn = "";
            String initVarIfColumn = "";
            if ((intLoggingValue & ATTR_LOGGING_EMPTY) == ATTR_LOGGING_EMPTY) {
                ifColumn = String.format(IF_FOR_EMPTY_VALUE, columnName, columnName, columnName, columnName);
            } else {
                ifColumn = String.format(IF_FOR_NOT_EMPTY_VALUE, columnName, columnName, columnName);
            }
            
            // The replace adds a tab to each indented line of the lookup block so it nests inside
            // the per-column if. The column's qual must be non-null, since it is upper-cased.
            initVarIfColumn = getSelectDefColumnValue(classId, elem, classes).replace("\t\t", "\t\t\t") +
                String.format(SECTION_INIT_VAR, qual.toUpperCase(), columnBaseClassID, getValue(classes, classId, "old", elem));
            
            updateColumns.append(ifColumn).append(initVarIfColumn)
                    .append("\t\t\t" + SECTION_CALL_FUNC_LOGVALS)
                    .append("\t\tend if; \r\n");
        }
        // With an empty column list this still yields an empty if TG_OP!='INSERT' block.
        return String.format(SECTION_UPDATE_DELETE, updateColumns.toString());
    }

    protected static int parseUnsignedInt(String loggingValue) {
        // Reads only the last character as hex: "1D" gives 13. An empty string makes substring
        // throw, and a non-hex character throws NumberFormatException.
        return Integer.parseUnsignedInt(loggingValue.substring(loggingValue.length() - 1), 16);
    }
        
    protected static String getBaseClassID(ColumnElement propertyElement) {
        String baseClassID = propertyElement.getBaseClassId();
        String selfClassID = propertyElement.getSelfClassId();
        if (baseClassID.equals("DATE") && selfClassID.startsWith(TIMESTAMP)) {
            // Для TIMESTAMP_LTZ, TIMESTAMP_TZ и.т.д baseclass DATE с соответсвующими
            // self, но на самом деле это TIMESTAMP
            return TIMESTAMP;
        } else {
            return baseClassID;
        }
    }
    
    protected static String getSectionInsert(Map<String, HibernateClass> classes, String classId, List<ColumnElement> columnsNeedLogging) {
        if (isNeedAddSectionInsert(columnsNeedLogging)) {
            // The logged value comes from the first column of the list, read from the new row,
            // even if a different column carries the NEW bit.
            return String.format(SECTION_INSERT, getValue(classes, classId, "new", columnsNeedLogging.get(0)));
        } else {
            return "";
        }
    }
    
    private static boolean isNeedAddSectionInsert(List<ColumnElement> columnsNeedLogging) {
        // Example: logging "05" gives 5, and 5 & 4 = 4, so an insert section is generated.
        return columnsNeedLogging.stream().anyMatch(LoggingTriggersGenerator::isLoggingNew);
    }  
    
    protected static boolean isLoggingNew(ColumnElement elem) {
        int intLoggingValue = parseUnsignedInt(elem.getLogging());
        return (intLoggingValue & ATTR_LOGGING_NEW) == ATTR_LOGGING_NEW;
    }
    
    protected static String getSectionDelete(Map<String, HibernateClass> classes, String classId, List<ColumnElement> columnsNeedLogging) {
            // Uses the first column, so the list must be non-empty; lists built by
            // LoggingTriggerDeployer start with one column.
            return String.format(SECTION_DELETE, 
                    getSelectDefColumnValue(classId, columnsNeedLogging.get(0), classes),
                    getValue(classes, classId, "old", columnsNeedLogging.get(0)));
    }
    
    private static void setDefaultColumn(ColumnElement propertyElement, Map<String, HibernateClass> classes) {
        // Fills in the default reference column once per element, looking up the target class
        // under "Z#" plus its id. Later calls reuse the stored value.
        if (propertyElement.getDefaultRefColumn() == null && REFERENCE.equals(propertyElement.getBaseClassId())) {
            HibernateClass refHibernateClass = classes.get("Z#" + propertyElement.getTargetClassId());
            propertyElement.setDefaultRefColumn(new DefaultColumnInfo(propertyElement.getTargetClassId(), refHibernateClass));
        }
    }
    
    private static String getDefValue(Map<String, HibernateClass> classes, String classId, ColumnElement propertyElement) {
        
        // References to the class itself or to OBJECT are not resolved through another table.
        boolean isResolveRef = !classId.equals(propertyElement.getTargetClassId())
                && !"OBJECT".equals(propertyElement.getTargetClassId());

        setDefaultColumn(propertyElement, classes);

        DefaultColumnInfo defaultColumn = propertyElement.getDefaultRefColumn();
        if (checkRefColumn(defaultColumn, classId) && isResolveRef) {
            // Relies on the lookup block from getSelectDefColumnValue having set val_id and val_.
            // For target DEPT this gives val_id||'.DEPT.'||val_.
            return "val_id||'." + propertyElement.getTargetClassId() + ".'||val_";
        }
        return DefaultColumnInfo.attrValsFieldName(propertyElement, "old." + propertyElement.getColumn(), isResolveRef, null);
    }
    
    private static String getSelectDefColumnValue(String classId, ColumnElement propertyElement, Map<String, HibernateClass> classes) {
        String sGetDefValue = "";
        if (REFERENCE.equals(propertyElement.getBaseClassId())) {
        
            setDefaultColumn(propertyElement, classes);

            DefaultColumnInfo defaultColumn = propertyElement.getDefaultRefColumn();
            boolean isResolveRef = !classId.equals(propertyElement.getTargetClassId())
                    && !"OBJECT".equals(propertyElement.getTargetClassId());
            // Uses the same condition as getDefValue, so the lookup block is emitted exactly when
            // the value expression reads val_id and val_.
            if (checkRefColumn(defaultColumn, classId) && isResolveRef) {
                String target = defaultColumn.getColumn().getInfoForDeploy().getHibernateClass().getTable();
                return String.format(SELECT_DEF_VALUE, propertyElement.getColumn(), propertyElement.getColumn(), defaultColumn.getColumn().getColumn(), target, "old." + propertyElement.getColumn());
            }
        }
        return sGetDefValue;
    }
    
    private static boolean checkRefColumn(DefaultColumnInfo defaultColumn, String classId) {
        // True only when a default column was found and it belongs to a class other than the one
        // being logged.
        return defaultColumn != null && defaultColumn.getColumn() != null && !classId.equals(defaultColumn.getClassId());
    }
    
    
    private static String getValue(Map<String, HibernateClass> classes, String classId, String prefColumn, ColumnElement propertyElement) {

        String baseClassID = getBaseClassID(propertyElement);
        String column = prefColumn + "."+ propertyElement.getColumn();
        String value = "";

        // Examples: NUMBER gives to_char(old.SUM), DATE is formatted to seconds, TIMESTAMP to
        // microseconds, and other base classes use the raw column. A REFERENCE reads from new as
        // to_char(new.col), and from old through getDefValue.
        switch (baseClassID) {
            case "NUMBER":
                value = String.format(TO_CHAR, column);
                break;
            case REFERENCE:
                value = "new".equals(prefColumn) ? String.format(TO_CHAR, column) : getDefValue(classes, classId, propertyElement);
                break;
            case "DATE":
                value = String.format(TO_CHAR, column + ", 'YYYY-MM-DD HH24:MI:SS'");
                break;
            case TIMESTAMP: //Для всех TIMESTAMP_ - преобразуем к строке
                value = String.format(TO_CHAR, column + ", 'YYYY-MM-DD HH24:MI:SS.US'");
                break;
            default:
                value = column;
        }

        return value;
    }
      
    public static String generateDDLDropLoggingTriggerAndFunc(String classId) {
        // The trigger is dropped before its function, since PostgreSQL will not drop a function a
        // trigger still uses without CASCADE. IF EXISTS lets the script run when neither exists.
        return String.format(DROP_LOGGING_TRIGGER, classId, classId) 
                + String.format(DROP_LOGGING_TRIGGER_FUN, classId);
    }
}
