/*
 * Writes a diagnostic listing of the current session environment to the output buffer: six USERENV
 * attributes, then every SESSION_CONTEXT row as "namespace.attribute=value". Both entry points
 * first pick a target record, either the given P_REC or one looked up by class name through
 * valmgr. EXECUTE wraps the output between start and finish log calls keyed by that record's id
 * and class id.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler="plp2java", version=1)
public class GET_CONTEXT extends BusinessPackage
{
  public GET_CONTEXT()
  {
  }

  /**
   * Resolves the class the same way as EXECUTE. An explicit P_CLASS wins, and a "$$$"-prefixed one
   * keeps its text from substr position 5. Otherwise it uses the record's own class id, or
   * "SYSTEM_JOBS" when there is no record. Nothing is printed or logged here.
   */
  @Redirect(proc="GET_CONTEXT_VALIDATE")
  public void GET_CONTEXT_VALIDATE(SystemJobs.Ref P_REC, Varchar2 P_CLASS, Varchar2 P_MESSAGE, Varchar2 P_INFO)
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
        V_CLASS.assign(new Varchar2("SYSTEM_JOBS"));
      }
      // Without a record, the class name is passed to valmgr._static, and its numeric form becomes
      // the id of the referenced record.
      new SystemJobs.Ref(valmgr._static(V_CLASS).toNumber());
    }
  }

  @Redirect(proc="GET_CONTEXT_EXECUTE")
  public void GET_CONTEXT_EXECUTE(SystemJobs.Ref P_REC, Varchar2 P_CLASS)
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
        V_CLASS.assign(new Varchar2("SYSTEM_JOBS"));
      }
      REC = new SystemJobs.Ref(valmgr._static(V_CLASS).toNumber());
    }
    // log key is "<id>.<class id>"
    Varchar2 REC_ID = new Varchar2((Object)REC.getId());
    Varchar2 REC_CLASS_ID = new Varchar2(REC.getClassId());
    write_log_start(new Varchar2("L"), REC_ID.concat(new Varchar2(".")).concat(REC_CLASS_ID), new Number());
    // HOST is passed through standard.replace with chr(0) before printing; the other five USERENV
    // values are concatenated as returned.
    Context.getPackage(stdio.class).put_line_buf(new Varchar2("USERENV.HOST=").concat(standard.replace(Context.sys_context(userenvNamespace, new Varchar2("HOST")), standard.chr(new Number(0L)))));
    Context.getPackage(stdio.class).put_line_buf(new Varchar2("USERENV.IP_ADDRESS=").concat(Context.sys_context(userenvNamespace, new Varchar2("IP_ADDRESS"))));
    Context.getPackage(stdio.class).put_line_buf(new Varchar2("USERENV.LANGUAGE=").concat(Context.sys_context(userenvNamespace, new Varchar2("LANGUAGE"))));
    Context.getPackage(stdio.class).put_line_buf(new Varchar2("USERENV.DB_NAME=").concat(Context.sys_context(userenvNamespace, new Varchar2("DB_NAME"))));
    Context.getPackage(stdio.class).put_line_buf(new Varchar2("USERENV.DB_DOMAIN=").concat(Context.sys_context(userenvNamespace, new Varchar2("DB_DOMAIN"))));
    Context.getPackage(stdio.class).put_line_buf(new Varchar2("USERENV.TERMINAL=").concat(Context.sys_context(userenvNamespace, new Varchar2("TERMINAL"))));
    // row of the session context listing
    class ContextRow implements Clonable<ContextRow> {
      public final Varchar2 NAME = new Varchar2();
      public final Varchar2 ATTRIBUTE = new Varchar2();
      public final Varchar2 VALUE = new Varchar2();
      /**
       * Copies columns 0 to 2 of a cursor row, cast to String, into NAME, ATTRIBUTE and VALUE. A
       * null row leaves the previous values in place.
       */
      public void load(Object[] row) {
        if (row == null) return;
          NAME.assign((String)row[0]);
          ATTRIBUTE.assign((String)row[1]);
          VALUE.assign((String)row[2]);
      }
      /**
       * A null source is replaced by a fresh empty row, so assign(null) clears all three fields.
       */
      public void assign(ContextRow o) {
        ContextRow ref = o == null ? new ContextRow() : o;
          NAME.assign(ref.NAME);
          ATTRIBUTE.assign(ref.ATTRIBUTE);
          VALUE.assign(ref.VALUE);
      }
      public ContextRow() {}
      public ContextRow(ContextRow o) { assign(o); }
      public ContextRow copy() { return new ContextRow(this); }
    } ContextRow I = new ContextRow();
    // Sorts by namespace, then puts attributes without a dot (INSTR 0) before dotted ones and null
    // attributes, then sorts by attribute. For example, within one namespace "ZONE" prints before
    // "A.B".
    ScrollableResults cursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery(
      "select  a1.NAMESPACE as NAME, a1.ATTRIBUTE as ATTRIBUTE, a1.VALUE as VALUE\n" +
      "from SESSION_CONTEXT a1\n" +
      "order by a1.NAMESPACE,case when INSTR(a1.ATTRIBUTE,'.') is NULL then (case when ('0' = '1') then 0 else 1 end) else (case INSTR(a1.ATTRIBUTE,'.') when 0 then 0 else 1 end) end,a1.ATTRIBUTE"
    ));
    try {
      while (cursor.next()) {
        I.load(cursor.get());
        Context.getPackage(stdio.class).put_line_buf(I.NAME.concat(new Varchar2(".")).concat(I.ATTRIBUTE).concat(new Varchar2("=")).concat(I.VALUE));
      }
    } finally { if (cursor != null) { cursor.close(); cursor = null; } }
    // Reached only when the listing loop finishes without an exception; the finally block above
    // has already closed the cursor.
    write_log_finish(new Varchar2("L"), REC_ID.concat(new Varchar2(".")).concat(REC_CLASS_ID), new Number());
  }

  public void initialize()
  {
  }

  /**
   * Class and short name identify this package as GET_CONTEXT of class SYSTEM_JOBS.
   */
  public String getClassId()
  {
    return "SYSTEM_JOBS";
  }

  public String getShortName()
  {
    return "GET_CONTEXT";
  }

  /**
   * Namespace passed to every Context.sys_context call above.
   */
  static final Varchar2 userenvNamespace = new Varchar2("USERENV");
}
