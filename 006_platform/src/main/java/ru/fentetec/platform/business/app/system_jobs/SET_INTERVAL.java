/*
 * Converts a system job's repeat interval between calendar components (seconds through years plus
 * seven weekday flags) and two text forms, and checks and stores that text on a SYSTEM_JOBS
 * record. The Varchar2 GET_INTERVAL and SET_PARAMS4INTERVAL build and parse a SQL date expression
 * over SYSDATE. GET_INTERVAL_SCHEDULER and SET_PARAMS4INTERVAL_SCHEDULER build and parse a
 * 'FREQ=...; INTERVAL=...; BY...=...;' rule, helped by GETVALUE, SETINTPARAMETR,
 * GET_VALUE_SCH_INTERVAL, ADDPARAM and CHECK_ERROR. The void GET_INTERVAL picks a builder by flag,
 * and SET_INTERVAL_VALIDATE drives these conversions for DEFAULT and VALIDATE messages, keeping
 * the chosen form in two instance fields between calls. SET_INTERVAL_EXECUTE locks the job, checks
 * the text through JOB_LIB and saves it; Number, Boolean and Varchar2 parameters act as in/out
 * holders that methods assign before returning.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

@CompilerInfo(compiler = "plp2java", version = 1)
public class SET_INTERVAL extends BusinessPackage {

	/**
	 * Whether the job's interval is kept in the rule form (FREQ=...) rather than as a date
	 * expression; the DEFAULT message of SET_INTERVAL_VALIDATE sets it and its VALIDATE messages
	 * read it, so it lives on the package instance between calls.
	 */
	public final Boolean V_IS_DBMS_SCHEDULER = new Boolean();

	/**
	 * Whether the interval may switch between the two text forms; DEFAULT sets it FALSE when the
	 * job's queue is above zero and at most QUEUE_MAXVALUE, and TRUE otherwise.
	 */
	public final Boolean V_CAN_CHANGE_TYPE = new Boolean();

	/**
	 * Builds a SQL date expression from the components in four stages: a month shift from years,
	 * quarters and months; NEXT_DAY terms for the weekday flags; a day offset from weeks and days;
	 * and a fraction of a day from hours, minutes and seconds. Only values above zero count.
	 * Example: day=1, hour=2 gives 'TRUNC(SYSDATE) + 1 + 7200/86400'. With every value zero and no
	 * flag set it returns null. It only reads its parameters and never assigns them.
	 */
	@Redirect(proc = "GET_INTERVAL")
	Varchar2 GET_INTERVAL(final Number P_SEC, final Number P_MIN, final Number P_HOUR, final Number P_DAY, final Number P_WEEK, final Number P_MONTH, final Number P_QUAT, final Number P_YEAR, final Boolean P_MON, final Boolean P_TUE, final Boolean P_WED, final Boolean P_THU, final Boolean P_FRI, final Boolean P_SAT, final Boolean P_SUN) {
		final Number year = (new Number(38,0)).assign(P_YEAR);
		final Number quat = (new Number(38,0)).assign(P_QUAT);
		final Number month = (new Number(38,0)).assign(P_MONTH);
		final Number week = (new Number(38,0)).assign(P_WEEK);
		final Number day = (new Number(38,0)).assign(P_DAY);
		final Number hour = (new Number(38,0)).assign(P_HOUR);
		final Number min = (new Number(38,0)).assign(P_MIN);
		final Number sec = (new Number(38,0)).assign(P_SEC);
		// STR accumulates the result, S holds the month-shift expression or null, and N is a
		// counter that each stage resets and reuses.
		final Varchar2 STR = (new Varchar2(4000));
		final Varchar2 S = (new Varchar2(200));
		final Number N = (new Number(38,0));
		// appends a NEXT_DAY(...) term for the given weekday abbreviation
		final class DayWeekAdder {

		/**
		 * Shares N, STR and S with the enclosing method: each call counts one more weekday in N
		 * and appends ',NEXT_DAY(<base>,'<token>')', where the base is the month-shift expression
		 * S, or SYSDATE when S is null. The leading comma of the first term is removed after all
		 * weekdays are added.
		 */
		@Redirect(proc = "ADD_DAY_WEEK")
		public void ADD_DAY_WEEK(final Varchar2 P_STR) {
			N.assign(N.add(ONE));
			STR.assign((STR.concat((new Varchar2(",NEXT_DAY("))).concat((standard.nvl(S, (new Varchar2("SYSDATE"))))).concat((new Varchar2(",'"))).concat(P_STR).concat((new Varchar2("')")))));
		}

		}
		final DayWeekAdder adder = new DayWeekAdder();
		// Month stage: years and quarters become months and S takes the truncation unit of the
		// largest unit present, so year=1, quat=1 gives N=15 with unit 'YYYY'.
		N.assign(ZERO);
		if (year.gt(ZERO).booleanValue()) {
			S.assign((new Varchar2("YYYY")));
			N.assign(year.multiply(MONTHS_PER_YEAR));
		}
		if (quat.gt(ZERO).booleanValue()) {
			// Only the first unit seen sets the truncation unit; with a year already counted N is
			// nonzero and 'YYYY' is kept.
			if (N.eq(ZERO).booleanValue())
				S.assign((new Varchar2("Q")));
			N.assign(N.add(quat.multiply(THREE)));
		}
		if (month.gt(ZERO).booleanValue()) {
			if (N.eq(ZERO).booleanValue())
				S.assign((new Varchar2("MM")));
			N.assign(N.add(month));
		}
		// Example: month=3 alone gives 'ADD_MONTHS(TRUNC(SYSDATE,'MM'),3)'. S is set to null when
		// there is no month shift so the later stages can test it.
		if (N.gt(ZERO).booleanValue())
			S.assign(((new Varchar2("ADD_MONTHS(TRUNC(SYSDATE,'")).concat(S).concat((new Varchar2("'),"))).concat(N.toVarchar2())).concat(CLOSE_PAREN));
		else
			S.assign((Varchar2)null);
		// Reset because ADD_DAY_WEEK counts the chosen weekdays in N.
		N.assign(ZERO);
		if (P_MON.booleanValue())
			adder.ADD_DAY_WEEK((new Varchar2("ПНД")));
		if (P_TUE.booleanValue())
			adder.ADD_DAY_WEEK((new Varchar2("ВТН")));
		if (P_WED.booleanValue())
			adder.ADD_DAY_WEEK((new Varchar2("СРД")));
		if (P_THU.booleanValue())
			adder.ADD_DAY_WEEK((new Varchar2("ЧТВ")));
		if (P_FRI.booleanValue())
			adder.ADD_DAY_WEEK((new Varchar2("ПТН")));
		if (P_SAT.booleanValue())
			adder.ADD_DAY_WEEK((new Varchar2("СБТ")));
		if (P_SUN.booleanValue())
			adder.ADD_DAY_WEEK((new Varchar2("ВСК")));
		// Drops the comma left before the first NEXT_DAY term. Two or more weekdays are wrapped in
		// LEAST so the earliest next date is used; without a month shift the result is wrapped in
		// TRUNC to drop the time of day. Example: Monday and Friday flags give
		// 'TRUNC(LEAST(NEXT_DAY(SYSDATE,<Monday token>),NEXT_DAY(SYSDATE,<Friday token>)))'.
		if (N.gt(ZERO).booleanValue()) {
			STR.assign(standard.substr(STR, TWO));
			if (N.gt(ONE).booleanValue())
				STR.assign(((new Varchar2("LEAST(")).concat(STR)).concat(CLOSE_PAREN));
			if (S.isNull().booleanValue())
				STR.assign(((new Varchar2("TRUNC(")).concat(STR)).concat(CLOSE_PAREN));
		} else
			STR.assign(S);
		// Day stage: each week counts as seven days, so week=2, day=3 appends ' + 17'; when no
		// earlier stage produced text the base is TRUNC(SYSDATE).
		N.assign(ZERO);
		if (week.gt(ZERO).booleanValue())
			N.assign(week.multiply(SEVEN));
		if (day.gt(ZERO).booleanValue())
			N.assign(N.add(day));
		if (N.gt(ZERO).booleanValue()) {
			if (STR.isNull().booleanValue())
				STR.assign((new Varchar2("TRUNC(SYSDATE)")));
			STR.assign((STR.concat((new Varchar2(" + "))).concat(N.toVarchar2())));
		}
		// Time stage: hour=1, min=30 gives 5400 seconds and appends ' + 5400/86400'; with no
		// earlier text the base is plain SYSDATE, so the offset counts from the current moment.
		N.assign(ZERO);
		if (hour.gt(ZERO).booleanValue())
			N.assign(hour.multiply(SECONDS_PER_HOUR));
		if (min.gt(ZERO).booleanValue())
			N.assign(N.add(min.multiply(SIXTY)));
		if (sec.gt(ZERO).booleanValue())
			N.assign(N.add(sec));
		if (N.gt(ZERO).booleanValue()) {
			if (STR.isNull().booleanValue())
				STR.assign((new Varchar2("SYSDATE")));
			STR.assign(((STR.concat((new Varchar2(" + "))).concat(N.toVarchar2())).concat((new Varchar2("/86400")))));
		}
		return STR;
	}

	/**
	 * Parses a date expression shaped like the output of the Varchar2 GET_INTERVAL back into
	 * components. Every output is reset first, then each recognised piece is cut out of the
	 * working string in the order time offset, day offset, month shift, weekdays, so the '+'
	 * searches in later steps no longer see pieces already handled. Values are renormalised, e.g.
	 * a day offset of 10 becomes week=1, day=3. Units go back through the final assignments;
	 * weekday flags are written straight into P_MON to P_SUN.
	 */
	@Redirect(proc = "SET_PARAMS4INTERVAL")
	void SET_PARAMS4INTERVAL(final Number P_SEC, final Number P_MIN, final Number P_HOUR, final Number P_DAY, final Number P_WEEK, final Number P_MONTH, final Number P_QUAT, final Number P_YEAR, final Boolean P_MON, final Boolean P_TUE, final Boolean P_WED, final Boolean P_THU, final Boolean P_FRI, final Boolean P_SAT, final Boolean P_SUN, final Varchar2 P_INTERVAL) {
		final Number sec = (new Number(38,0)).assign(P_SEC);
		final Number min = (new Number(38,0)).assign(P_MIN);
		final Number hour = (new Number(38,0)).assign(P_HOUR);
		final Number day = (new Number(38,0)).assign(P_DAY);
		final Number week = (new Number(38,0)).assign(P_WEEK);
		final Number month = (new Number(38,0)).assign(P_MONTH);
		final Number quat = (new Number(38,0)).assign(P_QUAT);
		final Number year = (new Number(38,0)).assign(P_YEAR);
		final Varchar2 STR = (new Varchar2(2000));
		final Varchar2 S = (new Varchar2(200));
		final Number I = (new Number(38,0));
		final Number J = (new Number(38,0));
		final Number N = (new Number(38,0));
		try {
			sec.assign(ZERO);
			min.assign(ZERO);
			hour.assign(ZERO);
			day.assign(ZERO);
			P_MON.assign(Boolean.FALSE);
			P_TUE.assign(Boolean.FALSE);
			P_WED.assign(Boolean.FALSE);
			P_THU.assign(Boolean.FALSE);
			P_FRI.assign(Boolean.FALSE);
			P_SAT.assign(Boolean.FALSE);
			P_SUN.assign(Boolean.FALSE);
			week.assign(ZERO);
			month.assign(ZERO);
			quat.assign(ZERO);
			year.assign(ZERO);
			// Uppercases and removes every space so the fixed patterns below match however the
			// text was spaced, e.g. 'trunc(sysdate) + 1' becomes 'TRUNC(SYSDATE)+1'.
			STR.assign(standard.upper(standard.replace(P_INTERVAL, SPACE)));
			// time part: "+<seconds>/86400"
			N.assign(standard.instr(STR, (new Varchar2("/86400"))));
			if (N.gt(ZERO).booleanValue()) {
				I.assign(standard.instr(standard.substr(STR, ONE, N), (new Varchar2("+")), Number.minus(ONE)));
				if (I.gt(ZERO).booleanValue()) {
					S.assign(standard.substr(STR, I, ((N.subtract(I)).add((new Number(6L))))));
					STR.assign(standard.replace(STR, S));
					I.assign(standard.length(S));
					// Takes the digits between '+' and '/86400' (length minus 7) and splits them
					// into units: '+90061/86400' gives day=1, hour=1, min=1, sec=1. The day count
					// is carried into the day offset below.
					J.assign(standard.substr(S, TWO, (I.subtract(SEVEN))).toNumber());
					day.assign(standard.trunc(J.divide((new Number(86400L)))));
					J.assign(standard.mod(J, (new Number(86400L))));
					hour.assign(standard.trunc(J.divide(SECONDS_PER_HOUR)));
					J.assign(standard.mod(J, SECONDS_PER_HOUR));
					min.assign(standard.trunc(J.divide(SIXTY)));
					sec.assign(standard.mod(J, SIXTY));
				}
			}
			// day part: "+<days>"
			N.assign(standard.instr(STR, (new Varchar2("+"))));
			if (N.gt(ZERO).booleanValue()) {
				I.assign((N.add(ONE)));
				for (;(standard.substr(STR, I, ONE)).in(new Varchar2[]{(new Varchar2("0")),(new Varchar2("1")),(new Varchar2("2")),(new Varchar2("3")),(new Varchar2("4")),(new Varchar2("5")),(new Varchar2("6")),(new Varchar2("7")),(new Varchar2("8")),(new Varchar2("9"))}).booleanValue();I.assign((I.add(ONE)))) {
				}
				S.assign(standard.substr(STR, N, ((I.subtract(N)))));
				STR.assign(standard.replace(STR, S));
				// Adds the whole days carried from the seconds piece before splitting into weeks
				// and days, so '+10' gives week=1, day=3.
				J.assign(((standard.substr(S, TWO)).toNumber().add(day)));
				week.assign(standard.trunc(J.divide(SEVEN)));
				day.assign(standard.mod(J, SEVEN));
			}
			// month part: "ADD_MONTHS(TRUNC(...),<months>)"
			N.assign(standard.instr(STR, (new Varchar2("ADD_MONTHS(TRUNC("))));
			if (N.gt(ZERO).booleanValue()) {
				I.assign(standard.instr(STR, (new Varchar2("),")), N));
				if (I.gt(ZERO).booleanValue()) {
					J.assign(standard.instr(STR, CLOSE_PAREN, (I.add(TWO))));
					if (J.gt(ZERO).booleanValue()) {
						S.assign(standard.substr(STR, N, ((J.subtract(N)).add(ONE))));
						N.assign((standard.substr(STR, (I.add(TWO)), ((J.subtract(I)).subtract(TWO)))).toNumber());
						// Removing every occurrence of S also removes the copies repeated inside
						// each NEXT_DAY term, leaving only the weekday tokens to parse.
						STR.assign(standard.replace(STR, S));
						// The count is split from the largest unit down, whatever truncation unit
						// it had: 14 gives year=1, quat=0, month=2, and 7 gives quat=2, month=1.
						year.assign(standard.trunc(N.divide(MONTHS_PER_YEAR)));
						N.assign(standard.mod(N, MONTHS_PER_YEAR));
						quat.assign(standard.trunc(N.divide(THREE)));
						month.assign(standard.mod(N, THREE));
					}
				}
			}
			// weekdays: "NEXT_DAY(...,'<day>')"
			for (;;) {
				// Each pass deletes the nine characters of one 'NEXT_DAY(', so the loop stops once
				// none remain; the token read between the next ",'" and "')" sets the matching
				// weekday flag, and an unknown token sets none.
				N.assign(standard.instr(STR, (new Varchar2("NEXT_DAY("))));
				if (!(N.gt(ZERO)).booleanValue()) break;
				STR.assign((standard.substr(STR, ONE, ((N.subtract(ONE))))).concat((standard.substr(STR, (N.add((new Number(9L))))))));
				I.assign(standard.instr(STR, (new Varchar2(",'")), N));
				if ((I.gt(ZERO)).booleanValue()) {
					J.assign(standard.instr(STR, (new Varchar2("')")), I));
					if ((J.gt(ZERO)).booleanValue()) {
						S.assign(standard.substr(STR, (I.add(TWO)), ((J.subtract(I)).subtract(TWO))));
						if ((S.eq((new Varchar2("ПНД"))).booleanValue()))
							P_MON.assign(Boolean.TRUE);
						else if ((S.eq((new Varchar2("ВТН"))).booleanValue()))
							P_TUE.assign(Boolean.TRUE);
						else if ((S.eq((new Varchar2("СРД"))).booleanValue()))
							P_WED.assign(Boolean.TRUE);
						else if ((S.eq((new Varchar2("ЧТВ"))).booleanValue()))
							P_THU.assign(Boolean.TRUE);
						else if ((S.eq((new Varchar2("ПТН"))).booleanValue()))
							P_FRI.assign(Boolean.TRUE);
						else if ((S.eq((new Varchar2("СБТ"))).booleanValue()))
							P_SAT.assign(Boolean.TRUE);
						else if ((S.eq((new Varchar2("ВСК"))).booleanValue()))
							P_SUN.assign(Boolean.TRUE);
					}
				}
			}
			// Copies the parsed units out; on the normal path this is the only place the unit
			// holders change.
			P_YEAR.assign(year);
			P_QUAT.assign(quat);
			P_MONTH.assign(month);
			P_WEEK.assign(week);
			P_DAY.assign(day);
			P_HOUR.assign(hour);
			P_MIN.assign(min);
			P_SEC.assign(sec);
		} catch(Exception ex){
			// Any failure while parsing ends up here; the handler copies out the units as they
			// stand, with units not yet reached still at the zero they were reset to, and does not
			// rethrow.
			CoreRuntimeException _saved = Context.pushException(ex);
			try {
				P_YEAR.assign(year);
				P_QUAT.assign(quat);
				P_MONTH.assign(month);
				P_WEEK.assign(week);
				P_DAY.assign(day);
				P_HOUR.assign(hour);
				P_MIN.assign(min);
				P_SEC.assign(sec);
			} finally {
					Context.popException(_saved);
				}
		}
	}

	/**
	 * Returns the value of key STRSTART in a 'KEY=value;KEY=value' string once spaces are removed:
	 * the text after the first 'KEY=' up to the next ';' or the end. Example: 'FREQ=DAILY;
	 * INTERVAL=2' with key INTERVAL finds 'INTERVAL=' at 12 and its '=' at 20; with no ';' after
	 * it P_2 becomes 22, so one character, '2', is returned. The key match is case-sensitive; when
	 * the key is not found EMPTY is returned.
	 */
	@Redirect(proc = "GETVALUE")
	Varchar2 GETVALUE(final Varchar2 STR, final Varchar2 STRSTART) {
		Number P = (new Number(38,0));
		Number P_1 = (new Number(38,0));
		Number P_2 = (new Number(38,0));
		Number L_S = (new Number(38,0));
		Varchar2 SSS = (new Varchar2(2000));
		Varchar2 P_STR = (new Varchar2(2000));
		P_STR.assign(standard.replace(STR, SPACE));
		L_S.assign(standard.length(STRSTART));
		P.assign(standard.instr(P_STR, (STRSTART.concat(EQUALS))));
		if(P.gt(ZERO).booleanValue()){
			// P moves onto the '=' of the key, so P_1 finds that same '=' and the value starts at
			// P_1+1.
			P.assign(P.add(L_S));
			P_1.assign(standard.instr(P_STR, EQUALS,P));
			P_2.assign(standard.instr(P_STR, SEMICOLON,P_1));
			if(P_2.eq(ZERO).booleanValue())
				P_2.assign(standard.length(P_STR).add(ONE));
			SSS.assign(standard.substr(P_STR, ((P_1.add(ONE))), P_2.subtract(P_1).subtract(ONE)));
			return standard.substr(P_STR, ((P_1.add(ONE))), (( P_2.subtract(P_1).subtract(ONE))));
		}else{
			return EMPTY;
		}
	}

	/**
	 * Reads the first number of a comma list into P_OUT_VAL: '10,11,12' gives 10 and '3' gives 3.
	 * A null or blank P_VAL leaves P_OUT_VAL as it was, since outVal starts as a copy of it; if
	 * conversion fails, the handler writes outVal back and does not rethrow.
	 */
	@Redirect(proc = "SETINTPARAMETR")
	void SETINTPARAMETR(final Varchar2 P_VAL, final Number P_OUT_VAL) {
		Number outVal = (new Number(38,0)).assign(P_OUT_VAL);
		try {
			if (((Boolean.not(P_VAL.isNull())).booleanValue()) && ((standard.length(standard.trim(P_VAL))).gt(ZERO)).booleanValue()) {
				if ((standard.instr(P_VAL, COMMA)).gt(ZERO).booleanValue())
					outVal.assign((standard.substr(P_VAL, ONE, ((standard.instr(P_VAL, COMMA)).subtract(ONE)))).toNumber());
				else
					outVal.assign((P_VAL).toNumber());
			}
			P_OUT_VAL.assign(outVal);
		} catch(Exception ex){
			CoreRuntimeException _saved = Context.pushException(ex);
			try {
			P_OUT_VAL.assign(outVal);
			} finally {
					Context.popException(_saved);
				}
		}
	}

	/**
	 * Parses a 'FREQ=..;INTERVAL=..;BY..=..' rule into components after resetting them all. FREQ
	 * picks the unit that receives the INTERVAL count, which is 1 when INTERVAL's value is null.
	 * The BY keys then replace units with the first number of their lists, BYDAY sets weekday
	 * flags and BYMONTH splits into a quarter and a month. Example: 'FREQ=HOURLY; INTERVAL=2;
	 * BYMINUTE=15' gives hour=2, min=15. Like SET_PARAMS4INTERVAL, it catches any failure, writes
	 * out what it has and does not rethrow.
	 */
	@Redirect(proc = "SET_PARAMS4INTERVAL_SCHEDULER")
	void SET_PARAMS4INTERVAL_SCHEDULER(final Number P_SEC, final Number P_MIN, final Number P_HOUR, final Number P_DAY, final Number P_WEEK, final Number P_MONTH, final Number P_QUAT, final Number P_YEAR, final Boolean P_MON, final Boolean P_TUE, final Boolean P_WED, final Boolean P_THU, final Boolean P_FRI, final Boolean P_SAT, final Boolean P_SUN, final Varchar2 P_INTERVAL) {
		final Number sec = (new Number(38,0)).assign(P_SEC);
		final Number min = (new Number(38,0)).assign(P_MIN);
		final Number hour = (new Number(38,0)).assign(P_HOUR);
		final Number day = (new Number(38,0)).assign(P_DAY);
		final Number week = (new Number(38,0)).assign(P_WEEK);
		final Number month = (new Number(38,0)).assign(P_MONTH);
		final Number quat = (new Number(38,0)).assign(P_QUAT);
		final Number year = (new Number(38,0)).assign(P_YEAR);
		final Varchar2 STR = (new Varchar2(2000));
		final Number I = (new Number(38,0));
		final Varchar2 CASE = new Varchar2();
		try {
			sec.assign(ZERO);
			min.assign(ZERO);
			hour.assign(ZERO);
			day.assign(ZERO);
			P_MON.assign(Boolean.FALSE);
			P_TUE.assign(Boolean.FALSE);
			P_WED.assign(Boolean.FALSE);
			P_THU.assign(Boolean.FALSE);
			P_FRI.assign(Boolean.FALSE);
			P_SAT.assign(Boolean.FALSE);
			P_SUN.assign(Boolean.FALSE);
			week.assign(ZERO);
			month.assign(ZERO);
			quat.assign(ZERO);
			year.assign(ZERO);
			STR.assign(GETVALUE(P_INTERVAL, (new Varchar2("INTERVAL"))));
			if(STR.isNull().booleanValue()){
				I.assign(ONE);
			}else{
				SETINTPARAMETR(STR, I);
			}
			STR.assign(GETVALUE(P_INTERVAL, (new Varchar2("FREQ"))));
			CASE.assign(STR);
			// Any FREQ value not listed leaves every unit at zero; there is no quarterly
			// frequency.
			if(CASE.eq((new Varchar2("SECONDLY"))).booleanValue()){
				sec.assign(I);
			}else if(CASE.eq((new Varchar2("MINUTELY"))).booleanValue()){
				min.assign(I);
			}else if(CASE.eq((new Varchar2("HOURLY"))).booleanValue()){
				hour.assign(I);
			}else if(CASE.eq(DAILY).booleanValue()){
				day.assign(I);
			}else if(CASE.eq((new Varchar2("WEEKLY"))).booleanValue()){
				week.assign(I);
			}else if(CASE.eq(MONTHLY).booleanValue()){
				month.assign(I);
			}else if(CASE.eq((new Varchar2("YEARLY"))).booleanValue()){
				year.assign(I);
			}
			// BY values replace the FREQ count for the same unit:
			// 'FREQ=MINUTELY;INTERVAL=5;BYMINUTE=30' ends with min=30.
			STR.assign(GETVALUE(P_INTERVAL, (new Varchar2("BYSECOND"))));
			SETINTPARAMETR(STR, sec);
			STR.assign(GETVALUE(P_INTERVAL, (new Varchar2("BYMINUTE"))));
			SETINTPARAMETR(STR, min);
			STR.assign(GETVALUE(P_INTERVAL, (new Varchar2("BYHOUR"))));
			SETINTPARAMETR(STR, hour);
			STR.assign(GETVALUE(P_INTERVAL, (new Varchar2("BYDAY"))));
			// Substring checks, so day order in the list does not matter: 'BYDAY=FRI,MON' sets
			// both P_MON and P_FRI.
			if ((standard.instr(STR, (new Varchar2("MON")))).gt(ZERO).booleanValue()) {
				P_MON.assign(Boolean.TRUE);
			}
			if ((standard.instr(STR, (new Varchar2("TUE")))).gt(ZERO).booleanValue()) {
				P_TUE.assign(Boolean.TRUE);
			}
			if ((standard.instr(STR, (new Varchar2("WED")))).gt(ZERO).booleanValue()) {
				P_WED.assign(Boolean.TRUE);
			}
			if ((standard.instr(STR, (new Varchar2("THU")))).gt(ZERO).booleanValue()) {
				P_THU.assign(Boolean.TRUE);
			}
			if ((standard.instr(STR, (new Varchar2("FRI")))).gt(ZERO).booleanValue()) {
				P_FRI.assign(Boolean.TRUE);
			}
			if ((standard.instr(STR, (new Varchar2("SAT")))).gt(ZERO).booleanValue()) {
				P_SAT.assign(Boolean.TRUE);
			}
			if ((standard.instr(STR, (new Varchar2("SUN")))).gt(ZERO).booleanValue()) {
				P_SUN.assign(Boolean.TRUE);
			}
			// BYMONTHDAY and BYYEARDAY both feed day; when both are present, BYYEARDAY wins
			// because it is read last.
			STR.assign(GETVALUE(P_INTERVAL, (new Varchar2("BYMONTHDAY"))));
			SETINTPARAMETR(STR, day);
			STR.assign(GETVALUE(P_INTERVAL, (new Varchar2("BYYEARDAY"))));
			SETINTPARAMETR(STR, day);
			STR.assign(GETVALUE(P_INTERVAL, (new Varchar2("BYWEEKNO"))));
			SETINTPARAMETR(STR, week);
			STR.assign(GETVALUE(P_INTERVAL, BYMONTH));
			// Each quarter's month triple found in the list is cut out and sets quat, a later
			// match replacing an earlier one. The remainder, with spaces and edge commas trimmed,
			// gives month its first number: 'BYMONTH=4,5,6,8' leaves ',8', then '8', so quat=2 and
			// month=8.
			if (((Boolean.not(STR.isNull())).booleanValue())) {
				STR.assign(standard.replace(STR, SPACE));
				if ((standard.instr(STR, Q1_MONTHS)).gt(ZERO).booleanValue()) {
					STR.assign(standard.trim(standard.trim(standard.replace(STR, Q1_MONTHS)), COMMA));
					quat.assign(ONE);
				}
				if ((standard.instr(STR, Q2_MONTHS)).gt(ZERO).booleanValue()) {
					STR.assign(standard.trim(standard.trim(standard.replace(STR, Q2_MONTHS)), COMMA));
					quat.assign(TWO);
				}
				if ((standard.instr(STR, Q3_MONTHS)).gt(ZERO).booleanValue()) {
					STR.assign(standard.trim(standard.trim(standard.replace(STR, Q3_MONTHS)), COMMA));
					quat.assign(THREE);
				}
				if ((standard.instr(STR, Q4_MONTHS)).gt(ZERO).booleanValue()) {
					STR.assign(standard.trim(standard.trim(standard.replace(STR, Q4_MONTHS)), COMMA));
					quat.assign(FOUR);
				}
				SETINTPARAMETR(STR, month);
			}
			P_YEAR.assign(year);
			P_QUAT.assign(quat);
			P_MONTH.assign(month);
			P_WEEK.assign(week);
			P_DAY.assign(day);
			P_HOUR.assign(hour);
			P_MIN.assign(min);
			P_SEC.assign(sec);
		} catch(Exception ex){
			CoreRuntimeException _saved = Context.pushException(ex);
			try {
				P_YEAR.assign(year);
				P_QUAT.assign(quat);
				P_MONTH.assign(month);
				P_WEEK.assign(week);
				P_DAY.assign(day);
				P_HOUR.assign(hour);
				P_MIN.assign(min);
				P_SEC.assign(sec);
			} finally {
					Context.popException(_saved);
				}
		}
	}

	/**
	 * Adds one unit to the rule held in OUT_STR_FREQ, OUT_STR_INTERVAL and OUT_STR_BY. The first
	 * unit to arrive sets the frequency as 'P_STR_REQ;'. Its count becomes the INTERVAL text,
	 * unless the count is '1', and a comma list becomes a 'P_STR_BY=list;' clause instead. Later
	 * units only add space-separated 'P_STR_BY=CNT;' clauses and are skipped when P_STR_BY is
	 * null. Returns an error message when a clause has no count, otherwise EMPTY, for CHECK_ERROR
	 * to test.
	 */
	@Redirect(proc = "GET_VALUE_SCH_INTERVAL")
	Varchar2 GET_VALUE_SCH_INTERVAL(final Varchar2 OUT_STR_FREQ, final Varchar2 OUT_STR_INTERVAL, final Varchar2 OUT_STR_BY, final Varchar2 P_STR_REQ, final Varchar2 P_STR_BY, final Varchar2 CNT) {
		if (OUT_STR_FREQ.isNull().booleanValue()) {
			OUT_STR_FREQ.assign((P_STR_REQ.concat(SEMICOLON)));
			if (((Boolean.not(CNT.isNull())).booleanValue())) {
				if ((standard.instr(CNT, COMMA)).gt(ZERO).booleanValue()) {
					if (((Boolean.not(OUT_STR_BY.isNull())).booleanValue())) {
						OUT_STR_BY.assign((OUT_STR_BY.concat(SPACE)));
					}
					OUT_STR_BY.assign(((standard.nvl(OUT_STR_BY, 
						EMPTY)).concat(P_STR_BY)).concat(EQUALS));
					if (((Boolean.not(CNT.isNull())).booleanValue())) {
						OUT_STR_BY.assign(((OUT_STR_BY.concat(CNT)).concat(SEMICOLON)));
					} else {
						return (((new Varchar2("Не корректно задано значение уточнения для ")).concat(P_STR_BY)).concat((new Varchar2("!"))));
					}
				} else if((CNT.ne((new Varchar2("1")))).booleanValue()){
					OUT_STR_INTERVAL.assign((CNT.concat(SEMICOLON)));
				}
			}
		} else if(((Boolean.not(P_STR_BY.isNull())).booleanValue())){
			if (((Boolean.not(OUT_STR_BY.isNull())).booleanValue())) {
				OUT_STR_BY.assign((OUT_STR_BY.concat(SPACE)));
			}
			OUT_STR_BY.assign(((standard.nvl(OUT_STR_BY, 
				EMPTY)).concat(P_STR_BY)).concat(EQUALS));
			if (((Boolean.not(CNT.isNull())).booleanValue())) {
				OUT_STR_BY.assign(((OUT_STR_BY.concat(CNT)).concat(SEMICOLON)));
			} else {
				return (((new Varchar2("Не корректно задано значение уточнения для ")).concat(P_STR_BY)).concat((new Varchar2("!"))));
			}
		}
		return EMPTY;
	}

	/**
	 * Turns a non-null message into an application error tagged with ERROR_SOURCE and throws the
	 * exception Context then returns, which ends the rule build in progress.
	 */
	@Redirect(proc = "CHECK_ERROR")
	void CHECK_ERROR(final Varchar2 STR_ERR) {
		if (((Boolean.not(STR_ERR.isNull())).booleanValue())) {
			Context.getPackage(message.class).app_error(ERROR_SOURCE, STR_ERR);
			throw Context.getException();
		}
	}

	/**
	 * Joins P_STR2 onto a comma list; a null list yields P_STR2 alone, so
	 * ADDPARAM(ADDPARAM(null,'MON'),'FRI') gives 'MON,FRI'.
	 */
	@Redirect(proc = "ADDPARAM")
	Varchar2 ADDPARAM(final Varchar2 P_STR1, final Varchar2 P_STR2) {
		if (((Boolean.not(P_STR1.isNull())).booleanValue())) {
			return (((P_STR1.concat(COMMA)).concat(P_STR2)));
		} else {
			return P_STR2;
		}
	}

	/**
	 * Builds a 'FREQ=...' rule by passing units to GET_VALUE_SCH_INTERVAL in the order year,
	 * month, quarter, week, day, weekdays, hour, minute, second. The first nonzero unit sets the
	 * frequency and count, and each later one becomes a BY clause. An error message stops the
	 * build through CHECK_ERROR. Example: year=1, quat=2, month=5, day=10 gives 'FREQ=YEARLY;
	 * BYMONTH=4,5,6; BYMONTHDAY=10;'. With nothing set it returns null.
	 */
	@Redirect(proc = "GET_INTERVAL_SCHEDULER")
	Varchar2 GET_INTERVAL_SCHEDULER(final Number P_SEC, final Number P_MIN, final Number P_HOUR, final Number P_DAY, final Number P_WEEK, final Number P_MONTH, final Number P_QUAT, final Number P_YEAR, final Boolean P_MON, final Boolean P_TUE, final Boolean P_WED, final Boolean P_THU, final Boolean P_FRI, final Boolean P_SAT, final Boolean P_SUN) {
		final Number year = (new Number(38,0)).assign(P_YEAR);
		final Number month = (new Number(38,0)).assign(P_MONTH);
		final Number quat = (new Number(38,0)).assign(P_QUAT);
		final Number week = (new Number(38,0)).assign(P_WEEK);
		final Number day = (new Number(38,0)).assign(P_DAY);
		final Number hour = (new Number(38,0)).assign(P_HOUR);
		final Number min = (new Number(38,0)).assign(P_MIN);
		final Number sec = (new Number(38,0)).assign(P_SEC);
		final Varchar2 STR_REQ = (new Varchar2(4000));
		final Varchar2 STR_INTERVAL = (new Varchar2(4000));
		final Varchar2 STR_BY = (new Varchar2(4000));
		final Varchar2 STR = (new Varchar2(4000));
		final Varchar2 ERR = (new Varchar2(4000));
		final Number N = (new Number(38,0));
		final Boolean ADD_M = new Boolean();
		final Number CASE = new Number(38,0);
		STR_REQ.assign((Varchar2)null);
		STR_INTERVAL.assign((Varchar2)null);
		STR_BY.assign((Varchar2)null);
		if (year.ne(ZERO).booleanValue()) {
			ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL, STR_BY, (new Varchar2("YEARLY")), EMPTY, year.toVarchar2()));
			CHECK_ERROR(ERR);
		}
		STR.assign((Varchar2)null);
		// When month is the first unit it becomes the frequency (MONTHLY with month as its count)
		// and STR is cleared; otherwise STR keeps the month number for the BYMONTH list built
		// below.
		if (month.ne(ZERO).booleanValue()) {
			STR.assign(month.toVarchar2());
			if (STR_REQ.isNull().booleanValue()) {
				ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL,STR_BY,MONTHLY,EMPTY,STR));
				CHECK_ERROR(ERR);
				STR.assign((Varchar2)null);
			}
		}
		if (quat.gt(ZERO).booleanValue()) {
			ADD_M.assign(Boolean.FALSE);
			// N is the quarter of the pending month, rounded up: month=5 gives (5-2)/3=1, plus 1
			// for the remainder, so 2. Equal to quat means the quarter's triple already covers the
			// month, so it is dropped. A later quarter drops it now and adds it back after the
			// triple through ADD_M, keeping the list ascending: quat=2, month=8 gives '4,5,6,8'.
			// An earlier one keeps it first: month=2, quat=3 gives '2,7,8,9'.
			if (((month.gt(ZERO)).booleanValue()) && ((Boolean.not(STR.isNull())).booleanValue())) {
				N.assign(month.subtract(standard.mod(month, THREE)).divide(THREE));
				if ((standard.mod(month, THREE)).gt(ZERO).booleanValue()) {
					N.assign(N.add(ONE));
				}
				if (N.eq(quat).booleanValue()) {
					STR.assign((Varchar2)null);
				} else if((N.gt(quat)).booleanValue()){
				STR.assign((Varchar2)null);
				ADD_M.assign(Boolean.TRUE);
				}
			}
			// Only quarters 1 to 4 have a month triple; any other value raises an application
			// error.
			if (((quat.gt(FOUR))).booleanValue() || ((quat.lt(ONE))).booleanValue()) {
				Context.getPackage(message.class).app_error(ERROR_SOURCE, (new Varchar2("Не корректно задан квартал.")));
				throw Context.getException();
			}
			CASE.assign(quat);
			if(CASE.eq(ONE).booleanValue()){
				STR.assign(ADDPARAM(STR, Q1_MONTHS));
			}else if(CASE.eq(TWO).booleanValue()){
				STR.assign(ADDPARAM(STR, Q2_MONTHS));
			}else if(CASE.eq(THREE).booleanValue()){
				STR.assign(ADDPARAM(STR, Q3_MONTHS));
			}else if(CASE.eq(FOUR).booleanValue()){
				STR.assign(ADDPARAM(STR, Q4_MONTHS));
			}
			if ((ADD_M.booleanValue())) {
				STR.assign(ADDPARAM(STR, month.toVarchar2()));
			}
		}
		// Sends the month list as BYMONTH; when only a quarter was given, no frequency exists yet,
		// and the commas in the list produce 'MONTHLY;' with a 'BYMONTH=...' clause.
		if (((Boolean.not(STR.isNull())).booleanValue())) {
			ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL,STR_BY,MONTHLY,BYMONTH,STR));
			CHECK_ERROR(ERR);
		}
		if (week.ne(ZERO).booleanValue()) {
			ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL, STR_BY, (new Varchar2("WEEKLY")), (new Varchar2("BYWEEKNO")), week.toVarchar2()));
			CHECK_ERROR(ERR);
		}
		if (day.ne(ZERO).booleanValue()) {
			// The day is a day of the month when the rule is MONTHLY, or YEARLY with a BYMONTH
			// clause. Otherwise it goes as DAILY with BYYEARDAY, so a lone day=3 becomes
			// 'FREQ=DAILY; INTERVAL=3;'.
			if (((Boolean.not(STR_REQ.isNull())).booleanValue()) && ((STR_REQ.eq((new Varchar2("MONTHLY;"))).booleanValue() || 
				(STR_REQ.eq((new Varchar2("YEARLY;"))).booleanValue()) && (((Boolean.not(STR_BY.isNull())).booleanValue())) && 
				(standard.instr(STR_BY,BYMONTH)).gt(ZERO).booleanValue()))) {
				ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL, STR_BY, EMPTY, (new Varchar2("BYMONTHDAY")), day.toVarchar2()));
			} else {
				ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL, STR_BY, DAILY, (new Varchar2("BYYEARDAY")), day.toVarchar2()));
			}
			CHECK_ERROR(ERR);
		}
		STR.assign((Varchar2)null);
		if (P_MON.booleanValue()) {
			STR.assign(ADDPARAM(STR,(new Varchar2("MON"))));
		}
		if (P_TUE.booleanValue()) {
			STR.assign(ADDPARAM(STR,(new Varchar2("TUE"))));
		}
		if (P_WED.booleanValue()) {
			STR.assign(ADDPARAM(STR,(new Varchar2("WED"))));
		}
		if (P_THU.booleanValue()) {
			STR.assign(ADDPARAM(STR, (new Varchar2("THU"))));
		}
		if (P_FRI.booleanValue()) {
			STR.assign(ADDPARAM(STR, (new Varchar2("FRI"))));
		}
		if (P_SAT.booleanValue()) {
			STR.assign(ADDPARAM(STR, (new Varchar2("SAT"))));
		}
		if (P_SUN.booleanValue()) {
			STR.assign(ADDPARAM(STR, (new Varchar2("SUN"))));
		}
		if (((Boolean.not(STR.isNull())).booleanValue())) {
			// When no frequency is set yet, the first call fixes it as DAILY with count 1, so the
			// second takes the later-unit path and adds a clause such as 'BYDAY=MON,FRI;'.
			ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL, STR_BY, DAILY, EMPTY, ONE.toVarchar2()));
			ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL, STR_BY, DAILY, (new Varchar2("BYDAY")), STR));
			CHECK_ERROR(ERR);
		}
		// Time units become HOURLY, MINUTELY or SECONDLY only when no larger unit came first;
		// otherwise they become BYHOUR, BYMINUTE and BYSECOND clauses.
		if (hour.ne(ZERO).booleanValue()) {
			ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL, STR_BY, (new Varchar2("HOURLY")), (new Varchar2("BYHOUR")), hour.toVarchar2()));
			CHECK_ERROR(ERR);
		}
		if (min.ne(ZERO).booleanValue()) {
			ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL, STR_BY, (new Varchar2("MINUTELY")), (new Varchar2("BYMINUTE")), min.toVarchar2()));
			CHECK_ERROR(ERR);
		}
		if (sec.ne(ZERO).booleanValue()) {
			ERR.assign(GET_VALUE_SCH_INTERVAL(STR_REQ, STR_INTERVAL, STR_BY, (new Varchar2("SECONDLY")), (new Varchar2("BYSECOND")), sec.toVarchar2()));
			CHECK_ERROR(ERR);
		}
		STR.assign((Varchar2)null);
		// Joins the parts with spaces, e.g. 'FREQ=YEARLY;' + ' INTERVAL=2;' + ' BYHOUR=3;';
		// GETVALUE removes those spaces again when the text is parsed.
		if (((Boolean.not(STR_REQ.isNull())).booleanValue())) {
			STR.assign((new Varchar2("FREQ=")).concat(STR_REQ));
			if (((Boolean.not(STR_INTERVAL.isNull())).booleanValue())) {
				STR.assign((STR.concat((new Varchar2(" INTERVAL="))).concat(STR_INTERVAL)));
			}
			if (((Boolean.not(STR_BY.isNull())).booleanValue())) {
				STR.assign((STR.concat(SPACE).concat(STR_BY)));
			}
		}
		return STR;
	}

	/**
	 * Rebuilds P_INTERVAL from the components with the builder chosen by IS_DBMS_SHEDULER. When
	 * the APPLICATION.DBI setting is 1 it only writes the components back and leaves P_INTERVAL
	 * unchanged. A result over 2000 characters is not stored: a message is printed and the
	 * components are parsed again from the current P_INTERVAL, so they match the text still in
	 * place.
	 */
	@Redirect(proc = "GET_INTERVAL")
	void GET_INTERVAL(final Number P_SEC, final Number P_MIN, final Number P_HOUR, final Number P_DAY, final Number P_WEEK, final Number P_MONTH, final Number P_QUAT, final Number P_YEAR, final Boolean P_MON, final Boolean P_TUE, final Boolean P_WED, final Boolean P_THU, final Boolean P_FRI, final Boolean P_SAT, final Boolean P_SUN, final Varchar2 P_INTERVAL, final Boolean IS_DBMS_SHEDULER) {
		final Number sec = (new Number(38,0)).assign(P_SEC);
		final Number min = (new Number(38,0)).assign(P_MIN);
		final Number hour = (new Number(38,0)).assign(P_HOUR);
		final Number day = (new Number(38,0)).assign(P_DAY);
		final Number week = (new Number(38,0)).assign(P_WEEK);
		final Number month = (new Number(38,0)).assign(P_MONTH);
		final Number quat = (new Number(38,0)).assign(P_QUAT);
		final Number year = (new Number(38,0)).assign(P_YEAR);
		final Varchar2 V_INTER = (new Varchar2(4000));
		if (((Context.<rtl>getPackage(rtl.class)).setting((new Varchar2("APPLICATION.DBI")))).toNumber().eq(ONE).booleanValue()) {
			P_YEAR.assign(year);
			P_QUAT.assign(quat);
			P_MONTH.assign(month);
			P_WEEK.assign(week);
			P_DAY.assign(day);
			P_HOUR.assign(hour);
			P_MIN.assign(min);
			P_SEC.assign(sec);
			return ;
		}
		if (IS_DBMS_SHEDULER.booleanValue()) {
			// The builders get local copies, and the parse calls below may overwrite those copies
			// before the final write-back.
			V_INTER.assign(GET_INTERVAL_SCHEDULER(sec, min, hour, day, week, 
				month, quat, year, P_MON, P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN));
		} else {
			V_INTER.assign(GET_INTERVAL(sec, min, hour, day, week, month, quat, year, 
				P_MON, P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN));
		}
		if ((standard.length(V_INTER)).gt((new Number(2000L))).booleanValue()) {
			Context.<stdio>getPackage(stdio.class).put_line_buf((new Varchar2("Слишком длинное выражение для интервала...")));
			if (IS_DBMS_SHEDULER.booleanValue()) {
				SET_PARAMS4INTERVAL_SCHEDULER(sec,min,hour,day,week,month,quat,year,P_MON,P_TUE,P_WED,P_THU,P_FRI,P_SAT,P_SUN,P_INTERVAL);
			} else {
				SET_PARAMS4INTERVAL(sec,min,hour,day,week,month,quat,year,P_MON,P_TUE,P_WED,P_THU,P_FRI,P_SAT,P_SUN,P_INTERVAL);
			}
		} else {
			P_INTERVAL.assign(V_INTER);
		}
		P_YEAR.assign(year);
		P_QUAT.assign(quat);
		P_MONTH.assign(month);
		P_WEEK.assign(week);
		P_DAY.assign(day);
		P_HOUR.assign(hour);
		P_MIN.assign(min);
		P_SEC.assign(sec);
	}

	/**
	 * Handles DEFAULT and VALIDATE messages for the interval parameters. DEFAULT loads the job's
	 * interval, sets the text form from its queue and fills the components from the text. VALIDATE
	 * converts the text when P_INFO is '%V_IS_DBMS_SCHEDULER'. When P_INFO is 'P_INTERVAL' or 'OK'
	 * it re-reads components from the text, and for other values it rebuilds the text from the
	 * components. Unit holders are written back at the end of every path that does not throw.
	 */
	@Redirect(proc = "SET_INTERVAL_VALIDATE")
	public void SET_INTERVAL_VALIDATE(final SystemJobs.Ref THIS, final Varchar2 PLP$CLASS, final Varchar2 P_MESSAGE, final Varchar2 P_INFO, final Varchar2 P_INTERVAL, final Number P_SEC, final Number P_MIN, final Number P_HOUR, final Number P_DAY, final Boolean P_MON, final Boolean P_TUE, final Boolean P_WED, final Boolean P_THU, final Boolean P_FRI, final Boolean P_SAT, final Boolean P_SUN, final Number P_WEEK, final Number P_MONTH, final Number P_QUAT, final Number P_YEAR) {
		SystemJobs.Ref THIS_Ref = new SystemJobs.Ref(THIS);
		if((PLP$CLASS == null) || (PLP$CLASS.isNull_booleanValue()))
		{
			// Reports OBJECT_NOT_FOUND through the message package when neither a reference nor
			// its class id is present.
			if (THIS_Ref.isNull_booleanValue() && THIS_Ref.getClassId().isNull_booleanValue())
				Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
			final Varchar2 cls = (new Varchar2(THIS_Ref.getClassId()));
		}
		else
		{
			final Varchar2 cls = PLP$CLASS.like("$$$%").booleanValue() ? (new Varchar2(THIS_Ref.getClassId())) : (new Varchar2(PLP$CLASS));
		}
		final Number sec = (new Number(38,0)).assign(P_SEC);
		final Number min = (new Number(38,0)).assign(P_MIN);
		final Number hour = (new Number(38,0)).assign(P_HOUR);
		final Number day = (new Number(38,0)).assign(P_DAY);
		final Number week = (new Number(38,0)).assign(P_WEEK);
		final Number month = (new Number(38,0)).assign(P_MONTH);
		final Number quat = (new Number(38,0)).assign(P_QUAT);
		final Number year = (new Number(38,0)).assign(P_YEAR);
		final Varchar2 V_INTER = (new Varchar2(4000));
		final Date DAT = (new Date());
		final Boolean OK = new Boolean();
		if(P_MESSAGE.eq((new Varchar2("DEFAULT"))).booleanValue()){
			// A queue above zero and at most QUEUE_MAXVALUE fixes the form: the rule form only for
			// QUEUE_DBMS_SCHEDULER, and no switching allowed. A null or out-of-range queue leaves
			// it switchable, starting as a date expression.
			if (Boolean.not(THIS_Ref.getQueue().isNull()).booleanValue() && (THIS_Ref.getQueue().gt(ZERO)).booleanValue()
				&& (THIS_Ref.getQueue().le(Context.getPackage(JOB_LIB.class).QUEUE_MAXVALUE)).booleanValue())
			{
				V_IS_DBMS_SCHEDULER.assign(THIS_Ref.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_DBMS_SCHEDULER));
				V_CAN_CHANGE_TYPE.assign(Boolean.FALSE);
			}else
			{
				V_IS_DBMS_SCHEDULER.assign(Boolean.FALSE);
				V_CAN_CHANGE_TYPE.assign(Boolean.TRUE);
			}
			// P_INFO returns the parameter names this handler fills.
			P_INFO.assign((new Varchar2("P_INTERVAL,P_SEC,P_MIN,P_HOUR,P_DAY,P_MON,P_TUE,P_WED,P_THU,P_FRI,P_SAT,P_SUN,P_WEEK,P_MONTH,P_QUAT,P_YEAR")));
			P_INTERVAL.assign(THIS_Ref.getInterval());
			if (Boolean.not(P_INTERVAL.isNull()).booleanValue())
			{
				// Rule-form text is rejected, with a message and a cleared P_INTERVAL, when the
				// job is fixed to date expressions; otherwise it is parsed as a rule and the form
				// switches to the rule form.
				if(Context.getPackage(JOB_LIB.class).ISSCHEDULERINTERVAL(P_INTERVAL, V_INTER).booleanValue()){
					if (Boolean.not(V_IS_DBMS_SCHEDULER).booleanValue() && Boolean.not(V_CAN_CHANGE_TYPE).booleanValue()) {
						Context.<stdio>getPackage(stdio.class).put_line_buf((new Varchar2("Не корректный формат ")).concat(P_INTERVAL));
						P_INTERVAL.assign((Varchar2)null);
					} else {
						SET_PARAMS4INTERVAL_SCHEDULER(sec, min, hour, day, week, month, quat, year,
							P_MON, P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN, P_INTERVAL);
						V_IS_DBMS_SCHEDULER.assign(Boolean.TRUE);
					}
				} else {
					// A date expression is rejected when the job is fixed to the rule form.
					// JOB_LIB.CHECK_INTERVAL then checks it against the job's first, start and
					// stop times, and any message it returns is printed and clears the text.
					// Components are then parsed from P_INTERVAL as it stands.
					if (V_IS_DBMS_SCHEDULER.booleanValue() && (Boolean.not(V_CAN_CHANGE_TYPE)).booleanValue()) {
						Context.<stdio>getPackage(stdio.class).put_line_buf((new Varchar2("Не корректный формат ")).concat(P_INTERVAL));
						P_INTERVAL.assign((Varchar2)null);
					}
					V_INTER.assign(Context.getPackage(JOB_LIB.class).CHECK_INTERVAL(P_INTERVAL, THIS_Ref.getFirstTime(), THIS_Ref.getStartTime(), THIS_Ref.getStopTime(), DAT));
					if (Boolean.not(V_INTER.isNull()).booleanValue()) {
						Context.<stdio>getPackage(stdio.class).put_line_buf(V_INTER);
						P_INTERVAL.assign((Varchar2)null);
					}
					SET_PARAMS4INTERVAL(sec, min, hour, day, week, month, quat, year, P_MON,
						P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN, P_INTERVAL);
				}
			}
		} else if(P_MESSAGE.eq((new Varchar2("VALIDATE"))).booleanValue()){
			// Form switch: text not in the form V_IS_DBMS_SCHEDULER now selects is parsed in its
			// old form and regenerated in the new one, e.g. a date expression becomes a FREQ rule
			// when the flag is true.
			if (P_INFO.eq((new Varchar2("%V_IS_DBMS_SCHEDULER"))).booleanValue()){
				if (Boolean.not(P_INTERVAL.isNull()).booleanValue()) {
					if ((V_IS_DBMS_SCHEDULER.booleanValue())) {
						if (Boolean.not(Context.getPackage(JOB_LIB.class).ISSCHEDULERINTERVAL(P_INTERVAL, V_INTER)).booleanValue()) {
							SET_PARAMS4INTERVAL(sec, min, hour, day, week, month, quat, year,
								P_MON, P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN, P_INTERVAL);
							GET_INTERVAL(sec, min, hour, day, week, month, quat, year, 
								P_MON, P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN, P_INTERVAL, 
								V_IS_DBMS_SCHEDULER);
						}
					} else if (Context.getPackage(JOB_LIB.class).ISSCHEDULERINTERVAL(P_INTERVAL, V_INTER).booleanValue()) {
						SET_PARAMS4INTERVAL_SCHEDULER(sec, min, hour, day, week, month, quat,
							year, P_MON, P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN, P_INTERVAL);
						GET_INTERVAL(sec, min, hour, day, week, month, quat, year, P_MON,
							P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN, P_INTERVAL, V_IS_DBMS_SCHEDULER);
					}
				}
			}else{
				// OK is true when the interval text itself changed; P_INFO 'OK' marks a final
				// check, where a bad interval raises an error instead of being reported and
				// replaced.
				OK.assign(standard.nvl(P_INFO.eq((new Varchar2("P_INTERVAL"))), Boolean.FALSE));
				if (OK.booleanValue() || P_INFO.eq(OK_TEXT).booleanValue()) {
					if (V_IS_DBMS_SCHEDULER.booleanValue()) {
						// V_INTER is passed as the second argument of ISSCHEDULERINTERVAL, and it
						// is what gets reported when that call returns false.
						if (Context.getPackage(JOB_LIB.class).ISSCHEDULERINTERVAL(P_INTERVAL, V_INTER).booleanValue()) {
							SET_PARAMS4INTERVAL_SCHEDULER(sec, min, hour, day, week, month, quat,
								year, P_MON, P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN, P_INTERVAL);
						} else {
							if (P_INFO.eq(OK_TEXT).booleanValue()) {
								Context.getPackage(message.class).app_error(ERROR_SOURCE, V_INTER);
								throw Context.getException();
							}
							Context.<stdio>getPackage(stdio.class).put_line_buf(V_INTER);
							OK.assign(Boolean.FALSE);
						}
					} else {
						V_INTER.assign(Context.getPackage(JOB_LIB.class).CHECK_INTERVAL(P_INTERVAL, THIS_Ref.getFirstTime(), THIS_Ref.getStartTime(), THIS_Ref.getStopTime(), DAT));
						if ((V_INTER.isNull()).booleanValue()) {
							SET_PARAMS4INTERVAL(sec, min, hour, day, week, month, quat, year, 
								P_MON, P_TUE, P_WED, P_THU, P_FRI, P_SAT, P_SUN, P_INTERVAL);
						} else {
							if (P_INFO.eq(OK_TEXT).booleanValue()) {
								Context.getPackage(message.class).app_error(ERROR_SOURCE, V_INTER);
								throw Context.getException();
							}
							Context.<stdio>getPackage(stdio.class).put_line_buf(V_INTER);
							OK.assign(Boolean.FALSE);
						}
					}
				}
				// Rebuilds P_INTERVAL from the components when another parameter changed or the
				// edited text failed its check, which replaces the bad text; the final 'OK' check
				// never rebuilds.
				if ((Boolean.not(OK)).booleanValue() && P_INFO.ne(OK_TEXT).booleanValue()) {
					GET_INTERVAL(sec,min,hour,day,week,month,quat,year,P_MON,P_TUE,P_WED,P_THU,P_FRI,P_SAT,P_SUN,P_INTERVAL,V_IS_DBMS_SCHEDULER);
				}
			}
		}
		// Written back on every message, including ones other than DEFAULT and VALIDATE, which
		// pass the values through unchanged.
		P_YEAR.assign(year);
		P_QUAT.assign(quat);
		P_MONTH.assign(month);
		P_WEEK.assign(week);
		P_DAY.assign(day);
		P_HOUR.assign(hour);
		P_MIN.assign(min);
		P_SEC.assign(sec);
	}

	/**
	 * Stores P_INTERVAL on the job after checking it. The job is locked first, and the work runs
	 * between write_log_start and write_log_finish calls keyed by 'id.classId'. A non-null check
	 * message raises BAD_INTERVAL, so the interval is not saved and write_log_finish is not
	 * reached.
	 */
	@Redirect(proc = "SET_INTERVAL_EXECUTE")
	public void SET_INTERVAL_EXECUTE(final SystemJobs.Ref THIS, final Varchar2 PLP$CLASS, final Varchar2 P_INTERVAL, final Number P_SEC, final Number P_MIN, final Number P_HOUR, final Number P_DAY, final Boolean P_MON, final Boolean P_TUE, final Boolean P_WED, final Boolean P_THU, final Boolean P_FRI, final Boolean P_SAT, final Boolean P_SUN, final Number P_WEEK, final Number P_MONTH, final Number P_QUAT, final Number P_YEAR) {
		SystemJobs.Ref THIS_Ref = new SystemJobs.Ref(THIS);
		if((PLP$CLASS == null) || (PLP$CLASS.isNull_booleanValue()))
		{
			if (THIS_Ref.isNull_booleanValue() && THIS_Ref.getClassId().isNull_booleanValue())
				Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
			final Varchar2 cls = (new Varchar2(THIS_Ref.getClassId()));
		}
		else
		{
			final Varchar2 cls = PLP$CLASS.like("$$$%").booleanValue() ? (new Varchar2(THIS_Ref.getClassId())) : (new Varchar2(PLP$CLASS));
		}
		final Varchar2 thisId = (new Varchar2((Object) THIS_Ref.getId()));
		final Varchar2 thisClassId = (new Varchar2(THIS_Ref.getClassId()));
		// Locks the job before it is read and changed; a null reference is not locked.
		if (!THIS_Ref.isNull_booleanValue())
			THIS_Ref.lock$(LockMode.UPGRADE_NOWAIT);
		write_log_start((new Varchar2("L")), thisId.concat(".").concat(thisClassId),
			new Number());
		final Varchar2 STR = (new Varchar2(4000));
		final Date DAT = (new Date());
		STR.assign((Varchar2)null);
		// ISSCHEDULERINTERVAL runs for the scheduler queue and for no queue, with STR as its
		// second argument. CHECK_INTERVAL then runs only for a null queue with text not in rule
		// form. For any other queue CHECK_INTERVAL always runs.
		if ((Boolean.not(THIS_Ref.getQueue().isNull())).booleanValue() && THIS_Ref.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_DBMS_SCHEDULER).booleanValue() || THIS_Ref.getQueue().isNull_booleanValue()) {
			if (Boolean.not(Context.getPackage(JOB_LIB.class).ISSCHEDULERINTERVAL(P_INTERVAL, STR)).booleanValue() && THIS_Ref.getQueue().isNull_booleanValue()) {
				STR.assign(Context.getPackage(JOB_LIB.class).CHECK_INTERVAL(P_INTERVAL, THIS_Ref.getFirstTime(), THIS_Ref.getStartTime(), THIS_Ref.getStopTime(), DAT));
			}
		} else {
			STR.assign(Context.getPackage(JOB_LIB.class).CHECK_INTERVAL(P_INTERVAL, THIS_Ref.getFirstTime(), THIS_Ref.getStartTime(), THIS_Ref.getStopTime(), DAT));
		}
		// STR holds any message left by the checks above; a non-null value refuses the interval.
		if (Boolean.not(STR.isNull()).booleanValue()) {
			Context.getPackage(message.class).app_error((new Varchar2("BAD_INTERVAL")), STR);
			throw Context.getException();
		}
		THIS_Ref.setInterval(P_INTERVAL);
		write_log_finish((new Varchar2("L")), thisId.concat(".").concat(thisClassId),
			new Number());
	}

	/**
	 * Ties this package to the SYSTEM_JOBS class.
	 */
	@Override
	public String getClassId() {
		return "SYSTEM_JOBS"; 
	}

	@Override
	public String getShortName() { 
		return "SET_INTERVAL" ;
	}

	@Override
	public void initialize() {
	}

	static final Number ZERO = new Number(0L);
	static final Number MONTHS_PER_YEAR = new Number(12L);
	static final Number ONE = new Number(1L);
	static final Number TWO = new Number(2L);
	/**
	 * SECONDS_PER_HOUR and SIXTY, with the literal 86400 above, split and rebuild seconds in both
	 * directions.
	 */
	static final Number SECONDS_PER_HOUR = new Number(3600L);
	static final Number THREE = new Number(3L);
	static final Number FOUR = new Number(4L);
	static final Number SIXTY = new Number(60L);
	static final Number SEVEN = new Number(7L);
	static final Varchar2 SPACE = (new Varchar2(" "));
	static final Varchar2 CLOSE_PAREN = (new Varchar2(")"));
	static final Varchar2 COMMA = (new Varchar2(","));
	/**
	 * Month triples of the quarters as they appear in BYMONTH lists; parsing matches them
	 * literally after spaces are removed, so a quarter is recognised only in exactly this
	 * spelling.
	 */
	static final Varchar2 Q1_MONTHS = (new Varchar2("1,2,3"));
	static final Varchar2 Q4_MONTHS = (new Varchar2("10,11,12"));
	static final Varchar2 Q2_MONTHS = (new Varchar2("4,5,6"));
	static final Varchar2 Q3_MONTHS = (new Varchar2("7,8,9"));
	static final Varchar2 SEMICOLON = (new Varchar2(";"));
	static final Varchar2 EQUALS = (new Varchar2("="));
	static final Varchar2 BYMONTH = (new Varchar2("BYMONTH"));
	static final Varchar2 DAILY = (new Varchar2("DAILY"));
	static final Varchar2 MONTHLY = (new Varchar2("MONTHLY"));
	/**
	 * Value of P_INFO that marks the final check in SET_INTERVAL_VALIDATE.
	 */
	static final Varchar2 OK_TEXT = (new Varchar2("OK"));
	/**
	 * Source tag passed to app_error for every error raised here except BAD_INTERVAL.
	 */
	static final Varchar2 ERROR_SOURCE = (new Varchar2("SYSTEM_JOBS.SET_INTERVAL"));
	static final Varchar2 EMPTY = new Varchar2();
}
