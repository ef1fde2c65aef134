/*
 * Maps the SETTING business class onto the quoted Z#SETTING table and gives it three record forms:
 * the Setting instance, a flat Row record of the seven columns, and a column-wise RowTable of
 * parallel index tables, plus keyed and nested collections of each. The many init overloads copy
 * data between these forms by key range, and RowTable.save and Table.save turn rows or instances
 * back into saved Setting objects. Ref is a lazily resolving pointer that holds either an unsaved
 * new instance or a cached loaded one, and it calls shift$ValueClass and retries whenever a lookup
 * throws BusinessObjectNotFoundException. The static archive helpers end in a NO_ARCHIVING error.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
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
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRefWithStringId;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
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
 * Business instance for one setting row with a string id. Value and description are held in fields
 * of this class, while id, class, state, collection and the name kept in the inherited identifier
 * come from InstanceWithStringId.
 */
public class Setting extends InstanceWithStringId {

    private static final long serialVersionUID = 1L;

    /**
     * Reset to false by initConstructor$, so every constructor starts with it cleared; setFromRef$
     * is the only writer in this class.
     */
    private boolean fromRef;
    public void setFromRef$(boolean b) {
    	fromRef = b;
    }
    
    /**
     * Static, so a trigger list set through setBeforeTriggers on any one instance is seen by every
     * Setting instance; it stays null until some caller sets it.
     */
    private static Collection<Class<? extends BusinessPackage>> beforeTriggers;

	protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
		return beforeTriggers;
	}

	protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers) {
		beforeTriggers = triggers;
	}

    public Setting() {
        initConstructor$();
    }

	/**
	 * Runs first in every constructor. It points both the data table and the version table at the
	 * quoted Z#SETTING name with sn as the version column, clears the initial and current state,
	 * and sets the own class id to SETTING, so later copying or collection assignment works on an
	 * initialised object.
	 */
	private void initConstructor$() {
        this.version$table = "\"Z#SETTING\"";
        this.version$name = "sn";
        this.table$name = "\"Z#SETTING\"";
        this.abstracted$ = false;
        this.initialStateId = null;
        this.setStateId((String)null);
        this.ownClassId = "SETTING";
        this.cached$ = 1;
        fromRef = false;
    }

	/**
	 * Copy constructor: other.copy(this) pushes other's value, description and superclass fields
	 * into the new object, so other must not be null.
	 */
	public Setting(Setting other) {
        initConstructor$();
        other.copy(this);
    }

    /**
     * Creates an empty setting already placed in the given collection.
     */
    public Setting(Number collectionId){
		initConstructor$();
		setCollectionId(collectionId);
	}

    private static String get$$TableName() {
        return "\"Z#SETTING\"";
    }

    /**
     * Builds a new single-element list on each call, so a caller may modify the returned list
     * without affecting later calls.
     */
    static List<String> get$$TableNames() {
        List<String> tableNames = new ArrayList<String>();
        tableNames.add(get$$TableName());
        return tableNames;
    }

    public List<String> get$TableNames() {
        return get$$TableNames();
    }

    public void isDirtyCheck$() {
        super.isDirtyCheck$();
    }
  
    /**
     * Adds this level's sn to the superclass sum, counting a null-valued sn as 0; for example sn 5
     * with a superclass sum of 3 yields 8.
     */
    public Long getSumSN$() {
        Long summary = getSn().isNull_booleanValue() ? 0 : getSn().getLongValue();
        summary += super.getSumSN$();
        return summary;
    }
    	
	public void init(RowTable rt_){
		init(rt_, Boolean.TRUE, Null.toNumber());
	}

	public void init(RowTable rt_, Boolean seq_){
		init(rt_, seq_, Null.toNumber());
	}

	/**
	 * Loads this instance from one index of a column-wise RowTable. A null seq_ becomes TRUE, and
	 * a null or null-valued set_ means the last key of rt_.ID; with ID keys 1 to 4 and no set_,
	 * row 4 is read. If ID has no entry at that index nothing changes; every other column falls
	 * back to an empty value when its own table lacks the key.
	 */
	public void init(RowTable rt_, Boolean seq_, Number set_){
    	if(seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
    	Number index = set_;
    	if(index == null) index = new Number();
    	seq_.booleanValue();
    	if(index.isNull_booleanValue()) index.assign(rt_.ID.last());
		if(!rt_.ID.exists(index).booleanValue()) return;
    	
    	setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Varchar2());
        setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
        setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
        setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
        setValue(rt_.C_VALUE.exists(index).booleanValue() ? rt_.C_VALUE.get(index) : new Varchar2());
        setDescription(rt_.C_DESCRIPTION.exists(index).booleanValue() ? rt_.C_DESCRIPTION.get(index) : new Varchar2());
        setName(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
	}

	public void init(Row rt_){
		init(rt_, Boolean.TRUE);
    }
	
	/**
	 * Copies all seven Row fields into this instance through the setters, so setValue and
	 * setDescription apply their 2000-character limit here as well.
	 */
	public void init(Row rt_, Boolean seq_){
    	if(seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
		seq_.booleanValue();
		
       	setId(rt_.ID);
        setClassId(rt_.CLASS_ID);
        setStateId(rt_.STATE_ID);
        setCollectionId(rt_.COLLECTION_ID);
        setValue(rt_.C_VALUE);
        setDescription(rt_.C_DESCRIPTION);
        setName(rt_.C_NAME);
	}

	@Override
	public void preModified() {    	
		super.preModified();
	}

	@Override
	public void preSave() {    	
		super.preSave();
	}
	
    /**
     * A setting counts as non-empty as soon as value or description holds a string; only when both
     * are null does the superclass decide.
     */
    @Override
    public boolean isEmptyComponent$() {
    	if(value != null) return false;
    	if(description != null) return false;
        return super.isEmptyComponent$();
    }

	public void updateMappedColumns() {
    }

	/**
	 * Raw string behind getValue and setValue, with null standing for a missing value. The field
	 * is public, so a direct write does not pass through the length check in setValue.
	 */
	public String value;
    /**
     * Wraps the current string in a new Varchar2 on each call, so a caller changing the returned
     * object does not change this field.
     */
    public Varchar2 getValue() {
     	checkRefresh$();
        return new Varchar2(value);
   }

    /**
     * Accepts up to 2000 characters: a 2000-character string is stored, while 2001 characters
     * throw ValueErrorException and leave the previous value in place. A null argument or a
     * Varchar2 holding null clears the field.
     */
    public void setValue(Varchar2 value) {
        checkRefresh$();

		int maxLength = 2000;
    	if(value != null && !value.isNull_booleanValue()) {
    		if(!value.isNull_booleanValue() && value.getValue().length() > maxLength)
    			throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
    	    this.value = value.getValue();
    	} else {
    		this.value = null;
    	}
    }

	public String description;
    public Varchar2 getDescription() {
     	checkRefresh$();
        return new Varchar2(description);
   }

    /**
     * Same rule as setValue: up to 2000 characters are stored, longer input throws
     * ValueErrorException without changing the field, and null clears it.
     */
    public void setDescription(Varchar2 description) {
        checkRefresh$();

		int maxLength = 2000;
    	if(description != null && !description.isNull_booleanValue()) {
    		if(!description.isNull_booleanValue() && description.getValue().length() > maxLength)
    			throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
    	    this.description = description.getValue();
    	} else {
    		this.description = null;
    	}
    }

    /**
     * The name has no field of its own; it is read from the inherited identifier string.
     */
    public Varchar2 getName() {
    	checkRefresh$();
        return new Varchar2(this.identifier);
    }

    /**
     * A null or null-valued name clears identifier; unlike value and description, no length limit
     * is checked.
     */
    public void setName(Varchar2 name) {
    	checkRefresh$();
        if(name != null && !name.isNull_booleanValue()) {
            this.identifier = name.getValue();
        } else {
            this.identifier = null;
        }
    }
    
    /**
     * Turns a qualifier into a member name through StringLibrary.makeMemberName; Ref.getJavaName
     * does the same.
     */
    public String getJavaName(String qual) {
    	return StringLibrary.makeMemberName(qual, true, false);
	}

	/**
	 * Looks up the DAO registered under class id SETTING on every call; the lock$ and refresh$
	 * overloads below hand this instance to it.
	 */
	public BusinessDAO getDAO() {
    	return  DataSourceService.getClassDAO("SETTING");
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
     * Does nothing for an instance without id. When this object is only a structure, a Ref built
     * from its id loads the exact stored instance and that object is deleted instead, so in that
     * case the DAO receives the loaded entity.
     */
    public void delete() {
    	if(getId().isNull_booleanValue()) return;

    	Setting obj = this;
    	if(isStructure$()) {
    		Ref ref = new Ref(getId());
    		obj = (Setting)ref.get$ExactInstance();
    	}
    	getDAO().delete(obj);        
    }

    /**
     * A null source leaves this instance unchanged; otherwise other.copy(this) overwrites value,
     * description and the superclass fields.
     */
    public void init(Setting other){
    	if(other == null) return;
    	other.copy(this);
    }

    /**
     * Returns a new, separate Setting filled through copy(Setting).
     */
    public Setting copy(){
    	Setting cls = new Setting();
    	return copy(cls);
    }

    /**
     * Copies value and description before super.copy fills the inherited fields, then returns the
     * target so calls can be chained.
     */
    public Setting copy(Setting cls){
        cls.setValue(getValue());
		cls.setDescription(getDescription());
		super.copy(cls);
		return cls;
    }

    public Number compareTo(Setting other){
    	return compareTo(other, Boolean.TRUE, null);
    }

    public Number compareTo(Setting other, Boolean seq_){
    	return compareTo(other, seq_, null);
    }

    /**
     * Returns 1 for any difference and 0 only when everything compared matches; a null other gives
     * 1. Value is checked first, then description, then, unless cascade_ is FALSE, the superclass
     * comparison, and a null cascade_ counts as TRUE. Two settings with equal value and
     * description but a superclass comparison other than 0 give 1 with cascade and 0 with cascade_
     * FALSE.
     */
    public Number compareTo(Setting other, Boolean seq_, Boolean cascade_){

    	Number retVal = new Number(1L);

    	if(other == null) return retVal;

        Boolean seq = new Boolean(true);
        if(seq_ != null) seq.assign(seq_);

		Boolean cascade = new Boolean(true);
		if(cascade_ != null) cascade.assign(cascade_);

		if(getValue().compareTo(other.getValue()) != 0) return retVal;
		if(getDescription().compareTo(other.getDescription()) != 0) return retVal;
    	if(cascade.booleanValue()){
			if(!super.compareTo(other).eq(0).booleanValue()) return retVal;
		}
		return new Number(0L);
    }

    public void assign(Setting other) {
    	assign(other, true);
    }

	/**
	 * Copies value and description from other, or from a fresh empty Setting when other is null,
	 * which clears both. With funcAttrs the attribute step depends on structure mode: a
	 * non-structure object is switched into structure mode around writeAttrs$ and the finally
	 * block restores the flag even if writing throws; a structure object reads attributes only
	 * when the source is not a structure.
	 */
	public void assign(Setting other, boolean funcAttrs) {
        Setting obj = other;
		if(obj == null) obj = new Setting();

		setValue(obj.getValue());

		setDescription(obj.getDescription());

    	super.assign(obj, funcAttrs);

        if(funcAttrs){
			boolean notStructure = !isStructure$();
			try {
				if(notStructure) {
					setStructure$(true);
				}
				if(notStructure){
						writeAttrs$(Boolean.FALSE);
				} else if(!obj.isStructure$()){
						readAttrs$(Boolean.FALSE);
				}
			} finally {
				if(notStructure) {
					setStructure$(false);
					}
			}
		}
    }

	/**
	 * Resolves the reference to its exact Setting instance and assigns from that object.
	 */
	public void assign(Ref other){
		assign(other.get$ExactInstance(Setting.class));
	}

	/**
	 * Flat record with one public field per column of the setting table, used to move a single row
	 * between a Setting, a RowTable slot and other rows; every field starts as an empty value
	 * object, not null.
	 */
	public static class Row implements Serializable, Clonable<Row> {

    	private static final long serialVersionUID = 1L;   

    	/**************************************************************************/
    	/* Дочерние таблицы и коллекции записей                                   */
		/**************************************************************************/
		public static final class Table extends IndexByTable<Number, Row> {
			
			private static final long serialVersionUID = 1L;

			/**
			 * Keyed collection of rows whose TableTraits take a null-valued Number as key
			 * placeholder and Row as element class.
			 */
			public Table(){
				super(new TableTraits<Number, Row>(Null.toNumber(), Row.class));
			}

			public Table(Table tbl){
				super(new TableTraits<Number, Row>(Null.toNumber(), Row.class));
				assign(tbl);
			}

	 		/**
	 		 * Supplies the new Row used when the table creates an element for a key.
	 		 */
	 		protected Row createValue() {
				return new Row();
			}	    			

			public Table copy() {
		    	return new Table(this);
			}
		   		
			public void init(RowTable rt_){
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_){
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_){
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_){
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Copies the rt_ rows with keys first_ to last_ into this table starting at set_. By
			 * default set_ is one past this table's last key, or 1 when the table is empty, and
			 * first_ and last_ are the first and last keys of rt_.ID. Both range ends must exist
			 * in rt_.ID or nothing is copied; appending rt_ keys 2 to 4 to a table whose last key
			 * is 7 fills keys 8, 9 and 10.
			 */
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_){
		    	Number index = set_;
		    	if(index == null) index = new Number();
		    	Number fromKey = first_;
		    	if(fromKey == null) fromKey = new Number();
		    	Number toKey = last_;
		    	if(toKey == null) toKey = new Number();
	    		if(index.isNull_booleanValue()) index.assign(last().add(1L));
		    	if(index.isNull_booleanValue()) index.assign(Number.ONE());
		    	if(fromKey.isNull_booleanValue()) fromKey.assign(rt_.ID.first());
			    if(toKey.isNull_booleanValue()) toKey.assign(rt_.ID.last());

				if(!rt_.ID.exists(fromKey).booleanValue()) return;
				if(!rt_.ID.exists(toKey).booleanValue()) return;
	            
				// Each integer key in the range is given a target slot through get(index, true),
				// even a key missing from rt_.ID; Row.init returns early for such a key, so that
				// slot keeps its empty fields.
				for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
					Row rec = get(index, true);
					rec.init(rt_, seq_, new Number(rownum));
					index.assign(index.add(1L));
				}
			}

			public void init(Setting.Table rt_){
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(Setting.Table rt_, Boolean seq_){
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(Setting.Table rt_, Boolean seq_, Number first_){
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(Setting.Table rt_, Boolean seq_, Number first_, Number last_){
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Same range copy from a collection of Setting instances: each source instance is
			 * fetched with get(key, true) and flattened into a row through Row.init(Setting).
			 * Defaults and the rule that both range ends must exist match the RowTable version.
			 */
			public void init(Setting.Table rt_, Boolean seq_, Number first_, Number last_, Number set_){
		    	Number index = set_;
		    	if(index == null) index = new Number();
		    	Number fromKey = first_;
		    	if(fromKey == null) fromKey = new Number();
		    	Number toKey = last_;
		    	if(toKey == null) toKey = new Number();
	    		if(index.isNull_booleanValue()) index.assign(last().add(1L));
		    	if(index.isNull_booleanValue()) index.assign(Number.ONE());
		    	if(fromKey.isNull_booleanValue()) fromKey.assign(rt_.first());
			    if(toKey.isNull_booleanValue()) toKey.assign(rt_.last());

				if(!rt_.exists(fromKey).booleanValue()) return;
				if(!rt_.exists(toKey).booleanValue()) return;
	            
				for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
					Setting rec = rt_.get(new Number(rownum), true);
					Row row = get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}
			}
		}

		/**************************************************************************/
    	/* Дочерние nested_table записей                                          */
		/**************************************************************************/
		public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {
			
			private static final long serialVersionUID = 1L;

			public NestedTable(){
				super(new Row());
			}

			public NestedTable(NestedTable tbl){
				this();
				assign(tbl);
			}
			
			public void init(RowTable rt_){
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_){
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_){
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_){
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Unlike Row.Table, this first resets the nested table to an empty array, so earlier
			 * content is discarded and, with no set_, the copy starts at 1 through the fallback
			 * below. Each row is added by extend() before get(index, true) fills it; with rt_ ID
			 * keys 3 to 5 the result holds rows at 1, 2 and 3.
			 */
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_){
				super.init(new Row[0]);
		    	Number index = set_;
		    	if(index == null) index = new Number();
		    	Number fromKey = first_;
		    	if(fromKey == null) fromKey = new Number();
		    	Number toKey = last_;
		    	if(toKey == null) toKey = new Number();
	    		if(index.isNull_booleanValue()) index.assign(last().add(1L));
		    	if(index.isNull_booleanValue()) index.assign(Number.ONE());
		    	if(fromKey.isNull_booleanValue()) fromKey.assign(rt_.ID.first());
			    if(toKey.isNull_booleanValue()) toKey.assign(rt_.ID.last());

				if(!rt_.ID.exists(fromKey).booleanValue()) return;
				if(!rt_.ID.exists(toKey).booleanValue()) return;
	            
				for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
					extend();
					Row rec = get(index, true);
					rec.init(rt_, seq_, new Number(rownum));
					index.assign(index.add(1L));
				}
			}

			public void init(Setting.Table rt_){
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(Setting.Table rt_, Boolean seq_){
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(Setting.Table rt_, Boolean seq_, Number first_){
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(Setting.Table rt_, Boolean seq_, Number first_, Number last_){
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			/**
			 * Setting-collection counterpart of the method above: the same reset, defaults and
			 * range checks, with each source instance fetched before extend() and flattened
			 * through Row.init(Setting).
			 */
			public void init(Setting.Table rt_, Boolean seq_, Number first_, Number last_, Number set_){
				super.init(new Row[0]);
		    	Number index = set_;
		    	if(index == null) index = new Number();
		    	Number fromKey = first_;
		    	if(fromKey == null) fromKey = new Number();
		    	Number toKey = last_;
		    	if(toKey == null) toKey = new Number();
	    		if(index.isNull_booleanValue()) index.assign(last().add(1L));
		    	if(index.isNull_booleanValue()) index.assign(Number.ONE());
		    	if(fromKey.isNull_booleanValue()) fromKey.assign(rt_.first());
			    if(toKey.isNull_booleanValue()) toKey.assign(rt_.last());

				if(!rt_.exists(fromKey).booleanValue()) return;
				if(!rt_.exists(toKey).booleanValue()) return;
	            
				for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
				    Setting rec = rt_.get(new Number(rownum), true);
					extend();
					Row row = get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}
			}
		   }
	
		
    	/**************************************************************************/
    	/* Поля таблицы                                                            */
		/**************************************************************************/
		public Varchar2 ID = new Varchar2();
		public Varchar2 CLASS_ID = new Varchar2();
		public Varchar2 STATE_ID = new Varchar2();
		public Number COLLECTION_ID = new Number();
		public Varchar2 C_VALUE = new Varchar2();
		public Varchar2 C_DESCRIPTION = new Varchar2();
		public Varchar2 C_NAME = new Varchar2();

		public void init(RowTable rt_){
			init(rt_, Boolean.TRUE, Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_){
			init(rt_, seq_, Null.toNumber());
		}

		/**
		 * Reads one slot of a RowTable into this row. A null set_ means the last ID key, and if ID
		 * lacks that key the row is left unchanged. ID is read directly because its presence was
		 * just checked, while each other column falls back to an empty value when it lacks the
		 * key.
		 */
		public void init(RowTable rt_, Boolean seq_, Number set_){
	    	if(seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
	    	Number index = set_;
	    	if(index == null) index = new Number();
	    	seq_.booleanValue();
	    	if(index.isNull_booleanValue()) index.assign(rt_.ID.last());
			if(!rt_.ID.exists(index).booleanValue()) return;
	    	
	    	ID.assign(rt_.ID.get(index));
	        CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
	        STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
	        COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
	        C_VALUE.assign(rt_.C_VALUE.exists(index).booleanValue() ? rt_.C_VALUE.get(index) : new Varchar2());
	        C_DESCRIPTION.assign(rt_.C_DESCRIPTION.exists(index).booleanValue() ? rt_.C_DESCRIPTION.get(index) : new Varchar2());
	        C_NAME.assign(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
		}
	
		public void init(Setting rec_){
			init(rec_, Boolean.TRUE);
	    }

		/**
		 * Copies the instance's getters into the fields through assign, so C_NAME takes the name
		 * held in the instance's identifier.
		 */
		public void init(Setting rec_, Boolean seq_){
	    	if(seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
			seq_.booleanValue();
			
	       	ID.assign(rec_.getId());
	        CLASS_ID.assign(rec_.getClassId());
	        STATE_ID.assign(rec_.getStateId());
	        COLLECTION_ID.assign(rec_.getCollectionId());
	        C_VALUE.assign(rec_.getValue());
	        C_DESCRIPTION.assign(rec_.getDescription());
	        C_NAME.assign(rec_.getName());
		}

		/**
		 * Shortcut for init(Row, TRUE); copy() below relies on it.
		 */
		public void assign(Row rt_){
			init(rt_, Boolean.TRUE);
	    }
		
		public void init(Row rt_, Boolean seq_){
	    	if(seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
			seq_.booleanValue();
			
	       	ID.assign(rt_.ID);
	        CLASS_ID.assign(rt_.CLASS_ID);
	        STATE_ID.assign(rt_.STATE_ID);
	        COLLECTION_ID.assign(rt_.COLLECTION_ID);
	        C_VALUE.assign(rt_.C_VALUE);
	        C_DESCRIPTION.assign(rt_.C_DESCRIPTION);
	        C_NAME.assign(rt_.C_NAME);
		}

	    @Override 
		public Row copy(){
	    	Row rt = new Row();
			rt.assign(this);
			return rt;
	    }
	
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
    	    if (!C_VALUE.equals(other.C_VALUE)) {
    	        return false;
    	    }
    	    if (!C_DESCRIPTION.equals(other.C_DESCRIPTION)) {
    	        return false;
    	    }
    	    if (!C_NAME.equals(other.C_NAME)) {
    	        return false;
    	    }
    	    return true;
    	}
    }
	
	/**
	 * Column-oriented form of many setting rows: seven parallel index tables share one row key, so
	 * row k is ID(k), CLASS_ID(k) and so on. The columns stay aligned only if all seven are
	 * written at the same key together, as every init overload here does.
	 */
	public static class RowTable implements Serializable, Clonable<RowTable> {
		
		private static final long serialVersionUID = 1L;

    	/**************************************************************************/
    	/* Поля таблицы                                                            */
		/**************************************************************************/
		public StringTable ID;
		public StringTable CLASS_ID;
		public StringTable STATE_ID;
		public NumberTable COLLECTION_ID;
		public StringTable C_VALUE;
		public StringTable C_DESCRIPTION;
		public StringTable C_NAME;

		public void init(Row rec_){
			init(rec_, Boolean.TRUE, Null.toNumber());
	    }

		public void init(Row rec_, Boolean seq_){
			init(rec_, seq_, Null.toNumber());
		}

		/**
		 * Writes one row into all seven columns at key set_. Without set_ the key defaults to the
		 * current last ID key, overwriting that row, or to 0 on an empty table; two calls without
		 * set_ on an empty table both write key 0. Pass an explicit key to append.
		 */
		public void init(Row rec_, Boolean seq_, Number set_){
	    	if(seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
	    	Number index = set_;
	    	if(index == null) index = new Number();
	    	seq_.booleanValue();
	    	if(index.isNull_booleanValue()) index.assign(ID.last());
	    	if(index.isNull_booleanValue()) index.assign(Number.ZERO());
	    	
	    	ID.get(index, true).assign(rec_.ID);
	        CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
	        STATE_ID.get(index, true).assign(rec_.STATE_ID);
	        COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
	        C_VALUE.get(index, true).assign(rec_.C_VALUE);
	        C_DESCRIPTION.get(index, true).assign(rec_.C_DESCRIPTION);
	        C_NAME.get(index, true).assign(rec_.C_NAME);
		}

		public void init(Setting rec_){
			init(rec_, Boolean.TRUE, Null.toNumber());
	    }

		public void init(Setting rec_, Boolean seq_){
			init(rec_, seq_, Null.toNumber());
		}
		
		/**
		 * Same as the Row version but reads the instance getters; RowTable.save uses it with an
		 * explicit key to write saved values back into the row they came from.
		 */
		public void init(Setting rec_, Boolean seq_, Number set_){
	    	if(seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
	    	Number index = set_;
	    	if(index == null) index = new Number();
	    	seq_.booleanValue();
	    	if(index.isNull_booleanValue()) index.assign(ID.last());
	    	if(index.isNull_booleanValue()) index.assign(Number.ZERO());
	    	
	    	ID.get(index, true).assign(rec_.getId());
	        CLASS_ID.get(index, true).assign(rec_.getClassId());
	        STATE_ID.get(index, true).assign(rec_.getStateId());
	        COLLECTION_ID.get(index, true).assign(rec_.getCollectionId());
	        C_VALUE.get(index, true).assign(rec_.getValue());
	        C_DESCRIPTION.get(index, true).assign(rec_.getDescription());
	        C_NAME.get(index, true).assign(rec_.getName());
		}

		public void init(Table rt_){
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, Boolean seq_){
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, Boolean seq_, Number first_){
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Table rt_, Boolean seq_, Number first_, Number last_){
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Appends the instances with keys first_ to last_ of rt_ after this table's last ID key,
		 * or after 0 when empty. The index is advanced before each write, so keys 1 to 3 appended
		 * to an empty RowTable land at 1, 2 and 3, and a table ending at 5 gets 6, 7 and 8. A null
		 * rt_ or a range end missing from rt_ copies nothing.
		 */
		public void init(Table rt_, Boolean seq_, Number first_, Number last_, Number set_){
	    	Number index = set_;
	    	if(index == null) index = new Number();
	    	Number fromKey = first_;
	    	if(fromKey == null) fromKey = new Number();
	    	Number toKey = last_;
	    	if(toKey == null) toKey = new Number();
	    	if(index.isNull_booleanValue()) index.assign(ID.last());
	    	if(index.isNull_booleanValue()) index.assign(Number.ZERO());
	    	if(rt_ == null) return;
	    	if(fromKey.isNull_booleanValue()) fromKey.assign(rt_.first());
		    if(toKey.isNull_booleanValue()) toKey.assign(rt_.last());

			if(!rt_.exists(fromKey).booleanValue()) return;
			if(!rt_.exists(toKey).booleanValue()) return;
            
			for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
				index.assign(index.add(1L));
				init(rt_.get(new Number(rownum), true), seq_, index);
			}
		}

		/**
		 * Replaces each column from the matching column of other; a null other assigns from a
		 * freshly cleared RowTable, which empties this one. The columns are cast to IndexByTable
		 * to reach its assign.
		 */
		public void assign(RowTable other){
			RowTable obj = other;
			if(obj == null) obj = new RowTable();
			
			ID.assign((IndexByTable)obj.ID);
			CLASS_ID.assign((IndexByTable)obj.CLASS_ID);
			STATE_ID.assign((IndexByTable)obj.STATE_ID);
			COLLECTION_ID.assign((IndexByTable)obj.COLLECTION_ID);
			C_VALUE.assign((IndexByTable)obj.C_VALUE);
			C_DESCRIPTION.assign((IndexByTable)obj.C_DESCRIPTION);
			C_NAME.assign((IndexByTable)obj.C_NAME);
		}

		@Override 
		public RowTable copy(){
	    	RowTable rt = new RowTable();
			rt.assign(this);
			return rt;
	    }
	
	    /**
	     * Always returns 0 without reading any data for collectionId.
	     */
	    public Number load(Number collectionId) { return Number.ZERO(); }
	
	    /**
	     * Turns every existing row between the first and last ID keys into a Setting, stamps it
	     * with collectionId and class id SETTING, saves it under stateId, and writes the saved
	     * instance back to the same key so values set during saving, such as ids, appear in the
	     * table. Keys missing from ID are skipped. Returns the number of rows saved, or a
	     * null-valued Number for a table without rows; keys 1, 2 and 4 give three saves and return
	     * 3.
	     */
	    public Number save(Number collectionId, Varchar2 stateId, Boolean seq){
	    	Number first = ID.first();
	    	if(first.isNull_booleanValue()) {
	    		return new Number();
		    }
	    	Number last = ID.last();
            
	    	Varchar2 stateId_ = new Varchar2(stateId);
	    	int count = 0;
			// A collection id of 0 is reported through the message package with the NO_STATIC code
			// before any row is processed; a null collectionId passes this check.
			if(collectionId != null && collectionId.eq(0).booleanValue()) Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[SETTING]");

	    	for(Long rownum = first.getLongValue(); rownum <= last.getLongValue(); rownum++){
				if(!ID.exists(new Number(rownum)).booleanValue()) continue;
				Setting rec = new Setting();
				rec.init(this, seq, new Number(rownum));
				rec.setCollectionId(collectionId);
				rec.setClassId(new Varchar2("SETTING"));
				rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq);
				init(rec, seq, new Number(rownum));
				count++;
			}
	    	return new Number(count);
	    }

        /**
         * Shortcuts with seq TRUE; the no-argument save passes a null-valued collection id and
         * state and discards the count.
         */
        public Number save(Number collectionId, Varchar2 stateId) { return save(collectionId, stateId, Boolean.TRUE); }
        public Number save(Number collectionId) { return save(collectionId, new Varchar2(), Boolean.TRUE); }
        public void save() { save(new Number(), new Varchar2(), Boolean.TRUE); }

	    /**
	     * Allocates all seven empty columns through clear(), so the column fields are set as soon
	     * as the object exists.
	     */
	    public RowTable(){
			clear();
		}

	    public RowTable(RowTable other){
			this();
			assign(other);
		}

		/**
		 * Replaces each column with a new empty table rather than emptying it in place, so any
		 * other holder of the previous column objects keeps the old data.
		 */
		public void clear(){
			ID = new StringTable();
			CLASS_ID = new StringTable();
			STATE_ID = new StringTable();
			COLLECTION_ID = new NumberTable();
			C_VALUE = new StringTable();
			C_DESCRIPTION = new StringTable();
			C_NAME = new StringTable();
		}
	}
	
	/**
	 * Объявление типа коллекции записей
	 */
	public static final class Table extends IndexByTable<Number, Setting>{
			
		private static final long serialVersionUID = 1L;

		/**
		 * Keyed collection of Setting instances; createValue supplies a new Setting whenever the
		 * table creates an element for a key.
		 */
		public Table(){
			super(new TableTraits<Number, Setting>(Null.toNumber(), Setting.class));
		}

		protected Setting createValue() {
			return new Setting();
		}	    			

		public Table(Table tbl){
			super(new TableTraits<Number, Setting>(Null.toNumber(), Setting.class));
			assign(tbl);
		}

		public Table copy() {
	    	return new Table(this);
		}
	   		
		public void save(Number collectionId_){
			save(collectionId_, Null.toVarchar2(), Boolean.TRUE);
		}	

		public void save(Number collectionId_, Varchar2 stateId_){
			save(collectionId_, stateId_, Boolean.TRUE);
		}	
				
		/**
		 * Saves every existing element between the first and last keys into collectionId_ under
		 * state stateId_; an empty table returns at once. Each element is fetched, stored back
		 * under the same key, given the collection id and then saved. A collection id of 0 is
		 * reported through the message package with the NO_STATIC code, as in RowTable.save.
		 */
		public void save(Number collectionId_, Varchar2 stateId_, Boolean seq_){
	    	Number fromKey = new Number();
	    	Number toKey = new Number();
	    	fromKey.assign(this.first());
	    	if(fromKey.isNull_booleanValue()) return;
	    	toKey.assign(this.last());
			if(collectionId_ != null && collectionId_.eq(0).booleanValue()) Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[SETTING]");
            
			for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
				Number key;
				if(this.exists(key = new Number(rownum)).booleanValue()) {
					Setting rec = this.get(key, true);
					this.set(key, rec);
					rec.setCollectionId(collectionId_);
					rec.save(Null.toVarchar2(), Null.toBoolean(), stateId_, seq_);
				}
			}
		}

		public void init(RowTable rt_){
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_){
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_, Number first_){
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(RowTable rt_, Boolean seq_, Number first_, Number last_){
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Builds Setting instances from rt_ slots first_ to last_ at keys starting one past this
		 * table's last key, or 1 when empty; both range ends must exist in rt_.ID. Each instance
		 * is filled by Setting.init(RowTable, ...) at the source key, which leaves it unchanged
		 * for a key missing from ID.
		 */
		public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_){
	    	Number index = set_;
	    	if(index == null) index = new Number();
	    	Number fromKey = first_;
	    	if(fromKey == null) fromKey = new Number();
	    	Number toKey = last_;
	    	if(toKey == null) toKey = new Number();
    		if(index.isNull_booleanValue()) index.assign(last().add(1L));
	    	if(index.isNull_booleanValue()) index.assign(Number.ONE());
	    	if(fromKey.isNull_booleanValue()) fromKey.assign(rt_.ID.first());
		    if(toKey.isNull_booleanValue()) toKey.assign(rt_.ID.last());

			if(!rt_.ID.exists(fromKey).booleanValue()) return;
			if(!rt_.ID.exists(toKey).booleanValue()) return;
            
			for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
				Setting rec = get(index, true);
				rec.init(rt_, seq_, new Number(rownum));
				index.assign(index.add(1L));
			}
		}

		public void init(Row.Table rt_){
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_){
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_, Number first_){
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_){
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * Copies only rows that exist: the index advances only after a present key, so source keys
		 * 1, 3 and 4 land at three consecutive keys, 1, 2 and 3 on an empty table. The slot at
		 * index is taken with set(index, null) before the key check, and when the key is missing
		 * the next present row reuses that index. A null-valued rt_ or a missing range end stops
		 * the copy before anything is written.
		 */
		public void init(Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_){
			if(rt_.isNull_booleanValue()) return;
	    	Number index = set_;
	    	if(index == null) index = new Number();
	    	Number fromKey = first_;
	    	if(fromKey == null) fromKey = new Number();
	    	Number toKey = last_;
	    	if(toKey == null) toKey = new Number();
    		if(index.isNull_booleanValue()) index.assign(last().add(1L));
	    	if(index.isNull_booleanValue()) index.assign(Number.ONE());
	    	if(fromKey.isNull_booleanValue()) fromKey.assign(rt_.first());
		    if(toKey.isNull_booleanValue()) toKey.assign(rt_.last());

			if(!rt_.exists(fromKey).booleanValue()) return;
			if(!rt_.exists(toKey).booleanValue()) return;
            
			for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
				Setting rec = this.set(index, null);
				Number key = new Number(rownum);
				if(rt_.exists(key).booleanValue()) {
					rec.init(rt_.get(new Number(key)), seq_);
					index.assign(index.add(1L));
				}
			}
		}

		public void init(Row.NestedTable rt_){
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_){
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_, Number first_){
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_){
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		/**
		 * NestedTable version of the method above with the same compacting copy, so gaps in the
		 * source keys leave no gaps in this table.
		 */
		public void init(Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_){
			if(rt_.isNull_booleanValue()) return;
	    	Number index = set_;
	    	if(index == null) index = new Number();
	    	Number fromKey = first_;
	    	if(fromKey == null) fromKey = new Number();
	    	Number toKey = last_;
	    	if(toKey == null) toKey = new Number();
    		if(index.isNull_booleanValue()) index.assign(last().add(1L));
	    	if(index.isNull_booleanValue()) index.assign(Number.ONE());
	    	if(fromKey.isNull_booleanValue()) fromKey.assign(rt_.first());
		    if(toKey.isNull_booleanValue()) toKey.assign(rt_.last());

			if(!rt_.exists(fromKey).booleanValue()) return;
			if(!rt_.exists(toKey).booleanValue()) return;
            
			for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
				Setting rec = this.set(index, null);
				Number key = new Number(rownum);
				if(rt_.exists(key).booleanValue()) {
					rec.init(rt_.get(new Number(key)), seq_);
					index.assign(index.add(1L));
				}
			}
		}

		public void init(){
			init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		public void init(Boolean stat_){
			init(stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		
		public void init(Boolean stat_, Boolean seq_){
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}

		public void init(Boolean stat_, Boolean seq_, Number first_){
			init(stat_, seq_, first_, Null.toNumber());
		}

		/**
		 * Calls init(stat_, seq_) on every existing element whose key lies between first_ and
		 * last_, by default the whole table; an empty table returns at once. The no-argument form
		 * passes stat TRUE and seq FALSE.
		 */
		public void init(Boolean stat_, Boolean seq_, Number first_, Number last_){
	    	Number fromKey = first_;
	    	if(fromKey == null) fromKey = new Number();
	    	Number toKey = last_;
	    	if(toKey == null) toKey = new Number();
            if(fromKey.isNull_booleanValue()) fromKey.assign(this.first());
	    	if(toKey.isNull_booleanValue()) toKey.assign(this.last());
	    	if(fromKey.isNull_booleanValue()) return;
            
			for(Long rownum = fromKey.getLongValue(); rownum <= toKey.getLongValue(); rownum++){
				Number key;
				if(this.exists(key = new Number(rownum)).booleanValue()) {
				    Setting rec = this.get(key, true);
				    rec.init(stat_, seq_);
				}
			}
		}

	}
		
    public void writeAttrs(){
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

	public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		writeAttrs$(cascade_, ref_, attrs_);
	}

	/**
	 * Every writeAttrs overload ends here. A null cascade_ counts as TRUE; with cascade FALSE
	 * nothing is written, and otherwise the superclass writeAttrs receives the original arguments,
	 * so it still sees a null cascade_ as null.
	 */
	private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
        Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
        if(cascade.getValue()){
        	super.writeAttrs(cascade_, ref_, attrs_);
        }
    }

    /**
     * Unlike writeAttrs(), the no-argument readAttrs passes ref_ as TRUE, while the one-argument
     * form passes FALSE.
     */
    public void readAttrs(){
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

	public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
		readAttrs$(cascade_, ref_, attrs_);
	}

	/**
	 * Same gate as writeAttrs$: a null cascade_ counts as TRUE, FALSE reads nothing, and otherwise
	 * the superclass readAttrs gets the original arguments.
	 */
	private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_) {
        Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
    	Setting rec = this;
        if(cascade.getValue()){
			super.readAttrs(cascade_, ref_, attrs_);
        }
    }
	
	/*
	 * Вспомогательные процедуры пакета архивирования и получения значений
	 */
	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user) { arch_error(); };
	/**
	 * Shorter archive overloads fill a missing time with new Date() and a missing user with an
	 * empty Varchar2 before delegating; the getters that call arch_error return null if that call
	 * returns.
	 */
	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time) { log_vals$(obj, qual, base, value, time, new Varchar2()); };
	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value) { log_vals$(obj, qual, base, value, new Date(), new Varchar2()); };
	public static void log_vals$(constant.archive_rec_t rec) { arch_error(); };
	public static void del_vals$(Ref obj, Varchar2 qual, Date time1, Date time2) { arch_error(); };
	public static void del_vals$(Ref obj, Varchar2 qual, Date time1) { arch_error(); };
	public static void del_vals$(Ref obj, Varchar2 qual) { del_vals$(obj, qual, new Date(), new Date()); };
	public static void del_vals$(Ref obj) { del_vals$(obj, new Varchar2(), new Date(), new Date()); };
	public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1, Date time2) { arch_error(); return null; };
	public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1) { return get$vals(obj, qual, vals, time1, new Date()); };
	public static Number get$vals(Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals) { return get$vals(obj, qual, vals, new Date(), new Date()); };
	public static constant.archive_rec_t get$arch(Ref obj, Varchar2 qual, Date time) { arch_error(); return null; };
	public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date time, Varchar2 field) { arch_error(); return null; };
	public static Varchar2 get_arch$(Ref obj, Varchar2 qual, Date time) { return get_arch$(obj, qual, time, null); };
	/**
	 * Reports the NO_ARCHIVING code for class SETTING through the message package; every archive
	 * helper above reaches this method.
	 */
	private static void arch_error() { Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SETTING"); }
	/**
	 * Forwards to rtl.write2log only for references whose class id is not SETTING, so a SETTING
	 * reference is not logged here.
	 */
	public static void write2log(RefWithStringId ref_){if((ref_.getClassId().ne("SETTING")).booleanValue()){rtl.write2log(ref_);}};

	/**
	 * Defaults: stat TRUE, seq FALSE, no object id and an empty target.
	 */
	public void init(){
		init(new Boolean(true));
	}

	public void init(Boolean stat_){
		init(stat_, new Boolean(false));
	}

	public void init(Boolean stat_, Boolean seq_){
		init(stat_, seq_, null, null);
	}

	@Override
	public void init(Boolean stat_, Boolean seq_, Number objId_, Varchar2 target_){
		boolean seq = seq_ != null && seq_.booleanValue();
		boolean stat = stat_ != null && stat_.booleanValue();
		if(target_ == null) target_ = new Varchar2("");
		if(objId_ == null) objId_ = new Number();
		setAllowStaticAttrs$(stat);
		setClassId(ownClassId);
		checkRefresh$();
		super.init(stat_, seq_, objId_, target_);
	}

	/**
	 * Тип ссылки для класса Setting
     */
    public static class Ref extends RefWithStringId {

		private static final long serialVersionUID = 1L;

		/**
		 * Setting is the single entity class listed; get$EntityClasses and get$$EntityClasses
		 * return this same shared array.
		 */
		private static Class<?>[] entityClasses = new Class<?>[] { 
				Setting.class
		};

		/**
		 * Unsaved instance created by newInstance or copied from another reference; while it is
		 * set, hasNewInstance is true and save() can persist it.
		 */
		private Setting value$ = null;
		/**
		 * Cache of the loaded instance used by get$ExactValueRef; it is reloaded when forced,
		 * absent or flagged as needing refresh, and cleared by remove$ValueRef.
		 */
		private Setting valueRef$ = null;

		/***************************************************************************************************
		 *
		 *  Методы работы со ссылкой
		 *
		 ***************************************************************************************************/

		public Ref() {
			// Each constructor without an explicit condition uses ArchiveCondition.ACTUAL.
			this(ArchiveCondition.ACTUAL);
		}

		public Ref(ArchiveCondition archiveCondition) {			
			super(archiveCondition);
		}

    	public Ref(Setting inst) {
    		this(inst, ArchiveCondition.ACTUAL);
    	}

    	/**
    	 * Takes the id from the instance's identifier, and a null instance or identifier leaves
    	 * the reference empty. If reading the identifier throws BusinessObjectNotFoundException,
    	 * the identifier carried by that exception is used as the id.
    	 */
    	public Ref(Setting inst, ArchiveCondition archiveCondition) {
    		super(archiveCondition);
			try {
        		if(inst == null) return;
                if(inst.getIdentifier() == null) return;
                setId((Object)inst.getIdentifier());
            } catch(BusinessObjectNotFoundException e) {
                final String id = e.getIdentifier().toString();
                setId((Object)id);
            }
		}

    	public Ref(Ref ref) {
    		this(ref, ArchiveCondition.ACTUAL);
		}

		/**
		 * Copies id, hints and caches: a pending unsaved instance is duplicated with copy() so the
		 * two references do not share it, while the cached loaded instance object itself is
		 * shared.
		 */
		public Ref(Ref ref, ArchiveCondition archiveCondition) {
    		super(archiveCondition);
			if(ref == null) return;
			setId(ref.getId());
	    	//Если была создана копия, то временно сохраняем ее в переменной value$.
	    	if(ref.get$Value() != null) {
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

   	   	/***************************************************************************************************
	     *
		 *  Методы работы со значением указателя
		 *
	     ***************************************************************************************************/

 		public Varchar2 getValue() {
			// With neither id nor pending instance an empty Varchar2 is returned. Otherwise the
			// value is read through the cached instance without forcing a reload; on
			// BusinessObjectNotFoundException shift$ValueClass runs and the method retries by
			// recursion.
			if(id == null && get$Value() == null) return new Varchar2();
			try{
				return get$ExactValueRef(false, false).getValue();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getValue();
			}
   		}

		/**
		 * Writes through the cached instance with the same retry rule; a reference with neither id
		 * nor pending instance ignores the call.
		 */
		public void setValue(Varchar2 value) {
			if(id == null && get$Value() == null) return;
			try{
				get$ExactValueRef(false, false).setValue(value);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setValue(value);
			}
		}

 		/**
 		 * Same lookup, empty default and retry rule as getValue.
 		 */
 		public Varchar2 getDescription() {
			if(id == null && get$Value() == null) return new Varchar2();
			try{
				return get$ExactValueRef(false, false).getDescription();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getDescription();
			}
   		}

		public void setDescription(Varchar2 description) {
			if(id == null && get$Value() == null) return;
			try{
				get$ExactValueRef(false, false).setDescription(description);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setDescription(description);
			}
		}

 		/**
 		 * Same lookup, empty default and retry rule as getValue.
 		 */
 		public Varchar2 getName() {
			if(id == null && get$Value() == null) return new Varchar2();
			try{
				return get$ExactValueRef(false, false).getName();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getName();
			}
   		}
		
		/**
		 * Renaming changes the reference's id. Null, null-valued or unchanged names are ignored. A
		 * pending new instance first takes the name as its id and save() is called; then the cache
		 * is dropped and the id replaced, so later reads load the object under the new id.
		 */
		public void setName(Varchar2 name) {
			if(id == null && get$Value() == null) return;
			if(name == null || name.isNull_booleanValue()) return;
			if(id != null && name.eq(id).booleanValue()) return;
			if(get$Value() != null) {
				get$Value().setId(name);
				this.save();
			}
			remove$ValueRef();
			setId(name);
		}

		public String getJavaName(String qual) {
			return StringLibrary.makeMemberName(qual, true, false);
		}

		/**
		 * A null source empties the id. Otherwise other is assigned into a freshly reloaded exact
		 * instance, and a missing stored object is silently passed over; a reference with neither
		 * id nor pending instance ignores the call.
		 */
		public void assign(Setting other) {
			if(other == null) {
				this.setId(new Varchar2());
			} else if(id != null || value$ != null) {
		    	try{
		    		get$ExactValueRef(false, true).assign(other);
		    	} catch(BusinessObjectNotFoundException e){
		    		// Проглатываем исключение "отсутствует экземпляр".
		    	}
			}
    	}
		
		/**
		 * Takes over other's id. If other holds a pending instance, a copy becomes this one's
		 * pending instance and the cache is dropped; otherwise the pending instance is cleared and
		 * other's cached instance and its class, state and collection hints are shared. A null
		 * other sets a null-valued id.
		 */
		public void assign(Ref other) {
			if(other == null) {
				this.setId(Null.toVarchar2());
			} else {
				this.setId(other.getId());        	
		    	//Если была создана копия, то временно сохраняем ее в переменной value$.
		    	if(other.get$Value() != null) {
					value$ = other.get$Value().copy();
					remove$ValueRef();
		    	} else {
		    		value$ = null;
					valueRef$ = other.get$ValueRef();
					classId$ = other.classId$;
					stateId$ = other.stateId$;
				    collectionId$ = other.collectionId$;
		    	}
			}			
	   	}

		/***************************************************************************************************
		 *
		 *  Методы работы с данными
		 *
		 ***************************************************************************************************/
        
  		@Override
		public Ref copy() {
    		return new Ref(this);
   		}

    	@Override
		protected Setting get$Value() {
    		return value$;
    	}
   		
    	private Setting get$ValueRef() {
    		return valueRef$;
    	}

		/**
		 * Central lookup for the delegating methods: it reloads through get$ExactInstance when
		 * force is true, nothing is cached, or the cached instance reports isNeedRefresh$, and
		 * otherwise reuses valueRef$. Most callers pass force true and reload on every call; the
		 * value and description accessors and getName pass false and reuse the cache.
		 */
		private Setting get$ExactValueRef(boolean exactly, boolean force) {
	    	if(force || valueRef$ == null || valueRef$.isNeedRefresh$()) {
    			valueRef$ = get$ExactInstance(Setting.class, exactly);
    	    }
    		return valueRef$;
    	}

    	/**
    	 * Passes Setting.class to the superclass shift; called before each retry after
    	 * BusinessObjectNotFoundException.
    	 */
    	private void shift$ValueClass(){
       		shift$ValueClass(Setting.class);
    	}

		@SuppressWarnings("unchecked")
		public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
			return (Class<? extends T>[]) entityClasses;
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
    	protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass() {
			return (Class<T>)(Class)Setting.class;
    	}

		public static Class<?>[] get$$EntityClasses() {
			return entityClasses;
		}

		public Setting get$Instance() {
    		return get$Instance(false);
    	}

    	/**
    	 * Never returns null: a found instance is returned as a new Setting built by the copy
    	 * constructor, and a missing one yields a new Setting with an empty class id.
    	 */
    	public Setting get$Instance(boolean funcInit) {
			Setting obj = get$ExactInstance(Setting.class);
			if(obj == null) {
				obj = new Setting();
				obj.setClassId("");
			} else {
				obj = new Setting(obj);
			}
			return obj;
		}

    	@Override
		protected void remove$Value(){
    		super.remove$Value();
    		value$ = null;
     	}

    	@Override
    	public void remove$ValueRef(){
    		super.remove$ValueRef();
			valueRef$ = null;
    	}

	    /**
	     * Obtains a Ref for the given class id through childrenRef$ and starts a new instance on
	     * that reference, returning it rather than this one.
	     */
	    public Ref newInstance(Varchar2 classId){
	    	Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId, Ref.class);
			return ref.newInstance();
	    }

	    /**
	     * Only valid on a reference without id, otherwise CoreRuntimeException is thrown. Creates
	     * the pending instance, puts it in the class's initial state, runs its init() and drops
	     * any cached instance; the object receives an id only when save() runs.
	     */
	    public Ref newInstance(){
    		if(id != null) { throw new CoreRuntimeException("Instance already initialized"); }
            value$ = new Setting();
	    	value$.setStateId(new Varchar2(value$.initialStateId));
			value$.init();
            remove$ValueRef();
            return this;
	    }

		public BusinessDAO getDAO() {
			return DataSourceService.getClassDAO("SETTING");
		}
		
		/**
		 * Locking is skipped for a missing id or the id "0"; otherwise the freshly loaded instance
		 * is locked through the DAO with the usual shift-and-retry on a missing object. The other
		 * lock$ overloads follow the same pattern.
		 */
		public void lock$(LockMode lockMode) {
			if(id == null || id.equals("0")) return;
			try{
				getDAO().lock(get$ExactValueRef(false, true), lockMode);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode);
			}
		}
		
		public void lock$(LockMode lockMode, Number wait) {
			if(id == null || id.equals("0")) return;
			try{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode, wait);
			}
		}
		
		public void lock$(LockMode lockMode, boolean force) {
			if(id == null || id.equals("0")) return;
			try{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode, force);
			}
		}
		
		public void lock$(LockMode lockMode, boolean force, Number wait) {
			if(id == null || id.equals("0")) return;
			try{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force, wait);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode, force, wait);
			}
		}
		
		/**
		 * Does not reload at once: it loads the instance and marks it as needing refresh, so the
		 * next non-forced get$ExactValueRef call reloads it.
		 */
		public void refresh$() {
    		if(id == null) return;
			try{
				get$ExactValueRef(false, true).setNeedRefresh$(true);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				refresh$();
			}
   		}

        public void lock$() {
    		if(id == null) return;
			try{
				getDAO().lock(get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$();
			}
        }

		/**
		 * Deletes the freshly loaded instance and then drops the cache, so the reference keeps its
		 * id but no longer holds the deleted object.
		 */
		public void delete() {
    		if(id == null) return;
			try{
				getDAO().delete(get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				delete();
			}
			remove$ValueRef();
        }

		/**
		 * Returns a null-valued Number for a reference without id, even when a pending instance
		 * exists; getSu follows the same rule.
		 */
		public Number getSn() {
			if(id == null) return new Number();
			try{
				return get$ExactValueRef(false, true).getSn();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSn();
			}
    	}
    	
   		public Number getSu() {
			if(id == null) return new Number();
			try{
				return get$ExactValueRef(false, true).getSu();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSu();
			}
    	}

   		/**
	     *  Методы работы со ссылкой без значения в составе коллекции
	     *
   		 */

		public Ref newInstanceInCollection(Number collectionId) {
			// Starts a pending instance and places it in collectionId; because newInstance throws
			// for a reference that already has an id, call this on an empty reference.
			this.newInstance();
			this.setCollectionId(collectionId);
			return this;
		}

		/**
		 * Unlike the one-argument form, this returns a different Ref created for classId, with its
		 * collection set.
		 */
		public Ref newInstanceInCollection(Number collectionId, Varchar2 classId) {
			Ref ref = this.newInstance(classId);
			ref.setCollectionId(collectionId);
			return ref;
		}

		/**
		 * Persists the pending instance only for a reference without id. An id is drawn from
		 * rtl.next_value() when the instance has none, the instance is saved with save$, and its
		 * id becomes this reference's id; value$ still holds the instance afterwards.
		 */
		public void save() {
	    	if(id != null) return;
	    	if(value$ == null) return;
			if(value$.getId().isNull_booleanValue()) value$.setId(rtl.next_value());
			value$.save$();
			this.setId(value$.getId());
		}

		public boolean hasNewInstance() {
			return value$ != null;
		}

   		/**
   		 * Ignored when the reference has neither id nor pending instance; otherwise the collection
   		 * is set on the reloaded instance with shift-and-retry.
   		 */
   		public void setCollectionId(Number id) {
   			if((this.id == null && value$ == null)) return;
			try{
				get$ExactValueRef(false, true).setCollectionId(id);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setCollectionId(id);
			}
   		}

   		/**
   		 * Unlike setCollectionId, this needs an id, so a reference holding only a pending instance
   		 * ignores the call.
   		 */
   		public void setClassId(Varchar2 classId) {
			if(this.id == null) return;
			try{
				get$ExactValueRef(false, true).setClassId(classId);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setClassId(classId);
			}
		}
		
    	private String classId$;
    	public void setClassId$(Varchar2 classId) {
    		classId$ = null;
    		if(classId != null) classId$ = classId.getValue();
    	}
    	private String stateId$;
    	public void setStateId$(Varchar2 stateId) {
    		stateId$ = null;
    		if(stateId != null) stateId$ = stateId.getValue();
    	}
    	private Long collectionId$;
    	/**
    	 * These hints are returned by getStateId and getCollectionId when the reference has
    	 * neither id nor pending instance. A collection id that is not a long value is stored as
    	 * null.
    	 */
    	public void setCollectionId$(Number collectionId) {
    		collectionId$ = null;
    		if(collectionId != null && collectionId.isLong()) collectionId$ = collectionId.getLongValue();
    	}

    	/**
    	 * Without id and pending instance this returns the collectionId$ hint, or a null-valued
    	 * Number when no hint is set; otherwise the reloaded instance is read with
    	 * shift-and-retry.
    	 */
    	public Number getCollectionId() { 
			if(this.id == null && value$ == null) {
				if(collectionId$ != null) return new Number(collectionId$);				
				return new Number();
			}
			try{
				return get$ExactValueRef(false, true).getCollectionId();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getCollectionId();
			}
		}

		@Override
		public Varchar2 getClassId() {
			return new Varchar2("SETTING");
		}

		/**
		 * Loads the exact instance with both flags true and reads a qualified value through valmgr
		 * under class id SETTING; with no instance an empty Varchar2 is returned. Unlike the other
		 * delegating methods, BusinessObjectNotFoundException is not caught here.
		 */
		public Varchar2 get$value(Varchar2 qual) {
			checkRefresh$();
            Setting obj = get$ExactValueRef(true, true);
			if(obj == null) return new Varchar2();
           return valmgr.get$value(obj, qual, getClassId());
        }

		/**
		 * Delegates to get$value(qual); the class used comes from getClassId(), not from cl.
		 */
		public Varchar2 get$value(Varchar2 qual, Varchar2 cl) { return get$value(qual); };

		/**
		 * A null value is turned into an empty Varchar2 before writing, and nothing is written
		 * when no exact instance is found.
		 */
		public void set$value(Varchar2 qual, Varchar2 value) {
			checkRefresh$();

			Varchar2 val = new Varchar2();
			if(value != null) {
				val.assign(value);
			}

			Setting obj = get$ExactValueRef(true, true);
			if(obj == null) {
				return;
			}
			valmgr.set$value(obj, qual, val, getClassId());
        }

		public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl) { set$value(qual, value); };
		
		/**
		 * Falls back to the stateId$ hint, or an empty Varchar2, when the reference has neither id
		 * nor pending instance.
		 */
		public Varchar2 getStateId(){
			if(this.id == null && value$ == null) {
				if(stateId$ != null) return new Varchar2(stateId$);
				return new Varchar2();
			}
			try{
				return get$ExactValueRef(false, true).getStateId();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getStateId();
			}
		}

		public void setStateId(Varchar2 id){
			if(this.id == null && value$ == null) return;
			try{
				get$ExactValueRef(false, true).setStateId(id);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setStateId(id);
			}
      	}
  		
	    /**
	     * A pending new instance is saved first so the state change runs on a stored object with
	     * an id; without id and pending instance a null-valued Boolean is returned. The longer
	     * overloads follow the same order.
	     */
	    public Boolean changeState(Varchar2 newState){
	    	if(this.id == null && value$ == null) return new Boolean();
			try {
				if(this.hasNewInstance()) this.save();
				return get$ExactValueRef(false, true).changeState(newState);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
			return changeState(newState);
			}
		}

	    public Boolean changeState(Varchar2 newState, Varchar2 methodName){
	    	if(this.id == null && value$ == null) return new Boolean();
			try {
				if(this.hasNewInstance()) this.save();
				return get$ExactValueRef(false, true).changeState(newState, methodName);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
			return changeState(newState, methodName);
			}
		}
    	
	    public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId){
	    	if(this.id == null && value$ == null) return new Boolean();
			try {
				if(this.hasNewInstance()) this.save();
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
			return changeState(newState, methodName, classId);
			}
		}
    	
	    public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId, Boolean checkAccess){
	    	if(this.id == null && value$ == null) return new Boolean();
			try {
				if(this.hasNewInstance()) this.save();
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
			return changeState(newState, methodName, classId, checkAccess);
			}
		}

		/**
		 * Keyed collection of references; createValue supplies an empty Ref for each created key,
		 * and the copy constructor assigns from the source table.
		 */
		public static class Table extends RefWithStringId.Table<Ref>{			
			
			private static final long serialVersionUID = 1L;

			public Table() {
				super(new TableTraits<Number, Ref>(Null.toNumber(), Ref.class));
			}

			public Table(TableTraits<Number, Ref> traits) {
				super(traits);
			}

			protected Ref createValue() {
				return new Ref();
			}

			public Table(Table tbl){
				super(new TableTraits<Number, Ref>(Null.toNumber(), Ref.class));
				assign(tbl);
			}
			
			public Table copy() {
				return new Table(this);
			}

		}
		
		/**
		 * Nested-table collection of references; its Descriptor lets the NestedTableDescriptor
		 * mapping create this type and report it as the returned class.
		 */
		public static class NestedTable extends NestedTableOfRefWithStringId<Ref>{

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

			public NestedTable(){
			}
			
			public NestedTable(NestedTable tbl){
				this();
				assign(tbl);
			}

			@Override
			protected Ref createValue() {
				return new Ref();
			}

			public NestedTable copy() {
				return new NestedTable(this);
			}
				
			/**
			 * Returns the class to bind for this nested table type.
			 */
			public static Class<?> bindType() {
				return NestedTable.class;
			}
				
			@Override
			public Ref get(Number key){
				return super.get(key);
			}

		}
    
    }
	
}
