/*
 * Reads a SYSTEM_JOBS record into the caller's output holders and classifies what kind of job it
 * is. JOB_INFO_VALIDATE copies record fields when P_MESSAGE is "DEFAULT". It then derives start
 * and finish flags, module, action and status, and picks a type label from the job number and
 * queue using JOB_LIB constants and lookups. Results not returned through parameters go into
 * public fields on the package instance, so they reflect the latest VALIDATE call.
 * JOB_INFO_EXECUTE only writes a start and a finish log entry for the record.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.runproc_pkg;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class JOB_INFO extends BusinessPackage {

	@Redirect(proc = "JOB_INFO_VALIDATE")
	@SuppressWarnings("unchecked")
	public void JOB_INFO_VALIDATE(final SystemJobs.Ref THIS, final Varchar2 className, final Varchar2 P_MESSAGE, final Varchar2 P_INFO, Varchar2 P$NAME, Varchar2 P$METHOD_CLASS, Varchar2 P$SHORT_NAME, Date P$SUBMIT_TIME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, Number P$JOB, Boolean P$EXECUTE, Date P$START_TIME, Date P$STOP_TIME, Number P$TOTAL, Varchar2 P$INFO, Number P$SUCCESS, Number P$FAILURES, Varchar2 P$SUBMIT_USER, Varchar2 P$TYPE, Varchar2 P$ACTIVE, Number P_ACTIVE_TIME, Varchar2 P$CODE, Number P_REPEAT_ERROR, Boolean P_BLOCK_INCTANCE, Varchar2 P_JOB_CLASS, Varchar2 P$MASK) {
		final SystemJobs.Ref obj = new SystemJobs.Ref(THIS);
		if (className != null && !className.isNull_booleanValue()) {
			final Varchar2 V_CLASS_ID = className.like("$$$%").booleanValue() ? new Varchar2(obj.getClassId()) : new Varchar2(className);
		} else {
			// Raises error -20999 OBJECT_NOT_FOUND through the message package only when both the
			// reference and its class id are null; otherwise execution simply continues.
			if (obj.isNull_booleanValue() && obj.getClassId().isNull_booleanValue()) {
				Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
			}
			new Varchar2(obj.getClassId());
		}
		// Numeric outputs are staged in Number(38, 0) locals seeded with their incoming values and
		// written back at the end, so they are reassigned even when the message is not "DEFAULT".
		final Number V_JOB = new Number(38, 0).assign(P$JOB);
		final Number V_TOTAL = new Number(38, 0).assign(P$TOTAL);
		final Number V_SUCCESS = new Number(38, 0).assign(P$SUCCESS);
		final Number V_FAILURES = new Number(38, 0).assign(P$FAILURES);
		final Number V_ACTIVE_TIME = new Number(38, 0).assign(P_ACTIVE_TIME);
		final Number V_REPEAT_ERROR = new Number(38, 0).assign(P_REPEAT_ERROR);
		final Varchar2 V_MODULE = new Varchar2(128);
		final Varchar2 V_ACTION = new Varchar2(128);
		final Number Q = new Number(38, 0);
		// Any message other than "DEFAULT" skips both blocks, leaving every non-numeric output and
		// the instance fields as they were.
		if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
			P$NAME.assign(obj.getName());
			P$METHOD_CLASS.assign(obj.getMethodClass());
			P$SHORT_NAME.assign(obj.getShortName());
			P$SUBMIT_TIME.assign(obj.getSubmitTime());
			P$FIRST_TIME.assign(obj.getFirstTime());
			V_JOB.assign(obj.getJob());
			P$EXECUTE.assign(obj.getExecute());
			P$START_TIME.assign(obj.getStartTime());
			P$STOP_TIME.assign(obj.getStopTime());
			V_TOTAL.assign(obj.getTotal());
			P$INFO.assign(obj.getInfo());
			V_SUCCESS.assign(obj.getSuccess());
			V_FAILURES.assign(obj.getFailures());
			P$SUBMIT_USER.assign(obj.getSubmitUser());
			V_ACTIVE_TIME.assign(obj.getActiveTime());
			P$CODE.assign(obj.getCode());
			P$MASK.assign(obj.getMask());
			V_REPEAT_ERROR.assign(obj.getRepeatError());
			P_BLOCK_INCTANCE.assign(obj.getBlockInstance());
			P_JOB_CLASS.assign(obj.getJobClass());
			V_NODE.assign(obj.getNode());
			V_SRV.assign(obj.getSrv());
		}
		if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
			P$INTERVAL.assign(obj.getInterval());
			// Flag bits: value 1 sets V_START and value 2 sets V_FINISH, so flags 3 gives both
			// true, flags 2 only V_FINISH and flags 0 neither.
			V_START.assign(standard.bitand(obj.getFlags(), ONE).gt(ZERO));
			V_FINISH.assign(standard.bitand(obj.getFlags(), new Number(2L)).gt(ZERO));
			V_IS_DBMS_SCHEDULER.assign(obj.getQueue().eq(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).QUEUE_DBMS_SCHEDULER));
			// A zero job number skips classification: the record is labelled "NOT A JOB" and
			// V_STATUS is cleared.
			if (obj.getJob().ne(ZERO).booleanValue()) {
				// Module comes from the record's instance and the part of the submit user before
				// its first dot; for "ADMIN.SESSION" instr gives 6, so substr(1, 5) yields
				// "ADMIN".
				V_MODULE.assign(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).GET_MODULE(obj.get$Instance(), standard.substr(obj.getSubmitUser(), ONE, standard.instr(obj.getSubmitUser(), new Varchar2(".")).subtract(ONE))));
				V_ACTION.assign(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).ACT_SYSTEM_JOBS_FOR.concat(new Varchar2("IBS")));
				// Status is looked up from the module and the action built as ACT_SYSTEM_JOBS_FOR
				// followed by "IBS".
				V_STATUS.assign(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).GETJOBSTATUS(V_MODULE, V_ACTION));
				Q.assign(obj.getQueue());
				// The type stays "UNKNOWN JOB" when no branch below matches, for example a
				// positive job on a queue that is not Oracle, scheduler or DBMS scheduler.
				P$TYPE.assign(new Varchar2("UNKNOWN JOB"));
				// The MCA2 queue test comes first, so it wins whatever the sign of the job number.
				if (Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).IS_QUEUE_MCA2(Q).booleanValue()) {
					P$TYPE.assign(new Varchar2("2MCA JOB"));
				} else if (obj.getJob().gt(ZERO).booleanValue()) {
					// For positive job numbers a null queue or QUEUE_ORACLE means an Oracle job;
					// the two scheduler queues also fill P$ACTIVE from GET_OBJECT_NAME.
					if (!Q.isNull_booleanValue() && !Q.eq(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).QUEUE_ORACLE).booleanValue()) {
						if (Q.eq(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).QUEUE_SCHEDULER).booleanValue()) {
							P$TYPE.assign(new Varchar2("SCHEDULER JOB"));
							P$ACTIVE.assign(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).GET_OBJECT_NAME(obj.getJob()));
						} else if (Q.eq(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).QUEUE_DBMS_SCHEDULER).booleanValue()) {
							P$TYPE.assign(new Varchar2("DBMS SCHEDULER JOB"));
							P$ACTIVE.assign(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).GET_OBJECT_NAME(obj.getJob()));
						}
					} else P$TYPE.assign(new Varchar2("ORACLE JOB"));
				} else if (Q.isNull_booleanValue() || Q.eq(Context.getPackage(ru.fentetec.platform.business.app.system_jobs.JOB_LIB.class).QUEUE_RUNPROC).booleanValue()) {
					// Negative job numbers land here when the queue is null or QUEUE_RUNPROC;
					// P$ACTIVE then follows runproc_pkg.test_server.
					P$TYPE.assign(new Varchar2("RUNPROC JOB"));
					if (Context.getPackage(runproc_pkg.class).test_server().booleanValue()) P$ACTIVE.assign(new Varchar2("ACTIVE"));
					else P$ACTIVE.assign(new Varchar2("PASSIVE"));
				}
			} else {
				P$TYPE.assign(new Varchar2("NOT A JOB"));
				V_STATUS.assign((Varchar2) null);
			}
		}
		// Hands the staged numeric values back to the caller's holders; this runs for every
		// message.
		P_REPEAT_ERROR.assign(V_REPEAT_ERROR);
		P_ACTIVE_TIME.assign(V_ACTIVE_TIME);
		P$FAILURES.assign(V_FAILURES);
		P$SUCCESS.assign(V_SUCCESS);
		P$TOTAL.assign(V_TOTAL);
		P$JOB.assign(V_JOB);
	}

	/**
	 * Resolves the record as VALIDATE does, then only writes log start and finish entries keyed by
	 * the record id, a dot and its class id; no job data is read or changed.
	 */
	@Redirect(proc = "JOB_INFO_EXECUTE")
	@SuppressWarnings("unchecked")
	public void JOB_INFO_EXECUTE(final SystemJobs.Ref THIS, final Varchar2 className, Varchar2 P$NAME, Varchar2 P$METHOD_CLASS, Varchar2 P$SHORT_NAME, Date P$SUBMIT_TIME, Date P$FIRST_TIME, Varchar2 P$INTERVAL, Number P$JOB, Boolean P$EXECUTE, Date P$START_TIME, Date P$STOP_TIME, Number P$TOTAL, Varchar2 P$INFO, Number P$SUCCESS, Number P$FAILURES, Varchar2 P$SUBMIT_USER, Varchar2 P$TYPE, Varchar2 P$ACTIVE, Number P_ACTIVE_TIME, Varchar2 P$CODE, Number P_REPEAT_ERROR, Boolean P_BLOCK_INCTANCE, Varchar2 P_JOB_CLASS, Varchar2 P$MASK) {
		final SystemJobs.Ref obj = new SystemJobs.Ref(THIS);
		if (className != null && !className.isNull_booleanValue()) {
			final Varchar2 V_CLASS_ID = className.like("$$$%").booleanValue() ? new Varchar2(obj.getClassId()) : new Varchar2(className);
		} else {
			if (obj.isNull_booleanValue() && obj.getClassId().isNull_booleanValue()) {
				Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
			}
			new Varchar2(obj.getClassId());
		}
		write_log_start(new Varchar2("L"), new Varchar2((Object) obj.getId()).concat(new Varchar2(".")).concat(new Varchar2(obj.getClassId())), new Number());
		write_log_finish(new Varchar2("L"), new Varchar2((Object) obj.getId()).concat(new Varchar2(".")).concat(new Varchar2(obj.getClassId())), new Number());
	}

	public void initialize() {}

	public String getClassId() {
		return "SYSTEM_JOBS"; // $NON-NLS-1$
	}

	public String getShortName() {
		return "JOB_INFO"; // $NON-NLS-1$
	}

	final static Number ZERO = new Number(0L);
	final static Number ONE = new Number(1L);

	/**
	 * Outputs of the last JOB_INFO_VALIDATE call kept on the instance rather than passed back;
	 * V_STATUS is cleared for records that are not jobs.
	 */
	public final Boolean V_START = new Boolean();
	public final Boolean V_FINISH = new Boolean();
	public final Number V_NODE = new Number(38, 0);
	public final Number V_SRV = new Number(38, 0);
	public final Varchar2 V_STATUS = new Varchar2(16);
	public final Boolean V_IS_DBMS_SCHEDULER = new Boolean();
}
