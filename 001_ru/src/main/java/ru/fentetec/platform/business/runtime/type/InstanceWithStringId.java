/*
 * Gives business-object instances a string identifier, and identity, equality, hashing and the
 * three-valued eq/ne/in comparisons all work on that one value, which getId wraps as a Varchar2.
 * Setters accept Varchar2 or Number ids, and numbers are converted through toVarchar2. A separate
 * collectionId links the instance to a collection record, and its accessors call checkRefresh$
 * first. Deletion, row locking, state changes and counting hand this identifier to the DAO, the
 * lock services, the rtl package or the metamodel.
 */
package ru.fentetec.platform.business.runtime.type;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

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

public abstract class InstanceWithStringId extends BaseInstance<Varchar2> {

  private static final long serialVersionUID = 1L;

  /**
   * Raw identifier, where null means no identifier; getId builds a new Varchar2 from it on every
   * call.
   */
  public String identifier;
  
  /**
   * Passed as the last argument to both row-locking calls.
   */
  public boolean rowid;
  
  // Ссылка из экземпляра (Instance) на запись в коллекции (Collection)
  public Long collectionId;
  
  public String getIdentifier() {
    return this.identifier;
  }
  
  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }
  
  /**
   * Runs the base initialization first, then forces the class id back to ownClassId.
   */
  protected void initOnPreLoad() {
    super.initOnPreLoad();
    setClassId(ownClassId); 
  }
  
  public Varchar2 getId() {
    return new Varchar2(getIdentifier());
  }
  
  /**
   * A null reference and a null-valued wrapper both clear the identifier.
   */
  public void setId(Varchar2 id) {
    if (id != null && !id.isNull_booleanValue()) {
      setIdentifier(id.getValue());
    } else {
      setIdentifier(null);
    } 
  }
  
  /**
   * Only a null reference is handled here; any other Number is converted to text and follows the
   * Varchar2 overload's rules.
   */
  public void setId(Number id) {
    if (id == null) {
      setIdentifier(null);
    } else {
      setId(id.toVarchar2());
    }
  }

  public Number getCollectionId() {
    checkRefresh$();
    return new Number(collectionId);
  }
  
  /**
   * A null reference and a null-valued Number both store null; any other value is kept as a
   * primitive long.
   */
  public void setCollectionId(Number collectionId) {
    checkRefresh$();
    if (collectionId == null) {
      this.collectionId = null;
    } else if (collectionId.isNull_booleanValue()) {
      this.collectionId = null;
    } else {
      this.collectionId = collectionId.getLongValue();
    }
  }
  
  public void setCollectionId(Long collectionId) {
    checkRefresh$();
    this.collectionId = collectionId;
  }
  
  public String toString() {
    return new ToStringBuilder(this)
        .append("id", getId())
        .toString();
  }

  /**
   * Any two InstanceWithStringId objects with equal ids are equal, even if their concrete classes
   * differ; hashCode uses the same id, so the two stay consistent.
   */
  public boolean equals(Object other) {
    if (! (other instanceof InstanceWithStringId) ) return false;
    Instance castOther = (Instance) other;
    return new EqualsBuilder()
        .append(getId(), castOther.getId())
        .isEquals();
  }

  public int hashCode() {
      return new HashCodeBuilder()
          .append(getId())
          .toHashCode();
  }
  
  /**
   * Проверка равенства идентификаторов
   * 
   * <ul>
   * <li><code>false</code> - если идентификаторы не равны;
   * <li><code>true</code> - если идентификаторы  равны;
   * <li><code>null</code> - если одно из значений или оба значения равны <code>null</code>;
   * 
   * */
  public Boolean eq(InstanceWithStringId other) {
    return getId().eq(other.getId());
  }
  
  public Boolean eq(String other) {
    return getId().eq(other);
  }
  
  /**
   * Проверка не равенства идентификаторов
   * 
   * <ul>
   * <li><code>false</code> - если идентификаторы  равны;
   * <li><code>true</code> - если идентификаторы не равны;
   * <li><code>null</code> - если одно из значений или оба значения равны <code>null</code>;
   */
  public Boolean ne(InstanceWithStringId other) {
    return getId().ne(other.getId());
  }
  
  public Boolean ne(String id) {
    return getId().ne(id);
  }
  
  /**
   * Проверка равенства ссылки (объект) строковому идентификатору
   * 
   */
  public Boolean eq(Varchar2 id) {
    return getId().eq(id);
  }

  /**
   * Проверка равенства ссылки (объект) цифровому идентификатору
   * 
   */
  public Boolean eq(Number id) {
    // The number is compared as the text toVarchar2 produces for it, not numerically.
    return getId().eq(id.toVarchar2());
  }

  /**
   * Проверка неравенства ссылки (объект) цифровому идентификатору
   * 
   */
  public Boolean ne(Number id) {
    return getId().ne(id.toVarchar2());
  }

  /**
   * Проверка неравенства ссылки (объект) строковому идентификатору
   */
  public Boolean ne(Varchar2 id) {
    return getId().ne(id);
  } 
  
  /**
   * Проверка ссылки (объект) на null (отсутствие значения)
   */
  public Boolean isNull() {
    return getId().isNull();
  }
  
  /**
   * Проверка ссылки (объект) на null (отсутствие значения)
   */ 
  public boolean isNull_booleanValue() {
    return getId().isNull_booleanValue();
  }
  
  public Boolean in(Varchar2[] ids) {
    return getId().in(ids);
  }
    
  /**
   * Returns NULL for a null own id without scanning; otherwise TRUE on the first element whose id
   * is eq, and FALSE when none match, including for an empty array.
   */
  public Boolean in(InstanceWithStringId[] ids) {
    if (getId().isNull_booleanValue()) return Boolean.NULL;
    for (int i = 0; i < ids.length; i++) {
      if (getId().eq(ids[i].getId()).booleanValue()) {
        return Boolean.TRUE;
      }
    }
    return Boolean.FALSE;
  }
  
  public void save$() {
    save$(false);
  }
    
  public abstract InstanceWithStringId copy();
  
  public InstanceWithStringId copy(InstanceWithStringId cls) {
    return copy(cls, true);
  }
  
  /**
   * Copies class id, collection id, id and state onto the given target and returns that same
   * target object.
   */
  public InstanceWithStringId copy(InstanceWithStringId cls, boolean funcAttrs) {
    cls.setClassId(getClassId());
    cls.setCollectionId(getCollectionId());
    cls.setId(getId());
    cls.setStateId(getStateId());
    
    return cls;
  }

  public void assign(InstanceWithStringId other) {
    assign(other, true);
  }
  
  /**
   * Copies the same four fields as copy, but only when isStructure$() is true; otherwise this
   * instance is left unchanged.
   */
  public void assign(InstanceWithStringId other, boolean funcAttrs) {
    if(isStructure$()) {
      setClassId(other.getClassId());
      setCollectionId(other.getCollectionId());
      setId(other.getId());
      setStateId(other.getStateId());
    }
  }
  
  public boolean isNumericId$() {
    return false;
  }

  public static void init$(InstanceWithStringId rec_) {
    rec_.init();
  }
  
  @Override
  public void delete() {
    getDAO().delete(this);
  }
  
  @Override
  public void lockForUpdate(boolean noWait) {
    // The lock covers every table returned by getTableNames, keyed by this id.
    lockForUpdate(new Varchar2(this.getId()), getTableNames(), noWait, rowid);
  }
  
  @Override
  public void lockForUpdateSynchronized(boolean noWait) {
    lockForUpdateSynchronized(this.getId(), getTableNames(), noWait, rowid);
  }
  
  /**
   * Walks up the concrete class chain and creates a throwaway instance of each superclass only to
   * read its table name. It stops at an abstracted level, below InstanceWithStringId, or when
   * instantiation fails. For C extends B extends InstanceWithStringId, it yields C's table, then
   * B's, and stops because B's superclass is InstanceWithStringId.
   */
  private List<String> getTableNames() {
    List<String> tableNames = new ArrayList<String>();
    
    InstanceWithStringId cls = this;
    while (cls != null && !cls.isAbstracted$()) {
      tableNames.add(cls.getTable$name());
      
      // This tests this, not cls, so it only stops after the first table when the concrete class
      // directly extends InstanceWithStringId.
      if (this.getClass().getSuperclass().getName().equals(InstanceWithStringId.class.getName())) break;
      
      try {
        if (!cls.getClass().getSuperclass().getName().equals(InstanceWithStringId.class.getName())) {
          cls = (InstanceWithStringId) cls.getClass().getSuperclass().newInstance();  
        } else {
          cls = null;
        }  
      } catch (Exception e) {
        cls = null;
      }
    }
    
    return tableNames;
  }
  
  public void updateMappedColumns() {
  }

  @Deprecated
  public static void updatePrimaryKey(Varchar2 oldId, Varchar2 newId, Class<?> entity, String tableName){
    // Renames the row's id and increments sn in a single statement; only the ids are bound
    // parameters, and tableName becomes part of the SQL text.
    QueryHelper.executeUpdate(
            QueryHelper.createSQLQuery(
                    "update " + tableName + " a1\n" +
                    "set a1.id = :plpNewId, a1.sn = a1.sn + 1 where a1.id = :plpId"
            ).addSynchronizedEntityClass(entity)
            .setString("plpNewId", newId.getValue())
            .setString("plpId", oldId.getValue())
    );
  }

  public void preModified() {
  }
  
  /**
   * Returns an empty Varchar2 when there is no object or its id is null-valued. Otherwise the lock
   * is requested with the object's own class id and the given info.
   */
  public static Varchar2 request_lock(RefWithStringId object, Varchar2 class_, Varchar2 info, Number key) {
    if (object == null) return new Varchar2();
    Varchar2 id = new Varchar2(object.getId());
    if (id.isNull_booleanValue()) return new Varchar2();
    return LockManager.getService().request_lock(id , object.getClassId(), info);
  }

  public static Varchar2 request_lock(RefWithStringId object, Varchar2 class_, Varchar2 info) {
    return request_lock(object, class_, info, new Number());
  }
  
  /**
   * Reports zero for every argument, so all instances compare as equal here.
   */
  public Number compareTo(InstanceWithStringId other) {
    return Number.ZERO();
  }
  
  public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
  }
  
  public void writeAttrs(Boolean cascade_, Boolean ref_) {
  }
  
  public void writeAttrs(Boolean cascade_) {
  }
  
  public void writeAttrs() {
  }
  
  public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
  }
  
  public void readAttrs(Boolean cascade_, Boolean ref_) {
  }
  
  public void readAttrs(Boolean cascade_) {
  }
  
  public void readAttrs() {
  }
  
  public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId, Boolean checkAccess) {
    // A null identifier makes this return TRUE without doing anything.
    if (isNull().booleanValue()) {
      return Boolean.TRUE;
    }
    // The reference's class comes from this instance's classId field, and it receives this
    // instance's id before the rtl package changes its state.
    RefWithStringId obj = (RefWithStringId) valmgr.getObjectRef$(new Varchar2(this.classId));
    obj.setId(getId());
    return Context.getPackage(rtl.class).change_state(obj, newState, methodName, checkAccess);
  }
  
  /**
   * The shorter overloads default checkAccess to FALSE and any missing name to a null Varchar2.
   */
  public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId) {
    return changeState(newState, methodName, classId, Boolean.FALSE);
  }
  
  public Boolean changeState(Varchar2 newState, Varchar2 methodName) {
    return changeState(newState, methodName, Null.toVarchar2(), Boolean.FALSE);
  }
  
  public Boolean changeState(Varchar2 newState) {
    return changeState(newState, Null.toVarchar2(), Null.toVarchar2(), Boolean.FALSE);
  }

  public String getJavaName(String qual) {
    return null;
  }
  
  /**
   * The shorter count$ overloads default to the ACTUAL archive condition, and the two-argument
   * forms also use a count argument of 1.
   */
  public static Number count$(Class<? extends InstanceWithStringId> cls, Number coll, Number cnt) {
    return count$(cls, coll, cnt, ArchiveCondition.ACTUAL);
  }
  
  public static Number count$(Class<? extends InstanceWithStringId> cls, Number coll, Number cnt,
      ArchiveCondition archiveCondition) {
    try {
      // The class is instantiated only to read its ownClassId. Any failure, including one inside
      // the count, surfaces as StatementIgnoredException with the original failure as its cause.
      MetaClass c = MetamodelDataAccess.getInstance().getClassById(cls.newInstance().ownClassId);
      return Instance.count$(c, coll, cnt, archiveCondition);
    } catch (Throwable e) {
      throw new StatementIgnoredException(e);
    }
  }
  
  public static Number count$(Class<? extends InstanceWithStringId> cls, Number coll) {
    return count$(cls, coll, ArchiveCondition.ACTUAL);
  }
  
  public static Number count$(Class<? extends InstanceWithStringId> cls, Number coll,
      ArchiveCondition archiveCondition) {
    return count$(cls, coll, new Number(1), archiveCondition);
  }
}
