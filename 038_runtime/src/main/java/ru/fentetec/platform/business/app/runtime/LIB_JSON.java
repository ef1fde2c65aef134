/*
 * Exposes a JSON API over Tapestry's JSONObject and JSONArray, in which every value is passed
 * around as a T_JSON_ELEMENT handle holding the raw value plus an existence flag. PARSEJSON yields
 * a handle to the root object or array. GET and GETITEM walk down the tree, the IS* and GETAS*
 * methods inspect a handle, and the PUT* and ADDITEM* methods change containers in place.
 * SERIALIZEJSON* turn a handle back into text, a Clob or a Blob. Handles share the underlying
 * containers, so a child returned by PUTOBJECT or ADDITEMOBJECT is edited inside its parent. The
 * date helpers read format masks that initialize must fill before they are used.
 */
package ru.fentetec.platform.business.app.runtime;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.constant.StringTable;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class LIB_JSON extends BusinessPackage {

	private static final long serialVersionUID = 1L;

	/**
	 * Handle for one JSON value. It starts as the "no element" state: OBJ_NULL with elementExists
	 * false, which GET, GETITEM and the PUT/ADDITEM methods return when the container has the
	 * wrong type or the lookup misses.
	 */
	public static class T_JSON_ELEMENT implements Clonable<T_JSON_ELEMENT>{
		public final Number   H_ELM                            = new Number(38, 0);
		/**
		 * Holds a JSONObject, JSONArray, String, java.lang.Number, java.lang.Boolean or the
		 * OBJ_NULL sentinel, as stored by the Tapestry containers.
		 */
		protected   Object  jsonElement;
	    /**
	     * False means there is no element at all, such as an absent key or an out-of-range index.
	     * The IS* predicates then answer NULL instead of FALSE.
	     */
	    protected   boolean elementExists;
		 
		/**
		 * A null source resets this handle to the default state. jsonElement is copied by
		 * reference, so both handles then point at the same container.
		 */
		public void assign(final T_JSON_ELEMENT other) {
			final T_JSON_ELEMENT dummy = other == null ? new T_JSON_ELEMENT() : other;
			H_ELM.assign(dummy.H_ELM);
			this.jsonElement = dummy.jsonElement;
			this.elementExists = dummy.elementExists;
		}

		public T_JSON_ELEMENT() {
			this.jsonElement = OBJ_NULL;
			this.elementExists = false;
		}

		/**
		 * Because assign shares jsonElement, copy() is shallow: mutating a JSONObject through the
		 * copy also changes it for the original.
		 */
		public T_JSON_ELEMENT(final T_JSON_ELEMENT other) {
			this();
			assign(other);
		}
		
		@Override
		public T_JSON_ELEMENT copy() {
			return new T_JSON_ELEMENT(this);
		}
	}

	/**
	 * Resolves a character-set name to a numeric id for dbms_lob conversions. It returns a fixed
	 * value for the listed names and asks the database for any other name. A null result is
	 * allowed, and the callers replace it with dbms_lob.default_csid.
	 */
	private Number GET_CSID(final Varchar2 CHARSET) {
		final Number CSID = new Number();

		final Varchar2 charsetValue = new Varchar2();
		charsetValue.assign(CHARSET);

		if (charsetValue.eq("CL8ISO8859P5").booleanValue()) {
			CSID.assign(new Number(35L));
		} else if (charsetValue.eq("CL8MSWIN1251").booleanValue()) {
			CSID.assign(new Number(171L));
		} else if (charsetValue.eq("CL8KOI8R").booleanValue()) {
			CSID.assign(new Number(196L));
		} else if (charsetValue.eq("RU8PC866").booleanValue()) {
			CSID.assign(new Number(152L));
		} else if (charsetValue.eq("UTF8").booleanValue()) {
			CSID.assign(new Number(871L));
		} else if (charsetValue.eq("AL32UTF8").booleanValue()) {
			CSID.assign(new Number(873L));
		} else if (charsetValue.eq("AL16UTF16").booleanValue()) {
			CSID.assign(new Number(2000L));
		} else if (charsetValue.eq("AL32UTF32").booleanValue()) {
			// This name deliberately yields a null id, so the callers' nvl substitutes the
			// dbms_lob default.
			CSID.assign((Number)null);
		} else {
			// For any unlisted name, nls_charset_id is evaluated through a single-row query with
			// CHARSET bound as the only parameter.
			final RefCursor cursor = new RefCursor();

			try
			{
				// A fetch size of 2 is enough to see whether a second row exists without reading
				// further.
				cursor.assign(QueryHelper.scroll(QueryHelper
						.createExtendedSQLQuery(
								QueryHelper.replaceParameters(new Varchar2("select nls_charset_id(:charset) from dual").getValue())
								).setString(
										0
										, CHARSET.getValue()
										).setFetchSize(2)
								)
						);

				// The query must yield exactly one row, mirroring a PL/SQL SELECT INTO. No row
				// raises NoDataFoundException and a second row raises TooManyRowsException.
				if (!cursor.next())
				{
					throw new NoDataFoundException();
				}

				RefCursor.CastJavaDataTypeToRTDataType(cursor.get()[0], CSID);

				if (cursor.next())
				{
					throw new TooManyRowsException();
				}
			}
			finally
			{
				// Closes the cursor on success and on either exception, but only if it is still
				// open.
				if (cursor.isOpen().booleanValue())
					cursor.close();
			}

		}

		return CSID;
	}

	/**
	 * Capacity 10 exactly fits the mask "YYYY-MM-DD" that initialize assigns.
	 */
	public final Varchar2 C_FMT_XS_DATE = new Varchar2(10);
	/**
	 * Capacity 26 exactly fits the date-time mask: 10 for the date part, 3 for "T", 4 for HH24, 1
	 * for the colon, 2 for MI, 1 for the colon, 2 for SS and 3 for "Z", giving 26.
	 */
	public final Varchar2 C_FMT_XS_DATE_TIME = new Varchar2(26);

	/**
	 * Formats with C_FMT_XS_DATE, so initialize must have run first; otherwise the mask is still
	 * unassigned.
	 */
	@Redirect(proc = "DATESTR")
	public Varchar2 DATESTR(final Date DT) {
		return (standard.to_char(DT, C_FMT_XS_DATE));

	}

	@Redirect(proc = "DATETIMESTR")
	public Varchar2 DATETIMESTR(final Date DT) {
		return (standard.to_char(DT, C_FMT_XS_DATE_TIME));

	}

	/**
	 * Inverse of DATESTR, parsing text with the same mask.
	 */
	@Redirect(proc = "STRDATE")
	public Date STRDATE(final Varchar2 STR) {

		return (standard.to_date(STR, C_FMT_XS_DATE));

	}

	/**
	 * Inverse of DATETIMESTR, so the literal T and Z must appear in the input text.
	 */
	@Redirect(proc = "STRDATETIME")
	public Date STRDATETIME(final Varchar2 STR) {

		return (standard.to_date(STR, C_FMT_XS_DATE_TIME));

	}
	

	/**
	 * Three-valued result: NULL for a missing element, TRUE only when the stored value is the
	 * OBJ_NULL sentinel, compared by reference. Every other present value gives FALSE.
	 */
	@Redirect(proc = "ISNULL")
	public Boolean ISNULL(final T_JSON_ELEMENT ELM) {
		if( !ELM.elementExists ){
			return Boolean.NULL;
		}
		if( ELM.jsonElement == OBJ_NULL ){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	/**
	 * TRUE for a string of any length, unlike ISSTRING and ISSTRINGC, which split strings by size.
	 */
	@Redirect(proc = "ISANYSTRING")
	public Boolean ISANYSTRING(final T_JSON_ELEMENT ELM) {
		if( !ELM.elementExists ){
			return Boolean.NULL;
		}
		if( ELM.jsonElement instanceof String){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	

	/**
	 * TRUE only for strings of at most 32767 characters. A 32767-character string gives TRUE and a
	 * 32768-character one gives FALSE, so for a present string exactly one of ISSTRING and
	 * ISSTRINGC is TRUE.
	 */
	@Redirect(proc = "ISSTRING")
	public Boolean ISSTRING(final T_JSON_ELEMENT ELM) {
		if( !ELM.elementExists ){
			return Boolean.NULL;
		}
		if( ELM.jsonElement instanceof String){
			final String str = (String) ELM.jsonElement;
			if( str.length() <= 32767) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Complement of ISSTRING for strings: TRUE only when the length exceeds 32767, which signals
	 * the value should be read with GETASSTRINGC.
	 */
	@Redirect(proc = "ISSTRINGC")
	public Boolean ISSTRINGC(final T_JSON_ELEMENT ELM) {
		if( !ELM.elementExists ){
			return Boolean.NULL;
		}
		if( ELM.jsonElement instanceof String){
			final String str = (String) ELM.jsonElement;
			if( str.length() > 32767) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}	
	
	@Redirect(proc = "ISNUMBER")
	public Boolean ISNUMBER(final T_JSON_ELEMENT ELM) {
		if( !ELM.elementExists ){
			return Boolean.NULL;
		}
		// Accepts any java.lang.Number subclass, whichever numeric type the parser produced.
		if( ELM.jsonElement instanceof java.lang.Number){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	@Redirect(proc = "ISBOOLEAN")
	public Boolean ISBOOLEAN(final T_JSON_ELEMENT ELM) {
		if( !ELM.elementExists ){
			return Boolean.NULL;
		}
		if( ELM.jsonElement instanceof java.lang.Boolean){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	@Redirect(proc = "ISARRAY")
	public Boolean ISARRAY(final T_JSON_ELEMENT ELM) {
		if( !ELM.elementExists ){
			return Boolean.NULL;
		}
		if( ELM.jsonElement instanceof JSONArray){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	@Redirect(proc = "ISOBJECT")
	public Boolean ISOBJECT(final T_JSON_ELEMENT ELM) {
		if( !ELM.elementExists ){
			return Boolean.NULL;
		}
		if( ELM.jsonElement instanceof JSONObject){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	/**
	 * Works from jsonElement alone. Strings, numbers and booleans become text; an object, array,
	 * OBJ_NULL or missing element leaves the result as a fresh unassigned Varchar2.
	 */
	@Redirect(proc = "GETASSTRING")
	public Varchar2 GETASSTRING(final T_JSON_ELEMENT ELM) {
		final Varchar2 V_RES = new Varchar2();
		if( ELM.jsonElement instanceof String ){
			final String str = (String) ELM.jsonElement;
			// Truncates to the first 32767 characters. A 40000-character string yields its first
			// 32767, and a 5-character string is returned whole.
			final int strlen = Math.min(str.length(), 32767);
			V_RES.assign(str.substring(0, strlen));
		}
		else if( ELM.jsonElement instanceof java.lang.Number ) {
			final java.lang.Number numb = (java.lang.Number) ELM.jsonElement;
			V_RES.assign(numb.toString());
		}
		else if( ELM.jsonElement instanceof java.lang.Boolean ) {
			final java.lang.Boolean bres = (java.lang.Boolean) ELM.jsonElement;
			// A boolean is rendered as the lowercase JSON literals true and false.
			if( bres ){
				V_RES.assign("true");
			}
			else {
				V_RES.assign("false");
			}
		}
		return V_RES;
	}

	
	/**
	 * Same conversions as GETASSTRING but without truncation. Any non-scalar value produces a Clob
	 * built from an empty Java string.
	 */
	@Redirect(proc = "GETASSTRINGC")
	public Clob GETASSTRINGC(final T_JSON_ELEMENT ELM) {
		String str = new String();
		if( ELM.jsonElement instanceof String ){
			str = (String) ELM.jsonElement;
		}
		else if( ELM.jsonElement instanceof java.lang.Number ) {
			final java.lang.Number numb = (java.lang.Number) ELM.jsonElement;
			str = numb.toString();
		}
		else if( ELM.jsonElement instanceof java.lang.Boolean ) {
			final java.lang.Boolean bres = (java.lang.Boolean) ELM.jsonElement;
			if( bres ){
				str = "true";
			}
			else {
				str = "false";
			}
		}
		return new Clob(str);
	}
	
	/**
	 * Converts through the number's text form, so 1.5 becomes Number("1.5"). A non-numeric value
	 * gives an unassigned Number.
	 */
	@Redirect(proc = "GETASNUMBER")
	public Number GETASNUMBER(final T_JSON_ELEMENT ELM) {
		if( ELM.jsonElement instanceof java.lang.Number ){
			final java.lang.Number numb = (java.lang.Number) ELM.jsonElement;
			return new Number(numb.toString());
		}
		return new Number();
	}
	
	/**
	 * Only a stored java.lang.Boolean is copied. A string "true" or a number leaves the result
	 * unassigned.
	 */
	@Redirect(proc = "GETASBOOLEAN")
	public Boolean GETASBOOLEAN(final T_JSON_ELEMENT ELM) {
		final Boolean V_RES = new Boolean();
		if( ELM.jsonElement instanceof java.lang.Boolean ){
			final java.lang.Boolean bool = (java.lang.Boolean) ELM.jsonElement;
			V_RES.assign(bool);
		}
		return V_RES;
	}
	
	/**
	 * Lists an object's keys in a 1-based table in the order keys() yields them. For a non-object
	 * the table stays empty.
	 */
	@Redirect(proc = "GETNAMES")
	public StringTable GETNAMES(final T_JSON_ELEMENT ELM) {
		final StringTable V_RES = new StringTable();
		if( ELM.jsonElement instanceof JSONObject ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			// The index is incremented before each set, so the first name lands at 1: keys a and b
			// give {1: 'a', 2: 'b'}.
			Number idx = new Number(38, 0).assign(0);
			for( final String name : obj.keys()) {
				idx.inc();
				V_RES.set(idx, new Varchar2(name));
			}
			
		}
		return V_RES;
	}	
	
	/**
	 * On a non-object the default "no element" handle comes back. The returned handle shares a
	 * child container with the parent.
	 */
	@Redirect(proc = "GET")
	public T_JSON_ELEMENT GET(final T_JSON_ELEMENT ELM, final Varchar2 NAME) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
		if( ELM.jsonElement instanceof JSONObject ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			final String fieldName = NAME.getValue();
			// has decides existence, so a key mapped to JSON null exists but an absent key
			// does not. For an absent key every IS* test returns NULL.
			V_RES.elementExists = obj.has(fieldName);
			V_RES.jsonElement = obj.opt(fieldName);
		}
		return V_RES;
	}	

	/**
	 * Gives the array length, or an unassigned Number when the element is not an array.
	 */
	@Redirect(proc = "GETITEMCOUNT")
	public Number GETITEMCOUNT(final T_JSON_ELEMENT ELM) {
		final Number V_RES = new Number();
		if( ELM.jsonElement instanceof JSONArray ){
			final JSONArray arr = (JSONArray) ELM.jsonElement;
			V_RES.assign(arr.length());
		}
		return V_RES;
	}
	
	@Redirect(proc = "GETITEM")
	public T_JSON_ELEMENT GETITEM(final T_JSON_ELEMENT ELM, final Number IDX) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
		if( ELM.jsonElement instanceof JSONArray ){
			final JSONArray arr = (JSONArray) ELM.jsonElement;
			// Rounds to a whole number and shifts from 1-based to 0-based: IDX 2.6 rounds to 3 and
			// reads position 2, the third item. IDX 0 or any index beyond the length leaves the
			// "no element" handle.
			final int idx = IDX.round(NUM_ZERO).castToInt() - 1;	
			if( idx >= 0 && idx < arr.length() ){
				V_RES.elementExists = true;
				V_RES.jsonElement = arr.get(idx);
			}
		}
		return V_RES;
	}	
	
	@Redirect(proc = "FREE")
	public void FREE(final T_JSON_ELEMENT ELM) {
	
	}
	
	@Redirect(proc = "FREEMEMORY")
	public void FREEMEMORY() {
	
	}
	
	/**
	 * Sets a string field on an object and returns a handle to the stored value. On a non-object
	 * or a null NAME nothing changes and the "no element" handle is returned.
	 */
	@Redirect(proc = "PUTVALUE")
	public T_JSON_ELEMENT PUTVALUE(final T_JSON_ELEMENT ELM, final Varchar2 NAME, final Varchar2 VALUE) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
		if( ELM.jsonElement instanceof JSONObject && !NAME.isNull_booleanValue() ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			final String name = NAME.getValue();
			Object val;
			// Both null and the empty string are stored as JSON null, so PUTVALUE(obj, 'a', '')
			// produces "a": null.
			if( VALUE.isNull_booleanValue() || VALUE.isEmptyString() ){
				obj.put(name, OBJ_NULL);
				val = OBJ_NULL;
			}
			else {
				obj.put(name, VALUE.getValue());
				val = VALUE.getValue();
			}
			V_RES.jsonElement = val;
			V_RES.elementExists = true;
		}
		return V_RES;
	}
	
	@Redirect(proc = "PUTVALUE")
	public T_JSON_ELEMENT PUTVALUE(final T_JSON_ELEMENT ELM, final Varchar2 NAME, final Clob VALUE) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
		if( ELM.jsonElement instanceof JSONObject && !NAME.isNull_booleanValue() ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			final String name = NAME.getValue();
			Object val;
			if( VALUE.isNull_booleanValue() ){
				obj.put(name, OBJ_NULL);
				val = OBJ_NULL;
			}
			else {
				obj.put(name, VALUE.getValue());
				val = VALUE.getValue();
			}
			V_RES.jsonElement = val;
			V_RES.elementExists = true;
		}
		return V_RES;
	}

	@Redirect(proc = "PUTVALUE")
	public T_JSON_ELEMENT PUTVALUE(final T_JSON_ELEMENT ELM, final Varchar2 NAME, final Number VALUE) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
		if( ELM.jsonElement instanceof JSONObject && !NAME.isNull_booleanValue() ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			final String name = NAME.getValue();
			Object val;		
			if( VALUE.isNull_booleanValue() ){
				obj.put(name, OBJ_NULL);
				val = OBJ_NULL;
			}else{			
				obj.put(name, VALUE.getValue());
				val = VALUE.getValue();
			}
			V_RES.jsonElement = val;
			V_RES.elementExists = true;
		}
		return V_RES;
	}
	
	@Redirect(proc = "PUTVALUE")
	public T_JSON_ELEMENT PUTVALUE(final T_JSON_ELEMENT ELM, final Varchar2 NAME, final Boolean VALUE) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
		if( ELM.jsonElement instanceof JSONObject && !NAME.isNull_booleanValue() ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			final String name = NAME.getValue();
			Object val;		
			if( VALUE.isNull_booleanValue() ){
				obj.put(name, OBJ_NULL);
				val = OBJ_NULL;
			}else{			
				obj.put(name, VALUE.getValue());
				val = VALUE.getValue();
			}
			V_RES.jsonElement = val;
			V_RES.elementExists = true;
		}
		return V_RES;
	}

	/**
	 * Returns the VALUE handle itself, not a new one, whether or not anything was stored.
	 */
	@Redirect(proc = "PUT")
	public T_JSON_ELEMENT PUT(final T_JSON_ELEMENT ELM, final Varchar2 NAME, final T_JSON_ELEMENT VALUE) {
		if( ELM.jsonElement instanceof JSONObject && !NAME.isNull_booleanValue() ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			final String name = NAME.getValue();
			// A missing element is passed to put as Java null; a present JSON-null element is
			// stored as OBJ_NULL, as the PUTVALUE overloads do.
			if( VALUE.jsonElement == OBJ_NULL && !VALUE.elementExists ){
				obj.put(name, null);
			}
			else {
			    obj.put(name, VALUE.jsonElement);
			}
		}		
		return VALUE;
	}
	
	/**
	 * Creates an empty object under NAME, replacing any previous value, and returns a handle to
	 * that same child, so later PUTVALUE calls on the handle fill the nested object in place.
	 */
	@Redirect(proc = "PUTOBJECT")
	public T_JSON_ELEMENT PUTOBJECT(final T_JSON_ELEMENT ELM, final Varchar2 NAME) {
		final String name = NAME.getValue();
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT(); 
		if( ELM.jsonElement instanceof JSONObject && !NAME.isNull_booleanValue() ){
			JSONObject parent = (JSONObject) ELM.jsonElement;
			final JSONObject child = new JSONObject();
			parent.put(name, child);
			V_RES.jsonElement = child;
			V_RES.elementExists = true;
		}
		return V_RES;
	}
	
	/**
	 * Same as PUTOBJECT but with an empty array, which ADDITEM* calls on the returned handle then
	 * fill.
	 */
	@Redirect(proc = "PUTARRAY")
	public T_JSON_ELEMENT PUTARRAY(final T_JSON_ELEMENT ELM, final Varchar2 NAME) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT(); 
		if( ELM.jsonElement instanceof JSONObject && !NAME.isNull_booleanValue() ){
			final String name = NAME.getValue();
			final JSONObject parent = (JSONObject) ELM.jsonElement;
			final JSONArray child = new JSONArray();
			parent.put(name, child);
			V_RES.jsonElement = child;
			V_RES.elementExists = true;
		}
		return V_RES;
	}
	
	/**
	 * Does nothing for a non-object or a null NAME.
	 */
	@Redirect(proc = "REMOVE")
	public void REMOVE(final T_JSON_ELEMENT ELM, final Varchar2 NAME) {
		if( ELM.jsonElement instanceof JSONObject && !NAME.isNull_booleanValue() ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			obj.remove(NAME.getValue());
		}
	}
   
	/**
	 * Appends to an array. Null and the empty string are both appended as JSON null; on a
	 * non-array nothing is appended and the "no element" handle is returned.
	 */
	@Redirect(proc = "ADDITEMVALUE")
	public T_JSON_ELEMENT ADDITEMVALUE(final T_JSON_ELEMENT ELM, final Varchar2 VALUE) {
		   final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
			if( ELM.jsonElement instanceof JSONArray ){
				final JSONArray lst = (JSONArray) ELM.jsonElement;
				if( VALUE.isEmptyString() || VALUE.isNull_booleanValue() ){
					lst.put(OBJ_NULL);
					V_RES.jsonElement = OBJ_NULL;
				}
				else{
					lst.put(VALUE.getValue());
					V_RES.jsonElement = VALUE.getValue();
				}
				V_RES.elementExists = true;
			}
			return V_RES;
	}
	
	@Redirect(proc = "ADDITEMVALUE")
	public T_JSON_ELEMENT ADDITEMVALUE(final T_JSON_ELEMENT ELM, final Clob VALUE) {
		   final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
			if( ELM.jsonElement instanceof JSONArray ){
				final JSONArray lst = (JSONArray) ELM.jsonElement;
				if( VALUE.isNull_booleanValue() ){
					lst.put(OBJ_NULL);
					V_RES.jsonElement = OBJ_NULL;
				}
				else{
					lst.put(VALUE.getValue());
					V_RES.jsonElement = VALUE.getValue();
				}
				V_RES.elementExists = true;
			}
			return V_RES;
	}	

	@Redirect(proc = "ADDITEMVALUE")
	public T_JSON_ELEMENT ADDITEMVALUE(final T_JSON_ELEMENT ELM, final Number VALUE) {
		   final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
			if( ELM.jsonElement instanceof JSONArray ){
				final JSONArray lst = (JSONArray) ELM.jsonElement;
				if( VALUE.isNull_booleanValue() ){
					lst.put(OBJ_NULL);
					V_RES.jsonElement = OBJ_NULL;
				}
				else{
					lst.put(VALUE.getValue());
					V_RES.jsonElement = VALUE.getValue();
				}
				V_RES.elementExists = true;				
			}
			return V_RES;
	}
	
    @Redirect(proc = "ADDITEMVALUE")
    public T_JSON_ELEMENT ADDITEMVALUE(final T_JSON_ELEMENT ELM, final Boolean VALUE) {
		   final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
			if( ELM.jsonElement instanceof JSONArray ){
				final JSONArray lst = (JSONArray) ELM.jsonElement;
				if( VALUE.isNull_booleanValue() ){
					lst.put(OBJ_NULL);
					V_RES.jsonElement = OBJ_NULL;
				}
				else{
					lst.put(VALUE.getValue());
					V_RES.jsonElement = VALUE.getValue();
				}
				V_RES.elementExists = true;				
			}
			return V_RES;
	}	
    
    @Redirect(proc = "ADDITEMVALUE")
    public T_JSON_ELEMENT ADDITEMVALUE(final T_JSON_ELEMENT ELM, final T_JSON_ELEMENT VALUE) {
    	// A handle argument is appended as its raw value by ADDITEM, which returns the same VALUE
    	// handle.
    	return ADDITEM(ELM, VALUE);
    }
   
	/**
	 * Appends VALUE's raw jsonElement, sharing any container it holds, and returns VALUE
	 * unchanged.
	 */
	@Redirect(proc = "ADDITEM")
	public T_JSON_ELEMENT ADDITEM(final T_JSON_ELEMENT ELM, final T_JSON_ELEMENT VALUE) {
		if( ELM.jsonElement instanceof JSONArray ){
			final JSONArray lst = (JSONArray) ELM.jsonElement;
			lst.put(VALUE.jsonElement);
		}		
		return VALUE;		
	}
	
	/**
	 * The new object is created even when ELM is not an array, but then it is attached nowhere and
	 * elementExists stays false, so the IS* predicates report NULL for it.
	 */
	@Redirect(proc = "ADDITEMOBJECT")
	public T_JSON_ELEMENT ADDITEMOBJECT(final T_JSON_ELEMENT ELM) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT(); 
		V_RES.jsonElement = new JSONObject();
		if( ELM.jsonElement instanceof JSONArray ){
			final JSONArray lst = (JSONArray) ELM.jsonElement;
			lst.put(V_RES.jsonElement);
			V_RES.elementExists = true;
		}		
		return V_RES;
	}
	
	/**
	 * Same as ADDITEMOBJECT but with a new empty array.
	 */
	@Redirect(proc = "ADDITEMARRAY")
	public T_JSON_ELEMENT ADDITEMARRAY(final T_JSON_ELEMENT ELM) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT(); 
		V_RES.jsonElement = new JSONArray();
		if( ELM.jsonElement instanceof JSONArray ){
			final JSONArray lst = (JSONArray) ELM.jsonElement;
			lst.put(V_RES.jsonElement);
			V_RES.elementExists = true;
		}		
		return V_RES;
	}
	
	/**
	 * IDX is 1-based: 1 removes the first item. Indexes outside 1..length are ignored.
	 */
	@Redirect(proc = "REMOVEITEM")
	public void REMOVEITEM(final T_JSON_ELEMENT ELM, final Number IDX ) {
		if( ELM.jsonElement instanceof JSONArray ){
			final JSONArray lst = (JSONArray) ELM.jsonElement;
			final int idx = IDX.getIntValue() - 1;
			if( idx < lst.length() && idx >= 0 ){
				lst.remove( idx );
			}	
		}		
	}

	@Redirect(proc = "REMOVEALLITEMS")
	public void REMOVEALLITEMS(final T_JSON_ELEMENT ELM ) {
		if( ELM.jsonElement instanceof JSONArray ){
			final JSONArray lst = (JSONArray) ELM.jsonElement;
			// Removing from the last index down keeps every remaining index in range while the
			// array shrinks.
			for( int i = lst.length() - 1; i >= 0; i-- ){
				lst.remove( i );
			}
		}		
	}	
	
	/**
	 * Strings are returned raw without JSON quotes, objects and arrays as compact JSON text.
	 * Numbers, booleans, OBJ_NULL and missing elements leave the result unassigned. The three type
	 * checks are mutually exclusive, so at most one assignment runs.
	 */
	@Redirect(proc = "SERIALIZEJSON")
	public Varchar2 SERIALIZEJSON(final T_JSON_ELEMENT ELM) {
		final Varchar2 V_RES = new Varchar2();
		if( ELM.jsonElement instanceof String ){
			V_RES.assign(ELM.jsonElement);	
		}
		if( ELM.jsonElement instanceof JSONObject ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			V_RES.assign(obj.toCompactString());
		}
		if( ELM.jsonElement instanceof JSONArray ){
			final JSONArray arr = (JSONArray) ELM.jsonElement;
			V_RES.assign(arr.toCompactString());
		}
		return V_RES;
	}	

	/**
	 * Builds the same text as SERIALIZEJSON in a Varchar2 and then moves it into a Clob.
	 */
	@Redirect(proc = "SERIALIZEJSONC")
	public Clob SERIALIZEJSONC(final T_JSON_ELEMENT ELM) {
		final Clob V_RES = new Clob();
		final Varchar2 V_TEMP = new Varchar2();
		if( ELM.jsonElement instanceof String ){
			V_TEMP.assign(ELM.jsonElement);
		}
		if( ELM.jsonElement instanceof JSONObject ){
			final JSONObject obj = (JSONObject) ELM.jsonElement;
			V_TEMP.assign(obj.toCompactString());
		}
		if( ELM.jsonElement instanceof JSONArray ){
			final JSONArray arr = (JSONArray) ELM.jsonElement;
			V_TEMP.assign(arr.toCompactString());
		}
		V_RES.assign(V_TEMP);
		return V_RES;
	}

	/**
	 * Uses AL32UTF8 as the default encoding when none is given.
	 */
	public Blob SERIALIZEJSONB(final T_JSON_ELEMENT ELM) {
		return SERIALIZEJSONB(ELM, new Varchar2("AL32UTF8"));
	}

	// defaultMask: '0' at position 1 means ENCODING was not supplied
	public Blob SERIALIZEJSONB$def$(final T_JSON_ELEMENT ELM, final Varchar2 ENCODING, final String defaultMask) {
		// Falls back to the same AL32UTF8 default as the one-argument overload.
		return SERIALIZEJSONB(ELM, defaultMask.charAt(1) == '0' ? new Varchar2("AL32UTF8") : ENCODING);
	}
	
	/**
	 * Serializes to a Clob, then converts it into a temporary Blob in the requested character set.
	 * If the Clob is null, an unassigned Blob is returned without creating a temporary LOB.
	 */
	@Redirect(proc = "SERIALIZEJSONB")
	public Blob SERIALIZEJSONB(final T_JSON_ELEMENT ELM, final Varchar2 ENCODING) {
        /*:
           @in 
            ENCODING varchar2 default 'AL32UTF8'; 		
        */		
		final Clob C = new Clob();
		final Blob B = new Blob();
		final Number DEST_OFFS = new Number(1L);
		final Number SRC_OFFS = new Number(1L);
		final Number CSID     = new Number();
		final Number WARN     = new Number();
		final dbms_lob lobPkg1 = Context.getPackage(dbms_lob.class);
		final Number LANG_CTX = new Number(dbms_lob.default_lang_ctx);
		
		C.assign(SERIALIZEJSONC(ELM));
		if( Boolean.not(C.isNull()).booleanValue() ){
		  Context.getPackage(dbms_lob.class).createtemporary(B, Boolean.TRUE);	
		  CSID.assign(GET_CSID(ENCODING));
		  final dbms_lob lobPkg2 = Context.getPackage(dbms_lob.class);
		  // Covers both a null id from GET_CSID, as for AL32UTF32, and a null returned by the
		  // database lookup.
		  CSID.assign(standard.nvl(CSID, dbms_lob.default_csid));		  
		  // Empties the temporary Blob so that conversion writes from a clean start.
		  Context.getPackage(dbms_lob.class).trim(B, new Number(0L));
		  final dbms_lob lobPkg3 = Context.getPackage(dbms_lob.class);
		  final dbms_lob lobPkg4 = Context.getPackage(dbms_lob.class);
		  // The destination and source offsets start at 1, the first LOB position, and up to
		  // lobmaxsize characters are converted.
		  lobPkg3.converttoblob(B, C, dbms_lob.lobmaxsize, DEST_OFFS, SRC_OFFS, CSID, LANG_CTX, WARN);
		}
		return B;
	}

	/**
	 * Tries the text as an object first and then as an array, so the top level must be one of the
	 * two. A bare scalar such as 42 fails both parses.
	 */
	@Redirect(proc = "PARSEJSON")
	public T_JSON_ELEMENT PARSEJSON(final Varchar2 S) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
		try {
			V_RES.jsonElement = new JSONObject(S.getValue());
			V_RES.elementExists = true;
		} catch( final RuntimeException parseError ){
			try {
				V_RES.jsonElement = new JSONArray(S.getValue());
				V_RES.elementExists = true;
			} catch( RuntimeException e ){
				// Only the array parser's message is reported; the error from the object attempt
				// is dropped. The code -45552 tags the failure with PACKAGE_NAME.
				throw new CoreRuntimeException(PACKAGE_NAME.getValue(), -45552, "Ошибка parse: " + e.getMessage());
			}
		}
		return V_RES;
	}
    
	@Redirect(proc = "PARSEJSON")
	public T_JSON_ELEMENT PARSEJSON(final Clob C) {
		final T_JSON_ELEMENT V_RES = new T_JSON_ELEMENT();
		try {
			V_RES.jsonElement = new JSONObject(C.getValue());
			V_RES.elementExists = true;
		} catch( final RuntimeException parseError ){
			try {
				V_RES.jsonElement = new JSONArray(C.getValue());
				V_RES.elementExists = true;
			} catch( RuntimeException e ){
				throw new CoreRuntimeException(PACKAGE_NAME.getValue(), -45552, "Ошибка parse: " + e.getMessage());
			}
		}
		return V_RES;
	}

	/**
	 * Uses UTF8 as the default decoding encoding, which differs from the AL32UTF8 default of
	 * SERIALIZEJSONB.
	 */
	public T_JSON_ELEMENT PARSEJSON(final Blob B) {
		return PARSEJSON(B, new Varchar2("UTF8"));
	}

	// defaultMask: '0' at position 1 means ENCODING was not supplied
	public T_JSON_ELEMENT PARSEJSON$def$(final Blob B, final Varchar2 ENCODING, final String defaultMask) {
		return PARSEJSON(B, defaultMask.charAt(1) == '0' ? new Varchar2("UTF8") : ENCODING);
	}
    
	/**
	 * Decodes the Blob into a temporary Clob using the charset id from GET_CSID, with the dbms_lob
	 * default when it is null, and then parses that Clob.
	 */
	@Redirect(proc = "PARSEJSON")
	public T_JSON_ELEMENT PARSEJSON(final Blob B, final Varchar2 ENCODING) {
        /*:
           @in 
            B Blob;
            ENCODING Varchar2 default 'UTF8';
		*/	
		final Number DEST_OFFS = new Number(1L);
		final Number SRC_OFFS = new Number(1L);
		final Number WARN     = new Number();
		final dbms_lob lobPkg1 = Context.getPackage(dbms_lob.class);
		final Number LANG_CTX = new Number(dbms_lob.default_lang_ctx);
		final Number CSID = new Number();	
    	final Clob C = new Clob();
		
	  Context.getPackage(dbms_lob.class).createtemporary(C, Boolean.TRUE);	
	  CSID.assign(GET_CSID(ENCODING));
	  final dbms_lob lobPkg2 = Context.getPackage(dbms_lob.class);
	  CSID.assign(standard.nvl(CSID, dbms_lob.default_csid));
	  final dbms_lob lobPkg3 = Context.getPackage(dbms_lob.class);
	  final dbms_lob lobPkg4 = Context.getPackage(dbms_lob.class);
	  lobPkg3.converttoclob(C, B, dbms_lob.lobmaxsize, DEST_OFFS, SRC_OFFS, CSID, LANG_CTX, WARN);
      return PARSEJSON(C);
	}	
		
	/**
	 * Fills the date masks that DATESTR, DATETIMESTR, STRDATE and STRDATETIME read. The double
	 * quotes make T and Z literal characters in the date-time mask.
	 */
	@Override
	public void initialize() {
		C_FMT_XS_DATE.assign("YYYY-MM-DD");
		C_FMT_XS_DATE_TIME.assign("YYYY-MM-DD\"T\"HH24:MI:SS\"Z\"");
	}

	@Override
	public String getClassId() {
		return "RUNTIME";
	}

	@Override
	public String getShortName() {
		return "LIB_JSON";
	}

	/**
	 * Used as the source name in the parse errors raised by PARSEJSON.
	 */
	static final Varchar2 PACKAGE_NAME = new Varchar2("RUNTIME.LIB_JSON");
	/**
	 * Sentinel for JSON null. ISNULL compares against it by reference, so a JSON null must be
	 * stored as this exact object.
	 */
	static final Object   OBJ_NULL     = JSONObject.NULL;
	/**
	 * Scale argument for rounding GETITEM indexes to whole numbers.
	 */
	static final Number   NUM_ZERO     = new Number(0);
}
