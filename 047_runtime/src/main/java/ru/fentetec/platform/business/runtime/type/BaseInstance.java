/*
 * Base class for persistent business objects, carrying class id, state id and key. The save$
 * variants set state and class, run init, the preSave hook and writeAttrs, persist through the
 * DAO, then log the initial state. Runtime failures are converted through
 * HibernateExceptionHandleService. Before-triggers are found lazily from the metamodel and the
 * business package, and cached through subclass-overridable accessors. A separate map of sequence
 * queries is filled by fillCollections before its values are read.
 */
package ru.fentetec.platform.business.runtime.type;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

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
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.dao.ExceptionHelper;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

public abstract class BaseInstance<T extends Nullable> extends BaseObject
implements FunctionalAttributes, IBaseInstance<T>, JavaName {
private static final long serialVersionUID = 1L;
public String classId;
protected String ownClassId;
public String stateId;
protected String initialStateId;
protected Long key$;
/**
 * Set only by the Varchar2 overload of setStateId; the String overload leaves it unchanged.
 */
private boolean userSetState = false;

public ru.fentetec.platform.core.runtime.type.Number get$Key() {
	checkRefresh$();
	return new ru.fentetec.platform.core.runtime.type.Number(key$);
}
public abstract T getId();
public abstract void setId(T value);
public ru.fentetec.platform.core.runtime.type.Varchar2 getClassId() {
	checkRefresh$();
	return new ru.fentetec.platform.core.runtime.type.Varchar2(this.classId);
}
public ru.fentetec.platform.core.runtime.type.Varchar2 getClassIdWithoutRefresh() {
	return new ru.fentetec.platform.core.runtime.type.Varchar2(this.classId);
}
public void setClassId(ru.fentetec.platform.core.runtime.type.Varchar2 classId) {
	checkRefresh$();
	setClassId(classId.getValue());
}
public void setClassId(String classId) {
	this.classId = classId;
}
public ru.fentetec.platform.core.runtime.type.Varchar2 getStateId() {
	checkRefresh$();
	// An object with no identifier reports a null state unless a state was set through the
	// Varchar2 setter, so an unsaved instance shows no state by default.
	return !userSetState && getIdentifier() == null ? Null.toVarchar2() : new ru.fentetec.platform.core.runtime.type.Varchar2(this.stateId);
}
public void setStateId(String stateId) {
	this.stateId = stateId;
}
public void setStateId(ru.fentetec.platform.core.runtime.type.Varchar2 stateId) {
	checkRefresh$();
	setStateId(stateId == null ? null : stateId.getValue());
	this.userSetState = true;
}
public void setKey(Long key) {
	this.key$ = key;
}
public void preSave() {
}
protected void save$(T id, ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Varchar2 stateId,
		ru.fentetec.platform.core.runtime.type.Boolean seq_) {
	// An explicit non-null state wins and marks the state as user-set. Otherwise initialStateId is
	// applied through the String setter, which does not mark it.
	if (stateId != null && !stateId.isNull_booleanValue()) {
		setStateId(stateId);
	} else {
		setStateId(this.initialStateId);
	}

	if (stat_ == null) {
		stat_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
	}

	if (seq_ == null) {
		seq_ = ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
	}

	// When ownClassId is set, it replaces whatever classId holds at save time.
	if (this.ownClassId != null) {
		setClassId(this.ownClassId);
	}

	if ((id != null) && !id.isNull_booleanValue()) {
		this.setId(id);
	}

	// Steps run in this order: init, preSave, writeAttrs, DAO save. logInitState runs last because
	// it reads getIdentifier and stateId from the saved object.
	try {
		this.init(stat_, seq_);
		preSave();
		writeAttrs();
		getDAO().save(this);
        logInitState();
	} catch (RuntimeException e) {
		throw HibernateExceptionHandleService.handle(e, HibernateException.JDBCException,
				() -> ExceptionHelper.convert(e, this.getDAO().getCurrentSession()));
	}
}
public void save(T id, ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Varchar2 stateId, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
    save$(id, stat_, stateId, seq_);
}

public void save() {
	save(null, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
}

public void save(final T id) {
	save(id, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
}
public void save(final T id, final ru.fentetec.platform.core.runtime.type.Boolean stat_) {
	save(id, stat_, null, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
}
public void save(final T id, final ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Varchar2 stateId) {
	save(id, stat_, stateId, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
}

protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
    return Collections.emptyList();
}

protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers) {
}

/**
 * The base getBeforeTriggers never returns null, so the metamodel lookup happens only in
 * subclasses whose getter returns null until setBeforeTriggers stores a value. The double check
 * locks on the concrete class, so each class looks up its triggers once.
 */
private Collection<Class<? extends BusinessPackage>> getBeforeTriggers_() {
    if (getBeforeTriggers() == null) {
        synchronized (getClass()) {
            if (getBeforeTriggers() == null) {
                setBeforeTriggers(getBeforeTriggersInPackage(ownClassId));
            }
        }
    }
    return getBeforeTriggers();
}

public boolean hasBeforeTriggers() {
    Collection<Class<? extends BusinessPackage>> triggers = getBeforeTriggers_();
    return triggers != null && !triggers.isEmpty();
}

public void callBeforeTriggerMethod(final TriggerEvent event, final Object[] state, final Object[] oldState, String[] propertyNames) {

    Collection<Class<? extends BusinessPackage>> triggers = getBeforeTriggers_();
    if (triggers == null || triggers.isEmpty()) return;

    // One TriggerRunner, holding the session, state arrays and property names, is shared by all
    // triggers, which run in collection order.
    TriggerRunner triggerRunner = new TriggerRunner(getDAO().getCurrentSession(), this, ownClassId, state, oldState, propertyNames);
    for (Class<? extends BusinessPackage> trigger : triggers) {
        triggerRunner.invoke(trigger, event);
    }
}

@SuppressWarnings("unchecked")
private static Collection<Class<? extends BusinessPackage>> getBeforeTriggersInPackage(String classId) {

    Collection<String> beforeTriggerNames = MetamodelDataAccess.getInstance().getBeforeTriggers(classId).stream()
            .map(MetaMethod::getCallableShortName)
            .map(StringLibrary::replacePoundForBacksSignString)
            .collect(Collectors.toList());

    // An empty name list returns early so no package scan is done.
    if (beforeTriggerNames.isEmpty())
        return Collections.emptyList();

    // The package path is the global business package plus the lower-cased class id; for example,
    // base "a.b" and class "ACCOUNT" give "a.b.account". Only classes annotated with BeforeTrigger
    // are kept.
    String packageName = GlobalSettings.get().getBusinessPackage() + "." + classId.toLowerCase();
    Map<String, Class<BusinessPackage>> classes = PackageTools.getClassesInPackage(packageName, BusinessPackage.class, false, beforeTriggerNames);
    return classes.values().stream()
            .filter(cls -> cls.getAnnotation(BeforeTrigger.class) != null)
            .collect(Collectors.toList());
}

/**
 * Always starts from initialStateId. With withInit false, init and writeAttrs are skipped, but
 * preSave, the DAO save and state logging still run. Here preSave runs after writeAttrs.
 */
protected void save$(boolean withInit) {

    setStateId(this.initialStateId);
    if (this.ownClassId != null) {
        setClassId(this.ownClassId);
    }

    try {
        if (withInit){
            this.init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            writeAttrs();
        }
        preSave();
        getDAO().save(this);
        logInitState();
    } catch (RuntimeException e) {
        throw HibernateExceptionHandleService.handle(e, HibernateException.JDBCException,
                () -> ExceptionHelper.convert(e, this.getDAO().getCurrentSession()));
    }
}

protected java.util.List<String> get$TableNames() {
    throw new AssertionError("The method must be overridden.");
}

/**
 * Null until initCollections; putInCollections needs that call first.
 */
private Map<Integer, CollectionValue> collections;

protected void putInCollections(String query, Integer index) {
    CollectionValue col = new CollectionValue();
    col.index = index;
    col.query = query;
    collections.put(index, col);
}

/**
 * Returns null until fillCollections has stored a value; an index never put raises
 * NullPointerException.
 */
protected Long collectionValue(Integer index) {
    return collections.get(index).value;
}

protected void clearCollections() {
    collections = null;
}

protected void initCollections() {
    collections = new HashMap<>();
}

protected void fillCollections() {
    if (collections == null || collections.size() == 0) {
        return;
    }
    // Each query is run through rtl.next_value; a null result leaves the earlier value in place.
    for (CollectionValue col : collections.values()) {
        ru.fentetec.platform.core.runtime.type.Number num = rtl.next_value(col.query, getDAO());
        if (!num.isNull_booleanValue()) {
            col.value = num.getLongValue();
        }
    }
}

    private void logInitState() {
        MetaClass cls = MetamodelDataAccess.getInstance().getClassById(classId);
        // State is logged only when the class has an initial state, its own state and state
        // logging, and valmgr reports its log-trigger flag disabled. The database trigger flag for
        // the class is then set to false before log_state is called.
        if (cls.getInitialState() != null && cls.hasSelfState() && cls.hasStateLogging()) {
            if (valmgr.hasLogTriggerFlagDisabled()) {
                Packages.valmgr().setDatabaseTriggerFlag(classId, false);
                Packages.rtl().log_state(new Varchar2(getIdentifier()), new Varchar2(stateId), new Varchar2(classId));
            }
        }
    }

    public String getJavaName(String qual) {
        return StringLibrary.makeMemberName(qual, true, false);
    }
}
