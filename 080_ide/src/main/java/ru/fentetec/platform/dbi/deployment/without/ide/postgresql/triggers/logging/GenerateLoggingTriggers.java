/*
 * Builds PostgreSQL DDL text for audit-logging triggers on "Z#<classid>" tables.
 * generateDDLLoggingTrigger assembles one plpgsql trigger function body from an optional INSERT
 * section, a DELETE section and a per-column update/delete section. It then appends a
 * drop-and-create trigger statement that fires after update or delete, and also after insert when
 * the INSERT section is not empty. Every generated section calls logvals, whose DDL
 * getDDLCreateFuncLogVals returns and which writes rows into aud.valsh, so that function must
 * exist in the database before any generated trigger fires. Per-column behaviour is driven by the
 * last hex digit of the column's logging string, and generateDDLDropLoggingTrigger produces the
 * matching drop statements.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.logging;

import com.google.common.base.Strings;

import java.util.List;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;

public class GenerateLoggingTriggers {



    /**
     * Bit masks tested against the last hex digit of a column's logging string: bit 3 selects the
     * condition that also logs changes from or to null, bit 2 adds row-insert logging.
     */
    public static final byte ATTR_LOGGING_EMPTY = 8; // (1<<3)
    public static final byte ATTR_LOGGING_NEW   = 4; // (1<<2)
    private static final String TIMESTAMP = "TIMESTAMP";

    /**
     * Parameters map one-to-one onto aud.valsh columns; id comes from the aud.vals_id sequence,
     * time from current_timestamp, and p_class_id defaults to null.
     */
    private static final String CREATE_FUNC_LOGVALS =
            "create or replace function logvals(p_obj_id varchar(128), p_audsid numeric, p_user_id varchar(70), p_qual varchar(700), p_base_id varchar(16), p_value varchar(4000), p_class_id varchar(16) default null)\r\n" +
                    " returns void \r\n" +
                    "LANGUAGE plpgsql \r\n" +
                    "as $$ \r\n" +
                    "begin \r\n" +
                    "insert into aud.valsh(id,time,obj_id,class_id,audsid,user_id,qual,base_id,value) \r\n" +
                    "values(nextval('aud.vals_id'), current_timestamp,p_obj_id,p_class_id,p_audsid,p_user_id,p_qual,p_base_id,p_value); \r\n" +
                    "return; \r\n" +
                    "end; \r\n" +
                    "$$; \r\n";

    /**
     * Five slots: name suffix, opening dollar-quote tag, value of c, assembled body, closing tag;
     * the two tags must match or the plpgsql body never ends. A null session id or user raises, so
     * changes outside an initialized session fail.
     */
    private static final String CREATE_TRIGGER_FUN =
            "create or replace function log_valsh_%s() returns trigger \r\n" +
                    "LANGUAGE plpgsql \r\n" +
                    "as $log_valsh_%s$ \r\n" +
                    "declare c varchar(16); obj_id varchar(128);audsid numeric; user_id varchar(70); qual varchar(700);base_id varchar(16); value varchar(4000); dummy varchar(1); \r\n" +
                    "begin \r\n" +
                    "\tc:='%s'; \r\n" +
                    "\taudsid:=get_ses_id(); \r\n" +
                    "\tuser_id:=get_usr(); \r\n" +
                    "\tif audsid is null or user_id is null then RAISE EXCEPTION 'Attempt to change data in the noninitialized session!'; end if; \r\n" +
                    "\t%s \tRETURN NEW; \r\n" +
                    "end; \r\n" +
                    "$log_valsh_%s$; \r\n";

    public static String getDDLCreateFuncLogVals() {
        return CREATE_FUNC_LOGVALS;
    }

    private static final String DROP_LOGGING_TRIGGER_FUN =
            "drop function IF EXISTS log_valsh_%s() ;\r\n";

    // классId
    private static final String DROP_LOGGING_TRIGGER =
            "drop trigger IF EXISTS \"LOG_Z#%s\" on \"Z#%s\" ;\r\n";

    // двойное классId
    // "insert or " при необходимости
    private static final String CREATE_LOGGING_TRIGGER =
            DROP_LOGGING_TRIGGER +
                    "create trigger \"LOG_Z#%s\" \r\n" +
                    "AFTER %s update or delete ON \"Z#%s\" FOR EACH row execute procedure log_valsh_%s(); \r\n";

    // logvals(obj_id, audsid, user_id,qual, base_id, value, c);
    private static final String SECTION_CALL_FUNC_LOGVALS =
            "perform logvals(obj_id, audsid, user_id,qual, base_id, value, c); \r\n";

    //value = coalesce(new.DateTo, c)
    private static final String SECTION_INSERT =
            "\tif TG_OP='INSERT' then \r\n" +
                    "\t\tobj_id:=new.id; qual:='#NEWOBJ#';base_id:='STRUCTURE'; value:= COALESCE(%s, c); \r\n" +
                    "\t\tperform logvals(obj_id, audsid, user_id,qual, base_id, value, c); \r\n" +
                    "\tend if; \r\n";

    //value = coalesce(old.DateTo, c)
    private static final String SECTION_DELETE =
            "\tif TG_OP='DELETE' then \r\n" +
                    "\t\tobj_id:=old.id; qual:='#DELOBJ#';base_id:='STRUCTURE'; value:= COALESCE(%s, c); \r\n" +
                    "\t\tperform logvals(obj_id, audsid, user_id,qual, base_id, value, c); \r\n" +
                    "\tend if; \r\n";

    // внутренности для секции if TG_OP!='INSERT' then ... end if;
    private static final String SECTION_UPDATE_DELETE =
            "\tif TG_OP!='INSERT' then \r\n %s " +
                    "\tend if; \r\n";


    // инициализация переменных в if с условием "новое значение не пустое / пустое и не равно старому"
    private static final String SECTION_INIT_VAR =
            "\t\t\tobj_id:=old.id; qual:='%s';base_id:='%s'; value:=%s; \r\n";

    // условие для столбцов, у которых логируется и пустое значение
    private static final String IF_FOR_EMPTY_VALUE =
            "\t\tif TG_OP='DELETE' or (not ((new.%s is null and old.%s is null or COALESCE(new.%s = old.%s,false)))) then \r\n";

    /**
     * Used for columns without the empty flag: logs only when the old value is not null and the
     * row is deleted or the value differs; COALESCE(...,true) counts a new null as a change.
     */
    private static final String IF_FOR_NOT_EMPTY_VALUE =
            "\t\tif not old.%s is null and (TG_OP='DELETE' or COALESCE(new.%s != old.%s,true)) then \r\n";

    // создание тригегра для логирования изменений
    public static String generateDDLLoggingTrigger(String classid, List<ColumnElement> columnsNeedLogging){
        StringBuilder res = new StringBuilder();

        // составлям тело триггерной функции, из отдельно сгенерированных секций
        String sectionInsert = getSectionInsert(columnsNeedLogging);
        // getSectionDelete reads columnsNeedLogging.get(0), so an empty list throws
        // IndexOutOfBoundsException here.
        String sectionDelete = getSectionDelete(columnsNeedLogging);
        String sectionUpdateDelete = getSectionUpdateDelete(columnsNeedLogging);
        // The concatenation fills the single body slot of CREATE_TRIGGER_FUN, ahead of the RETURN
        // NEW that the template adds.
        String bodyTriggerFunc = sectionInsert + sectionDelete + sectionUpdateDelete;

        // добавляем к результату содержимое собранной функции
        res.append(getDDLTriggerFunc(classid, bodyTriggerFunc));

        // добавляем к результату содержимое триггера для данной функции
        res.append(getDDLTrigger(classid, !Strings.isNullOrEmpty(sectionInsert)));

        return res.toString();
    }

    // Возвращает собрынй триггер
    protected static String getDDLTrigger(String classid, boolean needAddEventInsert){
        // Example: classid 123 with inserts logged gives drop trigger "LOG_Z#123" on "Z#123", then
        // AFTER  insert or  update or delete ON "Z#123" executing log_valsh_123().
        String eventInsert = needAddEventInsert ? " insert or " : "";
        // Six arguments because the template starts with the two-slot drop statement, followed by
        // the trigger name, event prefix, table and function name.
        return String.format(CREATE_LOGGING_TRIGGER, classid, classid, classid, eventInsert, classid, classid);
    }

    // Возвращает содержимое триггерной функции
    protected static String getDDLTriggerFunc(String classid, String bodyTriggerFunc){
        // classid fills four of the five slots; inside the function c holds the classid literal,
        // passed to logvals as p_class_id and used as the COALESCE fallback value.
        return String.format(CREATE_TRIGGER_FUN, classid, classid, classid, bodyTriggerFunc, classid);
    }

    // для каждого логируемого столбца формирует проверку изменения/удаления; условие зависит от признака "Пустое значение"
    protected static String getSectionUpdateDelete(List<ColumnElement> columnsNeedLogging) {
        StringBuilder updateColumns = new StringBuilder();
        for (ColumnElement elem : columnsNeedLogging) {
            String columnName = elem.getColumn();
            String columnBaseClassID = getBaseClassID(elem);
            String qual = elem.getName();

            // Only the last hex digit counts; e.g. a logging value ending in C gives 12, which has
            // bits 8 and 4 set, so the empty-value condition is chosen.
            int intLoggingValue = parseUnsignedInt(elem.getLogging());
            String ifColumn = "";
            if ((intLoggingValue & ATTR_LOGGING_EMPTY) == ATTR_LOGGING_EMPTY)
                ifColumn = String.format(IF_FOR_EMPTY_VALUE, columnName, columnName, columnName, columnName);
            else ifColumn = String.format(IF_FOR_NOT_EMPTY_VALUE, columnName, columnName, columnName);

            // qual is the upper-cased element name, base_id the adjusted base class, and value the
            // old column as text, so updates and deletes record the previous value.
            String initVarIfColumn = String.format(SECTION_INIT_VAR, qual.toUpperCase(), columnBaseClassID, getValue("old", elem));

            // Each column gets its own independent if block with its own logvals call, so one
            // statement can write several aud.valsh rows.
            updateColumns.append(ifColumn).append(initVarIfColumn).append("\t\t\t" + SECTION_CALL_FUNC_LOGVALS).append("\t\tend if; \r\n");
        }

        // теперь синтезируем обработку изменений\удалений
        return String.format(SECTION_UPDATE_DELETE, updateColumns.toString());
    }

    // признаки логирования берутся из последней шестнадцатеричной цифры
    protected static int parseUnsignedInt(String loggingValue) {
        // Parses the last character as hex, giving 0 to 15; an empty string throws
        // StringIndexOutOfBoundsException and a non-hex character throws NumberFormatException.
        return Integer.parseUnsignedInt(loggingValue.substring(loggingValue.length() - 1), 0x10);
    }

    // Для DATE-свойств с собственным типом TIMESTAMP возвращает TIMESTAMP, иначе baseClassID
    protected static String getBaseClassID(ColumnElement propertyElement) {
        String baseClassID = propertyElement.getBaseClassId();
        String selfClassID = propertyElement.getSelfClassId();
        // Example: base DATE with a self class id starting with TIMESTAMP maps to TIMESTAMP; a
        // null base class id throws NullPointerException.
        if (baseClassID.equals("DATE") && selfClassID.startsWith(TIMESTAMP))
            return TIMESTAMP;
        return baseClassID;
    }

    // Секция INSERT добавляется, если хотя бы у одного столбца установлен признак логирования нового значения
    protected static String getSectionInsert(List<ColumnElement> columnsNeedLogging) {
        if (isNeedAddSectionInsert(columnsNeedLogging)) {
            // Whichever column carries the new-value bit, the value logged on insert comes from
            // the first column in the list.
            return String.format(SECTION_INSERT, getValue("new", columnsNeedLogging.get(0)));
        }
        return "";
    }

    private static boolean isNeedAddSectionInsert(List<ColumnElement> columnsNeedLogging){
        // True as soon as any column has the new-value bit; an empty list gives false.
        return columnsNeedLogging.stream().anyMatch(GenerateLoggingTriggers::isLoggingNew);
    }

    /**
     * Проверяет необходимость логирования новых значений
     * @param elem столбец
     * @return bool необходимости логирования
     */
    protected static boolean isLoggingNew(ColumnElement elem){
        int intLoggingValue = parseUnsignedInt(elem.getLogging());
        return (intLoggingValue & ATTR_LOGGING_NEW) == ATTR_LOGGING_NEW;
    }

    // Собираем секцию Delete
    // Добавляем в секцию DELETE команду удаления
    protected static String getSectionDelete(List<ColumnElement> columnsNeedLogging) {
            // Added unconditionally, unlike the INSERT section; the deleted row's first column
            // supplies the value logged with qual #DELOBJ#.
            return String.format(SECTION_DELETE, getValue("old", columnsNeedLogging.get(0)));
    }

    // получаем получаем обертку переданной переменной. используется для вставки значения атрибута в таблицу логов
    // тип учитываем
    private static String getValue(String prefColumn, ColumnElement propertyElement){
        String baseClassID = getBaseClassID(propertyElement);
        String column = prefColumn + "." + propertyElement.getColumn();
        String toChar = "to_char(%s)";
        String value = "";
        // Example: DATE column d with prefix old becomes to_char(old.d, 'YYYY-MM-DD HH24:MI:SS');
        // TIMESTAMP adds microseconds through .US, and unlisted types pass the bare column
        // reference.
        switch (baseClassID) {
            case "NUMBER":
            case "REFERENCE":
                value = String.format(toChar, column);
                break;
            case "DATE":
                value = String.format(toChar, column + ", 'YYYY-MM-DD HH24:MI:SS'");
                break;

            case TIMESTAMP:
                value = String.format(toChar, column + ", 'YYYY-MM-DD HH24:MI:SS.US'");
                break;

            default:
                value = column;
                break;
        }
        return value;
    }

    public static String generateDDLDropLoggingTrigger(String classId) {
        // The trigger is dropped before its function because PostgreSQL refuses to drop a function
        // that a trigger still depends on without CASCADE.
        return String.format(DROP_LOGGING_TRIGGER, classId, classId) +
                String.format(DROP_LOGGING_TRIGGER_FUN, classId);
    }


}
