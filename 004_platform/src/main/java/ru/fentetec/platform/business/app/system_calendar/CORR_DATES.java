/*
 * Drives a calendar-editing dialog that shows one month as a grid of day cells and lets the user
 * mark or unmark holidays. CORR_DATES_VALIDATE dispatches on the message and info strings. It
 * reloads the month through PINITDATES, then PMAKEVALIDSTR turns it into text commands, one
 * property assignment per line, returned in V_EXEC. The package fields keep state between dialog
 * calls: the shown month, the calendar name, the month's days and the cells hidden last time. A
 * DEFAULT message has to come first, since only it loads the calendar name that the month-switch
 * and day-click branches use.
 */
package ru.fentetec.platform.business.app.system_calendar;

import ru.fentetec.platform.business.app.runtime.CALENDAR;
import ru.fentetec.platform.business.orm.SystemCalendar;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo (compiler = "plp2java", version = 1)
public class CORR_DATES extends BusinessPackage  {

	// One day of the shown month: its date, whether the calendar marks it as a holiday, and the
	// name of the grid cell it is drawn in, in the form day_<week>_<weekday>. The longest such
	// name, "day_6_7", fits the seven characters of VCTRL.
	public static class REC_DATES implements Clonable<REC_DATES>{

		public final Date DDATE = new Date();
		public final Boolean ISHOLIDAY = new Boolean();
		public final Varchar2 VCTRL = new Varchar2(7);

		public void assign(REC_DATES other_) {
			// Assigning null copies a new empty record, so all three fields are reset rather than
			// left as they were.
			REC_DATES other = other_==null ? new REC_DATES() : other_;
			DDATE.assign(other.DDATE);
			ISHOLIDAY.assign(other.ISHOLIDAY);
			VCTRL.assign(other.VCTRL);
		}
		
		public REC_DATES(){}
		public REC_DATES( REC_DATES other_ ){ assign(other_);}
		@Override
		public REC_DATES copy() {
			return new REC_DATES(this);
		}
	} // class REC_DATES


	// Index-by table of day records keyed by number; createValue supplies the blank record for an
	// entry that does not exist yet.
	static class TBL_DATES extends IndexByTable<Number, REC_DATES> {

		public TBL_DATES() {
			super(new IndexByTable.TableTraits(Null.toNumber()));
		}
		public TBL_DATES( TBL_DATES other_ ){ 
			super(new IndexByTable.TableTraits(Null.toNumber()));
			assign(other_);
		}
		@Override
		protected REC_DATES createValue() {
			return new REC_DATES();
		} 
		@Override
		public TBL_DATES copy() {
			return new TBL_DATES( this );
		}
		
	} // class TBL_DATES


	// Days of the month now shown, keyed from 1 upward; PINITDATES fills them and PMAKEVALIDSTR
	// gives them cell names.
	final  TBL_DATES TDATE = new TBL_DATES();
	// Cells hidden by the last PMAKEVALIDSTR call, kept so the next call can show them again
	// before hiding a new set.
	final  TBL_DATES THIDE = new TBL_DATES();
	// Month on screen; any day of it works, since PINITDATES truncates it to the first of the
	// month.
	public final Date V_MONTH = new Date();
	public final Varchar2 V_CALEND = new Varchar2(16);
	public final Varchar2 V_EXEC = new Varchar2(32000);
	static final Number ONE = new Number(1L);
	static final Varchar2 VISIBLE_FALSE = new Varchar2(".Visible = \"False\"");
	static final Varchar2 LABEL_CAPTION_PREFIX = new Varchar2("Label1.Caption = \"");
	static final Varchar2 QUOTE = new Varchar2("\"");
	static final Varchar2 UNDERSCORE = new Varchar2("_");
	static final Varchar2 DAY_PREFIX = new Varchar2("day_");

	// Fills TDATE with every day of DMONTH's month as entries 1..n in date order. Each day is
	// flagged as a holiday when CALENDAR.CHECK_DATE answers "1" for calendar VCALEND. The day
	// count is the last day minus the first day plus one, so a 31-day month gives 30 + 1 = 31. The
	// table is built in a local copy and assigned at the end, so the caller's table is replaced as
	// a whole.
	@Redirect(proc = "PINITDATES")
	void
	PINITDATES
	( 
		Date DMONTH
		, Varchar2 VCALEND
		, TBL_DATES TDATE
	) {

		final TBL_DATES NEW_DATES = new TBL_DATES();
		final Number IDAYS = new Number(38, 0);
		final Date DSTART = new Date();
		IDAYS.assign( standard.trunc(standard.last_day(DMONTH)).subtract(standard.trunc(DMONTH, new Varchar2("mm"))).add(ONE) );
		DSTART.assign( standard.trunc(DMONTH, new Varchar2("mm")) );
		// A null month gives a null day count, which is rejected here instead of starting a loop
		// with no bound.
		if( IDAYS.isNull_booleanValue() ){
			throw new ValueErrorException();
		}
		final Number I = new Number(ONE);
		while( I.le(IDAYS).booleanValue() ){
			NEW_DATES.get(I,true).DDATE.assign( DSTART );
			NEW_DATES.get(I,true).ISHOLIDAY.assign
			( 
			    Context.getPackage(CALENDAR.class).CHECK_DATE(VCALEND, NEW_DATES.get(I).DDATE).eq(new Varchar2("1"))
			);
			DSTART.assign( DSTART.add(ONE) );
			I.inc();
		}
		
		TDATE.assign( NEW_DATES );
	
	}

	// Builds the command text for the grid into VEXEC and records each day's cell name in TDATE.
	// Days are laid out in rows (weeks) of seven weekday slots. The slots before the first day and
	// after the last are hidden and noted in THIDE. Every day cell gets its two-digit day number
	// as caption, set in bold when the day is a holiday.
	@Redirect(proc = "PMAKEVALIDSTR")
	void
	PMAKEVALIDSTR
	( 
		TBL_DATES TDATE
		, Varchar2 VEXEC
	) {

		final Varchar2 EXEC_TEXT = new Varchar2(32000);
		final Number IDAYFIRST = new Number(38, 0);
		final Number IWEEK = new Number(38, 0).assign(ONE);
		// controls hidden by the previous call are made visible again
		if( Boolean.not(THIDE.first().isNull()).booleanValue() ){
			final Number IFIRST = THIDE.first();
			if( IFIRST.isNull_booleanValue() ){
				throw new ValueErrorException();
			}
			final Number ILAST = THIDE.last();
			if( ILAST.isNull_booleanValue() ){
				throw new ValueErrorException();
			}
			final Number I = new Number(IFIRST);
			while( I.le(ILAST).booleanValue() ){
				EXEC_TEXT.assign( EXEC_TEXT.concat(rtl.nl$).concat(THIDE.get(I).VCTRL).concat(new Varchar2(".Visible = \"True\"")) );
				I.inc();
			}
			THIDE.delete();
		}
		// Weekday slot of day 1, from the "d" date format; entry 1 must exist, which PINITDATES
		// ensures.
		IDAYFIRST.assign( standard.to_char(TDATE.get(ONE).DDATE, new Varchar2("d")).toNumber() );
		// Number of empty slots before the first day in week 1: if day 1 falls in slot 3, day_1_1
		// and day_1_2 are hidden.
		final Number ILEAD = IDAYFIRST.subtract(ONE);
		if( ILEAD.isNull_booleanValue() ){
			throw new ValueErrorException();
		}
		final Number I = new Number(ONE);
		while( I.le(ILEAD).booleanValue() ){
			EXEC_TEXT.assign
			( 
				EXEC_TEXT.concat(rtl.nl$).concat(new Varchar2("day_1_")).concat(I.toVarchar2())
				       
				.concat(VISIBLE_FALSE) 
			);
			// Appends at the next free index, count plus one, falling back to 1 when the count is
			// null.
			THIDE.get(standard.coalesce(new Number[]{THIDE.count().add(ONE),ONE}),true).VCTRL.assign( new Varchar2("day_1_").concat(I.toVarchar2()) );
			I.inc();
		}
		final Number IFIRST = TDATE.first();
		if( IFIRST.isNull_booleanValue() ){
			throw new ValueErrorException();
		}
		final Number ILAST = TDATE.last();
		if( ILAST.isNull_booleanValue() ){
			throw new ValueErrorException();
		}
		final Number I1 = new Number(IFIRST);
		while( I1.le(ILAST).booleanValue() ){
			EXEC_TEXT.assign
			( 
				EXEC_TEXT.concat(rtl.nl$).concat(DAY_PREFIX).concat(IWEEK.toVarchar2())
				       
				.concat(UNDERSCORE).concat(IDAYFIRST.toVarchar2()).concat(new Varchar2(".Caption = \""))
				       
				.concat(standard.to_char(TDATE.get(I1).DDATE, new Varchar2("dd"))).concat(QUOTE) 
			);
			if( TDATE.get(I1).ISHOLIDAY.booleanValue() ){
				EXEC_TEXT.assign
				( 
					EXEC_TEXT.concat(rtl.nl$).concat(DAY_PREFIX).concat(IWEEK.toVarchar2())
					       
					.concat(UNDERSCORE).concat(IDAYFIRST.toVarchar2()).concat(new Varchar2(".FontBold = \"True\"")) 
				);
			}
			else {
				EXEC_TEXT.assign
				( 
					EXEC_TEXT.concat(rtl.nl$).concat(DAY_PREFIX).concat(IWEEK.toVarchar2())
					       
					.concat(UNDERSCORE).concat(IDAYFIRST.toVarchar2()).concat(new Varchar2(".FontBold = \"False\"")) 
				);
			}
			// The cell name is stored so that a later click, reported by that name, can be matched
			// back to its date.
			TDATE.get(I1,true).VCTRL.assign( DAY_PREFIX.concat(IWEEK.toVarchar2()).concat(UNDERSCORE).concat(IDAYFIRST.toVarchar2()) );
			IDAYFIRST.assign( IDAYFIRST.add(ONE) );
			// After slot 7 the layout wraps to slot 1 of the next week.
			if( IDAYFIRST.gt(new Number(7L)).booleanValue() ){
				IWEEK.assign( IWEEK.add(ONE) );
				IDAYFIRST.assign(ONE);
			}
			I1.inc();
		}
		if( IDAYFIRST.isNull_booleanValue() ){
			throw new ValueErrorException();
		}
		// Hides the slots after the last day in its week; when the month ended in slot 7 the
		// counters have already wrapped, so this hides the whole next week.
		final Number I2 = new Number(IDAYFIRST);
		while( I2.le(new Number(7L)).booleanValue() ){
			EXEC_TEXT.assign
			( 
				EXEC_TEXT.concat(rtl.nl$).concat(DAY_PREFIX).concat(IWEEK.toVarchar2())
				       
				.concat(UNDERSCORE).concat(I2.toVarchar2()).concat(VISIBLE_FALSE) 
			);
			THIDE.get(standard.coalesce(new Number[]{THIDE.count().add(ONE),ONE}),true).VCTRL.assign
			( 
				DAY_PREFIX.concat(IWEEK.toVarchar2()).concat(UNDERSCORE)
				       
				.concat(I2.toVarchar2()) 
			);
			I2.inc();
		}
		// A month that ends in week 5 leaves week 6 empty, so it is hidden too. Example: 30 days
		// starting in slot 3 fill week 1 slots 3..7, weeks 2..4 and week 5 slots 1..4; then
		// day_5_5..day_5_7 and all of week 6 are hidden.
		if( IWEEK.eq(new Number(5L)).booleanValue() ){
			IDAYFIRST.assign(ONE);
			IWEEK.assign( IWEEK.add(ONE) );
			if( IDAYFIRST.isNull_booleanValue() ){
				throw new ValueErrorException();
			}
			final Number I3 = new Number(IDAYFIRST);
			while( I3.le(new Number(7L)).booleanValue() ){
				EXEC_TEXT.assign
				( 
					EXEC_TEXT.concat(rtl.nl$).concat(DAY_PREFIX).concat(IWEEK.toVarchar2())
					       
					.concat(UNDERSCORE).concat(I3.toVarchar2()).concat(VISIBLE_FALSE) 
				);
				THIDE.get(standard.coalesce(new Number[]{THIDE.count().add(ONE),ONE}),true).VCTRL.assign
				( 
					DAY_PREFIX.concat(IWEEK.toVarchar2()).concat(UNDERSCORE)
					       
					.concat(I3.toVarchar2()) 
				);
				I3.inc();
			}
		}
		VEXEC.assign(EXEC_TEXT);
	
	}

	// Month name and four-digit year of P_DATE in Russian, used for the dialog's header label.
	@Redirect(proc = "DATE_TO_STRING")
	Varchar2
	DATE_TO_STRING
	( 
		Date P_DATE
	) {

		final Varchar2 RET = standard.to_char(P_DATE, new Varchar2("MONTH YYYY"), new Varchar2("nls_date_language=russian"));
		return RET;
	
	}


	@Redirect(proc = "CORR_DATES_VALIDATE")
	public void
	CORR_DATES_VALIDATE
	( 
		SystemCalendar.Ref P_ID

		, Varchar2 P_CLASS_ID 

		, Varchar2 P_MESSAGE
		, Varchar2 P_INFO
	) {

		final SystemCalendar.Ref ID = new SystemCalendar.Ref(P_ID);
		// The class id comes from P_CLASS_ID unless it is null or starts with "$$$", in which case
		// the reference's own class id is used.
		final Varchar2 CLASS_ID = P_CLASS_ID == null || P_CLASS_ID.isNull_booleanValue() 
			? new Varchar2(ID.getClassId()) 
			:  (P_CLASS_ID.like("$$$%").booleanValue()) 
				? new Varchar2(ID.getClassId()) 
				: new Varchar2(P_CLASS_ID)
		; 
	
		final Boolean ISHOLIDAY = new Boolean();
		final Number IDX = new Number(38, 0);
		Varchar2 RET = null;
		
		// Cleared first so each call returns only its own commands; the day-click branch appends
		// to this empty text.
		V_EXEC.assign( new Varchar2() );
		if( P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue() ){
			V_CALEND.assign( Context.getPackage(LIB.class).GET_INFO(ID.getId()).NAME );
			// The shown month is kept between calls, so only a first opening starts at the current
			// date.
			if( V_MONTH.isNull().booleanValue() ){
				V_MONTH.assign( standard.sysdate() );
			}
			TDATE.delete();
			PINITDATES(V_MONTH, V_CALEND, TDATE);
			PMAKEVALIDSTR(TDATE, V_EXEC);
			// Adds the header label line with the month name after the grid commands.
			V_EXEC.assign( V_EXEC.concat(rtl.nl$).concat(LABEL_CAPTION_PREFIX).concat(DATE_TO_STRING(V_MONTH))
			       
			.concat(QUOTE) );
		}
		else if( P_MESSAGE.eq(new Varchar2("VALIDATE")).booleanValue() ){
			if( P_INFO.eq(new Varchar2("MonthBefore")).booleanValue() ){
				// Moves one month back and redraws the whole grid and header the same way as the
				// DEFAULT branch.
				V_MONTH.assign( standard.add_months(V_MONTH, Number.minus(ONE)) );
				TDATE.delete();
				PINITDATES(V_MONTH, V_CALEND, TDATE);
				PMAKEVALIDSTR(TDATE, V_EXEC);
				V_EXEC.assign( V_EXEC.concat(rtl.nl$).concat(LABEL_CAPTION_PREFIX).concat(DATE_TO_STRING(V_MONTH))
				       
				.concat(QUOTE) );
			}
			else if( P_INFO.eq(new Varchar2("MonthAfter")).booleanValue() ){
				V_MONTH.assign( standard.add_months(V_MONTH, ONE) );
				TDATE.delete();
				PINITDATES(V_MONTH, V_CALEND, TDATE);
				PMAKEVALIDSTR(TDATE, V_EXEC);
				V_EXEC.assign( V_EXEC.concat(rtl.nl$).concat(LABEL_CAPTION_PREFIX).concat(DATE_TO_STRING(V_MONTH))
				       
				.concat(QUOTE) );
			}
			else if( P_INFO.like(new Varchar2("day_%")).booleanValue() ){
				// Searches the shown days for the one whose cell name equals the clicked name; IDX
				// keeps its index.
				final Number IFIRST = TDATE.first();
				if( IFIRST.isNull_booleanValue() ){
					throw new ValueErrorException();
				}
				final Number ILAST = TDATE.last();
				if( ILAST.isNull_booleanValue() ){
					throw new ValueErrorException();
				}
				final Number I = new Number(IFIRST);
				while( I.le(ILAST).booleanValue() ){
					if( TDATE.get(I).VCTRL.eq(P_INFO).booleanValue() ){
						ISHOLIDAY.assign( TDATE.get(I).ISHOLIDAY );
						IDX.assign(I);
						break;
					}
					I.inc();
				}
				// clicking a day toggles its holiday status in the calendar
				if( Boolean.not(ISHOLIDAY).booleanValue() ){
					V_EXEC.assign( V_EXEC.concat(rtl.nl$).concat(P_INFO).concat(new Varchar2(".FontBold = \"True\"")) );
					// The calendar is changed at once through CALENDAR.STATUS, "+" to mark the
					// date and "-" to unmark it, and the cell's bold type is switched to match.
					RET = Context.getPackage(CALENDAR.class).STATUS(V_CALEND, TDATE.get(IDX).DDATE
					       
					, new Varchar2("+"));
					// The record's flag is updated too, so the next click on the same cell toggles
					// back without reloading the month.
					TDATE.get(IDX,true).ISHOLIDAY.assign(Boolean.TRUE);
				}
				else {
					V_EXEC.assign( V_EXEC.concat(rtl.nl$).concat(P_INFO).concat(new Varchar2(".FontBold = \"False\"")) );
					RET = Context.getPackage(CALENDAR.class).STATUS(V_CALEND, TDATE.get(IDX).DDATE
					       
					, new Varchar2("-"));
					TDATE.get(IDX,true).ISHOLIDAY.assign(Boolean.FALSE);
				}
			}
			else if( P_INFO.eq(new Varchar2("OK")).booleanValue() ){
				// OK ends the dialog: both tables are emptied so the next opening emits no restore
				// lines from this one, while V_MONTH is kept.
				TDATE.delete();
				THIDE.delete();
				IDX.assign((Number)null);
			}
		}
	
	}


	@Redirect(proc = "CORR_DATES_EXECUTE")
	public void
	CORR_DATES_EXECUTE
	( 
		SystemCalendar.Ref P_ID

		, Varchar2 P_CLASS_ID 

	) {

		final SystemCalendar.Ref ID = new SystemCalendar.Ref(P_ID);
		final Varchar2 CLASS_ID = P_CLASS_ID == null || P_CLASS_ID.isNull_booleanValue() 
			? new Varchar2(ID.getClassId()) 
			:  (P_CLASS_ID.like("$$$%").booleanValue()) 
				? new Varchar2(ID.getClassId()) 
				: new Varchar2(P_CLASS_ID)
		; 
	
		final Varchar2 THIS_ID = new Varchar2((Object) ID.getId());
		final Varchar2 THIS_CLASS_ID = new Varchar2(ID.getClassId());
		// Writes only the start and finish log records; the holiday changes were already made
		// during validation.
		write_log_start( new Varchar2("L"), THIS_ID.concat(".").concat(THIS_CLASS_ID), new Number()
			);

				
		write_log_finish( new Varchar2("L"), THIS_ID.concat(".").concat(THIS_CLASS_ID), new Number()
			);

	
	}


	public void initialize() {
	}
	public String getClassId(){
		return "SYSTEM_CALENDAR";
	}

	public String getShortName(){
		return "CORR_DATES";
	}


}
