/*
 * Registers as a system job each static, non-kernel method whose parameters all have the default
 * direction, unless a job already exists for its class and short name. EXECUTE pages through the
 * METHODS table one row at a time by ID and prints a line per method. It then looks up a matching
 * Z#SYSTEM_JOBS row and calls NEW$AUTO to create the job when the lookup finds nothing. Class
 * resolution picks the record used in the start and finish log key.
 */
package ru.fentetec.platform.business.app.system_jobs;

import java.math.BigDecimal;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler="plp2java", version=1)
public class GET_LIST extends BusinessPackage implements IdentifierSelectingPackage
{
  public GET_LIST()
  {
  }

  /**
   * Only resolves the class and target record as EXECUTE does, defaulting to SYSTEM_JOBS_CLASS
   * when neither a record nor a class is given. It prints, logs and registers nothing.
   */
  @Redirect(proc="GET_LIST_VALIDATE")
  public void GET_LIST_VALIDATE(SystemJobs.Ref P_REC, Varchar2 P_CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO)
  {
    Varchar2 V_CLASS = new Varchar2();
    if (P_REC != null && !P_REC.isNull_booleanValue())
    {
      if (P_CLASS != null && !P_CLASS.isNull_booleanValue())
      {
        if (P_CLASS.like("$$$%").booleanValue())
        {
          V_CLASS.assign(P_CLASS.substr(5));
        }
        else
        {
          V_CLASS.assign(P_CLASS);
        }
      }
      else
      {
        V_CLASS.assign(P_REC.getClassId());
      }
      new SystemJobs.Ref(P_REC);
    }
    else
    {
      if (P_CLASS != null && !P_CLASS.isNull_booleanValue())
      {
        if (P_CLASS.like("$$$%").booleanValue())
        {
          V_CLASS.assign(P_CLASS.substr(5));
        }
        else
        {
          V_CLASS.assign(P_CLASS);
        }
      }
      else
      {
        V_CLASS.assign(SYSTEM_JOBS_CLASS);
      }
      new SystemJobs.Ref(valmgr._static(V_CLASS).toNumber());
    }
  }

  @Redirect(proc="GET_LIST_EXECUTE")
  public void GET_LIST_EXECUTE(SystemJobs.Ref P_REC, Varchar2 P_CLASS)
  {
    Varchar2 V_CLASS = new Varchar2();
    SystemJobs.Ref REC;
    if (P_REC != null && !P_REC.isNull_booleanValue())
    {
      if (P_CLASS != null && !P_CLASS.isNull_booleanValue())
      {
        if (P_CLASS.like("$$$%").booleanValue())
        {
          V_CLASS.assign(P_CLASS.substr(5));
        }
        else
        {
          V_CLASS.assign(P_CLASS);
        }
      }
      else
      {
        V_CLASS.assign(P_REC.getClassId());
      }
      REC = new SystemJobs.Ref(P_REC);
    }
    else
    {
      if (P_CLASS != null && !P_CLASS.isNull_booleanValue())
      {
        if (P_CLASS.like("$$$%").booleanValue())
        {
          V_CLASS.assign(P_CLASS.substr(5));
        }
        else
        {
          V_CLASS.assign(P_CLASS);
        }
      }
      else
      {
        V_CLASS.assign(SYSTEM_JOBS_CLASS);
      }
      // Without a record, valmgr._static maps the class name to a value whose number becomes the
      // record id used in the log key.
      REC = new SystemJobs.Ref(valmgr._static(V_CLASS).toNumber());
    }
    // log key is "<id>.<class id>"
    Varchar2 REC_ID = new Varchar2((Object)REC.getId());
    Varchar2 REC_CLASS_ID = new Varchar2(REC.getClassId());
    write_log_start(new Varchar2("L"), REC_ID.concat(new Varchar2(".")).concat(REC_CLASS_ID), new Number());
    // Loop state: V_ID is the last method ID seen and METH_ID is the ID found by the current step.
    // The other three hold the fetched method's class, short name and full name.
    Varchar2 V_ID = new Varchar2(16);
    Varchar2 V_CLASS_ID = new Varchar2(16);
    Varchar2 V_SHORT_NAME = new Varchar2(16);
    Varchar2 V_NAME = new Varchar2(128);
    Varchar2 METH_ID = new Varchar2(16);
    SystemJobs.Ref R_JOB = null;
    class MethodRow implements Clonable<MethodRow> {
      public final Varchar2 ID = new Varchar2();
      public final Varchar2 CLASS_ID = new Varchar2();
      public final Varchar2 SHORT_NAME = new Varchar2();
      public final Varchar2 FULL_NAME = new Varchar2();
      public void load(Object[] row) {
        if (row == null) return;
          ID.assign((String)row[0]);
          CLASS_ID.assign((String)row[1]);
          SHORT_NAME.assign((String)row[2]);
          FULL_NAME.assign((String)row[3]);
      }
      public void assign(MethodRow o) {
        MethodRow ref = o == null ? new MethodRow() : o;
          ID.assign(ref.ID);
          CLASS_ID.assign(ref.CLASS_ID);
          SHORT_NAME.assign(ref.SHORT_NAME);
          FULL_NAME.assign(ref.FULL_NAME);
      }
      public MethodRow() {}
      public MethodRow(MethodRow o) { assign(o); }
      public MethodRow copy() { return new MethodRow(this); }
    }
    MethodRow I = new MethodRow();
    // Starting from chr(1) lets the first query's "ID >" condition accept any ID that sorts after
    // that character.
    V_ID.assign(standard.chr(new Number(1L)));
    // walk the static parameterless methods one by one and register each missing one as a system job
    while (true)
    {
      // Cleared on every pass, so a query that returns no row leaves it null and ends the loop at
      // the check below.
      METH_ID.assign((Varchar2)null);
      // Keyset step: with IDs "A1" and "B2", the pass after chr(1) fetches A1, the next (ID > A1)
      // fetches B2, and the third finds no row and stops. Only the first row of each ordered
      // result is read.
      Query query = QueryHelper.createExtendedSQLQuery(
        "select  a1.ID as ID, a1.CLASS_ID as CLASS_ID, a1.SHORT_NAME as SHORT_NAME, a1.NAME as FULL_NAME\n" +
        "from METHODS a1\n" +
        "where a1.ID > :plp$1$1 and INSTR(a1.FLAGS,:plp$1$2) > 0 and a1.KERNEL = '0' and not  exists (\n" +
        "\tselect  1 as A$1\n" +
        "\tfrom METHOD_PARAMETERS b1\n" +
        "\twhere b1.METHOD_ID = a1.ID and b1.DIRECTION <> :plp$1$3\n" +
        ")\n" +
        "order by a1.ID",
        DataSourceService.getClassDAO("METHOD"))
      .setString("plp$1$1", V_ID.getValue());
      constant constant1 = Context.getPackage(constant.class);
      // Parameter 2 requires the method's FLAGS to contain constant.method_static. Parameter 3
      // excludes methods with any parameter whose DIRECTION differs from constant.param_default.
      Query query1 = query.setString("plp$1$2", constant.method_static.getValue());
      constant constant2 = Context.getPackage(constant.class);
      ScrollableResults cursor = QueryHelper.scroll(query1.setString("plp$1$3", constant.param_default.getValue()));
      try {
        if (cursor.next()) {
          I.load(cursor.get());
          V_CLASS_ID.assign(I.CLASS_ID);
          V_SHORT_NAME.assign(I.SHORT_NAME);
          V_NAME.assign(I.FULL_NAME);
          METH_ID.assign(I.ID);
        }
      } finally { if (cursor != null) { cursor.close(); cursor = null; } }
      V_ID.assign(METH_ID);
      if (METH_ID.isNull_booleanValue()) break;
      // Prints "class.short_name (name) - " with FALSE as the second argument; the status line
      // written below follows it.
      Context.getPackage(stdio.class).put_line_buf(V_CLASS_ID.concat(new Varchar2(".")).concat(V_SHORT_NAME).concat(new Varchar2(" (")).concat(V_NAME).concat(new Varchar2(") - ")), Boolean.FALSE);
      R_JOB = new SystemJobs.Ref();
      try
      {
        R_JOB.assign((SystemJobs.Ref)null);
        ScrollableResults cursor0 = null;
        try {
          // Rows of class TEXT_JOBS are excluded, so a method recorded only there still counts as
          // missing and gets a SYSTEM_JOBS job created.
          cursor0 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery(
            "select  a1.id\n" +
            "from \"Z#SYSTEM_JOBS\" a1\n" +
            "where a1.CLASS_ID != :plp$2$1 and a1.C_METHOD_CLASS = :plp$2$2 and a1.C_SHORT_NAME = :plp$2$3"
          )
          .addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses())
          .setString("plp$2$1", new Varchar2("TEXT_JOBS").getValue())
          .setString("plp$2$2", V_CLASS_ID.getValue())
          .setString("plp$2$3", V_SHORT_NAME.getValue())
          .setFetchSize(1));
          // An empty result raises no_data_found, which the handler below turns into creating the
          // job. When a row is found, it prints that the method is already in the list.
          if (!cursor0.next()) throw new rtl.no_data_found();
          R_JOB.assign(new SystemJobs.Ref(new Number((BigDecimal)cursor0.get()[0])));
        } finally { if (cursor0 != null) { cursor0.close(); cursor0 = null; } }
        Context.getPackage(stdio.class).put_line_buf(new Varchar2("находится в списке ..."));
      } catch (Throwable t0) {
        // Exceptions other than no_data_found are rethrown unchanged. popException runs in the
        // finally block whether or not the exception is rethrown.
        CoreRuntimeException ex1 = Context.pushException(t0);
        try {
          if (!(ex1 instanceof rtl.no_data_found || ex1.equalsByCode(new rtl.no_data_found()))) throw ex1;
          // Creates the job through NEW$AUTO with class SYSTEM_JOBS, the method's class, short
          // name and full name, and two FALSE flags, then prints that it was added to the list.
          R_JOB = Context.getPackage(NEW$AUTO.class).NEW$AUTO_EXECUTE((SystemJobs.Ref)null, new Varchar2("SYSTEM_JOBS"), V_CLASS_ID, V_SHORT_NAME, V_NAME, Boolean.FALSE, Boolean.FALSE);
          Context.getPackage(stdio.class).put_line_buf(new Varchar2("добавлена в список ..."));
        } finally { Context.popException(ex1); }
      }
    }
    // The finish entry is written only after the loop exits through the null-METH_ID break.
    write_log_finish(new Varchar2("L"), REC_ID.concat(new Varchar2(".")).concat(REC_CLASS_ID), new Number());
  }

  /**
   * initialize delegates to initializeConditionSelectedFields, which is empty in this class.
   */
  public void initialize()
  {
    initializeConditionSelectedFields();
  }

  public void initializeConditionSelectedFields()
  {
  }

  public String getClassId()
  {
    return "SYSTEM_JOBS";
  }

  public String getShortName()
  {
    return "GET_LIST";
  }

  /**
   * Default class used when neither P_REC nor P_CLASS is supplied.
   */
  static final Varchar2 SYSTEM_JOBS_CLASS = new Varchar2("SYSTEM_JOBS");
}
