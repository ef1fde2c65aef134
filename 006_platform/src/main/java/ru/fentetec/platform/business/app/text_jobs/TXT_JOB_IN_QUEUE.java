/*
 * Business package for the TEXT_JOBS class that resolves a job reference and reports which
 * submitted text jobs match a given method class and short name. Both entry points first build a
 * working reference the same way: an explicit THIS wins, otherwise one is derived from p_class_id
 * or the default class id. The execute method then queries a join of the text-job and system-job
 * tables, copies each row into a column-wise table, hands the collection to the caller and returns
 * whether any row was found. Start and finish log entries bracket each call.
 */
package ru.fentetec.platform.business.app.text_jobs;

import java.math.BigDecimal;
import java.sql.Timestamp;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.orm.TextJobs;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

/**
 * Declares a package bound to TEXT_JOBS, which getClassId and getShortName below report.
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class TXT_JOB_IN_QUEUE extends BusinessPackage implements IdentifierSelectingPackage {

	/**
	 * Resolves the working reference THIS_ from the arguments and returns nothing; P_MESSAGE,
	 * P_INFO and P_TXT_JOBS are not read.
	 */
	@Redirect(proc = "TXT_JOB_IN_QUEUE_VALIDATE")
	public void TXT_JOB_IN_QUEUE_VALIDATE(TextJobs.Ref THIS, Varchar2 p_class_id, Varchar2 P_MESSAGE, Varchar2 P_INFO, Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME, TextJobs.Table P_TXT_JOBS) {
		//package constraints
		TextJobs.Ref THIS_ = null;
		// Both a Java null and a value holding SQL NULL count as no reference, so callers may pass
		// either.
		if((((THIS == null) || THIS.isNull_booleanValue()))){
			if((((p_class_id == null) || p_class_id.isNull_booleanValue()))){
				// With no class id either, the reference is built from DEFAULT_CLASS_ID.
				THIS_ = new TextJobs.Ref(valmgr._static(DEFAULT_CLASS_ID).toNumber());
			}
			else if(p_class_id.like("$$$%").booleanValue()){
				// A class id matching the LIKE pattern "$$$%" (a literal "$$$" followed by any
				// tail) is passed on as its substring from position 5 instead of whole.
				THIS_ = new TextJobs.Ref(valmgr._static(new Varchar2(p_class_id.substr(5))).toNumber());
			}
			else{
				THIS_ = new TextJobs.Ref(valmgr._static(new Varchar2(p_class_id)).toNumber());
			}
		}
		else{
			THIS_ = new TextJobs.Ref(THIS);
			// Reassigning the parameter only changes the local variable; the caller's p_class_id
			// is left as passed.
			p_class_id = new Varchar2(THIS_.getClassId());
		}
	}

	/**
	 * Returns TRUE when at least one matching submitted job exists and always leaves P_TXT_JOBS
	 * assigned, empty on the early exit.
	 */
	@Redirect(proc = "TXT_JOB_IN_QUEUE_EXECUTE")
	public Boolean TXT_JOB_IN_QUEUE_EXECUTE(TextJobs.Ref THIS, Varchar2 p_class_id, Varchar2 P_METHOD_CLASS, Varchar2 P_SHORT_NAME, TextJobs.Table P_TXT_JOBS) {
		//package constraints
		TextJobs.Ref THIS_ = null;
		// Same reference resolution as in the validate method, so both entry points agree on
		// THIS_.
		if((((THIS == null) || THIS.isNull_booleanValue()))){
			if((((p_class_id == null) || p_class_id.isNull_booleanValue()))){
				THIS_ = new TextJobs.Ref(valmgr._static(DEFAULT_CLASS_ID).toNumber());
			}
			else if(p_class_id.like("$$$%").booleanValue()){
				THIS_ = new TextJobs.Ref(valmgr._static(new Varchar2(p_class_id.substr(5))).toNumber());
			}
			else{
				THIS_ = new TextJobs.Ref(valmgr._static(new Varchar2(p_class_id)).toNumber());
			}
		}
		else{
			THIS_ = new TextJobs.Ref(THIS);
			p_class_id = new Varchar2(THIS_.getClassId());
		}
		//nested scope
		{
			//nested scope
			{
				// The log key is "<id>.<classId>", for example "42.TEXT_JOBS", and the identical
				// key is rebuilt at each exit so start and finish entries pair up.
				write_log_start(new Varchar2("L"), new Varchar2((Object) THIS_.getId()).concat(".").concat(new Varchar2(THIS_.getClassId())), new Number());
				//common var
				Boolean result = new Boolean();
				// Rows gather in this local table and reach the caller's P_TXT_JOBS only at an
				// exit point.
				TextJobs.Table P_TXT_JOBS_ = new TextJobs.Table();
				{
					TextJobs.RowTable TBL = new TextJobs.RowTable();
					//nested scope
					{
						//constraints
						if((P_METHOD_CLASS.isNull_booleanValue() || P_SHORT_NAME.isNull_booleanValue())){
							// Reached when either filter is null; SQL equality with NULL never
							// holds, so the query could match nothing and is skipped.
							P_TXT_JOBS.assign(P_TXT_JOBS_);
							write_log_finish(new Varchar2("L"), new Varchar2((Object) THIS_.getId()).concat(".").concat(new Varchar2(THIS_.getClassId())), new Number());
							return Boolean.FALSE;
						}
						ScrollableResults _queryResults0 = null;
						try {
							// The class is bound to DEFAULT_CLASS_ID, not to p_class_id; a row
							// qualifies only with a nonzero C_JOB and both submit time and submit
							// user set. Columns v$3 and v$4 are constant null and empty
							// placeholders for the collection and state columns.
							_queryResults0 = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.ID v$1, a2.CLASS_ID v$2, to_number(null) v$3, '' v$4, a2.C_METHOD_CLASS v$5, a2.C_SHORT_NAME v$6, a2.C_NAME v$7, a2.C_JOB v$8, a2.C_FIRST_TIME v$9, a2.C_INTERVAL v$10, a2.C_SUBMIT_TIME v$11, a2.C_EXECUTE v$12, a2.C_START_TIME v$13, a2.C_STOP_TIME v$14, a2.C_TOTAL v$15, a2.C_INFO v$16, a2.C_SUCCESS v$17, a2.C_FAILURES v$18, a2.C_SUBMIT_USER v$19, a2.C_CODE v$20, a2.C_FLAGS v$21, a2.C_NODE v$22, a2.C_SRV v$23, a2.C_ACTIVE_TIME v$24, a2.C_QUEUE v$25, a2.C_JOB_STATE v$26, a2.C_JOB_ID v$27, a2.C_BLOCK_INSTANCE v$28, a2.C_REPEAT_ERROR v$29, a2.C_HOST v$30, a2.C_JOB_CLASS v$31, a2.C_MASK v$32, a1.C_PLPLUS v$33, a1.C_PLSQL v$34, a1.C_STATUS v$35, a1.C_ERR_PLPLUS v$36, a1.C_ERR_PLSQL v$37, a1.C_RAC v$38, a1.C_PLPLUS_BIG v$39, a1.C_PLSQL_BIG v$40\n" +
									"from \"Z#TEXT_JOBS\" a1 join \"Z#SYSTEM_JOBS\" a2 on a1.id=a2.id\n" +
									"where a2.CLASS_ID = :plp$1$1 and a2.C_METHOD_CLASS = :plp$1$2 and a2.C_SHORT_NAME = :plp$1$3 and a2.C_JOB != 0 and a2.C_SUBMIT_TIME is not NULL and a2.C_SUBMIT_USER is not NULL").addSynchronizedEntityClasses(TextJobs.Ref.get$$EntityClasses()).addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses()).setString("plp$1$1", DEFAULT_CLASS_ID.getValue()).setString("plp$1$2", P_METHOD_CLASS.getValue()).setString("plp$1$3", P_SHORT_NAME.getValue()).setFetchSize(100));
							// Collection positions start at 1 and grow by one per fetched row.
							Number _queryIndex0 = new Number(1L);
							// Every column is cleared before filling so that all 40 columns start
							// empty and stay aligned by index.
							TBL.ID.delete();
							TBL.CLASS_ID.delete();
							TBL.COLLECTION_ID.delete();
							TBL.STATE_ID.delete();
							TBL.C_METHOD_CLASS.delete();
							TBL.C_SHORT_NAME.delete();
							TBL.C_NAME.delete();
							TBL.C_JOB.delete();
							TBL.C_FIRST_TIME.delete();
							TBL.C_INTERVAL.delete();
							TBL.C_SUBMIT_TIME.delete();
							TBL.C_EXECUTE.delete();
							TBL.C_START_TIME.delete();
							TBL.C_STOP_TIME.delete();
							TBL.C_TOTAL.delete();
							TBL.C_INFO.delete();
							TBL.C_SUCCESS.delete();
							TBL.C_FAILURES.delete();
							TBL.C_SUBMIT_USER.delete();
							TBL.C_CODE.delete();
							TBL.C_FLAGS.delete();
							TBL.C_NODE.delete();
							TBL.C_SRV.delete();
							TBL.C_ACTIVE_TIME.delete();
							TBL.C_QUEUE.delete();
							TBL.C_JOB_STATE.delete();
							TBL.C_JOB_ID.delete();
							TBL.C_BLOCK_INSTANCE.delete();
							TBL.C_REPEAT_ERROR.delete();
							TBL.C_HOST.delete();
							TBL.C_JOB_CLASS.delete();
							TBL.C_MASK.delete();
							TBL.C_PLPLUS.delete();
							TBL.C_PLSQL.delete();
							TBL.C_STATUS.delete();
							TBL.C_ERR_PLPLUS.delete();
							TBL.C_ERR_PLSQL.delete();
							TBL.C_RAC.delete();
							TBL.C_PLPLUS_BIG.delete();
							TBL.C_PLSQL_BIG.delete();
							while (_queryResults0.next()) {
								Object[] _qr = _queryResults0.get();
								// Each _qr slot is read in the select order v$1 to v$40, so adding
								// or reordering a selected column means changing these casts to
								// match.
								TBL.ID.set(_queryIndex0, new Number((BigDecimal)_qr[0]));
								TBL.CLASS_ID.set(_queryIndex0, new Varchar2(128, (String)_qr[1]));
								TBL.COLLECTION_ID.set(_queryIndex0, new Number((BigDecimal)_qr[2]));
								TBL.STATE_ID.set(_queryIndex0, new Varchar2(128, (String)_qr[3]));
								TBL.C_METHOD_CLASS.set(_queryIndex0, new Varchar2(16, (String)_qr[4]));
								TBL.C_SHORT_NAME.set(_queryIndex0, new Varchar2(16, (String)_qr[5]));
								TBL.C_NAME.set(_queryIndex0, new Varchar2(128, (String)_qr[6]));
								TBL.C_JOB.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[7]));
								TBL.C_FIRST_TIME.set(_queryIndex0, new Date((Timestamp)_qr[8]));
								TBL.C_INTERVAL.set(_queryIndex0, new Varchar2(2000, (String)_qr[9]));
								TBL.C_SUBMIT_TIME.set(_queryIndex0, new Date((Timestamp)_qr[10]));
								TBL.C_EXECUTE.set(_queryIndex0, new Varchar2(1, (String)_qr[11]));
								TBL.C_START_TIME.set(_queryIndex0, new Date((Timestamp)_qr[12]));
								TBL.C_STOP_TIME.set(_queryIndex0, new Date((Timestamp)_qr[13]));
								TBL.C_TOTAL.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[14]));
								TBL.C_INFO.set(_queryIndex0, new Varchar2(2000, (String)_qr[15]));
								TBL.C_SUCCESS.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[16]));
								TBL.C_FAILURES.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[17]));
								TBL.C_SUBMIT_USER.set(_queryIndex0, new Varchar2(128, (String)_qr[18]));
								TBL.C_CODE.set(_queryIndex0, new Varchar2(2000, (String)_qr[19]));
								TBL.C_FLAGS.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[20]));
								TBL.C_NODE.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[21]));
								TBL.C_SRV.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[22]));
								TBL.C_ACTIVE_TIME.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[23]));
								TBL.C_QUEUE.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[24]));
								TBL.C_JOB_STATE.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[25]));
								TBL.C_JOB_ID.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[26]));
								TBL.C_BLOCK_INSTANCE.set(_queryIndex0, new Varchar2(1, (String)_qr[27]));
								TBL.C_REPEAT_ERROR.set(_queryIndex0, new Number(38, 0).assign((BigDecimal)_qr[28]));
								TBL.C_HOST.set(_queryIndex0, new Varchar2(128, (String)_qr[29]));
								TBL.C_JOB_CLASS.set(_queryIndex0, new Varchar2(128, (String)_qr[30]));
								TBL.C_MASK.set(_queryIndex0, new Varchar2(128, (String)_qr[31]));
								TBL.C_PLPLUS.set(_queryIndex0, new Varchar2(2000, (String)_qr[32]));
								TBL.C_PLSQL.set(_queryIndex0, new Varchar2(2000, (String)_qr[33]));
								TBL.C_STATUS.set(_queryIndex0, new Varchar2(16, (String)_qr[34]));
								TBL.C_ERR_PLPLUS.set(_queryIndex0, new Varchar2(2000, (String)_qr[35]));
								TBL.C_ERR_PLSQL.set(_queryIndex0, new Varchar2(2000, (String)_qr[36]));
								TBL.C_RAC.set(_queryIndex0, new Varchar2(1, (String)_qr[37]));
								// The two large text columns are wrapped twice in Clob, first from
								// the raw fetched object and then copied into a new value.
								TBL.C_PLPLUS_BIG.set(_queryIndex0, new Clob(new Clob(_qr[38])));
								TBL.C_PLSQL_BIG.set(_queryIndex0, new Clob(new Clob(_qr[39])));
								// Advanced only after all columns of the row are set, so every
								// column has the same entry count.
								_queryIndex0.inc();
							}
						} finally {
							// The cursor is closed even when fetching or conversion throws, and
							// the null check covers a failure inside the scroll call itself.
							if (_queryResults0 != null){
								_queryResults0.close();
								_queryResults0 = null;
							}
						}
					}
					// Loads the column-wise TBL into the row collection that is counted and
					// returned.
					P_TXT_JOBS_.init(TBL);
				}
				// TRUE for one or more rows, FALSE for zero.
				result.assign(P_TXT_JOBS_.count().gt(new Number(0L)));
				// Hands the filled collection to the caller just before the finish log entry.
				P_TXT_JOBS.assign(P_TXT_JOBS_);
				write_log_finish(new Varchar2("L"), new Varchar2((Object) THIS_.getId()).concat(".").concat(new Varchar2(THIS_.getClassId())), new Number());
				return result;
			}
		}
	}

	/**
	 * Initialization only runs the condition-field hook, whose body is empty here.
	 */
	public void initialize() {
		initializeConditionSelectedFields();
	}

	public void initializeConditionSelectedFields() {
	}

	/**
	 * Class identifier this package answers for, the same text as DEFAULT_CLASS_ID.
	 */
	public String getClassId() {
		return "TEXT_JOBS";
	}

	/**
	 * Short name of this package, matching the class name.
	 */
	public String getShortName() {
		return "TXT_JOB_IN_QUEUE";
	}

	/**
	 * Used both as the fallback class when resolving a reference and as the class bound into the
	 * execute query.
	 */
	final static Varchar2 DEFAULT_CLASS_ID = new Varchar2("TEXT_JOBS");
}
