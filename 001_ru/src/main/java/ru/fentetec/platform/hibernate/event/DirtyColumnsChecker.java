/*
 * Decides for a post-update event whether the update changed anything that counts, returning true
 * as soon as one dirty property does. Each dirty property index becomes a ChangedColumn holding
 * its column names, old and new values, and flags for structure, system, service and not-cached
 * columns. Service columns are ignored and ordinary cached columns answer true at once. System and
 * not-cached columns are collected, and afterwards only the structures among them are compared
 * sub-column by sub-column, skipping sub-columns marked not cached. All per-call state lives in
 * instance fields set by test, so one instance must not handle two events at the same time.
 */
package ru.fentetec.platform.hibernate.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.hibernate.EntityMode;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.SingleTableEntityPersister;
import org.hibernate.type.ComponentType;

import ru.fentetec.platform.hibernate.impl.SessionImpl;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class DirtyColumnsChecker implements EventPredicate<Object> {

    private static ILogger logger = Logger.getLogger(DirtyColumnsChecker.class);

    private static final String SYS_COL_SN = "SN";
    private static final String SYS_COL_SU = "SU";
    private static final String SYS_COL_CLSID = "CLASS_ID";
    private static final String SYS_COL_COLID = "COLLECTION_ID";
    private static final String SYS_COL_STATEID = "STATE_ID";
    private static final String SYS_COL_ID = "ID";

    /**
     * Per-call state set at the start of test and read by the helper methods below.
     */
    private PostUpdateEvent event;
    private SingleTableEntityPersister persister;
    private String entityName;
    private Predicate<Object> validObjectPredicate;

    /**
     * Reset on each pass; holds only dirty system or not-cached columns that did not decide the
     * result on their own.
     */
    private List<ChangedColumn> dirtyCols = new ArrayList<>();

    @Override
    public boolean test(AbstractEvent event, Predicate<Object> predicate) {
        // The casts require a PostUpdateEvent whose persister is a SingleTableEntityPersister; any
        // other event fails with ClassCastException.
        this.event = (PostUpdateEvent) event;
        this.persister = (SingleTableEntityPersister) this.event.getPersister();
        // entityName is used only to label debug messages.
        this.entityName = this.event.getEntity().toString();
        this.validObjectPredicate = predicate;

        if (prepareAndAnalyzeDirtyCols()) {
            return true;
        }
        // Reached only when no column decided the result outright; at that point only the
        // collected structure columns can still make the update count.
        return analyzeDirtyStructures();
    }

    private boolean prepareAndAnalyzeDirtyCols() {

        if (logger.isDebugEnabled()) {
            logger.debug(entityName + ": prepareAndAnalyzeDirtyCols()");
        }

        dirtyCols = new ArrayList<>();
        for (int i : event.getDirtyProperties()) {
            ChangedColumn col = prepareDirtyCol(i);
            if (!col.isServiced()) {
                if (col.isSystem() || col.isNotCached()) {
                    // A dirty system column counts only when the event says system columns are
                    // cached; otherwise it is stored, and the structure pass skips it because
                    // system flags are set only on non-structures. Example: CLASS_ID changed with
                    // system columns not cached gives false unless something else counts.
                    if (col.isSystem() && event.isSystemColumnsCached()) {
                        return true;
                    }
                    dirtyCols.add(col);
                } else {
                    // A dirty column that is neither service, system nor not-cached is a real
                    // change, so checking stops here.
                    return true;
                }
            }
        }
        return false;
    }

    private ChangedColumn prepareDirtyCol(int i) {
        ChangedColumn col = new ChangedColumn();
        col.setColName(persister.getPropertyColumnNames(i));
        col.setNewState(event.getState()[i]);
        col.setOldState(event.getOldState()[i]);
        // A property is a structure if it maps to more than one column or the predicate accepts
        // either value; a component over columns A and B counts even when both values fail the
        // predicate.
        col.setStructure((col.getColName() != null && col.getColName().length > 1) ||
                validObjectPredicate.test(col.getNewState()) || validObjectPredicate.test(col.getOldState()));

        //Если одно из значений = null, создаем объект по классу другого значения.
        try {
            // A null side is replaced by a new instance of the other side's class via its no-arg
            // constructor; if that fails, or both sides are null, the trace is printed and the
            // null remains.
            if (col.isStructure() && col.getNewState() == null) {
                col.setNewState(col.getOldState().getClass().newInstance());
            }

            if (col.isStructure() && col.getOldState() == null) {
                col.setOldState(col.getNewState().getClass().newInstance());
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        if (!col.isStructure()) {
            // System and service flags are judged from the first column name only, and only for
            // non-structures.
            col.setSystem(isSystemCol(col.getColName()[0]));
            col.setServiced(isServiceCol(col.getColName()[0]));
        }

        col.setNotCached(isNotCachedCol(col));
        // The metamodel property at the same index supplies the Hibernate type used later for the
        // component comparison.
        col.setProp(persister.getEntityMetamodel().getProperties()[i]);

        if (logger.isDebugEnabled()) {
            logger.debug(entityName + ": colName = " + String.join(",", col.getColName())
                    + "; col.Structure = " + col.isStructure()
                    + "; col.System = " + col.isSystem()
                    + "; col.Serviced = " + col.isServiced()
                    + "; col.NotCached = " + col.isNotCached());
        }

        return col;
    }

    /**
     * Flags each of the property's column names found, ignoring case, in the event's not-cached
     * list, stores the flags and returns true if any matched. Example: names {A, B} against list
     * {b, null} give flags {false, true} and true, with null entries skipped. With no names or an
     * empty list it returns false and leaves the flags unset.
     */
    private boolean isNotCachedCol(ChangedColumn changedCol) {
        String[] colNames = changedCol.getColName();

        boolean res = false;
        if (colNames == null || colNames.length == 0 || event.getNotCachedColumns() == null || event.getNotCachedColumns().length == 0) {
            return res;
        }

        boolean[] notCachedColNames = new boolean[colNames.length];
        int i = 0;
        for (String columnName : colNames) {
            boolean notCached = false;
            for (String col : event.getNotCachedColumns()) {
                if (col == null) {
                    continue;
                }

                if (col.equalsIgnoreCase(columnName)) {
                    res = true;
                    //break, потому что все равно она у нас uncacheable
                    notCached = true;
                    break;
                }
            }
            notCachedColNames[i++] = notCached;
        }

        changedCol.setNotCachedSubs(notCachedColNames);

        return res;
    }

    /**
     * Static, so the same column test can be used without an instance; toUpperCase uses the
     * default locale.
     */
    public static boolean isSystemCol(String colName) {
        if (colName == null) {
            return false;
        }
        String upperName = colName.toUpperCase();
        return (upperName.equals(SYS_COL_CLSID)
                || upperName.equals(SYS_COL_COLID)
                || upperName.equals(SYS_COL_ID)
                || upperName.equals(SYS_COL_STATEID));

    }

    public static boolean isServiceCol(String colName) {
        if (colName == null) {
            return false;
        }
        String upperName = colName.toUpperCase();
        return upperName.equals(SYS_COL_SN) || upperName.equals(SYS_COL_SU);
    }

    private boolean analyzeDirtyStructures() {

        if (logger.isDebugEnabled()) {
            logger.debug(entityName + ": analyzeDirtyStructures()");
        }

        for (ChangedColumn col : dirtyCols) {
            if (col.isStructure()) {
                if (analyzeDirtyStructure(col)) {
                    return true;
                }
            }
        }

        return false;

    }

    private boolean analyzeDirtyStructure(ChangedColumn col) {

        if (logger.isDebugEnabled()) {
            logger.debug(entityName + ": analyzeDirtyStructure() " + String.join(",", col.getColName()));
        }

        // The persister's entity mode is re-parsed from its string form into the EntityMode that
        // getPropertyValues takes.
        EntityMode entityMode = EntityMode.parse(persister.getEntityMode().toString());
        // A dirty structure whose type is not a component is treated as changed without further
        // checks.
        if (col.getProp().getType() instanceof ComponentType) {
            ComponentType compType = (ComponentType) col.getProp().getType();
            Object[] xvalues = compType.getPropertyValues(col.getOldState(), entityMode);
            Object[] yvalues = compType.getPropertyValues(col.getNewState(), entityMode);
            // The event's session must be the platform SessionImpl; its Hibernate wrapper supplies
            // the factory for column spans and the session for dirty checks.
            SessionImplementor sessionImplementor = ((SessionImpl) event.getSession()).getHibernateSessionWrapper();
            // loc walks the flattened column list in the same order as the not-cached flags; each
            // subproperty covers len columns starting at first. Example: spans 1, 2 and 1 start at
            // 0, 1 and 3.
            int loc = 0;
            for (int i = 0; i < xvalues.length; i++) {
                int len = compType.getSubtypes()[i].getColumnSpan(sessionImplementor.getFactory()); //выбираем по кол-ву колонок
                int first = loc;
                loc += len;
                // A single-column subproperty uses the plain dirty check and counts only if its
                // column is not marked not cached.
                if (len <= 1) {
                    boolean dirty = compType.getSubtypes()[i].isDirty(xvalues[i], yvalues[i], sessionImplementor);
                    if (dirty && !col.getNotCachedSubs()[first]) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(entityName + ": analyzeDirtyStructure(): dirty = " + dirty
                                    + "; compType.getPropertyNames()[" + i + "] = " + compType.getPropertyNames()[i]
                                    + "; col.getNotCachedsubs()[" + i + "] = " + col.getNotCachedSubs()[i]);
                        }
                        return true;
                    }
                } else {
                    // A multi-column subproperty passes a checkable mask, so Hibernate compares
                    // only the columns not marked not cached.
                    boolean[] checkable = new boolean[len];
                    for (int j = 0; j < len; j++) {
                        checkable[j] = !col.getNotCachedSubs()[first + j];
                    }
                    boolean dirty = compType.getSubtypes()[i].isDirty(xvalues[i], yvalues[i], checkable, sessionImplementor);
                    if (dirty) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(entityName + ": analyzeDirtyStructure(): dirty = " + dirty
                                    + "; compType.getPropertyNames()[" + i + "] = " + compType.getPropertyNames()[i]
                                    + "; col.getNotCachedsubs()[" + i + "] = " + col.getNotCachedSubs()[i]);
                        }
                        return true;
                    }
                }
            }

        } else {
            return true;
        }
        return false;
    }
}
