/*
 * Holds one SC_ACTIONS record in memory, made of six scalar attributes plus an embedded ScCpTune
 * component, and copies it between several shapes. Those shapes are the ScActions instance itself,
 * Row (one record as boxed wrapper values), RowTable (one keyed table per column, with a record
 * being the entries under one shared key), and the keyed collections Table, Row.Table and
 * Row.NestedTable. Every init overload copies column by column. When seq_ is false, the two PARAMS
 * columns are left out, so the target keeps the PARAMS values it already had. Instance accessors
 * call checkRefresh$ before touching a field and the setters enforce string length limits. Saving
 * goes record by record through the superclass save, while lock and refresh go to JUnitDAO.
 */
package ru.fentetec.platform.sat.player.orm;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

/**
 * Entity for table Z#SC_ACTIONS. Attributes live in plain Java fields and are exposed only through
 * Number/Varchar2 wrappers, with a Java null field standing for a database NULL.
 */
public class ScActions extends Instance { 
	
	private static final long serialVersionUID=1L;
	
	/**
	 * Each setter stores null here for a null or NULL wrapper, so a null field is what
	 * isEmptyComponent$ treats as an unset attribute.
	 */
	public BigDecimal num; // NUM
	public String methodId; // METHOD_ID
	public String action; // ACTION
	/**
	 * Unlike num and numAbs, which keep the full BigDecimal, params is stored through getLongValue
	 * as a Long. It can also be filled by init(stat_, seq_) from the collection slot queued under
	 * "seq_id".
	 */
	public Long params; // PARAMS
	public String error; // ERROR
	public BigDecimal numAbs; // NUM_ABS
	
	/**
	 * Embedded component whose columns are flattened into the C_CPOINT$ columns of Row and
	 * RowTable. It may be null after isDirtyCheck$ or setCpoint_. getCpoint recreates it on
	 * demand, while getCpoint_ and the pre-hooks test for null first.
	 */
	public ScCpTune cpoint;
		
	
	
	/**
	 * Runs the shared setup only, so all scalar attributes start as null and the component starts
	 * empty.
	 */
	public ScActions() {
		initConstructor$();
	}
	/**
	 * Shared by all three constructors and run first in each, so the table metadata and class id
	 * are set before any copy or collection id is applied.
	 */
	private void initConstructor$() {
		// The version column is "sn", which getSumSN$ reads back through getSn.
		version$table="Z#SC_ACTIONS";
		version$name="sn";
		table$name ="Z#SC_ACTIONS";
		// A fresh empty component here lets the init overloads call getCpoint().setX without a
		// null check.
		cpoint = new ScCpTune(); 
		initialStateId = null;
		stateId = null;
		ownClassId = "SC_ACTIONS";  // Константное имя сущности объекта
		cached$=1; // Признак использовать кэш    (1/0)
	}
	
	/**
	 * Copies by asking src to write its attributes into this new object through copy(ScActions).
	 * The setters therefore run, including their length checks.
	 */
	public ScActions(ScActions src) {
		initConstructor$();
		src.copy(this);
	}
	/**
	 * Only the collection id is set. All entity attributes stay null.
	 */
	public ScActions(Number collectionId) {
		initConstructor$();
		this.setCollectionId(collectionId);
	}
	
	/**
	 * Drops an empty component before the superclass check runs, so an untouched cpoint counts as
	 * absent rather than as data to write.
	 */
	@Override public void isDirtyCheck$() {
		if(cpoint!=null && cpoint.isEmptyComponent$()) cpoint=null;
		super.isDirtyCheck$();
	}
	
	/**
	 * Adds this record's own version number to the superclass total, counting a NULL sn as 0. For
	 * example, sn 3 and a superclass sum of 5 give 8.
	 */
	@Override public Long getSumSN$() {
		return (getSn().isNull_booleanValue()?0:getSn().getLongValue()) + super.getSumSN$();
	}
// ----------------------------------------------------------------------------------------------------//

	//-- START Буфер для индексных таблиц --//
	public void init(RowTable rt_) {
		// Defaults are seq_ TRUE, so PARAMS is copied, and a NULL key, which init then resolves to
		// the buffer's last ID key.
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
	}
	public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		init(rt_, seq_, Null.toNumber());
	}
	/**
	 * Loads this instance from the RowTable entries stored under one key. If the key is not in the
	 * ID column, the method returns without changing anything. Any other column lacking that key
	 * yields an empty wrapper, which the setter turns into a null attribute. For example, with ID
	 * keys 1..5, C_ERROR holding only key 2, and set_ NULL, key 5 is read and error becomes null.
	 */
	public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number set_) {
		// A null or NULL seq_ is treated as TRUE, so PARAMS is copied unless the caller passes an
		// explicit FALSE.
		if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		Number index = set_;
		if (index == null) index = new Number();
		boolean seq = seq_.booleanValue();
		// Without an explicit key, the most recently added record, the highest ID key, is the one
		// loaded.
		if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
		// The ID column alone decides whether a record exists at this key. The other columns are
		// checked one by one below.
		if (!rt_.ID.exists(index).booleanValue()) return;
		setId(rt_.ID.exists(index).booleanValue()?rt_.ID.get(index):new Number());
		setClassId(rt_.CLASS_ID.exists(index).booleanValue()?rt_.CLASS_ID.get(index):new Varchar2());
		setStateId(rt_.STATE_ID.exists(index).booleanValue()?rt_.STATE_ID.get(index):new Varchar2());
		setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue()?rt_.COLLECTION_ID.get(index):new Number());
		setNum(rt_.C_NUM.exists(index).booleanValue()?rt_.C_NUM.get(index):new Number());
		setMethodId(rt_.C_METHOD_ID.exists(index).booleanValue()?rt_.C_METHOD_ID.get(index):new Varchar2());
		setAction(rt_.C_ACTION.exists(index).booleanValue()?rt_.C_ACTION.get(index):new Varchar2());
		// With seq_ FALSE, params keeps its current value instead of taking the buffered one.
		if (seq_.booleanValue()) setParams(rt_.C_PARAMS.exists(index).booleanValue()?rt_.C_PARAMS.get(index):new Number());
		setError(rt_.C_ERROR.exists(index).booleanValue()?rt_.C_ERROR.get(index):new Varchar2());
		setNumAbs(rt_.C_NUM_ABS.exists(index).booleanValue()?rt_.C_NUM_ABS.get(index):new Number());
		// getCpoint creates the component if it is null, so loading always leaves this record with
		// a component.
		getCpoint().setName(rt_.C_CPOINT$NAME.exists(index).booleanValue()?rt_.C_CPOINT$NAME.get(index):new Varchar2());
		getCpoint().setDesc(rt_.C_CPOINT$DESC.exists(index).booleanValue()?rt_.C_CPOINT$DESC.get(index):new Varchar2());
		if (seq_.booleanValue()) getCpoint().setParams(rt_.C_CPOINT$PARAMS.exists(index).booleanValue()?rt_.C_CPOINT$PARAMS.get(index):new Number());
		getCpoint().setPlplus(rt_.C_CPOINT$PLPLUS.exists(index).booleanValue()?rt_.C_CPOINT$PLPLUS.get(index):new Varchar2());
		getCpoint().setPlsql(rt_.C_CPOINT$PLSQL.exists(index).booleanValue()?rt_.C_CPOINT$PLSQL.get(index):new Varchar2());
		getCpoint().setCtrlLevel(rt_.C_CPOINT$CTRL_LEVEL.exists(index).booleanValue()?rt_.C_CPOINT$CTRL_LEVEL.get(index):new Number());
	}
	/**
	 * Copies every column, PARAMS included.
	 */
	public void init(Row rt_) {
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}
	/**
	 * Copies straight from the Row fields without existence checks. Row fields start as empty
	 * wrappers, so a column the Row never set clears the matching attribute. As in the RowTable
	 * overload, null or NULL seq_ means TRUE.
	 */
	public void init(Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		boolean seq = seq_.booleanValue();
		setId(rt_.ID);
		setClassId(rt_.CLASS_ID);
		setStateId(rt_.STATE_ID);
		setCollectionId(rt_.COLLECTION_ID);
		setNum(rt_.C_NUM);
		setMethodId(rt_.C_METHOD_ID);
		setAction(rt_.C_ACTION);
		if (seq_.booleanValue()) setParams(rt_.C_PARAMS);
		setError(rt_.C_ERROR);
		setNumAbs(rt_.C_NUM_ABS);
		getCpoint().setName(rt_.C_CPOINT$NAME);
		getCpoint().setDesc(rt_.C_CPOINT$DESC);
		if (seq_.booleanValue()) getCpoint().setParams(rt_.C_CPOINT$PARAMS);
		getCpoint().setPlplus(rt_.C_CPOINT$PLPLUS);
		getCpoint().setPlsql(rt_.C_CPOINT$PLSQL);
		getCpoint().setCtrlLevel(rt_.C_CPOINT$CTRL_LEVEL);
	}
	//-- STOP Буфер для индексных таблиц --//

	@Override public void preModified() {
		// The component is notified first and only if it exists, so this hook never creates an
		// empty component.
		if(cpoint!=null) getCpoint().preModified();
		super.preModified();
	}
	@Override public void preSave() {
		// Same order as preModified: component first, then the superclass, and nothing is created
		// when cpoint is null.
		if(cpoint!=null) getCpoint().preSave();
		super.preSave();
	}

	/**
	 * Returns false as soon as a non-empty component or any non-null own attribute is found. Only
	 * when all of them are empty does the superclass decide.
	 */
	@Override public boolean isEmptyComponent$() {
		if(cpoint!=null && !cpoint.isEmptyComponent$()) return false;
		if(num != null) return false;
		if(methodId != null) return false;
		if(action != null) return false;
		if(params != null) return false;
		if(error != null) return false;
		if(numAbs != null) return false;
		return super.isEmptyComponent$();
	}

	public void updateMappedColumns() {
	}
	
	//------------------------------------------------------------------
	// get- / set- методы для атрибутов объекта
	//------------------------------------------------------------------
	public Number getNum(){
		// Every getter and setter calls checkRefresh$ before touching its field, so the instance
		// state is checked on each access.
		checkRefresh$();
		// Each call builds a new wrapper around the stored value, so assigning into the returned
		// Number does not change this attribute.
		return new Number(num);
	}
	public void setNum(Number num) {
		checkRefresh$();
		// A null reference and a NULL wrapper both clear the attribute.
		if (num == null || num.isNull_booleanValue()) { this.num = null; return ; }
		this.num = num.getValue();
	}
	public Varchar2 getMethodId(){
		checkRefresh$();
		return new Varchar2(methodId);
	}
	public void setMethodId(Varchar2 methodId) {
		checkRefresh$();
		if (methodId == null || methodId.isNull_booleanValue()) { this.methodId = null; return ; }
		this.methodId = methodId.getValue();
	}
	public Varchar2 getAction(){
		checkRefresh$();
		return new Varchar2(action);
	}
	public void setAction(Varchar2 action) {
		checkRefresh$();
		if (action == null || action.isNull_booleanValue()) { this.action = null; return ; }
			// Values longer than 16 characters raise ValueErrorException and leave the old value
			// in place. For example, 16 characters are accepted and 17 are rejected. The check
			// runs after the NULL case, so clearing is always allowed.
			int maxLength$=16;
			if (!action.isNull_booleanValue() && action.getValue().length() > maxLength$) {
				throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			}
		this.action = action.getValue();
	}
	public Number getParams(){
		checkRefresh$();
		return new Number(params);
	}
	public void setParams(Number params) {
		checkRefresh$();
		if (params == null || params.isNull_booleanValue()) { this.params = null; return ; }
		// getLongValue decides how a non-integer value is stored, since params holds a Long.
		this.params = params.getLongValue();
	}
	public Varchar2 getError(){
		checkRefresh$();
		return new Varchar2(error);
	}
	public void setError(Varchar2 error) {
		checkRefresh$();
		if (error == null || error.isNull_booleanValue()) { this.error = null; return ; }
			// Same rule as setAction with a limit of 4000 characters. A 4001-character string
			// raises ValueErrorException and the field keeps its previous value.
			int maxLength$=4000;
			if (!error.isNull_booleanValue() && error.getValue().length() > maxLength$) {
				throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			}
		this.error = error.getValue();
	}
	public Number getNumAbs(){
		checkRefresh$();
		return new Number(numAbs);
	}
	public void setNumAbs(Number numAbs) {
		checkRefresh$();
		if (numAbs == null || numAbs.isNull_booleanValue()) { this.numAbs = null; return ; }
		this.numAbs = numAbs.getValue();
	}

	//------------------------------------------------------------------
	// Get- / Set- методы для обратного механизма
	//------------------------------------------------------------------
	public ScCpTune getCpoint_() {
		// Returns null both when no component is set and when it is empty, and never creates one.
		// Unlike getCpoint, it does not call checkRefresh$.
		if(cpoint != null && cpoint.isEmptyComponent$()) return null;
		return cpoint;
	}
	/**
	 * Never returns null: a missing component is created and kept. Reading through this getter
	 * therefore leaves a component on the record.
	 */
	public ScCpTune getCpoint() {
		checkRefresh$();
		if(cpoint == null) cpoint = new ScCpTune(); 
		return cpoint;
	}
	
	/**
	 * A null argument resets to a fresh empty component. Otherwise the result of cpoint.copy() is
	 * stored, not the argument itself, so copy and assign on ScActions do not share the component
	 * object between records.
	 */
	public void setCpoint(ScCpTune cpoint) {
		checkRefresh$();
		if(cpoint==null) this.cpoint=new ScCpTune();
		else this.cpoint = cpoint.copy();
	}
	
	/**
	 * Stores the given reference as is, null included, without copying and without checkRefresh$.
	 * This is the only setter that can leave cpoint null.
	 */
	public void setCpoint_(ScCpTune cpoint) {
		this.cpoint = cpoint;
	}
	

// ----------------------------------------------------------------------------------------------------//

public void lock$(LockMode lockMode) { JUnitDAO.get().lock(this, lockMode); }
		
	/**
	 * Delegates to the same JUnitDAO lock call as the single-argument form, passing only the
	 * record and the lock mode.
	 */
	public void lock$(LockMode lockMode,boolean instance) { JUnitDAO.get().lock(this, lockMode); }
		
	/**
	 * Reloads this record's state through JUnitDAO.
	 */
	public void refresh$() { JUnitDAO.get().refresh(this); }
		
	/**
	 * Lock without an explicit mode. The mode choice is left to JUnitDAO.
	 */
	public void lock$() { JUnitDAO.get().lock(this); }
		
	/**
	 * A null source leaves this record unchanged. Otherwise src writes its attributes into this
	 * object through copy(ScActions).
	 */
	public void init(ScActions src) {
		if (src == null) return;
		src.copy(this);
	}
	/**
	 * Builds a new instance and fills it through copy(ScActions). The result carries its own
	 * component copy, made by setCpoint.
	 */
	public ScActions copy() {
		ScActions cls = new ScActions();
		return copy(cls);
	}
	/**
	 * Writes through the target's setters, so the length limits apply and NULL values clear the
	 * target fields. Own attributes go first, then the component copy, and finally the superclass
	 * fields. The target is returned for chaining.
	 */
	public ScActions copy(ScActions cls) {
		cls.setNum(getNum());
		cls.setMethodId(getMethodId());
		cls.setAction(getAction());
		cls.setParams(getParams());
		cls.setError(getError());
		cls.setNumAbs(getNumAbs());
		cls.setCpoint(getCpoint());
		super.copy(cls);
		return cls;
	}
	/**
	 * Defaults are seq TRUE, so params is compared, and cascade null, which becomes TRUE, so
	 * superclass fields are compared too.
	 */
	public Number compareTo(ScActions obj){
		return compareTo(obj, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
	}
	public Number compareTo(ScActions obj, ru.fentetec.platform.core.runtime.type.Boolean seq_){
		return compareTo(obj, seq_, null);
	}
	/**
	 * Returns 1 for any difference and 0 for a full match; it does not order records. A null obj
	 * gives 1. Fields are checked in a fixed order and the first mismatch returns. seq FALSE skips
	 * only this record's params; the component is still compared by its own compareTo. cascade
	 * FALSE skips the superclass comparison. For example, two records equal except params 7 versus
	 * 8 give 0 with seq FALSE and 1 with seq TRUE.
	 */
	public Number compareTo(ScActions obj, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Boolean cascade_){
		Number notEqual = new Number(1L);
		// A null obj counts as not equal rather than raising.
		if (obj == null) return 		notEqual;
		ru.fentetec.platform.core.runtime.type.Boolean seq = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (seq_ != null) seq.assign(seq_);
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (cascade_ != null) cascade.assign(cascade_);
		if(getNum().compareTo(obj.getNum()) != 0) return 		notEqual;
		if(getMethodId().compareTo(obj.getMethodId()) != 0) return 		notEqual;
		if(getAction().compareTo(obj.getAction()) != 0) return 		notEqual;
		if (seq.booleanValue()) if(getParams().compareTo(obj.getParams()) != 0) return 		notEqual;
		if(getError().compareTo(obj.getError()) != 0) return 		notEqual;
		if(getNumAbs().compareTo(obj.getNumAbs()) != 0) return 		notEqual;
		if(!getCpoint().compareTo(obj.getCpoint()).eq(0).booleanValue()) return 		notEqual;
		if (cascade.booleanValue()) if(!super.compareTo(obj).eq(0).booleanValue()) return 		notEqual;
		return 		new Number(0L);
	}
	/**
	 * funcAttrs defaults to true, so the attribute write or read step after the copy runs.
	 */
	public void assign(ScActions obj){
		assign(obj, true);
	}
	/**
	 * A null obj is replaced by a fresh record, so assign(null) clears every attribute and resets
	 * the component. Values go through the setters, then the superclass assign. If funcAttrs is
	 * true, one attribute pass follows.
	 */
	public void assign(ScActions obj, Boolean funcAttrs){
		if(obj==null) obj = new ScActions();
		setNum(obj.getNum());
		setMethodId(obj.getMethodId());
		setAction(obj.getAction());
		setParams(obj.getParams());
		setError(obj.getError());
		setNumAbs(obj.getNumAbs());
		setCpoint(obj.getCpoint());
		super.assign(obj, funcAttrs);
		// If this record is not yet a structure, it is flagged as one for the call and writeAttrs$
		// runs with cascade FALSE. If it already is a structure and obj is not, readAttrs$ runs
		// instead. The finally clause restores the flag even when the call throws.
		if (funcAttrs) {
			boolean memo = isStructure$();
			try {if (!memo) setStructure$(!memo);
			if (funcAttrs && !memo) writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
			else if (funcAttrs && !obj.isStructure$()) readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
			}
			finally {if (!memo) setStructure$(memo); }
		}
	}
	

	/**
	 * Raises error -20999 NO_ARCHIVING for SC_ACTIONS through the message package.
	 */
	private static void arch_error(){
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SC_ACTIONS");
	}
	/**
	 * Passes the reference on to rtl.write2log only when its class id differs from SC_ACTIONS.
	 * References of this class are not logged here.
	 */
	public static void write2log(Ref obj_) {
		if (obj_.getClassId().ne("SC_ACTIONS").booleanValue()) rtl.write2log(obj_);
	}
	
	
	/**
	 * Defaults are stat TRUE and seq FALSE, so params is drawn from the sequence only when it is
	 * still NULL.
	 */
	public void init(){
		init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
	}
	/**
	 * seq FALSE keeps an already set params value.
	 */
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_){
		init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
	}
	/**
	 * Here a null flag means false, unlike the copy overloads where a null seq_ means TRUE.
	 * Collection values are queued by position, fetched in one fillCollections call, and read back
	 * by the same positions, with the component's init and the class id assignment in between. For
	 * example, with params NULL and seq false, "seq_id" is queued as slot 1 and params receives
	 * collectionValue(1).
	 */
	@Override public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_){
		boolean seq = seq_!=null && seq_.booleanValue();
		boolean stat = stat_!=null && stat_.booleanValue();
		setAllowStaticAttrs$(stat);
		checkRefresh$();
		super.init(stat_, seq_);
		initCollections();
		// Position counter for the queued requests. It must match the counter used when reading
		// the values back.
		int collectionId$ = 1;
		// params берётся из последовательности, если не задан или требуется новое значение
		if (getParams().isNull_booleanValue() || seq) {
			putInCollections("seq_id", collectionId$);
			collectionId$++;
		}
		// The component is initialised with the same flags after this record's own requests are
		// queued.
		getCpoint().init(stat_, seq_);
		classId=ownClassId;
		fillCollections();
		// The counter restarts at 1 and the same test is repeated, so params reads the slot queued
		// under position 1 in the first pass.
		collectionId$ = 1;
		if (getParams().isNull_booleanValue() || seq) {
		params=collectionValue(collectionId$);
		collectionId$++;
		}
		// Clears the queued requests and fetched values once params has been read back.
		clearCollections();
	}
	
	
	//-- START Класс для хранения данных одной записи таблицы --//
	static public class Row implements Serializable, Clonable<Row> {

		private static final long serialVersionUID = 1L;
		/**
		 * One record as boxed wrappers, every field starting as an empty (NULL) value. The
		 * C_CPOINT$ fields carry the component's columns flattened into the record. Field names
		 * match the RowTable columns one for one.
		 */
		public Number ID = new Number();
		public Varchar2 CLASS_ID = new Varchar2();
		public Varchar2 STATE_ID = new Varchar2();
		public Number COLLECTION_ID = new Number();
		public Number C_NUM = new Number();
		public Varchar2 C_METHOD_ID = new Varchar2();
		public Varchar2 C_ACTION = new Varchar2();
		public Number C_PARAMS = new Number();
		public Varchar2 C_ERROR = new Varchar2();
		public Number C_NUM_ABS = new Number();
		public Varchar2 C_CPOINT$NAME = new Varchar2();
		public Varchar2 C_CPOINT$DESC = new Varchar2();
		public Number C_CPOINT$PARAMS = new Number();
		public Varchar2 C_CPOINT$PLPLUS = new Varchar2();
		public Varchar2 C_CPOINT$PLSQL = new Varchar2();
		public Number C_CPOINT$CTRL_LEVEL = new Number();
		
		/**
		 * Keyed collection of Row values indexed by Number. The init overloads append rows after
		 * the current last key.
		 */
		public static final class Table extends IndexByTable<Number,Row> {

			private static final long serialVersionUID = 1L;

			public Table() {
				// Both constructors use a NULL Number as the table's default key value.
				super(new TableTraits(Null.toNumber(), Row.class));
			}
			
			public Table(Table tbl) {
				super(new TableTraits(Null.toNumber(), Row.class));
				// Fills the new table from tbl through the base class assign.
				assign(tbl);
			}
			
			/**
			 * Supplies a fresh empty Row whenever the table needs a new element.
			 */
			@Override protected Row createValue() {
				return new Row();
			}
			
			/**
			 * Returns a new table built by the copy constructor.
			 */
			@Override public Row.Table copy() {
				return new Row.Table(this);
			}
			
			//-- START Буфер для индексных таблиц --//
			public void init(RowTable rt_) {
				// Defaults are seq TRUE, with NULL for the first, last and target keys, all
				// resolved inside the full overload.
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * Appends one Row per integer key from first to last of the buffer's ID column. The
			 * target index defaults to last()+1, or to 1 when this table is empty. If either end
			 * key is missing from ID, nothing is copied. Source keys absent from ID leave their
			 * target row unfilled, because Row.init returns early, but the target index still
			 * advances. For example, ID keys 1, 2 and 4 copied into an empty table fill targets 1,
			 * 2 and 4, leaving target 3 unfilled.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_, Number set_) {
				Number index = set_;
				if (index == null) index = new Number();
				Number firstKey = first_;
				if (firstKey == null) firstKey = new Number();
				Number lastKey = last_;
				if (lastKey == null) lastKey = new Number();

				// last() of an empty table gives NULL, and adding 1 keeps it NULL, which the next
				// line turns into 1.
				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(Number.ONE());

				if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.ID.first());
				if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.ID.last());

				// Both ends must exist in ID. Otherwise nothing is copied.
				if (!rt_.ID.exists(firstKey).booleanValue()) return;
				if (!rt_.ID.exists(lastKey).booleanValue()) return;
				for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
					Row rec = get(index,true);
					rec.init(rt_, seq_, new Number(key));
					index.assign(index.add(1L));
				}

			}
			/**
			 * Same defaults as the RowTable overload, but the source is a table of ScActions
			 * instances.
			 */
			public void init(ScActions.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init(ScActions.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init(ScActions.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			public void init(ScActions.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * Same key and index rules as the RowTable overload. Each source record is fetched
			 * with get(key, true) and converted through Row.init(ScActions, seq_). That conversion
			 * reads the source's component through getCpoint, which creates it when it is null.
			 */
			public void init(ScActions.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_, Number set_) {
				Number index = set_;
				if (index == null) index = new Number();
				Number firstKey = first_;
				if (firstKey == null) firstKey = new Number();
				Number lastKey = last_;
				if (lastKey == null) lastKey = new Number();

				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(Number.ONE());

				if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.first());
				if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.last());

				if (!rt_.exists(firstKey).booleanValue()) return;
				if (!rt_.exists(lastKey).booleanValue()) return;
				for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
					ScActions rec = rt_.get(new Number(key),true);
					Row row = get(index,true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}

			}
			//-- STOP Буфер для индексных таблиц --//
		}
		/**
		 * Dense nested-table form of Row. Its init overloads replace the whole contents instead of
		 * appending.
		 */
		public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {
			private static final long serialVersionUID = 1L;

			public NestedTable() {
				// Builds the base table with a fresh Row.
				super(new Row());
			}			
			
			public NestedTable(Row.NestedTable tbl) {
				// Sets up an empty table, then copies tbl into it.
				this();

				assign(tbl);
			}			
			
			//-- START Буфер для вложенных таблиц --//		
			public void init(RowTable rt_) {
				// Defaults are seq TRUE with NULL first, last and target keys.
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * Empties the table first, so the result holds only the copied rows. The target index
			 * then follows the same fallback to 1. Each loop step calls extend() to grow the table
			 * by one element before the row at index is filled from the buffer key. Keys absent
			 * from ID still consume a slot.
			 */
			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_, Number set_) {
				super.init(new Row[]{});
				Number index = set_;
				if (index == null) index = new Number();
				Number firstKey = first_;
				if (firstKey == null) firstKey = new Number();
				Number lastKey = last_;
				if (lastKey == null) lastKey = new Number();

				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(Number.ONE());

				if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.ID.first());
				if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.ID.last());

				if (!rt_.ID.exists(firstKey).booleanValue()) return;
				if (!rt_.ID.exists(lastKey).booleanValue()) return;
				for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
					// extend() must come before get, so the position being written exists in the
					// nested table.
					extend();
					Row rec = get(index,true);
					rec.init(rt_, seq_, new Number(key));
					index.assign(index.add(1L));
				}
			}			
			/**
			 * Defaults are seq TRUE with NULL first, last and target keys.
			 */
			public void init(ScActions.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init(ScActions.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init(ScActions.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			public void init(ScActions.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * Same reset, extend and fill sequence as the RowTable overload, but each row is
			 * converted from an ScActions record fetched with get(key, true).
			 */
			public void init(ScActions.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_, Number set_) {
				super.init(new Row[]{});
				Number index = set_;
				if (index == null) index = new Number();
				Number firstKey = first_;
				if (firstKey == null) firstKey = new Number();
				Number lastKey = last_;
				if (lastKey == null) lastKey = new Number();

				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(Number.ONE());

				if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.first());
				if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.last());

				if (!rt_.exists(firstKey).booleanValue()) return;
				if (!rt_.exists(lastKey).booleanValue()) return;
				for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
					ScActions rec = rt_.get(new Number(key),true);
					extend();
					Row row = get(index,true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}
			}
			//-- STOP Буфер для вложенных таблиц --//

		}
		
		
		//-- START Буфер для обычных переменных --//
		public void init(RowTable rt_) {
			// Defaults are seq TRUE and a NULL key, which resolves to the buffer's last ID key.
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber());
		}
		/**
		 * Fills this Row from the RowTable entries stored under one key. It returns unchanged when
		 * ID lacks the key. Other columns missing that key are set to empty values. With seq_
		 * FALSE, the two PARAMS fields keep their current values.
		 */
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			Number index = set_;
			if (index == null) index = new Number();
			boolean seq = seq_.booleanValue();
			if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
			if (!rt_.ID.exists(index).booleanValue()) return;
			// ID is read without a fallback because its presence was just checked.
			ID.assign(rt_.ID.get(index));
			CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue()?rt_.CLASS_ID.get(index):new Varchar2());
			STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue()?rt_.STATE_ID.get(index):new Varchar2());
			COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue()?rt_.COLLECTION_ID.get(index):new Number());
			C_NUM.assign(rt_.C_NUM.exists(index).booleanValue()?rt_.C_NUM.get(index):new Number());
			C_METHOD_ID.assign(rt_.C_METHOD_ID.exists(index).booleanValue()?rt_.C_METHOD_ID.get(index):new Varchar2());
			C_ACTION.assign(rt_.C_ACTION.exists(index).booleanValue()?rt_.C_ACTION.get(index):new Varchar2());
			if (seq_.booleanValue()) C_PARAMS.assign(rt_.C_PARAMS.exists(index).booleanValue()?rt_.C_PARAMS.get(index):new Number());
			C_ERROR.assign(rt_.C_ERROR.exists(index).booleanValue()?rt_.C_ERROR.get(index):new Varchar2());
			C_NUM_ABS.assign(rt_.C_NUM_ABS.exists(index).booleanValue()?rt_.C_NUM_ABS.get(index):new Number());
			C_CPOINT$NAME.assign(rt_.C_CPOINT$NAME.exists(index).booleanValue()?rt_.C_CPOINT$NAME.get(index):new Varchar2());
			C_CPOINT$DESC.assign(rt_.C_CPOINT$DESC.exists(index).booleanValue()?rt_.C_CPOINT$DESC.get(index):new Varchar2());
			if (seq_.booleanValue()) C_CPOINT$PARAMS.assign(rt_.C_CPOINT$PARAMS.exists(index).booleanValue()?rt_.C_CPOINT$PARAMS.get(index):new Number());
			C_CPOINT$PLPLUS.assign(rt_.C_CPOINT$PLPLUS.exists(index).booleanValue()?rt_.C_CPOINT$PLPLUS.get(index):new Varchar2());
			C_CPOINT$PLSQL.assign(rt_.C_CPOINT$PLSQL.exists(index).booleanValue()?rt_.C_CPOINT$PLSQL.get(index):new Varchar2());
			C_CPOINT$CTRL_LEVEL.assign(rt_.C_CPOINT$CTRL_LEVEL.exists(index).booleanValue()?rt_.C_CPOINT$CTRL_LEVEL.get(index):new Number());
		}
		/**
		 * Copies every column, PARAMS included.
		 */
		public void init(ScActions rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		/**
		 * Reads the record through its getters. getCpoint creates a component on rec_ when it has
		 * none, so this call can change the source record. A null or NULL seq_ means TRUE.
		 */
		public void init(ScActions rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			boolean seq = seq_.booleanValue();
			ID.assign(rec_.getId());
			CLASS_ID.assign(rec_.getClassId());
			STATE_ID.assign(rec_.getStateId());
			COLLECTION_ID.assign(rec_.getCollectionId());
			C_NUM.assign(rec_.getNum());
			C_METHOD_ID.assign(rec_.getMethodId());
			C_ACTION.assign(rec_.getAction());
			if (seq_.booleanValue()) C_PARAMS.assign(rec_.getParams());
			C_ERROR.assign(rec_.getError());
			C_NUM_ABS.assign(rec_.getNumAbs());
			C_CPOINT$NAME.assign(rec_.getCpoint().getName());
			C_CPOINT$DESC.assign(rec_.getCpoint().getDesc());
			if (seq_.booleanValue()) C_CPOINT$PARAMS.assign(rec_.getCpoint().getParams());
			C_CPOINT$PLPLUS.assign(rec_.getCpoint().getPlplus());
			C_CPOINT$PLSQL.assign(rec_.getCpoint().getPlsql());
			C_CPOINT$CTRL_LEVEL.assign(rec_.getCpoint().getCtrlLevel());
		}
		/**
		 * Copies every field, PARAMS included, through the Row-to-Row init.
		 */
		public void assign(Row obj) {
			init(obj, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		/**
		 * Field-by-field copy into this Row's existing wrappers. With seq_ FALSE, the PARAMS
		 * fields are skipped. A null or NULL seq_ means TRUE.
		 */
		public void init(Row obj, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			boolean seq = seq_.booleanValue();
			ID.assign(obj.ID);
			CLASS_ID.assign(obj.CLASS_ID);
			STATE_ID.assign(obj.STATE_ID);
			COLLECTION_ID.assign(obj.COLLECTION_ID);
			C_NUM.assign(obj.C_NUM);
			C_METHOD_ID.assign(obj.C_METHOD_ID);
			C_ACTION.assign(obj.C_ACTION);
			if (seq_.booleanValue()) C_PARAMS.assign(obj.C_PARAMS);
			C_ERROR.assign(obj.C_ERROR);
			C_NUM_ABS.assign(obj.C_NUM_ABS);
			C_CPOINT$NAME.assign(obj.C_CPOINT$NAME);
			C_CPOINT$DESC.assign(obj.C_CPOINT$DESC);
			if (seq_.booleanValue()) C_CPOINT$PARAMS.assign(obj.C_CPOINT$PARAMS);
			C_CPOINT$PLPLUS.assign(obj.C_CPOINT$PLPLUS);
			C_CPOINT$PLSQL.assign(obj.C_CPOINT$PLSQL);
			C_CPOINT$CTRL_LEVEL.assign(obj.C_CPOINT$CTRL_LEVEL);
		}			
		//-- STOP Буфер для обычных переменных --//
		
		
		
		@Override public Row copy() {
			// A fresh Row filled by assign, so every field, PARAMS included, is taken over.
			Row rt = new Row();
			rt.assign(this);
			return rt;
		}
		
		/**
		 * Two Rows are equal only when they have the same class and all sixteen fields compare
		 * equal through the wrappers' equals. Both PARAMS fields are always included, regardless
		 * of any seq flag.
		 */
		@Override public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// A subclass instance never equals a plain Row.
			if (getClass() != obj.getClass())
				return false;
			final Row other = (Row) obj;
			if (!this.ID.equals(other.ID))
				return false;
			if (!this.CLASS_ID.equals(other.CLASS_ID))
				return false;
			if (!this.STATE_ID.equals(other.STATE_ID))
				return false;
			if (!this.COLLECTION_ID.equals(other.COLLECTION_ID))
				return false;
			if (!this.C_NUM.equals(other.C_NUM))
				return false;
			if (!this.C_METHOD_ID.equals(other.C_METHOD_ID))
				return false;
			if (!this.C_ACTION.equals(other.C_ACTION))
				return false;
			if (!this.C_PARAMS.equals(other.C_PARAMS))
				return false;
			if (!this.C_ERROR.equals(other.C_ERROR))
				return false;
			if (!this.C_NUM_ABS.equals(other.C_NUM_ABS))
				return false;
			if (!this.C_CPOINT$NAME.equals(other.C_CPOINT$NAME))
				return false;
			if (!this.C_CPOINT$DESC.equals(other.C_CPOINT$DESC))
				return false;
			if (!this.C_CPOINT$PARAMS.equals(other.C_CPOINT$PARAMS))
				return false;
			if (!this.C_CPOINT$PLPLUS.equals(other.C_CPOINT$PLPLUS))
				return false;
			if (!this.C_CPOINT$PLSQL.equals(other.C_CPOINT$PLSQL))
				return false;
			if (!this.C_CPOINT$CTRL_LEVEL.equals(other.C_CPOINT$CTRL_LEVEL))
				return false;
			return true;
		}

	}
	//-- STOP Класс для хранения данных одной записи таблицы --//

	
	//-- START Класс для обычных переменных --//
	static public class RowTable implements Serializable, Clonable<RowTable> {

		private static final long serialVersionUID = 1L;
		/**
		 * Each column is a separate keyed table, and one record is the set of entries sharing a
		 * key across columns. Readers such as Row.init and ScActions.init check only the ID column
		 * to decide whether a record exists.
		 */
		public constant.NumberTable ID;
		public constant.StringTable CLASS_ID;
		public constant.StringTable STATE_ID;
		public constant.NumberTable COLLECTION_ID;
		public constant.NumberTable C_NUM;
		public constant.StringTable C_METHOD_ID;
		public constant.StringTable C_ACTION;
		public constant.NumberTable C_PARAMS;
		public constant.StringTable C_ERROR;
		public constant.NumberTable C_NUM_ABS;
		public constant.StringTable C_CPOINT$NAME;
		public constant.StringTable C_CPOINT$DESC;
		public constant.NumberTable C_CPOINT$PARAMS;
		public constant.StringTable C_CPOINT$PLPLUS;
		public constant.StringTable C_CPOINT$PLSQL;
		public constant.NumberTable C_CPOINT$CTRL_LEVEL;
		
//-- START Буфер для обычных переменных --//
		public void init(Row rec_) {
			// Defaults are seq TRUE and a NULL key, which resolves to the last ID key or 0.
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}
		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}
		/**
		 * Writes one Row into every column at one key, creating entries as needed. Without set_,
		 * the key is the current last ID key, so the last record is overwritten, or 0 when the
		 * buffer is empty. For example, with ID keys 1..3 and set_ NULL, the row replaces key 3.
		 * With seq_ FALSE, the PARAMS columns are not touched.
		 */
		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			Number index = set_;
			if (index == null) index = new Number();
			boolean seq = seq_.booleanValue();
			if (index.isNull_booleanValue()) index.assign(ID.last());
			// An empty buffer gives NULL for ID.last(), so the first record lands at key 0.
			if (index.isNull_booleanValue()) index.assign(Number.ZERO());
			ID.get(index,true).assign(rec_.ID);
			CLASS_ID.get(index,true).assign(rec_.CLASS_ID);
			STATE_ID.get(index,true).assign(rec_.STATE_ID);
			COLLECTION_ID.get(index,true).assign(rec_.COLLECTION_ID);
			C_NUM.get(index,true).assign(rec_.C_NUM);
			C_METHOD_ID.get(index,true).assign(rec_.C_METHOD_ID);
			C_ACTION.get(index,true).assign(rec_.C_ACTION);
			if (seq_.booleanValue()) C_PARAMS.get(index,true).assign(rec_.C_PARAMS);
			C_ERROR.get(index,true).assign(rec_.C_ERROR);
			C_NUM_ABS.get(index,true).assign(rec_.C_NUM_ABS);
			C_CPOINT$NAME.get(index,true).assign(rec_.C_CPOINT$NAME);
			C_CPOINT$DESC.get(index,true).assign(rec_.C_CPOINT$DESC);
			if (seq_.booleanValue()) C_CPOINT$PARAMS.get(index,true).assign(rec_.C_CPOINT$PARAMS);
			C_CPOINT$PLPLUS.get(index,true).assign(rec_.C_CPOINT$PLPLUS);
			C_CPOINT$PLSQL.get(index,true).assign(rec_.C_CPOINT$PLSQL);
			C_CPOINT$CTRL_LEVEL.get(index,true).assign(rec_.C_CPOINT$CTRL_LEVEL);
		}
		/**
		 * Same defaults as the Row overload: seq TRUE and the last ID key, or 0.
		 */
		public void init(ScActions rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}
		public void init(ScActions rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}
		/**
		 * Same key rule as the Row overload, with the values read through the record's getters.
		 * getCpoint creates a component on rec_ when it has none.
		 */
		public void init(ScActions rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			Number index = set_;
			if (index == null) index = new Number();
			boolean seq = seq_.booleanValue();
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(Number.ZERO());
			ID.get(index,true).assign(rec_.getId());
			CLASS_ID.get(index,true).assign(rec_.getClassId());
			STATE_ID.get(index,true).assign(rec_.getStateId());
			COLLECTION_ID.get(index,true).assign(rec_.getCollectionId());
			C_NUM.get(index,true).assign(rec_.getNum());
			C_METHOD_ID.get(index,true).assign(rec_.getMethodId());
			C_ACTION.get(index,true).assign(rec_.getAction());
			if (seq_.booleanValue()) C_PARAMS.get(index,true).assign(rec_.getParams());
			C_ERROR.get(index,true).assign(rec_.getError());
			C_NUM_ABS.get(index,true).assign(rec_.getNumAbs());
			C_CPOINT$NAME.get(index,true).assign(rec_.getCpoint().getName());
			C_CPOINT$DESC.get(index,true).assign(rec_.getCpoint().getDesc());
			if (seq_.booleanValue()) C_CPOINT$PARAMS.get(index,true).assign(rec_.getCpoint().getParams());
			C_CPOINT$PLPLUS.get(index,true).assign(rec_.getCpoint().getPlplus());
			C_CPOINT$PLSQL.get(index,true).assign(rec_.getCpoint().getPlsql());
			C_CPOINT$CTRL_LEVEL.get(index,true).assign(rec_.getCpoint().getCtrlLevel());
		}
		/**
		 * Defaults are seq TRUE with NULL first, last and target keys.
		 */
		public void init(Table rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * Appends records from an ScActions table. The start index is the last ID key, or 0 when
		 * empty, and it is increased before each write, so the first record lands one past the
		 * current end. For example, buffer keys 1..2 and source keys 10..12 end up at keys 3, 4
		 * and 5. A null rt_, or a first or last key missing from it, returns without writing.
		 */
		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_, Number set_) {
			Number index = set_;
			if (index == null) index = new Number();
			Number firstKey = first_;
			if (firstKey == null) firstKey = new Number();
			Number lastKey = last_;
			if (lastKey == null) lastKey = new Number();
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(Number.ZERO());
			if (rt_ == null) return;
			if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.first());
			if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.last());
			if (!rt_.exists(firstKey).booleanValue()) return;
			if (!rt_.exists(lastKey).booleanValue()) return;
			for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
				index.assign(index.add(1L));
				init(rt_.get(new Number(key),true), seq_, index);
			}
		}			
		/**
		 * A null obj is replaced by an empty buffer, so assign(null) empties every column. Each
		 * column is copied through IndexByTable assign, PARAMS columns included.
		 */
		public void assign(RowTable obj) {
			if (obj == null) obj = new RowTable();
			ID.assign((IndexByTable) obj.ID);
			CLASS_ID.assign((IndexByTable) obj.CLASS_ID);
			STATE_ID.assign((IndexByTable) obj.STATE_ID);
			COLLECTION_ID.assign((IndexByTable) obj.COLLECTION_ID);
			C_NUM.assign((IndexByTable) obj.C_NUM);
			C_METHOD_ID.assign((IndexByTable) obj.C_METHOD_ID);
			C_ACTION.assign((IndexByTable) obj.C_ACTION);
			C_PARAMS.assign((IndexByTable) obj.C_PARAMS);
			C_ERROR.assign((IndexByTable) obj.C_ERROR);
			C_NUM_ABS.assign((IndexByTable) obj.C_NUM_ABS);
			C_CPOINT$NAME.assign((IndexByTable) obj.C_CPOINT$NAME);
			C_CPOINT$DESC.assign((IndexByTable) obj.C_CPOINT$DESC);
			C_CPOINT$PARAMS.assign((IndexByTable) obj.C_CPOINT$PARAMS);
			C_CPOINT$PLPLUS.assign((IndexByTable) obj.C_CPOINT$PLPLUS);
			C_CPOINT$PLSQL.assign((IndexByTable) obj.C_CPOINT$PLSQL);
			C_CPOINT$CTRL_LEVEL.assign((IndexByTable) obj.C_CPOINT$CTRL_LEVEL);
		}			
		//-- STOP Буфер для обычных переменных --//
		
		
		@Override public RowTable copy() {
			// New buffer filled by assign from this one.
			RowTable rt = new RowTable();
			rt.assign(this);
			return rt;
		}

		
		/**
		 * Returns a NULL Number when the buffer is empty, otherwise the count of ID keys saved from first
		 * to last. For keys 1..3 that is 3. A collection id of 0 raises NO_STATIC through the
		 * message package. A NULL or absent id does not raise it.
		 */
		public Number save(Number collectionId_, Varchar2 stateId_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			Number first = ID.first();
			// The empty check comes before the NO_STATIC check, so an empty buffer returns NULL
			// even for collection id 0.
			if (first.isNull_booleanValue()) return new Number();
			Number last = ID.last();
			Varchar2 stateId = new Varchar2(stateId_);
			// Error -20999 NO_STATIC is raised through the message package when the collection id
			// is 0.
			if (collectionId_ != null && collectionId_.eq(0).booleanValue()) ((message) (Object) Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[SC_ACTIONS]");
			int i = 0;
			for (long key = first.getLongValue(); key <= last.getLongValue(); key++) {
				// Keys missing from ID are skipped and not counted. For example, ID keys 1 and 3
				// give a result of 2.
				if (!ID.exists(new Number(key)).booleanValue()) continue;
				// Each buffered record is loaded into a fresh ScActions, given the collection id
				// and class id SC_ACTIONS, and saved through the entity's own save.
				ScActions rec = new ScActions();
				rec.init(this, seq_, new Number(key));
				rec.setCollectionId(collectionId_);
				rec.setClassId(new Varchar2("SC_ACTIONS"));
				rec.save(Null.toNumber(), Null.toBoolean(), stateId, seq_);
				init(rec, seq_, new Number(key));  // Возвращаем сохранённую запись в буфер
				i++;
			}
			return new Number(i);
		}
		public Number save(Number collectionId_, Varchar2 stateId_) {
			// Copies PARAMS by default.
			return save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		public Number save(Number collectionId_) {
			// An empty state id is passed, and PARAMS is copied.
			return save(collectionId_, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void save() {
			// Passes a NULL collection id, so the NO_STATIC check cannot fire. The saved count is
			// discarded.
			save(new Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}


		public RowTable() {
			// clear() creates every column, so no column is null after construction.
			clear();
		}
		public void clear() {
			// Each column is replaced with a new empty table rather than emptied in place, so any
			// references to the old columns keep their old contents.
			ID = new constant.NumberTable();
			CLASS_ID = new constant.StringTable();
			STATE_ID = new constant.StringTable();
			COLLECTION_ID = new constant.NumberTable();
			C_NUM = new constant.NumberTable();
			C_METHOD_ID = new constant.StringTable();
			C_ACTION = new constant.StringTable();
			C_PARAMS = new constant.NumberTable();
			C_ERROR = new constant.StringTable();
			C_NUM_ABS = new constant.NumberTable();
			C_CPOINT$NAME = new constant.StringTable();
			C_CPOINT$DESC = new constant.StringTable();
			C_CPOINT$PARAMS = new constant.NumberTable();
			C_CPOINT$PLPLUS = new constant.StringTable();
			C_CPOINT$PLSQL = new constant.StringTable();
			C_CPOINT$CTRL_LEVEL = new constant.NumberTable();
		}
		
	}
	//-- STOP Класс для обычных переменных --//

	
	static public final class Table extends IndexByTable<Number,ScActions> {
		/**
		 * Keyed collection of ScActions records. Its init overloads append or reinitialise
		 * records, and save writes them one by one.
		 */
		private static final long serialVersionUID = 1L;
		public Table() {
			// A NULL Number is the default key value, as in Row.Table.
			super(new TableTraits(Null.toNumber(), ScActions.class));
		}
		@Override protected ScActions createValue() {
			// Supplies a fresh record, set up by the ScActions default constructor, whenever the
			// table needs a new element.
			return new ScActions();
		}
		public Table(Table tbl) {
			// Copies tbl into the new table through the base class assign.
			super(new TableTraits(Null.toNumber(), ScActions.class));
			assign(tbl);
		}
		@Override public ScActions.Table copy() {
			// Returns a new table built by the copy constructor.
			return new ScActions.Table(this);
		}
		
		public void save(Number collectionId_) {
			// PARAMS is included, and the state id is NULL.
			save(collectionId_, Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		
		public void save(Number collectionId_, Varchar2 stateId_) {
			// PARAMS is included.
			save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		
		/**
		 * Saves each existing record in place, setting only its collection id. Unlike
		 * RowTable.save, the class id is not overwritten, no count is returned, and the NO_STATIC
		 * check runs before the empty check, so collection id 0 raises even for an empty table.
		 * Keys missing between first and last are skipped.
		 */
		public void save(Number collectionId_, Varchar2 stateId_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			Number firstKey = new Number();
			Number lastKey = new Number();
			firstKey.assign(first());
			lastKey.assign(last());
			if (collectionId_ != null && collectionId_.eq(0).booleanValue()) ((message) (Object) Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[SC_ACTIONS]");
			if (firstKey.isNull_booleanValue()) return;
			for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
				if (!exists(new Number(key)).booleanValue()) continue;
				ScActions rec = get(new Number(key),true);
				rec.setCollectionId(collectionId_);
				rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq_);
			}
		}
		
		public void init(RowTable rt_) {
			// Defaults are seq TRUE with NULL first, last and target keys.
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		
		// Для массовых операций между классами-таблицами
		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_, Number set_) {
			// Appends records from a RowTable. The target index defaults to last()+1, or 1 when
			// this table is empty, and the source range defaults to the buffer's ID keys. Each
			// target record is filled by ScActions.init(RowTable, seq_, key), which leaves it
			// unchanged when the key is missing from ID. The target index still advances for every
			// integer key in the range.
			Number index = set_;
			if (index == null) index = new Number();
			Number firstKey = first_;
			if (firstKey == null) firstKey = new Number();
			Number lastKey = last_;
			if (lastKey == null) lastKey = new Number();

			// On an empty table, last() gives NULL, so this stays NULL and the next line falls
			// back to 1.
			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(Number.ONE());

			if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.ID.first());
			if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.ID.last());

			if (!rt_.ID.exists(firstKey).booleanValue()) return;
			if (!rt_.ID.exists(lastKey).booleanValue()) return;

			for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
				ScActions rec = get(index,true);
				rec.init(rt_, seq_, new Number(key));
				index.assign(index.add(1L));
			}
		}
		
		public void init(Row.Table rt_) {
			// Defaults are seq TRUE with NULL first, last and target keys.
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_, Number set_) {
			// A NULL source table copies nothing.
			if (rt_.isNull_booleanValue()) return;
			Number index = set_;
			if (index == null) index = new Number();
			Number firstKey = first_;
			if (firstKey == null) firstKey = new Number();
			Number lastKey = last_;
			if (lastKey == null) lastKey = new Number();

			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(Number.ONE());

			if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.first());
			if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.last());

			if (!rt_.exists(firstKey).booleanValue()) return;
			if (!rt_.exists(lastKey).booleanValue()) return;

			for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
				// The record returned by set(index, null) is filled from the source row through
				// init(Row, seq_). The source row is read with get(key) without the create flag.
				ScActions rec = set(index, null);
				rec.init(rt_.get(new Number(key)), seq_);
				index.assign(index.add(1L));
			}
		}
		
		public void init(Row.NestedTable rt_) {
			// Defaults are seq TRUE with NULL first, last and target keys.
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_, Number set_) {
			// Same rules as the Row.Table overload. A NULL nested table copies nothing, and the
			// target index defaults to last()+1, or 1.
			if (rt_.isNull_booleanValue()) return;
			Number index = set_;
			if (index == null) index = new Number();
			Number firstKey = first_;
			if (firstKey == null) firstKey = new Number();
			Number lastKey = last_;
			if (lastKey == null) lastKey = new Number();

			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(Number.ONE());

			if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.first());
			if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.last());

			if (!rt_.exists(firstKey).booleanValue()) return;
			if (!rt_.exists(lastKey).booleanValue()) return;

			for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
				ScActions rec = set(index, null);
				rec.init(rt_.get(new Number(key)), seq_);
				index.assign(index.add(1L));
			}
		}
		
		public void init() {
			// Defaults are stat TRUE and seq FALSE, so each record draws params from the sequence
			// only when params is NULL.
			init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
			// seq FALSE keeps existing params values.
			init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			// Applies to the whole key range of this table.
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_) {
			init(stat_, seq_, first_, Null.toNumber());
		}
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, Number first_, Number last_) {
			// Calls set(key, null) and ScActions.init(stat_, seq_) for every integer key from
			// first to last, gaps included. For example, keys 1 and 3 also give key 2 a call. An
			// empty table returns before the loop. Each record's init may fetch collection values
			// such as the params sequence.
			Number firstKey = first_;
			if (firstKey == null) firstKey = new Number();
			Number lastKey = last_;
			if (lastKey == null) lastKey = new Number();
			if (firstKey.isNull_booleanValue()) firstKey.assign(first());
			if (lastKey.isNull_booleanValue()) lastKey.assign(last());
			if (firstKey.isNull_booleanValue()) return;
			for (long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
				ScActions rec = set(new Number(key), null);
				rec.init(stat_, seq_);
			}
		}
		
	}
	//------------------------------------------------------------------
	// Поддержка обратного механизма
	//------------------------------------------------------------------
	public void writeAttrs() {
		// Defaults are cascade TRUE, ref FALSE and an empty attribute list.
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}
	private void writeAttrs$() {
		// The private overloads mirror the public ones with the same defaults, so assign can call
		// them.
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}
	@Override public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		// The public entry point delegates to the private implementation.
		writeAttrs$(cascade_, ref_, attrs_);
	}
	private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		// A null cascade_ counts as true. This record writes nothing of its own, so with cascade
		// false the call does nothing, and otherwise only the superclass writes.
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(cascade_ == null?true:cascade_.getValue().booleanValue());
		if (cascade.getValue()) super.writeAttrs(cascade_, ref_, attrs_);
	}
	public void readAttrs() {
		// Unlike the one-argument overload, this default passes ref TRUE.
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		// ref defaults to FALSE here.
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}
	private void readAttrs$() {
		// The private overloads repeat the public defaults, including ref TRUE for the no-argument
		// form.
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}
	@Override public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		// The public entry point delegates to the private implementation.
		readAttrs$(cascade_, ref_, attrs_);
	}
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		// A null cascade_ counts as true for the superclass call. The component is read first in
		// every case, through getCpoint, which creates it if it is missing. It receives the
		// caller's original cascade_ value, null included, rather than the resolved flag.
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(cascade_ == null?true:cascade_.getValue().booleanValue());
ScActions rec =this;
getCpoint().readAttrs(cascade_, ref_, attrs_);
// The superclass reads its attributes only when cascade is true.
if (cascade.getValue()) super.readAttrs(cascade_, ref_, attrs_); 
}
}
