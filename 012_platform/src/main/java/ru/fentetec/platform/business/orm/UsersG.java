/*
 * Maps the USERS table under class id USERS_G and moves its eight columns between four shapes: a
 * single entity, a flat Row value, a column-wise RowTable whose eight index-by tables share one
 * index per row, and Table or NestedTable collections. Overloaded init methods convert between
 * these shapes over an index range. Persistence for the entity and for its Ref goes through the
 * DAO looked up by "USERS_G". Ref is a handle by id that holds a pending new instance until save()
 * gives it an id; otherwise it reloads the stored instance on each access and, on
 * BusinessObjectNotFoundException, calls shift$ValueClass and retries.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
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
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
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
 * Entity for class USERS_G, with abstracted$ set to false. Most instance behaviour comes from
 * Users; this class supplies the class metadata, the conversions between shapes, DAO access and
 * the Ref handle.
 */
public class UsersG extends Users {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by setFromRef$ and reset to false by initConstructor$, so every new instance starts with
	 * it false.
	 */
	private boolean fromRef;

	@Override
	public void setFromRef$(boolean b) {
		fromRef = b;
	}

	/**
	 * Static, so one collection is shared by all UsersG instances; setBeforeTriggers replaces it
	 * for the whole class, not for one object.
	 */
	private static Collection<Class<? extends BusinessPackage>> beforeTriggers;

	protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
		return beforeTriggers;
	}

	protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers) {
		beforeTriggers = triggers;
	}

	/**
	 * Added into getSumSN$; a null value counts as zero there.
	 */
	private Long sn;
	private Long su;

	public UsersG() {
		initConstructor$();
	}

	/**
	 * Every constructor calls this first, so the fixed metadata (table "USERS", own class id
	 * "USERS_G", not abstract, cached, no initial or current state) is in place before the object
	 * is copied into or given a collection id.
	 */
	private void initConstructor$() {
		table$name = "USERS";
		abstracted$ = false;
		initialStateId = null;
		stateId = null;
		ownClassId = "USERS_G";
		cached$ = 1;
		fromRef = false;
	}

	/**
	 * Fills the new object through other.copy(this), which runs Users.copy into it, so other must
	 * not be null.
	 */
	public UsersG(UsersG other) {
		initConstructor$();
		other.copy(this);
	}

	/**
	 * Sets only the collection id; the remaining fields keep what initConstructor$ and the field
	 * initialisers give them.
	 */
	public UsersG(Number collectionId) {
		initConstructor$();
		setCollectionId(collectionId);
	}

	private static String get$$TableName() {
		return "USERS";
	}

	/**
	 * Takes the list built by Users and appends "USERS", so the parent's tables come first and
	 * this class's table comes last.
	 */
	static List<String> get$$TableNames() {
		List<String> tableNames = Users.get$$TableNames();
		tableNames.add(UsersG.get$$TableName());
		return tableNames;
	}

	@Override
	public List<String> get$TableNames() {
		return UsersG.get$$TableNames();
	}

	@Override
	public void isDirtyCheck$() {
		super.isDirtyCheck$();
	}

	@Override
	public Long getSumSN$() {
		// The own sn is added to the parent's total. For example, sn 3 and a parent sum of 5 give
		// 8; a null sn gives just the parent sum.
		return (sn == null ? 0 : sn) + super.getSumSN$();
	}

	/**
	 * Short forms default seq to TRUE and the row index to null, which the full form turns into
	 * the last index of the ID column.
	 */
	public void init(RowTable rt_) {
		this.init(rt_, Boolean.TRUE, Null.toNumber());
	}

	public void init(RowTable rt_, Boolean seq_) {
		this.init(rt_, seq_, Null.toNumber());
	}

	/**
	 * Loads the one row at index m of a column-wise RowTable into this entity. For example, with
	 * ID holding indexes 1..3 and set_ null, m becomes 3 and the third row is loaded. If ID has no
	 * entry at m, nothing is changed; any other column missing at m is set to an empty value.
	 */
	public void init(RowTable rt_, Boolean seq_, Number set_) {
		// A null seq, or one holding a null value, is treated as TRUE.
		if (seq_ == null || seq_.isNull_booleanValue()) {
			seq_ = Boolean.TRUE;
		}
		seq_.booleanValue();
		Number m;
		if (((m = set_) == null)) {
			m = new Number();
		}
		if (m.isNull_booleanValue()) {
			m.assign(rt_.ID.last());
		}
		if (rt_.ID.exists(m).booleanValue()) {
			this.setId(rt_.ID.exists(m).booleanValue() ? rt_.ID.get(m) : new Number());
			this.setClassId(rt_.CLASS_ID.exists(m).booleanValue() ? rt_.CLASS_ID.get(m) : new Varchar2());
			this.setStateId(rt_.STATE_ID.exists(m).booleanValue() ? rt_.STATE_ID.get(m) : new Varchar2());
			this.setCollectionId(
					rt_.COLLECTION_ID.exists(m).booleanValue() ? rt_.COLLECTION_ID.get(m) : new Number());
			this.setName(rt_.C_NAME.exists(m).booleanValue() ? rt_.C_NAME.get(m) : new Varchar2());
			this.setUsername(rt_.C_USERNAME.exists(m).booleanValue() ? rt_.C_USERNAME.get(m) : new Varchar2());
			this.setType(rt_.C_TYPE.exists(m).booleanValue() ? rt_.C_TYPE.get(m) : new Varchar2());
			this.setProperties(rt_.C_PROPERTIES.exists(m).booleanValue() ? rt_.C_PROPERTIES.get(m) : new Varchar2());
			return;
		}
	}

	public void init(Row rt_) {
		this.init(rt_, Boolean.TRUE);
	}

	/**
	 * Copies the eight fields straight from the Row. Unlike the RowTable form, there is no index
	 * to resolve and no existence check.
	 */
	public void init(Row rt_, Boolean seq_) {
		if (seq_ == null || seq_.isNull_booleanValue()) {
			seq_ = Boolean.TRUE;
		}
		seq_.booleanValue();
		this.setId(rt_.ID);
		this.setClassId(rt_.CLASS_ID);
		this.setStateId(rt_.STATE_ID);
		this.setCollectionId(rt_.COLLECTION_ID);
		this.setName(rt_.C_NAME);
		this.setUsername(rt_.C_USERNAME);
		this.setType(rt_.C_TYPE);
		this.setProperties(rt_.C_PROPERTIES);
	}

	public void preModified() {
		super.preModified();
	}

	public void preSave() {
		super.preSave();
	}

	public boolean isEmptyComponent$() {
		return super.isEmptyComponent$();
	}

	/**
	 * Flat value record holding one USERS row as eight public fields. copy, assign and equals all
	 * work field by field.
	 */
	public static class Row implements Serializable, Clonable<Row> {

		private static final long serialVersionUID = 1L;

		/**
		 * Index-by table of Row keyed by Number. createValue gives the base table a new empty Row
		 * whenever it needs a fresh element.
		 */
		public static final class Table extends IndexByTable<Number, Row> {

			private static final long serialVersionUID = 1L;

			public Table() {
				super(new TableTraits<Number, Row>(Null.toNumber(), Row.class));
			}

			public Table(Table tbl) {
				super(new TableTraits<Number, Row>(Null.toNumber(), Row.class));
				assign(tbl);
			}

			@Override
			protected Row createValue() {
				return new Row();
			}

			@Override
			public Table copy() {
				return new Table(this);
			}

			public void init(RowTable rt_) {
				this.init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_) {
				this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_) {
				this.init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
				this.init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Copies the source index range first..last of the ID column into consecutive indexes
			 * of this table, starting at set_. By default the range is the whole of ID, and the
			 * start is one past this table's last index. For example, if this table holds 1..2 and
			 * ID holds 5..7, source rows 5, 6 and 7 land at 3, 4 and 5. The method does nothing
			 * unless both range ends exist in ID.
			 */
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
				Long k;
				Number m;
				if (((m = set_) == null)) {
					m = new Number();
				}
				Number md;
				if (((md = first_) == null)) {
					md = new Number();
				}
				Number md$;
				if (((md$ = last_) == null)) {
					md$ = new Number();
				}
				if (m.isNull_booleanValue()) {
					m.assign(this.last().add(1L));
				}
				// The second check covers the case where the first still leaves m null, such as an
				// empty target table, so numbering then starts at 1.
				if (m.isNull_booleanValue()) {
					m.assign(Number.ONE());
				}
				if (md.isNull_booleanValue()) {
					md.assign(rt_.ID.first());
				}
				if (md$.isNull_booleanValue()) {
					md$.assign(rt_.ID.last());
				}
				if (!rt_.ID.exists(md).booleanValue()) {
					return;
				}
				if (!rt_.ID.exists(md$).booleanValue()) {
					return;
				}
				Number kn;
				Number kn$;
				// A source index inside the range that is missing from ID still uses up a target
				// index; Row.init returns early for it and leaves that row unchanged.
				for (k = ((kn = md).getLongValue()), kn$ = md$; k <= kn$.getLongValue(); ++k) {
					Row rec = this.get(m, true);
					rec.init(rt_, seq_, new Number(k));
					m.assign(m.add(1L));
				}
				return;
			}

			public void init(UsersG.Table rt_) {
				this.init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(UsersG.Table rt_, Boolean seq_) {
				this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(UsersG.Table rt_, Boolean seq_, Number first_) {
				this.init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(UsersG.Table rt_, Boolean seq_, Number first_, Number last_) {
				this.init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Same range-copy rules as the RowTable form, but the source is a table of entities.
			 * Each source index is fetched with get(..., true) and its entity copied into the
			 * target Row through Row.init(UsersG, Boolean).
			 */
			public void init(UsersG.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
				Long k;
				Number m;
				if (((m = set_) == null)) {
					m = new Number();
				}
				Number md;
				if (((md = first_) == null)) {
					md = new Number();
				}
				Number md$;
				if (((md$ = last_) == null)) {
					md$ = new Number();
				}
				if (m.isNull_booleanValue()) {
					m.assign(this.last().add(1L));
				}
				if (m.isNull_booleanValue()) {
					m.assign(Number.ONE());
				}
				if (md.isNull_booleanValue()) {
					md.assign(rt_.first());
				}
				if (md$.isNull_booleanValue()) {
					md$.assign(rt_.last());
				}
				if (!rt_.exists(md).booleanValue()) {
					return;
				}
				if (!rt_.exists(md$).booleanValue()) {
					return;
				}
				Number kn;
				Number kn$;
				for (k = ((kn = md).getLongValue()), kn$ = md$; k <= kn$.getLongValue(); ++k) {
					UsersG rec = rt_.get(new Number(k), true);
					Row row = this.get(m, true);
					row.init(rec, seq_);
					m.assign(m.add(1L));
				}
				return;
			}

		}

		/**
		 * Table-based collection of Row. Unlike Row.Table, each init first empties it, so the
		 * result replaces the old contents instead of being appended to them.
		 */
		public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {

			private static final long serialVersionUID = 1L;

			public NestedTable() {
				super(new Row());
			}

			public NestedTable(NestedTable tbl) {
				this();
				this.assign(tbl);
			}

			public void init(RowTable rt_) {
				this.init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_) {
				this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_) {
				this.init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_) {
				this.init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
				Long k;
				// Emptying first means the default start index is computed against an empty table.
				this.init(new Row[] {});
				Number m;
				if (((m = set_) == null)) {
					m = new Number();
				}
				Number md;
				if (((md = first_) == null)) {
					md = new Number();
				}
				Number md$;
				if (((md$ = last_) == null)) {
					md$ = new Number();
				}
				if (m.isNull_booleanValue()) {
					m.assign(this.last().add(1L));
				}
				if (m.isNull_booleanValue()) {
					m.assign(Number.ONE());
				}
				if (md.isNull_booleanValue()) {
					md.assign(rt_.ID.first());
				}
				if (md$.isNull_booleanValue()) {
					md$.assign(rt_.ID.last());
				}
				if (!rt_.ID.exists(md).booleanValue()) {
					return;
				}
				if (!rt_.ID.exists(md$).booleanValue()) {
					return;
				}
				Number kn;
				Number kn$;
				for (k = ((kn = md).getLongValue()), kn$ = md$; k <= kn$.getLongValue(); ++k) {
					// extend adds one element on each step, so that index m exists before get(m,
					// true) addresses it.
					this.extend();
					Row rec = this.get(m, true);
					rec.init(rt_, seq_, new Number(k));
					m.assign(m.add(1L));
				}
				return;
			}

			public void init(UsersG.Table rt_) {
				this.init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(UsersG.Table rt_, Boolean seq_) {
				this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(UsersG.Table rt_, Boolean seq_, Number first_) {
				this.init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(UsersG.Table rt_, Boolean seq_, Number first_, Number last_) {
				this.init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Same as the RowTable form above, except that the rows come from entities: each
			 * source entity is fetched with get(..., true) and copied into the newly extended
			 * slot.
			 */
			public void init(UsersG.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
				Long k;
				this.init(new Row[] {});
				Number m;
				if (((m = set_) == null)) {
					m = new Number();
				}
				Number md;
				if (((md = first_) == null)) {
					md = new Number();
				}
				Number md$;
				if (((md$ = last_) == null)) {
					md$ = new Number();
				}
				if (m.isNull_booleanValue()) {
					m.assign(this.last().add(1L));
				}
				if (m.isNull_booleanValue()) {
					m.assign(Number.ONE());
				}
				if (md.isNull_booleanValue()) {
					md.assign(rt_.first());
				}
				if (md$.isNull_booleanValue()) {
					md$.assign(rt_.last());
				}
				if (!rt_.exists(md).booleanValue()) {
					return;
				}
				if (!rt_.exists(md$).booleanValue()) {
					return;
				}
				Number kn;
				Number kn$;
				for (k = ((kn = md).getLongValue()), kn$ = md$; k <= kn$.getLongValue(); ++k) {
					UsersG rec = rt_.get(new Number(k), true);
					this.extend();
					Row row = this.get(m, true);
					row.init(rec, seq_);
					m.assign(m.add(1L));
				}
				return;
			}

		}

		/**
		 * Each column starts as an empty Number or Varchar2, so the assign calls in init and copy
		 * always have a target object.
		 */
		public Number ID = new Number();
		public Varchar2 CLASS_ID = new Varchar2();
		public Varchar2 STATE_ID = new Varchar2();
		public Number COLLECTION_ID = new Number();
		public Varchar2 C_NAME = new Varchar2();
		public Varchar2 C_USERNAME = new Varchar2();
		public Varchar2 C_TYPE = new Varchar2();
		public Varchar2 C_PROPERTIES = new Varchar2();

		public void init(RowTable rt_) {
			this.init(rt_, Boolean.TRUE, Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_) {
			this.init(rt_, seq_, Null.toNumber());
		}

		/**
		 * Loads index m of the column-wise RowTable, defaulting to the last index of ID. If ID has
		 * no entry at m, the row keeps its old values; any other column missing at m is set empty.
		 */
		public void init(RowTable rt_, Boolean seq_, Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = Boolean.TRUE;
			}
			seq_.booleanValue();
			Number m;
			if (((m = set_) == null)) {
				m = new Number();
			}
			if (m.isNull_booleanValue()) {
				m.assign(rt_.ID.last());
			}
			if (!rt_.ID.exists(m).booleanValue()) {
				return;
			}
			this.ID.assign(rt_.ID.get(m));
			this.CLASS_ID.assign(rt_.CLASS_ID.exists(m).booleanValue() ? rt_.CLASS_ID.get(m) : new Varchar2());
			this.STATE_ID.assign(rt_.STATE_ID.exists(m).booleanValue() ? rt_.STATE_ID.get(m) : new Varchar2());
			this.COLLECTION_ID
					.assign(rt_.COLLECTION_ID.exists(m).booleanValue() ? rt_.COLLECTION_ID.get(m) : new Number());
			this.C_NAME.assign(rt_.C_NAME.exists(m).booleanValue() ? rt_.C_NAME.get(m) : new Varchar2());
			this.C_USERNAME
					.assign(rt_.C_USERNAME.exists(m).booleanValue() ? rt_.C_USERNAME.get(m) : new Varchar2());
			this.C_TYPE.assign(rt_.C_TYPE.exists(m).booleanValue() ? rt_.C_TYPE.get(m) : new Varchar2());
			this.C_PROPERTIES
					.assign(rt_.C_PROPERTIES.exists(m).booleanValue() ? rt_.C_PROPERTIES.get(m) : new Varchar2());
			return;
		}

		public void init(UsersG rec_) {
			this.init(rec_, Boolean.TRUE);
		}

		/**
		 * Copies the entity's eight getter values into this row's own field objects.
		 */
		public void init(UsersG rec_, Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = Boolean.TRUE;
			}
			seq_.booleanValue();
			this.ID.assign(rec_.getId());
			this.CLASS_ID.assign(rec_.getClassId());
			this.STATE_ID.assign(rec_.getStateId());
			this.COLLECTION_ID.assign(rec_.getCollectionId());
			this.C_NAME.assign(rec_.getName());
			this.C_USERNAME.assign(rec_.getUsername());
			this.C_TYPE.assign(rec_.getType());
			this.C_PROPERTIES.assign(rec_.getProperties());
		}

		/**
		 * Same as init(rt_, TRUE): the values of the other row are copied into this row's existing
		 * field objects.
		 */
		public void assign(Row rt_) {
			this.init(rt_, Boolean.TRUE);
		}

		public void init(Row rt_, Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = Boolean.TRUE;
			}
			seq_.booleanValue();
			this.ID.assign(rt_.ID);
			this.CLASS_ID.assign(rt_.CLASS_ID);
			this.STATE_ID.assign(rt_.STATE_ID);
			this.COLLECTION_ID.assign(rt_.COLLECTION_ID);
			this.C_NAME.assign(rt_.C_NAME);
			this.C_USERNAME.assign(rt_.C_USERNAME);
			this.C_TYPE.assign(rt_.C_TYPE);
			this.C_PROPERTIES.assign(rt_.C_PROPERTIES);
		}

		/**
		 * The new row's fields are separate objects filled by assign, so later changes to either
		 * row do not show in the other.
		 */
		public Row copy() {
			Row rt = new Row();
			rt.assign(this);
			return rt;
		}

		/**
		 * Two rows are equal only when they have the same runtime class and each of the eight
		 * fields is equal by its own equals; a subclass instance never equals a plain Row.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			Row other = (Row) obj;
			if (!ID.equals(other.ID)) {
				return false;
			}
			if (!CLASS_ID.equals(other.CLASS_ID)) {
				return false;
			}
			if (!STATE_ID.equals(other.STATE_ID)) {
				return false;
			}
			if (!COLLECTION_ID.equals(other.COLLECTION_ID)) {
				return false;
			}
			if (!C_NAME.equals(other.C_NAME)) {
				return false;
			}
			if (!C_USERNAME.equals(other.C_USERNAME)) {
				return false;
			}
			if (!C_TYPE.equals(other.C_TYPE)) {
				return false;
			}
			if (!C_PROPERTIES.equals(other.C_PROPERTIES)) {
				return false;
			}
			return true;
		}

	}

	public void updateMappedColumns() {
	}

	/**
	 * Delegates to StringLibrary.makeMemberName with the flags true and false.
	 */
	public String getJavaName(String qual) {
		return StringLibrary.makeMemberName(qual, true, false);
	}

	/**
	 * The DAO is looked up by class id on every call; lock$, refresh$ and delete all go through
	 * it.
	 */
	public BusinessDAO getDAO() {
		return DataSourceService.getClassDAO("USERS_G");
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
	 * An object with a null id is skipped. For a structure, the stored instance is loaded by id
	 * through a Ref, and that instance is deleted instead of this object.
	 */
	public void delete() {
		if (getId().isNull_booleanValue()) {
			return;
		}

		UsersG obj = this;
		if (isStructure$()) {
			Ref ref = new Ref(getId());
			obj = (UsersG) ref.get$ExactInstance();
		}

		getDAO().delete(obj);

		return;
	}

	/**
	 * A null source leaves this object as it is; otherwise the source's state is copied into this
	 * object.
	 */
	public void init(UsersG other) {
		if (other == null) {
			return;
		}
		other.copy(this);
	}

	@Override
	public UsersG copy() {
		UsersG cls = new UsersG();
		return copy(cls);
	}

	/**
	 * Fills the given object through Users.copy and returns it; copy() and the copy constructor
	 * share this path.
	 */
	public UsersG copy(UsersG cls) {
		super.copy(cls);
		return cls;
	}

	public Number compareTo(UsersG other) {
		return compareTo(other, Boolean.TRUE, null);
	}

	public Number compareTo(UsersG other, Boolean seq_) {
		return compareTo(other, seq_, null);
	}

	/**
	 * Returns 1 when other is null. Cascade defaults to true, and in that case the result is 1 if
	 * Users.compareTo reports any difference and 0 otherwise. With cascade FALSE the result is 0
	 * without any comparison.
	 */
	public Number compareTo(UsersG other, Boolean seq_, Boolean cascade_) {
		Number f = new Number(1L);
		if (other == null) {
			return f;
		}
		Boolean seq = new Boolean(true);
		if (seq_ != null) {
			seq.assign(seq_);
		}
		Boolean cascade = new Boolean(true);
		if (cascade_ != null) {
			cascade.assign(cascade_);
		}
		if (cascade.booleanValue() && !super.compareTo(other).eq(0).booleanValue()) {
			return f;
		}
		return new Number(0L);
	}

	/**
	 * Column-wise form of many rows: one NumberTable or StringTable per column, all keyed by the
	 * same index, so one row is the set of entries at one index across the eight tables. The ID
	 * column's indexes decide which rows exist.
	 */
	public static class RowTable implements Serializable, Clonable<RowTable> {

		private static final long serialVersionUID = 1L;

		public NumberTable ID;
		public StringTable CLASS_ID;
		public StringTable STATE_ID;
		public NumberTable COLLECTION_ID;
		public StringTable C_NAME;
		public StringTable C_USERNAME;
		public StringTable C_TYPE;
		public StringTable C_PROPERTIES;

		public void init(Row rec_) {
			this.init(rec_, Boolean.TRUE, Null.toNumber());
		}

		public void init(Row rec_, Boolean seq_) {
			this.init(rec_, seq_, Null.toNumber());
		}

		/**
		 * Writes the row at index m. By default m is the last index of ID, so an existing last row
		 * is overwritten, not appended after; an empty table uses index 0. For example, with ID
		 * holding 1..3, the row replaces index 3.
		 */
		public void init(Row rec_, Boolean seq_, Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = Boolean.TRUE;
			}
			seq_.booleanValue();
			Number m;
			if (((m = set_) == null)) {
				m = new Number();
			}
			if (m.isNull_booleanValue()) {
				m.assign(this.ID.last());
			}
			if (m.isNull_booleanValue()) {
				m.assign(Number.ZERO());
			}
			this.ID.get(m, true).assign(rec_.ID);
			this.CLASS_ID.get(m, true).assign(rec_.CLASS_ID);
			this.STATE_ID.get(m, true).assign(rec_.STATE_ID);
			this.COLLECTION_ID.get(m, true).assign(rec_.COLLECTION_ID);
			this.C_NAME.get(m, true).assign(rec_.C_NAME);
			this.C_USERNAME.get(m, true).assign(rec_.C_USERNAME);
			this.C_TYPE.get(m, true).assign(rec_.C_TYPE);
			this.C_PROPERTIES.get(m, true).assign(rec_.C_PROPERTIES);
		}

		public void init(UsersG rec_) {
			this.init(rec_, Boolean.TRUE, Null.toNumber());
		}

		public void init(UsersG rec_, Boolean seq_) {
			this.init(rec_, seq_, Null.toNumber());
		}

		/**
		 * Same index rules as the Row form, but the values come from the entity's getters.
		 */
		public void init(UsersG rec_, Boolean seq_, Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = Boolean.TRUE;
			}
			seq_.booleanValue();
			Number m;
			if (((m = set_) == null)) {
				m = new Number();
			}
			if (m.isNull_booleanValue()) {
				m.assign(this.ID.last());
			}
			if (m.isNull_booleanValue()) {
				m.assign(Number.ZERO());
			}
			this.ID.get(m, true).assign(rec_.getId());
			this.CLASS_ID.get(m, true).assign(rec_.getClassId());
			this.STATE_ID.get(m, true).assign(rec_.getStateId());
			this.COLLECTION_ID.get(m, true).assign(rec_.getCollectionId());
			this.C_NAME.get(m, true).assign(rec_.getName());
			this.C_USERNAME.get(m, true).assign(rec_.getUsername());
			this.C_TYPE.get(m, true).assign(rec_.getType());
			this.C_PROPERTIES.get(m, true).assign(rec_.getProperties());
		}

		public void init(UsersG.Table rt_) {
			this.init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.Table rt_, Boolean seq_) {
			this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.Table rt_, Boolean seq_, Number first_) {
			this.init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.Table rt_, Boolean seq_, Number first_, Number last_) {
			this.init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Appends the source range after this table's last ID index: m starts at that index (or 0
		 * when empty) and is increased before each write. For example, ID holding 1..2 and a
		 * source holding 10..12 give rows at 3, 4 and 5; an empty RowTable gives 1, 2 and 3.
		 */
		public void init(UsersG.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
			Long k;
			Number m;
			if (((m = set_) == null)) {
				m = new Number();
			}
			Number md;
			if (((md = first_) == null)) {
				md = new Number();
			}
			Number md$;
			if (((md$ = last_) == null)) {
				md$ = new Number();
			}
			if (m.isNull_booleanValue()) {
				m.assign(this.ID.last());
			}
			if (m.isNull_booleanValue()) {
				m.assign(Number.ZERO());
			}
			// The null check comes after the defaults for m, so a null source changes nothing and
			// simply returns.
			if (rt_ == null) {
				return;
			}
			if (md.isNull_booleanValue()) {
				md.assign(rt_.first());
			}
			if (md$.isNull_booleanValue()) {
				md$.assign(rt_.last());
			}
			if (!rt_.exists(md).booleanValue()) {
				return;
			}
			if (!rt_.exists(md$).booleanValue()) {
				return;
			}
			Number kn;
			Number kn$;
			for (k = ((kn = md).getLongValue()), kn$ = md$; k <= kn$.getLongValue(); ++k) {
				m.assign(m.add(1L));
				this.init(rt_.get(new Number(k), true), seq_, m);
			}
			return;
		}

		/**
		 * A null source is replaced by a new empty RowTable, so assigning null gives every column
		 * the contents of an empty table.
		 */
		public void assign(RowTable rt_) {
			RowTable rt$ = rt_;
			if (rt$ == null) {
				rt$ = new RowTable();
			}
			this.ID.assign((IndexByTable) rt$.ID);
			this.CLASS_ID.assign((IndexByTable) rt$.CLASS_ID);
			this.STATE_ID.assign((IndexByTable) rt$.STATE_ID);
			this.COLLECTION_ID.assign((IndexByTable) rt$.COLLECTION_ID);
			this.C_NAME.assign((IndexByTable) rt$.C_NAME);
			this.C_USERNAME.assign((IndexByTable) rt$.C_USERNAME);
			this.C_TYPE.assign((IndexByTable) rt$.C_TYPE);
			this.C_PROPERTIES.assign((IndexByTable) rt$.C_PROPERTIES);
		}

		public RowTable copy() {
			RowTable rt = new RowTable();
			rt.assign(this);
			return rt;
		}

		public Number load(Number collectionId) {
			return Number.ZERO();
		}

		/**
		 * Saves every index from first to last of ID as a separate USERS_G object, forcing its
		 * collection id and class id. Each saved object is then written back to the same index, so
		 * values set during save return to this table. Indexes missing from ID are skipped. Returns
		 * the number of rows saved, or a null Number when the table is empty.
		 */
		public Number save(Number collectionId, Varchar2 stateId, Boolean seq) {
			Long k;
			// Only the ID column decides the index range and which indexes count as rows.
			Number first = this.ID.first();
			if (first.isNull_booleanValue()) {
				return new Number();
			}
			Number last = this.ID.last();

			Varchar2 stateId_ = new Varchar2(stateId);

			// A collection id of 0 is reported through the message package with code -20999 and
			// "NO_STATIC" before any row is handled; a null collection id is not checked here.
			if (collectionId != null && collectionId.eq(0).booleanValue()) {
				Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[USERS_G]");
			}

			int i = 0;

			Number kn;
			Number kn$;
			for (k = ((kn = first).getLongValue()), kn$ = last; k <= kn$.getLongValue(); ++k) {
				if (!this.ID.exists(new Number(k)).booleanValue()) continue;
				UsersG rec = new UsersG();
				rec.init(this, seq, new Number(k));
				rec.setCollectionId(collectionId);
				rec.setClassId(new Varchar2("USERS_G"));
				rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq);
				this.init(rec, seq, new Number(k));
				// Only rows that exist are counted. For example, ID holding 1, 2 and 4 saves three
				// rows and returns 3.
				i++;
			}
			return new Number(i);
		}

		public Number save(Number collectionId, Varchar2 stateId) {
			return this.save(collectionId, stateId, Boolean.TRUE);
		}

		public Number save(Number collectionId) {
			return this.save(collectionId, new Varchar2(), Boolean.TRUE);
		}

		/**
		 * Uses an empty collection id and an empty state and throws away the count.
		 */
		public void save() {
			this.save(new Number(), new Varchar2(), Boolean.TRUE);
		}

		/**
		 * this() creates the eight empty column tables first, so assign always has targets to copy
		 * into.
		 */
		public RowTable(RowTable other) {
			this();
			assign(other);
		}

		public RowTable() {
			clear();
		}

		/**
		 * Puts a new empty table in every column; anyone still holding the old column tables keeps
		 * them unchanged.
		 */
		public void clear() {
			this.ID = new NumberTable();
			this.CLASS_ID = new StringTable();
			this.STATE_ID = new StringTable();
			this.COLLECTION_ID = new NumberTable();
			this.C_NAME = new StringTable();
			this.C_USERNAME = new StringTable();
			this.C_TYPE = new StringTable();
			this.C_PROPERTIES = new StringTable();
		}

	}

	/**
	 * Index-by table of UsersG entities keyed by Number. createValue supplies a new UsersG
	 * whenever the table needs a fresh element.
	 */
	public static final class Table extends IndexByTable<Number, UsersG> {

		private static final long serialVersionUID = 1L;

		public Table() {
			super(new TableTraits<Number, UsersG>(Null.toNumber(), UsersG.class));
		}

		@Override
		protected UsersG createValue() {
			return new UsersG();
		}

		public Table(Table tbl) {
			super(new TableTraits<Number, UsersG>(Null.toNumber(), UsersG.class));
			this.assign(tbl);
		}

		public Table copy() {
			return new Table(this);
		}

		public void save(Number collectionId) {
			this.save(collectionId, Null.toVarchar2(), Boolean.TRUE);
		}

		public void save(Number collectionId, Varchar2 stateId) {
			this.save(collectionId, stateId, Boolean.TRUE);
		}

		/**
		 * Saves each existing entity between the first and last index in place, after setting its
		 * collection id; indexes in between that do not exist are skipped. Unlike RowTable.save,
		 * it does not force the class id and returns nothing. An empty table returns before the
		 * collection id is checked.
		 */
		public void save(Number collectionId, Varchar2 stateId, Boolean seq) {
			Long k;
			Number k1 = new Number();
			Number k2 = new Number();
			k1.assign(this.first());
			if (k1.isNull_booleanValue()) {
				return;
			}
			k2.assign(this.last());

			if (collectionId != null && collectionId.eq(0).booleanValue()) {
				Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[USERS_G]");
			}

			Number m;
			Number kn;
			Number kn$;
			for (k = ((kn = k1).getLongValue()), kn$ = k2; k <= kn$.getLongValue(); ++k) {
				if (this.exists(m = new Number(k)).booleanValue()) {
					UsersG rec = this.get(m, true);
					this.set(m, rec);
					rec.setCollectionId(collectionId);
					rec.save(Null.toVarchar2(), Null.toBoolean(), stateId, seq);
				}
			}
		}

		public void init(UsersG.RowTable rt_) {
			this.init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.RowTable rt_, Boolean seq_) {
			this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.RowTable rt_, Boolean seq_, Number first_) {
			this.init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.RowTable rt_, Boolean seq_, Number first_, Number last_) {
			this.init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Copies the source ID range into consecutive slots starting at set_ (by default one past
		 * this table's last index, or 1 when empty). Each slot's entity loads index k through
		 * init(RowTable, Boolean, Number), which leaves it unchanged when ID has no entry at k.
		 */
		public void init(UsersG.RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
			Long k;
			Number m;
			if (((m = set_) == null)) {
				m = new Number();
			}
			Number md;
			if (((md = first_) == null)) {
				md = new Number();
			}
			Number md$;
			if (((md$ = last_) == null)) {
				md$ = new Number();
			}
			if (m.isNull_booleanValue()) {
				m.assign(this.last().add(1L));
			}
			if (m.isNull_booleanValue()) {
				m.assign(Number.ONE());
			}
			if (md.isNull_booleanValue()) {
				md.assign(rt_.ID.first());
			}
			if (md$.isNull_booleanValue()) {
				md$.assign(rt_.ID.last());
			}
			if (!rt_.ID.exists(md).booleanValue()) {
				return;
			}
			if (!rt_.ID.exists(md$).booleanValue()) {
				return;
			}
			Number kn;
			Number kn$;
			for (k = ((kn = md).getLongValue()), kn$ = md$; k <= kn$.getLongValue(); ++k) {
				UsersG rec = this.get(m, true);
				rec.init(rt_, seq_, new Number(k));
				m.assign(m.add(1L));
			}
			return;
		}

		public void init(Users.Table rt_) {
			this.init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Users.Table rt_, Boolean seq_) {
			this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Users.Table rt_, Boolean seq_, Number first_) {
			this.init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Users.Table rt_, Boolean seq_, Number first_, Number last_) {
			this.init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * A source that holds a null value is ignored. For each index in the range, the element
		 * returned by set(m, null) is initialised with stat TRUE and the given seq, and then
		 * assigned from the source entry at k.
		 */
		public void init(Users.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
			Long k;
			if (rt_.isNull_booleanValue()) {
				return;
			}
			Number m;
			if (((m = set_) == null)) {
				m = new Number();
			}
			Number md;
			if (((md = first_) == null)) {
				md = new Number();
			}
			Number md$;
			if (((md$ = last_) == null)) {
				md$ = new Number();
			}
			if (m.isNull_booleanValue()) {
				m.assign(this.last().add(1L));
			}
			if (m.isNull_booleanValue()) {
				m.assign(Number.ONE());
			}
			if (md.isNull_booleanValue()) {
				md.assign(rt_.first());
			}
			if (md$.isNull_booleanValue()) {
				md$.assign(rt_.last());
			}
			if (!rt_.exists(md).booleanValue()) {
				return;
			}
			if (!rt_.exists(md$).booleanValue()) {
				return;
			}
			Number kn;
			Number kn$;
			for (k = ((kn = md).getLongValue()), kn$ = md$; k <= kn$.getLongValue(); ++k) {
				Users rec = this.set(m, null);
				rec.init(new Boolean(true), seq_);
				rec.assign(rt_.get(new Number(k)));
				m.assign(m.add(1L));
			}
			return;
		}

		public void init(UsersG.Row.Table rt_) {
			this.init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.Row.Table rt_, Boolean seq_) {
			this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.Row.Table rt_, Boolean seq_, Number first_) {
			this.init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.Row.Table rt_, Boolean seq_, Number first_, Number last_) {
			this.init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Source gaps are closed up, because m only advances when the key exists. For example,
		 * with an empty target and a source holding 1, 2 and 4, the rows land at 1, 2 and 3. The
		 * slot m is still passed to set(m, null) at a gap, but the next existing key then fills
		 * that same slot.
		 */
		public void init(UsersG.Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) {
			Long k;
			if (rt_.isNull_booleanValue()) {
				return;
			}
			Number m;
			if (((m = set_) == null)) {
				m = new Number();
			}
			Number md;
			if (((md = first_) == null)) {
				md = new Number();
			}
			Number md$;
			if (((md$ = last_) == null)) {
				md$ = new Number();
			}
			if (m.isNull_booleanValue()) {
				m.assign(this.last().add(1L));
			}
			if (m.isNull_booleanValue()) {
				m.assign(Number.ONE());
			}
			if (md.isNull_booleanValue()) {
				md.assign(rt_.first());
			}
			if (md$.isNull_booleanValue()) {
				md$.assign(rt_.last());
			}
			if (!rt_.exists(md).booleanValue()) {
				return;
			}
			if (!rt_.exists(md$).booleanValue()) {
				return;
			}
			Number kn;
			Number kn$;
			for (k = ((kn = md).getLongValue()), kn$ = md$; k <= kn$.getLongValue(); ++k) {
				UsersG rec = this.set(m, null);
				Number key = new Number(k);
				if (rt_.exists(key).booleanValue()) {
					rec.init(rt_.get(new Number(key)), seq_);
					m.assign(m.add(1L));
				}
			}
			return;
		}

		public void init(UsersG.Row.NestedTable rt_) {
			this.init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.Row.NestedTable rt_, Boolean seq_) {
			this.init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.Row.NestedTable rt_, Boolean seq_, Number first_) {
			this.init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(UsersG.Row.NestedTable rt_, Boolean seq_, Number first_, Number last_) {
			this.init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Same rules as the Row.Table form: a null-valued source is ignored, source gaps are
		 * closed up, and each existing row is copied into the element returned by set(m, null).
		 */
		public void init(UsersG.Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_) {
			Long k;
			if (rt_.isNull_booleanValue()) {
				return;
			}
			Number m;
			if (((m = set_) == null)) {
				m = new Number();
			}
			Number md;
			if (((md = first_) == null)) {
				md = new Number();
			}
			Number md$;
			if (((md$ = last_) == null)) {
				md$ = new Number();
			}
			if (m.isNull_booleanValue()) {
				m.assign(this.last().add(1L));
			}
			if (m.isNull_booleanValue()) {
				m.assign(Number.ONE());
			}
			if (md.isNull_booleanValue()) {
				md.assign(rt_.first());
			}
			if (md$.isNull_booleanValue()) {
				md$.assign(rt_.last());
			}
			if (!rt_.exists(md).booleanValue()) {
				return;
			}
			if (!rt_.exists(md$).booleanValue()) {
				return;
			}
			Number kn;
			Number kn$;
			for (k = ((kn = md).getLongValue()), kn$ = md$; k <= kn$.getLongValue(); ++k) {
				UsersG rec = this.set(m, null);
				Number key = new Number(k);
				if (rt_.exists(key).booleanValue()) {
					rec.init(rt_.get(new Number(key)), seq_);
					m.assign(m.add(1L));
				}
			}
			return;
		}

		public void init() {
			// These short forms default seq to FALSE, while the copy and init overloads elsewhere
			// in this file default it to TRUE.
			this.init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		public void init(Boolean stat_) {
			this.init(stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		public void init(Boolean stat_, Boolean seq_) {
			this.init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}

		public void init(Boolean stat_, Boolean seq_, Number first_) {
			this.init(stat_, seq_, first_, Null.toNumber());
		}

		/**
		 * Runs init(stat_, seq_) on every existing entity between the given bounds, which default
		 * to the table's own first and last index. An empty table returns at once, and indexes
		 * that do not exist are skipped.
		 */
		public void init(Boolean stat_, Boolean seq_, Number first_, Number last_) {
			Long k;
			Number k1;
			Number k2;
			if (((k1 = first_) == null)) {
				k1 = new Number();
			}
			if (((k2 = last_) == null)) {
				k2 = new Number();
			}
			if (k1.isNull_booleanValue()) {
				k1.assign(this.first());
			}
			if (k2.isNull_booleanValue()) {
				k2.assign(this.last());
			}
			if (k1.isNull_booleanValue()) {
				return;
			}

			Number m;
			Number kn;
			Number kn$;
			for (k = ((kn = k1).getLongValue()), kn$ = k2; k <= kn$.getLongValue(); ++k) {
				if (this.exists(m = new Number(k)).booleanValue()) {
					this.get(m, true).init(stat_, seq_);
				}
			}
			return;
		}

	}

	public void writeAttrs() {
		writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
	};

	public void writeAttrs(Boolean cascade_) {
		writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	};

	public void writeAttrs(Boolean cascade_, Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	};

	private void writeAttrs$() {
		writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
	};

	private void writeAttrs$(Boolean cascade_) {
		writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	};

	private void writeAttrs$(Boolean cascade_, Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	};

	public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		writeAttrs$(cascade_, ref_, attrs_);
	};

	private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		// A null cascade counts as true. Only a true cascade forwards the original arguments to
		// Users.writeAttrs; with FALSE nothing is written.
		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue());
		if (cascade.getValue()) {
			super.writeAttrs(cascade_, ref_, attrs_);

		}
	}

	/**
	 * This no-argument form passes ref TRUE, while readAttrs(cascade_) passes ref FALSE.
	 */
	public void readAttrs() {
		readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
	};

	public void readAttrs(Boolean cascade_) {
		readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	};

	public void readAttrs(Boolean cascade_, Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	};

	private void readAttrs$() {
		readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
	};

	private void readAttrs$(Boolean cascade_) {
		readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	};

	private void readAttrs$(Boolean cascade_, Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	};

	public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		readAttrs$(cascade_, ref_, attrs_);
	};

	private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		// A null cascade counts as true; with FALSE, Users.readAttrs is not called.
		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue());
		UsersG rec = this;
		if (cascade.getValue()) {
			super.readAttrs(cascade_, ref_, attrs_);
		}
	}

	public void assign(UsersG rec_) {
		assign(rec_, true);
	}

	/**
	 * A null source is replaced by a new UsersG, so this object receives default values. When
	 * funcAttrs is set and this object is not a structure, it is marked as one for the duration of
	 * the attribute step, and the finally block clears the mark again even if that step throws.
	 * Both attribute calls pass cascade FALSE, which writeAttrs$ and readAttrs$ treat as a stop,
	 * so they do not reach the Users methods.
	 */
	public void assign(UsersG rec_, boolean funcAttrs) {
		UsersG rec = rec_;
		if (rec == null) {
			rec = new UsersG();
		}

		super.assign(rec, funcAttrs);

		if (funcAttrs) {
			boolean notStructure = !this.isStructure$();
			try {
				if (notStructure) {
					this.setStructure$(true);
				}

				if (notStructure) {
					this.writeAttrs$(Boolean.FALSE);
				} else if (!rec.isStructure$()) {
					this.readAttrs$(Boolean.FALSE);
				}
			} finally {
				if (notStructure) {
					this.setStructure$(false);
				}
			}
		}
	}

	/**
	 * Resolves the reference to its exact UsersG instance and copies it; if nothing resolves to an
	 * instance, the null path above resets this object to defaults.
	 */
	public void assign(Ref rec_) {
		UsersG rec = rec_.get$ExactInstance(UsersG.class);
		this.assign(rec);
	}

	/**
	 * The overloads below only fill in defaults (an empty Varchar2 or a new Date) and forward, so
	 * every path ends in arch_error; the methods that return a value return null after it.
	 */
	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user) {
		arch_error();
	}

	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time) {
		log_vals$(obj, qual, base, value, time, new Varchar2());
	}

	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value) {
		log_vals$(obj, qual, base, value, new Date(), new Varchar2());
	}

	public static void log_vals$(constant.archive_rec_t rec) {
		arch_error();
	}

	public static void del_vals$(Ref obj, Varchar2 qual, Date time1, Date time2) {
		arch_error();
	}

	public static void del_vals$(Ref obj, Varchar2 qual, Date time1) {
		arch_error();
	}

	public static void del_vals$(Ref obj, Varchar2 qual) {
		del_vals$(obj, qual, new Date(), new Date());
	}

	public static void del_vals$(Ref obj) {
		del_vals$(obj, new Varchar2(), new Date(), new Date());
	}

	public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1, Date time2) {
		arch_error();
		return null;
	}

	public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1) {
		return get$vals(obj, qual, vals, time1, new Date());
	}

	public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals) {
		return get$vals(obj, qual, vals, new Date(), new Date());
	}

	public static constant.archive_rec_t get$arch(Ref obj, Varchar2 qual, Date time) {
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date time, Varchar2 field) {
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date time) {
		return get_arch$(obj, qual, time, null);
	}

	// The class is not archived: every archive operation raises an error
	private static void arch_error() {
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "USERS_G");
	}

	/**
	 * Passes the reference to rtl.write2log only when its class id is not "USERS_G", so references
	 * of this class are not logged here.
	 */
	public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_) {
		if (ref_.getClassId().ne("USERS_G").booleanValue()) {
			rtl.write2log(ref_);
		}
	}

	@Override
	public void init() {
		init(new Boolean(true));
	}

	@Override
	public void init(Boolean stat_) {
		init(stat_, new Boolean(false));
	}

	@Override
	public void init(Boolean stat_, Boolean seq_) {
		init(stat_, seq_, null, null);
	}

	/**
	 * Null flags count as false and a null target becomes an empty string. A null object id
	 * becomes an empty Number for a structure, or this object's identifier otherwise. classId is
	 * reset to ownClassId before checkRefresh$ and the parent init run.
	 */
	@Override
	public void init(Boolean stat_, Boolean seq_, Number objId_, Varchar2 target_) {
		boolean seq = seq_ != null && seq_.booleanValue();
		boolean stat = stat_ != null && stat_.booleanValue();
		if (target_ == null) {
			target_ = new Varchar2("");
		}
		if (objId_ == null) {
			if (isStructure$()) {
				objId_ = new Number();
			} else {
				objId_ = new Number(getIdentifier());
			}
		}
		setAllowStaticAttrs$(stat);
		classId = ownClassId;
		checkRefresh$();
		super.init(stat_, seq_, objId_, target_);
	}

	/**
	 * Handle to a USERS_G object. value$ holds a new instance that has not been saved yet;
	 * valueRef$ caches the stored instance loaded by id; classId$, stateId$ and collectionId$ are
	 * answered from only while the handle has neither an id nor a new instance.
	 */
	public static class Ref extends Users.Ref {

		private static final long serialVersionUID = 1L;

		/**
		 * Returned by get$EntityClasses when the target class is UsersG, and by
		 * get$$EntityClasses.
		 */
		private static Class<?>[] entityClasses = { UsersG.class };

		private UsersG value$ = null;
		private UsersG valueRef$ = null;
		private String classId$ = null;
		private Long collectionId$ = null;
		private String stateId$ = null;

		public Ref() {
			this(ArchiveCondition.ACTUAL);
		}

		public Ref(ArchiveCondition archiveCondition) {
			super(archiveCondition);
		}

		public Ref(UsersG inst) {
			this(inst, ArchiveCondition.ACTUAL);
		}

		/**
		 * A null instance, or one without an identifier, leaves the handle empty. If reading the
		 * identifier raises a not-found error, the identifier carried by that exception is used as
		 * a string id instead.
		 */
		public Ref(UsersG inst, ArchiveCondition archiveCondition) {
			super(archiveCondition);
			try {
				if (inst == null || inst.getIdentifier() == null) {
					return;
				}
				setId((Object) inst.getIdentifier());
			} catch (BusinessObjectNotFoundException e) {
				String id = e.getIdentifier().toString();
				setId((Object) id);
			}
		}

		public Ref(Ref ref) {
			this(ref, ArchiveCondition.ACTUAL);
		}

		/**
		 * The new instance, if any, is copied, so the two handles edit separate pending objects;
		 * the cached stored instance is shared as the same object.
		 */
		public Ref(Ref ref, ArchiveCondition archiveCondition) {
			super(archiveCondition);
			if (ref == null) {
				return;
			}
			setId(ref.getId());
			if (ref.get$Value() != null) {
				value$ = ref.get$Value().copy();
			} else {
				value$ = null;
			}
			valueRef$ = ref.get$ValueRef();
			classId$ = ref.classId$;
			stateId$ = ref.stateId$;
			collectionId$ = ref.collectionId$;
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
		 * A null instance clears the id. Otherwise, when the handle has an id or a new instance,
		 * the stored object is reloaded and given the instance's values; a not-found error here is
		 * ignored and changes nothing.
		 */
		public void assign(UsersG inst) {
			if (inst == null) {
				setId(new Varchar2());
			} else if (id != null || value$ != null) {
				try {
					get$ExactValueRef(false, true).assign(inst);
				} catch (BusinessObjectNotFoundException e) {
				}
			}
		}

		/**
		 * A null source clears the id. When the source has a pending new instance, it is copied
		 * and this handle's cached stored object is dropped; otherwise the cached object and the
		 * three fallback ids are shared from the source. In the first case the three fallback ids
		 * are not copied.
		 */
		public void assign(Ref ref) {
			if (ref == null) {
				this.setId(Null.toVarchar2());
				return;
			}

			setId(ref.getId());
			if (ref.get$Value() != null) {
				value$ = ref.get$Value().copy();
				remove$ValueRef();
			} else {
				value$ = null;
				valueRef$ = ref.get$ValueRef();
				classId$ = ref.classId$;
				stateId$ = ref.stateId$;
				collectionId$ = ref.collectionId$;
			}
		}

		@Override
		public Ref copy() {
			return new Ref(this);
		}

		@Override
		protected UsersG get$Value() {
			return value$;
		}

		private UsersG get$ValueRef() {
			return valueRef$;
		}

		/**
		 * Reloads through get$ExactInstance when force is set, when nothing is cached, or when the
		 * cache is marked for refresh. Every caller in this class passes force true, so each
		 * access reloads.
		 */
		private UsersG get$ExactValueRef(boolean exactly, boolean force) {
			if (force || (valueRef$ == null || valueRef$.isNeedRefresh$())) {
				valueRef$ = get$ExactInstance(UsersG.class, exactly);
			}
			return valueRef$;
		}

		/**
		 * Called by the not-found handlers below; each handler then calls its own method again
		 * after the shift.
		 */
		private void shift$ValueClass() {
			shift$ValueClass(UsersG.class);
		}

		@SuppressWarnings("cast")
		@Override
		public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
			if (UsersG.class == targetClass) {
				return (Class<? extends T>[]) entityClasses;
			}
			return super.get$EntityClasses(targetClass);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass() {
			return (Class<T>) UsersG.class;
		}

		public static Class<?>[] get$$EntityClasses() {
			return entityClasses;
		}

		@Override
		public UsersG get$Instance() {
			return get$Instance(false);
		}

		/**
		 * Returns a copy of the resolved instance, so changes to the result do not reach the
		 * cached object. When nothing resolves, it returns a new UsersG with an empty class id.
		 */
		@Override
		public UsersG get$Instance(boolean funcInit) {
			UsersG obj = get$ExactInstance(UsersG.class);
			if (obj == null) {
				obj = new UsersG();
				obj.setClassId("");
				return obj;
			}
			UsersG obj2 = new UsersG(obj);
			return obj2;
		}

		@Override
		protected void remove$Value() {
			super.remove$Value();
			value$ = null;
		}

		@Override
		public void remove$ValueRef() {
			super.remove$ValueRef();
			valueRef$ = null;
		}

		/**
		 * childrenRef$ picks a Ref for the given class id; the new instance is created on that
		 * Ref, which is returned instead of this handle.
		 */
		@Override
		public Ref newInstance(Varchar2 classId) {
			Ref ref = childrenRef$(classId, Ref.class);
			return ref.newInstance();
		}

		/**
		 * Allowed only on a handle without an id; otherwise a CoreRuntimeException is thrown. The
		 * new instance gets the initial state and init() defaults and stays in value$ until
		 * save(); the cached stored object is dropped.
		 */
		@Override
		public Ref newInstance() {
			if (id != null) {
				throw new CoreRuntimeException("Instance already initialized");
			}
			value$ = new UsersG();
			value$.setStateId(new Varchar2(value$.initialStateId));
			value$.init();
			remove$ValueRef();
			return this;
		}

		/**
		 * Elements are created as UsersG.Ref, and both get methods cast to that type; the
		 * one-argument get passes formal false.
		 */
		public static final class Table extends Users.Ref.Table {

			private static final long serialVersionUID = 1L;

			public Table() {
				super(new TableTraits<Number, Users.Ref>(Null.toNumber(), Users.Ref.class));
			}

			@Override
			protected Ref createValue() {
				return new Ref();
			}

			public Table(UsersG.Ref.Table tbl) {
				super(new TableTraits<Number, Users.Ref>(Null.toNumber(), Users.Ref.class));
				assign(tbl);
			}

			@Override
			public Table copy() {
				return new Table(this);
			}

			@Override
			public Ref get(Number index) {
				return (Ref) super.get(index, false);
			}

			@Override
			public Ref get(Number index, boolean formal) {
				return (Ref) super.get(index, formal);
			}
		}

		public static final class NestedTable extends Users.Ref.NestedTable {

			private static final long serialVersionUID = 1L;

			/**
			 * Gives the nested-table type layer both a factory for new instances of this
			 * NestedTable and its class.
			 */
			public static class Descriptor extends NestedTableDescriptor {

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
				assign(tbl);
			}

			@Override
			protected Ref createValue() {
				return new Ref();
			}

			@Override
			public NestedTable copy() {
				return new NestedTable(this);
			}

			public static Class<?> bindType() {
				return NestedTable.class;
			}

			@Override
			public Ref get(Number i) {
				return (Ref) super.get(i);
			}
		}

		@Override
		public BusinessDAO getDAO() {
			return DataSourceService.getClassDAO("USERS_G");
		}

		@Override
		public void lock$(LockMode lockMode) {
			// Does nothing for a handle without an id or with id "0". Otherwise it locks the
			// freshly reloaded instance, and after a not-found error it shifts the value class and
			// tries again.
			if (id == null || id.equals("0")) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode);
			}

			return;
		}

		@Override
		public void lock$(LockMode lockMode, Number wait) {
			if (id == null || id.equals("0")) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode, wait);
			}

			return;
		}

		@Override
		public void lock$(LockMode lockMode, boolean force) {
			if (id == null || id.equals("0")) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode, force);
			}

			return;
		}

		@Override
		public void lock$(LockMode lockMode, boolean force, Number wait) {
			if (id == null || id.equals("0")) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force, wait);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode, force, wait);
			}

			return;
		}

		/**
		 * Does not reload at once; it marks the reloaded instance as needing a refresh for its
		 * next use.
		 */
		@Override
		public void refresh$() {
			if (id == null) {
				return;
			}

			try {
				get$ExactValueRef(false, true).setNeedRefresh$(true);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				refresh$();
			}

			return;
		}

		@Override
		public void lock$() {
			if (id == null) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$();
			}

			return;
		}

		/**
		 * After the DAO delete, the cache and the id are cleared, so the handle is empty and later
		 * calls return early. A pending value$ is left as it is.
		 */
		@Override
		public void delete() {
			if (id == null) {
				return;
			}

			try {
				getDAO().delete(get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				delete();
			}
			remove$ValueRef();
			id = null;
			return;
		}

		/**
		 * Returns an empty Number for a handle without an id; otherwise returns the value from the
		 * reloaded stored instance.
		 */
		public Number getSn() {
			if (id == null) {
				return new Number();
			}

			try {
				return get$ExactValueRef(false, true).getSn();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSn();
			}

		}

		/**
		 * Same pattern as getSn: an empty Number without an id, otherwise the stored instance's
		 * value.
		 */
		public Number getSu() {
			if (id == null) {
				return new Number();
			}

			try {
				return get$ExactValueRef(false, true).getSu();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSu();
			}

		}

		/**
		 * Creates the pending instance on this handle first, so that setCollectionId no longer
		 * returns early on an empty handle.
		 */
		@Override
		public Ref newInstanceInCollection(Number collectionId) {
			this.newInstance();
			setCollectionId(collectionId);
			return this;
		}

		@Override
		public Ref newInstanceInCollection(Number collectionId, Varchar2 classId) {
			Ref ref = this.newInstance(classId);
			ref.setCollectionId(collectionId);
			return ref;
		}

		/**
		 * Saves only a pending new instance on a handle that has no id yet, then adopts the saved
		 * id; once the id is set, later calls return at once.
		 */
		@Override
		public void save() {
			if (id != null) {
				return;
			}
			if (value$ == null) {
				return;
			}

			value$.save$();

			setId(value$.getId());
		}

		@Override
		public boolean hasNewInstance() {
			return value$ != null;
		}

		@Override
		public void setCollectionId(Number id) {
			// Ignored on an empty handle; unlike setClassId, it also works on a handle that has
			// only a pending new instance.
			if (this.id == null && value$ == null) {
				return;
			}

			try {
				get$ExactValueRef(false, true).setCollectionId(id);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setCollectionId(id);
			}

			return;
		}

		@Override
		public void setClassId(Varchar2 classId) {
			// Needs an id; a handle with only a pending new instance ignores this.
			if (id == null) {
				return;
			}

			try {
				get$ExactValueRef(false, true).setClassId(classId);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setClassId(classId);
			}

			return;
		}

		/**
		 * These setters store plain values that are answered from while the handle is empty; a
		 * null argument clears the stored value.
		 */
		@Override
		public void setClassId$(Varchar2 id) {
			classId$ = null;
			if (id != null) {
				classId$ = id.getValue();
			}
		}

		@Override
		public void setStateId$(Varchar2 id) {
			stateId$ = null;
			if (id != null) {
				stateId$ = id.getValue();
			}
		}

		@Override
		public void setCollectionId$(Number id) {
			// Only a value that fits in a long is kept; any other value leaves the field null.
			collectionId$ = null;
			if (id != null && id.isLong()) {
				collectionId$ = id.getLongValue();
			}
		}

		@Override
		public Number getCollectionId() {
			// An empty handle answers with the stored value, or with an empty Number when there is
			// none.
			if (id == null && value$ == null) {
				if (collectionId$ != null)
					return new Number(collectionId$);
				else
					return new Number();
			}

			try {
				return get$ExactValueRef(false, true).getCollectionId();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getCollectionId();
			}

		}

		@Override
		public Varchar2 getClassId() {
			// Always "USERS_G", whatever class id the stored object has.
			return new Varchar2("USERS_G");
		}

		@Override
		public Varchar2 get$value(Varchar2 qual) {
			// Reads the attribute through valmgr on the instance resolved with exactly set; when
			// nothing resolves, it returns an empty Varchar2.
			checkRefresh$();
			UsersG obj = get$ExactValueRef(true, true);
			if (obj == null) {
				return new Varchar2();
			}
			return valmgr.get$value(obj, qual, getClassId());
		}

		@Override
		public Varchar2 get$value(Varchar2 qual, Varchar2 cl) {
			// A null or null-valued class falls back to the plain form. Otherwise valmgr receives
			// the object's class id and id together with cl and "USERS_G".
			if (cl == null || cl.isNull_booleanValue()) {
				return get$value(qual);
			}
			checkRefresh$();

			UsersG obj = get$ExactValueRef(true, true);
			if (obj == null) {
				return new Varchar2();
			}
			return valmgr.get$value(obj, qual, obj.getClassId(), obj.getId(), cl, "USERS_G");
		}

		@Override
		public void set$value(Varchar2 qual, Varchar2 value) {
			checkRefresh$();
			// The value is copied into a new Varchar2, and a null value becomes empty, so the
			// caller's object is never passed on.
			Varchar2 val = new Varchar2();
			if (value != null) {
				val.assign(value);
			}
			UsersG obj = get$ExactValueRef(true, true);
			if (obj == null) {
				return;
			}
			valmgr.set$value(obj, qual, val, getClassId());
		}

		@Override
		public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl) {
			// Resolves with exactly false, unlike the other value accessors. valmgr.check_qual
			// turns the id, class, qualifier and cl into the key that getObject uses to find the
			// object to write.
			if (cl == null || cl.isNull_booleanValue()) {
				set$value(qual, value);
				return;
			}
			checkRefresh$();
			Varchar2 val = new Varchar2();
			if (value != null) {
				val.assign(value);
			}

			UsersG obj = get$ExactValueRef(false, true);
			if (obj == null) {
				return;
			}
			Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId(), obj.getClassId(), qual, cl, "USERS_G"));
			Object obj2 = valmgr.getObject(obj.getId(), res);
			valmgr.set$value(obj2, qual, val, getClassId());
		}

		/* getStateId */
		public Varchar2 getStateId() {
			// An empty handle answers with the stored state id or an empty Varchar2; otherwise it
			// reads the state of the reloaded stored instance.
			if (id == null && value$ == null) {
				if (stateId$ != null) {
					return new Varchar2(stateId$);
				}
				return new Varchar2();
			}

			try {
				return get$ExactValueRef(false, true).getStateId();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getStateId();
			}

		}

		/* setStateId */
		public void setStateId(Varchar2 id) {
			// Ignored on an empty handle; otherwise it sets the state on the reloaded instance,
			// retrying after a not-found error.
			if (this.id == null && value$ == null) {
				return;
			}

			try {
				get$ExactValueRef(false, true).setStateId(id);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setStateId(id);
			}

			return;
		}

		/* changeState */
		public Boolean changeState(Varchar2 newState) {
			// An empty handle returns an empty Boolean. A pending new instance is saved first, so
			// the state change applies to the stored object under its new id.
			if (id == null && value$ == null) {
				return new Boolean();
			}

			try {
				if (hasNewInstance()) {
					save();
				}
				return get$ExactValueRef(false, true).changeState(newState);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return changeState(newState);
			}

		}

		/* changeState */
		public Boolean changeState(Varchar2 newState, Varchar2 methodName) {
			// Same as the one-argument form, with the method name passed through to the stored
			// instance.
			if (id == null && value$ == null) {
				return new Boolean();
			}

			try {
				if (hasNewInstance()) {
					save();
				}
				return get$ExactValueRef(false, true).changeState(newState, methodName);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return changeState(newState, methodName);
			}

		}

		/* changeState */
		public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId) {
			// Same as above, with the method name and class id passed through.
			if (id == null && value$ == null) {
				return new Boolean();
			}

			try {
				if (hasNewInstance()) {
					save();
				}
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return changeState(newState, methodName, classId);
			}

		}

		/* changeState */
		public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId, Boolean checkAccess) {
			// Same as above, with checkAccess also passed through.
			if (id == null && value$ == null) {
				return new Boolean();
			}

			try {
				if (hasNewInstance()) {
					save();
				}
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return changeState(newState, methodName, classId, checkAccess);
			}

		}

	}

}
