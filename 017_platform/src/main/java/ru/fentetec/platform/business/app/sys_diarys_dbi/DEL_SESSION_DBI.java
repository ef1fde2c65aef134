/*
 * Looks up a diary record's database session and, when asked, kills the sessions of a selection of
 * records. GET_SES_INFO reads one row of VW_CRIT_USER_SESSIONS_DBI by record id into a
 * caller-owned SES_INFO and reports whether a row was found. DEL_SESSION_DBI_EXECUTE calls it for
 * each record, kills each session whose SID is set and buffers one report line per record.
 * DEL_BD_SES_DBI and DEL_THREAD also use SES_INFO and GET_SES_INFO, each reusing one SES_INFO
 * instance across its loop.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import java.math.BigDecimal;

import ru.fentetec.platform.business.orm.SysDiarysDbi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.method;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler = "plp2java", version = 1)
public class DEL_SESSION_DBI extends BusinessPackage {
	/**
	 * Mutable pair of session values; its fields are final, so assign and GET_SES_INFO overwrite
	 * them in place and every holder of the instance sees the change.
	 */
	public static class SES_INFO implements Clonable<SES_INFO> {
		public final Number SID= new Number(38, 0);
		public final Varchar2 SES_ID= new Varchar2(1024);

		public void assign(SES_INFO other) {
			// A null source resets both fields to the values of a freshly built SES_INFO instead
			// of failing.
			SES_INFO dummy = (other == null) ? new SES_INFO() : other;
			SID.assign(dummy.SID);
			SES_ID.assign(dummy.SES_ID);
		}

		public SES_INFO() {
		}

		public SES_INFO(SES_INFO other) {
			assign(other);
		}

		@Override
		public SES_INFO copy() {
			return new SES_INFO(this);
		};
	} 

	@Redirect(proc="GET_SES_INFO")
	public Boolean GET_SES_INFO(Number P_ID, SES_INFO P_INFO) {
		try {
			ScrollableResults results = null;
			try{
				// Fetch size 2 lets the cursor see a second match, which becomes too_many_rows;
				// column C_1_1 feeds SID and C_7 feeds SES_ID.
				results= QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select /*+ rule */  a1.C_1_1 v$1, a1.C_7 v$2\nfrom VW_CRIT_USER_SESSIONS_DBI a1\nwhere a1.ID = :plp$1$1").setBigDecimal("plp$1$1", P_ID.getValue()).setFetchSize(2));
				if (results.next()) {
					Object[] objArray=results.get();
					// P_INFO is filled before the duplicate check, so on too_many_rows it already
					// holds the first row's values.
					P_INFO.SID.assign(new Number((BigDecimal) objArray[0]));
					P_INFO.SES_ID.assign((String) objArray[1]);
					if (results.next()) {
						throw new rtl.too_many_rows();
					}
				} else {
					// No row becomes no_data_found, which the catch below turns into FALSE with
					// P_INFO left untouched.
					throw new rtl.no_data_found();
				}
			}
			finally{
				// The cursor is closed here, before the catch runs, on success and on every
				// failure.
				if(results!=null){
					results.close();
					results=null;
				}
			}
			return Boolean.TRUE;
		} catch (Throwable ex) {
			CoreRuntimeException pushedEx = Context.pushException(ex);
			try {
				// Only no_data_found, matched by class or by code, is a normal outcome; anything
				// else, too_many_rows included, is reported through app_error and rethrown.
				if (pushedEx instanceof rtl.no_data_found || pushedEx.equalsByCode(new rtl.no_data_found())) {
					return Boolean.FALSE;
				} else {
					Context.getPackage(message.class).app_error(new Varchar2("SYS_DIARYS_DBI.DEL_SESSION_DBI"), Context.SQLERRM());
					throw Context.getException();
				}
			} finally {
				Context.popException(pushedEx);
			}
		}
	}

	@Redirect(proc="DEL_SESSION_DBI_VALIDATE")
	public void DEL_SESSION_DBI_VALIDATE(SysDiarysDbi.Ref.Table THIS, Varchar2 plpClass, Varchar2 P_MESSAGE, Varchar2 P_INFO, Boolean P_DELETE) {
		
	}

	@Redirect(proc="DEL_SESSION_DBI_EXECUTE")
	public void DEL_SESSION_DBI_EXECUTE(SysDiarysDbi.Ref.Table THIS, Varchar2 plpClass, Boolean P_DELETE) {
		write_log_start(new Varchar2("L"), new Varchar2("$TABLE$.").concat(new Varchar2("SYS_DIARYS_DBI")), new Number());
		Number I = new Number(38,0);
		Number CU = new Number(38,0);
		Varchar2 S = new Varchar2(2000);
		SES_INFO SI = new SES_INFO();
		// With P_DELETE false only the log start and finish are written.
		if (P_DELETE.booleanValue()) {
			CU.assign(new Number(0L));
			I.assign(THIS.first());
			while (Boolean.not(I.isNull()).booleanValue()) {
				CU.assign(CU.add(new Number(1L)));
				if (GET_SES_INFO(THIS.get(I).getId(), SI).booleanValue()) {
					// The header line is counter, SID and SES_ID: the third record with SID 57 and
					// SES_ID "abc" gives "3.57 : abc)" followed by a line feed.
					S.assign(CU.toVarchar2().concat(
                            new Varchar2(".")).concat(SI.SID.toVarchar2()).concat(
                            new Varchar2(" : ")).concat(SI.SES_ID).concat(new Varchar2(")")).concat(
                            ru.fentetec.platform.business.runtime.core.rtl.lf$));
					// A found row whose SID is null buffers just the header line, with no kill.
					if (Boolean.not(SI.SID.isNull()).booleanValue()) {
						try {
							method methodPackage = Context.getPackage(method.class);
							// Here the kill target is the SID alone, with no second value joined
							// on.
							methodPackage.kill_session(SI.SID.toVarchar2());

							//результат
							S.assign(S.concat(new Varchar2("-- сессия удалена")).concat(
									ru.fentetec.platform.business.runtime.core.rtl.lf$));
						} catch (Exception ex) {
							// A failed kill appends the error text, reports the whole line through
							// app_error and rethrows, ending the loop before this line is
							// buffered.
							CoreRuntimeException pushedEx = Context.pushException(ex);
							try {
								S.assign(S.concat(new Varchar2("-- ")).concat(Context.SQLERRM()).concat(
										ru.fentetec.platform.business.runtime.core.rtl.lf$));
								Context.getPackage(message.class).app_error(new Varchar2("SYS_DIARYS_DBI.DEL_SESSION_DBI"), S);
								throw Context.getException();
							} finally {
								Context.popException(pushedEx);
							}
						}
					}
				} else {
					S.assign(new Varchar2("Не удалось определить sid для записи \"").concat(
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
		return  "DEL_SESSION_DBI";
	};

}
