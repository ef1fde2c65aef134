package ru.fentetec.platform.business.app.runtime;

import java.sql.Timestamp;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.calendar_mgr;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CALENDAR extends BusinessPackage
{
	public static final class PARSER_ERROR extends CoreRuntimeException
	{
		public PARSER_ERROR()
		{
			super("PARSER_ERROR", -6550);
		}
	}

	/**
	 * Cached day flags, one character per day from CAL_START to CAL_END inclusive. DAYSCOUNT
	 * indexes this string by day offset, so its length must stay CAL_END - CAL_START + 1. It holds
	 * up to 32000 characters.
	 */
	public final Varchar2 CAL_DAYS = new Varchar2(32000);
	public final ru.fentetec.platform.core.runtime.type.Varchar2 CAL_NAME = new ru.fentetec.platform.core.runtime.type.Varchar2(16);
	public final ru.fentetec.platform.core.runtime.type.Date CAL_START = new ru.fentetec.platform.core.runtime.type.Date();
	public final ru.fentetec.platform.core.runtime.type.Date CAL_END = new ru.fentetec.platform.core.runtime.type.Date();

	// Календарь не инициализирован
	public static final class CALENDAR_IS_NOT_INITIALISED extends CoreRuntimeException
	{
		public CALENDAR_IS_NOT_INITIALISED()
		{
			// Code -20001.
			super("CALENDAR_IS_NOT_INITIALISED", -20000 - 1);
		}
	}

	// Дата вне диапазона инициализированного календаря
	public static final class OUT_OF_CALENDAR_RANGE extends CoreRuntimeException
	{
		public OUT_OF_CALENDAR_RANGE()
		{
			// Code -20002.
			super("OUT_OF_CALENDAR_RANGE", -20000 - 2);
		}
	}

	// Вспомогательные константы
	static final ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);
	static final ru.fentetec.platform.core.runtime.type.Number ONE = new ru.fentetec.platform.core.runtime.type.Number(1L);
	/**
	 * This is the default search window in days for NEXT_DATE.
	 */
	static final ru.fentetec.platform.core.runtime.type.Number DEFAULT_PERIOD = new ru.fentetec.platform.core.runtime.type.Number(365L);
	

	/**
	 * This stays empty until initialize() sets it to 01/01/1900. It is the backward not-found
	 * result and the LAST_WORK fallback.
	 */
	final Date DATE_MIN = new Date();

	/**
	 * Функция возвращает следующую по счету рабочую или нерабочую дату в прошлом
	 * или в будущем. Поиск начинается с самой даты D.
	 * 
	 * @param CALENDAR – данные календаря.
	 * @param DO_WORK – признак того, какая дата ищется (рабочая или нерабочая).
	 * @param D – дата, от которой ведётся поиск.
	 * @param OFFSET – номер искомой даты по счету. Если &gt; 0, то в
	 * 
	 * будущее, если &lt; 0 – то в прошлое, при 0 возвращается constant.date_max.
	 * @param PERIOD – число проверяемых дней.
	 * @return – найденная дата; если не найдена – constant.date_max при поиске
	 * в будущее или DATE_MIN при поиске в прошлое.
	 */
	@Redirect(proc = "NEXT_DATE$")
	ru.fentetec.platform.core.runtime.type.Date NEXT_DATE$(final calendar_mgr.calendar_rec_t CALENDAR,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DO_WORK,
			final ru.fentetec.platform.core.runtime.type.Date D,
			final ru.fentetec.platform.core.runtime.type.Number OFFSET,
			final ru.fentetec.platform.core.runtime.type.Number PERIOD)
	{
		// Local copies are used so the loop can consume OFFSET without touching the caller's
		// value.
		ru.fentetec.platform.core.runtime.type.Number OFFSET_ = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(OFFSET);
		ru.fentetec.platform.core.runtime.type.Number PERIOD_ = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(PERIOD);
		ru.fentetec.platform.core.runtime.type.Number STEP = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
		ru.fentetec.platform.core.runtime.type.Date DNEXT = new ru.fentetec.platform.core.runtime.type.Date();
		ru.fentetec.platform.core.runtime.type.Date RETDATE = new ru.fentetec.platform.core.runtime.type.Date();
		ru.fentetec.platform.core.runtime.type.Number OFFSET_1 = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
		ru.fentetec.platform.core.runtime.type.Number I;
		ru.fentetec.platform.core.runtime.type.Number LOOP_FROM = null;
		// The sign of OFFSET sets the direction and also the not-found result: constant.date_max
		// going forward, DATE_MIN going back. OFFSET 0 returns date_max without searching.
		if (OFFSET_.gt(ZERO).booleanValue())
		{
			// search forward
			STEP.assign(ONE);
			constant constant_1 = Context.getPackage(constant.class);
			RETDATE.assign(constant_1.date_max);
		}
		else if (OFFSET_.lt(ZERO).booleanValue())
		{
			// search backward
			STEP.assign(ru.fentetec.platform.core.runtime.type.Number.minus(ONE));
			RETDATE.assign(DATE_MIN);
		}
		else
		{
			// empty search
			constant constant_1 = Context.getPackage(constant.class);
			return constant_1.date_max;
		}
		// The search starts on D itself, truncated to the day. With OFFSET 1, D is returned when
		// it already matches.
		DNEXT.assign(standard.trunc(D));
		// truncated date
		OFFSET_1.assign(OFFSET_);
		// copy for modification
		LOOP_FROM = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (LOOP_FROM.isNull_booleanValue()) { throw new ValueErrorException(); }
		// A null PERIOD raises ValueErrorException. A PERIOD below 1 runs no iterations and
		// returns the not-found date.
		if (PERIOD_.isNull_booleanValue()) { throw new ValueErrorException(); }
		I = new ru.fentetec.platform.core.runtime.type.Number(LOOP_FROM);
		while (I.le(PERIOD_).booleanValue()) // limit the search period
		// search loop
		{
			// Only the calendar flag is compared, with RULEONLY FLAG_NO. DO_WORK is matched
			// against it as a string.
			calendar_mgr calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
			// is the day of the requested type?
			if (calendar_mgr_1.check_date(CALENDAR, DNEXT, FLAG_NO).eq(DO_WORK).booleanValue())
			{
				// Subtracting the signed step moves OFFSET toward zero in both directions.
				// Example: OFFSET -2, step -1 gives -1 and then 0 on the second matching day.
				OFFSET_1.assign(OFFSET_1.subtract(STEP));
				// check offset
				if (OFFSET_1.eq(ZERO).booleanValue())
				{
					// found
					RETDATE.assign(DNEXT);
					return RETDATE;
				}
				// not found yet
			}
			// The date advances even after a match, so the next hit is always a later (or earlier)
			// day.
			DNEXT.assign(DNEXT.add(STEP));
			// prepare next value
			I.inc();
			// update counter
		}
		// Reached only when PERIOD days were checked without reaching the offset.
		return RETDATE;
		// date not found
	}

	/**
	 * Заполняет DATESET признаками дней календаря CALENDARNAME за PERIOD дней, начиная с D.
	 */
	@Redirect(proc = "GET_DATES")
	public void GET_DATES(final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME, final ru.fentetec.platform.core.runtime.type.Date D,
			final ru.fentetec.platform.core.runtime.type.Number PERIOD, final constant.StringTable DATESET)
	{
		constant.StringTable DATESET_copy = new constant.StringTable();
		ru.fentetec.platform.core.runtime.type.Number PERIOD_ = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(PERIOD);
		calendar_mgr.calendar_rec_t CALENDAR = new calendar_mgr.calendar_rec_t();
		ru.fentetec.platform.core.runtime.type.Number I;
		ru.fentetec.platform.core.runtime.type.Number LOOP_FROM = null;
		calendar_mgr calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
		calendar_mgr_1.get_info(CALENDARNAME, CALENDAR);
		LOOP_FROM = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (LOOP_FROM.isNull_booleanValue()) { throw new ValueErrorException(); }
		if (PERIOD_.isNull_booleanValue()) { throw new ValueErrorException(); }
		I = new ru.fentetec.platform.core.runtime.type.Number(LOOP_FROM);
		while (I.le(PERIOD_).booleanValue())
		{
			calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
			DATESET_copy.set(I, calendar_mgr_1.check_date(CALENDAR, D.add(I).subtract(ONE), FLAG_NO));
			I.inc();
			// update counter
		}
		// DATESET is replaced only after every day is checked. If check_date throws, it keeps its
		// previous content.
		DATESET.assign((IndexByTable)DATESET_copy);
	}

	/**
	 * Возвращает строку признаков дней календаря CALENDARNAME за PERIOD дней, начиная с D.
	 */
	@Redirect(proc = "GET_DATES")
	public ru.fentetec.platform.core.runtime.type.Varchar2 GET_DATES(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME,
			final ru.fentetec.platform.core.runtime.type.Date D, final ru.fentetec.platform.core.runtime.type.Number PERIOD)
	{
		ru.fentetec.platform.core.runtime.type.Number PERIOD_ = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(PERIOD);
		ru.fentetec.platform.core.runtime.type.Varchar2 R = new ru.fentetec.platform.core.runtime.type.Varchar2(32767);
		calendar_mgr.calendar_rec_t CALENDAR = new calendar_mgr.calendar_rec_t();
		ru.fentetec.platform.core.runtime.type.Number I;
		ru.fentetec.platform.core.runtime.type.Number LOOP_TO = null;
		ru.fentetec.platform.core.runtime.type.Number LOOP_FROM = null;
		calendar_mgr calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
		calendar_mgr_1.get_info(CALENDARNAME, CALENDAR);
		LOOP_FROM = new ru.fentetec.platform.core.runtime.type.Number(0L);
		if (LOOP_FROM.isNull_booleanValue()) { throw new ValueErrorException(); }
		// A null PERIOD raises ValueErrorException. A PERIOD of 0 or less gives an empty result.
		LOOP_TO = PERIOD_.subtract(ONE);
		if (LOOP_TO.isNull_booleanValue()) { throw new ValueErrorException(); }
		I = new ru.fentetec.platform.core.runtime.type.Number(LOOP_FROM);
		while (I.le(LOOP_TO).booleanValue())
		{
			calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
			// Character I + 1 is the flag of day D + I, which is the layout INITCALENDAR and
			// DAYSCOUNT depend on.
			R.assign(R.concat(calendar_mgr_1.check_date(CALENDAR, D.add(I), FLAG_NO)));
			I.inc();
			// update counter
		}
		return R;
	}

	public ru.fentetec.platform.core.runtime.type.Number CHECK_RULE(
			final ru.fentetec.platform.core.runtime.type.Varchar2 RULE)
	{
		return CHECK_RULE(RULE, EMPTY);
	}

	public ru.fentetec.platform.core.runtime.type.Number CHECK_RULE$def$(
			final ru.fentetec.platform.core.runtime.type.Varchar2 RULE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 BRAISE, final String $ext$)
	{
		// $ext$ holds one flag per parameter, with index 0 for the first. '0' means the argument
		// was omitted and its default applies.
		return CHECK_RULE(RULE, $ext$.charAt(1) == '\u0030' ? EMPTY : BRAISE);
	}

	/**
	 * Проверяет литерал правила
	 */
	@Redirect(proc = "CHECK_RULE")
	public ru.fentetec.platform.core.runtime.type.Number CHECK_RULE(
			final ru.fentetec.platform.core.runtime.type.Varchar2 RULE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 BRAISE)
	{
		ru.fentetec.platform.core.runtime.type.Number result__ = null;
		ru.fentetec.platform.core.runtime.type.Number RET = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
		calendar_mgr calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
		result__ = RET.assign(calendar_mgr_1.check_rule(RULE, BRAISE));
		return result__;
	}

	public ru.fentetec.platform.core.runtime.type.Varchar2 CHECK_DATE(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME)
	{
		return CHECK_DATE(CALENDARNAME, standard.sysdate(), FLAG_NO);
	}

	public ru.fentetec.platform.core.runtime.type.Varchar2 CHECK_DATE(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME, final ru.fentetec.platform.core.runtime.type.Date D)
	{
		return CHECK_DATE(CALENDARNAME, D, FLAG_NO);
	}

	public ru.fentetec.platform.core.runtime.type.Varchar2 CHECK_DATE$def$(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME, final ru.fentetec.platform.core.runtime.type.Date D,
			final ru.fentetec.platform.core.runtime.type.Varchar2 RULEONLY, final String $ext$)
	{
		return CHECK_DATE(
				CALENDARNAME,
				$ext$.charAt(1) == '\u0030' ? standard.sysdate() : D,
				$ext$.charAt(2) == '\u0030' ? FLAG_NO : RULEONLY);
	}

	/**
	 * Возвращает признак даты в календаре, полученный от calendar_mgr.check_date().
	 * 
	 * @param CALENDARNAME – имя календаря.
	 * @param D – проверяемая дата.
	 * @param RULEONLY – признак, передаваемый в calendar_mgr.check_date().
	 * @return – признак даты.
	 */
	@Redirect(proc = "CHECK_DATE")
	public ru.fentetec.platform.core.runtime.type.Varchar2 CHECK_DATE(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME,
			final ru.fentetec.platform.core.runtime.type.Date D,
			final ru.fentetec.platform.core.runtime.type.Varchar2 RULEONLY)
	{
		calendar_mgr.calendar_rec_t CALENDAR = new calendar_mgr.calendar_rec_t();
		calendar_mgr calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
		calendar_mgr_1.get_info(CALENDARNAME, CALENDAR);
		calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
		return calendar_mgr_1.check_date(CALENDAR, D, RULEONLY);
	}

	public ru.fentetec.platform.core.runtime.type.Date NEXT_DATE(final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME)
	{
		// The defaults look for the next working day from now, within 365 days.
		return NEXT_DATE(CALENDARNAME, FLAG_YES, standard.sysdate(), ONE, DEFAULT_PERIOD);
	}

	public ru.fentetec.platform.core.runtime.type.Date NEXT_DATE(final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DO_WORK)
	{
		return NEXT_DATE(CALENDARNAME, DO_WORK, standard.sysdate(), ONE, DEFAULT_PERIOD);
	}

	public ru.fentetec.platform.core.runtime.type.Date NEXT_DATE(final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DO_WORK, final ru.fentetec.platform.core.runtime.type.Date D)
	{
		return NEXT_DATE(CALENDARNAME, DO_WORK, D, ONE, DEFAULT_PERIOD);
	}

	public ru.fentetec.platform.core.runtime.type.Date NEXT_DATE(final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DO_WORK, final ru.fentetec.platform.core.runtime.type.Date D,
			final ru.fentetec.platform.core.runtime.type.Number OFFSET)
	{
		return NEXT_DATE(CALENDARNAME, DO_WORK, D, OFFSET, DEFAULT_PERIOD);
	}

	public ru.fentetec.platform.core.runtime.type.Date NEXT_DATE$def$(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DO_WORK, final ru.fentetec.platform.core.runtime.type.Date D,
			final ru.fentetec.platform.core.runtime.type.Number OFFSET, final ru.fentetec.platform.core.runtime.type.Number PERIOD, final String $ext$)
	{
		// CALENDARNAME is never defaulted. The remaining positions map to DO_WORK, D, OFFSET and
		// PERIOD.
		return NEXT_DATE(
				CALENDARNAME,
				$ext$.charAt(1) == '\u0030' ? FLAG_YES : DO_WORK,
				$ext$.charAt(2) == '\u0030' ? standard.sysdate() : D,
				$ext$.charAt(3) == '\u0030' ? ONE : OFFSET,
				$ext$.charAt(4) == '\u0030' ? DEFAULT_PERIOD : PERIOD);
	}

	/**
	 * Функция возвращает следующую по счету рабочую или нерабочую дату в прошлом
	 * или в будущем. Поиск начинается с самой даты D.
	 * 
	 * @param CALENDARNAME – имя календаря
	 * @param DO_WORK – признак того, какая дата ищется (рабочая или нерабочая).
	 * @param D – дата, от которой ведётся поиск.
	 * @param OFFSET – номер искомой даты по счету. Если &gt; 0, то в
	 * 
	 * будущее, если &lt; 0 – то в прошлое.
	 * @param PERIOD – период поиска рабочей или нерабочей даты. По умолчанию =
	 * 
	 * 365 дней.
	 * @return – найденная дата.
	 */
	@Redirect(proc = "NEXT_DATE")
	public ru.fentetec.platform.core.runtime.type.Date NEXT_DATE(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DO_WORK, final ru.fentetec.platform.core.runtime.type.Date D,
			final ru.fentetec.platform.core.runtime.type.Number OFFSET, final ru.fentetec.platform.core.runtime.type.Number PERIOD)
	{
		ru.fentetec.platform.core.runtime.type.Number OFFSET_ = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(OFFSET);
		ru.fentetec.platform.core.runtime.type.Number PERIOD_ = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(PERIOD);
		calendar_mgr.calendar_rec_t CALENDAR = new calendar_mgr.calendar_rec_t();
		calendar_mgr calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
		// The calendar record is loaded on every call. Nothing here uses the CAL_* cache.
		calendar_mgr_1.get_info(CALENDARNAME, CALENDAR);
		return NEXT_DATE$(CALENDAR, DO_WORK, D, OFFSET_, PERIOD_);
	}

	public ru.fentetec.platform.core.runtime.type.Varchar2 STATUS(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME)
	{
		return STATUS(CALENDARNAME, standard.sysdate(), EMPTY);
	}

	public ru.fentetec.platform.core.runtime.type.Varchar2 STATUS(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME, final ru.fentetec.platform.core.runtime.type.Date D)
	{
		return STATUS(CALENDARNAME, D, EMPTY);
	}

	public ru.fentetec.platform.core.runtime.type.Varchar2 STATUS$def$(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME, final ru.fentetec.platform.core.runtime.type.Date D,
			final ru.fentetec.platform.core.runtime.type.Varchar2 STATUS, final String $ext$)
	{
		return STATUS(
				CALENDARNAME,
				$ext$.charAt(1) == '\u0030' ? standard.sysdate() : D,
				$ext$.charAt(2) == '\u0030' ? EMPTY : STATUS);
	}

	/**
	 * Функция проверяет или задаёт статус даты для конкретного календаря.
	 * 
	 * @param CALENDARNAME – Имя календаря
	 * @param D – дата для которой проверяется или задаётся статус
	 * @param STATUS – "-" или "+" – для даты задаётся исключение. Если
	 * 
	 * пусто или NULL – возвращается 1, если для даты есть отметка "*", иначе 0.
	 * 
	 * Если задано что-то иное и отметки "*" для даты нет, то она добавляется
	 * и возвращается STATUS.
	 * 
	 * @return – статус даты
	 */
	@Redirect(proc = "STATUS")
	public ru.fentetec.platform.core.runtime.type.Varchar2 STATUS(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME, final ru.fentetec.platform.core.runtime.type.Date D,
			final ru.fentetec.platform.core.runtime.type.Varchar2 STATUS)
	{
		// Exceptions and marks are stored against the truncated day.
		ru.fentetec.platform.core.runtime.type.Date TD = new ru.fentetec.platform.core.runtime.type.Date(standard.trunc(D));
		// "-" and "+" store an exception and return STATUS. Otherwise an existing "*" returns
		// FLAG_YES before the null check, so "*" is never inserted twice. Null returns FLAG_NO.
		// Any other value inserts "*" and is returned.
		if (ru.fentetec.platform.core.runtime.type.Boolean.not(STATUS.isNull()).booleanValue()
				&& STATUS.in(new Varchar2[]{new Varchar2("-"), new Varchar2("+")}).booleanValue())
		{
			calendar_mgr calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
			calendar_mgr_1.set_exception(CALENDARNAME, TD, STATUS);
		}
		// Проверяем,
		// а встречается ли *
		// для данной даты?
		else if (Context.getPackage(calendar_mgr.class).has_value(CALENDARNAME, TD, new Varchar2("*")).eq(FLAG_YES).booleanValue())
		{
			return FLAG_YES;
		}
		else if (STATUS.isNull_booleanValue())
		{
			return FLAG_NO;
		}
		else
		{
			calendar_mgr calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
			calendar_mgr_1.insert_value(CALENDARNAME, TD, new Varchar2("*"));
		}
		return STATUS;
	}

	public ru.fentetec.platform.core.runtime.type.Number DAYS_COUNT_U(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDAR_NAME,
			final ru.fentetec.platform.core.runtime.type.Date P_START, final ru.fentetec.platform.core.runtime.type.Date P_FINISH)
	{
		return DAYS_COUNT_U(CALENDAR_NAME, P_START, P_FINISH, FLAG_NO, FLAG_YES);
	}

	public ru.fentetec.platform.core.runtime.type.Number DAYS_COUNT_U(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDAR_NAME,
			final ru.fentetec.platform.core.runtime.type.Date P_START, final ru.fentetec.platform.core.runtime.type.Date P_FINISH,
			final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE)
	{
		return DAYS_COUNT_U(CALENDAR_NAME, P_START, P_FINISH, COUNT_TYPE, FLAG_YES);
	}

	/**
	 * Рассчитывает число рабочих/нерабочих дней за заданный период
	 * 
	 * P_START
	 * Начальная дата (включительно)
	 * 
	 * P_FINISH
	 * Конечная дата (включительно)
	 * 
	 * COUNT_TYPE
	 * Что считаем: 1 - рабочие дни; 0 - не рабочие
	 * 
	 * Значение по умолчанию - 0 (считаем нерабочие дни)
	 * 
	 * FIND_TYPE
	 * Какие дни перебираются при подсчёте; на результат не влияет, влияет только на скорость.
	 * 
	 * Значение по умолчанию - 1
	 */
	public ru.fentetec.platform.core.runtime.type.Number DAYS_COUNT_U$def$(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDAR_NAME,
			final ru.fentetec.platform.core.runtime.type.Date P_START, final ru.fentetec.platform.core.runtime.type.Date P_FINISH,
			final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 FIND_TYPE, final String $ext$)
	{
		return DAYS_COUNT_U(
				CALENDAR_NAME,
				P_START,
				P_FINISH,
				$ext$.charAt(3) == '\u0030' ? FLAG_NO : COUNT_TYPE,
				$ext$.charAt(4) == '\u0030' ? FLAG_YES : FIND_TYPE);
	}

	/**
	 * Рассчитывает число рабочих/нерабочих дней за заданный период
	 * 
	 * P_START
	 * Начальная дата (включительно)
	 * 
	 * P_FINISH
	 * Конечная дата (включительно)
	 * 
	 * COUNT_TYPE
	 * Что считаем: 1 - рабочие дни; 0 - не рабочие
	 * 
	 * Значение по умолчанию - 0 (считаем нерабочие дни)
	 * 
	 * FIND_TYPE
	 * Какие дни перебираются при подсчёте; на результат не влияет, влияет только на скорость.
	 * 
	 * Значение по умолчанию - 1
	 */
	@Redirect(proc = "DAYS_COUNT_U")
	public ru.fentetec.platform.core.runtime.type.Number DAYS_COUNT_U(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDAR_NAME,
			final ru.fentetec.platform.core.runtime.type.Date P_START, final ru.fentetec.platform.core.runtime.type.Date P_FINISH,
			final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 FIND_TYPE)
	{
		// The range is truncated and ordered, so the argument order does not matter.
		ru.fentetec.platform.core.runtime.type.Date V_START = new ru.fentetec.platform.core.runtime.type.Date(standard.trunc(standard.least(new ru.fentetec.platform.core.runtime.type.Date[]{
				P_START, P_FINISH })));
		ru.fentetec.platform.core.runtime.type.Date V_FINISH = new ru.fentetec.platform.core.runtime.type.Date(standard.trunc(standard.greatest(new ru.fentetec.platform.core.runtime.type.Date[]{
				P_START, P_FINISH })));
		ru.fentetec.platform.core.runtime.type.Number V_COUNT = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ZERO);
		// The day count is inclusive: Jan 1..Jan 10 gives 10.
		ru.fentetec.platform.core.runtime.type.Number V_RANGE = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(V_FINISH.subtract(
				V_START).add(ONE));
		// The search window for each step is at least 356 days or the whole range, whichever is
		// larger. A step that finds nothing inside it has no match left in the range.
		ru.fentetec.platform.core.runtime.type.Number V_RANGE2 = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(standard.greatest(new ru.fentetec.platform.core.runtime.type.Number[]{
				new ru.fentetec.platform.core.runtime.type.Number(356L), V_RANGE }));
		calendar_mgr.calendar_rec_t CALENDAR = new calendar_mgr.calendar_rec_t();
		calendar_mgr calendar_mgr_1 = Context.getPackage(calendar_mgr.class);
		calendar_mgr_1.get_info(CALENDAR_NAME, CALENDAR);
		// Starting one day early lets the first search, from V_START + 1, include the start day
		// itself.
		V_START.assign(V_START.subtract(ONE));
		outer: while (true)
		{
			// Each step finds the next FIND_TYPE day from the day after the previous hit. A miss
			// returns constant.date_max, and the loop relies on that being after V_FINISH to stop.
			V_START.assign(NEXT_DATE$(CALENDAR, FIND_TYPE, V_START.add(ONE), ONE, V_RANGE2));
			if (V_START.gt(V_FINISH).booleanValue())
			{
				break outer;
			}
			V_COUNT.assign(V_COUNT.add(ONE));
		}
		if (COUNT_TYPE.eq(FIND_TYPE).booleanValue())
		{
			return V_COUNT;
		}
		// The complement assumes every day's flag is FLAG_YES or FLAG_NO. Example: 10 days with 7
		// of FIND_TYPE "1" gives 3 when COUNT_TYPE is "0".
		return V_RANGE.subtract(V_COUNT);
	}

	/**
	 * Возвращает последнюю дату календаря с отметкой "*" или DATE_MIN, если таких дат нет.
	 */
	@Redirect(proc = "LAST_WORK")
	public ru.fentetec.platform.core.runtime.type.Date LAST_WORK(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDARNAME)
	{
		class CursorRow implements Clonable<CursorRow>
		{

			public final Date VALUE = new Date();

			public void load(final Object[] row)
			{
				// A null row leaves VALUE unchanged.
				if (row == null) { return; }

				int colIndex = -1;
				VALUE.assign((Timestamp)row[++colIndex]);
			}

			public void assign(final CursorRow other)
			{
				// Assigning from null copies an empty row, clearing VALUE.
				CursorRow dummy = other == null ? new CursorRow() : other;

				VALUE.assign(dummy.VALUE);
			}

			public CursorRow()
			{

			}

			public CursorRow(final CursorRow other)
			{
				this.assign(other);
			}

			public CursorRow copy()
			{
				return new CursorRow(this);
			}
		}
		CursorRow cursorRow = new CursorRow();

		// Descending order means the first row is the latest "*" date.
		ScrollableResults cursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery(
				"select /*+ FIRST_ROWS(1) */  a1.VALUE VALUE\n" +
						"from CALENDAR_VALUE a1\n" +
						"where a1.CALENDAR_NAME = :plp$1$1 and a1.TYPE = '*'\n" +
						"order by a1.VALUE desc").setString("plp$1$1", CALENDARNAME.getValue()));
		try
		{
			// Returns on the first row, so at most one row is read.
			while (cursor.next())
			{
				cursorRow.load(cursor.get());
				return cursorRow.VALUE;
			}
		}
		finally
		{
			// The cursor is closed on both the return and the error paths.
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}

		// With no "*" rows the result is DATE_MIN, which is only set once initialize() has run.
		return DATE_MIN;
	}

	/**
	 * Процедура обновления информации в кэше, в случае, если был изменен соответствующий календарь
	 */
	@Redirect(proc = "UPDATE_CACHE")
	public void UPDATE_CACHE(final ru.fentetec.platform.core.runtime.type.Varchar2 P_CALENDAR_NAME)
	{
		// Reloads only when a calendar is cached, and either no name is given (any change) or the
		// name matches the cached one.
		if (ru.fentetec.platform.core.runtime.type.Boolean.not(CAL_NAME.isNull()).booleanValue()
				&& (P_CALENDAR_NAME.isNull_booleanValue() || CAL_NAME.eq(P_CALENDAR_NAME).booleanValue()))
		{
			// OVERWRITE TRUE forces a reload of the same range even though CALINITIALIZED would
			// report it as covered.
			INITCALENDAR(CAL_NAME, CAL_START, CAL_END, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}
	}

	@Redirect(proc = "CALINITIALIZED")
	ru.fentetec.platform.core.runtime.type.Boolean CALINITIALIZED(
			final ru.fentetec.platform.core.runtime.type.Varchar2 NAME,
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE, final ru.fentetec.platform.core.runtime.type.Date ENDDATE)
	{
		// True only when the same name is cached and its range covers STARTDATE..ENDDATE entirely.
		if (CAL_NAME.eq(NAME).booleanValue() && CAL_START.le(STARTDATE).booleanValue() && CAL_END.ge(ENDDATE).booleanValue())
		{
			return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		}
		else
		{
			return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
		}

	}

	public void INITCALENDAR(final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDNAME,
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE, final ru.fentetec.platform.core.runtime.type.Date ENDDATE)
	{
		INITCALENDAR(CALENDNAME, STARTDATE, ENDDATE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public void INITCALENDAR$def$(final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDNAME,
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE, final ru.fentetec.platform.core.runtime.type.Date ENDDATE,
			final ru.fentetec.platform.core.runtime.type.Boolean OVERWRITE, final String $ext$)
	{
		INITCALENDAR(
				CALENDNAME,
				STARTDATE,
				ENDDATE,
				$ext$.charAt(3) == '\u0030' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : OVERWRITE);
	}

	/**
	 * Инициализация глабального календаря. При повторном вызове календарь будет инициализирован только в случае, если имя
	 * вновь инициализируемого календаря не совпадает с текущим. Иначе, при совпдении с текущим календарем, просто дополняет
	 * текущее содержимое нового календаря
	 * 
	 * CALENDARNAME IN
	 * Имя кинициализируемого календаря
	 * 
	 * STARTDATE IN
	 * Начальная дата инициализируемого календаря
	 * 
	 * ENDDATE IN
	 * Кончная дата инициализируемого календаря
	 * 
	 * OVERWRITE IN
	 * Если тру , то при совпдении имени нового календаря с текущим - производится инициализация
	 */
	@Redirect(proc = "INITCALENDAR")
	public void INITCALENDAR(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDNAME,
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE,
			final ru.fentetec.platform.core.runtime.type.Date ENDDATE, final ru.fentetec.platform.core.runtime.type.Boolean OVERWRITE)
	{
		// A null OVERWRITE acts as FALSE.
		ru.fentetec.platform.core.runtime.type.Boolean V_OVERWRITE = new ru.fentetec.platform.core.runtime.type.Boolean(standard.nvl(
				OVERWRITE,
				ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
		Varchar2 V_TMP = new Varchar2(32000);
		// The name and both dates are required. Each missing value raises an application error
		// reported through message.app_error, and the exception taken from Context is thrown.
		if ((CALENDNAME.isNull_booleanValue()))
		{
			message Application_error_1 = Context.getPackage(message.class);
			Application_error_1.app_error(
					PACKAGE_NAME,
					new Varchar2("Не задано имя календаря!"));
			throw Context.getException();
		}
		else if (STARTDATE.isNull_booleanValue())
		{
			message Application_error_1 = Context.getPackage(message.class);
			Application_error_1.app_error(
					PACKAGE_NAME,
					new Varchar2("Не задана дата начала периода!"));
			throw Context.getException();
		}
		else if (ENDDATE.isNull_booleanValue())
		{
			message Application_error_1 = Context.getPackage(message.class);
			Application_error_1.app_error(
					PACKAGE_NAME,
					new Varchar2("Не задана дата окончания периода!"));
			throw Context.getException();
		}
		else if (ru.fentetec.platform.core.runtime.type.Boolean.not(V_OVERWRITE).booleanValue()
				&& CALINITIALIZED(CALENDNAME, STARTDATE, ENDDATE).booleanValue())
		{
			// With no overwrite and a cached range that already covers the request under this
			// name, nothing is reloaded, and the cache may stay wider than asked.
			return;
			// already initialized
		}
		else if (V_OVERWRITE.booleanValue() || CAL_NAME.isNull_booleanValue() || CAL_NAME.ne(CALENDNAME).booleanValue())
		{
			// A full reload, used when overwriting, when nothing is cached or when the name
			// differs. The day count is inclusive: Jan 1..Jan 31 gives 31 flags. GET_DATES runs
			// before any field is assigned, so if it throws, the old cache stays intact.
			CAL_DAYS.assign(GET_DATES(CALENDNAME, STARTDATE, ENDDATE.subtract(STARTDATE).add(ONE)));
			CAL_NAME.assign(CALENDNAME);
			CAL_START.assign(STARTDATE);
			CAL_END.assign(ENDDATE);
			// another/new calendar
		}
		else
		{
			// Prepends only the missing days before the cache. Example: cache from Mar 10, new
			// start Mar 1 gives 9 flags for Mar 1..Mar 9. CAL_START moves only after the flags are
			// joined, which keeps flag k equal to day CAL_START + k - 1.
			if (STARTDATE.lt(CAL_START).booleanValue())
			{
				V_TMP.assign(GET_DATES(
						CALENDNAME,
						STARTDATE,
						CAL_START.subtract(STARTDATE)));
				CAL_DAYS.assign(V_TMP.concat(CAL_DAYS));
				CAL_START.assign(STARTDATE);
				// extended with start
			}
			if (ENDDATE.gt(CAL_END).booleanValue())
			{
				// Appends from the day after CAL_END. Example: cache to Mar 20, new end Mar 25
				// gives 5 flags for Mar 21..Mar 25. Both extensions can apply in one call.
				V_TMP.assign(GET_DATES(CALENDNAME, CAL_END.add(ONE), ENDDATE.subtract(CAL_END)));
				CAL_DAYS.assign(CAL_DAYS.concat(V_TMP));
				CAL_END.assign(ENDDATE);
				// extended with end
			}
		}
	}

	public void INITCALENDAR(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDNAME,
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE, final ru.fentetec.platform.core.runtime.type.Date ENDDATE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DAYS)
	{
		INITCALENDAR(CALENDNAME, STARTDATE, ENDDATE, DAYS, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
	}

	public void INITCALENDAR$def$(final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDNAME,
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE, final ru.fentetec.platform.core.runtime.type.Date ENDDATE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DAYS,
			final ru.fentetec.platform.core.runtime.type.Boolean OVERWRITE, final String $ext$)
	{
		INITCALENDAR(
				CALENDNAME,
				STARTDATE,
				ENDDATE,
				DAYS,
				$ext$.charAt(4) == '\u0030' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : OVERWRITE);
	}

	/**
	 * Инициализация глабального календаря. При повторном вызове календарь будет инициализирован только в случае, если имя
	 * вновь инициализируемого календаря не совпадает с текущим. Иначе, при совпдении с текущим календарем, просто дополняет
	 * текущее содержимое нового календаря
	 * 
	 * CALENDARNAME IN
	 * Имя кинициализируемого календаря
	 * 
	 * STARTDATE IN
	 * Начальная дата инициализируемого календаря
	 * 
	 * ENDDATE IN
	 * Кончная дата инициализируемого календаря
	 * 
	 * DAYS OUT
	 * Содержимое инициализированного календаря
	 * 
	 * OVERWRITE IN
	 * Если тру , то при совпдении имени нового календаря с текущим - производится инициализация
	 */
	@Redirect(proc = "INITCALENDAR")
	public void INITCALENDAR(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDNAME,
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE,
			final ru.fentetec.platform.core.runtime.type.Date ENDDATE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DAYS,
			final ru.fentetec.platform.core.runtime.type.Boolean OVERWRITE)
	{
		Varchar2 DAYS_copy = new Varchar2();
		// DAYS receives the whole cached string, which can cover a wider range than
		// STARTDATE..ENDDATE when the cache was already wider or was extended.
		INITCALENDAR(CALENDNAME, STARTDATE, ENDDATE, OVERWRITE);
		DAYS_copy.assign(CAL_DAYS);
		DAYS.assign(DAYS_copy);
	}

	/**
	 * Расчитывает количество дней между двумя датам с учетом инициализированного календаря
	 * 
	 * STARTDATE IN
	 * Начальная дата
	 * 
	 * ENDDATE IN
	 * Конечная дата
	 */
	public ru.fentetec.platform.core.runtime.type.Number DAYSCOUNT(
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE, final ru.fentetec.platform.core.runtime.type.Date ENDDATE)
	{
		// All omitted arguments come from the cache, so these overloads count only against the
		// currently initialised calendar.
		return DAYSCOUNT(STARTDATE, ENDDATE, FLAG_NO, CAL_NAME, CAL_START, CAL_END, CAL_DAYS);
	}

	/**
	 * Расчитывает количество дней между двумя датам с учетом инициализированного календаря
	 * 
	 * STARTDATE IN
	 * Начальная дата
	 * 
	 * ENDDATE IN
	 * Конечная дата
	 * 
	 * COUNT_TYPE
	 * Считаются дни с признаком, равным COUNT_TYPE: 1 - рабочие дни, 0 - нерабочие.
	 */
	public ru.fentetec.platform.core.runtime.type.Number DAYSCOUNT(
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE,
			final ru.fentetec.platform.core.runtime.type.Date ENDDATE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE)
	{
		return DAYSCOUNT(STARTDATE, ENDDATE, COUNT_TYPE, CAL_NAME, CAL_START, CAL_END, CAL_DAYS);
	}

	/**
	 * Расчитывает количество дней между двумя датам с учетом инициализированного календаря
	 * 
	 * STARTDATE IN
	 * Начальная дата
	 * 
	 * ENDDATE IN
	 * Конечная дата
	 * 
	 * COUNT_TYPE
	 * Считаются дни с признаком, равным COUNT_TYPE: 1 - рабочие дни, 0 - нерабочие.
	 */
	public ru.fentetec.platform.core.runtime.type.Number DAYSCOUNT(
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE,
			final ru.fentetec.platform.core.runtime.type.Date ENDDATE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 NAME)
	{
		return DAYSCOUNT(STARTDATE, ENDDATE, COUNT_TYPE, NAME, CAL_START, CAL_END, CAL_DAYS);
	}

	/**
	 * Расчитывает количество дней между двумя датам с учетом инициализированного календаря
	 * 
	 * STARTDATE IN
	 * Начальная дата
	 * 
	 * ENDDATE IN
	 * Конечная дата
	 * 
	 * COUNT_TYPE
	 * Считаются дни с признаком, равным COUNT_TYPE: 1 - рабочие дни, 0 - нерабочие.
	 */
	public ru.fentetec.platform.core.runtime.type.Number DAYSCOUNT(
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE,
			final ru.fentetec.platform.core.runtime.type.Date ENDDATE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 NAME, final ru.fentetec.platform.core.runtime.type.Date STARTCAL)
	{
		return DAYSCOUNT(STARTDATE, ENDDATE, COUNT_TYPE, NAME, STARTCAL, CAL_END, CAL_DAYS);
	}

	/**
	 * Расчитывает количество дней между двумя датам с учетом инициализированного календаря
	 * 
	 * STARTDATE IN
	 * Начальная дата
	 * 
	 * ENDDATE IN
	 * Конечная дата
	 * 
	 * COUNT_TYPE
	 * Считаются дни с признаком, равным COUNT_TYPE: 1 - рабочие дни, 0 - нерабочие.
	 */
	public ru.fentetec.platform.core.runtime.type.Number DAYSCOUNT(
			final ru.fentetec.platform.core.runtime.type.Date STARTDATE,
			final ru.fentetec.platform.core.runtime.type.Date ENDDATE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 NAME, final ru.fentetec.platform.core.runtime.type.Date STARTCAL,
			final ru.fentetec.platform.core.runtime.type.Date ENDCAL)
	{
		return DAYSCOUNT(STARTDATE, ENDDATE, COUNT_TYPE, NAME, STARTCAL, ENDCAL, CAL_DAYS);
	}

	public ru.fentetec.platform.core.runtime.type.Number DAYSCOUNT$def$(final ru.fentetec.platform.core.runtime.type.Date STARTDATE,
			final ru.fentetec.platform.core.runtime.type.Date ENDDATE, final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 NAME, final ru.fentetec.platform.core.runtime.type.Date STARTCAL,
			final ru.fentetec.platform.core.runtime.type.Date ENDCAL,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DAYS, final String $ext$)
	{
		return DAYSCOUNT(
				STARTDATE,
				ENDDATE,
				$ext$.charAt(2) == '\u0030' ? FLAG_NO : COUNT_TYPE,
				$ext$.charAt(3) == '\u0030' ? CAL_NAME : NAME,
				$ext$.charAt(4) == '\u0030' ? CAL_START : STARTCAL,
				$ext$.charAt(5) == '\u0030' ? CAL_END : ENDCAL,
				$ext$.charAt(6) == '\u0030' ? CAL_DAYS : DAYS);
	}

	/**
	 * Расчитывает количество дней между двумя датами с учетом инициализированного календаря
	 * 
	 * STARTDATE IN
	 * Начальная дата
	 * 
	 * ENDDATE IN
	 * Конечная дата
	 * 
	 * COUNT_TYPE
	 * Считаются дни с признаком, равным COUNT_TYPE: 1 - рабочие дни, 0 - нерабочие.
	 * 
	 * NAME
	 * Имя календаря
	 * 
	 * STARTCAL
	 * Дата начала периода календаря
	 * 
	 * ENDCAL
	 * Дата конца периода календаря
	 * 
	 * DAYS IN
	 * Календарь
	 * 
	 * Если календарь не инициализирован, выбрасывается CALENDAR_IS_NOT_INITIALISED,
	 * если период выходит за его границы - OUT_OF_CALENDAR_RANGE.
	 */
	@Redirect(proc = "DAYSCOUNT")
	public ru.fentetec.platform.core.runtime.type.Number DAYSCOUNT(final ru.fentetec.platform.core.runtime.type.Date STARTDATE,
			final ru.fentetec.platform.core.runtime.type.Date ENDDATE, final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE,
			final ru.fentetec.platform.core.runtime.type.Varchar2 NAME, final ru.fentetec.platform.core.runtime.type.Date STARTCAL,
			final ru.fentetec.platform.core.runtime.type.Date ENDCAL,
			final ru.fentetec.platform.core.runtime.type.Varchar2 DAYS)
	{
		// This holds a single character, because each day is one character in DAYS.
		Varchar2 DAYSTOREMOVE = new Varchar2(1);
		ru.fentetec.platform.core.runtime.type.Number LOB_READ = new ru.fentetec.platform.core.runtime.type.Number();
		rtl Lob_1 = Context.getPackage(rtl.class);
		Lob_1.read(LOB_READ);
		// STARTCAL/ENDCAL must lie inside the cached range for this name, or
		// CALENDAR_IS_NOT_INITIALISED (-20001) is thrown. Then the requested period must lie
		// inside STARTCAL..ENDCAL, or OUT_OF_CALENDAR_RANGE (-20002) is thrown.
		if (ru.fentetec.platform.core.runtime.type.Boolean.not(CALINITIALIZED(NAME, STARTCAL, ENDCAL)).booleanValue())
		{
			throw new  CALENDAR_IS_NOT_INITIALISED ();
		}
		else if (STARTCAL.gt(STARTDATE).booleanValue() || ENDCAL.lt(ENDDATE).booleanValue())
		{
			throw new  OUT_OF_CALENDAR_RANGE ();
		}
		// Anything other than FLAG_YES counts non-working days, so null or unknown COUNT_TYPE
		// counts "0" days.
		if (COUNT_TYPE.eq(FLAG_YES).booleanValue())
		{
			DAYSTOREMOVE.assign(FLAG_NO);
			// work day
		}
		else
		{
			DAYSTOREMOVE.assign(FLAG_YES);
			// or not
		}
		// The flag string is cut to the requested days, and every flag of the other kind is
		// removed, so the remaining length is the count. Example: STARTCAL Jan 1, DAYS "1100111",
		// Jan 3..Jan 6 gives substr from position 3, length 4, which is "0011". Counting "1"
		// removes "0", leaving "11", so the result is 2. nvl maps a null length to 0. Positions
		// count whole days from STARTCAL.
		return standard.nvl(
				standard.length(standard.replace(
						standard.substr(DAYS, STARTDATE.subtract(STARTCAL).add(ONE), ENDDATE.subtract(STARTDATE).add(ONE)),
						DAYSTOREMOVE)),
				ZERO);
	}

	/**
	 * Рассчитывает число рабочих/нерабочих дней за заданный период.
	 * 
	 * P$START
	 * Начальная дата (включительно)
	 * 
	 * P$FINISH
	 * Конечная дата (включительно)
	 * 
	 * COUNT_TYPE
	 * Что считаем: 1 - рабочие дни; 0 - не рабочие
	 * 
	 * Значение по умолчанию - 0 (считаем нерабочие дни)
	 */
	public ru.fentetec.platform.core.runtime.type.Number GETDAYSCOUNT(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDAR_NAME,
			final ru.fentetec.platform.core.runtime.type.Date P$START, final ru.fentetec.platform.core.runtime.type.Date P$FINISH)
	{
		return GETDAYSCOUNT(CALENDAR_NAME, P$START, P$FINISH, FLAG_NO);
	}

	/**
	 * Рассчитывает число рабочих/нерабочих дней за заданный период.
	 * 
	 * P$START
	 * Начальная дата (включительно)
	 * 
	 * P$FINISH
	 * Конечная дата (включительно)
	 * 
	 * COUNT_TYPE
	 * Что считаем: 1 - рабочие дни; 0 - не рабочие
	 * 
	 * Значение по умолчанию - 0 (считаем нерабочие дни)
	 */
	public ru.fentetec.platform.core.runtime.type.Number GETDAYSCOUNT$def$(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDAR_NAME,
			final ru.fentetec.platform.core.runtime.type.Date P$START, final ru.fentetec.platform.core.runtime.type.Date P$FINISH,
			final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE, final String $ext$)
	{
		return GETDAYSCOUNT(
				CALENDAR_NAME,
				P$START,
				P$FINISH,
				$ext$.charAt(3) == '\u0030' ? FLAG_NO : COUNT_TYPE);
	}

	/**
	 * Рассчитывает число рабочих/нерабочих дней за заданный период.
	 * 
	 * P$START
	 * Начальная дата (включительно)
	 * 
	 * P$FINISH
	 * Конечная дата (включительно)
	 * 
	 * COUNT_TYPE
	 * Что считаем: 1 - рабочие дни; 0 - не рабочие
	 * 
	 * Значение по умолчанию - 0 (считаем нерабочие дни)
	 */
	@Redirect(proc = "GETDAYSCOUNT")
	public ru.fentetec.platform.core.runtime.type.Number GETDAYSCOUNT(
			final ru.fentetec.platform.core.runtime.type.Varchar2 CALENDAR_NAME,
			final ru.fentetec.platform.core.runtime.type.Date P$START, final ru.fentetec.platform.core.runtime.type.Date P$FINISH,
			final ru.fentetec.platform.core.runtime.type.Varchar2 COUNT_TYPE)
	{
		ru.fentetec.platform.core.runtime.type.Number V_RET = new ru.fentetec.platform.core.runtime.type.Number();
		// Both ends are truncated and ordered, so arguments may be given in either order. The
		// cache is then keyed on whole days.
		Date D1 = new Date(standard.trunc(standard.least(new Date[]{P$START, P$FINISH})));
		Date D2 = new Date(standard.trunc(standard.greatest(new Date[]{P$START, P$FINISH})));
		try
		{
			V_RET.assign(DAYSCOUNT(D1, D2, COUNT_TYPE, CALENDAR_NAME));
		}
		catch (CoreRuntimeException e)
		{
			// The push is paired with the pop in the finally block, so the pop also runs when the
			// retry throws or when e is rethrown.
			Context.pushException(e);
			try
			{
				// Matching by error code as well as by class also catches these two errors when
				// they arrive as a different exception object carrying the same code (-20001 or
				// -20002).
				if (e instanceof CALENDAR_IS_NOT_INITIALISED || e.equalsByCode(new  CALENDAR_IS_NOT_INITIALISED ()))
				{
					// This error means no calendar is cached, or a different name is cached. With
					// defaults, DAYSCOUNT checks the cache against its own range, so a cached
					// calendar with the same name never raises it. INITCALENDAR then replaces the
					// whole cache with exactly D1..D2.
					INITCALENDAR(CALENDAR_NAME, D1, D2);
					// The retry is made once. If it fails again, that error leaves the method from
					// inside the handler.
					V_RET.assign(DAYSCOUNT(D1, D2, COUNT_TYPE, CALENDAR_NAME));
				}
				else if (e instanceof OUT_OF_CALENDAR_RANGE || e.equalsByCode(new  OUT_OF_CALENDAR_RANGE ()))
				{
					// The new range is the union of the cached range and the request, so cached
					// days are kept. Example: cache Mar 10–Mar 20, request Mar 1–Mar 15 gives
					// INITCALENDAR(Mar 1, Mar 20). With the same name and no overwrite, this only
					// prepends Mar 1–Mar 9.
					INITCALENDAR(
							CALENDAR_NAME,
							standard.least(new ru.fentetec.platform.core.runtime.type.Date[]{CAL_START, D1}),
							standard.greatest(new ru.fentetec.platform.core.runtime.type.Date[]{CAL_END, D2}));
					V_RET.assign(DAYSCOUNT(D1, D2, COUNT_TYPE, CALENDAR_NAME));
				}
				else
				{
					// Any other error is rethrown unchanged, after the pop in finally.
					throw e;
				}
			}
			finally
			{
				Context.popException(e);
			}
		}
		return V_RET;
	}

	/**
	 * These are the day flags compared against check_date results throughout: "1" for working, "0"
	 * for not.
	 */
	static final Varchar2 FLAG_NO = new Varchar2("0");
	static final Varchar2 FLAG_YES = new Varchar2("1");
	static final Varchar2 PACKAGE_NAME = new Varchar2("RUNTIME.CALENDAR");
	static final Varchar2 EMPTY = new Varchar2();

	@Override
	public String getClassId()
	{
		return "RUNTIME";
	}

	@Override
	public String getShortName()
	{
		return "CALENDAR";
	}

	public void initialize()
	{
		DATE_MIN.assign(standard.to_date(new Varchar2("01/01/1900"), new Varchar2("DD/MM/YYYY")));

	}
}
