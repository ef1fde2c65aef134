package ru.fentetec.platform.business.orm;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Instance;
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

  /**
   * A reference to an object of the class, as TEST_RUNNER takes it; the runtime creates one with the
   * constructor without arguments.
   */
  public static class Ref extends ru.fentetec.platform.business.runtime.type.Ref {
    private static final long serialVersionUID = 1L;

    private static Class<?>[] entityClasses = { TestingInOsgi.class };

    private TestingInOsgi value$ = null;

    public Ref() {
      super(ArchiveCondition.ACTUAL);
    }

    public Ref(Ref ref) {
      super(ArchiveCondition.ACTUAL);
      if (ref != null) {
        this.setId((ru.fentetec.platform.core.runtime.type.Number) ref.getId());
        value$ = ref.get$Value() != null ? ref.get$Value().copy() : null;
      }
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

    public <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
      return (Class<? extends T>[]) entityClasses;
    }

    protected <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<T> get$TargetClass() {
      return (Class<T>)(Class<?>) TestingInOsgi.class;
    }

    protected void remove$Value() {
      super.remove$Value();
      value$ = null;
    }
  }
}
