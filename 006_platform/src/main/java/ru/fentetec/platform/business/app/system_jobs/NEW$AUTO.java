/*
 * Creates or resets a SYSTEM_JOBS record bound to a method, in a validate step and an execute
 * step. NEW$AUTO_VALIDATE finds the target object and its class. It can prefill the method class,
 * short name and name from that object, looks the method up through JOB_LIB.METHOD_ID, and hands
 * the object back through THIS. NEW$AUTO_EXECUTE finds the object the same way, writes the method
 * identity onto it, clears its schedule and run figures, and saves it if it is new, between start
 * and finish log entries. The shorter EXECUTE overloads and the $def$ variant only fill in omitted
 * flags before delegating to the seven-argument form.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler = "plp2java", version = 1)
public class NEW$AUTO extends BusinessPackage {
	
	/**
	 * Nothing to set up per package; the only shared value is the static ZERO.
	 */
	public void initialize() {

	}

	@Override
	public java.lang.String getClassId() {
      // Binds this package to SYSTEM_JOBS, the same id that serves below as the default class and
      // as the required ancestor of any class passed in.
      return "SYSTEM_JOBS";
    }

	@Override
	public java.lang.String getShortName() {
      // The short name uses '#' where the Java class name has '$'.
      return "NEW#AUTO";
    }

	/**
	 * Finds the target object as NEW$AUTO_EXECUTE does, can prefill the three method parameters,
	 * resolves the method id and returns the object to the caller through THIS.
	 */
	@Redirect(proc = "NEW$AUTO_VALIDATE")
    public void NEW$AUTO_VALIDATE(
    		ru.fentetec.platform.business.orm.SystemJobs.Ref THIS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P_MESSAGE,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P_INFO,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P$METHOD_CLASS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P$SHORT_NAME,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P$NAME,
    		ru.fentetec.platform.core.runtime.type.Boolean P$CHECK_METH,
    		ru.fentetec.platform.core.runtime.type.Boolean P$MESSAGE) {
        {
          
          ru.fentetec.platform.business.orm.SystemJobs.Ref V$OBJ;
          ru.fentetec.platform.core.runtime.type.Varchar2 V$CLASS;
          
          // THIS is used as is when it holds either a saved object (non-null value) or an unsaved
          // new instance; otherwise a new instance is created below.
          if (THIS != null && ( !THIS.isNull_booleanValue() || THIS.hasNewInstance() )) {
            
            V$OBJ = THIS;
            // A plain PLP$CLASS wins, and a "$$$"-prefixed one gives way to THIS's class. With no
            // PLP$CLASS, an unsaved new instance counts as SYSTEM_JOBS and a saved one keeps its
            // own class. E.g. a null PLP$CLASS with THIS saved as a subclass gives that subclass
            // id.
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(THIS.getClassId()) : new Varchar2(PLP$CLASS)) : (THIS.isNull_booleanValue() ? new Varchar2("SYSTEM_JOBS") : new Varchar2(THIS.getClassId()));
            
          } else {
            
            // a "$$$" prefix carries the class id after the first five characters
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2("SYSTEM_JOBS");
            
            MetaClass cls = MetamodelDataAccess.getInstance().getClassById(V$CLASS.getValue());
            MetaClass tcls = MetamodelDataAccess.getInstance().getClassById("SYSTEM_JOBS");
            
            // Rejects a class missing from the metamodel, or one the code finds unrelated to
            // SYSTEM_JOBS (distance -1). The error is registered first, then the pending exception
            // is thrown.
            if (cls == null || tcls == null || cls.getDistanceToParent(tcls) == -1) {
              Context.<message>getPackage(message.class).error("EXEC", "BAD_CLASS_ID", V$CLASS.getValue());
              throw Context.getException();
            }
            // The instance is created for the checked class, so a subclass id yields a subclass
            // object.
            V$OBJ = (new SystemJobs.Ref()).<SystemJobs.Ref>newInstance(V$CLASS);
          }
          // With P_MESSAGE equal to "DEFAULT", the out parameters take the object's current
          // values; any other P_MESSAGE leaves the passed values in place.
          if ((P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue())) {
          {
            
            P$METHOD_CLASS.assign(V$OBJ.getMethodClass());
            P$SHORT_NAME.assign(V$OBJ.getShortName());
            P$NAME.assign(V$OBJ.getName());
            
          }};
          
          ru.fentetec.platform.core.runtime.type.Varchar2 METH_ID = new Varchar2(33);
          ru.fentetec.platform.core.runtime.type.Varchar2 V_PAR = new Varchar2(61);
          if ((P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue())) {
          {
            
            // Names the three parameters that the DEFAULT step filled.
            P_INFO.assign(new Varchar2("P#METHOD_CLASS,P#SHORT_NAME,P#NAME"));
            
          }};
          // Runs after the prefill, so the defaulted values are the ones looked up. The last
          // argument is TRUE here but FALSE in NEW$AUTO_EXECUTE.
          METH_ID.assign(Context.<JOB_LIB>getPackage(JOB_LIB.class).METHOD_ID(P$METHOD_CLASS, P$SHORT_NAME, P$NAME, V_PAR,  Boolean.TRUE));
          // Writes the resolved object back into the caller's THIS, which matters when a new
          // instance was created above; a null THIS gets nothing back.
          if (THIS != null) {
            
            THIS.assign(V$OBJ);
            
          }
        }
    }

    /**
     * Both flags are passed as Boolean.NULL, which the full form reads as TRUE through nvl, so the
     * method is checked and the message printed.
     */
    public ru.fentetec.platform.business.orm.SystemJobs.Ref NEW$AUTO_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS, ru.fentetec.platform.core.runtime.type.Varchar2 P$METHOD_CLASS, ru.fentetec.platform.core.runtime.type.Varchar2 P$SHORT_NAME, ru.fentetec.platform.core.runtime.type.Varchar2 P$NAME) {
     return NEW$AUTO_EXECUTE(THIS, PLP$CLASS, P$METHOD_CLASS, P$SHORT_NAME, P$NAME, Boolean.NULL, Boolean.NULL);
    }

    /**
     * P$MESSAGE is passed as NULL, so the confirmation line is printed.
     */
    public ru.fentetec.platform.business.orm.SystemJobs.Ref NEW$AUTO_EXECUTE(ru.fentetec.platform.business.orm.SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS, ru.fentetec.platform.core.runtime.type.Varchar2 P$METHOD_CLASS, ru.fentetec.platform.core.runtime.type.Varchar2 P$SHORT_NAME, ru.fentetec.platform.core.runtime.type.Varchar2 P$NAME, Boolean P$CHECK_METH) {
     return NEW$AUTO_EXECUTE(THIS, PLP$CLASS, P$METHOD_CLASS, P$SHORT_NAME, P$NAME, P$CHECK_METH, Boolean.NULL);
    }

    // a '0' at an argument's position means it was not passed and takes its default
    public ru.fentetec.platform.business.orm.SystemJobs.Ref NEW$AUTO_EXECUTE$def$(
    		ru.fentetec.platform.business.orm.SystemJobs.Ref THIS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P$METHOD_CLASS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P$SHORT_NAME,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P$NAME,
    		ru.fentetec.platform.core.runtime.type.Boolean P$CHECK_METH,
    		ru.fentetec.platform.core.runtime.type.Boolean P$MESSAGE,
    		java.lang.String defaultValues) {
      // Positions 5 and 6 belong to P$CHECK_METH and P$MESSAGE when THIS counts as position 0.
      // E.g. "1111101" resets only P$CHECK_METH. The string needs at least seven characters, or
      // charAt throws.
      if (defaultValues.charAt(5) == '0') P$CHECK_METH = Boolean.NULL;
      if (defaultValues.charAt(6) == '0') P$MESSAGE = Boolean.NULL;
      return NEW$AUTO_EXECUTE(THIS, PLP$CLASS, P$METHOD_CLASS, P$SHORT_NAME, P$NAME, P$CHECK_METH, P$MESSAGE);
    }

	/**
	 * Performs the operation and returns the resolved object, which is a new instance unless THIS
	 * already held one.
	 */
	@Redirect(proc = "NEW$AUTO_EXECUTE")
    public ru.fentetec.platform.business.orm.SystemJobs.Ref NEW$AUTO_EXECUTE(
    		ru.fentetec.platform.business.orm.SystemJobs.Ref THIS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P$METHOD_CLASS,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P$SHORT_NAME,
    		ru.fentetec.platform.core.runtime.type.Varchar2 P$NAME,
    		Boolean P$CHECK_METH,
    		Boolean P$MESSAGE) {
        {
          ru.fentetec.platform.business.orm.SystemJobs.Ref V$OBJ;
          ru.fentetec.platform.core.runtime.type.Varchar2 V$CLASS;
          // Same object and class resolution as in NEW$AUTO_VALIDATE, including the SYSTEM_JOBS
          // ancestry check before a new instance is made.
          if (THIS != null && ( !THIS.isNull_booleanValue() || THIS.hasNewInstance() )) {
          {
            
            V$OBJ = THIS;
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(THIS.getClassId()) : new Varchar2(PLP$CLASS)) : (THIS.isNull_booleanValue() ? new Varchar2("SYSTEM_JOBS") : new Varchar2(THIS.getClassId()));
            
          }} else {
          {
            V$CLASS = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? ((PLP$CLASS.like("$$$%")).booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS)) : new Varchar2("SYSTEM_JOBS");
            MetaClass cls = MetamodelDataAccess.getInstance().getClassById(V$CLASS.getValue());
            MetaClass tcls = MetamodelDataAccess.getInstance().getClassById("SYSTEM_JOBS");
            if (cls == null || tcls == null || cls.getDistanceToParent(tcls) == -1) {
            {
              Context.<message>getPackage(message.class).error("EXEC", "BAD_CLASS_ID", V$CLASS.getValue());
              throw Context.getException();
            }}
            V$OBJ = (new SystemJobs.Ref()).<SystemJobs.Ref>newInstance(V$CLASS);
          }}
          // Id and class are taken before any change and joined as "id.class", so the start and
          // finish log entries carry the same key.
          ru.fentetec.platform.core.runtime.type.Varchar2 V$ID = new Varchar2((Object) (V$OBJ.getId()));
          ru.fentetec.platform.core.runtime.type.Varchar2 V$CLASS_SJ = new Varchar2(V$OBJ.getClassId());
          // Only a saved object is locked, with UPGRADE_NOWAIT, before its fields are overwritten;
          // a new instance is saved further down instead.
          if ( !V$OBJ.isNull_booleanValue() ) {
          {
            V$OBJ.lock$(LockMode.UPGRADE_NOWAIT);
          }}
          write_log_start(  new Varchar2("L"), V$ID.concat(".").concat(V$CLASS_SJ), new Number());
          // Copies the inputs into Varchar2 values declared with lengths 16, 16 and 128; these
          // copies, not the raw parameters, are checked and stored.
          ru.fentetec.platform.core.runtime.type.Varchar2 P$METHOD_CLASS$ = new Varchar2(16, P$METHOD_CLASS);
          ru.fentetec.platform.core.runtime.type.Varchar2 P$SHORT_NAME$ = new Varchar2(16, P$SHORT_NAME);
          ru.fentetec.platform.core.runtime.type.Varchar2 P$NAME$ = new Varchar2(128, P$NAME);
          ru.fentetec.platform.core.runtime.type.Varchar2 V_ID = new Varchar2(33);
          ru.fentetec.platform.core.runtime.type.Varchar2 V_PAR = new Varchar2(61);
          ru.fentetec.platform.core.runtime.type.Varchar2 V_STR = new Varchar2(20);
          // A null P$CHECK_METH counts as TRUE; the method id found is kept in V_ID for the
          // confirmation line.
          if ((standard.nvl(P$CHECK_METH, Boolean.TRUE).booleanValue()))
            V_ID.assign(Context.<JOB_LIB>getPackage(JOB_LIB.class).METHOD_ID(P$METHOD_CLASS$, P$SHORT_NAME$, P$NAME$, V_PAR,  Boolean.FALSE));
          V$OBJ.setMethodClass(P$METHOD_CLASS$);
          V$OBJ.setShortName(P$SHORT_NAME$);
          V$OBJ.setName(P$NAME$);
          // Clears the scheduling and run state: no job, times or interval, not executing, zero
          // counts, and the empty queue value from JOB_LIB.
          V$OBJ.setJob((ru.fentetec.platform.core.runtime.type.Number)null);
          V$OBJ.setFirstTime((ru.fentetec.platform.core.runtime.type.Date)null);
          V$OBJ.setInterval((ru.fentetec.platform.core.runtime.type.Varchar2)null);
          V$OBJ.setSubmitTime((ru.fentetec.platform.core.runtime.type.Date)null);
          V$OBJ.setExecute((ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
          V$OBJ.setStartTime((ru.fentetec.platform.core.runtime.type.Date)null);
          V$OBJ.setStopTime((ru.fentetec.platform.core.runtime.type.Date)null);
          V$OBJ.setTotal(ZERO);
          V$OBJ.setInfo((ru.fentetec.platform.core.runtime.type.Varchar2)null);
          V$OBJ.setSuccess(ZERO);
          V$OBJ.setFailures(ZERO);
          V$OBJ.setSubmitUser((ru.fentetec.platform.core.runtime.type.Varchar2)null);
          V$OBJ.setCode((ru.fentetec.platform.core.runtime.type.Varchar2)null);
          V$OBJ.setMask((ru.fentetec.platform.core.runtime.type.Varchar2)null);
          V$OBJ.setQueue(Context.<JOB_LIB>getPackage(JOB_LIB.class).QUEUE_EMPTY);
          // A null P$MESSAGE counts as TRUE. V_STR stays empty when V_ID is null, else it is "
          // (id)"; e.g. V_ID "42" makes the line end with " (42).".
          if ((standard.nvl(P$MESSAGE, Boolean.TRUE).booleanValue())) {
          {
            V_STR.assign(( V_ID.isNull() ).eq(Boolean.TRUE).booleanValue() ? new Varchar2() : new Varchar2(" (").concat(V_ID).concat(new Varchar2(")")));
            Context.<stdio>getPackage(stdio.class).put_line_buf(new Varchar2("Операция \"").concat(P$NAME$).concat(new Varchar2("\" добавлена")).concat(V_STR).concat(new Varchar2(".")));
          }};
          // Only an unsaved new instance is saved here; an existing one was locked above and is
          // changed in place.
          if ( V$OBJ.isNull_booleanValue() ) {
          {
            V$OBJ.save();
          }}
          write_log_finish(  new Varchar2("L"), V$ID.concat(".").concat(V$CLASS_SJ), new Number());
          // The cache is flushed after the save and the finish log entry, just before the object
          // is returned.
          cache_mgr.cache_flush();
          return V$OBJ;
        }
    }

	/**
	 * Shared zero for the total, success and failure counters.
	 */
	static final Number ZERO = new Number(0L);
}
