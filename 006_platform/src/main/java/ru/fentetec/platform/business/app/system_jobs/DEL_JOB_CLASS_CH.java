/*
 * Prepares the deletion of a scheduler job class from a chosen record. VALIDATE only checks that
 * the record exists when no class is given. EXECUTE copies the record id into DEL_JOB_CLASS.ID_REC
 * and returns the short name "DEL_JOB_CLASS". DEL_JOB_CLASS then uses that id, for action DEFAULT,
 * to find the class name by hash.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler="plp2java", version=1)
public class DEL_JOB_CLASS_CH extends BusinessPackage {

	@Redirect(proc="DEL_JOB_CLASS_CH_VALIDATE")
	public void DEL_JOB_CLASS_CH_VALIDATE(SystemJobs.Ref thisRef, Varchar2 plpClass, Varchar2 action, Varchar2 info) {
		SystemJobs.Ref job = new SystemJobs.Ref(thisRef);
		Varchar2 className;
		if ((plpClass != null) && (!plpClass.isNull_booleanValue())) {
			if (plpClass.like("$$$%").booleanValue()) {
				className = new Varchar2(job.getClassId());
			} else {
				className = new Varchar2(plpClass);
			}
		} else {
			// OBJECT_NOT_FOUND is raised only when both the reference and its class id are null.
			if (job.isNull_booleanValue() && job.getClassId().isNull_booleanValue()) {
				((message) (Object) Context.getPackage(message.class)).err(-20999, "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
			}
			className = new Varchar2(job.getClassId());
		}
	}

	@Redirect(proc="DEL_JOB_CLASS_CH_EXECUTE")
	public Varchar2 DEL_JOB_CLASS_CH_EXECUTE(SystemJobs.Ref thisRef, Varchar2 plpClass) {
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
		write_log_start(new Varchar2("L"), objectId.concat(".").concat(objectClassId), new Number());
		((DEL_JOB_CLASS) (Object) Context.getPackage(DEL_JOB_CLASS.class)).ID_REC.assign(job.getId());
		write_log_finish(new Varchar2("L"), objectId.concat(".").concat(objectClassId), new Number());
		// Returns the short name of DEL_JOB_CLASS, the operation that consumes ID_REC.
		return new Varchar2("DEL_JOB_CLASS");
	}

	@Override
	public String getClassId() {
		return "SYSTEM_JOBS";
	}

	@Override
	public String getShortName() {
		return "DEL_JOB_CLASS_CH";
	}

	@Override
	public void initialize() {
	}

}
