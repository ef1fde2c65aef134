/*
 * Holds a class-description record kept in the CLASSES table under a string id: eight scalar
 * attributes plus parent and targetClass links to other records of the same type. Values move
 * between four shapes through the init overloads: the instance itself, a flat Row, a column-wise
 * RowTable with one keyed column per field, and indexed tables of instances or rows. Flags travel
 * as characters in rows and columns and become Booleans on the instance through rtl.char_bool and
 * rtl.bool_char. RowTable.save turns each row into a saved instance and writes the stored values
 * back into the row. The nested Ref resolves an id lazily into a cached instance, and when a
 * lookup throws BusinessObjectNotFoundException it calls shift$ValueClass and repeats the call.
 * Persistence, locking and deletion go through the DAO looked up for METACLASS, and every archive
 * operation ends in an error report.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.math.BigDecimal;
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
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * Every attribute getter and setter calls checkRefresh$ before it touches a field. A null field
 * means the attribute has no value, and setters store null for both a Java null and a null-valued
 * runtime wrapper.
 */
public class Metaclass extends InstanceWithStringId
{
private static final long serialVersionUID = 1L;
/**
 * Set only through setFromRef$; each constructor resets it to false through initConstructor$.
 */
private boolean fromRef = false;
public void setFromRef$(boolean fromRef)
{
  this.fromRef = fromRef;
}

public String name;

public Boolean hasInstances;

public BigDecimal dataSize;

public BigDecimal dataPrecision;

public Boolean kernel;

public String interface_;

public String baseClass;

public String entity;

/**
 * Resolved parent instance. When setParent(Ref) cannot resolve its reference, this stays null and
 * the id is kept in parent$id instead.
 */
public Metaclass parent;
/**
 * Id of a parent that could not be resolved when it was set. getParent prefers it over the parent
 * field, and preModified turns it into an instance before the object is changed.
 */
protected String parent$id = null;

/**
 * Same scheme as parent: an instance when resolution succeeded, otherwise the id in
 * targetClass$id.
 */
public Metaclass targetClass;
protected String targetClass$id = null;


public Metaclass()
{
  initConstructor$();
}
/**
 * ownClassId is the class id that init later copies into classId. Both constructors run this
 * first, so a copied object starts from the same defaults as a new one.
 */
private void initConstructor$()
{
	ownClassId = "METACLASS";
  cached$ = 1;
  fromRef = false;
}
/**
 * original must not be null. Its copy(this) fills this object through the setters and then runs
 * the base-class copy.
 */
public Metaclass(Metaclass original)
{
  initConstructor$();
  original.copy(this);
}
private static String get$$TableName()
{
	return "CLASSES";
}
/**
 * Builds a new one-element list on every call, so a caller that changes the list does not affect
 * later callers.
 */
static List<String>  get$$TableNames()
{
List<String> tableNames = new ArrayList<String>();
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
/**
 * Defaults seq_ to TRUE and set_ to a null Number, which makes the three-argument overload read
 * the row at the last ID key.
 */
public void init(Metaclass.RowTable rt_)
{
	init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
}
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
{
	init(rt_, seq_, Null.toNumber());
}
/**
 * Loads this instance from one row of a column-wise table. The row key is set_, or the last ID key
 * when set_ is null. If ID has no entry at that key, the method returns and leaves every field
 * unchanged. Any other column without an entry at the key yields an empty value, which the setter
 * stores as null. For example, with ID keys 1..3 and set_ null, the fields are filled from row 3.
 */
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_)
{
ru.fentetec.platform.core.runtime.type.Number index = set_;
if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
// The caller's set_ object is reused as index, so assigning here also changes the Number the
// caller passed in.
if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
if (!rt_.ID.exists(index).booleanValue()) return;
setId((rt_.ID.exists(index).booleanValue()) ? rt_.ID.get(index):new Varchar2());
setClassId((rt_.CLASS_ID.exists(index).booleanValue()) ? rt_.CLASS_ID.get(index):new Varchar2());
setStateId((rt_.STATE_ID.exists(index).booleanValue()) ? rt_.STATE_ID.get(index):new Varchar2());
setCollectionId((rt_.COLLECTION_ID.exists(index).booleanValue()) ? rt_.COLLECTION_ID.get(index):new ru.fentetec.platform.core.runtime.type.Number());
setName((rt_.NAME.exists(index).booleanValue()) ? rt_.NAME.get(index):new Varchar2());
// The HAS_INSTANCES and KERNEL columns hold characters; rtl.char_bool converts them into the
// Boolean that the setter expects.
setHasInstances((rt_.HAS_INSTANCES.exists(index).booleanValue()) ? rtl.char_bool(rt_.HAS_INSTANCES.get(index)):new ru.fentetec.platform.core.runtime.type.Boolean());
setDataSize((rt_.DATA_SIZE.exists(index).booleanValue()) ? rt_.DATA_SIZE.get(index):new ru.fentetec.platform.core.runtime.type.Number());
setDataPrecision((rt_.DATA_PRECISION.exists(index).booleanValue()) ? rt_.DATA_PRECISION.get(index):new ru.fentetec.platform.core.runtime.type.Number());
setKernel((rt_.KERNEL.exists(index).booleanValue()) ? rtl.char_bool(rt_.KERNEL.get(index)):new ru.fentetec.platform.core.runtime.type.Boolean());
setInterface_((rt_.INTERFACE.exists(index).booleanValue()) ? rt_.INTERFACE.get(index):new Varchar2());
setBaseClass((rt_.BASE_CLASS_ID.exists(index).booleanValue()) ? rt_.BASE_CLASS_ID.get(index):new Varchar2());
setEntity((rt_.ENTITY_ID.exists(index).booleanValue()) ? rt_.ENTITY_ID.get(index):new Varchar2());
// PARENT_ID and TARGET_CLASS_ID hold Ref values, so these calls go through setParent(Ref) and
// setTargetClass(Ref). Those methods resolve the instance or keep only its id.
setParent((rt_.PARENT_ID.exists(index).booleanValue()) ? rt_.PARENT_ID.get(index):new Ref());
setTargetClass((rt_.TARGET_CLASS_ID.exists(index).booleanValue()) ? rt_.TARGET_CLASS_ID.get(index):new Ref());
}
public void init(Metaclass.Row rt_)
{
	init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
}
/**
 * Copies the row's fields directly. The class, state and collection ids of the row are not applied
 * here, unlike the RowTable path above.
 */
public void init(Metaclass.Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
{
if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
setId(rt_.ID);
setName(rt_.NAME);
setHasInstances(rtl.char_bool(rt_.HAS_INSTANCES));
setDataSize(rt_.DATA_SIZE);
setDataPrecision(rt_.DATA_PRECISION);
setKernel(rtl.char_bool(rt_.KERNEL));
setInterface_(rt_.INTERFACE);
setBaseClass(rt_.BASE_CLASS_ID);
setEntity(rt_.ENTITY_ID);
setParent(rt_.PARENT_ID);
setTargetClass(rt_.TARGET_CLASS_ID);
}
/**
 * Turns each deferred reference id into a loaded instance before the base-class hook runs. The
 * stored ids are left in place, so getParent and getTargetClass still build their Ref from the id.
 * If a lookup fails here, the exception is not caught and reaches the caller.
 */
@Override
public void preModified()
{
	if (parent$id != null)
	{
		Ref parentRef = new Ref(parent$id);
		parent = parentRef.get$ExactInstance(Metaclass.class);
	}
	if (targetClass$id != null)
	{
		Ref targetClassRef = new Ref(targetClass$id);
		targetClass = targetClassRef.get$ExactInstance(Metaclass.class);
	}
    super.preModified();
}
/**
 * Before saving, replaces parent and targetClass with the instances that get$ExactInstance returns
 * for their identifiers. The base-class hook therefore always sees instances obtained through a
 * Ref lookup.
 */
@Override
public void preSave()
{
	Ref parentRef = new Ref(parent);
	parent = parentRef.get$ExactInstance(Metaclass.class);
	Ref targetClassRef = new Ref(targetClass);
	targetClass = targetClassRef.get$ExactInstance(Metaclass.class);
    super.preSave();
}
/**
 * Returns false at the first own attribute that holds a value. Only when all ten are null does the
 * base-class check decide.
 */
@Override
public boolean isEmptyComponent$()
{
  if (name != null) return false;
  if (hasInstances != null) return false;
  if (dataSize != null) return false;
  if (dataPrecision != null) return false;
  if (kernel != null) return false;
  if (interface_ != null) return false;
  if (baseClass != null) return false;
  if (entity != null) return false;
  if (parent != null) return false;
  if (targetClass != null) return false;
  return super.isEmptyComponent$();
}
public void updateMappedColumns()
{
}
/**
 * Keyed table of Metaclass instances. createValue gives the base table a fresh Metaclass whenever
 * it needs a new element.
 */
public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Metaclass>
{
  private static final long serialVersionUID = 1L;

  @Override
  protected Metaclass createValue()
  {
    return new Metaclass();
  }
	public Table()
	{
	  super(new IndexByTable.TableTraits(Null.toNumber(), Metaclass.class));
	}

	public Table(Metaclass.Table original)
	{
	  super(new IndexByTable.TableTraits(Null.toNumber(), Metaclass.class));
	  assign(original);
	}
	@Override
	public Metaclass.Table copy()
	{
	  return new Metaclass.Table(this);
	}
	public void init(Metaclass.RowTable rt_)
	{
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
	}
	public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
	}
	public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
	{
		init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
	}
	public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
	{
		init(rt_, seq_, first_, last_, Null.toNumber());
	}
	/**
	 * Builds one instance per key of the source ID column from first to last, writing them at
	 * consecutive target keys starting at set_. A source key with no ID entry still takes a target
	 * slot, because the element's init returns early and leaves that element at its defaults. For
	 * example, with an empty target and source ID keys 5..7, entries 1, 2 and 3 are created from
	 * rows 5, 6 and 7.
	 */
	public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_)
	{
ru.fentetec.platform.core.runtime.type.Number index = set_;
ru.fentetec.platform.core.runtime.type.Number first, last;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
	first = first_;
	if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
	last = last_;
	if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
// By default the new entries are appended after this table's last key.
if (index.isNull_booleanValue()) index.assign(last().add(1L));
// When the table is empty, the sum above stays null and numbering starts at 1.
if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
if (first.isNull_booleanValue()) first.assign(rt_.ID.first());
if (last.isNull_booleanValue()) last.assign(rt_.ID.last());
// If either bound is missing from the source ID column, the whole call does nothing. This also
// covers an empty source, where both bounds are null.
if (!rt_.ID.exists(first).booleanValue()) return;
if (!rt_.ID.exists(last).booleanValue()) return;
Long i = first.getLongValue();
while (i <= last.getLongValue())
{
  // The true flag asks the table for the element at index, creating it through createValue when
  // needed.
  Metaclass rec = get(index, true);
  rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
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
	public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
	{
		init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
	}
	public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
	{
		init(rt_, seq_, first_, last_, Null.toNumber());
	}
	/**
	 * Same numbering as the RowTable overload, but the source is a keyed table of Row records.
	 * Keys between first and last that the source lacks are skipped. A null-valued source returns
	 * at once.
	 */
	public void init(Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_)
	{
if (rt_.isNull_booleanValue()) return;
ru.fentetec.platform.core.runtime.type.Number index = set_;
ru.fentetec.platform.core.runtime.type.Number first, last;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
	first = first_;
	if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
	last = last_;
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
  // The slot is requested before the gap test. Since index only advances on a hit, a gap leaves
  // the same index to be requested again for the next present key.
  Metaclass rec = set(index, null);
  ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(i);
  // gaps in the source table are skipped without advancing the target index
  if (rt_.exists(key).booleanValue())
  {
    rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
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
	public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
	{
		init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
	}
	public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
	{
		init(rt_, seq_, first_, last_, Null.toNumber());
	}
	/**
	 * Same as the Row.Table overload, reading the rows from a nested table instead of an index-by
	 * table.
	 */
	public void init(Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_)
	{
if (rt_.isNull_booleanValue()) return;
ru.fentetec.platform.core.runtime.type.Number index = set_;
ru.fentetec.platform.core.runtime.type.Number first, last;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
	first = first_;
	if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
	last = last_;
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
  Metaclass rec = set(index, null);
  ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(i);
  if (rt_.exists(key).booleanValue())
  {
    rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
    index.assign(index.add(1L));
  }
  i++;
}
	}
	public void init()
	{
		init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
	}
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_)
	{
		init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
	}
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		init(stat_, seq_, Null.toNumber(), Null.toNumber());
	}
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
	{
		init(stat_, seq_, first_, Null.toNumber());
	}
	/**
	 * Re-runs Metaclass.init(stat_, seq_) on every existing element whose key lies between first
	 * and last. By default the range spans the whole table. The shorter overloads pass seq_ FALSE
	 * here, where the copying overloads pass TRUE.
	 */
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
	{
ru.fentetec.platform.core.runtime.type.Number first, last;
	first = first_;
	if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
	last = last_;
	if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
// Missing bounds default to this table's own first and last keys.
if (first.isNull_booleanValue()) first.assign(first());
if (last.isNull_booleanValue()) last.assign(last());
// An empty table has no first key, so nothing is initialised.
if (first.isNull_booleanValue()) return;
Long i = first.getLongValue();
while (i <= last.getLongValue())
{
  ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(i);
  // Keys missing inside the range are skipped rather than created.
  if (exists(key).booleanValue()) get(key, true).init(stat_, seq_);
  i++;
}
	}
	
}
/**
 * Column-wise storage: one keyed table per database column, with row i of the record at key i in
 * every column. A record is complete only when each column has an entry at that key.
 */
public static class RowTable implements Serializable, Clonable<Metaclass.RowTable>
{
  private static final long serialVersionUID = 1L;
	public RowTable()
	{
		clear();
	}
	public RowTable(Metaclass.RowTable original)
	{
		this();
		assign(original);
	}
	/**
	 * Replaces each column with a new empty table instead of emptying the old one, so a column
	 * table handed out earlier keeps its contents.
	 */
	public void clear()
	{
		ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
		NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		HAS_INSTANCES = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		DATA_SIZE = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
		DATA_PRECISION = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
		KERNEL = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		INTERFACE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		BASE_CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		ENTITY_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		PARENT_ID = new Ref.Table();
		TARGET_CLASS_ID = new Ref.Table();
	}
	public void init(Metaclass.Row rec_)
	{
		init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
	}
	public void init(Metaclass.Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		init(rec_, seq_, Null.toNumber());
	}
	/**
	 * Writes one Row into every column at the target key. When set_ is null, the key is ID.last(),
	 * so the last existing row is overwritten, or key 0 when ID is empty. For example, with ID
	 * keys 1..3 and set_ null, row 3 is replaced. Callers that append, such as the Table overload,
	 * pass an explicit key.
	 */
	public void init(Metaclass.Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_)
	{
ru.fentetec.platform.core.runtime.type.Number index = set_;
if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
// The caller's set_ object is reused as index, so this assignment also reaches the caller.
if (index.isNull_booleanValue()) index.assign(ID.last());
// With an empty ID column, the single row lands at key 0.
if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
ID.get(index, true).assign(rec_.ID);
CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
STATE_ID.get(index, true).assign(rec_.STATE_ID);
COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
NAME.get(index, true).assign(rec_.NAME);
HAS_INSTANCES.get(index, true).assign(rec_.HAS_INSTANCES);
DATA_SIZE.get(index, true).assign(rec_.DATA_SIZE);
DATA_PRECISION.get(index, true).assign(rec_.DATA_PRECISION);
KERNEL.get(index, true).assign(rec_.KERNEL);
INTERFACE.get(index, true).assign(rec_.INTERFACE);
BASE_CLASS_ID.get(index, true).assign(rec_.BASE_CLASS_ID);
ENTITY_ID.get(index, true).assign(rec_.ENTITY_ID);
PARENT_ID.get(index, true).assign(rec_.PARENT_ID);
TARGET_CLASS_ID.get(index, true).assign(rec_.TARGET_CLASS_ID);
	}
	public void init(Metaclass rec_)
	{
		init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
	}
	public void init(Metaclass rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		init(rec_, seq_, Null.toNumber());
	}
	/**
	 * Writes an instance into the columns at the target key, using the same key defaulting as the
	 * Row overload. Flags become characters through rtl.bool_char. CLASS_ID, STATE_ID and
	 * COLLECTION_ID are not written from the instance.
	 */
	public void init(Metaclass rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_)
	{
ru.fentetec.platform.core.runtime.type.Number index = set_;
if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
if (index.isNull_booleanValue()) index.assign(ID.last());
if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
ID.get(index, true).assign(rec_.getId());
NAME.get(index, true).assign(rec_.getName());
HAS_INSTANCES.get(index, true).assign(rtl.bool_char(rec_.isHasInstances()));
DATA_SIZE.get(index, true).assign(rec_.getDataSize());
DATA_PRECISION.get(index, true).assign(rec_.getDataPrecision());
KERNEL.get(index, true).assign(rtl.bool_char(rec_.isKernel()));
INTERFACE.get(index, true).assign(rec_.getInterface_());
BASE_CLASS_ID.get(index, true).assign(rec_.getBaseClass());
ENTITY_ID.get(index, true).assign(rec_.getEntity());
PARENT_ID.get(index, true).assign(rec_.getParent());
TARGET_CLASS_ID.get(index, true).assign(rec_.getTargetClass());
	}
	public void init(Metaclass.Table rt_)
	{
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
	}
	public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
	}
	public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
	{
		init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
	}
	public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
	{
		init(rt_, seq_, first_, last_, Null.toNumber());
	}
	/**
	 * Appends every instance of a keyed Metaclass table. The running key starts at the current
	 * last ID key, or 0 when ID is empty, and is incremented before each row. For example, with an
	 * empty RowTable and source keys 1..3, the rows land at keys 1, 2 and 3. With existing keys
	 * 1..2 they land at 3, 4 and 5.
	 */
	public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_)
	{
ru.fentetec.platform.core.runtime.type.Number index = set_;
ru.fentetec.platform.core.runtime.type.Number first, last;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
	first = first_;
	if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
	last = last_;
	if (last == null) last = new ru.fentetec.platform.core.runtime.type.Number();
// The target key is computed before the null check on rt_. A null source therefore still changes a
// non-null set_ object handed in by the caller.
if (index.isNull_booleanValue()) index.assign(ID.last());
if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
if (rt_ == null) return;
if (first.isNull_booleanValue()) first.assign(rt_.first());
if (last.isNull_booleanValue()) last.assign(rt_.last());
if (!rt_.exists(first).booleanValue()) return;
if (!rt_.exists(last).booleanValue()) return;
Long i = first.getLongValue();
while (i <= last.getLongValue())
{
// The increment comes before the write, so the first appended row never overwrites the existing
// last row.
index.assign(index.add(1L));
// Source keys inside the range are read with get(..., true) rather than tested with exists, so the
// loop does not skip gaps as the Row.Table variants do.
init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(i), true), seq_, index);
i++;
}
	}
	
	/**
	 * Replaces the contents of every column with those of original. A null original is treated as
	 * a new empty RowTable, so assign(null) empties all columns.
	 */
	public void assign(Metaclass.RowTable original)
	{
		if (original == null) original = new RowTable();
ID.assign((IndexByTable)original.ID);
CLASS_ID.assign((IndexByTable)original.CLASS_ID);
STATE_ID.assign((IndexByTable)original.STATE_ID);
COLLECTION_ID.assign((IndexByTable)original.COLLECTION_ID);
NAME.assign((IndexByTable)original.NAME);
HAS_INSTANCES.assign((IndexByTable)original.HAS_INSTANCES);
DATA_SIZE.assign((IndexByTable)original.DATA_SIZE);
DATA_PRECISION.assign((IndexByTable)original.DATA_PRECISION);
KERNEL.assign((IndexByTable)original.KERNEL);
INTERFACE.assign((IndexByTable)original.INTERFACE);
BASE_CLASS_ID.assign((IndexByTable)original.BASE_CLASS_ID);
ENTITY_ID.assign((IndexByTable)original.ENTITY_ID);
PARENT_ID.assign(original.PARENT_ID);
TARGET_CLASS_ID.assign(original.TARGET_CLASS_ID);
	}
	/**
	 * Returns a new RowTable whose columns are filled by assign, so later changes to the copy's
	 * column objects do not touch this table.
	 */
	@Override
	public Metaclass.RowTable copy()
	{
		Metaclass.RowTable result = new Metaclass.RowTable();
		result.assign(this);
		return result;
	}
	public ru.fentetec.platform.business.runtime.core.constant.StringTable ID;
	public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;
	public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;
	public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;
	public ru.fentetec.platform.business.runtime.core.constant.StringTable NAME;
	public ru.fentetec.platform.business.runtime.core.constant.StringTable HAS_INSTANCES;
	public ru.fentetec.platform.business.runtime.core.constant.NumberTable DATA_SIZE;
	public ru.fentetec.platform.business.runtime.core.constant.NumberTable DATA_PRECISION;
	public ru.fentetec.platform.business.runtime.core.constant.StringTable KERNEL;
	public ru.fentetec.platform.business.runtime.core.constant.StringTable INTERFACE;
	public ru.fentetec.platform.business.runtime.core.constant.StringTable BASE_CLASS_ID;
	public ru.fentetec.platform.business.runtime.core.constant.StringTable ENTITY_ID;
	public Ref.Table PARENT_ID;
	public Ref.Table TARGET_CLASS_ID;
	
public ru.fentetec.platform.core.runtime.type.Number load(ru.fentetec.platform.core.runtime.type.Number objId_)
{
    return ru.fentetec.platform.core.runtime.type.Number.ZERO();
}
/**
 * Saves every row from the first to the last ID key as its own Metaclass instance, in key order.
 * Missing keys are skipped; it returns the number of keys saved, so ID keys 1..3 give 3. An empty
 * ID column saves nothing and returns a null Number. funcAttrs_ serves both as the seq_ flag of
 * the row copy and as the last argument of the instance save.
 */
public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 stateId_, ru.fentetec.platform.core.runtime.type.Boolean funcAttrs_)
{
ru.fentetec.platform.core.runtime.type.Number first, last;
	first = ID.first();
	if (first.isNull_booleanValue()) return new ru.fentetec.platform.core.runtime.type.Number();
	last = ID.last();
	// Copied once so that the same state value is passed to every row's save.
	Varchar2 defaultState = new Varchar2(stateId_);
	// A collection id equal to zero is reported through the message package before the loop
	// starts. A null objId_ or a null-valued one skips this check.
	if (objId_ != null && objId_.eq(0).booleanValue())
		Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[METACLASS]"); 
	int result = 0;
	Long i = first.getLongValue();
	while (i <= last.getLongValue())
	{
		// Keys with no ID entry are neither saved nor counted.
		if (!ID.exists(new ru.fentetec.platform.core.runtime.type.Number(i)).booleanValue()) { i++; continue; }
		Metaclass rec = new Metaclass();
		// The instance is loaded from row i, including the class, state and collection columns.
		// The next two lines then overwrite the collection and class ids.
		rec.init(this, funcAttrs_, new ru.fentetec.platform.core.runtime.type.Number(i));
		// Every saved row belongs to the collection given by objId_, whatever its COLLECTION_ID
		// column held.
		rec.setCollectionId(objId_);
		rec.setClassId(new Varchar2("METACLASS"));
		// Each row is saved as a separate instance. A failure on one row leaves the earlier rows
		// saved and the later ones untouched.
		rec.save(Null.toVarchar2(), Null.toBoolean(), defaultState, funcAttrs_);
		// Writes the saved instance back into row i, so values set during save, such as the id,
		// reach the caller's RowTable. Only ID and the attribute columns are rewritten.
		init(rec, funcAttrs_, new ru.fentetec.platform.core.runtime.type.Number(i));
		result++;
		i++;
	}
	return new ru.fentetec.platform.core.runtime.type.Number(result);
}
public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 stateId_)
{
return save(objId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
}
public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number objId_)
{
return save(objId_, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
}
/**
 * Uses a null collection id, so the zero-id check in the full overload does not apply.
 */
public void save()
{
save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
}

}
/**
 * The public overloads default cascade_ to TRUE and ref_ to FALSE before reaching writeAttrs$.
 */
public void writeAttrs() {writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());}
public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());}
public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {writeAttrs$(cascade_, ref_, new Varchar2());}
private void writeAttrs$() {writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());}
private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());}
private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {writeAttrs$(cascade_, ref_, new Varchar2());}
@Override
public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 classId_)
{
	writeAttrs$(cascade_, ref_, classId_);
}
/**
 * Only when cascade is on does this pass the call to the base class; this class adds no attributes
 * of its own here.
 */
private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 classId_)
{
// A null cascade_ counts as true.
ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean((cascade_==null)? true:cascade_.getValue().booleanValue());
if (cascade.getValue())
    super.writeAttrs(cascade_, ref_, classId_);
}
/**
 * Unlike readAttrs(cascade_), the no-argument form passes ref_ TRUE.
 */
public void readAttrs() {readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());}
public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());}
public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {readAttrs$(cascade_, ref_, new Varchar2());}
private void readAttrs$() {readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2());}
private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());}
private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_) {readAttrs$(cascade_, ref_, new Varchar2());}
@Override
public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 classId_)
{
	readAttrs$(cascade_, ref_, classId_);
}
/**
 * Follows the same cascade rule as writeAttrs$: with cascade_ FALSE, nothing is read.
 */
private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 classId_)
{
ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean((cascade_==null)? true:cascade_.getValue().booleanValue());
Metaclass rec = this;
if (cascade.getValue())
    super.readAttrs(cascade_, ref_, classId_);
}
/**
 * A null or null-valued argument clears the field. Otherwise the value may have at most 128
 * characters: 128 is accepted, 129 throws ValueErrorException and leaves the field unchanged. The
 * other string setters apply the same rule.
 */
public void setName(Varchar2 name_)
{
	checkRefresh$();
	if (name_ == null || name_.isNull_booleanValue())
	{ 
		name = null;
		return;
	}
	if ((!name_.isNull_booleanValue() && name_.getValue().length() > 128))
		throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	name = name_.getValue();
}
/**
 * Wraps the stored String in a new Varchar2 on each call. A null field gives a null-valued
 * Varchar2 rather than Java null.
 */
public Varchar2 getName()
{
	checkRefresh$();
	return new Varchar2(name);
}
/**
 * Stores a plain java.lang.Boolean, so the runtime wrapper passed in is not kept; later changes to
 * it do not reach this object.
 */
public void setHasInstances(ru.fentetec.platform.core.runtime.type.Boolean hasInstances_)
{
	checkRefresh$();
	if (hasInstances_ == null || hasInstances_.isNull_booleanValue())
	{ 
		hasInstances = null;
		return;
	}
	hasInstances = hasInstances_.getValue();
}
public ru.fentetec.platform.core.runtime.type.Boolean isHasInstances()
{
	checkRefresh$();
	return new ru.fentetec.platform.core.runtime.type.Boolean(hasInstances);
}
/**
 * Alias of isHasInstances, so either name works for the same attribute.
 */
public ru.fentetec.platform.core.runtime.type.Boolean getHasInstances()
{
	return isHasInstances();
}
public void setDataSize(ru.fentetec.platform.core.runtime.type.Number dataSize_)
{
	checkRefresh$();
	if (dataSize_ == null || dataSize_.isNull_booleanValue())
	{ 
		dataSize = null;
		return;
	}
	dataSize = dataSize_.getValue();
}
public ru.fentetec.platform.core.runtime.type.Number getDataSize()
{
	checkRefresh$();
	return new ru.fentetec.platform.core.runtime.type.Number(dataSize);
}
public void setDataPrecision(ru.fentetec.platform.core.runtime.type.Number dataPrecision_)
{
	checkRefresh$();
	if (dataPrecision_ == null || dataPrecision_.isNull_booleanValue())
	{ 
		dataPrecision = null;
		return;
	}
	dataPrecision = dataPrecision_.getValue();
}
public ru.fentetec.platform.core.runtime.type.Number getDataPrecision()
{
	checkRefresh$();
	return new ru.fentetec.platform.core.runtime.type.Number(dataPrecision);
}
public void setKernel(ru.fentetec.platform.core.runtime.type.Boolean kernel_)
{
	checkRefresh$();
	if (kernel_ == null || kernel_.isNull_booleanValue())
	{ 
		kernel = null;
		return;
	}
	kernel = kernel_.getValue();
}
public ru.fentetec.platform.core.runtime.type.Boolean isKernel()
{
	checkRefresh$();
	return new ru.fentetec.platform.core.runtime.type.Boolean(kernel);
}
public ru.fentetec.platform.core.runtime.type.Boolean getKernel()
{
	return isKernel();
}
/**
 * The parameter shadows the field, which is why the assignments use this.interface_.
 */
public void setInterface_(Varchar2 interface_)
{
	checkRefresh$();
	if (interface_ == null || interface_.isNull_booleanValue())
	{ 
		this.interface_ = null;
		return;
	}
	if ((!interface_.isNull_booleanValue() && interface_.getValue().length() > 128))
		throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	this.interface_ = interface_.getValue();
}
public Varchar2 getInterface_()
{
	checkRefresh$();
	return new Varchar2(interface_);
}
public void setBaseClass(Varchar2 baseClass_)
{
	checkRefresh$();
	if (baseClass_ == null || baseClass_.isNull_booleanValue())
	{ 
		baseClass = null;
		return;
	}
	if ((!baseClass_.isNull_booleanValue() && baseClass_.getValue().length() > 128))
		throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	baseClass = baseClass_.getValue();
}
public Varchar2 getBaseClass()
{
	checkRefresh$();
	return new Varchar2(baseClass);
}
public void setEntity(Varchar2 entity_)
{
	checkRefresh$();
	if (entity_ == null || entity_.isNull_booleanValue())
	{ 
		entity = null;
		return;
	}
	if ((!entity_.isNull_booleanValue() && entity_.getValue().length() > 128))
		throw new ValueErrorException("PL/SQL: : \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	entity = entity_.getValue();
}
public Varchar2 getEntity()
{
	checkRefresh$();
	return new Varchar2(entity);
}
/**
 * Clears any deferred parent id first, so getParent no longer returns it. A null argument clears
 * the link.
 */
public void setParent(Metaclass parent_)
{
	checkRefresh$();
	parent$id = null;
	if (parent_ == null)
	{
		parent = null;
	}
	else if (parent != null)
	{
		// When a parent object is already held, parent_'s values are copied into that object
		// instead of replacing the reference. Other holders of that object therefore see the
		// change.
		parent.assign(parent_);
	}
}
/**
 * Resolves the Ref into an instance right away. If resolution throws ApplicationErrorException,
 * only the id is kept in parent$id, to be resolved later in preModified. A null Ref clears both
 * the instance and the deferred id.
 */
public void setParent(Ref parentRef_)
{
  checkRefresh$();
  parent$id = null;
  if (parentRef_ == null)
  {
    parent = null;
  }
  else
  {
    try
    {
      parent = parentRef_.get$ExactInstance(Metaclass.class);
    }
    catch (ApplicationErrorException e)
    {
      // The instance field keeps whatever value it had before this call; getParent returns the
      // id-based Ref because parent$id is now set.
      parent$id = parentRef_.getId().getValue();
    }
  }
}
public Ref getParent()
{
return getParent(ArchiveCondition.ACTUAL);
}
/**
 * The returned Ref carries the caller's archive condition. It is built from the deferred id when
 * there is one, otherwise from the held instance, which may be null.
 */
public Ref getParent(ArchiveCondition archiveCondition)
{
  checkRefresh$();
  if (parent$id != null)
  {
    return new Ref(parent$id,archiveCondition);
  }
  return new Ref(parent,archiveCondition);
}
public void setTargetClass(Metaclass targetClass_)
{
	checkRefresh$();
	targetClass$id = null;
	if (targetClass_ == null)
	{
		targetClass = null;
	}
	else if (targetClass != null)
	{
		targetClass.assign(targetClass_);
	}
}
public void setTargetClass(Ref targetClassRef_)
{
  checkRefresh$();
  targetClass$id = null;
  if (targetClassRef_ == null)
  {
    targetClass = null;
  }
  else
  {
    try
    {
      targetClass = targetClassRef_.get$ExactInstance(Metaclass.class);
    }
    catch (ApplicationErrorException e)
    {
      targetClass$id = targetClassRef_.getId().getValue();
    }
  }
}
public Ref getTargetClass()
{
return getTargetClass(ArchiveCondition.ACTUAL);
}
public Ref getTargetClass(ArchiveCondition archiveCondition)
{
  checkRefresh$();
  if (targetClass$id != null)
  {
    return new Ref(targetClass$id,archiveCondition);
  }
  return new Ref(targetClass,archiveCondition);
}
/**
 * Flat record with one public field per column. The two flags are Varchar2 characters, as in the
 * RowTable columns, rather than Booleans.
 */
public static class Row implements Serializable, Clonable<Metaclass.Row>
{
  private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as an empty value object, never Java null, so the assign and equals calls
	 * below can run on a fresh row.
	 */
	public Row()
	{
		ID = new Varchar2();
		CLASS_ID = new Varchar2();
		STATE_ID = new Varchar2();
		COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
		NAME = new Varchar2();
		HAS_INSTANCES = new Varchar2();
		DATA_SIZE = new ru.fentetec.platform.core.runtime.type.Number();
		DATA_PRECISION = new ru.fentetec.platform.core.runtime.type.Number();
		KERNEL = new Varchar2();
		INTERFACE = new Varchar2();
		BASE_CLASS_ID = new Varchar2();
		ENTITY_ID = new Varchar2();
		PARENT_ID = new Ref();
		TARGET_CLASS_ID = new Ref();
	}
	public void init(Metaclass.RowTable rt_)
	{
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
	}
	public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
		init(rt_, seq_, Null.toNumber());
	}
	/**
	 * Copies row index of the column table into this record, with index defaulting to the last ID
	 * key. Unlike the instance version, it also copies CLASS_ID, STATE_ID and COLLECTION_ID. Flags
	 * are copied as stored, without char_bool conversion.
	 */
	public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number set_)
	{
ru.fentetec.platform.core.runtime.type.Number index = set_;
if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
// A missing ID entry at the chosen key leaves every field as it was.
if (!rt_.ID.exists(index).booleanValue()) return;
ID.assign(rt_.ID.get(index));
CLASS_ID.assign((rt_.CLASS_ID.exists(index).booleanValue()) ? rt_.CLASS_ID.get(index):new Varchar2());
STATE_ID.assign((rt_.STATE_ID.exists(index).booleanValue()) ? rt_.STATE_ID.get(index):new Varchar2());
COLLECTION_ID.assign((rt_.COLLECTION_ID.exists(index).booleanValue()) ? rt_.COLLECTION_ID.get(index):new ru.fentetec.platform.core.runtime.type.Number());
NAME.assign((rt_.NAME.exists(index).booleanValue()) ? rt_.NAME.get(index):new Varchar2());
HAS_INSTANCES.assign((rt_.HAS_INSTANCES.exists(index).booleanValue()) ? (Object)rt_.HAS_INSTANCES.get(index):(Object)new ru.fentetec.platform.core.runtime.type.Boolean());
DATA_SIZE.assign((rt_.DATA_SIZE.exists(index).booleanValue()) ? rt_.DATA_SIZE.get(index):new ru.fentetec.platform.core.runtime.type.Number());
DATA_PRECISION.assign((rt_.DATA_PRECISION.exists(index).booleanValue()) ? rt_.DATA_PRECISION.get(index):new ru.fentetec.platform.core.runtime.type.Number());
KERNEL.assign((rt_.KERNEL.exists(index).booleanValue()) ? (Object)rt_.KERNEL.get(index):(Object)new ru.fentetec.platform.core.runtime.type.Boolean());
INTERFACE.assign((rt_.INTERFACE.exists(index).booleanValue()) ? rt_.INTERFACE.get(index):new Varchar2());
BASE_CLASS_ID.assign((rt_.BASE_CLASS_ID.exists(index).booleanValue()) ? rt_.BASE_CLASS_ID.get(index):new Varchar2());
ENTITY_ID.assign((rt_.ENTITY_ID.exists(index).booleanValue()) ? rt_.ENTITY_ID.get(index):new Varchar2());
PARENT_ID.assign((rt_.PARENT_ID.exists(index).booleanValue()) ? rt_.PARENT_ID.get(index):new Ref());
TARGET_CLASS_ID.assign((rt_.TARGET_CLASS_ID.exists(index).booleanValue()) ? rt_.TARGET_CLASS_ID.get(index):new Ref());
	}
	public void init(Metaclass rt_)
	{
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}
	/**
	 * Takes the record's values from an instance, converting the flags with rtl.bool_char.
	 * CLASS_ID, STATE_ID and COLLECTION_ID keep their previous values.
	 */
	public void init(Metaclass rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
ID.assign(rt_.getId());
NAME.assign(rt_.getName());
HAS_INSTANCES.assign(rtl.bool_char(rt_.isHasInstances()));
DATA_SIZE.assign(rt_.getDataSize());
DATA_PRECISION.assign(rt_.getDataPrecision());
KERNEL.assign(rtl.bool_char(rt_.isKernel()));
INTERFACE.assign(rt_.getInterface_());
BASE_CLASS_ID.assign(rt_.getBaseClass());
ENTITY_ID.assign(rt_.getEntity());
PARENT_ID.assign(rt_.getParent());
TARGET_CLASS_ID.assign(rt_.getTargetClass());
	}
	/**
	 * Copies all fourteen fields, including the class, state and collection ids, by assigning into
	 * this row's existing value objects.
	 */
	public void assign(Metaclass.Row original)
	{
		init(original, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}
	/**
	 * Each field is assigned into this row's own value object, so this row does not end up sharing
	 * field objects with original.
	 */
	public void init(Metaclass.Row original, ru.fentetec.platform.core.runtime.type.Boolean seq_)
	{
if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		ID.assign(original.ID);
		CLASS_ID.assign(original.CLASS_ID);
		STATE_ID.assign(original.STATE_ID);
		COLLECTION_ID.assign(original.COLLECTION_ID);
		NAME.assign(original.NAME);
		HAS_INSTANCES.assign(original.HAS_INSTANCES);
		DATA_SIZE.assign(original.DATA_SIZE);
		DATA_PRECISION.assign(original.DATA_PRECISION);
		KERNEL.assign(original.KERNEL);
		INTERFACE.assign(original.INTERFACE);
		BASE_CLASS_ID.assign(original.BASE_CLASS_ID);
		ENTITY_ID.assign(original.ENTITY_ID);
		PARENT_ID.assign(original.PARENT_ID);
		TARGET_CLASS_ID.assign(original.TARGET_CLASS_ID);
	}
	@Override
	public Metaclass.Row copy()
	{
		Metaclass.Row result = new Metaclass.Row();
		result.assign(this);
		return result;
	}
    /**
     * Compares the id, the attribute fields and both references. Two rows that differ only in
     * class, state or collection id are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so a subclass instance never equals a Row.
        if (getClass() != obj.getClass())
            return false;
        Metaclass.Row other = (Metaclass.Row)obj;
        if (!ID.equals(other.ID))
            return false;
        if (!NAME.equals(other.NAME))
            return false;
        if (!HAS_INSTANCES.equals(other.HAS_INSTANCES))
            return false;
        if (!DATA_SIZE.equals(other.DATA_SIZE))
            return false;
        if (!DATA_PRECISION.equals(other.DATA_PRECISION))
            return false;
        if (!KERNEL.equals(other.KERNEL))
            return false;
        if (!INTERFACE.equals(other.INTERFACE))
            return false;
        if (!BASE_CLASS_ID.equals(other.BASE_CLASS_ID))
            return false;
        if (!ENTITY_ID.equals(other.ENTITY_ID))
            return false;
        if (!PARENT_ID.equals(other.PARENT_ID))
            return false;
        if (!TARGET_CLASS_ID.equals(other.TARGET_CLASS_ID))
            return false;
        return true;
    }
	public Varchar2 ID;
	public Varchar2 CLASS_ID;
	public Varchar2 STATE_ID;
	public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID;
	public Varchar2 NAME;
	public Varchar2 HAS_INSTANCES;
	public ru.fentetec.platform.core.runtime.type.Number DATA_SIZE;
	public ru.fentetec.platform.core.runtime.type.Number DATA_PRECISION;
	public Varchar2 KERNEL;
	public Varchar2 INTERFACE;
	public Varchar2 BASE_CLASS_ID;
	public Varchar2 ENTITY_ID;
	public Ref PARENT_ID;
	public Ref TARGET_CLASS_ID;
 /**
  * Keyed table of Row records, filled with the same append numbering as Metaclass.Table: this
  * table's last key plus one, or 1 when empty.
  */
 public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Metaclass.Row>
{
  private static final long serialVersionUID = 1L;
  @Override
  protected Metaclass.Row createValue()
  {
    return new Metaclass.Row();
  }

	public Table()
	{
		super(new IndexByTable.TableTraits(Null.toNumber(), Metaclass.Row.class));
	}

	public Table(Row.Table original)
	{
		super(new IndexByTable.TableTraits(Null.toNumber(), Metaclass.Row.class));
		assign(original);
	}
	@Override
	public Row.Table copy()
	{
	    return new Row.Table(this); 
	}
	
	public void init(Metaclass.RowTable rt_)
{
	init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
{
	init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
{
	init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
{
	init(rt_, seq_, first_, last_, Null.toNumber());
}
/**
 * Creates one Row per source ID key between first and last. As in Metaclass.Table, a key absent
 * from ID still takes a target slot, whose row keeps its empty values.
 */
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_)
{
ru.fentetec.platform.core.runtime.type.Number index = set_;
ru.fentetec.platform.core.runtime.type.Number first, last;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
	first = first_;
	if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
	last = last_;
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
  Row rec = get(index, true);
  rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
  index.assign(index.add(1L));
  i++;
}
}
public void init(Metaclass.Table rt_)
{
	init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
{
	init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
{
	init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
{
	init(rt_, seq_, first_, last_, Null.toNumber());
}
/**
 * Converts each instance of a keyed Metaclass table into a Row at consecutive target keys.
 */
public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_)
{
ru.fentetec.platform.core.runtime.type.Number index = set_;
ru.fentetec.platform.core.runtime.type.Number first, last;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
	first = first_;
	if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
	last = last_;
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
  // The source is read with get(..., true), so a key inside the range is requested even when the
  // source has no entry for it.
  Metaclass rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(i), true);
  Row tbl_row = get(index, true);
  tbl_row.init(rec, seq_);
  index.assign(index.add(1L));
  i++;
}
}
	
}
/**
 * Nested-table form of Row records. Both init families first reset the collection to an empty
 * array, so each call replaces the contents rather than adding to them.
 */
public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Metaclass.Row>
{
  private static final long serialVersionUID = 1L;
	public NestedTable()
	{
	  super(new Metaclass.Row());
	}
	public NestedTable(Row.NestedTable original)
	{
	  this();
	  assign(original);
	}
public void init(Metaclass.RowTable rt_)
{
	init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
{
	init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
{
	init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
{
	init(rt_, seq_, first_, last_, Null.toNumber());
}
public void init(Metaclass.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_)
{
// Resets the collection before the target index is derived from last(), so the new rows are
// numbered from this reset state.
super.init(new Metaclass.Row[]{});
ru.fentetec.platform.core.runtime.type.Number index = set_;
ru.fentetec.platform.core.runtime.type.Number first, last;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
	first = first_;
	if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
	last = last_;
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
  // The nested table is grown by one element before each get, so every target index has a slot to
  // write into.
  extend();
  Row rec = get(index, true);
  rec.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(i));
  index.assign(index.add(1L));
  i++;
}
}
public void init(Metaclass.Table rt_)
{
	init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
{
	init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
{
	init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
}
public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
{
	init(rt_, seq_, first_, last_, Null.toNumber());
}
/**
 * Same as the RowTable overload above, reading instances from a keyed Metaclass table instead of
 * columns.
 */
public void init(Metaclass.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_, ru.fentetec.platform.core.runtime.type.Number set_)
{
super.init(new Metaclass.Row[]{});
ru.fentetec.platform.core.runtime.type.Number index = set_;
ru.fentetec.platform.core.runtime.type.Number first, last;
	if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
	first = first_;
	if (first == null) first = new ru.fentetec.platform.core.runtime.type.Number();
	last = last_;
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
  Metaclass rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(i), true);
  extend();
  Row tbl_row = get(index, true);
  tbl_row.init(rec, seq_);
  index.assign(index.add(1L));
  i++;
}
}
}
	
}
public void assign(Metaclass original)
{
assign(original, true);
}
/**
 * Copies original's attributes into this object through the setters, then runs the base-class
 * assign. A null original is replaced by a new Metaclass, so assign(null) resets the attributes to
 * a fresh object's values. When writeAttrs is set, the attribute step below runs after the copy.
 */
public void assign(Metaclass original,boolean writeAttrs)
{
	// A fresh instance is used so that the setters below receive empty values rather than a null
	// object.
	if (original == null) original = new Metaclass();
	setName(original.getName());
	setHasInstances(original.isHasInstances());
	setDataSize(original.getDataSize());
	setDataPrecision(original.getDataPrecision());
	setKernel(original.isKernel());
	setInterface_(original.getInterface_());
	setBaseClass(original.getBaseClass());
	setEntity(original.getEntity());
	setParent(original.getParent());
	setTargetClass(original.getTargetClass());
		// Runs after the own attributes are set, so the base-class part of the copy sees this
		// object's new values.
		super.assign(original,writeAttrs);
 
	if (writeAttrs)
	{
		// The structure flag is raised only if it was not already set. A set flag takes the else
		// branch instead.
		boolean unlockAttrs = !isStructure$();
		try
		{
			// Raised before writeAttrs$ and lowered in the finally block, so the flag is restored
			// even when writing throws.
			if (unlockAttrs) setStructure$(true);
			if (unlockAttrs) writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
			else if (!original.isStructure$()) readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
		}
		finally
		{
			if (unlockAttrs) setStructure$(false);
		}
	}
}
/**
 * other must not be null. The referenced instance is resolved first and then copied with
 * writeAttrs set.
 */
public void assign(Ref other)
{
assign(other.get$ExactInstance(Metaclass.class));
}
@Override
public Metaclass copy()
{
Metaclass result = new Metaclass();
return copy(result);
}
/**
 * Fills the given result through its setters, then lets the base class copy its part, and returns
 * result. Links are copied as Refs, so a deferred id stays deferred in the copy.
 */
public Metaclass copy(Metaclass result)
{
result.setName(getName());
result.setHasInstances(isHasInstances());
result.setDataSize(getDataSize());
result.setDataPrecision(getDataPrecision());
result.setKernel(isKernel());
result.setInterface_(getInterface_());
result.setBaseClass(getBaseClass());
result.setEntity(getEntity());
result.setParent(getParent());
result.setTargetClass(getTargetClass());
 
  // The base-class copy runs after the own attributes, matching the order used in assign.
  super.copy(result);
 return result;
}
public ru.fentetec.platform.core.runtime.type.Number compareTo(Metaclass compareWith)
{
return compareTo(compareWith, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
}
public ru.fentetec.platform.core.runtime.type.Number compareTo(Metaclass compareWith, ru.fentetec.platform.core.runtime.type.Boolean funcAttrs_)
{
return compareTo(compareWith, funcAttrs_, null);
}
/**
 * Returns 1 at the first attribute or link that differs and 0 when all match; it does not give an
 * ordering. For example, with equal names and data sizes 10 and 12, it returns 1 at the data size
 * check. A null compareWith also gives 1.
 */
public ru.fentetec.platform.core.runtime.type.Number compareTo(Metaclass compareWith, ru.fentetec.platform.core.runtime.type.Boolean funcAttrs_, ru.fentetec.platform.core.runtime.type.Boolean cascade_)
{
  ru.fentetec.platform.core.runtime.type.Number different = new ru.fentetec.platform.core.runtime.type.Number(1L);
  if(compareWith == null)
    return different;
ru.fentetec.platform.core.runtime.type.Boolean funcAttrs = new ru.fentetec.platform.core.runtime.type.Boolean(true);
if ( funcAttrs_ != null) funcAttrs.assign(funcAttrs_);
// cascade defaults to true, which makes the base-class comparison part of the result.
ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(true);
if ( cascade_ != null) cascade.assign(cascade_);
  // Each check compares freshly wrapped values, so two null attributes are compared as null-valued
  // wrappers.
  if( getName().compareTo(compareWith.getName()) != 0 )
    return different;
  if( isHasInstances().compareTo(compareWith.isHasInstances()) != 0 )
    return different;
  if( getDataSize().compareTo(compareWith.getDataSize()) != 0 )
    return different;
  if( getDataPrecision().compareTo(compareWith.getDataPrecision()) != 0 )
    return different;
  if( isKernel().compareTo(compareWith.isKernel()) != 0 )
    return different;
  if( getInterface_().compareTo(compareWith.getInterface_()) != 0 )
    return different;
  if( getBaseClass().compareTo(compareWith.getBaseClass()) != 0 )
    return different;
  if( getEntity().compareTo(compareWith.getEntity()) != 0 )
    return different;
  if( getParent().compareTo(compareWith.getParent()) != 0 )
    return different;
  if( getTargetClass().compareTo(compareWith.getTargetClass()) != 0 )
    return different;
  // The base-class fields are compared only when cascade is on. Its result must be exactly 0 for
  // the objects to count as equal.
  if(cascade.booleanValue() && !super.compareTo(compareWith).eq(0).booleanValue())
    return different;
  return new ru.fentetec.platform.core.runtime.type.Number(0L);
}
/**
 * Every archive entry point of this class ends in arch_error. The shorter overloads only fill in
 * the missing dates or user before delegating.
 */
public static void log_vals$(Ref rec_id, Varchar2 attr_code, Varchar2 prev, Varchar2 cur, Date version, Varchar2 user)
{
  arch_error();
}
public static void log_vals$(Ref rec_id, Varchar2 attr_code, Varchar2 prev, Varchar2 cur, Date version)
{
  log_vals$(rec_id, attr_code, prev, cur, version, new Varchar2());
}
public static void log_vals$(Ref rec_id, Varchar2 attr_code, Varchar2 prev, Varchar2 cur)
{
  Date version = new Date();
  log_vals$(rec_id, attr_code, prev, cur, version, new Varchar2());
}
public static void log_vals$(constant.archive_rec_t rec)
{
  arch_error();
}

public static void del_vals$(Ref rec_id, Varchar2 attr_code, Date version_from, Date version_to)
{
  arch_error();
}

public static void del_vals$(Ref rec_id, Varchar2 attr_code, Date version_from)
{
  arch_error();
}
/**
 * Both version bounds become new Date objects before reaching the four-argument form.
 */
public static void del_vals$(Ref rec_id, Varchar2 attr_code)
{
  Date version = new Date();
  del_vals$(rec_id, attr_code, new Date(), version);
}
public static void del_vals$(Ref rec_id)
{
  Date version = new Date();
  del_vals$(rec_id, new Varchar2(), new Date(), version);
}
/**
 * Reports the archive error. null is returned only if that report does not throw.
 */
public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref rec_id, Varchar2 attr_code, constant.archive_rec_tbl_t vals, Date version_from, Date version_to)
{
  arch_error();
  return null;
}
public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref rec_id, Varchar2 attr_code, constant.archive_rec_tbl_t vals, Date version_from)
{
  Date version = new Date();
  return get$vals(rec_id, attr_code, vals, version_from, version);
}
public static ru.fentetec.platform.core.runtime.type.Number get$vals(Ref rec_id, Varchar2 attr_code, constant.archive_rec_tbl_t vals)
{
  Date version = new Date();
  return get$vals(rec_id, attr_code, vals, new Date(), version);
}
public static constant.archive_rec_t get$arch(Ref rec_id, Varchar2 attr_code, Date version)
{
  arch_error();
  return null;
}
public static Varchar2 get_arch$(Ref rec_id, Varchar2 attr_code, Date version, Varchar2 classId)
{
  arch_error();
  return null;
}
public static Varchar2 get_arch$(Ref rec_id, Varchar2 attr_code, Date version)
{
  return get_arch$(rec_id, attr_code, version, null);
}
// This class keeps no archive; every archive operation reports an error.
private static void arch_error()
{
  Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "METACLASS");
}
/**
 * Refs whose class id is METACLASS are not passed on; all other refs go to rtl.write2log.
 */
public static void write2log(RefWithStringId ref_)
{
  if (ref_.getClassId().ne("METACLASS").booleanValue())
  {
    rtl.write2log(ref_);
  }
}
public void init()
{
	init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
}
public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_)
{
	init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
}
/**
 * Passes nulls for the object id and target. The full init turns them into an empty Number and an
 * empty string.
 */
public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
{
	init(stat_, seq_, null, null);
}
@Override
public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 target_)
{
boolean seq = seq_ != null && seq_.booleanValue();
boolean stat = stat_ != null && stat_.booleanValue();
	if (target_ == null) target_ = new Varchar2("");
	if (objId_ == null) objId_ = new ru.fentetec.platform.core.runtime.type.Number();
	// Set before the base-class init runs, so that init already sees the permission.
	setAllowStaticAttrs$(stat);
	// The class id is forced to this class's own id before the base-class init, whatever classId
	// held before.
	classId = ownClassId;
	checkRefresh$();
	super.init(stat_, seq_, objId_, target_);
}
public String getJavaName(String originalName)
{
return StringLibrary.makeMemberName(originalName, true, false);
}
/**
 * Looks the DAO up by the class id on every call instead of keeping it in a field.
 */
public BusinessDAO getDAO()
{
	return DataSourceService.getClassDAO("METACLASS");
}
public void lock$(LockMode mode_)
{
	getDAO().lock(this, mode_);
}
public void lock$(LockMode mode_, ru.fentetec.platform.core.runtime.type.Number waitInterval_)
{
	getDAO().lock(this, mode_, waitInterval_);
}
public void lock$(LockMode mode_, boolean force_)
{
	getDAO().lock(this, mode_, force_);
}
public void lock$(LockMode mode_, boolean force_, ru.fentetec.platform.core.runtime.type.Number waitInterval_)
{
	getDAO().lock(this, mode_, force_, waitInterval_);
}
public void refresh$()
{
	getDAO().refresh(this);
}
public void lock$()
{
	getDAO().lock(this);
}
/**
 * An object with a null id is not deleted.
 */
public void delete()
{
	if (getId().isNull_booleanValue()) return;
Metaclass rec = this;
// For a structure object, the instance fetched by id through a Ref is deleted instead of this
// object, so the DAO receives the object that lookup yields.
if (isStructure$()) 
{
	Ref rcr = new Ref(getId());
	rec = (Metaclass)rcr.get$ExactInstance();
}
	getDAO().delete(rec);
}
/**
 * A null original leaves this object unchanged, unlike assign, which resets it.
 */
public void init(Metaclass original)
{
	if (original == null) return;
	original.copy(this);
}
/**
 * Reference to a Metaclass by string id. value$ holds a new instance not yet saved, and valueRef$
 * caches the instance resolved from the id. The three pending fields keep class, state and
 * collection values given before the reference is resolved.
 */
public static class Ref extends RefWithStringId
{
  private static final long serialVersionUID = 1L;
  /**
   * This reference targets only Metaclass, as get$EntityClasses and get$$EntityClasses report.
   */
  private static Class<?>[] entityClasses = {Metaclass.class};
  /**
   * Non-null only between newInstance and the point where the reference is copied or replaced.
   * save uses it to store the new object and take its id.
   */
  private Metaclass value$ = null;
  /**
   * Cache filled by get$ExactValueRef and cleared by remove$ValueRef. Copies of this Ref share the
   * cached object.
   */
  private Metaclass valueRef$ = null;
  /**
   * Pending values set through setClassId$, setStateId$ and setCollectionId$. getCollectionId
   * returns its pending value only while the reference has neither id nor new instance.
   */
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
  public Ref(Metaclass inst)
  {
    this(inst, ArchiveCondition.ACTUAL);
  }
  /**
   * Takes its id from the instance. A null instance or a null identifier leaves the reference
   * without an id.
   */
  public Ref(Metaclass inst, ArchiveCondition archiveCondition)
  {
    super(archiveCondition);
    try
    {
      if (inst == null || inst.getIdentifier() == null) return;
      setId((Object)inst.getIdentifier());
    }
    catch (BusinessObjectNotFoundException e)
    {
      // When reading the identifier throws BusinessObjectNotFoundException, the id carried by the
      // exception is used instead, so the reference still points at that object.
      String id = e.getIdentifier().toString();
      setId((Object)id);
    }
  }
  public Ref(Ref ref)
  {
    this(ref, ArchiveCondition.ACTUAL);
  }
  /**
   * Copies the id and pending fields, and deep-copies a new instance so the two refs do not share
   * unsaved state. The resolved cache, however, is shared.
   */
  public Ref(Ref ref, ArchiveCondition archiveCondition)
  {
    super(archiveCondition);
    if (ref != null)
    {
      setId(ref.getId());
      if (ref.get$Value() != null) value$ = ref.get$Value().copy();
      else value$ = null;
      valueRef$ = ref.get$ValueRef();
      classId$ = ref.classId$;
      stateId$ = ref.stateId$;
      collectionId$ = ref.collectionId$;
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

  /**
   * With neither id nor new instance, a null value is returned. Like the other accessors, a
   * missing object shifts the value class and repeats the call.
   */
  public Varchar2 getName()
  {
    if (id == null && get$Value() == null) return new Varchar2();
    try
    {
      return get$ExactValueRef(false, false).getName();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getName();
    }
  }
  /**
   * Does nothing while the reference has neither id nor new instance. Otherwise the value is
   * written into the instance returned by get$ExactValueRef, and the other setters of this Ref
   * work the same way.
   */
  public void setName(Varchar2 name)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setName(name);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setName(name);
    }
  }
  public ru.fentetec.platform.core.runtime.type.Boolean isHasInstances()
  {
    if (id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
    try
    {
      return get$ExactValueRef(false, false).isHasInstances();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return isHasInstances();
    }
  }
  public ru.fentetec.platform.core.runtime.type.Boolean getHasInstances()
  {
    if (id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
    try
    {
      return get$ExactValueRef(false, false).getHasInstances();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getHasInstances();
    }
  }
  public void setHasInstances(ru.fentetec.platform.core.runtime.type.Boolean hasInstances)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setHasInstances(hasInstances);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setHasInstances(hasInstances);
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getDataSize()
  {
    if (id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Number();
    try
    {
      return get$ExactValueRef(false, false).getDataSize();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getDataSize();
    }
  }
  public void setDataSize(ru.fentetec.platform.core.runtime.type.Number dataSize)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setDataSize(dataSize);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setDataSize(dataSize);
    }
  }
  public ru.fentetec.platform.core.runtime.type.Number getDataPrecision()
  {
    if (id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Number();
    try
    {
      return get$ExactValueRef(false, false).getDataPrecision();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getDataPrecision();
    }
  }
  public void setDataPrecision(ru.fentetec.platform.core.runtime.type.Number dataPrecision)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setDataPrecision(dataPrecision);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setDataPrecision(dataPrecision);
    }
  }
  public ru.fentetec.platform.core.runtime.type.Boolean isKernel()
  {
    if (id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
    try
    {
      return get$ExactValueRef(false, false).isKernel();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return isKernel();
    }
  }
  public ru.fentetec.platform.core.runtime.type.Boolean getKernel()
  {
    if (id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
    try
    {
      return get$ExactValueRef(false, false).getKernel();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getKernel();
    }
  }
  public void setKernel(ru.fentetec.platform.core.runtime.type.Boolean kernel)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setKernel(kernel);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setKernel(kernel);
    }
  }
  public Varchar2 getInterface_()
  {
    if (id == null && get$Value() == null) return new Varchar2();
    try
    {
      return get$ExactValueRef(false, false).getInterface_();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getInterface_();
    }
  }
  public void setInterface_(Varchar2 interface_)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setInterface_(interface_);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setInterface_(interface_);
    }
  }
  public Varchar2 getBaseClass()
  {
    if (id == null && get$Value() == null) return new Varchar2();
    try
    {
      return get$ExactValueRef(false, false).getBaseClass();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getBaseClass();
    }
  }
  public void setBaseClass(Varchar2 baseClass)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setBaseClass(baseClass);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setBaseClass(baseClass);
    }
  }
  public Varchar2 getEntity()
  {
    if (id == null && get$Value() == null) return new Varchar2();
    try
    {
      return get$ExactValueRef(false, false).getEntity();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getEntity();
    }
  }
  public void setEntity(Varchar2 entity)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setEntity(entity);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setEntity(entity);
    }
  }
  /**
   * Passes this reference's own archive condition, so the returned parent Ref uses the same
   * condition.
   */
  public Ref getParent()
  {
    if (id == null && get$Value() == null) return new Ref();
    try
    {
      return get$ExactValueRef(false, false).getParent(archiveCondition);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getParent();
    }
  }
  public void setParent(Metaclass parent)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setParent(parent);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setParent(parent);
    }
  }
  public void setParent(Ref parent)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setParent(parent);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setParent(parent);
    }
  }
  public Ref getTargetClass()
  {
    if (id == null && get$Value() == null) return new Ref();
    try
    {
      return get$ExactValueRef(false, false).getTargetClass(archiveCondition);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getTargetClass();
    }
  }
  public void setTargetClass(Metaclass targetClass)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setTargetClass(targetClass);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setTargetClass(targetClass);
    }
  }
  public void setTargetClass(Ref targetClass)
  {
    if (id == null && get$Value() == null) return;
    try
    {
      get$ExactValueRef(false, false).setTargetClass(targetClass);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setTargetClass(targetClass);
    }
  }
  public String getJavaName(String originalName)
  {
    return StringLibrary.makeMemberName(originalName, true, false);
  }
  /**
   * A null argument clears the id. With an id or a new instance, other's values are copied into
   * the instance fetched with force. An unbound reference with a non-null argument is left
   * unchanged.
   */
  public void assign(Metaclass other)
  {
    if (other == null)
    {
      setId(new Varchar2());
    }
    else if (id != null || value$ != null)
    {
      try
      {
        // A missing target is ignored here. Unlike the accessors, this method neither shifts the
        // value class nor retries.
        get$ExactValueRef(false, true).assign(other);
      }
      catch (BusinessObjectNotFoundException e)
      {
      }
    }
  }
  /**
   * Copies other's id and then takes over either its new instance or its cache and pending fields.
   * A null argument sets a null-valued id.
   */
  public void assign(Ref other)
  {
    if (other == null)
    {
      setId(Null.toVarchar2());
    }
    else
    {
      setId(other.getId());
      // A new instance is deep-copied and the cache is dropped, so this ref resolves afresh from
      // then on.
      if (other.get$Value() != null)
      {
        value$ = other.get$Value().copy();
        remove$ValueRef();
      }
      else
      {
        // Without a new instance, the cached object and the pending class, state and collection
        // values are shared with other.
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
    return new Ref(this);
  }
  @Override
  protected Metaclass get$Value()
  {
    return value$;
  }
  private Metaclass get$ValueRef()
  {
    return valueRef$;
  }
  /**
   * Reloads the instance when force is set, when nothing is cached, or when the cached instance is
   * flagged for refresh; otherwise it reuses the cache. Attribute accessors pass force false,
   * while locking, deletion, assign and id changes pass true.
   */
  private Metaclass get$ExactValueRef(boolean exactly, boolean force)
  {
    if (force || valueRef$ == null || valueRef$.isNeedRefresh$())
    {
      valueRef$ = get$ExactInstance(Metaclass.class, exactly);
    }
    return valueRef$;
  }
  /**
   * Called on BusinessObjectNotFoundException before each retry; the retried call then resolves
   * again.
   */
  private void shift$ValueClass()
  {
    shift$ValueClass(Metaclass.class);
  }
  @SuppressWarnings("unchecked")
  public <T extends IBaseInstance<Varchar2>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass)
  {
    return (Class<? extends T>[])entityClasses;
  }
  @SuppressWarnings("unchecked")
  protected <T extends IBaseInstance<Varchar2>> Class<T> get$TargetClass()
  {
    return (Class<T>)(Class)Metaclass.class;
  }
  public static Class<?>[] get$$EntityClasses()
  {
    return entityClasses;
  }
  public Metaclass get$Instance()
  {
    return get$Instance(false);
  }
  /**
   * Returns a copy of the resolved instance, so changes to it do not reach the cache. When nothing
   * is found, it returns a new instance with an empty class id.
   */
  public Metaclass get$Instance(boolean funcInit)
  {
    Metaclass obj = get$ExactInstance(Metaclass.class);
    if (obj == null)
    {
      obj = new Metaclass();
      obj.setClassId("");
      return obj;
    }
    return new Metaclass(obj);
  }
  @Override
  protected void remove$Value()
  {
    super.remove$Value();
    value$ = null;
  }
  @Override
  public void remove$ValueRef()
  {
    super.remove$ValueRef();
    valueRef$ = null;
  }
  /**
   * Builds the reference through childrenRef$ for the given class id and starts a new instance on
   * it. The result can therefore be a reference of another class.
   */
  public Ref newInstance(Varchar2 classId)
  {
    Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId, Ref.class);
    return ref.newInstance();
  }
  /**
   * Only an unbound reference can start a new instance; one with an id throws
   * CoreRuntimeException. The new object takes its initialStateId, is initialised, and replaces
   * any cached instance.
   */
  public Ref newInstance()
  {
    if (id != null) throw new CoreRuntimeException("Instance already initialized");
    value$ = new Metaclass();
    value$.setStateId(new Varchar2(value$.initialStateId));
    value$.init();
    remove$ValueRef();
    return this;
  }
  public BusinessDAO getDAO()
  {
    return DataSourceService.getClassDAO("METACLASS");
  }
  public void lock$(LockMode mode_)
  {
    // A missing id or the id "0" makes every lock$ overload do nothing.
    if (id != null && !id.equals("0"))
    {
      try
      {
        getDAO().lock(get$ExactValueRef(false, true), mode_);
      }
      catch (BusinessObjectNotFoundException e)
      {
        shift$ValueClass();
        lock$(mode_);
      }
    }
  }
  public void lock$(LockMode mode_, ru.fentetec.platform.core.runtime.type.Number waitInterval_)
  {
    if (id != null && !id.equals("0"))
    {
      try
      {
        getDAO().lock(get$ExactValueRef(false, true), mode_, waitInterval_);
      }
      catch (BusinessObjectNotFoundException e)
      {
        shift$ValueClass();
        lock$(mode_, waitInterval_);
      }
    }
  }
  public void lock$(LockMode mode_, boolean force_)
  {
    if (id != null && !id.equals("0"))
    {
      try
      {
        getDAO().lock(get$ExactValueRef(false, true), mode_, force_);
      }
      catch (BusinessObjectNotFoundException e)
      {
        shift$ValueClass();
        lock$(mode_, force_);
      }
    }
  }
  public void lock$(LockMode mode_, boolean force_, ru.fentetec.platform.core.runtime.type.Number waitInterval_)
  {
    if (id != null && !id.equals("0"))
    {
      try
      {
        getDAO().lock(get$ExactValueRef(false, true), mode_, force_, waitInterval_);
      }
      catch (BusinessObjectNotFoundException e)
      {
        shift$ValueClass();
        lock$(mode_, force_, waitInterval_);
      }
    }
  }
  /**
   * Fetches the instance with force and then flags it, so the next non-forced access through
   * get$ExactValueRef loads it again.
   */
  public void refresh$()
  {
    if (id == null) return;
    try
    {
      get$ExactValueRef(false, true).setNeedRefresh$(true);
    }
    catch (BusinessObjectNotFoundException e)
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
    }
    catch (BusinessObjectNotFoundException e)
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
      getDAO().delete(get$ExactValueRef(false, true));
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      delete();
    }
    // Reached only after the deletion succeeds. The ref then forgets its cached object and id, so
    // a second delete returns at once.
    remove$ValueRef();
    id = null;
  }
  public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collectionId)
  {
    newInstance();
    setCollectionId(collectionId);
    return this;
  }
  public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collectionId, Varchar2 classId)
  {
    Ref ref = newInstance(classId);
    ref.setCollectionId(collectionId);
    return ref;
  }
  /**
   * Saves only a new instance on a reference without an id, then adopts the id the saved object
   * received. value$ stays set afterwards.
   */
  public void save()
  {
    if (id != null) return;
    if (value$ == null) return;
    value$.save$();
    setId(value$.getId());
  }
  public boolean hasNewInstance()
  {
    return value$ != null;
  }
  /**
   * Works for a new instance as well as a bound reference. An empty reference ignores the call.
   */
  public void setCollectionId(ru.fentetec.platform.core.runtime.type.Number id)
  {
    if (this.id == null && value$ == null) return;
    try
    {
      get$ExactValueRef(false, true).setCollectionId(id);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setCollectionId(id);
    }
  }
  /**
   * Requires an id. On a reference that only holds a new instance, the call does nothing.
   */
  public void setClassId(Varchar2 classId)
  {
    if (id == null) return;
    try
    {
      get$ExactValueRef(false, true).setClassId(classId);
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      setClassId(classId);
    }
  }
  /**
   * Setting any of these pending values to null clears it. They change no instance, only this
   * Ref's own fields.
   */
  public void setClassId$(Varchar2 classId)
  {
    classId$ = null;
    if (classId != null) classId$ = classId.getValue();
  }
  public void setStateId$(Varchar2 stateId)
  {
    stateId$ = null;
    if (stateId != null) stateId$ = stateId.getValue();
  }
  public void setCollectionId$(ru.fentetec.platform.core.runtime.type.Number collectionId)
  {
    collectionId$ = null;
    // Kept only when the number fits a long; any other value leaves the pending collection id
    // null.
    if (collectionId != null && collectionId.isLong()) collectionId$ = collectionId.getLongValue();
  }
  /**
   * An unbound reference answers from the pending value, or a null-valued Number when none is set.
   * A bound one reads the collection id from the instance.
   */
  public ru.fentetec.platform.core.runtime.type.Number getCollectionId()
  {
    if (id == null && value$ == null)
    {
      if (collectionId$ != null) return new ru.fentetec.platform.core.runtime.type.Number(collectionId$);
      return new ru.fentetec.platform.core.runtime.type.Number();
    }
    try
    {
      return get$ExactValueRef(false, true).getCollectionId();
    }
    catch (BusinessObjectNotFoundException e)
    {
      shift$ValueClass();
      return getCollectionId();
    }
  }
  /**
   * Always METACLASS, whether or not the reference is bound.
   */
  @Override
  public Varchar2 getClassId()
  {
    return new Varchar2("METACLASS");
  }
  /**
   * Reads a value by qualifier through valmgr, resolving the instance exactly and with force. When
   * no instance is found, it returns an empty Varchar2.
   */
  public Varchar2 get$value(Varchar2 qual)
  {
    checkRefresh$();
    Metaclass obj = get$ExactValueRef(true, true);
    if (obj == null) return new Varchar2();
    return valmgr.get$value(obj, qual, getClassId());
  }
  public Varchar2 get$value(Varchar2 qual, Varchar2 cl)
  {
    return get$value(qual);
  }
  /**
   * A null value is passed on as an empty Varchar2. When no instance is found, nothing is written.
   */
  public void set$value(Varchar2 qual, Varchar2 value)
  {
    checkRefresh$();
    Varchar2 val = new Varchar2();
    if (value != null) val.assign(value);
    Metaclass obj = get$ExactValueRef(true, true);
    if (obj == null) return;
    valmgr.set$value(obj, qual, val, getClassId());
  }
  public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl)
  {
    set$value(qual, value);
  }
  /**
   * Keyed table of Ref values, as used by the PARENT_ID and TARGET_CLASS_ID columns. createValue
   * supplies an empty Ref for new elements.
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
    public Table(Ref.Table original)
    {
      super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
      assign(original);
    }
    @Override
    public Ref.Table copy()
    {
      return new Ref.Table(this);
    }
  }
  /**
   * Nested table of Ref values. Its Descriptor gives the hibernate type layer a way to create this
   * class and to report it as the mapped class.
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
    public NestedTable(NestedTable original)
    {
      assign(original);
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
    /**
     * Delegates to the base class and narrows the declared return type to Ref.
     */
    @Override
    public Ref get(ru.fentetec.platform.core.runtime.type.Number key)
    {
      return super.get(key);
    }
  }
}
}
