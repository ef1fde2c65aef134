/*
 * Base for persisted business instances, holding the class id, state, key and a set of
 * sequence-backed collection values. The save overloads fill default flags and reach save$, which
 * settles state and class, applies the id, runs init, preSave and writeAttrs, saves through the
 * DAO and then logs the initial state when the class metamodel asks for it. Before-triggers are
 * found by scanning a package named after the own class id and run through a TriggerRunner. The
 * key, class and state accessors call checkRefresh$ before touching the fields.
 */
package ru.fentetec.platform.business.runtime.type;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.JDBCException;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.annotation.BeforeTrigger;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.triggers.TriggerEvent;
import ru.fentetec.platform.business.runtime.triggers.TriggerRunner;
import ru.fentetec.platform.business.runtime.util.PackageTools;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.util.ExceptionHelper;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class BaseInstance<T extends Nullable> extends BaseObject implements FunctionalAttributes,
        IBaseInstance<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Класс экземпляра
     */
    public String classId;

    /**
     * Класс, проставляемый в объект при сохранении в БД
     */
    protected String ownClassId;

    /**
     * Состояние
     */
    public String stateId;

    /**
     * Исходно начальное состояние
     */
    protected String initialStateId;

    /**
     * Ключ
     */
    protected Long key$;

    /**
     * Флаг, указывающий что состояние проставлено явно.
     * Пока состояние не проставлено и у объекта нет идентификатора, возвращается null.
     */
    private boolean userSetState = false;

    /**
     * Maps an index to its query and fetched value; null until initCollections runs, which
     * putInCollections and collectionValue need first.
     */
    private Map<Integer, CollectionValue> collections;

    @Override
    public ru.fentetec.platform.core.runtime.type.Number get$Key() {
        checkRefresh$();
        return new ru.fentetec.platform.core.runtime.type.Number(key$);
    }

    @Override
    public abstract T getId();

    @Override
    public abstract void setId(T id);

    @Override
    public Varchar2 getClassId() {
        checkRefresh$();
        return new Varchar2(classId);
    }

    @Override
    public void setClassId(Varchar2 classId) {
        checkRefresh$();
        this.classId = classId.getValue();
    }

    public void setClassId(String classId) {
        checkRefresh$();
        this.classId = classId;
    }

    protected void setInitialStateId(String stateId) {
        // Sets both values so a save without an explicit state falls back to this one.
        this.stateId = this.initialStateId = stateId;
    }

    @Override
    public Varchar2 getStateId() {
        checkRefresh$();
        // An instance without an identifier reads as having no state until setStateId is called,
        // even if setInitialStateId gave it one.
        return !userSetState && getIdentifier() == null ? Null.toVarchar2() : new Varchar2(stateId);
    }

    @Override
    public void setStateId(Varchar2 stateId) {
        checkRefresh$();
        this.stateId = (stateId == null ? null : stateId.getValue());
        userSetState = true;
    }

    /**
     * Hook for subclasses; save$(T, ...) calls it after init and before writeAttrs, save$(boolean)
     * calls it after writeAttrs.
     */
    public void preSave() {
    }

    protected void save$(T id, ru.fentetec.platform.core.runtime.type.Boolean stat_, Varchar2 stateId,
            ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        // An explicit state wins and marks the state as user-set; otherwise the state reverts to
        // initialStateId, so setStateId("A") followed by save() still stores the initial state.
        if (stateId != null && !stateId.isNull_booleanValue()) {
            setStateId(stateId);
        } else {
            this.stateId = initialStateId;
        }

        // Null flags get the same defaults the short save overloads pass: stat_ TRUE, seq_ FALSE.
        if (stat_ == null) {
            stat_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        if (seq_ == null) {
            seq_ = ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
        // A non-null own class id replaces classId, so the stored class is always the own class
        // when one is set.
        if (ownClassId != null) {
            classId = ownClassId;
        }

        // A null or null-valued id keeps whatever id the object already has.
        if (id != null && !id.isNull_booleanValue()) {
            setId(id);
        }

        // Order matters: attributes are initialized and completed before being written, and the
        // state is logged only after the DAO save succeeded; JDBC errors are converted by
        // ExceptionHelper.
        try {
            init(stat_, seq_);
            // доустанавливаем свойства объекта непосредственно перед сохранением
            preSave();
            writeAttrs();
            getDAO().save(this);

            logInitState();
        } catch (JDBCException e) {
            throw ExceptionHelper.convert(e);
        }
    }

    public void save(T id, ru.fentetec.platform.core.runtime.type.Boolean stat_, Varchar2 stateId,
            ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        this.save$(id, stat_, stateId, seq_);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void save() {
        save(null, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null,
                ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    @SuppressWarnings("unchecked")
    public void save(T id) {
        save(id, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    @SuppressWarnings("unchecked")
    public void save(T id, ru.fentetec.platform.core.runtime.type.Boolean stat_) {
        save(id, stat_, null, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    @SuppressWarnings("unchecked")
    public void save(T id, ru.fentetec.platform.core.runtime.type.Boolean stat_, Varchar2 stateId) {
        save(id, stat_, stateId, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    /**
     * The default list is empty and never null, so getBeforeTriggers_ never scans unless a
     * subclass stores null here and keeps the result set through setBeforeTriggers.
     */
    protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
        return Collections.emptyList();
    }

    protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers) {
    }

    private Collection<Class<? extends BusinessPackage>> getBeforeTriggers_() {
        if (getBeforeTriggers() == null) {
            // Double-checked on the class object, so concurrent first calls for one class scan its
            // package only once.
            synchronized (getClass()) {
                if (getBeforeTriggers() == null) {
                    setBeforeTriggers(getBeforeTriggersInPackage(ownClassId));
                }
            }
        }
        return getBeforeTriggers();
    }

    public void callBeforeTriggerMethod(TriggerEvent event, Object[] state, Object[] oldState,
                                        String[] propertyNames) {
        Collection<Class<? extends BusinessPackage>> triggers = getBeforeTriggers_();
        // With no triggers no TriggerRunner is built.
        if (triggers == null || triggers.isEmpty()) {
            return;
        }
        // One runner, built from the current and old state arrays, serves every trigger for this
        // event, in collection order.
        TriggerRunner triggerRunner = new TriggerRunner(this, ownClassId, state, oldState, propertyNames);
        for (Class<? extends BusinessPackage> trigger : triggers) {
            triggerRunner.invoke(trigger, event);
        }
    }

    private static Collection<Class<? extends BusinessPackage>> getBeforeTriggersInPackage(String classId) {
        // For own class id "ACCOUNT" the scanned package is the configured business package
        // followed by ".account".
        String packageName = GlobalSettings.get().getBusinessPackage() + "." + classId.toLowerCase();
        Map<String, Class<BusinessPackage>> classes = PackageTools
                .getClassesInPackage(packageName, BusinessPackage.class);

        // Only classes carrying the BeforeTrigger annotation are kept.
        return classes.values().stream()
                .filter(cls -> cls.getAnnotation(BeforeTrigger.class) != null)
                .collect(Collectors.toList());
    }

    /**
     * Unlike the other save$, this always resets the state to initialStateId and never sets an id;
     * with withInit false, init and writeAttrs are skipped.
     */
    protected void save$(boolean withInit) {
        stateId = initialStateId;
        if (ownClassId != null) {
            classId = ownClassId;
        }

        try {
            if (withInit) {
                init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                writeAttrs();
            }
            preSave();
            getDAO().save(this);
            logInitState();
        } catch (JDBCException e) {
            throw ExceptionHelper.convert(e);
        }
    }

    /**
     * Возвращает имена таблиц для класса. Должен быть переопределён.
     *
     * @return список имен таблиц
     */
    protected List<String> get$TableNames() {
        // Subclasses must supply their table names; the base throws AssertionError.
        throw new AssertionError("The method must be overridden.");
    }

    protected void putInCollections(String query, Integer index) {
        CollectionValue col = new CollectionValue();
        col.index = index;
        col.query = query;
        collections.put(index, col);
    }

    protected Long collectionValue(Integer index) {
        // The index must have been registered with putInCollections; the value is null until
        // fillCollections sets it.
        return collections.get(index).value;
    }

    protected void clearCollections() {
        collections = null;
    }

    protected void initCollections() {
        collections = new HashMap<>();
    }

    protected void fillCollections() {
        // Returns before any session or dialect lookup when there are no collections.
        if (collections == null || collections.size() == 0) {
            return;
        }

        // The dialect of the current session's factory is passed to rtl.next_value for each
        // collection query.
        Dialect d = ((SessionFactoryImplementor) getDAO().getCurrentSession().getSessionFactory()).getDialect();
        for (CollectionValue col : collections.values()) {
            ru.fentetec.platform.core.runtime.type.Number num = rtl.next_value(col.query, d);
            // A null result leaves the previous value in place.
            if (!num.isNull_booleanValue()) {
                col.value = num.getLongValue();
            }
        }
    }

    private void logInitState() {
        MetaClass cls = MetamodelDataAccess.getInstance().getClassById(classId);
        // Logs only when the class has an initial state, its own state and state logging, and the
        // valmgr log trigger flag is disabled; it then turns off the database trigger flag for the
        // class and logs the current state for this identifier.
        if (cls.getInitialState() != null && cls.hasSelfState() && cls.hasStateLogging()
                && valmgr.hasLogTriggerFlagDisabled()) {
            Packages.valmgr().setDatabaseTriggerFlag(classId, false);
            Packages.rtl().log_state(new Varchar2(getIdentifier()), new Varchar2(stateId), new Varchar2(classId));
        }
    }
}
