/*
 * Checks whether a SYSTEM_JOBS row with a given method class and short name exists with a nonzero
 * job number and a recorded submit time and submit user. Both entry points first resolve the class
 * id and the record reference in the same way. JOB_IN_QUEUE_EXECUTE then queries the job table,
 * returning TRUE on the first match and FALSE otherwise, with log start and finish entries around
 * every return. JOB_IN_QUEUE_VALIDATE performs only the resolution step.
 */
package ru.fentetec.platform.business.app.system_jobs;

import java.math.BigDecimal;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler = "plp2java", version = 1)
public class JOB_IN_QUEUE extends BusinessPackage implements IdentifierSelectingPackage {
	@Redirect(proc = "JOB_IN_QUEUE_VALIDATE")
	@SuppressWarnings("unchecked")
	public void JOB_IN_QUEUE_VALIDATE(final SystemJobs.Ref THIS, final Varchar2 className, final Varchar2 P_MESSAGE, final Varchar2 P_INFO, final Varchar2 P_METHOD_CLASS, final Varchar2 P_SHORT_NAME) {
		final SystemJobs.Ref obj;
		final Varchar2 V_CLASS_ID;
		if (THIS != null && !THIS.isNull_booleanValue()) {
			// The class id comes from className when one is given, with a name matching "$$$%" cut
			// by substr(5); otherwise it comes from THIS.
			V_CLASS_ID = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new Varchar2(className.substr(5)) : new Varchar2(className) : new Varchar2(THIS.getClassId());
			obj = new SystemJobs.Ref(THIS);
		} else {
			// Without THIS, the class id falls back to "SYSTEM_JOBS" and the reference is the
			// class's static object obtained through valmgr._static.
			V_CLASS_ID = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new Varchar2(className.substr(5)) : new Varchar2(className) : new Varchar2("SYSTEM_JOBS");
			obj = new SystemJobs.Ref(valmgr._static(V_CLASS_ID).toNumber());
		}
	}

	@Redirect(proc = "JOB_IN_QUEUE_EXECUTE")
	public Boolean JOB_IN_QUEUE_EXECUTE(final SystemJobs.Ref THIS, final Varchar2 className, final Varchar2 P_METHOD_CLASS, final Varchar2 P_SHORT_NAME) {
		final SystemJobs.Ref obj;
		final Varchar2 V_CLASS_ID;
		if (THIS != null && !THIS.isNull_booleanValue()) {
			V_CLASS_ID = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new Varchar2(className.substr(5)) : new Varchar2(className) : new Varchar2(THIS.getClassId());
			obj = new SystemJobs.Ref(THIS);
		} else {
			V_CLASS_ID = className != null && !className.isNull_booleanValue() ? className.like("$$$%").booleanValue() ? new Varchar2(className.substr(5)) : new Varchar2(className) : new Varchar2("SYSTEM_JOBS");
			obj = new SystemJobs.Ref(valmgr._static(V_CLASS_ID).toNumber());
		}
		write_log_start(new Varchar2("L"), new Varchar2((Object) obj.getId()).concat(new Varchar2(".")).concat(new Varchar2(obj.getClassId())), new Number());
		// Either key being null ends the check early with FALSE, after closing the log entry
		// opened just above.
		if (P_METHOD_CLASS.isNull_booleanValue() || P_SHORT_NAME.isNull_booleanValue()) {
			write_log_finish(new Varchar2("L"), new Varchar2((Object) obj.getId()).concat(new Varchar2(".")).concat(new Varchar2(obj.getClassId())), new Number());
			return Boolean.FALSE;
		}
		ScrollableResults v_cur = null;
		try {
			SystemJobs.Ref X;
			X = new SystemJobs.Ref();
			// Bound parameters match any row outside class TEXT_JOBS with the same method class
			// and short name, a nonzero job, and a set submit time and user; the record being
			// checked is not excluded, so it can match itself.
			v_cur = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery(new StringBuilder().append("select  a1.id\n").append("from \"Z#SYSTEM_JOBS\" a1\n").append("where a1.CLASS_ID != :plp$1$1 and a1.C_METHOD_CLASS = :plp$1$2 and ")
			      .append("a1.C_SHORT_NAME = :plp$1$3 and a1.C_JOB != 0 and a1.C_SUBMIT_TIME is not NULL and a1.C_SUBMIT_USER is not NULL").toString()).addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses())
			      .setString("plp$1$1", new Varchar2("TEXT_JOBS").getValue()).setString("plp$1$2", P_METHOD_CLASS.getValue()).setString("plp$1$3", P_SHORT_NAME.getValue()));
			// Only the first row matters: its id is stored in X and TRUE is returned, while the
			// finally block still closes the cursor.
			if (v_cur.next()) {
				X.setId(new Number((BigDecimal) v_cur.get()[0]));
				write_log_finish(new Varchar2("L"), new Varchar2((Object) obj.getId()).concat(new Varchar2(".")).concat(new Varchar2(obj.getClassId())), new Number());
				return Boolean.TRUE;
			}
		} finally {
			// Closing in finally releases the cursor on every exit, including the early TRUE
			// return and any exception from the query.
			if (v_cur != null) {
				v_cur.close();
				v_cur = null;
			}
		}
		write_log_finish(new Varchar2("L"), new Varchar2((Object) obj.getId()).concat(new Varchar2(".")).concat(new Varchar2(obj.getClassId())), new Number());
		return Boolean.FALSE;
	}

	public void initialize() {
		initializeConditionSelectedFields();
	}

	@SuppressWarnings("unchecked")
	public void initializeConditionSelectedFields() {}

	public String getClassId() {
		return "SYSTEM_JOBS"; // $NON-NLS-1$
	}

	public String getShortName() {
		return "JOB_IN_QUEUE"; // $NON-NLS-1$
	}
}
