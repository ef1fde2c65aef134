/*
 * Holds one persistent object of class METHOD_CONTROLS, stored in table CONTROLS. It has three
 * strings of up to 128 characters (qualifier, caption, validateName) and three references: a
 * parent MethodControls, a Method and a Metaclass. The overloaded init, assign and copy methods
 * move the same attributes between the instance, a flat Row record, a column-wise RowTable and
 * index-by tables; RowTable.save turns table entries into saved instances. Each reference is held
 * both as a loaded object and as a string id: preSave derives the id from the object, and
 * preModified rebuilds the object from the id. The nested Ref addresses an instance by id, loads
 * it lazily through get$ExactValueRef, forwards attribute access to it and retries through
 * shift$ValueClass when the lookup throws BusinessObjectNotFoundException; every archive routine
 * ends in the NO_ARCHIVING error.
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

public class MethodControls extends InstanceWithStringId
{
	private static final long serialVersionUID = 1L;

	public void setFromRef$( boolean b)
	{
		fromRef = b;
	}

	private boolean fromRef;

	/**
	 * The three string attributes are kept as plain Java strings, where null stands for an empty
	 * database value; getters wrap them in a new Varchar2, and setters unwrap the value and
	 * enforce the length limit.
	 */
	public String qualifier;
	public String caption;
	public String validateName;
	/**
	 * Each reference attribute has two slots: the object field and the protected $id string. The
	 * getters prefer the $id when it is set, preSave fills it from the object, and preModified
	 * rebuilds the object from it.
	 */
	public MethodControls parent;
	protected String parent$id = null;
	public Method methId;
	protected String methId$id = null;
	public Metaclass classId_;
	protected String classId_$id = null;

	/**
	 * The constructor runs initConstructor$ so that ownClassId is already METHOD_CONTROLS when a
	 * later init() copies it into classId.
	 */
	public MethodControls()
	{
		initConstructor$();
	}

	/**
	 * Shared by both constructors, so a copied instance starts from the same class id, cache flag
	 * and fromRef value before any attributes are written.
	 */
	private void initConstructor$()
	{
	ownClassId = "METHOD_CONTROLS";
	cached$ = 1;
	fromRef = false;

	}

	/**
	 * Конструктор для копирования записи.
	 */
	public MethodControls( MethodControls other)
	{
		// The defaults must be in place before the copy, because copy writes through the setters
		// and super.copy, and both run against this partly built object.
		initConstructor$();
		// The direction is from other into this: copy(cls) fills its argument and returns it.
		other.copy( this);
	}

	/**
	 * Возвращает имя таблицы, соответствующей классу.
	 */
	private static String get$$TableName()
	{
		return "CONTROLS";
	}
	/**
	 * Builds a new single-entry list on each call, so a caller can change the result without
	 * affecting later calls.
	 */
	static List<String> get$$TableNames()
	{
		List<String> returnValue = new ArrayList<String>();
		returnValue.add(get$$TableName());
		return returnValue;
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
		Long m_autoSN$ = super.getSumSN$();



		return m_autoSN$;
	}


	public void init( RowTable rt_)
	{
	// The short forms default seq_ to TRUE and the row index to null, so the last ID key of the
	// table is read.
	init( rt_, Boolean.TRUE, Null.toNumber());
	}
	public void init( RowTable rt_, Boolean seq_)
	{
	init( rt_,  seq_,  Null.toNumber());
	}
	/**
	 * Loads this instance from one position of a column-wise RowTable. The ID column decides
	 * whether a row exists; any other column with no entry at that key gives an empty value.
	 * Example: ID keys 1 to 3 with set_ null read row 3, while set_ = 5 changes nothing.
	 */
	public void init( RowTable rt_, Boolean seq_, Number set_)
	{
	if( seq_ == null || seq_.isNull_booleanValue())
	{
		seq_ = Boolean.TRUE;
	}
	Number index = set_;
	if( index == null)
	{
		index = new Number();
	}
	if( index.isNull_booleanValue())
	{
		// A null index means the newest row, that is, the last key of the ID column.
		index.assign(rt_.ID.last());
	}
	if( !rt_.ID.exists( index).booleanValue())
	{
		return;
	}
	this.setId(rt_.ID.exists( index).booleanValue()?rt_.ID.get( index):new Varchar2());
	// Unlike init(Row), this path also sets class, state and collection id from their columns.
	this.setClassId(rt_.CLASS_ID.exists( index).booleanValue()?rt_.CLASS_ID.get( index):new Varchar2());
	this.setStateId(rt_.STATE_ID.exists( index).booleanValue()?rt_.STATE_ID.get( index):new Varchar2());
	this.setCollectionId(rt_.COLLECTION_ID.exists( index).booleanValue()?rt_.COLLECTION_ID.get( index):new Number());
	this.setQualifier(rt_.QUALIFIER.exists( index).booleanValue()?rt_.QUALIFIER.get( index):new Varchar2());
	this.setCaption(rt_.CAPTION.exists( index).booleanValue()?rt_.CAPTION.get( index):new Varchar2());
	this.setValidateName(rt_.VALIDATE_NAME.exists( index).booleanValue()?rt_.VALIDATE_NAME.get( index):new Varchar2());
	this.setParent(rt_.PARENT.exists( index).booleanValue()?rt_.PARENT.get( index):new Ref());
	this.setMethId(rt_.METH_ID.exists( index).booleanValue()?rt_.METH_ID.get( index):new Method.Ref());
	this.setClassId_(rt_.CLASS_ID_.exists( index).booleanValue()?rt_.CLASS_ID_.get( index):new Metaclass.Ref());
	}

	public void init( Row rt_)
	{
	init( rt_, Boolean.TRUE);
	}
	/**
	 * Copies only the id and the six own attributes; class, state and collection id are not taken
	 * from the Row, and the normalized seq_ does not affect the copy.
	 */
	public void init( Row rt_, Boolean seq_)
	{
	if( seq_ == null || seq_.isNull_booleanValue())
	{
		seq_ = Boolean.TRUE;
	}
	if( seq_.booleanValue())
	{}
	this.setId(rt_.ID);
	this.setQualifier(rt_.QUALIFIER);
	this.setCaption(rt_.CAPTION);
	this.setValidateName(rt_.VALIDATE_NAME);
	this.setParent(rt_.PARENT);
	this.setMethId(rt_.METH_ID);
	this.setClassId_(rt_.CLASS_ID_);
	}


	@Override
	public void preModified()
	{
		// Turns each stored id back into a loaded instance before the base class handles the
		// modification, so that code reads objects rather than bare ids. A reference whose id is
		// null keeps its current object.
		if( parent$id != null)
		{
			Ref ref = new Ref( parent$id);
			this.parent = ref.get$ExactInstance( MethodControls.class);
		}
		if( methId$id != null)
		{
			Method.Ref ref = new Method.Ref( methId$id);
			this.methId = ref.get$ExactInstance( Method.class);
		}
		if( classId_$id != null)
		{
			Metaclass.Ref ref = new Metaclass.Ref( classId_$id);
			this.classId_ = ref.get$ExactInstance( Metaclass.class);
		}

		super.preModified();
	}


	/**
	 * Each reference is wrapped in a Ref, reloaded as an exact instance and has its id recorded in
	 * the $id field. The stored ids then match the objects at the time the base save runs, which
	 * is why this happens before super.preSave.
	 */
	@Override
	public void preSave()
	{

		{
			Ref ref = new Ref( this.parent);
			this.parent = ref.get$ExactInstance( MethodControls.class);
			this.parent$id = ref.getId().getValue();
		}			
		{
			Method.Ref ref = new Method.Ref( this.methId);
			this.methId = ref.get$ExactInstance( Method.class);
			this.methId$id = ref.getId().getValue();
		}			
		{
			Metaclass.Ref ref = new Metaclass.Ref( this.classId_);
			this.classId_ = ref.get$ExactInstance( Metaclass.class);
			this.classId_$id = ref.getId().getValue();
		}			

		super.preSave();
	}


/**
 * Returns false as soon as any own attribute holds a value; only when all six are null does the
 * base class decide whether the component is empty.
 */
@Override
public boolean isEmptyComponent$()
{

	if( this.qualifier != null)
	  {
		return false;
	}

	if( this.caption != null)
	  {
		return false;
	}

	if( this.validateName != null)
	  {
		return false;
	}

	if( this.parent != null)
	  {
		return false;
	}

	if( this.methId != null)
	  {
		return false;
	}

	if( this.classId_ != null)
	  {
		return false;
	}

	return super.isEmptyComponent$();
}

	public void updateMappedColumns()
	{

	}
	

	/**
	 * checkRefresh$ runs before the read so that a pending reload of the object's state is applied
	 * first; the returned Varchar2 is a new wrapper around the field.
	 */
	public Varchar2 getQualifier()
	{
		checkRefresh$();
						
		
		return new Varchar2(qualifier);
	}

		
	/**
	 * A null or empty-valued argument clears the field. Any other value longer than 128
	 * characters, counted by String.length, throws ValueErrorException and leaves the field
	 * unchanged. Example: 128 characters are stored and 129 throw.
	 */
	public void setQualifier(Varchar2 qualifier)
	{
		checkRefresh$();
		
		if( qualifier != null && !qualifier.isNull_booleanValue())
		{
			
	        int maxLength = 128;
	        if( !qualifier.isNull_booleanValue() && qualifier.getValue().length() > maxLength)
			{
				throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			this.qualifier = qualifier.getValue();
		}
		else
		{
			this.qualifier = null;
		}
	}
	
	
	

	/**
	 * Same read path as getQualifier: refresh check first, then a new Varchar2 around the stored
	 * string.
	 */
	public Varchar2 getCaption()
	{
		checkRefresh$();
						
		
		return new Varchar2(caption);
	}

		
	/**
	 * Same rules as setQualifier: null or empty clears the field, and more than 128 characters
	 * throws ValueErrorException with the old value kept.
	 */
	public void setCaption(Varchar2 caption)
	{
		checkRefresh$();
		
		if( caption != null && !caption.isNull_booleanValue())
		{
			
	        int maxLength = 128;
	        if( !caption.isNull_booleanValue() && caption.getValue().length() > maxLength)
			{
				throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			this.caption = caption.getValue();
		}
		else
		{
			this.caption = null;
		}
	}
	
	
	

	/**
	 * Same read path as getQualifier, applied to validateName.
	 */
	public Varchar2 getValidateName()
	{
		checkRefresh$();
						
		
		return new Varchar2(validateName);
	}

		
	/**
	 * Same 128-character limit and clearing rule as setQualifier.
	 */
	public void setValidateName(Varchar2 validateName)
	{
		checkRefresh$();
		
		if( validateName != null && !validateName.isNull_booleanValue())
		{
			
	        int maxLength = 128;
	        if( !validateName.isNull_booleanValue() && validateName.getValue().length() > maxLength)
			{
				throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
			this.validateName = validateName.getValue();
		}
		else
		{
			this.validateName = null;
		}
	}
	
	
	

	public Ref getParent()
	{
		// The archive condition defaults to ACTUAL; the other reference getters use the same
		// default.
		return getParent( ArchiveCondition.ACTUAL);
	}
	/**
	 * When a stored id exists, the Ref is built from it, so no object is loaded. Otherwise the Ref
	 * is built from the object field, which gives an empty Ref when that field is null.
	 */
	public Ref getParent( ArchiveCondition archiveCondition)
	{
		checkRefresh$();
		if( parent$id != null)
		{
			return new Ref( parent$id, archiveCondition);
		}
		return new Ref( parent, archiveCondition);
	}

		
	/**
	 * The stored id is always cleared here, so later getters fall back to the object field; a null
	 * argument also clears the object.
	 */
	public void setParent( MethodControls parent)
	{
		checkRefresh$();
		this.parent$id = null;
		if( parent == null)
		{
			this.parent = null;
		}
		else
		{
			if( this.parent != null)
			{
				this.parent.assign(parent);
			}
		}
	}
	
	/**
	 * On success both the loaded instance and its id are stored. If loading throws
	 * ApplicationErrorException, only the id is recorded, so getParent still yields a Ref to that
	 * id. A null Ref clears both slots.
	 */
	public void setParent( MethodControls.Ref ref)
	{
		checkRefresh$();
		this.parent$id = null;
		if( ref == null)
		{
			this.parent = null;
		}
		else
		{
			try
			{ 
				MethodControls obj$ = ref.get$ExactInstance( MethodControls.class);
				this.parent = obj$;
			    this.parent$id = ref.getId().getValue();
		    }
		    catch( ApplicationErrorException e)
		    {
				this.parent$id = ref.getId().getValue();
		    }
		}
	}
	
	
	

	public Method.Ref getMethId()
	{
		return getMethId( ArchiveCondition.ACTUAL);
	}
	/**
	 * Same resolution as getParent: the stored id wins over the object field.
	 */
	public Method.Ref getMethId( ArchiveCondition archiveCondition)
	{
		checkRefresh$();
		if( methId$id != null)
		{
			return new Method.Ref( methId$id, archiveCondition);
		}
		return new Method.Ref( methId, archiveCondition);
	}

		
	/**
	 * Clears the stored method id first; a null argument also clears the object field.
	 */
	public void setMethId( Method methId)
	{
		checkRefresh$();
		this.methId$id = null;
		if( methId == null)
		{
			this.methId = null;
		}
		else
		{
			if( this.methId != null)
			{
				this.methId.assign(methId);
			}
		}
	}
	
	/**
	 * Same pattern as setParent(Ref): both slots on success, only the id when loading throws
	 * ApplicationErrorException.
	 */
	public void setMethId( Method.Ref ref)
	{
		checkRefresh$();
		this.methId$id = null;
		if( ref == null)
		{
			this.methId = null;
		}
		else
		{
			try
			{ 
				Method obj$ = ref.get$ExactInstance( Method.class);
				this.methId = obj$;
			    this.methId$id = ref.getId().getValue();
		    }
		    catch( ApplicationErrorException e)
		    {
				this.methId$id = ref.getId().getValue();
		    }
		}
	}
	
	
	

	public Metaclass.Ref getClassId_()
	{
		return getClassId_( ArchiveCondition.ACTUAL);
	}
	/**
	 * Same resolution as getParent, producing a Metaclass.Ref.
	 */
	public Metaclass.Ref getClassId_( ArchiveCondition archiveCondition)
	{
		checkRefresh$();
		if( classId_$id != null)
		{
			return new Metaclass.Ref( classId_$id, archiveCondition);
		}
		return new Metaclass.Ref( classId_, archiveCondition);
	}

		
	/**
	 * Clears the stored metaclass id first; a null argument also clears the object field.
	 */
	public void setClassId_( Metaclass classId_)
	{
		checkRefresh$();
		this.classId_$id = null;
		if( classId_ == null)
		{
			this.classId_ = null;
		}
		else
		{
			if( this.classId_ != null)
			{
				this.classId_.assign(classId_);
			}
		}
	}
	
	/**
	 * Same pattern as setParent(Ref) for the Metaclass reference.
	 */
	public void setClassId_( Metaclass.Ref ref)
	{
		checkRefresh$();
		this.classId_$id = null;
		if( ref == null)
		{
			this.classId_ = null;
		}
		else
		{
			try
			{ 
				Metaclass obj$ = ref.get$ExactInstance( Metaclass.class);
				this.classId_ = obj$;
			    this.classId_$id = ref.getId().getValue();
		    }
		    catch( ApplicationErrorException e)
		    {
				this.classId_$id = ref.getId().getValue();
		    }
		}
	}
	
	
	

public String getJavaName( String qual)
{
	// Turns a qualifier into a Java member name through StringLibrary.makeMemberName with the
	// flags true and false.
	return StringLibrary.makeMemberName(qual, true, false);
}



/**
 * Возвращает DAO, используемый для доступа к БД.
 */
public BusinessDAO getDAO()
{
	// The DAO is looked up by class id on every call; lock$, refresh$ and delete all go through
	// it.
	return DataSourceService.getClassDAO("METHOD_CONTROLS");
}

/**
 * Немедленная блокировка объекта.
 * @param lockMode - режим блокировки.
 */
public void lock$( LockMode lockMode)
{
	// Each lock$ overload passes this instance and its arguments straight to the DAO; the
	// overloads differ only in the optional force flag and wait time.
	getDAO().lock( this, lockMode);
}

/**
 * Немедленная блокировка объекта.
 * @param lockMode - режим блокировки.
 * @param wait - время ожидания блокировки.
 */
public void lock$( LockMode lockMode, Number wait)
{
	getDAO().lock( this, lockMode, wait);
}

/**
 * Немедленная блокировка объекта.
 * @param lockMode - режим блокировки.
 * @param force - признак принудительной блокировки.
 */
public void lock$( LockMode lockMode, boolean force)
{
	getDAO().lock( this, lockMode, force);
}

/**
 * Немедленная блокировка объекта.
 * @param lockMode - режим блокировки.
 * @param force - признак принудительной блокировки.
 * @param wait - время ожидания блокировки.
 */
public void lock$( LockMode lockMode, boolean force, Number wait)
{
	getDAO().lock( this, lockMode, force, wait);
}

/**
 * Обновление объекта.
 */
public void refresh$()
{
	getDAO().refresh( this);
}

/**
 * Немедленная блокировка объекта.
 */
public void lock$()
{
	getDAO().lock( this);
}

/**
 * Удаление объекта из БД.
 */
public void delete()
{
	// An object with no id has never been stored, so there is nothing to delete.
	if( this.getId().isNull_booleanValue())
	{
		return;
	}
	MethodControls obj = this;
	// For an object flagged as a structure, the instance found by its id through a Ref is the one
	// handed to the DAO, instead of this object.
	if( isStructure$())
	{
		Ref ref = new MethodControls.Ref( this.getId());
		obj = (MethodControls)ref.get$ExactInstance();
	}
	getDAO().delete( obj);
}
public void init( MethodControls other)
{
	// A null source leaves this instance unchanged instead of clearing it; assign(null) behaves
	// differently and clears it.
	if( other == null)
	{
		return;
	}
	other.copy( this);
}

 @Override 
public  MethodControls copy()
{
	// Creates a blank instance with the class defaults and lets copy(cls) fill it.
	MethodControls cls = new MethodControls();
	return copy( cls);
	}

/**
 * Writes through the target's setters, so the length checks and the Ref-based reference logic
 * apply to the copy. Base fields are copied last by super.copy, and the filled target is returned.
 */
public  MethodControls copy( MethodControls cls)
{
	cls.setQualifier(this.getQualifier());
	cls.setCaption(this.getCaption());
	cls.setValidateName(this.getValidateName());
	cls.setParent(this.getParent());
	cls.setMethId(this.getMethId());
	cls.setClassId_(this.getClassId_());
	super.copy( cls);
	return cls;
}

public Number compareTo( MethodControls other)
{
	// The short forms default seq_ to TRUE and cascade_ to null, which is treated as true.
	return compareTo( other, Boolean.TRUE, null);

}
public Number compareTo( MethodControls other, Boolean seq_)
{
	return compareTo( other, seq_, null);

}
/**
 * Gives equality, not an ordering: 0 when all compared values match and 1 otherwise, including for
 * a null other. The six attributes are compared in turn and the first difference returns. With
 * cascade true the base fields are compared as well. Example: equal strings but different parents
 * give 1.
 */
public Number compareTo( MethodControls other, Boolean seq_, Boolean cascade_)
{
	Number f = new Number(1L);
	if( other == null)
	{
		return f;
	}
	Boolean seq = new Boolean(true);
	if( seq_ != null)
	{
		seq.assign(seq_);
	}
	Boolean cascade = new Boolean(true);
	if( cascade_ != null)
	{
		cascade.assign(cascade_);
	}
	if( this.getQualifier().compareTo(other.getQualifier()) != 0)
	{
		return f;
	}
	if( this.getCaption().compareTo(other.getCaption()) != 0)
	{
		return f;
	}
	if( this.getValidateName().compareTo(other.getValidateName()) != 0)
	{
		return f;
	}
	if( this.getParent().compareTo(other.getParent()) != 0)
	{
		return f;
	}
	if( this.getMethId().compareTo(other.getMethId()) != 0)
	{
		return f;
	}
	if( this.getClassId_().compareTo(other.getClassId_()) != 0)
	{
		return f;
	}
	if( cascade.booleanValue())
	{
		if( !super.compareTo( other).eq(0).booleanValue())
		{
			return f;
		}
	}
	return new Number(0L);
}



public void assign( MethodControls other)
	{
		assign( other, true);
	}

/**
 * A null source is replaced by a blank instance, so assign(null) clears all six attributes. After
 * the attributes and base fields are copied, funcAttrs triggers a pass over the attributes, which
 * runs under the structure flag.
 */
public void assign( MethodControls other, boolean funcAttrs)
	{
		MethodControls obj = other;
		if( obj == null)
		{
			obj = new MethodControls();
		}
		this.setQualifier(obj.getQualifier());
		this.setCaption(obj.getCaption());
		this.setValidateName(obj.getValidateName());
		this.setParent(obj.getParent());
		this.setMethId(obj.getMethId());
		this.setClassId_(obj.getClassId_());
		super.assign( obj, funcAttrs);																
		if( funcAttrs)
		{
			// The original flag is captured before it changes, so the finally block restores
			// exactly that state even when the attribute pass throws.
			boolean notStructure = !isStructure$();
			try
			{
				if( notStructure)
				{
					this.setStructure$( true);
				}
				if( notStructure)
				{
					this.writeAttrs$( Boolean.FALSE);
				}
				else
				{
					// When both objects are structures nothing is read; attributes are read only
					// when the source is not a structure.
					if( !obj.isStructure$())
					{
						this.readAttrs$( Boolean.FALSE);
					}
				}
			}
			finally
			{
				if( notStructure)
				{
					this.setStructure$( false);
				}
			}
		}
	}

	public void assign( Ref other)
	{
		// Loads the referenced instance and assigns from it; what happens when nothing is found
		// depends on get$ExactInstance.
		assign(other.get$ExactInstance( MethodControls.class));
	}


	public static void log_vals$( Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user)
	{
		arch_error();
	}
	
	public static void log_vals$( Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time)
	{
		// The shorter log_vals$ forms fill the missing time and user with newly constructed Date
		// and Varchar2 values and end in the same error.
		log_vals$( obj,  qual,  base,  value,  time,  new Varchar2());
	}
	
	public static void log_vals$( Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value)
	{
		log_vals$( obj,  qual,  base,  value,  new Date(),  new Varchar2());
	}
	
	public static void log_vals$( constant.archive_rec_t rec)
	{
		arch_error();
	}

	
	public static void del_vals$( Ref obj, Varchar2 qual, Date time1, Date time2)
	{
		arch_error();
	}
	
	public static void del_vals$( Ref obj, Varchar2 qual, Date time1)
	{
		arch_error();
	}
	
	public static void del_vals$( Ref obj, Varchar2 qual)
	{
		// Both shorter del_vals$ forms pass newly constructed Date values (and an empty qualifier)
		// to the four-argument form, so they reach the archive error too.
		del_vals$( obj,  qual,  new Date(),  new Date());
	}
	
	public static void del_vals$( Ref obj)
	{
		del_vals$( obj,  new Varchar2(),  new Date(),  new Date());
	}
	
	public static Number get$vals( Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1, Date time2)
	{
		arch_error();
		return null;
	}
	
	public static Number get$vals( Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals, Date time1)
	{
		// The shorter get$vals forms add new Date values and delegate, so they end in the same
		// error.
		return get$vals( obj,  qual,  vals,  time1,  new Date());
	}
	
	public static Number get$vals( Ref obj, Varchar2 qual, constant.archive_rec_tbl_t vals)
	{
		return get$vals( obj,  qual,  vals,  new Date(),  new Date());
	}
	
	public static constant.archive_rec_t get$arch( Ref obj, Varchar2 qual, Date time)
	{
		arch_error();
		return null;
	}
	
	public static Varchar2 get_arch$( Ref obj, Varchar2 qual, Date time, Varchar2 field)
	{
		arch_error();
		return null;
	}
	
	public static Varchar2 get_arch$( Ref obj, Varchar2 qual, Date time)
	{
		return get_arch$( obj,  qual,  time,  null);
	}
	
	
	/**
	 * Every archive entry point in this class ends here: the message package is asked to raise
	 * error -20999 with the NO_ARCHIVING code for METHOD_CONTROLS.
	 */
	private static void arch_error()
	{
		Packages.message().err( -20999, "CLS", "NO_ARCHIVING", "METHOD_CONTROLS");
	}
	

	/**
	 * Forwards to rtl.write2log only when the reference belongs to another class; references whose
	 * class id is METHOD_CONTROLS are not written here.
	 */
	public static void write2log( RefWithStringId ref_)
	{
		if( ref_.getClassId().ne( "METHOD_CONTROLS").booleanValue())
		{
			rtl.write2log( ref_);
		}
	}
	

	public void init()
	{
		// init() means static attributes TRUE, and init(stat_) adds seq FALSE; the table-level
		// init() passes the same defaults.
		init( new Boolean(true));
	}
	public void init( Boolean stat_)
	{
		init( stat_, new Boolean(false));
	}
	public void init( Boolean stat_, Boolean seq_)
	{
		init( stat_, seq_, null, null);
	}
	/**
	 * Null flags count as false for setAllowStaticAttrs$. A null target becomes an empty string
	 * and a null objId an empty Number. super.init still receives the original stat_ and seq_
	 * objects.
	 */
	public void init( Boolean stat_, Boolean seq_, Number objId_, Varchar2 target_)
	{
		boolean seq = (seq_ != null && seq_.booleanValue());
		boolean stat = (stat_ != null && stat_.booleanValue());
		if( target_ == null)
		{
			target_ = new Varchar2( "");
		}
		if( objId_ == null)
		{
			objId_ = new Number();
		}
		setAllowStaticAttrs$( stat);
			
		// classId is set from ownClassId before the refresh check and the base init, so both
		// already see this object's class.
		classId = ownClassId;
		checkRefresh$();
		
			super.init( stat_, seq_, objId_, target_);
	}
	

	/**
	 * Запись со значениями атрибутов класса.
	 */
	static public class Row
		implements Serializable, Clonable<Row>
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Тип таблицы записей.
		 */
		static public final class Table extends IndexByTable<Number, Row>
		{
			private static final long serialVersionUID = 1L;
			/**
			 * An index-by table of Row values keyed by Number; createValue supplies blank Rows for
			 * keys created on access.
			 */
			public Table()
			{
				super( new IndexByTable.TableTraits<Number, Row>( Null.toNumber(), Row.class));
			}

			@Override
			protected Row createValue()
			{
				return new Row();
			}

			public Table( Table tbl)
			{
				super( new IndexByTable.TableTraits<Number, Row>( Null.toNumber(), Row.class));
				assign( tbl);
			}
			public Table copy()
			{
				return new Table( this);
			}

			/**
			 * Инициализация таблицы записей.
			 */
			public void init( RowTable rt_)
			{
				init( rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init( RowTable rt_, Boolean seq_)
			{
				init( rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init( RowTable rt_, Boolean seq_, Number first_)
			{
				init( rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			public void init( RowTable rt_, Boolean seq_, Number first_, Number last_)
			{
				init( rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * Copies the RowTable entries whose ID keys run from first_ to last_ into Rows
			 * starting at set_. The start defaults to this table's last key + 1, so rows are
			 * appended. Nothing is copied unless both ends exist, and a gap inside the range still
			 * uses an index but leaves a blank Row. Example: this table holds 1 and 2, and source
			 * IDs 5 to 7 land at 3, 4 and 5.
			 */
			public void init( RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
			{
				Number index = set_;
				if( index == null)
				{
					index = new Number();
				}
				Number firstKey = first_;
				if( firstKey == null)
				{
					firstKey = new Number();
				}
				Number lastKey = last_;
				if( lastKey == null)
				{
					lastKey = new Number();
				}
				if( index.isNull_booleanValue())
				{
					// On an empty table last() has no value, so the sum stays empty and the next
					// check starts at 1.
					index.assign(last().add(1L));
				}
				if( index.isNull_booleanValue())
				{
					index.assign(Number.ONE());
				}
				if( firstKey.isNull_booleanValue())
				{
					firstKey.assign(rt_.ID.first());
				}
				if( lastKey.isNull_booleanValue())
				{
					lastKey.assign(rt_.ID.last());
				}
				if( !rt_.ID.exists( firstKey).booleanValue())
				{
					return;
				}
				if( !rt_.ID.exists( lastKey).booleanValue())
				{
					return;
				}
				for( Long key = firstKey.getLongValue(); key.compareTo(lastKey.getLongValue()) <= 0; key++)
				{
					Row rec = get(index, true);
					rec.init( rt_, seq_, new Number( key));
					index.assign(index.add(1L));
				}
			}
			public void init( MethodControls.Table rt_)
			{
				init( rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init( MethodControls.Table rt_, Boolean seq_)
			{
				init( rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init( MethodControls.Table rt_, Boolean seq_, Number first_)
			{
				init( rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			public void init( MethodControls.Table rt_, Boolean seq_, Number first_, Number last_)
			{
				init( rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * Same range and append rules, with MethodControls instances as the source: each one
			 * is turned into a Row through Row.init(MethodControls), which copies the id and the
			 * six attributes.
			 */
			public void init( MethodControls.Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
			{
				Number index = set_;
				if( index == null)
				{
					index = new Number();
				}
				Number firstKey = first_;
				if( firstKey == null)
				{
					firstKey = new Number();
				}
				Number lastKey = last_;
				if( lastKey == null)
				{
					lastKey = new Number();
				}
				if( index.isNull_booleanValue())
				{
					index.assign(last().add(1L));
				}
				if( index.isNull_booleanValue())
				{
					index.assign(Number.ONE());
				}
				if( firstKey.isNull_booleanValue())
				{
					firstKey.assign(rt_.first());
				}
				if( lastKey.isNull_booleanValue())
				{
					lastKey.assign(rt_.last());
				}
				if( !rt_.exists( firstKey).booleanValue())
				{
					return;
				}
				if( !rt_.exists( lastKey).booleanValue())
				{
					return;
				}
				for( Long key = firstKey.getLongValue(); key.compareTo(lastKey.getLongValue()) <= 0; key++)
				{
					MethodControls rec = rt_.get( new Number( key), true);
					Row row = get(index, true);
					row.init( rec, seq_);
					index.assign(index.add(1L));
				}
			}
		}
		;

		/**
		 * Тип вложенной таблицы записей.
		 */
		static public final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row>
		{
			private static final long serialVersionUID = 1L;
			/**
			 * The base table is built with a template Row.
			 */
			public NestedTable()
			{
				super( new Row());
			}

			public NestedTable( NestedTable tbl)
			{
				this();
				assign( tbl);
			}

			/**
			 * Инициализация таблицы записей.
			 */
			public void init( RowTable rt_)
			{
				init( rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init( RowTable rt_, Boolean seq_)
			{
				init( rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init( RowTable rt_, Boolean seq_, Number first_)
			{
				init( rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			public void init( RowTable rt_, Boolean seq_, Number first_, Number last_)
			{
				init( rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * The table is emptied first, so afterwards it holds only the copied range. extend()
			 * adds a slot before each Row is written, and the start index follows the same
			 * last-key-plus-one rule.
			 */
			public void init( RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
			{
				super.init( new Row []{});
				Number index = set_;
				if( index == null)
				{
					index = new Number();
				}
				Number firstKey = first_;
				if( firstKey == null)
				{
					firstKey = new Number();
				}
				Number lastKey = last_;
				if( lastKey == null)
				{
					lastKey = new Number();
				}
				if( index.isNull_booleanValue())
				{
					index.assign(last().add(1L));
				}
				if( index.isNull_booleanValue())
				{
					index.assign(Number.ONE());
				}
				if( firstKey.isNull_booleanValue())
				{
					firstKey.assign(rt_.ID.first());
				}
				if( lastKey.isNull_booleanValue())
				{
					lastKey.assign(rt_.ID.last());
				}
				if( !rt_.ID.exists( firstKey).booleanValue())
				{
					return;
				}
				if( !rt_.ID.exists( lastKey).booleanValue())
				{
					return;
				}
				for( Long key = firstKey.getLongValue(); key.compareTo(lastKey.getLongValue()) <= 0; key++)
				{
					this.extend();
					Row rec = get(index, true);
					rec.init( rt_, seq_, new Number( key));
					index.assign(index.add(1L));
				}
			}

			/**
			 * Инициализация таблицы записей.
			 */
			public void init( MethodControls.Table rt_)
			{
				init( rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init( MethodControls.Table rt_, Boolean seq_)
			{
				init( rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}
			public void init( MethodControls.Table rt_, Boolean seq_, Number first_)
			{
				init( rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}
			public void init( MethodControls.Table rt_, Boolean seq_, Number first_, Number last_)
			{
				init( rt_, seq_, first_, last_, Null.toNumber());
			}
			/**
			 * Same as the RowTable form: the table is cleared, then each instance in the source
			 * range is turned into a Row in a newly extended slot.
			 */
			public void init( MethodControls.Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
			{
				super.init( new Row []{});
				Number index = set_;
				if( index == null)
				{
					index = new Number();
				}
				Number firstKey = first_;
				if( firstKey == null)
				{
					firstKey = new Number();
				}
				Number lastKey = last_;
				if( lastKey == null)
				{
					lastKey = new Number();
				}
				if( index.isNull_booleanValue())
				{
					index.assign(last().add(1L));
				}
				if( index.isNull_booleanValue())
				{
					index.assign(Number.ONE());
				}
				if( firstKey.isNull_booleanValue())
				{
					firstKey.assign(rt_.first());
				}
				if( lastKey.isNull_booleanValue())
				{
					lastKey.assign(rt_.last());
				}
				if( !rt_.exists( firstKey).booleanValue())
				{
					return;
				}
				if( !rt_.exists( lastKey).booleanValue())
				{
					return;
				}
				for( Long key = firstKey.getLongValue(); key.compareTo(lastKey.getLongValue()) <= 0; key++)
				{
					MethodControls rec = rt_.get( new Number( key), true);
					this.extend();
					Row row = get(index, true);
					row.init( rec, seq_);
					index.assign(index.add(1L));
				}
			}
		}
		;
		/**
		 * One field per column. Each starts as an empty value, because init and assign write into
		 * these objects with assign instead of replacing them.
		 */
		public Varchar2 ID = new Varchar2();
		public Varchar2 CLASS_ID = new Varchar2();
		public Varchar2 STATE_ID = new Varchar2();
		public Number COLLECTION_ID = new Number();
		public Varchar2 QUALIFIER = new Varchar2();
		public Varchar2 CAPTION = new Varchar2();
		public Varchar2 VALIDATE_NAME = new Varchar2();
		public Ref PARENT = new Ref();
		public Method.Ref METH_ID = new Method.Ref();
		public Metaclass.Ref CLASS_ID_ = new Metaclass.Ref();

		/**
		 * Инициализация структуры записью.
		 */
		public void init( RowTable rt_)
		{
			init( rt_, Boolean.TRUE, Null.toNumber());
		}
		public void init( RowTable rt_, Boolean seq_)
		{
			init( rt_, seq_, Null.toNumber());
		}
		/**
		 * Reads one RowTable position into this Row: by default the last ID key. When ID has no
		 * entry there, the Row keeps its old values; any other missing column gives an empty
		 * value.
		 */
		public void init( RowTable rt_, Boolean seq_, Number set_)
		{
			if( seq_ == null || seq_.isNull_booleanValue())
			{
				seq_ = Boolean.TRUE;
			}
			Number index = set_;
			if( index == null)
			{
				index = new Number();
			}
			if( seq_.booleanValue())
			{}
			if( index.isNull_booleanValue())
			{
				index.assign(rt_.ID.last());
			}
			if( !rt_.ID.exists( index).booleanValue())
			{
				return;
			}
			this.ID.assign(rt_.ID.get( index));
			this.CLASS_ID.assign((rt_.CLASS_ID.exists( index).booleanValue())?rt_.CLASS_ID.get( index):(new Varchar2()));
			this.STATE_ID.assign((rt_.STATE_ID.exists( index).booleanValue())?rt_.STATE_ID.get( index):(new Varchar2()));
			this.COLLECTION_ID.assign((rt_.COLLECTION_ID.exists( index).booleanValue())?rt_.COLLECTION_ID.get( index):(new Number()));
			this.QUALIFIER.assign((rt_.QUALIFIER.exists( index).booleanValue())?rt_.QUALIFIER.get( index):(new Varchar2()));
			this.CAPTION.assign((rt_.CAPTION.exists( index).booleanValue())?rt_.CAPTION.get( index):(new Varchar2()));
			this.VALIDATE_NAME.assign((rt_.VALIDATE_NAME.exists( index).booleanValue())?rt_.VALIDATE_NAME.get( index):(new Varchar2()));
			this.PARENT.assign((rt_.PARENT.exists( index).booleanValue())?rt_.PARENT.get( index):(new Ref()));
			this.METH_ID.assign((rt_.METH_ID.exists( index).booleanValue())?rt_.METH_ID.get( index):(new Method.Ref()));
			this.CLASS_ID_.assign((rt_.CLASS_ID_.exists( index).booleanValue())?rt_.CLASS_ID_.get( index):(new Metaclass.Ref()));
		}

		public void init( MethodControls rec_)
		{
			init( rec_, Boolean.TRUE);
		}
		/**
		 * Copies only the id and the six attributes from the instance getters; CLASS_ID, STATE_ID
		 * and COLLECTION_ID keep their previous values.
		 */
		public void init( MethodControls rec_, Boolean seq_)
		{
			if( seq_ == null || seq_.isNull_booleanValue())
			{
				seq_ = Boolean.TRUE;
			}
			if( seq_.booleanValue())
			{
			}
			this.ID.assign(rec_.getId());
			this.QUALIFIER.assign(rec_.getQualifier());
			this.CAPTION.assign(rec_.getCaption());
			this.VALIDATE_NAME.assign(rec_.getValidateName());
			this.PARENT.assign(rec_.getParent());
			this.METH_ID.assign(rec_.getMethId());
			this.CLASS_ID_.assign(rec_.getClassId_());
		}

		/**
		 * Copies all ten fields from the other Row into this Row's existing field objects.
		 */
		public void assign( Row rt_)
		{
			init( rt_, Boolean.TRUE);
		}
		public void init( Row rt_, Boolean seq_)
		{
			if( seq_ == null || seq_.isNull_booleanValue())
			{
				seq_ = Boolean.TRUE;
			}
			if( seq_.booleanValue())
			{}
			this.ID.assign(rt_.ID);
			this.CLASS_ID.assign(rt_.CLASS_ID);
			this.STATE_ID.assign(rt_.STATE_ID);
			this.COLLECTION_ID.assign(rt_.COLLECTION_ID);
			this.QUALIFIER.assign(rt_.QUALIFIER);
			this.CAPTION.assign(rt_.CAPTION);
			this.VALIDATE_NAME.assign(rt_.VALIDATE_NAME);
			this.PARENT.assign(rt_.PARENT);
			this.METH_ID.assign(rt_.METH_ID);
			this.CLASS_ID_.assign(rt_.CLASS_ID_);
		}

		/**
		 * Фабричный метод копирования для оболочки.
		 */
		@Override
		public Row copy()
		{
			// The new Row has its own field objects, filled by assign.
			Row rt = new Row();
			rt.assign(this);
			return rt;
		}

		/**
		 * Two Rows are equal when ID and the six attributes match; CLASS_ID, STATE_ID and
		 * COLLECTION_ID are not compared.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Row other = (Row)obj;
			if (!this.ID.equals(other.ID))
				return false;
			if (!this.QUALIFIER.equals(other.QUALIFIER))
				return false;
			if (!this.CAPTION.equals(other.CAPTION))
				return false;
			if (!this.VALIDATE_NAME.equals(other.VALIDATE_NAME))
				return false;
			if (!this.PARENT.equals(other.PARENT))
				return false;
			if (!this.METH_ID.equals(other.METH_ID))
				return false;
			if (!this.CLASS_ID_.equals(other.CLASS_ID_))
				return false;
			return true;
		}
	}
	;

	/**
	 * Класс для работы с массивом значений атрибутов таблицы.
	 */
	static public class RowTable
		implements Serializable, Clonable<RowTable>
	{
		private static final long serialVersionUID = 1L;
		/**
  	 	 * Атрибут ID.
		 */
		public ru.fentetec.platform.business.runtime.core.constant.StringTable ID;
		/**
  	 	 * Атрибут CLASS_ID.
		 */
		public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;
		/**
  	 	 * Атрибут STATE_ID.
		 */
		public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;
		/**
  	 	 * Атрибут COLLECTION_ID.
		 */
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;
		/**
  	 	 * Атрибут QUALIFIER.
		 */
		public ru.fentetec.platform.business.runtime.core.constant.StringTable QUALIFIER;
		/**
  	 	 * Атрибут CAPTION.
		 */
		public ru.fentetec.platform.business.runtime.core.constant.StringTable CAPTION;
		/**
  	 	 * Атрибут VALIDATE_NAME.
		 */
		public ru.fentetec.platform.business.runtime.core.constant.StringTable VALIDATE_NAME;
		/**
  	 	 * Атрибут PARENT.
		 */
		public Ref.Table PARENT;
		/**
  	 	 * Атрибут METH_ID.
		 */
		public Method.Ref.Table METH_ID;
		/**
  	 	 * Атрибут CLASS_ID_.
		 */
		public Metaclass.Ref.Table CLASS_ID_;

		/**
		 * Инициализация таблицы записью.
		 */
		public void init( Row rec_)
		{
			init( rec_, Boolean.TRUE, Null.toNumber());
		}
		public void init( Row rec_, Boolean seq_)
		{
			init( rec_, seq_, Null.toNumber());
		}
		/**
		 * Writes one Row into every column at a single index. With no index given it uses the last
		 * ID key, so the last row is overwritten rather than a new one appended, and an empty
		 * table starts at 0. Example: ID keys 1 to 3 and set_ null overwrite position 3.
		 */
		public void init( Row rec_, Boolean seq_, Number set_)
		{
			if( seq_ == null || seq_.isNull_booleanValue())
			{
				seq_ = Boolean.TRUE;
			}
			Number index = set_;
			if( index == null)
			{
				index = new Number();
			}
			if( seq_.booleanValue())
			{}
			if( index.isNull_booleanValue())
			{
				index.assign(ID.last());
			}
			if( index.isNull_booleanValue())
			{
				index.assign(Number.ZERO());
			}
			ID.get( index, true).assign(rec_.ID);
			CLASS_ID.get( index, true).assign(rec_.CLASS_ID);
			STATE_ID.get( index, true).assign(rec_.STATE_ID);
			COLLECTION_ID.get( index, true).assign(rec_.COLLECTION_ID);
			QUALIFIER.get( index, true).assign(rec_.QUALIFIER);
			CAPTION.get( index, true).assign(rec_.CAPTION);
			VALIDATE_NAME.get( index, true).assign(rec_.VALIDATE_NAME);
			PARENT.get( index, true).assign(rec_.PARENT);
			METH_ID.get( index, true).assign(rec_.METH_ID);
			CLASS_ID_.get( index, true).assign(rec_.CLASS_ID_);
		}

		public void init( MethodControls rec_)
		{
			init( rec_, Boolean.TRUE, Null.toNumber());
		}
		public void init( MethodControls rec_, Boolean seq_)
		{
			init( rec_, seq_, Null.toNumber());
		}
		/**
		 * Same index rule as init(Row), but only the id and the six attributes are written; the
		 * CLASS_ID, STATE_ID and COLLECTION_ID columns are not touched at that index. save uses
		 * this to write a saved instance back.
		 */
		public void init( MethodControls rec_, Boolean seq_, Number set_)
		{
			if( seq_ == null || seq_.isNull_booleanValue())
			{
				seq_ = Boolean.TRUE;
			}
			Number index = set_;
			if( index == null)
			{
				index = new Number();
			}
			if( seq_.booleanValue())
			{}
			if( index.isNull_booleanValue())
			{
				index.assign(ID.last());
			}
			if( index.isNull_booleanValue())
			{
				index.assign(Number.ZERO());
			}
			ID.get( index, true).assign(rec_.getId());
			QUALIFIER.get( index, true).assign(rec_.getQualifier());
			CAPTION.get( index, true).assign(rec_.getCaption());
			VALIDATE_NAME.get( index, true).assign(rec_.getValidateName());
			PARENT.get( index, true).assign(rec_.getParent());
			METH_ID.get( index, true).assign(rec_.getMethId());
			CLASS_ID_.get( index, true).assign(rec_.getClassId_());
		}

		/**
		 * Инициализация таблицы записей или ее части.
		 */
		public void init( Table rt_)
		{
			init( rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init( Table rt_, Boolean seq_)
		{
			init( rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init( Table rt_, Boolean seq_, Number first_)
		{
			init( rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		public void init( Table rt_, Boolean seq_, Number first_, Number last_)
		{
			init( rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * Appends a range of Rows. The index starts at the last ID key (0 when empty) and grows by
		 * one before each write. Example: on an empty RowTable, source keys 1 to 3 go to 1, 2 and
		 * 3. Nothing is copied when the source is null or either end of the range is missing.
		 */
		public void init( Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
		{
			Number index = set_;
			if( index == null)
			{
				index = new Number();
			}
			Number firstKey = first_;
			if( firstKey == null)
			{
				firstKey = new Number();
			}
			Number lastKey = last_;
			if( lastKey == null)
			{
				lastKey = new Number();
			}
			if( index.isNull_booleanValue())
			{
				index.assign(ID.last());
			}
			if( index.isNull_booleanValue())
			{
				index.assign(Number.ZERO());
			}
			if( rt_ == null)
			{
				return;
			}
			if( firstKey.isNull_booleanValue())
			{
				firstKey.assign(rt_.first());
			}
			if( lastKey.isNull_booleanValue())
			{
				lastKey.assign(rt_.last());
			}
			if( !rt_.exists( firstKey).booleanValue())
			{
				return;
			}
			if( !rt_.exists( lastKey).booleanValue())
			{
				return;
			}
			for( Long key = firstKey.getLongValue(); key.compareTo(lastKey.getLongValue()) <= 0; key++)
			{
				index.assign(index.add(1L));
				this.init( rt_.get( new Number( key), true), seq_, index);
			}
		}

		public RowTable()
		{
			// Every column starts as a new empty table, so the init methods can index into any of
			// them.
			clear();
		}

		public RowTable( RowTable other)
		{
			this();
			assign( other);
		}

		/**
		 * Replaces each column with a new table instead of emptying the old one, so a column taken
		 * earlier by another object keeps its data.
		 */
		public void clear()
		{
			this.ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			this.QUALIFIER = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.CAPTION = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.VALIDATE_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			this.PARENT = new Ref.Table();
			this.METH_ID = new Method.Ref.Table();
			this.CLASS_ID_ = new Metaclass.Ref.Table();
		}

		public void assign( RowTable other)
		{
			// A null source is replaced by an empty RowTable, so assign(null) empties all ten
			// columns.
			RowTable obj = other;
			if( obj == null)
			{
				obj = new RowTable();
			}
			this.ID.assign((IndexByTable)obj.ID);
			this.CLASS_ID.assign((IndexByTable)obj.CLASS_ID);
			this.STATE_ID.assign((IndexByTable)obj.STATE_ID);
			this.COLLECTION_ID.assign((IndexByTable)obj.COLLECTION_ID);
			this.QUALIFIER.assign((IndexByTable)obj.QUALIFIER);
			this.CAPTION.assign((IndexByTable)obj.CAPTION);
			this.VALIDATE_NAME.assign((IndexByTable)obj.VALIDATE_NAME);
			this.PARENT.assign(obj.PARENT);
			this.METH_ID.assign(obj.METH_ID);
			this.CLASS_ID_.assign(obj.CLASS_ID_);
		}

		/**
		 * Фабричный метод копирования для оболочки.
		 */
		@Override
		public RowTable copy()
		{
			// The copy gets its own columns, filled through assign.
			RowTable rt = new RowTable();
			rt.assign( this);
			return rt;
		}

		/**
		 * Загрузка значений атрибутов таблицы в массив определенной связи не выполняется.
		 * @param collectionId - идентификатор связи.
		 * @return Всегда 0.
		 */
		public Number load( Number collectionId)
		{
			return Number.ZERO();
		}

		/**
		 * Сохранение массива значений атрибутов в соответствии с определенной связью.
		 * @param collectionId - идентификатор связи.
		 * @param stateId - идентификатор начального состояния создаваемого объекта. 
		 * @param seq - признак, передаваемый при инициализации и сохранении каждой записи.
		 * @return Количество сохраненных значений атрибутов в связи.
		 */
		public Number save( Number collectionId, Varchar2 stateId, Boolean seq)
		{
			Number first = ID.first();
			if( first.isNull_booleanValue())
			{
				// An empty ID column saves nothing and returns an empty Number, not 0.
				return new Number();
			}
			Number last = ID.last();
			Varchar2 stateId_ = new Varchar2( stateId);
			// Collection id 0 makes the message package raise the NO_STATIC error before anything
			// is saved; null or empty ids pass this check.
			if( collectionId != null && collectionId.eq(0).booleanValue())
			{
				((message)(Object)Context.getPackage( message.class)).err( -20999, "CLS", "NO_STATIC", "[METHOD_CONTROLS]");
			}
			int i = 0;
			// Each ID key from first to last is built into a new instance, filed into the collection,
			// saved and written back; missing keys are skipped. This way values set during the save,
			// such as the id, reach the table. The result is the number of keys saved.
			for( Long key = first.getLongValue(); key.compareTo(last.getLongValue()) <= 0; key++)
			{
				if( !ID.exists( new Number( key)).booleanValue()) continue;
				MethodControls rec = new MethodControls();
				rec.init( this, seq, new Number( key));
				rec.setCollectionId(collectionId);
				rec.setClassId(new Varchar2( "METHOD_CONTROLS"));
				rec.save( Null.toVarchar2(), Null.toBoolean(), stateId_, seq);
				this.init( rec, seq, new Number( key));
				i++;
			}
			return new Number(i);
		}
		/**
		 * The shorter save forms default seq to TRUE and the state id to empty; save() also passes
		 * an empty collection id, so the zero check never fires for it.
		 */
		public Number save( Number collectionId, Varchar2 stateId)
		{
			return save( collectionId, stateId, Boolean.TRUE);
		}
		public Number save( Number collectionId)
		{
			return save( collectionId, new Varchar2(), Boolean.TRUE);
		}
		public void save()
		{
			save( new Number(), new Varchar2(), Boolean.TRUE);
		}
	}
	;

	/**
	 * Тип таблицы записей.
	 */
	static public final class Table extends IndexByTable<Number, MethodControls>
	{
		private static final long serialVersionUID = 1L;
		/**
		 * An index-by table of MethodControls keyed by Number; createValue gives new instances,
		 * which already carry the METHOD_CONTROLS class id.
		 */
		public Table()
		{
			super( new IndexByTable.TableTraits<Number, MethodControls>( Null.toNumber(), MethodControls.class));
		}

		@Override
		protected MethodControls createValue()
		{
			return new MethodControls();
		}

		public Table( Table tbl)
		{
			super( new IndexByTable.TableTraits<Number, MethodControls>( Null.toNumber(), MethodControls.class));
			assign( tbl);
		}

		@Override
		public Table copy()
		{
			return new Table( this);
		}

		/**
		 * Инициализация таблицы записей или ее части.
		 */
		public void init( RowTable rt_)
		{
			init( rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init( RowTable rt_, Boolean seq_)
		{
			init( rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init( RowTable rt_, Boolean seq_, Number first_)
		{
			init( rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		public void init( RowTable rt_, Boolean seq_, Number first_, Number last_)
		{
			init( rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * Same range and append rules as Row.Table.init(RowTable): each slot's instance is filled
		 * from one RowTable position, and a gap in the ID keys leaves that slot's instance
		 * unfilled.
		 */
		public void init( RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
		{
			Number index = set_;
			if( index == null)
			{
				index = new Number();
			}
			Number firstKey = first_;
			if( firstKey == null)
			{
				firstKey = new Number();
			}
			Number lastKey = last_;
			if( lastKey == null)
			{
				lastKey = new Number();
			}
			if( index.isNull_booleanValue())
			{
				index.assign(last().add(1L));
			}
			if( index.isNull_booleanValue())
			{
				index.assign(Number.ONE());
			}
			if( firstKey.isNull_booleanValue())
			{
				firstKey.assign(rt_.ID.first());
			}
			if( lastKey.isNull_booleanValue())
			{
				lastKey.assign(rt_.ID.last());
			}
			if( !rt_.ID.exists( firstKey).booleanValue())
			{
				return;
			}
			if( !rt_.ID.exists( lastKey).booleanValue())
			{
				return;
			}
			for( Long key = firstKey.getLongValue(); key.compareTo(lastKey.getLongValue()) <= 0; key++)
			{
				MethodControls rec = get(index, true);
				rec.init( rt_, seq_, new Number( key));
				index.assign(index.add(1L));
			}
		}
		public void init( Row.Table rt_)
		{
			init( rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init( Row.Table rt_, Boolean seq_)
		{
			init( rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init( Row.Table rt_, Boolean seq_, Number first_)
		{
			init( rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		public void init( Row.Table rt_, Boolean seq_, Number first_, Number last_)
		{
			init( rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * An empty-valued source returns at once. Unlike the RowTable form, the target index moves
		 * on only when the source key exists, so gaps in the source do not leave holes. Example:
		 * source keys 1, 2 and 4 on an empty table fill 1, 2 and 3.
		 */
		public void init( Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
		{
			if( rt_.isNull_booleanValue())
			{
				return;
			}
			Number index = set_;
			if( index == null)
			{
				index = new Number();
			}
			Number firstKey = first_;
			if( firstKey == null)
			{
				firstKey = new Number();
			}
			Number lastKey = last_;
			if( lastKey == null)
			{
				lastKey = new Number();
			}
			if( index.isNull_booleanValue())
			{
				index.assign(last().add(1L));
			}
			if( index.isNull_booleanValue())
			{
				index.assign(Number.ONE());
			}
			if( firstKey.isNull_booleanValue())
			{
				firstKey.assign(rt_.first());
			}
			if( lastKey.isNull_booleanValue())
			{
				lastKey.assign(rt_.last());
			}
			if( !rt_.exists( firstKey).booleanValue())
			{
				return;
			}
			if( !rt_.exists( lastKey).booleanValue())
			{
				return;
			}
			for( Long key = firstKey.getLongValue(); key.compareTo(lastKey.getLongValue()) <= 0; key++)
			{
				MethodControls rec = set( index, null);
				Number keyNumber = new Number( key);
				if(rt_.exists( keyNumber).booleanValue())
				{
					rec.init( rt_.get( new Number(keyNumber)), seq_);
					index.assign(index.add(1L));
				}
			}
		}
		public void init( Row.NestedTable rt_)
		{
			init( rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init( Row.NestedTable rt_, Boolean seq_)
		{
			init( rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}
		public void init( Row.NestedTable rt_, Boolean seq_, Number first_)
		{
			init( rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}
		public void init( Row.NestedTable rt_, Boolean seq_, Number first_, Number last_)
		{
			init( rt_, seq_, first_, last_, Null.toNumber());
		}
		/**
		 * Same gap-skipping copy as the Row.Table form, for a nested table of Rows.
		 */
		public void init( Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
		{
			if( rt_.isNull_booleanValue())
			{
				return;
			}
			Number index = set_;
			if( index == null)
			{
				index = new Number();
			}
			Number firstKey = first_;
			if( firstKey == null)
			{
				firstKey = new Number();
			}
			Number lastKey = last_;
			if( lastKey == null)
			{
				lastKey = new Number();
			}
			if( index.isNull_booleanValue())
			{
				index.assign(last().add(1L));
			}
			if( index.isNull_booleanValue())
			{
				index.assign(Number.ONE());
			}
			if( firstKey.isNull_booleanValue())
			{
				firstKey.assign(rt_.first());
			}
			if( lastKey.isNull_booleanValue())
			{
				lastKey.assign(rt_.last());
			}
			if( !rt_.exists( firstKey).booleanValue())
			{
				return;
			}
			if( !rt_.exists( lastKey).booleanValue())
			{
				return;
			}
			for( Long key = firstKey.getLongValue(); key.compareTo(lastKey.getLongValue()) <= 0; key++)
			{
				MethodControls rec = set( index, null);
				Number keyNumber = new Number( key);
				if(rt_.exists( keyNumber).booleanValue())
				{
					rec.init( rt_.get( new Number(keyNumber)), seq_);
					index.assign(index.add(1L));
				}
			}
		}

		public void init()
		{
			init( Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		public void init( Boolean stat_)
		{
			init( stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}
		public void init( Boolean stat_, Boolean seq_)
		{
			init( stat_, seq_, Null.toNumber(), Null.toNumber());
		}
		public void init( Boolean stat_, Boolean seq_, Number first_)
		{
			init( stat_, seq_, first_, Null.toNumber());
		}
		/**
		 * Re-initializes the existing instances between first_ and last_ (the whole table by
		 * default) through their own init(stat_, seq_); keys with no entry are skipped and an
		 * empty table returns at once.
		 */
		public void init( Boolean stat_, Boolean seq_, Number first_, Number last_)
		{
			Number firstKey = first_;
			if( firstKey == null)
			{
				firstKey = new Number();
			}
			Number lastKey = last_;
			if( lastKey == null)
			{
				lastKey = new Number();
			}
			if( firstKey.isNull_booleanValue())
			{
				firstKey.assign(first());
			}
			if( lastKey.isNull_booleanValue())
			{
				lastKey.assign(last());
			}
			if( firstKey.isNull_booleanValue())
			{
				return;
			}
			for( Long key = firstKey.getLongValue(); key.compareTo(lastKey.getLongValue()) <= 0; key++)
			{
				Number number;
				if (exists( number=new Number(key)).booleanValue())
				{
					get( number,true ) .init( stat_, seq_);
				}
			}
		}
	}
	;

	public void writeAttrs()
	{
		// The public writeAttrs overloads default cascade to TRUE and ref to FALSE, then forward
		// to the private writeAttrs$.
		writeAttrs$( Boolean.TRUE, Boolean.FALSE, new Varchar2());
	}
	public void writeAttrs( Boolean cascade_)
	{
		writeAttrs$( cascade_, Boolean.FALSE, new Varchar2());
	}
	public void writeAttrs( Boolean cascade_, Boolean ref_)
	{
		writeAttrs$( cascade_, ref_, new Varchar2());
	}

	private void writeAttrs$()
	{
		writeAttrs$( Boolean.TRUE, Boolean.FALSE, new Varchar2());
	}
	
	private void writeAttrs$( Boolean cascade_)
	{
		writeAttrs$( cascade_, Boolean.FALSE, new Varchar2());
	}
	
	private void writeAttrs$( Boolean cascade_, Boolean ref_)
	{
		writeAttrs$( cascade_, ref_, new Varchar2());
	}
	
	public void writeAttrs( Boolean cascade_, Boolean ref_, Varchar2 attrs_)
	{
		writeAttrs$( cascade_, ref_, attrs_);
	}

	
	/**
	 * A null cascade counts as true. The base writeAttrs is called, with the original arguments,
	 * only when cascade is true; with cascade false nothing is written at this level.
	 */
	private void writeAttrs$( Boolean cascade_, Boolean ref_, Varchar2 attrs_)
	{
		Boolean cascade = new Boolean( (cascade_ == null)?true:cascade_.getValue().booleanValue());
		if( cascade.getValue())
		{
			super.writeAttrs( cascade_, ref_, attrs_);
		}
		
	}
	


	public void readAttrs()
	{
		// Note the default: readAttrs() passes ref TRUE, while writeAttrs() passes FALSE.
		readAttrs$( Boolean.TRUE, Boolean.TRUE, new Varchar2());
	}
	public void readAttrs( Boolean cascade_)
	{
		readAttrs$( cascade_, Boolean.FALSE, new Varchar2());
	}
	public void readAttrs( Boolean cascade_, Boolean ref_)
	{
		readAttrs$( cascade_, ref_, new Varchar2());
	}

	private void readAttrs$()
	{
		readAttrs$( Boolean.TRUE, Boolean.TRUE, new Varchar2());
	}
	
	private void readAttrs$( Boolean cascade_)
	{
		readAttrs$( cascade_, Boolean.FALSE, new Varchar2());
	}
	
	private void readAttrs$( Boolean cascade_, Boolean ref_)
	{
		readAttrs$( cascade_, ref_, new Varchar2());
	}
	
	public void readAttrs( Boolean cascade_, Boolean ref_, Varchar2 attrs_)
	{
		readAttrs$( cascade_, ref_, attrs_);
	}

	
	/**
	 * Same cascade rule as writeAttrs$: only a true or null cascade reaches the base readAttrs.
	 */
	private void readAttrs$( Boolean cascade_, Boolean ref_, Varchar2 attrs_)
	{
		Boolean cascade = new Boolean( (cascade_ == null)?true:cascade_.getValue().booleanValue());
		MethodControls rec = this;
		if( cascade.getValue())
		{
			super.readAttrs( cascade_, ref_, attrs_);
		}
		
	}
	

	public static class Ref extends RefWithStringId
	{
		private static final long serialVersionUID = 1L;
		/**
		 * The only entity class this Ref resolves to; get$EntityClasses hands out this same array.
		 */
		private static Class<?>[] entityClasses =  new Class<?>[]
		{
			MethodControls.class
		};
		/**
		 * value$ holds an instance created by newInstance and not yet saved, and valueRef$ caches
		 * the instance loaded for the id. The three fields after them keep class, state and
		 * collection values that are set while no instance exists.
		 */
		private MethodControls value$ = null;
		private MethodControls valueRef$ = null;
		private String classId$ = null;
		private Long collectionId$ = null;
		private String stateId$ = null;
		public Ref()
		{
			this( ArchiveCondition.ACTUAL);
		}
		public Ref( ArchiveCondition archiveCondition)
		{
			super( archiveCondition);
		}
		
		public Ref( MethodControls inst)
		{
			this( inst, ArchiveCondition.ACTUAL);
		}
		/**
		 * A null instance or identifier gives an empty Ref. If reading the identifier throws
		 * BusinessObjectNotFoundException, the id carried by the exception is used, so the Ref
		 * still points at that id.
		 */
		public Ref( MethodControls inst, ArchiveCondition archiveCondition)
		{
			super( archiveCondition);
			try
			{
				if ((inst == null) || (inst.getIdentifier() == null))
					return;
				setId( (Object)inst.getIdentifier());
			}
			catch( BusinessObjectNotFoundException e)
			{
				String id = e.getIdentifier().toString();
				setId( (Object)id);
			}
		}

		public Ref( Ref ref)
		{
			this( ref, ArchiveCondition.ACTUAL);
		}
		/**
		 * The new unsaved value is copied, while the cached loaded instance is shared with the
		 * source Ref; the stored class, state and collection values are copied as well.
		 */
		public Ref( Ref ref, ArchiveCondition archiveCondition)
		{
			super( archiveCondition);
			if ( ref != null)
			{
				setId( ref.getId());
				if( ref.get$Value() != null)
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

		public Ref( Varchar2 id)
		{
			super( id, ArchiveCondition.ACTUAL);
		}
		public Ref( Varchar2 id, ArchiveCondition archiveCondition)
		{
			super( id, archiveCondition);
		}


		public Ref( String id)
		{
			super( id, ArchiveCondition.ACTUAL);
		}
		public Ref( String id, ArchiveCondition archiveCondition)
		{
			super( id, archiveCondition);
		}


		/**
		 * An empty Ref (no id and no new value) gives an empty Varchar2. Otherwise the cached or
		 * reloaded instance is read. On BusinessObjectNotFoundException the Ref shifts to the next
		 * value class and calls itself again.
		 */
		public Varchar2 getQualifier()
		{
			if (id == null && get$Value() == null)
				return new Varchar2();
			try
			{
				return get$ExactValueRef(false, false).getQualifier();
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getQualifier();
			}
			
		}
		
		/**
		 * An empty Ref ignores the call; otherwise the value goes to the loaded instance, with the
		 * same shift-and-retry on BusinessObjectNotFoundException.
		 */
		public void setQualifier( Varchar2 qualifier)
		{
			if (id == null && get$Value() == null)
				return;
			try
			{
				get$ExactValueRef(false, false).setQualifier( qualifier);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setQualifier( qualifier);
			}
			
		}
		
		
		/**
		 * Same empty check, cached read and shift-and-retry as getQualifier.
		 */
		public Varchar2 getCaption()
		{
			if (id == null && get$Value() == null)
				return new Varchar2();
			try
			{
				return get$ExactValueRef(false, false).getCaption();
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getCaption();
			}
			
		}
		
		/**
		 * Same forwarding and retry as setQualifier.
		 */
		public void setCaption( Varchar2 caption)
		{
			if (id == null && get$Value() == null)
				return;
			try
			{
				get$ExactValueRef(false, false).setCaption( caption);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setCaption( caption);
			}
			
		}
		
		
		/**
		 * Same empty check, cached read and shift-and-retry as getQualifier.
		 */
		public Varchar2 getValidateName()
		{
			if (id == null && get$Value() == null)
				return new Varchar2();
			try
			{
				return get$ExactValueRef(false, false).getValidateName();
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getValidateName();
			}
			
		}
		
		/**
		 * Same forwarding and retry as setQualifier.
		 */
		public void setValidateName( Varchar2 validateName)
		{
			if (id == null && get$Value() == null)
				return;
			try
			{
				get$ExactValueRef(false, false).setValidateName( validateName);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setValidateName( validateName);
			}
			
		}
		
		
		/**
		 * The Ref's own archive condition is passed to the instance, so the returned Ref inherits
		 * it; an empty Ref gives an empty Ref with the ACTUAL condition.
		 */
		public Ref getParent()
		{
			if (id == null && get$Value() == null)
				return new Ref();
			try
			{
				return get$ExactValueRef(false, false).getParent(archiveCondition);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getParent();
			}
			
		}
		
		public void setParent( MethodControls parent)
		{
			if (id == null && get$Value() == null)
				return;
			try
			{
				get$ExactValueRef(false, false).setParent( parent);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setParent( parent);
			}
			
		}
		
		/**
		 * Forwards to the instance's setParent(Ref), so the stored id is kept even when the parent
		 * cannot be loaded.
		 */
		public void setParent( Ref parent)
		{
			if (id == null && get$Value() == null)
				return;
			try
			{
				get$ExactValueRef(false, false).setParent( parent);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setParent( parent);
			}
			
		}
		
		
		/**
		 * Same pattern as getParent, giving a Method.Ref under this Ref's archive condition.
		 */
		public Method.Ref getMethId()
		{
			if (id == null && get$Value() == null)
				return new Method.Ref();
			try
			{
				return get$ExactValueRef(false, false).getMethId(archiveCondition);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getMethId();
			}
			
		}
		
		public void setMethId( Method methId)
		{
			if (id == null && get$Value() == null)
				return;
			try
			{
				get$ExactValueRef(false, false).setMethId( methId);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setMethId( methId);
			}
			
		}
		
		public void setMethId( Method.Ref methId)
		{
			if (id == null && get$Value() == null)
				return;
			try
			{
				get$ExactValueRef(false, false).setMethId( methId);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setMethId( methId);
			}
			
		}
		
		
		/**
		 * Same pattern as getParent, giving a Metaclass.Ref.
		 */
		public Metaclass.Ref getClassId_()
		{
			if (id == null && get$Value() == null)
				return new Metaclass.Ref();
			try
			{
				return get$ExactValueRef(false, false).getClassId_(archiveCondition);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				return getClassId_();
			}
			
		}
		
		public void setClassId_( Metaclass classId_)
		{
			if (id == null && get$Value() == null)
				return;
			try
			{
				get$ExactValueRef(false, false).setClassId_( classId_);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setClassId_( classId_);
			}
			
		}
		
		public void setClassId_( Metaclass.Ref classId_)
		{
			if (id == null && get$Value() == null)
				return;
			try
			{
				get$ExactValueRef(false, false).setClassId_( classId_);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				setClassId_( classId_);
			}
			
		}
		
		
		
	
		public String getJavaName( String qual)
		{
			return StringLibrary.makeMemberName(qual, true, false);
		}
		
/**
 * A null argument empties the Ref's id. Otherwise, when the Ref has an id or a new value, the
 * instance is reloaded and the argument's attributes are assigned into it; if that instance is not
 * found, nothing happens.
 */
public void assign( MethodControls other)
{
	if( other == null)
	{
		setId(new Varchar2());
	}
	else
	{
		if( id != null || value$ != null)
		{
			try
			{
				get$ExactValueRef(false, true).assign(other);
			}
			catch( BusinessObjectNotFoundException e)
			{
			}
		}
	}
}
		
		
	/**	
	 * Процедура присваивания.
	 */
	public void assign( Ref other)
	{
		if (other == null)
			setId(Null.toVarchar2());
		else
		{
			setId( other.getId()); 
			if( other.get$Value() != null)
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
	
	@Override
	public Ref copy()
	{
		return new Ref( this);
	}

	@Override
	protected MethodControls get$Value()
	{
		return value$;
	}
	private MethodControls get$ValueRef()
	{
		return valueRef$;
	}
	/**
	 * The instance is reloaded when force is set, when nothing is cached, or when the cache is
	 * flagged for refresh. Attribute getters and setters pass force false and reuse the cache,
	 * while lock$, delete and getCollectionId pass true.
	 */
	private MethodControls get$ExactValueRef( boolean exactly, boolean force)
	{
		if (force || valueRef$ == null || valueRef$.isNeedRefresh$())
			valueRef$ = get$ExactInstance( MethodControls.class, exactly);
		return valueRef$;
	}
	private void shift$ValueClass()
	{
		shift$ValueClass( MethodControls.class);
	}
	/**
	 * Returns the shared static array itself, cast to the requested element type.
	 */
	public <T extends IBaseInstance<Varchar2> > Class<? extends T>[] get$EntityClasses( Class<T> targetClass)
	{
			return (Class<? extends T>[])entityClasses;
	}
	protected <T extends IBaseInstance<Varchar2> > Class<T> get$TargetClass()
	{
			return (Class<T>)(Class)MethodControls.class;
	}
	public static Class<?>[] get$$EntityClasses()
	{
		return entityClasses;
	}
	public MethodControls get$Instance()
	{
		return get$Instance( false);
	}
	
	/**
	 * When no instance is found, a blank instance with class id "" is returned. Otherwise the
	 * result is a copy made by the copy constructor, so changes to it do not touch the loaded
	 * instance.
	 */
	public MethodControls get$Instance( boolean funcInit)
	{
		MethodControls obj = get$ExactInstance( MethodControls.class);
		if( obj == null)
		{
			obj = new MethodControls();
			obj.setClassId( "");
			return obj;
		}
		MethodControls obj2 = new MethodControls( obj);
		return obj2;
	}

	@Override
	protected void remove$Value()
	{
		// Both the base class and this class clear their copy, so get$Value returns null
		// afterwards.
		super.remove$Value();
		value$ = null;
	}
	public void remove$ValueRef()
	{
		super.remove$ValueRef();
		valueRef$ = null;
	}

	
	/**
	 * Finds the Ref type registered for the given class id, creates a new instance on it and
	 * returns that other Ref, not this one.
	 */
	public Ref newInstance(Varchar2 classId){
		 Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId, Ref.class);
		 return ref.newInstance();
	}
	
	/**
	 * Allowed only on a Ref without an id. The new instance gets its initial state id and default
	 * init(), and any cached loaded instance is dropped. It stays in value$ until save() stores
	 * it.
	 */
	public Ref newInstance()
	{
		if( id != null)
		{
			throw new CoreRuntimeException( "Instance already initialized");
		}
		value$ = new MethodControls();
		value$.setStateId(new Varchar2(value$.initialStateId));
		value$.init();
		remove$ValueRef();
		return this;
	}
	
	
	
	
	public BusinessDAO getDAO()
	{
		return DataSourceService.getClassDAO("METHOD_CONTROLS");
	}
	
	/**
	 * Refs without an id, or with the id "0", are not locked. The instance is reloaded before
	 * locking, and BusinessObjectNotFoundException leads to shift-and-retry; the three other lock$
	 * overloads follow the same path.
	 */
	public void lock$( LockMode lockMode)
	{
		if( id != null && !id.equals( "0"))
		{
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$( lockMode);
			}
			
			return;
		}
		
	}
	
	public void lock$( LockMode lockMode, Number wait)
	{
		if( id != null && !id.equals( "0"))
		{
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$( lockMode, wait);
			}
			
			return;
		}
		
	}
	
	public void lock$( LockMode lockMode, boolean force)
	{
		if( id != null && !id.equals( "0"))
		{
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$( lockMode, force);
			}
			
			return;
		}
		
	}
	
	public void lock$( LockMode lockMode, boolean force, Number wait)
	{
		if( id != null && !id.equals( "0"))
		{
			try
			{
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force, wait);
			}
			catch( BusinessObjectNotFoundException e$)
			{
				shift$ValueClass();
				lock$( lockMode, force, wait);
			}
			
			return;
		}
		
	}
	/**
	 * Marks the freshly reloaded instance as needing a refresh; the next get$ExactValueRef then
	 * sees isNeedRefresh$ and loads it again.
	 */
	public void refresh$()
	{
		if( id == null)
			return;
		try
		{
			get$ExactValueRef(false, true).setNeedRefresh$(true);
		}
		catch( BusinessObjectNotFoundException e$)
		{
			shift$ValueClass();
			refresh$();
		}
	}
	
	
	/**
	 * Unlike the other lock$ overloads, only a missing id is checked here; an id of "0" still
	 * reaches the DAO.
	 */
	public void lock$()
	{
		if ( id == null)
			return;
		try
		{
			getDAO().lock(get$ExactValueRef(false, true));
		}
		catch( BusinessObjectNotFoundException e$)
		{
			shift$ValueClass();
			lock$();
		}
	}
	
	
	
	
	/**
	 * After a successful delete, the cache is dropped and the id is cleared, so the Ref becomes
	 * empty; a Ref with only an unsaved value is left alone.
	 */
	public  void delete()
	{
		if( id == null)
		{
			return;
		}
		try
		{
 		 getDAO().delete(get$ExactValueRef(false, true));
		}
		catch( BusinessObjectNotFoundException e$)
		{
			shift$ValueClass();
			delete();
		}
		
		remove$ValueRef();
		id = null;
	}
	
	public Ref newInstanceInCollection(Number collectionId)
	{
		// Creates the new instance on this Ref and puts it in the collection; the two-argument
		// form does the same on the Ref returned for the given class id.
		newInstance();
		setCollectionId( collectionId);
		return this;
	}
	
	public Ref newInstanceInCollection(Number collectionId, Varchar2 classId)
	{
		Ref ref = newInstance(classId);
		ref.setCollectionId( collectionId);
		return ref;
	}
	
	
	/**
	 * Only a Ref with no id and an unsaved value is saved; the Ref then takes the saved instance's
	 * id, and value$ stays set, so hasNewInstance still reports true.
	 */
	public void save()
	{
		if (id != null)
			return;
		if (value$ == null)
			return;
		value$.save$();
		setId( value$.getId());
	}
	public boolean hasNewInstance()
	{
		return value$ != null;
	}
	
	
	public void setCollectionId(Number id)
	{
		// Returns only when the Ref has neither an id nor a new value; otherwise the collection id
		// goes to the reloaded instance.
		if (this.id == null)
				if (value$ == null)
				return;
		try
		{
			get$ExactValueRef(false, true).setCollectionId( id);
		}
		catch( BusinessObjectNotFoundException e$)
		{
			shift$ValueClass();
			setCollectionId( id);
		}
	}
	
	/**
	 * A Ref without an id ignores the call, even when it holds an unsaved value.
	 */
	public void setClassId(Varchar2 classId)
	{
		if (id == null)
			return;
		try
		{
			get$ExactValueRef(false, true).setClassId( classId);
		}
		catch( BusinessObjectNotFoundException e$)
		{
			shift$ValueClass();
			setClassId( classId);
		}
	}
	
	/**
	 * These three setters store plain values on the Ref; a null argument clears the stored value.
	 */
	public void setClassId$(Varchar2 classId)
	{
		classId$ = null;
		if( classId != null)
			classId$ = classId.getValue();
	}
	
	public void setStateId$(Varchar2 stateId)
	{
		stateId$ = null;
		if( stateId != null)
			stateId$ = stateId.getValue();
	}
	
	public void setCollectionId$(Number collectionId)
	{
		collectionId$ = null;
		// A collection id that is not a long value is stored as null.
		if( collectionId != null && collectionId.isLong())
			collectionId$ = (Long)collectionId.getLongValue();
	}
	
	/**
	 * With no id and no new value, the stored collection id is returned if present, otherwise an
	 * empty Number.
	 */
	public Number getCollectionId()
	{
		if (id == null && get$Value() == null)
		{
			if (collectionId$ != null)
				return new Number( collectionId$);
			return new Number();
		}
		
		try
		{
			return get$ExactValueRef(false, true).getCollectionId();
		}
		catch( BusinessObjectNotFoundException e$)
		{
			shift$ValueClass();
			return getCollectionId();
		}
	}
	
	@Override
	public Varchar2 getClassId()
	{
		// Always METHOD_CONTROLS, whatever the loaded instance holds.
		return new Varchar2( "METHOD_CONTROLS");
	}

	
	/**
	 * The exact instance is forced to reload, and valmgr reads the attribute named by qual for
	 * this class; when no instance is found, an empty Varchar2 is returned.
	 */
	public Varchar2 get$value(Varchar2 qual)
	{
		checkRefresh$();
		MethodControls obj = this.get$ExactValueRef(true, true);
		if( obj == null)
		{
			return new Varchar2();
		}
		return valmgr.get$value(obj, qual, getClassId());
	}
	
	
	public Varchar2 get$value(Varchar2 qual, Varchar2 cl)
	{
		// The class argument is ignored; the value is always read as METHOD_CONTROLS.
		return get$value(qual);
	}
	
	public void set$value(Varchar2 qual, Varchar2 value)
	{
		checkRefresh$();
		// A null value is replaced by an empty Varchar2 copy, so valmgr never receives null; the
		// instance is force-reloaded first, and nothing is written when it is not found.
		Varchar2 val = new Varchar2();
		if( value != null)
		{
			val.assign(value);
		}
		MethodControls obj = this.get$ExactValueRef(true, true);
		if( obj == null)
		{
			return;
		}
		valmgr.set$value(obj, qual, val, getClassId());
	}
public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl)
{
	set$value(qual, value);
}
		public static class Table extends RefWithStringId.Table<Ref>
		{
			private static final long serialVersionUID = 1L;
			public Table()
			{
				// An index-by table of Refs keyed by Number; missing keys are created as empty
				// Refs through createValue.
				super( new IndexByTable.TableTraits<Number, Ref>( Null.toNumber(), Ref.class));
			}
			public Table( IndexByTable.TableTraits<Number, Ref> traits)
			{
				super( traits);
			}
			@Override
			protected Ref createValue()
			{
				return new Ref();
			}
			public Table( Table tbl)
			{
				super( new IndexByTable.TableTraits<Number, Ref>( Null.toNumber(), Ref.class));
				assign( tbl);
			}

			@Override
			public Table copy()
			{
				return new Table( this);
			}
		}
		
		static public class NestedTable extends NestedTableOfRefWithStringId<Ref>
		{
			private static final long serialVersionUID = 1L;
			/**
			 * Descriptor supplies the factory and the returned class that the
			 * NestedTableDescriptor base needs to build tables of this type.
			 */
			static public class Descriptor extends NestedTableDescriptor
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
			public NestedTable( NestedTable tbl)
			{
				assign( tbl);
			}
			@Override
			protected Ref createValue()
			{
				return new Ref();
			}
			@Override
			public NestedTable copy()
			{
				return new NestedTable( this);
			}
			/**
			 * The class to bind for this nested table type.
			 */
			public static Class<?> bindType()
			{
				return NestedTable.class;
			}
			@Override
			public Ref get( Number key)
			{
				return super.get( key);
			}
		}
	}
	}
