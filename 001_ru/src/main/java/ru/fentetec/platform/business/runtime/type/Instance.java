/*
 * Base persistent entity whose id is a Number backed by a nullable Long identifier; the collection
 * id is stored the same way. Equality, hashing, null checks and the eq, ne and in comparisons all
 * go through getId, so instances of different subclasses with equal ids are equal. Counting goes
 * to InstanceService providers found by ServiceLoader at class load, state changes go to the rtl
 * package, and locks go to LockManager. Row locking compares the returned sn with getSumSN$ and
 * either throws or marks the object for refresh.
 */
package ru.fentetec.platform.business.runtime.type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.hibernate.LockMode;
import org.hibernate.StaleObjectStateException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.StatementIgnoredException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Базовый класс сущности, обеспечивающий работу с данными
 */
public abstract class Instance extends BaseInstance<Number>
        implements JavaName {

    /**
     * Filled once by the static block below. Each count$ call passes it to
     * ServiceUtils.invokeFunction together with the class id.
     */
    private static final Collection<InstanceService> services = new ArrayList<>();

    static {
        // Every InstanceService provider visible to ServiceLoader is added in discovery order.
        ServiceLoader.load(InstanceService.class).forEach(services::add);
    }

    private static final long serialVersionUID = 1L;

    // field for given mapping
    public Long identifier;
    /**
     * Null means no collection. setCollectionId(Number) maps both a null reference and a
     * null-valued Number to null.
     */
    public Long collectionId;

    public Long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Long identifier) {
        this.identifier = identifier;
    }

    @Override
    protected void initOnPreLoad() {
        super.initOnPreLoad();
        // After the parent's pre-load setup, classId is reset to this class's own id.
        classId = ownClassId;
    }

    @Override
    public Number getId() {
        // A fresh Number is built on each call, so a null identifier gives a null-valued Number.
        return new Number(getIdentifier());
    }

    @Override
    public void setId(Number id) {
        // A null reference and a null-valued Number both clear the identifier.
        if (id == null || id.isNull_booleanValue()) {
            setIdentifier(null);
        } else {
            setIdentifier(id.getLongValue());
        }
    }

    public Number getCollectionId() {
        checkRefresh$();
        return new Number(collectionId);
    }

    public void setCollectionId(Number collectionId) {
        if (collectionId == null) {
            this.collectionId = null;
        } else if (collectionId.isNull_booleanValue()) {
            this.collectionId = null;
        } else {
            this.collectionId = collectionId.getLongValue();
        }
    }

    /**
     * Unlike the Number overload, this one calls checkRefresh$ before writing, as the getter does
     * before reading.
     */
    public void setCollectionId(Long collectionId) {
        checkRefresh$();
        this.collectionId = collectionId;
    }

    public void setStateId(String stateId) {
        checkRefresh$();
        this.stateId = stateId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", getId())
                .toString();
    }

    @Override
    public boolean equals(Object other) {
        // Any non-Instance, including null, is unequal. Equality depends only on getId, not on the
        // concrete subclass.
        if (!(other instanceof Instance)) return false;
        Instance castOther = (Instance) other;
        return new EqualsBuilder()
                .append(getId(), castOther.getId())
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes only getId, matching equals.
        return new HashCodeBuilder()
                .append(getId())
                .toHashCode();
    }

    public Boolean eq(Instance other) {
        return getId().eq(other.getId());
    }

    public Boolean ne(long other) {
        return getId().ne(other);
    }

    public Boolean eq(Long other) {
        // Unboxing with longValue throws NullPointerException for a null Long.
        return getId().eq(other.longValue());
    }

    public Boolean eq(int other) {
        return getId().eq(other);
    }

    public Boolean ne(Instance other) {
        return getId().ne(other.getId());
    }

    public Boolean ne(int id) {
        return this.getId().ne(id);
    }

    public Boolean eq(Number id) {
        return this.getId().eq(id);
    }

    public Boolean ne(Number id) {
        return this.getId().ne(id);
    }

    @Override
    public Boolean isNull() {
        return getId().isNull();
    }

    @Override
    public boolean isNull_booleanValue() {
        return getId().isNull_booleanValue();
    }

    public Boolean in(Number ids[]) {
        return getId().in(ids);
    }

    public Boolean in(Instance[] ids) {
        // A null own id gives Boolean.NULL before the array is checked. Otherwise the first
        // element with an equal id gives TRUE; for example, id 5 against ids 3 and 5 returns TRUE
        // at the second element. No match gives FALSE.
        if (getId().isNull_booleanValue()) return Boolean.NULL;
        for (int i = 0; i < ids.length; i++) {
            if (getId().eq(ids[i].getId()).booleanValue()) return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public static Number count$(MetaClass cls, Number coll, Number cnt) {
        // Overloads without an archive condition use ArchiveCondition.ACTUAL.
        return count$(cls, coll, cnt, ArchiveCondition.ACTUAL);
    }

    public static Number count$(MetaClass cls, Number coll, Number cnt, ArchiveCondition archiveCondition) {
        return ServiceUtils.invokeFunction(services, cls.getId(),
                s -> s.count$(cls, coll, cnt, archiveCondition));
    }

    public static Number count$(Class<? extends Instance> cls, Number coll, Number cnt) {
        return count$(cls, coll, cnt, ArchiveCondition.ACTUAL);
    }

    /**
     * cls is instantiated only to read ownClassId, so it needs an accessible no-arg constructor.
     * Any failure, including one inside the count itself, becomes StatementIgnoredException with
     * the original failure as its cause.
     */
    public static Number count$(Class<? extends Instance> cls, Number coll, Number cnt, ArchiveCondition archiveCondition) {
        try {
            MetaClass c = MetamodelDataAccess.getInstance().getClassById(cls.newInstance().ownClassId);
            return count$(c, coll, cnt, archiveCondition);
        } catch (Throwable e) {
            throw new StatementIgnoredException(e);
        }
    }

    public static Number count$(Class<? extends Instance> cls, Number coll) {
        return count$(cls, coll, ArchiveCondition.ACTUAL);
    }

    public static Number count$(Class<? extends Instance> cls, Number coll, ArchiveCondition archiveCondition) {
        // Without a cnt argument, cnt defaults to Number 1.
        return count$(cls, coll, new Number(1), archiveCondition);
    }

    @Deprecated
    public static Varchar2 parent$(Class<? extends Instance> cls, Number coll_) {
        return valmgr.parent$(cls, coll_);
    }

    @Deprecated
    public static Varchar2 parentClass(Class<? extends Instance> cls, Number coll_) {
        return valmgr.parentClass(cls, coll_);
    }

    public static Varchar2 parent$(Number coll_) {
        return valmgr.parent$(coll_);
    }

    @Override
    public void save$() {
        save$(true);
    }


    abstract public IBaseInstance<Number> copy();

    public IBaseInstance<Number> copy(IBaseInstance<Number> cls) {
        return copy(cls, true);
    }

    public IBaseInstance<Number> copy(IBaseInstance<Number> cls, java.lang.Boolean funcAttrs) {
        // Only class, collection, id and state are copied into cls, which is then returned. The
        // getters run on this object, so getCollectionId calls checkRefresh$ first.
        cls.setClassId(getClassId());
        cls.setCollectionId(getCollectionId());
        cls.setId(getId());
        cls.setStateId(getStateId());
        return cls;
    }

    public void assign(IBaseInstance<Number> other) {
        assign(other, true);
    }

    public void assign(IBaseInstance<Number> other, java.lang.Boolean funcAttrs) {
        // Instances that are not structures keep all their fields.
        if (isStructure$()) {
            setClassId(other.getClassId());
            setCollectionId(other.getCollectionId());
            setId(other.getId());
            setStateId(other.getStateId());
        }
    }

    public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId, Boolean checkAccess) {
        // An instance with a null id returns TRUE without contacting the state service.
        if (isNull().booleanValue()) return Boolean.TRUE;
        // The reference is built from this object's own classId field and given this id before
        // rtl.change_state is called.
        Ref obj = (Ref) valmgr.getObjectRef$(new Varchar2(this.classId));
        obj.setId(getId());
        return Context.getPackage(rtl.class).change_state(obj, newState, methodName, checkAccess);
    }

    public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId) {
        return changeState(newState, methodName, classId, Boolean.FALSE);
    }

    public Boolean changeState(Varchar2 newState, Varchar2 methodName) {
        // A missing method name and class id become null Varchar2 values, and access checking is
        // off.
        return changeState(newState, methodName, Null.toVarchar2(), Boolean.FALSE);
    }

    public Boolean changeState(Varchar2 newState) {
        return changeState(newState, Null.toVarchar2(), Null.toVarchar2(), Boolean.FALSE);
    }

    public boolean isNumericId$() {
        return true;
    }


    static public void init$(Instance rec_) {
        rec_.init();
    }

    @Override
    public void delete() {
        getDAO().delete(this);
    }

    @Override
    public void lockForUpdate(boolean noWait) {
        Long sn = null;
        // The lock call returns a sequence number or null. A non-null value that differs from
        // getSumSN$ counts as a stale object: for example, sn 7 against a sum of 6 throws, and
        // null skips the check.
        sn = lockForUpdate(getIdentifier(), get$TableNames(), noWait);
        if (sn != null && !sn.equals(getSumSN$()))
            throw new StaleObjectStateException(getClass().getName(), getIdentifier());
    }

    @Override
    public void lockForUpdateSynchronized(boolean noWait) {
        Long sn = null;
        sn = lockForUpdateSynchronized(getIdentifier(), get$TableNames(), noWait);
        // Same comparison as lockForUpdate, but a mismatch only sets the need-refresh flag instead
        // of throwing.
        if (sn != null && !sn.equals(getSumSN$())) {
            setNeedRefresh$(true);
        }
    }

    public void checkObjInSession$() {
    }

    public void updateMappedColumns() {
    }

    @Deprecated
    public static void updatePrimaryKey(Number oldId, Number newId, Class<?> entity, String tableName) {
        // The key changes and sn goes up by one in the same statement. tableName becomes part of
        // the SQL text, and both ids are bound as named parameters. entity is registered with
        // Hibernate as affected by this native update.
        QueryHelper.executeUpdate(QueryHelper.createSQLQuery("update " + tableName + " a1\n" +
                "set a1.id = :plpNewId, " +
                "a1.sn = a1.sn + 1 where a1.id = :plpId")
                .addSynchronizedEntityClass(entity)
                .setLong("plpNewId", newId.getLongValue())
                .setLong("plpId", oldId.getLongValue()));
    }

    public void preModified() {
    }

    public static void check_lock(Ref object, Varchar2 class_) {
        // A null object returns before the lock service is asked. A null or null-valued class_
        // falls back to the object's own class id.
        Varchar2 className = new Varchar2(class_);
        if (null == object) return;
        Varchar2 id = new Varchar2(object.getId());
        if (null == class_ || class_.isNull_booleanValue()) {
            className.assign(object.getClassId());
        }
        LockManager.getService().checkLock(id, className);
    }

    public static Varchar2 request_lock(Ref object, Varchar2 class_, Varchar2 info, Number key) {
        // A null object or a null id returns an empty Varchar2. Otherwise the lock is requested
        // with the object's own class id and info.
        if (object == null) {
            return new Varchar2();
        }
        Varchar2 id = new Varchar2(object.getId());
        if (id.isNull_booleanValue()) {
            return new Varchar2();
        }
        return LockManager.getService().request_lock(id, object.getClassId(), info);
    }

    public static Varchar2 request_lock(Ref object, Varchar2 class_, Varchar2 info) {
        return request_lock(object, class_, info, new Number());
    }

    public Number compareTo(Instance other) {
        return Number.ZERO();
    }

    @Override
    public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
    }

    @Override
    public void writeAttrs(Boolean cascade_, Boolean ref_) {
    }

    @Override
    public void writeAttrs(Boolean cascade_) {
    }

    @Override
    public void writeAttrs() {
    }

    @Override
    public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
    }

    @Override
    public void readAttrs(Boolean cascade_, Boolean ref_) {
    }

    @Override
    public void readAttrs(Boolean cascade_) {
    }

    @Override
    public void readAttrs() {
    }

    @Override
    public String getJavaName(String qual) {
        return null;
    }
}
