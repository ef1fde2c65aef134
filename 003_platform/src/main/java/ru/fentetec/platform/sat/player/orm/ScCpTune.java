/*
 * Holds one settings record of six attributes (name, description, params, two code texts and a
 * control level) as plain Java values, and moves them to and from the platform's Varchar2 and
 * Number wrappers. The getters wrap each field in a new wrapper, and the setters turn a null or
 * null-valued wrapper back into Java null. Row carries the same six values plus ID, CLASS_ID,
 * STATE_ID and COLLECTION_ID as wrapper fields, and RowTable stores those ten values as parallel
 * column tables sharing one key. ScCpTune.Table, Row.Table and Row.NestedTable are keyed
 * collections, filled by overloaded init methods that default their optional arguments and copy
 * field by field. Across these paths the seq flag decides whether params is copied.
 */
package ru.fentetec.platform.sat.player.orm;

import java.io.Serializable;
import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.type.Component;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Настройки (SC_CP_TUNE).
 */
public class ScCpTune extends Component {

	private static final long serialVersionUID = 1L;

// Название   
	public String name;

// Описание   
	public String desc;

// Параметры   
	public Long params;

// Код бизнес-логики (plplus) 
	public String plplus;

// Код бизнес-логики (PL/SQL код) 
	public String plsql;

// Уровень контроля   
	public BigDecimal ctrlLevel;

	/**
	 * Calls initConstructor$ after super(), which has an empty body here, so a new object keeps
	 * all six attributes at null and isEmptyComponent$ reports true.
	 */
	public ScCpTune() {
		super();
		initConstructor$();
	}

	private void initConstructor$() {
	}

	/**
	 * Goes through other.copy(this), so only the six attributes are copied, not the id, class,
	 * state or collection values that the init(RowTable) path sets. A null other throws
	 * NullPointerException, unlike init(ScCpTune), which ignores null.
	 */
	@SuppressWarnings("static-access")
	public ScCpTune(ScCpTune other) {
		super();
		initConstructor$();
		other.copy(this);
	}

	/**
	 * Defaults seq to TRUE and the key to a null Number, which the three-argument form replaces
	 * with the last key of rt_.ID.
	 */
	public void init(final RowTable rt_) {
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
	}

	/**
	 * Keeps the caller's seq and leaves the key to default to the last key of rt_.ID.
	 */
	public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		init(rt_, seq_, Null.toNumber());
	}

	/**
	 * Loads this object from the column entries of rt_ under one key. An absent or null-valued
	 * seq_ counts as TRUE. A null set_ is replaced by a new Number, and a null-valued key by
	 * rt_.ID.last(). If rt_.ID has no entry at that key, the method returns and leaves the object
	 * untouched. Otherwise each column is read under the same key, and a column without an entry
	 * there contributes a fresh wrapper from its no-arg constructor.
	 */
	@SuppressWarnings("static-access")
	public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
			ru.fentetec.platform.core.runtime.type.Number set_) {
		if ((seq_ == null) || (seq_.isNull_booleanValue())) {
			// default
			seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		}
		ru.fentetec.platform.core.runtime.type.Number index = set_;
		if (index == null) {
			index = new ru.fentetec.platform.core.runtime.type.Number();
		}
		// Unboxed once here, so the decision below does not depend on seq_ afterwards.
		boolean seq = (seq_).booleanValue();
		// A key passed in by the caller is used as given. Only a null-valued key falls back to the
		// last ID, so init(rt_) with no key reads the most recently stored record.
		if (index.isNull_booleanValue()) {
			index.assign(rt_.ID.last());
		}
		// The ID column alone decides whether the record exists. A key present in other columns
		// but not in ID loads nothing.
		if (!(rt_.ID.exists(index)).booleanValue()) {
			return;
		}
		// Sets the values kept by the Component base (id, class, state, collection) before the six
		// attributes. This path and RowTable.init(ScCpTune) are the only ones here that touch
		// them.
		setId((rt_.ID.exists(index)).booleanValue() ? rt_.ID.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setClassId((rt_.CLASS_ID.exists(index)).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
		setStateId((rt_.STATE_ID.exists(index)).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
		setCollectionId((rt_.COLLECTION_ID.exists(index)).booleanValue()
				? rt_.COLLECTION_ID.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setName((rt_.C_NAME.exists(index)).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
		setDesc((rt_.C_DESC.exists(index)).booleanValue() ? rt_.C_DESC.get(index) : new Varchar2());
		// With seq FALSE, params keeps whatever value it had before the call. The other five
		// attributes are always overwritten.
		if (seq) {
			setParams((rt_.C_PARAMS.exists(index)).booleanValue()
					? rt_.C_PARAMS.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
		}
		setPlplus((rt_.C_PLPLUS.exists(index)).booleanValue() ? rt_.C_PLPLUS.get(index) : new Varchar2());
		setPlsql((rt_.C_PLSQL.exists(index)).booleanValue() ? rt_.C_PLSQL.get(index) : new Varchar2());
		setCtrlLevel((rt_.C_CTRL_LEVEL.exists(index)).booleanValue()
				? rt_.C_CTRL_LEVEL.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
	}

	/**
	 * Defaults seq to TRUE, so params is copied as well.
	 */
	public void init(final Row rt_) {
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	/**
	 * Copies only the six attribute columns of the Row. Its ID, CLASS_ID, STATE_ID and
	 * COLLECTION_ID are not read, so the Component values of this object stay as they were. A null
	 * rt_ throws NullPointerException at the first field access.
	 */
	public void init(final Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		if ((seq_ == null) || (seq_.isNull_booleanValue())) {
			// default
			seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		}
		boolean seq = (seq_).booleanValue();
		setName(rt_.C_NAME);
		setDesc(rt_.C_DESC);
		if (seq) {
			setParams(rt_.C_PARAMS);
		}
		setPlplus(rt_.C_PLPLUS);
		setPlsql(rt_.C_PLSQL);
		setCtrlLevel(rt_.C_CTRL_LEVEL);

	}
	

	@Override public void preModified() {
		super.preModified();
	}

	@Override public void preSave() {
		super.preSave();
	}

	/**
	 * Returns true only when all six attribute fields are null. The Component values are not
	 * examined, so an object whose id was set but no attribute was set still counts as empty.
	 * Example: after setCtrlLevel with a non-null Number the method returns false, even if the
	 * other five attributes are still null.
	 */
	public boolean isEmptyComponent$() {
		if (this.name != null) {
			return false;
		}
		if (this.desc != null) {
			return false;
		}
		if (this.params != null) {
			return false;
		}
		if (this.plplus != null) {
			return false;
		}
		if (this.plsql != null) {
			return false;
		}
		if (this.ctrlLevel != null) {
			return false;
		}
		return true;
	}

	public void updateMappedColumns() {
	}
	

	/**
	 * Название
	 */
	public Varchar2 getName() {
		// Returns a new wrapper on every call. Changing the returned object does not change
		// this.name, which only the setter reassigns.
		return new Varchar2(this.name);
	}

	/**
	 * Название
	 */
	public void setName(Varchar2 name) {
		// Both a Java null and a wrapper whose value is null store null, which isEmptyComponent$
		// treats as unset.
		if ((name == null) || (name.isNull_booleanValue())) {
			this.name = null;
		} else {
			this.name = name.getValue();
		}
	}

	/**
	 * Описание
	 */
	public Varchar2 getDesc() {
		return new Varchar2(this.desc);
	}

	/**
	 * Описание
	 */
	public void setDesc(Varchar2 desc) {
		if ((desc == null) || (desc.isNull_booleanValue())) {
			this.desc = null;
		} else {
			this.desc = desc.getValue();
		}
	}

	/**
	 * Параметры
	 */
	public ru.fentetec.platform.core.runtime.type.Number getParams() {
		// Wraps the Long in a new Number, so a null field yields a Number built from null.
		return new ru.fentetec.platform.core.runtime.type.Number(this.params);
	}

	/**
	 * Параметры
	 */
	public void setParams(ru.fentetec.platform.core.runtime.type.Number params) {
		// Same null rule as the other setters. The value is stored through getLongValue, so params
		// is kept as a Long rather than a decimal.
		if ((params == null) || (params.isNull_booleanValue())) {
			this.params = null;
		} else {
			this.params = params.getLongValue();
		}
	}

	/**
	 * Код бизнес-логики (plplus)
	 */
	public Varchar2 getPlplus() {
		return new Varchar2(this.plplus);
	}

	/**
	 * Код бизнес-логики (plplus)
	 */
	public void setPlplus(Varchar2 plplus) {
		if ((plplus == null) || (plplus.isNull_booleanValue())) {
			this.plplus = null;
		} else {
			this.plplus = plplus.getValue();
		}
	}

	/**
	 * Код бизнес-логики (PL/SQL код)
	 */
	public Varchar2 getPlsql() {
		return new Varchar2(this.plsql);
	}

	/**
	 * Код бизнес-логики (PL/SQL код)
	 */
	public void setPlsql(Varchar2 plsql) {
		if ((plsql == null) || (plsql.isNull_booleanValue())) {
			this.plsql = null;
		} else {
			this.plsql = plsql.getValue();
		}
	}

	/**
	 * Уровень контроля
	 */
	public ru.fentetec.platform.core.runtime.type.Number getCtrlLevel() {
		// Unlike the other getters, it builds the wrapper with constructor arguments 3 and 0 and
		// then assigns the stored BigDecimal, so the returned Number carries those constructor
		// settings along with the value.
		return new ru.fentetec.platform.core.runtime.type.Number(3, 0).assign(this.ctrlLevel);
	}

	/**
	 * Уровень контроля
	 */
	public void setCtrlLevel(ru.fentetec.platform.core.runtime.type.Number ctrlLevel) {
		// Stores the wrapper's getValue result as the BigDecimal field. A null or null-valued
		// wrapper clears it to null.
		if ((ctrlLevel == null) || (ctrlLevel.isNull_booleanValue())) {
			this.ctrlLevel = null;
		} else {
			this.ctrlLevel = ctrlLevel.getValue();
		}
	}

	/**
	 * A null other is ignored, which leaves all attributes as they were. Otherwise it behaves like
	 * the copy constructor: the six attributes of other overwrite those of this object.
	 */
	@SuppressWarnings("static-access")
	public void init(final ScCpTune other) {
		if (other == null) {
			return;
		}
		other.copy(this);
	}

	/**
	 * Returns a new ScCpTune carrying the six attributes. The Component values of the result are
	 * those of a freshly constructed object.
	 */
	@Override
	public ScCpTune copy() {
		ScCpTune cls = new ScCpTune();
		return copy(cls);
	}

	/**
	 * Writes into cls and returns the same object, so callers can fill an existing instance. Each
	 * value passes through getter and setter, so a null attribute stays null on the target. params
	 * is copied whatever seq would say elsewhere.
	 */
	public ScCpTune copy(ScCpTune cls) {
		cls.setName(this.getName());
		cls.setDesc(this.getDesc());
		cls.setParams(this.getParams());
		cls.setPlplus(this.getPlplus());
		cls.setPlsql(this.getPlsql());
		cls.setCtrlLevel(this.getCtrlLevel());
		return cls;
	}

	/**
	 * Compares with seq TRUE and cascade left null, so params takes part in the comparison.
	 */
	@SuppressWarnings("static-access")
	public ru.fentetec.platform.core.runtime.type.Number compareTo(ScCpTune other) {
		return compareTo(other, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
	}

	@SuppressWarnings("static-access")
	public ru.fentetec.platform.core.runtime.type.Number compareTo(ScCpTune other,
			ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		return compareTo(other, seq_, null);
	}

	/**
	 * Returns a Number 0 when every compared attribute matches and 1 otherwise, including when
	 * other is null. It reports equality only, not an order. Attributes are checked as name, desc,
	 * params (only when seq is true), plplus, plsql, ctrlLevel, and the method returns at the
	 * first mismatch. Example: two objects that differ only in params compare as 0 when seq_ is
	 * FALSE and as 1 when it is TRUE or null.
	 */
	@SuppressWarnings("static-access")
	public ru.fentetec.platform.core.runtime.type.Number compareTo(ScCpTune other,
			ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Boolean cascade_) {

		// One result object serves every mismatch exit. The equal case builds its own Number 0 at
		// the end.
		ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (other == null) {
			return result;
		}
		// Starts from true and takes the caller's value only when seq_ is not null, so a null seq_
		// behaves like TRUE.
		ru.fentetec.platform.core.runtime.type.Boolean seq = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (seq_ != null) {
			seq.assign(seq_);
		}
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (cascade_ != null) {
			cascade.assign(cascade_);
		}

		// The comparison uses the wrapper types' own compareTo on the getter results, so any
		// nonzero value counts as different.
		if (this.getName().compareTo(other.getName()) != 0) {
			return result;
		}

		if (this.getDesc().compareTo(other.getDesc()) != 0) {
			return result;
		}

		// Only params depends on seq. The other five attributes are compared unconditionally.
		if (seq.booleanValue()) {
			if (this.getParams().compareTo(other.getParams()) != 0) {
				return result;
			}
		}

		if (this.getPlplus().compareTo(other.getPlplus()) != 0) {
			return result;
		}

		if (this.getPlsql().compareTo(other.getPlsql()) != 0) {
			return result;
		}

		if (this.getCtrlLevel().compareTo(other.getCtrlLevel()) != 0) {
			return result;
		}

		return new ru.fentetec.platform.core.runtime.type.Number(0L);
	}

	/**
	 * Passes true as the second argument. The two-argument form copies the same six attributes
	 * whatever that flag holds.
	 */
	@SuppressWarnings("static-access")
	public void assign(ScCpTune other) {
		assign(other, true);
	}

	/**
	 * Overwrites all six attributes with those of other. A null other is replaced by a new
	 * ScCpTune, so the attributes take the values of a freshly constructed object, which are all
	 * null. Unlike the init overloads, params is always copied here.
	 */
	@SuppressWarnings("static-access")
	public void assign(ScCpTune other, Boolean funcAttrs) {
		ScCpTune obj = other;
		if (obj == null) {
			obj = new ScCpTune();
		}

		setName(obj.getName());

		setDesc(obj.getDesc());

		setParams(obj.getParams());

		setPlplus(obj.getPlplus());

		setPlsql(obj.getPlsql());

		setCtrlLevel(obj.getCtrlLevel());

	}

	private static void arch_error() {
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SC_CP_TUNE");
	}

	/**
	 * Defaults stat to true and seq to false, so params is fetched only when it is currently null.
	 */
	public void init() {
		init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
	}

	/**
	 * Passes seq false, so an existing params value is kept.
	 */
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
		init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
	}

	/**
	 * Runs the Component initialisation and then may fill params through the base class's
	 * collection steps, which must run in this order: initCollections, putInCollections,
	 * fillCollections, collectionValue, clearCollections. The params slot is registered and later
	 * read only when params is null or seq is true. Both blocks test the same condition with a
	 * position counter restarted at 1, so the value read at position 1 is the one registered as
	 * "seq_id". Example: params = 42 with seq false registers nothing and keeps 42. A null params
	 * registers slot 1 and then stores collectionValue(1).
	 */
	@Override
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		boolean seq = (seq_ != null) && (seq_).booleanValue();
		boolean stat = (stat_ != null) && (stat_).booleanValue();
		// Receives the original wrappers, not the unboxed locals, so the base sees any null the
		// caller passed.
		super.init(stat_, seq_);
		initCollections();
		int position = 1;
		if (getParams().isNull_booleanValue() || seq) {
			putInCollections("seq_id", position);
			position++;
		}
		fillCollections();
		// Must restart at the same value used for registration. If a second slot were added, both
		// counters would have to advance identically to keep positions aligned.
		position = 1;
		if (getParams().isNull_booleanValue() || seq) {
			this.params = collectionValue(position);
			position++;
		}
		// Runs after the value has been copied into params.
		clearCollections();
	}

	/**
	 * Табличное представление записи.
	 */ 
	public static class Row implements Serializable, Clonable<Row>  {

		private static final long serialVersionUID = 1L;

// Идентификатор  	
		public ru.fentetec.platform.core.runtime.type.Number ID;

// Идентификатор класса  	
		public Varchar2 CLASS_ID;

// Идентификатор состояния  	
		public Varchar2 STATE_ID;

// ID коллекции  	
		public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID;

// Название  	
		public Varchar2 C_NAME;

// Описание  	
		public Varchar2 C_DESC;

// Параметры  	
		public ru.fentetec.platform.core.runtime.type.Number C_PARAMS;

// Код бизнес-логики (plplus)  	
		public Varchar2 C_PLPLUS;

// Код бизнес-логики (PL/SQL код)  	
		public Varchar2 C_PLSQL;

// Уровень контроля  	
		public ru.fentetec.platform.core.runtime.type.Number C_CTRL_LEVEL;

		/**
		 * Creates every field as a non-null wrapper, so the init, assign and equals methods can
		 * call methods on the fields without null checks.
		 */
		public Row() {
			super();
			ID = new ru.fentetec.platform.core.runtime.type.Number();
			CLASS_ID = new Varchar2();
			STATE_ID = new Varchar2();
			COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
			C_NAME = new Varchar2();
			C_DESC = new Varchar2();
			C_PARAMS = new ru.fentetec.platform.core.runtime.type.Number();
			C_PLPLUS = new Varchar2();
			C_PLSQL = new Varchar2();
			C_CTRL_LEVEL = new ru.fentetec.platform.core.runtime.type.Number();
		}

		/**
		 * Keyed collection of Row values with a Number key. The traits pass a null Number key and
		 * Row.class to the base, and createValue supplies new Row objects.
		 */
		public static final class Table
				extends ru.fentetec.platform.core.runtime.type.IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row> {

			private static final long serialVersionUID = 1L;

			public Table() {
				super(new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits(
						ru.fentetec.platform.core.runtime.type.Null.toNumber(), 
						Row.class));
			}

			@SuppressWarnings("unchecked")
			@Override
			protected Row createValue() {
				// Returns a Row whose ten fields are all fresh wrappers.
				return new Row();
			}

			@SuppressWarnings("unchecked")
			@Override
			public Table copy()

			{
				// Builds the copy through the copy constructor, which assigns from this table.
				return new Table(this);
			}

			/**
			 * Sets up the same traits as the no-arg constructor and then assigns the entries of
			 * tbl.
			 */
			public Table(Table tbl) {
				super(new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits(
						ru.fentetec.platform.core.runtime.type.Null.toNumber(), 
						Row.class));
				assign(tbl);
			}

			/**
			 * init - заполнение таблицы записями из rt_
			 * 
			 * first_, last_: диапазон ключей rt_ (по умолчанию - вся rt_); set_: ключ
			 * первой вставляемой записи (по умолчанию - следующий за последним); seq_:
			 * если TRUE, то переносятся и параметры (по умолчанию TRUE).
			 */ 
			public void init(final RowTable rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(),
						Null.toNumber());
			}

			public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Copies every integer key from first_ to last_ of rt_ into rows of this table,
			 * starting at set_. A null-valued set_ becomes this.last() + 1, or 1 if that sum is
			 * still null-valued. A null-valued first_ or last_ becomes the first or last key of
			 * rt_.ID. Both ends must exist in rt_.ID, otherwise nothing is copied. Example: rt_.ID
			 * has keys 1, 2 and 5, and set_ resolves to 1. Keys 1 to 5 then go to target keys 1 to
			 * 5, but the rows for keys 3 and 4 get no values, because Row.init returns early on a
			 * missing ID.
			 */
			@SuppressWarnings("static-access")
			public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if (from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if (to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}

				// The target key is resolved before the range, so it depends only on this table,
				// not on rt_.
				if (index.isNull_booleanValue()) {
					index.assign(last().add(1L));
				}
				if (index.isNull_booleanValue()) {
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}
				if (from.isNull_booleanValue()) {
					from.assign(rt_.ID.first());
				}
				if (to.isNull_booleanValue()) {
					to.assign(rt_.ID.last());
				}
				if (!rt_.ID.exists(from).booleanValue()) {
					return;
				}
				if (!rt_.ID.exists(to).booleanValue()) {
					return;
				}

				// Walks every integer between the ends, including gaps, and the target key
				// advances on each step whether or not the source key exists. The range is read
				// through getLongValue, so fractional keys are truncated.
				for (Long key = from.getLongValue(); key <= to.getLongValue(); key++) {
					Row rec = get(index, true);
					rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(key));
					index.assign(index.add(1L));
				}
			}

			public void init(ScCpTune.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(),
						Null.toNumber());
			}

			public void init(ScCpTune.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(ScCpTune.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(ScCpTune.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Same defaulting rules as the RowTable overload, but the source is a table of
			 * ScCpTune objects. Each row receives only the six attributes through
			 * Row.init(ScCpTune), so ID, CLASS_ID, STATE_ID and COLLECTION_ID of the target rows
			 * are not written. The source object is fetched with get(key, true), so each integer
			 * key in the range is requested, including keys that are missing in rt_.
			 */
			@SuppressWarnings("static-access")
			public void init(ScCpTune.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if (from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if (to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}

				if (index.isNull_booleanValue()) {
					index.assign(last().add(1L));
				}
				if (index.isNull_booleanValue()) {
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}
				if (from.isNull_booleanValue()) {
					from.assign(rt_.first());
				}
				if (to.isNull_booleanValue()) {
					to.assign(rt_.last());
				}
				// Checks existence in rt_ itself, since this source has no separate ID column.
				if (!rt_.exists(from).booleanValue()) {
					return;
				}
				if (!rt_.exists(to).booleanValue()) {
					return;
				}

				for (Long key = from.getLongValue(); key <= to.getLongValue(); key++) {
					ScCpTune rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true);
					Row row = get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}
			}

		}

		/**
		 * Table of Row with a Row as the prototype argument. Unlike Row.Table, each init here
		 * first empties the table and then grows it with extend() before writing each row.
		 */
		public static final class NestedTable
				extends ru.fentetec.platform.core.runtime.type.Table<Row> {

			private static final long serialVersionUID = 1L;

			public NestedTable() {
				super(new Row());
			}

			/**
			 * Calls the no-arg constructor before assign, so the prototype is set up first.
			 */
			public NestedTable(NestedTable tbl) {
				this();
				assign(tbl);
			}

			/**
			 * init - заполнение таблицы записями из rt_ (прежнее содержимое очищается)
			 * 
			 * first_, last_: диапазон ключей rt_ (по умолчанию - вся rt_); set_: ключ
			 * первой вставляемой записи (по умолчанию - следующий за последним); seq_:
			 * если TRUE, то переносятся и параметры (по умолчанию TRUE).
			 */ 
			public void init(final RowTable rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(),
						Null.toNumber());
			}

			public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Empties the table, then fills it from rt_ with the same default rules as
			 * Row.Table.init(RowTable). Because the table was just emptied, the default target key
			 * comes only from what last() reports on the empty table, or 1 if that is null-valued.
			 * Returning early for a range end missing from rt_.ID leaves the table empty, not
			 * unchanged.
			 */
			@SuppressWarnings("static-access")
			public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {

				// Runs before the key defaults below, so last() is taken from the emptied table
				// rather than from the earlier contents.
				super.init(new Row[] {});
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if (from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if (to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}

				if (index.isNull_booleanValue()) {
					index.assign(last().add(1L));
				}
				if (index.isNull_booleanValue()) {
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}
				if (from.isNull_booleanValue()) {
					from.assign(rt_.ID.first());
				}
				if (to.isNull_booleanValue()) {
					to.assign(rt_.ID.last());
				}
				if (!rt_.ID.exists(from).booleanValue()) {
					return;
				}
				if (!rt_.ID.exists(to).booleanValue()) {
					return;
				}

				for (Long key = from.getLongValue(); key <= to.getLongValue(); key++) {
					// One extend() per source key, called before get, so the table grows by
					// exactly one slot for each row written. This holds even for gap keys, where
					// Row.init copies nothing into the new slot.
					extend();
					Row rec = get(index, true);
					rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(key));
					index.assign(index.add(1L));
				}
			}

			public void init(ScCpTune.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(),
						Null.toNumber());
			}

			public void init(ScCpTune.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(ScCpTune.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(ScCpTune.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Emptying variant of the ScCpTune.Table import. Each row receives only the six
			 * attributes from the source object, and every integer key in the range produces one
			 * extended slot.
			 */
			@SuppressWarnings("static-access")
			public void init(ScCpTune.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {

				super.init(new Row[] {});
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number from = first_;
				if (from == null) {
					from = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number to = last_;
				if (to == null) {
					to = new ru.fentetec.platform.core.runtime.type.Number();
				}

				if (index.isNull_booleanValue()) {
					index.assign(last().add(1L));
				}
				if (index.isNull_booleanValue()) {
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}
				if (from.isNull_booleanValue()) {
					from.assign(rt_.first());
				}
				if (to.isNull_booleanValue()) {
					to.assign(rt_.last());
				}
				if (!rt_.exists(from).booleanValue()) {
					return;
				}
				if (!rt_.exists(to).booleanValue()) {
					return;
				}

				for (Long key = from.getLongValue(); key <= to.getLongValue(); key++) {
					// The source object is fetched before extend(), so only the target table grows
					// in this step.
					ScCpTune rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true);
					extend();
					Row row = get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}
			}

		}

		/**
		 * Defaults seq to TRUE and the key to the last ID of rt_.
		 */
		public void init(final RowTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber());
		}

		/**
		 * Fills this row's wrappers from the rt_ columns under one key, with the same defaults as
		 * ScCpTune.init(RowTable). A null-valued key becomes rt_.ID.last(). A key missing from
		 * rt_.ID returns and leaves every field untouched. Values are assigned into the existing
		 * wrappers rather than replacing them, so references to this row's field objects held
		 * elsewhere see the new values.
		 */
		@SuppressWarnings("static-access")
		public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if ((seq_ == null) || (seq_.isNull_booleanValue())) {
				// default
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			boolean seq = (seq_).booleanValue();
			if (index.isNull_booleanValue()) {
				index.assign(rt_.ID.last());
			}
			if (!(rt_.ID.exists(index)).booleanValue()) {
				return;
			}
			// No exists check is needed for ID, because the early return above has already
			// confirmed it.
			this.ID.assign(rt_.ID.get(index));
			this.CLASS_ID.assign((rt_.CLASS_ID.exists(index)).booleanValue() ? rt_.CLASS_ID.get(index)
					: new Varchar2());
			this.STATE_ID.assign((rt_.STATE_ID.exists(index)).booleanValue() ? rt_.STATE_ID.get(index)
					: new Varchar2());
			this.COLLECTION_ID.assign((rt_.COLLECTION_ID.exists(index)).booleanValue()
					? rt_.COLLECTION_ID.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			this.C_NAME.assign((rt_.C_NAME.exists(index)).booleanValue() ? rt_.C_NAME.get(index)
					: new Varchar2());
			this.C_DESC.assign((rt_.C_DESC.exists(index)).booleanValue() ? rt_.C_DESC.get(index)
					: new Varchar2());
			// With seq FALSE, C_PARAMS keeps its previous value.
			if (seq) {
				this.C_PARAMS
						.assign((rt_.C_PARAMS.exists(index)).booleanValue()
								? rt_.C_PARAMS.get(index)
								: new ru.fentetec.platform.core.runtime.type.Number());
			}
			this.C_PLPLUS.assign((rt_.C_PLPLUS.exists(index)).booleanValue() ? rt_.C_PLPLUS.get(index)
					: new Varchar2());
			this.C_PLSQL.assign(
					(rt_.C_PLSQL.exists(index)).booleanValue() ? rt_.C_PLSQL.get(index) : new Varchar2());
			this.C_CTRL_LEVEL.assign((rt_.C_CTRL_LEVEL.exists(index)).booleanValue()
					? rt_.C_CTRL_LEVEL.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
		}

		/**
		 * Defaults seq to TRUE.
		 */
		public void init(ScCpTune rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Copies the six attributes from rec_ through its getters. ID, CLASS_ID, STATE_ID and
		 * COLLECTION_ID are left as they were, even though ScCpTune exposes getId and related
		 * getters, which RowTable.init(ScCpTune) does use. A null rec_ throws
		 * NullPointerException.
		 */
		@SuppressWarnings("static-access")
		public void init(ScCpTune rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if ((seq_ == null) || (seq_.isNull_booleanValue())) {
				// default
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			boolean seq = (seq_).booleanValue();
			this.C_NAME.assign(rec_.getName());
			this.C_DESC.assign(rec_.getDesc());
			if (seq) {
				this.C_PARAMS.assign(rec_.getParams());
			}
			this.C_PLPLUS.assign(rec_.getPlplus());
			this.C_PLSQL.assign(rec_.getPlsql());
			this.C_CTRL_LEVEL.assign(rec_.getCtrlLevel());
		}

		/**
		 * as - присваивание
		 * 
		 * rt_: запись, которую присваиваем (вместе с параметрами).
		 */
		public void assign(Row rt_) {
			// Passes seq TRUE, so all ten fields, params included, take rt_'s values.
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Copies all ten fields, ids included, apart from C_PARAMS when seq is FALSE. A null or
		 * null-valued seq_ counts as TRUE. A null rt_ throws NullPointerException.
		 */
		@SuppressWarnings("static-access")
		public void init(Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if ((seq_ == null) || (seq_.isNull_booleanValue())) {
				// default
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			boolean seq = (seq_).booleanValue();
			this.ID.assign(rt_.ID);
			this.CLASS_ID.assign(rt_.CLASS_ID);
			this.STATE_ID.assign(rt_.STATE_ID);
			this.COLLECTION_ID.assign(rt_.COLLECTION_ID);
			this.C_NAME.assign(rt_.C_NAME);
			this.C_DESC.assign(rt_.C_DESC);
			if (seq) {
				this.C_PARAMS.assign(rt_.C_PARAMS);
			}
			this.C_PLPLUS.assign(rt_.C_PLPLUS);
			this.C_PLSQL.assign(rt_.C_PLSQL);
			this.C_CTRL_LEVEL.assign(rt_.C_CTRL_LEVEL);
		}

		/**
		 * Копирование записи.
		 *
		 * @return новая запись с тем же содержимым
		 */
		@SuppressWarnings("static-access")
		@Override
		public Row copy() {
			// Assigns all ten fields into a new Row's own wrappers, so the copy does not share the
			// field objects of this row.
			Row rt = new Row();
			rt.assign(this);
			return rt;
		}


		/**
		 * Функция сравнивает 2 записи.
		 *
		 * @param obj Объект с которым сравниваем.
		 * 
		 * @return true, если записи совпадают, иначе false.
		 *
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
			if (!this.C_NAME.equals(other.C_NAME)) {
				return false;
			}
			if (!this.C_DESC.equals(other.C_DESC)) {
				return false;
			}
			if (!this.C_PARAMS.equals(other.C_PARAMS)) {
				return false;
			}
			if (!this.C_PLPLUS.equals(other.C_PLPLUS)) {
				return false;
			}
			if (!this.C_PLSQL.equals(other.C_PLSQL)) {
				return false;
			}
			if (!this.C_CTRL_LEVEL.equals(other.C_CTRL_LEVEL)) {
				return false;
			}
			return true;
		}
	
	}

	public static class RowTable implements Serializable, Clonable<RowTable>  {

		private static final long serialVersionUID = 1L;

// Идентификатор  
		public constant.NumberTable ID;

// Идентификатор класса  
		public constant.StringTable CLASS_ID;

// Идентификатор состояния  
		public constant.StringTable STATE_ID;

// ID коллекции  
		public constant.NumberTable COLLECTION_ID;

// Название  
		public constant.StringTable C_NAME;

// Описание  
		public constant.StringTable C_DESC;

// Параметры  
		public constant.NumberTable C_PARAMS;

// Код бизнес-логики (plplus)  
		public constant.StringTable C_PLPLUS;

// Код бизнес-логики (PL/SQL код)  
		public constant.StringTable C_PLSQL;

// Уровень контроля  
		public constant.NumberTable C_CTRL_LEVEL;

		/**
		 * Запись rec_ в колонки под ключом set_ (по умолчанию - последний ключ ID,
		 * при пустой таблице - 0).
		 *
		 * seq_: если TRUE, то переносятся и параметры (по умолчанию TRUE).
		 */ 
		public void init(Row rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}

		/**
		 * Writes one record into all columns under a single key. A null-valued set_ becomes the
		 * current last key of ID, or 0 if ID gives no key. The default therefore overwrites the
		 * last record rather than appending. Example: with ID keys 1 to 3, init(row) writes into
		 * key 3, and only an explicit set_ of 4 adds a new record. With seq FALSE, C_PARAMS is not
		 * written at that key, so that column may lack an entry the other columns have; the
		 * readers above cover this with their exists checks.
		 */
		@SuppressWarnings("static-access")
		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if ((seq_ == null) || (seq_.isNull_booleanValue())) {
				// default
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			boolean seq = (seq_).booleanValue();
			if (index.isNull_booleanValue()) {
				index.assign(this.ID.last());
			}
			if (index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			}
			// Each column is written through get(index, true) followed by assign, so all ten
			// writes use the same resolved key.
			this.ID.get(index, true).assign(rec_.ID);
			this.CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
			this.STATE_ID.get(index, true).assign(rec_.STATE_ID);
			this.COLLECTION_ID.get(index, true)
					.assign(rec_.COLLECTION_ID);
			this.C_NAME.get(index, true).assign(rec_.C_NAME);
			this.C_DESC.get(index, true).assign(rec_.C_DESC);
			if (seq) {
				this.C_PARAMS.get(index, true).assign(rec_.C_PARAMS);
			}
			this.C_PLPLUS.get(index, true).assign(rec_.C_PLPLUS);
			this.C_PLSQL.get(index, true).assign(rec_.C_PLSQL);
			this.C_CTRL_LEVEL.get(index, true).assign(rec_.C_CTRL_LEVEL);
		}

		/**
		 * Запись объекта rec_ в колонки под ключом set_ (по умолчанию - последний
		 * ключ ID, при пустой таблице - 0).
		 *
		 * seq_: если TRUE, то переносятся и параметры (по умолчанию TRUE).
		 */ 
		public void init(ScCpTune rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		public void init(ScCpTune rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}

		/**
		 * Same key rules as the Row overload. The four id columns come from the Component getters
		 * of rec_, so this is the path that keeps getId and related values alongside the
		 * attributes. A null rec_ throws NullPointerException.
		 */
		@SuppressWarnings("static-access")
		public void init(ScCpTune rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if ((seq_ == null) || (seq_.isNull_booleanValue())) {
				// default
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			boolean seq = (seq_).booleanValue();
			if (index.isNull_booleanValue()) {
				index.assign(this.ID.last());
			}
			if (index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			}
			this.ID.get(index, true).assign(rec_.getId());
			this.CLASS_ID.get(index, true).assign(rec_.getClassId());
			this.STATE_ID.get(index, true).assign(rec_.getStateId());
			this.COLLECTION_ID.get(index, true)
					.assign(rec_.getCollectionId());
			this.C_NAME.get(index, true).assign(rec_.getName());
			this.C_DESC.get(index, true).assign(rec_.getDesc());
			if (seq) {
				this.C_PARAMS.get(index, true).assign(rec_.getParams());
			}
			this.C_PLPLUS.get(index, true).assign(rec_.getPlplus());
			this.C_PLSQL.get(index, true).assign(rec_.getPlsql());
			this.C_CTRL_LEVEL.get(index, true).assign(rec_.getCtrlLevel());
		}

		/**
		 * Копирование записей таблицы rt_ в колонки.
		 * 
		 * first_: первый ключ исходной таблицы; last_: последний ключ исходной
		 * таблицы; set_: ключ, после которого вставляются записи; seq_: если TRUE,
		 * то переносятся и параметры (по умолчанию TRUE).
		 */
		public void init(Table rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(),
					Null.toNumber());
		}

		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Appends the objects of rt_ from first_ to last_ after a start key. The start key is
		 * set_, or the last ID key, or 0. It is incremented before each write, so the first object
		 * lands one past it. Example: ID keys 1 to 3 and rt_ keys 10 to 11 write to keys 4 and 5.
		 * An empty RowTable receives them at 1 and 2. A null rt_ returns, but only after the start
		 * key is resolved. A missing range end in rt_ also returns without writing.
		 */
		@SuppressWarnings("static-access")
		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			if (index.isNull_booleanValue()) {
				index.assign(this.ID.last());
			}
			if (index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			}
			if (rt_ == null) {
				return;
			}
			if (from.isNull_booleanValue()) {
				from.assign(rt_.first());
			}
			if (to.isNull_booleanValue()) {
				to.assign(rt_.last());
			}
			if (!rt_.exists(from).booleanValue()) {
				return;
			}
			if (!rt_.exists(to).booleanValue()) {
				return;
			}
			// Requests every integer key in the range from rt_ with get(key, true), gaps included.
			// The same index object is passed on and mutated, so each call writes to the key just
			// incremented.
			for (Long key = from.getLongValue(); key <= to.getLongValue(); key++) {
				index.assign(index.add(1L));
				init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key), true), seq_, index);
			}
		}

		/**
		 * assign - присваивание
		 * 
		 * other: таблица, которую присваиваем. 
		 */ 
		public void assign(RowTable other) {
			RowTable obj = other;
			if (obj == null) {
				obj = new RowTable();
			}

			this.ID.assign((IndexByTable) obj.ID);

			this.CLASS_ID.assign((IndexByTable) obj.CLASS_ID);

			this.STATE_ID.assign((IndexByTable) obj.STATE_ID);

			this.COLLECTION_ID.assign((IndexByTable) obj.COLLECTION_ID);

			this.C_NAME.assign((IndexByTable) obj.C_NAME);

			this.C_DESC.assign((IndexByTable) obj.C_DESC);

			this.C_PARAMS.assign((IndexByTable) obj.C_PARAMS);

			this.C_PLPLUS.assign((IndexByTable) obj.C_PLPLUS);

			this.C_PLSQL.assign((IndexByTable) obj.C_PLSQL);

			this.C_CTRL_LEVEL.assign((IndexByTable) obj.C_CTRL_LEVEL);

		}

		/**
		 * Копирование таблицы.
		 *
		 * @return новая таблица с тем же содержимым
		 */ 
		@SuppressWarnings("static-access")
		@Override
		public RowTable copy() {
			// Assigns into a new RowTable whose columns were created by its own constructor, so
			// the copy's column objects are separate from this table's.
			RowTable rt = new RowTable();
			rt.assign(this);
			return rt;
		}

		/**
		 * Reports an error through Packages.message() with the "NO_INSTANCES" key for SC_CP_TUNE
		 * and then returns null. Whether control reaches the return depends on what err does.
		 * collectionId is not read.
		 */
		public ru.fentetec.platform.core.runtime.type.Number load(ru.fentetec.platform.core.runtime.type.Number collectionId) {
			Packages.message().err(-20999, "CLS", "NO_INSTANCES", "SC_CP_TUNE");
			return null;
		}

		/**
		 * Calls clear so that every column exists before any init or assign dereferences it.
		 */
		public RowTable() {
			super();
			clear();
		}

		/**
		 * Replaces the column objects instead of emptying them. Code still holding a reference to
		 * an old column keeps seeing its old entries.
		 */
		public void clear() {
			this.ID = new constant.NumberTable();
			this.CLASS_ID = new constant.StringTable();
			this.STATE_ID = new constant.StringTable();
			this.COLLECTION_ID = new constant.NumberTable();
			this.C_NAME = new constant.StringTable();
			this.C_DESC = new constant.StringTable();
			this.C_PARAMS = new constant.NumberTable();
			this.C_PLPLUS = new constant.StringTable();
			this.C_PLSQL = new constant.StringTable();
			this.C_CTRL_LEVEL = new constant.NumberTable();
		}

	}

	/**
	 * Keyed collection of ScCpTune objects with a Number key. createValue supplies new objects
	 * whose attributes are all null.
	 */
	public static final class Table
			extends ru.fentetec.platform.core.runtime.type.IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ScCpTune> {

		private static final long serialVersionUID = 1L;

		public Table() {
			super(new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits(
					ru.fentetec.platform.core.runtime.type.Null.toNumber(), ScCpTune.class));
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ScCpTune createValue() {
			return new ScCpTune();
		}

		public Table(Table tbl) {
			super(new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits(
					ru.fentetec.platform.core.runtime.type.Null.toNumber(), ScCpTune.class));
			// Assigns the entries of tbl after setting the same traits as the no-arg constructor.
			this.assign(tbl);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Table copy()

		{
			return new Table(this);
		}

		/**
		 * init - инициализация таблицы
		 * 
		 * rt_: исходная таблица;
		 * 
		 * first_: первый ключ исходной таблицы;
		 * 
		 * last_: последний ключ исходной таблицы;
		 * 
		 * set_: ключ первой вставляемой записи (по умолчанию - следующий за последним);
		 * 
		 * seq_: если TRUE, то переносятся и параметры (по умолчанию TRUE). 
		 */ 
		public void init(final RowTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(),
					Null.toNumber());
		}

		public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Loads objects from the RowTable columns for every integer key from first_ to last_,
		 * writing them at target keys that start at set_. A null-valued set_ becomes this.last() +
		 * 1, or 1. Both range ends must exist in rt_.ID. Each object is filled by
		 * ScCpTune.init(RowTable, seq, key), so ids and attributes are copied. Gap keys leave the
		 * object fetched for that target key unchanged, while the target key still advances.
		 */
		@SuppressWarnings("static-access")
		public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}

			if (index.isNull_booleanValue()) {
				index.assign(this.last().add(1L));
			}
			if (index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			}
			if (from.isNull_booleanValue()) {
				from.assign(rt_.ID.first());
			}
			if (to.isNull_booleanValue()) {
				to.assign(rt_.ID.last());
			}
			if (!rt_.ID.exists(from).booleanValue()) {
				return;
			}
			if (!rt_.ID.exists(to).booleanValue()) {
				return;
			}

			// The target key moves one per source key, so the target range is as wide as the
			// source range, gaps included.
			for (Long key = from.getLongValue(); key <= to.getLongValue(); key++) {
				ScCpTune rec = get(index, true);
				rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(key));
				index.assign(index.add(1L));
			}
		}

		public void init(Row.Table rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(),
					Null.toNumber());
		}

		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Loads objects from a Row.Table by key range, with the same default rules as the RowTable
		 * overload. Each object gets only the six attributes through ScCpTune.init(Row, seq), not
		 * the ids of the rows. A null-valued rt_ returns at once. A Java null rt_ throws
		 * NullPointerException at that first check.
		 */
		@SuppressWarnings("static-access")
		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if (rt_.isNull_booleanValue()) {
				return;
			}
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}

			if (index.isNull_booleanValue()) {
				index.assign(this.last().add(1L));
			}
			if (index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			}
			if (from.isNull_booleanValue()) {
				from.assign(rt_.first());
			}
			if (to.isNull_booleanValue()) {
				to.assign(rt_.last());
			}
			if (!rt_.exists(from).booleanValue()) {
				return;
			}
			if (!rt_.exists(to).booleanValue()) {
				return;
			}

			for (Long key = from.getLongValue(); key <= to.getLongValue(); key++) {
				// Obtains the object at the target key through set(index, null), and the source
				// row is read with the one-argument get, unlike the get(key, true) calls used
				// elsewhere.
				ScCpTune rec = this.set(index, null);
				rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
				index.assign(index.add(1L));
			}
		}

		public void init(Row.NestedTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(),
					Null.toNumber());
		}

		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Same as the Row.Table overload, but reads from a Row.NestedTable. Only the six
		 * attributes reach each object.
		 */
		@SuppressWarnings("static-access")
		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if (rt_.isNull_booleanValue()) {
				return;
			}
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}

			if (index.isNull_booleanValue()) {
				index.assign(this.last().add(1L));
			}
			if (index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			}
			if (from.isNull_booleanValue()) {
				from.assign(rt_.first());
			}
			if (to.isNull_booleanValue()) {
				to.assign(rt_.last());
			}
			if (!rt_.exists(from).booleanValue()) {
				return;
			}
			if (!rt_.exists(to).booleanValue()) {
				return;
			}
			for (Long key = from.getLongValue(); key <= to.getLongValue(); key++) {
				ScCpTune rec = this.set(index, null);
				rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
				index.assign(index.add(1L));
			}
		}

		/**
		 * init - инициализация объектов таблицы в диапазоне ключей first_..last_
		 * (по умолчанию - вся таблица).
		 * 
		 * stat_, seq_: передаются в init каждого объекта (по умолчанию TRUE и FALSE). 
		 */ 
		public void init() {
			// Defaults stat to TRUE and seq to FALSE, so each object fetches params only when it
			// is currently null.
			init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
					Null.toNumber(), Null.toNumber());
		}

		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
			init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}

		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			init(stat_, seq_, first_, Null.toNumber());
		}

		/**
		 * Runs ScCpTune.init(stat, seq) on each object for every integer key from first_ to last_.
		 * An omitted end defaults to this table's first or last key. The method returns only when
		 * the start is still null-valued. Example: with keys 1 to 3, init() runs each object's
		 * init with stat TRUE and seq FALSE, so only objects whose params is null receive a value
		 * from the collection steps.
		 */
		@SuppressWarnings("static-access")
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_,
				ru.fentetec.platform.core.runtime.type.Number last_) {
			ru.fentetec.platform.core.runtime.type.Number from = first_;
			if (from == null) {
				from = new ru.fentetec.platform.core.runtime.type.Number();
			}
			ru.fentetec.platform.core.runtime.type.Number to = last_;
			if (to == null) {
				to = new ru.fentetec.platform.core.runtime.type.Number();
			}
			if (from.isNull_booleanValue()) {
				from.assign(this.first());
			}
			if (to.isNull_booleanValue()) {
				to.assign(this.last());
			}
			if (from.isNull_booleanValue()) {
				return;
			}
			for (Long key = from.getLongValue(); key <= to.getLongValue(); key++) {
				// Goes through set(key, null) for each integer in the range, so a gap key is also
				// handed to set before init runs on the returned object.
				ScCpTune rec = this.set(new ru.fentetec.platform.core.runtime.type.Number(key), null);
				rec.init(stat_, seq_);
			}
		}
	}

	public void writeAttrs() {
		// The no-argument form passes cascade TRUE, ref FALSE and an empty attribute list, as do
		// the private writeAttrs$() defaults below.
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
				ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	private void writeAttrs$() {
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
				ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	/**
	 * Every public and private writeAttrs overload ends in the private three-argument writeAttrs$,
	 * which resolves cascade_ with null counting as true.
	 */
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_,
			Varchar2 attrs_) {
		writeAttrs$(cascade_, ref_, attrs_);
	}
	
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_,
			Varchar2 attrs_) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean((cascade_ == null)
				? (true) : (cascade_).getValue().booleanValue());
	}

	public void readAttrs() {
		// The no-argument readAttrs passes ref TRUE, while readAttrs(cascade_) passes ref FALSE,
		// so the two shortcuts are not equivalent when cascade is TRUE.
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}

	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
				ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	private void readAttrs$() {
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}

	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
				ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	/**
	 * Every readAttrs overload ends in the private three-argument readAttrs$, where a null
	 * cascade_ counts as true, the same rule as in writeAttrs$.
	 */
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_,
			Varchar2 attrs_) {
		readAttrs$(cascade_, ref_, attrs_);
	}

	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_,
			Varchar2 attrs_) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean((cascade_ == null)
				? (true) : (cascade_).getValue().booleanValue());
		ScCpTune rec = this;
	}
}
