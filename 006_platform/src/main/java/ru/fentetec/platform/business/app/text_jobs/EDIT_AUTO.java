/*
 * Loads, checks and saves a text job's PL+ source and the PL/SQL derived from it.
 * EDIT_AUTO_VALIDATE serves a form: "DEFAULT" copies job fields into the out parameters, and
 * "VALIDATE" reparses the edited text and sets the status. EDIT_AUTO_EXECUTE parses again unless a
 * VALIDATE has already done so, then writes every field back to the job. PARSE_PLPLUS turns PL+
 * into PL/SQL through plib, and PARSE_PLSQL hands PL/SQL to JOB_LIB. The instance fields OLD_PLSQL
 * and COMPILED carry state between these calls, so DEFAULT is expected before VALIDATE, and
 * VALIDATE before EXECUTE.
 */
package ru.fentetec.platform.business.app.text_jobs;

import ru.fentetec.platform.business.app.system_jobs.JOB_LIB;
import ru.fentetec.platform.business.orm.TextJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.plib;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.packages.rtl.debug_rec;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler = "plp2java", version = 1)
public class EDIT_AUTO extends BusinessPackage {
  @Redirect(proc = "PARSE_PLSQL")
  public Varchar2 PARSE_PLSQL(Varchar2 P_TEXT,
      Varchar2 P_ERR) {
    // The returned value is used by callers as the new job status.
    return Context.getPackage(JOB_LIB.class).PARSE_PLSQL(P_TEXT,
      P_ERR);
  }

  @Redirect(proc = "PARSE_PLPLUS")
  public Varchar2 PARSE_PLPLUS(Varchar2 P_TEXT,
      Varchar2 P_ERR,
      Varchar2 P_PLSQL) {
    // Declarations
    Number     PSZ           = new Number(38, 0);
    debug_rec  V_REC         = new debug_rec();
    Varchar2   V_STATUS      = new Varchar2(16);
    Varchar2   V_STR         = new Varchar2(32767);
    Varchar2   V_DEBUG_TEXT2 = new Varchar2(2000);

    // Begin
    Context.getPackage(rtl.class).get_debug_all(V_REC);
    // Debug output gathered during the parse is appended to P_ERR later; the saved settings in
    // V_REC are restored at the end.
    Context.getPackage(rtl.class).set_debug(ONE);
    try {
      //
      // создаем in
      //
      Context.getPackage(plib.class).in_str.assign(
        (new Varchar2("pragma ORIGIN('PRIVATE');").concat(rtl.lf$).concat(P_TEXT)));
      //
      // парсим pl+
      //
      if (Context.getPackage(plib.class).parse
        (new Varchar2("RTL")).eq(ZERO).booleanValue())
      {
        // get_buf fills V_STR with the generated text from out_tbl.
        PSZ.assign(Context.getPackage(plib.class).get_buf
          (V_STR, Context.getPackage(plib.class).out_tbl
          ));
        //
        // чистим
        //
        V_STR.assign(
          standard.replace
            (
            V_STR,
            (new Varchar2("--#section PRIVATE").concat(rtl.lf$))
            ));
        //
        // убираем ненужное
        //
        PSZ.assign(
          standard.instr
            (
            V_STR,
            ((new Varchar2("-- INITIALIZATION").concat(rtl.lf$))
              .concat
                (
                new Varchar2("begin")
                ).concat(rtl.lf$))
            ));
        // PSZ is the 1-based position of the "-- INITIALIZATION" header followed by "begin", or 0
        // if absent. When found, the header line is removed and "end;" is appended to close that
        // begin. A position above 1 means declarations come before it, so "declare" is prepended.
        // For example, position 1 yields "begin ... end;", while position 40 yields "declare ...
        // begin ... end;".
        if (PSZ.gt(ZERO).booleanValue())
        {
          V_STR.assign(
            standard.replace
              (
              V_STR,
              (new Varchar2("-- INITIALIZATION").concat(rtl.lf$))
              ));
          V_STR.assign(
            (
              V_STR.concat
                (
                  (new Varchar2("end;").concat(rtl.lf$))
                  )
            ));
          if (PSZ.gt(ONE).booleanValue())
          {
            V_STR.assign(
              ((new Varchar2("declare").concat(rtl.lf$)).concat(V_STR)));
          }
        }
        V_STATUS.assign(PROCESSED);
        P_PLSQL.assign(V_STR);
      }
      else
      {
        V_STATUS.assign(
          new Varchar2("INVALID"));
        P_PLSQL.assign((Varchar2) null);
      }
      // Cleared on both the PROCESSED and INVALID paths, so afterwards P_ERR holds only the debug
      // text.
      P_ERR.assign((Varchar2) null);
    }
    catch (Exception err$)
    {
       // The pushed exception is what SQLERRM reports; the pop sits in finally so it runs even if
       // building the message fails.
       CoreRuntimeException err1$ = Context.pushException(err$);
       try
       {
         P_ERR.assign((Context.SQLERRM().concat(rtl.lf$)));
         V_STATUS.assign(NOT_COMPILED);
       }
       finally
       {
         Context.popException(err1$);
       }
    }
    V_DEBUG_TEXT2.assign(
      standard.substr
        (
        Context.getPackage(rtl.class).get_debug_text(),
        ONE,
        new Number(2000L)
        ));
    // Joins the error and debug text, turns lf$ into nl$ for display and cuts the result to 2000
    // characters. For example, a 1500-character error plus 800 characters of debug text gives
    // 2300, which is cut to 2000.
    P_ERR.assign(
      standard.substr
        (
        standard.replace
          (
          (P_ERR.concat(V_DEBUG_TEXT2)),
          rtl.lf$,
          rtl.nl$
          ),
        ONE,
        new Number(2000L)
        ));
    Context.getPackage(rtl.class).set_debug_all(V_REC);
    return V_STATUS;
  }

  /**
   * The outcome depends on P_MESSAGE. Text fields use nl$ line breaks outside this method and lf$
   * inside it.
   */
  @Redirect(proc = "EDIT_AUTO_VALIDATE")
  public void EDIT_AUTO_VALIDATE(TextJobs.Ref self,
      Varchar2 className,
      Varchar2 P_MESSAGE,
      Varchar2 P_INFO,
      Varchar2 P$METHOD_CLASS,
      Varchar2 P$SHORT_NAME,
      Varchar2 P$NAME,
      Varchar2 P$PLPLUS,
      Varchar2 P$PLSQL,
      Varchar2 P$STATUS,
      Varchar2 P$SIZES,
      Varchar2 P$PLP_ERR,
      Varchar2 P$PLSQL_ERR,
      Boolean P$PARSE,
      Boolean P$EDIT_PLSQL,
      Boolean P$BIG_TEXT) {
    // Declarations
    TextJobs.Ref  job  = new TextJobs.Ref(self);
    Boolean  OK      = new Boolean();

    // Begin
    // the class name is evaluated but not used
    if ((className != null && !className.isNull_booleanValue()))
    {
      if (className.like("$$$%").booleanValue())
      {
        new Varchar2(job.getClassId());
      }
      else
      {
        new Varchar2(className);
      }
    }
    else
    {
      new Varchar2(job.getClassId());
    }
    if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue())
    {
      P$METHOD_CLASS.assign(job.getMethodClass());
      P$SHORT_NAME.assign(job.getShortName());
      P$NAME.assign(job.getName());
      // Keeps a non-null caller flag; otherwise the flag becomes true when either CLOB column
      // holds a value. For example, a null flag with PlplusBig set gives true.
      P$BIG_TEXT.assign(
        standard.coalesce(new Boolean[]{
          P$BIG_TEXT,
          Boolean.not(job.getPlplusBig().isNull()).or(
          Boolean.not(job.getPlsqlBig().isNull()))}));
      if (P$BIG_TEXT.booleanValue())
      {
        P$PLPLUS.assign(standard.to_char(job.getPlplusBig()));
        P$PLSQL.assign(standard.to_char(job.getPlsqlBig()));
      }
      else
      {
        P$PLPLUS.assign(job.getPlplus());
        P$PLSQL.assign(job.getPlsql());
      }
      // Remembers the loaded PL/SQL so VALIDATE can restore it when direct PL/SQL editing is off.
      OLD_PLSQL.assign(P$PLSQL);
      P$STATUS.assign(job.getStatus());
      P$PLP_ERR.assign(job.getErrPlplus());
      P$PLSQL_ERR.assign(job.getErrPlsql());
      P$PARSE.assign(Boolean.TRUE);
      P$EDIT_PLSQL.assign(Boolean.FALSE);
      P_INFO.assign(new Varchar2("P#PLPLUS,P#PLSQL"));
      // Cleared so that EXECUTE parses again unless a later VALIDATE sets it.
      COMPILED.assign(Boolean.FALSE);
    }
    else if (P_MESSAGE.eq(new Varchar2("VALIDATE")).booleanValue())
    {
      // OK is tri-state: true runs the PL/SQL parse, false leaves the status as it is, and null
      // sets NOT COMPILED.
      OK.assign((Boolean) null);
      P$PLSQL.assign(
        standard.replace
          (
          P$PLSQL,
          rtl.nl$,
          rtl.lf$
          ));
      P$PLPLUS.assign(
        standard.replace
          (
          P$PLPLUS,
          rtl.nl$,
          rtl.lf$
          ));
      // An edit of the PL/SQL field is undone when editing is off. It is accepted for parsing only
      // when editing is on and P$PARSE is set; any other combination leaves OK null.
      if (P_INFO.eq(new Varchar2("P#PLSQL")).booleanValue())
      {
        if (Boolean.not(P$EDIT_PLSQL).booleanValue())
        {
          P$PLSQL.assign(OLD_PLSQL);
          OK.assign(Boolean.FALSE);
        }
        else if (P$PARSE.booleanValue())
        {
          OK.assign(Boolean.TRUE);
        }
      }
      else if (P$PARSE.booleanValue()
        && Boolean.not(P$EDIT_PLSQL).booleanValue())
      {
        // For other fields, the PL+ text is translated into P$PLSQL, and the PL/SQL check follows
        // only when this returns PROCESSED.
        P$STATUS.assign(
          PARSE_PLPLUS
          (P$PLPLUS, P$PLP_ERR, P$PLSQL));
        OK.assign(P$STATUS.eq(PROCESSED));
      }
      if (OK.booleanValue())
      {
        P$STATUS.assign(
          PARSE_PLSQL
          (P$PLSQL, P$PLSQL_ERR));
        // Later reverts of the PL/SQL field return to this checked version.
        OLD_PLSQL.assign(P$PLSQL);
      }
      else if (OK.isNull_booleanValue())
      {
        P$STATUS.assign(NOT_COMPILED);
      }
      // Tells EXECUTE to keep the status already computed here instead of parsing again.
      COMPILED.assign(Boolean.TRUE);
    }
    // Runs for every message, so the form always receives nl$ line breaks.
    P$PLSQL.assign(
      standard.replace
        (
        P$PLSQL,
        rtl.lf$,
        rtl.nl$
        ));
    P$PLPLUS.assign(
      standard.replace
        (
        P$PLPLUS,
        rtl.lf$,
        rtl.nl$
        ));
    // For example, 120 characters of PL+ and an empty PL/SQL give "120 / 0", because a null length
    // is coalesced to 0.
    P$SIZES.assign(
      (
        standard.coalesce(new Number[]{
          standard.length(P$PLPLUS), ZERO}).toVarchar2().
        concat(new Varchar2(" / ")).
        concat(
        standard.coalesce(new Number[]{
          standard.length(P$PLSQL), ZERO}).toVarchar2())
        ));
  }

  public void EDIT_AUTO_EXECUTE(TextJobs.Ref self,
      Varchar2 className,
      Varchar2 P$METHOD_CLASS,
      Varchar2 P$SHORT_NAME,
      Varchar2 P$NAME,
      Varchar2 P$PLPLUS,
      Varchar2 P$PLSQL,
      Varchar2 P$STATUS,
      Varchar2 P$SIZES,
      Varchar2 P$PLP_ERR,
      Varchar2 P$PLSQL_ERR,
      Boolean P$PARSE,
      Boolean P$EDIT_PLSQL) {
    // Passes Boolean.NULL as P$BIG_TEXT.
    EDIT_AUTO_EXECUTE(self, className, P$METHOD_CLASS, P$SHORT_NAME, P$NAME, P$PLPLUS, P$PLSQL, P$STATUS, P$SIZES, P$PLP_ERR, P$PLSQL_ERR, P$PARSE, P$EDIT_PLSQL, Boolean.NULL);
  }


  public void EDIT_AUTO_EXECUTE$def$(TextJobs.Ref self,
      Varchar2 className,
      Varchar2 P$METHOD_CLASS,
      Varchar2 P$SHORT_NAME,
      Varchar2 P$NAME,
      Varchar2 P$PLPLUS,
      Varchar2 P$PLSQL,
      Varchar2 P$STATUS,
      Varchar2 P$SIZES,
      Varchar2 P$PLP_ERR,
      Varchar2 P$PLSQL_ERR,
      Boolean P$PARSE,
      Boolean P$EDIT_PLSQL,
      Boolean P$BIG_TEXT,
      String defaultValues) {
    // Index 13 matches P$BIG_TEXT's position when self counts as 0. A '0' there replaces the
    // argument with Boolean.NULL, and any other character passes it through. defaultValues needs
    // at least 14 characters or charAt throws.
    EDIT_AUTO_EXECUTE(self, className, P$METHOD_CLASS, P$SHORT_NAME, P$NAME, P$PLPLUS, P$PLSQL, P$STATUS, P$SIZES, P$PLP_ERR, P$PLSQL_ERR, P$PARSE, P$EDIT_PLSQL, (defaultValues.charAt(13) == '0') ? Boolean.NULL : P$BIG_TEXT);
  }

  @Redirect(proc = "EDIT_AUTO_EXECUTE")
  public void EDIT_AUTO_EXECUTE(TextJobs.Ref self,
      Varchar2 className,
      Varchar2 P$METHOD_CLASS,
      Varchar2 P$SHORT_NAME,
      Varchar2 P$NAME,
      Varchar2 P$PLPLUS,
      Varchar2 P$PLSQL,
      Varchar2 P$STATUS,
      Varchar2 P$SIZES,
      Varchar2 P$PLP_ERR,
      Varchar2 P$PLSQL_ERR,
      Boolean P$PARSE,
      Boolean P$EDIT_PLSQL,
      Boolean P$BIG_TEXT) {
    // Declarations
    TextJobs.Ref job = new TextJobs.Ref(self);
    // Length-limited locals of 32000, 16 and 2000 hold the values that are parsed and stored.
    Varchar2 V_PLSQL      = new Varchar2(32000, P$PLSQL     );
    Varchar2 V_PLPLUS     = new Varchar2(32000, P$PLPLUS    );
    Varchar2 V_STATUS     = new Varchar2(16   , P$STATUS    );
    Varchar2 V_PLP_ERR    = new Varchar2(2000 , P$PLP_ERR   );
    Varchar2 V_PLSQL_ERR  = new Varchar2(2000 , P$PLSQL_ERR);
    Boolean  OK      = new Boolean();

    // Begin
    // the class name is evaluated but not used
    if ((className != null && !className.isNull_booleanValue()))
    {
      if (className.like("$$$%").booleanValue())
      {
        new Varchar2(job.getClassId());
      }
      else
      {
        new Varchar2(className);
      }
    }
    else
    {
      new Varchar2(job.getClassId());
    }
    Varchar2 v_id_ = new Varchar2((Object) job.getId());
    Varchar2 v_class_id_ = new Varchar2(job.getClassId());
    if (!job.isNull_booleanValue())
    {
      job.lock$(LockMode.UPGRADE_NOWAIT);
    }
    write_log_start(new Varchar2("L"),
      (v_id_.concat(".").concat(v_class_id_)), new Number());

    // The parsers work on lf$ breaks, so form text is converted first.
    V_PLSQL     .assign(standard.replace(V_PLSQL     , rtl.nl$, rtl.lf$));
    V_PLPLUS    .assign(standard.replace(V_PLPLUS    , rtl.nl$, rtl.lf$));
    // When the flag is set, V_STATUS stays as passed in. Resetting the flag makes the next EXECUTE
    // parse again unless another VALIDATE runs first.
    if (COMPILED.booleanValue())
    {
    //
    // компилировали через plsql форму - V_STATUS из параметра
    //
      COMPILED.assign(Boolean.FALSE);
    }
    else if (P$PARSE.booleanValue())
    {
      // Uses the same order as VALIDATE: PL+ is parsed first unless PL/SQL is edited directly, and
      // PL/SQL is checked only after a PROCESSED result.
      OK.assign(Boolean.TRUE);
      if (Boolean.not(P$EDIT_PLSQL).booleanValue())
      {
        V_STATUS.assign(
          PARSE_PLPLUS
          (V_PLPLUS, V_PLP_ERR, V_PLSQL));
        OK.assign(V_STATUS.eq(PROCESSED));
      }
      if (OK.booleanValue())
      {
        V_STATUS.assign(
          PARSE_PLSQL
          (V_PLSQL, V_PLSQL_ERR));
      }
    }
    else
    {
      V_STATUS.assign(NOT_COMPILED);
    }
    job.setMethodClass(P$METHOD_CLASS);
    job.setShortName(P$SHORT_NAME);
    job.setName(P$NAME);
    // Only one pair of columns keeps text, and the other is nulled. The DEFAULT branch relies on
    // this when it derives P$BIG_TEXT from the CLOB columns.
    if (P$BIG_TEXT.booleanValue())
    {
      job.setPlplus((Varchar2) null);
      job.setPlsql((Varchar2) null);
      job.setPlplusBig(standard.to_clob(V_PLPLUS));
      job.setPlsqlBig(standard.to_clob(V_PLSQL));
    }
    else
    {
      job.setPlsql(V_PLSQL);
      job.setPlplus(V_PLPLUS);
      job.setPlplusBig((Clob) null);
      job.setPlsqlBig((Clob) null);
    }
    job.setStatus(V_STATUS);
    job.setErrPlplus(V_PLP_ERR);
    job.setErrPlsql(V_PLSQL_ERR);
    write_log_finish(new Varchar2("L"),
      (v_id_.concat(".").concat(v_class_id_)), new Number());
  }

  @Override
  public void initialize() {
    // Starts each package instance with no VALIDATE recorded.
    COMPILED.assign(Boolean.FALSE);
  }

  @Override
  public String getClassId() {
    return "TEXT_JOBS";
  }

  @Override
  public String getShortName() {
    return "EDIT_AUTO";
  }

  /**
   * Instance state shared across the form calls; see DEFAULT, VALIDATE and EXECUTE.
   */
  final Varchar2 OLD_PLSQL = new Varchar2(32767);
  final Boolean  COMPILED  = new Boolean();

  final static Number  ZERO        = new Number(0l);
  final static Number  ONE         = new Number(1l);
  /**
   * NOT_COMPILED and PROCESSED are the two fixed status strings; INVALID is built inline in
   * PARSE_PLPLUS.
   */
  final static Varchar2  NOT_COMPILED = new Varchar2("NOT COMPILED");
  final static Varchar2  PROCESSED    = new Varchar2("PROCESSED");
}
