/*
 * Collects which columns of a mapped parent class are copied into which descendant classes, then
 * turns that state into PostgreSQL scripts. The scripts are an is-parent function, an after-update
 * trigger function with its trigger that push changed values down to descendant tables, and update
 * statements that backfill existing rows. Callers reset the state with init, fill it through
 * saveCloneColumnInfo and addTbpName, then request the script lists. Backfill comes from one of
 * two entry points chosen by the action mode; in postponed mode the updates are wrapped as inserts
 * into delayed_actions.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.map;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.ddlutils.model.DelayedActionsType;
import org.apache.ddlutils.util.ActionMode;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

public class MapColumnTriggerGenerator {

    /**
     * Maps a mapped class name to column names, and each column to the classes receiving a copy of
     * it; the tree map puts every per-class script list in alphabetical class order.
     */
    private final SortedMap<String, Map<String, List<HibernateClass>>> cloneColumns = Maps.newTreeMap();
    /**
     * Class ids in call order, with duplicates kept; each id yields one drop script.
     */
    private final List<String> allTbpNames = new ArrayList<>();

    /**
     * Сохраняет информацию о столбце, копируемом в атрибут mapAtr, и классе, которому он принадлежит
     *
     * @param column  - текущий столбец
     * @param context - текущий класс
     */
    public void saveCloneColumnInfo(ColumnElement column, HibernateClass context) {
        // A null mapped flag does not stop processing, because only an explicit FALSE matches;
        // columns mapped to OBJECT are never recorded.
        if (Boolean.FALSE.equals(column.isMappedAttr()) || column.getMappedClass().equals("OBJECT")) {
            return;
        }

        // For an unseen class getOrDefault returns a fresh map that is stored only by the put at
        // the end, so that put is required.
        Map<String, List<HibernateClass>> cloneColumnClasses = cloneColumns.getOrDefault(
                column.getMappedClass(), Maps.newHashMap());

        if (cloneColumnClasses.containsKey(column.getColumn())) {
            // Adding the same class twice for a column appends it twice; the list must be mutable
            // because later calls append to it.
            cloneColumnClasses.get(column.getColumn()).add(context);
        } else {
            cloneColumnClasses.put(column.getColumn(), Stream.of(context).collect(Collectors.toList()));
        }
        cloneColumns.put(column.getMappedClass(), cloneColumnClasses);
    }

    public void addTbpName(HibernateClass hibernateClass) {
        allTbpNames.add(hibernateClass.getClassId());
    }

    public void init() {
        // Must run before collecting a new model, otherwise entries from the previous run end up
        // in the generated scripts.
        cloneColumns.clear();
        allTbpNames.clear();
    }

    public List<String> getFillMapColumnScripts(ActionMode mode, Set<String> newColumns) {
        // In postponed mode this entry returns nothing, so the delegate below always receives
        // false and emits plain update statements; getPostponedDeployFillMapColumnScripts covers
        // the postponed case.
        if (mode.isPostponedMode()) {
            return Collections.emptyList();
        }

        return getFillMapColumnScripts(mode.isPostponedMode(), newColumns);
    }

    private List<String> getFillMapColumnScripts(boolean isPostponedMode, Set<String> newColumns) {
        List<String> result = new ArrayList<>();
        // One script string per mapped class, which is empty when every column or descendant is
        // filtered out.
        for (Map.Entry<String, Map<String, List<HibernateClass>>> entry : cloneColumns.entrySet()) {
            String mappedTableName = entry.getKey();
            Map<String, List<HibernateClass>> mappedColumns = entry.getValue();
            result.add(GenerateMapColumnTrigger.getFillMapColumn(isPostponedMode, newColumns, mappedTableName,
                    mappedColumns));
        }
        return result;
    }

    public List<String> getPostponedDeployFillMapColumnScripts(ActionMode mode, Set<String> newColumns) {
        if (!mode.isPostponedMode()) {
            return Collections.emptyList();
        }
        return getFillMapColumnScripts(mode.isPostponedMode(), newColumns);
    }

    /**
     * Get function and trigger scripts
     *
     * @return scripts
     */
    public List<String> getMapTriggerAndFunctionScriptsCreate() {
        List<String> result = new ArrayList<>();
        // Three scripts per mapped class in a fixed order: the is-parent function, the trigger
        // function that calls it, then the trigger that runs that function, so each object exists
        // before it is referenced.
        for (Map.Entry<String, Map<String, List<HibernateClass>>> entry : cloneColumns.entrySet()) {
            String mappedTableName = entry.getKey();
            Map<String, List<HibernateClass>> mappedColumns = entry.getValue();
            result.add(GenerateMapColumnTrigger.getIsParentFunction(mappedTableName, mappedColumns));
            result.add(GenerateMapColumnTrigger.getMapFunction(mappedTableName, mappedColumns));
            result.add(GenerateMapColumnTrigger.getMapTrigger(mappedTableName));
        }
        return result;
    }

    public List<String> getCloneColumnTriggerDropDdlScripts() {
        List<String> result = new ArrayList<>();
        // Iterates allTbpNames rather than cloneColumns, so every registered class gets a drop
        // statement even if it has no copied columns.
        allTbpNames.forEach(c -> {
            String ddl = GenerateMapColumnTrigger.generateDDLDropLoggingTrigger(c);

            result.add(ddl);
        });
        return result;
    }


    /**
     * The argument types match the two varchar parameters of the create template, which PostgreSQL
     * needs to pick the function to drop.
     */
    private static final String DROP_IS_PARENT_FUNCTION = "drop function IF EXISTS \"MAP_Z#%s_IS_PARENT\"(varchar, varchar);";

    private static final String CREATE_IS_PARENT_FUNCTION = "create or replace function \"MAP_Z#%s_IS_PARENT\"(p_parent character varying, c character varying)\r\n" +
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
     * Runs the nested updates only when the column value changed: both null counts as unchanged,
     * and COALESCE turns the null result of comparing null with a value into false, so that case
     * counts as changed.
     */
    private static final String SECTION_MAP_COLUMN_HEAD_IF = "\tif not ((NEW.%s is null and OLD.%s is null) or COALESCE((NEW.%s = OLD.%s),false)) then \r\n" +
            "%s" +
            "\tend if; \r\n";
    /**
     * One branch per receiving class: the value is copied only when the updated row's CLASS_ID is
     * that class or one of its descendants, as the is-parent function decides.
     */
    private static final String SECTION_MAP_COLUMN_BODY_IF = "\t\tif \"MAP_Z#%s_IS_PARENT\"('%s', new.CLASS_ID) then \r\n" +
            "\t\t\tupdate %s set %s = NEW.%s where ID=NEW.ID; \r\n" +
            "\t\tend if; \r\n";
    private static final String DROP_MAP_TRIGGER = "drop trigger IF EXISTS \"MAP_Z#%s\" on \"Z#%s\" ;\r\n";

    private static final String CREATE_MAP_TRIGGER = "create trigger \"MAP_Z#%s\" \r\n" +
            "AFTER update ON \"Z#%s\" FOR EACH row execute procedure \"MAP_Z#%s\"(); \r\n";

    /**
     * Copies the column from the parent table Z#<class> into the child table by matching id; for
     * child table T, column C_X and class A it reads update T as child_table set C_X =
     * parent_table.C_X from (select id, C_X from "Z#A") ...
     */
    private static final String FILL_CLONE_DATA = "update %s as child_table set %s = parent_table.%s from (select id, %s from \"Z#%s\") as parent_table where parent_table.id = child_table.id";

    private static final String FILL_CLONE_DATA_RN = FILL_CLONE_DATA + ";\r\n";

    /**
     * The last placeholder receives the whole update statement as the sql value of the delayed
     * action row.
     */
    private static final String INSERT_IN_DELAYED_ACTIONS_FILL_CLONE_DATA = "insert into delayed_actions (action_group,action_type,class_id,class_column_qual,execute_success,sql) values ('%s','%s','%s','%s',0,'%s');\r\n";

    public static String getFillMapColumn(boolean isPostponedMode, Set<String> newColumns, String className, Map<String, SortedSet<HibernateClass>> cloneColumnClasses) {
        SortedMap<String, String> sortedDML = Maps.newTreeMap();
        cloneColumnClasses.forEach((k, v) -> {
            String attrName = k;
            // Если колонка новая, то её не надо заполнять, тк она и так уже заполнена and
            // Добавить в делэйды надо всех тех, кого ран сам не наполнит.
            if (isNewColumn(newColumns, className, attrName)) {
                return;
            }
            v.forEach(hbClass -> {
                // Only descendants whose column is listed in newColumns get a backfill statement;
                // the other descendants produce nothing.
                if (isNewColumn(newColumns, hbClass.getClassId(), attrName)) {
                    String dml = "";
                    if (isPostponedMode) {
                        String updateSql = String.format(FILL_CLONE_DATA, hbClass.getTable(), attrName, attrName, attrName, className);
                        // The column qualifier drops one leading C_, so C_NAME is stored as NAME.
                        dml = String.format(INSERT_IN_DELAYED_ACTIONS_FILL_CLONE_DATA,
                                "FILL_SYSTEM_COLUMNS", DelayedActionsType.FillSystemColumns.FILL_DUPLICATE, hbClass.getClassId(), attrName.replaceFirst("^C_", ""),
                                updateSql);
                    } else {
                        dml = String.format(FILL_CLONE_DATA_RN, hbClass.getTable(), attrName, attrName, attrName, className);
                    }
                    // Keying by class id and column sorts the output and collapses duplicate class
                    // entries into one statement.
                    sortedDML.put(hbClass.getClassId() + ":" + attrName, dml);
                }
            });
        });

        StringBuilder result = new StringBuilder();
        sortedDML.forEach((k, v) -> {
            result.append(v);
        });
        return result.toString();
    }

    private static boolean isNewColumn(Set<String> newColumns, String className, String columnName) {
        return newColumns.contains(String.format("%s:%s", className, columnName));
    }

    /**
     * Создание триггера для маппинга колонок
     *
     * @param className имя таблицы
     * @return скрипт DDL
     */
    public static String getMapTrigger(String className) {
        // The template has three placeholders, so the name fills the trigger name, the table
        // Z#<name> and the procedure name; String.format ignores the surplus arguments.
        return String.format(CREATE_MAP_TRIGGER, className, className, className,
                className, className
        );
    }

    /**
     * Создание хранимой процедуры обработки переноса данных из мама в потомков
     */
    public static String getMapFunction(String className, Map<String, SortedSet<HibernateClass>> cloneColumnClasses) {
        StringBuilder mapColumnBody = new StringBuilder();
        StringBuilder mapColumnHead = new StringBuilder();
        cloneColumnClasses.forEach((k, v) -> {
            String attrName = k;
            v.forEach(hbClass -> {
                mapColumnBody.append(String.format(SECTION_MAP_COLUMN_BODY_IF, className, hbClass.getClassId(),
                        hbClass.getTable(), attrName, attrName));
            });
            mapColumnHead.append(String.format(SECTION_MAP_COLUMN_HEAD_IF, attrName, attrName
                    , attrName, attrName, mapColumnBody.toString()));
            // Clearing the buffer stops one column's updates from being repeated inside the next
            // column's guard.
            mapColumnBody.setLength(0);
        });

        return String.format(CREATE_MAP_FUNCTION, className, mapColumnHead.toString());
    }

    /**
     * Создание хранимой процедуры, возвращающей факт того, что c есть наследник p_parent
     */
    public static String getIsParentFunction(String className, Map<String, SortedSet<HibernateClass>> cloneColumnClasses) {
        // The LinkedHashSet keeps first-seen order and drops identical branches when one class
        // receives several columns.
        Set<String> resultIsParent = new LinkedHashSet<>();
        cloneColumnClasses.forEach((k, v) -> {
            v.forEach(hbClass -> {
                resultIsParent.add(getParentString(hbClass));
            });
        });
        return getIsParentBodyFunction(className, resultIsParent);
    }

    private static String getIsParentBodyFunction(String tableName, Set<String> resultIsParent) {
        StringBuilder functionBody = new StringBuilder();
        boolean first = true;
        // Chains branches into a single if/elsif statement whose closing end if comes from the
        // template; branches P1 and P2 give if P1 then ... elsif P2 then ...
        for (String parent : resultIsParent) {
            if (first) {
                functionBody.append("\tif " + parent + " \r\n");
                first = false;
            } else {
                functionBody.append("\t  elsif " + parent + " \r\n");
            }
        }
        return String.format(CREATE_IS_PARENT_FUNCTION, tableName, functionBody.toString()
        );
    }

    private static String getParentString(HibernateClass hbClass) {
        // For class A with recursive children B and C this builds p_parent = 'A' then return c in
        // ('A', 'B', 'C'); so a class also counts as its own parent.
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

    /**
     * Генератор DDL-сценария удаления триггера и ХП для маппинга колонок
     *
     * @param className - имя таблицы
     * @return строка DDL-сценария
     */
    public static String generateDDLDropMapTrigger(String className) {
        StringBuilder result = new StringBuilder();
        // The trigger is dropped before the function it executes, because PostgreSQL will not drop
        // a function a trigger still depends on without CASCADE; IF EXISTS lets the script run
        // when the objects are absent.
        result.append(String.format(DROP_MAP_TRIGGER, className, className));
        result.append(String.format(DROP_MAP_FUNCTION, className));
        result.append(String.format(DROP_IS_PARENT_FUNCTION, className));
        return result.toString();
    }
}
