/*
 * Runs a system job that resets report rights and synonyms for database users while other
 * scheduled jobs are marked broken. EXECUTE collects the eligible jobs and marks each one broken,
 * then commits. It then walks the USERS list twice: first it calls the secadmin report-rights
 * setup for each user, then synonym creation for each user, flushing the debug text after each
 * call. Finally it clears the broken mark, commits again, and closes a run log opened under an
 * id.class label of the running job. VALIDATE only turns the message into the clear flag it hands
 * back to the caller.
 */
package ru.fentetec.platform.business.app.system_jobs;

import java.math.BigDecimal;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.secadmin;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler = "plp2java", version = 1)
public class SET_RPT_RIGHTS extends BusinessPackage implements IdentifierSelectingPackage {

	/**
	 * Flag set by VALIDATE when the message is DEFAULT. EXECUTE declares its own local V_CLEAR and
	 * does not read this field.
	 */
	public final ru.fentetec.platform.core.runtime.type.Boolean V_CLEAR = new ru.fentetec.platform.core.runtime.type.Boolean();

	/**
	 * Resolves the class name the same way EXECUTE does, then passes the character form of the
	 * V_CLEAR field back through P_CLEAR.
	 */
	@Redirect(proc = "SET_RPT_RIGHTS_VALIDATE")
	public void SET_RPT_RIGHTS_VALIDATE(
			SystemJobs.Ref self,
			Varchar2 className,
			Varchar2 P_MESSAGE,
			Varchar2 P_INFO,
			Varchar2 P_CLEAR) {
		Varchar2 V_OBJ;
		if (self == null || self.isNull_booleanValue()) {
			// A null class name falls back to SYSTEM_JOBS. A name matching $$$% keeps only the
			// text from position 5 on. Any other name is used unchanged.
			V_OBJ = className == null || className.isNull_booleanValue()
					? new Varchar2("SYSTEM_JOBS")
					: className.like("$$$%").booleanValue()
							? new Varchar2(className.substr(5))
							: new Varchar2(className);
			new SystemJobs.Ref(valmgr._static(V_OBJ).toNumber());
		} else {
			// With a job reference present, a null class name falls back to the job's own class id
			// instead of SYSTEM_JOBS.
			V_OBJ = className == null || className.isNull_booleanValue()
					? new Varchar2(self.getClassId())
					: className.like("$$$%").booleanValue()
							? new Varchar2(className.substr(5))
							: new Varchar2(className);
			new SystemJobs.Ref(self);
		}
		// Any other message leaves the field as it was, including a TRUE left by an earlier call.
		if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
			V_CLEAR.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
		rtl rtl1 = (rtl) (Object) Context.getPackage(rtl.class);
		P_CLEAR.assign(rtl.bool_char(V_CLEAR));
	}

	/**
	 * Short form that runs the full EXECUTE with an empty P_CLEAR.
	 */
	public void SET_RPT_RIGHTS_EXECUTE(
			SystemJobs.Ref self,
			Varchar2 className) {
		SET_RPT_RIGHTS_EXECUTE(self, className, new Varchar2());
	}

	/**
	 * Picks between the caller's P_CLEAR and an empty value by the third character of
	 * defaultValues. For example, "110" has '0' at index 2, so an empty Varchar2 is passed, while
	 * "111" passes P_CLEAR through.
	 */
	public void SET_RPT_RIGHTS_EXECUTE$def$(
			SystemJobs.Ref self,
			Varchar2 className,
			Varchar2 P_CLEAR,
			String defaultValues) {
		SET_RPT_RIGHTS_EXECUTE(self, className, defaultValues.charAt(2) == '0'
				? new Varchar2()
				: P_CLEAR);
	}

	@Redirect(proc = "SET_RPT_RIGHTS_EXECUTE")
	public void SET_RPT_RIGHTS_EXECUTE(
			SystemJobs.Ref self,
			Varchar2 className,
			Varchar2 P_CLEAR) {
		Varchar2 V_OBJ;
		SystemJobs.Ref V_JOB;
		if (self == null || self.isNull_booleanValue()) {
			// Same class-name rule as VALIDATE. Without a job reference, the job is built from
			// valmgr's static value for the resolved class.
			V_OBJ = className == null || className.isNull_booleanValue()
					? new Varchar2("SYSTEM_JOBS")
					: className.like("$$$%").booleanValue()
							? new Varchar2(className.substr(5))
							: new Varchar2(className);
			V_JOB = new SystemJobs.Ref(valmgr._static(V_OBJ).toNumber());
		} else {
			V_OBJ = className == null || className.isNull_booleanValue()
					? new Varchar2(self.getClassId())
					: className.like("$$$%").booleanValue()
							? new Varchar2(className.substr(5))
							: new Varchar2(className);
			V_JOB = new SystemJobs.Ref(self);
		}
		// Label "<id>.<class>" of the running job, used for both the start and the finish entry of
		// the run log with kind L.
		Varchar2 V_JOB_ID = new Varchar2((Object) V_JOB.getId());
		Varchar2 V_JOB_CLASS = new Varchar2(V_JOB.getClassId());
		write_log_start(new Varchar2("L"), V_JOB_ID.concat(".").concat(V_JOB_CLASS),
				new ru.fentetec.platform.core.runtime.type.Number());
		// Writes the collected debug text to the debug log in pieces of at most 4000 characters,
		// cutting each piece at its last line break where possible.
		final class LogWriter {
			@Redirect(proc = "WRITE_LOG")
			public void WRITE_LOG(
					Varchar2 P_CODE) {
				Varchar2 V_STR = new Varchar2(32767);
				Varchar2 V_PIECE = new Varchar2(4000);
				ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
				V_STR.assign(((rtl) (Object) Context.getPackage(rtl.class)).get_debug_text());
				// Each pass emits one piece. For a 9000-character text whose last line feed in the
				// first 4000 characters is at 3500, the piece is characters 1 to 3500 and the text
				// continues from 3501. With no line feed there, the cut falls at exactly 4000. A
				// text of 4000 characters or fewer is sent whole and then set to null, which ends
				// the loop; null debug text writes nothing.
				while (ru.fentetec.platform.core.runtime.type.Boolean.not(V_STR.isNull()).booleanValue()) {
					if (standard.length(V_STR).gt(PIECE_SIZE).booleanValue()) {
						V_PIECE.assign(standard.substr(V_STR, ONE, PIECE_SIZE));
						I.assign(
								standard.instr(V_PIECE, rtl.lf$, ru.fentetec.platform.core.runtime.type.Number.minus(ONE)));
						if (I.gt(ZERO).booleanValue()) {
							V_PIECE.assign(standard.substr(V_PIECE, ONE, I));
						} else {
							I.assign(PIECE_SIZE);
						}
						V_STR.assign(standard.substr(V_STR, I.add(ONE)));
					} else {
						V_PIECE.assign(V_STR);
						V_STR.assign((Varchar2) null);
					}
					((rtl) (Object) Context.getPackage(rtl.class)).debug_log(V_PIECE, ZERO,
							ru.fentetec.platform.core.runtime.type.Boolean.FALSE, P_CODE);
				}
			}
		}
		LogWriter logWriter = new LogWriter();
		// Job references and parallel user name and type tables, all filled from index 1.
		SystemJobs.Ref.Table V_JOBS = new SystemJobs.Ref.Table();
		constant.StringTable V_UNAME = new constant.StringTable();
		constant.StringTable V_UTYPE = new constant.StringTable();
		// Local flag taken from P_CLEAR and passed to both secadmin calls. It hides the field of
		// the same name.
		ru.fentetec.platform.core.runtime.type.Boolean V_CLEAR = new ru.fentetec.platform.core.runtime.type.Boolean();

		ru.fentetec.platform.core.runtime.type.Number J;

		ru.fentetec.platform.core.runtime.type.Number U;

		ru.fentetec.platform.core.runtime.type.Number U_FIRST;

		ru.fentetec.platform.core.runtime.type.Number J_FIRST;
		rtl rtl1 = (rtl) (Object) Context.getPackage(rtl.class);
		V_CLEAR.assign(rtl.char_bool(P_CLEAR));
		ScrollableResults scrollableCursor6 = null;
		try {
			// Collects ids of jobs with C_EXECUTE '0' and a non-null C_JOB. It leaves out jobs
			// whose method class is SYSTEM_JOBS and any job with short name SET_RPT_RIGHTS.
			scrollableCursor6 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.ID v$1\n" +
					"from \"Z#SYSTEM_JOBS\" a1\n" +
					"where (a1.C_EXECUTE = '0') and a1.C_JOB is not NULL and a1.C_METHOD_CLASS <> 'SYSTEM_JOBS' "
					+ "and a1.C_SHORT_NAME <> 'SET_RPT_RIGHTS'").addSynchronizedEntityClasses(
							SystemJobs.Ref.get$$EntityClasses())
					.setFetchSize(100));
			ru.fentetec.platform.core.runtime.type.Number rows6 = new ru.fentetec.platform.core.runtime.type.Number(1L);
			// Cleared before filling, so indexes run from 1 to n in cursor order.
			V_JOBS.delete();
			while (scrollableCursor6.next()) {
				V_JOBS.set(rows6, new SystemJobs.Ref(
						new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) scrollableCursor6.get()[0])));
				rows6.inc();
			}
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			if (scrollableCursor6 != null) {
				scrollableCursor6.close();
				scrollableCursor6 = null;
			}
		}

		J_FIRST = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (J_FIRST.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		// A null bound raises ValueErrorException before the loop starts. An empty table gives 0,
		// so the body never runs.
		ru.fentetec.platform.core.runtime.type.Number LAST = V_JOBS.count();
		if (LAST.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		J = new ru.fentetec.platform.core.runtime.type.Number(J_FIRST);
		while (J.le(LAST).booleanValue()) {
			// Marks each job broken. A failure on one job is pushed and popped off the exception
			// context and ignored, so the remaining jobs are still marked.
			try {
				((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SET_BROKEN(new ru.fentetec.platform.core.runtime.type.Number(),
						ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
						new Date(),
						V_JOBS.get(J));
			} catch (Exception e1) {
				CoreRuntimeException exception1 = Context.pushException(e1);
				Context.popException(exception1);
			}
			J.inc();
		}
		((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();

		ScrollableResults scrollableCursor7 = null;
		try {
			// Reads every user except IBS that has a type. A LOCK_STATUS of DELETED or TO_DELETE
			// turns the type into D. Other statuses, and a null status, keep the stored type,
			// because the tests in the null branch compare '0' with '1'.
			scrollableCursor7 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.USERNAME v$1, "
					+ "case when a1.LOCK_STATUS is NULL then (case when ('0' = '1') then 'D' "
					+ "when ('0' = '1') then 'D' else a1.TYPE end) "
					+ "else (case a1.LOCK_STATUS when 'DELETED' then 'D' when 'TO_DELETE' then 'D' else a1.TYPE end) end v$2\n"
					+ "from USERS a1\n"
					+ "where a1.USERNAME <> 'IBS' and a1.TYPE is not NULL").setFetchSize(100));
			ru.fentetec.platform.core.runtime.type.Number rows7 = new ru.fentetec.platform.core.runtime.type.Number(1L);
			V_UNAME.delete();
			V_UTYPE.delete();
			while (scrollableCursor7.next()) {
				Object[] record7 = scrollableCursor7.get();
				V_UNAME.set(rows7, new Varchar2((String) record7[0]));
				V_UTYPE.set(rows7, new Varchar2((String) record7[1]));
				rows7.inc();
			}
		} finally {
			if (scrollableCursor7 != null) {
				scrollableCursor7.close();
				scrollableCursor7 = null;
			}
		}

		U_FIRST = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (U_FIRST.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		LAST = V_UNAME.count();
		if (LAST.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		U = new ru.fentetec.platform.core.runtime.type.Number(U_FIRST);
		while (U.le(LAST).booleanValue()) {
			// Users of type D get no report rights.
			if (V_UTYPE.get(U).ne(new Varchar2("D")).booleanValue()) {
				try {
					((secadmin) (Object) Context.getPackage(secadmin.class)).setreportrightsforsubject(V_UNAME.get(U), V_CLEAR,
							ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
					// Flushes the debug text produced by the rights call under code RIGHTS.
					logWriter.WRITE_LOG(new Varchar2("RIGHTS"));
				} catch (Exception e2) {
					// The error is logged as "<user>: <SQLERRM>" under code ERROR and the loop
					// moves on. popException in finally runs even if that logging throws.
					CoreRuntimeException exception2 = Context.pushException(e2);
					try {
						((rtl) (Object) Context.getPackage(rtl.class)).debug_log(V_UNAME.get(U).concat(new Varchar2(": ")).concat(Context.SQLERRM()), ZERO,
								ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2("ERROR"));
					} finally {
						Context.popException(exception2);
					}
				}
			}
			U.inc();
		}
		((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
		U_FIRST = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (U_FIRST.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		LAST = V_UNAME.count();
		if (LAST.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		U = new ru.fentetec.platform.core.runtime.type.Number(U_FIRST);
		while (U.le(LAST).booleanValue()) {
			// Second pass over the same users, skipping type G rather than D, so D users still get
			// synonym creation.
			if (V_UTYPE.get(U).ne(new Varchar2("G")).booleanValue()) {
				try {
					((secadmin) (Object) Context.getPackage(secadmin.class)).createsynonymsforsubject(V_UNAME.get(U), V_CLEAR,
							ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
					// Debug text from synonym creation goes out under code GRANTS.
					logWriter.WRITE_LOG(new Varchar2("GRANTS"));
				} catch (Exception e3) {
					CoreRuntimeException exception3 = Context.pushException(e3);
					try {
						((rtl) (Object) Context.getPackage(rtl.class)).debug_log(V_UNAME.get(U).concat(new Varchar2(": ")).concat(Context.SQLERRM()), ZERO,
								ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2("ERROR"));
					} finally {
						Context.popException(exception3);
					}
				}
			}
			U.inc();
		}
		J_FIRST = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (J_FIRST.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		LAST = V_JOBS.count();
		if (LAST.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		J = new ru.fentetec.platform.core.runtime.type.Number(J_FIRST);
		// Clears the broken mark on the same jobs, again ignoring failures on individual jobs.
		while (J.le(LAST).booleanValue()) {
			try {
				((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SET_BROKEN(new ru.fentetec.platform.core.runtime.type.Number(),
						ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Date(),
						V_JOBS.get(J));
			} catch (Exception e4) {
				CoreRuntimeException exception4 = Context.pushException(e4);
				Context.popException(exception4);
			}
			J.inc();
		}
		((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
		// Closes the run log entry opened at the start, using the same label.
		write_log_finish(new Varchar2("L"), V_JOB_ID.concat(".").concat(V_JOB_CLASS),
				new ru.fentetec.platform.core.runtime.type.Number());
	}

	@Override
	public void initialize() {
		initializeConditionSelectedFields();
	}

	/**
	 * Initialize the condition selected fields for this package.
	 */
	public void initializeConditionSelectedFields() {
		/* No condition-selected fields. */
	}

	/**
	 * Together with the short name, identifies this package as SET_RPT_RIGHTS of SYSTEM_JOBS, the
	 * short name the job query excludes.
	 */
	@Override
	public String getClassId() {
		return "SYSTEM_JOBS";
	}

	@Override
	public String getShortName() {
		return "SET_RPT_RIGHTS";
	}

	/**
	 * Shared Number constants for the piece arithmetic and the second debug_log argument.
	 */
	static final ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);

	static final ru.fentetec.platform.core.runtime.type.Number ONE = new ru.fentetec.platform.core.runtime.type.Number(1L);

	/**
	 * Largest piece LogWriter sends to the debug log in one call.
	 */
	static final ru.fentetec.platform.core.runtime.type.Number PIECE_SIZE = new ru.fentetec.platform.core.runtime.type.Number(4000L);
}
