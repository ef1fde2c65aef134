/*
 * Business class with no table of its own. The constructor marks it abstract, with no table name
 * and no states, so an instance carries only an identifier, class id and state id, which copy
 * transfers. The nested Ref points at an object by id and may hold a copied instance in value$.
 * Ref.Table is an index-by table of such references keyed by Number. Copying a reference goes
 * through its copy constructor, so the copy owns its own copy of any held instance.
 */
package ru.fentetec.platform.business.orm;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Class SYS_DIARYS_DBI: the administration class of sessions, diaries and threads. It has no table of its own; its operations and views work on the diaries and the sessions.
 */
@SuppressWarnings("all")
public class SysDiarysDbi extends Instance {
  private static final long serialVersionUID = 1L;

  public SysDiarysDbi() {
    initConstructor$();
  }

  private void initConstructor$() {
    table$name = null;
    abstracted$ = true;
    initialStateId = null;
    stateId = null;
    ownClassId = "SYS_DIARYS_DBI";
    classId = ownClassId;
    cached$ = 1;
  }

  public SysDiarysDbi(SysDiarysDbi obj) {
    initConstructor$();
    // obj.copy(this) writes from obj into this new object, the reverse of how the call reads.
    obj.copy(this);
  }

  public SysDiarysDbi copy() {
    SysDiarysDbi obj = new SysDiarysDbi();
    copy(obj);
    return obj;
  }

  /**
   * Writes only this object's identifier, class id and state id into obj; nothing else is
   * transferred.
   */
  public void copy(SysDiarysDbi obj) {
    obj.setIdentifier(getIdentifier());
    obj.classId = classId;
    obj.stateId = stateId;
  }

  public static class Ref extends ru.fentetec.platform.business.runtime.type.Ref {
    private static final long serialVersionUID = 1L;

    public static class Table extends ru.fentetec.platform.business.runtime.type.Ref.Table<Ref> {
      private static final long serialVersionUID = 1L;

      public Table() {
        super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
      }

      public Table(IndexByTable.TableTraits<Number, Ref> traits) {
        super(traits);
      }

      protected Ref createValue() {
        return new Ref();
      }

      public Table(Table tbl) {
        // Builds fresh traits (NULL Number key, Ref values) instead of reusing those of tbl, then
        // assign brings over the entries of tbl.
        super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
        assign(tbl);
      }

      public Table copy() {
        return new Table(this);
      }
    }

    /**
     * The only entity class a reference resolves to; get$EntityClasses returns this same array
     * whatever targetClass is asked for.
     */
    private static Class<?>[] entityClasses = { SysDiarysDbi.class };

    private SysDiarysDbi value$ = null;

    public Ref() {
      this(ArchiveCondition.ACTUAL);
    }

    public Ref(ArchiveCondition archiveCondition) {
      super(archiveCondition);
    }

    public Ref(SysDiarysDbi inst) {
      this(inst, ArchiveCondition.ACTUAL);
    }

    public Ref(SysDiarysDbi inst, ArchiveCondition archiveCondition) {
      super(archiveCondition);
      try {
        // A null instance or identifier leaves the reference empty.
        if (inst == null || inst.getIdentifier() == null) {
          return;
        }
        setId(inst.getIdentifier());
      }
      catch (BusinessObjectNotFoundException e) {
        setId(Long.valueOf(e.getIdentifier().toString()));
      }
    }

    /**
     * Uses ArchiveCondition.ACTUAL whatever condition ref was built with.
     */
    public Ref(Ref ref) {
      this(ref, ArchiveCondition.ACTUAL);
    }

    /**
     * Takes the id of ref and a deep copy of its held instance, so later changes to one
     * reference's held value do not reach the other; a null ref leaves an empty reference with the
     * given condition.
     */
    public Ref(Ref ref, ArchiveCondition archiveCondition) {
      super(archiveCondition);
      if (ref != null) {
        this.setId(ref.getId());
        value$ = ref.get$Value() != null ? ref.get$Value().copy() : null;
      }
    }

    public Ref(Number id) {
      super(id, ArchiveCondition.ACTUAL);
    }

    public Ref(Number id, ArchiveCondition archiveCondition) {
      super(id, archiveCondition);
    }

    public Ref(Long id) {
      super(id, ArchiveCondition.ACTUAL);
    }

    public Ref(java.math.BigDecimal id) {
      super(id, ArchiveCondition.ACTUAL);
    }

    public Ref copy() {
      return new Ref(this);
    }

    /**
     * The class has no table and no child classes: every reference is of this class.
     */
    public Varchar2 getClassId() {
      return new Varchar2("SYS_DIARYS_DBI");
    }

    protected SysDiarysDbi get$Value() {
      return value$;
    }

    public <T extends IBaseInstance<Number>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
      return (Class<? extends T>[]) entityClasses;
    }

    protected <T extends IBaseInstance<Number>> Class<T> get$TargetClass() {
      return (Class<T>)(Class<?>) SysDiarysDbi.class;
    }

    public static Class<?>[] get$$EntityClasses() {
      return entityClasses;
    }

    /**
     * Also drops the held instance, which is private to this class and so out of reach of the base
     * removal.
     */
    protected void remove$Value() {
      super.remove$Value();
      value$ = null;
    }
  }
}
