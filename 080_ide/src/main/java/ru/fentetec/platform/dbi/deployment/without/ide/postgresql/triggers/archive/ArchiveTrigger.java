/*
 * Produces PostgreSQL DDL for one class's archive trigger. Archive-flagged columns, including
 * those nested in components, are collected and passed to ArchiveTriggerFunction, which writes the
 * arc_<classId> function. A CREATE TRIGGER UPD_<classId> on table "Z#<classId>" that runs that
 * function is then appended. The drop script removes the trigger first and the function second.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.archive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ColumnElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ComponentElement;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;

public class ArchiveTrigger {

    /**
     * Line terminator shared with ArchiveTriggerFunction through a static import.
     */
    public static final String STR_END = " \r\n";
    private static final String TRIGGER_NAME_PREFIX = "UPD_";
    private String classId;
    private Map<String, HibernateClass> classes;

    public ArchiveTrigger(String classId, Map<String, HibernateClass> classes) {
        this.classId = classId;
        this.classes = classes;
    }

    public String generateDDLArchiveTrigger() throws RuntimeException {
        HibernateClass hClass = classes.get("Z#" + classId);
        if (hClass == null) {
            // An unmapped class id fails here, with no message, before any DDL is built.
            throw new RuntimeException();
        }
        // Only top-level columns are checked, with an exact, case-sensitive name match; a
        // COLLECTION_ID nested in a component does not count.
        boolean hasCollectionId = hClass.getColumns().stream().
                anyMatch(col -> "COLLECTION_ID".equals(col.getColumn()));
        List<ColumnElement> columns = new ArrayList<>();
        getArchiveColumns(hClass.getColumns(), columns);
        ArchiveTriggerFunction af = new ArchiveTriggerFunction(classId, columns, classes, hasCollectionId);
        return af.generateFunc() + generateTrigger(columns);
    }

    /**
     * Walks depth first. Component columns are never added themselves, only their archive leaf
     * columns, so the resulting order follows the declaration order.
     */
    private static void getArchiveColumns(List<ColumnElement> currentColumns, List<ColumnElement> accumulatorOfColumns) {
        for (ColumnElement column : currentColumns) {
            if (column instanceof ComponentElement) {
                ComponentElement struct = (ComponentElement) column;
                getArchiveColumns(struct.getColumns(), accumulatorOfColumns);
                continue;
            }
            if (column.isArchive()) {
                accumulatorOfColumns.add(column);
            }
        }
    }

     public String generateDDLDropArchiveTriggerAndFunction() {
        // The trigger goes first because PostgreSQL refuses to drop a function that a trigger
        // still uses unless CASCADE is given.
        return generateDropTrigger() + ArchiveTriggerFunction.generateDropFunc(classId);
    }

    private String generateTrigger(List<ColumnElement> columns) {
        // Joins the names as "A ,B". With no archive columns the Optional is empty and get()
        // throws NoSuchElementException.
        String cols = columns.stream().map(ColumnElement::getColumn).reduce((x, y) -> x + " ," + y).get();
        StringBuilder script = new StringBuilder();
        script.append("CREATE TRIGGER " + TRIGGER_NAME_PREFIX + classId + STR_END);
        // Inserts and deletes always fire the trigger; updates fire it only when one of the
        // archived columns appears in the SET list.
        script.append("AFTER INSERT OR DELETE OR UPDATE OF " + cols + " ON \"Z#" + classId + "\" ");
        script.append("FOR EACH row execute procedure " + ArchiveTriggerFunction.FUNC_NAME_PREFIX + classId + "();" + STR_END);
        return script.toString();
    }

    public String generateDropTrigger() {
        return new StringBuilder().append("drop trigger IF EXISTS ").append(TRIGGER_NAME_PREFIX)
                .append(classId).append(" on \"Z#").append(classId).append("\";").append(STR_END).toString();
    }
}
