/*
 * Stores and moves the data of a business object of class CRITERIA, which has four text
 * attributes, each limited to 128 characters. Four helper types carry that data. Row is one flat
 * record of eight columns. RowTable keeps the same columns as parallel numbered tables. Table
 * holds numbered Criteria instances. Ref points at an instance by string id and loads it through
 * the class DAO when needed. The many init overloads copy data in every direction between these
 * shapes, choosing a default target slot when none is given. Every archive operation raises a
 * NO_ARCHIVING error and touches no data.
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
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRefWithStringId;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
import ru.fentetec.platform.core.packages.constant;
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
 * Attribute values are held as plain Java strings, where null stands for an absent value. The
 * Varchar2 wrappers exist only at the getter and setter boundary, and every attribute getter and
 * setter runs checkRefresh$ first.
 */
public class Criteria extends InstanceWithStringId
{

	private static final long serialVersionUID = 1L;

	private boolean fromRef;

	/**
	 * The 128-character limit on this and the other three attribute fields is enforced only by the
	 * setters. Code that writes the public field directly stores whatever it is given.
	 */
	public String id_;

	public String name;

	public String shortName;

	public String classId_;

	public void setFromRef$(boolean fromRef)
	{
		this.fromRef = fromRef;
	}

	public Criteria()
	{
		// Both constructors run initConstructor$ first, so ownClassId is set before any copying.
		// The instance init later copies ownClassId into classId.
		initConstructor$();
	}

	private void initConstructor$()
	{
		ownClassId = "CRITERIA";
		cached$ = 1;
		fromRef = false;
	}

	/**
	 * Copies obj into the new instance by calling obj.copy(this). That sets the four attributes
	 * through the checking setters and then the inherited state. A null obj throws
	 * NullPointerException.
	 */
	public Criteria(Criteria obj)
	{
		initConstructor$();
		obj.copy(this);
	}

	private static String get$$TableName()
	{
		// The double quotes make this a quoted SQL identifier, which keeps its exact case and
		// allows the # character.
		return "\"Z#CRITERIA\"";
	}

	static List<String> get$$TableNames()
	{
		// A new one-element list is built on every call, so a caller may change the returned list
		// without affecting later calls.
		List<String> tableNames = new ArrayList<>();
		tableNames.add(get$$TableName());
		return tableNames;
	}

	public List<String> get$TableNames()
	{
		return get$$TableNames();
	}

	@Override
	public void isDirtyCheck$()
	{
		super.isDirtyCheck$();
	}

	@Override
	public Long getSumSN$()
	{
		return super.getSumSN$();
	}

	public void init(RowTable rt_)
	{
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
	}

	public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		init(rt_, seq_, Null.toNumber());
	}

	/**
	 * Fills the instance from the row of rt_ at index set_ (the last row when set_ is null).
	 */
	public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
			ru.fentetec.platform.core.runtime.type.Number set_)
	{
		if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		ru.fentetec.platform.core.runtime.type.Number index = set_;
		// A null set_ is replaced by a fresh Number, so the null-index test that follows can run
		// on it and pick the last row.
		if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
		seq_.booleanValue();
		// Example: with ID keys 3, 4 and 7 and no set_, index becomes 7 and that row is read.
		if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
		// When the index is not an ID key, such as a gap or an empty RowTable, the method returns
		// and leaves every field of this instance as it was.
		if (!rt_.ID.exists(index).booleanValue()) return;
		setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Varchar2());
		setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
		setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
		// A column with no entry at the index gives a new empty value instead. So a sparse column
		// clears the matching attribute rather than keeping its old value.
		setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue()
				? rt_.COLLECTION_ID.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setId_(rt_.C_ID.exists(index).booleanValue() ? rt_.C_ID.get(index) : new Varchar2());
		setName(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
		setShortName(rt_.C_SHORT_NAME.exists(index).booleanValue() ? rt_.C_SHORT_NAME.get(index) : new Varchar2());
		// Each attribute passes through its setter, in the order id, class, state, collection,
		// id_, name, shortName, classId_. A name longer than 128 characters therefore throws
		// ValueErrorException after id_ and the earlier columns have already been applied.
		setClassId_(rt_.C_CLASS_ID.exists(index).booleanValue() ? rt_.C_CLASS_ID.get(index) : new Varchar2());
	}

	public void init(Row rt_)
	{
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	public void init(Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		seq_.booleanValue();
		// Only ID and the four attribute columns are taken from the Row. Its CLASS_ID, STATE_ID
		// and COLLECTION_ID fields are not applied, unlike in the RowTable overload above.
		setId(rt_.ID);
		setId_(rt_.C_ID);
		setName(rt_.C_NAME);
		setShortName(rt_.C_SHORT_NAME);
		setClassId_(rt_.C_CLASS_ID);
	}

	@Override
	public void preModified()
	{
		super.preModified();
	}

	@Override
	public void preSave()
	{
		super.preSave();
	}

	@Override
	public boolean isEmptyComponent$()
	{
		// The instance counts as empty only if all four attributes are null and the inherited
		// check also reports empty. Any single non-null attribute makes it non-empty without
		// consulting the base class.
		if (id_ != null) return false;
		if (name != null) return false;
		if (shortName != null) return false;
		if (classId_ != null) return false;
		return super.isEmptyComponent$();
	}

	public void updateMappedColumns()
	{
	}

	public Varchar2 getId_()
	{
		// checkRefresh$ runs before the field is read, so the base class's refresh handling
		// happens first. A null field is returned wrapped in a new Varchar2, never as a Java null.
		checkRefresh$();
		return new Varchar2(id_);
	}

	public void setId_(Varchar2 id_)
	{
		checkRefresh$();
		// A Java null or a SQL-null Varchar2 clears the field. Otherwise the length is counted in
		// UTF-16 chars: 128 is accepted, while 129 throws ValueErrorException and the previous
		// value stays.
		if (id_ != null && !id_.isNull_booleanValue())
		{
			int maxLength = 128;
			if (!id_.isNull_booleanValue() && id_.getValue().length() > maxLength)
			{
				throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			this.id_ = id_.getValue();
		}
		else
		{
			this.id_ = null;
		}
	}

	public Varchar2 getName()
	{
		checkRefresh$();
		return new Varchar2(name);
	}

	public void setName(Varchar2 name)
	{
		checkRefresh$();
		// Follows the same rule as setId_: null input clears the name, and more than 128 chars
		// throws while keeping the old value.
		if (name != null && !name.isNull_booleanValue())
		{
			int maxLength = 128;
			if (!name.isNull_booleanValue() && name.getValue().length() > maxLength)
			{
				throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			this.name = name.getValue();
		}
		else
		{
			this.name = null;
		}
	}

	public Varchar2 getShortName()
	{
		checkRefresh$();
		return new Varchar2(shortName);
	}

	public void setShortName(Varchar2 shortName)
	{
		checkRefresh$();
		// Follows the same rule as setId_: null input clears the short name, and more than 128
		// chars throws while keeping the old value.
		if (shortName != null && !shortName.isNull_booleanValue())
		{
			int maxLength = 128;
			if (!shortName.isNull_booleanValue() && shortName.getValue().length() > maxLength)
			{
				throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			this.shortName = shortName.getValue();
		}
		else
		{
			this.shortName = null;
		}
	}

	public Varchar2 getClassId_()
	{
		checkRefresh$();
		return new Varchar2(classId_);
	}

	public void setClassId_(Varchar2 classId_)
	{
		checkRefresh$();
		// Follows the same rule as setId_: null input clears classId_, and more than 128 chars
		// throws while keeping the old value.
		if (classId_ != null && !classId_.isNull_booleanValue())
		{
			int maxLength = 128;
			if (!classId_.isNull_booleanValue() && classId_.getValue().length() > maxLength)
			{
				throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			this.classId_ = classId_.getValue();
		}
		else
		{
			this.classId_ = null;
		}
	}

	public String getJavaName(String qual)
	{
		// The result depends only on qual and the two fixed flags passed to
		// StringLibrary.makeMemberName. No field of the instance is read.
		return StringLibrary.makeMemberName(qual, true, false);
	}

	public BusinessDAO getDAO()
	{
		// The DAO is looked up by the class id string on every call rather than kept in a field.
		// So each lock, refresh and delete below does its own lookup.
		return DataSourceService.getClassDAO("CRITERIA");
	}

	public void lock$(LockMode lockMode)
	{
		// Each lock$ overload hands this very instance to the DAO, with the given mode and, where
		// present, the force flag and wait value.
		getDAO().lock(this, lockMode);
	}

	public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait)
	{
		getDAO().lock(this, lockMode, wait);
	}

	public void lock$(LockMode lockMode, boolean force)
	{
		getDAO().lock(this, lockMode, force);
	}

	public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait)
	{
		getDAO().lock(this, lockMode, force, wait);
	}

	public void refresh$()
	{
		// Delegates to the DAO with this instance. Ref.refresh$ differs: it only marks the loaded
		// instance for reloading.
		getDAO().refresh(this);
	}

	public void lock$()
	{
		getDAO().lock(this);
	}

	public void delete()
	{
		// An instance whose id is null returns at once, without any DAO call.
		if (getId().isNull_booleanValue()) return;

		Criteria obj = this;

		// a structure copy is replaced by the stored instance before deletion
		if (isStructure$())
		{
			Ref objRef = new Ref(getId());
			obj = (Criteria) objRef.get$ExactInstance();
		}
		getDAO().delete(obj);
	}

	public void init(Criteria obj)
	{
		// A null source leaves this instance unchanged. Otherwise obj.copy(this) overwrites this
		// instance's attributes and inherited state with those of obj.
		if (obj == null) return;
		obj.copy(this);
	}

	@Override
	public Criteria copy()
	{
		Criteria cls = new Criteria();
		return copy(cls);
	}

	public Criteria copy(Criteria cls)
	{
		// Copying goes through the setters, so the 128-character rule is checked again on the
		// target. The attributes are set before super.copy copies the inherited state, and cls is
		// returned so the no-argument copy can pass it straight back.
		cls.setId_(getId_());
		cls.setName(getName());
		cls.setShortName(getShortName());
		cls.setClassId_(getClassId_());
		super.copy(cls);
		return cls;
	}

	public ru.fentetec.platform.core.runtime.type.Number compareTo(Criteria obj)
	{
		return compareTo(obj, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
	}

	public ru.fentetec.platform.core.runtime.type.Number compareTo(Criteria obj, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		return compareTo(obj, seq_, null);
	}

	/**
	 * Returns 0 when all attributes are equal, 1 otherwise.
	 */
	public ru.fentetec.platform.core.runtime.type.Number compareTo(Criteria oj, ru.fentetec.platform.core.runtime.type.Boolean seq_,
			ru.fentetec.platform.core.runtime.type.Boolean cascade_)
	{
		// The result starts as 1 and is returned at the first difference, so a null argument
		// compares as different.
		ru.fentetec.platform.core.runtime.type.Number f = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (oj == null) return f;
		ru.fentetec.platform.core.runtime.type.Boolean seq = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (seq_ != null) seq.assign(seq_);
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (cascade_ != null) cascade.assign(cascade_);
		// Attributes are compared in the order id_, name, shortName, classId_ using
		// Varchar2.compareTo, and the first unequal one ends the comparison.
		if (getId_().compareTo(oj.getId_()) != 0) return f;
		if (getName().compareTo(oj.getName()) != 0) return f;
		if (getShortName().compareTo(oj.getShortName()) != 0) return f;
		if (getClassId_().compareTo(oj.getClassId_()) != 0) return f;
		// With cascade_ TRUE or null, the inherited state must also compare equal. Example: two
		// instances with the same four attributes but unequal inherited state give 1 with cascade
		// TRUE and 0 with cascade FALSE.
		if (cascade.booleanValue() && !super.compareTo(oj).eq(0).booleanValue()) return f;
		return new ru.fentetec.platform.core.runtime.type.Number(0L);
	}

	public void assign(Criteria oj)
	{
		assign(oj, true);
	}

	public void assign(Criteria oj, boolean cascade_)
	{
		Criteria tmp = oj;
		// Assigning null acts like assigning a new Criteria, so the four attributes take the
		// values of a fresh instance.
		if (tmp == null) tmp = new Criteria();
		setId_(tmp.getId_());
		setName(tmp.getName());
		setShortName(tmp.getShortName());
		setClassId_(tmp.getClassId_());
		// super.assign runs after the four attributes are set and receives the same cascade flag.
		super.assign(tmp, cascade_);
		if (cascade_)
		{
			// storage is true when this instance is not yet flagged as a structure. In that case
			// it is flagged only for the writeAttrs$ call, and the finally block removes the flag
			// even if writeAttrs$ throws. If this instance already was a structure, attributes are
			// read instead, but only when the source is not a structure.
			boolean storage = !isStructure$();
			try
			{
				if (storage)
				{
					setStructure$(true);
				}
				if (storage)
				{
					writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				}
				else if (!tmp.isStructure$())
				{
					readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				}
			}
			finally
			{
				if (storage)
				{
					setStructure$(false);
				}
			}
		}
	}

	public void assign(Ref oj)
	{
		// The instance is resolved through the reference. If get$ExactInstance yields null,
		// assign(Criteria) treats it as a fresh instance and resets the attributes.
		assign(oj.get$ExactInstance(Criteria.class));
	}

	// archiving is not supported for this class: all archive operations raise NO_ARCHIVING

	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user)
	{
		arch_error();
	}

	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time)
	{
		// The shorter log_vals$, del_vals$, get$vals and get_arch$ overloads only fill in empty
		// dates, user or field, then reach the same error.
		log_vals$(obj, qual, base, value, time, new Varchar2());
	}

	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value)
	{
		log_vals$(obj, qual, base, value, new Date(), new Varchar2());
	}

	public static void log_vals$(constant.archive_rec_t rec)
	{
		arch_error();
	}

	public static void del_vals$(Ref obj, Varchar2 qual, Date time1, Date time2)
	{
		arch_error();
	}

	public static void del_vals$(Ref obj, Varchar2 qual, Date time1)
	{
		arch_error();
	}

	public static void del_vals$(Ref obj, Varchar2 qual)
	{
		del_vals$(obj, qual, new Date(), new Date());
	}

	public static void del_vals$(Ref obj)
	{
		del_vals$(obj, new Varchar2(), new Date(), new Date());
	}

	public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref obj, Varchar2 qual,
			constant.archive_rec_tbl_t values, Date fd, Date sd)
	{
		arch_error();
		// The null return is reached only if the error call returns instead of raising.
		return null;
	}

	public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref obj, Varchar2 qual,
			constant.archive_rec_tbl_t values, Date fd)
	{
		return get$vals(obj, qual, values, fd, new Date());
	}

	public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref obj, Varchar2 qual,
			constant.archive_rec_tbl_t values)
	{
		return get$vals(obj, qual, values, new Date(), new Date());
	}

	public static constant.archive_rec_t get$arch(Ref obj, Varchar2 qual, Date fd)
	{
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date fd, Varchar2 field)
	{
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date fd)
	{
		return get_arch$(obj, qual, fd, null);
	}

	private static void arch_error()
	{
		// Reports through the message package with the fixed code -20999, section CLS and key
		// NO_ARCHIVING, passing the class id as the message argument.
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "CRITERIA");
	}

	/**
	 * Forwards the reference to rtl.write2log only when ne reports that its class id differs from
	 * CRITERIA.
	 */
	public static void write2log(RefWithStringId rf_)
	{
		// instances of this class itself are not written to the log
		if (rf_.getClassId().ne("CRITERIA").booleanValue())
			rtl.write2log(rf_);
	}

	public void init()
	{
		// The no-argument init enables static attributes and passes seq as false.
		init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
	}

	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_)
	{
		init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
	}

	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		init(stat_, seq_, null, null);
	}

	@Override
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
			ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 target_)
	{
		// Inside this overload a null stat_ or seq_ counts as false, whereas the shorter overloads
		// above default stat to true and seq to false.
		boolean seq = seq_ != null && seq_.booleanValue();
		boolean stat = stat_ != null && stat_.booleanValue();
		// Only objId_ and target_ are replaced with empty values before the base call. stat_ and
		// seq_ are passed on as received, and may be null.
		if (target_ == null) target_ = new Varchar2("");
		if (objId_ == null) objId_ = new ru.fentetec.platform.core.runtime.type.Number();
		setAllowStaticAttrs$(stat);
		// classId is reset to ownClassId, which is CRITERIA for every constructed instance, before
		// the base init runs.
		classId = ownClassId;
		checkRefresh$();
		super.init(stat_, seq_, objId_, target_);
	}

	/**
	 * Carries the five persisted values plus the class, state and collection ids. Every field
	 * starts as a new empty value rather than null, so the copying methods can call assign on them
	 * directly.
	 */
	public static class Row implements Serializable, Clonable<Row>
	{
		private static final long serialVersionUID = 1L;
		public Varchar2 ID = new Varchar2();
		public Varchar2 CLASS_ID = new Varchar2();
		public Varchar2 STATE_ID = new Varchar2();
		public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
		public Varchar2 C_ID = new Varchar2();
		public Varchar2 C_NAME = new Varchar2();
		public Varchar2 C_SHORT_NAME = new Varchar2();
		public Varchar2 C_CLASS_ID = new Varchar2();

		/**
		 * Numbered table of Row values, whose createValue supplies a new empty Row.
		 */
		public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row>
		{
			private static final long serialVersionUID = 1L;

			public Table()
			{
				super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
			}

			public Table(Table tbl)
			{
				super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
				assign(tbl);
			}

			@Override
			protected Row createValue()
			{
				return new Row();
			}

			@Override
			public Table copy()
			{
				return new Table(this);
			}

			public void init(RowTable rt_)
			{
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
			{
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_)
			{
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
			{
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_)
			{
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number first = first_;
				if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number last = last_;
				if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
				// Null set_, first_ and last_ were replaced by fresh Numbers so that each can be
				// tested and defaulted here. By default rows are appended after this table's last
				// key, and the second test covers an empty table by starting at 1. Example: keys 1
				// to 3 here and rt_ ID keys 10 to 12 fill slots 4, 5 and 6.
				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (first.isNull_booleanValue()) first.assign(rt_.ID.first());
				if (last.isNull_booleanValue()) last.assign(rt_.ID.last());
				// If either bound is not an ID key of rt_, nothing is copied. This also covers an
				// empty rt_.
				if (!rt_.ID.exists(first).booleanValue()) return;
				if (!rt_.ID.exists(last).booleanValue()) return;
				Long i = first.getLongValue();
				// Every integer from first to last is visited, even keys missing from rt_.ID. For
				// such a gap Row.init returns early, so the slot stays as get returned it while
				// the index still advances.
				while (i <= last.getLongValue())
				{
					Row rec_ = get(index, true);
					rec_.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
					index.assign(index.add(1L));
					i++;
				}
			}

			public void init(Criteria.Table rt_)
			{
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(Criteria.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
			{
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(Criteria.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_)
			{
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(Criteria.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
			{
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(Criteria.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_)
			{
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number first = first_;
				if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number last = last_;
				if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				// Uses the same defaults as the RowTable overload, but first and last come from
				// the keys of the Criteria table itself.
				if (first.isNull_booleanValue()) first.assign(rt_.first());
				if (last.isNull_booleanValue()) last.assign(rt_.last());
				if (!rt_.exists(first).booleanValue()) return;
				if (!rt_.exists(last).booleanValue()) return;
				Long i = first.getLongValue();
				while (i <= last.getLongValue())
				{
					// Each Criteria becomes a Row through Row.init(Criteria, ...), which sets only
					// ID and the four attribute columns.
					Criteria rec_ = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(i), true);
					Row row = get(index, true);
					row.init(rec_, seq_);
					index.assign(index.add(1L));
					i++;
				}
			}
		}

		/**
		 * A collection of Rows that is grown with extend() before each new slot is written, unlike
		 * the index-by Table above.
		 */
		public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row>
		{
			private static final long serialVersionUID = 1L;

			public NestedTable()
			{
				super(new Row());
			}

			public NestedTable(NestedTable tbl)
			{
				this();
				assign(tbl);
			}

			public void init(RowTable rt_)
			{
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
			{
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_)
			{
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
			{
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_)
			{
				// The contents are replaced with an empty array first, so each init rebuilds the
				// nested table rather than adding to old rows. The default start index is worked
				// out after this reset.
				super.init(new Row[0]);
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number first = first_;
				if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number last = last_;
				if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (first.isNull_booleanValue()) first.assign(rt_.ID.first());
				if (last.isNull_booleanValue()) last.assign(rt_.ID.last());
				if (!rt_.ID.exists(first).booleanValue()) return;
				if (!rt_.ID.exists(last).booleanValue()) return;
				Long i = first.getLongValue();
				while (i <= last.getLongValue())
				{
					// extend() adds one element so that the slot at index exists before get takes
					// it and the row is filled.
					extend();
					Row rec_ = get(index, true);
					rec_.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
					index.assign(index.add(1L));
					i++;
				}
			}

			public void init(Criteria.Table rt_)
			{
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(Criteria.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
			{
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(Criteria.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_)
			{
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(Criteria.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
			{
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(Criteria.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_)
			{
				super.init(new Row[0]);
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number first = first_;
				if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number last = last_;
				if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (first.isNull_booleanValue()) first.assign(rt_.first());
				if (last.isNull_booleanValue()) last.assign(rt_.last());
				if (!rt_.exists(first).booleanValue()) return;
				if (!rt_.exists(last).booleanValue()) return;
				Long i = first.getLongValue();
				while (i <= last.getLongValue())
				{
					Criteria rec_ = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(i), true);
					extend();
					Row row = get(index, true);
					row.init(rec_, seq_);
					index.assign(index.add(1L));
					i++;
				}
			}
		}

		public void init(RowTable rt_)
		{
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber());
		}

		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_)
		{
			// Uses the same selection rule as Criteria.init(RowTable, ...): a missing set_ picks
			// the last ID key, and an index absent from rt_.ID leaves the row unchanged.
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			seq_.booleanValue();
			if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
			if (!rt_.ID.exists(index).booleanValue()) return;

			// ID is assigned without a fallback because the test above already proved the key
			// exists. Every other column falls back to an empty value when it has no entry.
			ID.assign(rt_.ID.get(index));
			CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
			STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
			COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue()
					? rt_.COLLECTION_ID.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_ID.assign(rt_.C_ID.exists(index).booleanValue() ? rt_.C_ID.get(index) : new Varchar2());
			C_NAME.assign(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
			C_SHORT_NAME.assign(rt_.C_SHORT_NAME.exists(index).booleanValue() ? rt_.C_SHORT_NAME.get(index)
					: new Varchar2());
			C_CLASS_ID.assign(rt_.C_CLASS_ID.exists(index).booleanValue() ? rt_.C_CLASS_ID.get(index)
					: new Varchar2());
		}

		public void init(Criteria rec_)
		{
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void init(Criteria rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			seq_.booleanValue();
			// Only ID and the four attributes are copied from the instance. CLASS_ID, STATE_ID and
			// COLLECTION_ID keep whatever this Row held before.
			ID.assign(rec_.getId());
			C_ID.assign(rec_.getId_());
			C_NAME.assign(rec_.getName());
			C_SHORT_NAME.assign(rec_.getShortName());
			C_CLASS_ID.assign(rec_.getClassId_());
		}

		public void assign(Row rec_)
		{
			// Assigning from another Row copies all eight columns through init(Row, ...).
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			seq_.booleanValue();
			// Each column is assigned into this Row's existing field rather than replacing the
			// field reference.
			ID.assign(rec_.ID);
			CLASS_ID.assign(rec_.CLASS_ID);
			STATE_ID.assign(rec_.STATE_ID);
			COLLECTION_ID.assign(rec_.COLLECTION_ID);
			C_ID.assign(rec_.C_ID);
			C_NAME.assign(rec_.C_NAME);
			C_SHORT_NAME.assign(rec_.C_SHORT_NAME);
			C_CLASS_ID.assign(rec_.C_CLASS_ID);
		}

		@Override
		public Row copy()
		{
			// Builds a new Row and fills it through assign, so all eight columns are carried over.
			Row rt = new Row();
			rt.assign(this);
			return rt;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			Row other = (Row) obj;
			// Equality looks only at ID and the four attribute columns. Two rows that differ only
			// in CLASS_ID, STATE_ID or COLLECTION_ID are equal.
			if (!ID.equals(other.ID)) return false;
			if (!C_ID.equals(other.C_ID)) return false;
			if (!C_NAME.equals(other.C_NAME)) return false;
			if (!C_SHORT_NAME.equals(other.C_SHORT_NAME)) return false;
			if (!C_CLASS_ID.equals(other.C_CLASS_ID)) return false;
			return true;
		}
	}

	/**
	 * Column-wise storage: row i is the set of entries at key i in each of the eight tables. When
	 * reading, the ID column alone decides which row keys exist.
	 */
	public static class RowTable implements Serializable, Clonable<RowTable>
	{
		private static final long serialVersionUID = 1L;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SHORT_NAME;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_CLASS_ID;

		public void init(Row rec_)
		{
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			init(rec_, seq_, Null.toNumber());
		}

		public void init(Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_)
		{
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			seq_.booleanValue();
			// Without set_, the record overwrites the last existing key instead of appending, and
			// on an empty table it goes to key 0. Example: with ID keys 1 to 3 the row is written
			// at 3.
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			// Every column is written at the same key, so the entries stay aligned as one row.
			ID.get(index, true).assign(rec_.ID);
			CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
			STATE_ID.get(index, true).assign(rec_.STATE_ID);
			COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
			C_ID.get(index, true).assign(rec_.C_ID);
			C_NAME.get(index, true).assign(rec_.C_NAME);
			C_SHORT_NAME.get(index, true).assign(rec_.C_SHORT_NAME);
			C_CLASS_ID.get(index, true).assign(rec_.C_CLASS_ID);
		}

		public void init(Criteria rec_)
		{
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		public void init(Criteria rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			init(rec_, seq_, Null.toNumber());
		}

		public void init(Criteria rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_)
		{
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			seq_.booleanValue();
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			// Only ID and the attribute columns are written. CLASS_ID, STATE_ID and COLLECTION_ID
			// at that key keep their previous entries or stay absent.
			ID.get(index, true).assign(rec_.getId());
			C_ID.get(index, true).assign(rec_.getId_());
			C_NAME.get(index, true).assign(rec_.getName());
			C_SHORT_NAME.get(index, true).assign(rec_.getShortName());
			C_CLASS_ID.get(index, true).assign(rec_.getClassId_());
		}

		/**
		 * Table here is Criteria.Table, the numbered table of instances.
		 */
		public void init(Table rt_)
		{
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_)
		{
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
		{
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_)
		{
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number first = first_;
			if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number last = last_;
			if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
			// The running index starts at the last ID key, or 0 when empty, and is incremented
			// before each write, so rows are appended. Example: with ID keys 1 and 2 here and rt_
			// keys 5 to 7, rows are written at 3, 4 and 5. On an empty RowTable they go to 1, 2
			// and 3.
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			// A null rt_ returns only after the defaults are worked out, so nothing is written.
			if (rt_ == null) return;
			if (first.isNull_booleanValue()) first.assign(rt_.first());
			if (last.isNull_booleanValue()) last.assign(rt_.last());
			if (!rt_.exists(first).booleanValue()) return;
			if (!rt_.exists(last).booleanValue()) return;
			Long i = first.getLongValue();
			while (i <= last.getLongValue())
			{
				index.assign(index.add(1L));
				// Each instance is written at the current index through init(Criteria, ...), which
				// again fills only ID and the four attributes.
				init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(i), true), seq_, index);
				i++;
			}
		}

		public void assign(RowTable oj)
		{
			// A null source is replaced by a new empty RowTable, so assigning null empties every
			// column.
			RowTable tmp = oj;
			if (tmp == null) tmp = new RowTable();
			// Each column is cast to IndexByTable so that the table-level assign is used.
			ID.assign((IndexByTable) tmp.ID);
			CLASS_ID.assign((IndexByTable) tmp.CLASS_ID);
			STATE_ID.assign((IndexByTable) tmp.STATE_ID);
			COLLECTION_ID.assign((IndexByTable) tmp.COLLECTION_ID);
			C_ID.assign((IndexByTable) tmp.C_ID);
			C_NAME.assign((IndexByTable) tmp.C_NAME);
			C_SHORT_NAME.assign((IndexByTable) tmp.C_SHORT_NAME);
			C_CLASS_ID.assign((IndexByTable) tmp.C_CLASS_ID);
		}

		@Override
		public RowTable copy()
		{
			// Builds a new RowTable and assigns this one into it, column by column.
			RowTable rt = new RowTable();
			rt.assign(this);
			return rt;
		}

		public ru.fentetec.platform.core.runtime.type.Number load(ru.fentetec.platform.core.runtime.type.Number collection_id_)
		{
			return ru.fentetec.platform.core.runtime.type.Number.ZERO();
		}

		/**
		 * Saves every row as a new instance in the given collection and returns the number of saved rows.
		 */
		public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collection_id_,
				Varchar2 old_id_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			// A RowTable with no ID keys returns a new empty Number rather than zero, and nothing
			// is saved.
			ru.fentetec.platform.core.runtime.type.Number first = ID.first();
			if (first.isNull_booleanValue()) return new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number last = ID.last();
			// old_id_ is wrapped in a new Varchar2 once, and that same object is passed to every
			// save call in the loop.
			Varchar2 stateId_ = new Varchar2(old_id_);

			// A non-null collection id equal to 0 is reported as a NO_STATIC error through the
			// message package before any row is saved.
			if (collection_id_ != null && collection_id_.eq(0).booleanValue())
			{
				((message) (Object) Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[CRITERIA]");
			}

			int count = 0;
			Long i = first.getLongValue();
			while (i <= last.getLongValue())
			{
				if (!ID.exists(new ru.fentetec.platform.core.runtime.type.Number(i)).booleanValue()) { i++; continue; }
				Criteria rec_ = new Criteria();
				// Every ID key between first and last becomes a new Criteria; missing keys are
				// skipped. Collection and class id are forced before save, whatever the row held.
				rec_.init(this, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
				rec_.setCollectionId(collection_id_);
				rec_.setClassId(new Varchar2("CRITERIA"));
				rec_.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq_);
				// Writing the saved instance back at the same key puts into the row the values the
				// instance holds after save.
				init(rec_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
				// The count is one per ID key present between first and last.
				count++;
				i++;
			}
			// Example: ID keys 1, 2 and 4 give first 1 and last 4. Key 3 is skipped, three
			// instances are saved, and 3 is returned.
			return new ru.fentetec.platform.core.runtime.type.Number(count);
		}

		public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collection_id_,
				Varchar2 old_id_)
		{
			return save(collection_id_, old_id_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collection_id_)
		{
			return save(collection_id_, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void save()
		{
			// The no-argument save passes an empty collection id and an empty old id, and drops
			// the count.
			save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public RowTable()
		{
			// The constructor calls clear so every column starts as a new empty table and none is
			// null.
			clear();
		}

		public RowTable(RowTable tbl)
		{
			this();
			assign(tbl);
		}

		public void clear()
		{
			// clear replaces the column objects rather than emptying them, so any other holder of
			// the old tables keeps the old entries.
			ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_SHORT_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		}
	}

	/**
	 * Numbered table of Criteria instances, whose createValue gives a new Criteria for a fresh
	 * slot.
	 */
	public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Criteria>
	{
		private static final long serialVersionUID = 1L;

		public Table()
		{
			super(new IndexByTable.TableTraits(Null.toNumber(), Criteria.class));
		}

		@Override
		protected Criteria createValue()
		{
			return new Criteria();
		}

		public Table(Table tbl)
		{
			super(new IndexByTable.TableTraits(Null.toNumber(), Criteria.class));
			assign(tbl);
		}

		@Override
		public Table copy()
		{
			return new Table(this);
		}

		public void init(RowTable rt_)
		{
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_)
		{
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
		{
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_)
		{
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number first = first_;
			if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number last = last_;
			if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
			// Uses the same default as Row.Table: append after this table's last key, or start at
			// 1 when the table is empty.
			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (first.isNull_booleanValue()) first.assign(rt_.ID.first());
			if (last.isNull_booleanValue()) last.assign(rt_.ID.last());
			if (!rt_.ID.exists(first).booleanValue()) return;
			if (!rt_.ID.exists(last).booleanValue()) return;
			Long i = first.getLongValue();
			// A key missing from rt_.ID still takes a slot. Criteria.init returns early, so the
			// slot keeps the instance get returned, while the index advances.
			while (i <= last.getLongValue())
			{
				Criteria rec_ = get(index, true);
				rec_.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
				index.assign(index.add(1L));
				i++;
			}
		}

		public void init(Row.Table rt_)
		{
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_)
		{
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
		{
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_)
		{
			// A Row table whose isNull reports true is ignored.
			if (rt_.isNull_booleanValue()) return;

			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number first = first_;
			if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number last = last_;
			if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (first.isNull_booleanValue()) first.assign(rt_.first());
			if (last.isNull_booleanValue()) last.assign(rt_.last());
			if (!rt_.exists(first).booleanValue()) return;
			if (!rt_.exists(last).booleanValue()) return;
			Long i = first.getLongValue();
			while (i <= last.getLongValue())
			{
				// set(index, null) is called for the current slot on every pass, but the index
				// moves on only when key i exists in rt_, so gaps are compacted. Example: an empty
				// table fed rt_ keys 2, 3 and 6 ends with slots 1, 2 and 3.
				Criteria rec_ = set(index, null);
				ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(i);
				if (rt_.exists(key).booleanValue())
				{
					// rt_ is read with a copy of the key, and the Row goes through
					// Criteria.init(Row, ...), which sets ID and the four attributes.
					rec_.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
					index.assign(index.add(1L));
				}
				i++;
			}
		}

		public void init(Row.NestedTable rt_)
		{
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_)
		{
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
		{
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_)
		{
			// Compacts gaps the same way as the Row.Table overload, but reads from the nested
			// table's keys.
			if (rt_.isNull_booleanValue()) return;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number first = first_;
			if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number last = last_;
			if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (first.isNull_booleanValue()) first.assign(rt_.first());
			if (last.isNull_booleanValue()) last.assign(rt_.last());
			if (!rt_.exists(first).booleanValue()) return;
			if (!rt_.exists(last).booleanValue()) return;
			Long i = first.getLongValue();
			while (i <= last.getLongValue())
			{
				Criteria rec_ = set(index, null);
				ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(i);
				if (rt_.exists(key).booleanValue())
				{
					rec_.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
					index.assign(index.add(1L));
				}
				i++;
			}
		}

		public void init()
		{
			// The default run enables static attributes and passes seq as false to each element.
			init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
					Null.toNumber(), Null.toNumber());
		}

		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_)
		{
			init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}

		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_)
		{
			init(stat_, seq_, first_, Null.toNumber());
		}

		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
		{
			// Bounds default to this table's own first and last keys. An empty table has no first
			// key and returns before the loop.
			ru.fentetec.platform.core.runtime.type.Number firstt = first_;
			if (firstt == null) firstt = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number lastt = last_;
			if (lastt == null) lastt = new ru.fentetec.platform.core.runtime.type.Number();
			if (firstt.isNull_booleanValue()) firstt.assign(first());
			if (lastt.isNull_booleanValue()) lastt.assign(last());

			if (firstt.isNull_booleanValue()) return;

			Long i = firstt.getLongValue();
			while (i <= lastt.getLongValue())
			{
				ru.fentetec.platform.core.runtime.type.Number num = new ru.fentetec.platform.core.runtime.type.Number(i);
				// Only existing keys are initialized. Each element gets init(stat_, seq_), which
				// resets its classId and runs the base init.
				if (exists(num).booleanValue())
				{
					get(num, true).init(stat_, seq_);
				}
				i++;
			}
		}
	}

	/**
	 * The public writeAttrs overloads default cascade to TRUE, ref to FALSE and the attribute list
	 * to empty, and all end in the three-argument writeAttrs$.
	 */
	public void writeAttrs()
	{
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_)
	{
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_)
	{
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	private void writeAttrs$()
	{
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_)
	{
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_)
	{
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	@Override
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_,
			Varchar2 attrs_)
	{
		writeAttrs$(cascade_, ref_, attrs_);
	}

	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_,
			Varchar2 attrs_)
	{
		// A null cascade_ counts as true. The base writeAttrs runs only when cascade is true, and
		// it receives the original cascade_, which may still be null.
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(
				cascade_ == null ? true : cascade_.getValue().booleanValue());
		if (cascade.getValue())
		{
			super.writeAttrs(cascade_, ref_, attrs_);
		}
	}

	public void readAttrs()
	{
		// Unlike the one-argument overload, the no-argument readAttrs passes ref as TRUE.
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}

	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_)
	{
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_)
	{
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	private void readAttrs$()
	{
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());
	}

	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_)
	{
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_)
	{
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	@Override
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_,
			Varchar2 attrs_)
	{
		readAttrs$(cascade_, ref_, attrs_);
	}

	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_,
			Varchar2 attrs_)
	{
		// Follows the same rule as writeAttrs$: a null cascade_ means true, and only a true
		// cascade reaches the base readAttrs.
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(
				cascade_ == null ? true : cascade_.getValue().booleanValue());
		Criteria rec = this;
		if (cascade.getValue())
		{
			super.readAttrs(cascade_, ref_, attrs_);
		}
	}

	/**
	 * A reference resolves its target either from value$, a new unsaved instance, or by loading
	 * the stored instance for id into valueRef$. The cached classId$, stateId$ and collectionId$
	 * travel between references through copy and assign. getCollectionId returns collectionId$
	 * while the reference has neither an id nor a new instance.
	 */
	public static class Ref extends RefWithStringId
	{
		private static final long serialVersionUID = 1L;
		private static Class<?>[] entityClasses = new Class<?>[] { Criteria.class };
		/**
		 * Set by newInstance and cleared by remove$Value. save() stores it and takes over its id.
		 */
		private Criteria value$ = null;
		/**
		 * Cache of the resolved instance. get$ExactValueRef refills it when it is empty, when it
		 * is marked for refresh, or when a caller forces a reload.
		 */
		private Criteria valueRef$ = null;
		private String classId$ = null;
		private Long collectionId$ = null;
		private String stateId$ = null;

		public Ref()
		{
			// The no-argument constructor targets the ACTUAL archive condition, as does every
			// other constructor that takes no condition.
			this(ArchiveCondition.ACTUAL);
		}

		public Ref(ArchiveCondition archiveCondition)
		{
			super(archiveCondition);
		}

		public Ref(Criteria inst)
		{
			this(inst, ArchiveCondition.ACTUAL);
		}

		public Ref(Criteria inst, ArchiveCondition archiveCondition)
		{
			super(archiveCondition);
			try
			{
				// A null instance, or one without an identifier, yields a reference with no id.
				if (inst == null || inst.getIdentifier() == null) return;
				setId((Object) inst.getIdentifier());
			}
			catch (BusinessObjectNotFoundException e)
			{
				// If reading the identifier raises BusinessObjectNotFoundException, the id carried
				// by the exception is used instead.
				String id = e.getIdentifier().toString();
				setId((Object) id);
			}
		}

		public Ref(Ref rf)
		{
			this(rf, ArchiveCondition.ACTUAL);
		}

		public Ref(Ref rf, ArchiveCondition archiveCondition)
		{
			super(archiveCondition);
			if (rf != null)
			{
				setId(rf.getId());
				// The new unsaved instance is copied, so the two references do not share it. The
				// cached loaded instance, however, is shared as the same object.
				if (rf.get$Value() != null) value$ = rf.get$Value().copy();
				else value$ = null;
				valueRef$ = rf.get$ValueRef();
				classId$ = rf.classId$;
				stateId$ = rf.stateId$;
				collectionId$ = rf.collectionId$;
			}
		}

		public Ref(Varchar2 id)
		{
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(Varchar2 id, ArchiveCondition archiveCondition)
		{
			super(id, archiveCondition);
		}

		public Ref(String id)
		{
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(String id, ArchiveCondition archiveCondition)
		{
			super(id, archiveCondition);
		}

		public Varchar2 getId_()
		{
			// Without an id and without a new instance, the getter returns an empty value and
			// loads nothing.
			if (id == null && get$Value() == null) return new Varchar2();
			try
			{
				// Since force is false here, the cached instance is reused unless it is missing or
				// marked for refresh.
				return get$ExactValueRef(false, false).getId_();
			}
			catch (BusinessObjectNotFoundException e$)
			{
				// On a miss the value class is shifted and the getter calls itself again, so each
				// further miss repeats the shift.
				shift$ValueClass();
				return getId_();
			}
		}

		public void setId_(Varchar2 id_)
		{
			// Setting an attribute on a reference with neither an id nor a new instance does
			// nothing.
			if (id == null && get$Value() == null) return;
			try
			{
				// The value is written into the cached instance through its checking setter, so
				// the 128-character rule still applies.
				get$ExactValueRef(false, false).setId_(id_);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setId_(id_);
			}
		}

		public Varchar2 getName()
		{
			if (id == null && get$Value() == null) return new Varchar2();
			try
			{
				return get$ExactValueRef(false, false).getName();
			}
			catch (BusinessObjectNotFoundException e$)
			{
				// Like the other accessors, this one shifts the value class and retries after a miss.
				shift$ValueClass();
				return getName();
			}
		}

		public void setName(Varchar2 name)
		{
			if (id == null && get$Value() == null) return;
			try
			{
				get$ExactValueRef(false, false).setName(name);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setName(name);
			}
		}

		public Varchar2 getShortName()
		{
			if (id == null && get$Value() == null) return new Varchar2();
			try
			{
				return get$ExactValueRef(false, false).getShortName();
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getShortName();
			}
		}

		public void setShortName(Varchar2 shortName)
		{
			if (id == null && get$Value() == null) return;
			try
			{
				get$ExactValueRef(false, false).setShortName(shortName);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setShortName(shortName);
			}
		}

		public Varchar2 getClassId_()
		{
			if (id == null && get$Value() == null) return new Varchar2();
			try
			{
				return get$ExactValueRef(false, false).getClassId_();
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getClassId_();
			}
		}

		public void setClassId_(Varchar2 classId_)
		{
			if (id == null && get$Value() == null) return;
			try
			{
				get$ExactValueRef(false, false).setClassId_(classId_);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setClassId_(classId_);
			}
		}

		public String getJavaName(String attrName)
		{
			return StringLibrary.makeMemberName(attrName, true, false);
		}

		public void assign(Criteria oj)
		{
			// A null instance clears the reference's id. A non-null one is assigned onto the
			// freshly reloaded target, but only when the reference has an id or a new instance. A
			// not-found target leaves everything unchanged.
			if (oj == null) setId(new Varchar2());
			else if (id != null || value$ != null)
				try
				{
					get$ExactValueRef(false, true).assign(oj);
				}
				catch (BusinessObjectNotFoundException e)
				{
				}
		}

		public void assign(Ref rf)
		{
			if (rf == null)
			{
				// A null source clears the id.
				setId(Null.toVarchar2());
			}
			else
			{
				setId(rf.getId());
				if (rf.get$Value() != null)
				{
					// When the source holds a new instance, a copy of it is taken and this
					// reference's cache is dropped. The cached class, state and collection ids are
					// then left as they were.
					value$ = rf.get$Value().copy();
					remove$ValueRef();
				}
				else
				{
					value$ = null;
					// Otherwise the source's cached instance is shared and its cached ids are
					// copied.
					valueRef$ = rf.get$ValueRef();
					classId$ = rf.classId$;
					stateId$ = rf.stateId$;
					collectionId$ = rf.collectionId$;
				}
			}
		}

		@Override
		public Ref copy()
		{
			return new Ref(this);
		}

		@Override
		protected Criteria get$Value()
		{
			return value$;
		}

		private Criteria get$ValueRef()
		{
			return valueRef$;
		}

		private Criteria get$ExactValueRef(boolean exactly, boolean force)
		{
			// force always reloads. Otherwise the cache is reused unless it is null or
			// isNeedRefresh$ reports true. Example: after refresh$ marks the instance, the next
			// unforced getter reloads it.
			if (force || valueRef$ == null || valueRef$.isNeedRefresh$())
			{
				valueRef$ = get$ExactInstance(Criteria.class, exactly);
			}
			return valueRef$;
		}

		private void shift$ValueClass()
		{
			// shift$ValueClass is always called with Criteria.class, the only class in
			// entityClasses.
			shift$ValueClass(Criteria.class);
		}

		public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass)
		{
			// The same array is returned whatever targetClass is passed, through an unchecked
			// cast.
			return (Class<? extends T>[]) entityClasses;
		}

		protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass()
		{
			return (Class<T>) (Class) Criteria.class;
		}

		public static Class<?>[] get$$EntityClasses()
		{
			return entityClasses;
		}

		public Criteria get$Instance()
		{
			return get$Instance(false);
		}

		public Criteria get$Instance(boolean funcInit)
		{
			// The returned instance is a copy made by the copy constructor, so changing it does
			// not change the loaded instance.
			Criteria obj = get$ExactInstance(Criteria.class);

			if (obj == null)
			{
				// With no stored instance, a new Criteria is returned with classId set to the
				// empty string.
				obj = new Criteria();
				obj.setClassId("");
				return obj;
			}
			return new Criteria(obj);
		}

		@Override
		protected void remove$Value()
		{
			super.remove$Value();
			// Clearing the value also drops the new unsaved instance held here.
			value$ = null;
		}

		@Override
		public void remove$ValueRef()
		{
			super.remove$ValueRef();
			// Dropping the cache makes the next get$ExactValueRef call load again.
			valueRef$ = null;
		}

		public Ref newInstance(Varchar2 cls)
		{
			// Returns a different reference, created by childrenRef$ for the given class id and
			// holding its own new instance. This reference is unchanged.
			Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(cls, Ref.class);
			return ref.newInstance();
		}

		public Ref newInstance()
		{
			// A reference that already has an id cannot start a new instance and throws
			// CoreRuntimeException.
			if (id != null)
				throw new CoreRuntimeException("Instance already initialized");

			value$ = new Criteria();
			// The state id is set from the instance's initialStateId before init runs, and the
			// cached loaded instance is dropped afterwards.
			value$.setStateId(new Varchar2(value$.initialStateId));
			value$.init();
			remove$ValueRef();
			return this;
		}

		public BusinessDAO getDAO()
		{
			return DataSourceService.getClassDAO("CRITERIA");
		}

		public void lock$(LockMode lockMode)
		{
			// Locking is skipped when the id is null or equals the string "0". Otherwise the
			// instance is reloaded by force before it is locked, and a miss shifts the value class
			// and retries.
			if (id == null || id.equals("0")) return;
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$(lockMode);
			}
		}

		public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait)
		{
			if (id == null || id.equals("0")) return;
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$(lockMode, wait);
			}
		}

		public void lock$(LockMode lockMode, boolean force)
		{
			if (id == null || id.equals("0")) return;
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$(lockMode, force);
			}
		}

		public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait)
		{
			if (id == null || id.equals("0")) return;
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force, wait);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$(lockMode, force, wait);
			}
		}

		public void refresh$()
		{
			if (id == null) return;
			try
			{
				// Loads the instance by force and then marks it, so the next unforced access
				// through get$ExactValueRef loads it again.
				get$ExactValueRef(false, true).setNeedRefresh$(true);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				refresh$();
			}
		}

		public void lock$()
		{
			if (id == null) return;
			try
			{
				// This lock$ skips only a null id, unlike the overloads taking a mode, which also
				// skip an id equal to "0".
				getDAO().lock(get$ExactValueRef(false, true));
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$();
			}
		}

		public void delete()
		{
			if (id == null) return;
			try
			{
				// After a successful delete, the cache is dropped and id cleared, leaving an empty
				// reference. A reference holding only a new instance returns at once.
				getDAO().delete(get$ExactValueRef(false, true));
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				delete();
			}
			remove$ValueRef();
			id = null;
		}

		public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collId_)
		{
			// Creates the new instance in this reference and then sets its collection, so it
			// throws if this reference already has an id.
			newInstance();
			setCollectionId(collId_);
			return this;
		}

		public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collId_, Varchar2 clsId)
		{
			// Unlike the one-argument form, this returns the reference made by newInstance(clsId),
			// not this one.
			Ref rf = newInstance(clsId);
			rf.setCollectionId(collId_);
			return rf;
		}

		/**
		 * Saves a newly created instance and takes over its id.
		 */
		public void save()
		{
			// Only a reference without an id but with a new instance is saved. After save$ the
			// reference takes the instance's id and keeps value$.
			if (id != null) return;
			if (value$ == null) return;
			value$.save$();
			setId(value$.getId());
		}

		public boolean hasNewInstance()
		{
			return value$ != null;
		}

		public void setCollectionId(ru.fentetec.platform.core.runtime.type.Number id)
		{
			// The parameter named id hides the field, so this.id is tested here.
			if (this.id == null && value$ == null) return;
			try
			{
				get$ExactValueRef(false, true).setCollectionId(id);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setCollectionId(id);
			}
		}

		public void setClassId(Varchar2 classId)
		{
			// Unlike setCollectionId, this needs an id, so on a reference holding only a new
			// instance it does nothing.
			if (id == null) return;
			try
			{
				get$ExactValueRef(false, true).setClassId(classId);
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setClassId(classId);
			}
		}

		public void setClassId$(Varchar2 classId)
		{
			// These setters change only the values cached in the reference and load nothing.
			classId$ = null;
			if (classId != null)
				classId$ = classId.getValue();
		}

		public void setStateId$(Varchar2 stateId)
		{
			stateId$ = null;
			if (stateId != null)
				stateId$ = stateId.getValue();
		}

		public void setCollectionId$(ru.fentetec.platform.core.runtime.type.Number id)
		{
			collectionId$ = null;
			// The collection id is cached only when isLong() is true. Any other value, or null,
			// clears it.
			if (id != null && id.isLong())
				collectionId$ = id.getLongValue();
		}

		public ru.fentetec.platform.core.runtime.type.Number getCollectionId()
		{
			// With neither an id nor a new instance, the cached collection id is returned, or an
			// empty Number if none is cached.
			if (id == null && value$ == null)
			{
				if (collectionId$ != null)
					return new ru.fentetec.platform.core.runtime.type.Number(collectionId$);
				return new ru.fentetec.platform.core.runtime.type.Number();
			}
			try
			{
				return get$ExactValueRef(false, true).getCollectionId();
			}
			catch (BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getCollectionId();
			}
		}

		@Override
		public Varchar2 getClassId()
		{
			// Always reports CRITERIA, whatever the loaded instance's own class id is.
			return new Varchar2("CRITERIA");
		}

		public Varchar2 get$value(Varchar2 qual, Varchar2 cl)
		{
			return get$value(qual);
		}

		public Varchar2 get$value(Varchar2 qual)
		{
			checkRefresh$();

			// The instance is loaded by force with exactly set to true. If none comes back, the
			// result is an empty value and valmgr is not called.
			Criteria obj = get$ExactValueRef(true, true);
			if (obj == null) return new Varchar2();

			return valmgr.get$value(obj, qual, getClassId());
		}

		public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl)
		{
			set$value(qual, value);
		}

		public void set$value(Varchar2 qual, Varchar2 value)
		{
			checkRefresh$();

			Varchar2 val = new Varchar2();

			// The value is copied into a separate Varchar2, with null becoming an empty value,
			// before valmgr stores it on the freshly loaded instance.
			if (value != null) val.assign(value);

			Criteria obj = get$ExactValueRef(true, true);

			if (obj == null) return;

			valmgr.set$value(obj, qual, val, getClassId());
		}

		/**
		 * Numbered table of references, whose createValue yields a new reference for the ACTUAL
		 * archive condition.
		 */
		public static class Table extends RefWithStringId.Table<Ref>
		{
			private static final long serialVersionUID = 1L;

			public Table()
			{
				super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
			}

			public Table(IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Ref> traits)
			{
				super(traits);
			}

			@Override
			protected Ref createValue()
			{
				return new Ref();
			}

			public Table(Ref.Table tbl)
			{
				super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
				assign(tbl);
			}

			@Override
			public Ref.Table copy()
			{
				return new Ref.Table(this);
			}
		}

		/**
		 * Nested table of references. Its Descriptor builds new empty instances of it and reports
		 * it as the returned class.
		 */
		public static class NestedTable extends NestedTableOfRefWithStringId<Ref>
		{
			private static final long serialVersionUID = 1L;

			public static class Descriptor extends NestedTableDescriptor
			{
				@Override
				protected NestedTable newNestedTable()
				{
					return new NestedTable();
				}

				public Class<NestedTable> returnedClass()
				{
					return NestedTable.class;
				}
			}

			public NestedTable()
			{
			}

			public NestedTable(NestedTable tbl)
			{
				assign(tbl);
			}

			@Override
			protected Ref createValue()
			{
				return new Ref();
			}

			@Override
			public NestedTable copy()
			{
				return new NestedTable(this);
			}

			public static Class<?> bindType()
			{
				return NestedTable.class;
			}

			@Override
			public Ref get(ru.fentetec.platform.core.runtime.type.Number key)
			{
				// Only delegates to the base class, with the return type narrowed to Ref.
				return super.get(key);
			}
		}
	}
}
