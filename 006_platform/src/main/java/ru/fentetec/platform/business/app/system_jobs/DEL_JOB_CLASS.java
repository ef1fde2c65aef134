/*
 * Drops an Oracle scheduler job class by name. VALIDATE, for action DEFAULT with no name given,
 * resolves the name from ID_REC. It does so by matching UTILS.HASH_VALUE of each class in
 * ALL_SCHEDULER_JOB_CLASSES and needs exactly one match. ID_REC is filled by DEL_JOB_CLASS_CH
 * through Context.getPackage, so that step has to run first. EXECUTE refuses an empty name and
 * DEFAULT_JOB_CLASS, then calls dbms_scheduler.drop_job_class through a dynamic SQL cursor, with
 * log start and finish around it.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler="plp2java", version=1)
public class DEL_JOB_CLASS extends BusinessPackage {

	@Redirect(proc="DEL_JOB_CLASS_VALIDATE")
	public void DEL_JOB_CLASS_VALIDATE(SystemJobs.Ref thisRef, Varchar2 plpClass, Varchar2 action, Varchar2 info, Varchar2 jobClassName) {
		SystemJobs.Ref job;
		// With a reference, the job is built from it. Without one, it is built from valmgr._static
		// of the class name, which falls back to SYSTEM_JOBS.
		if ((thisRef != null && !thisRef.isNull_booleanValue())) {
			Varchar2 className;
			if ((plpClass != null) && (!plpClass.isNull_booleanValue())) {
				if (plpClass.like("$$$%").booleanValue()) {
					className = new Varchar2(plpClass.substr(5));
				} else {
					className = new Varchar2(plpClass);
				}
			} else {
				className = new Varchar2(thisRef.getClassId());
			}
			job = new SystemJobs.Ref(thisRef);
		} else {
			Varchar2 className;
			if ((plpClass != null) && (!plpClass.isNull_booleanValue())) {
				if (plpClass.like("$$$%").booleanValue()) {
					className = new Varchar2(plpClass.substr(5));
				} else {
					className = new Varchar2(plpClass);
				}
			} else {
				className = new Varchar2("SYSTEM_JOBS");
			}
			job = new SystemJobs.Ref(valmgr._static(className).toNumber());
		}
		// The lookup runs only when the caller left the name empty; a supplied name is kept as is.
		if (action.eq(new Varchar2("DEFAULT")).booleanValue() && jobClassName.isNull_booleanValue()) {
			// A null or zero ID_REC means no class row was chosen, so there is no hash to search
			// by.
			if (ID_REC.isNull_booleanValue() || ID_REC.eq(new Number(0L)).booleanValue()) {
				((message) (Object) Context.getPackage(message.class)).app_error(ERROR_SOURCE, new Varchar2("Не указано наименование удаляемого класса!"));
				throw Context.getException();
			}
			ScrollableResults rows = null;
			try {
				// Fetch size 2 is enough to tell one matching row from several.
				rows = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery(
					"select  a1.JOB_CLASS_NAME v$1\n" +
					"from ALL_SCHEDULER_JOB_CLASSES a1\n" +
					"where UTILS.HASH_VALUE(a1.JOB_CLASS_NAME) = :plp$1$1"
				).setBigDecimal("plp$1$1", ID_REC.getValue()).setFetchSize(2));
				// Acts like SELECT INTO: no row raises no_data_found, and a second row raises
				// too_many_rows after the first name was already assigned.
				if (rows.next()) {
					jobClassName.assign((String) rows.get()[0]);
				} else {
					throw new rtl.no_data_found();
				}
				if (rows.next()) {
					throw new rtl.too_many_rows();
				}
			} finally {
				// The scroll is closed in finally so a raised exception does not leave it open.
				if (rows != null) {
					rows.close();
					rows = null;
				}
			}
		}
	}

	@Redirect(proc="DEL_JOB_CLASS_EXECUTE")
	public void DEL_JOB_CLASS_EXECUTE(SystemJobs.Ref thisRef, Varchar2 plpClass, Varchar2 jobClassName) {
		SystemJobs.Ref job;
		if ((thisRef != null && !thisRef.isNull_booleanValue())) {
			Varchar2 className;
			if ((plpClass != null) && (!plpClass.isNull_booleanValue())) {
				if (plpClass.like("$$$%").booleanValue()) {
					className = new Varchar2(plpClass.substr(5));
				} else {
					className = new Varchar2(plpClass);
				}
			} else {
				className = new Varchar2(thisRef.getClassId());
			}
			job = new SystemJobs.Ref(thisRef);
		} else {
			Varchar2 className;
			if ((plpClass != null) && (!plpClass.isNull_booleanValue())) {
				if (plpClass.like("$$$%").booleanValue()) {
					className = new Varchar2(plpClass.substr(5));
				} else {
					className = new Varchar2(plpClass);
				}
			} else {
				className = new Varchar2("SYSTEM_JOBS");
			}
			job = new SystemJobs.Ref(valmgr._static(className).toNumber());
		}
		Varchar2 objectId = new Varchar2((Object) job.getId());
		Varchar2 objectClassId = new Varchar2(job.getClassId());
		write_log_start(new Varchar2("L"), objectId.concat(".").concat(objectClassId), new Number());
		// Checked after write_log_start, so a rejected call leaves a start entry with no finish.
		if (jobClassName.isNull_booleanValue()) {
			((message) (Object) Context.getPackage(message.class)).app_error(ERROR_SOURCE, new Varchar2("Наименование удаляемого класса не может быть пустым"));
			throw Context.getException();
		}
		// Trimming blocks padded forms such as " DEFAULT_JOB_CLASS " too, though the untrimmed
		// name is what gets bound below.
		if (standard.trim(jobClassName).eq(new Varchar2("DEFAULT_JOB_CLASS")).booleanValue()) {
			((message) (Object) Context.getPackage(message.class)).app_error(ERROR_SOURCE, new Varchar2("Запрещено изменение системного класса \"DEFAULT_JOB_CLASS\"!"));
			throw Context.getException();
		}
		dbms_sql _this = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
		Number l$Cursor = _this.open_cursor();
		try {
			// The class name is bound as :1 rather than spliced into the PL/SQL block text.
			_this.parse(l$Cursor, new Varchar2("begin dbms_scheduler.drop_job_class(:1); end;"), dbms_sql.NATIVE);
			_this.bind_variable(l$Cursor, 1, jobClassName);
			_this.execute(l$Cursor);
		} finally {
			// The cursor is closed only if still open, even when parse or execute throws.
			if (_this.is_open(l$Cursor).booleanValue()) {
				_this.close_cursor(l$Cursor);
			}
		}
		write_log_finish(new Varchar2("L"), objectId.concat(".").concat(objectClassId), new Number());
	}

	@Override
	public String getClassId() {
		return "SYSTEM_JOBS";
	}

	@Override
	public String getShortName() {
		return "DEL_JOB_CLASS";
	}

	@Override
	public void initialize() {
	}

	/**
	 * Record id of the class to drop; 0 or null means none chosen. It is public so
	 * DEL_JOB_CLASS_CH can set it.
	 */
	public final Number ID_REC = new Number();
	static final Varchar2 ERROR_SOURCE = new Varchar2("SYSTEM_JOBS.DEL_JOB_CLASS");
}
