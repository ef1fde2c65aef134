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
 * Class TESTING_IN_OSGI: the class of the test runner operation. It has no table of its own.
 */
@SuppressWarnings("all")
public class TestingInOsgi extends Instance {
  private static final long serialVersionUID = 1L;

  public TestingInOsgi() {
    initConstructor$();
  }

  private void initConstructor$() {
    table$name = null;
    abstracted$ = true;
    initialStateId = null;
    stateId = null;
    ownClassId = "TESTING_IN_OSGI";
    classId = ownClassId;
    cached$ = 1;
  }

  public TestingInOsgi(TestingInOsgi obj) {
    initConstructor$();
    obj.copy(this);
  }

  public TestingInOsgi copy() {
    TestingInOsgi obj = new TestingInOsgi();
    copy(obj);
    return obj;
  }

  public void copy(TestingInOsgi obj) {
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
        super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
        assign(tbl);
      }

      public Table copy() {
        return new Table(this);
      }
    }

    private static Class<?>[] entityClasses = { TestingInOsgi.class };

    private TestingInOsgi value$ = null;

    public Ref() {
      this(ArchiveCondition.ACTUAL);
    }

    public Ref(ArchiveCondition archiveCondition) {
      super(archiveCondition);
    }

    public Ref(TestingInOsgi inst) {
      this(inst, ArchiveCondition.ACTUAL);
    }

    public Ref(TestingInOsgi inst, ArchiveCondition archiveCondition) {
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

    public Ref(Ref ref) {
      this(ref, ArchiveCondition.ACTUAL);
    }

    public Ref(Ref ref, ArchiveCondition archiveCondition) {
      super(archiveCondition);
      if (ref != null) {
        this.setId((Number) ref.getId());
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
      return new Varchar2("TESTING_IN_OSGI");
    }

    protected TestingInOsgi get$Value() {
      return value$;
    }

    public <T extends IBaseInstance<Number>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
      return (Class<? extends T>[]) entityClasses;
    }

    protected <T extends IBaseInstance<Number>> Class<T> get$TargetClass() {
      return (Class<T>)(Class<?>) TestingInOsgi.class;
    }

    public static Class<?>[] get$$EntityClasses() {
      return entityClasses;
    }

    protected void remove$Value() {
      super.remove$Value();
      value$ = null;
    }
  }
}
