/*
 * Creates, pauses, checks and removes the database-side jobs behind system job records, across
 * numbered queues: DBMS_JOB (1), RUNPROC (2), 2MCA (3) and DBMS_SCHEDULER (4 and 5). initialize()
 * fills the queue numbers and flags, and VARINIT reads the instance major version. That version
 * later picks the scheduler repeat interval, where DBMS_JOB intervals come from and how jobs are
 * removed. Submit methods register a job whose action text comes from GET_JOB_QUERY, and RUNPROC
 * numbers come back negated. SET_BROKEN, CHECKDBJOB and DELETEDBJOB pick the back end from that
 * sign plus the queue. The APPLICATION.DBI setting turns most database calls off or into errors.
 */
package ru.fentetec.platform.business.app.system_jobs;

import java.math.BigDecimal;
import java.sql.Timestamp;

import ru.fentetec.platform.business.app.runtime.ENVIRONMENT;
import ru.fentetec.platform.business.app.runtime.PLP;
import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.orm.TextJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.runproc_pkg;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.business.runtime.type.NumberTable;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

/**
 * Each instance keeps its settings in the fields below. The final Number and Varchar2 fields are
 * mutable holders, and initialize() assigns their values. Single-row lookups throughout follow one
 * pattern: fetch size 2, no_data_found when the first next() fails, too_many_rows when a second
 * row exists, and the cursor closed in finally.
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class JOB_LIB extends BusinessPackage implements IdentifierSelectingPackage {
	/** NULL-значение для системной очереди заданий */
	public final ru.fentetec.platform.core.runtime.type.Number QUEUE_EMPTY = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Значение системной очереди DBMS_JOB */
	public final ru.fentetec.platform.core.runtime.type.Number QUEUE_ORACLE = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Значение системной очереди RUNPROC */
	public final ru.fentetec.platform.core.runtime.type.Number QUEUE_RUNPROC = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Значение системной очереди 2MCA */
	public final ru.fentetec.platform.core.runtime.type.Number QUEUE_2MCA = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Значение системной очереди DBMS_SCHEDULER */
	public final ru.fentetec.platform.core.runtime.type.Number QUEUE_SCHEDULER = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Значение системной очереди DBMS_SCHEDULER */
	public final ru.fentetec.platform.core.runtime.type.Number QUEUE_DBMS_SCHEDULER = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Максимально возможное значение системных очередей */
	public final ru.fentetec.platform.core.runtime.type.Number QUEUE_MAXVALUE = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Префикс действия (ACTION) сессий системных заданий */
	public final Varchar2 ACT_SYSTEM_JOBS_FOR = new Varchar2(128);
	/** Настройка логирования задания DBMS_SCHEDULER - отключено */
	public final ru.fentetec.platform.core.runtime.type.Number SCHEDULER_LOGGING_LEVEL_OFF = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Настройка логирования задания DBMS_SCHEDULER - только запуски */
	public final ru.fentetec.platform.core.runtime.type.Number SCHEDULER_LOGGING_LEVEL_RUNS = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Настройка логирования задания DBMS_SCHEDULER - полное логирование */
	public final ru.fentetec.platform.core.runtime.type.Number SCHEDULER_LOGGING_LEVEL_FULL = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	public final Varchar2 TST_BUF = new Varchar2(128);
	/** Основная версия экземпляра Oracle */
	public final ru.fentetec.platform.core.runtime.type.Number ORACLE_INSTANCE_VERSION = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
	/** Класс последней найденной операции при поиске */
	final Varchar2 LAST_CLASS_ID = new Varchar2(16);
	/** Короткое имя последней найденной операции при поиске */
	final Varchar2 LAST_SHORT_NAME = new Varchar2(16);
	/** Группа принадлежности найденной операции */
	final Varchar2 BELONG_GRP = new Varchar2(16);
	/** Хранилище класса SYSTEM_JOBS - Oracle */
	final ru.fentetec.platform.core.runtime.type.Boolean ISORACLEDB = new ru.fentetec.platform.core.runtime.type.Boolean();
	/** Интервал повтора для заданий DBMS_SCHEDULER */
	final Varchar2 SCHEDULER_REPEAT_INTERVAL = new Varchar2(100);
	/** Сообщение о невозможности запуска в режиме DBI */
	final Varchar2 WHENDBIERRMSG = new Varchar2(128);

	/** Преобразование времени между часовыми поясами (время возвращается без изменений) */
	@Redirect(proc = "CONV_TZ")
	Date CONV_TZ(Date P_TIME) {
		// CONV_DATE2TS_TZ and SUBMIT_DBMS_SCHEDULER_JOB pass their times through here, so a
		// conversion placed in this method would reach every scheduler start date they compute.
		return P_TIME;
	}

	/** Преобразование типа дата к типу дата с часовым поясом */
	@Redirect(proc = "CONV_DATE2TS_TZ")
	Date CONV_DATE2TS_TZ(Date P_ST) {
		Date RES = new Date();

		{
			ScrollableResults select1 = null;
			try {
				// The database does the conversion: the bound date is cast to timestamp in a
				// select from DUAL. Fetch size 2 lets the second next() below notice a surplus
				// row.
				select1 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  CAST(:plp$1$1 as timestamp) v$1\nfrom DUAL a1")
				.setTime("plp$1$1", P_ST.getValue())
				.setFetchSize(2));
				// DUAL yields one row, so this check and the too_many_rows check only enforce the
				// exactly-one-row rule shared by the single-row lookups in this class.
				if (!select1.next()) throw new rtl.no_data_found();
				RES.assign((Timestamp)select1.get()[0]);
				if (select1.next()) throw new rtl.too_many_rows();
			} finally {
				if (select1 != null) {
					select1.close();
					select1 = null;
				}
			}
		}

		// The cast result goes through CONV_TZ before it is returned. SET_BROKEN, the scheduler
		// submit methods and CHECK_SCHEDULERINTERVAL bind this value as a scheduler date.
		return CONV_TZ(RES);
	}

	/** Функция возвращает ID операции или вызывает исключение */
	@Redirect(proc = "METHOD_ID")
	public Varchar2 METHOD_ID(Varchar2 P_CLASS, Varchar2 P_SNAME, Varchar2 P_NAME, Varchar2 P_PARAM, ru.fentetec.platform.core.runtime.type.Boolean P_CHECK) {
		// Runs in two modes. With P_CHECK true it finds the next group method that has no
		// parameters and no system job yet. It writes that method's class, short name and name
		// back into the in-out arguments and returns its ID, or null with P_NAME set to '???' when
		// none is left. With P_CHECK false it validates an exact class and short name, and fails
		// with NOT_FOUND, NOT_STATIC, NO_PARAMETERS or EXISTS.
		Varchar2 V_ID = new Varchar2(33);
		Varchar2 V_CLS = new Varchar2(16);
		Varchar2 V_NAM = new Varchar2(16);
		Varchar2 V_FLAGS = new Varchar2(30);
		Varchar2 V_CLASS = new Varchar2(16);
		Varchar2 V_SNAME = new Varchar2(16);
		Varchar2 V_PARAM = new Varchar2(128);
		Varchar2 V_NAME = new Varchar2(128);
		Varchar2 M_CLASS = new Varchar2(17);
		Varchar2 M_SNAME = new Varchar2(17);
		Varchar2 M_NAME = new Varchar2(130);
		ru.fentetec.platform.core.runtime.type.Boolean B_NAME = new ru.fentetec.platform.core.runtime.type.Boolean();
		ru.fentetec.platform.core.runtime.type.Boolean B_SNAME = new ru.fentetec.platform.core.runtime.type.Boolean();
		ru.fentetec.platform.core.runtime.type.Boolean B_CLASS = new ru.fentetec.platform.core.runtime.type.Boolean();
		SystemJobs.Ref R_JOB = new SystemJobs.Ref();
		ru.fentetec.platform.core.runtime.type.Boolean bool = null;

		// The arguments are normalized in place. The caller sees the trimmed values, with class
		// and short name also upper-cased, even when an error follows.
		P_NAME.assign(standard.rtrim(standard.ltrim(P_NAME)));
		P_SNAME.assign(standard.rtrim(standard.ltrim(standard.upper(P_SNAME))));
		P_CLASS.assign(standard.rtrim(standard.ltrim(standard.upper(P_CLASS))));
		if (P_CHECK.booleanValue()) {
			// Each pattern is the given prefix plus '%', so LIKE accepts any class or short name
			// that starts with the argument. The name pattern is upper-cased because it is
			// compared with the upper-cased method name.
			M_CLASS.assign(P_CLASS.concat(PERCENT));
			M_SNAME.assign(P_SNAME.concat(PERCENT));
			M_NAME.assign(standard.upper(P_NAME).concat(PERCENT));
			// B_NAME ends as NOT (class empty AND short name empty), using three-valued and. It is
			// true when at least one of the two was given; the name pattern is then ignored and
			// the first row after the position is taken. Example: class 'ACC', short name null and
			// name 'X' give B_NAME true.
			B_CLASS.assign(P_CLASS.isNull());
			B_SNAME.assign(P_SNAME.isNull());
			bool = B_CLASS;
			if (bool.isNull_booleanValue() || bool.booleanValue()) {
				bool = bool.and(B_SNAME);
			}
			B_NAME.assign(ru.fentetec.platform.core.runtime.type.Boolean.not(bool));
			// chr(1) sorts below every printable character. Starting the (class, short name)
			// position there makes the first query begin at the lowest method key.
			V_CLS.assign(standard.chr(ONE));
			V_NAM.assign(standard.chr(ONE));
			// When class or short name is empty, the search resumes after the method found by the
			// previous call, which is kept in LAST_CLASS_ID and LAST_SHORT_NAME. With both given
			// it starts from the lowest key every time.
			if (B_CLASS.booleanValue() || B_SNAME.booleanValue()) {
				V_CLS.assign(standard.nvl(LAST_CLASS_ID, standard.chr(ONE)));
				V_NAM.assign(standard.nvl(LAST_SHORT_NAME, standard.chr(ONE)));
			}
			/* Поиск следующей групповой операции без параметров, для которой ещё нет задания */
			while (true) {
				// Cleared on every pass, so a pass that accepts no row leaves V_ID null.
				V_ID.assign((Varchar2) null);
				// Holder for one METHODS row. load copies the columns by position in select-list
				// order (ID, CLASS_ID, SHORT_NAME, NAME) and ignores a null row. assign treats a
				// null source as an empty row.
				class MethodRow implements Clonable<MethodRow> {
					final public Varchar2 ID = new Varchar2();
					final public Varchar2 CLASS_ID = new Varchar2();
					final public Varchar2 SHORT_NAME = new Varchar2();
					final public Varchar2 NAME = new Varchar2();
					public MethodRow() {
						super();
					}
					public MethodRow(MethodRow other) {
						super();
						assign(other);
					}
					public void assign(MethodRow other) {
						MethodRow dummy = other == null ? new MethodRow() : other;
						this.ID.assign(dummy.ID);
						this.CLASS_ID.assign(dummy.CLASS_ID);
						this.SHORT_NAME.assign(dummy.SHORT_NAME);
						this.NAME.assign(dummy.NAME);
					}
					public void load(Object[] row) {
						if (row == null) {
							return;
						}
						this.ID.assign((String)row[0]);
						this.CLASS_ID.assign((String)row[1]);
						this.SHORT_NAME.assign((String)row[2]);
						this.NAME.assign((String)row[3]);
					}
					@Override
					public MethodRow copy() {
						return new MethodRow(this);
					}
				}
				MethodRow methodRow = new MethodRow();

				// Candidates are non-kernel methods that meet all of these: FLAGS contain the
				// static flag, class and short name match the prefix patterns, the key sorts
				// strictly after the current (class, short name) position, and no parameter has a
				// direction other than param_default. ORDER BY walks in the same key order as the
				// position test, so nothing is skipped.
				ScrollableResults methodCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.ID as ID, a1.CLASS_ID as CLASS_ID, a1.SHORT_NAME as SHORT_NAME, a1.NAME as NAME\nfrom METHODS a1\nwhere INSTR(a1.FLAGS,:plp$2$1) > 0 and a1.KERNEL = '0' and a1.CLASS_ID like :plp$2$2 and a1.SHORT_NAME like :plp$2$3 and (a1.CLASS_ID > :plp$2$4 or a1.CLASS_ID = :plp$2$4 and a1.SHORT_NAME > :plp$2$5) and not  exists (\n\tselect  1 as A$1\n\tfrom METHOD_PARAMETERS b1\n\twhere b1.METHOD_ID = a1.ID and b1.DIRECTION <> :plp$2$6\n)\norder by a1.CLASS_ID,a1.SHORT_NAME",
				DataSourceService.getClassDAO("METHOD"))
				.setString("plp$2$1", ((constant) (Object) Context.getPackage(constant.class)).method_static.getValue())
				.setString("plp$2$2", M_CLASS.getValue())
				.setString("plp$2$3", M_SNAME.getValue())
				.setString("plp$2$4", V_CLS.getValue())
				.setString("plp$2$5", V_NAM.getValue())
				.setString("plp$2$6", ((constant) (Object) Context.getPackage(constant.class)).param_default.getValue()));
				try {
					// Only the first row that passes the name test is taken. V_CLASS, V_SNAME and
					// V_NAME track the last row read even when no row is taken.
					while (methodCursor.next()) {
						methodRow.load(methodCursor.get());
						V_CLASS.assign(methodRow.CLASS_ID);
						V_SNAME.assign(methodRow.SHORT_NAME);
						V_NAME.assign(methodRow.NAME);
						// Example: with class and short name empty and P_NAME 'close', M_NAME is
						// 'CLOSE%'. A method named 'Close day' is taken and 'Open day' is passed
						// over.
						if (B_NAME.booleanValue() || standard.upper(V_NAME).like(M_NAME).booleanValue()) {
							V_ID.assign(methodRow.ID);
							break;
						}
					}
				} finally {
					if (methodCursor != null) {
						methodCursor.close();
						methodCursor = null;
					}
				}
				// The position moves to the found method before the job lookup. A following
				// continue therefore starts the next pass just after this method instead of
				// finding it again.
				if (!V_ID.isNull_booleanValue()) {
					V_CLS.assign(V_CLASS);
					V_NAM.assign(V_SNAME);
					try {
						R_JOB.assign((SystemJobs.Ref) null);
						ScrollableResults locate3 = null;
						try {
							// Any job record whose class is not TEXT_JOBS and that names this
							// method class and short name counts as an existing job.
							locate3 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.id\nfrom \"Z#SYSTEM_JOBS\" a1\nwhere a1.CLASS_ID != :plp$3$1 and a1.C_METHOD_CLASS = :plp$3$2 and a1.C_SHORT_NAME = :plp$3$3")
							.addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses())
							.setString("plp$3$1", CLASS_TEXT_JOBS.getValue())
							.setString("plp$3$2", V_CLASS.getValue())
							.setString("plp$3$3", V_SNAME.getValue())
							.setFetchSize(1));
							// Here no_data_found means the method is free and is the normal way
							// out of this try. Finding a row leads to the continue below.
							if (!locate3.next()) throw new rtl.no_data_found();
							R_JOB.assign(new SystemJobs.Ref(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal)locate3.get()[0])));
						} finally {
							if (locate3 != null) {
								locate3.close();
								locate3 = null;
							}
						}
						/* Для операции уже есть задание - ищем следующую */
						continue;
					} catch (Throwable ex) {
						// Only no_data_found is absorbed. Any other failure of the lookup is
						// rethrown after the exception context is popped.
						CoreRuntimeException error = Context.pushException(ex);
						try {
							if (!(error instanceof rtl.no_data_found) && !error.equalsByCode(new rtl.no_data_found())) {
								throw error;
							}
						}
						finally {
							Context.popException(error);
						}
					}
				}
				// With no method found, the name becomes '???' and the class and short name
				// arguments keep their normalized input.
				if (V_ID.isNull_booleanValue()) {
					P_NAME.assign(new Varchar2("???"));
				} else {
					P_SNAME.assign(V_SNAME);
					P_CLASS.assign(V_CLASS);
					P_NAME.assign(V_NAME);
				}
				// With both class and short name given, the position is not saved, so repeated
				// calls in this form return the same method.
				if (!B_CLASS.booleanValue() && !B_SNAME.booleanValue()) {
					return V_ID;
				}
				// Saved for the next call. When nothing was found, these are the class and short
				// name of the last row read in this call, or null if no row was read.
				LAST_CLASS_ID.assign(V_CLASS);
				LAST_SHORT_NAME.assign(V_SNAME);
				return V_ID;
			}
		}
		// Reached only with P_CHECK false. This is an exact lookup by class and short name that
		// must find exactly one non-kernel method. It also stores the method's BELONG_GROUP in the
		// BELONG_GRP field.
		try {
			{
				ScrollableResults select3 = null;
				try {
					select3 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.ID v$1, a1.NAME v$2, a1.FLAGS v$3, a1.BELONG_GROUP v$4\nfrom METHODS a1\nwhere a1.CLASS_ID = :plp$4$1 and a1.SHORT_NAME = :plp$4$2 and a1.KERNEL = '0'",
					DataSourceService.getClassDAO("METHOD"))
					.setString("plp$4$1", P_CLASS.getValue())
					.setString("plp$4$2", P_SNAME.getValue())
					.setFetchSize(2));
					if (!select3.next()) throw new rtl.no_data_found();
					Object[] row3 = select3.get();
					V_ID.assign((String)row3[0]);
					V_NAME.assign((String)row3[1]);
					V_FLAGS.assign((String)row3[2]);
					BELONG_GRP.assign((String)row3[3]);
					if (select3.next()) throw new rtl.too_many_rows();
				} finally {
					if (select3 != null) {
						select3.close();
						select3 = null;
					}
				}
			}

			/* Операция должна быть групповой */
			if (standard.instr(V_FLAGS, ((constant) (Object) Context.getPackage(constant.class)).method_static).eq(ZERO).booleanValue()) {
				((message) (Object) Context.getPackage(message.class)).app_error(new Varchar2("NOT_STATIC"), new Varchar2("Операция должна быть групповой..."));
				// app_error records the NOT_STATIC error and Context.getException returns it to
				// throw. Because this is inside the try, the catch below sees it and rethrows it,
				// since it is not no_data_found.
				throw Context.getException();
			}
			// Holder for one joined METHOD_PARAMETERS and CLASSES row, loaded by select-list
			// position. POSITION is read as BigDecimal and the other columns as strings.
			class ParamRow implements Clonable<ParamRow> {
				final public Varchar2 METHOD_ID = new Varchar2();
				final public Varchar2 DIRECTION = new Varchar2();
				final public Varchar2 PAR_NAME = new Varchar2();
				final public ru.fentetec.platform.core.runtime.type.Number POSITION = new ru.fentetec.platform.core.runtime.type.Number();
				final public Varchar2 FLAG = new Varchar2();
				final public Varchar2 CLASS_ID = new Varchar2();
				final public Varchar2 BASE_CLASS_ID = new Varchar2();
				final public Varchar2 TARGET_CLASS_ID = new Varchar2();
				public ParamRow() {
					super();
				}
				public ParamRow(ParamRow other) {
					super();
					assign(other);
				}
				public void assign(ParamRow other) {
					ParamRow dummy = other == null ? new ParamRow() : other;
					this.METHOD_ID.assign(dummy.METHOD_ID);
					this.DIRECTION.assign(dummy.DIRECTION);
					this.PAR_NAME.assign(dummy.PAR_NAME);
					this.POSITION.assign(dummy.POSITION);
					this.FLAG.assign(dummy.FLAG);
					this.CLASS_ID.assign(dummy.CLASS_ID);
					this.BASE_CLASS_ID.assign(dummy.BASE_CLASS_ID);
					this.TARGET_CLASS_ID.assign(dummy.TARGET_CLASS_ID);
				}
				public void load(Object[] row) {
					if (row == null) {
						return;
					}
					this.METHOD_ID.assign((String)row[0]);
					this.DIRECTION.assign((String)row[1]);
					this.PAR_NAME.assign((String)row[2]);
					this.POSITION.assign((BigDecimal)row[3]);
					this.FLAG.assign((String)row[4]);
					this.CLASS_ID.assign((String)row[5]);
					this.BASE_CLASS_ID.assign((String)row[6]);
					this.TARGET_CLASS_ID.assign((String)row[7]);
				}
				@Override
				public ParamRow copy() {
					return new ParamRow(this);
				}
			}
			ParamRow paramRow = new ParamRow();

			/* Обход параметров */
			ScrollableResults paramCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.METHOD_ID as METHOD_ID, a1.DIRECTION as DIRECTION, a1.SHORT_NAME as PAR_NAME, a1.POSITION as POSITION, a1.FLAG as FLAG, a1.CLASS_ID as CLASS_ID, b1.BASE_CLASS_ID as BASE_CLASS_ID, b1.TARGET_CLASS_ID as TARGET_CLASS_ID\nfrom CLASSES b1, METHOD_PARAMETERS a1\nwhere a1.METHOD_ID = :plp$5$1 and b1.ID = a1.CLASS_ID\norder by a1.POSITION",
			DataSourceService.getClassDAO("METACLASS"))
			.setString("plp$5$1", V_ID.getValue()));

			// The first parameter's name becomes V_PARAM. A later parameter is appended after a
			// dot only if it refers to SYSTEM_JOBS and V_PARAM has no dot yet. It can refer
			// directly (flag R with class SYSTEM_JOBS) or through a flag-D type whose base class
			// is REFERENCE and whose target is SYSTEM_JOBS. Example: P_X followed by P_JOB
			// referring to SYSTEM_JOBS gives 'P_X.P_JOB', and a third such parameter is not added.
			try {
				while (paramCursor.next()) {
					paramRow.load(paramCursor.get());
					// Any parameter whose direction differs from param_default fails the whole
					// call with NO_PARAMETERS. The check runs before the parameter name is used.
					if (!paramRow.DIRECTION.eq(((constant) (Object) Context.getPackage(constant.class)).param_default).booleanValue()) {
						((message) (Object) Context.getPackage(message.class)).app_error(new Varchar2("NO_PARAMETERS"), new Varchar2("У операции не должно быть параметров..."));
						throw Context.getException();
					}
					if (V_PARAM.isNull_booleanValue()) {
						V_PARAM.assign(paramRow.PAR_NAME);
						continue;
					}
					if ((paramRow.FLAG.eq(new Varchar2("R")).booleanValue() && paramRow.CLASS_ID.eq(CLASS_SYSTEM_JOBS).booleanValue()
						|| paramRow.FLAG.eq(new Varchar2("D")).booleanValue()
						&& paramRow.BASE_CLASS_ID.eq(new Varchar2("REFERENCE")).booleanValue()
						&& paramRow.TARGET_CLASS_ID.eq(CLASS_SYSTEM_JOBS).booleanValue())
						&& standard.instr(V_PARAM, DOT).eq(ZERO).booleanValue()) {
							V_PARAM.assign(V_PARAM.concat(DOT).concat(paramRow.PAR_NAME));
					}
				}
			}
			finally {
				if (paramCursor != null) {
					paramCursor.close();
					paramCursor = null;
				}
			}
		} catch (Throwable ex) {
			// no_data_found, raised when the exact method lookup finds no row, becomes the
			// NOT_FOUND error. NOT_STATIC, NO_PARAMETERS and any other failure from the try are
			// rethrown unchanged.
			CoreRuntimeException error = Context.pushException(ex);
			try {
				if (!(error instanceof rtl.no_data_found) && !error.equalsByCode(new rtl.no_data_found())) {
					throw error;
				}
				((message) (Object) Context.getPackage(message.class)).app_error(new Varchar2("NOT_FOUND"), new Varchar2("Указанная операция не найдена..."));
				throw Context.getException();
			}
			finally {
				Context.popException(error);
			}
		}
		// If a non-TEXT_JOBS job record already exists for the method, EXISTS is raised; the catch
		// below rethrows it. no_data_found means no such record exists and is swallowed.
		if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_CHECK).booleanValue()) {
			/* Проверка, что для операции ещё нет задания */
			try {
				R_JOB.assign((SystemJobs.Ref) null);
				ScrollableResults locate6 = null;
				try {
					locate6 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.id\nfrom \"Z#SYSTEM_JOBS\" a1\nwhere a1.CLASS_ID != :plp$6$1 and a1.C_METHOD_CLASS = :plp$6$2 and a1.C_SHORT_NAME = :plp$6$3")
					.addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses())
					.setString("plp$6$1", CLASS_TEXT_JOBS.getValue())
					.setString("plp$6$2", P_CLASS.getValue())
					.setString("plp$6$3", P_SNAME.getValue())
					.setFetchSize(1));
					if (!locate6.next()) throw new rtl.no_data_found();
					R_JOB.assign(new SystemJobs.Ref(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal)locate6.get()[0])));
				} finally {
					if (locate6 != null) {
						locate6.close();
						locate6 = null;
					}
				}

				((message) (Object) Context.getPackage(message.class)).app_error(new Varchar2("EXISTS"), new Varchar2("Указанная операция уже существует в списке заданий..."));
				throw Context.getException();
			} catch (Throwable ex) {
				CoreRuntimeException error = Context.pushException(ex);
				try {
					if (!(error instanceof rtl.no_data_found) && !error.equalsByCode(new rtl.no_data_found())) {
						throw error;
					}
				}
				finally {
					Context.popException(error);
				}
			}
		}
		// The outputs are written only after every check has passed. P_PARAM receives the
		// parameter text built above, which is null when the method has no parameters.
		P_NAME.assign(V_NAME);
		P_PARAM.assign(V_PARAM);
		return V_ID;
	}


	/* Можно ли запускать задание такого типа? */
	@Redirect(proc = "CAN_RUN")
	public ru.fentetec.platform.core.runtime.type.Boolean CAN_RUN(SystemJobs.Ref R_JOB, Varchar2 MSG) {
		// Returns TRUE when the JOBS_CLASS_CAN_RUN setting is unset or lists the job's method
		// class. On FALSE, MSG receives the reason; on TRUE it receives the unassigned msgText.
		Varchar2 msgText = new Varchar2();
		Varchar2 VAL = new Varchar2(2002);

		VAL.assign(((stdio) (Object) Context.getPackage(stdio.class)).get_setting(new Varchar2("JOBS_CLASS_CAN_RUN")));
		if (VAL.isNull_booleanValue()) {
			MSG.assign(msgText);
			return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		}
		// Removing spaces turns 'ACC, DEP' into 'ACC,DEP', so every class in the list sits between
		// a comma and either another comma or an end of the text.
		VAL.assign(standard.replace(VAL, new Varchar2(" "), EMPTY));
		if (VAL.isNull_booleanValue()) {
			MSG.assign(msgText);
			return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		}
		if (R_JOB.getMethodClass().isNull_booleanValue()) {
			msgText.assign(new Varchar2("Запуск задания с пустым типом операции запрещен!"));
			MSG.assign(msgText);
			return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
		}
		// regexp_instr with position 1, occurrence 1, return option 0 and flag 'i' returns where a
		// case-insensitive whole-entry match starts, or 0. Example: setting 'ACC,DEP' and class
		// 'dep' match at the comma, position 4, so the job is allowed. Class 'DE' gives 0 and is
		// refused, because 'P' follows it instead of a comma or the end.
		if (standard.regexp_instr(VAL, new Varchar2("(^|,)").concat(R_JOB.getMethodClass()).concat(new Varchar2("($|,)"))
		, ONE
		, ONE
		, ZERO, new Varchar2("i")).lt(ONE).booleanValue()) {
			msgText.assign(new Varchar2("Тип операции задания ").concat(R_JOB.getMethodClass()).concat(new Varchar2(" отсутствует в списке разрешенных для запуска заданий!")));
			MSG.assign(msgText);
			return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
		}
		MSG.assign(msgText);
		return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
	}


	/* Процедура проверки интервала запуска по SQL */
	Varchar2 CHECK_INTERVAL_SQL(Varchar2 P_INTERVAL, Date P_FIRST, Date P_START, Date P_STOP, Date P_DATE) {
		// With P_SOFT omitted, the computed time must not lie in the past.
		return CHECK_INTERVAL_SQL(P_INTERVAL, P_FIRST, P_START, P_STOP, P_DATE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	Varchar2 CHECK_INTERVAL_SQL$def$(Varchar2 P_INTERVAL, Date P_FIRST, Date P_START, Date P_STOP, Date P_DATE, ru.fentetec.platform.core.runtime.type.Boolean P_SOFT, String defaults) {
		// defaults holds one character per parameter, indexed by zero-based position. A '0' at
		// index 5 (P_SOFT) means the argument was not supplied, so FALSE is used; any other
		// character keeps P_SOFT.
		return CHECK_INTERVAL_SQL(P_INTERVAL, P_FIRST, P_START, P_STOP, P_DATE, defaults.charAt(5) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_SOFT);
	}

	@Redirect(proc = "CHECK_INTERVAL_SQL")
	Varchar2 CHECK_INTERVAL_SQL(Varchar2 P_INTERVAL, Date P_FIRST, Date P_START, Date P_STOP, Date P_DATE, ru.fentetec.platform.core.runtime.type.Boolean P_SOFT) {
		// Evaluates the interval as an SQL expression through DBMS_SQL. It returns an empty result
		// with P_DATE set, or an error text. The placeholders [FIRST_TIME], [START_TIME] and
		// [STOP_TIME] become bind variables, and each missing date is bound as SYSDATE.
		Varchar2 V_INTER = new Varchar2(2100);
		Varchar2 V_STR = new Varchar2(2000);
		ru.fentetec.platform.core.runtime.type.Boolean V_FIRST = new ru.fentetec.platform.core.runtime.type.Boolean();
		ru.fentetec.platform.core.runtime.type.Boolean V_START = new ru.fentetec.platform.core.runtime.type.Boolean();
		ru.fentetec.platform.core.runtime.type.Boolean V_STOP = new ru.fentetec.platform.core.runtime.type.Boolean();
		Date V_DATE = new Date();
		ru.fentetec.platform.core.runtime.type.Number V_CURSOR = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
		ru.fentetec.platform.core.runtime.type.Number V_STATUS = new ru.fentetec.platform.core.runtime.type.Number(38, 0);

		try {
			V_INTER.assign(P_INTERVAL);
			// Each replacement is compared with the text before it to learn whether that
			// placeholder occurred. Only the binds that occurred are bound later, because DBMS_SQL
			// rejects a bind name the statement does not contain.
			V_STR.assign(((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).safe_replace(V_INTER, new Varchar2("[FIRST_TIME]"), new Varchar2(":FIRST")));
			V_FIRST.assign(V_INTER.ne(V_STR));
			V_INTER.assign(V_STR);
			V_STR.assign(((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).safe_replace(V_INTER, new Varchar2("[START_TIME]"), new Varchar2(":START")));
			V_START.assign(V_INTER.ne(V_STR));
			V_INTER.assign(V_STR);
			V_STR.assign(((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).safe_replace(V_INTER, new Varchar2("[STOP_TIME]"), new Varchar2(":STOP")));
			V_STOP.assign(V_INTER.ne(V_STR));
			// The cursor is opened before any later step can fail, and the catch block closes it
			// when it is still open.
			V_CURSOR.assign(((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).open_cursor());
			if (ru.fentetec.platform.core.runtime.type.Boolean.not(((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).is_open(V_CURSOR)).booleanValue()) {
				return ((message) (Object) Context.getPackage(message.class)).get_text(new Varchar2("EXEC"), new Varchar2("BAD_CURSOR"), new Varchar2("check_interval"));
			}
			// From here V_INTER holds the full statement, which the catch block reports. Example:
			// interval '[START_TIME] + 1' with P_START null gives select TO_CHAR(:START + 1,
			// :FORMAT) from dual with :START bound to SYSDATE, so the result is this time
			// tomorrow.
			V_INTER.assign(new Varchar2("select TO_CHAR(").concat(V_STR).concat(new Varchar2(", :FORMAT) from dual")));
			((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).parse(V_CURSOR, V_INTER
			, ((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).NATIVE);
			((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).define_column(V_CURSOR
			, ONE
			, EMPTY, new ru.fentetec.platform.core.runtime.type.Number(100L));
			((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).bind_variable(V_CURSOR, new Varchar2(":FORMAT"), ((constant) (Object) Context.getPackage(constant.class)).date_format);
			if (V_FIRST.booleanValue()) {
				((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).bind_variable(V_CURSOR, new Varchar2(":FIRST"), standard.nvl(P_FIRST, standard.sysdate()));
			}
			if (V_START.booleanValue()) {
				((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).bind_variable(V_CURSOR, new Varchar2(":START"), standard.nvl(P_START, standard.sysdate()));
			}
			if (V_STOP.booleanValue()) {
				((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).bind_variable(V_CURSOR, new Varchar2(":STOP"), standard.nvl(P_STOP, standard.sysdate()));
			}
			// The single result column, defined above as text of up to 100 characters, is fetched
			// into V_STR after execute.
			V_STATUS.assign(((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).execute(V_CURSOR));
			((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).fetch_rows(V_CURSOR);
			((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).column_value(V_CURSOR, ONE, V_STR);
			V_STATUS.assign(((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).last_sql_function_code());
			((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).close_cursor(V_CURSOR);
			// TO_CHAR and to_date both use constant.date_format, so the computed time keeps only
			// the precision that format carries.
			V_DATE.assign(standard.to_date(V_STR, ((constant) (Object) Context.getPackage(constant.class)).date_format));
			// Unless P_SOFT is true, a time earlier than now is rejected with a message quoting
			// the computed time, and P_DATE is left unchanged.
			if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_SOFT).booleanValue()
				&& standard.sysdate().gt(V_DATE).booleanValue()) {
				return new Varchar2("Интервал запуска (").concat(V_STR).concat(new Varchar2(") должен относиться к моменту в будущем ..."));
			}
			P_DATE.assign(V_DATE);
			return EMPTY;
		} catch (Exception ex) {
			// Any failure, from parse to to_date, is handled here. The cursor is closed if still
			// open, and the method returns the statement text, a fixed message and SQLERRM on
			// separate lines. The exception is not rethrown.
			CoreRuntimeException error = Context.pushException(ex);
			try {
				if (((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).is_open(V_CURSOR).booleanValue()) {
					((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).close_cursor(V_CURSOR);
				}
				return V_INTER.concat(ru.fentetec.platform.business.runtime.core.rtl.lf$).concat(new Varchar2("Неправильное выражение для интервала запуска...")).concat(ru.fentetec.platform.business.runtime.core.rtl.lf$).concat(Context.SQLERRM());
			}
			finally {
				Context.popException(error);
			}
		}
	}

	/* Процедура проверки интервала запуска через PLP (в режиме DBI) */
	Varchar2 CHECK_INTERVAL_PLP(Varchar2 P_INTERVAL, Date P_FIRST, Date P_START, Date P_STOP, Date P_DATE) {
		return CHECK_INTERVAL_PLP(P_INTERVAL, P_FIRST, P_START, P_STOP, P_DATE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	Varchar2 CHECK_INTERVAL_PLP$def$(Varchar2 P_INTERVAL, Date P_FIRST, Date P_START, Date P_STOP, Date P_DATE, ru.fentetec.platform.core.runtime.type.Boolean P_SOFT, String defaults) {
		return CHECK_INTERVAL_PLP(P_INTERVAL, P_FIRST, P_START, P_STOP, P_DATE, defaults.charAt(5) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_SOFT);
	}

	@Redirect(proc = "CHECK_INTERVAL_PLP")
	Varchar2 CHECK_INTERVAL_PLP(Varchar2 P_INTERVAL, Date P_FIRST, Date P_START, Date P_STOP, Date P_DATE, ru.fentetec.platform.core.runtime.type.Boolean P_SOFT) {
		// Same contract as CHECK_INTERVAL_SQL, but it works only when APPLICATION.DBI is 1,
		// handing the expression to PLP_C instead of DBMS_SQL. With any other DBI value it returns
		// empty and leaves P_DATE unchanged.
		Varchar2 V_INTER = new Varchar2(2100);
		Varchar2 V_STR = new Varchar2(2000);
		ru.fentetec.platform.core.runtime.type.Boolean V_FIRST = new ru.fentetec.platform.core.runtime.type.Boolean();
		ru.fentetec.platform.core.runtime.type.Boolean V_START = new ru.fentetec.platform.core.runtime.type.Boolean();
		ru.fentetec.platform.core.runtime.type.Boolean V_STOP = new ru.fentetec.platform.core.runtime.type.Boolean();
		Date V_DATE = new Date();

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ONE).booleanValue()) {
			Varchar2 V_DATES = new Varchar2(32767);

			try {
				V_INTER.assign(P_INTERVAL);
				// The placeholders become to_date(Param(n), CONSTANT.DATE_FORMAT), with n = 1, 2
				// and 3 for the first, start and stop time. V_DATES is assembled below in that
				// same order.
				V_STR.assign(((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).safe_replace(V_INTER, new Varchar2("[FIRST_TIME]"), new Varchar2("to_date(Param(1), CONSTANT.DATE_FORMAT)")));
				V_FIRST.assign(V_INTER.ne(V_STR));
				V_INTER.assign(V_STR);
				V_STR.assign(((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).safe_replace(V_INTER, new Varchar2("[START_TIME]"), new Varchar2("to_date(Param(2), CONSTANT.DATE_FORMAT)")));
				V_START.assign(V_INTER.ne(V_STR));
				V_INTER.assign(V_STR);
				V_STR.assign(((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).safe_replace(V_INTER, new Varchar2("[STOP_TIME]"), new Varchar2("to_date(Param(3), CONSTANT.DATE_FORMAT)")));
				V_STOP.assign(V_INTER.ne(V_STR));
				// V_DATES lists all three dates separated by ', ', each formatted with date_format
				// and defaulting to SYSDATE, whether or not the expression uses them.
				V_DATES.assign(standard.to_char(standard.nvl(P_FIRST, standard.sysdate()), ((constant) (Object) Context.getPackage(constant.class)).date_format));
				V_DATES.assign(V_DATES.concat(new Varchar2(", ")).concat(standard.to_char(standard.nvl(P_START, standard.sysdate()), ((constant) (Object) Context.getPackage(constant.class)).date_format)));
				V_DATES.assign(V_DATES.concat(new Varchar2(", ")).concat(standard.to_char(standard.nvl(P_STOP, standard.sysdate()), ((constant) (Object) Context.getPackage(constant.class)).date_format)));
				// The program text assigns the formatted expression to Result. The text PLP_C
				// returns is parsed with date_format, and any other shape fails into the catch
				// below.
				V_INTER.assign(((PLP) (Object) Context.getPackage(PLP.class)).PLP_C(new Varchar2("Result := to_char(").concat(V_STR).concat(new Varchar2(", CONSTANT.DATE_FORMAT);")), V_DATES));
				V_DATE.assign(standard.to_date(V_INTER, ((constant) (Object) Context.getPackage(constant.class)).date_format));
				if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_SOFT).booleanValue()
					&& standard.sysdate().gt(V_DATE).booleanValue()) {
					return new Varchar2("Интервал запуска (").concat(V_INTER).concat(new Varchar2(") должен относиться к моменту в будущем ..."));
				}
				P_DATE.assign(V_DATE);
				return EMPTY;
			} catch (Exception ex) {
				// The error text starts with V_INTER as it stood at the failure: the interval as
				// far as it had been rewritten, or PLP_C's result. A fixed message and SQLERRM
				// follow.
				CoreRuntimeException error = Context.pushException(ex);
				try {
					return V_INTER.concat(ru.fentetec.platform.business.runtime.core.rtl.lf$).concat(new Varchar2("Неправильное выражение для интервала запуска...")).concat(ru.fentetec.platform.business.runtime.core.rtl.lf$).concat(Context.SQLERRM());
				}
				finally {
					Context.popException(error);
				}
			}

		}
		return EMPTY;
	}

	/* Проверка интервала запуска */
	public Varchar2 CHECK_INTERVAL(Varchar2 P_INTERVAL, Date P_FIRST, Date P_START, Date P_STOP, Date P_DATE) {
		// P_SOFT defaults to FALSE, so a computed time in the past is an error.
		return CHECK_INTERVAL(P_INTERVAL, P_FIRST, P_START, P_STOP, P_DATE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public Varchar2 CHECK_INTERVAL$def$(Varchar2 P_INTERVAL, Date P_FIRST, Date P_START, Date P_STOP, Date P_DATE, ru.fentetec.platform.core.runtime.type.Boolean P_SOFT, String defaults) {
		return CHECK_INTERVAL(P_INTERVAL, P_FIRST, P_START, P_STOP, P_DATE, defaults.charAt(5) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_SOFT);
	}

	@Redirect(proc = "CHECK_INTERVAL")
	public Varchar2 CHECK_INTERVAL(Varchar2 P_INTERVAL, Date P_FIRST, Date P_START, Date P_STOP, Date P_DATE, ru.fentetec.platform.core.runtime.type.Boolean P_SOFT) {
		// A blank interval clears P_DATE and succeeds. Otherwise the SQL path runs when ISORACLEDB
		// was set by initialize, and the PLP path runs in all other cases; the PLP path does
		// nothing unless DBI is 1.
		Varchar2 V_INTER = new Varchar2(2100);

		V_INTER.assign(standard.ltrim(standard.rtrim(P_INTERVAL)));
		if (V_INTER.isNull_booleanValue()) {
			P_DATE.assign((Date) null);
			return EMPTY;
		}
		if (ISORACLEDB.booleanValue()) {
			/* Проверка через SQL-запрос к Oracle */
			return CHECK_INTERVAL_SQL(V_INTER, P_FIRST, P_START, P_STOP, P_DATE, P_SOFT);
		}
		/* Проверка через PLP-движок */
		return CHECK_INTERVAL_PLP(V_INTER, P_FIRST, P_START, P_STOP, P_DATE, P_SOFT);
	}


	/* Максимальное количество ошибок при запуске задания из настройки */
	@Redirect(proc = "GET_SETTING_MAX_FAILURES")
	ru.fentetec.platform.core.runtime.type.Number GET_SETTING_MAX_FAILURES() {
		// Without a JOBS_MAX_FAILURES setting the limit is 10. SUBMIT_RUNPROC_JOB uses this value
		// when no explicit limit is passed.
		return standard.nvl(((stdio) (Object) Context.getPackage(stdio.class)).num_set(new Varchar2("JOBS_MAX_FAILURES")), TEN);
	}


	@Redirect(proc = "RUN")
	public void RUN(SystemJobs.Ref R_JOB, ru.fentetec.platform.core.runtime.type.Number P_JOB, Date P_TIME, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN) {
		((message) (Object) Context.getPackage(message.class)).app_error(JOB_LIB_CLASS_NAME, NOT_IMPLEMENTED_MSG);
		throw Context.getException();
	}

	/** Является ли очередь очередью 2MCA */
	@Redirect(proc = "IS_QUEUE_MCA2")
	public ru.fentetec.platform.core.runtime.type.Boolean IS_QUEUE_MCA2(ru.fentetec.platform.core.runtime.type.Number P_QUEUE) {
		ru.fentetec.platform.core.runtime.type.Number queueCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_QUEUE);

		// A null queue counts as 0, which matches no queue number, so the result is FALSE rather
		// than null. Only 3, QUEUE_2MCA, gives TRUE.
		return standard.nvl(queueCopy, ZERO).eq(QUEUE_2MCA);
	}

	/* Функция преобразования наименования очереди в ее номер */
	@Redirect(proc = "GET_QUEUE")
	public ru.fentetec.platform.core.runtime.type.Number GET_QUEUE(Varchar2 QUEUE_NAME) {
		ru.fentetec.platform.core.runtime.type.Number result = null;

		// Matching is by prefix (instr = 1) and is case-sensitive. 'ORACLE' gives 1, 'RUNPROC' 2,
		// '2MCA' 3, 'SCHEDULER' 4, and 'DBMS_SCHEDULER' 5, since it starts with 'DBMS_SCH' and not
		// with 'SCH'. 'oracle', a null name or an unknown name gives a null number.
		if (standard.instr(QUEUE_NAME, new Varchar2("ORA")).eq(ONE).booleanValue()) {
			return QUEUE_ORACLE;
		}
		if (standard.instr(QUEUE_NAME, new Varchar2("DBMS_SCH")).eq(ONE).booleanValue()) {
			return QUEUE_DBMS_SCHEDULER;
		}
		if (standard.instr(QUEUE_NAME, new Varchar2("SCH")).eq(ONE).booleanValue()) {
			return QUEUE_SCHEDULER;
		}
		if (standard.instr(QUEUE_NAME, new Varchar2("RUN")).eq(ONE).booleanValue()) {
			return QUEUE_RUNPROC;
		}
		if (standard.instr(QUEUE_NAME, new Varchar2("2MCA")).eq(ONE).booleanValue()) {
			return QUEUE_2MCA;
		}
		result = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(NULL_NUMBER);
		return result;
	}

	/** Номер очереди по умолчанию из настроек */
	@Redirect(proc = "GET_DEFAULT_QUEUE")
	public ru.fentetec.platform.core.runtime.type.Number GET_DEFAULT_QUEUE() {
		// The setting is upper-cased because GET_QUEUE matches case-sensitively. With no setting,
		// 'ORA' gives QUEUE_ORACLE, 1.
		return GET_QUEUE(standard.upper(standard.nvl(((stdio) (Object) Context.getPackage(stdio.class)).setting(new Varchar2("JOBS_DEFAULT_QUEUE")), new Varchar2("ORA"))));
	}

	/** Номер очереди для системных заданий: из настройки, иначе по версии Oracle или общая очередь по умолчанию */
	@Redirect(proc = "GET_SYS_DEFAULT_QUEUE")
	public ru.fentetec.platform.core.runtime.type.Number GET_SYS_DEFAULT_QUEUE() {
		Varchar2 QUEUE = new Varchar2(100);
		ru.fentetec.platform.core.runtime.type.Number result = null;

		// A set JOBS_SYS_DEFAULT_QUEUE wins, and a name GET_QUEUE does not know falls back to
		// QUEUE_SCHEDULER, 4. Without the setting, version 19 or higher gives 4 and older versions
		// use GET_DEFAULT_QUEUE. ORACLE_INSTANCE_VERSION is filled only by VARINIT, which
		// initialize runs only when DBI is 0.
		QUEUE.assign(standard.upper(((stdio) (Object) Context.getPackage(stdio.class)).setting(new Varchar2("JOBS_SYS_DEFAULT_QUEUE"))));
		if (ru.fentetec.platform.core.runtime.type.Boolean.not(QUEUE.isNull()).booleanValue()) {
			result = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(standard.nvl(GET_QUEUE(QUEUE), QUEUE_SCHEDULER));
			return result;
		}
		if (ORACLE_INSTANCE_VERSION.ge(NINETEEN).booleanValue()) {
			return QUEUE_SCHEDULER;
		}
		return GET_DEFAULT_QUEUE();
	}

	/** Текст для запуска задания */
	@Redirect(proc = "GET_JOB_QUERY")
	public Varchar2 GET_JOB_QUERY(Varchar2 P_ID) {
		// Example: P_ID '42' gives Z$SYSTEM_JOBS_JOB_LIB.run('42',job,next_date,broken); — the
		// submit methods use this as the job action. JOB_EXISTS compares it, upper-cased and
		// trimmed, with existing job texts. job, next_date and broken stay as plain names inside
		// the text, not binds.
		return new Varchar2("Z$SYSTEM_JOBS_JOB_LIB").concat(new Varchar2(".run('")).concat(P_ID).concat(new Varchar2("',job,next_date,broken);"));
	}

	/** Идентификатор объекта задания по его системному имени */
	public ru.fentetec.platform.core.runtime.type.Number GET_OBJECT_ID(Varchar2 P_NAME) {
		return GET_OBJECT_ID(P_NAME, EMPTY, EMPTY);
	}

	public ru.fentetec.platform.core.runtime.type.Number GET_OBJECT_ID(Varchar2 P_NAME, Varchar2 P_TYPE) {
		return GET_OBJECT_ID(P_NAME, P_TYPE, EMPTY);
	}

	public ru.fentetec.platform.core.runtime.type.Number GET_OBJECT_ID$def$(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_OWNER, String defaults) {
		// Index 1 is P_TYPE and index 2 is P_OWNER; a '0' at either position substitutes EMPTY for
		// that argument.
		return GET_OBJECT_ID(P_NAME, defaults.charAt(1) == '0' ? EMPTY : P_TYPE, defaults.charAt(2) == '0' ? EMPTY : P_OWNER);
	}

	@Redirect(proc = "GET_OBJECT_ID")
	public ru.fentetec.platform.core.runtime.type.Number GET_OBJECT_ID(Varchar2 P_NAME, Varchar2 P_TYPE, Varchar2 P_OWNER) {
		// With DBI 0, looks up DBA_OBJECTS by name. NVL in the query uses type 'JOB' for a null
		// type bind and, for a null owner bind, the same text IBS_OWNER holds. ROWNUM = 1 means
		// too_many_rows cannot occur. A missing object gives NULL_NUMBER, as does any DBI value
		// other than 0.
		ru.fentetec.platform.core.runtime.type.Number V_JOB = new ru.fentetec.platform.core.runtime.type.Number();

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ZERO).booleanValue()) {
			try {
				{
					ScrollableResults select7 = null;
					try {
						select7 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.OBJECT_ID v$1\nfrom DBA_OBJECTS a1\nwhere a1.OBJECT_NAME = :plp$7$1 and a1.OBJECT_TYPE = NVL(:plp$7$2,'JOB') and a1.OWNER = NVL(:plp$7$3,'IBS') and ROWNUM = 1")
						.setString("plp$7$1", P_NAME.getValue())
						.setString("plp$7$2", P_TYPE.getValue())
						.setString("plp$7$3", P_OWNER.getValue())
						.setFetchSize(2));
						if (!select7.next()) throw new rtl.no_data_found();
						V_JOB.assign((BigDecimal)select7.get()[0]);
						if (select7.next()) throw new rtl.too_many_rows();
					} finally {
						if (select7 != null) {
							select7.close();
							select7 = null;
						}
					}
				}
				return V_JOB;
			} catch (Throwable ex) {
				CoreRuntimeException error = Context.pushException(ex);
				try {
					if ((error instanceof rtl.no_data_found) || error.equalsByCode(new rtl.no_data_found())) {
						return NULL_NUMBER;
					}
					else {
						throw error;
					}
				}
				finally {
					Context.popException(error);
				}
			}

		}
		return NULL_NUMBER;
	}

	/** Информация об объекте задания по ID */
	@Redirect(proc = "FIND_OBJECT")
	public void FIND_OBJECT(ru.fentetec.platform.core.runtime.type.Number P_OBJECT_ID, /* out */Varchar2 P_NAME, /* out */Varchar2 P_TYPE, /* out */Varchar2 P_OWNER) {
		// A missing object is not an error: all three outputs become null, which SET_BROKEN,
		// CHECKDBJOB and DELETEDBJOB test for. Other failures propagate. No DBI check is made
		// here.
		try {
			{
				ScrollableResults select8 = null;
				try {
					select8 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.OBJECT_NAME v$1, a1.OBJECT_TYPE v$2, a1.OWNER v$3\nfrom DBA_OBJECTS a1\nwhere a1.OBJECT_ID = :plp$8$1")
					.setBigDecimal("plp$8$1", P_OBJECT_ID.getValue())
					.setFetchSize(2));
					if (!select8.next()) throw new rtl.no_data_found();
					Object[] row8 = select8.get();
					P_NAME.assign((String)row8[0]);
					P_TYPE.assign((String)row8[1]);
					P_OWNER.assign((String)row8[2]);
					if (select8.next()) throw new rtl.too_many_rows();
				} finally {
					if (select8 != null) {
						select8.close();
						select8 = null;
					}
				}
			}

		} catch (Throwable ex) {
			CoreRuntimeException error = Context.pushException(ex);
			try {
				if ((error instanceof rtl.no_data_found) || error.equalsByCode(new rtl.no_data_found())) {
					P_NAME.assign((Varchar2) null);
					P_TYPE.assign((Varchar2) null);
					P_OWNER.assign((Varchar2) null);
				}
				else {
					throw error;
				}
			}
			finally {
				Context.popException(error);
			}
		}

	}


	/** Имя объекта задания по ID */
	@Redirect(proc = "GET_OBJECT_NAME")
	public Varchar2 GET_OBJECT_NAME(ru.fentetec.platform.core.runtime.type.Number P_OBJECT_ID) {
		Varchar2 V_NAME = new Varchar2(128);
		Varchar2 V_TYPE = new Varchar2(128);
		Varchar2 V_OWNER = new Varchar2(128);

		// Type and owner are fetched into locals and dropped. A missing object gives a null name.
		FIND_OBJECT(P_OBJECT_ID, V_NAME, V_TYPE, V_OWNER);
		return V_NAME;
	}

	/** Номер существующего задания с указанным текстом (DBMS_JOB, RUNPROC, DBMS_SCHEDULER) */
	@Redirect(proc = "JOB_EXISTS")
	public ru.fentetec.platform.core.runtime.type.Number JOB_EXISTS(Varchar2 P_QUERY, ru.fentetec.platform.core.runtime.type.Boolean P_ALL) {
		// Finds a job whose text equals P_QUERY after both sides are upper-cased and trimmed. The
		// sign of the result shows the back end: a positive DBA_JOBS number, a negated QUERIES ID
		// (the RUNPROC convention of SUBMIT_RUNPROC_JOB), or a positive scheduler object ID.
		// Returns 0 when nothing matches or DBI is not 0.
		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ZERO).booleanValue()) {
			// One-column holder for DBA_JOBS.JOB. The QUERIES and scheduler searches below repeat
			// the same holder pattern.
			class JobRow implements Clonable<JobRow> {
				final public ru.fentetec.platform.core.runtime.type.Number JOB = new ru.fentetec.platform.core.runtime.type.Number();
				public JobRow() {
					super();
				}
				public JobRow(JobRow other) {
					super();
					assign(other);
				}
				public void assign(JobRow other) {
					JobRow dummy = other == null ? new JobRow() : other;
					this.JOB.assign(dummy.JOB);
				}
				public void load(Object[] row) {
					if (row == null) {
						return;
					}
					this.JOB.assign((BigDecimal)row[0]);
				}
				@Override
				public JobRow copy() {
					return new JobRow(this);
				}
			}
			JobRow jobRow = new JobRow();

			{
				ScrollableResults jobCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.JOB as JOB\nfrom DBA_JOBS a1\nwhere UPPER(TRIM(a1.WHAT)) = :plp$9$1 and ROWNUM = 1")
				.setString("plp$9$1", standard.upper(standard.trim(P_QUERY)).getValue()));
				try {
					// Only the first row is read, since ROWNUM = 1 already limits the query.
					// Returning inside the try still closes the cursor in finally.
					if (jobCursor.next()) {
						jobRow.load(jobCursor.get());
						return jobRow.JOB;
					}
				} finally {
					if (jobCursor != null) {
						jobCursor.close();
						jobCursor = null;
					}
				}
			}
			// QUERIES is searched only when P_ALL is true.
			if (P_ALL.booleanValue()) {
				class QueryRow implements Clonable<QueryRow> {
					final public Varchar2 ID = new Varchar2();
					public QueryRow() {
						super();
					}
					public QueryRow(QueryRow other) {
						super();
						assign(other);
					}
					public void assign(QueryRow other) {
						QueryRow dummy = other == null ? new QueryRow() : other;
						this.ID.assign(dummy.ID);
					}
					public void load(Object[] row) {
						if (row == null) {
							return;
						}
						this.ID.assign((String)row[0]);
					}
					@Override
					public QueryRow copy() {
						return new QueryRow(this);
					}
				}
				QueryRow queryRow = new QueryRow();

				{
					ScrollableResults queryCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.ID as ID\nfrom QUERIES a1\nwhere UPPER(TRIM(a1.TEXT)) = :plp$10$1 and ROWNUM = 1")
					.setString("plp$10$1", standard.upper(standard.trim(P_QUERY)).getValue()));
					try {
						if (queryCursor.next()) {
							queryRow.load(queryCursor.get());
							// The text ID is converted to a number and negated, so a QUERIES row
							// with ID '15' returns -15.
							return ru.fentetec.platform.core.runtime.type.Number.minus(queryRow.ID.toNumber());
						}
					} finally {
						if (queryCursor != null) {
							queryCursor.close();
							queryCursor = null;
						}
					}
				}
			}
			// nvl makes a null P_ALL count as true here, so the scheduler search runs unless P_ALL
			// is explicitly false.
			if (standard.nvl(P_ALL, ru.fentetec.platform.core.runtime.type.Boolean.TRUE).booleanValue()) {
				class SchedulerJobRow implements Clonable<SchedulerJobRow> {
					final public ru.fentetec.platform.core.runtime.type.Number JOB = new ru.fentetec.platform.core.runtime.type.Number();
					public SchedulerJobRow() {
						super();
					}
					public SchedulerJobRow(SchedulerJobRow other) {
						super();
						assign(other);
					}
					public void assign(SchedulerJobRow other) {
						SchedulerJobRow dummy = other == null ? new SchedulerJobRow() : other;
						this.JOB.assign(dummy.JOB);
					}
					public void load(Object[] row) {
						if (row == null) {
							return;
						}
						this.JOB.assign((BigDecimal)row[0]);
					}
					@Override
					public SchedulerJobRow copy() {
						return new SchedulerJobRow(this);
					}
				}
				SchedulerJobRow schedulerJobRow = new SchedulerJobRow();

				{
					// Only PLSQL_BLOCK jobs are compared. The result is the OBJECT_ID of the
					// same-named JOB object, found by a scalar subquery, and is null when that
					// object row is absent.
					ScrollableResults schedulerJobCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  (\n\tselect  b1.OBJECT_ID as OBJECT_ID\n\tfrom USER_OBJECTS b1\n\twhere b1.OBJECT_NAME = a1.JOB_NAME and b1.OBJECT_TYPE = 'JOB' and ROWNUM = 1\n) as JOB\nfrom USER_SCHEDULER_JOBS a1\nwhere UPPER(TRIM(a1.JOB_ACTION)) = :plp$11$1 and a1.JOB_TYPE = 'PLSQL_BLOCK' and ROWNUM = 1")
					.setString("plp$11$1", standard.upper(standard.trim(P_QUERY)).getValue()));
					try {
						if (schedulerJobCursor.next()) {
							schedulerJobRow.load(schedulerJobCursor.get());
							return schedulerJobRow.JOB;
						}
					} finally {
						if (schedulerJobCursor != null) {
							schedulerJobCursor.close();
							schedulerJobCursor = null;
						}
					}
				}
			}
		}
		return ZERO;
	}

	/** Идентификатор активного системного задания по операции */
	public ru.fentetec.platform.core.runtime.type.Number SYS_JOB_ACTIVE(Varchar2 P_CLASS, Varchar2 P_SNAME) {
		return SYS_JOB_ACTIVE(P_CLASS, P_SNAME, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public ru.fentetec.platform.core.runtime.type.Number SYS_JOB_ACTIVE$def$(Varchar2 P_CLASS, Varchar2 P_SNAME, ru.fentetec.platform.core.runtime.type.Boolean P_CHECK_JOB, String defaults) {
		return SYS_JOB_ACTIVE(P_CLASS, P_SNAME, defaults.charAt(2) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_CHECK_JOB);
	}

	@Redirect(proc = "SYS_JOB_ACTIVE")
	public ru.fentetec.platform.core.runtime.type.Number SYS_JOB_ACTIVE(Varchar2 P_CLASS, Varchar2 P_SNAME, ru.fentetec.platform.core.runtime.type.Boolean P_CHECK_JOB) {
		Varchar2 MDL = new Varchar2(128);

		// Builds the module text for the method with the default user and delegates to
		// JOB_ACTIVE_FOR_MODULE, which defines what the sign of the result means.
		MDL.assign(GET_MODULE_FOR_SYS_JOB(P_CLASS, P_SNAME));
		return JOB_ACTIVE_FOR_MODULE(MDL, P_CHECK_JOB);
	}


	/** Идентификатор активного задания */
	public ru.fentetec.platform.core.runtime.type.Number JOB_ACTIVE(SystemJobs P_JOB) {
		return JOB_ACTIVE(P_JOB, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public ru.fentetec.platform.core.runtime.type.Number JOB_ACTIVE$def$(SystemJobs P_JOB, ru.fentetec.platform.core.runtime.type.Boolean P_CHECK_JOB, String defaults) {
		return JOB_ACTIVE(P_JOB, defaults.charAt(1) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_CHECK_JOB);
	}

	@Redirect(proc = "JOB_ACTIVE")
	public ru.fentetec.platform.core.runtime.type.Number JOB_ACTIVE(SystemJobs P_JOB, ru.fentetec.platform.core.runtime.type.Boolean P_CHECK_JOB) {
		Varchar2 MDL = new Varchar2(128);

		// GET_MODULE names text jobs by their ID and other jobs by method class and short name, so
		// the session search follows that naming.
		MDL.assign(GET_MODULE(P_JOB));
		return JOB_ACTIVE_FOR_MODULE(MDL, P_CHECK_JOB);
	}


	/** Идентификатор задания, сессия которого работает с указанным модулем: номер задания или -SID сессии */
	public ru.fentetec.platform.core.runtime.type.Number JOB_ACTIVE_FOR_MODULE(Varchar2 P_MODULE) {
		// Without P_CHECK_JOB there is no V$PROCESS check, so a found session always yields -SID.
		return JOB_ACTIVE_FOR_MODULE(P_MODULE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public ru.fentetec.platform.core.runtime.type.Number JOB_ACTIVE_FOR_MODULE$def$(Varchar2 P_MODULE, ru.fentetec.platform.core.runtime.type.Boolean P_CHECK_JOB, String defaults) {
		return JOB_ACTIVE_FOR_MODULE(P_MODULE, defaults.charAt(1) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_CHECK_JOB);
	}

	@Redirect(proc = "JOB_ACTIVE_FOR_MODULE")
	public ru.fentetec.platform.core.runtime.type.Number JOB_ACTIVE_FOR_MODULE(Varchar2 P_MODULE, ru.fentetec.platform.core.runtime.type.Boolean P_CHECK_JOB) {
		// With DBI 0, finds one V$SESSION row whose MODULE ends with P_MODULE, counted from its
		// first occurrence, and whose ACTION is ACT_SYSTEM_JOBS_FOR followed by the IBS_OWNER
		// text. Such a session gives -SID, or CLIENT_INFO as a number when P_CHECK_JOB is true and
		// V$PROCESS confirms its process. Returns 0 when no session matches or DBI is not 0.
		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ZERO).booleanValue()) {
			class SessionRow implements Clonable<SessionRow> {
				final public ru.fentetec.platform.core.runtime.type.Number SID = new ru.fentetec.platform.core.runtime.type.Number();
				final public Varchar2 PROCESS = new Varchar2();
				final public Raw PADDR = new Raw();
				final public Varchar2 JOB = new Varchar2();
				public SessionRow() {
					super();
				}
				public SessionRow(SessionRow other) {
					super();
					assign(other);
				}
				public void assign(SessionRow other) {
					SessionRow dummy = other == null ? new SessionRow() : other;
					this.SID.assign(dummy.SID);
					this.PROCESS.assign(dummy.PROCESS);
					this.PADDR.assign(dummy.PADDR);
					this.JOB.assign(dummy.JOB);
				}
				public void load(Object[] row) {
					if (row == null) {
						return;
					}
					this.SID.assign((BigDecimal)row[0]);
					this.PROCESS.assign((String)row[1]);
					this.PADDR.assign((byte[])row[2]);
					this.JOB.assign((String)row[3]);
				}
				@Override
				public SessionRow copy() {
					return new SessionRow(this);
				}
			}
			SessionRow sessionRow = new SessionRow();

			{
				// Example: P_MODULE '.ACC.CLOSE' and MODULE 'USR.ACC.CLOSE' match, because INSTR
				// gives 4 and SUBSTR from 4 equals '.ACC.CLOSE'. MODULE 'USR.ACC.CLOSE2' fails the
				// equality.
				ScrollableResults sessionCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.SID as SID, a1.PROCESS as PROCESS, a1.PADDR as PADDR, a1.CLIENT_INFO as JOB\nfrom V$SESSION a1\nwhere INSTR(a1.MODULE,:plp$12$1) > 0 and SUBSTR(a1.MODULE,INSTR(a1.MODULE,:plp$12$1)) = :plp$12$1 and a1.ACTION = :plp$12$2||'IBS' and ROWNUM = 1")
				.setString("plp$12$1", P_MODULE.getValue())
				.setString("plp$12$2", ACT_SYSTEM_JOBS_FOR.getValue()));
				try {
					if (sessionCursor.next()) {
						sessionRow.load(sessionCursor.get());
						if (P_CHECK_JOB.booleanValue()) {
							class ProcessRow implements Clonable<ProcessRow> {
								final public Varchar2 SPID = new Varchar2();
								public ProcessRow() {
									super();
								}
								public ProcessRow(ProcessRow other) {
									super();
									assign(other);
								}
								public void assign(ProcessRow other) {
									ProcessRow dummy = other == null ? new ProcessRow() : other;
									this.SPID.assign(dummy.SPID);
								}
								public void load(Object[] row) {
									if (row == null) {
										return;
									}
									this.SPID.assign((String)row[0]);
								}
								@Override
								public ProcessRow copy() {
									return new ProcessRow(this);
								}
							}
							ProcessRow processRow = new ProcessRow();

							/* Проверка наличия процесса сессии */
							{
								// The process row must match both the session's PADDR as ADDR and
								// its PROCESS as SPID. Without such a row the code falls through
								// to the -SID result.
								ScrollableResults processCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.SPID as SPID\nfrom V$PROCESS a1\nwhere a1.ADDR = :plp$13$1 and a1.SPID = :plp$13$2")
								.setBinary("plp$13$1", sessionRow.PADDR.getValue())
								.setString("plp$13$2", sessionRow.PROCESS.getValue()));
								try {
									if (processCursor.next()) {
										processRow.load(processCursor.get());
										// CLIENT_INFO is converted with toNumber, so the job
										// number returned is whatever digits the session stored
										// there.
										return sessionRow.JOB.toNumber();
									}
								} finally {
									if (processCursor != null) {
										processCursor.close();
										processCursor = null;
									}
								}
							}
						}
						return ru.fentetec.platform.core.runtime.type.Number.minus(sessionRow.SID);
					}
				} finally {
					if (sessionCursor != null) {
						sessionCursor.close();
						sessionCursor = null;
					}
				}
			}

		}
		return ZERO;
	}

	/** Установка признака сломанности задания */
	public void SET_BROKEN(ru.fentetec.platform.core.runtime.type.Number P_JOB, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, Date P_DATE) {
		// Without a record reference the job is addressed only by number, date and queue. With
		// NULL_NUMBER as the queue, a positive number goes to DBMS_JOB and a negative one to
		// RUNPROC.
		SET_BROKEN(P_JOB, P_BROKEN, P_DATE, new SystemJobs.Ref(), NULL_NUMBER, EMPTY);
	}

	public void SET_BROKEN(ru.fentetec.platform.core.runtime.type.Number P_JOB, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, Date P_DATE, SystemJobs.Ref R_JOB) {
		SET_BROKEN(P_JOB, P_BROKEN, P_DATE, R_JOB, NULL_NUMBER, EMPTY);
	}

	public void SET_BROKEN(ru.fentetec.platform.core.runtime.type.Number P_JOB, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, Date P_DATE, SystemJobs.Ref R_JOB, ru.fentetec.platform.core.runtime.type.Number P_QUEUE) {
		SET_BROKEN(P_JOB, P_BROKEN, P_DATE, R_JOB, P_QUEUE, EMPTY);
	}

	public void SET_BROKEN$def$(ru.fentetec.platform.core.runtime.type.Number P_JOB, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, Date P_DATE, SystemJobs.Ref R_JOB, ru.fentetec.platform.core.runtime.type.Number P_QUEUE, Varchar2 P_JOB_NAME, String defaults) {
		// Indexes 3, 4 and 5 cover R_JOB, P_QUEUE and P_JOB_NAME. A '0' at those positions gives a
		// new Ref, NULL_NUMBER or EMPTY respectively.
		SET_BROKEN(P_JOB, P_BROKEN, P_DATE, defaults.charAt(3) == '0' ? new SystemJobs.Ref() : R_JOB, defaults.charAt(4) == '0' ? NULL_NUMBER : P_QUEUE, defaults.charAt(5) == '0' ? EMPTY : P_JOB_NAME);
	}

	@Redirect(proc = "SET_BROKEN")
	public void SET_BROKEN(ru.fentetec.platform.core.runtime.type.Number P_JOB, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, Date P_DATE, SystemJobs.Ref R_JOB, ru.fentetec.platform.core.runtime.type.Number P_QUEUE, Varchar2 P_JOB_NAME) {
		// Pauses or resumes a job in its back end. With a null R_JOB it uses the passed number,
		// date, queue and name. Otherwise it locks the job record and reads these values from it.
		// Nothing outside the record is touched unless DBI is 0.
		ru.fentetec.platform.core.runtime.type.Number queueCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_QUEUE);
		ru.fentetec.platform.core.runtime.type.Number V_JOB = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
		Date V_DATE = new Date();
		ru.fentetec.platform.core.runtime.type.Number V_QUEUE = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
		Varchar2 V_JOB_NAME = new Varchar2(128);
		Varchar2 V_OWNER = new Varchar2(128);
		Varchar2 V_TYPE = new Varchar2(128);

		if (R_JOB.isNull_booleanValue()) {
			V_JOB.assign(P_JOB);
			V_DATE.assign(P_DATE);
			V_QUEUE.assign(queueCopy);
			V_JOB_NAME.assign(P_JOB_NAME);
		} else {
			{
				ScrollableResults select9 = null;
				try {
					// FOR UPDATE NOWAIT locks the record and fails at once if another session
					// holds it, instead of waiting. The lock lasts until the transaction ends.
					select9 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.C_QUEUE v$1, a1.C_JOB v$2, a1.C_FIRST_TIME v$3\nfrom \"Z#SYSTEM_JOBS\" a1\nwhere a1.ID = :plp$14$1\nfor /*__NO_KEY__*/ update of /*LOCK+*/ a1.ID /*LOCK-*/ nowait")
					.addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses())
					.setBigDecimal("plp$14$1", R_JOB.getId().getValue())
					.setFetchSize(2));
					if (!select9.next()) throw new rtl.no_data_found();
					Object[] row9 = select9.get();
					V_QUEUE.assign((BigDecimal)row9[0]);
					V_JOB.assign((BigDecimal)row9[1]);
					V_DATE.assign((Timestamp)row9[2]);
					if (select9.next()) throw new rtl.too_many_rows();
				} finally {
					if (select9 != null) {
						select9.close();
						select9 = null;
					}
				}
			}

			// The record's execute attribute receives P_BROKEN. The name is cleared so that it is
			// looked up below from the job number.
			R_JOB.setExecute(P_BROKEN);
			V_JOB_NAME.assign((Varchar2) null);
		}
		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ZERO).booleanValue()) {
			if (V_JOB.gt(ZERO).booleanValue()) {
				// Dispatch rules. A positive number with queue 4 or 5 goes to DBMS_SCHEDULER. A
				// positive number with a null queue or queue 1 goes to DBMS_JOB. A negative number
				// with a null queue or queue 2 goes to RUNPROC with the sign removed. Other
				// combinations, such as a positive number on queue 2 or 3, change nothing.
				if (!V_QUEUE.isNull_booleanValue() && !V_QUEUE.eq(QUEUE_ORACLE).booleanValue()) {
					if (V_QUEUE.eq(QUEUE_SCHEDULER).booleanValue() || V_QUEUE.eq(QUEUE_DBMS_SCHEDULER).booleanValue()) {
						// A name supplied by the caller is used as given and leaves V_TYPE null,
						// which the test below accepts. A looked-up object must be a JOB owned by
						// IBS_OWNER. A missing object leaves the name null, and then nothing is
						// done.
						if (V_JOB_NAME.isNull_booleanValue()) {
							FIND_OBJECT(V_JOB, /* out */V_JOB_NAME, /* out */V_TYPE, /* out */V_OWNER);
						} else {
							V_JOB_NAME.assign(P_JOB_NAME);
						}
						if (ru.fentetec.platform.core.runtime.type.Boolean.not(V_JOB_NAME.isNull()).booleanValue()
							&& (V_TYPE.isNull_booleanValue() || V_TYPE.eq(new Varchar2("JOB")).booleanValue()
							&& V_OWNER.eq(IBS_OWNER).booleanValue())) {
							// Breaking disables the job with force. Resuming first sets START_DATE
							// from the job date, or the current timestamp when that date is null,
							// and then enables the job.
							if (P_BROKEN.booleanValue()) {
								dbms_sql execSql11 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
								ru.fentetec.platform.core.runtime.type.Number execSql11Cursor = execSql11.open_cursor();
								try {
									execSql11.parse(execSql11Cursor, new Varchar2("begin dbms_scheduler.disable(name => :1, force => true); end;"), dbms_sql.NATIVE);
									execSql11.bind_variable(execSql11Cursor, 1, V_JOB_NAME);
									execSql11.execute(execSql11Cursor);
								} finally {
									if (execSql11.is_open(execSql11Cursor).booleanValue()) {
										execSql11.close_cursor(execSql11Cursor);
									}
								}
							} else {
								dbms_sql execSql12 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
								ru.fentetec.platform.core.runtime.type.Number execSql12Cursor = execSql12.open_cursor();
								try {
									execSql12.parse(execSql12Cursor, new Varchar2("begin dbms_scheduler.set_attribute(:1, :2, :3); end;"), dbms_sql.NATIVE);
									execSql12.bind_variable(execSql12Cursor, 1, V_JOB_NAME);
									execSql12.bind_variable(execSql12Cursor, 2, new Varchar2("START_DATE"));
									execSql12.bind_variable(execSql12Cursor, 3, standard.nvl(CONV_DATE2TS_TZ(V_DATE), standard.systimestamp()));
									execSql12.execute(execSql12Cursor);
								} finally {
									if (execSql12.is_open(execSql12Cursor).booleanValue()) {
										execSql12.close_cursor(execSql12Cursor);
									}
								}
								dbms_sql execSql13 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
								ru.fentetec.platform.core.runtime.type.Number execSql13Cursor = execSql13.open_cursor();
								try {
									execSql13.parse(execSql13Cursor, new Varchar2("begin dbms_scheduler.enable(name => :1); end;"), dbms_sql.NATIVE);
									execSql13.bind_variable(execSql13Cursor, 1, V_JOB_NAME);
									execSql13.execute(execSql13Cursor);
								} finally {
									if (execSql13.is_open(execSql13Cursor).booleanValue()) {
										execSql13.close_cursor(execSql13Cursor);
									}
								}
							}
						}
					}
				} else {
					// DBMS_JOB receives the broken flag as the text from bool_char and the date as
					// the next run time.
					dbms_sql execSql10 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
					ru.fentetec.platform.core.runtime.type.Number execSql10Cursor = execSql10.open_cursor();
					try {
						execSql10.parse(execSql10Cursor, new Varchar2("begin dbms_job.broken(:1, :2, :3); end;"), dbms_sql.NATIVE);
						execSql10.bind_variable(execSql10Cursor, 1, V_JOB);
						execSql10.bind_variable(execSql10Cursor, 2, ((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).bool_char(P_BROKEN));
						execSql10.bind_variable(execSql10Cursor, 3, V_DATE);
						execSql10.execute(execSql10Cursor);
					} finally {
						if (execSql10.is_open(execSql10Cursor).booleanValue()) {
							execSql10.close_cursor(execSql10Cursor);
						}
					}
				}
			} else if (V_JOB.lt(ZERO).booleanValue()
				&& (V_QUEUE.isNull_booleanValue() || V_QUEUE.eq(QUEUE_RUNPROC).booleanValue())) {
				/* Задание очереди RUNPROC */
				((runproc_pkg) (Object) Context.getPackage(runproc_pkg.class)).updquery(ru.fentetec.platform.core.runtime.type.Number.minus(V_JOB).toVarchar2()
				, V_DATE
				, ((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).bool_char(P_BROKEN));
			}
		}
	}

	/** Создание задания DBMS_SCHEDULER */
	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_SCHEDULER_JOB(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_NODE, Varchar2 P_CLASS, Varchar2 P_SNAME, Varchar2 P_JOB_NAME) {
		return SUBMIT_SCHEDULER_JOB(P_RJOB, P_START, P_BROKEN, P_NODE, P_CLASS, P_SNAME, P_JOB_NAME, EMPTY);
	}

	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_SCHEDULER_JOB$def$(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_NODE, Varchar2 P_CLASS, Varchar2 P_SNAME, Varchar2 P_JOB_NAME, Varchar2 P_JOB_CLASS, String defaults) {
		return SUBMIT_SCHEDULER_JOB(P_RJOB, P_START, P_BROKEN, P_NODE, P_CLASS, P_SNAME, P_JOB_NAME, defaults.charAt(7) == '0' ? EMPTY : P_JOB_CLASS);
	}

	@Redirect(proc = "SUBMIT_SCHEDULER_JOB")
	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_SCHEDULER_JOB(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_NODE, Varchar2 P_CLASS, Varchar2 P_SNAME, Varchar2 P_JOB_NAME, Varchar2 P_JOB_CLASS) {
		// Creates a DBMS_SCHEDULER job for system job record P_RJOB and returns its OBJECT_ID, the
		// number that FIND_OBJECT and DELETEDBJOB later work with. Refused when DBI is 1. The job
		// name is J$ followed by the record number and is returned in P_JOB_NAME, so record 42
		// gives J$42.
		ru.fentetec.platform.core.runtime.type.Number nodeCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_NODE);
		Varchar2 V_JOB_CLASS = new Varchar2(128);

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ONE).booleanValue()) {
			((message) (Object) Context.getPackage(message.class)).app_error(JOB_LIB_CLASS_NAME, WHENDBIERRMSG);
			throw Context.getException();
		}
		V_JOB_CLASS.assign(standard.nvl(P_JOB_CLASS, new Varchar2("DEFAULT_JOB_CLASS")));
		P_JOB_NAME.assign(new Varchar2("J$").concat(P_RJOB.toVarchar2()));
		dbms_sql execSql14 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
		ru.fentetec.platform.core.runtime.type.Number execSql14Cursor = execSql14.open_cursor();
		try {
			// The job is created with enabled => FALSE, so it cannot start while the attributes
			// below are set, and with auto_drop => TRUE. Its repeat interval is
			// SCHEDULER_REPEAT_INTERVAL: SYSTIMESTAMP plus one second (1/86400 of a day) on
			// version 19 or higher, and plus one day otherwise. For record 42 the comment reads
			// 'CLASS.SNAME (42)'.
			execSql14.parse(execSql14Cursor, new Varchar2("begin dbms_scheduler.create_job(:1,job_type => :2,job_action => :3,number_of_arguments => :4,start_date => :5,repeat_interval => :6,job_class => :7,enabled => FALSE,auto_drop => TRUE,comments => :8); end;"), dbms_sql.NATIVE);
			execSql14.bind_variable(execSql14Cursor, 1, P_JOB_NAME);
			execSql14.bind_variable(execSql14Cursor, 2, new Varchar2("PLSQL_BLOCK"));
			execSql14.bind_variable(execSql14Cursor, 3, GET_JOB_QUERY(P_RJOB.toVarchar2()));
			execSql14.bind_variable(execSql14Cursor, 4, ZERO);
			execSql14.bind_variable(execSql14Cursor, 5, CONV_DATE2TS_TZ(P_START));
			execSql14.bind_variable(execSql14Cursor, 6, SCHEDULER_REPEAT_INTERVAL);
			execSql14.bind_variable(execSql14Cursor, 7, V_JOB_CLASS);
			execSql14.bind_variable(execSql14Cursor, 8, P_CLASS.concat(DOT).concat(P_SNAME).concat(new Varchar2(" (")).concat(P_RJOB.toVarchar2()).concat(new Varchar2(")")));
			execSql14.execute(execSql14Cursor);
		} finally {
			if (execSql14.is_open(execSql14Cursor).booleanValue()) {
				execSql14.close_cursor(execSql14Cursor);
			}
		}
		/* Уровень логирования */
		dbms_sql execSql15 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
		ru.fentetec.platform.core.runtime.type.Number execSql15Cursor = execSql15.open_cursor();
		try {
			// LOGGING_LEVEL is set to the value held in SCHEDULER_LOGGING_LEVEL_OFF.
			execSql15.parse(execSql15Cursor, SET_ATTRIBUTE_SQL, dbms_sql.NATIVE);
			execSql15.bind_variable(execSql15Cursor, 1, P_JOB_NAME);
			execSql15.bind_variable(execSql15Cursor, 2, new Varchar2("LOGGING_LEVEL"));
			execSql15.bind_variable(execSql15Cursor, 3, SCHEDULER_LOGGING_LEVEL_OFF);
			execSql15.execute(execSql15Cursor);
		} finally {
			if (execSql15.is_open(execSql15Cursor).booleanValue()) {
				execSql15.close_cursor(execSql15Cursor);
			}
		}
		/* Признак перезапуска */
		dbms_sql execSql16 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
		ru.fentetec.platform.core.runtime.type.Number execSql16Cursor = execSql16.open_cursor();
		try {
			execSql16.parse(execSql16Cursor, new Varchar2("begin dbms_scheduler.set_attribute(:1, :2, true); end;"), dbms_sql.NATIVE);
			execSql16.bind_variable(execSql16Cursor, 1, P_JOB_NAME);
			execSql16.bind_variable(execSql16Cursor, 2, new Varchar2("RESTARTABLE"));
			execSql16.execute(execSql16Cursor);
		} finally {
			if (execSql16.is_open(execSql16Cursor).booleanValue()) {
				execSql16.close_cursor(execSql16Cursor);
			}
		}
		// INSTANCE_ID ties the job to node P_NODE only for a positive node on a version above 10.
		// A null or zero node leaves it unset.
		if (nodeCopy.gt(ZERO).booleanValue() && ORACLE_INSTANCE_VERSION.gt(TEN).booleanValue()) {
			dbms_sql execSql17 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
			ru.fentetec.platform.core.runtime.type.Number execSql17Cursor = execSql17.open_cursor();
			try {
				execSql17.parse(execSql17Cursor, SET_ATTRIBUTE_SQL, dbms_sql.NATIVE);
				execSql17.bind_variable(execSql17Cursor, 1, P_JOB_NAME);
				execSql17.bind_variable(execSql17Cursor, 2, new Varchar2("INSTANCE_ID"));
				execSql17.bind_variable(execSql17Cursor, 3, nodeCopy);
				execSql17.execute(execSql17Cursor);
			} finally {
				if (execSql17.is_open(execSql17Cursor).booleanValue()) {
					execSql17.close_cursor(execSql17Cursor);
				}
			}
		}
		// A broken job stays disabled. Otherwise the job is enabled last, after every attribute is
		// in place.
		if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_BROKEN).booleanValue()) {
			dbms_sql execSql18 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
			ru.fentetec.platform.core.runtime.type.Number execSql18Cursor = execSql18.open_cursor();
			try {
				execSql18.parse(execSql18Cursor, new Varchar2("begin dbms_scheduler.enable(:1); end;"), dbms_sql.NATIVE);
				execSql18.bind_variable(execSql18Cursor, 1, P_JOB_NAME);
				execSql18.execute(execSql18Cursor);
			} finally {
				if (execSql18.is_open(execSql18Cursor).booleanValue()) {
					execSql18.close_cursor(execSql18Cursor);
				}
			}
		}
		// The OBJECT_ID comes from DBA_OBJECTS through the default type and owner of
		// GET_OBJECT_ID.
		return GET_OBJECT_ID(P_JOB_NAME);
	}

	/** Создание задания DBMS_SCHEDULER с заданным интервалом повтора и числом ошибок */
	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_DBMS_SCHEDULER_JOB(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_NODE, Varchar2 P_CLASS, Varchar2 P_SNAME, Varchar2 P_JOB_NAME) {
		// The shortest form passes no failure limit, no job class and no repeat interval, using
		// NULL_NUMBER and EMPTY.
		return SUBMIT_DBMS_SCHEDULER_JOB(P_RJOB, P_START, P_BROKEN, P_NODE, P_CLASS, P_SNAME, P_JOB_NAME, NULL_NUMBER, EMPTY, EMPTY);
	}

	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_DBMS_SCHEDULER_JOB(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_NODE, Varchar2 P_CLASS, Varchar2 P_SNAME, Varchar2 P_JOB_NAME, ru.fentetec.platform.core.runtime.type.Number P_REPEAT_ERROR) {
		return SUBMIT_DBMS_SCHEDULER_JOB(P_RJOB, P_START, P_BROKEN, P_NODE, P_CLASS, P_SNAME, P_JOB_NAME, P_REPEAT_ERROR, EMPTY, EMPTY);
	}

	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_DBMS_SCHEDULER_JOB(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_NODE, Varchar2 P_CLASS, Varchar2 P_SNAME, Varchar2 P_JOB_NAME, ru.fentetec.platform.core.runtime.type.Number P_REPEAT_ERROR, Varchar2 P_JOB_CLASS) {
		return SUBMIT_DBMS_SCHEDULER_JOB(P_RJOB, P_START, P_BROKEN, P_NODE, P_CLASS, P_SNAME, P_JOB_NAME, P_REPEAT_ERROR, P_JOB_CLASS, EMPTY);
	}

	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_DBMS_SCHEDULER_JOB$def$(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_NODE, Varchar2 P_CLASS, Varchar2 P_SNAME, Varchar2 P_JOB_NAME, ru.fentetec.platform.core.runtime.type.Number P_REPEAT_ERROR, Varchar2 P_JOB_CLASS, Varchar2 P_REPEAT_INTERVAL, String defaults) {
		// Indexes 7, 8 and 9 cover P_REPEAT_ERROR, P_JOB_CLASS and P_REPEAT_INTERVAL.
		return SUBMIT_DBMS_SCHEDULER_JOB(P_RJOB, P_START, P_BROKEN, P_NODE, P_CLASS, P_SNAME, P_JOB_NAME, defaults.charAt(7) == '0' ? NULL_NUMBER : P_REPEAT_ERROR, defaults.charAt(8) == '0' ? EMPTY : P_JOB_CLASS, defaults.charAt(9) == '0' ? EMPTY : P_REPEAT_INTERVAL);
	}

	@Redirect(proc = "SUBMIT_DBMS_SCHEDULER_JOB")
	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_DBMS_SCHEDULER_JOB(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_NODE, Varchar2 P_CLASS, Varchar2 P_SNAME, Varchar2 P_JOB_NAME, ru.fentetec.platform.core.runtime.type.Number P_REPEAT_ERROR, Varchar2 P_JOB_CLASS, Varchar2 P_REPEAT_INTERVAL) {
		// Works like SUBMIT_SCHEDULER_JOB, with three differences: the caller supplies the repeat
		// interval, failure limit and job class, and a start time in the past is raised to the
		// present. Example: a start an hour ago becomes the current timestamp, while a start
		// tomorrow is kept.
		ru.fentetec.platform.core.runtime.type.Number nodeCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_NODE);
		Varchar2 V_JOB_CLASS = new Varchar2(128);
		Date V_START = new Date();
		Date V_CURRENT_TIME = new Date();

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ONE).booleanValue()) {
			((message) (Object) Context.getPackage(message.class)).app_error(JOB_LIB_CLASS_NAME, WHENDBIERRMSG);
			throw Context.getException();
		}
		V_JOB_CLASS.assign(standard.nvl(P_JOB_CLASS, new Varchar2("DEFAULT_JOB_CLASS")));
		P_JOB_NAME.assign(new Varchar2("J$").concat(P_RJOB.toVarchar2()));
		V_START.assign(CONV_DATE2TS_TZ(P_START));
		// The current time goes through CONV_TZ, as the start time did through CONV_DATE2TS_TZ, so
		// both are compared on the same footing.
		V_CURRENT_TIME.assign(CONV_TZ(standard.systimestamp()));
		/* Время старта не раньше текущего */
		if (V_START.lt(V_CURRENT_TIME).booleanValue()) {
			V_START.assign(V_CURRENT_TIME);
		}
		dbms_sql execSql19 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
		ru.fentetec.platform.core.runtime.type.Number execSql19Cursor = execSql19.open_cursor();
		try {
			execSql19.parse(execSql19Cursor, new Varchar2("begin dbms_scheduler.create_job(:1,job_type => :2,job_action => :3,number_of_arguments => :4,start_date => :5,repeat_interval => :6,job_class => :7,enabled => FALSE,auto_drop => TRUE,comments => :8); end;"), dbms_sql.NATIVE);
			execSql19.bind_variable(execSql19Cursor, 1, P_JOB_NAME);
			execSql19.bind_variable(execSql19Cursor, 2, new Varchar2("PLSQL_BLOCK"));
			execSql19.bind_variable(execSql19Cursor, 3, GET_JOB_QUERY(P_RJOB.toVarchar2()));
			execSql19.bind_variable(execSql19Cursor, 4, ZERO);
			execSql19.bind_variable(execSql19Cursor, 5, V_START);
			execSql19.bind_variable(execSql19Cursor, 6, P_REPEAT_INTERVAL);
			execSql19.bind_variable(execSql19Cursor, 7, V_JOB_CLASS);
			execSql19.bind_variable(execSql19Cursor, 8, P_CLASS.concat(DOT).concat(P_SNAME).concat(new Varchar2(" (")).concat(P_RJOB.toVarchar2()).concat(new Varchar2(")")));
			execSql19.execute(execSql19Cursor);
		} finally {
			if (execSql19.is_open(execSql19Cursor).booleanValue()) {
				execSql19.close_cursor(execSql19Cursor);
			}
		}
		// Logging is switched off only when no job class was passed. With a class, LOGGING_LEVEL
		// is not set here.
		if (P_JOB_CLASS.isNull_booleanValue()) {
			dbms_sql execSql20 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
			ru.fentetec.platform.core.runtime.type.Number execSql20Cursor = execSql20.open_cursor();
			try {
				execSql20.parse(execSql20Cursor, SET_ATTRIBUTE_SQL, dbms_sql.NATIVE);
				execSql20.bind_variable(execSql20Cursor, 1, P_JOB_NAME);
				execSql20.bind_variable(execSql20Cursor, 2, new Varchar2("LOGGING_LEVEL"));
				execSql20.bind_variable(execSql20Cursor, 3, SCHEDULER_LOGGING_LEVEL_OFF);
				execSql20.execute(execSql20Cursor);
			} finally {
				if (execSql20.is_open(execSql20Cursor).booleanValue()) {
					execSql20.close_cursor(execSql20Cursor);
				}
			}
		}
		dbms_sql execSql21 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
		ru.fentetec.platform.core.runtime.type.Number execSql21Cursor = execSql21.open_cursor();
		try {
			execSql21.parse(execSql21Cursor, new Varchar2("begin dbms_scheduler.set_attribute(:1, :2, true); end;"), dbms_sql.NATIVE);
			execSql21.bind_variable(execSql21Cursor, 1, P_JOB_NAME);
			execSql21.bind_variable(execSql21Cursor, 2, new Varchar2("RESTARTABLE"));
			execSql21.execute(execSql21Cursor);
		} finally {
			if (execSql21.is_open(execSql21Cursor).booleanValue()) {
				execSql21.close_cursor(execSql21Cursor);
			}
		}
		// MAX_FAILURES is always set, to P_REPEAT_ERROR, which is NULL_NUMBER when a shorter
		// overload is used.
		dbms_sql execSql22 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
		ru.fentetec.platform.core.runtime.type.Number execSql22Cursor = execSql22.open_cursor();
		try {
			execSql22.parse(execSql22Cursor, SET_ATTRIBUTE_SQL, dbms_sql.NATIVE);
			execSql22.bind_variable(execSql22Cursor, 1, P_JOB_NAME);
			execSql22.bind_variable(execSql22Cursor, 2, new Varchar2("MAX_FAILURES"));
			execSql22.bind_variable(execSql22Cursor, 3, P_REPEAT_ERROR);
			execSql22.execute(execSql22Cursor);
		} finally {
			if (execSql22.is_open(execSql22Cursor).booleanValue()) {
				execSql22.close_cursor(execSql22Cursor);
			}
		}
		if (nodeCopy.gt(ZERO).booleanValue() && ORACLE_INSTANCE_VERSION.gt(TEN).booleanValue()) {
			dbms_sql execSql23 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
			ru.fentetec.platform.core.runtime.type.Number execSql23Cursor = execSql23.open_cursor();
			try {
				execSql23.parse(execSql23Cursor, SET_ATTRIBUTE_SQL, dbms_sql.NATIVE);
				execSql23.bind_variable(execSql23Cursor, 1, P_JOB_NAME);
				execSql23.bind_variable(execSql23Cursor, 2, new Varchar2("INSTANCE_ID"));
				execSql23.bind_variable(execSql23Cursor, 3, nodeCopy);
				execSql23.execute(execSql23Cursor);
			} finally {
				if (execSql23.is_open(execSql23Cursor).booleanValue()) {
					execSql23.close_cursor(execSql23Cursor);
				}
			}
		}
		if (ru.fentetec.platform.core.runtime.type.Boolean.not(P_BROKEN).booleanValue()) {
			dbms_sql execSql24 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
			ru.fentetec.platform.core.runtime.type.Number execSql24Cursor = execSql24.open_cursor();
			try {
				execSql24.parse(execSql24Cursor, new Varchar2("begin dbms_scheduler.enable(:1); end;"), dbms_sql.NATIVE);
				execSql24.bind_variable(execSql24Cursor, 1, P_JOB_NAME);
				execSql24.execute(execSql24Cursor);
			} finally {
				if (execSql24.is_open(execSql24Cursor).booleanValue()) {
					execSql24.close_cursor(execSql24Cursor);
				}
			}
		}
		return GET_OBJECT_ID(P_JOB_NAME);
	}


	/** Создание задания DBMS_JOB */
	@Redirect(proc = "SUBMIT_ORACLE_JOB")
	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_ORACLE_JOB(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_NODE) {
		// Submits a DBMS_JOB job and returns its positive number. Refused when DBI is 1. On
		// version 19 or higher the record P_RJOB must exist, otherwise no_data_found propagates.
		// On older versions JOB_INTERVAL keeps its initial value.
		ru.fentetec.platform.core.runtime.type.Number nodeCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_NODE);
		ru.fentetec.platform.core.runtime.type.Number N = new ru.fentetec.platform.core.runtime.type.Number();
		Varchar2 JOB_INTERVAL = new Varchar2(32767, EMPTY);

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ONE).booleanValue()) {
			((message) (Object) Context.getPackage(message.class)).app_error(JOB_LIB_CLASS_NAME, WHENDBIERRMSG);
			throw Context.getException();
		}
		/* Начиная с версии 19 интервал задания берется из SYSTEM_JOBS */
		if (ORACLE_INSTANCE_VERSION.ge(NINETEEN).booleanValue()) {
			{
				ScrollableResults select25 = null;
				try {
					select25 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.C_INTERVAL v$1\nfrom \"Z#SYSTEM_JOBS\" a1\nwhere a1.ID = :plp$15$1")
					.addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses())
					.setBigDecimal("plp$15$1", P_RJOB.getValue())
					.setFetchSize(2));
					if (!select25.next()) throw new rtl.no_data_found();
					JOB_INTERVAL.assign((String)select25.get()[0]);
					if (select25.next()) throw new rtl.too_many_rows();
				} finally {
					if (select25 != null) {
						select25.close();
						select25 = null;
					}
				}
			}

		}
		dbms_sql execSql26 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
		ru.fentetec.platform.core.runtime.type.Number execSql26Cursor = execSql26.open_cursor();
		try {
			// dbms_job.submit returns the new number through its first argument, so N is bound and
			// then read back with variable_value after execute. The fifth argument, FALSE, is
			// no_parse, and the instance is P_NODE or 0.
			execSql26.parse(execSql26Cursor, new Varchar2("begin dbms_job.submit(:1,:2,:3,:4,FALSE,:5); end;"), dbms_sql.NATIVE);
			execSql26.bind_variable(execSql26Cursor, 1, N);
			execSql26.bind_variable(execSql26Cursor, 2, GET_JOB_QUERY(P_RJOB.toVarchar2()));
			execSql26.bind_variable(execSql26Cursor, 3, P_START);
			execSql26.bind_variable(execSql26Cursor, 4, JOB_INTERVAL);
			execSql26.bind_variable(execSql26Cursor, 5, standard.nvl(nodeCopy, ZERO));
			execSql26.execute(execSql26Cursor);
			execSql26.variable_value(execSql26Cursor, 1, N);
		} finally {
			if (execSql26.is_open(execSql26Cursor).booleanValue()) {
				execSql26.close_cursor(execSql26Cursor);
			}
		}
		// A broken submission is marked broken right after it is created, keeping P_START as its
		// next date.
		if (P_BROKEN.booleanValue()) {
			dbms_sql execSql27 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
			ru.fentetec.platform.core.runtime.type.Number execSql27Cursor = execSql27.open_cursor();
			try {
				execSql27.parse(execSql27Cursor, new Varchar2("begin dbms_job.broken(:1, TRUE, :2); end;"), dbms_sql.NATIVE);
				execSql27.bind_variable(execSql27Cursor, 1, N);
				execSql27.bind_variable(execSql27Cursor, 2, P_START);
				execSql27.execute(execSql27Cursor);
			} finally {
				if (execSql27.is_open(execSql27Cursor).booleanValue()) {
					execSql27.close_cursor(execSql27Cursor);
				}
			}
		}
		return N;
	}

	/* Постановка задания в очередь RUNPROC */
	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_RUNPROC_JOB(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN) {
		return SUBMIT_RUNPROC_JOB(P_RJOB, P_START, P_BROKEN, NULL_NUMBER);
	}

	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_RUNPROC_JOB$def$(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_MAX_FAILURES, String defaults) {
		// Index 3 is P_MAX_FAILURES. NULL_NUMBER at that position makes the setting-based limit
		// apply.
		return SUBMIT_RUNPROC_JOB(P_RJOB, P_START, P_BROKEN, defaults.charAt(3) == '0' ? NULL_NUMBER : P_MAX_FAILURES);
	}

	@Redirect(proc = "SUBMIT_RUNPROC_JOB")
	public ru.fentetec.platform.core.runtime.type.Number SUBMIT_RUNPROC_JOB(ru.fentetec.platform.core.runtime.type.Number P_RJOB, Date P_START, ru.fentetec.platform.core.runtime.type.Boolean P_BROKEN, ru.fentetec.platform.core.runtime.type.Number P_MAX_FAILURES) {
		// Adds a RUNPROC query and returns its number negated. SET_BROKEN, CHECKDBJOB, DELETEDBJOB
		// and JOB_EXISTS all read that sign as RUNPROC. Refused when DBI is 1. Example: AddQuery
		// returning 15 gives -15.
		ru.fentetec.platform.core.runtime.type.Number N = new ru.fentetec.platform.core.runtime.type.Number();

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ONE).booleanValue()) {
			((message) (Object) Context.getPackage(message.class)).app_error(JOB_LIB_CLASS_NAME, WHENDBIERRMSG);
			throw Context.getException();
		}
		dbms_sql execSql28 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
		ru.fentetec.platform.core.runtime.type.Number execSql28Cursor = execSql28.open_cursor();
		try {
			execSql28.parse(execSql28Cursor, new Varchar2("begin :1 := runproc_pkg.AddQuery(:2,:3,pMaxFailures => :4); end;"), dbms_sql.NATIVE);
			execSql28.bind_variable(execSql28Cursor, 1, N);
			execSql28.bind_variable(execSql28Cursor, 2, GET_JOB_QUERY(P_RJOB.toVarchar2()));
			execSql28.bind_variable(execSql28Cursor, 3, P_START);
			// With no P_MAX_FAILURES the limit comes from GET_SETTING_MAX_FAILURES, which is 10
			// when the setting is absent.
			execSql28.bind_variable(execSql28Cursor, 4, standard.nvl(P_MAX_FAILURES, GET_SETTING_MAX_FAILURES()));
			execSql28.execute(execSql28Cursor);
			execSql28.variable_value(execSql28Cursor, 1, N);
		} finally {
			if (execSql28.is_open(execSql28Cursor).booleanValue()) {
				execSql28.close_cursor(execSql28Cursor);
			}
		}
		// A broken submission is updated at once, with '1' as the third UpdQuery argument;
		// SET_BROKEN passes bool_char(P_BROKEN) in that position.
		if (P_BROKEN.booleanValue()) {
			dbms_sql execSql29 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
			ru.fentetec.platform.core.runtime.type.Number execSql29Cursor = execSql29.open_cursor();
			try {
				execSql29.parse(execSql29Cursor, new Varchar2("begin runproc_pkg.UpdQuery(:1, :2, :3); end;"), dbms_sql.NATIVE);
				execSql29.bind_variable(execSql29Cursor, 1, N);
				execSql29.bind_variable(execSql29Cursor, 2, P_START);
				execSql29.bind_variable(execSql29Cursor, 3, new Varchar2("1"));
				execSql29.execute(execSql29Cursor);
			} finally {
				if (execSql29.is_open(execSql29Cursor).booleanValue()) {
					execSql29.close_cursor(execSql29Cursor);
				}
			}
		}
		return ru.fentetec.platform.core.runtime.type.Number.minus(N);
	}

	public Varchar2 GET_MODULE_FOR_SYS_JOB(Varchar2 P_CLS, Varchar2 P_SNAME) {
		return GET_MODULE_FOR_SYS_JOB(P_CLS, P_SNAME, EMPTY);
	}

	public Varchar2 GET_MODULE_FOR_SYS_JOB$def$(Varchar2 P_CLS, Varchar2 P_SNAME, Varchar2 P_USR, String defaults) {
		return GET_MODULE_FOR_SYS_JOB(P_CLS, P_SNAME, defaults.charAt(2) == '0' ? EMPTY : P_USR);
	}

	@Redirect(proc = "GET_MODULE_FOR_SYS_JOB")
	public Varchar2 GET_MODULE_FOR_SYS_JOB(Varchar2 P_CLS, Varchar2 P_SNAME, Varchar2 P_USR) {
		// Example: user 'U', class 'ACC' and short name 'CLOSE' give 'U.ACC.CLOSE'.
		// JOB_ACTIVE_FOR_MODULE looks for this text at the end of V$SESSION.MODULE.
		return P_USR.concat(DOT).concat(P_CLS).concat(DOT).concat(P_SNAME);
	}

	public Varchar2 GET_MODULE(SystemJobs P_JOB) {
		return GET_MODULE(P_JOB, EMPTY);
	}

	public Varchar2 GET_MODULE$def$(SystemJobs P_JOB, Varchar2 P_USR, String defaults) {
		return GET_MODULE(P_JOB, defaults.charAt(1) == '0' ? EMPTY : P_USR);
	}

	@Redirect(proc = "GET_MODULE")
	public Varchar2 GET_MODULE(SystemJobs P_JOB, Varchar2 P_USR) {
		Varchar2 S = new Varchar2(128);

		// TEXT_JOBS records are named by their ID and other records by method class and short
		// name. A text job with ID 7 and user 'U' gives 'U.7'.
		S.assign(P_JOB.getClassId().eq(CLASS_TEXT_JOBS).booleanValue() ? standard.to_char(P_JOB.getId())
			: P_JOB.getMethodClass().concat(DOT).concat(P_JOB.getShortName()));
		return P_USR.concat(DOT).concat(S);
	}

	/** Поиск системного задания по операции */
	@Redirect(proc = "CHECK_SYS_JOB")
	public SystemJobs.Ref CHECK_SYS_JOB(Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME) {
		SystemJobs.Ref V_REF = new SystemJobs.Ref();

		{
			ScrollableResults select30 = null;
			try {
				// MIN returns one row even when nothing matches, so next() is not checked; no
				// match yields a Ref over a null number. ROWNUM = 1 is applied before MIN, so with
				// several matches the result is the ID of whichever single row was read first.
				select30 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  MIN(a1.ID) v$1\nfrom \"Z#SYSTEM_JOBS\" a1\nwhere a1.CLASS_ID = :plp$16$1 and a1.C_METHOD_CLASS = :plp$16$2 and a1.C_SHORT_NAME = :plp$16$3 and ROWNUM = 1")
				.addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses())
				.setString("plp$16$1", CLASS_SYSTEM_JOBS.getValue())
				.setString("plp$16$2", P_METHOD_CLASS.getValue())
				.setString("plp$16$3", P_SHORT_NAME.getValue())
				.setFetchSize(1));
				select30.next();
				V_REF.assign(new SystemJobs.Ref(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal)select30.get()[0])));
			} finally {
				if (select30 != null) {
					select30.close();
					select30 = null;
				}
			}
		}

		return V_REF;
	}


	public ru.fentetec.platform.core.runtime.type.Boolean CHECK_EXISTING_SYS_JOB(Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME) {
		return CHECK_EXISTING_SYS_JOB(P_METHOD_CLASS, P_SHORT_NAME, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean CHECK_EXISTING_SYS_JOB$def$(Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME, ru.fentetec.platform.core.runtime.type.Boolean P_ALL_NODES, String defaults) {
		return CHECK_EXISTING_SYS_JOB(P_METHOD_CLASS, P_SHORT_NAME, defaults.charAt(2) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_ALL_NODES);
	}

	@Redirect(proc = "CHECK_EXISTING_SYS_JOB")
	public ru.fentetec.platform.core.runtime.type.Boolean CHECK_EXISTING_SYS_JOB(Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME, ru.fentetec.platform.core.runtime.type.Boolean P_ALL_NODES) {
		((message) (Object) Context.getPackage(message.class)).app_error(JOB_LIB_CLASS_NAME, NOT_IMPLEMENTED_MSG);
		throw Context.getException();
	}

	public NumberTable GET_LIST_SYS_JOBS(ru.fentetec.platform.core.runtime.type.Boolean P_ALL_JOBS_EX, Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME) {
		return GET_LIST_SYS_JOBS(P_ALL_JOBS_EX, P_METHOD_CLASS, P_SHORT_NAME, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public NumberTable GET_LIST_SYS_JOBS$def$(ru.fentetec.platform.core.runtime.type.Boolean P_ALL_JOBS_EX, Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME, ru.fentetec.platform.core.runtime.type.Boolean P_ALL_NODES, String defaults) {
		return GET_LIST_SYS_JOBS(P_ALL_JOBS_EX, P_METHOD_CLASS, P_SHORT_NAME, defaults.charAt(3) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_ALL_NODES);
	}

	@Redirect(proc = "GET_LIST_SYS_JOBS")
	public NumberTable GET_LIST_SYS_JOBS(ru.fentetec.platform.core.runtime.type.Boolean P_ALL_JOBS_EX, Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME, ru.fentetec.platform.core.runtime.type.Boolean P_ALL_NODES) {
		((message) (Object) Context.getPackage(message.class)).app_error(JOB_LIB_CLASS_NAME, NOT_IMPLEMENTED_MSG);
		throw Context.getException();
	}


	public void STOP_SYS_JOB(Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME) {
		STOP_SYS_JOB(P_METHOD_CLASS, P_SHORT_NAME, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public void STOP_SYS_JOB$def$(Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME, ru.fentetec.platform.core.runtime.type.Boolean P_ALL_NODES, String defaults) {
		STOP_SYS_JOB(P_METHOD_CLASS, P_SHORT_NAME, defaults.charAt(2) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_ALL_NODES);
	}

	@Redirect(proc = "STOP_SYS_JOB")
	public void STOP_SYS_JOB(Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME, ru.fentetec.platform.core.runtime.type.Boolean P_ALL_NODES) {
		((message) (Object) Context.getPackage(message.class)).app_error(JOB_LIB_CLASS_NAME, NOT_IMPLEMENTED_MSG);
		throw Context.getException();
	}

	public void CREATE_SUBMIT_SYS_JOBS(Varchar2 P_METHOD_NAME, Varchar2 P_SHORT_NAME, Varchar2 P_NAME, Date P_FIRST_TIME, Varchar2 P_INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P_EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P_CLEAR, Varchar2 P_CODE, Varchar2 P_TEXT) {
		CREATE_SUBMIT_SYS_JOBS(P_METHOD_NAME, P_SHORT_NAME, P_NAME, P_FIRST_TIME, P_INTERVAL, P_EXECUTE, P_CLEAR, P_CODE, P_TEXT, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public void CREATE_SUBMIT_SYS_JOBS$def$(Varchar2 P_METHOD_NAME, Varchar2 P_SHORT_NAME, Varchar2 P_NAME, Date P_FIRST_TIME, Varchar2 P_INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P_EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P_CLEAR, Varchar2 P_CODE, Varchar2 P_TEXT, ru.fentetec.platform.core.runtime.type.Boolean P_ALL_NODES, String defaults) {
		CREATE_SUBMIT_SYS_JOBS(P_METHOD_NAME, P_SHORT_NAME, P_NAME, P_FIRST_TIME, P_INTERVAL, P_EXECUTE, P_CLEAR, P_CODE, P_TEXT, defaults.charAt(9) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : P_ALL_NODES);
	}

	@Redirect(proc = "CREATE_SUBMIT_SYS_JOBS")
	public void CREATE_SUBMIT_SYS_JOBS(Varchar2 P_METHOD_NAME, Varchar2 P_SHORT_NAME, Varchar2 P_NAME, Date P_FIRST_TIME, Varchar2 P_INTERVAL, ru.fentetec.platform.core.runtime.type.Boolean P_EXECUTE, ru.fentetec.platform.core.runtime.type.Boolean P_CLEAR, Varchar2 P_CODE, Varchar2 P_TEXT, ru.fentetec.platform.core.runtime.type.Boolean P_ALL_NODES) {
		((message) (Object) Context.getPackage(message.class)).app_error(JOB_LIB_CLASS_NAME, NOT_IMPLEMENTED_MSG);
		throw Context.getException();
	}

	/** Версия API JOB_LIB */
	@Redirect(proc = "GET_VERSION_API")
	public Varchar2 GET_VERSION_API() {
		return new Varchar2("2.1");
	}


	/* Проверка интервала запуска DBMS_SCHEDULER */
	@Redirect(proc = "CHECK_SCHEDULERINTERVAL")
	public Varchar2 CHECK_SCHEDULERINTERVAL(Varchar2 P_INTERVAL, Date P_START_DATE, Date P_RETURN_DATE_AFTER, /* out */Date P_NEXT_RUN_DATE) {
		// Asks DBMS_SCHEDULER.EVALUATE_CALENDAR_STRING for the first run of P_INTERVAL after
		// P_RETURN_DATE_AFTER, counted from P_START_DATE. Returns empty with P_NEXT_RUN_DATE set,
		// or an error text with P_NEXT_RUN_DATE given the unfilled copy. Under DBI 1 it checks
		// nothing and only returns a notice.
		Date nextRunDateCopy = new Date();
		Date V_NEXT_RUN_DATE = new Date();

		try {
			if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ONE).booleanValue()) {
				P_NEXT_RUN_DATE.assign(nextRunDateCopy);
				return new Varchar2("В режиме DBI не проверяется корректность интервала запуска задания типа scheduler");
			}
			dbms_sql execSql31 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
			ru.fentetec.platform.core.runtime.type.Number execSql31Cursor = execSql31.open_cursor();
			try {
				execSql31.parse(execSql31Cursor, new Varchar2("begin dbms_scheduler.evaluate_calendar_string(:1, :2, :3, :4); end;"), dbms_sql.NATIVE);
				execSql31.bind_variable(execSql31Cursor, 1, P_INTERVAL);
				execSql31.bind_variable(execSql31Cursor, 2, CONV_DATE2TS_TZ(P_START_DATE));
				execSql31.bind_variable(execSql31Cursor, 3, CONV_DATE2TS_TZ(P_RETURN_DATE_AFTER));
				// The fourth bind is the out value. variable_value reads it back after execute,
				// and it reaches P_NEXT_RUN_DATE only after the cursor is closed.
				execSql31.bind_variable(execSql31Cursor, 4, V_NEXT_RUN_DATE);
				execSql31.execute(execSql31Cursor);
				execSql31.variable_value(execSql31Cursor, 4, V_NEXT_RUN_DATE);
			} finally {
				if (execSql31.is_open(execSql31Cursor).booleanValue()) {
					execSql31.close_cursor(execSql31Cursor);
				}
			}
			nextRunDateCopy.assign(V_NEXT_RUN_DATE);
			P_NEXT_RUN_DATE.assign(nextRunDateCopy);
			return EMPTY;
		} catch (Exception ex) {
			// Errors are reported as text with SQLERRM and are not rethrown. P_NEXT_RUN_DATE still
			// receives the copy, which was never filled.
			CoreRuntimeException error = Context.pushException(ex);
			try {
				P_NEXT_RUN_DATE.assign(nextRunDateCopy);
				return new Varchar2("Неправильное выражение для запуска интервала (dbms_scheduler) ...").concat(ru.fentetec.platform.business.runtime.core.rtl.lf$).concat(Context.SQLERRM());
			}
			finally {
				Context.popException(error);
			}
		}
	}

	@Redirect(proc = "CHECK_SCHEDULERINTERVAL")
	public Varchar2 CHECK_SCHEDULERINTERVAL(Varchar2 P_INTERVAL, Date P_RETURN_DATE_AFTER, /* out */Date P_NEXT_RUN_DATE) {
		Varchar2 returnValue = new Varchar2();
		Date nextRunDateCopy = new Date();

		// This overload counts from the current timestamp. It passes a local copy as the out date
		// and then copies that to P_NEXT_RUN_DATE.
		returnValue.assign(CHECK_SCHEDULERINTERVAL(P_INTERVAL, standard.systimestamp(), P_RETURN_DATE_AFTER, nextRunDateCopy));
		P_NEXT_RUN_DATE.assign(nextRunDateCopy);
		return returnValue;
	}


	/* Является ли интервал корректным для dbms_scheduler */
	@Redirect(proc = "ISSCHEDULERINTERVAL")
	public ru.fentetec.platform.core.runtime.type.Boolean ISSCHEDULERINTERVAL(Varchar2 P_INTERVAL, /* out */Varchar2 P_ERR) {
		Varchar2 errCopy = new Varchar2();
		Date NEXT_RUN_DATE = new Date();

		try {
			// P_RETURN_DATE_AFTER is a new, unassigned Date, so only the calendar string itself is
			// tested, and an empty result means valid. A malformed string gives FALSE with the
			// error text in P_ERR. Under DBI 1 the notice text is non-empty, so the result is also
			// FALSE.
			errCopy.assign(CHECK_SCHEDULERINTERVAL(P_INTERVAL, standard.systimestamp(), new Date(), NEXT_RUN_DATE));
			if (errCopy.isNull_booleanValue()) {
				P_ERR.assign(errCopy);
				return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			}
			P_ERR.assign(errCopy);
			return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
		} catch (Exception ex) {
			// CHECK_SCHEDULERINTERVAL handles its own errors, so this catch only sees failures
			// outside it; for those, P_ERR receives SQLERRM.
			CoreRuntimeException error = Context.pushException(ex);
			try {
				errCopy.assign(Context.SQLERRM());
				P_ERR.assign(errCopy);
				return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
			}
			finally {
				Context.popException(error);
			}
		}
	}


	/** Текст PL/SQL задания */
	@Redirect(proc = "GET_PLSQL_TEXT")
	public Varchar2 GET_PLSQL_TEXT(TextJobs P_TEXT_JOB) {
		// The large text is preferred; when its to_char form is null, the short PL/SQL field is
		// used instead.
		return standard.nvl(standard.to_char(P_TEXT_JOB.getPlsqlBig()), P_TEXT_JOB.getPlsql());
	}

	/** Проверка PL/SQL текста разбором через DBMS_SQL */
	@Redirect(proc = "PARSE_PLSQL")
	public Varchar2 PARSE_PLSQL(Varchar2 P_TEXT, /* out */Varchar2 P_ERR) {
		// Returns 'VALID' when DBMS_SQL parses P_TEXT, and keeps the initial 'PROCESSED' when
		// parsing fails, with the error in P_ERR. Under DBI 1 it returns 'VALID' without parsing
		// and leaves P_ERR unchanged.
		ru.fentetec.platform.core.runtime.type.Number C = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
		Varchar2 RET_VAL = new Varchar2(100, new Varchar2("PROCESSED"));

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ONE).booleanValue()) {
			return new Varchar2("VALID");
		}
		try {
			C.assign(((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).open_cursor());
			((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).parse(C, P_TEXT
			, ((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).NATIVE);
			((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).close_cursor(C);
			P_ERR.assign((Varchar2) null);
			RET_VAL.assign(new Varchar2("VALID"));
		} catch (Throwable ex) {
			CoreRuntimeException error = Context.pushException(ex);
			try {
				if (((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).is_open(C).booleanValue()) {
					((dbms_sql) (Object) Context.getPackage(dbms_sql.class)).close_cursor(C);
				}
				// Line feeds in the message are replaced by rtl.nl$. The exception is absorbed, so
				// the caller learns of the failure only from the return value and P_ERR.
				P_ERR.assign(standard.replace(Context.SQLERRM(), ru.fentetec.platform.business.runtime.core.rtl.lf$, ru.fentetec.platform.business.runtime.core.rtl.nl$));
			}
			finally {
				Context.popException(error);
			}
		}

		return RET_VAL;
	}


	/* Имя класса задания DBMS_SCHEDULER */
	@Redirect(proc = "GETSCHEDULERJOBCLASS")
	public Varchar2 GETSCHEDULERJOBCLASS(SystemJobs.Ref JOB) {
		Varchar2 JOB_CLASS = new Varchar2(128);

		// With DBI 0, the class is the single job class whose UTILS.HASH_VALUE equals the ID of
		// JOB. None or more than one raises no_data_found or too_many_rows to the caller. Under
		// any other DBI value the result is null.
		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ZERO).booleanValue()) {
			{
				ScrollableResults select32 = null;
				try {
					select32 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.JOB_CLASS_NAME v$1\nfrom ALL_SCHEDULER_JOB_CLASSES a1\nwhere UTILS.HASH_VALUE(a1.JOB_CLASS_NAME) = :plp$17$1")
					.setBigDecimal("plp$17$1", JOB.getId().getValue())
					.setFetchSize(2));
					if (!select32.next()) throw new rtl.no_data_found();
					JOB_CLASS.assign((String)select32.get()[0]);
					if (select32.next()) throw new rtl.too_many_rows();
				} finally {
					if (select32 != null) {
						select32.close();
						select32 = null;
					}
				}
			}

		}
		return JOB_CLASS;
	}


	/** Проверка прав на задание в его системной очереди */
	@Redirect(proc = "CHECKDBJOB")
	public void CHECKDBJOB(ru.fentetec.platform.core.runtime.type.Number P_JOB, ru.fentetec.platform.core.runtime.type.Number P_JOB_QUEUE, Varchar2 P_INTER, Varchar2 V_PAR, Varchar2 V_NAME) {
		// Checks that the caller may act on a job in its back end, using the same sign and queue
		// dispatch as SET_BROKEN, and raises an error when not. V_PAR and P_INTER are only copied
		// into local buffers, which then receive the object type and owner. V_NAME is written in
		// place and so is visible to the caller.
		ru.fentetec.platform.core.runtime.type.Number jobQueueCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_JOB_QUEUE);
		Varchar2 parCopy = new Varchar2(30, V_PAR);
		Varchar2 interCopy = new Varchar2(2000, P_INTER);

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ZERO).booleanValue()) {
			if (P_JOB.gt(ZERO).booleanValue()) {
				if (!jobQueueCopy.isNull_booleanValue() && !jobQueueCopy.eq(QUEUE_ORACLE).booleanValue()) {
					if (jobQueueCopy.eq(QUEUE_SCHEDULER).booleanValue() || jobQueueCopy.eq(QUEUE_DBMS_SCHEDULER).booleanValue()) {
						FIND_OBJECT(P_JOB, /* out */V_NAME, /* out */parCopy, /* out */interCopy);
						// A scheduler job passes only when its object exists, has type JOB and is
						// owned by IBS_OWNER. Otherwise lock_error is raised with CHECK_PRIVS and
						// the job number.
						if (V_NAME.isNull_booleanValue() || parCopy.ne(new Varchar2("JOB")).booleanValue()
							|| interCopy.ne(IBS_OWNER).booleanValue()) {
							((message) (Object) Context.getPackage(message.class)).error(((constant) (Object) Context.getPackage(constant.class)).lock_error, new Varchar2("CHECK_PRIVS"), P_JOB.toVarchar2());
							throw Context.getException();
						}
					}
				} else {
					/* DBMS_JOB */
					((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).check_privs(P_JOB);
				}
			} else if (jobQueueCopy.isNull_booleanValue() || jobQueueCopy.eq(QUEUE_RUNPROC).booleanValue()) {
				/* Задание очереди RUNPROC */
				((runproc_pkg) (Object) Context.getPackage(runproc_pkg.class)).checkquery(new Varchar2("B")
				, ru.fentetec.platform.core.runtime.type.Number.minus(P_JOB).toVarchar2());
				// checkquery receives 'B' and the positive query number. A RUNPROC server that is
				// not running does not fail the check; it only adds a warning to the output
				// buffer.
				if (ru.fentetec.platform.core.runtime.type.Boolean.not(((runproc_pkg) (Object) Context.getPackage(runproc_pkg.class)).test_server()).booleanValue()) {
					((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(new Varchar2("ПРЕДУПРЕЖДЕНИЕ: Сервер RUNPROC не запущен."));
				}
			}
		}
	}


	/** Удаление задания из его системной очереди; ошибка выводится в буфер */
	@Redirect(proc = "DELETEDBJOB")
	public void DELETEDBJOB(ru.fentetec.platform.core.runtime.type.Number P_JOB, ru.fentetec.platform.core.runtime.type.Number P_JOB_QUEUE, Varchar2 P_JOB_NAME) {
		// Removes a job from its back end. Unlike the other dispatchers it is gated by ISORACLEDB
		// rather than the DBI setting. Any failure is written to the output buffer with the job
		// name and number and is not rethrown, so the caller carries on.
		ru.fentetec.platform.core.runtime.type.Number jobQueueCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_JOB_QUEUE);
		Varchar2 OBJECTNAME = new Varchar2(128);

		try {
			if (ISORACLEDB.booleanValue()) {
				if (P_JOB.gt(ZERO).booleanValue()) {
					if (!jobQueueCopy.isNull_booleanValue() && !jobQueueCopy.eq(QUEUE_ORACLE).booleanValue()) {
						if (jobQueueCopy.eq(QUEUE_SCHEDULER).booleanValue()
							|| jobQueueCopy.eq(QUEUE_DBMS_SCHEDULER).booleanValue()) {
							dbms_sql execSql36 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
							ru.fentetec.platform.core.runtime.type.Number execSql36Cursor = execSql36.open_cursor();
							try {
								// The scheduler job is found by object name. A missing object
								// gives a null name, and the call then fails into the buffered
								// message. drop_job runs with force => false and defer => true.
								execSql36.parse(execSql36Cursor, new Varchar2("begin dbms_scheduler.drop_job(job_name => :1, force => false, defer => true); end;"), dbms_sql.NATIVE);
								execSql36.bind_variable(execSql36Cursor, 1, GET_OBJECT_NAME(P_JOB));
								execSql36.execute(execSql36Cursor);
							} finally {
								if (execSql36.is_open(execSql36Cursor).booleanValue()) {
									execSql36.close_cursor(execSql36Cursor);
								}
							}
						}
					} else if (ORACLE_INSTANCE_VERSION.ge(NINETEEN).booleanValue()) {
						// On version 19 or higher, when an object with ID P_JOB exists, the digits
						// at the end of its name become the number passed to dbms_job.remove; an
						// object named X_57 removes job 57. When no object exists, P_JOB is
						// removed directly.
						OBJECTNAME.assign(GET_OBJECT_NAME(P_JOB));
						if (OBJECTNAME.isNull_booleanValue()) {
							dbms_sql execSql33 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
							ru.fentetec.platform.core.runtime.type.Number execSql33Cursor = execSql33.open_cursor();
							try {
								execSql33.parse(execSql33Cursor, new Varchar2("begin dbms_job.remove(:1); end;"), dbms_sql.NATIVE);
								execSql33.bind_variable(execSql33Cursor, 1, P_JOB);
								execSql33.execute(execSql33Cursor);
							} finally {
								if (execSql33.is_open(execSql33Cursor).booleanValue()) {
									execSql33.close_cursor(execSql33Cursor);
								}
							}
						} else {
							dbms_sql execSql34 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
							ru.fentetec.platform.core.runtime.type.Number execSql34Cursor = execSql34.open_cursor();
							try {
								execSql34.parse(execSql34Cursor, new Varchar2("begin dbms_job.remove(regexp_substr(:1, '\\d+$')); end;"), dbms_sql.NATIVE);
								execSql34.bind_variable(execSql34Cursor, 1, OBJECTNAME);
								execSql34.execute(execSql34Cursor);
							} finally {
								if (execSql34.is_open(execSql34Cursor).booleanValue()) {
									execSql34.close_cursor(execSql34Cursor);
								}
							}
						}
					} else {
						dbms_sql execSql35 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
						ru.fentetec.platform.core.runtime.type.Number execSql35Cursor = execSql35.open_cursor();
						try {
							execSql35.parse(execSql35Cursor, new Varchar2("begin dbms_job.remove(:1); end;"), dbms_sql.NATIVE);
							execSql35.bind_variable(execSql35Cursor, 1, P_JOB);
							execSql35.execute(execSql35Cursor);
						} finally {
							if (execSql35.is_open(execSql35Cursor).booleanValue()) {
								execSql35.close_cursor(execSql35Cursor);
							}
						}
					}
				} else if (jobQueueCopy.isNull_booleanValue() || jobQueueCopy.eq(QUEUE_RUNPROC).booleanValue()) {
					/* Задание очереди RUNPROC */
					dbms_sql execSql37 = (dbms_sql) (Object) Context.getPackage(dbms_sql.class);
					ru.fentetec.platform.core.runtime.type.Number execSql37Cursor = execSql37.open_cursor();
					try {
						// RUNPROC queries are dropped by their positive number, the negation of
						// P_JOB, with 'B' as the first argument, as in CHECKDBJOB.
						execSql37.parse(execSql37Cursor, new Varchar2("begin runproc_pkg.DropQuery('B',:1); end;"), dbms_sql.NATIVE);
						execSql37.bind_variable(execSql37Cursor, 1, ru.fentetec.platform.core.runtime.type.Number.minus(P_JOB));
						execSql37.execute(execSql37Cursor);
					} finally {
						if (execSql37.is_open(execSql37Cursor).booleanValue()) {
							execSql37.close_cursor(execSql37Cursor);
						}
					}
				}
			}
		} catch (Exception ex) {
			CoreRuntimeException error = Context.pushException(ex);
			try {
				((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(new Varchar2("Ошибка удаления задания \"").concat(P_JOB_NAME).concat(new Varchar2("\" (")).concat(P_JOB.toVarchar2()).concat(new Varchar2(")\"")).concat(ru.fentetec.platform.business.runtime.core.rtl.lf$).concat(Context.SQLERRM()));
			}
			finally {
				Context.popException(error);
			}
		}

	}


	@Redirect(proc = "GETLOCKSERVERS")
	public ru.fentetec.platform.core.runtime.type.Number GETLOCKSERVERS() {
		// Reads LOCK_SERVERS from the application context whose name is IBS_OWNER followed by
		// '_SYSTEM', and converts it to a number. SETDBJOBSRV spreads jobs over this many servers.
		return Context.sys_context(IBS_OWNER.concat(new Varchar2("_SYSTEM")), new Varchar2("LOCK_SERVERS")).toNumber();
	}

	@Redirect(proc = "GETJOBSTATUS")
	public Varchar2 GETJOBSTATUS(Varchar2 V_MODULE, Varchar2 V_ACTION) {
		// Returns the STATUS of one session with exactly this module and action. The result is
		// 'INACTIVE' when no such session exists or DBI is not 0; other query errors propagate.
		Varchar2 V_STATUS = new Varchar2(128, new Varchar2("INACTIVE"));

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ZERO).booleanValue()) {
			/* Статус сессии с указанными модулем и действием */
			try {
				{
					ScrollableResults select38 = null;
					try {
						select38 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.STATUS v$1\nfrom V$SESSION a1\nwhere a1.MODULE = :plp$18$1 and a1.ACTION = :plp$18$2 and ROWNUM = 1")
						.setString("plp$18$1", V_MODULE.getValue())
						.setString("plp$18$2", V_ACTION.getValue())
						.setFetchSize(2));
						if (!select38.next()) throw new rtl.no_data_found();
						V_STATUS.assign((String)select38.get()[0]);
						if (select38.next()) throw new rtl.too_many_rows();
					} finally {
						if (select38 != null) {
							select38.close();
							select38 = null;
						}
					}
				}

			} catch (Throwable ex) {
				CoreRuntimeException error = Context.pushException(ex);
				try {
					if (!(error instanceof rtl.no_data_found) && !error.equalsByCode(new rtl.no_data_found())) {
						throw error;
					}
				}
				finally {
					Context.popException(error);
				}
			}

		}
		return V_STATUS;
	}


	/* Назначение заданию наименее загруженного сервера блокировок */
	@Redirect(proc = "SETDBJOBSRV")
	public void SETDBJOBSRV(SystemJobs.Ref P_JOB_REF, ru.fentetec.platform.core.runtime.type.Number P_NODE) {
		// Chooses a lock server for record P_JOB_REF and stores it with setSrv. It acts only when
		// DBI is 0 and GETLOCKSERVERS returns more than 1; otherwise the record is left untouched.
		ru.fentetec.platform.core.runtime.type.Number nodeCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_NODE);
		ru.fentetec.platform.core.runtime.type.Number N = new ru.fentetec.platform.core.runtime.type.Number();

		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ZERO).booleanValue()) {
			N.assign(GETLOCKSERVERS());
			if (N.gt(ONE).booleanValue()) {
				/* Количество заданий по серверам */
				constant.NumberTable SRV = new constant.NumberTable();
				ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
				ru.fentetec.platform.core.runtime.type.Number NN = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
				SystemJobs.Ref X = new SystemJobs.Ref();

				SRV.delete();
				// NN first holds the node used to filter jobs, P_NODE or 0. Later it is reused to
				// hold the lowest job count found so far.
				NN.assign(standard.coalesce(new ru.fentetec.platform.core.runtime.type.Number[] {nodeCopy
				, ZERO
				}));
				{
					class ServerRow implements Clonable<ServerRow> {
						final public ru.fentetec.platform.core.runtime.type.Number SRV = new ru.fentetec.platform.core.runtime.type.Number();
						public ServerRow() {
							super();
						}
						public ServerRow(ServerRow other) {
							super();
							assign(other);
						}
						public void assign(ServerRow other) {
							ServerRow dummy = other == null ? new ServerRow() : other;
							this.SRV.assign(dummy.SRV);
						}
						public void load(Object[] row) {
							if (row == null) {
								return;
							}
							this.SRV.assign((BigDecimal)row[0]);
						}
						@Override
						public ServerRow copy() {
							return new ServerRow(this);
						}
					}
					ServerRow serverRow = new ServerRow();

					// Counts the other job records that are scheduled (C_JOB set), already have a
					// server, and run on any node (C_NODE 0 or null) or on this same node.
					ScrollableResults serverCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.C_SRV as SRV\nfrom \"Z#SYSTEM_JOBS\" a1\nwhere a1.ID <> :plp$19$1 and a1.C_JOB is not NULL and a1.C_SRV > 0 and (COALESCE(a1.C_NODE,0) = 0 or a1.C_NODE = :plp$19$2)")
					.addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses())
					.setBigDecimal("plp$19$1", P_JOB_REF.getId().getValue())
					.setBigDecimal("plp$19$2", NN.getValue()));

					try {
						while (serverCursor.next()) {
							serverRow.load(serverCursor.get());
							// Servers map to zero-based slots by mod(SRV - 1, N). With N = 3,
							// servers 1, 2, 3 and 4 fall into slots 0, 1, 2 and 0.
							I.assign(standard.mod(serverRow.SRV.subtract(ONE), N));
							if (SRV.exists(I).booleanValue()) {
								SRV.set(I, SRV.get(I).add(ONE));
							} else{
								SRV.set(I, ONE);
							}
						}
					} finally {
						if (serverCursor != null) {
							serverCursor.close();
							serverCursor = null;
						}
					}
				}

				I.assign(ZERO);
				if (SRV.count().gt(ZERO).booleanValue()) {
					// 100000 is the starting ceiling for the lowest count. The scan takes the
					// first slot with no jobs at once; otherwise it keeps the first slot with the
					// strictly smallest count, so ties go to the lower server. Example: N = 3 with
					// other jobs on servers 1, 1, 2 and 4 gives counts 3, 1 and none, so server 3
					// is chosen. Servers 1, 2, 3 and 3 give counts 1, 1 and 2, so server 1 is
					// chosen.
					NN.assign(new ru.fentetec.platform.core.runtime.type.Number(100000L));
					/* Поиск свободного или наименее загруженного сервера */
					ru.fentetec.platform.core.runtime.type.Number lastIndex = N.subtract(ONE);
					for (ru.fentetec.platform.core.runtime.type.Number J = new ru.fentetec.platform.core.runtime.type.Number(0L);
						J.le(lastIndex).booleanValue();
						J.inc()) {
						if (!SRV.exists(J).booleanValue()) {
							I.assign(J.add(ONE));
							break;
						}
						if (SRV.get(J).lt(NN).booleanValue()) {
							I.assign(J.add(ONE));
							NN.assign(SRV.get(J));
						}
					}
				} else {
					// With no counted jobs, the server is trunc(random(N)) + 1.
					I.assign(standard.trunc(((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).random(N)).add(ONE));
				}
				X.assign(P_JOB_REF);
				X.setSrv(I);
			}
		}
	}


	@Redirect(proc = "VARINIT")
	void VARINIT() {
		/* Версия Oracle сервера */
		RefCursor execSql41 = new RefCursor();
		try {
			// Takes the part of v$instance.VERSION before the first dot, the major version, into
			// ORACLE_INSTANCE_VERSION. v$instance must return a row, otherwise
			// NoDataFoundException is thrown.
			execSql41.assign(QueryHelper.scroll(QueryHelper.createExtendedSQLQuery(QueryHelper.replaceParameters(new Varchar2("select substr(version, 1, instr(version, '.')-1) from v$instance where rownum <=1").getValue()))
			.setFetchSize(2)));
			if (!execSql41.next()) throw new NoDataFoundException();
			RefCursor.CastJavaDataTypeToRTDataType(execSql41.get()[0], ORACLE_INSTANCE_VERSION);
			if (execSql41.next()) throw new TooManyRowsException();
		} finally {
			if (execSql41.isOpen().booleanValue()) {
				execSql41.close();
			}
		}

		// From version 19, SUBMIT_SCHEDULER_JOB uses SYSTIMESTAMP plus one second as the repeat
		// interval instead of plus one day. This replaces the value initialize assigned just
		// before.
		if (ORACLE_INSTANCE_VERSION.ge(NINETEEN).booleanValue()) {
			SCHEDULER_REPEAT_INTERVAL.assign(new Varchar2("SYSTIMESTAMP+1/86400"));
		}
	}

	public void initialize() {
		initializeConditionSelectedFields();
		// Queue numbers: the empty queue is null, 1 is DBMS_JOB, 2 RUNPROC, 3 2MCA, and 4 and 5
		// the two scheduler queues. QUEUE_MAXVALUE equals the highest of them, 5.
		QUEUE_EMPTY.assign(NULL_NUMBER);
		QUEUE_ORACLE.assign(ONE);
		QUEUE_RUNPROC.assign(new ru.fentetec.platform.core.runtime.type.Number(2L));
		QUEUE_2MCA.assign(new ru.fentetec.platform.core.runtime.type.Number(3L));
		QUEUE_SCHEDULER.assign(new ru.fentetec.platform.core.runtime.type.Number(4L));
		QUEUE_DBMS_SCHEDULER.assign(new ru.fentetec.platform.core.runtime.type.Number(5L));
		QUEUE_MAXVALUE.assign(new ru.fentetec.platform.core.runtime.type.Number(5L));
		ACT_SYSTEM_JOBS_FOR.assign(new Varchar2("SYSTEM_JOBS for "));
		SCHEDULER_LOGGING_LEVEL_OFF.assign(new ru.fentetec.platform.core.runtime.type.Number(32L));
		SCHEDULER_LOGGING_LEVEL_RUNS.assign(new ru.fentetec.platform.core.runtime.type.Number(64L));
		SCHEDULER_LOGGING_LEVEL_FULL.assign(new ru.fentetec.platform.core.runtime.type.Number(256L));
		// This is assigned before VARINIT runs, because VARINIT replaces it on version 19 or
		// higher. Reversing the order would undo that replacement.
		SCHEDULER_REPEAT_INTERVAL.assign(new Varchar2("SYSTIMESTAMP+1"));
		WHENDBIERRMSG.assign(new Varchar2("Внимание! На схеме включен режим DBI! Запуск заданий не в режиме 2MCA не подерживается."));
		// ISORACLEDB selects the SQL path in CHECK_INTERVAL and gates DELETEDBJOB. It is true when
		// the storage of class SYSTEM_JOBS reports the Oracle database type.
		ISORACLEDB.assign(((ENVIRONMENT) (Object) Context.getPackage(ENVIRONMENT.class)).CLASSSTORAGE(CLASS_SYSTEM_JOBS).DBTYPE
		.eq(((ENVIRONMENT) (Object) Context.getPackage(ENVIRONMENT.class)).DB_ORACLE));
		// VARINIT queries v$instance, so it runs only when DBI is 0. With any other setting,
		// ORACLE_INSTANCE_VERSION and the day-long repeat interval are left as assigned here.
		if (((ru.fentetec.platform.business.runtime.core.rtl) (Object) Context.getPackage(ru.fentetec.platform.business.runtime.core.rtl.class)).setting(DBI_SETTING).toNumber().eq(ZERO).booleanValue()) {
			VARINIT();
		}
	}

	public void initializeConditionSelectedFields() {}

	public String getClassId() {
		// Identifies this package as class SYSTEM_JOBS, short name JOB_LIB, the same pair that
		// JOB_LIB_CLASS_NAME joins for error messages.
		return "SYSTEM_JOBS";
	}

	public String getShortName() {
		return "JOB_LIB";
	}

	/**
	 * Shared constants. NULL_NUMBER is the default for optional number arguments and the 'not
	 * found' result. EMPTY is the default for optional text arguments.
	 */
	final static ru.fentetec.platform.core.runtime.type.Number NULL_NUMBER = new ru.fentetec.platform.core.runtime.type.Number();
	final static ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);
	final static ru.fentetec.platform.core.runtime.type.Number TEN = new ru.fentetec.platform.core.runtime.type.Number(10L);
	final static ru.fentetec.platform.core.runtime.type.Number NINETEEN = new ru.fentetec.platform.core.runtime.type.Number(19L);
	final static ru.fentetec.platform.core.runtime.type.Number ONE = new ru.fentetec.platform.core.runtime.type.Number(1L);
	final static Varchar2 PERCENT = new Varchar2("%");
	final static Varchar2 DOT = new Varchar2(".");
	/**
	 * APPLICATION.DBI is compared with 0 in some methods and with 1 in others. Methods that test
	 * for 0 skip their database work for any other value, while the submit methods refuse only
	 * when it is 1.
	 */
	final static Varchar2 DBI_SETTING = new Varchar2("APPLICATION.DBI");
	final static Varchar2 IBS_OWNER = new Varchar2("IBS");
	final static Varchar2 NOT_IMPLEMENTED_MSG = new Varchar2("Not implemented");
	final static Varchar2 CLASS_SYSTEM_JOBS = new Varchar2("SYSTEM_JOBS");
	final static Varchar2 JOB_LIB_CLASS_NAME = new Varchar2("SYSTEM_JOBS.JOB_LIB");
	final static Varchar2 CLASS_TEXT_JOBS = new Varchar2("TEXT_JOBS");
	/**
	 * Three-bind set_attribute statement shared by the LOGGING_LEVEL, MAX_FAILURES and INSTANCE_ID
	 * settings. RESTARTABLE uses its own statement with an inline true.
	 */
	final static Varchar2 SET_ATTRIBUTE_SQL = new Varchar2("begin dbms_scheduler.set_attribute(:1, :2, :3); end;");
	final static Varchar2 EMPTY = new Varchar2();
}
