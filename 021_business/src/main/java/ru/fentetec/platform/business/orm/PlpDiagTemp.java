/*
 * Holds one record of a table with ten data columns, six text and four numeric, and moves it
 * between four shapes: the instance itself, a flat Row of wrappers, a column-wise RowTable and
 * keyed tables of instances or rows. Setters turn SQL-null wrappers into Java null and reject text
 * longer than each column's limit, and getters wrap the stored value in a new wrapper. Loading,
 * locking, saving and deleting go through the DAO looked up by the class id string. The nested Ref
 * resolves an instance by id, caches it, and retries after shift$ValueClass when the lookup throws
 * BusinessObjectNotFoundException. Every archive entry point ends in arch_error.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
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
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRef;
import ru.fentetec.platform.core.packages.constant;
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
 * Instance whose ten column fields hold plain Java values, where null stands for an SQL NULL; the
 * superclass supplies id, class id, state, collection id and the sn version number used below.
 */
public class PlpDiagTemp extends Instance {

	private static final long serialVersionUID = 1L;
	/**
	 * Set through setFromRef$ and put back to false by initConstructor$, which every constructor
	 * calls.
	 */
	private boolean fromRef = false;

	public void setFromRef$(boolean b) {
		fromRef = b;
	}

	/**
	 * Static, so one collection is shared by every PlpDiagTemp; it stays null until
	 * setBeforeTriggers is called.
	 */
	private static Collection<Class<? extends BusinessPackage>> beforeTriggers = null;

	protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
		return beforeTriggers;
	}

	protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers) {
		beforeTriggers = triggers;
	}

	/**
	 * Raw column values; a null field means NULL. Reach them through the getters and setters so
	 * the length checks and checkRefresh$ calls are not skipped.
	 */
	public String plpCode;
	public String javaCode;
	public BigDecimal plpCompileTime;
	public String stack;
	public String PCompDatetime;
	public BigDecimal javaExecCount;
	public String JExecDatetime;
	public BigDecimal JExecTimeMin;
	public BigDecimal JExecTimeMax;
	public BigDecimal JExecTimeMid;

	public PlpDiagTemp() {
		initConstructor$();
	}

	private void initConstructor$() {
		// Table and version column names are quoted identifiers, so the quotes belong to the value
		// and must be kept if the name changes.
		this.version$table = "\"Z#PLP_DIAG_TEMP\"";
		this.version$name = "sn";
		this.table$name = "\"Z#PLP_DIAG_TEMP\"";

		abstracted$ = false;

		// Both the initial state and the current state start as null; Ref.newInstance later copies
		// initialStateId into the state of a new value.
		initialStateId = null;
		setStateId((String) null);

		// ownClassId is the value init(Boolean, Boolean, Number, Varchar2) writes as the class id.
		ownClassId = "PLP_DIAG_TEMP";
		cached$ = 1;
		fromRef = false;
	}

	public PlpDiagTemp(PlpDiagTemp that){
		initConstructor$();
		// Runs initConstructor$ first and then has that.copy(this) push the other object's values
		// into this one through the setters, so the length limits are checked again.
		that.copy(this);
	}

	public PlpDiagTemp(Number collectionId) {
		initConstructor$();

		// The collection id is set after initConstructor$, so the table names and class id are
		// already in place.
		this.setCollectionId(collectionId);
	}

	private static String get$$TableName() {
		return "\"Z#PLP_DIAG_TEMP\"";
	}

	static List<String> get$$TableNames() {
		// A new list is built on each call, so a caller that changes it does not affect any other
		// caller.
		List<String> tableNames = new ArrayList<String>();

		tableNames.add(PlpDiagTemp.get$$TableName());

		return tableNames;
	}

	public List<String> get$TableNames() {
		return PlpDiagTemp.get$$TableNames();
	}

	@Override
	public void isDirtyCheck$() {
		super.isDirtyCheck$();
	}

	@Override
	public Long getSumSN$() {
		Long sum;
		// A NULL sn counts as 0. Example: sn 5 and a superclass result of 7 give 12; sn NULL and
		// superclass 7 give 7.
		sum = getSn().isNull_booleanValue() ? 0 : getSn().getLongValue();

		return sum + super.getSumSN$();
	}

	/* table support */

	public void init(RowTable rt_) {
		// Same as the full overload with seq TRUE and no key, which reads the row at the last ID
		// key of rt_.
		init(rt_, Boolean.TRUE, Null.toNumber());
	}

	public void init(RowTable rt_, Boolean seq_) {
		init(rt_, seq_, Null.toNumber());
	}

	public void init(RowTable rt_, Boolean seq_, Number set_) {
		// A missing or NULL seq_ becomes TRUE; the flag is unboxed below but no step here reads
		// it.
		if(seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }
		Number index = set_;
		// A Java null key is replaced by a NULL Number, so the next check handles both cases the
		// same way.
		if(index == null) { index = new Number(); }

		/* copy/check parameters for compatibility */
		boolean seq = seq_.booleanValue();
		if(index.isNull_booleanValue()) {
			// Without a key, the record at the largest ID key of rt_ is read; for an empty rt_
			// this stays NULL and the exists check below returns.
			index.assign(rt_.ID.last());
		}
		// Nothing is changed unless rt_ has an ID at the chosen key, so a bad key leaves this
		// object as it was.
		if(!rt_.ID.exists(index).booleanValue()) {
			return;
		}

		/* copy collection fields */

		setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Number());
		// Each column is read only if its own table has the key; a column with no entry there sets
		// the field to NULL instead of failing. Example: key 3 present in ID but not in C_STACK
		// leaves stack null.
		setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
		setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
		setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
		// Text values pass through the setters, so a column value longer than the setter's limit
		// throws ValueErrorException part way through, after earlier fields were already
		// overwritten.
		this.setPlpCode(rt_.C_PLP_CODE.exists(index).booleanValue() ? rt_.C_PLP_CODE.get(index) : new Varchar2());
		this.setJavaCode(rt_.C_JAVA_CODE.exists(index).booleanValue() ? rt_.C_JAVA_CODE.get(index) : new Varchar2());
		this.setPlpCompileTime(rt_.C_PLP_COMPILE_TIME.exists(index).booleanValue() ? rt_.C_PLP_COMPILE_TIME.get(index) : new Number());
		this.setStack(rt_.C_STACK.exists(index).booleanValue() ? rt_.C_STACK.get(index) : new Varchar2());
		this.setPCompDatetime(rt_.C_P_COMP_DATETIME.exists(index).booleanValue() ? rt_.C_P_COMP_DATETIME.get(index) : new Varchar2());
		this.setJavaExecCount(rt_.C_JAVA_EXEC_COUNT.exists(index).booleanValue() ? rt_.C_JAVA_EXEC_COUNT.get(index) : new Number());
		this.setJExecDatetime(rt_.C_J_EXEC_DATETIME.exists(index).booleanValue() ? rt_.C_J_EXEC_DATETIME.get(index) : new Varchar2());
		this.setJExecTimeMin(rt_.C_J_EXEC_TIME_MIN.exists(index).booleanValue() ? rt_.C_J_EXEC_TIME_MIN.get(index) : new Number());
		this.setJExecTimeMax(rt_.C_J_EXEC_TIME_MAX.exists(index).booleanValue() ? rt_.C_J_EXEC_TIME_MAX.get(index) : new Number());
		this.setJExecTimeMid(rt_.C_J_EXEC_TIME_MID.exists(index).booleanValue() ? rt_.C_J_EXEC_TIME_MID.get(index) : new Number());
	}

	public void init(Row rt_) {
		// Delegates with seq TRUE; the Row form copies every column with no key lookup.
		init(rt_, Boolean.TRUE);
	}

	public void init(Row rt_, Boolean seq_) {
		// A missing or NULL seq_ becomes TRUE, but the copy below does not depend on it.
		if(seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }
		/* copy/check parameters for compatibility */
		boolean seq = seq_.booleanValue();

		/* copy collection fields */
		setId(rt_.ID);
		// System columns first, then the data columns; each goes through its setter, so NULL
		// wrappers become null fields and oversized text throws.
		setClassId(rt_.CLASS_ID);
		setStateId(rt_.STATE_ID);
		setCollectionId(rt_.COLLECTION_ID);

		this.setPlpCode(rt_.C_PLP_CODE);
		this.setJavaCode(rt_.C_JAVA_CODE);
		this.setPlpCompileTime(rt_.C_PLP_COMPILE_TIME);
		this.setStack(rt_.C_STACK);
		this.setPCompDatetime(rt_.C_P_COMP_DATETIME);
		this.setJavaExecCount(rt_.C_JAVA_EXEC_COUNT);
		this.setJExecDatetime(rt_.C_J_EXEC_DATETIME);
		this.setJExecTimeMin(rt_.C_J_EXEC_TIME_MIN);
		this.setJExecTimeMax(rt_.C_J_EXEC_TIME_MAX);
		this.setJExecTimeMid(rt_.C_J_EXEC_TIME_MID);
	}

	/* save & transactions */
	@Override
	public void preModified() {
		super.preModified();
	}

	@Override
	public void preSave() {
		super.preSave();

	}

	public boolean isEmptyComponent$() {
		boolean res = true;

		// Returns false as soon as one own column is non-null; only when all ten are null does the
		// answer come from the superclass. Example: a record with only javaExecCount set gives
		// false without asking the superclass.
		res = res && (plpCode == null);
		if(!res){	return false;}

		res = res && (javaCode == null);
		if(!res){	return false;}

		res = res && (plpCompileTime == null);
		if(!res){	return false;}

		res = res && (stack == null);
		if(!res){	return false;}

		res = res && (PCompDatetime == null);
		if(!res){	return false;}

		res = res && (javaExecCount == null);
		if(!res){	return false;}

		res = res && (JExecDatetime == null);
		if(!res){	return false;}

		res = res && (JExecTimeMin == null);
		if(!res){	return false;}

		res = res && (JExecTimeMax == null);
		if(!res){	return false;}

		res = res && (JExecTimeMid == null);
		if(!res){	return false;}

		res = res && super.isEmptyComponent$();

		return res;
	}

	/* attributes and version$table support */

	public void updateMappedColumns() {

	}

	public Varchar2 getPlpCode() {
		// checkRefresh$ runs before the field is read, on every getter and setter of this class.
		checkRefresh$();

		// A new wrapper is made on each call around the stored String; changing that wrapper
		// cannot replace the field, so callers must use setPlpCode to change the value.
		return new Varchar2(this.plpCode);
	}


	public void setPlpCode(Varchar2 plpCode) {
		checkRefresh$();

		// A Java null or a NULL wrapper both store null, so there is one representation of NULL in
		// the field.
		if (plpCode == null || (plpCode.isNull_booleanValue())) {
			this.plpCode = null;
		} else {
			// Text columns are limited by character count: 32000 for this one. Example: a
			// 32000-character value is stored, a 32001-character value throws ValueErrorException
			// and leaves the old value in place.
			int length = 32000;
			if (!plpCode.isNull_booleanValue() && plpCode.getValue().length() > length) {
					throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			}
			this.plpCode = plpCode.getValue();
		}
	}

	public Varchar2 getJavaCode() {
		checkRefresh$();

		return new Varchar2(this.javaCode);
	}


	public void setJavaCode(Varchar2 javaCode) {
		checkRefresh$();

		// Same rules as setPlpCode: null or NULL clears the field, and more than 32000 characters
		// throws before anything is stored.
		if (javaCode == null || (javaCode.isNull_booleanValue())) {
			this.javaCode = null;
		} else {
			int length = 32000;
			if (!javaCode.isNull_booleanValue() && javaCode.getValue().length() > length) {
					throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			}
			this.javaCode = javaCode.getValue();
		}
	}

	public Number getPlpCompileTime() {
		checkRefresh$();

		// The BigDecimal field is wrapped in a new Number each time; a null field gives a NULL
		// Number.
		return new Number(this.plpCompileTime);
	}


	public void setPlpCompileTime(Number plpCompileTime) {
		checkRefresh$();

		// Numbers have no range check here; any non-NULL value is stored as its BigDecimal.
		if (plpCompileTime == null || (plpCompileTime.isNull_booleanValue())) {
			this.plpCompileTime = null;
		} else {
			this.plpCompileTime = plpCompileTime.getValue();
		}
	}

	public Varchar2 getStack() {
		checkRefresh$();

		return new Varchar2(this.stack);
	}


	public void setStack(Varchar2 stack) {
		checkRefresh$();

		// The stack column has the same 32000-character limit as the two code columns.
		if (stack == null || (stack.isNull_booleanValue())) {
			this.stack = null;
		} else {
			int length = 32000;
			if (!stack.isNull_booleanValue() && stack.getValue().length() > length) {
					throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			}
			this.stack = stack.getValue();
		}
	}

	public Varchar2 getPCompDatetime() {
		checkRefresh$();

		return new Varchar2(this.PCompDatetime);
	}


	public void setPCompDatetime(Varchar2 PCompDatetime) {
		checkRefresh$();

		if (PCompDatetime == null || (PCompDatetime.isNull_booleanValue())) {
			this.PCompDatetime = null;
		} else {
			// The date-time columns are stored as text with a 128-character limit. Example: a
			// 129-character string throws ValueErrorException.
			int length = 128;
			if (!PCompDatetime.isNull_booleanValue() && PCompDatetime.getValue().length() > length) {
					throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			}
			this.PCompDatetime = PCompDatetime.getValue();
		}
	}

	public Number getJavaExecCount() {
		checkRefresh$();

		return new Number(this.javaExecCount);
	}


	public void setJavaExecCount(Number javaExecCount) {
		checkRefresh$();

		// Numbers pass unchecked; only null and NULL are turned into a null field.
		if (javaExecCount == null || (javaExecCount.isNull_booleanValue())) {
			this.javaExecCount = null;
		} else {
			this.javaExecCount = javaExecCount.getValue();
		}
	}

	public Varchar2 getJExecDatetime() {
		checkRefresh$();

		return new Varchar2(this.JExecDatetime);
	}


	public void setJExecDatetime(Varchar2 JExecDatetime) {
		checkRefresh$();

		if (JExecDatetime == null || (JExecDatetime.isNull_booleanValue())) {
			this.JExecDatetime = null;
		} else {
			// Same 128-character limit as PCompDatetime.
			int length = 128;
			if (!JExecDatetime.isNull_booleanValue() && JExecDatetime.getValue().length() > length) {
					throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			}
			this.JExecDatetime = JExecDatetime.getValue();
		}
	}

	public Number getJExecTimeMin() {
		checkRefresh$();

		return new Number(this.JExecTimeMin);
	}


	public void setJExecTimeMin(Number JExecTimeMin) {
		checkRefresh$();

		// The three timing columns share one rule: null or NULL clears, anything else is stored as
		// given.
		if (JExecTimeMin == null || (JExecTimeMin.isNull_booleanValue())) {
			this.JExecTimeMin = null;
		} else {
			this.JExecTimeMin = JExecTimeMin.getValue();
		}
	}

	public Number getJExecTimeMax() {
		checkRefresh$();

		return new Number(this.JExecTimeMax);
	}


	public void setJExecTimeMax(Number JExecTimeMax) {
		checkRefresh$();

		if (JExecTimeMax == null || (JExecTimeMax.isNull_booleanValue())) {
			this.JExecTimeMax = null;
		} else {
			this.JExecTimeMax = JExecTimeMax.getValue();
		}
	}

	public Number getJExecTimeMid() {
		checkRefresh$();

		return new Number(this.JExecTimeMid);
	}


	public void setJExecTimeMid(Number JExecTimeMid) {
		checkRefresh$();

		if (JExecTimeMid == null || (JExecTimeMid.isNull_booleanValue())) {
			this.JExecTimeMid = null;
		} else {
			this.JExecTimeMid = JExecTimeMid.getValue();
		}
	}

	/* own membres support */
	public String getJavaName(String qual) {
		// Builds the member name from the qualifier through StringLibrary with fixed flags true
		// and false.
		return StringLibrary.makeMemberName(qual, true, false);
	}

	/* methods */
	public BusinessDAO getDAO() {
		// The DAO is looked up by the class id string on each call rather than held in a field.
		return DataSourceService.getClassDAO("PLP_DIAG_TEMP");
	}

	public void lock$(LockMode lockMode) {
		// All lock$ overloads pass this object and their arguments straight to the DAO; unlike the
		// Ref versions, there is no empty-id check here.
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

	public void delete() {
		// A record with a NULL id is skipped, so deleting an object that was never given an id
		// does nothing.
		if (this.getId().isNull_booleanValue()) {
			return;
		}

		PlpDiagTemp obj = this;

		// For a structure, the id is turned into a Ref and the exact instance found through it is
		// deleted instead of this in-memory object.
		if (this.isStructure$()) {
			Ref ref = new Ref(this.getId());

			obj = ref.get$ExactInstance();
		}

		getDAO().delete(obj);
	}

	public void init(PlpDiagTemp cls) {
		// A null source leaves this object untouched; otherwise cls.copy(this) writes the source's
		// values into this.
		if (cls == null) {
			return;
		}

		cls.copy(this);
	}

	@Override
	public PlpDiagTemp copy() {
		// Builds a fresh object, whose constructor sets the table names and class id, and fills it
		// through copy(PlpDiagTemp).
		PlpDiagTemp cls = new PlpDiagTemp();
		this.copy(cls);
		return cls;
	}

	public PlpDiagTemp copy(PlpDiagTemp cls) {
		// Copies out of this object into cls, the reverse of what the parameter order suggests;
		// each value goes through a getter and a setter, so both run checkRefresh$ and the length
		// limits apply on the target.
		cls.setPlpCode(this.getPlpCode());
		cls.setJavaCode(this.getJavaCode());
		cls.setPlpCompileTime(this.getPlpCompileTime());
		cls.setStack(this.getStack());
		cls.setPCompDatetime(this.getPCompDatetime());
		cls.setJavaExecCount(this.getJavaExecCount());
		cls.setJExecDatetime(this.getJExecDatetime());
		cls.setJExecTimeMin(this.getJExecTimeMin());
		cls.setJExecTimeMax(this.getJExecTimeMax());
		cls.setJExecTimeMid(this.getJExecTimeMid());

		// Superclass fields are copied after the ten own columns, and cls itself is returned so
		// calls can be chained.
		super.copy(cls);

		return cls;
	}

	public Number compareTo(PlpDiagTemp cls){
		// Delegates with seq TRUE and cascade left null, which the full overload treats as TRUE.
		return this.compareTo(cls, Boolean.TRUE, null);
	}

	public Number compareTo(PlpDiagTemp cls, Boolean seq_){
		return this.compareTo(cls, seq_, null);
	}

	public Number compareTo(PlpDiagTemp cls, Boolean seq_, Boolean cascade_) {
		// The result is 1 for any difference, not a signed order, and 0 only when everything
		// compared is equal.
		Number diff = new Number(1);

		// A null argument counts as different.
		if (cls == null){
			return diff;
		}

		Boolean seq = new Boolean(true);

		if(seq_!=null){
			seq.assign(seq_);
		}

		// A null cascade_ means TRUE, so superclass fields are compared unless the caller passes
		// FALSE explicitly.
		Boolean cascade = new Boolean(true);

		if(cascade_!=null){
			cascade.assign(cascade_);
		}

		// Columns are compared in declaration order through their wrappers; the first mismatch
		// returns 1 without checking the rest.
		if(this.getPlpCode().compareTo(cls.getPlpCode())!=0) {
			return diff;
		}

		if(this.getJavaCode().compareTo(cls.getJavaCode())!=0) {
			return diff;
		}

		if(this.getPlpCompileTime().compareTo(cls.getPlpCompileTime())!=0) {
			return diff;
		}

		if(this.getStack().compareTo(cls.getStack())!=0) {
			return diff;
		}

		if(this.getPCompDatetime().compareTo(cls.getPCompDatetime())!=0) {
			return diff;
		}

		if(this.getJavaExecCount().compareTo(cls.getJavaExecCount())!=0) {
			return diff;
		}

		if(this.getJExecDatetime().compareTo(cls.getJExecDatetime())!=0) {
			return diff;
		}

		if(this.getJExecTimeMin().compareTo(cls.getJExecTimeMin())!=0) {
			return diff;
		}

		if(this.getJExecTimeMax().compareTo(cls.getJExecTimeMax())!=0) {
			return diff;
		}

		if(this.getJExecTimeMid().compareTo(cls.getJExecTimeMid())!=0) {
			return diff;
		}

		// With cascade FALSE only the ten own columns decide. Example: two records with equal
		// columns but different ids give 0 with cascade FALSE and 1 with cascade TRUE if the
		// superclass comparison differs.
		if (cascade.booleanValue() && !super.compareTo(cls).eq(0).booleanValue()) {
			return diff;
		}

		return new Number(0);
	}

	public void assign(PlpDiagTemp cls){
		this.assign(cls, true);
	}

	public void assign(PlpDiagTemp cls, boolean funcAttrs){
		// A null source is replaced by a fresh empty object, so assign(null) sets every own column
		// to null.
		PlpDiagTemp obj = cls;

		if (obj == null){
			obj = new PlpDiagTemp();
		}

		// Own columns are copied through the setters first, then the superclass fields with the
		// same funcAttrs flag.
		this.setPlpCode(obj.getPlpCode());
		this.setJavaCode(obj.getJavaCode());
		this.setPlpCompileTime(obj.getPlpCompileTime());
		this.setStack(obj.getStack());
		this.setPCompDatetime(obj.getPCompDatetime());
		this.setJavaExecCount(obj.getJavaExecCount());
		this.setJExecDatetime(obj.getJExecDatetime());
		this.setJExecTimeMin(obj.getJExecTimeMin());
		this.setJExecTimeMax(obj.getJExecTimeMax());
		this.setJExecTimeMid(obj.getJExecTimeMid());

		super.assign(obj, funcAttrs);

		if (funcAttrs) {
			// When funcAttrs is set and this object is not a structure, it is marked as one only
			// for the writeAttrs$ call; if it already is one and the source is not, attributes are
			// read instead.
			boolean notStructure = !isStructure$();

			try {
				if (notStructure) {
					setStructure$(true);
				}

				if (notStructure) {
					this.writeAttrs$(Boolean.FALSE);
				} else if (!obj.isStructure$()) {
					this.readAttrs$(Boolean.FALSE);
				}
			} finally {
				// The finally block clears the temporary structure flag even when the attribute
				// call throws, so the object does not stay marked as a structure.
				if (notStructure) {
					setStructure$(false);
				}
			}
		}
	}

	public void assign(Ref ref){
		// Resolves the exact PlpDiagTemp behind the Ref and copies it with funcAttrs true.
		this.assign(ref.get$ExactInstance(PlpDiagTemp.class));
	}

/* LOG/DEL VALS methods */

	/*
	 * Archiving is not supported for this class: these methods report a NO_ARCHIVING error.
	 */

	public static void log_vals$( Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user ) {
		arch_error();
	}

	public static void log_vals$( Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time ) {
		// Fills the missing user with a NULL Varchar2 and forwards to the six-argument form.
		log_vals$(obj, qual, base, value, time, new Varchar2());
	}

	public static void log_vals$( Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value ) {
		// Both the time and the user are filled with NULL values before forwarding.
		log_vals$(obj, qual, base, value, new Date(), new Varchar2());
	}

	public static void log_vals$( constant.archive_rec_t rec ) {
		arch_error();
	}


	public static void del_vals$( Ref obj, Varchar2 qual, Date time1, Date time2 ) {
		arch_error();
	}

	public static void del_vals$( Ref obj, Varchar2 qual, Date time1 ) {
		// This overload raises the error itself instead of forwarding to the four-argument form.
		arch_error();
	}

	public static void del_vals$( Ref obj, Varchar2 qual ) {
		// The shorter del_vals$ overloads supply NULL dates, and the class-only form also a NULL
		// qualifier, before forwarding.
		del_vals$(obj, qual, new Date(), new Date());
	}

	public static void del_vals$( Ref obj ) {
		del_vals$(obj, new Varchar2(), new Date(), new Date());
	}

	public static Number get$vals( Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1, Date time2 ) {
		arch_error();
		// The null return is reached only if arch_error returns normally.
		return null;
	}

	public static Number get$vals( Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1 ) {
		// Missing dates become NULL Date values before forwarding to the five-argument form.
		return get$vals(obj, qual, vals, time1, new Date());
	}

	public static Number get$vals( Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals ) {
		return get$vals(obj, qual, vals, new Date(), new Date());
	}

	public static constant.archive_rec_t get$arch( Ref obj, Varchar2 qual, Date time ) {
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$( Ref obj, Varchar2 qual, Date time,  Varchar2 field ) {
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$( Ref obj, Varchar2 qual, Date time) {
		// Passes a Java null field name to the four-argument form.
		return get_arch$(obj, qual, time, null);
	}

	private static void arch_error() {
		// Raises the NO_ARCHIVING message with code -20999 and this class id through the message
		// package.
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "PLP_DIAG_TEMP");
	}

	public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_){
		// Only references to other classes are passed to rtl.write2log; a Ref whose class id is
		// PLP_DIAG_TEMP is skipped and nothing is written.
		if(ref_.getClassId().ne("PLP_DIAG_TEMP").booleanValue()){
			rtl.write2log(ref_);
		}
	}
	
	public void init() {
		// Default static flag TRUE with seq FALSE, then NULL id and target chosen by the full
		// overload.
		init(new Boolean(true));
	}

	public void init(Boolean stat_) {
		init(stat_, new Boolean(false));
	}

	public void init(Boolean stat_, Boolean seq_) {
		init(stat_, seq_, null, null);
	}

	public void init(Boolean stat_, Boolean seq_, Number objId_, Varchar2 target_) {
		// Missing flags count as false here, but the original arguments, nulls included, are what
		// super.init receives below.
		boolean seq = (seq_ != null) && seq_.booleanValue();
		boolean stat = (stat_ != null) && stat_.booleanValue();

		// A Java null target becomes an empty-string Varchar2.
		if (target_ == null) { target_ = new Varchar2(""); }
		if (objId_ == null) {
			// A structure gets a NULL object id; a stored object passes its own identifier.
			if (isStructure$()) {
				objId_ = new Number();
			} else {
				objId_ = new Number(getIdentifier());
			}
		}

		// The static-attribute permission and the class id are set before checkRefresh$ and before
		// the superclass init runs.
		setAllowStaticAttrs$(stat);
		setClassId(ownClassId);
		checkRefresh$();

		super.init(stat_, seq_, objId_, target_);}

	/**
	 * Flat copy of one record with a public wrapper per column, named after the table columns.
	 */
	public static class Row implements Serializable, Clonable<Row> {
		private static final long serialVersionUID = 1L;
		public Number ID;
		public Varchar2 CLASS_ID;
		public Varchar2 STATE_ID;
		public Number COLLECTION_ID;
		public Varchar2 C_PLP_CODE;
		public Varchar2 C_JAVA_CODE;
		public Number C_PLP_COMPILE_TIME;
		public Varchar2 C_STACK;
		public Varchar2 C_P_COMP_DATETIME;
		public Number C_JAVA_EXEC_COUNT;
		public Varchar2 C_J_EXEC_DATETIME;
		public Number C_J_EXEC_TIME_MIN;
		public Number C_J_EXEC_TIME_MAX;
		public Number C_J_EXEC_TIME_MID;

	   public Row() {
		  // Every field starts as a NULL wrapper and is never a Java null, so the assign calls in
		  // the init methods can write into it directly.
		  this.ID = new Number();
		  this.CLASS_ID = new Varchar2();
		  this.STATE_ID = new Varchar2();
		  this.COLLECTION_ID = new Number();
		  this.C_PLP_CODE = new Varchar2();
		  this.C_JAVA_CODE = new Varchar2();
		  this.C_PLP_COMPILE_TIME = new Number();
		  this.C_STACK = new Varchar2();
		  this.C_P_COMP_DATETIME = new Varchar2();
		  this.C_JAVA_EXEC_COUNT = new Number();
		  this.C_J_EXEC_DATETIME = new Varchar2();
		  this.C_J_EXEC_TIME_MIN = new Number();
		  this.C_J_EXEC_TIME_MAX = new Number();
		  this.C_J_EXEC_TIME_MID = new Number();
	   }

		/**
		 * Keyed table of Row values with Number keys and a NULL default key.
		 */
		public static final class Table extends IndexByTable<Number, Row> {// INDEX TABLE

			private static final long serialVersionUID = 1L;

			public Table() {
				super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));

			}

			public Table(Table tbl) {
				super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));

				assign(tbl);
			}

		/**
		 * Supplies the empty Row the base table uses when it has to make a new element.
		 */
		protected Row createValue() {
			return new Row();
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

			public void init(RowTable rt_, Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
				// Java null arguments become NULL Numbers so that each default below is applied
				// the same way.
				Number index = set_;
				if(index == null) { index = new Number(); }
				Number fromKey = first_;
				if(fromKey == null) { fromKey = new Number(); }
				Number toKey = last_;
				if(toKey == null) { toKey = new Number(); }

				// Without a target key, rows are appended after this table's last key; if that
				// gives NULL, the first key is 1.
				if(index.isNull_booleanValue()) { index.assign(last().add(1)); }
				if(index.isNull_booleanValue()) { index.assign(Number.ONE()); }

				// The source range defaults to the first and last ID keys of rt_.
				if(fromKey.isNull_booleanValue()) {
					fromKey.assign(rt_.ID.first());
				}
				if(toKey.isNull_booleanValue()) {
					toKey.assign(rt_.ID.last());
				}

				// Both ends of the range must be present in rt_.ID, otherwise nothing is copied.
				if(!rt_.ID.exists(fromKey).booleanValue()) {
					return;
				}
				if(!rt_.ID.exists(toKey).booleanValue()) {
					return;
				}
				// Every number from fromKey to toKey is visited, gaps included, and the target key
				// advances on each step. Example: source keys 1,2,4 into an empty table fill
				// target keys 1 to 4; Row.init returns early for key 3, so target key 3 keeps the
				// Row the table returned for it, left unfilled.
				for(long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k++) {
					Row rec = this.get(index, true);
						rec.init(rt_, seq_, new Number(k));
					index.assign(index.add(1));
				}
			}

			public void init(PlpDiagTemp.Table rt_) {
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(PlpDiagTemp.Table rt_, Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(PlpDiagTemp.Table rt_, Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(PlpDiagTemp.Table rt_, Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(PlpDiagTemp.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
				Number index = set_;
				if(index == null) { index = new Number(); }
				Number fromKey = first_;
				if(fromKey == null) { fromKey = new Number(); }
				Number toKey = last_;
				if(toKey == null) { toKey = new Number(); }

				if(index.isNull_booleanValue()) { index.assign(last().add(1)); }
				if(index.isNull_booleanValue()) { index.assign(Number.ONE()); }

				if(fromKey.isNull_booleanValue()) {
					fromKey.assign(rt_.first());
				}
				if(toKey.isNull_booleanValue()) {
					toKey.assign(rt_.last());
				}

				if(!rt_.exists(fromKey).booleanValue()) {
					return;
				}
				if(!rt_.exists(toKey).booleanValue()) {
					return;
				}
				for(long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k++) {
					// Each key in the range is fetched from the source table with get(key, true)
					// and copied into the next target slot through Row.init(PlpDiagTemp).
					PlpDiagTemp rec = rt_.get(new Number(k), true);
					Row row = this.get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1));
				}
			}

	   }

		/**
		 * Nested-table variant of Row collections built on the core Table type; the init methods
		 * here replace its contents rather than add to them.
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

			public void init(RowTable rt_, Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
				// The collection is first re-initialised with an empty Row array, so rows from an
				// earlier fill are not kept.
				super.init(new Row[0]);

				Number index = set_;
				if(index == null) { index = new Number(); }
				Number fromKey = first_;
				if(fromKey == null) { fromKey = new Number(); }
				Number toKey = last_;
				if(toKey == null) { toKey = new Number(); }

				if(index.isNull_booleanValue()) { index.assign(last().add(1)); }
				if(index.isNull_booleanValue()) { index.assign(Number.ONE()); }

				if(fromKey.isNull_booleanValue()) {
					fromKey.assign(rt_.ID.first());
				}
				if(toKey.isNull_booleanValue()) {
					toKey.assign(rt_.ID.last());
				}

				if(!rt_.ID.exists(fromKey).booleanValue()) {
					return;
				}
				if(!rt_.ID.exists(toKey).booleanValue()) {
					return;
				}
				for(long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k++) {
					// extend() adds a slot before each get, so the element at index exists before
					// it is filled.
					this.extend();
					Row rec = this.get(index, true);
						rec.init(rt_, seq_, new Number(k));
					index.assign(index.add(1));
				}
			}

			public void init(PlpDiagTemp.Table rt_) {
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(PlpDiagTemp.Table rt_, Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(PlpDiagTemp.Table rt_, Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(PlpDiagTemp.Table rt_, Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(PlpDiagTemp.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
				super.init(new Row[0]);

				Number index = set_;
				if(index == null) { index = new Number(); }
				Number fromKey = first_;
				if(fromKey == null) { fromKey = new Number(); }
				Number toKey = last_;
				if(toKey == null) { toKey = new Number(); }

				if(index.isNull_booleanValue()) { index.assign(last().add(1)); }
				if(index.isNull_booleanValue()) { index.assign(Number.ONE()); }

				if(fromKey.isNull_booleanValue()) {
					fromKey.assign(rt_.first());
				}
				if(toKey.isNull_booleanValue()) {
					toKey.assign(rt_.last());
				}

				if(!rt_.exists(fromKey).booleanValue()) {
					return;
				}
				if(!rt_.exists(toKey).booleanValue()) {
					return;
				}
				for(long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k++) {
					PlpDiagTemp rec = rt_.get(new Number(k), true);
					// The source instance is fetched before the slot is added, and each key in the
					// range adds one element.
					this.extend();
					Row row = this.get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1));
				}
			}

	   }

		public void init(RowTable rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_, Number set_) {
			// A missing or NULL seq_ becomes TRUE, but the copy below does not depend on it.
			if(seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }
			Number index = set_;
			if(index == null) { index = new Number(); }

			/* copy/check parameters for compatibility */
			boolean seq = seq_.booleanValue();
			if(index.isNull_booleanValue()) {
				// Without a key the row at the largest ID key of rt_ is copied; an absent key
				// leaves this Row unchanged.
				index.assign(rt_.ID.last());
			}
				if(!rt_.ID.exists(index).booleanValue()) {
					return;
				}

			/* copy collection fields */

			this.ID.assign(rt_.ID.get(index));
			// The ID is read without its own check because the exists test above already proved
			// it; every other column falls back to a NULL wrapper when it has no entry at the key.
			this.CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
			this.STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
			this.COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
			this.C_PLP_CODE.assign(rt_.C_PLP_CODE.exists(index).booleanValue() ? rt_.C_PLP_CODE.get(index) : new Varchar2());
			this.C_JAVA_CODE.assign(rt_.C_JAVA_CODE.exists(index).booleanValue() ? rt_.C_JAVA_CODE.get(index) : new Varchar2());
			this.C_PLP_COMPILE_TIME.assign(rt_.C_PLP_COMPILE_TIME.exists(index).booleanValue() ? rt_.C_PLP_COMPILE_TIME.get(index) : new Number());
			this.C_STACK.assign(rt_.C_STACK.exists(index).booleanValue() ? rt_.C_STACK.get(index) : new Varchar2());
			this.C_P_COMP_DATETIME.assign(rt_.C_P_COMP_DATETIME.exists(index).booleanValue() ? rt_.C_P_COMP_DATETIME.get(index) : new Varchar2());
			this.C_JAVA_EXEC_COUNT.assign(rt_.C_JAVA_EXEC_COUNT.exists(index).booleanValue() ? rt_.C_JAVA_EXEC_COUNT.get(index) : new Number());
			this.C_J_EXEC_DATETIME.assign(rt_.C_J_EXEC_DATETIME.exists(index).booleanValue() ? rt_.C_J_EXEC_DATETIME.get(index) : new Varchar2());
			this.C_J_EXEC_TIME_MIN.assign(rt_.C_J_EXEC_TIME_MIN.exists(index).booleanValue() ? rt_.C_J_EXEC_TIME_MIN.get(index) : new Number());
			this.C_J_EXEC_TIME_MAX.assign(rt_.C_J_EXEC_TIME_MAX.exists(index).booleanValue() ? rt_.C_J_EXEC_TIME_MAX.get(index) : new Number());
			this.C_J_EXEC_TIME_MID.assign(rt_.C_J_EXEC_TIME_MID.exists(index).booleanValue() ? rt_.C_J_EXEC_TIME_MID.get(index) : new Number());
	   }

		public void init(PlpDiagTemp rec_) {
			// Copies from an instance with seq TRUE.
			init(rec_, Boolean.TRUE);
		}

		public void init(PlpDiagTemp rec_, Boolean seq_) {
			if(seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }
			/* copy/check parameters for compatibility */
			boolean seq = seq_.booleanValue();

			/* copy collection fields */
			this.ID.assign(rec_.getId());
			// Values come from the instance getters, so each read runs that instance's
			// checkRefresh$; the values are assigned into this Row's own wrappers.
			this.CLASS_ID.assign(rec_.getClassId());
			this.STATE_ID.assign(rec_.getStateId());
			this.COLLECTION_ID.assign(rec_.getCollectionId());

			this.C_PLP_CODE.assign(rec_.getPlpCode());
			this.C_JAVA_CODE.assign(rec_.getJavaCode());
			this.C_PLP_COMPILE_TIME.assign(rec_.getPlpCompileTime());
			this.C_STACK.assign(rec_.getStack());
			this.C_P_COMP_DATETIME.assign(rec_.getPCompDatetime());
			this.C_JAVA_EXEC_COUNT.assign(rec_.getJavaExecCount());
			this.C_J_EXEC_DATETIME.assign(rec_.getJExecDatetime());
			this.C_J_EXEC_TIME_MIN.assign(rec_.getJExecTimeMin());
			this.C_J_EXEC_TIME_MAX.assign(rec_.getJExecTimeMax());
			this.C_J_EXEC_TIME_MID.assign(rec_.getJExecTimeMid());
		}

		public void assign(Row rt_) {
			// assign(Row) is the same as init(row, TRUE): every column is copied.
			init(rt_, Boolean.TRUE);
		}

		public void init(Row rt_, Boolean seq_) {
			if(seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }
			/* copy/check parameters for compatibility */
			boolean seq = seq_.booleanValue();

			/* copy collection fields */
			this.ID.assign(rt_.ID);
			// Each wrapper receives the other Row's value through assign, so this Row keeps its
			// own wrapper objects.
			this.CLASS_ID.assign(rt_.CLASS_ID);
			this.STATE_ID.assign(rt_.STATE_ID);
			this.COLLECTION_ID.assign(rt_.COLLECTION_ID);

			this.C_PLP_CODE.assign(rt_.C_PLP_CODE);
			this.C_JAVA_CODE.assign(rt_.C_JAVA_CODE);
			this.C_PLP_COMPILE_TIME.assign(rt_.C_PLP_COMPILE_TIME);
			this.C_STACK.assign(rt_.C_STACK);
			this.C_P_COMP_DATETIME.assign(rt_.C_P_COMP_DATETIME);
			this.C_JAVA_EXEC_COUNT.assign(rt_.C_JAVA_EXEC_COUNT);
			this.C_J_EXEC_DATETIME.assign(rt_.C_J_EXEC_DATETIME);
			this.C_J_EXEC_TIME_MIN.assign(rt_.C_J_EXEC_TIME_MIN);
			this.C_J_EXEC_TIME_MAX.assign(rt_.C_J_EXEC_TIME_MAX);
			this.C_J_EXEC_TIME_MID.assign(rt_.C_J_EXEC_TIME_MID);
		}

		public Row copy() {
			// A new Row of NULL wrappers is filled from this one through assign.
			Row rt = new Row();
			rt.assign(this);
			return rt;
		}

		@Override
		public boolean equals(Object obj) {
			// Rows are equal only when they have the same runtime class and every one of the
			// fourteen wrappers compares equal; the first difference returns false.
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final Row other = (Row) obj;

			if(!ID.equals(other.ID))
				return false;
			if(!CLASS_ID.equals(other.CLASS_ID))
				return false;
			if(!STATE_ID.equals(other.STATE_ID))
				return false;
			if(!COLLECTION_ID.equals(other.COLLECTION_ID))
				return false;
			if(!C_PLP_CODE.equals(other.C_PLP_CODE))
				return false;
			if(!C_JAVA_CODE.equals(other.C_JAVA_CODE))
				return false;
			if(!C_PLP_COMPILE_TIME.equals(other.C_PLP_COMPILE_TIME))
				return false;
			if(!C_STACK.equals(other.C_STACK))
				return false;
			if(!C_P_COMP_DATETIME.equals(other.C_P_COMP_DATETIME))
				return false;
			if(!C_JAVA_EXEC_COUNT.equals(other.C_JAVA_EXEC_COUNT))
				return false;
			if(!C_J_EXEC_DATETIME.equals(other.C_J_EXEC_DATETIME))
				return false;
			if(!C_J_EXEC_TIME_MIN.equals(other.C_J_EXEC_TIME_MIN))
				return false;
			if(!C_J_EXEC_TIME_MAX.equals(other.C_J_EXEC_TIME_MAX))
				return false;
			if(!C_J_EXEC_TIME_MID.equals(other.C_J_EXEC_TIME_MID))
				return false;
			return true;
		}

	   }

	/**
	 * Column-wise store where each column is its own NumberTable or StringTable and one record is
	 * the set of entries sharing a key.
	 */
	public static class RowTable implements Serializable, Clonable<RowTable>{
		private static final long serialVersionUID = 1L;
		public NumberTable ID;
		public StringTable CLASS_ID;
		public StringTable STATE_ID;
		public NumberTable COLLECTION_ID;
		public StringTable C_PLP_CODE;
		public StringTable C_JAVA_CODE;
		public NumberTable C_PLP_COMPILE_TIME;
		public StringTable C_STACK;
		public StringTable C_P_COMP_DATETIME;
		public NumberTable C_JAVA_EXEC_COUNT;
		public StringTable C_J_EXEC_DATETIME;
		public NumberTable C_J_EXEC_TIME_MIN;
		public NumberTable C_J_EXEC_TIME_MAX;
		public NumberTable C_J_EXEC_TIME_MID;

		public void init(Row rec_) {
			// Writes one Row with seq TRUE and no key, so the rule for a missing key below
			// applies.
			init(rec_, Boolean.TRUE, Null.toNumber());
		}

		public void init(Row rec_, Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}

		public void init(Row rec_, Boolean seq_, Number set_) {
			if(seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }
			Number index = set_;
			if(index == null) { index = new Number(); }

			/* copy/check parameters for compatibility */
			boolean seq = seq_.booleanValue();
			// Without a key the Row is written at the current last ID key, replacing what is
			// stored there; an empty store uses key 0. Example: keys 1 to 3 present, init(row)
			// overwrites key 3.
			if(index.isNull_booleanValue()) {
				index.assign(this.ID.last());
			}
			if(index.isNull_booleanValue()) {
				index.assign(Number.ZERO());
			}

			(this.ID.get(index, true)).assign(rec_.ID);
			(this.CLASS_ID.get(index, true)).assign(rec_.CLASS_ID);
			(this.STATE_ID.get(index, true)).assign(rec_.STATE_ID);
			(this.COLLECTION_ID.get(index, true)).assign(rec_.COLLECTION_ID);
			(this.C_PLP_CODE.get(index, true)).assign(rec_.C_PLP_CODE);
			(this.C_JAVA_CODE.get(index, true)).assign(rec_.C_JAVA_CODE);
			(this.C_PLP_COMPILE_TIME.get(index, true)).assign(rec_.C_PLP_COMPILE_TIME);
			(this.C_STACK.get(index, true)).assign(rec_.C_STACK);
			(this.C_P_COMP_DATETIME.get(index, true)).assign(rec_.C_P_COMP_DATETIME);
			(this.C_JAVA_EXEC_COUNT.get(index, true)).assign(rec_.C_JAVA_EXEC_COUNT);
			(this.C_J_EXEC_DATETIME.get(index, true)).assign(rec_.C_J_EXEC_DATETIME);
			(this.C_J_EXEC_TIME_MIN.get(index, true)).assign(rec_.C_J_EXEC_TIME_MIN);
			(this.C_J_EXEC_TIME_MAX.get(index, true)).assign(rec_.C_J_EXEC_TIME_MAX);
			(this.C_J_EXEC_TIME_MID.get(index, true)).assign(rec_.C_J_EXEC_TIME_MID);
		}

		public void init(PlpDiagTemp rec_) {
			// Same defaults as the Row form: seq TRUE and no key.
			init(rec_, Boolean.TRUE, Null.toNumber());
		}

		public void init(PlpDiagTemp rec_, Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}

		public void init(PlpDiagTemp rec_, Boolean seq_, Number set_) {
			if(seq_ == null || seq_.isNull_booleanValue()) { seq_ = Boolean.TRUE; }
			Number index = set_;
			if(index == null) { index = new Number(); }

			/* copy/check parameters for compatibility */
			boolean seq = seq_.booleanValue();
			// Same key rule as the Row form: the last ID key, or 0 when the store is empty.
			if(index.isNull_booleanValue()) {
				index.assign(this.ID.last());
			}
			if(index.isNull_booleanValue()) {
				index.assign(Number.ZERO());
			}

			(this.ID.get(index, true)).assign(rec_.getId());
			(this.CLASS_ID.get(index, true)).assign(rec_.getClassId());
			(this.STATE_ID.get(index, true)).assign(rec_.getStateId());
			(this.COLLECTION_ID.get(index, true)).assign(rec_.getCollectionId());
			(this.C_PLP_CODE.get(index, true)).assign(rec_.getPlpCode());
			(this.C_JAVA_CODE.get(index, true)).assign(rec_.getJavaCode());
			(this.C_PLP_COMPILE_TIME.get(index, true)).assign(rec_.getPlpCompileTime());
			(this.C_STACK.get(index, true)).assign(rec_.getStack());
			(this.C_P_COMP_DATETIME.get(index, true)).assign(rec_.getPCompDatetime());
			(this.C_JAVA_EXEC_COUNT.get(index, true)).assign(rec_.getJavaExecCount());
			(this.C_J_EXEC_DATETIME.get(index, true)).assign(rec_.getJExecDatetime());
			(this.C_J_EXEC_TIME_MIN.get(index, true)).assign(rec_.getJExecTimeMin());
			(this.C_J_EXEC_TIME_MAX.get(index, true)).assign(rec_.getJExecTimeMax());
			(this.C_J_EXEC_TIME_MID.get(index, true)).assign(rec_.getJExecTimeMid());
		}

		public void init(Table rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
			// Java null key arguments become NULL Numbers before the defaults below are applied.
			Number index = set_;
			if(index == null) { index = new Number(); }
			Number fromKey = first_;
			if(fromKey == null) { fromKey = new Number(); }
			Number toKey = last_;
			if(toKey == null) { toKey = new Number(); }

			// The key starts at this store's last ID key, or 0 when empty, and is raised by one
			// before each write, so records go after the existing ones. Example: keys 1 and 2
			// present and source keys 5 to 7 give new keys 3, 4 and 5.
			if(index.isNull_booleanValue()) { index.assign(this.ID.last()); }
			if(index.isNull_booleanValue()) { index.assign(Number.ZERO()); }

			// A null source is checked only after the start key has been worked out, and copies
			// nothing.
			if(rt_ == null) { return; }
			if(fromKey.isNull_booleanValue()) {
				fromKey.assign(rt_.first());
			}
			if(toKey.isNull_booleanValue()) {
				toKey.assign(rt_.last());
			}

			// Both ends of the range must exist in rt_, otherwise nothing is copied.
			if(!rt_.exists(fromKey).booleanValue()) {
				return;
			}
			if(!rt_.exists(toKey).booleanValue()) {
				return;
			}
			for(long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k++) {
				// The key is raised before the write, so an empty store gets its first record at
				// key 1, not 0.
				index.assign(index.add(1));
				this.init(rt_.get(new Number(k), true), seq_, index);
			}
		}

		public void assign(RowTable obj) {
			// A null argument is replaced by an empty RowTable, so every column is assigned from
			// an empty table.
			if (obj == null) {
				obj = new RowTable();
			}
			// Each column table is assigned from the matching column of obj; ID and the data
			// columns are handled alike.
			this.ID.assign(obj.ID);
			this.CLASS_ID.assign(obj.CLASS_ID);
			this.STATE_ID.assign(obj.STATE_ID);
			this.COLLECTION_ID.assign(obj.COLLECTION_ID);
			this.C_PLP_CODE.assign(obj.C_PLP_CODE);
			this.C_JAVA_CODE.assign(obj.C_JAVA_CODE);
			this.C_PLP_COMPILE_TIME.assign(obj.C_PLP_COMPILE_TIME);
			this.C_STACK.assign(obj.C_STACK);
			this.C_P_COMP_DATETIME.assign(obj.C_P_COMP_DATETIME);
			this.C_JAVA_EXEC_COUNT.assign(obj.C_JAVA_EXEC_COUNT);
			this.C_J_EXEC_DATETIME.assign(obj.C_J_EXEC_DATETIME);
			this.C_J_EXEC_TIME_MIN.assign(obj.C_J_EXEC_TIME_MIN);
			this.C_J_EXEC_TIME_MAX.assign(obj.C_J_EXEC_TIME_MAX);
			this.C_J_EXEC_TIME_MID.assign(obj.C_J_EXEC_TIME_MID);
		}

		public RowTable copy() {
			// A new store with empty columns is filled from this one through assign.
			RowTable rt = new RowTable();
			rt.assign(this);
			return rt;
		}

		public Number load(Number collectionId) {
			return Number.ZERO();
		}

			public Number save(Number collectionId, Varchar2 stateId, Boolean seq) {
				// An empty store saves nothing and returns a NULL Number rather than zero.
				Number first = this.ID.first();
				if(first.isNull_booleanValue()) { return new Number(); }
				Number last = this.ID.last();
				Varchar2 stateId_ = new Varchar2(stateId);
				// A collection id of 0 raises NO_STATIC with code -20999 through the message
				// package; a NULL id does not match eq(0) and passes on.
				if(collectionId != null && collectionId.eq(0).booleanValue() ) { Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[PLP_DIAG_TEMP]");
				}
				int count = 0;
				// Every ID key from first to last is visited (missing keys are skipped) and a new
				// instance is built, saved and written back for each. The collection and class id are forced before
				// save. Writing back at the same key makes the column arrays reflect the values
				// held after save.
				for(long k = first.getLongValue(); k <= last.getLongValue(); k++) {
					if(!this.ID.exists(new Number(k)).booleanValue()) { continue; }
					PlpDiagTemp rec = new PlpDiagTemp();
					rec.init(this, seq, new Number(k));
					rec.setCollectionId(collectionId);
					rec.setClassId(new Varchar2("PLP_DIAG_TEMP"));
					rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq);
					this.init(rec, seq, new Number(k));
					count++;
				}
				// The count includes only keys present in ID. Example: keys 1, 2 and 5 give 3.
				return new Number(count);
			}

			public Number save(Number collectionId, Varchar2 stateId) {
				// The shorter save overloads default stateId to a NULL Varchar2 and seq to TRUE.
				return this.save(collectionId, stateId, Boolean.TRUE);
			}

			public Number save(Number collectionId) {
				return this.save(collectionId, new Varchar2(), Boolean.TRUE);
			}

			public void save() {
				// The no-argument form passes a NULL collection id and ignores the count.
				save(new Number(), new Varchar2(), Boolean.TRUE);
			}

		public RowTable() {
			// The constructor empties every column, so no column field is ever null after
			// construction.
			clear();
		}

		public RowTable(RowTable that){
			this();
			this.assign(that);
		}

		public void clear() {
			// Each column gets a new empty table, so references to the old tables held elsewhere
			// are not cleared.
			this.ID = new NumberTable();
			this.CLASS_ID = new StringTable();
			this.STATE_ID = new StringTable();
			this.COLLECTION_ID = new NumberTable();
			this.C_PLP_CODE = new StringTable();
			this.C_JAVA_CODE = new StringTable();
			this.C_PLP_COMPILE_TIME = new NumberTable();
			this.C_STACK = new StringTable();
			this.C_P_COMP_DATETIME = new StringTable();
			this.C_JAVA_EXEC_COUNT = new NumberTable();
			this.C_J_EXEC_DATETIME = new StringTable();
			this.C_J_EXEC_TIME_MIN = new NumberTable();
			this.C_J_EXEC_TIME_MAX = new NumberTable();
			this.C_J_EXEC_TIME_MID = new NumberTable();
		}
	}

	/**
	 * Keyed table of whole PlpDiagTemp instances with Number keys.
	 */
	public static final class Table extends IndexByTable<Number, PlpDiagTemp> {// INDEX TABLE

		private static final long serialVersionUID = 1L;

		public Table() {
			super(new IndexByTable.TableTraits(Null.toNumber(), PlpDiagTemp.class));

		}

		/**
		 * Supplies the new PlpDiagTemp the base table uses when it has to make an element.
		 */
		protected PlpDiagTemp createValue() {
			return new PlpDiagTemp();
		}

		public Table(Table tbl) {
			super(new IndexByTable.TableTraits(Null.toNumber(), PlpDiagTemp.class));

			assign(tbl);
		}

		public Table copy() {
			return new Table(this);
		}

		public void save(Number collectionId_) {
			this.save(collectionId_, Null.toVarchar2(), Boolean.TRUE);
		}

		public void save(Number collectionId_, Varchar2 stateId_) {
			this.save(collectionId_, stateId_, Boolean.TRUE);
		}

		public void save(Number collectionId_, Varchar2 stateId_, Boolean seq_) {
			// k1 and k2 take the first and last keys; an empty table returns at once.
			Number k1 = new Number();
			Number k2 = new Number();
			k1.assign(this.first());
			if(k1.isNull_booleanValue()) { return; }
			k2.assign(this.last());
			// Same NO_STATIC check as RowTable.save: a collection id equal to 0 raises -20999.
			if(collectionId_ != null && collectionId_.eq(0).booleanValue() ) { Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[PLP_DIAG_TEMP]");
			}
			for(long k = k1.getLongValue(); k <= k2.getLongValue(); k++) {
				Number pos;
				// Only keys present in the table are saved; gaps between first and last are
				// skipped.
				if(this.exists(pos = new Number(k)).booleanValue()) {
					PlpDiagTemp rec = this.get(pos, true);
					// The instance is stored back at its own key before its collection id is set
					// and it is saved with the given state id and seq.
					this.set(pos, rec);
					rec.setCollectionId(collectionId_);
					rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq_);
				}
			}
		}

		public void init(RowTable rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
			// Java null key arguments become NULL Numbers before the defaults below are applied.
			Number index = set_;
			if(index == null) { index = new Number(); }
			Number fromKey = first_;
			if(fromKey == null) { fromKey = new Number(); }
			Number toKey = last_;
			if(toKey == null) { toKey = new Number(); }

			// New instances are appended after this table's last key, or from key 1 if that gives
			// NULL.
			if(index.isNull_booleanValue()) { index.assign(last().add(1)); }
			if(index.isNull_booleanValue()) { index.assign(Number.ONE()); }

			if(fromKey.isNull_booleanValue()) {
				fromKey.assign(rt_.ID.first());
			}
			if(toKey.isNull_booleanValue()) {
				toKey.assign(rt_.ID.last());
			}

			// Both ends of the source range must exist in rt_.ID, otherwise nothing is copied.
			if(!rt_.ID.exists(fromKey).booleanValue()) {
				return;
			}
			if(!rt_.ID.exists(toKey).booleanValue()) {
				return;
			}
			// Every number in the range is visited and the target key advances each time;
			// PlpDiagTemp.init returns early for a source key missing from rt_.ID, so that slot
			// keeps the instance the table returned for it.
			for(long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k++) {
					PlpDiagTemp rec = this.get(index, true);
					rec.init(rt_, seq_, new Number(k));
					index.assign(index.add(1));
			}
		}

		public void init(Row.Table rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
			// A NULL source table copies nothing.
			if(rt_.isNull_booleanValue()) { return; }
			Number index = set_;
			if(index == null) { index = new Number(); }
			Number fromKey = first_;
			if(fromKey == null) { fromKey = new Number(); }
			Number toKey = last_;
			if(toKey == null) { toKey = new Number(); }

			if(index.isNull_booleanValue()) { index.assign(last().add(1)); }
			if(index.isNull_booleanValue()) { index.assign(Number.ONE()); }

			if(fromKey.isNull_booleanValue()) {
				fromKey.assign(rt_.first());
			}
			if(toKey.isNull_booleanValue()) {
				toKey.assign(rt_.last());
			}

				if(!rt_.exists(fromKey).booleanValue()) {
					return;
				}
				if(!rt_.exists(toKey).booleanValue()) {
					return;
				}
			// Unlike the RowTable form, the target key advances only when the source key exists,
			// so gaps are closed up. Example: source keys 1, 2 and 4 into an empty table fill
			// target keys 1, 2 and 3.
			for(long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k++) {
					// set(index, null) is called for each number in the range, gaps included,
					// before the source key is checked.
					PlpDiagTemp rec = this.set(index, null);
					Number key = new Number(k);
					if(rt_.exists(key).booleanValue()) {
						rec.init(rt_.get(new Number(key)), seq_);
						index.assign(index.add(1));
					}
			}
		}

		public void init(Row.NestedTable rt_) {
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
			// Same steps as the Row.Table form, with the nested table as source; gaps in its keys
			// are closed up the same way.
			if(rt_.isNull_booleanValue()) { return; }
			Number index = set_;
			if(index == null) { index = new Number(); }
			Number fromKey = first_;
			if(fromKey == null) { fromKey = new Number(); }
			Number toKey = last_;
			if(toKey == null) { toKey = new Number(); }

			if(index.isNull_booleanValue()) { index.assign(last().add(1)); }
			if(index.isNull_booleanValue()) { index.assign(Number.ONE()); }

			if(fromKey.isNull_booleanValue()) {
				fromKey.assign(rt_.first());
			}
			if(toKey.isNull_booleanValue()) {
				toKey.assign(rt_.last());
			}

				if(!rt_.exists(fromKey).booleanValue()) {
					return;
				}
				if(!rt_.exists(toKey).booleanValue()) {
					return;
				}
			for(long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k++) {
					PlpDiagTemp rec = this.set(index, null);
					Number key = new Number(k);
					if(rt_.exists(key).booleanValue()) {
						rec.init(rt_.get(new Number(key)), seq_);
						index.assign(index.add(1));
					}
			}
		}

		public void init() {
			// Defaults: static flag TRUE, seq FALSE and the whole key range of this table.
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

		public void init(Boolean stat_, Boolean seq_, Number first_, Number last_) {
			Number fromKey = first_;
			if(fromKey == null) { fromKey = new Number(); }
			Number toKey = last_;
			if(toKey == null) { toKey = new Number(); }

			// Without bounds the whole table is covered; an empty table leaves fromKey NULL and
			// returns.
			if(fromKey.isNull_booleanValue()) {
				fromKey.assign(first());
			}
			if(toKey.isNull_booleanValue()) {
				toKey.assign(last());
			}

			if(fromKey.isNull_booleanValue()) {
				return;
			}
			for(long k = fromKey.getLongValue(); k <= toKey.getLongValue(); k++) {
				Number pos;
				// Only existing keys are visited, and each stored instance runs its own init with
				// the same flags.
				if(this.exists(pos = new Number(k)).booleanValue()) {
					this.get(pos, true).init(stat_, seq_);
				}
			}
		}

	}

	public void writeAttrs() {
		// The public writeAttrs overloads default cascade to TRUE, ref to FALSE and the attribute
		// list to a NULL Varchar2.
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
	public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		writeAttrs$(cascade_, ref_, attrs_);
	}

	private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		// A null cascade_ means TRUE; only then is the superclass writeAttrs called with the
		// original arguments.
		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue());

		if (cascade.getValue()) {
			super.writeAttrs(cascade_, ref_, attrs_);
		}
	}

	public void readAttrs() {
		// The no-argument form defaults ref to TRUE, while the one- and two-argument forms default
		// it to FALSE.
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
	public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		readAttrs$(cascade_, ref_, attrs_);
	}

	private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		// As in writeAttrs$, a null cascade_ means TRUE, and the superclass call is the only work
		// done.
		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue());
		PlpDiagTemp rec = this;

		if (cascade.getValue()) {
			super.readAttrs(cascade_, ref_, attrs_);
		}

	}

	/**
	 * Handle to a stored or new PlpDiagTemp that loads it by id when needed and forwards
	 * attribute, lock, state and save calls to it.
	 */
	public static class Ref extends ru.fentetec.platform.business.runtime.type.Ref {
		private static final long serialVersionUID = 1L;
		/**
		 * The only entity class this reference type resolves to.
		 */
		private static Class<?>[] entityClasses = { PlpDiagTemp.class };

		/**
		 * value$ holds a new unsaved instance made by newInstance, and valueRef$ caches the
		 * instance loaded by id.
		 */
		private PlpDiagTemp value$ = null;
		private PlpDiagTemp valueRef$ = null;
		/**
		 * Cached class, collection and state ids, read by the getters only while the reference has
		 * neither an id nor a new value.
		 */
		private String classId$ = null;
		private Long collectionId$ = null;
		private String stateId$ = null;

		public Ref() {
			// The constructors that take no archive condition use ArchiveCondition.ACTUAL.
			this(ArchiveCondition.ACTUAL);
		}

		public Ref(ArchiveCondition archiveCondition) {
			super(archiveCondition);
		}

		public Ref(PlpDiagTemp inst) {
			this(inst, ArchiveCondition.ACTUAL);
		}

		public Ref(PlpDiagTemp inst, ArchiveCondition archiveCondition){
			super(archiveCondition);

			try {
				// A null instance or one with no identifier leaves the reference empty.
				if (inst == null || inst.getIdentifier() == null)  {
					return;
				}

				setId(inst.getIdentifier());
			} catch (BusinessObjectNotFoundException e) {
				// When reading the identifier throws BusinessObjectNotFoundException, the id
				// carried in the exception is used instead, parsed from its text as a Long.
				String id = e.getIdentifier().toString();
				setId(Long.valueOf(id));
			}
		}

		public Ref(Ref ref) {
			this(ref, ArchiveCondition.ACTUAL);
		}

		public Ref(Ref ref, ArchiveCondition archiveCondition) {
			super(archiveCondition);

			if (ref != null) {
				// Copies the id; a new value is copied as a separate object, while the cached
				// loaded instance is shared by reference with the source.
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

		public Ref(Number id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(Number id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}

		public Ref(Long id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(Long id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}

		public Ref(BigDecimal id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(BigDecimal id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}

		/* attributes */
		public Varchar2 getPlpCode() {
			// With no id and no new value there is nothing to read, so a NULL Varchar2 is
			// returned.
			if (id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try {
				// Reuses the cached instance unless it is missing or needs a refresh.
				return this.get$ExactValueRef(false, false).getPlpCode();
			} catch (BusinessObjectNotFoundException e$) {
				// On BusinessObjectNotFoundException the value class is shifted and the same call
				// is made again.
				this.shift$ValueClass();
				return this.getPlpCode();
			}
		}

		public void setPlpCode(Varchar2 plpCode) {
			// Setting on an empty reference does nothing; otherwise the value is written into the
			// cached instance, not saved.
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				// The instance's setter applies its own rules, so a value over 32000 characters
				// throws ValueErrorException here as well.
				this.get$ExactValueRef(false, false).setPlpCode(plpCode);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setPlpCode(plpCode);
			}
		}

		public Varchar2 getJavaCode() {
			if (id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try {
				return this.get$ExactValueRef(false, false).getJavaCode();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getJavaCode();
			}
		}

		public void setJavaCode(Varchar2 javaCode) {
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, false).setJavaCode(javaCode);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setJavaCode(javaCode);
			}
		}

		public Number getPlpCompileTime() {
			// The numeric getters return a NULL Number for an empty reference, and otherwise
			// follow the same cache and retry steps.
			if (id == null && this.get$Value() == null) {
				return new Number();
			}

			try {
				return this.get$ExactValueRef(false, false).getPlpCompileTime();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getPlpCompileTime();
			}
		}

		public void setPlpCompileTime(Number plpCompileTime) {
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, false).setPlpCompileTime(plpCompileTime);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setPlpCompileTime(plpCompileTime);
			}
		}

		public Varchar2 getStack() {
			if (id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try {
				return this.get$ExactValueRef(false, false).getStack();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getStack();
			}
		}

		public void setStack(Varchar2 stack) {
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, false).setStack(stack);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setStack(stack);
			}
		}

		public Varchar2 getPCompDatetime() {
			// The date-time columns keep the 128-character limit because the write goes through
			// the instance setter.
			if (id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try {
				return this.get$ExactValueRef(false, false).getPCompDatetime();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getPCompDatetime();
			}
		}

		public void setPCompDatetime(Varchar2 PCompDatetime) {
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, false).setPCompDatetime(PCompDatetime);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setPCompDatetime(PCompDatetime);
			}
		}

		public Number getJavaExecCount() {
			if (id == null && this.get$Value() == null) {
				return new Number();
			}

			try {
				return this.get$ExactValueRef(false, false).getJavaExecCount();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getJavaExecCount();
			}
		}

		public void setJavaExecCount(Number javaExecCount) {
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, false).setJavaExecCount(javaExecCount);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setJavaExecCount(javaExecCount);
			}
		}

		public Varchar2 getJExecDatetime() {
			if (id == null && this.get$Value() == null) {
				return new Varchar2();
			}

			try {
				return this.get$ExactValueRef(false, false).getJExecDatetime();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getJExecDatetime();
			}
		}

		public void setJExecDatetime(Varchar2 JExecDatetime) {
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, false).setJExecDatetime(JExecDatetime);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setJExecDatetime(JExecDatetime);
			}
		}

		public Number getJExecTimeMin() {
			if (id == null && this.get$Value() == null) {
				return new Number();
			}

			try {
				return this.get$ExactValueRef(false, false).getJExecTimeMin();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getJExecTimeMin();
			}
		}

		public void setJExecTimeMin(Number JExecTimeMin) {
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, false).setJExecTimeMin(JExecTimeMin);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setJExecTimeMin(JExecTimeMin);
			}
		}

		public Number getJExecTimeMax() {
			if (id == null && this.get$Value() == null) {
				return new Number();
			}

			try {
				return this.get$ExactValueRef(false, false).getJExecTimeMax();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getJExecTimeMax();
			}
		}

		public void setJExecTimeMax(Number JExecTimeMax) {
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, false).setJExecTimeMax(JExecTimeMax);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setJExecTimeMax(JExecTimeMax);
			}
		}

		public Number getJExecTimeMid() {
			if (id == null && this.get$Value() == null) {
				return new Number();
			}

			try {
				return this.get$ExactValueRef(false, false).getJExecTimeMid();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getJExecTimeMid();
			}
		}

		public void setJExecTimeMid(Number JExecTimeMid) {
			if (id == null && this.get$Value() == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, false).setJExecTimeMid(JExecTimeMid);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setJExecTimeMid(JExecTimeMid);
			}
		}
		/* own membres support */
		public String getJavaName(String qual) {
			return StringLibrary.makeMemberName(qual, true, false);
		}

		public void assign(PlpDiagTemp obj) {
			// A null instance clears the id; a reference with no id and no new value is left as it
			// is.
			if (obj == null) {
				this.setId(new Number());
			} else if (id != null || this.value$ != null) {
				try {
					// Forces a fresh lookup and copies obj into it through PlpDiagTemp.assign; a
					// BusinessObjectNotFoundException is caught and nothing is copied.
					this.get$ExactValueRef(false, true).assign(obj);
				} catch (BusinessObjectNotFoundException e) {
				}
			}
		}

		public void assign(Ref obj) {
			if (obj == null) {
				// A null source leaves the id set to a NULL Number.
				this.setId(Null.toNumber());
			} else {
				this.setId(obj.getId());

				if (obj.get$Value() != null) {
					// A source holding a new value gives this reference its own copy and drops any
					// cached loaded instance.
					this.value$ = obj.get$Value().copy();
					this.remove$ValueRef();
				} else {
					// Otherwise the cached instance is shared by reference and the cached ids are
					// copied.
					this.value$ = null;
					this.valueRef$ = obj.get$ValueRef();
					this.classId$ = obj.classId$;
					this.stateId$ = obj.stateId$;
					this.collectionId$ = obj.collectionId$;
				}
			}
		}

		@Override
		public Ref copy() {
			// The copy constructor copies a new value but shares the cached loaded instance.
			return new Ref(this);
		}

		protected PlpDiagTemp get$Value() {
			return this.value$;
		}

		private PlpDiagTemp get$ValueRef() {
			return this.valueRef$;
		}

		private PlpDiagTemp get$ExactValueRef(boolean exactly, boolean force) {
			// A new lookup runs when forced, when nothing is cached, or when the cached instance
			// reports it needs a refresh; the exactly flag is passed to the lookup.
			if (force || this.valueRef$ == null || this.valueRef$.isNeedRefresh$()) {
				this.valueRef$ = get$ExactInstance(PlpDiagTemp.class, exactly);
			}

			return this.valueRef$;
		}

		private void shift$ValueClass() {
			// Shifts the value class with PlpDiagTemp as the target type; every not-found handler
			// calls it before retrying.
			this.shift$ValueClass(PlpDiagTemp.class);
		}

		public <T extends IBaseInstance<Number>> Class<? extends T>[] get$EntityClasses(
				Class<T> targetClass) {

			// Returns the shared static array itself, so a caller that changes it changes it for
			// every reference.
			return (Class<? extends T>[]) Ref.entityClasses;
		}

		protected <T extends IBaseInstance<Number>> Class<T> get$TargetClass() {
			return (Class<T>) (Class) PlpDiagTemp.class;
		}

		public static Class<?>[] get$$EntityClasses() {
			return Ref.entityClasses;
		}

		public PlpDiagTemp get$Instance() {
			return this.get$Instance(false);
		}

		public PlpDiagTemp get$Instance(boolean funcInit) {
			// The result is a separate copy made through the copy constructor, so changing it does
			// not change the instance the lookup returned.
			PlpDiagTemp obj = this.get$ExactInstance(PlpDiagTemp.class);

			if (obj == null) {
				// With no instance found, a blank object with an empty-string class id is returned
				// instead of null.
				obj = new PlpDiagTemp();
				obj.setClassId("");
			} else {
				obj = new PlpDiagTemp(obj);
			}

			return obj;
		}

		protected void remove$Value(){
			// Clears the new value after the superclass step.
			super.remove$Value();
			this.value$ = null;
		}

		public void remove$ValueRef(){
			super.remove$ValueRef();
			valueRef$ = null;
		}


		public Ref newInstance(Varchar2 classId) {
			Ref ref = this.childrenRef$(classId, Ref.class);

			return ref.newInstance();
		}

		public Ref newInstance() {
			// Only an empty reference can start a new instance; one that already has an id throws
			// CoreRuntimeException.
			if (id != null) {
				throw new CoreRuntimeException("Instance already initialized");
			}

			this.value$ = new PlpDiagTemp();

			// The new object's state is set from initialStateId, which the constructor leaves
			// null.
			value$.setStateId(new Varchar2(value$.initialStateId));

			// init() runs with static flag TRUE and seq FALSE, and the cached loaded instance is
			// dropped so later calls use the new value.
			value$.init();
			this.remove$ValueRef();

			return this;
		}

		public BusinessDAO getDAO() {
			return DataSourceService.getClassDAO("PLP_DIAG_TEMP");
		}

		public void lock$(LockMode lockMode) {
			// A reference with a null id or id 0 is treated as empty and is not locked.
			if (this.id == null || this.id.longValue() == 0) {
				return; // empty ref
			}

			try {
				// Locking always forces a fresh lookup and locks that instance through the DAO;
				// after a not-found error the value class is shifted and the lock retried.
				getDAO().lock(this.get$ExactValueRef(false, true), lockMode);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.lock$(lockMode);
			}
		}

		public void lock$(LockMode lockMode, Number wait) {
			if (this.id == null || this.id.longValue() == 0) {
				return; // empty ref
			}

			try {
				getDAO().lock(this.get$ExactValueRef(false, true), lockMode, wait);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.lock$(lockMode, wait);
			}
		}

		public void lock$(LockMode lockMode, boolean force) {
			if (this.id == null || this.id.longValue() == 0) {
				return; // empty ref
			}

			try {
				getDAO().lock(this.get$ExactValueRef(false, true), lockMode, force);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.lock$(lockMode, force);
			}
		}

		public void lock$(LockMode lockMode, boolean force, Number wait) {
			if (this.id == null || this.id.longValue() == 0) {
				return; // empty ref
			}

			try {
				getDAO().lock(this.get$ExactValueRef(false, true), lockMode, force, wait);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.lock$(lockMode, force, wait);
			}
		}

		public void refresh$() {
			// Only the loaded instance is flagged for refresh; the next cached lookup then reloads
			// it.
			if (this.id == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, true).setNeedRefresh$(true);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.refresh$();
			}
		}

		public void lock$() {
			// Unlike the other lock$ overloads, this one checks only for a null id, not for 0.
			if (this.id == null) {
				return;
			}

			try {
				getDAO().lock(this.get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.lock$();
			}
		}

		public void delete() {
			// A reference with no id has nothing to delete.
			if (this.id == null) {
				return;
			}

			try {
				getDAO().delete(this.get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.delete();
			}

			// After deletion the cache is dropped and the id cleared, so a second delete on the
			// same reference does nothing.
			this.remove$ValueRef();
			this.id = null;
		}

		public Number getSn() {
			// The sn and su getters force a fresh lookup, so they read the current stored values
			// rather than a cached instance.
			if (this.id == null) {
				return new Number();
			}

			try {
				return this.get$ExactValueRef(false, true).getSn();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getSn();
			}
		}

		public Number getSu() {
			if (this.id == null) {
				return new Number();
			}

			try {
				return this.get$ExactValueRef(false, true).getSu();
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.getSu();
			}
		}

		public Ref newInstanceInCollection(Number collectionId) {
			// Makes the new value first, then sets its collection id through the check below,
			// which passes because value$ now exists.
			this.newInstance();
			this.setCollectionId(collectionId);

			return this;
		}

		public Ref newInstanceInCollection(Number collectionId, Varchar2 classId) {
			// Makes the child reference through childrenRef$ and newInstance(), then sets its
			// collection id.
			Ref ref = this.newInstance(classId);
			ref.setCollectionId(collectionId);

			return ref;
		}

		public void save() {
			// Only a reference holding an unsaved value and no id is saved; after save the id
			// comes from the saved value.
			if (id != null) {
				return; // not new instance
			}

			if (value$ == null) {
				return; // not initialized
			}

			value$.save$();
			// value$ is kept after saving, so hasNewInstance still returns true, while a later
			// save returns early because the id is now set.
			setId(value$.getId());
		}

		public boolean hasNewInstance() {
			return this.value$ != null;
		}

		public void setCollectionId(Number id) {
			// Needs an id or a new value; the write goes to a freshly loaded instance.
			if (this.id == null && this.value$ == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, true).setCollectionId(id);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setCollectionId(id);
			}
		}

		public void setClassId(Varchar2 classId) {
			// Unlike the collection and state setters, this one needs an id; a reference holding
			// only a new value does nothing.
			if (id == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, true).setClassId(classId);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setClassId(classId);
			}
		}

		public void setClassId$(Varchar2 classId) {
			// These three setters only change the cached ids read while the reference has neither
			// an id nor a new value.
			classId$ = null;

			if (classId != null) {
				classId$ = classId.getValue();
			}
		}

		public void setStateId$(Varchar2 stateId) {
			stateId$ = null;

			if (stateId != null) {
				stateId$ = stateId.getValue();
			}
		}

		public void setCollectionId$(Number collectionId) {
			collectionId$ = null;

			// A collection id is cached only when it fits a Long; otherwise the cache stays null.
			if (collectionId != null && collectionId.isLong()) {
				collectionId$ = collectionId.getLongValue();
			}
		}

		public Number getCollectionId() {
			// An empty reference answers from its cached collection id, or a NULL Number if none
			// is cached.
			if (this.id == null && this.value$ == null) {
				if (collectionId$ != null) {
					return new Number(collectionId$);
				} else {
					return new Number();
				}
			} else {
				try {
					return this.get$ExactValueRef(false, true).getCollectionId();
				} catch (BusinessObjectNotFoundException e$) {
					this.shift$ValueClass();
					return this.getCollectionId();
				}
			}
		}

		public Varchar2 getClassId() {
			// The class id is this class's constant, whatever the referenced instance holds.
			return new Varchar2("PLP_DIAG_TEMP");
		}

		public Varchar2 get$value(Varchar2 qual) {
			checkRefresh$();
			// Looks up the exact instance with forced reload; if none is found an empty Varchar2
			// is returned instead of calling valmgr.
			PlpDiagTemp obj = get$ExactValueRef(true, true);

			if (obj == null) {
				return new Varchar2();
			}

			return valmgr.get$value(obj, qual, this.getClassId());
		}

		public Varchar2 get$value(Varchar2 qual, Varchar2 cl) {
			// A non-null class argument routes the read through valmgr with the instance's class
			// id, its id as text and this class's id; otherwise the one-argument form is used.
			if (cl != null && !cl.isNull_booleanValue()) {
				checkRefresh$();
				PlpDiagTemp obj = get$ExactValueRef(true, true);

				if (obj == null) {
					return new Varchar2();
				}

				return valmgr.get$value(obj, qual, obj.getClassId(), obj.getId().toVarchar2(), cl,
						"PLP_DIAG_TEMP");
			} else {
				return get$value(qual);
			}
		}

		public void set$value(Varchar2 qual, Varchar2 value) {
			checkRefresh$();
			// A null value is stored as a NULL Varchar2 instead of being passed on as null.
			Varchar2 val = new Varchar2();

			if (value != null) {
				val.assign(value);
			}

			PlpDiagTemp obj = get$ExactValueRef(true, true);

			if (obj == null) {
				return;
			}

			valmgr.set$value(obj, qual, val, this.getClassId());
		}

		public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl) {
			// With a class argument the qualifier is first checked by valmgr.check_qual, the
			// object named by its result is fetched, and the value is written to that object.
			if (cl != null && !cl.isNull_booleanValue()) {
				checkRefresh$();
				Varchar2 val = new Varchar2();

				if (value != null) {
					val.assign(value);
				}

				PlpDiagTemp obj = get$ExactValueRef(false, true);

				if (obj == null) {
					return;
				}

				Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId().toVarchar2(),
						obj.getClassId(), qual, cl, "PLP_DIAG_TEMP"));

				Object obj2 = valmgr.getObject(obj.getId().toVarchar2(), res);
				valmgr.set$value(obj2, qual, val, this.getClassId());

				return;
			}

			set$value(qual, value);
		}

		public Varchar2 getStateId() {
			// An empty reference answers from its cached state id, or a NULL Varchar2 if none is
			// cached.
			if(this.id == null && this.value$ == null) {
				if (stateId$ != null) {
					return new Varchar2(stateId$);
				} else {
					return new Varchar2();
				}
			} else {
				try {
					return this.get$ExactValueRef(false, true).getStateId();
				} catch (BusinessObjectNotFoundException e$) {
					this.shift$ValueClass();
					return this.getStateId();
				}
			}
		}

		public void setStateId(Varchar2 id) {
			// Needs an id or a new value; otherwise nothing is set.
			if (this.id == null && this.value$ == null) {
				return;
			}

			try {
				this.get$ExactValueRef(false, true).setStateId(id);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				this.setStateId(id);
			}
		}

		public Boolean changeState(Varchar2 newState) {
			// An empty reference cannot change state and returns a NULL Boolean.
			if (this.id == null && this.value$ == null) {
				return new Boolean();
			}

			try {
				// An unsaved new instance is saved first, so the state change is applied to an
				// instance loaded by its new id.
				if (this.hasNewInstance()) {
					this.save();
				}

				return this.get$ExactValueRef(false, true).changeState(newState);
			} catch (BusinessObjectNotFoundException e$) {
				// On a not-found error the value class is shifted and the whole call, save check
				// included, is retried.
				this.shift$ValueClass();
				return this.changeState(newState);
			}
		}

		public Boolean changeState(Varchar2 newState, Varchar2 methodName) {
			if (this.id == null && this.value$ == null) {
				return new Boolean();
			}

			try {
				// Each changeState overload follows the same save-then-forward steps and passes
				// its extra arguments to the instance.
				if (this.hasNewInstance()) {
					this.save();
				}

				return this.get$ExactValueRef(false, true).changeState(newState, methodName);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.changeState(newState, methodName);
			}
		}

		public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId) {
			if (this.id == null && this.value$ == null) {
				return new Boolean();
			}

			try {
				if (this.hasNewInstance()) {
					this.save();
				}

				return this.get$ExactValueRef(false, true).changeState(newState, methodName,
						classId);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.changeState(newState, methodName, classId);
			}
		}

		public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId,
				Boolean checkAccess) {
			if (this.id == null && this.value$ == null) {
				return new Boolean();
			}

			try {
				if (this.hasNewInstance()) {
					this.save();
				}

				return this.get$ExactValueRef(false, true).changeState(newState, methodName,
						classId, checkAccess);
			} catch (BusinessObjectNotFoundException e$) {
				this.shift$ValueClass();
				return this.changeState(newState, methodName, classId, checkAccess);
			}
		}

		/**
		 * Keyed table of references; elements it makes itself are empty Refs.
		 */
		public static class Table extends ru.fentetec.platform.business.runtime.type.Ref.Table<Ref> {
			private static final long serialVersionUID = 1L;

			public Table() {
				super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
			}

			public Table(
					IndexByTable.TableTraits<Number, Ref> traits) {

				super(traits);
			}

			@Override
			protected Ref createValue() {
				// New elements are empty references with ArchiveCondition.ACTUAL.
				return new Ref();
			}
			public Table(Table tbl) {
				super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));

				assign(tbl);
			}

			@Override
			public Ref.Table copy() {
				return new Ref.Table(this);
			}
		}

		/**
		 * Nested-table collection of references.
		 */
		public static class NestedTable extends NestedTableOfRef<Ref> {
			private static final long serialVersionUID = 1L;

			/**
			 * Descriptor for the nested-table column type; it creates empty NestedTable instances
			 * and reports NestedTable as the returned class.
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

			public NestedTable() {
			}

			public NestedTable(NestedTable tbl) {
				// Filled from the given table through assign.
				this.assign(tbl);
			}

			@Override
			protected Ref createValue() {
				return new Ref();
			}

			@Override
			public NestedTable copy() {
				return new NestedTable(this);
			}

			/**
			 * Reports NestedTable as the bound type.
			 */
			public static Class<?> bindType() {
				return NestedTable.class;
			}

			@Override
			public Ref get(Number key) {
				// Overridden only to narrow the return type to Ref; the lookup itself is the
				// superclass one.
				return super.get(key);
			}
		}
	}
}
