/*
 * Runs code text supplied as plplus through DynamicPLP objects that a DynamicPLPImpl hands out for
 * a result-type code, and returns the typed result (Number, Varchar2, Date, Boolean, Blob or Clob)
 * or nothing. Parameters reach the DynamicPLP in one of two ways: as one delimited Varchar2 with
 * its delimiter, or as three indexed tables of strings, clobs and blobs whose indexes are first
 * checked for gaps. Besides the one-shot calls, PARSE_PLUS stores a DynamicPLP under a numbered
 * cursor kept in this instance, the *_FETCH methods look it up and run it, and CLOSE_PLUS releases
 * the number. initialize() must run before the one-shot methods or PARSE_PLUS, since they
 * dereference dplpImpl. With trace logging on, run times are folded into shared
 * DynamicPLPDiagnostic records; FILL_PARAM and GETSTRGROUP split a delimited string into a string
 * table.
 */
package ru.fentetec.platform.business.app.runtime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.SqlPackage;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLP;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPDiagnostic;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPImpl;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Each instance keeps its own cursor numbering and cursor map, while the default tables and the
 * DynamicPLPDiagnostic maps it writes to are static and shared; the cursor collections are a plain
 * HashMap and ArrayList with no locking in this class.
 */
public class PLP extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	/**
	 * Obtained under DynamicPLPImpl's logger name rather than this class's, and used only through
	 * isTraceEnabled: enabling trace on that logger is what switches on the statistics gathered by
	 * fillDiagInfo and the cursor registration in PARSE_PLUS.
	 */
	private static final ILogger logger = Logger.getLogger(DynamicPLPImpl.class);

	/**
	 * Comma used whenever a caller gives no delimiter; the overloads that omit params pass this
	 * same comma as the params string too, and the $def$ variants substitute it for params or
	 * delimiter when their flag is '0'.
	 */
	private static final String default_delimiter = ","; 
			/**
			 * One Varchar2 holding the comma, shared by every overload that supplies a default
			 * params or delimiter value.
			 */
			private static final Varchar2 default_delimiter_ = new Varchar2(default_delimiter);
			/**
			 * Freshly constructed string table passed whenever a caller omits str_params or a
			 * $def$ flag asks for the default; being static, the same object is handed to every
			 * DynamicPLP that receives the default.
			 */
			private static final constant.StringTable default_str_params = new constant.StringTable();
			/**
			 * Shared default clob table, substituted in the same cases as default_str_params.
			 */
			private static final SqlPackage.clob_table default_clob_params = new SqlPackage.clob_table();
			/**
			 * Shared default blob table, substituted in the same cases as default_str_params.
			 */
			private static final SqlPackage.blob_table default_blob_params = new SqlPackage.blob_table();

	/**
	 * Maps each open cursor number to the DynamicPLP chosen in PARSE_PLUS; the value is null when
	 * dplpImpl returned none, and then the FETCH methods on that cursor run nothing and return
	 * null. CLOSE_PLUS removes the entry.
	 */
	private Map<Integer, DynamicPLP> cursorInstances = new HashMap<Integer, DynamicPLP>();
	/**
	 * Last cursor number issued by open_cursor; numbers start at 1 and grow by one, and CLOSE_PLUS
	 * puts the counter back to 0 once no cursor is open, so numbering restarts at 1.
	 */
	private Integer cursor_id = 0;
	/**
	 * Numbers of the cursors currently open; checkCursorOpen uses membership here as its test of
	 * whether a number may be used.
	 */
	private Collection<Integer> cursor_ids = new ArrayList<Integer>();

	/**
	 * Created in initialize(); until then it is null, and the one-shot methods and PARSE_PLUS
	 * would throw NullPointerException on their first line.
	 */
	private DynamicPLPImpl dplpImpl;

	/**
	 * Requires each of the three tables to hold every index from 1 to its count, throwing
	 * NoDataFoundException at the first gap, so a sparse table is rejected before any DynamicPLP
	 * sees it. Example: a string table holding indexes 1, 2 and 4 has count 3; the probe of index
	 * 3 fails and the call stops. A table with count 0 passes without any probe.
	 */
	private void CheckExisists(constant.StringTable str_params, SqlPackage.clob_table clob_params,
			SqlPackage.blob_table blob_params) {
		// Indexes are probed as platform Number keys starting at 1, so a table that starts at 0
		// also fails: keys 0, 1, 2 give count 3 and index 3 is missing.
		for (int i=1; i<=str_params.count().getIntValue(); i++){
			ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number(i);
			if (!str_params.exists(idx).booleanValue())
				throw new NoDataFoundException();
		}
		for (int i=1; i<=clob_params.count().getIntValue(); i++){
			ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number(i);
			if (!clob_params.exists(idx).booleanValue())
				throw new NoDataFoundException();
		}
		for (int i=1; i<=blob_params.count().getIntValue(); i++){
			ru.fentetec.platform.core.runtime.type.Number idx = new ru.fentetec.platform.core.runtime.type.Number(i);
			if (!blob_params.exists(idx).booleanValue())
				throw new NoDataFoundException();
		}
	}

	/**
	 * One-shot run with no result: asks dplpImpl for a DynamicPLP of code "E" for this text and
	 * calls EXECUTE with the delimited params. When dplpImpl returns null the call does nothing
	 * and reports nothing. The elapsed milliseconds cover only EXECUTE, not the lookup, and are
	 * measured even with trace off but recorded only with it on.
	 */
	public void PLP(Varchar2 plplus, Varchar2 params,Varchar2 delimiter){
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"E");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			d_plp.EXECUTE(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			// Statistics go to the diagnostic record registered for this exact plplus text; when
			// no record exists, fillDiagInfo drops them.
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}
		}
	}

	/**
	 * Clob form: converts the text with toVarchar2 and delegates, so lookup, execution and
	 * diagnostics all happen on the Varchar2 path; the other Clob overloads below follow the same
	 * pattern.
	 */
	public void PLP(Clob plplus, Varchar2 params, Varchar2 delimiter) {
		PLP(plplus.toVarchar2(),params,delimiter);
	}

	/**
	 * Default-flag variant: characters 1 and 2 of defaultValues stand for params and delimiter,
	 * and '0' replaces that argument with the comma; character 0 is not read, and the string needs
	 * at least three characters or charAt throws. Example: "110" keeps params and uses "," as
	 * delimiter; "100" runs with "," as both params and delimiter.
	 */
	public void PLP$def$(Varchar2 plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		PLP(plplus, defaultValues.charAt(1) == '0' ? default_delimiter_ : params, defaultValues.charAt(2) == '0' ? default_delimiter_ : delimiter);
	}

	/**
	 * Clob text with default flags: converts first, then applies the same flag rules.
	 */
	public void PLP$def$(Clob plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		PLP$def$(plplus.toVarchar2(),params, delimiter, defaultValues);
	}

	/**
	 * An omitted delimiter becomes the comma.
	 */
	public void PLP(Varchar2 plplus, Varchar2 params){
		PLP(plplus, params, default_delimiter_);
	}

	public void PLP(Clob plplus, Varchar2 params){
		PLP(plplus.toVarchar2(), params);
	}	

	/**
	 * With only the text, the comma is passed as both params and delimiter.
	 */
	public void PLP(Varchar2 plplus){
		PLP(plplus, default_delimiter_, default_delimiter_);
	}

	public void PLP(Clob plplus){
		PLP(plplus.toVarchar2());
	}



	/**
	 * Table-parameter run: validates all three tables with CheckExisists before asking dplpImpl
	 * for a code "E_T" DynamicPLP, so a gap throws even when no DynamicPLP would be found. Then
	 * EXECUTE_TBL is timed and recorded as in PLP.
	 */
	public void PLP_TBL( Varchar2 plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"E_T");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			d_plp.EXECUTE_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}
		}
	}

	public void PLP_TBL( Clob plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		PLP_TBL(plplus.toVarchar2(),str_params,clob_params,blob_params);
	}

	/**
	 * Default flags for the table form: characters 1, 2 and 3 of defaultValues select, when '0',
	 * the shared empty string, clob and blob tables; the string needs at least four characters.
	 * Example: "1101" keeps str_params and blob_params and swaps clob_params for
	 * default_clob_params. Substituted tables still go through CheckExisists.
	 */
	public void PLP_TBL$def$( Varchar2 plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		PLP_TBL(plplus, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public void PLP_TBL$def$( Clob plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		PLP_TBL$def$(plplus.toVarchar2(), str_params,	clob_params, blob_params, defaultValues);
	}

	/**
	 * A missing blob table becomes the shared default.
	 */
	public void PLP_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		PLP_TBL(plplus, str_params, clob_params, default_blob_params);
	}

	public void PLP_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		PLP_TBL(plplus.toVarchar2(), str_params,clob_params);
	}

	/**
	 * Missing clob and blob tables become the shared defaults.
	 */
	public void PLP_TBL( Varchar2 plplus, constant.StringTable str_params){
		PLP_TBL(plplus,str_params, default_clob_params, default_blob_params);
	}

	public void PLP_TBL( Clob plplus, constant.StringTable str_params){
		PLP_TBL(plplus.toVarchar2(), str_params);
	}

	/**
	 * Text only: all three tables are the shared defaults.
	 */
	public void PLP_TBL( Varchar2 plplus){
		PLP_TBL(plplus, default_str_params, default_clob_params, default_blob_params);
	}

	public void PLP_TBL( Clob plplus){
		PLP_TBL(plplus.toVarchar2());
	}



	/**
	 * Same flow as PLP with code "N" and EXECUTE_AND_FETCH_NUMBER. When dplpImpl has no DynamicPLP
	 * for the text the result is the NULL Number from Null.toNumber(), not Java null, which
	 * differs from PLP_N_FETCH.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PLP_N(Varchar2 plplus, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"N");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			ru.fentetec.platform.core.runtime.type.Number result = d_plp.EXECUTE_AND_FETCH_NUMBER(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toNumber();
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N(Clob plplus, Varchar2 params, Varchar2 delimiter) {
		return PLP_N(plplus.toVarchar2(),params,delimiter);
	}

	/**
	 * Flags as in PLP$def$: a '0' at index 1 or 2 gives the comma for params or delimiter before
	 * PLP_N runs.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PLP_N$def$(Varchar2 plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_N(plplus, defaultValues.charAt(1) == '0' ? default_delimiter_ : params, defaultValues.charAt(2) == '0' ? default_delimiter_ : delimiter);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N$def$(Clob plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_N$def$(plplus.toVarchar2(), params, delimiter, defaultValues);
	}

	/**
	 * Delimiter defaults to the comma.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PLP_N(Varchar2 plplus, Varchar2 params){
		return PLP_N(plplus, params, default_delimiter_);
	}
	public ru.fentetec.platform.core.runtime.type.Number PLP_N(Clob plplus, Varchar2 params){
		return PLP_N(plplus.toVarchar2(), params);
	}	

	/**
	 * Text only: the comma serves as both params and delimiter.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PLP_N(Varchar2 plplus){
		return PLP_N(plplus, default_delimiter_, default_delimiter_);
	}
	public ru.fentetec.platform.core.runtime.type.Number PLP_N(Clob plplus){
		return PLP_N(plplus.toVarchar2());
	}




	/**
	 * Number result from table parameters with code "N_T"; the gap check runs before the lookup,
	 * and a missing DynamicPLP yields a NULL Number.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL( Varchar2 plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"N_T");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			ru.fentetec.platform.core.runtime.type.Number result = d_plp.EXECUTE_AND_FETCH_NUMBER_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}
			return result;
		}
		return Null.toNumber();
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL( Clob plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		return PLP_N_TBL(plplus.toVarchar2(),str_params,clob_params,blob_params);
	}

	/**
	 * Flags at indexes 1 to 3 select the shared default tables, exactly as in PLP_TBL$def$.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL$def$( Varchar2 plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_N_TBL(plplus, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL$def$( Clob plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_N_TBL$def$(plplus.toVarchar2(), str_params,	clob_params, blob_params, defaultValues);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_N_TBL(plplus, str_params, clob_params, default_blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_N_TBL(plplus.toVarchar2(), str_params,clob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL( Varchar2 plplus, constant.StringTable str_params){
		return PLP_N_TBL(plplus,str_params, default_clob_params, default_blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL( Clob plplus, constant.StringTable str_params){
		return PLP_N_TBL(plplus.toVarchar2(), str_params);
	}

	/**
	 * Text only: all three default tables.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL( Varchar2 plplus){
		return PLP_N_TBL(plplus, default_str_params, default_clob_params, default_blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_TBL( Clob plplus){
		return PLP_N_TBL(plplus.toVarchar2());
	}



	/**
	 * Varchar2 result with code "C"; a missing DynamicPLP yields Null.toVarchar2() rather than
	 * Java null.
	 */
	public Varchar2 PLP_C(Varchar2 plplus, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"C");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Varchar2 result = d_plp.EXECUTE_AND_FETCH_VARCHAR2(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toVarchar2();
	}

	public Varchar2 PLP_C(Clob plplus, Varchar2 params, Varchar2 delimiter) {
		return PLP_C(plplus.toVarchar2(),params,delimiter);
	}

	/**
	 * Comma substitution by flags at indexes 1 and 2, then PLP_C.
	 */
	public Varchar2 PLP_C$def$(Varchar2 plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_C(plplus, defaultValues.charAt(1) == '0' ? default_delimiter_ : params, defaultValues.charAt(2) == '0' ? default_delimiter_ : delimiter);
	}

	public Varchar2 PLP_C$def$(Clob plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_C$def$(plplus.toVarchar2(), params, delimiter, defaultValues);
	}

	public Varchar2 PLP_C(Varchar2 plplus, Varchar2 params){
		return PLP_C(plplus, params, default_delimiter_);
	}
	public Varchar2 PLP_C(Clob plplus, Varchar2 params){
		return PLP_C(plplus.toVarchar2(), params);
	}

	public Varchar2 PLP_C(Varchar2 plplus){
		return PLP_C(plplus, default_delimiter_, default_delimiter_);
	}
	public Varchar2 PLP_C(Clob plplus){
		return PLP_C(plplus.toVarchar2());
	}


	/**
	 * Varchar2 result from table parameters with code "C_T"; tables are checked for gaps first.
	 */
	public Varchar2 PLP_C_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"C_T");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Varchar2 result = d_plp.EXECUTE_AND_FETCH_VARCHAR2_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}
			return result;
		}
		return Null.toVarchar2();
	}

	public Varchar2 PLP_C_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params){
		return PLP_C_TBL(plplus.toVarchar2(),str_params,clob_params,blob_params);
	}

	/**
	 * Table defaults chosen by flags at indexes 1 to 3, then PLP_C_TBL.
	 */
	public Varchar2 PLP_C_TBL$def$( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_C_TBL(plplus, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);

	}

	public Varchar2 PLP_C_TBL$def$( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_C_TBL$def$(plplus.toVarchar2(), str_params,	clob_params, blob_params, defaultValues);
	}

	public Varchar2 PLP_C_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_C_TBL(plplus, str_params, clob_params, default_blob_params);
	}

	public Varchar2 PLP_C_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_C_TBL(plplus.toVarchar2(), str_params,clob_params);
	}

	public Varchar2 PLP_C_TBL( Varchar2 plplus, constant.StringTable str_params){
		return PLP_C_TBL(plplus,str_params, default_clob_params, default_blob_params);
	}

	public Varchar2 PLP_C_TBL( Clob plplus, constant.StringTable str_params){
		return PLP_C_TBL(plplus.toVarchar2(), str_params);
	}

	public Varchar2 PLP_C_TBL( Varchar2 plplus){
		return PLP_C_TBL(plplus, default_str_params, default_clob_params, default_blob_params);
	}
	public Varchar2 PLP_C_TBL( Clob plplus){
		return PLP_C_TBL(plplus.toVarchar2());
	}


	/**
	 * Date result with code "D"; a missing DynamicPLP yields Null.toDate().
	 */
	public Date PLP_D(Varchar2 plplus, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"D");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Date result = d_plp.EXECUTE_AND_FETCH_DATE(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toDate();
	}

	public Date PLP_D(Clob plplus, Varchar2 params, Varchar2 delimiter) {
		return PLP_D(plplus.toVarchar2(),params,delimiter);
	}

	/**
	 * Comma substitution by flags at indexes 1 and 2, then PLP_D.
	 */
	public Date PLP_D$def$(Varchar2 plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_D(plplus, defaultValues.charAt(1) == '0' ? default_delimiter_ : params, defaultValues.charAt(2) == '0' ? default_delimiter_ : delimiter);
	}

	public Date PLP_D$def$(Clob plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_D$def$(plplus.toVarchar2(), params, delimiter, defaultValues);
	}

	public Date PLP_D(Varchar2 plplus, Varchar2 params){
		return PLP_D(plplus, params, default_delimiter_);
	}
	public Date PLP_D(Clob plplus, Varchar2 params){
		return PLP_D(plplus.toVarchar2(), params);
	}

	public Date PLP_D(Varchar2 plplus){
		return PLP_D(plplus, default_delimiter_, default_delimiter_);
	}
	public Date PLP_D(Clob plplus){
		return PLP_D(plplus.toVarchar2());
	}


	/**
	 * Date result from table parameters with code "D_T"; tables are checked for gaps first.
	 */
	public Date PLP_D_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"D_T");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Date result = d_plp.EXECUTE_AND_FETCH_DATE_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toDate();
	}

	public Date PLP_D_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params){
		return PLP_D_TBL(plplus.toVarchar2(),str_params,clob_params,blob_params);
	}

	/**
	 * Table defaults chosen by flags at indexes 1 to 3, then PLP_D_TBL.
	 */
	public Date PLP_D_TBL$def$( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_D_TBL(plplus, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public Date PLP_D_TBL$def$( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_D_TBL$def$(plplus.toVarchar2(), str_params,	clob_params, blob_params, defaultValues);
	}

	public Date PLP_D_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_D_TBL(plplus, str_params, clob_params, default_blob_params);
	}

	public Date PLP_D_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_D_TBL(plplus.toVarchar2(), str_params,clob_params);
	}

	public Date PLP_D_TBL( Varchar2 plplus, constant.StringTable str_params){
		return PLP_D_TBL(plplus,str_params, default_clob_params, default_blob_params);
	}

	public Date PLP_D_TBL( Clob plplus, constant.StringTable str_params){
		return PLP_D_TBL(plplus.toVarchar2(), str_params);
	}

	public Date PLP_D_TBL( Varchar2 plplus){
		return PLP_D_TBL(plplus, default_str_params, default_clob_params, default_blob_params);
	}
	public Date PLP_D_TBL( Clob plplus){
		return PLP_D_TBL(plplus.toVarchar2());
	}


	/**
	 * Boolean result with code "B"; a missing DynamicPLP yields Null.toBoolean(), the platform
	 * NULL Boolean, not false.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B(Varchar2 plplus, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"B");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			ru.fentetec.platform.core.runtime.type.Boolean result = d_plp.EXECUTE_AND_FETCH_BOOLEAN(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toBoolean();
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B(Clob plplus, Varchar2 params, Varchar2 delimiter) {
		return PLP_B(plplus.toVarchar2(),params,delimiter);
	}

	/**
	 * Comma substitution by flags at indexes 1 and 2, then PLP_B.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B$def$(Varchar2 plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_B(plplus, defaultValues.charAt(1) == '0' ? default_delimiter_ : params, defaultValues.charAt(2) == '0' ? default_delimiter_ : delimiter);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B$def$(Clob plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_B$def$(plplus.toVarchar2(), params, delimiter, defaultValues);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B(Varchar2 plplus, Varchar2 params){
		return PLP_B(plplus, params, default_delimiter_);
	}
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B(Clob plplus, Varchar2 params) {
		return PLP_B(plplus.toVarchar2(), params);
	}
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B(Varchar2 plplus){
		return PLP_B(plplus, default_delimiter_, default_delimiter_);
	}
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B(Clob plplus){
		return PLP_B(plplus.toVarchar2());
	}

	/**
	 * Boolean result from table parameters with code "B_T"; tables are checked for gaps first.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL( Varchar2 plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"B_T");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			ru.fentetec.platform.core.runtime.type.Boolean result = d_plp.EXECUTE_AND_FETCH_BOOLEAN_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toBoolean();
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL( Clob plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		return PLP_B_TBL(plplus.toVarchar2(),str_params,clob_params,blob_params);
	}

	/**
	 * Table defaults chosen by flags at indexes 1 to 3, then PLP_B_TBL.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL$def$( Varchar2 plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_B_TBL(plplus, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL$def$( Clob plplus, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_B_TBL$def$(plplus.toVarchar2(), str_params,	clob_params, blob_params, defaultValues);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_B_TBL(plplus, str_params, clob_params, default_blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_B_TBL(plplus.toVarchar2(), str_params,clob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL( Varchar2 plplus, constant.StringTable str_params){
		return PLP_B_TBL(plplus,str_params, default_clob_params, default_blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL( Clob plplus, constant.StringTable str_params){
		return PLP_B_TBL(plplus.toVarchar2(), str_params);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL( Varchar2 plplus){
		return PLP_B_TBL(plplus, default_str_params, default_clob_params, default_blob_params);
	}
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_TBL( Clob plplus){
		return PLP_B_TBL(plplus.toVarchar2());
	}

	/**
	 * Blob result; the code here is the whole word "BLOB", not a single letter, and a missing
	 * DynamicPLP yields Null.toBlob().
	 */
	public Blob PLP_BLOB(Varchar2 plplus, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"BLOB");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Blob result = d_plp.EXECUTE_AND_FETCH_BLOB(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toBlob();
	}
	public Blob PLP_BLOB(Clob plplus, Varchar2 params, Varchar2 delimiter){
		return PLP_BLOB(plplus.toVarchar2(), params, delimiter);
	}
	/**
	 * Comma substitution by flags at indexes 1 and 2, then PLP_BLOB.
	 */
	public Blob PLP_BLOB$def$(Varchar2 plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_BLOB(plplus, defaultValues.charAt(1) == '0' ? default_delimiter_ : params, defaultValues.charAt(2) == '0' ? default_delimiter_ : delimiter);
	}

	public Blob PLP_BLOB$def$(Clob plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_BLOB$def$(plplus.toVarchar2(), params, delimiter, defaultValues);
	}
	public Blob PLP_BLOB(Varchar2 plplus, Varchar2 params){
		return PLP_BLOB(plplus, params, default_delimiter_);
	}
	public Blob PLP_BLOB(Clob plplus, Varchar2 params){
		return PLP_BLOB(plplus.toVarchar2(), params);
	}
	public Blob PLP_BLOB(Varchar2 plplus){
		return PLP_BLOB(plplus, default_delimiter_, default_delimiter_);
	}
	public Blob PLP_BLOB(Clob plplus){
		return PLP_BLOB(plplus.toVarchar2());
	}

	/**
	 * Blob result from table parameters with code "BLOB_T"; tables are checked for gaps first.
	 */
	public Blob PLP_BLOB_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"BLOB_T");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Blob result = d_plp.EXECUTE_AND_FETCH_BLOB_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toBlob();
	}

	public Blob PLP_BLOB_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params){
		return PLP_BLOB_TBL(plplus.toVarchar2(), str_params, clob_params, blob_params);
	}

	/**
	 * Table defaults chosen by flags at indexes 1 to 3, then PLP_BLOB_TBL.
	 */
	public Blob PLP_BLOB_TBL$def$( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_BLOB_TBL(plplus, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public Blob PLP_BLOB_TBL$def$( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_BLOB_TBL$def$(plplus.toVarchar2(), str_params,	clob_params, blob_params, defaultValues);
	}	

	public Blob PLP_BLOB_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_BLOB_TBL(plplus, str_params, clob_params, default_blob_params);
	}

	public Blob PLP_BLOB_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_BLOB_TBL(plplus.toVarchar2(), str_params,clob_params);
	}

	public Blob PLP_BLOB_TBL( Varchar2 plplus, constant.StringTable str_params){
		return PLP_BLOB_TBL(plplus,str_params, default_clob_params, default_blob_params);
	}

	public Blob PLP_BLOB_TBL( Clob plplus, constant.StringTable str_params){
		return PLP_BLOB_TBL(plplus.toVarchar2(), str_params);
	}

	public Blob PLP_BLOB_TBL( Varchar2 plplus){
		return PLP_BLOB_TBL(plplus, default_str_params, default_clob_params, default_blob_params);
	}

	public Blob PLP_BLOB_TBL( Clob plplus){
		return PLP_BLOB_TBL(plplus.toVarchar2());
	}

	/**
	 * Clob result with code "CLOB"; a missing DynamicPLP yields Null.toClob().
	 */
	public Clob PLP_CLOB(Varchar2 plplus, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"CLOB");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Clob result = d_plp.EXECUTE_AND_FETCH_CLOB(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toClob();
	}

	public Clob PLP_CLOB(Clob plplus, Varchar2 params, Varchar2 delimiter) {
		return PLP_CLOB(plplus.toVarchar2(), params, delimiter);
	}
	/**
	 * Comma substitution by flags at indexes 1 and 2, then PLP_CLOB.
	 */
	public Clob PLP_CLOB$def$(Varchar2 plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_CLOB(plplus, defaultValues.charAt(1) == '0' ? default_delimiter_ : params, defaultValues.charAt(2) == '0' ? default_delimiter_ : delimiter);

	}

	public Clob PLP_CLOB$def$(Clob plplus, Varchar2 params, Varchar2 delimiter, String defaultValues) {
		return PLP_CLOB$def$(plplus.toVarchar2(), params, delimiter, defaultValues);
	}	

	public Clob PLP_CLOB(Varchar2 plplus, Varchar2 params){
		return PLP_CLOB(plplus, params, default_delimiter_);
	}

	public Clob PLP_CLOB(Clob plplus, Varchar2 params){
		return PLP_CLOB(plplus.toVarchar2(), params);
	}

	public Clob PLP_CLOB(Varchar2 plplus){
		return PLP_CLOB(plplus, default_delimiter_, default_delimiter_);		
	}

	public Clob PLP_CLOB(Clob plplus){
		return PLP_CLOB(plplus.toVarchar2());
	}

	/**
	 * Clob result from table parameters with code "CLOB_T"; tables are checked for gaps first.
	 */
	public Clob PLP_CLOB_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = dplpImpl.get_dplp(plplus,"CLOB_T");
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Clob result = d_plp.EXECUTE_AND_FETCH_CLOB_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, plplus.toString());
			}			
			return result;
		}
		return Null.toClob();
	}

	public Clob PLP_CLOB_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		return PLP_CLOB_TBL(plplus.toVarchar2(), str_params, clob_params, blob_params);
	}

	/**
	 * Table defaults chosen by flags at indexes 1 to 3, then PLP_CLOB_TBL.
	 */
	public Clob PLP_CLOB_TBL$def$( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_CLOB_TBL(plplus, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public Clob PLP_CLOB_TBL$def$( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params, 
			SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_CLOB_TBL$def$(plplus.toVarchar2(), str_params,	clob_params, blob_params, defaultValues);
	}	

	public Clob PLP_CLOB_TBL( Varchar2 plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_CLOB_TBL(plplus, str_params, clob_params, default_blob_params);
	}

	public Clob PLP_CLOB_TBL( Clob plplus, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_CLOB_TBL(plplus.toVarchar2(), str_params,clob_params);
	}

	public Clob PLP_CLOB_TBL( Varchar2 plplus, constant.StringTable str_params){
		return PLP_CLOB_TBL(plplus,str_params, default_clob_params, default_blob_params);
	}

	public Clob PLP_CLOB_TBL( Clob plplus, constant.StringTable str_params){
		return PLP_CLOB_TBL(plplus.toVarchar2(), str_params);
	}

	public Clob PLP_CLOB_TBL( Varchar2 plplus){
		return PLP_CLOB_TBL(plplus, default_str_params, default_clob_params, default_blob_params);
	}

	public Clob PLP_CLOB_TBL( Clob plplus){
		return PLP_CLOB_TBL(plplus.toVarchar2());
	}

	/**
	 * Opens a cursor: looks up the DynamicPLP for the text with the caller's res_type passed
	 * straight through as the code string the one-shot methods hard-code (such as "N" or "C_T"),
	 * stores it under a fresh cursor number and returns that number. Nothing runs here; the
	 * *_FETCH methods run the stored DynamicPLP later.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PARSE_PLUS(Varchar2 plplus_, Varchar2 res_type){
		// A Java null, a NULL value or an empty string raises ValueErrorException before a cursor
		// number is used up.
		if (res_type==null || res_type.isNull_booleanValue() || res_type.isEmptyString())
			throw new ValueErrorException();
		DynamicPLP plp = dplpImpl.get_dplp(plplus_,res_type.getValue());
		// Numbers are per instance: the first call returns 1, the next 2, and so on until
		// CLOSE_PLUS has closed them all.
		ru.fentetec.platform.core.runtime.type.Number cur = open_cursor();
		int id = cur.getIntValue();
		// The lookup result is stored even when null, so the cursor still counts as open and
		// fetches on it run nothing and return null.
		getCursorInstances().put(id, plp);
		if (logger.isTraceEnabled()) {
			// The record found for the text is tied to this cursor number and put in
			// diagnosticCursMap only if that number has none yet, so a number issued again after
			// the counter reset keeps its earlier record.
			DynamicPLPDiagnostic diagnostic = DynamicPLPDiagnostic.getDiagnosticObject(plplus_.toString());		
			if(DynamicPLPDiagnostic.getDiagnosticObject(id) == null) { 
				// create only
				diagnostic.setCursorIndex(id);
				DynamicPLPDiagnostic.diagnosticCursMap.put(id, diagnostic);
			}
		}		
		return cur;
	}

	public ru.fentetec.platform.core.runtime.type.Number PARSE_PLUS(Clob plplus_, Varchar2 res_type){
		return PARSE_PLUS(plplus_.toVarchar2(),res_type);
	}

	/**
	 * Runs the DynamicPLP stored for cursor curs with delimited params; get_dplp throws
	 * NotImplemented when curs is NULL or not open. Nothing is returned whatever res_type the
	 * cursor was parsed with, and statistics are keyed by cursor number rather than text.
	 */
	public void PLP_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			d_plp.EXECUTE(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
		}
	}

	/**
	 * Delimiter defaults to the comma; unlike the one-shot methods there is no form taking only
	 * the cursor.
	 */
	public void PLP_FETCH( ru.fentetec.platform.core.runtime.type.Number curs, Varchar2 params){
		PLP_FETCH(curs, params, default_delimiter_);
	}

	/**
	 * Table form of PLP_FETCH: the tables are checked for gaps before the cursor is checked, so a
	 * gap raises NoDataFoundException even on a closed cursor.
	 */
	public void PLP_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			d_plp.EXECUTE_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
		}
	}
	/**
	 * Table defaults chosen by flags at indexes 1 to 3, then PLP_FETCH_TBL.
	 */
	public void PLP_FETCH_TBL$def$( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		PLP_FETCH_TBL(curs, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}	

	public void PLP_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		PLP_FETCH_TBL(curs,str_params,clob_params, default_blob_params);
	}

	public void PLP_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params){
		PLP_FETCH_TBL(curs,str_params,default_clob_params, default_blob_params);
	}

	/**
	 * Cursor only: runs with all three shared default tables.
	 */
	public void PLP_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs){
		PLP_FETCH_TBL(curs,default_str_params,default_clob_params, default_blob_params);
	}



	/**
	 * Number-returning fetch; unlike PLP_N, an open cursor with no stored DynamicPLP returns Java
	 * null instead of a NULL Number, so callers see a plain null.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PLP_N_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			ru.fentetec.platform.core.runtime.type.Number result = d_plp.EXECUTE_AND_FETCH_NUMBER(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}
	public ru.fentetec.platform.core.runtime.type.Number PLP_N_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, 	Varchar2 params){
		return PLP_N_FETCH(curs, params,default_delimiter_);
	}

	/**
	 * Number fetch with table parameters: gap check, then cursor check, then
	 * EXECUTE_AND_FETCH_NUMBER_TBL; returns Java null when the cursor holds no DynamicPLP.
	 */
	public ru.fentetec.platform.core.runtime.type.Number PLP_N_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			ru.fentetec.platform.core.runtime.type.Number result = d_plp.EXECUTE_AND_FETCH_NUMBER_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_FETCH_TBL$def$( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_N_FETCH_TBL(curs, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params){
		return PLP_N_FETCH_TBL(curs,str_params,clob_params, default_blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params){
		return PLP_N_FETCH_TBL(curs,str_params,default_clob_params, default_blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Number PLP_N_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs){
		return PLP_N_FETCH_TBL(curs,default_str_params,default_clob_params, default_blob_params);
	}


	/**
	 * Varchar2 fetch through the cursor; Java null when the cursor holds no DynamicPLP.
	 */
	public Varchar2 PLP_C_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Varchar2 result = d_plp.EXECUTE_AND_FETCH_VARCHAR2(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public Varchar2 PLP_C_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, 	Varchar2 params){
		return PLP_C_FETCH(curs, params,default_delimiter_);
	}

	/**
	 * Varchar2 fetch with table parameters, checked for gaps before the cursor is validated.
	 */
	public Varchar2 PLP_C_FETCH_TBL(ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Varchar2 result = d_plp.EXECUTE_AND_FETCH_VARCHAR2_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public Varchar2 PLP_C_FETCH_TBL$def$( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_C_FETCH_TBL(curs, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public Varchar2 PLP_C_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, SqlPackage.clob_table clob_params){
		return PLP_C_FETCH_TBL(curs,str_params,clob_params, default_blob_params);
	}

	public Varchar2 PLP_C_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params){
		return PLP_C_FETCH_TBL(curs,str_params,default_clob_params, default_blob_params);
	}

	public Varchar2 PLP_C_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs){
		return PLP_C_FETCH_TBL(curs,default_str_params,default_clob_params, default_blob_params);
	}


	/**
	 * Date fetch through the cursor; Java null when the cursor holds no DynamicPLP.
	 */
	public Date PLP_D_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Date result = d_plp.EXECUTE_AND_FETCH_DATE(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public Date PLP_D_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, 	Varchar2 params){
		return PLP_D_FETCH(curs, params,default_delimiter_);
	}

	/**
	 * Date fetch with table parameters, checked for gaps before the cursor is validated.
	 */
	public Date PLP_D_FETCH_TBL(ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Date result = d_plp.EXECUTE_AND_FETCH_DATE_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public Date PLP_D_FETCH_TBL$def$( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_D_FETCH_TBL(curs, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public Date PLP_D_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params){
		return PLP_D_FETCH_TBL(curs,str_params,clob_params, default_blob_params);
	}

	public Date PLP_D_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params){
		return PLP_D_FETCH_TBL(curs,str_params,default_clob_params, default_blob_params);
	}

	public Date PLP_D_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs){
		return PLP_D_FETCH_TBL(curs,default_str_params,default_clob_params, default_blob_params);
	}

	/**
	 * Boolean fetch through the cursor; returns Java null, not a NULL Boolean, when the cursor
	 * holds no DynamicPLP.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			ru.fentetec.platform.core.runtime.type.Boolean result = d_plp.EXECUTE_AND_FETCH_BOOLEAN(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, 	Varchar2 params){
		return PLP_B_FETCH(curs, params,default_delimiter_);
	}

	/**
	 * Boolean fetch with table parameters, checked for gaps before the cursor is validated.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_FETCH_TBL(ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			ru.fentetec.platform.core.runtime.type.Boolean result = d_plp.EXECUTE_AND_FETCH_BOOLEAN_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_FETCH_TBL$def$( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_B_FETCH_TBL(curs, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params){
		return PLP_B_FETCH_TBL(curs,str_params,clob_params, default_blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params){
		return PLP_B_FETCH_TBL(curs,str_params,default_clob_params, default_blob_params);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean PLP_B_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs){
		return PLP_B_FETCH_TBL(curs,default_str_params,default_clob_params, default_blob_params);
	}

	/**
	 * Clob fetch through the cursor; Java null when the cursor holds no DynamicPLP.
	 */
	public Clob PLP_CLOB_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Clob result = d_plp.EXECUTE_AND_FETCH_CLOB(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public Clob PLP_CLOB_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, 	Varchar2 params){
		return PLP_CLOB_FETCH(curs, params,default_delimiter_);
	}

	/**
	 * Clob fetch with table parameters, checked for gaps before the cursor is validated.
	 */
	public Clob PLP_CLOB_FETCH_TBL(ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Clob result = d_plp.EXECUTE_AND_FETCH_CLOB_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public Clob PLP_CLOB_FETCH_TBL$def$( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_CLOB_FETCH_TBL(curs, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public Clob PLP_CLOB_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params){
		return PLP_CLOB_FETCH_TBL(curs,str_params,clob_params, default_blob_params);
	}

	public Clob PLP_CLOB_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params){
		return PLP_CLOB_FETCH_TBL(curs,str_params,default_clob_params, default_blob_params);
	}

	public Clob PLP_CLOB_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs){
		return PLP_CLOB_FETCH_TBL(curs,default_str_params,default_clob_params, default_blob_params);
	}

	/**
	 * Blob fetch through the cursor; Java null when the cursor holds no DynamicPLP.
	 */
	public Blob PLP_BLOB_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, Varchar2 params, Varchar2 delimiter){
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Blob result = d_plp.EXECUTE_AND_FETCH_BLOB(params,delimiter);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public Blob PLP_BLOB_FETCH(ru.fentetec.platform.core.runtime.type.Number curs, 	Varchar2 params){
		return PLP_BLOB_FETCH(curs, params,default_delimiter_);
	}

	/**
	 * Blob fetch with table parameters, checked for gaps before the cursor is validated.
	 */
	public Blob PLP_BLOB_FETCH_TBL(ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params){
		CheckExisists(str_params, clob_params, blob_params);
		DynamicPLP d_plp = get_dplp(curs);
		if (d_plp!=null){
			long startTime = System.currentTimeMillis();
			Blob result = d_plp.EXECUTE_AND_FETCH_BLOB_TBL(str_params,clob_params,blob_params);
			long executeTime = System.currentTimeMillis()-startTime;
			if(logger.isTraceEnabled()) {
				fillDiagInfo(executeTime, curs.castToInt());
			}			
			return result;
		}
		return null;
	}

	public Blob PLP_BLOB_FETCH_TBL$def$( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params, SqlPackage.blob_table blob_params, String defaultValues){
		return PLP_BLOB_FETCH_TBL(curs, defaultValues.charAt(1) == '0' ? default_str_params : str_params, defaultValues.charAt(2) == '0' ? default_clob_params :clob_params, defaultValues.charAt(3) == '0' ? default_blob_params :blob_params);
	}

	public Blob PLP_BLOB_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params, 
			SqlPackage.clob_table clob_params){
		return PLP_BLOB_FETCH_TBL(curs,str_params,clob_params, default_blob_params);
	}

	public Blob PLP_BLOB_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs, constant.StringTable str_params){
		return PLP_BLOB_FETCH_TBL(curs,str_params,default_clob_params, default_blob_params);
	}

	public Blob PLP_BLOB_FETCH_TBL( ru.fentetec.platform.core.runtime.type.Number curs){
		return PLP_BLOB_FETCH_TBL(curs,default_str_params,default_clob_params, default_blob_params);
	}

	/**
	 * Splits pars at delimiter into str_table at indexes 1, 2, … and returns TRUE once at least
	 * one entry was stored. Entries come one at a time from GETSTRGROUP until it raises
	 * no_data_found. Example: pars "a; b;c" with delimiter ";" stores "a", "b", "c" at 1 to 3, and
	 * the fourth call ends the loop.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean FILL_PARAM(constant.StringTable str_table, Varchar2 pars_, Varchar2 delimiter_){
		Varchar2 delimiter = new Varchar2();
		// Only a Java null or NULL value is replaced by ","; any other delimiter is used as given,
		// including a longer one, which GETSTRGROUP treats as a set of separator characters.
		if (delimiter_!=null && !delimiter_.isNull_booleanValue())
			delimiter = delimiter_;
		else
			delimiter.assign(",");
		Varchar2 pars = new Varchar2();
		// Falling back to the delimiter itself makes the next equality test true, so absent input
		// ends as an empty list.
		if (pars_!=null && !pars_.isNull_booleanValue())
			pars = pars_;
		else
			pars.assign(delimiter);
		// This return skips delete(), so str_table keeps whatever it held before; pars "," with
		// the default delimiter takes this path too.
		if (pars.eq(delimiter).getValue())
			return ru.fentetec.platform.core.runtime.type.Boolean.TRUE; // Пустой массив
		// Counter of precision 38, scale 0, starting at 1; it is both the table index and the
		// group number passed to GETSTRGROUP.
		ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number(38,0).assign(new ru.fentetec.platform.core.runtime.type.Number(1L));
		// Set to TRUE after each stored entry; it stays false only if the first GETSTRGROUP call
		// raises.
		ru.fentetec.platform.core.runtime.type.Boolean RET = new ru.fentetec.platform.core.runtime.type.Boolean(false);
		// Old entries are cleared only on this path, after the empty-list test.
		str_table.delete();
		try {
			// The loop has no exit condition of its own; it ends only through an exception from
			// GETSTRGROUP or set.
			while (true) {
				// GETSTRGROUP gets the whole string and the current index each pass and scans from
				// the start, so splitting n groups costs about n scans.
				str_table.set(I,GETSTRGROUP(new Varchar2(pars),I,new Varchar2(delimiter)));
				I.assign(I.add(new ru.fentetec.platform.core.runtime.type.Number(1L)));
				RET.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
			}
		}catch(CoreRuntimeException ex){
			// The exception is pushed onto Context for the duration of the test and popped in
			// finally, whether it is swallowed or rethrown.
			Context.pushException(ex);
	
			try {
				// Both the rtl and the core no-data-found types are accepted, by class or by error
				// code; GETSTRGROUP raises the rtl one when groups run out. Any other
				// CoreRuntimeException propagates, leaving str_table with the entries stored so
				// far.
				if(ex instanceof rtl.no_data_found||ex.equalsByCode(new rtl.no_data_found()) || ex instanceof NoDataFoundException || ex.equalsByCode(new NoDataFoundException())) {
	// Выход из цикла
					;
				} else
					throw ex;
			}finally{
				Context.popException(ex);
			}
		}
		return RET;
	}


	/**
	 * Returns group number NGROUP (counting from 1) of CINSTR, trimmed with ltrim and rtrim, or
	 * raises rtl.no_data_found when the string has fewer groups. A one-character delimiter is
	 * searched for directly; a longer one works as a set, since each of its characters is first
	 * turned into its first character. Example with ",": "a, bb,c" gives "a", "bb", "c" for groups
	 * 1 to 3 and no_data_found for group 4.
	 */
	private final Varchar2 GETSTRGROUP(Varchar2 CINSTR, ru.fentetec.platform.core.runtime.type.Number NGROUP, Varchar2 CDELIMITER) {
		ru.fentetec.platform.core.runtime.type.Number plp$NGROUP = new ru.fentetec.platform.core.runtime.type.Number(38,0).assign(NGROUP);
		Varchar2 VS1 = new Varchar2();
		// N1 first holds the delimiter length and is later reused as the start position of the
		// group.
		ru.fentetec.platform.core.runtime.type.Number N1 = new ru.fentetec.platform.core.runtime.type.Number((standard.length(CDELIMITER)));
		ru.fentetec.platform.core.runtime.type.Number N2 = new ru.fentetec.platform.core.runtime.type.Number();
		Varchar2 VRET = new Varchar2();
		// Multi-character delimiter: lpad(VS1, N1, VS1) builds N1 copies of its first character,
		// so translate maps every delimiter character onto VS1. Example: delimiter ";|" turns
		// "a|b;c" into "a;b;c". Positions are unchanged because each character maps to exactly one
		// character.
		if ((N1.gt(1)).booleanValue()) {
			VS1.assign(standard.substr(CDELIMITER,ru.fentetec.platform.core.runtime.type.Number.ONE(),ru.fentetec.platform.core.runtime.type.Number.ONE()));
			VRET.assign(standard.translate(CINSTR,CDELIMITER,standard.lpad(VS1,N1,VS1)));
		} else {
			VS1.assign(CDELIMITER);
			VRET.assign(CINSTR);
		}
		// Prefixing VS1 puts the NGROUP-th separator of the prefixed string exactly at the group's
		// first position in the unprefixed one. In the "a, bb,c" example, ",a, bb,c" has its
		// second comma at 3, where " bb" begins; group 1 always finds the prefix at 1.
		N1.assign(standard.instr(VS1.concat(VRET),VS1,ru.fentetec.platform.core.runtime.type.Number.ONE(),plp$NGROUP));
		// Appending VS1 gives the last group a closing separator; N2 is the first separator at or
		// after N1, so N2 - N1 is the group length. For group 2 above, N2 is 6 and the length 3.
		N2.assign(standard.instr(VRET.concat(VS1),VS1,N1,ru.fentetec.platform.core.runtime.type.Number.ONE()));
		// A zero from instr means fewer than NGROUP separators, so the group does not exist; this
		// exception is what ends the FILL_PARAM loop.
		if ((N1.eq(0)).booleanValue())
			throw new rtl.no_data_found();
		// Cuts from the original CINSTR rather than the translated VRET, which works because
		// positions match; for two adjacent separators N2 equals N1 and the length passed to
		// substr is zero.
		VRET.assign(standard.rtrim(standard.ltrim(standard.substr(CINSTR.concat(VS1),N1,N2.subtract(N1)))));
		return VRET;
	}

	/**
	 * Releases cursor c: throws NotImplemented if it is NULL or not open, drops its number and
	 * DynamicPLP, and sets the caller's Number to NULL, so that variable cannot be fetched from or
	 * closed again without a new PARSE_PLUS.
	 */
	public void CLOSE_PLUS(ru.fentetec.platform.core.runtime.type.Number c) {
		checkCursorOpen(c);
		int k;
		// Collection has only remove(Object), so k is boxed and the number itself is removed, not
		// the element at that position.
		getCursorIds().remove(k=c.getIntValue());
		getCursorInstances().remove(k);
		// Once no cursor is open the counter restarts and the next PARSE_PLUS returns 1; while any
		// cursor stays open, numbers keep rising and closed ones are not reused.
		if (getCursorIds().isEmpty()) setCursorID(0);
		c.assign(Null.toNumber());
	}

	/**
	 * Creates the DynamicPLPImpl that the one-shot methods and PARSE_PLUS ask for DynamicPLP
	 * objects; calling it again replaces the previous instance.
	 */
	@Override
	public void initialize() {
		dplpImpl = new DynamicPLPImpl();		
	}


	/***
	 * Диагностика: генерация информации
	 *
	 */

	private void fillDiagInfo(long executeTime, String plplus) {
		// Trace path for one-shot runs: the record is found by the plplus text, and texts with no
		// record are not counted.
		DynamicPLPDiagnostic diagnostic = DynamicPLPDiagnostic.getDiagnosticObject(plplus);
		if(diagnostic != null) {
			fillDiagInfo (executeTime, diagnostic);
		}
	}

	private void fillDiagInfo(long executeTime, int cursorIndex) {
		// Cursor runs find their record by cursor number, as registered in PARSE_PLUS.
		DynamicPLPDiagnostic diagnostic = DynamicPLPDiagnostic.getDiagnosticObject(cursorIndex);
		if(diagnostic != null) {
			fillDiagInfo (executeTime, diagnostic);
		}
	}

	/**
	 * Updates one diagnostic record: bumps the run count, stamps the current local time, and keeps
	 * min, max and a midpoint in milliseconds. A minimum of 0 counts as unset, so a 0 ms run is
	 * replaced by the next longer one; the midpoint is (max + min) / 2 in integer arithmetic, not
	 * a mean of all runs. Example: runs of 4, 11 and 6 ms give min 4, max 11 and mid 7.
	 */
	private void fillDiagInfo(long executeTime, DynamicPLPDiagnostic diagnostic) {
		// java execute statistics
		diagnostic.setJavaExecuteCount(diagnostic.getJavaExecuteCount()+1);
		// Keep the formatter local, because SimpleDateFormat is not thread-safe. In "SSS", S is
		// milliseconds padded to three digits: 5 ms prints ".005" and 123 ms prints ".123".
		diagnostic.setJavaExecuteDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Calendar.getInstance().getTime()));

		// time statistics
		if(executeTime < diagnostic.getJavaExecuteMinTime() || diagnostic.getJavaExecuteMinTime() == 0) {
			diagnostic.setJavaExecuteMinTime(executeTime);
		}
		if(executeTime > diagnostic.getJavaExecuteMaxTime()) {
			diagnostic.setJavaExecuteMaxTime(executeTime);
		}
		// Skipped only while both min and max are still 0.
		if(diagnostic.getJavaExecuteMinTime() != 0 || diagnostic.getJavaExecuteMaxTime() != 0) {
			diagnostic.setJavaExecuteMidTime( (diagnostic.getJavaExecuteMaxTime() + diagnostic.getJavaExecuteMinTime()) / 2);
		}

		// A record found among diagnosticMap's values is stored back under the simple hash of its
		// code; any other record is stored in diagnosticCursMap under its cursor index.
		if(DynamicPLPDiagnostic.diagnosticMap.containsValue(diagnostic)) {
			DynamicPLPDiagnostic.diagnosticMap.put(DynamicPLPDiagnostic.getSimpleHash(diagnostic.getPlpCode()), diagnostic);
		} else {
			DynamicPLPDiagnostic.diagnosticCursMap.put(diagnostic.getCursorIndex(), diagnostic);			
		}
	}

	/*** конец, Диагностика: генерация информации */

	private DynamicPLP get_dplp(ru.fentetec.platform.core.runtime.type.Number cur) {
		// The open check comes first, so a NULL or closed number throws NotImplemented; a null
		// result therefore means the cursor is open but PARSE_PLUS stored no DynamicPLP.
		checkCursorOpen(cur);
		return cursorInstances.get(cur.getIntValue());
	}

	private ru.fentetec.platform.core.runtime.type.Number open_cursor() {
		// Increments the counter, then records the new number as open; the counter has no upper
		// bound while cursors stay open.
		cursor_ids.add(cursor_id = cursor_id+1);
		return new ru.fentetec.platform.core.runtime.type.Number(cursor_id.intValue());
	}

	private void checkCursorOpen(ru.fentetec.platform.core.runtime.type.Number c) {
		// The NULL test runs before getIntValue, so a NULL Number is rejected without being turned
		// into an int.
		if (!c.isNull_booleanValue() && cursor_ids.contains(c.getIntValue()))
			return;
		// The message joins the class name, ".checkCursorOpen=" and the rejected value's string
		// form.
		throw new NotImplemented(PLP.class.getName() + ".checkCursorOpen" + "=" + c);
	}


	/**
	 * Same map that get_dplp reads directly.
	 */
	private Map<Integer, DynamicPLP> getCursorInstances() {
		return cursorInstances;
	}


	/**
	 * Called only by CLOSE_PLUS, to restart numbering at 0.
	 */
	private void setCursorID(int i) {
		cursor_id = i;
	}

	/**
	 * Same collection that checkCursorOpen and open_cursor use directly.
	 */
	private Collection<Integer> getCursorIds() {
		return cursor_ids;
	}

}
