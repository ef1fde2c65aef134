/*
 * Models a persistent record with three text attributes (context, attribute and value) stored in
 * the quoted table "Z#SESSION_CTX", together with the containers and reference type used to move
 * such records around. The entity class checks text lengths in its setters, copies, compares and
 * assigns field by field, and hands locking, refreshing and deletion to the DAO registered under
 * class id "SESSION_CTX". RowTable keeps the same data column-wise, with one keyed table per
 * column. Row is one flat record that also maps to a database object type through SQLData. Table,
 * Row.Table and Row.NestedTable are keyed collections, and their init overloads convert between
 * all these forms by walking key ranges. Ref loads the instance lazily by id, and every archive
 * entry point reports an error through arch_error.
 */
package ru.fentetec.platform.business.orm;

import java.math.BigDecimal;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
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
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRef;
import ru.fentetec.platform.core.container.util.StatementTools;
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
 * Every constructor runs initConstructor$ before anything else, so table names, class id and
 * initial state are set before fields are copied or ids assigned.
 */
public class SessionCtx extends Instance
{
	private static final long serialVersionUID = 1L;

	public void setFromRef$(boolean fromRef)
	{
		this.fromRef = fromRef;
	}

	protected Collection<Class<? extends ru.fentetec.platform.business.runtime.method.BusinessPackage>> getBeforeTriggers()
	{
		return beforeTriggers;
	}
	/**
	 * Writes the static field, so calling this on any one instance replaces the trigger collection
	 * that getBeforeTriggers returns for every SessionCtx.
	 */
	protected void setBeforeTriggers(Collection<Class<? extends ru.fentetec.platform.business.runtime.method.BusinessPackage>> beforeTriggers)
	{
		SessionCtx.beforeTriggers = beforeTriggers;
	}

	private boolean fromRef;

	// Внешние фильтры
	private static Collection<Class<? extends ru.fentetec.platform.business.runtime.method.BusinessPackage>> beforeTriggers;
	
	public SessionCtx()
	{
		initConstructor$();
	}
	
	/**
	 * Shared setup for all constructors. The same quoted table name serves as both the main table
	 * and the version table, and "sn" is the version column name. setStateId is called with the
	 * null initial state so a fresh instance starts with no state. ownClassId is what
	 * init(Boolean, Boolean, Number, Varchar2) later writes as the class id.
	 */
	private void initConstructor$() {
		this.version$table = "\"Z#SESSION_CTX\"";
		this.version$name = "sn";
		this.table$name = "\"Z#SESSION_CTX\"";
		this.abstracted$ = false;
		this.initialStateId = (String)null;
		setStateId(this.initialStateId);
		this.ownClassId = "SESSION_CTX";
		cached$ = 1;
		fromRef = false;
	}
	
	/**
	 * other must not be null, because it is dereferenced directly; unlike init(SessionCtx) there
	 * is no guard. Copying runs through other.copy(this), so the target's setters apply their
	 * length checks to each attribute.
	 */
	public SessionCtx(SessionCtx other)
	{
		initConstructor$();
		other.copy(this);
	}
	
	/**
	 * The number passed here is stored as the collection id, not as the instance id.
	 */
	public SessionCtx(ru.fentetec.platform.core.runtime.type.Number id_)
	{
		initConstructor$();
		setCollectionId(id_);
	}
	
	private static String get$$TableName()
	{
		return "\"Z#SESSION_CTX\"";
	}
	
	/**
	 * Builds a new list on every call, so a caller can add to or change the result without
	 * affecting later calls; it always holds exactly one table name.
	 */
	static List<String> get$$TableNames()
	{
		List<String> result = new ArrayList<String>();
		result.add(get$$TableName());
		return result;
	}
	
	public List<String> get$TableNames()
	{
		return get$$TableNames();
	}
	
	public void isDirtyCheck$()
	{
		super.isDirtyCheck$();
	}
	
	/**
	 * Adds this level's sn to the sum from the superclass, counting a null sn as 0. For example,
	 * sn 3 with a superclass sum of 5 returns 8.
	 */
	public Long getSumSN$()
	{
		return (getSn().isNull_booleanValue() ? 0 : getSn().getLongValue()) + super.getSumSN$();
	}
	
	/**
	 * Загрузить экземпляр из таблицы
	 * 
	 * @param rt_ таблица
	 */
	public void init(RowTable rt_)
	{
		init(rt_, Boolean.TRUE, Null.toNumber());
	}
	
	public void init(RowTable rt_, Boolean seq_)
	{
		init(rt_, seq_, Null.toNumber());
	}
	
	/**
	 * Loads one record from the column tables at key set_. A null set_ or a null-valued set_ means
	 * the last key of the ID column. If ID has no entry at that key, the method returns without
	 * changing anything. Each other column that lacks the key gives a fresh null value instead.
	 * Example: with ID keys {1, 2, 5} and a null set_, the record at key 5 is read.
	 */
	public void init(RowTable rt_, Boolean seq_, Number set_)
	{
		if ((seq_ == null) || (seq_.isNull_booleanValue())) seq_ = Boolean.TRUE;
		Number index = set_;
		if (index == null) index = new Number();
		
		if (seq_.booleanValue())
		{
		}
		// index is the caller's own Number object when set_ is non-null, so the resolved key is
		// written back into the argument passed as set_.
		if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
		if (! rt_.ID.exists(index).booleanValue()) return;
		
		setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Number());
		setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
		setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
		setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
		setContext(rt_.C_CONTEXT.exists(index).booleanValue() ? rt_.C_CONTEXT.get(index) : new Varchar2());
		setAttribute(rt_.C_ATTRIBUTE.exists(index).booleanValue() ? rt_.C_ATTRIBUTE.get(index) : new Varchar2());
		setValue(rt_.C_VALUE.exists(index).booleanValue() ? rt_.C_VALUE.get(index) : new Varchar2());
	}
	
	/** для внутреннего использования */
	public void init(Row rt_)
	{
		init(rt_, Boolean.TRUE);
	}
	/** для внутреннего использования */
	public void init(Row rt_, Boolean seq_)
	{
		if ((seq_ == null) || (seq_.isNull_booleanValue())) seq_ = Boolean.TRUE;
		
		if (seq_.booleanValue())
		{
		}
		setId(rt_.ID);
		setClassId(rt_.CLASS_ID);
		setStateId(rt_.STATE_ID);
		setCollectionId(rt_.COLLECTION_ID);
		setContext(rt_.C_CONTEXT);
		setAttribute(rt_.C_ATTRIBUTE);
		setValue(rt_.C_VALUE);
	}
	
	public void preModified()
	{
		super.preModified();
	}
	
	public void preSave()
	{
		super.preSave();
	}
	
	/**
	 * Counts as empty only when all three text fields are null; if any one is set, the answer is
	 * false without consulting the superclass.
	 */
	public boolean isEmptyComponent$()
	{
		// контекст
		if (context != null)
		{
			return false;
		}
		// атрибут
		if (attribute != null)
		{
			return false;
		}
		// значение
		if (value != null)
		{
			return false;
		}
		return super.isEmptyComponent$();
	}
	
	public void updateMappedColumns()
	{
	}
	
	/** Контекст */
	public String context;
	
	/** Атрибут */
	public String attribute;
	
	/** Значение */
	public String value;
	
	/**
	 * Получить значение аттрибута
	 * 
	 * @return значение аттрибута
	 */
	public Varchar2 getContext()
	{
		// checkRefresh$ runs before the field is read, so a pending reload happens first. The
		// result wraps the current String in a new Varchar2, so changing the returned object does
		// not change this instance.
		checkRefresh$();
		
		return new Varchar2(context);
	}
	
	/**
	 * Изменить значение аттрибута
	 * 
	 * @param value новое значение
	 */
	public void setContext(Varchar2 value)
	{
		checkRefresh$();
		
		// A null argument or a null-valued argument clears the field. Otherwise the text is stored
		// only if it has at most 128 characters: 128 characters are stored, while 129 throw
		// ValueErrorException and leave the old value in place.
		if ((value != null) && (! value.isNull_booleanValue()))
		{
			int length = 128;
			
			if ((! value.isNull_booleanValue()) && (value.getValue().length() > length))
					throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			
			this.context = value.getValue();
		}
		else
		{
			this.context = null;
		}
	}
	
	/**
	 * Получить значение аттрибута
	 * 
	 * @return значение аттрибута
	 */
	public Varchar2 getAttribute()
	{
		checkRefresh$();
		
		return new Varchar2(attribute);
	}
	
	/**
	 * Изменить значение аттрибута
	 * 
	 * @param value новое значение
	 */
	public void setAttribute(Varchar2 value)
	{
		checkRefresh$();
		
		// Follows the same rule as setContext: null clears the field, and any text longer than 128
		// characters is rejected with ValueErrorException before the field is touched.
		if ((value != null) && (! value.isNull_booleanValue()))
		{
			int length = 128;
			
			if ((! value.isNull_booleanValue()) && (value.getValue().length() > length))
					throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			
			this.attribute = value.getValue();
		}
		else
		{
			this.attribute = null;
		}
	}
	
	/**
	 * Получить значение аттрибута
	 * 
	 * @return значение аттрибута
	 */
	public Varchar2 getValue()
	{
		checkRefresh$();
		
		return new Varchar2(value);
	}
	
	/**
	 * Изменить значение аттрибута
	 * 
	 * @param value новое значение
	 */
	public void setValue(Varchar2 value)
	{
		checkRefresh$();
		
		// The limit here is 32000 characters instead of 128. A 32001-character text throws
		// ValueErrorException and the previous value is kept.
		if ((value != null) && (! value.isNull_booleanValue()))
		{
			int length = 32000;
			
			if ((! value.isNull_booleanValue()) && (value.getValue().length() > length))
					throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
			
			this.value = value.getValue();
		}
		else
		{
			this.value = null;
		}
	}
	
	public String getJavaName(String name)
	{
		return StringLibrary.makeMemberName(name, true, false);
	}
	
	/**
	 * Получить интерфейс для работы с DAO
	 * 
	 * @return DAO
	 */
	public BusinessDAO getDAO()
	{
		// The DAO is looked up by class id on every call rather than held in a field, and all the
		// lock, refresh and delete methods below go through it.
		return DataSourceService.getClassDAO("SESSION_CTX");
	}
	
	/**
	 * Блокировать экземпляр
	 * 
	 * @param lockMode тип блокировки
	 */
	public void lock$(LockMode lockMode)
	{
		// The four lock$ overloads differ only in which optional arguments (force, wait) they pass
		// on to BusinessDAO.lock; the instance itself is always the locked object.
		getDAO().lock(this, lockMode);
	}
	
	/**
	 * Блокировать экземпляр
	 * 
	 * @param lockMode тип блокировки
	 * @param wait время ожидания
	 */
	public void lock$(LockMode lockMode, Number wait)
	{
		getDAO().lock(this, lockMode, wait);
	}
	
	/**
	 * Блокировать экземпляр
	 * 
	 * @param lockMode тип блокировки
	 * @param force принудительно
	 */
	public void lock$(LockMode lockMode, boolean force)
	{
		getDAO().lock(this, lockMode, force);
	}
	
	/**
	 * Блокировать экземпляр
	 * 
	 * @param lockMode тип блокировки
	 * @param force принудительно
	 * @param wait время ожидания
	 */
	public void lock$(LockMode lockMode, boolean force, Number wait)
	{
		getDAO().lock(this, lockMode, force, wait);
	}
	
	/**
	 * Обновить экземпляр
	 */
	public void refresh$()
	{
		getDAO().refresh(this);
	}
	
	/**
	 * Блокировать экземпляр
	 */
	public void lock$()
	{
		getDAO().lock(this);
	}
	
	/**
	 * Удалить экземпляр
	 */
	public void delete()
	{
		// экземпляр не имеет id
		if (getId().isNull_booleanValue()) return;
		
		SessionCtx obj = this;
		
		// A structure copy is not the persisted object itself, so the persistent instance is
		// loaded through a Ref built from the same id, and that instance is what the DAO deletes.
		if (isStructure$())
		{
			// Извлечем экземпляр по ссылке
			Ref ref = new Ref(getId());
			obj = (SessionCtx)ref.get$ExactInstance();
		} 
		getDAO().delete(obj);
	}
	
	/**
	 * Копировать значение в себя
	 * 
	 * @param other экземпляр
	 */
	public void init(SessionCtx other)
	{
		if (other == null) return;
		other.copy(this);
	}
	
	/**
	 * Копировать значение
	 * 
	 * @return new экземпляр
	 */
	public SessionCtx copy()
	{
		// Creates a blank instance through the normal constructor and lets copy(SessionCtx) fill
		// it, so the copy goes through the same setter checks as any other assignment.
		SessionCtx cls = new SessionCtx();
		return copy(cls);
	}
	
	/**
	 * Копировать значение в экземпляр
	 * 
	 * @param cls экземпляр
	 * @return new экземпляр
	 */
	public SessionCtx copy(SessionCtx cls)
	{
		// контекст
		cls.setContext(getContext());
		
		// атрибут
		cls.setAttribute(getAttribute());
		
		// значение
		cls.setValue(getValue());
		// The three own attributes are copied first through getters and setters, then the base
		// class copies the inherited state. The target is returned so the no-argument copy can
		// pass it straight back.
		super.copy(cls);
		return cls;
	}
	
	/**
	 * Сравнить со значением other
	 * 
	 * @param other значение
	 * @return логическое значение ('0', '1')
	 */
	public Number compareTo(SessionCtx other)
	{
		return compareTo(other, Boolean.TRUE, null);
	}
	
	public Number compareTo(SessionCtx other, Boolean seq_)
	{
		return compareTo(other, seq_, null);
	}
	
	/**
	 * Returns 0 when equal and 1 otherwise; a null other always gives 1. Each of the three own
	 * attributes is compared in order, stopping at the first difference. cascade defaults to true
	 * when null, and only then are the inherited parts compared too. Example: equal texts but a
	 * different inherited state give 0 with cascade_ FALSE and 1 with TRUE.
	 */
	public Number compareTo(SessionCtx other, Boolean seq_, Boolean cascade_)
	{
		Number result = new Number(1L);
		
		if (other == null) return result;
		
		Boolean seq = new Boolean(true);
		if (seq_ != null) seq.assign(seq_);
		Boolean cascade = new Boolean(true);
		if (cascade_ != null) cascade.assign(cascade_);
		
		// контекст
		if (getContext().compareTo(other.getContext()) != 0) return result;
		
		// атрибут
		if (getAttribute().compareTo(other.getAttribute()) != 0) return result;
		
		// значение
		if (getValue().compareTo(other.getValue()) != 0) return result;
		
		if (cascade.booleanValue())
		{
			// The superclass comparison must return exactly 0; any other result counts as a
			// difference.
			if (! super.compareTo(other).eq(0).booleanValue()) return result;
		}
		
		return new Number(0L);
	}
	
	/**
	 * Заполнить экземпляр из структуры
	 * 
	 * @param other структура для присвоения
	 */
	public void assign(SessionCtx other)
	{
		assign(other, true);
	}
	
	/**
	 * Заполнить экземпляр из структуры
	 * 
	 * @param other структура для присвоения
	 * @param funcAttrs присваивать также значения функциональных атрибутов
	 */
	public void assign(SessionCtx other, boolean funcAttrs)
	{
		// A null other is replaced by a blank instance, so assigning null clears all three text
		// fields as well as whatever the base assign resets.
		SessionCtx obj = other;
		if (obj == null) obj = new SessionCtx();
		
		// контекст
		setContext(obj.getContext());
		
		// атрибут
		setAttribute(obj.getAttribute());
		
		// значение
		setValue(obj.getValue());
		super.assign(obj, funcAttrs);
		
		// The structure flag is switched on only for the duration of the attribute transfer. The
		// finally block sets it back even when writeAttrs$ or readAttrs$ throws, but only if this
		// method was the one that set it.
		if (funcAttrs)
		{
			boolean notStructure = ! isStructure$();
			try
			{
				if (notStructure) setStructure$(true);
				
				if (notStructure)
				{
					writeAttrs$(Boolean.FALSE);
				}
				else
				{
					// если присваиваемое значение - не структура
					if (! obj.isStructure$()) readAttrs$(Boolean.FALSE);
				}
			}
			finally
			{
				if (notStructure) setStructure$(false);
			}
		}
	}
	
	/**
	 * Заполнить экземпляр из Ref.
	 * 
	 * @param other ссылка на экземпляр, для присвоения свойств
	 */
	public void assign(Ref other)
	{
		// Loads the exact SessionCtx instance behind the reference and assigns from it, with
		// functional attributes included.
		assign(other.get$ExactInstance(SessionCtx.class));
	}
	
	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user)
	{
		// Every archive entry point here ends in arch_error. The shorter overloads only fill in an
		// empty Date or Varchar2 before delegating, and the null returns are reached only if the
		// error call returns normally.
		arch_error();
	}
	
	public static void log_vals$(Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time)
	{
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
	
	public static void del_vals$(Ref obj, Varchar2 attributes, Date d1, Date d2)
	{
		arch_error();
	}
	
	public static void del_vals$(Ref obj, Varchar2 attributes, Date since)
	{
		arch_error();
	}
	
	public static void del_vals$(Ref obj, Varchar2 attributes)
	{
		del_vals$(obj, attributes, new ru.fentetec.platform.core.runtime.type.Date(), new ru.fentetec.platform.core.runtime.type.Date());
	}
	
	public static void del_vals$(Ref obj)
	{
		del_vals$(obj, new ru.fentetec.platform.core.runtime.type.Varchar2(), new ru.fentetec.platform.core.runtime.type.Date(), new ru.fentetec.platform.core.runtime.type.Date());
	}
	
	public static Number get$vals(Ref obj, Varchar2 att, constant.archive_rec_tbl_t recs, Date minD, Date maxD)
	{
		arch_error();
		return null;
	}
	
	public static Number get$vals(Ref obj, Varchar2 att, constant.archive_rec_tbl_t recs, Date minD)
	{
		return get$vals(obj, att, recs, minD, new ru.fentetec.platform.core.runtime.type.Date());
	}
	
	public static Number get$vals(Ref obj, Varchar2 att, constant.archive_rec_tbl_t recs)
	{
		return get$vals(obj, att, recs, new Date(), new Date());
	}
	
	public static constant.archive_rec_t get$arch(Ref obj, Varchar2 att, Date d)
	{
		arch_error();
		return null;
	}
	
	public static Varchar2 get_arch$(Ref obj, Varchar2 att, Date d, Varchar2 attrs)
	{
		arch_error();
		return null;
	}
	
	public static Varchar2 get_arch$(Ref obj, Varchar2 att, Date d)
	{
		return get_arch$(obj, att, d, null);
	}
	
	private static void arch_error()
	{
		// Reports the NO_ARCHIVING message with code -20999 and the class id SESSION_CTX as its
		// argument through the message package.
		Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SESSION_CTX");
	}
	
	public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_)
	{
		// Passes the reference on to rtl.write2log only when its class id is not SESSION_CTX;
		// references to this class itself are not logged.
		if (ref_.getClassId().ne("SESSION_CTX").booleanValue()) rtl.write2log(ref_);
	}
	
	/**
	 * Инициализация по-умолчанию
	 */
	public void init()
	{
		init(new Boolean(true));
	}
	
	public void init(Boolean stat_)
	{
		init(stat_, new Boolean(false));
	}
	
	public void init(Boolean stat_, Boolean seq_)
	{
		init(stat_, seq_, null, null);
	}
	
	/**
	 * Null flags count as false, and a null target becomes an empty Varchar2. A null objId_
	 * becomes an empty Number for a structure; otherwise it becomes the instance identifier. The
	 * class id is set to ownClassId and checkRefresh$ runs before the superclass init, so that
	 * init sees the right class. The no-argument chain calls this with stat true and seq false.
	 */
	public void init(Boolean stat_, Boolean seq_, Number objId_, Varchar2 target_)
	{
		boolean seq = (seq_ != null) && (seq_.booleanValue());
		boolean stat = (stat_ != null) && (stat_.booleanValue());
		if (target_ == null) target_ = new Varchar2("");
		if (objId_ == null)
			if (isStructure$()) objId_ = new Number();
			else
				objId_ = new Number(getIdentifier());
		
		setAllowStaticAttrs$(stat);
		setClassId(this.ownClassId);
		checkRefresh$();
		super.init(stat_, seq_, objId_, target_);
	}
	/**
	 * Stores records column-wise: each column is its own keyed table, and all columns use the same
	 * key for the same record. The constructor calls clear, so the column tables are never null on
	 * a fresh RowTable.
	 */
	public static class RowTable implements java.io.Serializable, Clonable<RowTable>
	{
		private static final long serialVersionUID = 1L;
		public NumberTable ID;
		public StringTable CLASS_ID;
		public StringTable STATE_ID;
		public NumberTable COLLECTION_ID;
		public StringTable C_CONTEXT;
		public StringTable C_ATTRIBUTE;
		public StringTable C_VALUE;
		
		
		/**
		 * Инициализация значения элементом структуры
		 * 
		 * @param rec_ структура
		 * @param seq_ последовательно
		 * @param set_ от
		 */
		public void init(Row rec_)
		{
			init(rec_, Boolean.TRUE, Null.toNumber());
		}
		
		public void init(Row rec_, Boolean seq_)
		{
			init(rec_, seq_, Null.toNumber());
		}
		
		/**
		 * Writes one Row into the key set_. A null key falls back to the last ID key, and to 0
		 * when ID is empty. This default therefore overwrites the current last record: with ID
		 * keys {1, 2} and a null set_, the row lands at key 2. get(index, true) is used for every
		 * column so a missing key is filled in rather than skipped.
		 */
		public void init(Row rec_, Boolean seq_, Number set_)
		{
			if ((seq_ == null) || (seq_.isNull_booleanValue())) seq_ = Boolean.TRUE;
			Number index = set_;
			if (index == null) index = new Number();
			
			if (seq_.booleanValue())
			{
			}
			if (index.isNull_booleanValue()) index.assign(this.ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			
			this.ID.get(index, true).assign(rec_.ID);
			
			this.CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
			
			this.STATE_ID.get(index, true).assign(rec_.STATE_ID);
			
			this.COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
			
			this.C_CONTEXT.get(index, true).assign(rec_.C_CONTEXT);
			
			this.C_ATTRIBUTE.get(index, true).assign(rec_.C_ATTRIBUTE);
			
			this.C_VALUE.get(index, true).assign(rec_.C_VALUE);
		}
		
		/**
		 * Инициализация значения элементом структуры
		 * 
		 * @param rec_ структура
		 * @param seq_ последовательно
		 * @param set_ где
		 */
		public void init(SessionCtx rec_)
		{
			init(rec_, Boolean.TRUE, Null.toNumber());
		}
		
		public void init(SessionCtx rec_, Boolean seq_)
		{
			init(rec_, seq_, Null.toNumber());
		}
		
		/**
		 * Does the same as the Row version, but reads the seven values through the entity's
		 * getters, so the Varchar2 values returned by getContext and the other getters are what
		 * get stored.
		 */
		public void init(SessionCtx rec_, Boolean seq_, Number set_)
		{
			if ((seq_ == null) || (seq_.isNull_booleanValue())) seq_ = Boolean.TRUE;
			Number index = set_;
			if (index == null) index = new Number();
			
			if (seq_.booleanValue())
			{
			}
			if (index.isNull_booleanValue()) index.assign(this.ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			
			this.ID.get(index, true).assign(rec_.getId());
			
			this.CLASS_ID.get(index, true).assign(rec_.getClassId());
			
			this.STATE_ID.get(index, true).assign(rec_.getStateId());
			
			this.COLLECTION_ID.get(index, true).assign(rec_.getCollectionId());
			
			this.C_CONTEXT.get(index, true).assign(rec_.getContext());
			
			this.C_ATTRIBUTE.get(index, true).assign(rec_.getAttribute());
			
			this.C_VALUE.get(index, true).assign(rec_.getValue());
		}
		
		/**
		 * Инициализация значения элементами таблицы
		 * 
		 * @param rt_ таблица
		 * @param seq_ последовательно
		 */
		public void init(Table rt_)
		{
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		
		public void init(Table rt_, Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		
		public void init(Table rt_, Boolean seq_, Number first_)
		{
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		
		public void init(Table rt_, Boolean seq_, Number first_, Number last_)
		{
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		
		/**
		 * Appends a key range of an entity table. index starts at the last ID key (or 0 when
		 * empty) and is increased before each write, so the first copied record lands at last+1.
		 * Example: with an empty RowTable and source keys 1 to 3, the records go to keys 1, 2 and
		 * 3. Both range ends must exist in rt_, or nothing is copied.
		 */
		public void init(Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
		{
			Number index = set_;
			if (index == null) index = new Number();
			Number from = first_;
			if (from == null) from = new Number();
			Number to = last_;
			if (to == null) to = new Number();
			
			if (index.isNull_booleanValue()) index.assign(this.ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			// This check comes after the target index has been resolved, so a null rt_ still
			// writes the resolved key back into a caller-supplied set_.
			if (rt_ == null) return;
			
			if (from.isNull_booleanValue()) from.assign(rt_.first());
			if (to.isNull_booleanValue()) to.assign(rt_.last());
			if (! rt_.exists(from).booleanValue()) return;
			if (! rt_.exists(to).booleanValue()) return;
			for (Long cur = from.getLongValue(); cur <= to.getLongValue(); cur++)
			{
				index.assign(index.add(1L));
				init(rt_.get(new Number(cur), true), seq_, index);
			}
		}
		
		public Number load(Number collectionId_)
		{
			return ru.fentetec.platform.core.runtime.type.Number.ZERO();
		}
		
		/**
		 * Сохранение
		 * 
		 * @param collectionId_
		 *          идентификатор коллеции которой принадлежит объект
		 * @param stateId_
		 *          идентификатор состояния
		 * @param seq_
		 *          создавать последовательность
		 * @return количество сохранённых объектов
		 */
		public Number save(Number collectionId_, Varchar2 stateId_, Boolean seq_)
		{
			// An empty ID column returns a null Number instead of 0. A collection id equal to 0 is
			// reported as NO_STATIC through the message package before any record is saved.
			Number first = this.ID.first();
			if (first.isNull_booleanValue())
				return new ru.fentetec.platform.core.runtime.type.Number();
			Number last = this.ID.last();
			Varchar2 stateId = new Varchar2(stateId_);
			if ((collectionId_ != null) && (collectionId_.eq(0).booleanValue())) ((message)(Object)Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[SESSION_CTX]");
			int count = 0;
			// Walks every key from first to last; keys missing from ID are skipped and not counted.
			for (Long cur = first.getLongValue(); cur <= last.getLongValue(); cur++)
			{
				if (!this.ID.exists(new Number(cur)).booleanValue()) continue;
				SessionCtx rec = new SessionCtx();
				
				// Each record is rebuilt as a fresh SessionCtx from this row. The collection id
				// and class id are then forced, so values stored in those columns are ignored when
				// saving.
				rec.init(this, seq_, new Number(cur));
				
				rec.setCollectionId(collectionId_);
				
				rec.setClassId(new Varchar2("SESSION_CTX"));
				
				rec.save(Null.toNumber(), Null.toBoolean(), stateId, seq_);
				// The saved instance is written back into the same key, so values set during save
				// (such as the id) show up in this RowTable after the call.
				init(rec, seq_, new Number(cur));
				count++;
			}
			return new Number(count);
		}
		
		public Number save(Number collectionId_, Varchar2 stateId_)
		{
			return save(collectionId_, stateId_, Boolean.TRUE);
		}
		
		public Number save(Number collectionId_)
		{
			return save(collectionId_, new ru.fentetec.platform.core.runtime.type.Varchar2(), Boolean.TRUE);
		}
		
		public void save()
		{
			save(new ru.fentetec.platform.core.runtime.type.Number(), new ru.fentetec.platform.core.runtime.type.Varchar2(), Boolean.TRUE);
		}
		
		public RowTable()
		{
			clear();
		}
		
		public RowTable(RowTable other)
		{
			this();
			assign(other);
		}
		
		/**
		 * Заполнение таблицы из другой таблицы
		 * 
		 * @param other таблица
		 */
		public void assign(RowTable other)
		{
			// A null other is replaced by an empty RowTable, so assigning null empties every
			// column.
			RowTable obj = other;
			if (obj == null) obj = new RowTable();
			
			this.ID.assign(obj.ID);
			this.CLASS_ID.assign(obj.CLASS_ID);
			this.STATE_ID.assign(obj.STATE_ID);
			this.COLLECTION_ID.assign(obj.COLLECTION_ID);
			this.C_CONTEXT.assign(obj.C_CONTEXT);
			this.C_ATTRIBUTE.assign(obj.C_ATTRIBUTE);
			this.C_VALUE.assign(obj.C_VALUE);
		}
		
		public RowTable copy()
		{
			RowTable rt = new RowTable();
			rt.assign(this);
			return rt;
		}
		
		/**
		 * Очистить таблицу
		 */
		public void clear()
		{
			ID = new NumberTable();
			CLASS_ID = new StringTable();
			STATE_ID = new StringTable();
			COLLECTION_ID = new NumberTable();
			C_CONTEXT = new StringTable();
			C_ATTRIBUTE = new StringTable();
			C_VALUE = new StringTable();
		}
	}
	
	/**
	 * Holds whole SessionCtx objects keyed by Number. createValue returns a new blank SessionCtx
	 * for the base table to use when it needs a fresh element.
	 */
	public static final class Table extends IndexByTable<Number, SessionCtx>
	{
		private static final long serialVersionUID = 1L;
		
		protected SessionCtx createValue()
		{
			return new SessionCtx();
		}
		
		/** Создание пустой таблицы */
		public Table()
		{
			super(new IndexByTable.TableTraits(Null.toNumber(), SessionCtx.class));
		}
		
		public Table(Table tbl)
		{
			super(new IndexByTable.TableTraits(Null.toNumber(), SessionCtx.class));
			
			assign(tbl);
		}
		
		/**
		 * Копирование таблицы
		 * 
		 * @return таблица
		 */
		public Table copy()
		{
			return new Table(this);
		}
		
		/**
		 * Сохранение в БД
		 * 
		 * @param collectionId_ группа
		 */
		public void save(Number collectionId_)
		{
			save(collectionId_, Null.toVarchar2(), Boolean.TRUE);
		}
		
		/**
		 * Сохранение в БД
		 * 
		 * @param collectionId_ группа
		 * @param stateId_ состояние
		 */
		public void save(Number collectionId_, Varchar2 stateId_)
		{
			save(collectionId_, stateId_, Boolean.TRUE);
		}
		
		/**
		 * Сохранение в БД
		 * 
		 * @param collectionId_ группа
		 * @param stateId_ состояние
		 * @param seq_ создавать последовательность
		 */
		public void save(Number collectionId_, Varchar2 stateId_, Boolean seq_)
		{
			// k1 and k2 are the lowest and highest keys. An empty table returns at once, before
			// the collection id is checked.
			Number k1 = new ru.fentetec.platform.core.runtime.type.Number();
			Number k2 = new ru.fentetec.platform.core.runtime.type.Number();
			
			k1.assign(this.first());
			if (k1.isNull_booleanValue()) return;
			k2.assign(this.last());
			if ((collectionId_ != null) && (collectionId_.eq(0).booleanValue())) ((message)(Object)Context.getPackage(message.class)).err(-20999, "CLS", "NO_STATIC", "[SESSION_CTX]");
			Number member = null;
			for (Long cur = k1.getLongValue(); cur <= k2.getLongValue(); cur++)
			{
				if (exists(member = new Number(cur)).booleanValue())
				{
					// The element is stored back under its own key before its collection id is
					// changed and it is saved, and keys absent from the table are skipped.
					SessionCtx rec = get(member, true);
					set(member, rec);
					
					rec.setCollectionId(collectionId_);
					rec.save(Null.toNumber(), Null.toBoolean(), stateId_, seq_);
				}
			}
		}
		
		/**
		 * Инициализация значения таблицей
		 * 
		 * @param rt_ таблица
		 * @param seq_ последовательно
		 */
		public void init(RowTable rt_)
		{
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		
		public void init(RowTable rt_, Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		
		public void init(RowTable rt_, Boolean seq_, Number first_)
		{
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		
		public void init(RowTable rt_, Boolean seq_, Number first_, Number last_)
		{
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		
		/**
		 * Appends records from a RowTable after this table's last key, starting at 1 when the
		 * table is empty (last() is null, so adding 1 stays null and ONE is used). Example: with
		 * this table holding keys {1, 2} and source ID keys 1 to 3, the records land at 3, 4 and
		 * 5. The index advances for every source key, even one missing from ID, in which case
		 * rec.init leaves that element as it was.
		 */
		public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
		{
			Number index = set_;
			if (index == null) index = new Number();
			Number from = first_;
			if (from == null) from = new Number();
			Number to = last_;
			if (to == null) to = new Number();
			
			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(Number.ONE());
			
			if (from.isNull_booleanValue()) from.assign(rt_.ID.first());
			if (to.isNull_booleanValue()) to.assign(rt_.ID.last());
			if (! rt_.ID.exists(from).booleanValue()) return;
			if (! rt_.ID.exists(to).booleanValue()) return;
			
			for (Long cur = from.getLongValue(); cur <= to.getLongValue(); cur++)
			{
				SessionCtx rec = get(index, true);
				rec.init(rt_, seq_, new Number(cur));
				
				index.assign(index.add(1L));
			}
		}
		
		/**
		 * Инициализация таблицы таблицами
		 * 
		 * @param rt_ таблица
		 * @param seq_ последовательно
		 */
		public void init(SessionCtx.Row.Table rt_)
		{
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		
		public void init(SessionCtx.Row.Table rt_, Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		
		public void init(SessionCtx.Row.Table rt_, Boolean seq_, Number first_)
		{
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		
		public void init(SessionCtx.Row.Table rt_, Boolean seq_, Number first_, Number last_)
		{
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		
		/**
		 * Copies rows into entities starting after this table's last key. The target index
		 * advances only when the source key exists, so gaps in the source are closed up: source
		 * keys {1, 3} fill targets 1 and 2 of an empty table. A null-valued source table is
		 * ignored.
		 */
		public void init(SessionCtx.Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
		{
			if (rt_.isNull_booleanValue()) return;
			Number index = set_;
			if (index == null) index = new Number();
			Number from = first_;
			if (from == null) from = new Number();
			Number to = last_;
			if (to == null) to = new Number();
			
			if (index.isNull_booleanValue()) index.assign(this.last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (from.isNull_booleanValue()) from.assign(rt_.first());
			if (to.isNull_booleanValue()) to.assign(rt_.last());
			if (! rt_.exists(from).booleanValue()) return;
			if (! rt_.exists(to).booleanValue()) return;
			for (Long cur = from.getLongValue(); cur <= to.getLongValue(); cur++)
			{
				SessionCtx rec = this.set(index, null);
				Number member = new Number(cur);
				if (rt_.exists(member).booleanValue())
				{
					rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(member)), seq_);
					index.assign(index.add(1L));
				}
			}
		}
		
		/**
		 * Инициализация таблицы таблицами
		 * 
		 * @param rt_ таблица
		 * @param seq_ последовательно
		 */
		public void init(SessionCtx.Row.NestedTable rt_)
		{
			init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		
		public void init(SessionCtx.Row.NestedTable rt_, Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		
		public void init(SessionCtx.Row.NestedTable rt_, Boolean seq_, Number first_)
		{
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		
		public void init(SessionCtx.Row.NestedTable rt_, Boolean seq_, Number first_, Number last_)
		{
			init(rt_, seq_, first_, last_, Null.toNumber());
		}
		
		/**
		 * Follows the same rules as the Row.Table version, but reads from a Row.NestedTable;
		 * missing source keys are skipped and the target keys stay contiguous.
		 */
		public void init(SessionCtx.Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
		{
			if (rt_.isNull_booleanValue()) return;
			Number index = set_;
			if (index == null) index = new Number();
			Number from = first_;
			if (from == null) from = new Number();
			Number to = last_;
			if (to == null) to = new Number();
			
			if (index.isNull_booleanValue()) index.assign(this.last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (from.isNull_booleanValue()) from.assign(rt_.first());
			if (to.isNull_booleanValue()) to.assign(rt_.last());
			if (! rt_.exists(from).booleanValue()) return;
			if (! rt_.exists(to).booleanValue()) return;
			for (Long cur = from.getLongValue(); cur <= to.getLongValue(); cur++)
			{
				SessionCtx rec = this.set(index, null);
				Number member = new Number(cur);
				if (rt_.exists(member).booleanValue())
				{
					rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(member)), seq_);
					index.assign(index.add(1L));
				}
			}
		}
		
		/**
		 * Инициализация по-умолчанию
		 */
		public void init()
		{
			init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		
		public void init(Boolean stat_)
		{
			init(stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		
		public void init(Boolean stat_, Boolean seq_)
		{
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}
		
		public void init(Boolean stat_, Boolean seq_, Number first_)
		{
			init(stat_, seq_, first_, Null.toNumber());
		}
		
		/**
		 * Re-runs default initialization on each existing element in the key range. Both ends
		 * default to the table's own first and last keys, and an empty table returns without doing
		 * anything.
		 */
		public void init(Boolean stat_, Boolean seq_, Number first_, Number last_)
		{
			Number from = first_;
			if (from == null) from = new Number();
			Number to = last_;
			if (to == null) to = new Number();
			
			if (from.isNull_booleanValue()) from.assign(this.first());
			if (to.isNull_booleanValue()) to.assign(this.last());
			if (from.isNull_booleanValue()) return;
			Number member = null;
			for (Long cur = from.getLongValue(); cur <= to.getLongValue(); cur++)
			{
				if (exists(member = new Number(cur)).booleanValue())
				{
					get(member, true).init(stat_, seq_);
				}
			}
		}
	}
	
	/**
	 * A flat record holding all seven columns as wrapper values. Every field starts as a non-null
	 * empty value, so init and assign change these objects in place instead of replacing them.
	 */
	public static class Row implements java.io.Serializable, Clonable<Row>, SQLData
	{
		private static final long serialVersionUID = 1L;
		
		/** Идентификатор */
		public Number ID = new Number();
		
		/** Класс */
		public Varchar2 CLASS_ID = new Varchar2();
		
		/** Состояние */
		public Varchar2 STATE_ID = new Varchar2();
		
		/** Коллекция, которой принадлежит объект */
		public Number COLLECTION_ID = new Number();
		
		/** Контекст */
		public Varchar2 C_CONTEXT = new Varchar2();
		
		/** Атрибут */
		public Varchar2 C_ATTRIBUTE = new Varchar2();
		
		/** Значение */
		public Varchar2 C_VALUE = new Varchar2();
		
		/**
		 * Holds Row objects keyed by Number, and its init overloads append converted records after
		 * the current last key.
		 */
		public static final class Table extends IndexByTable<Number, Row>
		{
			private static final long serialVersionUID = 1L;
			
			protected Row createValue()
			{
				return new Row();
			}
			
			/** Создание пустой таблицы */
			public Table()
			{
				super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
			}
			
			public Table(Table tbl)
			{
				super(new IndexByTable.TableTraits(Null.toNumber(), Row.class));
				
				assign(tbl);
			}
			
			/**
			 * Копирование таблицы
			 * 
			 * @return таблица
			 */
			public Table copy()
			{
				return new Table(this);
			}
			
			/**
			 * Инициализация таблицы таблицами
			 * 
			 * @param rt_ таблица
			 * @param seq_ последовательно
			 */
			public void init(RowTable rt_)
			{
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			
			public void init(RowTable rt_, Boolean seq_)
			{
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			
			public void init(RowTable rt_, Boolean seq_, Number first_)
			{
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_)
			{
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
			{
				Number index = set_;
				if (index == null) index = new Number();
				Number from = first_;
				if (from == null) from = new Number();
				Number to = last_;
				if (to == null) to = new Number();
				
				// The index starts after this table's last key, or at 1 when the table is empty.
				// Every source key from first to last advances it, so a key missing from the
				// source ID column still uses up one target slot.
				if (index.isNull_booleanValue()) index.assign(this.last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				
				if (from.isNull_booleanValue()) from.assign(rt_.ID.first());
				if (to.isNull_booleanValue()) to.assign(rt_.ID.last());
				if (! rt_.ID.exists(from).booleanValue()) return;
				if (! rt_.ID.exists(to).booleanValue()) return;
				for (Long cur = from.getLongValue(); cur <= to.getLongValue(); cur++)
				{
					Row rec = get(index, true);
					rec.init(rt_, seq_, new Number(cur));
					index.assign(index.add(1L));
				}
			}
			
			/**
			 * Инициализация таблицы таблицами
			 * 
			 * @param rt_ таблица
			 * @param seq_ последовательно
			 */
			public void init(SessionCtx.Table rt_)
			{
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			
			public void init(SessionCtx.Table rt_, Boolean seq_)
			{
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			
			public void init(SessionCtx.Table rt_, Boolean seq_, Number first_)
			{
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			
			public void init(SessionCtx.Table rt_, Boolean seq_, Number first_, Number last_)
			{
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			
			public void init(SessionCtx.Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
			{
				Number index = set_;
				if (index == null) index = new Number();
				Number from = first_;
				if (from == null) from = new Number();
				Number to = last_;
				if (to == null) to = new Number();
				
				if (index.isNull_booleanValue()) index.assign(this.last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				
				if (from.isNull_booleanValue()) from.assign(rt_.first());
				if (to.isNull_booleanValue()) to.assign(rt_.last());
				if (! rt_.exists(from).booleanValue()) return;
				if (! rt_.exists(to).booleanValue()) return;
				for (Long cur = from.getLongValue(); cur <= to.getLongValue(); cur++)
				{
					// Source entities are read with get(…, true), and each one is flattened
					// through Row.init(SessionCtx), so the text values come from the entity
					// getters.
					SessionCtx rec = rt_.get(new Number(cur), true);
					Row row = get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}
			}
		}
		
		/**
		 * A collection of Row values exposed to the database under the collection type name
		 * "Z#SESSION_CTX#TABLE". Descriptor returns a new empty instance and the class object for
		 * NestedTableDescriptor.
		 */
		public static final class NestedTable extends ru.fentetec.platform.business.runtime.type.NestedTable<Row, NestedTable>
		{
			static public class Descriptor extends NestedTableDescriptor
			{
				protected NestedTable newNestedTable()
				{
					return new NestedTable();
				}
				
				public Class<NestedTable> returnedClass()
				{
					return NestedTable.class;
				}
			}
			
			private static final long serialVersionUID = 1;
			
			public Row[] createArray(int size)
			{
				return new Row[size];
			}
			
			static public Class<?> bindType()
			{
				return NestedTable.class;
			}
			
			public String getSQLTypeName()
			{
				return "Z#SESSION_CTX#TABLE";
			}
			
			public int compareTo(NestedTable other)
			{
				// Returns 0 only for a non-null table that is equal under equals, and 1 otherwise;
				// it gives no ordering.
				return other != null && equals(other) ? 0 : 1;
			}
			
			public NestedTable()
			{
			}
			
			public NestedTable(NestedTable tbl)
			{
				this();
				assign(tbl);
			}
			
			@Override
			protected Row createValue()
			{
				return new Row();
			}
			
			public NestedTable copy()
			{
				return new NestedTable(this);
			}
			
			/**
			 * Инициализация таблицы таблицами
			 * 
			 * @param rt_ таблица
			 * @param seq_ последовательно
			 */
			public void init(RowTable rt_)
			{
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			
			public void init(RowTable rt_, Boolean seq_)
			{
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			
			public void init(RowTable rt_, Boolean seq_, Number first_)
			{
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_)
			{
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			
			public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
			{
				// The contents are reset to an empty array first, so unlike the IndexByTable
				// versions this init replaces the collection instead of appending. After the
				// reset, last() gives no key, so the default index is 1. extend() adds one slot
				// before each get, so the collection grows by exactly one element per copied key.
				super.init(new Row[0]);
				
				Number index = set_;
				if (index == null) index = new Number();
				Number from = first_;
				if (from == null) from = new Number();
				Number to = last_;
				if (to == null) to = new Number();
				
				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from.isNull_booleanValue()) from.assign(rt_.ID.first());
				if (to.isNull_booleanValue()) to.assign(rt_.ID.last());
				if (! rt_.ID.exists(from).booleanValue()) return;
				if (! rt_.ID.exists(to).booleanValue()) return;
				for (Long cur = from.getLongValue(); cur <= to.getLongValue(); cur++)
				{
					extend();
					Row rec = get(index, true);
					rec.init(rt_, seq_, new Number(cur));
					index.assign(index.add(1L));
				}
			}
			
			/**
			 * Инициализация таблицы таблицами
			 * 
			 * @param rt_ таблица
			 * @param seq_ последовательно
			 */
			public void init(SessionCtx.Table rt_)
			{
				init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			
			public void init(SessionCtx.Table rt_, Boolean seq_)
			{
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			
			public void init(SessionCtx.Table rt_, Boolean seq_, Number first_)
			{
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			
			public void init(SessionCtx.Table rt_, Boolean seq_, Number first_, Number last_)
			{
				init(rt_, seq_, first_, last_, Null.toNumber());
			}
			
			public void init(SessionCtx.Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
			{
				// Same replace-then-fill rule as the RowTable overload: the collection is emptied,
				// then one element is added per source key from first to last.
				super.init(new Row[0]);
				
				Number index = set_;
				if (index == null) index = new Number();
				Number from = first_;
				if (from == null) from = new Number();
				Number to = last_;
				if (to == null) to = new Number();
				
				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from.isNull_booleanValue()) from.assign(rt_.first());
				if (to.isNull_booleanValue()) to.assign(rt_.last());
				if (! rt_.exists(from).booleanValue()) return;
				if (! rt_.exists(to).booleanValue()) return;
				for (Long cur = from.getLongValue(); cur <= to.getLongValue(); cur++)
				{
					SessionCtx rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(cur), true);
					extend();
					Row row = get(index, true);
					row.init(rec, seq_);
					index.assign(index.add(1L));
				}
			}
		}
		
		/**
		 * Инициализация значения элементом таблицы
		 * 
		 * @param rt_ таблица
		 * @param seq_ последовательно
		 * @param set_ от
		 */
		public void init(RowTable rt_)
		{
			init(rt_, Boolean.TRUE, Null.toNumber());
		}
		
		public void init(RowTable rt_, Boolean seq_)
		{
			init(rt_, seq_, Null.toNumber());
		}
		
		/**
		 * Works like SessionCtx.init(RowTable): it uses the last ID key by default and returns
		 * unchanged if ID lacks that key. Values are assigned into the existing wrapper fields,
		 * and missing columns fall back to null values. No length check is applied here, because
		 * Row has no setters.
		 */
		public void init(RowTable rt_, Boolean seq_, Number set_)
		{
			if ((seq_ == null) || (seq_.isNull_booleanValue())) seq_ = Boolean.TRUE;
			Number index = set_;
			if (index == null) index = new Number();
			
			if (seq_.booleanValue())
			{
			}
			if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
			if (! rt_.ID.exists(index).booleanValue()) return;
			ID.assign(rt_.ID.get(index));
			CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
			STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
			COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
			C_CONTEXT.assign(rt_.C_CONTEXT.exists(index).booleanValue() ? rt_.C_CONTEXT.get(index) : new Varchar2());
			C_ATTRIBUTE.assign(rt_.C_ATTRIBUTE.exists(index).booleanValue() ? rt_.C_ATTRIBUTE.get(index) : new Varchar2());
			C_VALUE.assign(rt_.C_VALUE.exists(index).booleanValue() ? rt_.C_VALUE.get(index) : new Varchar2());
		}
		
		/**
		 * Инициализация значения элементом структуры
		 * 
		 * @param rec_ структура
		 * @param seq_ последовательно
		 */
		public void init(SessionCtx rec_)
		{
			init(rec_, Boolean.TRUE);
		}
		
		public void init(SessionCtx rec_, Boolean seq_)
		{
			if ((seq_ == null) || (seq_.isNull_booleanValue())) seq_ = Boolean.TRUE;
			
			if (seq_.booleanValue())
			{
			}
			ID.assign(rec_.getId());
			CLASS_ID.assign(rec_.getClassId());
			STATE_ID.assign(rec_.getStateId());
			COLLECTION_ID.assign(rec_.getCollectionId());
			C_CONTEXT.assign(rec_.getContext());
			C_ATTRIBUTE.assign(rec_.getAttribute());
			C_VALUE.assign(rec_.getValue());
		}
		
		/**
		 * Delegates to init(Row, Boolean) with seq TRUE, and copy() relies on it to fill the new
		 * Row.
		 */
		public void assign(Row rt_)
		{
			init(rt_, Boolean.TRUE);
		}
		
		/**
		 * Заполнение структуры из другой структуры
		 * 
		 * @param rt_ структура
		 */
		public void init(Row rt_, Boolean seq_)
		{
			if ((seq_ == null) || (seq_.isNull_booleanValue())) seq_ = Boolean.TRUE;
			
			if (seq_.booleanValue())
			{
			}
			ID.assign(rt_.ID);
			CLASS_ID.assign(rt_.CLASS_ID);
			STATE_ID.assign(rt_.STATE_ID);
			COLLECTION_ID.assign(rt_.COLLECTION_ID);
			C_CONTEXT.assign(rt_.C_CONTEXT);
			C_ATTRIBUTE.assign(rt_.C_ATTRIBUTE);
			C_VALUE.assign(rt_.C_VALUE);
		}
		
		public Row copy()
		{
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
			Row other = (Row)obj;
			
			if (!this.ID.equals(other.ID)) return false;
			
			if (!this.CLASS_ID.equals(other.CLASS_ID)) return false;
			
			if (!this.STATE_ID.equals(other.STATE_ID)) return false;
			
			if (!this.COLLECTION_ID.equals(other.COLLECTION_ID)) return false;
			
			if (!this.C_CONTEXT.equals(other.C_CONTEXT)) return false;
			
			if (!this.C_ATTRIBUTE.equals(other.C_ATTRIBUTE)) return false;
			
			if (!this.C_VALUE.equals(other.C_VALUE)) return false;
			
			return true;
		}
		public String getSQLTypeName() throws SQLException
		{
			return "Z#SESSION_CTX#TYPE";
		}
		
		public void readSQL(SQLInput stream, String typeName) throws SQLException
		{
			// The fields are read in the same order writeSQL writes them: ID, CLASS_ID, C_CONTEXT,
			// C_ATTRIBUTE, C_VALUE. STATE_ID and COLLECTION_ID are not in the stream, so they keep
			// their current values after a read.
			this.ID.assign(StatementTools.getNumber(stream, true));
			this.CLASS_ID.assign(StatementTools.getVarchar2(stream));
			this.C_CONTEXT.assign(StatementTools.getVarchar2(stream));
			this.C_ATTRIBUTE.assign(StatementTools.getVarchar2(stream));
			this.C_VALUE.assign(StatementTools.getVarchar2(stream));
		}
		
		public void writeSQL(SQLOutput stream) throws SQLException
		{
			// The write order must match readSQL and the attribute order of "Z#SESSION_CTX#TYPE";
			// changing one side alone would shift the values into the wrong attributes.
			StatementTools.setNumber(stream, this.ID);
			StatementTools.setVarchar2(stream, this.CLASS_ID);
			StatementTools.setVarchar2(stream, this.C_CONTEXT);
			StatementTools.setVarchar2(stream, this.C_ATTRIBUTE);
			StatementTools.setVarchar2(stream, this.C_VALUE);
		}
	}

	public void writeAttrs()
	{
		// The public writeAttrs overloads forward to the private writeAttrs$, filling in cascade
		// TRUE, ref FALSE and an empty attribute list when those arguments are left out.
		writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
	}
	public void writeAttrs(Boolean cascade_)
	{
		writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}
	public void writeAttrs(Boolean cascade_, Boolean ref_)
	{
		writeAttrs$(cascade_, ref_, new Varchar2());
	}
	private void writeAttrs$()
	{
		writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
	}
	private void writeAttrs$(Boolean cascade_)
	{
		writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}
	private void writeAttrs$(Boolean cascade_, Boolean ref_)
	{
		writeAttrs$(cascade_, ref_, new Varchar2());
	}
	
	public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
	{
		writeAttrs$(cascade_, ref_, attrs_);
	}
	
	private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
	{
		// A null cascade counts as true. Only a true cascade passes the call on to the superclass,
		// so writeAttrs$(Boolean.FALSE), as used by assign, writes nothing at this level.
		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
		if (cascade.getValue())
		{
			super.writeAttrs(cascade_, ref_, attrs_);
		}
	}

	public void readAttrs()
	{
		// The no-argument form passes ref TRUE, while readAttrs(cascade_) passes FALSE; writeAttrs
		// uses FALSE in both cases.
		readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
	}
	public void readAttrs(Boolean cascade_)
	{
		readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}
	public void readAttrs(Boolean cascade_, Boolean ref_)
	{
		readAttrs$(cascade_, ref_, new Varchar2());
	}
	private void readAttrs$()
	{
		readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
	}
	private void readAttrs$(Boolean cascade_)
	{
		readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
	}
	private void readAttrs$(Boolean cascade_, Boolean ref_)
	{
		readAttrs$(cascade_, ref_, new Varchar2());
	}
	
	public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
	{
		readAttrs$(cascade_, ref_, attrs_);
	}

	private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
	{
		// Same gate as writeAttrs$: the superclass read runs only when the cascade is true or
		// null.
		Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
		SessionCtx obj = (this);
		if (cascade.getValue())
		{
			super.readAttrs(cascade_, ref_, attrs_);
		}
	}

	/**
	 * A lazy reference to a SessionCtx. The id comes from the base class, value$ holds a new
	 * unsaved instance, and valueRef$ caches the loaded one. classId$, stateId$ and collectionId$
	 * give fallbacks while neither id nor value$ is set. Most accessors load through
	 * get$ExactValueRef; if BusinessObjectNotFoundException is thrown, they call shift$ValueClass
	 * and then call themselves again.
	 */
	static public class Ref extends ru.fentetec.platform.business.runtime.type.Ref
	{
		private static final long serialVersionUID = 1L;
		private static Class<?>[] entityClasses = new Class<?>[]{SessionCtx.class};
		private SessionCtx value$ = null;
		private SessionCtx valueRef$ = null;
		private String classId$ = null;
		private Long collectionId$ = null;
		private String stateId$ = null;
		
		public Ref()
		{
			this(ArchiveCondition.ACTUAL);
		}
		
		public Ref(ArchiveCondition archiveCondition)
		{
			super(archiveCondition);
		}
		
		public Ref(SessionCtx inst)
		{
			this(inst, ArchiveCondition.ACTUAL);
		}
		
		public Ref(SessionCtx inst, ArchiveCondition archiveCondition)
		{
			super(archiveCondition);

			try
			{
				// getIdentifier can throw BusinessObjectNotFoundException. In that case the id is
				// read from the exception's identifier text with Long.valueOf, which throws
				// NumberFormatException if that text is not a whole number.
				if ((inst == null) || (inst.getIdentifier() == null)) return;
				setId(inst.getIdentifier());
			}
			catch (BusinessObjectNotFoundException e)
			{
				String id = e.getIdentifier().toString();
				setId(Long.valueOf(id));
			}
		}
		
		public Ref(Ref ref)
		{
			this(ref, ArchiveCondition.ACTUAL);
		}
		
		public Ref(Ref ref, ArchiveCondition archiveCondition)
		{
			super(archiveCondition);
			if (ref != null)
			{
				setId(ref.getId());
				// The pending new instance is copied so the two references do not share unsaved
				// changes, while the cached loaded instance valueRef$ is shared between them.
				if (ref.get$Value() != null)
				{
					value$ = ref.get$Value().copy();
				}
				else
				{ 
					value$ = null;
				}
				valueRef$ = ref.get$ValueRef();
				classId$ = ref.classId$;
				stateId$ = ref.stateId$;
				collectionId$ = ref.collectionId$;
			}
		}
		
		public Ref(Number id)
		{
			super(id, ArchiveCondition.ACTUAL);
		}
		
		public Ref(Number id, ArchiveCondition archiveCondition)
		{
			super(id, archiveCondition);
		}
		
		public Ref(Long id)
		{
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(Long id, ArchiveCondition archiveCondition)
		{
			super(id, archiveCondition);
		}
		
		public Ref(BigDecimal id)
		{
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(BigDecimal id, ArchiveCondition archiveCondition)
		{
			super(id, archiveCondition);
		}

		
		/**
		 * Получить значение аттрибута
		 * 
		 * @return значение аттрибута
		 */
		public Varchar2 getContext()
		{
			// A reference with no id and no pending instance returns a null Varchar2 instead of
			// loading anything. The load passes force false, so a cached instance is reused unless
			// it is flagged for refresh.
			if (id == null && get$Value() == null) return new Varchar2();
			try
			{
				return get$ExactValueRef(false, false).getContext();
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getContext();
			}
		}
	
		/**
		 * Изменить значение аттрибута
		 * 
		 * @param context новое значение
		 */
		public void setContext(Varchar2 context)
		{
			// An empty reference ignores the write. Otherwise the text goes to the cached or
			// freshly loaded instance, where setContext enforces the 128-character limit.
			if (id == null && get$Value() == null) return;
			try
			{
				get$ExactValueRef(false, false).setContext(context);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setContext(context);
			}
		}
	
		/**
		 * Получить значение аттрибута
		 * 
		 * @return значение аттрибута
		 */
		public Varchar2 getAttribute()
		{
			if (id == null && get$Value() == null) return new Varchar2();
			try
			{
				return get$ExactValueRef(false, false).getAttribute();
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getAttribute();
			}
		}
	
		/**
		 * Изменить значение аттрибута
		 * 
		 * @param attribute новое значение
		 */
		public void setAttribute(Varchar2 attribute)
		{
			if (id == null && get$Value() == null) return;
			try
			{
				get$ExactValueRef(false, false).setAttribute(attribute);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setAttribute(attribute);
			}
		}
	
		/**
		 * Получить значение аттрибута
		 * 
		 * @return значение аттрибута
		 */
		public Varchar2 getValue()
		{
			if (id == null && get$Value() == null) return new Varchar2();
			try
			{
				return get$ExactValueRef(false, false).getValue();
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getValue();
			}
		}
	
		/**
		 * Изменить значение аттрибута
		 * 
		 * @param value новое значение
		 */
		public void setValue(Varchar2 value)
		{
			// As with the other setters, the write lands on the loaded instance, so setValue's
			// 32000-character limit and its null-clears rule apply here too.
			if (id == null && get$Value() == null) return;
			try
			{
				get$ExactValueRef(false, false).setValue(value);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setValue(value);
			}
		}
	
	
		public String getJavaName(String name)
		{
			return StringLibrary.makeMemberName(name, true, false);
		}
		
		public void assign(SessionCtx other)
		{
			// Assigning null clears the id. Otherwise the instance is reloaded (force true) and
			// assigned from other; if the object is not found, the exception is dropped and
			// nothing changes.
			if (other == null) { setId(new Number()); return; }
			if (id == null && value$ == null) return;
			try
			{
				get$ExactValueRef(false, true).assign(other);
			} catch(BusinessObjectNotFoundException e) {}
		}

		public void assign(Ref other)
		{
			if (other == null) { setId(Null.toNumber()); }
			else
			{
				setId(other.getId());
				// When the source holds a pending new instance, that instance is copied and the
				// cached loaded instance is dropped. Otherwise the cache and the fallback class,
				// state and collection values are taken over from the source.
				if (other.get$Value() != null)
				{
					value$ = other.get$Value().copy();
					remove$ValueRef();
				}
				else
				{
					value$ = null;
					valueRef$ = other.get$ValueRef();
					classId$ = other.classId$;
					stateId$ = other.stateId$;
					collectionId$ = other.collectionId$;
				}
			}
		}

		public Ref copy()
		{
			return new Ref(this);
		}
		
		protected SessionCtx get$Value()
		{
			return value$;
		}
		private SessionCtx get$ValueRef()
		{
			return valueRef$;
		}
		
		private SessionCtx get$ExactValueRef(boolean exactly, boolean force)
		{
			// The instance is reloaded when force is true, when nothing is cached, or when the
			// cached instance reports it needs a refresh; otherwise the cached object is returned.
			// Attribute getters and setters pass force false, while lock, delete and state methods
			// pass true.
			if (force || valueRef$ == null || valueRef$.isNeedRefresh$())
			{
				valueRef$ = get$ExactInstance(SessionCtx.class, exactly);
			}
			return valueRef$;
		}

		private void shift$ValueClass()
		{
			shift$ValueClass(SessionCtx.class);
		}
		
		@SuppressWarnings("unchecked")
		public <T extends IBaseInstance<Number>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass)
		{
			return (Class<? extends T>[])entityClasses;
		}
		
		@SuppressWarnings("unchecked")
		protected <T extends IBaseInstance<Number>> Class<T> get$TargetClass() 
		{
			return (Class<T>)(Class)SessionCtx.class;
		}
		
		static public Class<?>[] get$$EntityClasses()
		{
			return entityClasses;
		}

		public SessionCtx get$Instance()
		{
			return get$Instance(false);
		}
		
		public SessionCtx get$Instance(boolean funcInit)
		{
		    SessionCtx result;
		    // Returns a new SessionCtx copied from the loaded instance, so edits to the result do
		    // not reach the reference. When no instance is found, a blank one with an empty class
		    // id is returned.
		    SessionCtx exInst = get$ExactInstance(SessionCtx.class);
		    if (exInst == null) {
				result = new SessionCtx();
		        result.setClassId("");
			} else
				result = new SessionCtx(exInst);
		    return result;
		}
		
        protected void remove$Value()
        {
            super.remove$Value();
            value$ = null;
        }
        
        public void remove$ValueRef()
        {
            super.remove$ValueRef();
            valueRef$ = null;
        }
		
		/**
		 * Создание нового экземпляра.
		 * @param classId идентификатор класса
		 * @return ссылка на новый экземпляр
		 */
		public Ref newInstance(Varchar2 classId)
		{
			// childrenRef$ gives a reference typed for classId, and the new instance is then
			// created on that reference, not on this one.
			Ref ref = Ref.childrenRef$(classId, Ref.class);
			return ref.newInstance();
		}
		
		/**
		 * Создание нового экземпляра.
		 */
		public Ref newInstance()
		{
			// Only allowed on a reference without an id. The new instance gets its initial state
			// before init() runs, and any cached loaded instance is dropped so reads go to the new
			// object.
			if (id != null) throw new CoreRuntimeException("Instance already initialized");
			value$ = new SessionCtx();
			value$.setStateId(new Varchar2(value$.initialStateId));
			value$.init();
			remove$ValueRef();
			return this;
		}
		
		public BusinessDAO getDAO()
		{
			return DataSourceService.getClassDAO("SESSION_CTX");
		}
		
		public void lock$(LockMode lockMode)
		{
			// An id of 0 is treated like a missing id, so nothing is locked. The lock runs on a
			// freshly loaded instance (force true).
			if (id == null || id.longValue() == 0) return;
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$(lockMode);
			}
		}
		
		public void lock$(LockMode lockMode, Number wait)
		{
			if (id == null || id.longValue() == 0) return;
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$(lockMode, wait);
			}
		}
		
		public void lock$(LockMode lockMode, boolean cascade)
		{
			if (id == null || id.longValue() == 0) return;
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, cascade);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$(lockMode, cascade);
			}
		}
		
		public void lock$(LockMode lockMode, boolean cascade, Number wait)
		{
			if (id == null || id.longValue() == 0) return;
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, cascade, wait);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$(lockMode, cascade, wait);
			}
		}
		
		public void refresh$()
		{
			if (id == null) return;
			try
			{
				// The instance is loaded and then marked as needing refresh, so the next
				// get$ExactValueRef call reloads it again.
				get$ExactValueRef(false, true).setNeedRefresh$(true);
			} catch(BusinessObjectNotFoundException e$)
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
				getDAO().lock(get$ExactValueRef(false, true));
			} catch(BusinessObjectNotFoundException e$)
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
				// After the DAO delete, the cache and the id are both cleared, so the reference
				// counts as empty afterwards.
				getDAO().delete(get$ExactValueRef(false, true));
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				delete();
			}
			remove$ValueRef();
			id = null;
		}

		/**
		 * Получить номер записи.
		 * @return номер записи.
		 */
		public Number getSn()
		{
			if (id == null) return new Number();
			try
			{
				return get$ExactValueRef(false, true).getSn();
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getSn();
			}
		}

		/**
		 * Получить номер последней записи.
		 * @return номер записи.
		 */
		public Number getSu()
		{
			if (id == null) return new Number();
			try
			{
				return get$ExactValueRef(false, true).getSu();
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getSu();
			}
		}
		
		public Ref newInstanceInCollection(Number collectionId)
		{
			newInstance();
			setCollectionId(collectionId);
			return this;
		}
		
		public Ref newInstanceInCollection(Number collectionId, Varchar2 classId)
		{
			Ref ref = newInstance(classId);
			ref.setCollectionId(collectionId);
			return ref;
		}
		
		
		/**
		 * Сохранить новый экземпляр
		 */
		public void save()
		{
			// Saves only a pending new instance on a reference that has no id yet, then takes the
			// id from the saved object. value$ is kept, so hasNewInstance stays true, but later
			// calls return early because the id is now set.
			if (id != null) return;
			if (value$ == null) return;
			value$.save$();
			setId(value$.getId());
		}
		
		public boolean hasNewInstance()
		{
			return value$ != null;
		}
		
		public void setCollectionId(Number id)
		{
			if ((this.id == null) && (value$ == null)) return;
			try
			{
				get$ExactValueRef(false, true).setCollectionId(id);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setCollectionId(id);
			}
		}
		
		
		public void setClassId(Varchar2 id)
		{
			// Unlike setCollectionId and setStateId, this needs an id; a reference holding only a
			// pending new instance ignores the call.
			if (this.id == null) return;
			try
			{
				get$ExactValueRef(false, true).setClassId(id);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setClassId(id);
			}
			
		}
		
		
		public void setClassId$(Varchar2 id)
		{
			// These three setters change only the fallback fields, which are read when the
			// reference has no id and no pending instance. A null argument clears the field, and
			// for the collection id a value that is not a whole number is also stored as null.
			classId$ = null;
			if (id != null)
			{
				classId$ = id.getValue();
			}
		}

		public void setStateId$(Varchar2 id)
		{
			stateId$ = null;
			if (id != null)
			{
				stateId$ = id.getValue();
			}
		}
		
		public void setCollectionId$(Number id)
		{
			collectionId$ = null;
			if (id != null && id.isLong())
			{
				collectionId$ = id.getLongValue();
			}
		}
		
		public Number getCollectionId()
		{
			// With no id and no pending instance, the cached collectionId$ is returned, or a null
			// Number if none is cached; otherwise the value comes from the loaded instance.
			if ( (id == null) && (value$ == null) )
			{
				if (collectionId$ != null)
				{
					return new Number(collectionId$);
				}
				return new Number();
			}
			try
			{
				return get$ExactValueRef(false, true).getCollectionId();
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getCollectionId();
			}
		}
		
		
			
		public Varchar2 getClassId()
		{
			// Always answers "SESSION_CTX" and never loads the instance.
			return new Varchar2("SESSION_CTX");
		}

		/**
		 * Получить значение неклассифицированного атрибута
		 * @param qual  квалификатор значения
		 * @return  значение
		 */
		public Varchar2 get$value(Varchar2 qual)
		{
			checkRefresh$();
			// This loads with exactly true. A null result gives an empty Varchar2 instead of
			// calling valmgr.
			SessionCtx obj = get$ExactValueRef(true, true);
			if (obj == null) return new Varchar2();
			return valmgr.get$value(obj, qual, getClassId());
		}

		/**
		 * Получить значение классифицированного атрибута
		 * @param qual  квалификатор значения
		 * @param cl  идентификатор классификатора
		 * @return  значение
		 */
		public Varchar2 get$value(Varchar2 qual, Varchar2 cl)
		{
			if (cl == null || cl.isNull_booleanValue()) return get$value(qual);
			checkRefresh$();
			SessionCtx obj = get$ExactValueRef(true, true);
			if (obj == null) return new Varchar2();
			// When a classifier is given, the lookup also passes the loaded object's own class id
			// and its id as text, together with "SESSION_CTX".
			return valmgr.get$value(obj, qual, obj.getClassId(), obj.getId().toVarchar2(), cl, "SESSION_CTX");
		}

		/**
		 * Установить значение неклассифицированного атрибута
		 * @param qual  квалификатор значения
		 * @param value  устанавливаемое значение
		 */
		public void set$value(Varchar2 qual, Varchar2 value)
		{
			checkRefresh$();
			Varchar2 val = new Varchar2();
			// A null value is passed on as a null-valued Varchar2, so valmgr always receives a
			// non-null argument.
			if (value != null) val.assign(value);
			SessionCtx obj = get$ExactValueRef(true, true);
			if (obj == null) return;
			valmgr.set$value(obj, qual, val, getClassId());
		}

		/**
		 * Установить значение классифицированного атрибута
		 * @param qual  квалификатор значения
		 * @param cl  идентификатор классификатора
		 * @param value  устанавливаемое значение
		 */
		public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl)
		{
			if (cl == null || cl.isNull_booleanValue())
			{
				set$value(qual, value);
				return;
			}
			checkRefresh$();
			Varchar2 val = new Varchar2();
			if (value != null) val.assign(value); 
			SessionCtx obj = get$ExactValueRef(false, true);
			if (obj == null) return;
			// The qualifier is first resolved against the object id, class and classifier by
			// valmgr.check_qual. The object returned by valmgr.getObject for that result is the
			// one whose value is set.
			Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId().toVarchar2(), obj.getClassId(), qual, cl, "SESSION_CTX"));
			Object valueObj = valmgr.getObject(obj.getId().toVarchar2(), res);
			valmgr.set$value(valueObj, qual, val, getClassId());
	 	}
		
		
		
		
		public Varchar2 getStateId()
		{
			// Uses the same fallback rule as getCollectionId, returning the cached stateId$ for a
			// reference with no id and no pending instance.
			if ((id == null) && (value$ == null))
			{
				if (stateId$ != null)
				{
					return new Varchar2(stateId$);
				}
				return new Varchar2();
			}
			try
			{
				return get$ExactValueRef(false, true).getStateId();
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getStateId();
			}
		}
		
		public void setStateId(Varchar2 id)
		{
			if ((this.id == null) && (value$ == null)) return;
			try 
			{
				get$ExactValueRef(false, true).setStateId(id);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setStateId(id);
			}
		}
		
		public Boolean changeState(Varchar2 newState)
		{
			if ((id == null) && (value$ == null)) return new Boolean();
			try
			{
				// A pending new instance is saved first so the state change runs on a persisted
				// object with an id; an empty reference returns a null Boolean.
				if (hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return changeState(newState);
			}
		}
		public Boolean changeState(Varchar2 newState, Varchar2 methodName)
		{
			if ((id == null) && (value$ == null)) return new Boolean();
			try
			{
				if (hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState, methodName);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return changeState(newState, methodName);
			}
		}
		
		public Boolean changeState(Varchar2 newState, Varchar2 methodName,
				Varchar2 classId)
		{
			if ((id == null) && (value$ == null)) return new Boolean();
			try
			{
				if (hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return changeState(newState, methodName, classId);
			}
		}
			
		public Boolean changeState(Varchar2 newState, Varchar2 methodName,
				Varchar2 classId, Boolean checkAccess)
		{
			if ((id == null) && (value$ == null)) return new Boolean();
			try
			{
				if (hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
			} catch(BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return changeState(newState, methodName, classId, checkAccess);
			}
		}

		
		/**
		 * A keyed table of references whose createValue returns an empty Ref for the base table to
		 * use as a new element.
		 */
		static public class Table extends ru.fentetec.platform.business.runtime.type.Ref.Table<Ref>
		{
			private static final long serialVersionUID = 1L;
			
			public Table()
			{
				super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
			}

			public Table(IndexByTable.TableTraits<Number,Ref> t)
			{
				super(t);
			}

			protected Ref createValue()
			{
				return new Ref();
			}

			public Table(Table tbl)
			{
				super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
				assign(tbl);
			}
			public Table copy()
			{
				return new Table(this);
			}
		}
		/**
		 * Collection form of the reference, with a Descriptor that returns a new empty NestedTable
		 * and its class for NestedTableDescriptor.
		 */
		static public class NestedTable extends NestedTableOfRef<Ref>
		{
			static public class Descriptor extends NestedTableDescriptor
			{
				protected NestedTable newNestedTable()
				{
					return new NestedTable();
				}
				
				public Class<NestedTable> returnedClass()
				{
					return NestedTable.class;
				}
			}

			private static final long serialVersionUID = 1;
			
			public NestedTable()
			{
			}

			public NestedTable(NestedTable tbl)
			{
				assign(tbl);
			}

			protected Ref createValue()
			{
				return new Ref();
			}

			public NestedTable copy()
			{
				return new NestedTable(this);
			}
			
			static public Class<?> bindType()
			{
				return NestedTable.class;
			}

			public Ref get(Number key)
			{
				return super.get(key);
			}

			
		}

	}
}
