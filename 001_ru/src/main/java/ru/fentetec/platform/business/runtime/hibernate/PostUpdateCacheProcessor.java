/*
 * Decides, for one post-update event, whether the updated entity's class must be registered as
 * changed with cache_mgr. process() sorts the entity by its cached level and by whether it is the
 * class's static instance. For a non-static entity with a cached level above one, checkDirty
 * validates the event, splits the entity's column list, and turns each dirty property into a
 * ChangedColumn. Any change outside that list ends the check as relevant. Multi-column components
 * that remain are compared column by column. The steps share state through fields, so
 * prepareNotCachedCols must run before prepareDirtyCol reads notCachedCols; one instance serves
 * one event.
 */
package ru.fentetec.platform.business.runtime.hibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.EntityMode;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.persister.entity.SingleTableEntityPersister;
import org.hibernate.type.ComponentType;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.type.Component;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.event.PostUpdateEvent;
import ru.fentetec.platform.hibernate.impl.SessionImpl;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class PostUpdateCacheProcessor {
    private PostUpdateEvent event = null;
    private BaseObject entity = null;
    /**
     * Set in checkDirty only after validate passes; prepareDirtyCol and analyzeDirtyStructure read
     * both fields.
     */
    PostUpdateEvent advEvent = null;
    SingleTableEntityPersister persister = null;
    private static ILogger logger = Logger.getLogger(PostUpdateCacheProcessor.class);
    /**
     * Rebuilt by each prepareAndAnalyzeDirtyCols call. It holds only columns that did not already
     * settle the result: listed plain columns, system columns when system columns are not cached,
     * and structures.
     */
    private List<ChangedColumn> dirtyCols = new ArrayList<ChangedColumn>();
    /**
     * Filled by a plain comma split with no trimming, so a list of "A, B" yields " B", which does
     * not match column B.
     */
    private String[] notCachedCols = null;
    private boolean debugMode = false;
    private String entityName = null;
    /**
     * When true, any dirty system column makes the update relevant.
     */
    private boolean sysColsCached = false;

    /**
     * SN and SU are service columns; CLASS_ID, COLLECTION_ID, STATE_ID and ID are system columns.
     */
    public static final String SYS_COL_SN = "SN";
    public static final String SYS_COL_SU = "SU";
    public static final String SYS_COL_CLSID = "CLASS_ID";
    public static final String SYS_COL_COLID = "COLLECTION_ID";
    public static final String SYS_COL_STATEID = "STATE_ID";
    public static final String SYS_COL_ID = "ID";


    public PostUpdateCacheProcessor(PostUpdateEvent event) {
        this.event = event;
    }

    /**
     * Decision: a cached level above one on a non-static entity gives the checkDirty result; above
     * one on the static instance gives true; one or below gives false. Example: level 2,
     * non-static, only SN dirty gives false.
     */
    public void process() {
        boolean res = false;
        debugMode = logger.isDebugEnabled();

        entityName = "";
        if (event != null && event.getEntity() instanceof BaseObject) {
            entityName = event.getEntity().toString();
            BaseObject obj = (BaseObject) event.getEntity();
            boolean stat = false;
            if (obj instanceof Instance) {
                // Marks the class's static instance: its identifier text equals the text
                // valmgr._static returns for the class id.
                stat = obj.getIdentifier().toString().equals(valmgr._static(new Varchar2(((Instance) obj).classId)).toString());
            } else if (obj instanceof InstanceWithStringId) {
                stat = obj.getIdentifier().toString().equals(valmgr._static(new Varchar2(((InstanceWithStringId) obj).classId)).toString());
            }

            if (obj.getCached$() > 1 && !stat) {
                // Preset to true so that a Throwable from checkDirty is logged and the change is
                // still registered.
                res = true;
                if (debugMode) logger.debug(entityName + ": need to analyze entity attributes");
                try {
                    entity = obj;
                    res = checkDirty();
                } catch (Throwable e) {
                    logger.error(e);
                }
            } else if (obj.getCached$() > 1 && stat) {
                res = true;
            } else if (stat) {
                res = false;
            }
        }

        if (debugMode) logger.debug(entityName + ": reg_change is " + res);
        if (res) {
            Context.getPackage(cache_mgr.class).reg_change(((BaseObject) event.getEntity()).getClassId(),
                    ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        }
    }


    private boolean checkDirty() {
        // A missing or empty column list makes every update relevant.
        if (entity == null || entity.getCachedCols$() == null || entity.getCachedCols$().length() == 0) return true;
        if (!validate()) return true;
        advEvent = this.event;
        // validate has already confirmed this persister type.
        persister = (SingleTableEntityPersister) advEvent.getPersister();

        prepareNotCachedCols();

        // A true result means a plain dirty column outside the list, or a system column while
        // system columns are cached.
        if (prepareAndAnalyzeDirtyCols()) return true;

        return analyzeDirtyStructures();
    }

    private void prepareNotCachedCols() {
        notCachedCols = entity.getCachedCols$().split(",");
        sysColsCached = entity.isCachedSysCols$();
        if (debugMode) {
            logger.debug(entityName + ": entity.cachedCols$ = " + entity.getCachedCols$());
            logger.debug(entityName + ": entity.cachedSysCols$ = " + sysColsCached);
        }
    }

    private boolean analyzeDirtyStructures() {
        if (debugMode) logger.debug(entityName + ": analyzeDirtyStructures()");
        for (ChangedColumn col : dirtyCols) {
            // Only structure entries are inspected here; other retained entries never make the
            // update relevant.
            if (col.isStructure() && analyzeDirtyStructure(col)) return true;
        }

        return false;
    }

    private boolean analyzeDirtyStructure(ChangedColumn col) {
        if (debugMode)
            logger.debug(entityName + ": analyzeDirtyStructure() " + arrayToString(col.getColName(), ","));
        //Analyze only Components
        EntityMode entityMode = advEvent.getPersister().getEntityMode();
        // A multi-column property that is not a ComponentType is treated as relevant.
        if (!(col.getProp().getType() instanceof ComponentType)) {
            return true;
        }

        ComponentType compType = (ComponentType) col.getProp().getType();
        SessionImplementor session = ((SessionImpl) advEvent.getSession()).getHibernateSessionWrapper();

        // prepareDirtyCol replaced a null side with a new instance of the other side's class, so
        // both sides can be read here.
        Object[] xvalues = compType.getPropertyValues(col.getOldState(), entityMode);
        Object[] yvalues = compType.getPropertyValues(col.getNewState(), entityMode);

        boolean dirty;
        // loc is the offset of the current subproperty's first column within colName and
        // notCachedSubs. Example: column spans 1, 2, 1 give offsets 0, 1, 3.
        int len, loc = 0;

        for (int i = 0; i < xvalues.length; i++) {
            len = compType.getSubtypes()[i].getColumnSpan(session.getFactory());
            // A single-column subproperty counts only when it is dirty and its column is not in
            // the list.
            if (len <= 1) {

                dirty = compType.getSubtypes()[i].isDirty(xvalues[i], yvalues[i], session);
                if (dirty && !col.getNotCachedSubs()[loc]) {
                    if (debugMode)
                        logger.debug(entityName + ": analyzeDirtyStructure(): " + "dirty = " + dirty + "; " +
                                "compType.getPropertyNames()[" + i + "] = " + compType.getPropertyNames()[i] + "; " +
                                "col.getNotCachedsubs()[" + loc + "] = " + col.getNotCachedSubs()[loc]);
                    return true;
                }
            } else {
                // The mask turns off listed columns, so Hibernate's isDirty with a checkable array
                // compares only the other columns.
                boolean[] checkable = new boolean[len];
                for (int j = 0; j < len; j++) {
                    checkable[j] = !col.getNotCachedSubs()[loc + j];
                }
                dirty = compType.getSubtypes()[i].isDirty(xvalues[i], yvalues[i], checkable, session);
                if (dirty) {
                    if (debugMode)
                        logger.debug(entityName + ": analyzeDirtyStructure(): " + "dirty = " + dirty + "; " +
                                "compType.getPropertyNames()[" + i + "] = " + compType.getPropertyNames()[i] + "; " +
                                "col.getNotCachedsubs()[" + loc + "] = " + col.getNotCachedSubs()[loc]);
                    return true;
                }
            }
            loc += len;
        }

        return false;
    }


    private boolean prepareAndAnalyzeDirtyCols() {
        if (debugMode) logger.debug(entityName + ": prepareAndAnalyzeDirtyCols()");
        dirtyCols = new ArrayList<ChangedColumn>();
        ChangedColumn col;
        // Each dirty property is checked in order, and the first relevant one ends the loop.
        // Example: SN is skipped, STATE_ID is kept when system columns are not cached, and an
        // unlisted NAME returns true.
        for (int i : advEvent.getDirtyProperties()) {
            col = prepareDirtyCol(i);
            if (col.isServiced()) continue;
            if (!col.isSystem() && !col.isNotCached()) return true;
            if (col.isSystem() && sysColsCached) return true;
            dirtyCols.add(col);
        }

        return false;
    }

    private ChangedColumn prepareDirtyCol(int i) {
        ChangedColumn col = new ChangedColumn();

        // i is a property index from the event, so the same index selects the state values and the
        // metamodel property.
        col.setColName(persister.getPropertyColumnNames(i));
        col.setNewState(advEvent.getState()[i]);
        col.setOldState(advEvent.getOldState()[i]);

        col.setStructure(
                (col.getColName() != null && col.getColName().length > 1)
                        || ((col.getNewState() != null) && (col.getNewState() instanceof Component))
                        || ((col.getOldState() != null) && (col.getOldState() instanceof Component))
        );

        try {
            // Null sides are rebuilt through the no-arg constructor. Any failure is printed, and
            // the side stays null.
            if ((col.isStructure()) && (col.getNewState() == null)) {
                col.setNewState(col.getOldState().getClass().newInstance());
            }
            if ((col.isStructure()) && (col.getOldState() == null)) {
                col.setOldState(col.getNewState().getClass().newInstance());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Structures never get the system or service flag; a plain column is judged by its only
        // name.
        if (!col.isStructure()) {
            col.setSystem(isSystemCol(col.getColName()[0]));
            col.setServiced(isServiceCol(col.getColName()[0]));
        }
        // For a structure this is true if any of its columns is listed; analyzeDirtyStructure then
        // judges it per column.
        col.setNotCached(isNotCachedCol(col));
        col.setProp(persister.getEntityMetamodel().getProperties()[i]);

        if (debugMode)
            logger.debug(entityName + ": colName = " + arrayToString(col.getColName(), ",") +
                    "; col.Structure = " + col.isStructure() + "; col.System = " + col.isSystem() +
                    "; col.Serviced = " + col.isServiced() + "; col.NotCached = " + col.isNotCached());

        return col;
    }


    /**
     * Matches each column name against the list, ignoring case. It returns true if any name
     * matches and records one flag per name. Example: names {A, B} with list {b} give flags
     * {false, true} and return true.
     */
    private boolean isNotCachedCol(ChangedColumn changedCol) {
        String[] colNames = changedCol.getColName();
        boolean res = false;
        if (colNames == null || colNames.length == 0 || notCachedCols == null || notCachedCols.length == 0)
            return res;
        boolean[] notCachedColNames = new boolean[colNames.length];
        int i = 0;
        for (String columnName : colNames) {
            boolean notCached = false;
            for (String col : notCachedCols) {
                if (col != null && col.equalsIgnoreCase(columnName)) {
                    res = true;
                    notCached = true;
                    break;
                }

            }
            notCachedColNames[i] = notCached;
            i++;
        }
        changedCol.setNotCachedSubs(notCachedColNames);
        return res;
    }

    /**
     * Matching ignores case; SN and SU are not system columns.
     */
    public static boolean isSystemCol(String colName) {
        if (colName == null) return false;
        String upperName = colName.toUpperCase();
        return upperName.equals(SYS_COL_CLSID) || upperName.equals(SYS_COL_COLID) || upperName.equals(SYS_COL_ID) || upperName.equals(SYS_COL_STATEID);
    }

    // Service columns (SN, SU) are skipped when looking for changes in cached data
    public static boolean isServiceCol(String colName) {
        if (colName == null) return false;
        String upperName = colName.toUpperCase();
        return upperName.equals(SYS_COL_SN) || upperName.equals(SYS_COL_SU);
    }

    /**
     * The event supplies the dirty property indices and SingleTableEntityPersister the
     * column names. Without either, the caller treats the update as relevant.
     */
    private boolean validate() {
        // A false result makes checkDirty treat the update as relevant.
        if (event.getDirtyProperties() == null) {
            if (debugMode)
                logger.debug(entityName + ": event has no dirty properties");
            return false;
        }
        if (!(event.getPersister() instanceof SingleTableEntityPersister)) {
            if (debugMode)
                logger.debug(entityName + ": event.getPersister is not instanceof SingleTableEntityPersister");
            return false;
        }
        return true;
    }


    /**
     * Joins the elements with the separator; an empty array gives an empty string, and the array
     * must not be null.
     */
    private static String arrayToString(String[] a, String separator) {
        StringBuffer result = new StringBuffer();
        if (a.length > 0) {
            result.append(a[0]);
            for (int i = 1; i < a.length; i++) {
                result.append(separator);
                result.append(a[i]);
            }
        }
        return result.toString();
    }
}
