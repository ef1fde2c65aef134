/*
 * Receives the platform's Hibernate events and applies per-entity side effects through one shared
 * singleton. Pre-insert, pre-update and pre-delete handlers check for a read-only Oracle database,
 * run the entity's before-triggers, and for insert and update call preModified; each of them
 * returns false. Post handlers decide whether a written entity is marked expired and needing
 * refresh. Post-update also runs PostUpdateCacheProcessor to register cache changes. Flush and
 * auto-flush pass their entities to a dirty-check routine.
 */
package ru.fentetec.platform.business.runtime.hibernate;

import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.event.spi.DirtyCheckEvent;
import org.hibernate.event.spi.FlushEntityEvent;
import org.hibernate.event.spi.LoadEvent;
import org.hibernate.event.spi.LoadEventListener;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.triggers.TriggerEvent;
import ru.fentetec.platform.business.runtime.type.BaseInstance;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.ObjectProperties;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.hibernate.SpecialEntity;
import ru.fentetec.platform.hibernate.event.AutoFlushEvent;
import ru.fentetec.platform.hibernate.event.FlushEvent;
import ru.fentetec.platform.hibernate.event.FlushEventDetails;
import ru.fentetec.platform.hibernate.event.PostDeleteEvent;
import ru.fentetec.platform.hibernate.event.PostInsertEvent;
import ru.fentetec.platform.hibernate.event.PostUpdateEvent;
import ru.fentetec.platform.hibernate.event.PreDeleteEvent;
import ru.fentetec.platform.hibernate.event.PreInsertEvent;
import ru.fentetec.platform.hibernate.event.PreUpdateEvent;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class HibernateEventManager {
    private static ILogger logger = Logger.getLogger(HibernateEventManager.class);
    /**
     * Eagerly built; the class has no instance fields, so this one object serves every session.
     */
    private static final HibernateEventManager INSTANCE = new HibernateEventManager();

    /**
     * Passed to refreshEntity; a null mode means the event carried no state and always forces the
     * refresh path.
     */
    private enum TriggerMode {updateTrigger, insertTrigger, deleteTrigger}

    public static HibernateEventManager getInstance() {
        return INSTANCE;
    }

    public void processOnPostDeleteEvent(PostDeleteEvent event, Session session) {
        Object entity = event.getEntity();
        if (logger.isDebugEnabled() && event.getDeletedState() != null)
            logger.debug("удален экземпляр: " + event.getEntity().toString());
        else if (logger.isDebugEnabled() && event.getDeletedState() == null)
            logger.debug("не удален экземпляр: " + event.getEntity().toString());

        // A null deleted state always marks the entity for refresh. Otherwise only a SpecialEntity
        // is evicted.
        if (event.getDeletedState() == null) {
            refreshEntity(event.getEntity(), null);
        } else if (entity != null && entity instanceof SpecialEntity) {
            session.evict(entity, false);
        }
    }

    /**
     * The session argument is not used here; refresh depends only on the state and the entity's
     * insert triggers.
     */
    public void processOnPostInsertEvent(PostInsertEvent event, Session session) {
        if (logger.isDebugEnabled() && event.getState() == null)
            logger.debug("не добавлен экземпляр: " + event.getEntity().toString());
        else if (logger.isDebugEnabled() && event.getState() != null)
            logger.debug("добавлен экземпляр: " + event.getEntity().toString());

        if (event.getState() == null) {
            refreshEntity(event.getEntity(), null);
        } else {
            refreshEntity(event.getEntity(), TriggerMode.insertTrigger);
        }
    }

    public void processOnPostUpdateEvent(PostUpdateEvent event, Session session) {
        if (logger.isDebugEnabled() && event.getOldState() == null)
            logger.debug("не обновлен экземпляр: " + event.getEntity().toString());
        else if (logger.isDebugEnabled() && event.getOldState() != null)
            logger.debug("обновлен экземпляр: " + event.getEntity().toString());

        if (event.getOldState() == null) {
            refreshEntity(event.getEntity(), null);
        } else {
            // Only an update that carried an old state is examined for cache invalidation, which
            // may register a change for the entity's class.
            PostUpdateCacheProcessor processor = new PostUpdateCacheProcessor(event);
            processor.process();
            refreshEntity(event.getEntity(), TriggerMode.updateTrigger);
        }
    }


    /**
     * Steps run in order: read-only check, lock, before-update trigger, preModified. A
     * CoreRuntimeException from the trigger propagates before preModified is reached.
     */
    public boolean processOnPreUpdateEvent(PreUpdateEvent event) {
        checkReadonly(event.getSession());
        if (logger.isDebugEnabled()) {
            logger.debug("Блокировка экземпляра перед обновлением: " + event.getEntity().toString());
        }
        lockInstance(event.getEntity());
        callTriggerMethod(event.getEntity(), TriggerEvent.UPDATING, event.getState(), event.getOldState(), event.getPropertyNames());
        return preModified(event.getEntity(), event.getSession());
    }

    public boolean processOnPreInsertEvent(PreInsertEvent event) {
        checkReadonly(event.getSession());
        // Insert has no lock step, and the trigger receives only the new state, with null as old
        // state.
        callTriggerMethod(event.getEntity(), TriggerEvent.INSERTING, event.getState(), null, event.getPropertyNames());
        return preModified(event.getEntity(), event.getSession());
    }

    public boolean processOnPreDeleteEvent(PreDeleteEvent event) {
        checkReadonly(event.getSession());
        // The deleted state goes in as the old state with a null new state; delete skips
        // preModified.
        callTriggerMethod(event.getEntity(), TriggerEvent.DELETING, null, event.getDeletedState(), event.getPropertyNames());
        return false;
    }

    /**
     * valmgr.check_readonly is a routine of the Oracle core; on other databases a read-only
     * database refuses the write itself.
     */
    private static void checkReadonly(Session session) {
        if (session.getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE) {
            Packages.valmgr().check_readonly();
        }
    }

    public void processOnLoadEvent(LoadEvent event, LoadEventListener.LoadType loadType) throws HibernateException {

    }

    private void updateMappedColumns(Object entity) {
        if (entity == null || !(entity instanceof BaseObject)) return;
        if (entity instanceof Instance) {
            ((Instance) entity).updateMappedColumns();
        } else if (entity instanceof InstanceWithStringId) {
            ((InstanceWithStringId) entity).updateMappedColumns();
        }
    }

    /**
     * Registers the entity with the session of the current OperationContext, not with the event's
     * session; entities that are not SpecialEntity are ignored.
     */
    private void addExpiredEntity(Object entity) {
        if (entity == null || !(entity instanceof SpecialEntity)) return;
        OperationContext.get().getCurrentSession().addExpiredEntity((SpecialEntity) entity);
    }

    private void setNeedRefreshForInstance(Object entity) {
        if (entity == null || !(entity instanceof BaseObject)) return;
        ((BaseObject) entity).setNeedRefresh$(true);
    }

    private boolean lockInstance(Object entity) {
        if (entity == null || !(entity instanceof BaseObject)) return false;
        ((BaseObject) entity).lockForUpdate(true);
        return false;
    }

    /**
     * Marks the entity when the global refresh setting is on, when the mode is null, or when
     * triggers for the mode exist and are not ignored. Example: an insert on an entity with insert
     * triggers, insertTriggersIgnored$ true and the setting off returns without marking.
     */
    private void refreshEntity(Object entity, TriggerMode triggerMode) {
        if (entity == null || !(entity instanceof BaseObject)) return;
        if (!(GlobalSettings.get().isEntityModifiedRefresh() ||
                triggerMode == null ||
                (triggerMode == TriggerMode.insertTrigger && ((ObjectProperties) entity).hasInsertTriggers$()
                        && !((ObjectProperties) entity).insertTriggersIgnored$()) ||
                (triggerMode == TriggerMode.updateTrigger && ((ObjectProperties) entity).hasUpdateTriggers$()
                        && !((ObjectProperties) entity).updateTriggersIgnored$())
        ))
            return;

        // A BaseObject that is not a SpecialEntity gets only the refresh flag, because
        // addExpiredEntity skips it.
        addExpiredEntity(entity);
        setNeedRefreshForInstance(entity);
    }

    /**
     * Forwards to the Instance or InstanceWithStringId hook; other BaseObjects do nothing and
     * return false.
     */
    private boolean preModified(Object entity, Session session) {
        if (entity == null || !(entity instanceof BaseObject)) return false;
        try {
            if (entity instanceof Instance) {
                ((Instance) entity).preModified();
            } else if (entity instanceof InstanceWithStringId) {
                ((InstanceWithStringId) entity).preModified();
            }
        } catch (CoreRuntimeException e) {
            // The session batch is aborted before the exception is rethrown. A failure of
            // abortBatch is printed and swallowed, so the caller sees the original exception.
            try {
                session.abortBatch();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            throw e;
        }
        return false;
    }

    public void processOnFlushEntity(FlushEntityEvent event) {

    }

    public void processOnDirtyCheck(DirtyCheckEvent event) {

    }

    public void processOnAutoFlush(AutoFlushEvent event) {
        // The event hands over the MANAGED and SAVING entities. If the auto-flush will really run
        // (pending updates touch the query spaces or the flush mode is ALWAYS), their query spaces
        // are null and all of them are checked. Otherwise only entities whose table matches a
        // query space are checked.
        event.forEachEntity(this::checkEmptyComponents);
    }

    /**
     * Uses the same per-entity check as auto-flush.
     */
    public void processOnFlush(FlushEvent event) {
        event.forEachEntity(this::checkEmptyComponents);
    }

    /**
     * For saving entities, or when no query spaces are given, isDirtyCheck$ is called once.
     * Otherwise it is called once for each query space whose text equals the table name, ignoring
     * case. Example: table ORDERS with spaces {orders, ITEMS} gives one call.
     */
    private void checkEmptyComponents(FlushEventDetails details) {
        Set<?> querySpaces = details.getQuerySpaces();
        Object obj = details.getEntity();
        if (obj != null && obj instanceof BaseObject) {
            if (querySpaces == null || details.isSaving()) {
                ((BaseObject) obj).isDirtyCheck$();
            } else {
                for (Object tbl : querySpaces) {
                    // The table name is read anew for each space; an exception for one space is
                    // printed and the loop goes on to the next.
                    try {
                        String tableName = ((BaseObject) obj).getTable$name();
                        if (tableName != null && tableName.equalsIgnoreCase(tbl.toString())) {
                            ((BaseObject) obj).isDirtyCheck$();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void callTriggerMethod(Object entity, TriggerEvent event, Object[] state, Object[] oldState,
                                   String[] propertyNames) {
        // Entities that are not BaseInstance, null included, skip triggers. A CoreRuntimeException
        // is logged and rethrown; other exceptions propagate without this log.
        if (!(entity instanceof BaseInstance)) return;
        try {
            ((BaseInstance) entity).callBeforeTriggerMethod(event, state, oldState, propertyNames);
        } catch (CoreRuntimeException e) {
            logger.error(e.getMessage(), e);
            throw e;
        }
    }

}
