/*
 * Deletes a calendar selected by its name. On a DEFAULT validate message, the name of the calendar
 * with the given id is loaded into V_NAME. The execute method loads the name again from the id and
 * passes it to LIB.DELETE_CALENDAR_BY_NAME, between a start and a finish log record.
 */
package ru.fentetec.platform.business.app.system_calendar;

import ru.fentetec.platform.business.orm.SystemCalendar;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo (compiler = "plp2java", version = 1)
public class DELETE_AUTO extends BusinessPackage  {

	// Calendar name, up to 16 characters, shared between the validate and execute calls.
	public final Varchar2 V_NAME = new Varchar2(16);

	@Redirect(proc = "DELETE_AUTO_VALIDATE")
	public void
	DELETE_AUTO_VALIDATE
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
	
		// Only DEFAULT is handled; other messages leave V_NAME unchanged.
		if( P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue() ){
			V_NAME.assign( Context.getPackage(LIB.class).GET_INFO(ID.getId()).NAME );
		}
	
	}


	@Redirect(proc = "DELETE_AUTO_EXECUTE")
	public void
	DELETE_AUTO_EXECUTE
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
		// The log key is the object id and class id joined by a dot, logged under kind "L".
		write_log_start( new Varchar2("L"), THIS_ID.concat(".").concat(THIS_CLASS_ID), new Number()
			);

		// Deletes by the name of the calendar identified by the id passed in.
		V_NAME.assign( Context.getPackage(LIB.class).GET_INFO(ID.getId()).NAME );
		Context.getPackage(LIB.class).DELETE_CALENDAR_BY_NAME(V_NAME);
		write_log_finish( new Varchar2("L"), THIS_ID.concat(".").concat(THIS_CLASS_ID), new Number()
			);

	
	}


	public void initialize() {
	}
	public String getClassId(){
		return "SYSTEM_CALENDAR";
	}

	public String getShortName(){
		return "DELETE_AUTO";
	}


}
