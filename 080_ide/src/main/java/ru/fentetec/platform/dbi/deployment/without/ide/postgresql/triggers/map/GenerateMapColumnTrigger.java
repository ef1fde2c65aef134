/*
 * Generates PostgreSQL DDL text that copies column values from a class table "Z#<class>" into the
 * tables of other classes. getIsParentFunction emits a helper that tells whether a class id is a
 * given class or one of its recursive children. getMapFunction emits a trigger function that, for
 * each changed column, updates each target table through that helper, and getMapTrigger binds it
 * to the table after insert or update. getFillMapColumn produces one-off updates for newly added
 * target columns, and generateDDLDropLoggingTrigger removes the trigger and both functions.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.map;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

class GenerateMapColumnTrigger {
    /**
     * The dropped signature (varchar, varchar) matches the two character varying parameters of the
     * created helper, so the drop finds the same function.
     */
    private static final String DROP_IS_PARENT_FUNCTION = "drop function IF EXISTS \"MAP_Z#%s_IS_PARENT\"(varchar, varchar);";
    private static final String CREATE_IS_PARENT_FUNCTION =
            "create or replace function \"MAP_Z#%s_IS_PARENT\"(p_parent character varying, c character varying)\r\n" +
                    " returns boolean \r\n" +
                    "LANGUAGE plpgsql \r\n" +
                    "as $$ \r\n" +
                    "begin \r\n" +
                    "%s" +
                    "\tend if; \r\n" +
                    "end; \r\n" +
                    "$$; \r\n";

    private static final String DROP_MAP_FUNCTION = "drop function IF EXISTS \"MAP_Z#%s\"();\r\n";
    private static final String CREATE_MAP_FUNCTION = "create or replace function \"MAP_Z#%s\"()\r\n" +
            "returns trigger \r\n" +
            "LANGUAGE plpgsql \r\n" +
            "as $$ \r\n" +
            "begin \r\n" +
            "%s" +
            "\tRETURN NEW; \r\n" +
            "end; \r\n" +
            "$$; \r\n";

    /**
     * The condition is true only when the column changed: COALESCE turns the NULL result of
     * comparing a null with a non-null value into false, so a change from or to null still counts.
     */
    private static final String SECTION_MAP_COLUMN_HEAD_IF = "\tif not ((NEW.%s is null and OLD.%s is null) or COALESCE((NEW.%s = OLD.%s),false)) then \r\n" +
            "%s" +
            "\tend if; \r\n";

    /**
     * Copies the new value into the target table row with the same ID, but only when the inserted
     * or updated row's CLASS_ID falls under the target class according to the helper.
     */
    private static final String SECTION_MAP_COLUMN_BODY_IF = "\t\tif \"MAP_Z#%s_IS_PARENT\"('%s', new.CLASS_ID) then \r\n" +
            "\t\t\tupdate %s set %s = NEW.%s where ID=NEW.ID; \r\n" +
            "\t\tend if; \r\n";

    private static final String DROP_LOGGING_TRIGGER = "drop trigger IF EXISTS \"MAP_Z#%s\" on \"Z#%s\" ;\r\n";

    private static final String CREATE_LOGGING_TRIGGER = "create trigger \"MAP_Z#%s\" \r\n" +
            "AFTER update or insert ON \"Z#%s\" FOR EACH row execute procedure \"MAP_Z#%s\"(); \r\n";

    /**
     * Copies values row by row, joining the source table "Z#<class>" with the target table on id.
     */
    private static final String FILL_CLONE_DATA = "update %s as child_table set %s = parent_table.%s from (select id, %s from \"Z#%s\") as parent_table where parent_table.id = child_table.id;\r\n";

    private GenerateMapColumnTrigger() {
    }

    public static String getFillMapColumn(Set<String> newColumns, String className, Map<String, List<HibernateClass>> cloneColumnClasses) {
        StringBuilder result = new StringBuilder();

        cloneColumnClasses.forEach((k, v) -> {
            String attrName = k;
            // A column that is itself new in the source class is skipped.
            if (isNewColumn(newColumns, className, attrName)) {
                return;
            }
            v.forEach(hbClass -> {
                // Emits an update only for targets that just received the column. Example:
                // newColumns {"B:NAME"}, className "A", NAME mapped to class B with table T gives
                // "update T as child_table set NAME = parent_table.NAME from (select id, NAME from
                // "Z#A") ...".
                if (isNewColumn(newColumns, hbClass.getClassId(), attrName)) {
                    result.append(String.format(
                            FILL_CLONE_DATA,
                            hbClass.getTable(),
                            attrName,
                            attrName,
                            attrName,
                            className
                    ));
                }
            });
        });

        return result.toString();
    }

    // new columns are keyed as "<class>:<column>"
    private static boolean isNewColumn(Set<String> newColumns, String className, String columnName) {
        return newColumns.contains(String.format("%s:%s", className, columnName));
    }


    /**
     * The trigger name and the table name both come from className, so each class has at most one
     * such trigger.
     */
    public static String getMapTrigger(String className) {
        return String.format(
                CREATE_LOGGING_TRIGGER,
                className,
                className,
                className,
                className,
                className
        );
    }

    public static String getMapFunction(String className, Map<String, List<HibernateClass>> cloneColumnClasses) {
        StringBuilder mapColumnBody = new StringBuilder();
        StringBuilder mapColumnHead = new StringBuilder();
        cloneColumnClasses.forEach((k, v) -> {
            String attrName = k;
            // Every target class of this attribute adds its own guarded update inside the single
            // change check for that attribute.
            v.forEach(hbClass -> {
                mapColumnBody.append(String.format(
                        SECTION_MAP_COLUMN_BODY_IF,
                        className,
                        hbClass.getClassId(),
                        hbClass.getTable(),
                        attrName,
                        attrName
                ));
            });

            mapColumnHead.append(String.format(
                    SECTION_MAP_COLUMN_HEAD_IF,
                    attrName,
                    attrName,
                    attrName,
                    attrName,
                    mapColumnBody.toString()
            ));
            // Clears the buffer so that the updates of one attribute do not leak into the change
            // check of the next.
            mapColumnBody.setLength(0);
        });

        return String.format(
                CREATE_MAP_FUNCTION,
                className,
                mapColumnHead.toString()
        );
    }

    public static String getIsParentFunction(String className, Map<String, List<HibernateClass>> cloneColumnClasses) {
        // The LinkedHashSet drops identical conditions when a class is a target of several
        // attributes and keeps first-seen order, so the elsif chain is generated in a repeatable
        // order.
        Set<String> resultIsParent = new LinkedHashSet<>();
        cloneColumnClasses.forEach((k, v) -> {
            v.forEach(hbClass -> resultIsParent.add(getParentString(hbClass)));
        });

        return getIsParentBodyFunction(className, resultIsParent);
    }

    private static String getIsParentBodyFunction(String tableName, Set<String> resultIsParent) {
        StringBuilder functionBody = new StringBuilder();
        boolean first = true;
        // The first condition opens the chain with if and every later one continues it with elsif;
        // the template supplies the closing end if.
        for (String parent : resultIsParent) {
            if (first) {
                functionBody.append("\tif " + parent + " \r\n");
                first = false;
            } else
                functionBody.append("\t  elsif " + parent + " \r\n");
        }
        return String.format(
                CREATE_IS_PARENT_FUNCTION,
                tableName,
                functionBody.toString()
        );

    }

    // builds "p_parent = '<id>' then return c in ('<id>', '<child ids>...');"
    private static String getParentString(HibernateClass hbClass) {
        // Example: class id C1 with recursive children C2 and C3 gives "p_parent = 'C1' then
        // return c in ('C1', 'C2', 'C3');".
        List<HibernateClass> chClasses = hbClass.getChildClassesRecursive();
        StringBuilder parentBody = new StringBuilder();
        parentBody.append("p_parent = '");
        parentBody.append(hbClass.getClassId());
        parentBody.append("' then return c in ('");
        parentBody.append(hbClass.getClassId());
        parentBody.append("'");
        for (HibernateClass chClass : chClasses) {
            parentBody.append(", '");
            parentBody.append(chClass.getClassId());
            parentBody.append("'");
        }
        parentBody.append(");");
        return parentBody.toString();
    }

    public static String generateDDLDropLoggingTrigger(String className) {
        StringBuilder result = new StringBuilder();
        // The trigger is dropped before its function, because PostgreSQL refuses to drop a
        // function that a trigger still uses unless CASCADE is given.
        result.append(String.format(DROP_LOGGING_TRIGGER, className, className));
        result.append(String.format(DROP_MAP_FUNCTION, className));
        result.append(String.format(DROP_IS_PARENT_FUNCTION, className));

        return result.toString();
    }
}
