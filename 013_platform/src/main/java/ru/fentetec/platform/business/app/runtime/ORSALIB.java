/*
 * Creates report jobs from report-type rows in METHODS, keeps a per-report working record in the
 * in-memory table R, and then edits, saves, runs, queries and finishes those jobs through
 * report_mgr and the ORSA_JOBS tables. A report is identified by the string "JOB,POS" that
 * CREATE_REPORT returns. Context properties and parameters are first changed only in R and reach
 * the database through SAVE_CONTEXT_PARAMS and SAVE_PARAMS. Those edits pass CHECK_EDIT only for
 * reports created in this package instance that RUN_REPORT has not yet started. Readers such as
 * GET_STATUS, GET_RESULT and GET_ERROR go through LOCATE_REP, which rebuilds a missing R entry
 * from ORSA_JOBS and refreshes selected columns. The state codes, DELIM and BODY_LRAW are set only
 * in initialize, so every other method depends on initialize having run first.
 */
package ru.fentetec.platform.business.app.runtime;

import java.math.BigDecimal;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.long_conv;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.method;
import ru.fentetec.platform.business.runtime.core.report_mgr;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.sysinfo;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl.no_data_found;
import ru.fentetec.platform.core.packages.rtl.too_many_rows;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(
	compiler="plp2java",
	version=1
)
public class ORSALIB extends BusinessPackage {
	/**
	 * Job state code for a report waiting to run; initialize sets it to -1. RUN_REPORT,
	 * SAVE_REPORT_OUTPUT_DATA and MARK_EXECUTED each require the report to be in this state.
	 */
	public final Number STATE_WAIT = new Number(38, 0);

	/**
	 * State 0, set in initialize. GET_STATUS returns it when ORSA_JOBS.STATE_CODE is null.
	 */
	public final Number STATE_TO_RUN = new Number(38, 0);

	/**
	 * State 1, set in initialize. MARK_EXECUTED writes it into ORSA_JOBS.STATE_CODE.
	 */
	public final Number STATE_EXECUTE = new Number(38, 0);

	/**
	 * State 2, set in initialize. GET_ERROR returns the stored message only while the job is in
	 * this state.
	 */
	public final Number STATE_ERROR = new Number(38, 0);

	// Non-zero when ORSA_JOBS_OUT has the BODY column (always 1 for the DBI application)
	final Number BODY_LRAW = new Number(38, 0);

	/**
	 * Working record for one report, held in R under its "JOB,POS" id. JOB, POS, PROPS and RPT_DRV
	 * mirror the ORSA_JOBS row. PARAMS, A1, A2, CREATED and RUN exist only in memory.
	 */
	public static class T_REP implements Clonable<T_REP> {
		/**
		 * Key of the ORSA_JOBS row. CREATE_REPORT fills it from report_mgr; LOCATE_REP parses it
		 * from the report id.
		 */
		public final Number JOB = new Number();

		public final Number POS = new Number();

		/**
		 * Property string changed in place by SET_CONTEXT_PARAM through method.put_property. It
		 * reaches the job only through SAVE_CONTEXT_PARAMS.
		 */
		public final Varchar2 PROPS = new Varchar2(4000);

		/**
		 * Output format chosen by CREATE_REPORT or SET_CONTEXT_PARAM (OUTFMT, GRAPHMODE). It is
		 * saved separately from PROPS through report_mgr.set_rpt_drv.
		 */
		public final Varchar2 RPT_DRV = new Varchar2(4000);

		public final Varchar2 ENGINE = new Varchar2(32);

		/**
		 * Parameter text built by SET_PARAM as a run of " NAME=\"value\"" or " NAME='value'"
		 * items, each with a leading space. SAVE_PARAMS trims that space before saving.
		 */
		public final Varchar2 PARAMS = new Varchar2(32767);

		/**
		 * Filled only when LOCATE_REP runs in STATUS, ERROR or ALL mode. Read it only after
		 * GET_STATUS or GET_ERROR has refreshed it.
		 */
		public final Number STATUS = new Number(38, 0);

		public final Varchar2 MSG = new Varchar2(4000);

		/**
		 * Raw replacement specification that SET_ARR_REPLACE parses. It is set to null on any
		 * parse error, and a null value makes SET_PARAM skip replacements altogether.
		 */
		public final Varchar2 REPLACE$ = new Varchar2(4000);

		/**
		 * A1 holds the "from" strings and A2 the matching "to" strings. Both are keyed by pair
		 * number starting at 1, so A1(i) is replaced by A2(i).
		 */
		public final constant.StringTable A1 = new constant.StringTable();

		public final constant.StringTable A2 = new constant.StringTable();

		/**
		 * True only for reports made by CREATE_REPORT here; LOCATE_REP sets false when it rebuilds
		 * an entry. CHECK_EDIT allows edits only when this is true.
		 */
		public final ru.fentetec.platform.core.runtime.type.Boolean CREATED = new ru.fentetec.platform.core.runtime.type.Boolean();

		/**
		 * Set true by RUN_REPORT. From then on CHECK_EDIT refuses edits, and GET_CONTEXT_PARAM
		 * reloads PROPS from the job before reading it.
		 */
		public final ru.fentetec.platform.core.runtime.type.Boolean RUN = new ru.fentetec.platform.core.runtime.type.Boolean();

		/**
		 * Copies every field from o. A null o resets the record to a freshly constructed T_REP.
		 */
		public void assign(T_REP o) {
			T_REP T_REP_dummy = o == null? new T_REP(): o;
			JOB.assign(T_REP_dummy.JOB);
			POS.assign(T_REP_dummy.POS);
			PROPS.assign(T_REP_dummy.PROPS);
			RPT_DRV.assign(T_REP_dummy.RPT_DRV);
			ENGINE.assign(T_REP_dummy.ENGINE);
			PARAMS.assign(T_REP_dummy.PARAMS);
			STATUS.assign(T_REP_dummy.STATUS);
			MSG.assign(T_REP_dummy.MSG);
			REPLACE$.assign(T_REP_dummy.REPLACE$);
			A1.assign((IndexByTable) T_REP_dummy.A1);
			A2.assign((IndexByTable) T_REP_dummy.A2);
			CREATED.assign(T_REP_dummy.CREATED);
			RUN.assign(T_REP_dummy.RUN);
		}

		public T_REP() {
		}

		public T_REP(T_REP o) {
			assign(o);
		}

		public T_REP copy() {
			return new T_REP(this);
		}
	}

	/**
	 * Table of T_REP records keyed by report id string. createValue supplies a new empty record
	 * when an entry is made.
	 */
	static class ARR_REP extends IndexByTable<Varchar2, T_REP> {
		public ARR_REP() {
			super(new IndexByTable.TableTraits(Null.toVarchar2()));
		}

		public ARR_REP(ARR_REP o) {
			super(new IndexByTable.TableTraits(Null.toVarchar2()));
			assign(o);
		}

		protected T_REP createValue() {
			return new T_REP();
		}

		public ARR_REP copy() {
			return new ARR_REP(this);
		}
	}

	/**
	 * Per-instance cache of every report touched here, keyed by "JOB,POS". Each method reads JOB
	 * and POS from it, so the entry has to exist before any lookup by id.
	 */
	final ARR_REP R = new ARR_REP();

	/**
	 * Separator between JOB and POS in a report id, set to "," in initialize. Example: JOB 1234
	 * and POS 1 give "1234,1".
	 */
	final Varchar2 DELIM = new Varchar2(1);

	/**
	 * Copy of the APPLICATION.DBI setting taken in initialize. GET_RESULT, SAVEBLOBASREPORTBODY
	 * and MARK_EXECUTED read the setting again into locals of the same name.
	 */
	final Varchar2 APPLICATION_DBI = new Varchar2(1);

	// Parses REPLACE$ as "from,to;" pairs into A1/A2; a backslash escapes the next character
	@Redirect(
		proc="SET_ARR_REPLACE"
	)
	void SET_ARR_REPLACE(final Varchar2 P_REPORT) {
		Varchar2 V_REPLACE = new Varchar2(4000);
		Varchar2 S = new Varchar2(1);
		Varchar2 ERR = new Varchar2(1000);
		Number V_POS = new Number(38, 0);
		Number I = new Number(38, 0);
		ru.fentetec.platform.core.runtime.type.Boolean B_SLASH = new ru.fentetec.platform.core.runtime.type.Boolean();
		// Clears the old pairs first, so parsing again never keeps pairs from an earlier
		// specification.
		R.get(P_REPORT).A1.delete();
		R.get(P_REPORT).A2.delete();
		// A "|" anywhere in the specification is rejected before parsing. The error is logged with
		// its position and REPLACE$ is set to null, so SET_PARAM applies no replacements.
		if ((standard.instr(R.get(P_REPORT).REPLACE$, PIPE)).gt(NUM_0).booleanValue()) {
			Context.getPackage(rtl.class).debug_pipe(REPLACE_FORMAT_ERROR.concat(standard.instr(R.get(P_REPORT).REPLACE$, PIPE).toVarchar2()));
			R.get(P_REPORT, true).REPLACE$.assign((Varchar2) null);
			return ;
		}
		// A null specification leaves A1 and A2 empty without any error.
		if ((R.get(P_REPORT).REPLACE$).isNull_booleanValue()) {
			return ;
		}
		 I.assign(NUM_1);
		 V_POS.assign(NUM_1);
		 B_SLASH.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
		// Example "a,b;c\,d,e": pair 1 is a→b. The escaped comma becomes part of "c,d", so pair 2
		// is "c,d"→"e", with the last character closing the pair.
		while ((V_POS).le(standard.length(R.get(P_REPORT).REPLACE$)).booleanValue()) {
			 S.assign(standard.substr(R.get(P_REPORT).REPLACE$, V_POS, NUM_1));
			if ((B_SLASH).booleanValue()) {
				 V_REPLACE.assign(V_REPLACE.concat(S));
				 B_SLASH.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				 // Setting S to null after taking the escaped character stops it from also
				 // matching ",", ";" or "\\" below. When the escaped character is the last one, it
				 // also stops it being appended a second time.
				 S.assign((Varchar2) null);
			}
			if ((S).eq(new Varchar2("\\")).booleanValue()) {
				 B_SLASH.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
			} else if ((S).eq(new Varchar2(",")).booleanValue()) {
				// An empty "from" part, a second comma before the pair is closed, or a comma as the
				// last character stops parsing with an error at this position.
				if (((V_REPLACE).isNull_booleanValue()) || R.get(P_REPORT).A1.exists(I).booleanValue() || (V_POS).eq(standard.length(R.get(P_REPORT).REPLACE$)).booleanValue()) {
					 ERR.assign(REPLACE_FORMAT_ERROR.concat(V_POS.toVarchar2()));
					break;
				}
				// Stores the "from" text under the current pair number. A second comma before ";"
				// then finds A1(I) already set and fails.
				R.get(P_REPORT, true).A1.set(I, V_REPLACE);
				 V_REPLACE.assign((Varchar2) null);
			} else {
				// A ";" or the end of the text closes the pair. At the end, the last character
				// belongs to the "to" text unless it is itself ";".
				if ((S).eq(new Varchar2(";")).booleanValue() || (V_POS).eq(standard.length(R.get(P_REPORT).REPLACE$)).booleanValue()) {
					if ((S).ne(new Varchar2(";")).booleanValue()) {
						 V_REPLACE.assign(V_REPLACE.concat(S));
					}
					// The pair must have both parts. Example: "a;" has no "from" part, so A1(1) is
					// missing and parsing fails at position 2.
					if (((V_REPLACE).isNull_booleanValue()) || ru.fentetec.platform.core.runtime.type.Boolean.not(R.get(P_REPORT).A1.exists(I)).booleanValue()) {
						 ERR.assign(REPLACE_FORMAT_ERROR.concat(V_POS.toVarchar2()));
						break;
					}
					R.get(P_REPORT, true).A2.set(I, V_REPLACE);
					// The pair number advances only after a complete pair, so A1 and A2 always
					// share the same keys.
					I.assign(I.add(NUM_1));
					 V_REPLACE.assign((Varchar2) null);
				} else if (ru.fentetec.platform.core.runtime.type.Boolean.not((S).isNull()).booleanValue()) {
					 V_REPLACE.assign(V_REPLACE.concat(S));
				}
			}
			 V_POS.assign(V_POS.add(NUM_1));
		}
		// A backslash as the last character has nothing to escape, so the error is reported at the
		// final position.
		if ((B_SLASH).booleanValue()) {
			 ERR.assign(REPLACE_FORMAT_ERROR.concat(standard.length(R.get(P_REPORT).REPLACE$).toVarchar2()));
		}
		// On error, pairs parsed before the fault may remain in A1 and A2. The null REPLACE$ still
		// stops SET_PARAM from calling REPLACEMENTS.
		if (ru.fentetec.platform.core.runtime.type.Boolean.not((ERR).isNull()).booleanValue()) {
			R.get(P_REPORT, true).REPLACE$.assign((Varchar2) null);
			Context.getPackage(rtl.class).debug_pipe(ERR);
		}
	}

	@Redirect(
		proc="REPLACEMENTS"
	)
	Varchar2 REPLACEMENTS(final Varchar2 P_REPORT, final Varchar2 P_TEXT) {
		// Applies the pairs in key order, each one to the output of the one before. Example: with
		// pairs a→b and b→c, "a" becomes "c". With no pairs, first() is null and P_TEXT is
		// returned unchanged.
		Number I = new Number(38, 0);
		Varchar2 S = new Varchar2(4000);
		 I.assign(R.get(P_REPORT).A1.first());
		 S.assign(P_TEXT);
		while (ru.fentetec.platform.core.runtime.type.Boolean.not((I).isNull()).booleanValue()) {
			 S.assign(standard.replace(S, R.get(P_REPORT).A1.get(I), R.get(P_REPORT).A2.get(I)));
			 I.assign(R.get(P_REPORT).A1.next(I));
		}
		
		return S;
	}

	@Redirect(
		proc="CHECK_EDIT"
	)
	void CHECK_EDIT(final Varchar2 P_REPORT, final Varchar2 P_UNIT) {
		// Editing is allowed only when the entry exists, CREATED is true and RUN is not true.
		// Every other case falls through to the application error below.
		if ((!ru.fentetec.platform.core.runtime.type.Boolean.not(R.exists(P_REPORT)).booleanValue()) && (!ru.fentetec.platform.core.runtime.type.Boolean.not(R.get(P_REPORT).CREATED).booleanValue())) {
			if (!R.get(P_REPORT).RUN.booleanValue()) {
				return ;
			}
		}
		// The error message names the calling unit and the report id, then the exception raised by
		// app_error is thrown.
		Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Некорректный вызов ").concat(P_UNIT).concat(new Varchar2(" для отчета REPORT_ID = ")).concat(P_REPORT));
		throw Context.getException();
	}

	/**
	 * Shorter overloads fill in the defaults: schedule now (sysdate), empty trace options,
	 * priority 1 and an empty description.
	 */
	public Varchar2 CREATE_REPORT(final Varchar2 P_CLASS_ID, final Varchar2 P_METHOD_SNAME) {
		return CREATE_REPORT(P_CLASS_ID, P_METHOD_SNAME, standard.sysdate(), EMPTY_STRING, NUM_1, EMPTY_STRING);
	}

	public Varchar2 CREATE_REPORT(final Varchar2 P_CLASS_ID, final Varchar2 P_METHOD_SNAME, final Date P_SCHEDULE) {
		return CREATE_REPORT(P_CLASS_ID, P_METHOD_SNAME, P_SCHEDULE, EMPTY_STRING, NUM_1, EMPTY_STRING);
	}

	public Varchar2 CREATE_REPORT(final Varchar2 P_CLASS_ID, final Varchar2 P_METHOD_SNAME, final Date P_SCHEDULE, final Varchar2 P_TRACE_OPT) {
		return CREATE_REPORT(P_CLASS_ID, P_METHOD_SNAME, P_SCHEDULE, P_TRACE_OPT, NUM_1, EMPTY_STRING);
	}

	public Varchar2 CREATE_REPORT(final Varchar2 P_CLASS_ID, final Varchar2 P_METHOD_SNAME, final Date P_SCHEDULE, final Varchar2 P_TRACE_OPT, final Number P_PRIORITY) {
		return CREATE_REPORT(P_CLASS_ID, P_METHOD_SNAME, P_SCHEDULE, P_TRACE_OPT, P_PRIORITY, EMPTY_STRING);
	}

	/**
	 * Character k of defaultValues set to '0' selects the default for parameter k. Only positions
	 * 2 to 5 are checked. Example: "110100" keeps P_TRACE_OPT and uses sysdate, priority 1 and an
	 * empty description.
	 */
	public Varchar2 CREATE_REPORT$def$(final Varchar2 P_CLASS_ID, final Varchar2 P_METHOD_SNAME, final Date P_SCHEDULE, final Varchar2 P_TRACE_OPT, final Number P_PRIORITY, final Varchar2 P_DESCRIPTION, final String defaultValues) {
		return this.CREATE_REPORT(P_CLASS_ID, P_METHOD_SNAME, defaultValues.charAt(2) == '0' ? standard.sysdate() : P_SCHEDULE, defaultValues.charAt(3) == '0' ? EMPTY_STRING : P_TRACE_OPT, defaultValues.charAt(4) == '0' ? NUM_1 : P_PRIORITY, defaultValues.charAt(5) == '0' ? EMPTY_STRING : P_DESCRIPTION);
	}

	@Redirect(
		proc="CREATE_REPORT"
	)
	public Varchar2 CREATE_REPORT(final Varchar2 P_CLASS_ID, final Varchar2 P_METHOD_SNAME, final Date P_SCHEDULE, final Varchar2 P_TRACE_OPT, final Number P_PRIORITY, final Varchar2 P_DESCRIPTION) {
		// V_JOB and V_POS are filled by report_mgr.create_report and then form the new report id.
		Number V_JOB = new Number(0L);
		Number V_POS = new Number();
		Varchar2 V_RPT_NAME = new Varchar2(256);
		Varchar2 V_OUT_NAME = new Varchar2(256);
		Varchar2 V_RPT_DRV = new Varchar2(128);
		Varchar2 V_METHOD_ID = new Varchar2(128);
		Varchar2 V_ENGINE = new Varchar2(128);
		Varchar2 V_PROPS = new Varchar2(4000);
		Varchar2 V_ORSA_PROPS = new Varchar2(32767);
		Varchar2 V_VALUE = new Varchar2(32767);
		Varchar2 V_REPORT = new Varchar2(128);
		Varchar2 caseValue = new Varchar2();
		try {
			ScrollableResults methodRows = null;
			try {
				// A non-null P_DESCRIPTION replaces METHODS.NAME as the output name. The FLAGS
				// filter limits the match to report-type methods.
				String sql = "select  " + "a1.REPORT v$1, NVL(:plp$1$1,a1.NAME) v$2, a1.REPORT_TYPE v$3, a1.ID v$4, a1.PROPERTIES v$5\n" + "from METHODS a1\n" + "where a1.FLAGS = :plp$1$2 and a1.CLASS_ID = :plp$1$3 and a1.SHORT_NAME = :plp$1$4";
				Query query = QueryHelper.createExtendedSQLQuery(sql, DataSourceService.getClassDAO("METHOD"));
				query.setString("plp$1$1", P_DESCRIPTION.getValue());
				query.setString("plp$1$2", Context.getPackage(constant.class).method_report.getValue());
				query.setString("plp$1$3", P_CLASS_ID.getValue());
				query.setString("plp$1$4", P_METHOD_SNAME.getValue());
				// A fetch size of 2 is enough to tell exactly one row from several. The two checks
				// below raise no_data_found or too_many_rows.
				query.setFetchSize(2);
				methodRows = QueryHelper.scroll(query);
				if (!methodRows.next()) {
					throw new no_data_found();
				}
				Object[] row = methodRows.get();
				V_RPT_NAME.assign((String) row[0]);
				V_OUT_NAME.assign((String) row[1]);
				V_RPT_DRV.assign((String) row[2]);
				V_METHOD_ID.assign((String) row[3]);
				V_PROPS.assign((String) row[4]);
				if (methodRows.next()) {
					throw new too_many_rows();
				}
			} finally {
				if (methodRows != null) {
					methodRows.close();
				}
			}
			// The engine is derived from REPORT_TYPE: ORACLE% gives ORA, VBSCRIPT gives VBS, and
			// any other type leaves it null.
			if ((V_RPT_DRV).like(new Varchar2("ORACLE%")).booleanValue()) {
				 V_ENGINE.assign(new Varchar2("ORA"));
			} else if ((V_RPT_DRV).eq(new Varchar2("VBSCRIPT")).booleanValue()) {
				 V_ENGINE.assign(new Varchar2("VBS"));
			}
			// A report method without a template name is rejected with an error that names the
			// class and method.
			if ((V_RPT_NAME).isNull_booleanValue()) {
				Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Для операции ").concat(P_CLASS_ID).concat(new Varchar2(".")).concat(P_METHOD_SNAME).concat(new Varchar2(" не указан шаблон отчета.")));
				throw Context.getException();
			}
		} catch (Throwable caught1) {
			CoreRuntimeException core1 = Context.pushException(caught1);
			try {
				if ((core1 instanceof no_data_found) || core1.equalsByCode(new no_data_found())) {
					Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Не найдена операция типа \"Отчет\" (").concat(P_CLASS_ID).concat(new Varchar2(".")).concat(P_METHOD_SNAME).concat(new Varchar2(")")));
					throw Context.getException();
				}
				throw core1;
			} finally {
				Context.popException(core1);
			}
		}
		 // DESTDEVICE defaults to 0. Code 4 is stored as 0, so GET_CONTEXT_PARAM later reports
		 // WINDOW rather than PREVIEW.
		 V_VALUE.assign(standard.nvl(Context.getPackage(method.class).extract_property(V_PROPS, new Varchar2("DESTDEVICE")), STR_0));
		if ((V_VALUE).eq(STR_4).booleanValue()) {
			 V_VALUE.assign(STR_0);
		}
		Context.getPackage(method.class).put_property(V_ORSA_PROPS, new Varchar2("@DEVICE"), V_VALUE);
		 // V_RPT_DRV held REPORT_TYPE until now. It is reset here and reused for the output
		 // format.
		 V_RPT_DRV.assign((Varchar2) null);
		if ((V_VALUE).eq(STR_2).booleanValue()) {
			 V_VALUE.assign(standard.nvl(Context.getPackage(method.class).extract_property(V_PROPS, OUTFMT_PARAM), STR_0));
			 caseValue.assign(V_VALUE);
			if ((caseValue).eq(STR_1).booleanValue()) {
				 V_RPT_DRV.assign(FORMAT_RTF);
			} else if ((caseValue).eq(STR_2).booleanValue()) {
				 V_RPT_DRV.assign(FORMAT_PDF);
			} else if ((caseValue).eq(new Varchar2("10")).booleanValue()) {
				 V_RPT_DRV.assign(FORMAT_HTML);
			} else if ((caseValue).eq(new Varchar2("14")).booleanValue()) {
				Context.getPackage(method.class).put_property(V_ORSA_PROPS, new Varchar2("@TODOS"), FLAG_Y);
			} else if ((caseValue).eq(new Varchar2("99")).booleanValue()) {
				 V_RPT_DRV.assign(FORMAT_DEFAULT);
			}
		}
		 // PRNMODE defaults to 2, and 2 forces PDF, overriding the OUTFMT choice above. Example:
		 // with no PRNMODE property, OUTFMT 1 still ends as PDF. With device 1, @GRAPHMODE=Y is
		 // also added.
		 V_VALUE.assign(standard.nvl(Context.getPackage(method.class).extract_property(V_PROPS, new Varchar2("PRNMODE")), STR_2));
		if ((V_VALUE).eq(STR_2).booleanValue()) {
			 V_RPT_DRV.assign(FORMAT_PDF);
			if ((standard.nvl(Context.getPackage(method.class).extract_property(V_PROPS, new Varchar2("DESTDEVICE")), STR_0)).eq(STR_1).booleanValue()) {
				Context.getPackage(method.class).put_property(V_ORSA_PROPS, new Varchar2("@GRAPHMODE"), FLAG_Y);
			}
		}
		 // ORIENTATION 1 maps to PORTRAIT and 2 to LANDSCAPE. Any other value adds no @ORIENTATION
		 // property.
		 V_VALUE.assign(Context.getPackage(method.class).extract_property(V_PROPS, new Varchar2("ORIENTATION")));
		 caseValue.assign(V_VALUE);
		if ((caseValue).eq(STR_1).booleanValue()) {
			 V_VALUE.assign(new Varchar2("PORTRAIT"));
		} else if ((caseValue).eq(STR_2).booleanValue()) {
			 V_VALUE.assign(new Varchar2("LANDSCAPE"));
		} else {
			 V_VALUE.assign((Varchar2) null);
		}
		if (ru.fentetec.platform.core.runtime.type.Boolean.not((V_VALUE).isNull()).booleanValue()) {
			Context.getPackage(method.class).put_property(V_ORSA_PROPS, new Varchar2("@ORIENTATION"), V_VALUE);
		}
		 V_VALUE.assign(Context.getPackage(method.class).extract_property(V_PROPS, TEMPLATE_HASH_PARAM));
		if (ru.fentetec.platform.core.runtime.type.Boolean.not((V_VALUE).isNull()).booleanValue()) {
			Context.getPackage(method.class).put_property(V_ORSA_PROPS, new Varchar2("@TEMPLATE_HASH"), V_VALUE);
		}
		// V_JOB and V_POS are read after this call as the keys of the new job.
		Context.getPackage(report_mgr.class).create_report(V_JOB, V_POS, Context.getPackage(rtl.class).usr(), EMPTY_STRING, EMPTY_STRING, P_CLASS_ID, V_METHOD_ID, EMPTY_STRING, V_RPT_NAME, V_OUT_NAME, V_ORSA_PROPS, V_RPT_DRV, P_TRACE_OPT, P_SCHEDULE, P_PRIORITY, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, V_ENGINE);
		 // Reads the properties back from the stored job, so the cached PROPS match what
		 // report_mgr actually saved.
		 V_ORSA_PROPS.assign(Context.getPackage(report_mgr.class).extract_properties(V_JOB, V_POS));
		 // Builds the report id, for example JOB 1234 and POS 1 give "1234,1". Every later call
		 // uses this string as its R key.
		 V_REPORT.assign(V_JOB.toVarchar2().concat(DELIM).concat(V_POS.toVarchar2()));
		R.get(V_REPORT, true).PROPS.assign(V_ORSA_PROPS);
		R.get(V_REPORT, true).JOB.assign(V_JOB);
		R.get(V_REPORT, true).POS.assign(V_POS);
		R.get(V_REPORT, true).PARAMS.assign((Varchar2) null);
		R.get(V_REPORT, true).RPT_DRV.assign(V_RPT_DRV);
		R.get(V_REPORT, true).MSG.assign((Varchar2) null);
		R.get(V_REPORT, true).CREATED.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		R.get(V_REPORT, true).RUN.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
		// The method's own REPORT_REPLACEMENTS property, found by the substring
		// "|REPORT_REPLACEMENTS", takes precedence over the system-wide setting of the same name.
		if ((standard.instr(V_PROPS, new Varchar2("|REPORT_REPLACEMENTS"))).gt(NUM_0).booleanValue()) {
			R.get(V_REPORT, true).REPLACE$.assign(Context.getPackage(method.class).extract_property(V_PROPS, new Varchar2("REPORT_REPLACEMENTS")));
		} else {
			R.get(V_REPORT, true).REPLACE$.assign(Context.getPackage(sysinfo.class).getvalue(new Varchar2("REPORT_REPLACEMENTS")));
		}
		// Parses the replacement pairs before the id is returned, so SET_PARAM can apply them
		// straight away.
		SET_ARR_REPLACE(V_REPORT);
		
		return V_REPORT;
	}

	/**
	 * Mode "NONE" only makes sure the entry exists and fetches no state columns.
	 */
	void LOCATE_REP(final Varchar2 P_REPORT) {
		LOCATE_REP(P_REPORT, new Varchar2("NONE"));
	}

	/**
	 * A '0' at position 1 of defaultValues selects mode "NONE".
	 */
	void LOCATE_REP$def$(final Varchar2 P_REPORT, final Varchar2 P_GET, final String defaultValues) {
		this.LOCATE_REP(P_REPORT, defaultValues.charAt(1) == '0' ? new Varchar2("NONE") : P_GET);
	}

	// P_REPORT has the form "JOB,POS"
	@Redirect(
		proc="LOCATE_REP"
	)
	void LOCATE_REP(final Varchar2 P_REPORT, final Varchar2 P_GET) {
		// Loads or refreshes R for a report id. The P_GET modes STATUS, ERROR, PROPS and ALL each
		// re-read a different set of ORSA_JOBS columns, even when the entry is already cached.
		try {
			if ((P_REPORT).isNull_booleanValue()) {
				Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Не указан идентификатор отчета."));
				throw Context.getException();
			}
			// Only ids not yet in R are parsed and loaded here. Cached entries keep their PROPS
			// unless a mode below refreshes them.
			if (ru.fentetec.platform.core.runtime.type.Boolean.not(R.exists(P_REPORT)).booleanValue()) {
				// Appending DELIM makes instr find a comma even when there is none. "1234,2" gives
				// JOB 1234 and POS 2, while "1234" gives JOB 1234 and, through nvl, POS 1.
				R.get(P_REPORT, true).JOB.assign(standard.substr(P_REPORT, NUM_1, standard.instr(P_REPORT.concat(DELIM), DELIM).subtract(NUM_1)).toNumber());
				R.get(P_REPORT, true).POS.assign(standard.nvl(standard.substr(P_REPORT, standard.instr(P_REPORT.concat(DELIM), DELIM).add(NUM_1)), STR_1).toNumber());
				// Entries rebuilt here are not marked created, so CHECK_EDIT rejects edits on
				// them.
				R.get(P_REPORT, true).CREATED.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				ScrollableResults propsRows = null;
				try {
					// A missing ORSA_JOBS row raises no_data_found, which the outer handler turns
					// into "report not found".
					Query propsQuery = QueryHelper.createExtendedSQLQuery("select  " + "a1.PROPERTIES v$1\n" + "from ORSA_JOBS a1\n" + "where a1.JOB = :plp$2$1 and a1.POS = :plp$2$2");
					propsQuery.setBigDecimal("plp$2$1", R.get(P_REPORT).JOB.getValue());
					propsQuery.setBigDecimal("plp$2$2", R.get(P_REPORT).POS.getValue());
					propsQuery.setFetchSize(2);
					propsRows = QueryHelper.scroll(propsQuery);
					if (!propsRows.next()) {
						throw new no_data_found();
					}
					R.get(P_REPORT, true).PROPS.assign((String) propsRows.get()[0]);
					if (propsRows.next()) {
						throw new too_many_rows();
					}
				} finally {
					if (propsRows != null) {
						propsRows.close();
					}
				}
			}
			// STATUS mode refreshes only STATE_CODE. GET_STATUS and CHECK_STATUS rely on it.
			if ((P_GET).eq(new Varchar2("STATUS")).booleanValue()) {
				ScrollableResults statusRows = null;
				try {
					Query statusQuery = QueryHelper.createExtendedSQLQuery("select  " + "a1.STATE_CODE v$1\n" + "from ORSA_JOBS a1\n" + "where a1.JOB = :plp$3$1 and a1.POS = :plp$3$2");
					statusQuery.setBigDecimal("plp$3$1", R.get(P_REPORT).JOB.getValue());
					statusQuery.setBigDecimal("plp$3$2", R.get(P_REPORT).POS.getValue());
					statusQuery.setFetchSize(2);
					statusRows = QueryHelper.scroll(statusQuery);
					if (!statusRows.next()) {
						throw new no_data_found();
					}
					R.get(P_REPORT, true).STATUS.assign(new Number((BigDecimal) statusRows.get()[0]));
					if (statusRows.next()) {
						throw new too_many_rows();
					}
				} finally {
					if (statusRows != null) {
						statusRows.close();
					}
				}
				return ;
			}
			// ERROR mode refreshes both the message and the state code, so GET_ERROR can test the
			// state it just read.
			if ((P_GET).eq(new Varchar2("ERROR")).booleanValue()) {
				ScrollableResults errorRows = null;
				try {
					Query errorQuery = QueryHelper.createExtendedSQLQuery("select  " + "a1.STATE_MSG v$1, a1.STATE_CODE v$2\n" + "from ORSA_JOBS a1\n" + "where a1.JOB = :plp$4$1 and a1.POS = :plp$4$2");
					errorQuery.setBigDecimal("plp$4$1", R.get(P_REPORT).JOB.getValue());
					errorQuery.setBigDecimal("plp$4$2", R.get(P_REPORT).POS.getValue());
					errorQuery.setFetchSize(2);
					errorRows = QueryHelper.scroll(errorQuery);
					if (!errorRows.next()) {
						throw new no_data_found();
					}
					Object[] row = errorRows.get();
					R.get(P_REPORT, true).MSG.assign((String) row[0]);
					R.get(P_REPORT, true).STATUS.assign(new Number((BigDecimal) row[1]));
					if (errorRows.next()) {
						throw new too_many_rows();
					}
				} finally {
					if (errorRows != null) {
						errorRows.close();
					}
				}
				return ;
			}
			// PROPS mode overwrites the cached PROPS, RPT_DRV and ENGINE with the stored values,
			// discarding unsaved context edits.
			if ((P_GET).eq(PROPS_MODE).booleanValue()) {
				ScrollableResults engineRows = null;
				try {
					Query engineQuery = QueryHelper.createExtendedSQLQuery("select  " + "a1.PROPERTIES v$1, a1.REPORT_DRV v$2, a1.ENGINE v$3\n" + "from ORSA_JOBS a1\n" + "where a1.JOB = :plp$5$1 and a1.POS = :plp$5$2");
					engineQuery.setBigDecimal("plp$5$1", R.get(P_REPORT).JOB.getValue());
					engineQuery.setBigDecimal("plp$5$2", R.get(P_REPORT).POS.getValue());
					engineQuery.setFetchSize(2);
					engineRows = QueryHelper.scroll(engineQuery);
					if (!engineRows.next()) {
						throw new no_data_found();
					}
					Object[] row = engineRows.get();
					R.get(P_REPORT, true).PROPS.assign((String) row[0]);
					R.get(P_REPORT, true).RPT_DRV.assign((String) row[1]);
					R.get(P_REPORT, true).ENGINE.assign((String) row[2]);
					if (engineRows.next()) {
						throw new too_many_rows();
					}
				} finally {
					if (engineRows != null) {
						engineRows.close();
					}
				}
				return ;
			}
			// ALL mode refreshes every cached column and rebuilds PARAMS from the saved parameter
			// pieces.
			if ((P_GET).eq(new Varchar2("ALL")).booleanValue()) {
				ScrollableResults allRows = null;
				try {
					Query allQuery = QueryHelper.createExtendedSQLQuery("select  " + "a1.PROPERTIES v$1, a1.STATE_CODE v$2, a1.STATE_MSG v$3, a1.REPORT_DRV v$4, a1.ENGINE v$5\n" + "from ORSA_JOBS a1\n" + "where a1.JOB = :plp$6$1 and a1.POS = :plp$6$2");
					allQuery.setBigDecimal("plp$6$1", R.get(P_REPORT).JOB.getValue());
					allQuery.setBigDecimal("plp$6$2", R.get(P_REPORT).POS.getValue());
					allQuery.setFetchSize(2);
					allRows = QueryHelper.scroll(allQuery);
					if (!allRows.next()) {
						throw new no_data_found();
					}
					Object[] row = allRows.get();
					R.get(P_REPORT, true).PROPS.assign((String) row[0]);
					R.get(P_REPORT, true).STATUS.assign(new Number((BigDecimal) row[1]));
					R.get(P_REPORT, true).MSG.assign((String) row[2]);
					R.get(P_REPORT, true).RPT_DRV.assign((String) row[3]);
					R.get(P_REPORT, true).ENGINE.assign((String) row[4]);
					if (allRows.next()) {
						throw new too_many_rows();
					}
				} finally {
					if (allRows != null) {
						allRows.close();
					}
				}
				// PARAMS is cleared first, because the pieces are appended to it in PIECE order.
				R.get(P_REPORT, true).PARAMS.assign((Varchar2) null);
				// Holder for one parameter piece. load ignores a null row and leaves the previous
				// VALUE in place.
				class ParamRow implements Clonable<ParamRow> {
					public final Varchar2 VALUE = new Varchar2();

					public void load(Object[] row) { if (row == null) return; VALUE.assign((String) row[0]); }

					public void assign(ParamRow o) {
						ParamRow ParamRow_dummy = o == null? new ParamRow(): o;
						VALUE.assign(ParamRow_dummy.VALUE);
					}

					public ParamRow() {
					}

					public ParamRow(ParamRow o) {
						assign(o);
					}

					public ParamRow copy() {
						return new ParamRow(this);
					}
				}
				ParamRow r = new ParamRow();
				Query paramQuery = QueryHelper.createExtendedSQLQuery("select  " + "a1.VALUE as VALUE\n" + "from ORSA_JOBS_PAR a1\n" + "where a1.JOB = :plp$7$1 and a1.POS = :plp$7$2\n" + "order by a1.PIECE");
				paramQuery.setBigDecimal("plp$7$1", R.get(P_REPORT).JOB.getValue());
				paramQuery.setBigDecimal("plp$7$2", R.get(P_REPORT).POS.getValue());
				ScrollableResults paramCursor = QueryHelper.scroll(paramQuery);
				try {
					while (paramCursor.next()) {
						r.load(paramCursor.get());
						try {
							// A ValueErrorException from this append stops reading further pieces
							// and keeps the text gathered so far. Any other error is rethrown.
							R.get(P_REPORT, true).PARAMS.assign(R.get(P_REPORT).PARAMS.concat(r.VALUE));
						} catch (Throwable caught3) {
							CoreRuntimeException core3 = Context.pushException(caught3);
							try {
								if ((core3 instanceof ValueErrorException) || core3.equalsByCode(new ValueErrorException())) {
									break;
								}
								throw core3;
							} finally {
								Context.popException(core3);
							}
						}
					}
				} finally {
					if (paramCursor != null) {
						paramCursor.close();
					}
				}
				return ;
			}
			
			return ;
		} catch (Throwable caught5) {
			CoreRuntimeException core5 = Context.pushException(caught5);
			try {
				if ((core5 instanceof no_data_found) || core5.equalsByCode(new no_data_found())) {
					Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Не найден отчет REPORT_ID=").concat(P_REPORT));
					throw Context.getException();
				}
				throw core5;
			} finally {
				Context.popException(core5);
			}
		}
	}

	@Redirect(
		proc="SET_CONTEXT_PARAM"
	)
	public void SET_CONTEXT_PARAM(final Varchar2 P_REPORT, final Varchar2 P_NAME, final Varchar2 P_VALUE) {
		// Sets one context property, stored as "@NAME" in the cached PROPS. Names are limited to
		// 128 and values to 4000 characters.
		Varchar2 _NAME = new Varchar2(128, P_NAME);
		Varchar2 V_VALUE = new Varchar2(4000, P_VALUE);
		Varchar2 caseValue = new Varchar2();
		Varchar2 params = null;
		// Only reports created here and not yet run may be edited.
		CHECK_EDIT(P_REPORT, new Varchar2("Set_Context_Param"));
		 _NAME.assign(standard.upper(_NAME));
		// TEMPLATE_HASH is ignored, so the hash copied in by CREATE_REPORT cannot be overwritten.
		if ((_NAME).eq(TEMPLATE_HASH_PARAM).booleanValue()) {
			return ;
		} else if ((_NAME).eq(new Varchar2("SQUEEZE")).booleanValue()) {
			R.get(P_REPORT, true).PROPS.assign(Context.getPackage(report_mgr.class).set_squeeze_prop(R.get(P_REPORT).PROPS, V_VALUE));
			return ;
		} else if ((_NAME).eq(new Varchar2("DEVICE")).booleanValue()) {
			 caseValue.assign(P_VALUE);
			if ((caseValue).eq(new Varchar2("WINDOW")).booleanValue()) {
				 V_VALUE.assign(STR_0);
			} else if ((caseValue).eq(new Varchar2("PRINTER")).booleanValue()) {
				 V_VALUE.assign(STR_1);
			} else if ((caseValue).eq(new Varchar2("FILE")).booleanValue()) {
				 V_VALUE.assign(STR_2);
			} else if ((caseValue).eq(new Varchar2("DOSPRINTER")).booleanValue()) {
				 V_VALUE.assign(new Varchar2("3"));
				SET_CONTEXT_PARAM(P_REPORT, TODOS_PARAM, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
			} else if ((caseValue).eq(new Varchar2("PREVIEW")).booleanValue()) {
				 V_VALUE.assign(STR_4);
			} else if ((caseValue).eq(new Varchar2("DOSFILE")).booleanValue()) {
				 V_VALUE.assign(new Varchar2("5"));
				SET_CONTEXT_PARAM(P_REPORT, TODOS_PARAM, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
			}
		} else if ((_NAME).eq(OUTFMT_PARAM).booleanValue()) {
			R.get(P_REPORT, true).RPT_DRV.assign((Varchar2) null);
			if ((P_VALUE).eq(new Varchar2("MSDOS")).booleanValue()) {
				SET_CONTEXT_PARAM(P_REPORT, TODOS_PARAM, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
			} else if ((P_VALUE).in(new Varchar2[] {FORMAT_HTML, FORMAT_PDF, FORMAT_RTF, FORMAT_DEFAULT}).booleanValue()) {
				R.get(P_REPORT, true).RPT_DRV.assign(P_VALUE);
			}
			return ;
		} else if ((_NAME).eq(new Varchar2("GRAPHMODE")).booleanValue()) {
			if ((P_VALUE).eq(FLAG_Y).booleanValue()) {
				R.get(P_REPORT, true).RPT_DRV.assign(FORMAT_PDF);
			} else {
				R.get(P_REPORT, true).RPT_DRV.assign((Varchar2) null);
				 V_VALUE.assign(PIPE);
			}
		} else if ((_NAME).in(new Varchar2[] {new Varchar2("OPENSESSION"), new Varchar2("KEEPRESULT"), TODOS_PARAM, new Varchar2("USECODE"), new Varchar2("EOPAGE")}).booleanValue()) {
			 // Flag values are upper-cased; anything other than Y or N is replaced by the default.
			 // Example: "yes" becomes "YES", which is not Y or N, so OPENSESSION gets Y and the
			 // other flags get N.
			 V_VALUE.assign(standard.upper(V_VALUE));
			if (ru.fentetec.platform.core.runtime.type.Boolean.not((V_VALUE).in(new Varchar2[] {FLAG_Y, FLAG_N})).booleanValue()) {
				 caseValue.assign(_NAME);
				if ((caseValue).eq(new Varchar2("OPENSESSION")).booleanValue()) {
					 V_VALUE.assign(FLAG_Y);
				} else if ((caseValue).eq(new Varchar2("KEEPRESULT")).booleanValue()) {
					 V_VALUE.assign(FLAG_N);
				} else if ((caseValue).eq(TODOS_PARAM).booleanValue()) {
					 V_VALUE.assign(FLAG_N);
				} else if ((caseValue).eq(new Varchar2("USECODE")).booleanValue()) {
					 V_VALUE.assign(FLAG_N);
				} else if ((caseValue).eq(new Varchar2("EOPAGE")).booleanValue()) {
					 V_VALUE.assign(FLAG_N);
				}
			}
		}
		 params = new Varchar2(R.get(P_REPORT).PROPS);
		Context.getPackage(method.class).put_property(params, new Varchar2("@").concat(standard.upper(_NAME)), V_VALUE);
		R.get(P_REPORT, true).PROPS.assign(params);
	}

	@Redirect(
		proc="SET_CONTEXT_PARAM"
	)
	public void SET_CONTEXT_PARAM(final Varchar2 P_REPORT, final Varchar2 P_NAME, final ru.fentetec.platform.core.runtime.type.Boolean P_VALUE) {
		// COLLATE is converted to "1"-style text, which GET_CONTEXT_PARAM_BOOL compares with "1".
		// Other names use Y/N text. TEMPLATE_HASH is skipped here as well.
		if ((P_NAME).eq(new Varchar2("COLLATE")).booleanValue()) {
			SET_CONTEXT_PARAM(P_REPORT, P_NAME, Context.getPackage(rtl.class).bool_char(P_VALUE, STR_1, PIPE, PIPE));
		} else if ((P_NAME).ne(TEMPLATE_HASH_PARAM).booleanValue()) {
			SET_CONTEXT_PARAM(P_REPORT, P_NAME, Context.getPackage(rtl.class).bool_char(P_VALUE, FLAG_Y, FLAG_N, EMPTY_STRING));
		}
	}

	@Redirect(
		proc="SAVE_CONTEXT_PARAMS"
	)
	public void SAVE_CONTEXT_PARAMS(final Varchar2 P_REPORT) {
		// Writes the cached PROPS and RPT_DRV to the job. Until this runs, SET_CONTEXT_PARAM
		// changes exist only in R.
		CHECK_EDIT(P_REPORT, new Varchar2("Save_Context_Params"));
		Context.getPackage(report_mgr.class).set_props(R.get(P_REPORT).JOB, R.get(P_REPORT).POS, R.get(P_REPORT).PROPS);
		Context.getPackage(report_mgr.class).set_rpt_drv(R.get(P_REPORT).JOB, R.get(P_REPORT).POS, R.get(P_REPORT).RPT_DRV);
	}

	@Redirect(
		proc="SAVE_BLOB_PARAM"
	)
	public void SAVE_BLOB_PARAM(final Varchar2 P_REPORT, final Varchar2 P_NAME, final Blob P_VALUE) {
		CHECK_EDIT(P_REPORT, new Varchar2("Save_Blob_Param"));
		// LOB parameters go straight to report_mgr and are not cached. GET_BLOB_PARAM finds them
		// by upper-cased name.
		Context.getPackage(report_mgr.class).save_par(R.get(P_REPORT).JOB, R.get(P_REPORT).POS, P_NAME, P_VALUE);
	}

	@Redirect(
		proc="SAVE_CLOB_PARAM"
	)
	public void SAVE_CLOB_PARAM(final Varchar2 P_REPORT, final Varchar2 P_NAME, final Clob P_VALUE) {
		CHECK_EDIT(P_REPORT, new Varchar2("Save_Clob_Param"));
		// Same as SAVE_BLOB_PARAM but for a CLOB. GET_CLOB_PARAM reads it back by upper-cased
		// name.
		Context.getPackage(report_mgr.class).save_par(R.get(P_REPORT).JOB, R.get(P_REPORT).POS, P_NAME, P_VALUE);
	}

	@Redirect(
		proc="GET_CONTEXT_PARAM"
	)
	public Varchar2 GET_CONTEXT_PARAM(final Varchar2 P_REPORT, final Varchar2 P_NAME) {
		Varchar2 _NAME = new Varchar2(128, P_NAME);
		Varchar2 RES = new Varchar2(4000);
		Varchar2 caseValue = new Varchar2();
		// An unknown id is loaded first. Once the report has run, or RUN is null, PROPS, driver
		// and engine are reloaded from the job. A created, not-yet-run report answers from the
		// cache, including unsaved edits.
		if (ru.fentetec.platform.core.runtime.type.Boolean.not(R.exists(P_REPORT)).booleanValue()) {
			LOCATE_REP(P_REPORT);
		} else {
			if (R.get(P_REPORT).RUN.booleanValue() || (R.get(P_REPORT).RUN).isNull_booleanValue()) {
				LOCATE_REP(P_REPORT, PROPS_MODE);
			}
		}
		 _NAME.assign(standard.upper(_NAME));
		 // Reads the "@NAME" property that SET_CONTEXT_PARAM wrote; a missing property gives null.
		 RES.assign(Context.getPackage(method.class).extract_property(R.get(P_REPORT).PROPS, new Varchar2("@").concat(standard.upper(_NAME))));
		if ((_NAME).eq(new Varchar2("DEVICE")).booleanValue()) {
			 // Turns the codes 0 to 5 back into device names. Any other code is returned as
			 // stored.
			 caseValue.assign(RES);
			if ((caseValue).eq(STR_0).booleanValue()) {
				 RES.assign(new Varchar2("WINDOW"));
			} else if ((caseValue).eq(STR_1).booleanValue()) {
				 RES.assign(new Varchar2("PRINTER"));
			} else if ((caseValue).eq(STR_2).booleanValue()) {
				 RES.assign(new Varchar2("FILE"));
			} else if ((caseValue).eq(new Varchar2("3")).booleanValue()) {
				 RES.assign(new Varchar2("DOSPRINTER"));
			} else if ((caseValue).eq(STR_4).booleanValue()) {
				 RES.assign(new Varchar2("PREVIEW"));
			} else if ((caseValue).eq(new Varchar2("5")).booleanValue()) {
				 RES.assign(new Varchar2("DOSFILE"));
			}
		} else if ((_NAME).eq(OUTFMT_PARAM).booleanValue()) {
			 // OUTFMT is answered from RPT_DRV, not from PROPS. A non-null driver outside the four
			 // known formats gives null.
			 RES.assign(R.get(P_REPORT).RPT_DRV);
			if (ru.fentetec.platform.core.runtime.type.Boolean.not((RES).in(new Varchar2[] {FORMAT_HTML, FORMAT_PDF, FORMAT_RTF, FORMAT_DEFAULT})).booleanValue()) {
				 RES.assign((Varchar2) null);
			} else {
				if ((RES).isNull_booleanValue()) {
					if ((GET_CONTEXT_PARAM(P_REPORT, TODOS_PARAM)).eq(FLAG_Y).booleanValue()) {
						 RES.assign(new Varchar2("MSDOS"));
					} else {
						 RES.assign(new Varchar2("TEXT"));
					}
				}
			}
		}
		
		return RES;
	}

	@Redirect(
		proc="GET_CONTEXT_PARAM_BOOL"
	)
	public ru.fentetec.platform.core.runtime.type.Boolean GET_CONTEXT_PARAM_BOOL(final Varchar2 P_REPORT, final Varchar2 P_NAME) {
		// COLLATE is true when the stored text is "1", and every other name when it is "Y". A
		// missing property makes the comparison null rather than false.
		if ((P_NAME).eq(new Varchar2("COLLATE")).booleanValue()) {
			return (GET_CONTEXT_PARAM(P_REPORT, P_NAME)).eq(STR_1);
		} else {
			return (GET_CONTEXT_PARAM(P_REPORT, P_NAME)).eq(FLAG_Y);
		}
	}

	@Redirect(
		proc="GET_BLOB_PARAM"
	)
	public Blob GET_BLOB_PARAM(final Varchar2 P_REPORT, final Varchar2 P_NAME) {
		Blob V_BLOB = new Blob();
		try {
			// LOCATE_REP runs outside the local handling of missing LOB rows. An unknown report
			// therefore raises "report not found", while a report with no such parameter returns
			// an empty Blob.
			LOCATE_REP(P_REPORT);
			ScrollableResults blobRows = null;
			try {
				Query blobQuery = QueryHelper.createExtendedSQLQuery("select  " + "a1.B v$1\n" + "from ORSA_PAR_LOB a1\n" + "where a1.JOB = :plp$8$1 and a1.POS = :plp$8$2 and a1.NAME = :plp$8$3 and a1.T = 'BLOB'");
				blobQuery.setBigDecimal("plp$8$1", R.get(P_REPORT).JOB.getValue());
				blobQuery.setBigDecimal("plp$8$2", R.get(P_REPORT).POS.getValue());
				blobQuery.setString("plp$8$3", standard.upper(P_NAME).getValue());
				blobQuery.setFetchSize(2);
				blobRows = QueryHelper.scroll(blobQuery);
				if (!blobRows.next()) {
					throw new no_data_found();
				}
				V_BLOB.assign((java.sql.Blob) blobRows.get()[0]);
				if (blobRows.next()) {
					throw new too_many_rows();
				}
			} finally {
				if (blobRows != null) {
					blobRows.close();
				}
			}
			return V_BLOB;
		} catch (Throwable caught7) {
			CoreRuntimeException core7 = Context.pushException(caught7);
			try {
				if ((core7 instanceof no_data_found) || core7.equalsByCode(new no_data_found())) {
					return new Blob();
				}
				throw core7;
			} finally {
				Context.popException(core7);
			}
		}
	}

	@Redirect(
		proc="GET_CLOB_PARAM"
	)
	public Clob GET_CLOB_PARAM(final Varchar2 P_REPORT, final Varchar2 P_NAME) {
		Clob V_CLOB = new Clob();
		try {
			// Same flow as GET_BLOB_PARAM: an unknown report raises an error and a missing CLOB
			// row returns an empty Clob.
			LOCATE_REP(P_REPORT);
			ScrollableResults clobRows = null;
			try {
				Query clobQuery = QueryHelper.createExtendedSQLQuery("select  " + "a1.C v$1\n" + "from ORSA_PAR_LOB a1\n" + "where a1.JOB = :plp$9$1 and a1.POS = :plp$9$2 and a1.NAME = :plp$9$3 and a1.T = 'CLOB'");
				clobQuery.setBigDecimal("plp$9$1", R.get(P_REPORT).JOB.getValue());
				clobQuery.setBigDecimal("plp$9$2", R.get(P_REPORT).POS.getValue());
				clobQuery.setString("plp$9$3", standard.upper(P_NAME).getValue());
				clobQuery.setFetchSize(2);
				clobRows = QueryHelper.scroll(clobQuery);
				if (!clobRows.next()) {
					throw new no_data_found();
				}
				V_CLOB.assign(new Clob(clobRows.get()[0]));
				if (clobRows.next()) {
					throw new too_many_rows();
				}
			} finally {
				if (clobRows != null) {
					clobRows.close();
				}
			}
			return V_CLOB;
		} catch (Throwable caught9) {
			CoreRuntimeException core9 = Context.pushException(caught9);
			try {
				if ((core9 instanceof no_data_found) || core9.equalsByCode(new no_data_found())) {
					return new Clob();
				}
				throw core9;
			} finally {
				Context.popException(core9);
			}
		}
	}

	@Redirect(
		proc="SET_PARAM"
	)
	public void SET_PARAM(final Varchar2 P_REPORT, final Varchar2 P_NAME, final Varchar2 P_VALUE) {
		// The value is limited to 4000 characters, and replacements are applied only while a valid
		// REPLACE$ exists.
		Varchar2 VALUE = new Varchar2(4000, P_VALUE);
		CHECK_EDIT(P_REPORT, new Varchar2("Set_Param"));
		if (ru.fentetec.platform.core.runtime.type.Boolean.not((R.get(P_REPORT).REPLACE$).isNull()).booleanValue()) {
			 VALUE.assign(REPLACEMENTS(P_REPORT, VALUE));
		}
		// Looks for " NAME=" in PARAMS, so each name can be set only once per report. Example:
		// after " P1=\"x\"", setting P1 again fails. " P10=" does not match " P1=".
		if ((standard.instr(R.get(P_REPORT).PARAMS, SPACE.concat(standard.upper(P_NAME)).concat(new Varchar2("=")))).gt(NUM_0).booleanValue()) {
			Context.getPackage(message.class).app_error(ERROR_SOURCE, new Varchar2("Попытка повторно установить параметр отчета ").concat(R.get(P_REPORT).PARAMS));
			throw Context.getException();
		}
		// Values with no double quote are wrapped in double quotes. Otherwise single quotes are
		// used, with inner single quotes doubled: it's "ok" becomes 'it''s "ok"'.
		if ((standard.instr(VALUE, new Varchar2("\""))).eq(NUM_0).booleanValue()) {
			R.get(P_REPORT, true).PARAMS.assign(R.get(P_REPORT).PARAMS.concat(SPACE).concat(standard.upper(P_NAME)).concat(new Varchar2("=\"")).concat(VALUE).concat(new Varchar2("\"")));
		} else {
			R.get(P_REPORT, true).PARAMS.assign(R.get(P_REPORT).PARAMS.concat(SPACE).concat(standard.upper(P_NAME)).concat(new Varchar2("='")).concat(standard.replace(VALUE, new Varchar2("'"), new Varchar2("''"))).concat(new Varchar2("'")));
		}
	}

	@Redirect(
		proc="SET_PARAM"
	)
	public void SET_PARAM(final Varchar2 P_REPORT, final Varchar2 P_NAME, final Date P_VALUE) {
		Varchar2 V_STR = new Varchar2(30);
		// A value at midnight (equal to its trunc) is written as DD/MM/YYYY, and any other time as
		// DD/MM/YYYY HH24:MI:SS. The text then goes through the string overload.
		if ((P_VALUE).eq(standard.trunc(P_VALUE)).booleanValue()) {
			 V_STR.assign(standard.to_char(P_VALUE, new Varchar2("DD/MM/YYYY")));
		} else {
			 V_STR.assign(standard.to_char(P_VALUE, new Varchar2("DD/MM/YYYY HH24:MI:SS")));
		}
		SET_PARAM(P_REPORT, P_NAME, V_STR);
	}

	@Redirect(
		proc="SAVE_PARAMS"
	)
	public void SAVE_PARAMS(final Varchar2 P_REPORT) {
		CHECK_EDIT(P_REPORT, new Varchar2("Save_Params"));
		// ltrim removes the leading space that SET_PARAM puts before the first item.
		Context.getPackage(report_mgr.class).save_params(R.get(P_REPORT).JOB, R.get(P_REPORT).POS, standard.ltrim(R.get(P_REPORT).PARAMS), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	public Blob GET_RESULT(final Varchar2 P_REPORT) {
		return GET_RESULT(P_REPORT, OUT_TYPE_DEFAULT);
	}

	public Blob GET_RESULT$def$(final Varchar2 P_REPORT, final Varchar2 P_OUT_TYPE, final String defaultValues) {
		return this.GET_RESULT(P_REPORT, defaultValues.charAt(1) == '0' ? OUT_TYPE_DEFAULT : P_OUT_TYPE);
	}

	@Redirect(
		proc="GET_RESULT"
	)
	public Blob GET_RESULT(final Varchar2 P_REPORT, final Varchar2 P_OUT_TYPE) {
		// Re-reads the APPLICATION.DBI setting on each call, into a local that shadows the field.
		Varchar2 APPLICATION_DBI = new Varchar2(1);
		APPLICATION_DBI.assign(Context.getPackage(rtl.class).setting(APPLICATION_DBI_KEY));
		boolean isOracle = BusinessDAO.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE;
		Blob V_BLOB = new Blob();
		Number L = new Number();
		Number CONV = new Number(38, 0);
		RowId ROW = new RowId();
		// A missing report raises "report not found" here, before the try block that would turn a
		// missing output into an empty blob.
		LOCATE_REP(P_REPORT);
		try {
			// The legacy BODY column is handled only when initialize found it.
			if ((BODY_LRAW).eq(NUM_1).booleanValue()) {
				// For DBI on a non-Oracle database, the conversion is delegated to
				// ORSAUTILS_LIB.CONVERT_ROWS.
				if (!isOracle && APPLICATION_DBI.eq(STR_1).booleanValue()) {
					Context.getPackage(ORSAUTILS_LIB.class).CONVERT_ROWS(R.get(P_REPORT).JOB, R.get(P_REPORT).POS, P_OUT_TYPE);
				} else {
					RefCursor outRows = new RefCursor();
					try {
						// Fetches the row id, the BDATA length (0 when null) and whether BODY is
						// set, all for the requested output type.
						String sql = "select rowid, nvl(length(bdata),0), case when body is null then 0 else 1 end from orsa_jobs_out " + "where job=:1 and pos=:2 and out_type=:3";
						Query query = QueryHelper.createExtendedSQLQuery(QueryHelper.replaceParameters(sql));
						query.setBigDecimal(0, R.get(P_REPORT).JOB.getValue());
						query.setBigDecimal(1, R.get(P_REPORT).POS.getValue());
						query.setString(2, P_OUT_TYPE.getValue());
						query.setFetchSize(2);
						outRows.assign(QueryHelper.scroll(query));
						if (!outRows.next()) {
							throw new NoDataFoundException();
						}
						Object[] row = outRows.get();
						RefCursor.CastJavaDataTypeToRTDataType(row[0], ROW);
						RefCursor.CastJavaDataTypeToRTDataType(row[1], L);
						RefCursor.CastJavaDataTypeToRTDataType(row[2], CONV);
						if (outRows.next()) {
							throw new TooManyRowsException();
						}
					} finally {
						if ((outRows.isOpen()).booleanValue()) {
							outRows.close();
						}
					}
					// BODY set and BDATA empty: long_conv copies BODY into BDATA for this one row,
					// and the read below returns the result. BODY unset and BDATA empty: an empty
					// blob is returned at once. Any non-empty BDATA is read as it is.
					if ((CONV).eq(NUM_1).booleanValue()) {
						if ((L).eq(NUM_0).booleanValue()) {
							Context.getPackage(long_conv.class).init_conversion(new Varchar2("ORSA_JOBS_OUT"), new Varchar2("BODY"), new Varchar2("BDATA"));
							Context.getPackage(long_conv.class).add_rowid(ROW);
							Context.getPackage(long_conv.class).convert_rows();
						}
					} else if ((L).eq(NUM_0).booleanValue()) {
						return standard.empty_blob();
					}
				}
			}
			// The final read of BDATA. A missing row becomes an empty blob through the handler
			// below.
			ScrollableResults blobRows = null;
			try {
				Query blobQuery = QueryHelper.createExtendedSQLQuery("select  " + "a1.BDATA v$1\n" + "from ORSA_JOBS_OUT a1\n" + "where a1.JOB = :plp$10$1 and a1.POS = :plp$10$2 and a1.OUT_TYPE = :plp$10$3");
				blobQuery.setBigDecimal("plp$10$1", R.get(P_REPORT).JOB.getValue());
				blobQuery.setBigDecimal("plp$10$2", R.get(P_REPORT).POS.getValue());
				blobQuery.setString("plp$10$3", P_OUT_TYPE.getValue());
				blobQuery.setFetchSize(2);
				blobRows = QueryHelper.scroll(blobQuery);
				if (!blobRows.next()) {
					throw new no_data_found();
				}
				V_BLOB.assign((java.sql.Blob) blobRows.get()[0]);
				if (blobRows.next()) {
					throw new too_many_rows();
				}
			} finally {
				if (blobRows != null) {
					blobRows.close();
				}
			}
			return V_BLOB;
		} catch (Throwable caught11) {
			CoreRuntimeException core11 = Context.pushException(caught11);
			try {
				if ((core11 instanceof no_data_found) || core11.equalsByCode(new no_data_found())) {
					return standard.empty_blob();
				}
				throw core11;
			} finally {
				Context.popException(core11);
			}
		}
	}

	@Redirect(
		proc="GET_STATUS"
	)
	public Number GET_STATUS(final Varchar2 P_REPORT) {
		Number result = null;
		LOCATE_REP(P_REPORT, new Varchar2("STATUS"));
		// Refreshes STATE_CODE first. A null state is reported as STATE_TO_RUN (0).
		result = new Number(38, 0).assign(standard.nvl(R.get(P_REPORT).STATUS, STATE_TO_RUN));
		return result;
	}

	@Redirect(
		proc="CHECK_STATUS"
	)
	void CHECK_STATUS(final Varchar2 P_REPORT, final Number P_DESIRED_STATUS, final Varchar2 P_ERROR_MESSAGE) {
		Number desiredStatus = new Number(38, 0);
		desiredStatus.assign(P_DESIRED_STATUS);
		Varchar2 V_ERROR_MESSAGE = new Varchar2(128);
		// The error text is P_ERROR_MESSAGE when it is non-empty, otherwise a generic text. The
		// raw cached STATUS is appended, and it may print empty when the stored code is null.
		if ((GET_STATUS(P_REPORT)).ne(desiredStatus).booleanValue()) {
			if ((ru.fentetec.platform.core.runtime.type.Boolean.not((P_ERROR_MESSAGE).isNull()).booleanValue()) && (standard.length(P_ERROR_MESSAGE).gt(NUM_0).booleanValue())) {
				 V_ERROR_MESSAGE.assign(P_ERROR_MESSAGE);
			} else {
				 V_ERROR_MESSAGE.assign(new Varchar2("Операция невозможна"));
			}
			Context.getPackage(message.class).app_error(ERROR_SOURCE, V_ERROR_MESSAGE.concat(new Varchar2(". Код текущего состояния отчета - ")).concat(R.get(P_REPORT).STATUS.toVarchar2()));
			throw Context.getException();
		}
	}

	public void RUN_REPORT(final Varchar2 P_REPORT) {
		RUN_REPORT(P_REPORT, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public void RUN_REPORT$def$(final Varchar2 P_REPORT, final ru.fentetec.platform.core.runtime.type.Boolean P_COMMIT, final String defaultValues) {
		this.RUN_REPORT(P_REPORT, defaultValues.charAt(1) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_COMMIT);
	}

	@Redirect(
		proc="RUN_REPORT"
	)
	public void RUN_REPORT(final Varchar2 P_REPORT, final ru.fentetec.platform.core.runtime.type.Boolean P_COMMIT) {
		// Only a waiting job (-1) can be started. CHECK_STATUS works through GET_STATUS, so it
		// also works for ids not yet cached.
		CHECK_STATUS(P_REPORT, STATE_WAIT, new Varchar2("Невозможно запустить отчет на выполнение"));
		Context.getPackage(report_mgr.class).rerun_report(Context.getPackage(rtl.class).usr(), R.get(P_REPORT).JOB, R.get(P_REPORT).POS);
		// A null P_COMMIT counts as false, so the cache is committed only when P_COMMIT is true.
		if (standard.nvl(P_COMMIT, ru.fentetec.platform.core.runtime.type.Boolean.FALSE).booleanValue()) {
			Context.getPackage(cache_mgr.class).cache_commit();
		}
		// Marking the entry as run blocks further edits through CHECK_EDIT and makes
		// GET_CONTEXT_PARAM reload PROPS from the job.
		R.get(P_REPORT, true).RUN.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	@Redirect(
		proc="GET_ERROR"
	)
	public Varchar2 GET_ERROR(final Varchar2 P_REPORT) {
		LOCATE_REP(P_REPORT, new Varchar2("ERROR"));
		// The message is returned only in the error state (2). In any other state the result is
		// EMPTY_STRING.
		if ((R.get(P_REPORT).STATUS).eq(STATE_ERROR).booleanValue()) {
			return R.get(P_REPORT).MSG;
		} else {
			return EMPTY_STRING;
		}
	}

	@Redirect(
		proc="DELETE_REPORT"
	)
	public void DELETE_REPORT(final Varchar2 P_REPORT) {
		// LOCATE_REP makes sure JOB and POS are known, so any id held in ORSA_JOBS can be deleted.
		// The entry in R stays in place.
		LOCATE_REP(P_REPORT);
		Context.getPackage(report_mgr.class).delete_report(Context.getPackage(rtl.class).usr(), R.get(P_REPORT).JOB, R.get(P_REPORT).POS);
	}

	@Redirect(
		proc="SAVEBLOBASREPORTBODY"
	)
	void SAVEBLOBASREPORTBODY(final Blob P_BLOB, final Number P_JOB, final Number P_POS, final Varchar2 P_OUT_TYPE) {
		dbms_sql dbms_sql;
		Number cursor;
		Varchar2 APPLICATION_DBI = new Varchar2(1);
		APPLICATION_DBI.assign(Context.getPackage(rtl.class).setting(APPLICATION_DBI_KEY));
		// With DBI the body is saved through ORSAUTILS_LIB. Otherwise
		// orsautils.saveBlobAsReportBody runs through a dynamic block, and the finally clause
		// closes the cursor even when execute fails.
		if ((APPLICATION_DBI).eq(STR_1).booleanValue()) {
			Context.getPackage(ORSAUTILS_LIB.class).SAVEBLOBASREPORTBODY(P_BLOB, P_JOB, P_POS, P_OUT_TYPE);
		} else {
			dbms_sql = Context.getPackage(dbms_sql.class);
			cursor = dbms_sql.open_cursor();
			try {
				dbms_sql.parse(cursor, new Varchar2("begin orsautils.saveBlobAsReportBody(:1, :2, :3, :4); end;"), dbms_sql.NATIVE);
				dbms_sql.bind_variable(cursor, 1, P_BLOB);
				dbms_sql.bind_variable(cursor, 2, P_JOB);
				dbms_sql.bind_variable(cursor, 3, P_POS);
				dbms_sql.bind_variable(cursor, 4, P_OUT_TYPE);
				dbms_sql.execute(cursor);
			} finally {
				if ((dbms_sql.is_open(cursor)).booleanValue()) {
					dbms_sql.close_cursor(cursor);
				}
			}
		}
	}

	@Redirect(
		proc="SAVE_RESULT"
	)
	public void SAVE_RESULT(final Blob P_BLOB, final Varchar2 P_REPORT) {
		// Saves under the default output type "out", which is also what the short GET_RESULT
		// overload reads.
		SAVE_REPORT_OUTPUT_DATA(P_BLOB, P_REPORT, OUT_TYPE_DEFAULT);
	}

	@Redirect(
		proc="SAVE_REPORT_OUTPUT_DATA"
	)
	public void SAVE_REPORT_OUTPUT_DATA(final Blob P_BLOB, final Varchar2 P_REPORT, final Varchar2 P_OUT_TYPE) {
		// Output can be saved only while the job is still waiting.
		CHECK_STATUS(P_REPORT, STATE_WAIT, new Varchar2("Невозможно сохранить результат отчёта"));
		SAVEBLOBASREPORTBODY(P_BLOB, R.get(P_REPORT).JOB, R.get(P_REPORT).POS, P_OUT_TYPE);
	}

	public void MARK_EXECUTED(final Varchar2 P_REPORT) {
		MARK_EXECUTED(P_REPORT, OUT_TYPE_DEFAULT);
	}

	public void MARK_EXECUTED$def$(final Varchar2 P_REPORT, final Varchar2 P_RESULT_EXTENSION, final String defaultValues) {
		this.MARK_EXECUTED(P_REPORT, defaultValues.charAt(1) == '0' ? OUT_TYPE_DEFAULT : P_RESULT_EXTENSION);
	}

	@Redirect(
		proc="MARK_EXECUTED"
	)
	public void MARK_EXECUTED(final Varchar2 P_REPORT, final Varchar2 P_RESULT_EXTENSION) {
		dbms_sql dbms_sql;
		Number cursor;
		Varchar2 APPLICATION_DBI = new Varchar2(1);
		// The state check comes first, because the final update moves the job to STATE_EXECUTE.
		// The SET_CONTEXT_PARAM calls below also pass CHECK_EDIT only for reports created here and
		// not yet run.
		CHECK_STATUS(P_REPORT, STATE_WAIT, new Varchar2("Невозможно отметить отчёт как выполненный"));
		// Reloads the stored PROPS and driver, so the two properties below are added on top of the
		// saved values, not on top of unsaved edits.
		LOCATE_REP(P_REPORT, PROPS_MODE);
		SET_CONTEXT_PARAM(P_REPORT, new Varchar2("SQUEEZE"), FLAG_N);
		// Stored as @RESULTEXTENSION; the default is "out".
		SET_CONTEXT_PARAM(P_REPORT, new Varchar2("RESULTEXTENSION"), P_RESULT_EXTENSION);
		SAVE_CONTEXT_PARAMS(P_REPORT);
		APPLICATION_DBI.assign(Context.getPackage(rtl.class).setting(APPLICATION_DBI_KEY));
		// Both branches set the state to STATE_EXECUTE and set the run, schedule and execution
		// dates to the current time.
		if ((APPLICATION_DBI).eq(STR_1).booleanValue()) {
			Context.getPackage(ORSAUTILS_LIB.class).MARKEXECUTED(STATE_EXECUTE, R.get(P_REPORT).JOB, R.get(P_REPORT).POS, standard.sysdate(), standard.sysdate(), standard.sysdate());
		} else {
			dbms_sql = Context.getPackage(dbms_sql.class);
			cursor = dbms_sql.open_cursor();
			try {
				dbms_sql.parse(cursor, new Varchar2("update orsa_jobs").concat(new Varchar2(" set state_code = :1, date_run = sysdate, date_schedule = sysdate, date_executed = sysdate")).concat(new Varchar2(" where job = :2 and pos = :3")), dbms_sql.NATIVE);
				dbms_sql.bind_variable(cursor, 1, STATE_EXECUTE);
				dbms_sql.bind_variable(cursor, 2, R.get(P_REPORT).JOB);
				dbms_sql.bind_variable(cursor, 3, R.get(P_REPORT).POS);
				dbms_sql.execute(cursor);
			} finally {
				if ((dbms_sql.is_open(cursor)).booleanValue()) {
					dbms_sql.close_cursor(cursor);
				}
			}
		}
	}

	public void initialize() {
		// Sets the state codes WAIT=-1, TO_RUN=0, EXECUTE=1 and ERROR=2, and the id separator ",".
		// Every method that compares states or builds ids needs these values.
		STATE_WAIT.assign(ru.fentetec.platform.core.runtime.type.Number.minus(NUM_1));
		STATE_TO_RUN.assign(NUM_0);
		STATE_EXECUTE.assign(NUM_1);
		STATE_ERROR.assign(new Number(2L));
		DELIM.assign(new Varchar2(","));
		APPLICATION_DBI.assign(Context.getPackage(rtl.class).setting(APPLICATION_DBI_KEY));
		if ((APPLICATION_DBI).eq(STR_1).booleanValue()) {
			BODY_LRAW.assign(NUM_1);
		} else {
			RefCursor countRows = new RefCursor();
			try {
				// Counts BODY columns of ORSA_JOBS_OUT in the current schema. The result is 0 or 1
				// and is cast straight into BODY_LRAW.
				String sql = "select count(1) from user_tab_columns where table_name='ORSA_JOBS_OUT' and column_name='BODY'";
				Query query = QueryHelper.createExtendedSQLQuery(QueryHelper.replaceParameters(sql));
				query.setFetchSize(2);
				countRows.assign(QueryHelper.scroll(query));
				if (!countRows.next()) {
					throw new NoDataFoundException();
				}
				RefCursor.CastJavaDataTypeToRTDataType(countRows.get()[0], BODY_LRAW);
				if (countRows.next()) {
					throw new TooManyRowsException();
				}
			} finally {
				if ((countRows.isOpen()).booleanValue()) {
					countRows.close();
				}
			}
		}
	}

	public String getClassId() {
		// The class id "RUNTIME" and short name "ORSALIB" together form ERROR_SOURCE.
		return "RUNTIME";
	}

	public String getShortName() {
		return "ORSALIB";
	}

	/**
	 * Shared literals, built once and compared by value with eq, in, instr and similar calls.
	 */
	static final Number NUM_0 = new Number(0L);
	static final Number NUM_1 = new Number(1L);
	static final Varchar2 SPACE = new Varchar2(" ");
	static final Varchar2 STR_0 = new Varchar2("0");
	static final Varchar2 STR_1 = new Varchar2("1");
	static final Varchar2 STR_2 = new Varchar2("2");
	static final Varchar2 STR_4 = new Varchar2("4");
	/**
	 * Setting read through rtl.setting; the value "1" selects the DBI code paths.
	 */
	static final Varchar2 APPLICATION_DBI_KEY = new Varchar2("APPLICATION.DBI");
	static final Varchar2 FORMAT_DEFAULT = new Varchar2("DFLT");
	static final Varchar2 FORMAT_HTML = new Varchar2("HTML");
	static final Varchar2 FLAG_N = new Varchar2("N");
	static final Varchar2 OUTFMT_PARAM = new Varchar2("OUTFMT");
	static final Varchar2 FORMAT_PDF = new Varchar2("PDF");
	static final Varchar2 PROPS_MODE = new Varchar2("PROPS");
	static final Varchar2 FORMAT_RTF = new Varchar2("RTF");
	static final Varchar2 ERROR_SOURCE = new Varchar2("RUNTIME.ORSALIB");
	static final Varchar2 TEMPLATE_HASH_PARAM = new Varchar2("TEMPLATE_HASH");
	static final Varchar2 TODOS_PARAM = new Varchar2("TODOS");
	static final Varchar2 FLAG_Y = new Varchar2("Y");
	/**
	 * Default output type for GET_RESULT, SAVE_RESULT and MARK_EXECUTED.
	 */
	static final Varchar2 OUT_TYPE_DEFAULT = new Varchar2("out");
	static final Varchar2 PIPE = new Varchar2("|");
	/**
	 * Error prefix that SET_ARR_REPLACE completes with the faulty character position.
	 */
	static final Varchar2 REPLACE_FORMAT_ERROR = new Varchar2("Некорректный формат строки замены символов, позиция = ");
	static final Varchar2 EMPTY_STRING = new Varchar2();
}
