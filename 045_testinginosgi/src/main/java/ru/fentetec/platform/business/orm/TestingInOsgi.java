/*
 * Business class mapped to table Z#TESTING_IN_OSGI with two attributes, threadCount and
 * packageTests. They are kept as plain Java values and wrapped into runtime types by the getters.
 * Each getter and the setter first call checkRefresh$, and copy transfers the identifier, class
 * id, state id and both attributes. The nested Ref points at an object by id or holds a copied
 * instance. Its getters answer NULL values when it has neither and otherwise read through
 * get$ExactInstance. Both the object and its reference look up their DAO by the class id
 * TESTING_IN_OSGI.
 */
package ru.fentetec.platform.business.orm;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Class TESTING_IN_OSGI: the class of the test runner operation, table Z#TESTING_IN_OSGI: how many
 * tests run at once and the package whose tests run.
 */
@SuppressWarnings("all")
public class TestingInOsgi extends Instance {
  private static final long serialVersionUID = 1L;

  public java.math.BigDecimal threadCount;

  public java.lang.String packageTests;

  public TestingInOsgi() {
    initConstructor$();
  }

  private void initConstructor$() {
    // Stored with its double quotes; get$TableNames returns this text as the single table name.
    table$name = "\"Z#TESTING_IN_OSGI\"";
    abstracted$ = false;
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
    obj.threadCount = threadCount;
    obj.packageTests = packageTests;
  }

  public java.util.List<java.lang.String> get$TableNames() {
    // Wraps the immutable List.of in a new ArrayList on each call, so a caller may change the
    // returned list without touching the object.
    return new java.util.ArrayList<>(java.util.List.of(table$name));
  }

  public BusinessDAO getDAO() {
    return DataSourceService.getClassDAO("TESTING_IN_OSGI");
  }

  public Number getThreadCount() {
    checkRefresh$();
    return new Number(threadCount);
  }

  public Varchar2 getPackageTests() {
    checkRefresh$();
    return new Varchar2(packageTests);
  }

  /**
   * Set by the value manager (rtl.set_value, the Web API's OLESave and OLEDelete); a null value
   * clears the field.
   */
  public void setPackageTests(Varchar2 packageTests) {
    checkRefresh$();
    // Both a Java null and a NULL Varchar2 store null in the field.
    this.packageTests = packageTests == null || packageTests.isNull_booleanValue() ? null : packageTests.getValue();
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

    /**
     * The archive condition is always ACTUAL rather than taken from ref; the held instance of ref
     * is deep-copied.
     */
    public Ref(Ref ref) {
      super(ArchiveCondition.ACTUAL);
      if (ref != null) {
        this.setId(ref.getId());
        value$ = ref.get$Value() != null ? ref.get$Value().copy() : null;
      }
    }

    public Ref copy() {
      return new Ref(this);
    }

    /**
     * The class has no child classes: every reference is of this class.
     */
    public Varchar2 getClassId() {
      return new Varchar2("TESTING_IN_OSGI");
    }

    public BusinessDAO getDAO() {
      return DataSourceService.getClassDAO("TESTING_IN_OSGI");
    }

    public Number getThreadCount() {
      // With neither an id nor a held instance the reference is empty and answers a new Number
      // without calling get$ExactInstance; otherwise get$ExactInstance supplies the TestingInOsgi
      // object whose getter is used.
      return id == null && value$ == null ? new Number() : get$ExactInstance(TestingInOsgi.class).getThreadCount();
    }

    public Varchar2 getPackageTests() {
      return id == null && value$ == null ? new Varchar2() : get$ExactInstance(TestingInOsgi.class).getPackageTests();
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
