/*
 * Produces PostgreSQL DDL that tracks changes to a class's archived columns.
 * generateDDLArchiveTrigger flattens the class's columns, through nested components, down to those
 * marked archive. It asks ArchiveTriggerFunction for the function text and appends a row trigger,
 * UPD_ plus the class id, that runs arc_ plus the class id.
 * generateDDLDropArchiveTriggerAndFunction emits the matching drops, with the trigger first.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.archive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ComponentElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

public class ArchiveTrigger {

    private String classId;
    private Map<String, HibernateClass> classes;
    public static final String STR_END = " \r\n";
    public static final String TRIGGER_NAME_PREFIX = "UPD_";

    public ArchiveTrigger(String classId, Map<String, HibernateClass> classes) {
        this.classId = classId;
        this.classes = classes;
    }

    /**
     * Throws a RuntimeException with no message when "Z#" plus classId is absent from classes.
     */
    public String generateDDLArchiveTrigger() throws RuntimeException {

        HibernateClass hClass = classes.get("Z#" + classId);

        if (hClass == null) {
            throw new RuntimeException();
        }

        //TODO FIXME в данной реализации в функции и триггере не учитывается сложность класса(композитность ключа, наличие дочерних и потомков)
        boolean hasCollectionId = hClass.getColumns().stream().anyMatch(col -> "COLLECTION_ID".equals(col.getColumn()));

        // COLLECTION_ID was searched only among direct columns, but the archive columns gathered
        // here include those nested in components.
        List<ColumnElement> columns = new ArrayList<>();
        ArchiveTrigger.getArchiveColumns(hClass.getColumns(), columns);
        ArchiveTriggerFunction af = new ArchiveTriggerFunction(classId, columns, classes, hasCollectionId);

        // The function text comes before the trigger, because PostgreSQL resolves arc_<classId>()
        // when CREATE TRIGGER runs.
        return af.generateFunc() +
                generateTrigger(columns);
    }

    /**
     * Depth-first: a component adds its own archive columns in order but is never added itself;
     * e.g. A(archive), S{B(archive), C}, D gives [A, B].
     */
    private static void getArchiveColumns(List<ColumnElement> currentColumns, List<ColumnElement> accumulatorOfColumns) {
        for (ColumnElement column : currentColumns) {
            if (column instanceof ComponentElement) {
                ComponentElement struct = (ComponentElement) column;
                ArchiveTrigger.getArchiveColumns(struct.getColumns(), accumulatorOfColumns);
            } else {
                if (column.isArchive()) {
                    accumulatorOfColumns.add(column);
                }
            }
        }
    }

    public String generateDDLDropArchiveTriggerAndFunction() {
        // The trigger goes before the function it executes, since PostgreSQL will not drop a
        // function that a trigger depends on without CASCADE.
        String string = generateDropTrigger();
        string += ArchiveTriggerFunction.generateDropFunc(classId);

        return string;
    }

    private String generateTrigger(List<ColumnElement> columns) {
        // Joins the column names with " ,", e.g. [A, B] gives "A ,B". At least one archive column
        // is needed, because get() on an empty reduction throws NoSuchElementException.
        String cols = columns.stream().map(ColumnElement::getColumn).reduce(
                (x, y) -> x + " ," + y)
                .get();

        StringBuilder script = new StringBuilder();
        script.append("CREATE TRIGGER " + TRIGGER_NAME_PREFIX + classId + ArchiveTrigger.STR_END);
        // UPDATE OF narrows only updates to those columns, so every insert and delete still fires.
        // The table name is quoted to keep the # and the upper case.
        script.append("AFTER INSERT OR DELETE OR UPDATE OF " + cols + " ON \"Z#" + classId + "\" ");
        script.append("FOR EACH row execute procedure arc_" + classId + "();" + ArchiveTrigger.STR_END);
        return script.toString();
    }

    public String generateDropTrigger() {
        // IF EXISTS lets the drop run where the trigger was never created.
        return "drop trigger IF EXISTS " + TRIGGER_NAME_PREFIX + classId + " on \"Z#" + classId + "\";" + ArchiveTrigger.STR_END;
    }
}
