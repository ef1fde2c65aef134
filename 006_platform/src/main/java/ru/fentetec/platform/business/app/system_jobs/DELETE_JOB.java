/*
 * Removes a SYSTEM_JOBS record's job from the job queue and resets the record's scheduling fields.
 * The VALIDATE method runs only for action DEFAULT. It settles the job number, taken from the
 * record or found through JOB_LIB, and writes the result into the caller's clear flag. If no job
 * is found it raises an error. The EXECUTE method locks the record, deletes the database job when
 * the queue is not an MCA2 queue, and blanks the submit and run fields. When clear is true it also
 * zeroes the counters. Logging wraps each call.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler="plp2java", version=1)
public class DELETE_JOB extends BusinessPackage {

	@Redirect(proc="DELETE_JOB_VALIDATE")
	public void DELETE_JOB_VALIDATE(SystemJobs.Ref thisRef, Varchar2 plpClass, Varchar2 action, Varchar2 info, Boolean clear) {
		SystemJobs.Ref job = new SystemJobs.Ref(thisRef);
		Varchar2 className;
		if ((plpClass != null) && (!plpClass.isNull_booleanValue())) {
			if (plpClass.like("$$$%").booleanValue()) {
				className = new Varchar2(job.getClassId());
			} else {
				className = new Varchar2(plpClass);
			}
		} else {
			if (job.isNull_booleanValue() && job.getClassId().isNull_booleanValue()) {
				((message) (Object) Context.getPackage(message.class)).err(-20999, "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
			}
			className = new Varchar2(job.getClassId());
		}
		Number jobNo = new Number();
		if (action.eq(new Varchar2("DEFAULT")).booleanValue()) {
			// nvl turns a missing job number into ZERO, so every later test treats "no job" and 0
			// alike.
			jobNo.assign(standard.nvl(job.getJob(), ZERO));
			if (jobNo.eq(ZERO).booleanValue()) {
				// With no stored number, the job is looked up by a query built from the record id.
				// Clear becomes true only when this lookup finds one. For example, stored 0 and
				// lookup 123 gives clear true, while stored 45 gives clear false.
				jobNo.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).JOB_EXISTS(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).GET_JOB_QUERY(job.getId().toVarchar2()), Boolean.TRUE));
				clear.assign(jobNo.ne(ZERO));
			} else {
				clear.assign(Boolean.FALSE);
			}
			// Covers both a stored 0 and a failed lookup; app_error records the message and the
			// exception taken from Context stops the action.
			if (jobNo.eq(ZERO).booleanValue()) {
				((message) (Object) Context.getPackage(message.class)).app_error(new Varchar2("SYSTEM_JOBS.DELETE_JOB"), new Varchar2("Задание \"").concat(job.getName()).concat(new Varchar2("\" не находится в очереди...")));
				throw Context.getException();
			}
		}
	}

	/**
	 * Two-argument form, passing Boolean.NULL as the clear flag.
	 */
	public void DELETE_JOB_EXECUTE(SystemJobs.Ref thisRef, Varchar2 plpClass) {
		DELETE_JOB_EXECUTE(thisRef, plpClass, Boolean.NULL);
	}
	
	// A '0' at position 2 of defaultValues means the clear flag was not passed and takes its default
	public void DELETE_JOB_EXECUTE$def$(SystemJobs.Ref thisRef, Varchar2 plpClass, Boolean clear, String defaultValues) {
		// Index 2 is the third character, lining up with clear as the third parameter; any other
		// character passes the given flag through.
		DELETE_JOB_EXECUTE(thisRef, plpClass, (defaultValues.charAt(2) == '0'? Boolean.NULL: clear));
	}
	
	@Redirect(proc="DELETE_JOB_EXECUTE")
	public void DELETE_JOB_EXECUTE(SystemJobs.Ref thisRef, Varchar2 plpClass, Boolean clear) {
		SystemJobs.Ref job = new SystemJobs.Ref(thisRef);
		Varchar2 className;
		if ((plpClass != null) && (!plpClass.isNull_booleanValue())) {
			if (plpClass.like("$$$%").booleanValue()) {
				className = new Varchar2(job.getClassId());
			} else {
				className = new Varchar2(plpClass);
			}
		} else {
			if (job.isNull_booleanValue() && job.getClassId().isNull_booleanValue()) {
				((message) (Object) Context.getPackage(message.class)).err(-20999, "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
			}
			className = new Varchar2(job.getClassId());
		}
		Varchar2 objectId = new Varchar2((Object) job.getId());
		Varchar2 objectClassId = new Varchar2(job.getClassId());
		if (!(job.isNull_booleanValue())) {
			// UPGRADE_NOWAIT takes a row lock for update that fails at once instead of waiting
			// when another session holds it. It is skipped for a null reference.
			job.lock$(LockMode.UPGRADE_NOWAIT);
		}
		// The log key is the record id and class id joined by a dot; the same key closes the log
		// on both branches below.
		write_log_start(new Varchar2("L"), objectId.concat(".").concat(objectClassId), new Number());
		Number jobNo = new Number();
		Boolean notQueued = new Boolean();
		Number queue = new Number(38, 0);
		jobNo.assign(standard.nvl(job.getJob(), ZERO));
		queue.assign(job.getQueue());
		// notQueued is true when JOB_LIB does not report the queue as MCA2; only then is the
		// database job deleted.
		notQueued.assign(Boolean.not(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).IS_QUEUE_MCA2(queue)));
		// The fallback lookup by record id runs only when clear is set, the queue is not MCA2 and
		// no number is stored.
		if (clear.booleanValue() && notQueued.booleanValue() && jobNo.eq(ZERO).booleanValue()) {
			jobNo.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).JOB_EXISTS(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).GET_JOB_QUERY(job.getId().toVarchar2()), Boolean.TRUE));
		}
		if (jobNo.ne(ZERO).booleanValue()) {
			// An active job only produces a warning line; deletion goes on regardless.
			if (((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).JOB_ACTIVE(job.get$Instance()).ne(ZERO).booleanValue()) {
				((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(new Varchar2("Задание \"").concat(job.getName()).concat(new Varchar2("\" активно в момент удаления...")));
			}
			if (notQueued.booleanValue()) {
				((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).DELETEDBJOB(jobNo, queue, job.getName());
			}
			// These scheduling fields are reset whenever a job number was found, whatever clear
			// says.
			job.setJob(ZERO);
			job.setSubmitTime((Date) null);
			job.setSubmitUser((Varchar2) null);
			job.setStartTime((Date) null);
			job.setStopTime((Date) null);
			// Counters, info, queue, code and mask are wiped only on a clearing delete; the queue
			// goes back to JOB_LIB.QUEUE_EMPTY.
			if (clear.booleanValue()) {
				job.setSuccess(ZERO);
				job.setFailures(ZERO);
				job.setTotal(ZERO);
				job.setInfo((Varchar2) null);
				job.setQueue(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_EMPTY);
				job.setRepeatError((Number) null);
				job.setCode((Varchar2) null);
				job.setMask((Varchar2) null);
			}
			job.setJobState(new Number(6L));
			job.setJobId((Number) null);
			((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(new Varchar2("Задание ").concat(jobNo.toVarchar2()).concat(new Varchar2(" удалено из очереди.")));
			write_log_finish(new Varchar2("L"), objectId.concat(".").concat(objectClassId), new Number());
		} else {
			((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(new Varchar2("Задания ").concat(jobNo.toVarchar2()).concat(new Varchar2(" нет в очереди...")));
			// With no job number nothing is changed on the record; the message shows 0.
			write_log_finish(new Varchar2("L"), objectId.concat(".").concat(objectClassId), new Number());
		}
	}

	@Override
	public String getClassId() {
		return "SYSTEM_JOBS";
	}

	@Override
	public String getShortName() {
		return "DELETE_JOB";
	}

	@Override
	public void initialize() {
	}

	/**
	 * Shared zero used for nvl defaults, comparisons and field resets.
	 */
	static final Number ZERO = new Number(0L);
}
