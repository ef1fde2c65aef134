/*
 * Maps one record of the VW_CLASS_ATTRIBUTES view (attribute id, base class id, name, position and
 * three Metaclass links). It moves that record between the live entity, the flat value record Row,
 * the column-wise RowTable whose columns share one set of Number keys, and keyed collections of
 * entities, rows and refs. Each Metaclass link is held as a loaded object or as a pending string
 * id; getters prefer the id, and preSave and preModified bring both forms in line. Ref is a lazy
 * handle by string id that loads and caches the entity. Persistence goes through the BusinessDAO
 * registered for CLASS_ATTRIBUTES, and each archive entry point ends in a NO_ARCHIVING report.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRefWithStringId;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * The id, class id, state id and collection id used by init, copy and save come from
 * InstanceWithStringId, through setId, setClassId, setStateId, setCollectionId and super.copy.
 * This class adds only the seven attribute fields and the bookkeeping for their Metaclass links.
 */
public class ClassAttributes extends InstanceWithStringId {
	private static final long serialVersionUID = 1L;

  /**
   * Set to false by initConstructor$ and changed only through setFromRef$.
   */
  private boolean fromRef;
  public void setFromRef$(boolean fromRef) { this.fromRef = fromRef; }

	/**
	 * The plain fields hold raw Java values, and a null field stands for an SQL null. Each getter
	 * builds the typed Varchar2 or Number view anew.
	 */
	public String attrId;
	public java.lang.String baseClassId;
	public java.lang.String name;
	public java.math.BigDecimal position;
	public ru.fentetec.platform.business.orm.Metaclass classId_;
	/**
	 * Pending id of the classId_ link. While it is non-null, getClassId_ builds its Ref from this
	 * id and ignores the object field. Every setter clears it first; only the Ref setter and
	 * preSave fill it again.
	 */
	protected java.lang.String classId_$id = null;
	public ru.fentetec.platform.business.orm.Metaclass selfClassId;
	/**
	 * Plays the same pending-id role for selfClassId that classId_$id plays for classId_, and
	 * targetClassId$id does the same for targetClassId.
	 */
	protected java.lang.String selfClassId$id = null;
	public ru.fentetec.platform.business.orm.Metaclass targetClassId;
	protected java.lang.String targetClassId$id = null;

  /**
   * initConstructor$ runs after super(), so the values it sets are the last ones written during
   * construction.
   */
  public ClassAttributes() {
  	super();
  	initConstructor$();
  }
  
  /**
   * init(stat_, seq_, rnd_, pseudoAttr_) later copies ownClassId into classId, so a record built
   * here reports CLASS_ATTRIBUTES once it is initialised.
   */
  private void initConstructor$() {
		ownClassId = "CLASS_ATTRIBUTES";
		cached$ = 1;
		fromRef = false;
  }

	/**
	 * The implicit super() runs first. rec.copy(this) then copies through this class's setters, so
	 * the 128-character limits and Metaclass loading apply to the new object as they do to any
	 * assignment, and super.copy brings over the inherited fields.
	 */
	public ClassAttributes(ClassAttributes rec) {
		initConstructor$();
		rec.copy(this);
	}
	/**
	 * Single source for the view name. get$$TableNames wraps it in a new one-element ArrayList on
	 * every call, so a caller that edits the returned list does not affect later calls.
	 */
	private static java.lang.String get$$TableName() {
		return "VW_CLASS_ATTRIBUTES";
	}

	static List<java.lang.String> get$$TableNames() {
		List<java.lang.String> tables = new ArrayList<java.lang.String>();
		tables.add(get$$TableName());
		return tables;
	}

	public java.util.List<java.lang.String> get$TableNames() {
		return get$$TableNames();
	}

	@Override
	public void isDirtyCheck$() {
		super.isDirtyCheck$();
	}

	@Override
	public Long getSumSN$() {
		return super.getSumSN$();
	}

	/**
	 * The short forms default seq_ to TRUE and set_ to a null Number, which the full form turns
	 * into the last key of rec_.ID.
	 */
	public void init(RowTable rec_) {
		this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber());
	}

	public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
	}

	/**
	 * Reads the record at key index from each column of rec_. With a null set_, index becomes the
	 * last ID key: for ID keys 3, 5 and 7 the entity takes the values at key 7. If index is not an
	 * ID key, the method returns before touching any field. A column that lacks the key supplies
	 * an empty value, which the four scalar setters store as null.
	 */
	public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
		if (seq_==null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		ru.fentetec.platform.core.runtime.type.Number index = set_==null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
		if (seq_.booleanValue()) {
				
		}
		if (index.isNull_booleanValue()) index.assign(rec_.ID.last());
		if (!rec_.ID.exists(index).booleanValue()) return;
		this.setId(rec_.ID.exists(index).booleanValue() ? rec_.ID.get(index) : new Varchar2());
		// Unlike init(Row), this path also takes class id, state id and collection id from the
		// RowTable columns.
		this.setClassId(rec_.CLASS_ID.exists(index).booleanValue() ? rec_.CLASS_ID.get(index) : new Varchar2());
		this.setStateId(rec_.STATE_ID.exists(index).booleanValue() ? rec_.STATE_ID.get(index) : new Varchar2());
		this.setCollectionId(rec_.COLLECTION_ID.exists(index).booleanValue() ? rec_.COLLECTION_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
		this.setAttrId(rec_.ATTR_ID.exists(index).booleanValue() ? rec_.ATTR_ID.get(index) : new Varchar2());
		this.setBaseClassId(rec_.BASE_CLASS_ID.exists(index).booleanValue() ? rec_.BASE_CLASS_ID.get(index) : new Varchar2());
		this.setName(rec_.NAME.exists(index).booleanValue() ? rec_.NAME.get(index) : new Varchar2());
		this.setPosition(rec_.POSITION.exists(index).booleanValue() ? rec_.POSITION.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
		this.setClassId_(rec_.CLASS_ID_.exists(index).booleanValue() ? rec_.CLASS_ID_.get(index) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
		this.setSelfClassId(rec_.SELF_CLASS_ID.exists(index).booleanValue() ? rec_.SELF_CLASS_ID.get(index) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
		this.setTargetClassId(rec_.TARGET_CLASS_ID.exists(index).booleanValue() ? rec_.TARGET_CLASS_ID.get(index) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
	}
	public void init(Row rec_) {
		this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	/**
	 * Copies only ID and the seven attribute columns. The Row's CLASS_ID, STATE_ID and
	 * COLLECTION_ID are not applied, so the entity keeps its own class, state and collection.
	 */
	public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		if (seq_==null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		if (seq_.booleanValue()) {
				
		}
		this.setId(rec_.ID);
		this.setAttrId(rec_.ATTR_ID);
		this.setBaseClassId(rec_.BASE_CLASS_ID);
		this.setName(rec_.NAME);
		this.setPosition(rec_.POSITION);
		// The Metaclass.Ref overloads are chosen here. Each link is therefore loaded or, if
		// loading fails, kept as a pending id.
		this.setClassId_(rec_.CLASS_ID_);
		this.setSelfClassId(rec_.SELF_CLASS_ID);
		this.setTargetClassId(rec_.TARGET_CLASS_ID);
	}

  /**
   * For each link with a pending id, loads the Metaclass through a Ref and stores it in the object
   * field before super.preModified runs. The pending ids stay in place, so getters still build
   * their Refs from the id.
   */
  @Override
  public void preModified() {
		if (classId_$id != null) {
			ru.fentetec.platform.business.orm.Metaclass.Ref ref$ = new ru.fentetec.platform.business.orm.Metaclass.Ref(classId_$id);
			this.classId_ = ref$.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
		}
		if (selfClassId$id != null) {
			ru.fentetec.platform.business.orm.Metaclass.Ref ref$ = new ru.fentetec.platform.business.orm.Metaclass.Ref(selfClassId$id);
			this.selfClassId = ref$.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
		}
		if (targetClassId$id != null) {
			ru.fentetec.platform.business.orm.Metaclass.Ref ref$ = new ru.fentetec.platform.business.orm.Metaclass.Ref(targetClassId$id);
			this.targetClassId = ref$.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
		}
  	super.preModified();
  }

  /**
   * Gives each link both forms before super.preSave. The current object is wrapped in a Ref and
   * reloaded as an exact Metaclass instance, and the Ref's id value is stored as the pending id.
   * The links are handled in the order classId_, selfClassId, targetClassId.
   */
  @Override
  public void preSave() {
		ru.fentetec.platform.business.orm.Metaclass.Ref ref$;
		ref$ = new ru.fentetec.platform.business.orm.Metaclass.Ref(classId_);
		classId_ = ref$.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
		classId_$id = ref$.getId().getValue();
		ref$ = new ru.fentetec.platform.business.orm.Metaclass.Ref(selfClassId);
		selfClassId = ref$.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
		selfClassId$id = ref$.getId().getValue();
		ref$ = new ru.fentetec.platform.business.orm.Metaclass.Ref(targetClassId);
		targetClassId = ref$.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
		targetClassId$id = ref$.getId().getValue();
  	super.preSave();
  }

	/**
	 * Returns false as soon as any of the seven object fields is set; otherwise the superclass
	 * decides. Only the object fields are tested, so a link held solely as a pending id does not
	 * count here.
	 */
	@Override
	public boolean isEmptyComponent$() {
		if (attrId != null) return false;
		if (baseClassId != null) return false;
		if (name != null) return false;
		if (position != null) return false;
		if (classId_ != null) return false;
		if (selfClassId != null) return false;
		if (targetClassId != null) return false;
		return super.isEmptyComponent$();
	}

	public void updateMappedColumns() {

	}

	/**
	 * Every entity accessor calls checkRefresh$ before reading or writing its field. Each call
	 * wraps the stored String in a new Varchar2, and a null field gives a Varchar2 built from
	 * null.
	 */
	public Varchar2 getAttrId() {
  	checkRefresh$();
		return new Varchar2(this.attrId);
	}

	/**
	 * A null argument or an SQL-null Varchar2 clears the field and skips the length check.
	 */
	public void setAttrId(Varchar2 value) {
  	checkRefresh$();
 		if (value == null || value.isNull_booleanValue()) { 
			this.attrId = null;
   		return;
  	}
		// The limit counts the Java chars of the String. A 128-char value is stored; a 129-char
		// value throws ValueErrorException and leaves the old value in place.
		int maxLen = 128;
		if (!value.isNull_booleanValue() && value.getValue().length() > maxLen) {
			throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
		this.attrId = value.getValue();
	}

	public Varchar2 getBaseClassId() {
  	checkRefresh$();
		return new Varchar2(this.baseClassId);
	}

	/**
	 * Uses the same null handling and 128-char limit as setAttrId.
	 */
	public void setBaseClassId(Varchar2 value) {
  	checkRefresh$();
 		if (value == null || value.isNull_booleanValue()) { 
			this.baseClassId = null;
   		return;
  	}
		int maxLen = 128;
		if (!value.isNull_booleanValue() && value.getValue().length() > maxLen) {
			throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
		this.baseClassId = value.getValue();
	}

	public Varchar2 getName() {
  	checkRefresh$();
		return new Varchar2(this.name);
	}

	/**
	 * Uses the same null handling and 128-char limit as setAttrId.
	 */
	public void setName(Varchar2 value) {
  	checkRefresh$();
 		if (value == null || value.isNull_booleanValue()) { 
			this.name = null;
   		return;
  	}
		int maxLen = 128;
		if (!value.isNull_booleanValue() && value.getValue().length() > maxLen) {
			throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
		this.name = value.getValue();
	}

	public ru.fentetec.platform.core.runtime.type.Number getPosition() {
  	checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Number(this.position);
	}

	/**
	 * A null or SQL-null value clears the position. Any other value is stored as its BigDecimal,
	 * with no range or scale check.
	 */
	public void setPosition(ru.fentetec.platform.core.runtime.type.Number value) {
  	checkRefresh$();
 		if (value == null || value.isNull_booleanValue()) { 
			this.position = null;
   		return;
  	}
		this.position = value.getValue();
	}

	/**
	 * Defaults to ArchiveCondition.ACTUAL. The Ref getters pass their own archive condition to the
	 * two-argument form instead.
	 */
	public ru.fentetec.platform.business.orm.Metaclass.Ref getClassId_() {
		return this.getClassId_(ArchiveCondition.ACTUAL);
	}
	
	/**
	 * A pending id wins over the object field. For example, if setClassId_(Ref) fails to load with
	 * ApplicationErrorException, the object field keeps what it held before, but this getter
	 * returns a Ref built from the new id.
	 */
	public ru.fentetec.platform.business.orm.Metaclass.Ref getClassId_(ArchiveCondition condition) {
  	checkRefresh$();
		if (classId_$id != null) {
			return new ru.fentetec.platform.business.orm.Metaclass.Ref(classId_$id, condition);
		} else {
			return new ru.fentetec.platform.business.orm.Metaclass.Ref(classId_, condition);
		}
	}

	/**
	 * Clears the pending id first, so afterwards the getter builds its Ref from the object field.
	 * A null value clears the link. Otherwise an existing Metaclass object is overwritten in place
	 * by assign, so any other holder of that same object sees the new contents.
	 */
	public void setClassId_(ru.fentetec.platform.business.orm.Metaclass value) {
  	checkRefresh$();
		classId_$id = null;
 		if (value == null) { 
			this.classId_ = null;
   	} else if (this.classId_ != null) {
   		this.classId_.assign(value);
  	}
	}

	/**
	 * Tries to load the referenced Metaclass and keep both the object and its id. If loading
	 * throws ApplicationErrorException, only the id is kept and the object field stays as it was;
	 * the getter then serves the id. A null Ref clears the link and the pending id.
	 */
	public void setClassId_(ru.fentetec.platform.business.orm.Metaclass.Ref value) {
  	checkRefresh$();
		classId_$id = null;
 		if (value == null) { 
			this.classId_ = null;
 		} else {
	 		try {
		 		ru.fentetec.platform.business.orm.Metaclass obj$ = value.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
			 	this.classId_ = obj$;
							classId_$id = value.getId().getValue();
	 		} catch (ApplicationErrorException ae$) {
		 		classId_$id = value.getId().getValue();
	 		}
 		}
	}

	/**
	 * Follows the same object and pending-id rules as the classId_ accessors, for the selfClassId
	 * link.
	 */
	public ru.fentetec.platform.business.orm.Metaclass.Ref getSelfClassId() {
		return this.getSelfClassId(ArchiveCondition.ACTUAL);
	}
	
	public ru.fentetec.platform.business.orm.Metaclass.Ref getSelfClassId(ArchiveCondition condition) {
  	checkRefresh$();
		if (selfClassId$id != null) {
			return new ru.fentetec.platform.business.orm.Metaclass.Ref(selfClassId$id, condition);
		} else {
			return new ru.fentetec.platform.business.orm.Metaclass.Ref(selfClassId, condition);
		}
	}

	public void setSelfClassId(ru.fentetec.platform.business.orm.Metaclass value) {
  	checkRefresh$();
		selfClassId$id = null;
 		if (value == null) { 
			this.selfClassId = null;
   	} else if (this.selfClassId != null) {
   		this.selfClassId.assign(value);
  	}
	}

	public void setSelfClassId(ru.fentetec.platform.business.orm.Metaclass.Ref value) {
  	checkRefresh$();
		selfClassId$id = null;
 		if (value == null) { 
			this.selfClassId = null;
 		} else {
	 		try {
		 		ru.fentetec.platform.business.orm.Metaclass obj$ = value.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
			 	this.selfClassId = obj$;
							selfClassId$id = value.getId().getValue();
	 		} catch (ApplicationErrorException ae$) {
		 		selfClassId$id = value.getId().getValue();
	 		}
 		}
	}

	/**
	 * Follows the same object and pending-id rules as the classId_ accessors, for the
	 * targetClassId link.
	 */
	public ru.fentetec.platform.business.orm.Metaclass.Ref getTargetClassId() {
		return this.getTargetClassId(ArchiveCondition.ACTUAL);
	}
	
	public ru.fentetec.platform.business.orm.Metaclass.Ref getTargetClassId(ArchiveCondition condition) {
  	checkRefresh$();
		if (targetClassId$id != null) {
			return new ru.fentetec.platform.business.orm.Metaclass.Ref(targetClassId$id, condition);
		} else {
			return new ru.fentetec.platform.business.orm.Metaclass.Ref(targetClassId, condition);
		}
	}

	public void setTargetClassId(ru.fentetec.platform.business.orm.Metaclass value) {
  	checkRefresh$();
		targetClassId$id = null;
 		if (value == null) { 
			this.targetClassId = null;
   	} else if (this.targetClassId != null) {
   		this.targetClassId.assign(value);
  	}
	}

	public void setTargetClassId(ru.fentetec.platform.business.orm.Metaclass.Ref value) {
  	checkRefresh$();
		targetClassId$id = null;
 		if (value == null) { 
			this.targetClassId = null;
 		} else {
	 		try {
		 		ru.fentetec.platform.business.orm.Metaclass obj$ = value.get$ExactInstance(ru.fentetec.platform.business.orm.Metaclass.class);
			 	this.targetClassId = obj$;
							targetClassId$id = value.getId().getValue();
	 		} catch (ApplicationErrorException ae$) {
		 		targetClassId$id = value.getId().getValue();
	 		}
 		}
	}

	/**
	 * Converts a column name to a member name with StringLibrary.makeMemberName. The two boolean
	 * flags are passed unchanged; their meaning is defined by StringLibrary.
	 */
	public String getJavaName(String colName) {
		return StringLibrary.makeMemberName(colName, true, false);
	}

	/**
	 * Looks up the DAO by the fixed class id on every call, so lock$, refresh$ and delete go to
	 * the DAO registered for CLASS_ATTRIBUTES.
	 */
	public BusinessDAO getDAO() {
		return DataSourceService.getClassDAO("CLASS_ATTRIBUTES");
	} 
	  
	/**
	 * Each lock$ overload passes this entity and its arguments straight to the DAO. Unlike
	 * Ref.lock$, none of them checks for a missing id first.
	 */
	public void lock$(LockMode lockMode) {
		getDAO().lock(this, lockMode);
	}
	
	public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) {
		getDAO().lock(this, lockMode, wait);
	}
	
	public void lock$(LockMode lockMode, boolean identify) {
		getDAO().lock(this, lockMode, identify);
	}
	
	public void lock$(LockMode lockMode, boolean identify, ru.fentetec.platform.core.runtime.type.Number wait) {
		getDAO().lock(this, lockMode, identify, wait);
	}

	/**
	 * Hands the reload to the DAO. Ref.refresh$, by contrast, only marks the cached instance for
	 * reloading.
	 */
	public void refresh$() {
		getDAO().refresh(this);
	}
	 
	public void lock$() {
		getDAO().lock(this);
	}
	  
	/**
	 * A null id makes delete a no-op. When isStructure$ is set, the DAO receives the instance
	 * loaded through a Ref by this id rather than this object.
	 */
	public void delete() {
		if (getId().isNull_booleanValue()) return;
		ClassAttributes instance = this;
		if (isStructure$()) {
			Ref ref = new Ref(getId()); 
			instance = (ClassAttributes)ref.get$ExactInstance();
		}
		getDAO().delete(instance);
	} 
	 
	/**
	 * A null source leaves this record unchanged. Otherwise obj.copy(this) overwrites the seven
	 * attribute fields and then the inherited ones.
	 */
	public void init(ru.fentetec.platform.business.orm.ClassAttributes obj) {
		if (obj == null) return;
		obj.copy(this);
	}

	@Override
	public ru.fentetec.platform.business.orm.ClassAttributes copy() {
		ClassAttributes retObj = new ClassAttributes();
		return copy(retObj);
	}

	/**
	 * Reads through the source's getters, so each Metaclass link is copied as a Ref built from the
	 * pending id or the object. Writes go through the target's setters, so length checks and link
	 * loading run again. super.copy comes last and fills the inherited fields.
	 */
	public ru.fentetec.platform.business.orm.ClassAttributes copy(ru.fentetec.platform.business.orm.ClassAttributes retObj) {
		retObj.setAttrId(getAttrId());
		retObj.setBaseClassId(getBaseClassId());
		retObj.setName(getName());
		retObj.setPosition(getPosition());
		retObj.setClassId_(getClassId_());
		retObj.setSelfClassId(getSelfClassId());
		retObj.setTargetClassId(getTargetClassId());
		super.copy(retObj);
		return retObj;
	}

	/**
	 * Returns 1 on the first difference and 0 only when every compared field matches. It signals
	 * equality and gives no ordering. A null argument gives 1. Two records that differ only in
	 * position return 1 at the position check.
	 */
	public ru.fentetec.platform.core.runtime.type.Number compareTo(ru.fentetec.platform.business.orm.ClassAttributes obj$) {
		return compareTo(obj$, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
	}

	public ru.fentetec.platform.core.runtime.type.Number compareTo(ru.fentetec.platform.business.orm.ClassAttributes obj$, ru.fentetec.platform.core.runtime.type.Boolean withSequences_) {
		return compareTo(obj$, withSequences_, null);
	}

	public ru.fentetec.platform.core.runtime.type.Number compareTo(ru.fentetec.platform.business.orm.ClassAttributes obj$, ru.fentetec.platform.core.runtime.type.Boolean withSequences_, ru.fentetec.platform.core.runtime.type.Boolean withParent_) {
		ru.fentetec.platform.core.runtime.type.Number retVal = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (obj$ == null) return retVal;
		ru.fentetec.platform.core.runtime.type.Boolean withSequences = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (withSequences_!=null) withSequences.assign(withSequences_);
		ru.fentetec.platform.core.runtime.type.Boolean withParent = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (withParent_!=null) withParent.assign(withParent_);
		if (getAttrId().compareTo(obj$.getAttrId()) != 0) return retVal;
		if (getBaseClassId().compareTo(obj$.getBaseClassId()) != 0) return retVal;
		if (getName().compareTo(obj$.getName()) != 0) return retVal;
		if (getPosition().compareTo(obj$.getPosition()) != 0) return retVal;
		if (getClassId_().compareTo(obj$.getClassId_()) != 0) return retVal;
		if (getSelfClassId().compareTo(obj$.getSelfClassId()) != 0) return retVal;
		if (getTargetClassId().compareTo(obj$.getTargetClassId()) != 0) return retVal;
		// withParent defaults to true. Passing FALSE skips the superclass comparison, so only the
		// seven own fields decide the result.
		if (withParent.booleanValue() && !super.compareTo(obj$).eq(0).booleanValue()) return retVal;
		return new ru.fentetec.platform.core.runtime.type.Number(0L);
	}

	/**
	 * Defaults funcAttrs_ to true.
	 */
	public void assign(ClassAttributes obj$) {
		assign(obj$, true);
	}

	public void assign(ClassAttributes obj$, boolean funcAttrs_) {
		ClassAttributes obj = obj$;
		// A null source is replaced by a fresh ClassAttributes, so assign(null) sets the four
		// scalar fields to null and passes the fresh record to super.assign.
		if (obj == null) obj = new ClassAttributes();
		setAttrId(obj.getAttrId());
		setBaseClassId(obj.getBaseClassId());
		setName(obj.getName());
		setPosition(obj.getPosition());
		setClassId_(obj.getClassId_());
		setSelfClassId(obj.getSelfClassId());
		setTargetClassId(obj.getTargetClassId());
		super.assign(obj, funcAttrs_);
		// With funcAttrs_ true, the attribute routines run after the field copy. A record that is
		// not yet a structure is marked as one for the duration of writeAttrs$(FALSE). A structure
		// whose source is not a structure runs readAttrs$(FALSE) instead. The finally block clears
		// the flag even when the call throws, and only if this method set it.
		if (funcAttrs_) {
			boolean newRec = isStructure$() == false;
			try {
				if (newRec) setStructure$(true);
				if (newRec) writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				else if (!obj.isStructure$()) readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
			} finally {
				if (newRec) setStructure$(false);
			}
		}
	}

	/**
	 * Loads the exact instance behind ref_ and assigns it with funcAttrs_ true.
	 */
	public void assign(ru.fentetec.platform.business.orm.ClassAttributes.Ref ref_) {
		assign(ref_.get$ExactInstance(ClassAttributes.class));
	}

	
	/**
	 * Each archive entry point reports NO_ARCHIVING through arch_error. The shorter log_vals$,
	 * del_vals$, get$vals and get_arch$ overloads only fill in missing arguments (a new Date() and
	 * an empty Varchar2 user or qualifier) and forward to the full form.
	 */
	public static void log_vals$(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		Varchar2 name_, 
		Varchar2 value_, 
		Date chDate_, 
		Varchar2 user_) {
 		arch_error();
 	}

	public static void log_vals$(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		Varchar2 name_, 
		Varchar2 value_, 
		Date chDate_) {
 		log_vals$(instance, qual_, name_, value_, chDate_, new Varchar2());
 	}

	public static void log_vals$(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		Varchar2 name_, 
		Varchar2 value_) {
 		log_vals$(instance, qual_, name_, value_, new Date(), new Varchar2());
 	}

	public static void log_vals$(
		constant.archive_rec_t rec_) {
 		arch_error();
 	}

	public static void del_vals$(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		Date maxDate_, 
		Date minDate_) {
 		arch_error();
 	}

	public static void del_vals$(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		Date maxDate_) {
 		arch_error();
 	}

	public static void del_vals$(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_) {
 		del_vals$(instance, qual_, new Date(), new Date());
 	}

	public static void del_vals$(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance) {
 		del_vals$(instance, new Varchar2(), new Date(), new Date());
 	}

	public static ru.fentetec.platform.core.runtime.type.Number get$vals(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		constant.archive_rec_tbl_t rec_tbl_, 
		Date minDate_, 
		Date maxDate_) {
 		arch_error();
	// Returns null only if arch_error comes back without throwing.
	return null;
 	}

	public static ru.fentetec.platform.core.runtime.type.Number get$vals(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		constant.archive_rec_tbl_t rec_tbl_, 
		Date minDate_) {
 		return get$vals(instance, qual_, rec_tbl_, minDate_, new Date());
 	}

	public static ru.fentetec.platform.core.runtime.type.Number get$vals(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		constant.archive_rec_tbl_t rec_tbl_) {
 		return get$vals(instance, qual_, rec_tbl_, new Date(), new Date());
 	}

	public static constant.archive_rec_t get$arch(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		Date date_) {
 		arch_error();
	return null;
 	}

	public static Varchar2 get_arch$(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		Date date_, 
		Varchar2 field_name_) {
 		arch_error();
	return null;
 	}

	public static Varchar2 get_arch$(ru.fentetec.platform.business.orm.ClassAttributes.Ref instance, 
		Varchar2 qual_, 
		Date date_) {
 		return get_arch$(instance, qual_, date_, null);
 	}

	/**
	 * Reports error code -20999 with the CLS group, the NO_ARCHIVING key and this class id through
	 * the message package.
	 */
	private static void arch_error() {
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "CLASS_ATTRIBUTES");
	}

	/**
	 * Forwards to rtl.write2log only when the object's class id differs from CLASS_ATTRIBUTES.
	 * ClassAttributes.Ref.getClassId returns CLASS_ATTRIBUTES, so passing a plain
	 * ClassAttributes.Ref writes nothing.
	 */
	public static void write2log(RefWithStringId obj_) {
		if (obj_.getClassId().ne("CLASS_ATTRIBUTES").booleanValue()) {
			rtl.write2log(obj_);
		}
	}

	/**
	 * The no-argument form uses stat TRUE and seq FALSE; the one-argument form keeps seq FALSE.
	 */
	public void init() {
		this.init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
	}

	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
		this.init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
	}

	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		this.init(stat_, seq_, null, null);
	}

	/**
	 * Only the local stat and seq flags treat null as false; super.init still receives the
	 * original stat_ and seq_, which may be null. A missing rnd_ becomes a null Number and a
	 * missing pseudoAttr_ an empty Varchar2 before super.init.
	 */
	@Override
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number rnd_, Varchar2 pseudoAttr_) {
		boolean seq = (seq_ != null && seq_.booleanValue());
		boolean stat = (stat_ != null && stat_.booleanValue());
		if (pseudoAttr_ == null)
			pseudoAttr_ = new Varchar2("");
		if (rnd_ == null)
			rnd_ = new ru.fentetec.platform.core.runtime.type.Number();
		// The static-attribute permission and the class id are set before checkRefresh$ and
		// super.init, so both already see CLASS_ATTRIBUTES as this record's class.
		this.setAllowStaticAttrs$(stat);
		this.classId = ownClassId;
		this.checkRefresh$();
		super.init(stat_, seq_, rnd_, pseudoAttr_);
	}

	/**
	 * Flat value snapshot of one record. Every field starts as an empty typed value rather than
	 * null, so values can be assigned into it without null checks. Besides the seven attribute
	 * columns it carries ID, CLASS_ID, STATE_ID and COLLECTION_ID; the RowTable and Row paths fill
	 * these, while the entity paths leave them alone.
	 */
	public static class Row implements Serializable, Clonable<Row> {
		private static final long serialVersionUID = 1L;
		public Varchar2 ID = new Varchar2();
		public Varchar2 CLASS_ID = new Varchar2();
		public Varchar2 STATE_ID = new Varchar2();
		public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
		public Varchar2 ATTR_ID = new Varchar2();
		public Varchar2 BASE_CLASS_ID = new Varchar2();
		public Varchar2 NAME = new Varchar2();
		public ru.fentetec.platform.core.runtime.type.Number POSITION = new ru.fentetec.platform.core.runtime.type.Number();
		public ru.fentetec.platform.business.orm.Metaclass.Ref CLASS_ID_ = new ru.fentetec.platform.business.orm.Metaclass.Ref();
		public ru.fentetec.platform.business.orm.Metaclass.Ref SELF_CLASS_ID = new ru.fentetec.platform.business.orm.Metaclass.Ref();
		public ru.fentetec.platform.business.orm.Metaclass.Ref TARGET_CLASS_ID = new ru.fentetec.platform.business.orm.Metaclass.Ref();
		public void init(RowTable rec_) {
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		/**
		 * Chooses the key as ClassAttributes.init(RowTable, seq_, set_) does: a null set_ means
		 * the last ID key, and a key missing from ID leaves the row untouched. All eleven columns
		 * are taken from that key.
		 */
		public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_==null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_==null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
			if (seq_.booleanValue()) {
				
			}
			if (index.isNull_booleanValue()) index.assign(rec_.ID.last());
			if (!rec_.ID.exists(index).booleanValue()) return;
			this.ID.assign(rec_.ID.exists(index).booleanValue() ? rec_.ID.get(index) : new Varchar2());
			this.CLASS_ID.assign(rec_.CLASS_ID.exists(index).booleanValue() ? rec_.CLASS_ID.get(index) : new Varchar2());
			this.STATE_ID.assign(rec_.STATE_ID.exists(index).booleanValue() ? rec_.STATE_ID.get(index) : new Varchar2());
			this.COLLECTION_ID.assign(rec_.COLLECTION_ID.exists(index).booleanValue() ? rec_.COLLECTION_ID.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
			this.ATTR_ID.assign(rec_.ATTR_ID.exists(index).booleanValue() ? rec_.ATTR_ID.get(index) : new Varchar2());
			this.BASE_CLASS_ID.assign(rec_.BASE_CLASS_ID.exists(index).booleanValue() ? rec_.BASE_CLASS_ID.get(index) : new Varchar2());
			this.NAME.assign(rec_.NAME.exists(index).booleanValue() ? rec_.NAME.get(index) : new Varchar2());
			this.POSITION.assign(rec_.POSITION.exists(index).booleanValue() ? rec_.POSITION.get(index) : new ru.fentetec.platform.core.runtime.type.Number());
			this.CLASS_ID_.assign(rec_.CLASS_ID_.exists(index).booleanValue() ? rec_.CLASS_ID_.get(index) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
			this.SELF_CLASS_ID.assign(rec_.SELF_CLASS_ID.exists(index).booleanValue() ? rec_.SELF_CLASS_ID.get(index) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
			this.TARGET_CLASS_ID.assign(rec_.TARGET_CLASS_ID.exists(index).booleanValue() ? rec_.TARGET_CLASS_ID.get(index) : new ru.fentetec.platform.business.orm.Metaclass.Ref());
		}
		public void init(ClassAttributes rec_) {
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		
		/**
		 * Takes ID and the seven attribute values through the entity's getters. CLASS_ID, STATE_ID
		 * and COLLECTION_ID keep whatever this row held before.
		 */
		public void init(ClassAttributes rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_==null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			if (seq_.booleanValue()) {
				
			}
			this.ID.assign(rec_.getId());
			this.ATTR_ID.assign(rec_.getAttrId());
			this.BASE_CLASS_ID.assign(rec_.getBaseClassId());
			this.NAME.assign(rec_.getName());
			this.POSITION.assign(rec_.getPosition());
			this.CLASS_ID_.assign(rec_.getClassId_());
			this.SELF_CLASS_ID.assign(rec_.getSelfClassId());
			this.TARGET_CLASS_ID.assign(rec_.getTargetClassId());
		}

		/**
		 * Equivalent to init(rec_, TRUE), which copies all eleven columns.
		 */
		public void assign(Row rec_) {
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		
		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_==null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			if (seq_.booleanValue()) {
				
			}
			this.ID.assign(rec_.ID);
			this.CLASS_ID.assign(rec_.CLASS_ID);
			this.STATE_ID.assign(rec_.STATE_ID);
			this.COLLECTION_ID.assign(rec_.COLLECTION_ID);
			this.ATTR_ID.assign(rec_.ATTR_ID);
			this.BASE_CLASS_ID.assign(rec_.BASE_CLASS_ID);
			this.NAME.assign(rec_.NAME);
			this.POSITION.assign(rec_.POSITION);
			this.CLASS_ID_.assign(rec_.CLASS_ID_);
			this.SELF_CLASS_ID.assign(rec_.SELF_CLASS_ID);
			this.TARGET_CLASS_ID.assign(rec_.TARGET_CLASS_ID);
		}
		
			/**
			 * Keyed collection of Row values with Number keys. createValue supplies a new Row
			 * whenever an entry is created on demand.
			 */
			public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row> {
				private static final long serialVersionUID = 1L;
				
				public Table() {
					super(new TableTraits<ru.fentetec.platform.core.runtime.type.Number, Row>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), Row.class));
				}

				protected Row createValue() {
					return new Row();
				}
				
				public Table(Table tbl) {
					this();
					assign(tbl);
				}

				public Table copy() {
					return new Table(this);
				}
				
				
				public void init(RowTable rec_) {
					this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
					this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
					this.init(rec_, seq_, first_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
					this.init(rec_, seq_, first_, last_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				/**
				 * Appends rows read from rec_ for every integer key from the first to the last key
				 * of rec_.ID. With set_ null, the first target key is this table's last key plus
				 * one, or 1 when the table is empty. For example, a table holding keys 1 to 4,
				 * filled from ID keys 10 to 12, receives them at keys 5, 6 and 7. If either bound
				 * is missing from rec_.ID, the call ends with nothing written.
				 */
				public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
					ru.fentetec.platform.core.runtime.type.Number index = set_==null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
					ru.fentetec.platform.core.runtime.type.Number first = first_==null ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
					ru.fentetec.platform.core.runtime.type.Number last = last_==null ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
					if (index.isNull_booleanValue()) index.assign(last().add(1L));
					if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
					if (first.isNull_booleanValue()) first.assign(rec_.ID.first());
					if (last.isNull_booleanValue()) last.assign(rec_.ID.last());
					if (!rec_.ID.exists(first).booleanValue()) return;
					if (!rec_.ID.exists(last).booleanValue()) return;
					// Integers between first and last that are not ID keys still get a row created
					// with get(index, true) and still advance the target key. Row.init returns
					// early for them, so those rows keep their empty defaults.
					for (Long i = first.getLongValue(); i <= last.getLongValue(); i++) {
						Row rec = this.get(index, true);
						rec.init(rec_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
						index.assign(index.add(1L));
					}
				}
		
				
				public void init(ClassAttributes.Table rec_) {
					this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				public void init(ClassAttributes.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
					this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				public void init(ClassAttributes.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
					this.init(rec_, seq_, first_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				public void init(ClassAttributes.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
					this.init(rec_, seq_, first_, last_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				/**
				 * Uses the same key rules as the RowTable form. Each source entity is read with
				 * rec_.get(key, true) and converted with Row.init(ClassAttributes, seq_), so only
				 * ID and the seven attribute columns are filled.
				 */
				public void init(ClassAttributes.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
					ru.fentetec.platform.core.runtime.type.Number index = set_==null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
					ru.fentetec.platform.core.runtime.type.Number first = first_==null ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
					ru.fentetec.platform.core.runtime.type.Number last = last_==null ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
					if (index.isNull_booleanValue()) index.assign(last().add(1L));
					if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
					if (first.isNull_booleanValue()) first.assign(rec_.first());
					if (last.isNull_booleanValue()) last.assign(rec_.last());
					if (!rec_.exists(first).booleanValue()) return;
					if (!rec_.exists(last).booleanValue()) return;
					for (Long i = first.getLongValue(); i <= last.getLongValue(); i++) {
						ClassAttributes rec = rec_.get(new ru.fentetec.platform.core.runtime.type.Number(i), true);
						Row row = this.get(index, true);
						row.init(rec, seq_);
						index.assign(index.add(1L));
					}
				}
			}

			/**
			 * Dense list of Row values built on the runtime Table type. Each five-argument init
			 * first resets it to an empty Row array, so it replaces its contents rather than
			 * adding to them.
			 */
			public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {
				private static final long serialVersionUID = 1L;

				public NestedTable() {
					super(new Row());
				}

				public NestedTable(NestedTable tbl) {
					this();
					assign(tbl);
				}
		
					
					public void init(RowTable rec_) {
						this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
					}
					
					public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
						this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
					}
					
					public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
						this.init(rec_, seq_, first_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
					}
					
					public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
						this.init(rec_, seq_, first_, last_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
					}
					
					public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
						super.init(new Row[0]);
						ru.fentetec.platform.core.runtime.type.Number index = set_==null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
						ru.fentetec.platform.core.runtime.type.Number first = first_==null ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
						ru.fentetec.platform.core.runtime.type.Number last = last_==null ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
						// With set_ null, the start key is last() plus one, and 1 if that result
						// is null.
						if (index.isNull_booleanValue()) index.assign(last().add(1L));
						if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
						if (first.isNull_booleanValue()) first.assign(rec_.ID.first());
						if (last.isNull_booleanValue()) last.assign(rec_.ID.last());
						if (!rec_.ID.exists(first).booleanValue()) return;
						if (!rec_.ID.exists(last).booleanValue()) return;
						for (Long i = first.getLongValue(); i <= last.getLongValue(); i++) {
							// extend() grows the list by one slot before get(index, true) fetches
							// the row at index. This happens once per integer between first and
							// last.
							this.extend();
							Row rec_row_ = this.get(index, true);
							rec_row_.init(rec_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
							index.assign(index.add(1L));
						}
					}

			
				public void init(ClassAttributes.Table rec_) {
					this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}

				public void init(ClassAttributes.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
					this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				public void init(ClassAttributes.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
					this.init(rec_, seq_, first_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				
				public void init(ClassAttributes.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
					this.init(rec_, seq_, first_, last_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
				}
				  
				/**
				 * Follows the same steps as the RowTable form, but builds rows from the entities
				 * of rec_ with Row.init(ClassAttributes, seq_).
				 */
				public void init(ClassAttributes.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
					super.init(new Row[0]);
					ru.fentetec.platform.core.runtime.type.Number index = set_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
					ru.fentetec.platform.core.runtime.type.Number first = first_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : first_; 
					ru.fentetec.platform.core.runtime.type.Number last = last_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
					if (index.isNull_booleanValue()) index.assign(last().add(1L));
					if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
					if (first.isNull_booleanValue()) first.assign(rec_.first());
					if (last.isNull_booleanValue()) last.assign(rec_.last());
					if (!rec_.exists(first).booleanValue()) return;
					if (!rec_.exists(last).booleanValue()) return;
					for (Long i = first.getLongValue(); i <= last.getLongValue(); i++) {
						ClassAttributes rec = rec_.get(new ru.fentetec.platform.core.runtime.type.Number(i), true);
						this.extend();
						Row rec_row_ = this.get(index, true);
						rec_row_.init(rec, seq_);
						index.assign(index.add(1L));
					}
				}
				
			}
			/**
			 * Builds a new Row and copies all eleven columns into it through assign.
			 */
			@Override
			public Row copy() {
				Row retVal = new Row();
				retVal.assign(this);
				return retVal;
			}

				/**
				 * Two rows are equal when ID and the seven attribute columns are equal. CLASS_ID,
				 * STATE_ID and COLLECTION_ID are not compared. An instance of a subclass never
				 * equals a Row, because the classes must match exactly.
				 */
				@Override
				public boolean equals(Object obj) {
					if (this == obj)
						return true;
					if (obj == null)
						return false;
					if (getClass() != obj.getClass())
						return false;
					Row other = (Row) obj;
					if (!this.ID.equals(other.ID)) return false;
					if (!this.ATTR_ID.equals(other.ATTR_ID)) return false;
					if (!this.BASE_CLASS_ID.equals(other.BASE_CLASS_ID)) return false;
					if (!this.NAME.equals(other.NAME)) return false;
					if (!this.POSITION.equals(other.POSITION)) return false;
					if (!this.CLASS_ID_.equals(other.CLASS_ID_)) return false;
					if (!this.SELF_CLASS_ID.equals(other.SELF_CLASS_ID)) return false;
					if (!this.TARGET_CLASS_ID.equals(other.TARGET_CLASS_ID)) return false;
					return true;
				}

	}

	/**
	 * Column-wise store: one keyed table per column, where the record at key k is the k-th entry
	 * of every column, so all columns must be written at the same key. The constructor calls
	 * clear, so every column exists from the start.
	 */
	public static class RowTable implements Serializable, Clonable<RowTable> {
		private static final long serialVersionUID = 1L;

		public ru.fentetec.platform.business.runtime.core.constant.StringTable ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable ATTR_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable BASE_CLASS_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable NAME;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable POSITION;
		public ru.fentetec.platform.business.orm.Metaclass.Ref.Table CLASS_ID_;
		public ru.fentetec.platform.business.orm.Metaclass.Ref.Table SELF_CLASS_ID;
		public ru.fentetec.platform.business.orm.Metaclass.Ref.Table TARGET_CLASS_ID;
		
		public void init(Row rec_) {
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		/**
		 * Writes rec_ into every column at one key. With set_ null, the key is the last ID key, so
		 * the last record is overwritten rather than a new one added: with ID keys 1 to 3 the row
		 * lands at key 3. An empty ID column gives key 0. Each column entry is created on demand
		 * with get(index, true).
		 */
		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_==null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_==null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
			if (seq_.booleanValue()) {
				
			}
			if (index.isNull_booleanValue()) index.assign(this.ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			this.ID.get(index, true).assign(rec_.ID);
			this.CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
			this.STATE_ID.get(index, true).assign(rec_.STATE_ID);
			this.COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
			this.ATTR_ID.get(index, true).assign(rec_.ATTR_ID);
			this.BASE_CLASS_ID.get(index, true).assign(rec_.BASE_CLASS_ID);
			this.NAME.get(index, true).assign(rec_.NAME);
			this.POSITION.get(index, true).assign(rec_.POSITION);
			this.CLASS_ID_.get(index, true).assign(rec_.CLASS_ID_);
			this.SELF_CLASS_ID.get(index, true).assign(rec_.SELF_CLASS_ID);
			this.TARGET_CLASS_ID.get(index, true).assign(rec_.TARGET_CLASS_ID);
		}
		
		public void init(ClassAttributes rec_) {
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(ClassAttributes rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		/**
		 * Uses the same key rule as the Row form. Only ID and the seven attribute columns are
		 * written, so CLASS_ID, STATE_ID and COLLECTION_ID keep whatever they held at that key.
		 */
		public void init(ClassAttributes rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_) {
				if (seq_==null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
				ru.fentetec.platform.core.runtime.type.Number index = set_==null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
				if (seq_.booleanValue()) {
						
				}
			if (index.isNull_booleanValue()) index.assign(this.ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			this.ID.get(index, true).assign(rec_.getId());
			this.ATTR_ID.get(index, true).assign(rec_.getAttrId());
			this.BASE_CLASS_ID.get(index, true).assign(rec_.getBaseClassId());
			this.NAME.get(index, true).assign(rec_.getName());
			this.POSITION.get(index, true).assign(rec_.getPosition());
			this.CLASS_ID_.get(index, true).assign(rec_.getClassId_());
			this.SELF_CLASS_ID.get(index, true).assign(rec_.getSelfClassId());
			this.TARGET_CLASS_ID.get(index, true).assign(rec_.getTargetClassId());
		}
		
		public void init(Table rec_) {
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			this.init(rec_, seq_, first_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			this.init(rec_, seq_, first_, last_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		/**
		 * Appends the entities of rec_ after the current last ID key. index starts at that key, or
		 * 0 when ID is empty, and is raised by one before each write. For example, ID keys 1 and 2
		 * with source keys 5 and 6 put the records at keys 3 and 4. A null rec_ returns after the
		 * start key is worked out, and a bound missing from rec_ returns with nothing written.
		 */
		public void init(Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
			ru.fentetec.platform.core.runtime.type.Number index = set_==null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
			ru.fentetec.platform.core.runtime.type.Number first = first_==null ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
			ru.fentetec.platform.core.runtime.type.Number last = last_==null ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
			if (index.isNull_booleanValue()) index.assign(this.ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			if (rec_ == null) return;
			if (first.isNull_booleanValue()) first.assign(rec_.first());
			if (last.isNull_booleanValue()) last.assign(rec_.last());
			if (!rec_.exists(first).booleanValue()) return;
			if (!rec_.exists(last).booleanValue()) return;
			for (Long i_ = first.getLongValue(); i_ <= last.getLongValue(); i_++) {
				// Every integer between first and last takes a key, including ones the source does
				// not hold, because each is read with rec_.get(key, true).
				index.assign(index.add(1L));
				ClassAttributes r = rec_.get(new ru.fentetec.platform.core.runtime.type.Number(i_), true);
				this.init(r, seq_, index);
			}
		}

  	/**
  	 * A null source is replaced by a new empty RowTable, so assign(null) copies from empty
  	 * columns.
  	 */
  	public void assign(RowTable value$) {
		ru.fentetec.platform.business.orm.ClassAttributes.RowTable valObj$ = value$;
  			if (valObj$ == null) valObj$ = new ru.fentetec.platform.business.orm.ClassAttributes.RowTable();
					// The string and number columns are cast to the raw IndexByTable type so that
					// the IndexByTable assign overload is chosen. The three Metaclass ref tables
					// are assigned directly.
					this.ID.assign((IndexByTable) valObj$.ID);
					this.CLASS_ID.assign((IndexByTable) valObj$.CLASS_ID);
					this.STATE_ID.assign((IndexByTable) valObj$.STATE_ID);
					this.COLLECTION_ID.assign((IndexByTable) valObj$.COLLECTION_ID);
					this.ATTR_ID.assign((IndexByTable) valObj$.ATTR_ID);
					this.BASE_CLASS_ID.assign((IndexByTable) valObj$.BASE_CLASS_ID);
					this.NAME.assign((IndexByTable) valObj$.NAME);
					this.POSITION.assign((IndexByTable) valObj$.POSITION);
					this.CLASS_ID_.assign(valObj$.CLASS_ID_);
					this.SELF_CLASS_ID.assign(valObj$.SELF_CLASS_ID);
					this.TARGET_CLASS_ID.assign(valObj$.TARGET_CLASS_ID);
  	}

  	@Override
  	public RowTable copy() {
  		ru.fentetec.platform.business.orm.ClassAttributes.RowTable retObj = new ru.fentetec.platform.business.orm.ClassAttributes.RowTable();
  		retObj.assign(this);
  		return retObj;
  	}

	public ru.fentetec.platform.core.runtime.type.Number load(ru.fentetec.platform.core.runtime.type.Number collectionId_) {
		return ru.fentetec.platform.core.runtime.type.Number.ZERO();
	}

	/**
	 * Saves each ID key from the first to the last, skipping missing keys, and returns how many were
	 * saved. An empty ID column returns a null Number and saves nothing. A collection id equal
	 * to 0 is reported through message.err with NO_STATIC before any row is touched.
	 */
	public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_, ru.fentetec.platform.core.runtime.type.Boolean stat_) {
		ru.fentetec.platform.core.runtime.type.Number preIndex = this.ID.first();
		if (preIndex.isNull_booleanValue()) return new ru.fentetec.platform.core.runtime.type.Number();
		ru.fentetec.platform.core.runtime.type.Number lastId = this.ID.last();
		// Built once and shared as the state id by every row saved in this call.
		Varchar2 stateId = new Varchar2(stateId_);
		if (collectionId_!=null && collectionId_.eq(0).booleanValue()) {
 			((message)(Object)Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[CLASS_ATTRIBUTES]"); 
		}
		int cnt = 0;
		// first() and last() of ID bound the loop, and the exists check skips the gaps, so the
		// count covers only existing keys. For example, ID keys 2 and 4 give a loop over 2, 3 and
		// 4 and a result of 2.
		for (Long id = preIndex.getLongValue(); id <= lastId.getLongValue(); id++) {
			if (!this.ID.exists(new ru.fentetec.platform.core.runtime.type.Number(id)).booleanValue()) continue;
			ClassAttributes rec = new ClassAttributes();
			// Each record goes through a fresh entity. init reads the columns at key id, with
			// stat_ passed as the seq flag. The collection id and class id are then forced, and
			// the entity saves itself with a null first argument, a null flag and the shared state
			// id.
			rec.init(this, stat_, new ru.fentetec.platform.core.runtime.type.Number(id));

			rec.setCollectionId(collectionId_);
			rec.setClassId(new Varchar2("CLASS_ATTRIBUTES"));
			rec.save(Null.toVarchar2(),Null.toBoolean(), stateId, stat_);

			// Writes the entity back into the same key, so ID and the seven attribute columns show
			// its state after the save. This entity path leaves CLASS_ID, STATE_ID and
			// COLLECTION_ID at that key as they were.
			this.init(rec,stat_,new ru.fentetec.platform.core.runtime.type.Number(id));
			cnt++;
		}
		return new ru.fentetec.platform.core.runtime.type.Number(cnt);
	}

	/**
	 * Defaults stat_ to TRUE. The one-argument form also uses an empty state id, and save() passes
	 * a null collection id, which skips the NO_STATIC check.
	 */
	public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_) {
		return save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId_) {
		return save(collectionId_, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	public void save() {
		save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

  	public RowTable() {
				this.clear();
  	}

  	/**
  	 * Starts from empty columns and then copies tapi's columns. A null tapi is treated as an empty
  	 * RowTable.
  	 */
  	public RowTable(RowTable tapi) {
  		this();
  		this.assign(tapi);
  	}

		/**
		 * Replaces every column with a new empty table instead of emptying the old ones, so column
		 * objects handed out earlier keep their contents.
		 */
		public void clear() {
				this.ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
				this.CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
				this.STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
				this.COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
				this.ATTR_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
				this.BASE_CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
				this.NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
				this.POSITION = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
				this.CLASS_ID_ = new ru.fentetec.platform.business.orm.Metaclass.Ref.Table();
				this.SELF_CLASS_ID = new ru.fentetec.platform.business.orm.Metaclass.Ref.Table();
				this.TARGET_CLASS_ID = new ru.fentetec.platform.business.orm.Metaclass.Ref.Table();
		}
	}

	/**
	 * Keyed collection of entities with Number keys. createValue supplies a new ClassAttributes
	 * whenever an entry is created on demand.
	 */
	public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ClassAttributes> {
		private static final long serialVersionUID = 1L;

		
		public Table() {
			super(new TableTraits<ru.fentetec.platform.core.runtime.type.Number, ClassAttributes>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), ClassAttributes.class));
		}
		
		protected ClassAttributes createValue() {
			return new ClassAttributes();
		}


		
		public Table(Table tbl) {
			this();
			assign(tbl);
		}

		public Table copy() {
			return new Table(this);
		}
		 
		public void init(RowTable rec_) {
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			this.init(rec_, seq_, first_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			this.init(rec_, seq_, first_, last_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		/**
		 * Appends entities converted from rec_, with target keys starting after this table's last
		 * key, or at 1 when the table is empty. As in Row.Table, every integer from the first to
		 * the last ID key takes a target key, and for an integer missing from ID the created
		 * entity is left as new.
		 */
		public void init(RowTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
			ru.fentetec.platform.core.runtime.type.Number index = set_==null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
			ru.fentetec.platform.core.runtime.type.Number first = first_==null ? new ru.fentetec.platform.core.runtime.type.Number() : first_;
			ru.fentetec.platform.core.runtime.type.Number last = last_==null ? new ru.fentetec.platform.core.runtime.type.Number() : last_;
			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (first.isNull_booleanValue()) first.assign(rec_.ID.first());
			if (last.isNull_booleanValue()) last.assign(rec_.ID.last());
			if (!rec_.ID.exists(first).booleanValue()) return;
			if (!rec_.ID.exists(last).booleanValue()) return;
			for (Long i_ = first.getLongValue(); i_ <= last.getLongValue(); i_++) {
				ClassAttributes r = this.get(index, true);
				r.init(rec_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i_));
				index.assign(index.add(1L));
			}
		}

				
		public void init(Row.Table rec_) {
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(Row.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(Row.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			this.init(rec_, seq_, first_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(Row.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			this.init(rec_, seq_, first_, last_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		/**
		 * A null-valued source does nothing. Unlike the RowTable form, the target key advances
		 * only when the source key exists, so gaps close up: source keys 1 and 3 land at target
		 * keys 1 and 2 of an empty table.
		 */
		public void init(Row.Table rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
			if (rec_.isNull_booleanValue()) return;
			ru.fentetec.platform.core.runtime.type.Number index = set_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
			ru.fentetec.platform.core.runtime.type.Number first = first_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : first_; 
			ru.fentetec.platform.core.runtime.type.Number last = last_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : last_; 
			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (first.isNull_booleanValue()) first.assign(rec_.first());
			if (last.isNull_booleanValue()) last.assign(rec_.last());
			if (!rec_.exists(first).booleanValue()) return;
			if (!rec_.exists(last).booleanValue()) return;
			for (Long i = first.getLongValue(); i <= last.getLongValue(); i++) {
				// set(index, null) is called on every pass, including passes over gaps, and its
				// result is the entity that init fills.
				ClassAttributes rec = this.set(index, null);
				ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(i);
				if (rec_.exists(key).booleanValue()) {
					rec.init(rec_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
					index.assign(index.add(1L));
				}
			}
		}
		
		public void init(Row.NestedTable rec_) {
			this.init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(Row.NestedTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			this.init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(Row.NestedTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			this.init(rec_, seq_, first_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
		
		public void init(Row.NestedTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			this.init(rec_, seq_, first_, last_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		/**
		 * Follows the same gap-closing rules as the Row.Table form.
		 */
		public void init(Row.NestedTable rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_) {
			if (rec_.isNull_booleanValue()) return;
			ru.fentetec.platform.core.runtime.type.Number index = set_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : set_;
			ru.fentetec.platform.core.runtime.type.Number first = first_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : first_; 
			ru.fentetec.platform.core.runtime.type.Number last = last_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : last_; 
			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (first.isNull_booleanValue()) first.assign(rec_.first());
			if (last.isNull_booleanValue()) last.assign(rec_.last());
			if (!rec_.exists(first).booleanValue()) return;
			if (!rec_.exists(last).booleanValue()) return;
			for (Long i = first.getLongValue(); i <= last.getLongValue(); i++) {
				ClassAttributes rec = this.set(index, null);
				ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(i);
				if (rec_.exists(key).booleanValue()) {
					rec.init(rec_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
					index.assign(index.add(1L));
				}
			}
		}


		
  	/**
  	 * The no-argument form uses stat TRUE and seq FALSE.
  	 */
  	public void init() {
  		init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
  	}
  
  	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
  		init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
  	}
  
  	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
  		init(stat_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toNumber());
  	}
  
  	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
  		init(stat_, seq_, first_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
  	}
  
  	/**
  	 * Runs init(stat_, seq_) on each existing entity between the first and last keys. Missing keys
  	 * are skipped, and an empty table returns at once because first stays null.
  	 */
  	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
  		ru.fentetec.platform.core.runtime.type.Number first = first_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : first_; 
  		ru.fentetec.platform.core.runtime.type.Number last = last_ == null ? new ru.fentetec.platform.core.runtime.type.Number() : last_; 
  
  		if (first.isNull_booleanValue()) first.assign(first());
  		if (last.isNull_booleanValue()) last.assign(last());
  		if (first.isNull_booleanValue()) return;
  		ru.fentetec.platform.core.runtime.type.Number m;
  		for (Long i = first.getLongValue(); i <= last.getLongValue(); i++) {
  			if (this.exists(m = new ru.fentetec.platform.core.runtime.type.Number(i)).booleanValue()) this.get(m, true)
	.init(stat_, seq_);
  		}
  	}

  }

  /**
   * The public forms default cascade to TRUE, ref to FALSE and class id to an empty Varchar2; the
   * private writeAttrs$ forms use the same defaults.
   */
  public void writeAttrs() {
        this.writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
        this.writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
        this.writeAttrs$(cascade_, ref_, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }
  private void writeAttrs$() {
        this.writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
        this.writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
        this.writeAttrs$(cascade_, ref_, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  /**
   * Public override that routes to the private writeAttrs$, which decides whether the superclass
   * runs.
   */
  @Override
  public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 classId_) {
      	this.writeAttrs$(cascade_, ref_, classId_);
  }

  /**
   * A null cascade_ counts as true. Only a true cascade reaches super.writeAttrs, which receives
   * the original arguments, null cascade_ included. A FALSE cascade returns without action.
   */
  private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 classId_) {
          	ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean((cascade_ == null ? true : (cascade_.getValue()) == true ? true : false));
	if (	cascade.getValue()) 
		super.writeAttrs(cascade_,ref_,classId_);
  }

  /**
   * Unlike readAttrs(cascade_), the no-argument form passes ref TRUE; cascade defaults to TRUE in
   * both.
   */
  public void readAttrs() {
        this.readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
        this.readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
        this.readAttrs$(cascade_, ref_, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }
  private void readAttrs$() {
        this.readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
        this.readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
        this.readAttrs$(cascade_, ref_, new ru.fentetec.platform.core.runtime.type.Varchar2());
  }

  @Override
  public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 classId_) {
      	this.readAttrs$(cascade_, ref_, classId_);
  }

  /**
   * Follows the same rule as writeAttrs$: the superclass readAttrs runs only when cascade_ is null
   * or true.
   */
  private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 classId_) {
    	ClassAttributes rec = this;
          	ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean((cascade_ == null ? true : (cascade_.getValue()) == true ? true : false));
	if (	cascade.getValue()) 
		super.readAttrs(cascade_,ref_,classId_);
  }
	/**
	 * Lazy reference by string id. value$ holds a new, not yet saved instance created by
	 * newInstance, and valueRef$ caches the instance loaded for an id. classId$, stateId$ and
	 * collectionId$ keep values set through the setX$ methods. Most accessors do nothing, or
	 * return an empty value, when both id and value$ are null.
	 */
	public static class Ref extends RefWithStringId {
		private static final long serialVersionUID = 1L;
		
		
/**
 * The one entity class this ref resolves to; get$EntityClasses and get$$EntityClasses both return
 * this array.
 */
private static Class<?>[] entityClasses = {
		ClassAttributes.class
	};

		private ClassAttributes value$ = null;
		private ClassAttributes valueRef$ = null;
		private java.lang.String classId$ = null;
		private java.lang.Long collectionId$ = null;
		private java.lang.String stateId$ = null;
					 
		 
		public Ref() {
			this(ArchiveCondition.ACTUAL);
		}

		public Ref(ArchiveCondition condition) { 
			super(condition); 
		}
		 
		public Ref(ClassAttributes value) {
			this(value, ArchiveCondition.ACTUAL);
		}

		/**
		 * A null value, or one without an identifier, gives a ref with no id. If getIdentifier
		 * throws BusinessObjectNotFoundException, the identifier carried by the exception becomes
		 * the id. Only the id is kept, not the object.
		 */
		public Ref(ClassAttributes value, ArchiveCondition condition) {
			super(condition); 
	   		try { 
		   		if (value == null || value.getIdentifier() == null) return;
					setId((Object)value.getIdentifier()); 
	   		} catch (BusinessObjectNotFoundException exc) { 
			   	String id = exc.getIdentifier().toString();  
					setId((Object)id); 
	   		} 
		}
		public Ref(Ref value) {
			this(value, ArchiveCondition.ACTUAL);
		}

		/**
		 * Copies the id, a copy of any pending value$, the shared cached valueRef$ and the three
		 * cached scalars. The archive condition comes from the argument, not from value. A null
		 * value gives an empty ref.
		 */
		public Ref(Ref value, ArchiveCondition condition) {
			super(condition); 
		  if (value != null) { 
				setId(value.getId()); 
				if (value.get$Value() != null) { 
			   	this.value$ = value.get$Value().copy();
		 		} else {
					this.value$ = null;
		 		} 
				this.valueRef$ = value.get$ValueRef();
				this.classId$ = value.classId$;
				this.stateId$ = value.stateId$;
				this.collectionId$ = value.collectionId$;
			} 
		}
 
		public Ref(Varchar2 id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(Varchar2 id, ArchiveCondition condition) {
			super(id, condition); 
		}
		 
		public Ref(String id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(String id, ArchiveCondition condition) {
			super(id, condition); 
		}

		 
		/**
		 * Pattern shared by the attribute accessors. With no id and no pending value, the getter
		 * returns an empty value and the setter does nothing. Otherwise the call goes to the
		 * cached instance from get$ExactValueRef(false, false), which reloads only when the cache
		 * is empty or marked for refresh. On BusinessObjectNotFoundException the value class is
		 * shifted and the same method is called again.
		 */
		public Varchar2 getAttrId() {
	   	if (id == null && get$Value() == null) {
	   	 	return new Varchar2();
	  	}
	  	
			try {
	   	 	return get$ExactValueRef(false, false).getAttrId();
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	return getAttrId();
			}
		}

		/**
		 * Writes go to the cached instance, so a later getter on this ref sees the new value until
		 * the cache is reloaded.
		 */
		public void setAttrId(Varchar2 attrId) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setAttrId(attrId);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setAttrId(attrId);
			}
		}

		 
		public Varchar2 getBaseClassId() {
	   	if (id == null && get$Value() == null) {
	   	 	return new Varchar2();
	  	}
	  	
			try {
	   	 	return get$ExactValueRef(false, false).getBaseClassId();
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	return getBaseClassId();
			}
		}

		public void setBaseClassId(Varchar2 baseClassId) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setBaseClassId(baseClassId);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setBaseClassId(baseClassId);
			}
		}

		 
		/**
		 * Like the other getters, a failed lookup shifts the value class and retries.
		 */
		public Varchar2 getName() {
	   	if (id == null && get$Value() == null) {
	   	 	return new Varchar2();
	  	}
	  	
			try {
	   	 	return get$ExactValueRef(false, false).getName();
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	return getName();
			}
		}

		public void setName(Varchar2 name) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setName(name);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setName(name);
			}
		}

		 
		public ru.fentetec.platform.core.runtime.type.Number getPosition() {
	   	if (id == null && get$Value() == null) {
	   	 	return new ru.fentetec.platform.core.runtime.type.Number();
	  	}
	  	
			try {
	   	 	return get$ExactValueRef(false, false).getPosition();
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	return getPosition();
			}
		}

		public void setPosition(ru.fentetec.platform.core.runtime.type.Number position) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setPosition(position);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setPosition(position);
			}
		}

		 
		/**
		 * The loaded instance is queried with this ref's archive condition, so the returned
		 * Metaclass.Ref carries that condition. The retry path calls the no-argument form, which
		 * does the same.
		 */
		public ru.fentetec.platform.business.orm.Metaclass.Ref getClassId_() {
	   	if (id == null && get$Value() == null) {
	   	 	return new ru.fentetec.platform.business.orm.Metaclass.Ref();
	  	}
	  	
			try {
	   	 	return get$ExactValueRef(false, false).getClassId_(archiveCondition);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	return getClassId_();
			}
		}

		/**
		 * Both setClassId_ overloads forward to the entity's matching overload, so the Ref form
		 * keeps the pending-id fallback.
		 */
		public void setClassId_(ru.fentetec.platform.business.orm.Metaclass classId_) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setClassId_(classId_);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setClassId_(classId_);
			}
		}

		public void setClassId_(ru.fentetec.platform.business.orm.Metaclass.Ref classId_) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setClassId_(classId_);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setClassId_(classId_);
			}
		}

		 
		/**
		 * Follows the same archive-condition rule as getClassId_; the two setters below forward as
		 * the setClassId_ overloads do.
		 */
		public ru.fentetec.platform.business.orm.Metaclass.Ref getSelfClassId() {
	   	if (id == null && get$Value() == null) {
	   	 	return new ru.fentetec.platform.business.orm.Metaclass.Ref();
	  	}
	  	
			try {
	   	 	return get$ExactValueRef(false, false).getSelfClassId(archiveCondition);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	return getSelfClassId();
			}
		}

		public void setSelfClassId(ru.fentetec.platform.business.orm.Metaclass selfClassId) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setSelfClassId(selfClassId);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setSelfClassId(selfClassId);
			}
		}

		public void setSelfClassId(ru.fentetec.platform.business.orm.Metaclass.Ref selfClassId) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setSelfClassId(selfClassId);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setSelfClassId(selfClassId);
			}
		}

		 
		/**
		 * Follows the same archive-condition rule as getClassId_; the two setters below forward as
		 * the setClassId_ overloads do.
		 */
		public ru.fentetec.platform.business.orm.Metaclass.Ref getTargetClassId() {
	   	if (id == null && get$Value() == null) {
	   	 	return new ru.fentetec.platform.business.orm.Metaclass.Ref();
	  	}
	  	
			try {
	   	 	return get$ExactValueRef(false, false).getTargetClassId(archiveCondition);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	return getTargetClassId();
			}
		}

		public void setTargetClassId(ru.fentetec.platform.business.orm.Metaclass targetClassId) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setTargetClassId(targetClassId);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setTargetClassId(targetClassId);
			}
		}

		public void setTargetClassId(ru.fentetec.platform.business.orm.Metaclass.Ref targetClassId) {
	   	if (id == null && get$Value() == null) {
	   	 	return;
	  	}
	  	
			try {
	   	 	get$ExactValueRef(false, false).setTargetClassId(targetClassId);
			} catch (BusinessObjectNotFoundException exc$) { 
				shift$ValueClass(); 
	   	 	setTargetClassId(targetClassId);
			}
		}

		public String getJavaName(String colName) {
			return StringLibrary.makeMemberName(colName, true, false);
		}

		/**
		 * A null value clears the id. When value holds a pending value$, that value is copied and
		 * the cached instance is dropped, leaving classId$, stateId$ and collectionId$ unchanged.
		 * Otherwise value$ is cleared, and the cache and the three scalars are taken from value.
		 */
		public void assign(ru.fentetec.platform.business.orm.ClassAttributes.Ref value) {
			if (value == null) {
				setId(Null.toVarchar2()); 
			} else {
				setId(value.getId());
				if (value.get$Value() != null) {
					this.value$ = value.get$Value().copy();
					this.remove$ValueRef();
				} else {
					this.value$ = null;
					this.valueRef$ = value.get$ValueRef();
					this.classId$ = value.classId$;
					this.stateId$ = value.stateId$;
					this.collectionId$ = value.collectionId$;
				}
			}
		} 

		/**
		 * A null value clears the id, and an empty ref ignores a non-null value. Otherwise the
		 * instance is reloaded (validate true) and value is assigned into it. A
		 * BusinessObjectNotFoundException is swallowed here, with no shift and retry as in the
		 * accessors.
		 */
		public void assign(ru.fentetec.platform.business.orm.ClassAttributes value) {
			if (value == null) {
				setId(new Varchar2()); 
	  			} else {
	  				if (id != null || this.value$ != null) {  
			  		try {
  							get$ExactValueRef(false, true).assign(value);
			  		} catch (BusinessObjectNotFoundException exc$) { 
			  		}
	  				}
	  			}
		}

		@Override
		public Ref copy() {
			 return new Ref(this);
		}

		/**
		 * Returns the pending new instance, not the cached loaded one.
		 */
		@Override
		protected ClassAttributes get$Value()  {
			return this.value$;
		}
		
		
		private ClassAttributes get$ValueRef()  {
			return this.valueRef$;
		}

 
		/**
		 * Reloads through get$ExactInstance when validate is true, when nothing is cached, or when
		 * the cached instance reports isNeedRefresh$. The copy flag is passed on, and whatever is
		 * loaded becomes the new cache.
		 */
		private ClassAttributes get$ExactValueRef(boolean copy, boolean validate)  {
			if (validate || this.valueRef$ == null || this.valueRef$.isNeedRefresh$()) {
				this.valueRef$ = this.get$ExactInstance(ClassAttributes.class, copy);
			}
			return this.valueRef$;
		}

		/**
		 * Passes this class to the superclass's shift$ValueClass; the accessors call it before
		 * each retry.
		 */
		private void shift$ValueClass()  {
			this.shift$ValueClass(ClassAttributes.class);
		}
		 
		@SuppressWarnings("unchecked")
		public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
			return (Class<? extends T>[])entityClasses;
		}
		 
		@SuppressWarnings("unchecked")
		 	protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass() {
		 		return (Class<T>)(Class)ClassAttributes.class;
		 }
   
		public static Class<?>[] get$$EntityClasses() {
			return entityClasses;
		}
		 
		public ru.fentetec.platform.business.orm.ClassAttributes get$Instance() {
			return this.get$Instance(false);
		}

		/**
		 * Returns a separate ClassAttributes built with the copy constructor from the loaded
		 * instance. If the lookup gives null, it returns a blank record with an empty class id
		 * instead.
		 */
		public ru.fentetec.platform.business.orm.ClassAttributes get$Instance(boolean copy) {
			ClassAttributes retVal = this.get$ExactInstance(ClassAttributes.class);
			if (retVal == null) {
				retVal = new ClassAttributes();
				retVal.setClassId("");
				return retVal;
			}
			retVal = new ClassAttributes(retVal);
			return retVal;
		}

		/**
		 * Both overrides clear this class's own field after the superclass has cleared its state.
		 */
		@Override
		protected void remove$Value() {
			super.remove$Value();
			this.value$ = null;
		}

		@Override
		public void remove$ValueRef() {
			super.remove$ValueRef();
			this.valueRef$ = null;
		}

		/**
		 * Asks the runtime Ref for a ref of the class named by classId_ and starts a new instance
		 * on it. The result may be a different object from this ref.
		 */
		public Ref newInstance(Varchar2 classId_) {
			Ref retVal = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId_, Ref.class);
			return retVal.newInstance();
		}

		/**
		 * Refuses a ref that already has an id. Otherwise creates a fresh pending instance with
		 * its initial state id, initialises it with stat TRUE and seq FALSE, and drops any cache.
		 * A second call on a ref without an id replaces the pending instance.
		 */
		public Ref newInstance() {
			if (this.id != null) throw new CoreRuntimeException("Instance already initialized");
			this.value$ = new ClassAttributes();
			this.value$.setStateId(new Varchar2(this.value$.initialStateId));
			this.value$.init();
			this.remove$ValueRef();
			return this;
		}
		
		
	
		public BusinessDAO getDAO() {
			return DataSourceService.getClassDAO("CLASS_ATTRIBUTES");
		} 
		  
		/**
		 * A missing id, or an id equal to "0", makes the lock a no-op. The instance is reloaded
		 * (validate true) before it is handed to the DAO, and a not-found result shifts the value
		 * class and retries. The other lock$ overloads follow the same steps.
		 */
		public void lock$(LockMode lockMode) {
	   		if (this.id == null || this.id.equals("0")) return;
	   	try {
				getDAO().lock(this.get$ExactValueRef(false, true), lockMode);
	   	} catch (BusinessObjectNotFoundException exc$) { 
			   	this.shift$ValueClass(); 
			   	this.lock$(lockMode);
	   	}
		}

		public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) {
	   		if (this.id == null || this.id.equals("0")) return;
	   	try {
				getDAO().lock(this.get$ExactValueRef(false, true), lockMode, wait);
	   	} catch (BusinessObjectNotFoundException exc$) { 
			   	this.shift$ValueClass(); 
			   	this.lock$(lockMode, wait);
	   	}
		}

		public void lock$(LockMode lockMode, boolean identify) {
	   		if (this.id == null || this.id.equals("0")) return;
	   	try {
				getDAO().lock(this.get$ExactValueRef(false, true), lockMode, identify);
	   	} catch (BusinessObjectNotFoundException exc$) { 
			   	this.shift$ValueClass(); 
			   	this.lock$(lockMode, identify);
	   	}
		}

		public void lock$(LockMode lockMode, boolean identify, ru.fentetec.platform.core.runtime.type.Number wait) {
	   		if (this.id == null || this.id.equals("0")) return;
	   	try {
				getDAO().lock(this.get$ExactValueRef(false, true), lockMode, identify, wait);
	   	} catch (BusinessObjectNotFoundException exc$) { 
			   	this.shift$ValueClass(); 
			   	this.lock$(lockMode, identify, wait);
	   	}
		}

		/**
		 * Loads the instance and only marks it for refresh. The next accessor that uses
		 * get$ExactValueRef(false, false) sees isNeedRefresh$ and loads it again.
		 */
		public void refresh$() {
	   		if (this.id == null) return;
	   	try {
	   	 this.get$ExactValueRef(false, true).setNeedRefresh$(true);
	   	} catch (BusinessObjectNotFoundException exc$) { 
			   	this.shift$ValueClass();
			   	this.refresh$();
	   	}
		}
		 
		public void lock$() {
	   		if (this.id == null) return;
	   	try {
	   		getDAO().lock(this.get$ExactValueRef(false, true));
	   	} catch (BusinessObjectNotFoundException exc$) { 
			   	this.shift$ValueClass(); 
			   	this.lock$();
	   	}
		}
		  
		/**
		 * Deletes the freshly loaded instance, then drops the cache and the id, so this ref
		 * becomes empty. A ref holding only an unsaved pending value returns at once.
		 */
		public void delete() {
	   		if (this.id == null) return;
	   	try {
				getDAO().delete(this.get$ExactValueRef(false, true));
	   	} catch (BusinessObjectNotFoundException exc$) {
		   	this.shift$ValueClass(); 
		   	this.delete();
	   	}
				this.remove$ValueRef();
				this.id = null;
		}
		
				/**
				 * Starts a pending instance on this ref and sets its collection. The classId_ form
				 * does the same on the ref returned by newInstance(classId_).
				 */
				public Ref newInstanceInCollection (ru.fentetec.platform.core.runtime.type.Number id) {
					this.newInstance();
					this.setCollectionId(id);
					return this;
				}
				
				public Ref newInstanceInCollection (ru.fentetec.platform.core.runtime.type.Number id, Varchar2 classId_) {
					Ref newRef = newInstance(classId_);
					newRef.setCollectionId(id);
					return newRef;
				}
				
				/**
				 * Saves only when the ref has no id and holds a pending value. The pending
				 * instance saves itself and its id becomes this ref's id. value$ is kept, so
				 * hasNewInstance still returns true afterwards.
				 */
				public void save() {
					if (this.id != null) return;
					if (this.value$ == null) return;
					this.value$.save$();
					this.setId(this.value$.getId());
				}

				public boolean hasNewInstance() {
					return (this.value$ != null);
				}

				/**
				 * Needs an id or a pending value. The instance is reloaded before the write
				 * (validate true), and the call retries after a value class shift on
				 * BusinessObjectNotFoundException.
				 */
				public void setCollectionId (ru.fentetec.platform.core.runtime.type.Number id) {
					if (this.id == null && this.value$==null) return;
					try {
					this.get$ExactValueRef(false, true).setCollectionId(id);
					} catch (BusinessObjectNotFoundException exc$) { 
						this.shift$ValueClass(); 
						this.setCollectionId(id);
					}
				}

				/**
				 * Needs an id; a ref holding only a pending value returns without change.
				 */
				public void setClassId (Varchar2 id) {
					if (this.id == null) return;
					try {
					this.get$ExactValueRef(false, true).setClassId(id);
					} catch (BusinessObjectNotFoundException exc$) { 
						this.shift$ValueClass(); 
						this.setClassId(id);
					}
				}

					/**
					 * These three setters only update the cached scalars, and a null argument
					 * clears the field.
					 */
					public void setClassId$ (Varchar2 v$) {
					classId$ = null;
					if (v$ != null) 
							classId$ = v$.getValue();
				}
				
				public void setStateId$ (Varchar2 v$) {
					stateId$ = null;
					if (v$ != null) 
							stateId$ = v$.getValue();
				}
				
				/**
				 * A Number for which isLong reports false leaves the field null.
				 */
				public void setCollectionId$ (ru.fentetec.platform.core.runtime.type.Number v$) {
					collectionId$ = null;
					if (v$ != null && v$.isLong()) 
							collectionId$ = v$.getLongValue();
				}

				
				/**
				 * With no id and no pending value, returns the cached collectionId$ if it is set
				 * and a null Number otherwise. In all other cases the reloaded instance is asked.
				 */
				public ru.fentetec.platform.core.runtime.type.Number getCollectionId () {
					if (this.id == null && value$ == null) {
						if (collectionId$ != null) return new ru.fentetec.platform.core.runtime.type.Number(collectionId$);
						return new ru.fentetec.platform.core.runtime.type.Number();
					}
					try {
						return this.get$ExactValueRef(false, true).getCollectionId();
					} catch (BusinessObjectNotFoundException exc$) {
						this.shift$ValueClass();
						return this.getCollectionId();
					}
				}

				/**
				 * Returns a fixed class id, independent of the loaded instance.
				 */
				@Override
				public Varchar2 getClassId () {
					return new Varchar2("CLASS_ATTRIBUTES");
				}
				
				
				/**
				 * Loads a copy with validation, and that copy becomes the cached instance. valmgr
				 * then reads the named value from it under this ref's class id. A null instance
				 * gives an empty Varchar2.
				 */
				public Varchar2 get$value(Varchar2 name) {
					this.checkRefresh$();
					ClassAttributes obj = get$ExactValueRef(true, true);
					if(obj == null) return new Varchar2();
					return ru.fentetec.platform.business.runtime.core.valmgr.get$value(obj, name, this.getClassId());
				}
				
				/**
				 * stateId is not passed on; the result is that of get$value(name).
				 */
				public Varchar2 get$value(Varchar2 name, Varchar2 stateId) {
					return get$value(name);
				}
					
				
				/**
				 * A null value is sent as an empty Varchar2. The instance is fetched with copy and
				 * validate true and also stored as the cache, so the value valmgr writes is seen
				 * by later accessors on this ref until the next reload.
				 */
				public void set$value(Varchar2 name, Varchar2 value) {
					this.checkRefresh$();
					Varchar2 val = new  Varchar2();
					if (value != null) val.assign(value);
					ClassAttributes obj = this.get$ExactValueRef(true,true);
					if(obj == null) return;
					ru.fentetec.platform.business.runtime.core.valmgr.set$value(obj, name, val, this.getClassId());                    
				}
				
				/**
				 * stateId is not passed on; the call is that of set$value(name, value).
				 */
				public void set$value(Varchar2 name, Varchar2 value, Varchar2 stateId) {
					set$value(name, value);
				}
					
				
	/**
	 * Keyed collection of refs with Number keys. createValue supplies a new empty Ref with the
	 * ACTUAL condition.
	 */
	public static class Table extends ru.fentetec.platform.business.runtime.type.RefWithStringId.Table<Ref> {
		private static final long serialVersionUID = 1L;

		public Table() {
			super(new TableTraits<ru.fentetec.platform.core.runtime.type.Number, Ref>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), Ref.class));
		}

		/**
		 * Lets a caller supply its own table traits instead of the default null Number key with
		 * Ref values.
		 */
		public Table(TableTraits<ru.fentetec.platform.core.runtime.type.Number, Ref> traits) {
			super(traits); 
		}
		
		protected Ref createValue() {
			return new Ref();
		}
			
		public Table(Table tbl) {
			this();
  			assign(tbl);
		}

		public Table copy() {
			return new Table(this);
		}

	}

	/**
	 * Nested table of refs. Descriptor gives NestedTableDescriptor an empty NestedTable to fill
	 * and reports NestedTable as the returned class; bindType reports the same class.
	 */
	public static class NestedTable extends NestedTableOfRefWithStringId<Ref> {
		private static final long serialVersionUID = 1L;

		public static class Descriptor extends NestedTableDescriptor {
			@Override
			protected NestedTable newNestedTable() {
				return new NestedTable();
			}

			public Class<NestedTable> returnedClass() {
				return NestedTable.class;
			}
		}
		
		public NestedTable() {
			super();
		}

		public NestedTable(NestedTable tbl) {
			this();
			assign(tbl);
		}
		
		protected Ref createValue() {
			return new Ref();
		}
			
		public NestedTable copy() {
			return new NestedTable(this);
		}
					
		public static Class<?> bindType() {
			return NestedTable.class;
		}
		
		@Override
		public Ref get(ru.fentetec.platform.core.runtime.type.Number rowidx) {
			return super.get(rowidx);
		}
	}
}


}
