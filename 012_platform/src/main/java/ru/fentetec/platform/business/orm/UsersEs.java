/*
 * Defines a persistent business class that maps onto the USERS table under class id USERS_ES and
 * extends Users, together with nested holder types that move its eight column values between
 * shapes. A single instance, a flat Row record, a column-wise RowTable and key-indexed tables of
 * rows or instances are converted into one another through overloaded init and assign methods that
 * walk integer key ranges. Persistence, locking and deletion go through the DAO looked up for
 * USERS_ES. The nested Ref holds an id or an unsaved new instance, reloads the target on each
 * access and then delegates to it. Archive calls report an error instead of storing anything.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * Every constructor runs initConstructor$ before anything else, so the table name, class id and
 * cache flags are in place before a copy or a collection id is applied on top.
 */
public class UsersEs extends Users {

    private static final long serialVersionUID = 1L;

    /**
     * Written only by setFromRef$, and reset to false by initConstructor$ for each new instance.
     */
    private boolean fromRef;
    /**
     * Static, so the trigger collection is shared by every UsersEs instance: setBeforeTriggers on
     * one object changes what getBeforeTriggers returns for all others, and it stays null until
     * some caller sets it.
     */
    private static Collection<Class<? extends BusinessPackage>> beforeTriggers;
    /**
     * Counted by getSumSN$ on top of the superclass sum, with null treated as zero.
     */
    private Long sn$1;
    private Long su$1;

    protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers(){
      return beforeTriggers;
    }
    protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers){
       beforeTriggers = triggers;
    }

    @Override
    public void setFromRef$(boolean fromRef){
       this.fromRef = fromRef;
    }

    public UsersEs() {
        initConstructor$();
    }
    
    /**
     * Runs from each constructor; stateId and initialStateId start null, and ownClassId is the
     * value that init(stat_, seq_, objId_, target_) later copies into classId.
     */
    private void initConstructor$() {
        table$name = "USERS";
        abstracted$ = false;
        initialStateId = null;
    	stateId = null;
    	ownClassId = "USERS_ES";
    	cached$ = 1;
    	fromRef = false;
    }
    
    
    /**
     * The source is inst and the target is this: inst.copy(this) runs copy(UsersEs), which hands
     * this to super.copy and so fills it from inst. A null inst ends in a NullPointerException,
     * because the call is made on it.
     */
    public UsersEs(final UsersEs inst) {
        // Copy constructor based on copy method realization
        initConstructor$();
        inst.copy(this);
    }

    /**
     * The collection id is set after initConstructor$, so the defaults do not overwrite it.
     */
    public UsersEs(final ru.fentetec.platform.core.runtime.type.Number collectionId) {
        initConstructor$();
        setCollectionId(collectionId);
    }

    private static String get$$TableName() {
        return "USERS";
    }

    /**
     * Builds on the list that Users.get$$TableNames returns and appends USERS last, so parent
     * tables come first in the order.
     */
    static List<String> get$$TableNames() {
        List<String> tableNames = Users.get$$TableNames();
        tableNames.add(get$$TableName());
        return tableNames;
    }

    @Override
	public List<String> get$TableNames() {
        return get$$TableNames();
    }
    
    @Override
    public void isDirtyCheck$() {
	   	super.isDirtyCheck$();
    }
    

    @Override
	public Long getSumSN$() {
		// Adds this level's counter to the superclass sum: with sn$1 null and a superclass sum of
		// 5 the result is 5, and with sn$1 = 3 it is 8.
		return (sn$1 == null ? 0L : sn$1.longValue()) + super.getSumSN$();
	}

    /**
     * Defaults to sequential mode and a null key, which makes the three-argument form read the
     * last key of the ID column.
     */
    public void init(final UsersEs.RowTable rt_) {
        init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
    }

    public void init(final UsersEs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        init(rt_, seq_, Null.toNumber());
    }

    /**
     * Loads this instance from one key of a column-wise RowTable. A null or null-valued seq_
     * becomes TRUE, and a null set_ becomes a new, null-valued Number, so both fall through to the
     * defaults below.
     */
    public void init(final UsersEs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
            ru.fentetec.platform.core.runtime.type.Number set_) {
        if (seq_ == null || seq_.isNull_booleanValue()) {
            seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        ru.fentetec.platform.core.runtime.type.Number index = set_;
        if (index == null) {
            index = new ru.fentetec.platform.core.runtime.type.Number();
        }
        seq_.booleanValue();
        // Without an explicit key the last ID key is used: with ID keys 1, 2 and 3 and no set_,
        // the row at key 3 is loaded.
        if (index.isNull_booleanValue()) {
            index.assign(rt_.ID.last());
        }
        // A key missing from ID leaves the instance untouched. The other columns are checked key
        // by key, and a column that lacks the key sets an empty value rather than keeping the old
        // one.
        if (!rt_.ID.exists(index).booleanValue()) {
            return;
        }
        setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index)
                : new ru.fentetec.platform.core.runtime.type.Number());
        setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
        setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
        setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue()
                ? rt_.COLLECTION_ID.get(index)
                : new ru.fentetec.platform.core.runtime.type.Number());
        setName(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
        setUsername(rt_.C_USERNAME.exists(index).booleanValue() ? rt_.C_USERNAME.get(index) : new Varchar2());
        setType(rt_.C_TYPE.exists(index).booleanValue() ? rt_.C_TYPE.get(index) : new Varchar2());
        setProperties(rt_.C_PROPERTIES.exists(index).booleanValue() ? rt_.C_PROPERTIES.get(index)
                : new Varchar2());
    }

    public void init(final UsersEs.Row rt_) {
        init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Copies the eight Row fields through the setters in the same order as the RowTable form;
     * there is no key lookup here, so every field is overwritten.
     */
    public void init(final UsersEs.Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        if (seq_ == null || seq_.isNull_booleanValue()) {
            seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        seq_.booleanValue();
        setId(rt_.ID);
        setClassId(rt_.CLASS_ID);
        setStateId(rt_.STATE_ID);
        setCollectionId(rt_.COLLECTION_ID);
        setName(rt_.C_NAME);
        setUsername(rt_.C_USERNAME);
        setType(rt_.C_TYPE);
        setProperties(rt_.C_PROPERTIES);
    }

    @Override
    public void preModified() {
        super.preModified();
    }

    @Override
    public void preSave() {
        super.preSave();
    }

    @Override
    public boolean isEmptyComponent$() {
        return super.isEmptyComponent$();
    }

    /**
     * Left empty, so no mapped-column update happens at this level and the superclass version is
     * not called.
     */
    @Override
    public void updateMappedColumns() {
    }

    /**
     * Converts a qualifier into a Java member name through StringLibrary.makeMemberName with the
     * flags true and false; Ref.getJavaName makes the same call, so both give the same name for a
     * qualifier.
     */
    @Override
    public String getJavaName(String qual) {
        return StringLibrary.makeMemberName(qual, true, false);
    }

    /**
     * Looks the DAO up by class id on each call rather than caching it; every lock$ overload,
     * refresh$ and delete below pass this instance to the DAO returned here.
     */
    @Override
    public BusinessDAO getDAO() {
        return DataSourceService.getClassDAO("USERS_ES");
    }

    @Override
    public void lock$(LockMode lockMode) {
        getDAO().lock(this, lockMode);
    }

    @Override
    public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) {
        getDAO().lock(this, lockMode, wait);
    }

    @Override
    public void lock$(LockMode lockMode, boolean force) {
        getDAO().lock(this, lockMode, force);
    }

    @Override
    public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait) {
        getDAO().lock(this, lockMode, force, wait);
    }

    @Override
    public void refresh$() {
        getDAO().refresh(this);
    }

    @Override
    public void lock$() {
        getDAO().lock(this);
    }

    /**
     * A null-valued id means the instance has no stored identity, so nothing is sent to the DAO.
     */
    @Override
    public void delete() {
        if (getId().isNull_booleanValue()) {
            return;
        }
        UsersEs obj = this;
        if (isStructure$()) {
            // a structure is detached, so the persistent instance is deleted instead
            UsersEs.Ref ref = new UsersEs.Ref(getId());
            // The reference is built from this instance's id, and its exact stored instance is
            // what the DAO deletes.
            obj = (UsersEs) ref.get$ExactInstance();
        }
        getDAO().delete(obj);
    }

    /**
     * A null argument is ignored; otherwise inst.copy(this) overwrites this instance with the
     * values of inst.
     */
    public void init(final UsersEs inst) {
        if (inst == null) {
            return;
        }
        inst.copy(this);
    }

    /**
     * Creates a blank instance and fills it from this one through copy(UsersEs), which returns the
     * same object it was given.
     */
    @Override
    public UsersEs copy() {
        UsersEs cls = new UsersEs();
        return copy(cls);
    }
    
    /**
     * Holds one public field per USERS column, each created as an empty value so no field starts
     * out null; the conversion methods below read and write these fields directly.
     */
    public static class Row implements Serializable, Clonable<UsersEs.Row> {

		private static final long serialVersionUID = 1L;

		public ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();
		
		public ru.fentetec.platform.core.runtime.type.Varchar2 CLASS_ID = new ru.fentetec.platform.core.runtime.type.Varchar2();
		
		public ru.fentetec.platform.core.runtime.type.Varchar2 STATE_ID = new ru.fentetec.platform.core.runtime.type.Varchar2();
		
		public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
										
		public ru.fentetec.platform.core.runtime.type.Varchar2 C_NAME = new ru.fentetec.platform.core.runtime.type.Varchar2();
		
		public ru.fentetec.platform.core.runtime.type.Varchar2 C_USERNAME = new ru.fentetec.platform.core.runtime.type.Varchar2();
		
		public ru.fentetec.platform.core.runtime.type.Varchar2 C_TYPE = new ru.fentetec.platform.core.runtime.type.Varchar2();
		
		public ru.fentetec.platform.core.runtime.type.Varchar2 C_PROPERTIES = new ru.fentetec.platform.core.runtime.type.Varchar2();
		
		public Row() {
		}

		/**
		 * An index-by table of Row values keyed by Number; createValue supplies the fresh Row that
		 * the base table uses for a new element.
		 */
		public static final class Table extends
		ru.fentetec.platform.core.runtime.type.IndexByTable<ru.fentetec.platform.core.runtime.type.Number, UsersEs.Row> {

			private static final long serialVersionUID = 1L;

			public Table() {
				super(new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, UsersEs.Row>(
						ru.fentetec.platform.core.runtime.type.Null.toNumber(), UsersEs.Row.class));
			}

			@Override
			protected UsersEs.Row createValue() {
				return new UsersEs.Row();
			}

			/**
			 * Starts from the traits set up by this() and then takes the contents of the given
			 * table through assign.
			 */
			public Table(final Table table) {
				this();
				assign(table);
			}

			@Override
			public Table copy() {
				return new Table(this);
			}

			public void init(final UsersEs.RowTable rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.RowTable rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.RowTable rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_,
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.RowTable rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_,
					final ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_,
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			/**
			 * Copies a key range of a RowTable into this table, starting at set_. With no set_,
			 * the start is one past this table's last key, or one when last() leaves it null. The
			 * range defaults to the first and last ID keys, and both ends must exist in ID or
			 * nothing is copied. Example: this table holds keys 1 and 2 and the source ID holds 10
			 * to 12, so rows 3, 4 and 5 receive source keys 10, 11 and 12.
			 */
			public void init(final UsersEs.RowTable rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_,
					final ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
				if (firstKey == null) {
					firstKey = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number lastKey = last_;
				if (lastKey == null) {
					lastKey = new ru.fentetec.platform.core.runtime.type.Number();
				}

				if (index.isNull_booleanValue()) {
					index.assign(last()
							.add(1L));
				}

				if (index.isNull_booleanValue()) {
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}

				if (firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.ID
							.first());
				}
				if (lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.ID
							.last());
				}

				if (!rt_.ID.exists(firstKey).booleanValue()) {
					return;
				}

				if (!rt_.ID.exists(lastKey).booleanValue()) {
					return;
				}

				// Every integer key in the range takes a target slot, gaps included. get(index,
				// true) runs before Row.init, which returns early for a key missing from ID, so
				// that slot keeps what it already held while index still advances.
				for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
					final UsersEs.Row rec = get(index, true);

					rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(
							key));

					index.assign(index.add(1L));
				}
			}

			public void init(final UsersEs.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.Table rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.Table rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_,
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.Table rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_,
					final ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_,
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			/**
			 * Uses the same range and start rules as the RowTable form, but the source is a table
			 * of instances: each key is fetched with get(key, true) and its values are copied
			 * through Row.init(UsersEs, seq_).
			 */
			public void init(final UsersEs.Table rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_,
					final ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
				if (firstKey == null) {
					firstKey = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number lastKey = last_;
				if (lastKey == null) {
					lastKey = new ru.fentetec.platform.core.runtime.type.Number();
				}

				if (index.isNull_booleanValue()) {
					index.assign(last()
							.add(1L));
				}

				if (index.isNull_booleanValue()) {
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}

				if (firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.first());
				}
				if (lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.last());
				}

				if (!rt_.exists(firstKey).booleanValue()) {
					return;
				}

				if (!rt_.exists(lastKey).booleanValue()) {
					return;
				}

				for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
					final UsersEs rec = rt_.get(
							new ru.fentetec.platform.core.runtime.type.Number(key), true);

					final UsersEs.Row row = get(index, true);
					row.init(rec, seq_);

					index.assign(index.add(1L));
				}
			}
		}

		/**
		 * A nested-table form of the row collection, built around a prototype Row. Its init
		 * methods hand an empty Row array to super.init before filling and call extend before each
		 * element is fetched.
		 */
		public static final class NestedTable extends
		ru.fentetec.platform.core.runtime.type.Table<UsersEs.Row> {

			private static final long serialVersionUID = 1L;

			public NestedTable() {
				super(new UsersEs.Row());
			}

			public NestedTable(final NestedTable table) {
				this();
				assign(table);
			}
			
			public void init(final UsersEs.RowTable rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.RowTable rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.RowTable rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_,
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.RowTable rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_,
					final ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_,
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			/**
			 * Follows the same key rules as Row.Table.init from a RowTable. The table is first
			 * passed an empty Row array through super.init, and extend is called before get(index,
			 * true) for every key in the range.
			 */
			public void init(final UsersEs.RowTable rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_,
					final ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				super.init(new UsersEs.Row[0]);

				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
				if (firstKey == null) {
					firstKey = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number lastKey = last_;
				if (lastKey == null) {
					lastKey = new ru.fentetec.platform.core.runtime.type.Number();
				}

				if (index.isNull_booleanValue()) {
					index.assign(last().add(1L));
				}

				if (index.isNull_booleanValue()) {
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}

				if (firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.ID
							.first());
				}
				if (lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.ID
							.last());
				}

				if (!rt_.ID.exists(firstKey).booleanValue()) {
					return;
				}

				if (!rt_.ID.exists(lastKey).booleanValue()) {
					return;
				}

				for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
					extend();

					final UsersEs.Row rec = get(index, true);

					rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(
							key));

					index.assign(index.add(1L));
				}
			}

			public void init(final UsersEs.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.Table rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.Table rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_,
						ru.fentetec.platform.core.runtime.type.Null.toNumber(),
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			public void init(final UsersEs.Table rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_,
					final ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_,
						ru.fentetec.platform.core.runtime.type.Null.toNumber());
			}

			/**
			 * Here the source instance is fetched before extend is called, the reverse of the
			 * order in the RowTable form; the copy itself uses Row.init(UsersEs, seq_).
			 */
			public void init(final UsersEs.Table rt_,
					final ru.fentetec.platform.core.runtime.type.Boolean seq_,
					final ru.fentetec.platform.core.runtime.type.Number first_,
					final ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				super.init(new UsersEs.Row[0]);

				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) {
					index = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
				if (firstKey == null) {
					firstKey = new ru.fentetec.platform.core.runtime.type.Number();
				}
				ru.fentetec.platform.core.runtime.type.Number lastKey = last_;
				if (lastKey == null) {
					lastKey = new ru.fentetec.platform.core.runtime.type.Number();
				}

				if (index.isNull_booleanValue()) {
					index.assign(last().add(1L));
				}

				if (index.isNull_booleanValue()) {
					index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				}

				if (firstKey.isNull_booleanValue()) {
					firstKey.assign(rt_.first());
				}
				if (lastKey.isNull_booleanValue()) {
					lastKey.assign(rt_.last());
				}

				if (!rt_.exists(firstKey).booleanValue()) {
					return;
				}

				if (!rt_.exists(lastKey).booleanValue()) {
					return;
				}

				for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
					final UsersEs rec = rt_.get(
							new ru.fentetec.platform.core.runtime.type.Number(key), true);

					extend();

					final UsersEs.Row row = get(index, true);
					row.init(rec, seq_);

					index.assign(index.add(1L));
				}
			}
		}

		public void init(final UsersEs.RowTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
					ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.RowTable rt_,
				final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		/**
		 * Fills this row from one key of a RowTable. Without set_ the last ID key is used, and a
		 * key absent from ID returns with the row unchanged. ID is read directly once that check
		 * passes. Each other column that lacks the key gives an empty value, so stale field values
		 * do not survive.
		 */
		public void init(final UsersEs.RowTable rt_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}

			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}

			seq_.booleanValue();

			if (index.isNull_booleanValue()) {
				index.assign(rt_.ID.last());
			}

			if (!rt_.ID.exists(index).booleanValue()) {
				return;
			}

			ID.assign(rt_.ID.get(index));
			CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID
					.get(index)
					: new ru.fentetec.platform.core.runtime.type.Varchar2());
			STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID
					.get(index)
					: new ru.fentetec.platform.core.runtime.type.Varchar2());
			COLLECTION_ID
			.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID
					.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_NAME.assign(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME
					.get(index)
					: new ru.fentetec.platform.core.runtime.type.Varchar2());
			C_USERNAME.assign(rt_.C_USERNAME.exists(index).booleanValue() ? rt_.C_USERNAME
					.get(index)
					: new ru.fentetec.platform.core.runtime.type.Varchar2());
			C_TYPE.assign(rt_.C_TYPE.exists(index).booleanValue() ? rt_.C_TYPE
					.get(index)
					: new ru.fentetec.platform.core.runtime.type.Varchar2());
			C_PROPERTIES.assign(rt_.C_PROPERTIES.exists(index).booleanValue() ? rt_.C_PROPERTIES
					.get(index)
					: new ru.fentetec.platform.core.runtime.type.Varchar2());
		}		
		
		public void init(final UsersEs rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Copies the instance getters into the fields; rec_ must be non-null, because its getters
		 * are called without a check.
		 */
		public void init(final UsersEs rec_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			seq_.booleanValue();

			ID.assign(rec_.getId());
			CLASS_ID.assign(rec_.getClassId());
			STATE_ID.assign(rec_.getStateId());
			COLLECTION_ID.assign(rec_.getCollectionId());

			
			C_NAME.assign(rec_.getName());
			C_USERNAME.assign(rec_.getUsername());
			C_TYPE.assign(rec_.getType());
			C_PROPERTIES.assign(rec_.getProperties());
		}

		/**
		 * Same as init(Row, TRUE); copy relies on this to fill a new Row.
		 */
		public void assign(final UsersEs.Row rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void init(final UsersEs.Row rt_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			seq_.booleanValue();

			ID.assign(rt_.ID);
			CLASS_ID.assign(rt_.CLASS_ID);
			STATE_ID.assign(rt_.STATE_ID);
			COLLECTION_ID.assign(rt_.COLLECTION_ID);

			C_NAME.assign(rt_.C_NAME);
			C_USERNAME.assign(rt_.C_USERNAME);
			C_TYPE.assign(rt_.C_TYPE);
			C_PROPERTIES.assign(rt_.C_PROPERTIES);
		}
		
		/**
		 * Builds a new Row and fills each of its fields from this one through assign.
		 */
		@Override
		public UsersEs.Row copy() {
			final UsersEs.Row copy = new UsersEs.Row();
			copy.assign(this);
			return copy;
		}

		/**
		 * Two rows are equal when they have the same class and all eight fields are equal by their
		 * own equals. A subclass instance never equals a plain Row, because getClass is compared
		 * exactly.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Row other = (Row) obj;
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

	/**
	 * Column-wise storage with one index-by table per column, all addressed by the same Number
	 * key, so one row of data is the set of values that share a key. The constructor calls clear,
	 * which gives every column a new empty table.
	 */
	public static class RowTable implements Serializable, Clonable<UsersEs.RowTable> {

		private static final long serialVersionUID = 1L;

		public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;

		public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;

		public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;

		public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;

		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;

		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_USERNAME;

		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_TYPE;
	    
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_PROPERTIES;

		public void init(final UsersEs.Row rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
					ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.Row rec_,
				final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		/**
		 * Writes one row into every column at a single key. Without set_ the key is the last
		 * existing ID key, so the call overwrites that row rather than appending: with ID keys 1
		 * to 3 it writes at key 3. When ID is empty the key becomes zero.
		 */
		public void init(final UsersEs.Row rec_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}

			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}

			seq_.booleanValue();

			if (index.isNull_booleanValue()) {
				index.assign(ID.last());
			}

			if (index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			}

			// Each column is addressed with get(index, true) and then assigned, which keeps all
			// eight columns on the same key.
			ID.get(index, true).assign(rec_.ID);
			CLASS_ID.get(index, true)
			.assign(rec_.CLASS_ID);
			STATE_ID.get(index, true)
			.assign(rec_.STATE_ID);
			COLLECTION_ID.get(index,
					true)
					.assign(rec_.COLLECTION_ID);

			C_NAME.get(
					index, true).assign(rec_.C_NAME);
			C_USERNAME
					.get(index, true).assign(rec_.C_USERNAME);
			C_TYPE.get(index,
					true).assign(rec_.C_TYPE);
			C_PROPERTIES.get(index,
					true).assign(rec_.C_PROPERTIES);
		}

        public void init(final UsersEs rec_) {
            init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
                    ru.fentetec.platform.core.runtime.type.Null.toNumber());
        }
        
		public void init(final UsersEs rec_,
				final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		/**
		 * Follows the same key rules as the Row form, but takes its values from the instance
		 * getters.
		 */
		public void init(final UsersEs rec_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) {
				seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}

			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}

			seq_.booleanValue();

			if (index.isNull_booleanValue()) {
				index.assign(ID.last());
			}

			if (index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			}

			ID.get(index, true)
			.assign(rec_.getId());

			CLASS_ID.get(index, true)
			.assign(rec_.getClassId());

			STATE_ID.get(index, true)
			.assign(rec_.getStateId());

			COLLECTION_ID
					.get(index, true).assign(rec_.getCollectionId());

			
			C_NAME
					.get(index, true).assign(rec_.getName());
			C_USERNAME
					.get(index, true).assign(rec_.getUsername());
			C_TYPE.get(index,
					true).assign(rec_.getType());
			C_PROPERTIES.get(index,
					true).assign(rec_.getProperties());
		}

		public void init(final UsersEs.Table rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
					ru.fentetec.platform.core.runtime.type.Null.toNumber(),
					ru.fentetec.platform.core.runtime.type.Null.toNumber(),
					ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.Table rt_,
				final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, ru.fentetec.platform.core.runtime.type.Null.toNumber(),
					ru.fentetec.platform.core.runtime.type.Null.toNumber(),
					ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.Table rt_,
				final ru.fentetec.platform.core.runtime.type.Boolean seq_,
				final ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_,
					ru.fentetec.platform.core.runtime.type.Null.toNumber(),
					ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.Table rt_,
				final ru.fentetec.platform.core.runtime.type.Boolean seq_,
				final ru.fentetec.platform.core.runtime.type.Number first_,
				final ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_,
					ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		/**
		 * Appends a key range of an instance table onto the RowTable. The start index defaults to
		 * the last ID key, or zero when ID is empty, and is raised by one before each write.
		 * Example: with ID keys 1 and 2 and source keys 5 to 7, rows land at keys 3, 4 and 5; an
		 * empty ID gives 1, 2 and 3.
		 */
		public void init(final UsersEs.Table rt_,
				final ru.fentetec.platform.core.runtime.type.Boolean seq_,
				final ru.fentetec.platform.core.runtime.type.Number first_,
				final ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) {
				index = new ru.fentetec.platform.core.runtime.type.Number();
			}

			ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
			if (firstKey == null) {
				firstKey = new ru.fentetec.platform.core.runtime.type.Number();
			}

			ru.fentetec.platform.core.runtime.type.Number lastKey = last_;
			if (lastKey == null) {
				lastKey = new ru.fentetec.platform.core.runtime.type.Number();
			}

			if (index.isNull_booleanValue()) {
				index.assign(ID.last());
			}

			if (index.isNull_booleanValue()) {
				index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			}

			// The null check on rt_ comes after the index defaults are set, and both range ends
			// must exist in the source or nothing is written.
			if (rt_ == null) {
				return;
			}

			if (firstKey.isNull_booleanValue()) {
				firstKey.assign(rt_.first());
			}

			if (lastKey.isNull_booleanValue()) {
				lastKey.assign(rt_.last());
			}

			if (!rt_.exists(firstKey).booleanValue()) {
				return;
			}

			if (!rt_.exists(lastKey).booleanValue()) {
				return;
			}

			// Each row is written through init(UsersEs, seq_, index). index is raised first, so an
			// index left at its default points past the current last key before anything is
			// written.
			for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) {
				index.assign(index.add(1L));

				init(rt_.get(
						new ru.fentetec.platform.core.runtime.type.Number(key), true), seq_,
						index);

			}
		}

		/**
		 * A null source is treated as a new empty RowTable. Each column is passed to assign as a
		 * raw IndexByTable, so the eight target columns take the source's contents column by
		 * column.
		 */
		public void assign(final UsersEs.RowTable rt_) {
			RowTable rt = rt_;
			if (rt == null) {
				rt = new RowTable();
			}

			ID.assign((ru.fentetec.platform.core.runtime.type.IndexByTable) rt.ID);
			CLASS_ID.assign((ru.fentetec.platform.core.runtime.type.IndexByTable) rt.CLASS_ID);
			STATE_ID.assign((ru.fentetec.platform.core.runtime.type.IndexByTable) rt.STATE_ID);
			COLLECTION_ID
			.assign((ru.fentetec.platform.core.runtime.type.IndexByTable) rt.COLLECTION_ID);

			
			C_NAME.assign((ru.fentetec.platform.core.runtime.type.IndexByTable) rt.C_NAME);
			C_USERNAME
			.assign((ru.fentetec.platform.core.runtime.type.IndexByTable) rt.C_USERNAME);
			C_TYPE.assign((ru.fentetec.platform.core.runtime.type.IndexByTable) rt.C_TYPE);
			C_PROPERTIES.assign((ru.fentetec.platform.core.runtime.type.IndexByTable) rt.C_PROPERTIES);
		}

		@Override
		public UsersEs.RowTable copy() {
			UsersEs.RowTable copy = new UsersEs.RowTable();
			copy.assign(this);
			return copy;
		}

		public ru.fentetec.platform.core.runtime.type.Number load(
				final ru.fentetec.platform.core.runtime.type.Number collectionId) {
			return ru.fentetec.platform.core.runtime.type.Number.ZERO();
		}

		/**
		 * Each key from the first to the last ID key is saved as a separate instance. The saved
		 * values are then written back into the same key, so anything filled in during save shows
		 * up in the row table. Keys missing from ID are skipped; the result counts the saved keys:
		 * keys 4..6 give 3. An
		 * empty ID column saves nothing and returns a null-valued Number, not zero.
		 */
		public ru.fentetec.platform.core.runtime.type.Number save(
				final ru.fentetec.platform.core.runtime.type.Number collectionId,
				final ru.fentetec.platform.core.runtime.type.Varchar2 stateId,
				final ru.fentetec.platform.core.runtime.type.Boolean seq) {
			final ru.fentetec.platform.core.runtime.type.Number first = ID
			.first();
			if (first.isNull_booleanValue()) {
				return new ru.fentetec.platform.core.runtime.type.Number();
			}
			final ru.fentetec.platform.core.runtime.type.Number last = ID
			.last();

			final ru.fentetec.platform.core.runtime.type.Varchar2 stateId_ = new ru.fentetec.platform.core.runtime.type.Varchar2(
					stateId);

			// A collection id equal to zero is reported through the message package as error
			// -20999 with code NO_STATIC; a null collection id skips this check.
			if (collectionId != null && collectionId.eq(0).booleanValue()) {
				((message) (Object) Context.getPackage(message.class))
						.err(-20999, "CLS", "NO_STATIC", "[USERS_ES]");
			}

			int count = 0;

			for (Long key = first.getLongValue(); key <= last.getLongValue(); key++) {
				if (!ID.exists(new ru.fentetec.platform.core.runtime.type.Number(key)).booleanValue()) continue;

				UsersEs rec = new UsersEs();

				// The row is loaded before the collection id and class id are set, so those two
				// values come from the argument and the class constant, not from the row.
				rec.init(this, seq,
						new ru.fentetec.platform.core.runtime.type.Number(key));

				rec.setCollectionId(collectionId);
				rec.setClassId(new ru.fentetec.platform.core.runtime.type.Varchar2(
						"USERS_ES"));
				// Each saved instance gets a null-valued first and second argument, a copy of the
				// given state id, and the given seq flag.
				rec.save(ru.fentetec.platform.core.runtime.type.Null.toVarchar2(),
						ru.fentetec.platform.core.runtime.type.Null.toBoolean(),
						stateId_, seq);
				// The saved instance is written back at the same key through init(UsersEs, seq,
				// key).
				init(rec, seq,
						new ru.fentetec.platform.core.runtime.type.Number(key));

				count++;
			}

			return new ru.fentetec.platform.core.runtime.type.Number(count);
		}

		public ru.fentetec.platform.core.runtime.type.Number save(
				final ru.fentetec.platform.core.runtime.type.Number collectionId,
				final ru.fentetec.platform.core.runtime.type.Varchar2 stateId) {
			return save(collectionId, stateId,
					ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public ru.fentetec.platform.core.runtime.type.Number save(
				final ru.fentetec.platform.core.runtime.type.Number collectionId) {
			return save(collectionId,
					new ru.fentetec.platform.core.runtime.type.Varchar2(),
					ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Passes a new, null-valued Number as the collection id, which skips the zero check, and
		 * drops the returned count.
		 */
		public void save() {
			save(new ru.fentetec.platform.core.runtime.type.Number(),
					new ru.fentetec.platform.core.runtime.type.Varchar2(),
					ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public RowTable() {
			clear();
		}

		/**
		 * Starts from the empty columns made by this() and then takes the source's columns through
		 * assign.
		 */
		public RowTable(final RowTable rt) {
			this();
			assign(rt);
		}

		/**
		 * Replaces each column with a new table rather than emptying the old one, so any reference
		 * already taken to a previous column table still sees its contents.
		 */
		public void clear() {
			ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();

			
			C_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_USERNAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_TYPE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_PROPERTIES = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		}
	};

	/**
	 * An index-by table of UsersEs instances keyed by Number; createValue supplies a new UsersEs
	 * for the base table to use as a new element.
	 */
	public static final class Table
	extends
	ru.fentetec.platform.core.runtime.type.IndexByTable<ru.fentetec.platform.core.runtime.type.Number,UsersEs>
    { private static final long serialVersionUID = 1L;
		public Table()
		{ super(new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, UsersEs>
			(ru.fentetec.platform.core.runtime.type.Null.toNumber(), UsersEs.class));
		}

		@Override
		protected UsersEs createValue()
		{ return new UsersEs();
		}

		/**
		 * Builds the same traits as the no-argument constructor directly instead of calling
		 * this(), then takes the given table's contents through assign.
		 */
		public Table(Table inst)
		{ super(new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, UsersEs>
			(ru.fentetec.platform.core.runtime.type.Null.toNumber(), UsersEs.class));
			assign(inst);
		}

		@Override
		public Table copy()
		{ return new Table(this);
		}

		public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_)
		{ save(collectionId_, ru.fentetec.platform.core.runtime.type.Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, ru.fentetec.platform.core.runtime.type.Varchar2 stateId_)
		{ save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		/**
		 * Saves each stored instance from the first key to the last. An empty table returns at
		 * once, and keys missing between the two ends are skipped. Each instance is written back
		 * to its own key through set, given the collection id and saved. Unlike RowTable.save, the
		 * class id is not set here and no count is returned.
		 */
		public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, ru.fentetec.platform.core.runtime.type.Varchar2 stateId_,
		                 ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{ ru.fentetec.platform.core.runtime.type.Number firstKey = new ru.fentetec.platform.core.runtime.type.Number();
		  ru.fentetec.platform.core.runtime.type.Number lastKey = new ru.fentetec.platform.core.runtime.type.Number();

          firstKey.assign(first());
          if (firstKey.isNull_booleanValue()) return;
          
          lastKey.assign(last());

		  // Runs the same zero collection id check as RowTable.save, before any instance is
		  // touched.
		  if (collectionId_!=null && collectionId_.eq(0).booleanValue())
		  {  ((message)(Object)Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[USERS_ES]");
		  }
	
		  for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++) 
		  { ru.fentetec.platform.core.runtime.type.Number slot;
		    if (exists(slot=new ru.fentetec.platform.core.runtime.type.Number(key)).booleanValue()) 
		    { UsersEs rec = get(slot, true);
		      set(slot, rec);
		      rec.setCollectionId(collectionId_);
		      rec.save(ru.fentetec.platform.core.runtime.type.Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Null.toBoolean(), stateId_, seq_);
		    }
		  }
		}

		public void init(final UsersEs.RowTable rt_)
		{ this.init(rt_,ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void init(final UsersEs.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{ this.init(rt_,seq_,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                     ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                     ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_)
		{ this.init(rt_,seq_,first_,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                            ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
		                 final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_)
		{ this.init(rt_,seq_,first_,last_,ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		/**
		 * Loads instances from a RowTable key range, starting at set_ or one past this table's
		 * last key, or at one when the table has no keys. Each key gets a target slot through
		 * get(index, true) and then UsersEs.init(RowTable, seq_, key). A key missing from ID
		 * leaves that instance unchanged while index still advances.
		 */
		public void init(final UsersEs.RowTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
		                 final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_,
		                 ru.fentetec.platform.core.runtime.type.Number set_)
		{ ru.fentetec.platform.core.runtime.type.Number index = set_;
		  if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();

		  ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
		  if (firstKey == null) firstKey = new ru.fentetec.platform.core.runtime.type.Number();

          ru.fentetec.platform.core.runtime.type.Number lastKey  = last_;
          if (lastKey == null) lastKey = new ru.fentetec.platform.core.runtime.type.Number();

		  if (index.isNull_booleanValue()) index.assign(last().add(1L));
		  
		  if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());

		  if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.ID.first());
          if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.ID.last());

          if (!rt_.ID.exists(firstKey).booleanValue()) return;
          if (!rt_.ID.exists(lastKey).booleanValue()) return;

		  for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++)
		  { final UsersEs rec=get(index, true);
		
		    rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(key));

			index.assign(index.add(1L));
		  }
		}

		public void init(final Users.Table rt_)
		{ this.init(rt_,ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{ this.init(rt_,seq_,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                     ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                     ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_)
		{ this.init(rt_,seq_,first_,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                            ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
		                 final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_)
		{ this.init(rt_,seq_,first_,last_,ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		
		
		/**
		 * A null-valued source table returns without change. Target slots come from set(index,
		 * null). Each one is reinitialised with init(true, seq_) and then given the source
		 * element's values through assign, with the source read by the one-argument get.
		 */
		@SuppressWarnings("unchecked")
		public void init(final Users.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
		                 final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_,
		                 ru.fentetec.platform.core.runtime.type.Number set_)
		{ if (rt_.isNull_booleanValue()) return;
		
		  ru.fentetec.platform.core.runtime.type.Number index = set_;
		  if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();

		  ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
		  if (firstKey == null) firstKey = new ru.fentetec.platform.core.runtime.type.Number();

          ru.fentetec.platform.core.runtime.type.Number lastKey  = last_;
          if (lastKey == null) lastKey = new ru.fentetec.platform.core.runtime.type.Number();

		  if (index.isNull_booleanValue()) index.assign(last().add(1L));
		
		  if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());

		  if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.first());
          if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.last());

		  if (!rt_.exists(firstKey).booleanValue()) return;
          if (!rt_.exists(lastKey).booleanValue()) return;

		  for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++)
          { final Users rec = (Users) set(index, null); 

		    rec.init(new ru.fentetec.platform.core.runtime.type.Boolean(true), seq_);
			rec.assign(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)));
		    
		    index.assign(index.add(1L));
		  }
		}		
		
		public void init(final UsersEs.Row.Table rt_)
		{ this.init(rt_,ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void init(final UsersEs.Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{ this.init(rt_,seq_,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                     ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                     ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_)
		{ this.init(rt_,seq_,first_,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                            ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
		                 final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_)
		{ this.init(rt_,seq_,first_,last_,ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}
        
		/**
		 * Unlike the RowTable forms, index advances only when the source key exists, so gaps are
		 * packed together. set(index, null) still runs for a missing key, and the next existing
		 * key reuses that slot. Example: with source keys 1 and 3 and start index 1, key 1 fills
		 * slot 1, key 2 only touches slot 2, and key 3 fills slot 2.
		 */
		@SuppressWarnings("unchecked")
		public void init(final UsersEs.Row.Table rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
				final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_)
		{ if (rt_.isNull_booleanValue()) return;
		
		  ru.fentetec.platform.core.runtime.type.Number index = set_;
		  if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();

		  ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
		  if (firstKey == null) firstKey = new ru.fentetec.platform.core.runtime.type.Number();

          ru.fentetec.platform.core.runtime.type.Number lastKey  = last_;
          if (lastKey == null) lastKey = new ru.fentetec.platform.core.runtime.type.Number();

		  if (index.isNull_booleanValue()) index.assign(last().add(1L));
		
		  if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());

		  if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.first());
          if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.last());

		  if (!rt_.exists(firstKey).booleanValue()) return;
          if (!rt_.exists(lastKey).booleanValue()) return;

		  for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++)
          { final UsersEs rec = set(index, null); 
           
		    ru.fentetec.platform.core.runtime.type.Number probe = new ru.fentetec.platform.core.runtime.type.Number(key);
          
		    if (rt_.exists(probe).booleanValue())
		    { rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(probe)), seq_);
		      index.assign(index.add(1L));
		    }
		  }
		}

		/**
		 * Packs gaps the same way as the Row.Table form, but reads its rows from a nested table of
		 * Row values.
		 */
		public void init(final UsersEs.Row.NestedTable rt_)
		{ this.init(rt_,ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void init(final UsersEs.Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{ this.init(rt_,seq_,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                     ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                     ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_, final ru.fentetec.platform.core.runtime.type.Number first_)
		{ this.init(rt_,seq_,first_,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                            ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
		                 final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_)
		{ this.init(rt_,seq_,first_,last_,ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final UsersEs.Row.NestedTable rt_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
				final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_)
		{ if (rt_.isNull_booleanValue()) return;
		
		  ru.fentetec.platform.core.runtime.type.Number index = set_;
		  if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();

		  ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
		  if (firstKey == null) firstKey = new ru.fentetec.platform.core.runtime.type.Number();

          ru.fentetec.platform.core.runtime.type.Number lastKey  = last_;
          if (lastKey == null) lastKey = new ru.fentetec.platform.core.runtime.type.Number();

		  if (index.isNull_booleanValue()) index.assign(last().add(1L));
		
		  if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());

		  if (firstKey.isNull_booleanValue()) firstKey.assign(rt_.first());
          if (lastKey.isNull_booleanValue()) lastKey.assign(rt_.last());

		  if (!rt_.exists(firstKey).booleanValue()) return;
          if (!rt_.exists(lastKey).booleanValue()) return;

		  for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++)
          { final UsersEs rec = set(index, null); 
           
		    ru.fentetec.platform.core.runtime.type.Number probe = new ru.fentetec.platform.core.runtime.type.Number(key);
          
		    if (rt_.exists(probe).booleanValue())
		    { rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(probe)), seq_);
		      index.assign(index.add(1L));
		    }
		  }
		}

		/**
		 * The no-argument form uses stat TRUE and seq FALSE, matching UsersEs.init().
		 */
		public void init()
		{ this.init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
		}

		public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_)
		{ this.init(stat_,ru.fentetec.platform.core.runtime.type.Boolean.FALSE,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                                                                   ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_)
		{ this.init(stat_,seq_,ru.fentetec.platform.core.runtime.type.Null.toNumber(),
		                          ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
		                 final ru.fentetec.platform.core.runtime.type.Number first_)
		{ this.init(stat_,seq_,first_,ru.fentetec.platform.core.runtime.type.Null.toNumber());
		}

		/**
		 * Reinitialises each stored instance between the two keys through init(stat_, seq_),
		 * skipping missing keys. Only firstKey is checked after the defaults are set, so an empty
		 * table, whose first key is null, returns before the loop.
		 */
		public void init(final ru.fentetec.platform.core.runtime.type.Boolean stat_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,
		                 final ru.fentetec.platform.core.runtime.type.Number first_, final ru.fentetec.platform.core.runtime.type.Number last_)
		{ ru.fentetec.platform.core.runtime.type.Number firstKey = first_;
          if (firstKey == null) firstKey = new ru.fentetec.platform.core.runtime.type.Number();
          ru.fentetec.platform.core.runtime.type.Number lastKey  = last_;
          if (lastKey == null) lastKey = new ru.fentetec.platform.core.runtime.type.Number();

          if (firstKey.isNull_booleanValue()) firstKey.assign(first());
          if (lastKey .isNull_booleanValue()) lastKey .assign(last( ));
          if (firstKey.isNull_booleanValue()) return;

		  for (Long key = firstKey.getLongValue(); key <= lastKey.getLongValue(); key++)
		  { ru.fentetec.platform.core.runtime.type.Number slot;
		    if (exists(slot=new ru.fentetec.platform.core.runtime.type.Number(key)).booleanValue())
		    { final UsersEs rec=get(slot, true);
		
		      rec.init(stat_, seq_);
		    }
		  }
		}
	};
	
	
	 
	/**
	 * The public overloads fill in the defaults cascade TRUE, ref FALSE and an empty attribute
	 * list, and all end in the private three-argument writeAttrs$.
	 */
	@Override
	public void writeAttrs()
	{ writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}
	 
	@Override
	public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_)
	{ writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}
	 
	@Override
	public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_)
	{ writeAttrs$(cascade_, ref_, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}
	 
	private void writeAttrs$()
	{ writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}
	 
	private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_)
	{ writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}
	 
	private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_)
	{ writeAttrs$(cascade_, ref_, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}

	@Override
	public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, ru.fentetec.platform.core.runtime.type.Varchar2 attrs_)
	{ writeAttrs$(cascade_, ref_, attrs_);
	}

	/**
	 * A null cascade_ counts as true. The superclass writeAttrs is called only when cascade is
	 * true, and it receives the original cascade_, null included; with cascade false this level
	 * writes nothing.
	 */
	private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, ru.fentetec.platform.core.runtime.type.Varchar2 attrs_)
	{ ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean((cascade_==null)?true:cascade_.getValue());
	  
      if (cascade.getValue()) super.writeAttrs(cascade_, ref_, attrs_);
	}

	/**
	 * The no-argument read uses ref TRUE, while the one-argument forms pass ref FALSE, so
	 * readAttrs() and readAttrs(TRUE) differ in the ref flag.
	 */
	@Override
	public  void readAttrs()
	{ readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}
	 
	@Override
	public  void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_)
	{ readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}
	 
	@Override
	public  void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_)
	{ readAttrs$(cascade_, ref_, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}

	private void readAttrs$()
	{ readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}
	 
	private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_)
	{ readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}
	 
	private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_)
	{ readAttrs$(cascade_, ref_, new ru.fentetec.platform.core.runtime.type.Varchar2());
	}

	@Override
	public  void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, ru.fentetec.platform.core.runtime.type.Varchar2 attrs_)
	{ 
		readAttrs$(cascade_, ref_, attrs_);
	}

	/**
	 * Follows the same rule as writeAttrs$: a null cascade_ counts as true, and super.readAttrs
	 * runs only when cascade is true.
	 */
	private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_, ru.fentetec.platform.core.runtime.type.Varchar2 attrs_)
	{ ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean((cascade_==null)?true:cascade_.getValue());
      UsersEs rec = this;
	  
      if (cascade.getValue()) super.readAttrs(cascade_, ref_, attrs_);
	}

	 
	/**
	 * Copies from this to inst: super.copy fills inst, and inst is returned so that copy() can
	 * hand back the new object.
	 */
	public UsersEs copy(final UsersEs inst) {
		super.copy(inst);
		return inst;
	}

	public ru.fentetec.platform.core.runtime.type.Number compareTo(final UsersEs cls) {
		return compareTo(cls, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				null);
	}

	public ru.fentetec.platform.core.runtime.type.Number compareTo(
			final UsersEs cls, 
			final ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		return compareTo(cls, seq_, null);
	}

	/**
	 * Returns 1 when cls is null, or when cascade is on and the superclass comparison is not zero;
	 * otherwise it returns 0. With cascade FALSE any non-null cls gives 0, because no field is
	 * compared at this level.
	 */
	public ru.fentetec.platform.core.runtime.type.Number compareTo(
			final UsersEs cls,
			final ru.fentetec.platform.core.runtime.type.Boolean seq_,
			final ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number(
				1L);
		if (cls == null) {
			return result;
		}

		ru.fentetec.platform.core.runtime.type.Boolean seq = new ru.fentetec.platform.core.runtime.type.Boolean(
				true);
		if (seq_ != null) {
			seq.assign(seq_);
		}

		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(
				true);
		if (cascade_ != null) {
			cascade.assign(cascade_);
		}

		if (cascade.booleanValue()
				&& !super.compareTo(cls).eq(0).booleanValue()) {
			return result;
		}

		return new ru.fentetec.platform.core.runtime.type.Number(0L);
	}
	
    public void assign(final UsersEs cls) {
        assign(cls, true);
    }	

	/**
	 * A null source is treated as a fresh UsersEs. After the superclass copy, when funcAttrs is
	 * true, a non-structure target is marked as a structure for the duration and writeAttrs$ is
	 * called with cascade FALSE. A target that is already a structure reads attributes only when
	 * the source is not a structure.
	 */
	public void assign(final UsersEs cls, boolean funcAttrs) {
		UsersEs obj = cls;
		if (obj == null) {
			obj = new UsersEs();
		}

		super.assign(obj, funcAttrs);

		if (funcAttrs) {
			final boolean notStructure = !isStructure$();
			try {
				if (notStructure) {
					setStructure$(true);
				}

				if (notStructure) {
					writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				} else {
					if (!obj.isStructure$()) {
						readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
					}
				}
			} finally {
				// The structure flag is cleared only when it was set here, so a target that was
				// already a structure stays one, even if an attribute call throws.
				if (notStructure) {
					setStructure$(false);
				}
			}
		}
	}	

	/**
	 * Copy values from the instance the ref points to.
	 */
	public void assign(final Ref ref_) {
		// The reference is resolved to its exact instance; assign(UsersEs) treats a null result as
		// a fresh blank instance.
		assign(ref_.get$ExactInstance(UsersEs.class));
	}

    // archiving is not supported for this class, every archive call raises an error
    public static void log_vals$(UsersEs.Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time,
            Varchar2 user) {
        arch_error();
    }

    /**
     * These overloads fill in an empty user and new Date values, then reach arch_error just as the
     * full form does.
     */
    public static void log_vals$(UsersEs.Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time) {
        log_vals$(obj, qual, base, value, time, new Varchar2());
    }

    public static void log_vals$(UsersEs.Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value) {
        log_vals$(obj, qual, base, value, new Date(), new Varchar2());
    }

    /**
     * Raises the same error as the other archive calls without reading the record.
     */
    public static void log_vals$(constant.archive_rec_t rec) {
        arch_error();
    }

    public static void del_vals$(UsersEs.Ref obj, Varchar2 qual, Date time1, Date time2) {
        arch_error();
    }

    public static void del_vals$(UsersEs.Ref obj, Varchar2 qual, Date time1) {
        arch_error();
    }

    public static void del_vals$(UsersEs.Ref obj, Varchar2 qual) {
        del_vals$(obj, qual, new Date(), new Date());
    }

    public static void del_vals$(UsersEs.Ref obj) {
        del_vals$(obj, new Varchar2(), new Date(), new Date());
    }

    /**
     * arch_error runs first, so the null return is reached only if the error call returns.
     */
    public static ru.fentetec.platform.core.runtime.type.Number get$vals(UsersEs.Ref obj, Varchar2 qual,
            constant.archive_rec_tbl_t vals, Date time1, Date time2) {
        arch_error();
        return null;
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(UsersEs.Ref obj, Varchar2 qual,
            constant.archive_rec_tbl_t vals, Date time1) {
        return get$vals(obj, qual, vals, time1, new Date());
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(UsersEs.Ref obj, Varchar2 qual,
            constant.archive_rec_tbl_t vals) {
        return get$vals(obj, qual, vals, new Date(), new Date());
    }

    public static constant.archive_rec_t get$arch(UsersEs.Ref obj, Varchar2 qual, Date time) {
        arch_error();
        return null;
    }

    public static Varchar2 get_arch$(UsersEs.Ref obj, Varchar2 qual, Date time, Varchar2 field) {
        arch_error();
        return null;
    }

    public static Varchar2 get_arch$(UsersEs.Ref obj, Varchar2 qual, Date time) {
        return get_arch$(obj, qual, time, null);
    }

    /**
     * Reports error -20999 with code NO_ARCHIVING and the class id through Packages.message; each
     * archive entry point above routes here.
     */
    private static void arch_error() {
        Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "USERS_ES");
    }

    /**
     * Forwards to rtl.write2log only for refs whose class id is not USERS_ES. A UsersEs.Ref
     * reports that class id from getClassId, so it is not forwarded.
     */
    public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_) {
        if (ref_.getClassId().ne("USERS_ES").booleanValue()) {
            rtl.write2log(ref_);
        }
    }

    /**
     * The chain fills in stat TRUE and seq FALSE, then null objId_ and target_, which the
     * four-argument form replaces.
     */
    @Override
    public void init() {
        init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
    }

    @Override
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
        init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
    }

    @Override
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        init(stat_, seq_, null, null);
    }

    /**
     * A null stat_ or seq_ counts as false here, unlike the TRUE that init() passes. A missing
     * objId_ becomes a null-valued Number for a structure and the identifier otherwise, and a
     * missing target_ becomes an empty Varchar2. The static-attribute flag is set before
     * checkRefresh$ and the superclass init run.
     */
    @Override
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
            ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 target_) {
        boolean seq = seq_ != null && seq_.booleanValue();
        boolean stat = stat_ != null && stat_.booleanValue();
        if (target_ == null) {
            target_ = new Varchar2("");
        }
        if (objId_ == null) {
            if (isStructure$()) {
                objId_ = new ru.fentetec.platform.core.runtime.type.Number();
            } else {
                objId_ = new ru.fentetec.platform.core.runtime.type.Number(getIdentifier());
            }
        }
        setAllowStaticAttrs$(stat);
        // The class id is reset to ownClassId ("USERS_ES") before the superclass init runs.
        classId = ownClassId;
        checkRefresh$();
        super.init(stat_, seq_, objId_, target_);
    }

    /**
     * A reference that holds an id, or a new unsaved instance in value$, and resolves the stored
     * target on demand. Most operations reload the target through get$ExactValueRef. When the
     * lookup reports the object missing, they call shift$ValueClass and retry themselves.
     */
    public static class Ref extends ru.fentetec.platform.business.orm.Users.Ref {

        private static final long serialVersionUID = 1L;

        /**
         * Holds only UsersEs; get$EntityClasses and get$$EntityClasses both return this same
         * static array.
         */
        private static Class<?>[] entityClasses = { UsersEs.class };

        /**
         * Instance field
         */
        private UsersEs value$ = null;

        /**
         * instance refresh
         */
        private UsersEs valueRef$ = null;

        /**
         * Cache fields
         */
        private String classId$ = null;
        /**
         * Together with classId$ and stateId$, these cached values answer getCollectionId and
         * getStateId when neither an id nor value$ is present; the $-suffixed setters fill them.
         */
        private Long collectionId$ = null;
        private String stateId$ = null;

		public Ref() {
            this(ArchiveCondition.ACTUAL);
		}

        public Ref(ArchiveCondition archiveCondition) {
            super(archiveCondition);
        }

		public Ref(final UsersEs inst) {
            this(inst, ArchiveCondition.ACTUAL);
		}

        /**
         * A null instance or identifier leaves the id unset. If getIdentifier reports the object
         * missing, the id carried by the exception is used as text instead.
         */
        public Ref(final UsersEs inst, ArchiveCondition archiveCondition) {
            super(archiveCondition);
            try {
                if (inst == null || inst.getIdentifier() == null) {
                    return;
                }
                setId((Object) inst.getIdentifier());
            } catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
                String id = e.getIdentifier().toString();
                setId((Object) id);
            }
        }

		public Ref(final Ref ref) {
            this(ref, ArchiveCondition.ACTUAL);
		}

        /**
         * value$ is taken through copy, while valueRef$ is the same object as in the source ref,
         * so both refs share one cached target until either one reloads.
         */
        public Ref(final Ref ref, ArchiveCondition archiveCondition) {
            super(archiveCondition);
            if (ref != null) {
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
        }

        public Ref(final ru.fentetec.platform.core.runtime.type.Varchar2 id) {
            super(id, ArchiveCondition.ACTUAL);
        }

        public Ref(final ru.fentetec.platform.core.runtime.type.Varchar2 id, ArchiveCondition archiveCondition) {
            super(id, archiveCondition);
		}

        public Ref(final String id) {
            super(id, ArchiveCondition.ACTUAL);
        }

        public Ref(final String id, ArchiveCondition archiveCondition) {
            super(id, archiveCondition);
		}

        @Override
        public String getJavaName(String qual) {
          return StringLibrary.makeMemberName(qual, true, false);
        }

		/**
		 * Assign new instance.
		 */
		public void assign(final UsersEs inst) {

			// A null instance clears the id to an empty Varchar2. Otherwise, and only when an id
			// or value$ is present, the target is reloaded and overwritten from inst; a not-found
			// error is swallowed and leaves the ref as it was. With neither present, the call does
			// nothing.
			if (inst == null) {
				setId(new ru.fentetec.platform.core.runtime.type.Varchar2());
			} else if (id != null || value$ != null) {
				try {
					get$ExactValueRef(false, true).assign(inst);
				} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				}
			}
		}

		/**
		 * Copy values from another ref.
		 */
		public void assign(final Ref ref) {

			// A null source sets a null-valued id. When the source has a new instance, a copy of
			// it replaces value$ and the cached target is dropped. Otherwise value$ is cleared,
			// and the cached target and the three cached values are taken from the source.
			if (ref == null) {
				setId(ru.fentetec.platform.core.runtime.type.Null.toVarchar2());
			} else {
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

		}

		/**
		 * Make a copy of the object.
		 */
		@Override
		public Ref copy() {
			return new Ref(this);
		}

		@Override
		protected UsersEs get$Value() {
			return value$;
		}

		private UsersEs get$ValueRef() {
			return valueRef$;
		}

		/**
		 * Get instance of exact class, reloading it when forced or when it
		 * needs a refresh
		 */
		private UsersEs get$ExactValueRef(final boolean exactly,
				final boolean force) {

			// Reloads when force is set, when nothing is cached, or when the cached target is
			// flagged for refresh. Every call in this class passes force true, so each access
			// reloads. exactly is passed straight through to get$ExactInstance.
			if (force || valueRef$ == null
					|| valueRef$.isNeedRefresh$()) {

				this.valueRef$ = get$ExactInstance(
						UsersEs.class, exactly);
			}

			return valueRef$;
		}

		/**
		 * Called from the not-found handlers before each retry, so the next lookup goes through
		 * shift$ValueClass with UsersEs as the class.
		 */
		private void shift$ValueClass() {
			shift$ValueClass(UsersEs.class);
		}

		@Override
        public <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Varchar2>> Class<? extends T>[] get$EntityClasses(
				Class<T> targetClass) {

			if (UsersEs.class == targetClass) {
				return (Class<? extends T>[]) entityClasses;
			}

			return super.get$EntityClasses(targetClass);
		}

		@Override
        protected <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Varchar2>> Class<T> get$TargetClass() {
			return (Class) UsersEs.class;
		}

		public static Class<?>[] get$$EntityClasses() {
			return entityClasses;
		}

		/**
		 * Get a copy of the instance
		 */
		@Override
		public UsersEs get$Instance() {
			return get$Instance(false);
		}

		/**
		 * Get a copy of the instance
		 */
		@Override
		public UsersEs get$Instance(final boolean funcInit) {

			// Returns a new instance built with the copy constructor from the resolved target, not
			// the target itself. When nothing resolves, a new instance with an empty class id is
			// returned instead of null.
			final UsersEs obj = get$ExactInstance(UsersEs.class);

			if (obj == null) {
				final UsersEs newObj = new UsersEs();
				newObj.setClassId("");
				return newObj;
			} else {
				final UsersEs rec = new UsersEs(obj);
				
				return rec;
			}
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
		 * childrenRef$ finds a Ref type for the given class id, and the result is that ref after
		 * its own newInstance, not this ref.
		 */
		@Override
		public Ref newInstance(ru.fentetec.platform.core.runtime.type.Varchar2 classId) {
			Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(
					classId, Ref.class);

			return ref.newInstance();
		}

		@Override
		public Ref newInstance() {

			// Refuses to run once the ref has an id. The new instance starts in initialStateId,
			// which initConstructor$ sets to null, and is initialised with init(). Any cached
			// target is then dropped.
			if (id != null) {
				throw new ru.fentetec.platform.core.runtime.exception.CoreRuntimeException(
						"Instance already initialized");
			}

			value$ = new UsersEs();
			value$.setStateId(new ru.fentetec.platform.core.runtime.type.Varchar2(
					value$.initialStateId));
			value$.init();
			remove$ValueRef();

			return this;
		}

        @Override
		public ru.fentetec.platform.business.runtime.dao.BusinessDAO getDAO() {
			return ru.fentetec.platform.business.runtime.dao.DataSourceService
					.getClassDAO("USERS_ES");
		}

        @Override
		public void lock$(final ru.fentetec.platform.hibernate.LockMode lockMode) {
			// No lock is taken without an id or when the id text is "0". On a not-found error the
			// value class is shifted and the method calls itself again with the same arguments.
			if (id == null || id.equals("0")) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode);

			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				lock$(lockMode);
			}
		}

        @Override
		public void lock$(final ru.fentetec.platform.hibernate.LockMode lockMode,
				final ru.fentetec.platform.core.runtime.type.Number wait) {
			if (id == null || id.equals("0")) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);

			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				lock$(lockMode, wait);
			}
		}

        @Override
		public void lock$(final ru.fentetec.platform.hibernate.LockMode lockMode,
				final boolean force) {
			if (id == null || id.equals("0")) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force);

			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				lock$(lockMode, force);
			}
		}

        /**
         * The lock$ overloads that take a mode share the same guard and retry; the no-argument
         * lock$, refresh$ and delete check only for a null id.
         */
        @Override
		public void lock$(final ru.fentetec.platform.hibernate.LockMode lockMode,
				final boolean force,
				final ru.fentetec.platform.core.runtime.type.Number wait) {
			if (id == null || id.equals("0")) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force,
						wait);

			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				lock$(lockMode, force, wait);
			}
		}

		/**
		 * Mark the referenced instance as needing a refresh.
		 */
        @Override
		public void refresh$() {
			if (id == null) {
				return;
			}

			try {
				// The target is reloaded first and then flagged, so the next get$ExactValueRef
				// call reloads it again.
				get$ExactValueRef(false, true).setNeedRefresh$(true);
			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				refresh$();
			}
		}

        @Override
		public void lock$() {
			if (id == null) {
				return;
			}

			try {
				getDAO().lock(get$ExactValueRef(false, true));

			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				lock$();
			}
		}

        @Override
		public void delete() {
			if (id == null) {
				return;
			}

			try {
				// After the DAO delete, the cached target is dropped and the id is cleared, so the
				// ref no longer points anywhere. A not-found error retries after shift$ValueClass.
				getDAO().delete(get$ExactValueRef(false, true));
			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				delete();
			}

			remove$ValueRef();
			id = null;
		}

		/**
		 * Without an id, a null-valued Number is returned and nothing is loaded; getSu below
		 * follows the same rule.
		 */
		public ru.fentetec.platform.core.runtime.type.Number getSn() {
			if (id == null) {
				return new ru.fentetec.platform.core.runtime.type.Number();
			}
			try {
				return get$ExactValueRef(false, true).getSn();
			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				return getSn();
			}
		}

		public ru.fentetec.platform.core.runtime.type.Number getSu() {
			if (id == null) {
				return new ru.fentetec.platform.core.runtime.type.Number();
			}
			try {
				return get$ExactValueRef(false, true).getSu();
			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				return getSu();
			}
		}


        /**
         * Creates value$ through newInstance, which throws if the ref already has an id, and then
         * applies the collection id through setCollectionId.
         */
        @Override
		public Ref newInstanceInCollection(
				final ru.fentetec.platform.core.runtime.type.Number collectionId) {
			newInstance();
			setCollectionId(collectionId);
			return this;
		}

        /**
         * Returns the ref made for classId by newInstance(classId), not this ref, and the
         * collection id is set on that ref.
         */
        @Override
		public Ref newInstanceInCollection(
				final ru.fentetec.platform.core.runtime.type.Number collectionId,
				final ru.fentetec.platform.core.runtime.type.Varchar2 classId) {
            Ref ref = newInstance(classId);
			ref.setCollectionId(collectionId);
			return ref;
		}

        /**
         * Does nothing once an id exists or when there is no new instance. value$ is kept after
         * the save, so hasNewInstance still reports true, and a second call stops at the id check.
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
		public void setCollectionId(
				final ru.fentetec.platform.core.runtime.type.Number id) {
			// Without an id or a new instance there is no target, so the call is dropped rather
			// than cached; setCollectionId$ is the setter that fills the cache.
			if (this.id == null && value$ == null) {
				return;
			}

			try {
				get$ExactValueRef(false, true).setCollectionId(id);
			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				setCollectionId(id);
			}
		}

        @Override
		public void setClassId(
				final ru.fentetec.platform.core.runtime.type.Varchar2 classId) {

			// Requires an id; unlike setCollectionId, a ref that holds only a new instance ignores
			// the call.
			if (id == null) {
				return;
			}

			try {
				get$ExactValueRef(false, true).setClassId(classId);
			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				setClassId(classId);
			}
		}

        /**
         * A null class id clears the cache; otherwise the plain string value is kept. setStateId$
         * below follows the same pattern.
         */
        @Override
		public void setClassId$(
				final ru.fentetec.platform.core.runtime.type.Varchar2 classId) {
            classId$ = null;
			if (classId != null) {
                classId$ = classId.getValue();
			}
		}

        @Override
		public void setStateId$(
				final ru.fentetec.platform.core.runtime.type.Varchar2 stateId) {
            stateId$ = null;
            if (stateId != null) {
                stateId$ = stateId.getValue();
			}
		}

        @Override
		public void setCollectionId$(
				final ru.fentetec.platform.core.runtime.type.Number collectionId) {
            // A value is cached only when isLong reports true for it; any other value leaves the
            // cache null.
            collectionId$ = null;
			if (collectionId != null && collectionId.isLong()) {
                collectionId$ = collectionId.getLongValue();
			}
		}

        @Override
		public ru.fentetec.platform.core.runtime.type.Number getCollectionId() {
			// With neither an id nor a new instance, the answer comes from the cached collection
			// id, or is a null-valued Number when nothing is cached.
			if (id == null && value$ == null) {
				if (collectionId$ != null) {
					return new ru.fentetec.platform.core.runtime.type.Number(
							collectionId$);
				}
				return new ru.fentetec.platform.core.runtime.type.Number();
			}

			try {
				return get$ExactValueRef(false, true).getCollectionId();
			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				return getCollectionId();
			}
		}

        @Override
		public ru.fentetec.platform.core.runtime.type.Varchar2 getClassId() {
			// Fixed to USERS_ES, whatever the stored object's class id is; the cached classId$ is
			// not read here.
			return new ru.fentetec.platform.core.runtime.type.Varchar2("USERS_ES");
		}

		@Override
		public ru.fentetec.platform.core.runtime.type.Varchar2 get$value(
				final ru.fentetec.platform.core.runtime.type.Varchar2 qual) {
			// Resolves the target with exactly true and returns an empty Varchar2 when none is
			// found; the lookup itself is done by valmgr with this ref's class id.
			checkRefresh$();
			
			UsersEs obj = get$ExactValueRef(true, true);

			if (obj == null) {
				return new ru.fentetec.platform.core.runtime.type.Varchar2();
			}

			return ru.fentetec.platform.business.runtime.core.valmgr.get$value(obj, qual, getClassId());
		}

		@Override
		public ru.fentetec.platform.core.runtime.type.Varchar2 get$value(
				final ru.fentetec.platform.core.runtime.type.Varchar2 qual, final ru.fentetec.platform.core.runtime.type.Varchar2 cl) {
			// A null or null-valued cl falls back to the plain form. Otherwise valmgr receives the
			// target's own class id and id, cl, and USERS_ES.
			if (cl == null || cl.isNull_booleanValue())
				return get$value(qual);

			checkRefresh$();

			UsersEs obj = get$ExactValueRef(true, true);

			if (obj == null) {
				return new ru.fentetec.platform.core.runtime.type.Varchar2();
			}

			return ru.fentetec.platform.business.runtime.core.valmgr.get$value(obj, qual, obj.getClassId(), obj.getId(), cl, "USERS_ES");
		}

		@Override
		public void set$value(final ru.fentetec.platform.core.runtime.type.Varchar2 qual,
				ru.fentetec.platform.core.runtime.type.Varchar2 value) {
			checkRefresh$();

			// val is a new Varchar2 given the argument through assign, so a null value is stored
			// as empty; nothing is written when no target resolves.
			ru.fentetec.platform.core.runtime.type.Varchar2 val = new ru.fentetec.platform.core.runtime.type.Varchar2();
			if (value != null) {
				val.assign(value);
			}
			
			UsersEs obj = get$ExactValueRef(true, true);

			if (obj == null) {
				return;
			}

			ru.fentetec.platform.business.runtime.core.valmgr.set$value(obj, qual, val, getClassId());
		}

		@Override
		public void set$value(
				final ru.fentetec.platform.core.runtime.type.Varchar2 qual,
				ru.fentetec.platform.core.runtime.type.Varchar2 value,
				final ru.fentetec.platform.core.runtime.type.Varchar2 cl) {
			// With a class given, check_qual resolves the qualifier against the target's id, class
			// id and cl, and getObject turns the result into the object that is actually written.
			// This path resolves the target with exactly false, while the plain path uses exactly
			// true.
			if (cl == null || cl.isNull_booleanValue())
				set$value(qual, value);

			else {
				checkRefresh$();

				ru.fentetec.platform.core.runtime.type.Varchar2 val = new ru.fentetec.platform.core.runtime.type.Varchar2();
				if (value != null) {
					val.assign(value);

				}

				UsersEs obj = get$ExactValueRef(false, true);

				if (obj == null) {
					return;
				}

				ru.fentetec.platform.core.runtime.type.Varchar2 res = new ru.fentetec.platform.core.runtime.type.Varchar2(
						ru.fentetec.platform.business.runtime.core.valmgr.check_qual(
								obj.getId(), obj.getClassId(), qual, cl,
								"USERS_ES"));

				Object target = ru.fentetec.platform.business.runtime.core.valmgr
						.getObject(obj.getId(), res);

				ru.fentetec.platform.business.runtime.core.valmgr.set$value(target, qual, val, getClassId());
			}
		}

		/**
		 * Get object state id
		 */
		public ru.fentetec.platform.core.runtime.type.Varchar2 getStateId() {
			// Uses the same fallback as getCollectionId: the cached state id, or an empty Varchar2
			// when nothing is cached.
			if (id == null && value$ == null) {
				if (stateId$ != null) {
					return new ru.fentetec.platform.core.runtime.type.Varchar2(
							stateId$);
				}
				return new ru.fentetec.platform.core.runtime.type.Varchar2();
			}
			try {
				return get$ExactValueRef(false, true).getStateId();
			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				return getStateId();
			}
		}

		public void setStateId(final ru.fentetec.platform.core.runtime.type.Varchar2 id) {
			// Without an id or a new instance, the call is ignored.
			if (this.id == null && value$ == null) {
				return;
			}

			try {
				get$ExactValueRef(false, true).setStateId(id);
			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				setStateId(id);
			}
		}

		/**
		 * Change object state id, returns success flag
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(final ru.fentetec.platform.core.runtime.type.Varchar2 newState) {
			// Returns a null-valued Boolean when the ref has no target. A pending new instance is
			// saved first, so the state change is made on a stored object; each changeState
			// overload below follows these same steps.
			if (id == null && value$ == null) {
				return new ru.fentetec.platform.core.runtime.type.Boolean();
			}

			try {
				if (hasNewInstance()) {
					save();
				}
				return get$ExactValueRef(false, true).changeState(newState);

			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				return changeState(newState);
			}

		}

		/**
		 * Change object state id, returns success flag
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(
				final ru.fentetec.platform.core.runtime.type.Varchar2 newState,
				final ru.fentetec.platform.core.runtime.type.Varchar2 methodName) {
			if (id == null && value$ == null) {
				return new ru.fentetec.platform.core.runtime.type.Boolean();
			}

			try {
				if (hasNewInstance()) {
					save();
				}
				return get$ExactValueRef(false, true).changeState(newState,
						methodName);

			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				return changeState(newState, methodName);
			}
		}

		/**
		 * Change object state id, returns success flag
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(
				final ru.fentetec.platform.core.runtime.type.Varchar2 newState,
				final ru.fentetec.platform.core.runtime.type.Varchar2 methodName,
				final ru.fentetec.platform.core.runtime.type.Varchar2 classId) {
			if (id == null && value$ == null) {
				return new ru.fentetec.platform.core.runtime.type.Boolean();
			}

			try {
				 if (hasNewInstance()) {
					 save();
				 }

				return get$ExactValueRef(false, true).changeState(newState,
						methodName, classId);

			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				return changeState(newState, methodName, classId);
			}
		}

		/**
		 * Change object state id, returns success flag
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(
				final ru.fentetec.platform.core.runtime.type.Varchar2 newState,
				final ru.fentetec.platform.core.runtime.type.Varchar2 methodName,
				final ru.fentetec.platform.core.runtime.type.Varchar2 classId,
				final ru.fentetec.platform.core.runtime.type.Boolean checkAccess) {
			if (id == null && value$ == null) {
				return new ru.fentetec.platform.core.runtime.type.Boolean();
			}

			try {
				 if (hasNewInstance()) {
					 save();
				 }

				return get$ExactValueRef(false, true).changeState(newState,
						methodName, classId, checkAccess);

			} catch (ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException e) {
				// shift value class
				shift$ValueClass();

				return changeState(newState, methodName, classId, checkAccess);
			}
		}

		/**
		 * Its traits name Users.Ref as the element type, but createValue supplies UsersEs.Ref and
		 * both get overrides cast to that type; the one-argument get passes allocate false.
		 */
		public static final class Table extends Users.Ref.Table
		{ private static final long serialVersionUID = 1L;

			public Table()
			{ super(new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, 
					Users.Ref>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), 
							Users.Ref.class));
			}

			@Override
			protected Ref createValue() {
				return new Ref();
			}
			
			public Table(final Table table)
			{ this();
			  assign(table); 
			}

			
			@Override
			public Table copy()
			{ return new Table(this);
			}

			@Override
			public Ref get(ru.fentetec.platform.core.runtime.type.Number aIndex)
			{ return (Ref)super.get(aIndex,false); 
			}

			@Override
			public Ref get(ru.fentetec.platform.core.runtime.type.Number aIndex, boolean allocate)
			{ return (Ref)super.get(aIndex,allocate);
			}
		}
		
		public static final class NestedTable extends Users.Ref.NestedTable {
			private static final long serialVersionUID = 1L;

			/**
			 * Supplies NestedTableDescriptor with the concrete nested-table type: newNestedTable
			 * creates an empty one, and returnedClass reports Ref.NestedTable, the same class that
			 * bindType returns.
			 */
			public static class Descriptor extends NestedTableDescriptor {
				@SuppressWarnings("unchecked")
				@Override
				protected NestedTable newNestedTable() {
					return new NestedTable();
				}

				public Class<NestedTable> returnedClass() {
					return Ref.NestedTable.class;
				}
			}

			public NestedTable() {
			}

			/**
			 * Unlike the no-argument constructor, this copies the given table's contents through
			 * assign.
			 */
			public NestedTable(final NestedTable table) {
				assign(table);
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
				return Ref.NestedTable.class;
			}

			/**
			 * Casts the element from the base nested table to UsersEs.Ref.
			 */
			@Override
			public Ref get(ru.fentetec.platform.core.runtime.type.Number aIndex) {
				return (Ref) super.get(aIndex);
			}
		}
	}
}
