/*
 * Deletes the Java thread tied to each selected record's database session and notifies that
 * session. Each record's session is found through DEL_SESSION_DBI.GET_SES_INFO, LIB.DELETETHREAD
 * is asked to remove the thread by SID, and on success two events are sent to that SID. One result
 * line per record is buffered. Unless P_DELETE is true, only the log start and finish are written.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.orm.SysDiarysDbi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class DEL_THREAD extends BusinessPackage {
	@Redirect(proc="DEL_THREAD_VALIDATE")
	public void DEL_THREAD_VALIDATE(SysDiarysDbi.Ref.Table THIS, Varchar2 plpClass, Varchar2 P_MESSAGE, Varchar2 P_INFO, Boolean P_DELETE) {
		
	}

	@Redirect(proc="DEL_THREAD_EXECUTE")
	public void DEL_THREAD_EXECUTE(SysDiarysDbi.Ref.Table THIS, Varchar2 plpClass, Boolean P_DELETE) {
		write_log_start(new Varchar2("L"), new Varchar2("$TABLE$.").concat(new Varchar2("SYS_DIARYS_DBI")), new Number());
		Number I = new Number(38,0);
		Number CU = new Number(38,0);
		Varchar2 S = new Varchar2(2000);
		Boolean ISDEL = new Boolean();
		DEL_SESSION_DBI.SES_INFO SI = new DEL_SESSION_DBI.SES_INFO();
		if (P_DELETE.booleanValue()) {
			CU.assign(new Number(0L));
			I.assign(THIS.first());
			while (Boolean.not(I.isNull()).booleanValue()) {
				CU.assign(CU.add(new Number(1L)));
				// GET_SES_INFO returns FALSE only for a missing row; its own errors, such as
				// several matching rows, propagate and end the run.
				if (Context.getPackage(DEL_SESSION_DBI.class).GET_SES_INFO(
						THIS.get(I).getId(), SI).booleanValue()) {
					try {
						// DELETETHREAD reports whether a thread was found and removed; FALSE
						// changes only the message and sends no events.
						ISDEL.assign(Context.getPackage(LIB.class).DELETETHREAD(SI.SID));

						if (ISDEL.booleanValue()) {
							S.assign(SI.SID.toVarchar2().concat(
                                    new Varchar2("-- Java процесс удален")).concat(rtl.lf$));
							rtl rtlFirst = Context.getPackage(rtl.class);
							// Events go out only after a successful delete and in this order:
							// first code -1 with the warning text, then code 6 with no text.
							rtlFirst.send_event(SI.SID, Number.minus(new Number(1L)), new Varchar2(
                                    "Внимание! Изменения в БД могли не сохраниться!"));
							rtl rtlSecond = Context.getPackage(rtl.class);
							rtlSecond.send_event(SI.SID, new Number(6L));
						} else {
							S.assign(SI.SID.toVarchar2().concat(
                                    new Varchar2("-- Java процесс не найден")).concat(rtl.lf$));
						}
					} catch (Throwable ex) {
						// Catching Throwable covers failures of DELETETHREAD and of either
						// send_event; the error is reported with the SID and rethrown, so this
						// record's line and the log finish are not written.
						CoreRuntimeException pushedEx = Context.pushException(ex);
						try {
							S.assign(SI.SID.toVarchar2().concat(new Varchar2("-- ")).concat(Context.SQLERRM()).concat(
									rtl.lf$));
							Context.getPackage(message.class).app_error(new Varchar2("SYS_DIARYS_DBI.DEL_THREAD"), S);
							throw Context.getException();
						} finally {
							Context.popException(pushedEx);
						}
					}
				} else {
					// Reached when no session row exists for the record id; the id is quoted in
					// the line.
					S.assign(new Varchar2("Не удалось определить session id для записи \"").concat(
                            THIS.get(I).getId().toVarchar2()).concat(
                            new Varchar2("\"")));
				}
				Context.getPackage(stdio.class).put_line_buf(S);
				I.assign(THIS.next(I));
			}
		}
		write_log_finish(new Varchar2("L"), new Varchar2("$TABLE$.").concat(new Varchar2("SYS_DIARYS_DBI")), new Number());
	}

	public void initialize() {
	}

	public String getClassId() {
		return  "SYS_DIARYS_DBI";
	};

	public String getShortName() {
		return  "DEL_THREAD";
	};

}
