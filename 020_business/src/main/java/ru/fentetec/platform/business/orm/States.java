/*
 * Maps the STATES table to a business object whose own fields are a text identifier, a name and a
 * link to a Metaclass instance, and both text fields are limited to 128 characters. Values come in
 * through the init overloads, from a flat Row or from a column-oriented RowTable. They go back out
 * through Row.init and RowTable.init, and RowTable.save persists each record and writes the result
 * back. The Metaclass link is held either as a loaded instance in classId_ or only as an id string
 * in classId_$id, and preSave and preModified bring the two forms together. Ref wraps either a
 * persisted id or an unsaved value$ from newInstance, loads the instance lazily through
 * get$ExactValueRef, and retries after shift$ValueClass when the object is not found. Every
 * archive entry point ends in arch_error, which reports NO_ARCHIVING through the message package.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.constant.NumberTable;
import ru.fentetec.platform.business.runtime.core.constant.StringTable;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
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
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * Persistent object for class id "STATES". Its public fields are read directly by
 * isEmptyComponent$ and preSave, while the accessors first call checkRefresh$. setId, setClassId,
 * setStateId and setCollectionId are inherited from InstanceWithStringId.
 */
public class States extends InstanceWithStringId {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain String, where null stands for an SQL null. getId_ wraps it in a new Varchar2 on every
	 * call.
	 */
	public String id_;
	public String name;
	/**
	 * Loaded Metaclass instance. It can be null while classId_$id still holds the id of the link.
	 */
	public Metaclass classId_;

	/**
	 * Set to false by initConstructor$ and changed only through setFromRef$.
	 */
	private boolean fromRef;
	public void setFromRef$(boolean fromRef) {
		this.fromRef = fromRef;
	}

	/**
	 * Id of the linked Metaclass when it is known. A non-null value takes precedence over classId_
	 * in getClassId_ and preModified. Both setClassId_ overloads reset it to null before storing
	 * anything.
	 */
	protected String classId_$id = null;

	/**
	 * Defaults seq_ to TRUE and set_ to null, so the last record of rt_.ID is read.
	 */
	public void init(RowTable rt_) {
		init(rt_, Boolean.TRUE, Null.toNumber());
	}

	public void init(RowTable rt_, Boolean seq_) {
		init(rt_, seq_, Null.toNumber());
	}

	/**
	 * Copies the record at key set_ of the column-oriented RowTable into this object. With a null
	 * set_ the last ID key is used, so ID keys 1..5 load record 5. When the ID column lacks the
	 * key, nothing is changed. Any other column that lacks the key yields an empty value for its
	 * field instead of an exception.
	 */
	public void init(RowTable rt_, Boolean seq_, Number set_) {

		if (seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }

    Number index = set_;
		if (index == null) { index = new Number(); }
		if (seq_.booleanValue()) { }
		// index refers to the same object as set_. A caller's null Number is therefore filled in
		// with the chosen key.
		if (index.isNull_booleanValue()) { index.assign(rt_.ID.last()); }

		if (!rt_.ID.exists(index).booleanValue()) { return ; }

		setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Varchar2());
		setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
		setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
		setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
		// These values go through setId_ and setName. A C_ID or C_NAME value longer than 128
		// characters throws ValueErrorException partway through, after the system fields have
		// already been set.
		setId_(rt_.C_ID.exists(index).booleanValue() ? rt_.C_ID.get(index) : new Varchar2());
		setName(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
		// The Metaclass.Ref overload of setClassId_ tries to load the instance. If loading throws
		// ApplicationErrorException, only the id is kept.
		setClassId_(rt_.C_CLASS_ID.exists(index).booleanValue() ? rt_.C_CLASS_ID.get(index) : new Metaclass.Ref());
	}

	public void init(Row rt_) {
		init(rt_, Boolean.TRUE);
	}

	/**
	 * Copies ID and the three C_ columns only. The row's CLASS_ID, STATE_ID and COLLECTION_ID are
	 * not applied to this object.
	 */
	public void init(Row rt_, Boolean seq_) {

		if (seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }

		if (seq_.booleanValue()) { }

		setId(rt_.ID);
		setId_(rt_.C_ID);
		setName(rt_.C_NAME);
		setClassId_(rt_.C_CLASS_ID);
	}



	private static String get$$TableName() { return "STATES"; }

	/**
	 * Builds a new list on each call, holding only "STATES", so callers may modify it without
	 * affecting other callers.
	 */
	static List<String> get$$TableNames() {
		List<String> tableNames = new ArrayList<>();

		tableNames.add(get$$TableName());

		return tableNames;
	}

	public List<String> get$TableNames() {
		return get$$TableNames();
	}

	/**
	 * Sets ownClassId to "STATES". The four-argument init later copies it into classId.
	 */
	public States() {
		initConstructor$();
  }

	private void initConstructor$() {
    this.ownClassId = "STATES";
    this.cached$ = 1;
		fromRef = false;
	}

	/**
	 * Copy constructor. inst.copy(this) writes inst's fields into the new object, and a null inst
	 * raises NullPointerException.
	 */
	public States(States inst) {
		initConstructor$();
		inst.copy(this);
	}

	public void isDirtyCheck$() {

		super.isDirtyCheck$();

	}

	public Long getSumSN$() {
		return super.getSumSN$(); 
	}

	/**
	 * When only the id of the link is known, the Metaclass instance is loaded from it before
	 * super.preModified runs, so the superclass sees a resolved classId_.
	 */
	public void preModified() {

		if (classId_$id != null) {
			Metaclass.Ref ref = new Metaclass.Ref(classId_$id);

			classId_ = ref.get$ExactInstance(Metaclass.class);
		}

		super.preModified();
	}

	/**
	 * Wraps the current classId_ in a Metaclass.Ref, replaces classId_ with the instance that ref
	 * resolves to, and records the ref's id in classId_$id. After this the instance and id forms
	 * of the link agree for the save in super.preSave.
	 */
	public void preSave() {
		Metaclass.Ref classRef = new Metaclass.Ref(classId_);
		classId_ = classRef.get$ExactInstance(Metaclass.class);
		classId_$id = classRef.getId().getValue();

		super.preSave();
	}

	/**
	 * Reports an empty component only when id_, name and classId_ are all null and the superclass
	 * also reports empty.
	 */
	public boolean isEmptyComponent$() {
		if (id_ != null) {
			return false;
		}
		if (name != null) {
			return false;
		}
		if (classId_ != null) {
			return false;
		}

		return super.isEmptyComponent$();
	}

  public void updateMappedColumns() {

  }

	/**
	 * Returns a new Varchar2 each time. Changing the returned object through assign does not touch
	 * the stored String.
	 */
	public Varchar2 getId_() {
		checkRefresh$();
		return new Varchar2(this.id_);
	}

	/**
	 * A null argument or a Varchar2 holding null clears the field. A value longer than 128
	 * characters, as measured by String.length, throws ValueErrorException and leaves the field
	 * unchanged. For example, 128 characters are stored and 129 are rejected.
	 */
	public void setId_(Varchar2 id_) {

		checkRefresh$();

		if (id_ != null && !id_.isNull_booleanValue()) {
			int maxLength = 128;
			if (!id_.isNull_booleanValue() && id_.getValue().length() > maxLength) {
				throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			this.id_ = id_.getValue();
		} else {
			this.id_ = null;
		}
	}

	public Varchar2 getName() {
		checkRefresh$();
		return new Varchar2(this.name);
	}

	/**
	 * Applies the same rules as setId_: null clears the field, and text over 128 characters throws
	 * before anything is stored.
	 */
	public void setName(Varchar2 name) {

		checkRefresh$();

		if (name != null && !name.isNull_booleanValue()) {
			int maxLength = 128;
			if (!name.isNull_booleanValue() && name.getValue().length() > maxLength) {
				throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			this.name = name.getValue();
		} else {
			this.name = null;
		}
	}

	public Metaclass.Ref getClassId_() {
		return getClassId_(ArchiveCondition.ACTUAL);
	}

	/**
	 * Returns a new Ref on each call. The stored id wins over the classId_ instance, so a link
	 * recorded only by id, because loading failed, still produces a Ref carrying that id.
	 */
	public Metaclass.Ref getClassId_(ArchiveCondition archiveCondition) {
		checkRefresh$();
		if (classId_$id != null) {
			return new Metaclass.Ref(this.classId_$id, archiveCondition);

		} else {
			return new Metaclass.Ref(this.classId_, archiveCondition);
		}
	}

	/**
	 * Always resets classId_$id first. A null argument clears the link. A non-null argument is
	 * copied into the instance already held, through assign, rather than stored by reference.
	 */
	public void setClassId_(Metaclass classId_) {

		checkRefresh$();

		classId_$id = null;

		if (classId_ == null) {
			this.classId_ = null;
		} else {
			if (this.classId_ != null) {
				this.classId_.assign(classId_);
			}
		}
	}

	/**
	 * Loads the instance behind the ref and records its id. If loading throws
	 * ApplicationErrorException, only the id is recorded, and getClassId_ and preModified later
	 * work from that id.
	 */
	public void setClassId_(Metaclass.Ref classId_) {

		checkRefresh$();

		classId_$id = null;

		if (classId_ == null) {
			this.classId_ = null;
		} else {
			try {
				this.classId_ = classId_.get$ExactInstance(Metaclass.class);
				classId_$id = classId_.getId().getValue();
			} catch (ApplicationErrorException e) {
				classId_$id = classId_.getId().getValue();

			}
		}
	}

	/**
	 * Delegates to StringLibrary.makeMemberName with the flags true and false. Ref has an
	 * identical copy of this method.
	 */
	public String getJavaName(String qual) {
		String result;
		result = StringLibrary.makeMemberName(qual, true, false);
		return result;
	}

	/**
	 * Looks the DAO up by the class id "STATES" on every call. The lock$ and refresh$ overloads
	 * below pass this object straight to it.
	 */
	public BusinessDAO getDAO() {
		return DataSourceService.getClassDAO("STATES");
	}

	public void lock$(LockMode lockMode) {
		getDAO().lock(this, lockMode);
	}

	public void lock$(LockMode lockMode, Number wait) {
		getDAO().lock(this, lockMode, wait);
	}

	public void lock$(LockMode lockMode, boolean force) {
		getDAO().lock(this, lockMode, force);
	}

	public void lock$(LockMode lockMode, boolean force, Number wait) {
		getDAO().lock(this, lockMode, force, wait);
	}

	public void refresh$() {
		getDAO().refresh(this);
	}

	public void lock$() {
    getDAO().lock(this);
	}

	/**
	 * An object with a null id is ignored. A structure value is not handed to the DAO itself: the
	 * instance with the same id is loaded through a Ref, and that instance is deleted.
	 */
	public void delete() {

		if (this.getId().isNull_booleanValue()) {
			return;
		}

		States obj = this;
		if (this.isStructure$()) {
			States.Ref ref = new States.Ref(getId());
			obj = (States) ref.get$ExactInstance();
		}
    getDAO().delete(obj);
	}

	/**
	 * A null argument is ignored. Otherwise inst's fields are copied into this object through
	 * inst.copy(this).
	 */
	public void init(States inst) {
		if (inst == null) {
			return;
		}
		inst.copy(this);
	}

	public States copy() {
		States result = new States();

		return copy(result);
	}

	/**
	 * Copies the own fields through the setters, so the 128-character checks apply and the target
	 * resolves the Metaclass link through a Ref. super.copy then copies the inherited state into
	 * the same target, which is also returned.
	 */
	public States copy(States result) {
		result.setId_(this.getId_());
		result.setName(this.getName());
		result.setClassId_(this.getClassId_());

		super.copy(result);

		return result;
	}

	public Number compareTo(States other) {
		return compareTo(other, Boolean.TRUE, null);
	}

	public Number compareTo(States other, Boolean seq_) {
		return compareTo(other, seq_, null);
	}

	/**
	 * Returns 0 when equal and 1 when different; this is not an ordering. A null other gives 1.
	 * id_, name and the Metaclass ref are compared in that order, and the first mismatch returns.
	 * The inherited state is compared through super.compareTo only when cascade_ is null or true.
	 */
	public Number compareTo(States other, Boolean seq_,
			Boolean cascade_) {
		Number different = new Number(1L);

		if (other == null) {
			return different;
		}

		Boolean seq = new Boolean(true);
		if (seq_ != null) {
			seq.assign(seq_);
		}

		Boolean cascade = new Boolean(true);
		if (cascade_ != null) {
			cascade.assign(cascade_);
		}

		if (this.getId_().compareTo(other.getId_()) != 0) {
			return different;
		}

		if (this.getName().compareTo(other.getName()) != 0) {
			return different;
		}

		if (this.getClassId_().compareTo(other.getClassId_()) != 0) {
			return different;
		}

		if (cascade.booleanValue()) {
			if (!super.compareTo(other).eq(0).booleanValue()) {
				return different;
			}
		}

		return new Number(0L);
	}

	public void assign(States other) {
		assign(other, true);
	}

	/**
	 * A null other is replaced by a new States, which resets every own field to empty. With
	 * funcAttrs true, an object that is not a structure is marked as one only for the attribute
	 * call. The finally block restores the flag even when that call throws.
	 */
	public void assign(States other, boolean funcAttrs) {
		States obj = other;
		if (obj == null) { obj = new States(); }
		setId_(obj.getId_());
		setName(obj.getName());
		setClassId_(obj.getClassId_());

		super.assign(obj, funcAttrs);

		if (funcAttrs) {
			boolean notStructure = !isStructure$();

			try {
				if (notStructure) {
					setStructure$(true);
				}

				if (notStructure) { writeAttrs$(Boolean.FALSE); }
				else if (!obj.isStructure$()) { readAttrs$(Boolean.FALSE); }
			} finally {
				if (notStructure) { setStructure$(false); }
			}
		}
	}

	/**
	 * Loads the referenced instance and assigns from it. If the lookup yields null, assign resets
	 * this object as it does for a null argument.
	 */
	public void assign(Ref ref) {
		assign(ref.get$ExactInstance(States.class));
	}

	/**
	 * Reports error -20999 with "CLS", "NO_ARCHIVING" and "STATES" through the message package.
	 * The archive methods below that return a value return null when err returns.
	 */
	private static void arch_error() {
		message message = Packages.message();
		message.err(-20999, "CLS", "NO_ARCHIVING", "STATES");
	}

	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user) {
		arch_error();
	}

	/**
	 * Fills in a missing user with an empty Varchar2 and delegates to the six-argument form, which
	 * only reports the archiving error.
	 */
	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time) {
		log_vals$(obj, qual, base, value, time, new Varchar2());
	}

	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value) {
		log_vals$(obj, qual, base, value, new Date(), new Varchar2());
	}

	/**
	 * Takes a whole archive record and rejects it the same way as the other log_vals$ overloads.
	 */
	public static void log_vals$(constant.archive_rec_t attrs) {
		arch_error();
	}

	/**
	 * Both the four- and three-argument forms call arch_error directly. The shorter overloads
	 * below only supply new Date() and empty Varchar2 defaults.
	 */
	public static void del_vals$(Ref obj, Varchar2 qual, Date u, Date dt) {
		arch_error();
	}

	public static void del_vals$(Ref obj, Varchar2 qual, Date u) {
		arch_error();
	}

	public static void del_vals$(Ref obj, Varchar2 qual) {
		del_vals$(obj, qual, new Date(), new Date());
	}

	public static void del_vals$(Ref obj) {
		del_vals$(obj, new Varchar2(), new Date(), new Date());
	}

	/**
	 * Reports the archiving error and returns null. result is not filled in.
	 */
	public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t result, Date dt_bgn, Date dt_end) {
		arch_error();

		return null;
	}

	/**
	 * Defaults the end date to new Date() and delegates to the five-argument form.
	 */
	public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t result, Date dt_bgn) {
		return get$vals(obj, qual, result, dt_bgn, new Date());
	}

	public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t result) {
		return get$vals(obj, qual, result, new Date(), new Date());
	}

	/**
	 * Reports the archiving error and returns null, so no archive record is produced for STATES.
	 */
	public static constant.archive_rec_t get$arch(Ref obj, Varchar2 qual, Date dt) {
		arch_error();

		return null;
	}

	/**
	 * Reports the archiving error and returns null whatever field is named. The three-argument
	 * form passes a null field.
	 */
	public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date dt, Varchar2 field) {
		arch_error();

		return null;
	}

	public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date dt) {
		return get_arch$(obj, qual, dt, null);
	}

	/**
	 * Forwards to rtl.write2log only when the object's class id is not "STATES".
	 */
	public static void write2log(RefWithStringId obj) {
		if (obj.getClassId().ne("STATES").booleanValue()) {
			rtl.write2log(obj);
		}
	}

	/**
	 * Defaults stat_ to true and seq_ to false, then reaches the four-argument init with a null
	 * objId_ and target_.
	 */
	public void init() {
		init(new Boolean(true));
	}

	public void init(Boolean stat_) {
		init(stat_, new Boolean(false));
	}

	public void init(Boolean stat_, Boolean seq_) {
		init(stat_, seq_, null, null);
	}

	/**
	 * Null flags count as false for the static-attribute switch, but super.init still receives the
	 * original arguments. A null target_ becomes "" and a null objId_ becomes an empty Number
	 * before delegation. classId is reset to ownClassId, "STATES", before the superclass
	 * initializes.
	 */
	@Override
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number objId_, ru.fentetec.platform.core.runtime.type.Varchar2 target_) {

		boolean seq = (seq_ != null && seq_.booleanValue());
		boolean stat = (stat_ != null && stat_.booleanValue());

		if (target_ == null) { target_ = new ru.fentetec.platform.core.runtime.type.Varchar2(""); }
		if (objId_ == null) { objId_ = new ru.fentetec.platform.core.runtime.type.Number(); }

		this.setAllowStaticAttrs$(stat);
		this.classId = this.ownClassId;

		checkRefresh$();

		super.init(stat_, seq_, objId_, target_);
	}

	/**
	 * Handle for a STATES object. It either carries the id of a persisted object or an unsaved
	 * value$ created by newInstance, until save assigns the id. The instance it loads is cached in
	 * valueRef$.
	 */
	public static class Ref extends RefWithStringId {

		private static final long serialVersionUID = 1L;

		/**
		 * Holds only States.class, and both get$EntityClasses methods return this array.
		 */
		private static Class<?>[] entityClasses = { States.class };

		/**
		 * Unsaved instance created by newInstance. It stays set after save, so hasNewInstance is
		 * still true then.
		 */
		private States value$ = null;

		/**
		 * Cached loaded instance. It is replaced when a forced load happens or when the cached
		 * instance needs refresh.
		 */
		private States valueRef$ = null;

		/**
		 * The carried ids are copied by the Ref copy constructor and by assign(Ref), and are set
		 * through the set...$ methods. Only collectionId$ is read back, by getCollectionId.
		 */
		private String classId$ = null;

		private Long collectionId$ = null;

		private String stateId$ = null;



		public Ref() {
			this(ArchiveCondition.ACTUAL);
		}

		public Ref(ArchiveCondition archiveCondition) {
			super(archiveCondition);
		}

		public Ref(States inst) {
			this(inst, ArchiveCondition.ACTUAL);
		}

		/**
		 * Takes the id from inst's identifier. If getIdentifier throws
		 * BusinessObjectNotFoundException, the identifier carried by the exception is used, so a
		 * Ref can still be built for a missing object. A null inst leaves the Ref empty.
		 */
		public Ref(States inst, ArchiveCondition archiveCondition) {
			super(archiveCondition);

			try {
				if (inst != null && inst.getIdentifier() != null) {
					setId((Object) inst.getIdentifier());
				}
			} catch (BusinessObjectNotFoundException e) {
				String id = e.getIdentifier().toString();
				setId((Object) id);
			}
		}

		public Ref(Ref ref) {
			this(ref, ArchiveCondition.ACTUAL);
		}

		/**
		 * The unsaved value is copied with copy(), so the two refs never share one new instance.
		 * The cached valueRef$ is shared, and the carried class, state and collection ids are
		 * copied.
		 */
		public Ref(Ref ref, ArchiveCondition archiveCondition) {
			super(archiveCondition);

			if (ref != null) {

				setId(ref.getId());

				if (ref.get$Value() != null) {
					this.value$ = ref.get$Value().copy();
				} else {
					this.value$ = null;
				}

				this.valueRef$ = ref.get$ValueRef();

				this.classId$ = ref.classId$;
				this.stateId$ = ref.stateId$;
				this.collectionId$ = ref.collectionId$;
			}
		}

		public Ref(Varchar2 id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(Varchar2 id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}

		public Ref(String id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(String id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}



		/**
		 * With neither an id nor an unsaved value, this returns an empty Varchar2. Otherwise it
		 * reads from the cached instance, loading it only when absent or stale. On
		 * BusinessObjectNotFoundException it calls shift$ValueClass and calls itself again, so it
		 * recurses until a lookup stops throwing.
		 */
		public Varchar2 getId_() {
			if (id == null && get$Value() == null) {
				return new Varchar2();
			}
			try {
				return this.get$ExactValueRef(false, false).getId_();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getId_();
			}
		}

		/**
		 * Does nothing on an empty ref. The new value is written into the loaded instance and is
		 * not saved here.
		 */
		public void setId_(Varchar2 id_) {
			if (id == null && get$Value() == null) {
				return;
			}
			try {
				this.get$ExactValueRef(false, false).setId_(id_);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setId_(id_);
			}
		}

		public Varchar2 getName() {
			if (id == null && get$Value() == null) {
				return new Varchar2();
			}
			try {
				return this.get$ExactValueRef(false, false).getName();
			} catch (BusinessObjectNotFoundException e$) {
				// As in the other accessors, a missing object shifts the value class and the call
				// is retried.
				shift$ValueClass();
				return getName();
			}
		}

		/**
		 * Follows the same rule as setId_: an empty ref ignores the call, and the loaded instance
		 * is changed but not saved.
		 */
		public void setName(Varchar2 name) {
			if (id == null && get$Value() == null) {
				return;
			}
			try {
				this.get$ExactValueRef(false, false).setName(name);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setName(name);
			}
		}

		/**
		 * Passes this ref's own archiveCondition to the instance, so the returned Metaclass ref
		 * keeps the same archive view. An empty ref gives a new empty Metaclass.Ref.
		 */
		public Metaclass.Ref getClassId_() {
			if (id == null && get$Value() == null) {
				return new Metaclass.Ref();
			}
			try {
				return this.get$ExactValueRef(false, false).getClassId_(archiveCondition);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getClassId_();
			}
		}

		/**
		 * The Metaclass and Metaclass.Ref overloads forward to the matching setter of the loaded
		 * instance, with the same empty-ref guard.
		 */
		public void setClassId_(Metaclass classId_) {
			if (id == null && get$Value() == null) {
				return;
			}
			try {
				this.get$ExactValueRef(false, false).setClassId_(classId_);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setClassId_(classId_);
			}
		}

		public void setClassId_(Metaclass.Ref classId_) {
			if (id == null && get$Value() == null) {
				return;
			}
			try {
				this.get$ExactValueRef(false, false).setClassId_(classId_);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setClassId_(classId_);
			}
		}

		public String getJavaName(String qual) {
			String result;
			result = StringLibrary.makeMemberName(qual, true, false);
			return result;
		}

		/**
		 * A null other detaches the ref by setting an empty id. Otherwise other's fields are
		 * copied into a freshly forced load of the target. If the target is not found, the
		 * exception is swallowed and the ref is left unchanged. A ref with neither an id nor a
		 * value ignores the call.
		 */
		public void assign(States other) {
			if (other == null) {
				setId(new Varchar2());
			} else if (id != null || value$ != null) {
				try {
					this.get$ExactValueRef(false, true).assign(other);
				} catch (BusinessObjectNotFoundException e) {
				}
			}
		}

		/**
		 * Always copies the id. When other holds an unsaved value, a copy of it replaces value$
		 * and the cached instance is dropped. Otherwise other's cached instance is shared and its
		 * carried ids are copied.
		 */
		public void assign(Ref other) {
			if (other == null) {
				setId(Null.toVarchar2());
			} else {
				setId(other.getId());

				if (other.get$Value() != null) {
					this.value$ = other.get$Value().copy();
					remove$ValueRef();
				} else {
					this.value$ = null;
					this.valueRef$ = other.get$ValueRef();

					this.classId$ = other.classId$;
					this.stateId$ = other.stateId$;
					this.collectionId$ = other.collectionId$;
				}
			}
		}

		public Ref copy() {
			return new Ref(this);
		}

		protected States get$Value() {
			return this.value$;
		}

		private States get$ValueRef() {
			return this.valueRef$;
		}

		/**
		 * Reloads through get$ExactInstance when force is set, when nothing is cached, or when the
		 * cached instance needs refresh. Otherwise the cache is returned. The accessors pass force
		 * false and reuse the cache, while lock$, delete, assign and setCollectionId force a
		 * reload.
		 */
		private States get$ExactValueRef(boolean exactly, boolean force) {
			if (force || this.valueRef$ == null || this.valueRef$.isNeedRefresh$()) {
				this.valueRef$ = get$ExactInstance(States.class, exactly);
			}
			return this.valueRef$;
		}

		/**
		 * Passes States.class to the inherited shift$ValueClass. Every not-found handler in this
		 * class calls it before retrying.
		 */
		private void shift$ValueClass() {
			shift$ValueClass(States.class);
		}

		/**
		 * The cast from Class<?>[] is unchecked. targetClass is ignored, and the same array is
		 * returned for any T.
		 */
		public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
			return (Class<? extends T>[]) entityClasses;
		}

		@SuppressWarnings("unchecked")
		protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass() {
			return (Class<T>) (Class) States.class;
		}

		public static Class<?>[] get$$EntityClasses() {
			return entityClasses;
		}

		public States get$Instance() {
			return get$Instance(false);
		}

		/**
		 * Returns a copy made with new States(instance), so changes to the result do not reach the
		 * loaded object. When the lookup yields null, a new States with the class id "" is
		 * returned.
		 */
		public States get$Instance(boolean funcInit) {
			States instance = get$ExactInstance(States.class);
			if (instance == null) {
				States created = new States();
				created.setClassId("");
				return created;
			}
			States result = new States(instance);
			return result;
		}

		/**
		 * Clears the superclass state first and then the local unsaved value. remove$ValueRef does
		 * the same for the cache.
		 */
		protected void remove$Value() {
      super.remove$Value();
			this.value$ = null;
		}

		public void remove$ValueRef() {
      super.remove$ValueRef();
			this.valueRef$ = null;
		}

		/**
		 * childrenRef$ supplies a Ref for the class clsId. The new unsaved instance is created on
		 * that ref, not on this one.
		 */
		public Ref newInstance(Varchar2 clsId) {
			Ref ref = childrenRef$(clsId, Ref.class);
			return ref.newInstance();
		}

		/**
		 * Allowed only on a ref without an id; otherwise CoreRuntimeException is thrown. The state
		 * id is set from initialStateId before init() runs, and the cache is dropped. The returned
		 * ref is this one, and nothing is persisted until save.
		 */
		public Ref newInstance() {
			if (id != null) {
				throw new CoreRuntimeException("Instance already initialized");
			}

			this.value$ = new States();
			this.value$.setStateId(new Varchar2(value$.initialStateId));
			this.value$.init();
			remove$ValueRef();

			return this;
		}

		public BusinessDAO getDAO() {
			return DataSourceService.getClassDAO("STATES");
		}

		/**
		 * Skipped when there is no id or the id equals "0". The lock is taken on a freshly forced
		 * load. The three lock$ overloads below follow the same pattern, including the retry after
		 * shift$ValueClass.
		 */
		public void lock$(LockMode lockMode) {
			if (id != null && !id.equals("0")) {
				try {
					getDAO().lock(this.get$ExactValueRef(false, true), lockMode);
				} catch (BusinessObjectNotFoundException e$) {
					shift$ValueClass();
					lock$(lockMode);
				}
			}
		}

		public void lock$(LockMode lockMode, Number wait) {
			if (id != null && !id.equals("0")) {
				try {
					getDAO().lock(this.get$ExactValueRef(false, true), lockMode, wait);
				} catch (BusinessObjectNotFoundException e$) {
					shift$ValueClass();
					lock$(lockMode, wait);
				}
			}
		}

		public void lock$(LockMode lockMode, boolean force) {
			if (id != null && !id.equals("0")) {
				try {
					getDAO().lock(this.get$ExactValueRef(false, true), lockMode, force);
				} catch (BusinessObjectNotFoundException e$) {
					shift$ValueClass();
					lock$(lockMode, force);
				}
			}
		}

		public void lock$(LockMode lockMode, boolean force, Number wait) {
			if (id != null && !id.equals("0")) {
				try {
					getDAO().lock(this.get$ExactValueRef(false, true), lockMode, force, wait);
				} catch (BusinessObjectNotFoundException e$) {
					shift$ValueClass();
					lock$(lockMode, force, wait);
				}
			}
		}

		/**
		 * Loads with force and flags the instance as needing refresh. The next non-forced
		 * get$ExactValueRef call therefore reloads it.
		 */
		public void refresh$() {
			if (id == null) {
				return;
			}
			try {
				this.get$ExactValueRef(false, true).setNeedRefresh$(true);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				refresh$();
			}
		}

		/**
		 * Guards only against a null id; unlike the lock$ overloads with a LockMode, it has no "0"
		 * check.
		 */
		public void lock$() {
			if (id == null) {
				return;
			}
			try {
				getDAO().lock(this.get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$();
			}
		}

		/**
		 * Once the DAO delete returns, the cache is dropped and the id cleared, so the ref becomes
		 * empty and later accessors return empty values.
		 */
		public void delete() {
			if (id == null) {
				return;
			}
			try {
				getDAO().delete(this.get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				delete();
			}
			remove$ValueRef();
			this.id = null;
		}

		/**
		 * Creates an unsaved instance and sets its collection id through this ref's
		 * setCollectionId. The two-argument form first routes through childrenRef$ for classId.
		 */
		public Ref newInstanceInCollection(Number collectionId) {
			Ref ref = newInstance();
			ref.setCollectionId(collectionId);
			return ref;
		}

		public Ref newInstanceInCollection(Number collectionId, Varchar2 classId) {
			Ref ref = newInstance(classId);
			ref.setCollectionId(collectionId);
			return ref;
		}

		/**
		 * Acts only on a ref holding an unsaved value and no id. The value is saved, and its id
		 * becomes this ref's id.
		 */
		public void save() {
			if (id != null) {
				return;
			}
			if (this.value$ == null) {
				return;
			}

			this.value$.save$();
			this.setId(this.value$.getId());
		}

		public boolean hasNewInstance() {
			return this.value$ != null;
		}

		/**
		 * Ignored on an empty ref. Otherwise the collection id is set on a freshly forced load.
		 */
		public void setCollectionId(Number c_id) {
			if (id == null && value$ == null) {
				return;
			}
			try {
				this.get$ExactValueRef(false, true).setCollectionId(c_id);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setCollectionId(c_id);
			}
		}

		/**
		 * Acts only when an id is set; a ref holding just an unsaved value ignores it.
		 */
		public void setClassId(Varchar2 cl) {
			if (id == null) {
				return;
			}
			try {
				this.get$ExactValueRef(false, true).setClassId(cl);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setClassId(cl);
			}
		}

		/**
		 * A null argument clears the carried id. setStateId$ below follows the same rule.
		 */
		public void setClassId$(Varchar2 val) {
			this.classId$ = null;
			if (val != null) {
				this.classId$ = val.getValue();
			}
		}

		public void setStateId$(Varchar2 stateId) {
			this.stateId$ = null;
			if (stateId != null) {
				this.stateId$ = stateId.getValue();
			}
		}

		/**
		 * Stores the number only when isLong reports it fits a long. Any other value, or null,
		 * clears collectionId$.
		 */
		public void setCollectionId$(Number c_id) {
			this.collectionId$ = null;
			if (c_id != null && c_id.isLong()) {
				this.collectionId$ = c_id.getLongValue();
			}
		}

		/**
		 * With an id or an unsaved value, the collection id is read from a freshly forced load.
		 * Otherwise the carried collectionId$ is used, and failing that an empty Number.
		 */
		public Number getCollectionId() {
			if (id != null || value$ != null) {
				try {
					return this.get$ExactValueRef(false, true).getCollectionId();
				} catch (BusinessObjectNotFoundException e$) {
					shift$ValueClass();
					return getCollectionId();
				}
			} else if (collectionId$ != null) {
				return new Number(collectionId$);
			} else {
				return new Number();
			}
		}

		/**
		 * Always "STATES", whatever class the loaded instance actually has. get$value and
		 * set$value pass it to valmgr.
		 */
		public Varchar2 getClassId() {
			return new Varchar2("STATES");
		}

		/**
		 * Reads the named field through valmgr from an exact, forced load. When the load yields
		 * null, an empty Varchar2 is returned. The overload with tbl ignores tbl.
		 */
		public Varchar2 get$value(Varchar2 field) {

			checkRefresh$();

			States obj = this.get$ExactValueRef(true, true);
			if (obj == null) { return new Varchar2(); }

			return valmgr.get$value(obj, field, getClassId());
		}

		public Varchar2 get$value(Varchar2 field, Varchar2 tbl) {
    	return get$value(field);
		}

		/**
		 * The value is copied into a new Varchar2, so a null new_value becomes an empty Varchar2
		 * and the caller's object is not stored. When the load yields null, nothing is written.
		 */
		public void set$value(Varchar2 field, Varchar2 new_value) {

			checkRefresh$();

			Varchar2 val;

			val = new Varchar2();
			if (new_value != null) { val.assign(new_value); }

			States obj = this.get$ExactValueRef(true, true);
			if (obj == null) { return; }

			valmgr.set$value(obj, field, val, getClassId());
		}

		public void set$value(Varchar2 field, Varchar2 new_value, Varchar2 tbl) {
    	set$value(field, new_value);
		}

		/**
		 * Index-by table of refs keyed by Number. createValue supplies the empty Ref the base
		 * table uses for new entries.
		 */
		public static class Table extends RefWithStringId.Table<Ref> {

			private static final long serialVersionUID = 1L;

			public Table() {
				super(new IndexByTable.TableTraits<Number,Ref>(Null.toNumber(), Ref.class));
			}

			public Table(IndexByTable.TableTraits<Number,Ref> traits) {
				super(traits);
			}

			@Override
			protected Ref createValue() {
				return new Ref();
			}

			/**
			 * Copy constructor. It builds the same traits as the default constructor and then
			 * assigns tbl's entries.
			 */
			public Table(Table tbl) {
				super(new IndexByTable.TableTraits<Number,Ref>(Null.toNumber(), Ref.class));
				assign(tbl);
			}

			public Table copy() {
				return new Table(this);
			}
		}

		/**
		 * Nested-table collection of refs. bindType and the nested Descriptor name this class for
		 * the hibernate type layer.
		 */
		public static class NestedTable extends NestedTableOfRefWithStringId<Ref> {

			private static final long serialVersionUID = 1L;

	    public static Class<?> bindType() {
	      return NestedTable.class;
	    }

			public NestedTable() {
				super();
			}
 
			public NestedTable(NestedTable tbl) {
				assign(tbl);
			}

			@Override
			protected Ref createValue() {
				return new Ref();
			}

			public NestedTable copy() {
				return new NestedTable(this);
			}

			public Ref get(Number key) {
				return super.get(key);
			}

			/**
			 * newNestedTable supplies the empty collection, and returnedClass names its Java type.
			 */
			public static class Descriptor extends NestedTableDescriptor {

				@Override
				protected NestedTable newNestedTable() {
					return new NestedTable();
				}

				public Class<NestedTable> returnedClass() {
					return NestedTable.class;
				}
			}
		}
	}

	/**
	 * Index-by table of States keyed by Number. Its init overloads append records read from
	 * RowTable, Row.Table or Row.NestedTable.
	 */
	public static final class Table extends IndexByTable<Number, States> {

		private static final long serialVersionUID = 1L;

		public Table() {
			super(new TableTraits<Number,States>(Null.toNumber(), States.class));
		}

		protected States createValue() {
			return new States();
		}

		public Table(Table tbl) {
			super(new TableTraits<Number,States>(Null.toNumber(), States.class));
			assign(tbl);
		}

		public Table copy() {
			return new Table(this);
		}

		public void init(RowTable rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_,
				Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_,
				Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Appends the records from first_ to last_ of rt_.ID, starting at index this.last()+1, or
		 * at 1 for an empty table. For example, with keys 1..2 here and ID keys 3..5 in rt_,
		 * entries 3, 4 and 5 come from records 3, 4 and 5. If either bound key is missing from
		 * rt_.ID, nothing is loaded.
		 */
		public void init(RowTable rt_, Boolean seq_,
				Number first_, Number last_, Number set_) {
			Number index = set_;
			if (index == null) { index = new Number(); }

			Number firstKey = first_;
			if (firstKey == null) { firstKey = new Number(); }

			Number lastKey = last_;
			if (lastKey == null) { lastKey = new Number(); }

			if (index.isNull_booleanValue()) { index.assign(this.last().add(1L)); }
			if (index.isNull_booleanValue()) { index.assign(Number.ONE()); }

			if (firstKey.isNull_booleanValue()) { firstKey.assign(rt_.ID.first()); }
			if (lastKey.isNull_booleanValue()) { lastKey.assign(rt_.ID.last()); }

			if (!rt_.ID.exists(firstKey).booleanValue()) { return; }

			if (!rt_.ID.exists(lastKey).booleanValue()) { return; }

			for (
					Long i = firstKey.getLongValue();
					i <= lastKey.getLongValue();
					++i) {
				// Every key in the range advances index. A key that rt_.ID lacks makes rec.init
				// return without changes, so source gaps leave unchanged entries in this table.
				States rec = get(index, true);

				rec.init(rt_, seq_, new Number(i));
				index.assign(index.add(1L));
			}
		}

		public void init(Row.Table rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_,
				Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_,
				Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * A null rt_ loads nothing. The target position is written by set(index, null) before the
		 * key is checked, but index advances only when a row is copied. Source gaps therefore
		 * leave no gaps in this table, because the next iteration reuses the same position.
		 */
		public void init(Row.Table rt_, Boolean seq_,
				Number first_, Number last_, Number set_) {
			if (rt_.isNull_booleanValue()) { return; }

			Number index = set_;
			if (index == null) { index = new Number(); }

			Number firstKey = first_;
			if (firstKey == null) { firstKey = new Number(); }

			Number lastKey = last_;
			if (lastKey == null) { lastKey = new Number(); }

			if (index.isNull_booleanValue()) { index.assign(this.last().add(1L)); }
			if (index.isNull_booleanValue()) { index.assign(Number.ONE()); }

			if (firstKey.isNull_booleanValue()) { firstKey.assign(rt_.first()); }
			if (lastKey.isNull_booleanValue()) { lastKey.assign(rt_.last()); }

			if (!rt_.exists(firstKey).booleanValue()) { return; }

			if (!rt_.exists(lastKey).booleanValue()) { return; }

			for (
					Long i = firstKey.getLongValue();
					i <= lastKey.getLongValue();
					++i) {
				States rec = this.set(index, null);

				Number key = new Number(i);
				if (rt_.exists(key).booleanValue()) {
					rec.init(rt_.get(new Number(key)), seq_);
					index.assign(index.add(1L));
				}
			}
		}

		public void init(Row.NestedTable rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_,
				Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_,
				Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Follows the same rules as the Row.Table overload: append after the last key, skip
		 * missing source keys, and keep the target dense.
		 */
		public void init(Row.NestedTable rt_, Boolean seq_,
				Number first_, Number last_, Number set_) {
			if (rt_.isNull_booleanValue()) { return; }

			Number index = set_;
			if (index == null) { index = new Number(); }

			Number firstKey = first_;
			if (firstKey == null) { firstKey = new Number(); }

			Number lastKey = last_;
			if (lastKey == null) { lastKey = new Number(); }

			if (index.isNull_booleanValue()) { index.assign(this.last().add(1L)); }
			if (index.isNull_booleanValue()) { index.assign(Number.ONE()); }

			if (firstKey.isNull_booleanValue()) { firstKey.assign(rt_.first()); }
			if (lastKey.isNull_booleanValue()) { lastKey.assign(rt_.last()); }

			if (!rt_.exists(firstKey).booleanValue()) { return; }

			if (!rt_.exists(lastKey).booleanValue()) { return; }

			for (
					Long i = firstKey.getLongValue();
					i <= lastKey.getLongValue();
					++i) {
				States rec = this.set(index, null);

				Number key = new Number(i);
				if (rt_.exists(key).booleanValue()) {
					rec.init(rt_.get(new Number(key)), seq_);
					index.assign(index.add(1L));
				}
			}
		}

		/**
		 * Defaults stat_ to TRUE and seq_ to FALSE.
		 */
		public void init() {
			init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		public void init(Boolean stat_) {
			init(stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		public void init(Boolean stat_, Boolean seq_) {
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}

		public void init(Boolean stat_, Boolean seq_, Number first_) {
			init(stat_, seq_, first_, Null.toNumber());
		}

		/**
		 * Re-initializes the existing entries between first_ and last_ of this table, skipping
		 * absent keys. An empty table, where first() is null, is left untouched.
		 */
		public void init(Boolean stat_, Boolean seq_, Number first_, Number last_) {
			Number firstKey = first_;
			if (firstKey == null) { firstKey = new Number(); }

			Number lastKey = last_;
			if (lastKey == null) { lastKey = new Number(); }

			if (firstKey.isNull_booleanValue()) { firstKey.assign(first()); }
			if (lastKey.isNull_booleanValue()) { lastKey.assign(last()); }

			if (firstKey.isNull_booleanValue()) { return; }

			for (
					Long i = firstKey.getLongValue();
					i <= lastKey.getLongValue();
					++i) {
				Number pos;

				if ((exists(pos = new Number(i))).booleanValue()) {
					this.get(pos, true).init(stat_, seq_);
				}
			}
		}
	}

	public void writeAttrs() {
		writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
	}

	public void writeAttrs(Boolean cascade_) {
		writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}

	public void writeAttrs(Boolean cascade_, Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	private void writeAttrs$() {
		writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
	}

	private void writeAttrs$(Boolean cascade_) {
		writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}

	private void writeAttrs$(Boolean cascade_, Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	@Override
	public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 mask_) {
		writeAttrs$(cascade_, ref_, mask_);
	}

	/**
	 * A null cascade_ counts as true. With cascade off nothing is written; otherwise
	 * super.writeAttrs receives the original arguments, including a null cascade_.
	 */
	private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 mask_) {

		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());

		if (cascade.getValue()) {
			super.writeAttrs(cascade_, ref_, mask_);
		}
	}

	/**
	 * Unlike writeAttrs(), the no-argument form passes ref_ as TRUE. The one-argument forms pass
	 * FALSE.
	 */
	public void readAttrs() {
		readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
	}

	public void readAttrs(Boolean cascade_) {
		readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}

	public void readAttrs(Boolean cascade_, Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	private void readAttrs$() {
		readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
	}

	private void readAttrs$(Boolean cascade_) {
		readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}

	private void readAttrs$(Boolean cascade_, Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	@Override
	public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 mask_) {
		readAttrs$(cascade_, ref_, mask_);
	}

	/**
	 * Follows the same cascade rule as writeAttrs$. When cascade is on, everything is delegated to
	 * super.readAttrs.
	 */
	private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 mask_) {

		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
		States obj = this;

		if (cascade.getValue()) {
			super.readAttrs(cascade_, ref_, mask_);
		}
	}

  /**
   * Flat holder for one STATES record: the system columns ID, CLASS_ID, STATE_ID and COLLECTION_ID
   * plus the C_ columns. Every field starts as an empty value, so the init methods can assign into
   * it without null checks.
   */
  public static class Row implements Serializable, Clonable<Row> {

    public Varchar2 ID = new Varchar2();
    public Varchar2 CLASS_ID = new Varchar2();
    public Varchar2 STATE_ID = new Varchar2();
    public Number COLLECTION_ID = new Number();
    public Varchar2 C_ID = new Varchar2();
    public Varchar2 C_NAME = new Varchar2();
    public Metaclass.Ref C_CLASS_ID = new Metaclass.Ref();


  	public void init(RowTable rt_) {
  		init(rt_, Boolean.TRUE, Null.toNumber());
  	}

  	public void init(RowTable rt_, Boolean seq_) {
  		init(rt_, seq_, Null.toNumber());
  	}

  	/**
  	 * Selects the key as States.init does: the last ID key when set_ is null, and no change when
  	 * ID lacks the key. Values are assigned into the row's own field objects.
  	 */
  	public void init(RowTable rt_, Boolean seq_, Number set_) {

  		if (seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }

  		Number index = set_;
  		if (index == null) { index = new Number(); }

  		if (seq_.booleanValue()) { }
  		if (index.isNull_booleanValue()) { index.assign(rt_.ID.last()); }

  		if (!rt_.ID.exists(index).booleanValue()) { return ; }

  		this.ID.assign(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Varchar2());
  		this.CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
  		this.STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
  		this.COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
  		this.C_ID.assign(rt_.C_ID.exists(index).booleanValue() ? rt_.C_ID.get(index) : new Varchar2());
  		this.C_NAME.assign(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
  		this.C_CLASS_ID.assign(rt_.C_CLASS_ID.exists(index).booleanValue() ? rt_.C_CLASS_ID.get(index) : new Metaclass.Ref());
  	}

  	public void init(States rec_) {
  		init(rec_, Boolean.TRUE);
  	}

  	/**
  	 * Fills ID and the three C_ fields from the getters. CLASS_ID, STATE_ID and COLLECTION_ID keep
  	 * whatever the row held before.
  	 */
  	public void init(States rec_, Boolean seq_) {

  		if (seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }

  		if (seq_.booleanValue()) { }


  		this.ID.assign(rec_.getId());
  		this.C_ID.assign(rec_.getId_());
  		this.C_NAME.assign(rec_.getName());
  		this.C_CLASS_ID.assign(rec_.getClassId_());
  	}

  	/**
  	 * Copies all seven fields from rt_ through init(Row, TRUE).
  	 */
  	public void assign(Row rt_) {
  		init(rt_, Boolean.TRUE);
  	}

  	public void init(Row rt_, Boolean seq_) {

  		if (seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }

  		if (seq_.booleanValue()) { }

  		this.ID.assign(rt_.ID);
    	this.CLASS_ID.assign(rt_.CLASS_ID);
    	this.STATE_ID.assign(rt_.STATE_ID);
    	this.COLLECTION_ID.assign(rt_.COLLECTION_ID);
    	this.C_ID.assign(rt_.C_ID);
    	this.C_NAME.assign(rt_.C_NAME);
    	this.C_CLASS_ID.assign(rt_.C_CLASS_ID);
    }

    public Row copy() {
      Row result = new Row();
      result.assign(this);
      return result;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Compares only ID, C_ID, C_NAME and C_CLASS_ID. Rows that differ only in CLASS_ID, STATE_ID
     * or COLLECTION_ID are equal.
     */
    public boolean equals(Object obj) {
      if (this == obj) { return true; }
      if (obj == null) { return false; }
      if (getClass() != obj.getClass()) { return false; }

      Row other = (Row) obj;
      if (!this.ID.equals(other.ID)) { return false; }
      if (!this.C_ID.equals(other.C_ID)) { return false; }
      if (!this.C_NAME.equals(other.C_NAME)) { return false; }
      if (!this.C_CLASS_ID.equals(other.C_CLASS_ID)) { return false; }

      return true;
    }


    /**
     * Index-by table of rows keyed by Number. createValue supplies a new empty Row for new
     * entries.
     */
    public static final class Table extends IndexByTable<Number,Row> {

      private static final long serialVersionUID = 1L;

      @Override
      protected Row createValue() {
        return new Row();
      }

      public Table() {
        super(new TableTraits<Number,Row>(Null.toNumber(), Row.class));
      }

      public Table(Table tbl) {
        super(new TableTraits<Number,Row>(Null.toNumber(), Row.class));
        assign(tbl);
      }

      public Table copy() {
        return new Table(this);
      }

  		public void init(RowTable rt_) {
  			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
  		}

  		public void init(RowTable rt_, Boolean seq_) {
  			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
  		}

      public void init(RowTable rt_, Boolean seq_,
          Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }

      public void init(RowTable rt_, Boolean seq_,
          Number first_, Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }

      /**
       * Appends rows from first..last of rt_.ID after this table's last key, or from 1 when empty.
       * As in States.Table, every key advances index, so a key missing in rt_.ID leaves its row
       * unchanged.
       */
      public void init(RowTable rt_, Boolean seq_,
          Number first_, Number last_, Number set_) {

        Number index = set_;
        if (index == null) { index = new Number(); }

        Number firstKey = first_;
        if (firstKey == null) { firstKey = new Number(); }

        Number lastKey = last_;
        if (lastKey == null) { lastKey = new Number(); }

        if (index.isNull_booleanValue()) { index.assign(this.last().add(1L)); }
        if (index.isNull_booleanValue()) { index.assign(Number.ONE()); }

        if (firstKey.isNull_booleanValue()) { firstKey.assign(rt_.ID.first()); }
        if (lastKey.isNull_booleanValue()) { lastKey.assign(rt_.ID.last()); }

        if (!rt_.ID.exists(firstKey).booleanValue()) { return; }

        if (!rt_.ID.exists(lastKey).booleanValue()) { return; }

        for (
            Long i = firstKey.getLongValue();
            i <= lastKey.getLongValue();
            ++i) {
          Row rec = this.get(index,true);
          rec.init(rt_,seq_,new Number(i));
          index.assign(index.add(1L));
        }
      }

      public void init(States.Table rt_) {
        init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(States.Table rt_, Boolean seq_) {
        init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(States.Table rt_, Boolean seq_,
          Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }

      public void init(States.Table rt_, Boolean seq_,
          Number first_, Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }

      /**
       * Builds one row per key of the States.Table range, with index advancing each iteration.
       * With an empty target and source keys 4..6, the rows land at 1, 2 and 3.
       */
      public void init(States.Table rt_, Boolean seq_,
          Number first_, Number last_, Number set_) {

        Number index = set_;
        if (index == null) { index = new Number(); }

        Number firstKey = first_;
        if (firstKey == null) { firstKey = new Number(); }

        Number lastKey = last_;
        if (lastKey == null) { lastKey = new Number(); }

        if (index.isNull_booleanValue()) { index.assign(this.last().add(1L)); }
        if (index.isNull_booleanValue()) { index.assign(Number.ONE()); }

        if (firstKey.isNull_booleanValue()) { firstKey.assign(rt_.first()); }
        if (lastKey.isNull_booleanValue()) { lastKey.assign(rt_.last()); }

        if (!rt_.exists(firstKey).booleanValue()) { return; }

        if (!rt_.exists(lastKey).booleanValue()) { return; }

        for (
            Long i = firstKey.getLongValue();
            i <= lastKey.getLongValue();
            ++i) {
          States rec = rt_.get(new Number(i),true);
          Row row = this.get(index,true);
          row.init(rec,seq_);
          index.assign(index.add(1L));
        }
      }
    }

    /**
     * Unlike the index-by tables, both init paths empty the collection first, so they replace the
     * contents instead of appending. Each element is added with extend() before it is filled.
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

      public void init(RowTable rt_) {
        init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(RowTable rt_, Boolean seq_) {
        init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(RowTable rt_, Boolean seq_,
          Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }

      public void init(RowTable rt_, Boolean seq_,
          Number first_, Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }

      public void init(RowTable rt_, Boolean seq_,
          Number first_, Number last_, Number set_) {

        super.init(new Row[] {});

        Number index = set_;
        if (index == null) { index = new Number(); }

        Number firstKey = first_;
        if (firstKey == null) { firstKey = new Number(); }

        Number lastKey = last_;
        if (lastKey == null) { lastKey = new Number(); }

        // The collection was just emptied, so this.last() is null and index starts at 1 unless
        // set_ is given.
        if (index.isNull_booleanValue()) { index.assign(this.last().add(1L)); }
        if (index.isNull_booleanValue()) { index.assign(Number.ONE()); }

        if (firstKey.isNull_booleanValue()) { firstKey.assign(rt_.ID.first()); }
        if (lastKey.isNull_booleanValue()) { lastKey.assign(rt_.ID.last()); }

        if (!rt_.ID.exists(firstKey).booleanValue()) { return; }

        if (!rt_.ID.exists(lastKey).booleanValue()) { return; }

        for (
            Long i = firstKey.getLongValue();
            i <= lastKey.getLongValue();
            ++i) {
          this.extend();
          Row rec = this.get(index,true);
          rec.init(rt_,seq_,new Number(i));
          index.assign(index.add(1L));
        }
      }

      public void init(States.Table rt_) {
        init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(States.Table rt_, Boolean seq_) {
        init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
      }

      public void init(States.Table rt_, Boolean seq_,
          Number first_) {
        init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
      }

      public void init(States.Table rt_, Boolean seq_,
          Number first_, Number last_) {
        init(rt_, seq_, first_, last_, Null.toNumber());
      }

      public void init(States.Table rt_, Boolean seq_,
          Number first_, Number last_, Number set_) {

        super.init(new Row[] {});

        Number index = set_;
        if (index == null) { index = new Number(); }

        Number firstKey = first_;
        if (firstKey == null) { firstKey = new Number(); }

        Number lastKey = last_;
        if (lastKey == null) { lastKey = new Number(); }

        if (index.isNull_booleanValue()) { index.assign(this.last().add(1L)); }
        if (index.isNull_booleanValue()) { index.assign(Number.ONE()); }

        if (firstKey.isNull_booleanValue()) { firstKey.assign(rt_.first()); }
        if (lastKey.isNull_booleanValue()) { lastKey.assign(rt_.last()); }

        if (!rt_.exists(firstKey).booleanValue()) { return; }

        if (!rt_.exists(lastKey).booleanValue()) { return; }

        for (
            Long i = firstKey.getLongValue();
            i <= lastKey.getLongValue();
            ++i) {
          States rec = rt_.get(new Number(i),true);
          this.extend();
          Row row = this.get(index,true);
          row.init(rec,seq_);
          index.assign(index.add(1L));
        }
      }
    }
  }

  /**
   * Column-oriented form of many records. Each column is a separate table keyed by the same record
   * key, and the ID column decides which keys exist for the readers in this class.
   */
  public static class RowTable implements Serializable, Clonable<RowTable> {

    private static final long serialVersionUID = 1L;

    public StringTable ID;
    public StringTable CLASS_ID;
    public StringTable STATE_ID;
    public NumberTable COLLECTION_ID;
    public StringTable C_ID;
    public StringTable C_NAME;
    public Metaclass.Ref.Table C_CLASS_ID;

 		public void init(Row rec_) {
  		init(rec_, Boolean.TRUE, Null.toNumber());
  	}

  	public void init(Row rec_, Boolean seq_) {
  		init(rec_, seq_, Null.toNumber());
  	}

  	/**
  	 * Writes the row into every column at key set_. A null set_ means the last ID key, so a
  	 * previous record there is overwritten. With an empty ID column the key becomes 0.
  	 */
  	public void init(Row rec_, Boolean seq_, Number set_) {

  		if (seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }

  		Number index = set_;
  		if (index == null) { index = new Number(); }

  		if (seq_.booleanValue()) { }
  		if (index.isNull_booleanValue()) { index.assign(ID.last()); }
  		if (index.isNull_booleanValue()) { index.assign(Number.ZERO()); }

  		ID.get(index, true).assign(rec_.ID);
  		CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
  		STATE_ID.get(index, true).assign(rec_.STATE_ID);
  		COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
  		C_ID.get(index, true).assign(rec_.C_ID);
  		C_NAME.get(index, true).assign(rec_.C_NAME);
  		C_CLASS_ID.get(index, true).assign(rec_.C_CLASS_ID);
  	}

  	public void init(States rec_) {
  		init(rec_, Boolean.TRUE, Null.toNumber());
  	}

  	public void init(States rec_, Boolean seq_) {
  		init(rec_, seq_, Null.toNumber());
  	}

  	/**
  	 * Writes only ID and the C_ columns. CLASS_ID, STATE_ID and COLLECTION_ID at that key are left
  	 * as they were.
  	 */
  	public void init(States rec_, Boolean seq_, Number set_) {

  		if (seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }

  		Number index = set_;
  		if (index == null) { index = new Number(); }

  		if (seq_.booleanValue()) { }
  		if (index.isNull_booleanValue()) { index.assign(ID.last()); }
  		if (index.isNull_booleanValue()) { index.assign(Number.ZERO()); }

  		ID.get(index, true).assign(rec_.getId());
  		C_ID.get(index, true).assign(rec_.getId_());
  		C_NAME.get(index, true).assign(rec_.getName());
  		C_CLASS_ID.get(index, true).assign(rec_.getClassId_());
  	}

  	public void init(Table rt_) {
  		init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
  	}

  	public void init(Table rt_, Boolean seq_) {
  		init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
  	}

  	public void init(Table rt_, Boolean seq_,
  			Number first_) {
  		init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
  	}

  	public void init(Table rt_, Boolean seq_,
  			Number first_, Number last_) {
  		init(rt_, seq_, first_, last_, Null.toNumber());
  	}

  	/**
  	 * Appends after the last ID key. index starts at that key, or at 0 when empty, and is
  	 * incremented before each write. For example, ID keys 1..2 and source keys 5..6 are written at
  	 * 3 and 4. A null rt_ returns after index has been computed.
  	 */
  	public void init(Table rt_, Boolean seq_,
  			Number first_, Number last_, Number set_) {

  		Number index = set_;
  		if (index == null) { index = new Number(); }

  		Number firstKey = first_;
  		if (firstKey == null) { firstKey = new Number(); }

  		Number lastKey = last_;
  		if (lastKey == null) { lastKey = new Number(); }

  		if (index.isNull_booleanValue()) { index.assign(this.ID.last()); }
  		if (index.isNull_booleanValue()) { index.assign(Number.ZERO()); }

  		if (rt_ == null) { return; }

  		if (firstKey.isNull_booleanValue()) { firstKey.assign(rt_.first()); }
  		if (lastKey.isNull_booleanValue()) { lastKey.assign(rt_.last()); }

  		if (!rt_.exists(firstKey).booleanValue()) { return; }

  		if (!rt_.exists(lastKey).booleanValue()) { return; }

  		for (
  				Long i = firstKey.getLongValue();
  				i <= lastKey.getLongValue();
  				++i) {
  			index.assign(index.add(1L));

  			init(rt_.get(new Number(i),true), seq_, index);
  		}
  	}

    /**
     * A null rt_ is replaced by a new empty RowTable, so every column is cleared. The raw
     * IndexByTable casts select the table-to-table assign of each column.
     */
    public void assign(RowTable rt_) {

      RowTable obj = rt_;
      if (obj == null) {
        obj = new RowTable();
      }

      ID.assign((IndexByTable) obj.ID);
      CLASS_ID.assign((IndexByTable) obj.CLASS_ID);
      STATE_ID.assign((IndexByTable) obj.STATE_ID);
      COLLECTION_ID.assign((IndexByTable) obj.COLLECTION_ID);
      C_ID.assign((IndexByTable) obj.C_ID);
      C_NAME.assign((IndexByTable) obj.C_NAME);
      C_CLASS_ID.assign(obj.C_CLASS_ID);
    }

    public RowTable copy() {
      RowTable result = new RowTable();
      result.assign(this);
      return result;
    }

    public Number load(Number key) {
      return Number.ZERO();
    }

    /**
     * An empty ID column returns a null Number. Each record is saved and then written back at the
     * same key, so values produced by the save appear in this table. The result counts the ID keys
     * present in first..last; for example, keys 1..3 give 3.
     */
    public Number save(Number set_id_, Varchar2 target_, Boolean seq_) {

      Number first = ID.first();

      if (first.isNull_booleanValue()) {
        return new Number();
      }

      Number last = ID.last();

      // The same target_ is passed as the state id to every record saved in the loop.
      Varchar2 stateId_ = new Varchar2(target_);

      // A collection id of 0 reports NO_STATIC through the message package. If err returns, the
      // loop still runs.
      if (set_id_ != null && set_id_.eq(0).booleanValue()) {
        message message = (message) (Object) Context.getPackage(message.class);
        message.err(-20999, "CLS", "NO_STATIC", "[STATES]");
      }

      int count = 0;

      for (Long i = first.getLongValue(); i <= last.getLongValue(); ++i) {
        if (!ID.exists(new Number(i)).booleanValue()) continue;

        States rec = new States();

        // Loads record i into a new States, sets its collection id and the class id "STATES",
        // saves it, and writes it back at the same key i.
        rec.init(this, seq_, new Number(i));
        rec.setCollectionId(set_id_);
        rec.setClassId(new Varchar2("STATES"));
        rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq_);
        init(rec, seq_, new Number(i));
        count++;
      }

      return new Number(count);
    }

    public Number save(Number set_id_, Varchar2 target_) {
      return save(set_id_, target_, Boolean.TRUE);
    }

    /**
     * Defaults target_ to an empty Varchar2 and seq_ to TRUE. The no-argument save also uses an
     * empty collection id.
     */
    public Number save(Number set_id_) {
      return save(set_id_, new Varchar2(), Boolean.TRUE);
    }

    public void save() {
      save(new Number(), new Varchar2(), Boolean.TRUE);
    }

    /**
     * clear() makes every column non-null, so the init and assign methods can use them directly.
     */
    public RowTable() {
      clear();
    }

    public RowTable(RowTable inst) {
      this();
      assign(inst);
    }

    /**
     * Replaces each column with a new empty table instead of emptying it in place. Code still
     * holding an old column table keeps its contents.
     */
    public void clear() {
      ID = new StringTable();
      CLASS_ID = new StringTable();
      STATE_ID = new StringTable();
      COLLECTION_ID = new NumberTable();
      C_ID = new StringTable();
      C_NAME = new StringTable();
      C_CLASS_ID = new Metaclass.Ref.Table();
    }
  }
}
