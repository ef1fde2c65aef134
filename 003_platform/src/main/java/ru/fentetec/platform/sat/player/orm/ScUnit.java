/*
 * Maps SC_UNIT records to objects and converts them between three shapes: ScUnit objects with
 * typed accessors, Row records of platform values, and RowTable column tables. ScUnit keeps its
 * attributes in plain Java fields. Setters fill these fields from platform types, and getters wrap
 * them again after checkRefresh$; the script attribute lives in a JDBC CLOB created on the
 * JUnitDAO connection. The nested collections fill themselves from another shape by walking every
 * key from a first to a last key and initialising one entry per key. The save methods on Table and
 * RowTable pass each entry to ScUnit.save under one collection id. A seq flag decides whether recs
 * and actions are copied, and the conversion methods treat a null seq as true.
 */
package ru.fentetec.platform.sat.player.orm;

import java.io.Serializable;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.core.runtime.exception.CanNotUpdateReadOnlyLOBException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;

/**
 * Persistent object for one SC_UNIT record. Its own attributes sit in the public fields below,
 * where null means no value, and the system columns come from the superclass.
 */
public class ScUnit extends ru.fentetec.platform.business.runtime.type.Instance 
{
private static final long serialVersionUID = 1L;
public java.lang.String name;
public java.lang.Long recs;
public java.lang.Long actions;
/**
 * Holds a JDBC CLOB, wrapped in a proxy when setScript creates it, or null when the script has no
 * value.
 */
public java.sql.Clob script;
public java.lang.String note;
public java.math.BigDecimal num;
/**
 * copy(ScUnit) copies this field unchanged to the target object.
 */
protected java.math.BigDecimal  s$id=null;
public ScUnit()
{
  initConstructor$();
}
/**
 * Every constructor calls this first, so the table, version column and own class id are set before
 * any copy or collection id assignment runs.
 */
private void initConstructor$()
{
  version$table="Z#SC_UNIT";
  version$name="sn";
  table$name="Z#SC_UNIT";
  initialStateId=null;
  stateId=null;
  ownClassId="SC_UNIT";
  cached$=1;
}
/**
 * Copy constructor: defaults are set first, then obj writes its attributes and inherited state
 * into the new object through copy(ScUnit).
 */
public ScUnit(ScUnit obj)
{
  initConstructor$();
  obj.copy(this);
}
public ScUnit(ru.fentetec.platform.core.runtime.type.Number collectionId)
{
  initConstructor$();
  setCollectionId(collectionId);
}
@Override
public void isDirtyCheck$()
{
  super.isDirtyCheck$();
}
@Override
public java.lang.Long getSumSN$()
{
  // A null sn counts as 0, so an object without sn contributes only the inherited sum. For
  // example, sn 3 with an inherited sum of 5 gives 8.
  return (getSn().isNull_booleanValue() ? 0 : getSn().getLongValue())+super.getSumSN$();
}
public void init(ScUnit.RowTable rt_) 
{
  this.init(rt_, Boolean.TRUE, Null.toNumber());
}
public void init(ScUnit.RowTable rt_, Boolean seq_) 
{
  this.init(rt_, seq_, Null.toNumber());
}
/**
 * Reads the entry at key set_ from each column of rt_, where a null key means the last ID key. If
 * ID lacks the key, nothing changes. Other columns that lack the key yield empty values, which
 * clear the attribute rather than keep the old one. With seq false, recs and actions keep their
 * current values.
 */
public void init(ScUnit.RowTable rt_, Boolean seq_, Number set_) 
{
  if (seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
  Number index = set_;
  if (index == null) index = new Number();
  boolean seq = seq_.booleanValue();
  if (index.isNull_booleanValue()) 
  {
    index.assign(rt_.ID.last());
  }
  // ID decides which keys are records; each other column is probed for the key on its own below.
  if (!rt_.ID.exists(index).booleanValue()) return;
  setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Number());
  setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
  setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
  setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
  setName(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
  if (seq) setRecs(rt_.C_RECS.exists(index).booleanValue() ? rt_.C_RECS.get(index) : new Number());
  if (seq) setActions(rt_.C_ACTIONS.exists(index).booleanValue() ? rt_.C_ACTIONS.get(index) : new Number());
  setScript(rt_.C_SCRIPT.exists(index).booleanValue() ? rt_.C_SCRIPT.get(index) : new ru.fentetec.platform.core.runtime.type.Clob());
  setNote(rt_.C_NOTE.exists(index).booleanValue() ? rt_.C_NOTE.get(index) : new Varchar2());
  setNum(rt_.C_NUM.exists(index).booleanValue() ? rt_.C_NUM.get(index) : new Number());
}
public void init(ScUnit.Row rt_) 
{
  this.init(rt_, Boolean.TRUE);
}
/**
 * Copies every column straight through the setters, so a null-valued column clears the attribute,
 * a note over 4000 characters throws, and the script is rewritten into this object's CLOB.
 */
public void init(ScUnit.Row rt_, Boolean seq_) 
{
  if (seq_==null || seq_.isNull_booleanValue()) seq_=Boolean.TRUE;
  boolean seq=seq_.booleanValue();
  setId(rt_.ID);
  setClassId(rt_.CLASS_ID);
  setStateId(rt_.STATE_ID);
  setCollectionId(rt_.COLLECTION_ID);
  setName(rt_.C_NAME);
  if (seq) setRecs(rt_.C_RECS);
  if (seq) setActions(rt_.C_ACTIONS);
  setScript(rt_.C_SCRIPT);
  setNote(rt_.C_NOTE);
  setNum(rt_.C_NUM);
}
@Override
public boolean isEmptyComponent$()
{
  // The object counts as empty only when all six own attributes are null and the inherited check
  // also reports empty.
  if (name != null) return false;
  if (recs != null) return false;
  if (actions != null) return false;
  if (script != null) return false;
  if (note != null) return false;
  if (num != null) return false;
  return super.isEmptyComponent$();
}
/**
 * Detached record with one platform-typed value per column, including ID, CLASS_ID, STATE_ID and
 * COLLECTION_ID, which ScUnit reads and writes through inherited accessors.
 */
public static class Row implements Serializable, Clonable<Row>
{
  private static final long serialVersionUID = 1L;
  /**
   * Index-by table of Row keyed by Number; createValue supplies a fresh Row whenever the table
   * needs a new entry.
   */
  public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row> 
  {
    private static final long serialVersionUID = 1L;
    public Table() 
    {
      super(new IndexByTable.TableTraits(Null.toNumber(),Row.class));
    }
    public Table(ScUnit.Row.Table tbl)
    {
      super(new IndexByTable.TableTraits(Null.toNumber(),Row.class));
      assign(tbl);
    }
    @Override
    protected Row createValue()
    {
      return new Row();
    }
    @Override
    public ScUnit.Row.Table copy() 
    {
      return new ScUnit.Row.Table(this);
    }
    public void init(ScUnit.RowTable rt_) 
    {
      this.init(rt_, Boolean.TRUE, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_) 
    {
      this.init(rt_, seq_, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_, Number first_) 
    {
      this.init(rt_, seq_, first_,Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_, Number first_, Number last_) 
    {
      this.init(rt_, seq_, first_, last_, Null.toNumber());
    }
    /**
     * Copies keys first_ to last_ of rt_ into consecutive entries starting at set_. By default
     * set_ is one past this table's last key, or 1 if that sum is null, and the ends are the first
     * and last ID keys of rt_. Example: this table holds keys 1 to 3 and rt_ holds IDs 5 to 7, so
     * entries 4, 5 and 6 receive IDs 5, 6 and 7.
     */
    public void init(ScUnit.RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
    {
      Number index = set_;
      if (index == null) index = new Number();
      Long key;
      Number from = first_;
      if (from == null) from = new Number();
      Number to = last_;
      if (to == null) to = new Number();
      if (index.isNull_booleanValue()) 
      {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) 
      {
        index.assign(Number.ONE());
      }
      if (from.isNull_booleanValue()) 
      {
        from.assign(rt_.ID.first());
      }
      if (to.isNull_booleanValue()) 
      {
        to.assign(rt_.ID.last());
      }
      // Both ends must be existing ID keys, or nothing is copied. Keys between them are walked one
      // by one, so a gap in rt_ still uses up a target index, and that entry gets no values
      // because Row.init returns on a missing key.
      if (!rt_.ID.exists(from).booleanValue()) return;
      if (!rt_.ID.exists(to).booleanValue()) return;
      key = from.getLongValue();
      while (key<=to.getLongValue())
      {
        ScUnit.Row rec = this.get(index,true);
        rec.init(rt_, seq_, new Number(key));
        index.assign(index.add(1L));
        key+=1;
      }
    }
    public void init(ScUnit.Table rt_) 
    {
      this.init(rt_, Boolean.TRUE, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Table rt_, Boolean seq_) 
    {
      this.init(rt_, seq_, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Table rt_, Boolean seq_, Number first_) 
    {
      this.init(rt_, seq_, first_,Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Table rt_, Boolean seq_, Number first_, Number last_) 
    {
      this.init(rt_, seq_, first_, last_, Null.toNumber());
    }
    /**
     * Same walk as the RowTable version, but the source holds ScUnit objects and each one becomes
     * a Row through Row.init(ScUnit, seq).
     */
    public void init(ScUnit.Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
    {
      Number index = set_;
      if (index == null) index = new Number();
      Long key;
      Number from = first_;
      if (from == null) from = new Number();
      Number to = last_;
      if (to == null) to = new Number();
      if (index.isNull_booleanValue()) 
      {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) 
      {
        index.assign(Number.ONE());
      }
      if (from.isNull_booleanValue()) 
      {
        from.assign(rt_.first());
      }
      if (to.isNull_booleanValue()) 
      {
        to.assign(rt_.last());
      }
      if (!rt_.exists(from).booleanValue()) return;
      if (!rt_.exists(to).booleanValue()) return;
      key = from.getLongValue();
      while (key<=to.getLongValue())
      {
        // rt_.get is called with the create flag for every key in the range, gaps between the two
        // ends included.
        ScUnit rec = rt_.get(new Number(key),true);
        ScUnit.Row row = this.get(index,true);
        row.init(rec, seq_);
        index.assign(index.add(1L));
        key+=1;
      }
    }
  }
  /**
   * Row collection on the platform Table type. Unlike Row.Table, its init methods replace the
   * whole content, and each slot is added with extend before it is read.
   */
  public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<ScUnit.Row>
  {
    private static final long serialVersionUID = 1L;
    public NestedTable() 
    {
      super(new ScUnit.Row());
    }
    public NestedTable(ScUnit.Row.NestedTable tbl)
    {
      this();
      assign(tbl);
    }
    public void init(ScUnit.RowTable rt_) 
    {
      this.init(rt_, Boolean.TRUE, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_) 
    {
      this.init(rt_, seq_, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_, Number first_) 
    {
      this.init(rt_, seq_, first_,Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_, Number first_, Number last_) 
    {
      this.init(rt_, seq_, first_, last_, Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
    {
      // The content is reset to an empty array first, so this init replaces earlier rows instead
      // of appending, and the default start index below is computed on the emptied collection.
      super.init(new Row[0]);
      Number index = set_;
      if (index == null) index = new Number();
      Long key;
      Number from = first_;
      if (from == null) from = new Number();
      Number to = last_;
      if (to == null) to = new Number();
      if (index.isNull_booleanValue()) 
      {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) 
      {
        index.assign(Number.ONE());
      }
      if (from.isNull_booleanValue()) 
      {
        from.assign(rt_.ID.first());
      }
      if (to.isNull_booleanValue()) 
      {
        to.assign(rt_.ID.last());
      }
      if (!rt_.ID.exists(from).booleanValue()) return;
      if (!rt_.ID.exists(to).booleanValue()) return;
      key = from.getLongValue();
      while (key<=to.getLongValue())
      {
        // extend adds one slot so that get at the next index has an element to fill.
        this.extend();
        Row rec = this.get(index,true);
        rec.init(rt_, seq_, new Number(key));
        index.assign(index.add(1L));
        key+=1;
      }
    }
    public void init(ScUnit.Table rt_) 
    {
      this.init(rt_, Boolean.TRUE, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Table rt_, Boolean seq_) 
    {
      this.init(rt_, seq_, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Table rt_, Boolean seq_, Number first_) 
    {
      this.init(rt_, seq_, first_,Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Table rt_, Boolean seq_, Number first_, Number last_) 
    {
      this.init(rt_, seq_, first_, last_, Null.toNumber());
    }
    public void init(ScUnit.Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
    {
      // The content is reset first here as well, so repeated calls do not accumulate rows.
      super.init(new Row[0]);
      Number index = set_;
      if (index == null) index = new Number();
      Long key;
      Number from = first_;
      if (from == null) from = new Number();
      Number to = last_;
      if (to == null) to = new Number();
      if (index.isNull_booleanValue()) 
      {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) 
      {
        index.assign(Number.ONE());
      }
      if (from.isNull_booleanValue()) 
      {
        from.assign(rt_.first());
      }
      if (to.isNull_booleanValue()) 
      {
        to.assign(rt_.last());
      }
      if (!rt_.exists(from).booleanValue()) return;
      if (!rt_.exists(to).booleanValue()) return;
      key = from.getLongValue();
      while (key<=to.getLongValue())
      {
        // The source object is fetched before extend, so a failure in rt_.get adds no empty slot.
        ScUnit rec = rt_.get(new Number(key),true);
        this.extend();
        Row row = this.get(index,true);
        row.init(rec, seq_);
        index.assign(index.add(1L));
        key+=1;
      }
    }
  }
  /**
   * Column values of one record. The constructor gives each field a fresh empty value, so assign
   * can always be called on it.
   */
  public Number ID;
  public Varchar2 CLASS_ID;
  public Varchar2 STATE_ID;
  public Number COLLECTION_ID;
  public Varchar2 C_NAME;
  public Number C_RECS;
  public Number C_ACTIONS;
  public ru.fentetec.platform.core.runtime.type.Clob C_SCRIPT;
  public Varchar2 C_NOTE;
  public Number C_NUM;
  public Row()
  {
    super();
    ID = new Number();
    CLASS_ID = new Varchar2();
    STATE_ID = new Varchar2();
    COLLECTION_ID = new Number();
    C_NAME = new Varchar2();
    C_RECS = new Number();
    C_ACTIONS = new Number();
    C_SCRIPT = new ru.fentetec.platform.core.runtime.type.Clob();
    C_NOTE = new Varchar2();
    C_NUM = new Number();
  }
  public void init(ScUnit.RowTable rt_) 
  {
    this.init(rt_, Boolean.TRUE, Null.toNumber());
  }
  public void init(ScUnit.RowTable rt_, Boolean seq_) 
  {
    this.init(rt_, seq_, Null.toNumber());
  }
  /**
   * Same key rule as ScUnit.init(RowTable, ...), but values are assigned into this row's own value
   * objects, so the note length check and the CLOB rewrite of the ScUnit setters do not run.
   */
  public void init(ScUnit.RowTable rt_, Boolean seq_, Number set_) 
  {
    if (seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
    Number index = set_;
    if (index == null) index = new Number();
    boolean seq = seq_.booleanValue();
    if (index.isNull_booleanValue()) 
    {
      index.assign(rt_.ID.last());
    }
    if (!rt_.ID.exists(index).booleanValue()) return;
    this.ID.assign(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index) : new Number());
    this.CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
    this.STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
    this.COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue() ? rt_.COLLECTION_ID.get(index) : new Number());
    this.C_NAME.assign(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
    if (seq) this.C_RECS.assign(rt_.C_RECS.exists(index).booleanValue() ? rt_.C_RECS.get(index) : new Number());
    if (seq) this.C_ACTIONS.assign(rt_.C_ACTIONS.exists(index).booleanValue() ? rt_.C_ACTIONS.get(index) : new Number());
    this.C_SCRIPT.assign(rt_.C_SCRIPT.exists(index).booleanValue() ? rt_.C_SCRIPT.get(index) : new ru.fentetec.platform.core.runtime.type.Clob());
    this.C_NOTE.assign(rt_.C_NOTE.exists(index).booleanValue() ? rt_.C_NOTE.get(index) : new Varchar2());
    this.C_NUM.assign(rt_.C_NUM.exists(index).booleanValue() ? rt_.C_NUM.get(index) : new Number());
  }
  public void init(ScUnit rec_) 
  {
    this.init(rec_, Boolean.TRUE);
  }
  /**
   * Reads through the ScUnit getters, which run checkRefresh$ first. With seq false, C_RECS and
   * C_ACTIONS keep their values.
   */
  public void init(ScUnit rec_, Boolean seq_) 
  {
    if (seq_==null || seq_.isNull_booleanValue()) seq_=Boolean.TRUE;
    boolean seq=seq_.booleanValue();
    this.ID.assign(rec_.getId());
    this.CLASS_ID.assign(rec_.getClassId());
    this.STATE_ID.assign(rec_.getStateId());
    this.COLLECTION_ID.assign(rec_.getCollectionId());
    this.C_NAME.assign(rec_.getName());
    if (seq) this.C_RECS.assign(rec_.getRecs());
    if (seq) this.C_ACTIONS.assign(rec_.getActions());
    this.C_SCRIPT.assign(rec_.getScript());
    this.C_NOTE.assign(rec_.getNote());
    this.C_NUM.assign(rec_.getNum());
  }
  /**
   * Always copies all ten columns, recs and actions included.
   */
  public void assign(Row rt_) 
  {
    this.init(rt_, Boolean.TRUE);
  }
  public void init(ScUnit.Row rt_, Boolean seq_) 
  {
    if (seq_==null || seq_.isNull_booleanValue()) seq_=Boolean.TRUE;
    boolean seq=seq_.booleanValue();
    this.ID.assign(rt_.ID);
    this.CLASS_ID.assign(rt_.CLASS_ID);
    this.STATE_ID.assign(rt_.STATE_ID);
    this.COLLECTION_ID.assign(rt_.COLLECTION_ID);
    this.C_NAME.assign(rt_.C_NAME);
    if (seq) this.C_RECS.assign(rt_.C_RECS);
    if (seq) this.C_ACTIONS.assign(rt_.C_ACTIONS);
    this.C_SCRIPT.assign(rt_.C_SCRIPT);
    this.C_NOTE.assign(rt_.C_NOTE);
    this.C_NUM.assign(rt_.C_NUM);
  }
  @Override
  public ScUnit.Row copy() 
  {
    // Builds a new Row and fills every column from this one through assign.
    ScUnit.Row rt=new ScUnit.Row();
    rt.assign(this);
    return rt;
  }
  @Override
  public boolean equals(Object obj)
  {
    if(this==obj)
      return true;
    if(obj==null)
      return false;
    if(getClass()!=obj.getClass())
      return false;
    Row other=(Row)obj;
    if (!ID.equals(other.ID)) return false;
    if (!CLASS_ID.equals(other.CLASS_ID)) return false;
    if (!STATE_ID.equals(other.STATE_ID)) return false;
    if (!COLLECTION_ID.equals(other.COLLECTION_ID)) return false;
    if (!C_NAME.equals(other.C_NAME)) return false;
    if (!C_RECS.equals(other.C_RECS)) return false;
    if (!C_ACTIONS.equals(other.C_ACTIONS)) return false;
    if (!C_SCRIPT.equals(other.C_SCRIPT)) return false;
    if (!C_NOTE.equals(other.C_NOTE)) return false;
    if (!C_NUM.equals(other.C_NUM)) return false;
    return true;
  }
}
/**
 * Column-oriented form: each column is its own index-by table, and one record is the set of
 * entries that share a key across them. ID decides which keys count as records, and other columns
 * may hold fewer keys.
 */
public static class RowTable implements Serializable, Clonable<RowTable>
{
  private static final long serialVersionUID = 1L;
  public constant.NumberTable ID;
  public constant.StringTable CLASS_ID;
  public constant.StringTable STATE_ID;
  public constant.NumberTable COLLECTION_ID;
  public constant.StringTable C_NAME;
  public constant.NumberTable C_RECS;
  public constant.NumberTable C_ACTIONS;
  public ru.fentetec.platform.core.packages.constant.ClobTable C_SCRIPT;
  public constant.StringTable C_NOTE;
  public constant.NumberTable C_NUM;
  public void init(ScUnit.Row rec_) 
  {
    this.init(rec_, Boolean.TRUE, Null.toNumber());
  }
  public void init(ScUnit.Row rec_, Boolean seq_) 
  {
    this.init(rec_, seq_, Null.toNumber());
  }
  /**
   * Writes rec_ into every column at key set_. A null key means the current last ID key, so the
   * last record is overwritten rather than a new one added; in an empty table the key is 0.
   * Callers that append, such as init(ScUnit.Table, ...), pass the next key themselves.
   */
  public void init(ScUnit.Row rec_, Boolean seq_, Number set_) 
  {
    if (seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
    Number index = set_;
    if (index == null) index = new Number();
    boolean seq = seq_.booleanValue();
    if (index.isNull_booleanValue()) 
    {
      index.assign(ID.last());
    }
    if (index.isNull_booleanValue()) 
    {
      index.assign(Number.ZERO());
    }
    ID.get(index, true).assign(rec_.ID);
    CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
    STATE_ID.get(index, true).assign(rec_.STATE_ID);
    COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
    C_NAME.get(index, true).assign(rec_.C_NAME);
    if (seq) C_RECS.get(index, true).assign(rec_.C_RECS);
    if (seq) C_ACTIONS.get(index, true).assign(rec_.C_ACTIONS);
    C_SCRIPT.get(index, true).assign(rec_.C_SCRIPT);
    C_NOTE.get(index, true).assign(rec_.C_NOTE);
    C_NUM.get(index, true).assign(rec_.C_NUM);
  }
  public void init(ScUnit rec_) 
  {
    this.init(rec_, Boolean.TRUE, Null.toNumber());
  }
  public void init(ScUnit rec_, Boolean seq_) 
  {
    this.init(rec_, seq_, Null.toNumber());
  }
  /**
   * Same rule as the Row version, but the values are read through the ScUnit getters.
   */
  public void init(ScUnit rec_, Boolean seq_, Number set_) 
  {
    if (seq_ == null || seq_.isNull_booleanValue()) seq_ = Boolean.TRUE;
    Number index = set_;
    if (index == null) index = new Number();
    boolean seq = seq_.booleanValue();
    if (index.isNull_booleanValue()) 
    {
      index.assign(ID.last());
    }
    if (index.isNull_booleanValue()) 
    {
      index.assign(Number.ZERO());
    }
    ID.get(index, true).assign(rec_.getId());
    CLASS_ID.get(index, true).assign(rec_.getClassId());
    STATE_ID.get(index, true).assign(rec_.getStateId());
    COLLECTION_ID.get(index, true).assign(rec_.getCollectionId());
    C_NAME.get(index, true).assign(rec_.getName());
    if (seq) C_RECS.get(index, true).assign(rec_.getRecs());
    if (seq) C_ACTIONS.get(index, true).assign(rec_.getActions());
    C_SCRIPT.get(index, true).assign(rec_.getScript());
    C_NOTE.get(index, true).assign(rec_.getNote());
    C_NUM.get(index, true).assign(rec_.getNum());
  }
  public void init(ScUnit.Table rt_) 
  {
    this.init(rt_, Boolean.TRUE, Null.toNumber(),Null.toNumber(),Null.toNumber());
  }
  public void init(ScUnit.Table rt_, Boolean seq_) 
  {
    this.init(rt_, seq_, Null.toNumber(),Null.toNumber(),Null.toNumber());
  }
  public void init(ScUnit.Table rt_, Boolean seq_, Number first_) 
  {
    this.init(rt_, seq_, first_,Null.toNumber(),Null.toNumber());
  }
  public void init(ScUnit.Table rt_, Boolean seq_, Number first_, Number last_) 
  {
    this.init(rt_, seq_, first_, last_, Null.toNumber());
  }
  /**
   * Appends entries first_ to last_ of rt_ after this table's last ID key: index starts at
   * ID.last(), or 0 when that is null, and is raised before each write. Example: ID holds keys 1
   * and 2 and rt_ holds keys 10 to 12, so the records land at keys 3, 4 and 5. In an empty table
   * they land at 1, 2 and 3.
   */
  public void init(ScUnit.Table rt_, Boolean seq_, Number first_, Number last_, Number set_)
  {
    Number index = set_;
    if (index == null) index = new Number();
    Long key;
    Number from = first_;
    if (from == null) from = new Number();
    Number to = last_;
    if (to == null) to = new Number();
    if (index.isNull_booleanValue()) 
    {
      index.assign(ID.last());
    }
    if (index.isNull_booleanValue()) 
    {
      index.assign(Number.ZERO());
    }
    // A null source returns only after the start index is computed, and nothing is written.
    if (rt_ == null) return;
    if (from.isNull_booleanValue()) 
    {
      from.assign(rt_.first());
    }
    if (to.isNull_booleanValue()) 
    {
      to.assign(rt_.last());
    }
    if (!rt_.exists(from).booleanValue()) return;
    if (!rt_.exists(to).booleanValue()) return;
    key = from.getLongValue();
    while (key<=to.getLongValue())
    {
      index.assign(index.add(1L));
      this.init(rt_.get(new Number(key),true), seq_, index);
      key+=1;
    }
  }
  /**
   * Replaces every column with the matching column of other. A null other is treated as a new
   * RowTable, so each column is assigned from an empty table.
   */
  public void assign(ScUnit.RowTable other)
  {
    ScUnit.RowTable obj = other;
    if (obj == null) obj = new ScUnit.RowTable();
    ID.assign((IndexByTable) obj.ID);
    CLASS_ID.assign((IndexByTable) obj.CLASS_ID);
    STATE_ID.assign((IndexByTable) obj.STATE_ID);
    COLLECTION_ID.assign((IndexByTable) obj.COLLECTION_ID);
    C_NAME.assign((IndexByTable) obj.C_NAME);
    C_RECS.assign((IndexByTable) obj.C_RECS);
    C_ACTIONS.assign((IndexByTable) obj.C_ACTIONS);
    C_SCRIPT.assign((IndexByTable) obj.C_SCRIPT);
    C_NOTE.assign((IndexByTable) obj.C_NOTE);
    C_NUM.assign((IndexByTable) obj.C_NUM);
  }
  @Override
  public ScUnit.RowTable copy() 
  {
    // New RowTable filled column by column through assign.
    ScUnit.RowTable rt=new ScUnit.RowTable();
    rt.assign(this);
    return rt;
  }
  /**
   * Saves every key from the first to the last ID key and writes each saved record back, so values
   * set during the save become visible in the columns. Keys missing from ID are skipped. It returns
   * a null Number when ID is empty and otherwise returns the count of keys saved.
   */
  public Number save(Number collectionId, Varchar2 stateId, Boolean seq)
  {
    // The loop walks the whole numeric range between the first and last ID keys. Example: keys 1,
    // 2 and 5 give five iterations, three saves and a result of 3.
    Number first = ID.first();
    if (first.isNull_booleanValue()) return new Number();
    Number last = ID.last();
    // One copy of stateId is handed to every rec.save call.
    Varchar2 stateId_ = new Varchar2(stateId);
    // A collection id equal to 0 is reported through the message package with code -20999 and
    // NO_STATIC before any row is saved.
    if (collectionId!=null && collectionId.eq(0).booleanValue()) {
      message mm = (message) (Object) Context.getPackage(message.class);
      mm.err(-20999,"CLS","NO_STATIC","[SC_UNIT]");
    }
    int count = 0;
    for (Long key=first.getLongValue();key<=last.getLongValue();key+=1L)
    {
      if (!ID.exists(new Number(key)).booleanValue()) continue;
      ScUnit rec = new ScUnit();
      // Each row is loaded into a fresh ScUnit, so no object state carries over from one row to
      // the next.
      rec.init(this, seq, new Number(key));
      // The collection id argument replaces each row's COLLECTION_ID even when it is null, and the
      // next line forces the class id to SC_UNIT whatever the CLASS_ID column holds.
      rec.setCollectionId(collectionId);
      rec.setClassId(new Varchar2("SC_UNIT"));
      rec.save(Null.toNumber(),Null.toBoolean(),stateId_,seq);
      // With seq false, C_RECS and C_ACTIONS are neither read into the object nor written back.
      this.init(rec, seq, new Number(key));
      count++;
    }
    return new Number(count);
  }
  public Number save(Number collectionId, Varchar2 stateId)
  {
    return this.save(collectionId, stateId, Boolean.TRUE);
  }
  /**
   * Saves with an empty state id and seq true.
   */
  public Number save(Number collectionId)
  {
    return this.save(collectionId, new Varchar2(), Boolean.TRUE);
  }
  /**
   * Saves with an empty collection id and state id; the count of saved rows is dropped.
   */
  public void save()
  {
    this.save(new Number(), new Varchar2(), Boolean.TRUE);
  }
  public RowTable()
  {
    // clear allocates every column, so a new RowTable never has a null column.
    clear();
  }
  /**
   * Installs new empty column tables instead of emptying the old ones, so a column reference taken
   * earlier keeps its old data.
   */
  public void clear()
  {
    ID = new constant.NumberTable();
    CLASS_ID = new constant.StringTable();
    STATE_ID = new constant.StringTable();
    COLLECTION_ID = new constant.NumberTable();
    C_NAME = new constant.StringTable();
    C_RECS = new constant.NumberTable();
    C_ACTIONS = new constant.NumberTable();
    C_SCRIPT = new ru.fentetec.platform.core.packages.constant.ClobTable();
    C_NOTE = new constant.StringTable();
    C_NUM = new constant.NumberTable();
  }
}
/**
 * Index-by table of ScUnit objects keyed by Number; createValue supplies a new ScUnit whenever the
 * table needs a new entry.
 */
public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ScUnit> 
{

    private static final long serialVersionUID = 1L;
    public Table() 
    {
      super(new IndexByTable.TableTraits(Null.toNumber(),ScUnit.class));
    }
    @Override
    protected ScUnit createValue() {
      return new ScUnit();
    }
    public Table(Table tbl)
    {
      super(new IndexByTable.TableTraits(Null.toNumber(),ScUnit.class));
      assign(tbl);
    }
    @Override
    public ScUnit.Table copy() 
    {
      return new ScUnit.Table(this);
    }
    /**
     * Saves with a null state id and seq true.
     */
    public void save(Number collectionId_)  
    {
      this.save(collectionId_, Null.toVarchar2(), Boolean.TRUE);
    }
    public void save(Number collectionId_, Varchar2 stateId_)  
    {
      this.save(collectionId_, stateId_, Boolean.TRUE);
    }
    /**
     * Saves entries from the first to the last key, each under the given collection id. Keys
     * missing in that range are skipped. A collection id of 0 is rejected with the
     * NO_STATIC message.
     */
    public void save(Number collectionId_, Varchar2 stateId_, Boolean seq_)  
    {
      // The key range is read once, before the loop starts.
      Number k1 = new Number();
      Number k2 = new Number();
      k1.assign(this.first());
      k2.assign(this.last());
      // The zero check runs before the empty check, so it is reported even when the table has no
      // entries.
      if (collectionId_!=null && collectionId_.eq(0).booleanValue()) {
        message mm = (message) (Object) Context.getPackage(message.class);
        mm.err(-20999,"CLS","NO_STATIC","[SC_UNIT]");
      }
      if (k1.isNull_booleanValue()) return;
      for (Long key=k1.getLongValue();key<=k2.getLongValue();key+=1L)
      {
        if (!exists(new Number(key)).booleanValue()) continue;
        // The stored object itself is saved, so any change save makes to it is visible through
        // this table afterwards.
        ScUnit rec = this.get(new Number(key),true);
        // The collection id replaces each entry's own even when it is null. Unlike RowTable.save,
        // the class id stays as the entry holds it.
        rec.setCollectionId(collectionId_);
        rec.save(Null.toNumber(),Null.toBoolean(),stateId_,seq_);
      }
    }
    public void init(ScUnit.RowTable rt_) {
      init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_) {
      init(rt_, seq_, Null.toNumber(), Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_, Number first_) {
      init(rt_, seq_, first_, Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.RowTable rt_, Boolean seq_, Number first_, Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }
    /**
     * Copies IDs first_ to last_ of rt_ into ScUnit entries starting at set_, by default one past
     * this table's last key, or 1 when that is null. A missing end key stops the copy, and a gap
     * key leaves its entry without values from rt_.
     */
    public void init(ScUnit.RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_) 
    {
      Number index = set_;
      if (index == null) index = new Number();
      Long key;
      Number from = first_;
      if (from == null) from = new Number();
      Number to = last_;
      if (to == null) to = new Number();
      if (index.isNull_booleanValue()) 
      {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) 
      {
        index.assign(Number.ONE());
      }
      if (from.isNull_booleanValue()) 
      {
        from.assign(rt_.ID.first());
      }
      if (to.isNull_booleanValue()) 
      {
        to.assign(rt_.ID.last());
      }
      if (!rt_.ID.exists(from).booleanValue()) return;
      if (!rt_.ID.exists(to).booleanValue()) return;
      key = from.getLongValue();
      while (key<=to.getLongValue())
      {
        ScUnit rec = this.get(index,true);
        rec.init(rt_, seq_, new Number(key));
        index.assign(index.add(1L));
        key+=1;
      }
    }
    public void init(ScUnit.Row.Table rt_) 
    {
      this.init(rt_, Boolean.TRUE, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Row.Table rt_, Boolean seq_) 
    {
      this.init(rt_, seq_, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Row.Table rt_, Boolean seq_, Number first_) 
    {
      this.init(rt_, seq_, first_, Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Row.Table rt_, Boolean seq_, Number first_, Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }
    public void init(ScUnit.Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_) 
    {
      // A null row table returns before any index is computed.
      if (rt_.isNull_booleanValue()) return;
      Number index = set_;
      if (index == null) index = new Number();
      Long key;
      Number from = first_;
      if (from == null) from = new Number();
      Number to = last_;
      if (to == null) to = new Number();
      if (index.isNull_booleanValue()) 
      {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) 
      {
        index.assign(Number.ONE());
      }
      if (from.isNull_booleanValue()) 
      {
        from.assign(rt_.first());
      }
      if (to.isNull_booleanValue()) 
      {
        to.assign(rt_.last());
      }
      if (!rt_.exists(from).booleanValue()) return;
      if (!rt_.exists(to).booleanValue()) return;
      key = from.getLongValue();
      while (key<=to.getLongValue())
      {
        // The ScUnit that set returns for index is filled from the row. rt_.get is called here
        // without the create flag, unlike the loops over RowTable.
        ScUnit rec = this.set(index,null);
        rec.init(rt_.get(new Number(key)), seq_);
        index.assign(index.add(1L));
        key+=1;
      }
    }
    public void init(ScUnit.Row.NestedTable rt_) 
    {
      this.init(rt_, Boolean.TRUE, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Row.NestedTable rt_, Boolean seq_) 
    {
      this.init(rt_, seq_, Null.toNumber(),Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Row.NestedTable rt_, Boolean seq_, Number first_) 
    {
      this.init(rt_, seq_, first_, Null.toNumber(),Null.toNumber());
    }
    public void init(ScUnit.Row.NestedTable rt_, Boolean seq_, Number first_, Number last_) {
      init(rt_, seq_, first_, last_, Null.toNumber());
    }
    public void init(ScUnit.Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_) 
    {
      // Same walk as the Row.Table version, with a nested table of rows as the source.
      if (rt_.isNull_booleanValue()) return;
      Number index = set_;
      if (index == null) index = new Number();
      Long key;
      Number from = first_;
      if (from == null) from = new Number();
      Number to = last_;
      if (to == null) to = new Number();
      if (index.isNull_booleanValue()) 
      {
        index.assign(this.last().add(1L));
      }
      if (index.isNull_booleanValue()) 
      {
        index.assign(Number.ONE());
      }
      if (from.isNull_booleanValue()) 
      {
        from.assign(rt_.first());
      }
      if (to.isNull_booleanValue()) 
      {
        to.assign(rt_.last());
      }
      if (!rt_.exists(from).booleanValue()) return;
      if (!rt_.exists(to).booleanValue()) return;
      key = from.getLongValue();
      while (key<=to.getLongValue())
      {
        ScUnit rec = this.set(index,null);
        rec.init(rt_.get(new Number(key)), seq_);
        index.assign(index.add(1L));
        key+=1;
      }
    }
    /**
     * Defaults: static attributes on and seq off.
     */
    public void init() {
      this.init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(),Null.toNumber());
    }
    public void init(Boolean stat_) {
      this.init(stat_, Boolean.FALSE, Null.toNumber(),Null.toNumber());
    }
    public void init(Boolean stat_, Boolean seq_) {
      this.init(stat_, seq_, Null.toNumber(),Null.toNumber());
    }
    public void init(Boolean stat_, Boolean seq_, Number first_) {
      this.init(stat_, seq_, first_, Null.toNumber());
    }
    /**
     * Runs ScUnit.init(stat_, seq_) on every key from first_ to last_, by default the whole table,
     * so each entry goes through its collection fill again. Keys in gaps are also passed to set,
     * and an empty table returns at once.
     */
    public void init(Boolean stat_, Boolean seq_, Number first_, Number last_) 
    {
      Number from = first_;
      if (from == null) from = new Number();
      Number to = last_;
      if (to == null) to = new Number();
      if (from.isNull_booleanValue()) 
      {
        from.assign(this.first());
      }
      if (to.isNull_booleanValue()) 
      {
        to.assign(this.last());
      }
      if (from.isNull_booleanValue()) 
        return;
      ScUnit rec;
      for (Long key=from.getLongValue();key<=to.getLongValue();key+=1L)
      {
        rec = this.set(new Number(key),null);
        rec.init(stat_, seq_);
      }
    }
}
public void updateMappedColumns()
{
}
/**
 * Each getter runs checkRefresh$ and builds a new platform value from the field, so changing the
 * returned object does not change the field.
 */
public ru.fentetec.platform.core.runtime.type.Varchar2 getName()
{
    checkRefresh$();
  return new ru.fentetec.platform.core.runtime.type.Varchar2(name);
}
/**
 * A Java null and a null-valued Varchar2 both clear the field.
 */
public void setName(ru.fentetec.platform.core.runtime.type.Varchar2 name)
{
  checkRefresh$();
  if(name==null||name.isNull_booleanValue()) {
    this.name = null;
  } else {
    this.name =name.getValue();
  }
  return;
}
public ru.fentetec.platform.core.runtime.type.Number getRecs()
{
    checkRefresh$();
  return new ru.fentetec.platform.core.runtime.type.Number(recs);
}
public void setRecs(ru.fentetec.platform.core.runtime.type.Number recs)
{
  checkRefresh$();
  if(recs==null||recs.isNull_booleanValue()) {
    this.recs = null;
  } else {
    // Stored as a Long through getLongValue; actions follows the same rule.
    this.recs =recs.getLongValue();
  }
  return;
}
public ru.fentetec.platform.core.runtime.type.Number getActions()
{
    checkRefresh$();
  return new ru.fentetec.platform.core.runtime.type.Number(actions);
}
public void setActions(ru.fentetec.platform.core.runtime.type.Number actions)
{
  checkRefresh$();
  if(actions==null||actions.isNull_booleanValue()) {
    this.actions = null;
  } else {
    this.actions =actions.getLongValue();
  }
  return;
}
public ru.fentetec.platform.core.runtime.type.Clob getScript()
{
    checkRefresh$();
  return new ru.fentetec.platform.core.runtime.type.Clob(script);
}
/**
 * Writes the text of script into this object's own CLOB. Example: an existing LOB of 6 characters
 * given 2 characters is cut to 2 and overwritten from position 1; given 8 characters it keeps its
 * 6, which setString then overwrites and extends to 8. A null value cuts the LOB to 0 and drops
 * it, and empty text leaves an empty LOB.
 */
public void setScript(ru.fentetec.platform.core.runtime.type.Clob script)
{
  checkRefresh$();
  long newLength;
  boolean isNull=script==null||script.isNull_booleanValue();
  // The text is taken from toString, once here for its length and again for the write below.
  if(isNull) newLength=0;else newLength=script.toString().length();
  // an existing LOB is reused: it is cut to the new length before the text is written
  if(this.script!=null)
  {
    java.sql.Clob test =ru.fentetec.platform.core.runtime.type.Clob.unwrapProxy(this.script);
    try
    {
      long oldLength=test.length();
      // A longer new text leaves the old length as it is, because setString overwrites from the
      // start and extends past the end.
      if(newLength<=oldLength)
        test.truncate(newLength);
      else test.truncate(oldLength);
    }
    catch(java.sql.SQLException e)
    {
      // A SQLException from length or truncate is raised as a read-only LOB error, and any other
      // failure becomes NotImplemented carrying its message.
      throw new CanNotUpdateReadOnlyLOBException();
    }
    catch(Throwable e)
    {
      throw new NotImplemented("ClobType.setScript check "+e.getMessage());
    }
    if(isNull)
    {
      this.script = null;
      return;
    }
  }
  else
  {
    // With no LOB and no value there is nothing to store.
    if(isNull)return;
    try
    {
      // A temporary CLOB is created on the connection JUnitDAO currently holds and wrapped in a
      // proxy.
      this.script=ru.fentetec.platform.core.runtime.type.Clob.generateProxy(
          ru.fentetec.platform.core.runtime.type.Clob.createTemporary(
              JUnitDAO.get()
                .getCurrentConnection()
              )
          );
    }catch(java.sql.SQLException e)
    {
      throw new NotImplemented("ClobType.setScript 1 createTemporary");
    }catch(Throwable e)
    {
      throw new NotImplemented("ClobType.setScript 2 createTemporary "+e.getMessage());
    }
  }
  // Empty text needs no write, because the LOB was either cut to 0 or newly created.
  if(newLength==0)
    return;
  try
  {
    // JDBC LOB positions start at 1, so the text is written from the first character.
    this.script.setString( 1L, script.toString() );
  }catch(java.sql.SQLException e)
  {
    throw new NotImplemented("ClobType.setScript 1 setString");
  }catch(Throwable e)
  {
    throw new NotImplemented("ClobType.setScript 2 setString "+e.getMessage());
  }
  return;
}
public ru.fentetec.platform.core.runtime.type.Varchar2 getNote()
{
    checkRefresh$();
  return new ru.fentetec.platform.core.runtime.type.Varchar2(note);
}
/**
 * Text over 4000 Java characters raises ValueErrorException and leaves the field unchanged;
 * exactly 4000 is accepted.
 */
public void setNote(ru.fentetec.platform.core.runtime.type.Varchar2 note)
{
  checkRefresh$();
  if(note==null||note.isNull_booleanValue()) {
    this.note = null;
  } else {
    int maxLength = 4000;
    if(!note.isNull_booleanValue()&&note.getValue().length()>maxLength)throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
    this.note =note.getValue();
  }
  return;
}
public ru.fentetec.platform.core.runtime.type.Number getNum()
{
    checkRefresh$();
  return new ru.fentetec.platform.core.runtime.type.Number(num);
}
public void setNum(ru.fentetec.platform.core.runtime.type.Number num)
{
  checkRefresh$();
  if(num==null||num.isNull_booleanValue()) {
    this.num = null;
  } else {
    // Keeps the full BigDecimal value, while recs and actions are stored as Long.
    this.num =num.getValue();
  }
  return;
}
/**
 * Locking goes through the JUnitDAO instance, and both overloads pass it only the lock mode.
 */
public void lock$(ru.fentetec.platform.hibernate.LockMode lockMode){
   JUnitDAO.get().lock(this,lockMode);
}
public void lock$(ru.fentetec.platform.hibernate.LockMode lockMode,boolean force){
   JUnitDAO.get().lock(this,lockMode);
}
public void refresh$()
{
  // Reloads this object's state through JUnitDAO.
  JUnitDAO.get().refresh(this);
}
public void lock$()
{
  JUnitDAO.get().lock(this);
}
/**
 * A null obj leaves this object unchanged; otherwise obj copies its attributes and inherited state
 * into this one.
 */
public void init(ScUnit obj)
{
  if (obj==null) {
    return;
  }
  obj.copy(this);
}
@Override
public ScUnit copy()
{
  ScUnit cls=new ScUnit();
  return copy(cls);
}
/**
 * Writes this object's attributes into cls through cls's setters, so the script text goes into
 * cls's own CLOB, either its existing one or a new temporary one. Then s$id is copied and the
 * superclass copies the inherited state; cls is returned.
 */
public ScUnit copy(ScUnit cls)
{
  cls.setName(getName());
  cls.setRecs(getRecs());
  cls.setActions(getActions());
  cls.setScript(getScript());
  cls.setNote(getNote());
  cls.setNum(getNum());
  cls.s$id=this.s$id;
  super.copy(cls);
  return cls;
}
public ru.fentetec.platform.core.runtime.type.Number compareTo(ScUnit t)
{
  return compareTo(t, Boolean.TRUE, null);
}
public ru.fentetec.platform.core.runtime.type.Number compareTo(ScUnit t, ru.fentetec.platform.core.runtime.type.Boolean sub)
{
  return compareTo(t, sub, null);
}
/**
 * Returns 1 as soon as t is null or any compared attribute differs, and 0 otherwise, so it tests
 * equality rather than order. sub_ decides whether recs and actions take part and super_ whether
 * the inherited comparison does, with null meaning true for both. Example: objects that differ
 * only in actions give 0 with sub_ FALSE and 1 with sub_ TRUE.
 */
public ru.fentetec.platform.core.runtime.type.Number compareTo(ScUnit t, ru.fentetec.platform.core.runtime.type.Boolean sub_, ru.fentetec.platform.core.runtime.type.Boolean super_)
{
  ru.fentetec.platform.core.runtime.type.Number res = new Number(1L);
  if(t==null) return res;
  ru.fentetec.platform.core.runtime.type.Boolean sub = new Boolean(true);
  if(sub_!=null) sub.assign(sub_);
  ru.fentetec.platform.core.runtime.type.Boolean super_x = new Boolean(true);
  if(super_!=null) super_x.assign(super_);
       // Each attribute is compared through its getter, which runs checkRefresh$ on both objects.
       if(getName().compareTo(t.getName())!=0)return res;
  if(sub.booleanValue()) if(getRecs().compareTo(t.getRecs())!=0)return res;
  if(sub.booleanValue()) if(getActions().compareTo(t.getActions())!=0)return res;
  if(getScript().compareTo(t.getScript())!=0)return res;
  if(getNote().compareTo(t.getNote())!=0)return res;
  if(getNum().compareTo(t.getNum())!=0)return res;
  if(super_x.booleanValue() && !super.compareTo(t).eq(0).booleanValue()) return res;
  return new Number(0L);
}
public void assign(ScUnit obj)
{
    assign(obj,true);
}
/**
 * Copies obj's attributes through the setters and its inherited state through super.assign. A null
 * obj is replaced by a new ScUnit, whose null fields clear all six attributes, the CLOB included.
 */
public void assign(ScUnit obj_, java.lang.Boolean funcAttrs)
{
  ScUnit obj = obj_;
  if (obj == null) {
    obj = new ScUnit();
  }
  setName(obj.getName());
  setRecs(obj.getRecs());
  setActions(obj.getActions());
  setScript(obj.getScript());
  setNote(obj.getNote());
  setNum(obj.getNum());
  super.assign(obj, funcAttrs);
  // With funcAttrs, this object is forced into structure mode for the transfer. If it was not in
  // that mode, its attributes are written; otherwise they are read when obj is not in structure
  // mode.
  if (funcAttrs) {
    boolean wasStructure = isStructure$();
    try
    {
      if (wasStructure == false) {
        setStructure$(!wasStructure);
      }
      if (funcAttrs && wasStructure == false) {
        writeAttrs$(Boolean.FALSE);
      } else if (funcAttrs && obj.isStructure$() == false) {
        readAttrs$(Boolean.FALSE);
      }
    } finally {
      // The finally block restores the previous mode even when the write or read throws.
      if (wasStructure == false) {
        setStructure$(wasStructure);
      }
    }
  }
}
private static void arch_error()
{
  // Reports NO_ARCHIVING for SC_UNIT through the message package with code -20999.
  Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "SC_UNIT");
}
public void init()
{
  // Defaults: static attributes on and seq off.
  init(new Boolean(true));
}
public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_)
{
  init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
}
@Override
public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
{
  // Fills recs and actions from collection values in two passes that must match. The first pass
  // registers a seq_id slot, numbered from 1, for each of them that is null or for both when seq
  // is true. After fillCollections, the second pass checks the same conditions in the same order
  // and reads the slots back. Example: recs set, actions null and seq false give one slot, and
  // actions receives collectionValue(1).
  boolean seq = (seq_!=null)&&(seq_.booleanValue());
  boolean stat = (stat_!=null)&&(stat_.booleanValue());
  setAllowStaticAttrs$(stat);
  checkRefresh$();
  super. init( stat_, seq_);
  initCollections();
  int alCol = 1;
  if (getRecs().isNull_booleanValue()||seq)
  {
    putInCollections("seq_id", alCol);
    alCol++;
  }
  if (getActions().isNull_booleanValue()||seq)
  {
    putInCollections("seq_id", alCol);
    alCol++;
  }
  classId=ownClassId;
  fillCollections();
                // The slot count restarts so that the reads line up with the registrations; a step
                // between the passes that changed recs or actions would shift which slot each one
                // reads.
                alCol = 1;
  if (getRecs().isNull_booleanValue()||seq)
  {
    this.recs = collectionValue (alCol);
    alCol++;
  }
  if (getActions().isNull_booleanValue()||seq)
  {
    this.actions = collectionValue (alCol);
    alCol++;
  }
  clearCollections();
}
public void writeAttrs()
{
  // Defaults: cascade true, ref false and an empty attribute list.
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
private void writeAttrs$(Boolean cascade_)
{
  writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
}
@Override
public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
{
  writeAttrs$(cascade_, ref_, attrs_);
}
private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
{
  // A null cascade counts as true. Only a true cascade passes the call on to the superclass, so a
  // false cascade does nothing at this level.
  Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
  if (cascade.getValue())
  {
    super.writeAttrs(cascade_, ref_, attrs_);
  }
}
public void readAttrs()
{
  // Unlike writeAttrs(), the no-argument form passes ref as true.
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
private void readAttrs$(Boolean cascade_)
{
  readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
}
@Override
public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
{
  readAttrs$(cascade_, ref_, attrs_);
}
private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
{
  // Same rule as for writing: a null cascade counts as true, and a false one skips the superclass
  // read.
  Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
  if (cascade.getValue())
  {
    super.readAttrs(cascade_, ref_, attrs_);
  }
}
}
