/*
 * Kills the database session behind each selected diary record and buffers one result line per
 * record. For each record it asks DEL_SESSION_DBI.GET_SES_INFO for the session row and LIB.GETSID
 * for a second value, then passes both to kill_session as one comma-joined string. The run is
 * wrapped in write_log_start and write_log_finish, and a failed kill ends the run by rethrowing.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.orm.SysDiarysDbi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.method;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class DEL_BD_SES_DBI extends BusinessPackage {
	@Redirect(proc="DEL_BD_SES_DBI_VALIDATE")
	public void DEL_BD_SES_DBI_VALIDATE(SysDiarysDbi.Ref.Table THIS, Varchar2 plpClass, Varchar2 P_MESSAGE, Varchar2 P_INFO) {
		
	}

	@Redirect(proc="DEL_BD_SES_DBI_EXECUTE")
	public void DEL_BD_SES_DBI_EXECUTE(SysDiarysDbi.Ref.Table THIS, Varchar2 plpClass) {
		// Opens the log entry for this table; the matching write_log_finish is reached only if no
		// record's kill throws.
		write_log_start(new Varchar2("L"), new Varchar2("$TABLE$.").concat(new Varchar2("SYS_DIARYS_DBI")), new Number());
		Number I = new Number(38,0);
		Number CU = new Number(38,0);
		Varchar2 S = new Varchar2(2000);
		Varchar2 SID = new Varchar2(256);
		DEL_SESSION_DBI.SES_INFO SI = new DEL_SESSION_DBI.SES_INFO();
		Boolean result = null;
		CU.assign(new Number(0L));
		// THIS is walked by index: first gives the starting index and next the following one, and
		// a null index ends the loop, so an empty selection buffers nothing.
		I.assign(THIS.first());
		while (Boolean.not(I.isNull()).booleanValue()) {
			CU.assign(CU.add(new Number(1L)));
			// GET_SES_INFO fills SI only when it finds a row, so when it returns FALSE, SI still
			// holds the previous record's values and no kill is tried.
			result = Context.getPackage(DEL_SESSION_DBI.class).GET_SES_INFO(THIS.get(
					I).getId(), SI);
			// GETSID is keyed by the record id as text and runs even when GET_SES_INFO found
			// nothing; a null result sends the record to the report-only branch.
			SID.assign(Context.getPackage(LIB.class).GETSID(
					THIS.get(I).getId().toVarchar2()));
			if (result != null && result.booleanValue() && Boolean.not(SID.isNull()).booleanValue()) {
				try {
					method methodPackage = Context.getPackage(method.class);
					// The kill target joins the session row's SID and the GETSID value with a
					// comma, e.g. SID 123 and "456" give "123,456".
					methodPackage.kill_session(SI.SID.toVarchar2().concat(new Varchar2(",")).concat(SID));

					//результат
					S.assign(SID.concat(new Varchar2("-- сессия удалена")).concat(rtl.lf$));
				} catch (Exception ex) {
					// The failure text is reported through app_error and the exception is
					// rethrown, so later records, this record's buffered line and the log finish
					// are skipped; popException still runs on the way out.
					CoreRuntimeException pushedEx = Context.pushException(ex);
					try {
						S.assign(SID.concat(new Varchar2("-- ")).concat(Context.SQLERRM()).concat(
								rtl.lf$));
						Context.getPackage(message.class).app_error(
								new Varchar2("SYS_DIARYS_DBI.DEL_BD_SES_DBI"), S);
						throw Context.getException();
					} finally {
						Context.popException(pushedEx);
					}

				}
			} else {
				// When GETSID returns null or no session row is found, the record is only reported and no kill is tried.
				S.assign(new Varchar2("Не удалось определить sid для записи \"").concat(
						THIS.get(I).getId().toVarchar2()).concat(new Varchar2("\"")));
			}

			Context.getPackage(stdio.class).put_line_buf(S);
			I.assign(THIS.next(I));
		}
		write_log_finish(new Varchar2("L"), new Varchar2("$TABLE$.").concat(new Varchar2("SYS_DIARYS_DBI")), new Number());
	}

	public void initialize() {
	}

	public String getClassId() {
		return  "SYS_DIARYS_DBI";
	};

	public String getShortName() {
		return  "DEL_BD_SES_DBI";
	};

}
