/*
 * Defines the persisted TEXT_JOBS class as a subclass of SystemJobs with eight attributes of its
 * own: five length-limited strings, one Boolean and two CLOBs. Instance setters call checkRefresh$
 * and store plain Java values, and getters wrap those values in the runtime types again. The
 * nested Ref class forwards attribute reads and writes to an instance it resolves through
 * get$ExactInstance, and it retries after shift$ValueClass when that lookup throws
 * BusinessObjectNotFoundException. Row and RowTable carry the full column set, inherited job
 * columns included, as one record or as parallel per-column tables that share one index. The init
 * overloads copy data between TextJobs, Row, RowTable and the Table collections, and the
 * archive-related static methods all end in arch_error.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Clob;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.AbstractClob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * The attributes live in plain Java fields, where null means unset, and the runtime wrapper types
 * appear only at the getter and setter boundary. Inherited job attributes such as name, job or
 * host are reached through setters declared above this class. This class's own copy, compare and
 * assign methods handle the eight own fields first and then hand the rest to SystemJobs.
 */
public class TextJobs extends SystemJobs {
	private static final long serialVersionUID = 1L;

	/**
	 * Set through setFromRef$ and reset to false by initConstructor$ on every construction.
	 */
	private boolean fromRef;

	@Override
	public void setFromRef$(boolean b) {
		this.fromRef = b;
	}

	/**
	 * Static, so one trigger collection is shared by every TextJobs object. Calling
	 * setBeforeTriggers on any instance replaces the collection for all of them, and
	 * getBeforeTriggers returns that same shared reference.
	 */
	private static Collection<Class<? extends BusinessPackage>> beforeTriggers;

	@Override
	protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
		return beforeTriggers;
	}

	@Override
	protected void setBeforeTriggers(
			Collection<Class<? extends BusinessPackage>> triggers) {
		beforeTriggers = triggers;
	}

	/**
	 * Added by getSumSN$ on top of the parent's sum. A null value counts as 0 there.
	 */
	private Long sn$1;

	private Long su$1;

	/**
	 * Every constructor calls initConstructor$ first. Table names, class id and cache flag are
	 * therefore in place before a copy or a collection id is applied to the new object.
	 */
	public TextJobs() {
		initConstructor$();
	}

	/**
	 * version$table points at the parent's table with version$name "sn", while table$name is this
	 * class's own table; the double quotes are part of the stored identifier strings. The state id
	 * is cleared, the class id fixed to TEXT_JOBS and cached$ set to 1.
	 */
	private void initConstructor$() {
		this.version$table = "\"Z#SYSTEM_JOBS\"";
		this.version$name = "sn";
		this.table$name = "\"Z#TEXT_JOBS\"";
		this.abstracted$ = false;
		this.initialStateId = null;
		this.setStateId((String) null);
		this.ownClassId = "TEXT_JOBS";
		this.cached$ = 1;
		this.fromRef = false;
	}

	/**
	 * allAttrs.copy(this) reads through allAttrs' getters and writes through this object's
	 * setters. The string length limits and the CLOB re-creation in setPlplusBig and setPlsqlBig
	 * therefore also run when a copy is built.
	 */
	public TextJobs(TextJobs allAttrs) {
		initConstructor$();
		allAttrs.copy(this);
	}

	/**
	 * Only the collection id is set here; all eight own attributes stay null.
	 */
	public TextJobs(ru.fentetec.platform.core.runtime.type.Number collectionId) {
		initConstructor$();
		setCollectionId(collectionId);
	}

	public String plplus;
	public String plsql;
	public String status;
	public String errPlplus;
	public String errPlsql;
	public Boolean rac;
	public Clob plplusBig;
	public Clob plsqlBig;

	private static String get$$TableName() {
		return "\"Z#TEXT_JOBS\"";
	}

	/**
	 * Takes the parent's table list and appends Z#TEXT_JOBS, so the parent table comes first. The
	 * add call needs the list returned by SystemJobs to accept additions, as List.add may
	 * otherwise throw UnsupportedOperationException.
	 */
	static List<String> get$$TableNames() {
		List<String> tableNames = SystemJobs.get$$TableNames();
		tableNames.add(get$$TableName());
		return tableNames;
	}

	@Override
	public List<String> get$TableNames() {
		return get$$TableNames();
	}

	@Override
	public void isDirtyCheck$() {
		super.isDirtyCheck$();
	}

	/**
	 * Example: sn$1 = 3 and a parent sum of 5 give 8, and with sn$1 null the result is 5.
	 */
	@Override
	public Long getSumSN$() {
		return (this.sn$1 == null ? 0L : sn$1.longValue()) + super.getSumSN$();
	}

	/** Инициализация элемента текущей строки переданной в параметре таблицы
	* @param rt_ переданная таблица
	*/
	public void init(TextJobs.RowTable rt_) {
		// Uses seq TRUE and a null index, which makes the three-argument overload read the entry
		// at the last ID key.
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
	}

	public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		init(rt_, seq_, Null.toNumber());
	}

	/** Инициализация рекорда
	* @param seq_ нумерация объекта
	* @param rt_ copy
	* @param set_ идентификационный номер строки
	*/
	public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
			ru.fentetec.platform.core.runtime.type.Number set_) {
		if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		// When set_ is non-null, index is the caller's own Number object. If that Number has no
		// value, the assign below writes the last ID key into it, so the caller sees the change.
		ru.fentetec.platform.core.runtime.type.Number index = set_;
		if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
		seq_.booleanValue();

		// Если не задано set_, то работаем с последним элементом
		if (index.isNull_booleanValue())
			index.assign(rt_.ID.last());

		// Если нет элемента, то продолжать нельзя
		if (!rt_.ID.exists(index).booleanValue()) return;

		// Each column below is read only if that column's table has an entry at the index, and a
		// missing entry yields a new empty value of the matching type. A RowTable whose columns
		// are filled unevenly still loads: if ID has key 4 but C_STATUS does not, status ends up
		// null.
		setId(rt_.ID.exists(index).booleanValue() ? rt_.ID.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setClassId(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
		setStateId(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
		setCollectionId(rt_.COLLECTION_ID.exists(index).booleanValue()
				? rt_.COLLECTION_ID.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setPlplus(rt_.C_PLPLUS.exists(index).booleanValue() ? rt_.C_PLPLUS.get(index) : new Varchar2());
		setPlsql(rt_.C_PLSQL.exists(index).booleanValue() ? rt_.C_PLSQL.get(index) : new Varchar2());
		setStatus(rt_.C_STATUS.exists(index).booleanValue() ? rt_.C_STATUS.get(index) : new Varchar2());
		setErrPlplus(rt_.C_ERR_PLPLUS.exists(index).booleanValue() ? rt_.C_ERR_PLPLUS.get(index) : new Varchar2());
		setErrPlsql(rt_.C_ERR_PLSQL.exists(index).booleanValue() ? rt_.C_ERR_PLSQL.get(index) : new Varchar2());
		// C_RAC is kept as a string column, and rtl.char_bool turns it into the runtime Boolean
		// that setRac takes. C_EXECUTE and C_BLOCK_INSTANCE go through the same conversion below.
		setRac(rt_.C_RAC.exists(index).booleanValue() ? rtl.char_bool(rt_.C_RAC.get(index))
				: new ru.fentetec.platform.core.runtime.type.Boolean());
		// The CLOB columns go through setPlplusBig and setPlsqlBig. Unless the source is
		// null-valued, those setters ask the DAO for the current connection and build a new CLOB
		// on it instead of storing the table's object.
		setPlplusBig(rt_.C_PLPLUS_BIG.exists(index).booleanValue()
				? rt_.C_PLPLUS_BIG.get(index)
				: new ru.fentetec.platform.core.runtime.type.Clob());
		setPlsqlBig(rt_.C_PLSQL_BIG.exists(index).booleanValue()
				? rt_.C_PLSQL_BIG.get(index)
				: new ru.fentetec.platform.core.runtime.type.Clob());
		// From here on the columns belong to the inherited job attributes, and their setters are
		// not declared in this class.
		setMethodClass(rt_.C_METHOD_CLASS.exists(index).booleanValue() ? rt_.C_METHOD_CLASS.get(index)
				: new Varchar2());
		setShortName(rt_.C_SHORT_NAME.exists(index).booleanValue() ? rt_.C_SHORT_NAME.get(index) : new Varchar2());
		setName(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
		setJob(rt_.C_JOB.exists(index).booleanValue() ? rt_.C_JOB.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setFirstTime(rt_.C_FIRST_TIME.exists(index).booleanValue() ? rt_.C_FIRST_TIME.get(index) : new Date());
		setInterval(rt_.C_INTERVAL.exists(index).booleanValue() ? rt_.C_INTERVAL.get(index) : new Varchar2());
		setSubmitTime(rt_.C_SUBMIT_TIME.exists(index).booleanValue() ? rt_.C_SUBMIT_TIME.get(index) : new Date());
		setExecute(rt_.C_EXECUTE.exists(index).booleanValue() ? rtl.char_bool(rt_.C_EXECUTE.get(index))
				: new ru.fentetec.platform.core.runtime.type.Boolean());
		setStartTime(rt_.C_START_TIME.exists(index).booleanValue() ? rt_.C_START_TIME.get(index) : new Date());
		setStopTime(rt_.C_STOP_TIME.exists(index).booleanValue() ? rt_.C_STOP_TIME.get(index) : new Date());
		setTotal(rt_.C_TOTAL.exists(index).booleanValue() ? rt_.C_TOTAL.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setInfo(rt_.C_INFO.exists(index).booleanValue() ? rt_.C_INFO.get(index) : new Varchar2());
		setSuccess(rt_.C_SUCCESS.exists(index).booleanValue()
				? rt_.C_SUCCESS.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setFailures(rt_.C_FAILURES.exists(index).booleanValue()
				? rt_.C_FAILURES.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setSubmitUser(rt_.C_SUBMIT_USER.exists(index).booleanValue() ? rt_.C_SUBMIT_USER.get(index)
				: new Varchar2());
		setCode(rt_.C_CODE.exists(index).booleanValue() ? rt_.C_CODE.get(index) : new Varchar2());
		setFlags(rt_.C_FLAGS.exists(index).booleanValue() ? rt_.C_FLAGS.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setNode(rt_.C_NODE.exists(index).booleanValue() ? rt_.C_NODE.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setSrv(rt_.C_SRV.exists(index).booleanValue() ? rt_.C_SRV.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setActiveTime(rt_.C_ACTIVE_TIME.exists(index).booleanValue()
				? rt_.C_ACTIVE_TIME.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setQueue(rt_.C_QUEUE.exists(index).booleanValue() ? rt_.C_QUEUE.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setJobState(rt_.C_JOB_STATE.exists(index).booleanValue()
				? rt_.C_JOB_STATE.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setJobId(rt_.C_JOB_ID.exists(index).booleanValue()
				? rt_.C_JOB_ID.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setBlockInstance(rt_.C_BLOCK_INSTANCE.exists(index).booleanValue()
				? rtl.char_bool(rt_.C_BLOCK_INSTANCE.get(index))
				: new ru.fentetec.platform.core.runtime.type.Boolean());
		setRepeatError(rt_.C_REPEAT_ERROR.exists(index).booleanValue()
				? rt_.C_REPEAT_ERROR.get(index)
				: new ru.fentetec.platform.core.runtime.type.Number());
		setHost(rt_.C_HOST.exists(index).booleanValue() ? rt_.C_HOST.get(index) : new Varchar2());
		setJobClass(rt_.C_JOB_CLASS.exists(index).booleanValue() ? rt_.C_JOB_CLASS.get(index) : new Varchar2());
		setMask(rt_.C_MASK.exists(index).booleanValue() ? rt_.C_MASK.get(index) : new Varchar2());
	}

	/** Инициализация объекта типа TextJobs
	*/
	public void init(TextJobs.Row rt_) {
		// Unlike the RowTable overload, this path has no per-column existence check: every Row
		// field goes straight to its setter. A Row field set to null therefore reaches the setter
		// as null.
		init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
	}

	public void init(TextJobs.Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
		seq_.booleanValue();
		setId(rt_.ID);
		setClassId(rt_.CLASS_ID);
		setStateId(rt_.STATE_ID);
		setCollectionId(rt_.COLLECTION_ID);
		setPlplus(rt_.C_PLPLUS);
		setPlsql(rt_.C_PLSQL);
		setStatus(rt_.C_STATUS);
		setErrPlplus(rt_.C_ERR_PLPLUS);
		setErrPlsql(rt_.C_ERR_PLSQL);
		// Row holds the three Boolean columns as Varchar2, which is why rtl.char_bool converts
		// C_RAC, C_EXECUTE and C_BLOCK_INSTANCE here.
		setRac(rtl.char_bool(rt_.C_RAC));
		setPlplusBig(rt_.C_PLPLUS_BIG);
		setPlsqlBig(rt_.C_PLSQL_BIG);
		setMethodClass(rt_.C_METHOD_CLASS);
		setShortName(rt_.C_SHORT_NAME);
		setName(rt_.C_NAME);
		setJob(rt_.C_JOB);
		setFirstTime(rt_.C_FIRST_TIME);
		setInterval(rt_.C_INTERVAL);
		setSubmitTime(rt_.C_SUBMIT_TIME);
		setExecute(rtl.char_bool(rt_.C_EXECUTE));
		setStartTime(rt_.C_START_TIME);
		setStopTime(rt_.C_STOP_TIME);
		setTotal(rt_.C_TOTAL);
		setInfo(rt_.C_INFO);
		setSuccess(rt_.C_SUCCESS);
		setFailures(rt_.C_FAILURES);
		setSubmitUser(rt_.C_SUBMIT_USER);
		setCode(rt_.C_CODE);
		setFlags(rt_.C_FLAGS);
		setNode(rt_.C_NODE);
		setSrv(rt_.C_SRV);
		setActiveTime(rt_.C_ACTIVE_TIME);
		setQueue(rt_.C_QUEUE);
		setJobState(rt_.C_JOB_STATE);
		setJobId(rt_.C_JOB_ID);
		setBlockInstance(rtl.char_bool(rt_.C_BLOCK_INSTANCE));
		setRepeatError(rt_.C_REPEAT_ERROR);
		setHost(rt_.C_HOST);
		setJobClass(rt_.C_JOB_CLASS);
		setMask(rt_.C_MASK);
	}

	/** Перед изменением
	*/
	@Override
	public void preModified() {
		// No TEXT_JOBS-specific checks run before modification or saving; both hooks defer
		// entirely to SystemJobs.
		super.preModified();
	}

	/** Перед записью
	*/
	@Override
	public void preSave() {
		super.preSave();
	}

	/** Проверка на пустоту объекта
	*/
	@Override
	public boolean isEmptyComponent$() {
		// The object counts as empty only when all eight own fields are null and the parent also
		// reports empty. The first non-null own field returns false at once, without asking the
		// parent.
		if (plplus != null) return false;
		if (plsql != null) return false;
		if (status != null) return false;
		if (errPlplus != null) return false;
		if (errPlsql != null) return false;
		if (rac != null) return false;
		if (plplusBig != null) return false;
		if (plsqlBig != null) return false;
		return super.isEmptyComponent$();
	}

	@Override
	public void updateMappedColumns() {
	}

	/**
	 * Each getter calls checkRefresh$ before building a new Varchar2 from the stored String.
	 * Assigning into the returned wrapper does not change this object's field.
	 */
	public Varchar2 getPlplus() {
		checkRefresh$();
		return new Varchar2(plplus);
	}

	/**
	 * A null reference or a null-valued Varchar2 clears the field. Otherwise the limit is 2000
	 * characters as counted by String.length: 2000 is stored, while 2001 throws
	 * ValueErrorException before the field changes, so the old value stays.
	 */
	public void setPlplus(Varchar2 plplus) {
		checkRefresh$();
		if (plplus != null && !plplus.isNull_booleanValue()) {
			int maxLength = 2000;
			if (!plplus.isNull_booleanValue() && plplus.getValue().length() > maxLength)
				throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
			this.plplus = plplus.getValue();
		} else {
			this.plplus = null;
		}
	}

	public Varchar2 getPlsql() {
		checkRefresh$();
		return new Varchar2(plsql);
	}

	/**
	 * Same rules as setPlplus, including the 2000-character cap and the same exception message.
	 * Null input clears the field.
	 */
	public void setPlsql(Varchar2 plsql) {
		checkRefresh$();
		if (plsql != null && !plsql.isNull_booleanValue()) {
			int maxLength = 2000;
			if (!plsql.isNull_booleanValue() && plsql.getValue().length() > maxLength)
				throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
			this.plsql = plsql.getValue();
		} else {
			this.plsql = null;
		}
	}

	public Varchar2 getStatus() {
		checkRefresh$();
		return new Varchar2(status);
	}

	/**
	 * The cap here is only 16 characters: a 16-character status is stored, and a 17-character one
	 * throws ValueErrorException with the previous status kept.
	 */
	public void setStatus(Varchar2 status) {
		checkRefresh$();
		if (status != null && !status.isNull_booleanValue()) {
			int maxLength = 16;
			if (!status.isNull_booleanValue() && status.getValue().length() > maxLength)
				throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
			this.status = status.getValue();
		} else {
			this.status = null;
		}
	}

	public Varchar2 getErrPlplus() {
		checkRefresh$();
		return new Varchar2(errPlplus);
	}

	/**
	 * Same 2000-character cap and message as plplus. A null or null-valued input stores null.
	 */
	public void setErrPlplus(Varchar2 errPlplus) {
		checkRefresh$();
		if (errPlplus != null && !errPlplus.isNull_booleanValue()) {
			int maxLength = 2000;
			if (!errPlplus.isNull_booleanValue() && errPlplus.getValue().length() > maxLength)
				throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
			this.errPlplus = errPlplus.getValue();
		} else {
			this.errPlplus = null;
		}
	}

	public Varchar2 getErrPlsql() {
		checkRefresh$();
		return new Varchar2(errPlsql);
	}

	/**
	 * Mirrors setErrPlplus for the second error text: up to 2000 characters, and null clears it.
	 */
	public void setErrPlsql(Varchar2 errPlsql) {
		checkRefresh$();
		if (errPlsql != null && !errPlsql.isNull_booleanValue()) {
			int maxLength = 2000;
			if (!errPlsql.isNull_booleanValue() && errPlsql.getValue().length() > maxLength)
				throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
			this.errPlsql = errPlsql.getValue();
		} else {
			this.errPlsql = null;
		}
	}

	/**
	 * Builds a runtime Boolean from the stored java.lang.Boolean, where null stands for an unset
	 * attribute. getRac below is only an alias for this method.
	 */
	public ru.fentetec.platform.core.runtime.type.Boolean isRac() {
		checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Boolean(rac);
	}

	public ru.fentetec.platform.core.runtime.type.Boolean getRac() {
		return isRac();
	}

	/**
	 * No range check applies. A null-valued wrapper stores null rather than false, so an unset
	 * flag stays different from an explicit false.
	 */
	public void setRac(ru.fentetec.platform.core.runtime.type.Boolean rac) {
		checkRefresh$();
		if (rac != null && !rac.isNull_booleanValue()) {
			this.rac = rac.getValue();
		} else {
			this.rac = null;
		}
	}

	/**
	 * Wraps the stored java.sql.Clob, which the setter created as a proxy, in a new runtime Clob
	 * after checkRefresh$.
	 */
	public ru.fentetec.platform.core.runtime.type.Clob getPlplusBig() {
		checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Clob(plplusBig);
	}

	/**
	 * Ordinary callers pass forRef false. A source that reports isFreed then contributes no text.
	 * Ref.setPlplusBig passes true instead, so the buffer is read in any case.
	 */
	public void setPlplusBig(ru.fentetec.platform.core.runtime.type.Clob plplusBig) {
		setPlplusBig(plplusBig, false);
	}

	//для call-by-reference
	public void setPlplusBig(ru.fentetec.platform.core.runtime.type.Clob plplusBig, boolean forRef) {
		checkRefresh$();
		if (plplusBig != null && !plplusBig.isNull_booleanValue()) {
			// isFreedInStruct is true only for a freed source outside the Ref path, and then buf
			// is the empty string. Example: forRef false with isFreed true gives buf = "", so the
			// new CLOB receives no content.
			boolean isFreedInStruct = !forRef && plplusBig.isFreed();
			String buf = !isFreedInStruct ? plplusBig.getBuffer() : "";
			// If the source wraps a real JDBC Clob that is empty, the field gets a fresh empty
			// CLOB from the DAO's current connection and the method returns. Any failure in that
			// branch is rethrown as NotImplemented carrying the original message.
			Clob theClob = plplusBig.getWrappedClob();
			if (theClob != null) {
				try {
					if (plplusBig.isEmpty().booleanValue()) {
						this.plplusBig = ru.fentetec.platform.core.runtime.type.Clob.generateProxy(
								ru.fentetec.platform.core.runtime.type.Clob.createEmpty(getDAO().getCurrentConnection()));
						return;
					}
				} catch (Throwable ex) {
					throw new NotImplemented("TextJobs.setPlplusBig empty " + ex.getMessage());
				}
			}
			// Otherwise a temporary CLOB is created on the current connection and wrapped by
			// generateProxy. The field is replaced before any content is written, so if setString
			// throws, the field already holds the new temporary CLOB rather than the old value.
			try {
				this.plplusBig = ru.fentetec.platform.core.runtime.type.Clob.generateProxy(
						ru.fentetec.platform.core.runtime.type.Clob.createTemporary(getDAO().getCurrentConnection()));
			} catch (Throwable ex) {
				throw new NotImplemented("TextJobs.setPlplusBig createTemporary " + ex.getMessage());
			}

			// Empty text needs no write, so the new temporary CLOB stays empty.
			if (buf.length() == 0) {
				return;
			}

			try {
				// JDBC CLOB positions start at 1, so the whole buffer is written from the first
				// character.
				this.plplusBig.setString(1L, buf);
				return;
			} catch (Throwable ex) {
				throw new NotImplemented("TextJobs.setPlplusBig setString " + ex.getMessage());
			}
		}
		// Reached only for a null reference or a null-valued source, and it clears the field.
		this.plplusBig = null;
	}

	public ru.fentetec.platform.core.runtime.type.Clob getPlsqlBig() {
		checkRefresh$();
		return new ru.fentetec.platform.core.runtime.type.Clob(plsqlBig);
	}

	public void setPlsqlBig(ru.fentetec.platform.core.runtime.type.Clob plsqlBig) {
		setPlsqlBig(plsqlBig, false);
	}

	//для call-by-reference
	public void setPlsqlBig(ru.fentetec.platform.core.runtime.type.Clob plsqlBig, boolean forRef) {
		// Follows setPlplusBig step for step on the plsqlBig field. A freed source under forRef
		// false gives empty text, and an empty JDBC CLOB becomes a new empty CLOB. Everything else
		// is copied into a temporary CLOB on the DAO's current connection, and failures are
		// wrapped as NotImplemented with the step named in the message.
		checkRefresh$();
		if (plsqlBig != null && !plsqlBig.isNull_booleanValue()) {
			boolean isFreedInStruct = !forRef && plsqlBig.isFreed();
			String buf = !isFreedInStruct ? plsqlBig.getBuffer() : "";
			Clob theClob = plsqlBig.getWrappedClob();
			if (theClob != null) {
				try {
					if (plsqlBig.isEmpty().booleanValue()) {
						this.plsqlBig = ru.fentetec.platform.core.runtime.type.Clob.generateProxy(
								ru.fentetec.platform.core.runtime.type.Clob.createEmpty(getDAO().getCurrentConnection()));
						return;
					}
				} catch (Throwable ex) {
					throw new NotImplemented("TextJobs.setPlsqlBig empty " + ex.getMessage());
				}
			}
			try {
				this.plsqlBig = ru.fentetec.platform.core.runtime.type.Clob.generateProxy(
						ru.fentetec.platform.core.runtime.type.Clob.createTemporary(getDAO().getCurrentConnection()));
			} catch (Throwable ex) {
				throw new NotImplemented("TextJobs.setPlsqlBig createTemporary " + ex.getMessage());
			}

			if (buf.length() == 0) {
				return;
			}

			try {
				this.plsqlBig.setString(1L, buf);
				return;
			} catch (Throwable ex) {
				throw new NotImplemented("TextJobs.setPlsqlBig setString " + ex.getMessage());
			}
		}
		this.plsqlBig = null;
	}

	/**
	 * Calls StringLibrary.makeMemberName with the flags true and false. Ref.getJavaName makes the
	 * same call, so an instance and its Ref map a qualifier to the same member name.
	 */
	@Override
	public String getJavaName(String qual) {
		return StringLibrary.makeMemberName(qual, true, false);
	}

	/*
	* Метод, возвращающий DAO текущего класса
	*/
	@Override
	public BusinessDAO getDAO() {
		// The DAO is looked up by the TEXT_JOBS class id on every call instead of being kept in a
		// field. Every lock, refresh and delete below therefore asks DataSourceService again.
		return DataSourceService.getClassDAO("TEXT_JOBS");
	}

	@Override
	public void lock$(LockMode lockMode) {
		// All four lock$ variants hand this object itself to the DAO and pass force and wait on
		// unchanged.
		getDAO().lock(this, lockMode);
	}

	@Override
	public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) {
		getDAO().lock(this, lockMode, wait);
	}

	@Override
	public void lock$(LockMode lockMode, boolean force) {
		getDAO().lock(this, lockMode, force);
	}

	@Override
	public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait) {
		getDAO().lock(this, lockMode, force, wait);
	}

	@Override
	public void refresh$() {
		getDAO().refresh(this);
	}

	@Override
	public void lock$() {
		getDAO().lock(this);
	}

	/***
	Удалить объект из базы
	*/
	@Override
	public void delete() {
		//нет записи по ссылке
		if (getId().isNull_booleanValue()) {
			return;
		}
		// When isStructure$ is true, the object passed to the DAO is the one get$ExactInstance
		// returns for this id, not this object.
		TextJobs b = this;
		if (isStructure$()) {
			TextJobs.Ref r = new TextJobs.Ref(getId());
			b = (TextJobs) r.get$ExactInstance();
		}
		getDAO().delete(b);
	}

	/**
	 * Проинициализировать экземпляр значением переданного
	 * @param copy копируемый экземпляр
	 */
	public void init(TextJobs copy) {
		// A null source leaves this object untouched. Otherwise copy.copy(this) pushes the
		// source's values into this object through its setters.
		if (copy == null) return;
		copy.copy(this);
	}

	/***
	Сделать копию
	*/
	@Override
	public TextJobs copy() {
		// The new object gets its table names and class id from the constructor before
		// copy(TextJobs) fills it.
		TextJobs cls = new TextJobs();
		return copy(cls);
	}

	/**
	 * Скопировать значения полей
	 * @param cls приемник
	 */
	public TextJobs copy(TextJobs cls) {
		// The own attributes are written first and the parent's copy runs last. Whenever a CLOB
		// attribute holds a value, the CLOB setters ask the DAO for the current connection, so
		// such a copy needs one available.
		cls.setPlplus(getPlplus());
		cls.setPlsql(getPlsql());
		cls.setStatus(getStatus());
		cls.setErrPlplus(getErrPlplus());
		cls.setErrPlsql(getErrPlsql());
		cls.setRac(isRac());
		cls.setPlplusBig(getPlplusBig());
		cls.setPlsqlBig(getPlsqlBig());
		super.copy(cls);
		return cls;
	}

	/**
	* Сравнение с другим экземпляром
	* @param other - сравниваемый объект
	* @return результат сравнения
	*/
	public ru.fentetec.platform.core.runtime.type.Number compareTo(TextJobs other) {
		return compareTo(other, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
	}

	public ru.fentetec.platform.core.runtime.type.Number compareTo(TextJobs other,
			ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		return compareTo(other, seq_, null);
	}

	public ru.fentetec.platform.core.runtime.type.Number compareTo(TextJobs other,
			ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		// The result is 1 for any difference, including a null other. It is 0 only when all eight
		// own fields match and, if cascade is on, the parent's compareTo also gives 0. No path
		// returns -1, so the method works as an equality test rather than as an ordering, and a
		// null cascade_ counts as true.
		ru.fentetec.platform.core.runtime.type.Number result = new ru.fentetec.platform.core.runtime.type.Number(1L);
		if (other == null) return result;

		ru.fentetec.platform.core.runtime.type.Boolean seq = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (seq_ != null) seq.assign(seq_);

		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(true);
		if (cascade_ != null) cascade.assign(cascade_);

		// Fields are compared in declaration order, and the first mismatch ends the check.
		// Example: equal plplus but plsql "a" against "b" returns 1 without looking at status or
		// anything later.
		if (getPlplus().compareTo(other.getPlplus()) != 0) return result;
		if (getPlsql().compareTo(other.getPlsql()) != 0) return result;
		if (getStatus().compareTo(other.getStatus()) != 0) return result;
		if (getErrPlplus().compareTo(other.getErrPlplus()) != 0) return result;
		if (getErrPlsql().compareTo(other.getErrPlsql()) != 0) return result;
		if (isRac().compareTo(other.isRac()) != 0) return result;
		if (getPlplusBig().compareTo(other.getPlplusBig()) != 0) return result;
		if (getPlsqlBig().compareTo(other.getPlsqlBig()) != 0) return result;
		// With cascade false the inherited job attributes are skipped, so two objects that differ
		// only in inherited attributes compare as 0.
		if (cascade.booleanValue() && !super.compareTo(other).eq(0).booleanValue()) return result;
		return new ru.fentetec.platform.core.runtime.type.Number(0L);
	}

	/**
	 * Проинициализировать экземпляр значением переданного
	 * @param obj копируемый экземпляр
	 */
	public void assign(TextJobs obj) {
		assign(obj, true);
	}

	public void assign(TextJobs other, boolean funcAttrs) {
		TextJobs obj = other;
		// A null source is replaced by a blank TextJobs. assign(null) therefore sets every own
		// attribute to null rather than leaving the object as it was.
		if (obj == null) obj = new TextJobs();
		setPlplus(obj.getPlplus());
		setPlsql(obj.getPlsql());
		setStatus(obj.getStatus());
		setErrPlplus(obj.getErrPlplus());
		setErrPlsql(obj.getErrPlsql());
		setRac(obj.isRac());
		setPlplusBig(obj.getPlplusBig());
		setPlsqlBig(obj.getPlsqlBig());
		super.assign(obj, funcAttrs);
		// With funcAttrs on and this object not yet a structure, structure mode is switched on for
		// the duration and writeAttrs$ runs with cascade FALSE. The finally block switches the
		// flag back even if that call throws. If this object was already a structure and the
		// source is not, readAttrs$ with cascade FALSE runs instead.
		if (funcAttrs) {
			boolean setStructureFlag = !isStructure$();
			try {
				if (setStructureFlag) {
					setStructure$(true);
				}
				if (setStructureFlag)
					writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
				else if (!obj.isStructure$())
					readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
			} finally {
				if (setStructureFlag) setStructure$(false);
			}
		}
	}

	public void assign(TextJobs.Ref obj) {
		// Resolves the referenced instance with get$ExactInstance and copies it. If no instance
		// comes back, the null-source rule of the two-argument assign applies and the own
		// attributes are cleared.
		assign(obj.get$ExactInstance(TextJobs.class));
	}

	/**
	 * The six-argument form goes straight to arch_error. The shorter forms fill in new Date and
	 * Varchar2 objects and call it.
	 */
	public static void log_vals$(TextJobs.Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time, Varchar2 user) {
		arch_error();
	}

	public static void log_vals$(TextJobs.Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value, Date time) {
		log_vals$(obj, qual, base, value, time, new Varchar2());
	}

	public static void log_vals$(TextJobs.Ref obj, Varchar2 qual, Varchar2 base, Varchar2 value) {
		log_vals$(obj, qual, base, value, new Date(), new Varchar2());
	}

	/**
	 * The record-based form likewise goes straight to arch_error.
	 */
	public static void log_vals$(constant.archive_rec_t rec) {
		arch_error();
	}

	/**
	 * Both date-bounded forms call arch_error. The forms without dates pass freshly constructed
	 * Date objects, and an empty qualifier for the single-argument one, into the four-argument
	 * form.
	 */
	public static void del_vals$(TextJobs.Ref obj, Varchar2 qual, Date begin_, Date end_) {
		arch_error();
	}

	public static void del_vals$(TextJobs.Ref obj, Varchar2 qual, Date begin_) {
		arch_error();
	}

	public static void del_vals$(TextJobs.Ref obj, Varchar2 qual) {
		del_vals$(obj, qual, new Date(), new Date());
	}

	public static void del_vals$(TextJobs.Ref obj) {
		del_vals$(obj, new Varchar2(), new Date(), new Date());
	}

	/**
	 * The null return is reached only if arch_error returns. The shorter get$vals forms fill the
	 * missing dates with new Date objects and delegate here.
	 */
	public static ru.fentetec.platform.core.runtime.type.Number get$vals(TextJobs.Ref ref, Varchar2 qual,
			constant.archive_rec_tbl_t vals, Date on1, Date on2) {
		arch_error();
		return null;
	}

	public static ru.fentetec.platform.core.runtime.type.Number get$vals(TextJobs.Ref ref, Varchar2 qual,
			constant.archive_rec_tbl_t vals, Date on1) {
		return get$vals(ref, qual, vals, on1, new Date());
	}

	public static ru.fentetec.platform.core.runtime.type.Number get$vals(TextJobs.Ref ref, Varchar2 qual,
			constant.archive_rec_tbl_t vals) {
		return get$vals(ref, qual, vals, new Date(), new Date());
	}

	public static constant.archive_rec_t get$arch(TextJobs.Ref ref, Varchar2 qual, Date on) {
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$(TextJobs.Ref ref, Varchar2 qual, Date on, Varchar2 type) {
		arch_error();
		return null;
	}

	public static Varchar2 get_arch$(TextJobs.Ref ref, Varchar2 qual, Date on) {
		return get_arch$(ref, qual, on, null);
	}

	// Класс не архивируется: любые операции с архивом завершаются ошибкой
	private static void arch_error() {
		// Raises code -20999 through the message package with the arguments CLS, NO_ARCHIVING and
		// TEXT_JOBS.
		Packages.message().err(Integer.valueOf(-20999), "CLS", "NO_ARCHIVING", "TEXT_JOBS");
	}

	/**
	 * Passes the reference on to rtl.write2log only when its class id differs from TEXT_JOBS.
	 * TextJobs.Ref.getClassId returns TEXT_JOBS as a constant, so a TextJobs.Ref using that method
	 * is never passed on.
	 */
	public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_) {
		if (ref_.getClassId().ne("TEXT_JOBS").booleanValue()) {
			rtl.write2log(ref_);
		}
	}

	@Override
	public void init() {
		// Defaults to static initialization on and numbering off. The one-argument overload also
		// fixes numbering to false.
		init(new ru.fentetec.platform.core.runtime.type.Boolean(true));
	}

	@Override
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
		init(stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
	}

	@Override
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
		init(stat_, seq_, null, null);
	}

	/**
	*  Инициализация объекта
	* @param stat_ статическая инициализация
	* @param seq_ нумерация
	* @param objId_ Идентификатор собственника
	* @param target_ Ссылка на экземпляр-владелец
	*/
	@Override
	public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
			ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 target_) {
		// Here a null stat_ or seq_ is read as false, unlike the record loaders, which turn a null
		// seq_ into TRUE. The stat_ and seq_ values passed to super.init are still the original
		// arguments, even when they are null.
		boolean seq = (seq_ != null && seq_.booleanValue());
		boolean stat = (stat_ != null && stat_.booleanValue());

		// A null target becomes an empty Varchar2, so the parent never receives null for it.
		if (target_ == null) target_ = new Varchar2("");

		// Without an explicit owner id, the object's own getIdentifier value is used, except in
		// structure mode.
		if (objId_ == null) {
			if (isStructure$()) {  // В режиме структуры идентификатор неопределен
				objId_ = new ru.fentetec.platform.core.runtime.type.Number();
			} else {
				objId_ = new ru.fentetec.platform.core.runtime.type.Number(getIdentifier());
			}
		}

		setAllowStaticAttrs$(stat);
		// The class id is forced to ownClassId before the parent's init runs, so parent
		// initialization already sees TEXT_JOBS.
		setClassId(ownClassId);

		checkRefresh$();

		super.init(stat_, seq_, objId_, target_);
	}

	/**
	 * Column-oriented storage with one index-by table per column, all keyed by the same row index.
	 * A row is taken to exist where ID has a key, and other columns may have gaps. The Boolean
	 * attributes are kept as strings in C_RAC, C_EXECUTE and C_BLOCK_INSTANCE.
	 */
	public static class RowTable implements Serializable, Clonable<TextJobs.RowTable> {
		private static final long serialVersionUID = 1L;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_PLPLUS;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_PLSQL;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_STATUS;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_ERR_PLPLUS;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_ERR_PLSQL;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_RAC;
		public constant.ClobTable C_PLPLUS_BIG;
		public constant.ClobTable C_PLSQL_BIG;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_METHOD_CLASS;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SHORT_NAME;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB;
		public constant.DateTable C_FIRST_TIME;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_INTERVAL;
		public constant.DateTable C_SUBMIT_TIME;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_EXECUTE;
		public constant.DateTable C_START_TIME;
		public constant.DateTable C_STOP_TIME;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_TOTAL;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_INFO;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_SUCCESS;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_FAILURES;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SUBMIT_USER;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_CODE;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_FLAGS;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_NODE;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_SRV;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_ACTIVE_TIME;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_QUEUE;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB_STATE;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB_ID;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_BLOCK_INSTANCE;
		public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_REPEAT_ERROR;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_HOST;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_JOB_CLASS;
		public ru.fentetec.platform.business.runtime.core.constant.StringTable C_MASK;

		public void init(TextJobs.Row rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		public void init(TextJobs.Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}

		public void init(TextJobs.Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			seq_.booleanValue();
			// Without set_, the row goes to the last ID key itself, overwriting that row rather
			// than appending after it; an empty table uses key 0. Example: IDs at 1..3 and no set_
			// write into key 3.
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			// get(index, true) creates the cell when it is absent, so every column gets an entry
			// at the index even if the Row field holds no value.
			ID.get(index, true).assign(rec_.ID);
			CLASS_ID.get(index, true).assign(rec_.CLASS_ID);
			STATE_ID.get(index, true).assign(rec_.STATE_ID);
			COLLECTION_ID.get(index, true).assign(rec_.COLLECTION_ID);
			C_PLPLUS.get(index, true).assign(rec_.C_PLPLUS);
			C_PLSQL.get(index, true).assign(rec_.C_PLSQL);
			C_STATUS.get(index, true).assign(rec_.C_STATUS);
			C_ERR_PLPLUS.get(index, true).assign(rec_.C_ERR_PLPLUS);
			C_ERR_PLSQL.get(index, true).assign(rec_.C_ERR_PLSQL);
			C_RAC.get(index, true).assign(rec_.C_RAC);
			C_PLPLUS_BIG.get(index, true).assign(rec_.C_PLPLUS_BIG);
			C_PLSQL_BIG.get(index, true).assign(rec_.C_PLSQL_BIG);
			C_METHOD_CLASS.get(index, true).assign(rec_.C_METHOD_CLASS);
			C_SHORT_NAME.get(index, true).assign(rec_.C_SHORT_NAME);
			C_NAME.get(index, true).assign(rec_.C_NAME);
			C_JOB.get(index, true).assign(rec_.C_JOB);
			C_FIRST_TIME.get(index, true).assign(rec_.C_FIRST_TIME);
			C_INTERVAL.get(index, true).assign(rec_.C_INTERVAL);
			C_SUBMIT_TIME.get(index, true).assign(rec_.C_SUBMIT_TIME);
			C_EXECUTE.get(index, true).assign(rec_.C_EXECUTE);
			C_START_TIME.get(index, true).assign(rec_.C_START_TIME);
			C_STOP_TIME.get(index, true).assign(rec_.C_STOP_TIME);
			C_TOTAL.get(index, true).assign(rec_.C_TOTAL);
			C_INFO.get(index, true).assign(rec_.C_INFO);
			C_SUCCESS.get(index, true).assign(rec_.C_SUCCESS);
			C_FAILURES.get(index, true).assign(rec_.C_FAILURES);
			C_SUBMIT_USER.get(index, true).assign(rec_.C_SUBMIT_USER);
			C_CODE.get(index, true).assign(rec_.C_CODE);
			C_FLAGS.get(index, true).assign(rec_.C_FLAGS);
			C_NODE.get(index, true).assign(rec_.C_NODE);
			C_SRV.get(index, true).assign(rec_.C_SRV);
			C_ACTIVE_TIME.get(index, true).assign(rec_.C_ACTIVE_TIME);
			C_QUEUE.get(index, true).assign(rec_.C_QUEUE);
			C_JOB_STATE.get(index, true).assign(rec_.C_JOB_STATE);
			C_JOB_ID.get(index, true).assign(rec_.C_JOB_ID);
			C_BLOCK_INSTANCE.get(index, true).assign(rec_.C_BLOCK_INSTANCE);
			C_REPEAT_ERROR.get(index, true).assign(rec_.C_REPEAT_ERROR);
			C_HOST.get(index, true).assign(rec_.C_HOST);
			C_JOB_CLASS.get(index, true).assign(rec_.C_JOB_CLASS);
			C_MASK.get(index, true).assign(rec_.C_MASK);
		}

		public void init(TextJobs rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		public void init(TextJobs rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rec_, seq_, Null.toNumber());
		}

		public void init(TextJobs rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			seq_.booleanValue();
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			ID.get(index, true).assign(rec_.getId());
			CLASS_ID.get(index, true).assign(rec_.getClassId());
			STATE_ID.get(index, true).assign(rec_.getStateId());
			COLLECTION_ID.get(index, true).assign(rec_.getCollectionId());
			C_PLPLUS.get(index, true).assign(rec_.getPlplus());
			C_PLSQL.get(index, true).assign(rec_.getPlsql());
			C_STATUS.get(index, true).assign(rec_.getStatus());
			C_ERR_PLPLUS.get(index, true).assign(rec_.getErrPlplus());
			C_ERR_PLSQL.get(index, true).assign(rec_.getErrPlsql());
			// Same index rule as the Row overload, but the values come from the instance getters.
			// The three Boolean attributes go back to strings through rtl.bool_char, the reverse
			// of the char_bool used when loading an instance.
			C_RAC.get(index, true).assign(rtl.bool_char(rec_.isRac()));
			C_PLPLUS_BIG.get(index, true).assign(rec_.getPlplusBig());
			C_PLSQL_BIG.get(index, true).assign(rec_.getPlsqlBig());
			C_METHOD_CLASS.get(index, true).assign(rec_.getMethodClass());
			C_SHORT_NAME.get(index, true).assign(rec_.getShortName());
			C_NAME.get(index, true).assign(rec_.getName());
			C_JOB.get(index, true).assign(rec_.getJob());
			C_FIRST_TIME.get(index, true).assign(rec_.getFirstTime());
			C_INTERVAL.get(index, true).assign(rec_.getInterval());
			C_SUBMIT_TIME.get(index, true).assign(rec_.getSubmitTime());
			C_EXECUTE.get(index, true).assign(rtl.bool_char(rec_.isExecute()));
			C_START_TIME.get(index, true).assign(rec_.getStartTime());
			C_STOP_TIME.get(index, true).assign(rec_.getStopTime());
			C_TOTAL.get(index, true).assign(rec_.getTotal());
			C_INFO.get(index, true).assign(rec_.getInfo());
			C_SUCCESS.get(index, true).assign(rec_.getSuccess());
			C_FAILURES.get(index, true).assign(rec_.getFailures());
			C_SUBMIT_USER.get(index, true).assign(rec_.getSubmitUser());
			C_CODE.get(index, true).assign(rec_.getCode());
			C_FLAGS.get(index, true).assign(rec_.getFlags());
			C_NODE.get(index, true).assign(rec_.getNode());
			C_SRV.get(index, true).assign(rec_.getSrv());
			C_ACTIVE_TIME.get(index, true).assign(rec_.getActiveTime());
			C_QUEUE.get(index, true).assign(rec_.getQueue());
			C_JOB_STATE.get(index, true).assign(rec_.getJobState());
			C_JOB_ID.get(index, true).assign(rec_.getJobId());
			C_BLOCK_INSTANCE.get(index, true).assign(rtl.bool_char(rec_.isBlockInstance()));
			C_REPEAT_ERROR.get(index, true).assign(rec_.getRepeatError());
			C_HOST.get(index, true).assign(rec_.getHost());
			C_JOB_CLASS.get(index, true).assign(rec_.getJobClass());
			C_MASK.get(index, true).assign(rec_.getMask());
		}

		public void init(TextJobs.Table rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number from_num = first_;
			if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number to_num = last_;
			if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();
			// Unlike the Table and NestedTable loaders, the start index defaults to the last ID
			// key itself. The loop adds 1 before each write, so the new rows land after it.
			// Example: ID last = 3 and two source rows fill keys 4 and 5, while an empty RowTable
			// starts from 0 and fills 1 and 2.
			if (index.isNull_booleanValue()) index.assign(ID.last());
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
			// A null source returns after the index default is worked out, leaving this table
			// unchanged.
			if (rt_ == null) return;
			if (from_num.isNull_booleanValue()) from_num.assign(rt_.first());
			if (to_num.isNull_booleanValue()) to_num.assign(rt_.last());

			// Если какой-то из элементов начальной или конечной границы диапазона отсутствует, то продолжать нельзя
			if (!rt_.exists(from_num).booleanValue()) return;
			if (!rt_.exists(to_num).booleanValue()) return;

			// Every key from from_num to to_num is visited, gaps included. A key absent from rt_
			// is fetched with create set to true, so it is filled from a newly created element
			// rather than skipped.
			Long idx = from_num.getLongValue();
			while (idx <= to_num.getLongValue()) {
				index.assign(index.add(1L));
				init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(idx), true), seq_, index);
				idx++;
			}
		}

		public void assign(TextJobs.RowTable other) {
			TextJobs.RowTable src = other;
			// A null source is replaced by an empty RowTable, so assign(null) empties every
			// column.
			if (src == null) src = new TextJobs.RowTable();
			ID.assign((IndexByTable) src.ID);
			CLASS_ID.assign((IndexByTable) src.CLASS_ID);
			STATE_ID.assign((IndexByTable) src.STATE_ID);
			COLLECTION_ID.assign((IndexByTable) src.COLLECTION_ID);
			C_PLPLUS.assign((IndexByTable) src.C_PLPLUS);
			C_PLSQL.assign((IndexByTable) src.C_PLSQL);
			C_STATUS.assign((IndexByTable) src.C_STATUS);
			C_ERR_PLPLUS.assign((IndexByTable) src.C_ERR_PLPLUS);
			C_ERR_PLSQL.assign((IndexByTable) src.C_ERR_PLSQL);
			C_RAC.assign((IndexByTable) src.C_RAC);
			C_PLPLUS_BIG.assign((IndexByTable) src.C_PLPLUS_BIG);
			C_PLSQL_BIG.assign((IndexByTable) src.C_PLSQL_BIG);
			C_METHOD_CLASS.assign((IndexByTable) src.C_METHOD_CLASS);
			C_SHORT_NAME.assign((IndexByTable) src.C_SHORT_NAME);
			C_NAME.assign((IndexByTable) src.C_NAME);
			C_JOB.assign((IndexByTable) src.C_JOB);
			C_FIRST_TIME.assign((IndexByTable) src.C_FIRST_TIME);
			C_INTERVAL.assign((IndexByTable) src.C_INTERVAL);
			C_SUBMIT_TIME.assign((IndexByTable) src.C_SUBMIT_TIME);
			C_EXECUTE.assign((IndexByTable) src.C_EXECUTE);
			C_START_TIME.assign((IndexByTable) src.C_START_TIME);
			C_STOP_TIME.assign((IndexByTable) src.C_STOP_TIME);
			C_TOTAL.assign((IndexByTable) src.C_TOTAL);
			C_INFO.assign((IndexByTable) src.C_INFO);
			C_SUCCESS.assign((IndexByTable) src.C_SUCCESS);
			C_FAILURES.assign((IndexByTable) src.C_FAILURES);
			C_SUBMIT_USER.assign((IndexByTable) src.C_SUBMIT_USER);
			C_CODE.assign((IndexByTable) src.C_CODE);
			C_FLAGS.assign((IndexByTable) src.C_FLAGS);
			C_NODE.assign((IndexByTable) src.C_NODE);
			C_SRV.assign((IndexByTable) src.C_SRV);
			C_ACTIVE_TIME.assign((IndexByTable) src.C_ACTIVE_TIME);
			C_QUEUE.assign((IndexByTable) src.C_QUEUE);
			C_JOB_STATE.assign((IndexByTable) src.C_JOB_STATE);
			C_JOB_ID.assign((IndexByTable) src.C_JOB_ID);
			C_BLOCK_INSTANCE.assign((IndexByTable) src.C_BLOCK_INSTANCE);
			C_REPEAT_ERROR.assign((IndexByTable) src.C_REPEAT_ERROR);
			C_HOST.assign((IndexByTable) src.C_HOST);
			C_JOB_CLASS.assign((IndexByTable) src.C_JOB_CLASS);
			C_MASK.assign((IndexByTable) src.C_MASK);
		}

		@Override
		public TextJobs.RowTable copy() {
			// The new RowTable starts with the fresh columns made by clear(), then takes every
			// column from this one through assign.
			TextJobs.RowTable rt = new TextJobs.RowTable();
			rt.assign(this);
			return rt;
		}

		public ru.fentetec.platform.core.runtime.type.Number load(ru.fentetec.platform.core.runtime.type.Number collectionId) {
			return ru.fentetec.platform.core.runtime.type.Number.ZERO();
		}

		public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId,
				Varchar2 stateId, ru.fentetec.platform.core.runtime.type.Boolean seq) {
			// An empty ID column returns a new Number at once, before the collection check and
			// without saving anything.
			ru.fentetec.platform.core.runtime.type.Number first = ID.first();
			if (first.isNull_booleanValue()) return new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number last = ID.last();
			Varchar2 stateId_ = new Varchar2(stateId);
			// A collection id equal to 0 raises NO_STATIC through the message package before any
			// row is saved.
			if (collectionId != null && collectionId.eq(0).booleanValue()) {
				Context.getPackage(message.class)
						.err(Integer.valueOf(-20999), "CLS", "NO_STATIC", "[TEXT_JOBS]");
			}
			int count = 0;
			Long idx = first.getLongValue();
			while (idx <= last.getLongValue()) {
				// Gaps in ID are skipped. For each present key, the row is loaded into a new
				// TextJobs, given the collection id and the TEXT_JOBS class id, and saved with the
				// same state id and seq.
				if (!ID.exists(new ru.fentetec.platform.core.runtime.type.Number(idx)).booleanValue()) { idx++; continue; }
				TextJobs cls = new TextJobs();
				cls.init(this, seq, new ru.fentetec.platform.core.runtime.type.Number(idx));
				cls.setCollectionId(collectionId);
				cls.setClassId(new Varchar2("TEXT_JOBS"));
				cls.save(Null.toNumber(), Null.toBoolean(), stateId_, seq);
				// After the save, the instance is written back into the same key, so whatever it
				// now holds replaces the row in this table.
				init(cls, seq, new ru.fentetec.platform.core.runtime.type.Number(idx));
				count++;
				idx++;
			}
			// The count covers every ID index present from first to last; IDs at 1..3 give 3.
			return new ru.fentetec.platform.core.runtime.type.Number(count);
		}

		public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId,
				Varchar2 stateId) {
			return save(collectionId, stateId, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collectionId) {
			return save(collectionId, new Varchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void save() {
			save(new ru.fentetec.platform.core.runtime.type.Number(), new Varchar2(),
					ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public RowTable() {
			// clear() allocates every column, so no column field is null once construction ends.
			this.clear();
		}

		public RowTable(TextJobs.RowTable other) {
			this();
			assign(other);
		}

		public void clear() {
			// Each column is replaced by a new empty table. Anyone still holding an old column
			// object keeps its contents.
			ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			CLASS_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			STATE_ID = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			COLLECTION_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_PLPLUS = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_PLSQL = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_STATUS = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_ERR_PLPLUS = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_ERR_PLSQL = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_RAC = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_PLPLUS_BIG = new constant.ClobTable();
			C_PLSQL_BIG = new constant.ClobTable();
			C_METHOD_CLASS = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_SHORT_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_NAME = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_JOB = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_FIRST_TIME = new constant.DateTable();
			C_INTERVAL = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_SUBMIT_TIME = new constant.DateTable();
			C_EXECUTE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_START_TIME = new constant.DateTable();
			C_STOP_TIME = new constant.DateTable();
			C_TOTAL = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_INFO = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_SUCCESS = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_FAILURES = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_SUBMIT_USER = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_CODE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_FLAGS = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_NODE = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_SRV = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_ACTIVE_TIME = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_QUEUE = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_JOB_STATE = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_JOB_ID = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_BLOCK_INSTANCE = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_REPEAT_ERROR = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
			C_HOST = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_JOB_CLASS = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
			C_MASK = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
		}
	}

	/**
	 * One record with every column as a runtime-typed field. Each field starts as a new empty
	 * value instead of null, and the Boolean columns are Varchar2, as in RowTable.
	 */
	public static class Row implements Serializable, Clonable<TextJobs.Row> {
		private static final long serialVersionUID = 1L;
		public ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();
		public Varchar2 CLASS_ID = new Varchar2();
		public Varchar2 STATE_ID = new Varchar2();
		public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();
		public Varchar2 C_PLPLUS = new Varchar2();
		public Varchar2 C_PLSQL = new Varchar2();
		public Varchar2 C_STATUS = new Varchar2();
		public Varchar2 C_ERR_PLPLUS = new Varchar2();
		public Varchar2 C_ERR_PLSQL = new Varchar2();
		public Varchar2 C_RAC = new Varchar2();
		public ru.fentetec.platform.core.runtime.type.Clob C_PLPLUS_BIG = new ru.fentetec.platform.core.runtime.type.Clob();
		public ru.fentetec.platform.core.runtime.type.Clob C_PLSQL_BIG = new ru.fentetec.platform.core.runtime.type.Clob();
		public Varchar2 C_METHOD_CLASS = new Varchar2();
		public Varchar2 C_SHORT_NAME = new Varchar2();
		public Varchar2 C_NAME = new Varchar2();
		public ru.fentetec.platform.core.runtime.type.Number C_JOB = new ru.fentetec.platform.core.runtime.type.Number();
		public Date C_FIRST_TIME = new Date();
		public Varchar2 C_INTERVAL = new Varchar2();
		public Date C_SUBMIT_TIME = new Date();
		public Varchar2 C_EXECUTE = new Varchar2();
		public Date C_START_TIME = new Date();
		public Date C_STOP_TIME = new Date();
		public ru.fentetec.platform.core.runtime.type.Number C_TOTAL = new ru.fentetec.platform.core.runtime.type.Number();
		public Varchar2 C_INFO = new Varchar2();
		public ru.fentetec.platform.core.runtime.type.Number C_SUCCESS = new ru.fentetec.platform.core.runtime.type.Number();
		public ru.fentetec.platform.core.runtime.type.Number C_FAILURES = new ru.fentetec.platform.core.runtime.type.Number();
		public Varchar2 C_SUBMIT_USER = new Varchar2();
		public Varchar2 C_CODE = new Varchar2();
		public ru.fentetec.platform.core.runtime.type.Number C_FLAGS = new ru.fentetec.platform.core.runtime.type.Number();
		public ru.fentetec.platform.core.runtime.type.Number C_NODE = new ru.fentetec.platform.core.runtime.type.Number();
		public ru.fentetec.platform.core.runtime.type.Number C_SRV = new ru.fentetec.platform.core.runtime.type.Number();
		public ru.fentetec.platform.core.runtime.type.Number C_ACTIVE_TIME = new ru.fentetec.platform.core.runtime.type.Number();
		public ru.fentetec.platform.core.runtime.type.Number C_QUEUE = new ru.fentetec.platform.core.runtime.type.Number();
		public ru.fentetec.platform.core.runtime.type.Number C_JOB_STATE = new ru.fentetec.platform.core.runtime.type.Number();
		public ru.fentetec.platform.core.runtime.type.Number C_JOB_ID = new ru.fentetec.platform.core.runtime.type.Number();
		public Varchar2 C_BLOCK_INSTANCE = new Varchar2();
		public ru.fentetec.platform.core.runtime.type.Number C_REPEAT_ERROR = new ru.fentetec.platform.core.runtime.type.Number();
		public Varchar2 C_HOST = new Varchar2();
		public Varchar2 C_JOB_CLASS = new Varchar2();
		public Varchar2 C_MASK = new Varchar2();

		/**
		 * Index-by table of Row records keyed by Number. The loaders append after last(), or start
		 * at 1 when the table is empty.
		 */
		public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, TextJobs.Row> {
			private static final long serialVersionUID = 1L;

			public Table() {
				super(new IndexByTable.TableTraits(Null.toNumber(), TextJobs.Row.class));
			}

			public Table(Table tbl) {
				super(new IndexByTable.TableTraits(Null.toNumber(), TextJobs.Row.class));
				assign(tbl);
			}

			/**
			 * Создание значения
			 */
			@Override
			protected TextJobs.Row createValue() {
				// Supplies a new empty Row whenever the table has to create an element for a key.
				return new TextJobs.Row();
			}

			@Override
			public Table copy() {
				return new Table(this);
			}

			public void init(TextJobs.RowTable rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number from_num = first_;
				if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number to_num = last_;
				if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();

				// Если не указан индекс, то добавляем последним элементом; если таблица пуста, то начинаем с 1
				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from_num.isNull_booleanValue()) from_num.assign(rt_.ID.first());
				if (to_num.isNull_booleanValue()) to_num.assign(rt_.ID.last());

				// Если какой-то из элементов начальной или конечной границы диапазона отсутствует, то продолжать нельзя
				if (!rt_.ID.exists(from_num).booleanValue()) return;
				if (!rt_.ID.exists(to_num).booleanValue()) return;

				// Each source key in the range, gaps included, goes to the next target index.
				// Row.init returns without change for a key absent from ID, which leaves an empty
				// Row at that target. Example: an empty table and source IDs 1, 2 and 4 fill
				// targets 1 to 4, with target 3 blank.
				Long idx = from_num.getLongValue();
				while (idx <= to_num.getLongValue()) {
					TextJobs.Row d_ = get(index, true);
					d_.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(idx));
					index.assign(index.add(1L));
					idx++;
				}
			}

			public void init(TextJobs.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number from_num = first_;
				if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number to_num = last_;
				if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();

				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from_num.isNull_booleanValue()) from_num.assign(rt_.first());
				if (to_num.isNull_booleanValue()) to_num.assign(rt_.last());

				if (!rt_.exists(from_num).booleanValue()) return;
				if (!rt_.exists(to_num).booleanValue()) return;

				Long idx = from_num.getLongValue();
				while (idx <= to_num.getLongValue()) {
					// A source key absent from rt_ is fetched with create set to true. A gap
					// therefore produces a Row copied from a newly created TextJobs.
					TextJobs rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(idx), true);
					TextJobs.Row d_ = get(index, true);
					d_.init(rec, seq_);
					index.assign(index.add(1L));
					idx++;
				}
			}
		}

		/**
		 * Row records held in the runtime Table type. Its loaders call extend once per visited
		 * source key before filling the slot at the current index.
		 */
		public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<TextJobs.Row> {
			private static final long serialVersionUID = 1L;

			public NestedTable() {
				super(new TextJobs.Row());
			}

			public NestedTable(NestedTable tbl) {
				this();
				assign(tbl);
			}

			public void init(TextJobs.RowTable rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				// Reinitializes the table from an empty Row array before the target index default
				// is computed from last().
				super.init(new TextJobs.Row[0]);
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number from_num = first_;
				if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number to_num = last_;
				if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();

				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from_num.isNull_booleanValue()) from_num.assign(rt_.ID.first());
				if (to_num.isNull_booleanValue()) to_num.assign(rt_.ID.last());

				if (!rt_.ID.exists(from_num).booleanValue()) return;
				if (!rt_.ID.exists(to_num).booleanValue()) return;

				Long idx = from_num.getLongValue();
				while (idx <= to_num.getLongValue()) {
					// extend runs for every visited key, gaps included, before get(index, true)
					// fetches the slot to fill.
					extend();
					TextJobs.Row d_ = get(index, true);
					d_.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(idx));
					index.assign(index.add(1L));
					idx++;
				}
			}

			public void init(TextJobs.Table rt_) {
				init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
				init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_) {
				init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
			}

			public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
				init(rt_, seq_, first_, last_, Null.toNumber());
			}

			public void init(TextJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
					ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
					ru.fentetec.platform.core.runtime.type.Number set_) {
				super.init(new TextJobs.Row[0]);
				ru.fentetec.platform.core.runtime.type.Number index = set_;
				if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number from_num = first_;
				if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
				ru.fentetec.platform.core.runtime.type.Number to_num = last_;
				if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();

				if (index.isNull_booleanValue()) index.assign(last().add(1L));
				if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
				if (from_num.isNull_booleanValue()) from_num.assign(rt_.first());
				if (to_num.isNull_booleanValue()) to_num.assign(rt_.last());

				if (!rt_.exists(from_num).booleanValue()) return;
				if (!rt_.exists(to_num).booleanValue()) return;

				Long idx = from_num.getLongValue();
				while (idx <= to_num.getLongValue()) {
					TextJobs tmp = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(idx), true);
					extend();
					TextJobs.Row d_ = get(index, true);
					d_.init(tmp, seq_);
					index.assign(index.add(1L));
					idx++;
				}
			}
		}

		public void init(TextJobs.RowTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
		}

		public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber());
		}

		public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			seq_.booleanValue();
			// A null index picks the last ID key. If ID has no entry at the index, the Row is left
			// unchanged.
			if (index.isNull_booleanValue()) index.assign(rt_.ID.last());
			if (!rt_.ID.exists(index).booleanValue()) return;
			ID.assign(rt_.ID.get(index));
			CLASS_ID.assign(rt_.CLASS_ID.exists(index).booleanValue() ? rt_.CLASS_ID.get(index) : new Varchar2());
			STATE_ID.assign(rt_.STATE_ID.exists(index).booleanValue() ? rt_.STATE_ID.get(index) : new Varchar2());
			COLLECTION_ID.assign(rt_.COLLECTION_ID.exists(index).booleanValue()
					? rt_.COLLECTION_ID.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_PLPLUS.assign(rt_.C_PLPLUS.exists(index).booleanValue() ? rt_.C_PLPLUS.get(index) : new Varchar2());
			C_PLSQL.assign(rt_.C_PLSQL.exists(index).booleanValue() ? rt_.C_PLSQL.get(index) : new Varchar2());
			C_STATUS.assign(rt_.C_STATUS.exists(index).booleanValue() ? rt_.C_STATUS.get(index) : new Varchar2());
			C_ERR_PLPLUS.assign(rt_.C_ERR_PLPLUS.exists(index).booleanValue() ? rt_.C_ERR_PLPLUS.get(index)
					: new Varchar2());
			C_ERR_PLSQL.assign(rt_.C_ERR_PLSQL.exists(index).booleanValue() ? rt_.C_ERR_PLSQL.get(index)
					: new Varchar2());
			// The fallback for C_RAC is a runtime Boolean, not a Varchar2. Casting both branches
			// to Object gives the conditional one type, so a single assign call accepts either.
			// C_EXECUTE and C_BLOCK_INSTANCE below use the same pattern.
			C_RAC.assign(rt_.C_RAC.exists(index).booleanValue() ? (Object) rt_.C_RAC.get(index)
					: (Object) new ru.fentetec.platform.core.runtime.type.Boolean());
			// The CLOB cell is cast to AbstractClob, so the conditional's type covers both the
			// stored cell and a new runtime Clob.
			C_PLPLUS_BIG.assign(rt_.C_PLPLUS_BIG.exists(index).booleanValue() ? (AbstractClob) rt_.C_PLPLUS_BIG.get(index)
					: new ru.fentetec.platform.core.runtime.type.Clob());
			C_PLSQL_BIG.assign(rt_.C_PLSQL_BIG.exists(index).booleanValue() ? (AbstractClob) rt_.C_PLSQL_BIG.get(index)
					: new ru.fentetec.platform.core.runtime.type.Clob());
			C_METHOD_CLASS.assign(rt_.C_METHOD_CLASS.exists(index).booleanValue() ? rt_.C_METHOD_CLASS.get(index)
					: new Varchar2());
			C_SHORT_NAME.assign(rt_.C_SHORT_NAME.exists(index).booleanValue() ? rt_.C_SHORT_NAME.get(index)
					: new Varchar2());
			C_NAME.assign(rt_.C_NAME.exists(index).booleanValue() ? rt_.C_NAME.get(index) : new Varchar2());
			C_JOB.assign(rt_.C_JOB.exists(index).booleanValue()
					? rt_.C_JOB.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_FIRST_TIME.assign(rt_.C_FIRST_TIME.exists(index).booleanValue() ? rt_.C_FIRST_TIME.get(index)
					: new Date());
			C_INTERVAL.assign(rt_.C_INTERVAL.exists(index).booleanValue() ? rt_.C_INTERVAL.get(index)
					: new Varchar2());
			C_SUBMIT_TIME.assign(rt_.C_SUBMIT_TIME.exists(index).booleanValue() ? rt_.C_SUBMIT_TIME.get(index)
					: new Date());
			C_EXECUTE.assign(rt_.C_EXECUTE.exists(index).booleanValue() ? (Object) rt_.C_EXECUTE.get(index)
					: (Object) new ru.fentetec.platform.core.runtime.type.Boolean());
			C_START_TIME.assign(rt_.C_START_TIME.exists(index).booleanValue() ? rt_.C_START_TIME.get(index)
					: new Date());
			C_STOP_TIME.assign(rt_.C_STOP_TIME.exists(index).booleanValue() ? rt_.C_STOP_TIME.get(index) : new Date());
			C_TOTAL.assign(rt_.C_TOTAL.exists(index).booleanValue()
					? rt_.C_TOTAL.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_INFO.assign(rt_.C_INFO.exists(index).booleanValue() ? rt_.C_INFO.get(index) : new Varchar2());
			C_SUCCESS.assign(rt_.C_SUCCESS.exists(index).booleanValue()
					? rt_.C_SUCCESS.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_FAILURES.assign(rt_.C_FAILURES.exists(index).booleanValue()
					? rt_.C_FAILURES.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_SUBMIT_USER.assign(rt_.C_SUBMIT_USER.exists(index).booleanValue() ? rt_.C_SUBMIT_USER.get(index)
					: new Varchar2());
			C_CODE.assign(rt_.C_CODE.exists(index).booleanValue() ? rt_.C_CODE.get(index) : new Varchar2());
			C_FLAGS.assign(rt_.C_FLAGS.exists(index).booleanValue()
					? rt_.C_FLAGS.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_NODE.assign(rt_.C_NODE.exists(index).booleanValue()
					? rt_.C_NODE.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_SRV.assign(rt_.C_SRV.exists(index).booleanValue()
					? rt_.C_SRV.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_ACTIVE_TIME.assign(rt_.C_ACTIVE_TIME.exists(index).booleanValue()
					? rt_.C_ACTIVE_TIME.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_QUEUE.assign(rt_.C_QUEUE.exists(index).booleanValue()
					? rt_.C_QUEUE.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_JOB_STATE.assign(rt_.C_JOB_STATE.exists(index).booleanValue()
					? rt_.C_JOB_STATE.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_JOB_ID.assign(rt_.C_JOB_ID.exists(index).booleanValue()
					? rt_.C_JOB_ID.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_BLOCK_INSTANCE.assign(rt_.C_BLOCK_INSTANCE.exists(index).booleanValue()
					? (Object) rt_.C_BLOCK_INSTANCE.get(index) : (Object) new ru.fentetec.platform.core.runtime.type.Boolean());
			C_REPEAT_ERROR.assign(rt_.C_REPEAT_ERROR.exists(index).booleanValue()
					? rt_.C_REPEAT_ERROR.get(index)
					: new ru.fentetec.platform.core.runtime.type.Number());
			C_HOST.assign(rt_.C_HOST.exists(index).booleanValue() ? rt_.C_HOST.get(index) : new Varchar2());
			C_JOB_CLASS.assign(rt_.C_JOB_CLASS.exists(index).booleanValue() ? rt_.C_JOB_CLASS.get(index)
					: new Varchar2());
			C_MASK.assign(rt_.C_MASK.exists(index).booleanValue() ? rt_.C_MASK.get(index) : new Varchar2());
		}

		public void init(TextJobs rec_) {
			init(rec_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void init(TextJobs rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			seq_.booleanValue();
			// Copies through the instance getters, each of which runs checkRefresh$. The three
			// Boolean attributes are turned into strings with rtl.bool_char.
			ID.assign(rec_.getId());
			CLASS_ID.assign(rec_.getClassId());
			STATE_ID.assign(rec_.getStateId());
			COLLECTION_ID.assign(rec_.getCollectionId());
			C_PLPLUS.assign(rec_.getPlplus());
			C_PLSQL.assign(rec_.getPlsql());
			C_STATUS.assign(rec_.getStatus());
			C_ERR_PLPLUS.assign(rec_.getErrPlplus());
			C_ERR_PLSQL.assign(rec_.getErrPlsql());
			C_RAC.assign(rtl.bool_char(rec_.isRac()));
			C_PLPLUS_BIG.assign(rec_.getPlplusBig());
			C_PLSQL_BIG.assign(rec_.getPlsqlBig());
			C_METHOD_CLASS.assign(rec_.getMethodClass());
			C_SHORT_NAME.assign(rec_.getShortName());
			C_NAME.assign(rec_.getName());
			C_JOB.assign(rec_.getJob());
			C_FIRST_TIME.assign(rec_.getFirstTime());
			C_INTERVAL.assign(rec_.getInterval());
			C_SUBMIT_TIME.assign(rec_.getSubmitTime());
			C_EXECUTE.assign(rtl.bool_char(rec_.isExecute()));
			C_START_TIME.assign(rec_.getStartTime());
			C_STOP_TIME.assign(rec_.getStopTime());
			C_TOTAL.assign(rec_.getTotal());
			C_INFO.assign(rec_.getInfo());
			C_SUCCESS.assign(rec_.getSuccess());
			C_FAILURES.assign(rec_.getFailures());
			C_SUBMIT_USER.assign(rec_.getSubmitUser());
			C_CODE.assign(rec_.getCode());
			C_FLAGS.assign(rec_.getFlags());
			C_NODE.assign(rec_.getNode());
			C_SRV.assign(rec_.getSrv());
			C_ACTIVE_TIME.assign(rec_.getActiveTime());
			C_QUEUE.assign(rec_.getQueue());
			C_JOB_STATE.assign(rec_.getJobState());
			C_JOB_ID.assign(rec_.getJobId());
			C_BLOCK_INSTANCE.assign(rtl.bool_char(rec_.isBlockInstance()));
			C_REPEAT_ERROR.assign(rec_.getRepeatError());
			C_HOST.assign(rec_.getHost());
			C_JOB_CLASS.assign(rec_.getJobClass());
			C_MASK.assign(rec_.getMask());
		}

		public void assign(TextJobs.Row rt_) {
			// Delegates to init with seq TRUE, and copy() relies on it to duplicate a Row.
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void init(TextJobs.Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			if (seq_ == null || seq_.isNull_booleanValue()) seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
			seq_.booleanValue();
			ID.assign(rt_.ID);
			CLASS_ID.assign(rt_.CLASS_ID);
			STATE_ID.assign(rt_.STATE_ID);
			COLLECTION_ID.assign(rt_.COLLECTION_ID);
			C_PLPLUS.assign(rt_.C_PLPLUS);
			C_PLSQL.assign(rt_.C_PLSQL);
			C_STATUS.assign(rt_.C_STATUS);
			C_ERR_PLPLUS.assign(rt_.C_ERR_PLPLUS);
			C_ERR_PLSQL.assign(rt_.C_ERR_PLSQL);
			C_RAC.assign(rt_.C_RAC);
			C_PLPLUS_BIG.assign(rt_.C_PLPLUS_BIG);
			C_PLSQL_BIG.assign(rt_.C_PLSQL_BIG);
			C_METHOD_CLASS.assign(rt_.C_METHOD_CLASS);
			C_SHORT_NAME.assign(rt_.C_SHORT_NAME);
			C_NAME.assign(rt_.C_NAME);
			C_JOB.assign(rt_.C_JOB);
			C_FIRST_TIME.assign(rt_.C_FIRST_TIME);
			C_INTERVAL.assign(rt_.C_INTERVAL);
			C_SUBMIT_TIME.assign(rt_.C_SUBMIT_TIME);
			C_EXECUTE.assign(rt_.C_EXECUTE);
			C_START_TIME.assign(rt_.C_START_TIME);
			C_STOP_TIME.assign(rt_.C_STOP_TIME);
			C_TOTAL.assign(rt_.C_TOTAL);
			C_INFO.assign(rt_.C_INFO);
			C_SUCCESS.assign(rt_.C_SUCCESS);
			C_FAILURES.assign(rt_.C_FAILURES);
			C_SUBMIT_USER.assign(rt_.C_SUBMIT_USER);
			C_CODE.assign(rt_.C_CODE);
			C_FLAGS.assign(rt_.C_FLAGS);
			C_NODE.assign(rt_.C_NODE);
			C_SRV.assign(rt_.C_SRV);
			C_ACTIVE_TIME.assign(rt_.C_ACTIVE_TIME);
			C_QUEUE.assign(rt_.C_QUEUE);
			C_JOB_STATE.assign(rt_.C_JOB_STATE);
			C_JOB_ID.assign(rt_.C_JOB_ID);
			C_BLOCK_INSTANCE.assign(rt_.C_BLOCK_INSTANCE);
			C_REPEAT_ERROR.assign(rt_.C_REPEAT_ERROR);
			C_HOST.assign(rt_.C_HOST);
			C_JOB_CLASS.assign(rt_.C_JOB_CLASS);
			C_MASK.assign(rt_.C_MASK);
		}

		@Override
		public TextJobs.Row copy() {
			TextJobs.Row rt = new TextJobs.Row();
			rt.assign(this);
			return rt;
		}

		@Override
		public boolean equals(Object obj) {
			// Compares all 40 fields with their own equals, in order. The getClass check means an
			// instance of any subclass never equals a Row.
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			TextJobs.Row other = (TextJobs.Row) obj;
			if (!ID.equals(other.ID)) return false;
			if (!CLASS_ID.equals(other.CLASS_ID)) return false;
			if (!STATE_ID.equals(other.STATE_ID)) return false;
			if (!COLLECTION_ID.equals(other.COLLECTION_ID)) return false;
			if (!C_PLPLUS.equals(other.C_PLPLUS)) return false;
			if (!C_PLSQL.equals(other.C_PLSQL)) return false;
			if (!C_STATUS.equals(other.C_STATUS)) return false;
			if (!C_ERR_PLPLUS.equals(other.C_ERR_PLPLUS)) return false;
			if (!C_ERR_PLSQL.equals(other.C_ERR_PLSQL)) return false;
			if (!C_RAC.equals(other.C_RAC)) return false;
			if (!C_PLPLUS_BIG.equals(other.C_PLPLUS_BIG)) return false;
			if (!C_PLSQL_BIG.equals(other.C_PLSQL_BIG)) return false;
			if (!C_METHOD_CLASS.equals(other.C_METHOD_CLASS)) return false;
			if (!C_SHORT_NAME.equals(other.C_SHORT_NAME)) return false;
			if (!C_NAME.equals(other.C_NAME)) return false;
			if (!C_JOB.equals(other.C_JOB)) return false;
			if (!C_FIRST_TIME.equals(other.C_FIRST_TIME)) return false;
			if (!C_INTERVAL.equals(other.C_INTERVAL)) return false;
			if (!C_SUBMIT_TIME.equals(other.C_SUBMIT_TIME)) return false;
			if (!C_EXECUTE.equals(other.C_EXECUTE)) return false;
			if (!C_START_TIME.equals(other.C_START_TIME)) return false;
			if (!C_STOP_TIME.equals(other.C_STOP_TIME)) return false;
			if (!C_TOTAL.equals(other.C_TOTAL)) return false;
			if (!C_INFO.equals(other.C_INFO)) return false;
			if (!C_SUCCESS.equals(other.C_SUCCESS)) return false;
			if (!C_FAILURES.equals(other.C_FAILURES)) return false;
			if (!C_SUBMIT_USER.equals(other.C_SUBMIT_USER)) return false;
			if (!C_CODE.equals(other.C_CODE)) return false;
			if (!C_FLAGS.equals(other.C_FLAGS)) return false;
			if (!C_NODE.equals(other.C_NODE)) return false;
			if (!C_SRV.equals(other.C_SRV)) return false;
			if (!C_ACTIVE_TIME.equals(other.C_ACTIVE_TIME)) return false;
			if (!C_QUEUE.equals(other.C_QUEUE)) return false;
			if (!C_JOB_STATE.equals(other.C_JOB_STATE)) return false;
			if (!C_JOB_ID.equals(other.C_JOB_ID)) return false;
			if (!C_BLOCK_INSTANCE.equals(other.C_BLOCK_INSTANCE)) return false;
			if (!C_REPEAT_ERROR.equals(other.C_REPEAT_ERROR)) return false;
			if (!C_HOST.equals(other.C_HOST)) return false;
			if (!C_JOB_CLASS.equals(other.C_JOB_CLASS)) return false;
			if (!C_MASK.equals(other.C_MASK)) return false;
			return true;
		}
	}

	/**
	 * Index-by table of TextJobs objects keyed by Number. createValue supplies a blank TextJobs
	 * when an element is created for an absent key.
	 */
	public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, TextJobs> {
		private static final long serialVersionUID = 1L;

		public Table() {
			super(new IndexByTable.TableTraits(Null.toNumber(), TextJobs.class));
		}

		/**
		 * Создание значения
		 */
		@Override
		protected TextJobs createValue() {
			// The new element goes through the default constructor, so it has its table names and
			// class id but no attribute values.
			return new TextJobs();
		}

		public Table(TextJobs.Table tbl) {
			super(new IndexByTable.TableTraits(Null.toNumber(), TextJobs.class));
			assign(tbl);
		}

		@Override
		public TextJobs.Table copy() {
			return new TextJobs.Table(this);
		}

		public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_) {
			save(collectionId_, Null.toVarchar2(), ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_) {
			save(collectionId_, stateId_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
		}

		public void save(ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 stateId_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			// Returns at once when the table is empty. Unlike RowTable.save, the class id is not
			// reset and nothing is copied back, because the stored objects are the ones being
			// saved.
			ru.fentetec.platform.core.runtime.type.Number from_num = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number to_num = new ru.fentetec.platform.core.runtime.type.Number();

			from_num.assign(first());
			if (from_num.isNull_booleanValue()) return;
			to_num.assign(last());

			// A collection id equal to 0 raises NO_STATIC before any element is saved.
			if (collectionId_ != null && collectionId_.eq(0).booleanValue()) {
				Context.getPackage(message.class)
						.err(Integer.valueOf(-20999), "CLS", "NO_STATIC", "[TEXT_JOBS]");
			}
			// Only keys that exist are saved, each after receiving the collection id. Gaps between
			// first and last are passed over.
			Long idx = from_num.getLongValue();
			while (idx <= to_num.getLongValue()) {
				ru.fentetec.platform.core.runtime.type.Number pos;
				//реально существующие позиции
				if (exists(pos = new ru.fentetec.platform.core.runtime.type.Number(idx)).booleanValue()) {
					TextJobs cls = get(pos, true);
					set(pos, cls);
					cls.setCollectionId(collectionId_);
					cls.save(Null.toNumber(), Null.toBoolean(), stateId_, seq_);
				}
				idx++;
			}
		}

		public void init(TextJobs.RowTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(TextJobs.RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number from_num = first_;
			if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number to_num = last_;
			if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();

			// Если не указан индекс, то добавляем последним элементом; если таблица пуста, то начинаем с 1
			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (from_num.isNull_booleanValue()) from_num.assign(rt_.ID.first());
			if (to_num.isNull_booleanValue()) to_num.assign(rt_.ID.last());

			// Если какой-то из элементов начальной или конечной границы диапазона отсутствует, то продолжать нельзя
			if (!rt_.ID.exists(from_num).booleanValue()) return;
			if (!rt_.ID.exists(to_num).booleanValue()) return;

			// Source gaps are visited too. TextJobs.init(RowTable) returns early for a key absent
			// from ID, which leaves the element created by get(index, true) blank at that target.
			// Example: target keys 1..2 and source IDs 5..6 put the rows at 3 and 4.
			Long idx = from_num.getLongValue();
			while (idx <= to_num.getLongValue()) {
				TextJobs d_ = get(index, true);
				d_.init(rt_, seq_, new ru.fentetec.platform.core.runtime.type.Number(idx));
				index.assign(index.add(1L));
				idx++;
			}
		}

		public void init(SystemJobs.Table rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(SystemJobs.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			// A null-valued source table ends the call before any defaults are computed.
			if (rt_.isNull_booleanValue()) return;

			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number from_num = first_;
			if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number to_num = last_;
			if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();

			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (from_num.isNull_booleanValue()) from_num.assign(rt_.first());
			if (to_num.isNull_booleanValue()) to_num.assign(rt_.last());

			if (!rt_.exists(from_num).booleanValue()) return;
			if (!rt_.exists(to_num).booleanValue()) return;

			Long idx = from_num.getLongValue();
			while (idx <= to_num.getLongValue()) {
				// Builds rows from parent-class objects. The element returned by set at the target
				// index is initialized with static attributes on, then assign copies the source
				// element into it.
				SystemJobs d_ = (SystemJobs) set(index, null);
				d_.init(new ru.fentetec.platform.core.runtime.type.Boolean(true), seq_);
				d_.assign(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(idx)));
				index.assign(index.add(1L));
				idx++;
			}
		}

		public void init(TextJobs.Row.Table rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(TextJobs.Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			// A null-valued source table returns before any target is touched.
			if (rt_.isNull_booleanValue()) return;

			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number from_num = first_;
			if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number to_num = last_;
			if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();

			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (from_num.isNull_booleanValue()) from_num.assign(rt_.first());
			if (to_num.isNull_booleanValue()) to_num.assign(rt_.last());

			if (!rt_.exists(from_num).booleanValue()) return;
			if (!rt_.exists(to_num).booleanValue()) return;

			Long idx = from_num.getLongValue();
			// Gaps in the source are skipped and use up no target index, so rows are packed.
			// set(index, null) still runs for a gap key, at the same index the next present row
			// then reuses. Example: an empty table and source keys 1, 2 and 4 fill targets 1, 2
			// and 3.
			while (idx <= to_num.getLongValue()) {
				TextJobs d_ = set(index, null);
				ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(idx);
				if (rt_.exists(key).booleanValue()) {
					d_.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
					index.assign(index.add(1L));
				}
				idx++;
			}
		}

		public void init(TextJobs.Row.NestedTable rt_) {
			init(rt_, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_) {
			init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
		}

		public void init(TextJobs.Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_) {
			init(rt_, seq_, first_, last_, Null.toNumber());
		}

		public void init(TextJobs.Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
				ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_,
				ru.fentetec.platform.core.runtime.type.Number set_) {
			// Same packing rule as the Row.Table overload: source gaps consume no target index.
			if (rt_.isNull_booleanValue()) return;

			ru.fentetec.platform.core.runtime.type.Number index = set_;
			if (index == null) index = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number from_num = first_;
			if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number to_num = last_;
			if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();

			if (index.isNull_booleanValue()) index.assign(last().add(1L));
			if (index.isNull_booleanValue()) index.assign(ru.fentetec.platform.core.runtime.type.Number.ONE());
			if (from_num.isNull_booleanValue()) from_num.assign(rt_.first());
			if (to_num.isNull_booleanValue()) to_num.assign(rt_.last());

			if (!rt_.exists(from_num).booleanValue()) return;
			if (!rt_.exists(to_num).booleanValue()) return;

			Long idx = from_num.getLongValue();
			while (idx <= to_num.getLongValue()) {
				TextJobs d_ = set(index, null);
				ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(idx);
				if (rt_.exists(key).booleanValue()) {
					d_.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key)), seq_);
					index.assign(index.add(1L));
				}
				idx++;
			}
		}

		public void init() {
			// Initializes every existing element with static on and numbering off.
			init(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
					Null.toNumber(), Null.toNumber());
		}

		/** Инициализация объектов
		* @stat_ статическая инициализация
		*/
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_) {
			init(stat_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, Null.toNumber(), Null.toNumber());
		}

		/** Инициализация объектов
		* @stat_ статическая инициализация
		* @seq_ нумерация
		*/
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_) {
			init(stat_, seq_, Null.toNumber(), Null.toNumber());
		}

		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_) {
			init(stat_, seq_, first_, Null.toNumber());
		}

		/**
		Инициализация элементов таблицы в диапазоне
		* @stat_ - атрибуты, статические ли?
		* @seq_ - нумерация нужна ли?
		* @first_ - начало выборки
		* @last_ - конец выборки
		*/
		public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_,
				ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_,
				ru.fentetec.platform.core.runtime.type.Number last_) {
			// Bounds default to this table's first and last keys, and an empty table returns. Only
			// existing keys are initialized, so a range across gaps creates no elements. Example:
			// keys 2 and 5 with no bounds call init on 2 and 5 only.
			ru.fentetec.platform.core.runtime.type.Number from_num = first_;
			if (from_num == null) from_num = new ru.fentetec.platform.core.runtime.type.Number();
			ru.fentetec.platform.core.runtime.type.Number to_num = last_;
			if (to_num == null) to_num = new ru.fentetec.platform.core.runtime.type.Number();

			// Если значение на границах не задано, подставляем границы таблицы
			if (from_num.isNull_booleanValue()) from_num.assign(first());
			if (to_num.isNull_booleanValue()) to_num.assign(last());

			// Таблица пуста, дальнейшее исполнение невозможно
			if (from_num.isNull_booleanValue()) return;

			// Each element's init(stat_, seq_) applies the instance rules, where a null flag
			// counts as false.
			Long idx = from_num.getLongValue();
			while (idx <= to_num.getLongValue()) {
				ru.fentetec.platform.core.runtime.type.Number pos;
				if (exists(pos = new ru.fentetec.platform.core.runtime.type.Number(idx)).booleanValue()) {
					get(pos, true).init(stat_, seq_);
				}
				idx++;
			}
		}
	}

	@Override
	public void readAttrs() {
		// The no-argument form uses cascade TRUE and ref TRUE, while the one-argument form uses
		// ref FALSE. All forms reach the private readAttrs$, which calls the parent only when
		// cascade is on or null; that parent call is the only work it does.
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				new Varchar2());
	}

	@Override
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	@Override
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	private void readAttrs$() {
		readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE,
				new Varchar2());
	}

	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		readAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		readAttrs$(cascade_, ref_, new Varchar2());
	}

	@Override
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		readAttrs$(cascade_, ref_, attrs_);
	}

	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(
				cascade_ == null ? true : cascade_.getValue().booleanValue());
		TextJobs rec = this;
		if (cascade.getValue()) super.readAttrs(cascade_, ref_, attrs_);
	}

	@Override
	public void writeAttrs() {
		// The no-argument form uses cascade TRUE and ref FALSE. The private writeAttrs$ forwards
		// to the parent only when cascade is on or null.
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
				new Varchar2());
	}

	@Override
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	@Override
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	private void writeAttrs$() {
		writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE,
				new Varchar2());
	}

	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_) {
		writeAttrs$(cascade_, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
	}

	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_) {
		writeAttrs$(cascade_, ref_, new Varchar2());
	}

	@Override
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		writeAttrs$(cascade_, ref_, attrs_);
	}

	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
			ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(
				cascade_ == null ? true : cascade_.getValue().booleanValue());
		if (cascade.getValue()) super.writeAttrs(cascade_, ref_, attrs_);
	}

	/**
	 * Reference to a TEXT_JOBS object, either by id or through a new unsaved instance held in
	 * value$. valueRef$ caches the resolved instance. Accessors return an empty value, and setters
	 * do nothing, when neither id nor value$ exists, or in some methods when id is null.
	 */
	public static class Ref extends SystemJobs.Ref {
		private static final long serialVersionUID = 1L;

		/**
		 * Returned by get$EntityClasses when TextJobs is the target class, and by
		 * get$$EntityClasses.
		 */
		private static Class<?>[] entityClasses = {TextJobs.class};

		/**
		 * New unsaved instance created by newInstance. save() persists it and then takes its id.
		 */
		private TextJobs value$ = null;
		/**
		 * Cached instance used by get$ExactValueRef. It is fetched again when it is null, when it
		 * reports isNeedRefresh$, or when the caller asks for a fresh fetch.
		 */
		private TextJobs valueRef$ = null;
		/**
		 * classId$, stateId$ and collectionId$ hold plain values set through the $-suffixed
		 * setters or copied from another Ref. getStateId and getCollectionId return them while the
		 * Ref has neither id nor value$.
		 */
		private String classId$ = null;
		private Long collectionId$ = null;
		private String stateId$ = null;

		public Ref() {
			this(ArchiveCondition.ACTUAL);
		}

		public Ref(ArchiveCondition archiveCondition) {
			super(archiveCondition);
		}

		public Ref(TextJobs inst) {
			this(inst, ArchiveCondition.ACTUAL);
		}

		public Ref(TextJobs inst, ArchiveCondition archiveCondition) {
			super(archiveCondition);
			try {
				// A null instance or a null identifier leaves the id unset.
				if (inst == null || inst.getIdentifier() == null) { return; }
				setId(inst.getIdentifier());
			} catch (BusinessObjectNotFoundException e) {
				// If getIdentifier throws BusinessObjectNotFoundException, the id is taken from
				// the exception by parsing its identifier text as a Long. A non-numeric identifier
				// would end in NumberFormatException.
				String id = e.getIdentifier().toString();
				setId(Long.valueOf(id));
			}
		}

		public Ref(TextJobs.Ref ref) {
			this(ref, ArchiveCondition.ACTUAL);
		}

		public Ref(TextJobs.Ref ref, ArchiveCondition archiveCondition) {
			super(archiveCondition);
			// A null source leaves every field at its default. Otherwise the new-instance value is
			// copied through TextJobs.copy, while valueRef$ keeps the same cached object as the
			// source.
			if (ref != null) {
				setId(ref.getId());
				if (ref.get$Value() != null) value$ = ref.get$Value().copy();
				else value$ = null;
				valueRef$ = ref.get$ValueRef();
				classId$ = ref.classId$;
				stateId$ = ref.stateId$;
				collectionId$ = ref.collectionId$;
			}
		}

		public Ref(ru.fentetec.platform.core.runtime.type.Number id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(ru.fentetec.platform.core.runtime.type.Number id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}

		public Ref(Long id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(Long id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}

		public Ref(BigDecimal id) {
			super(id, ArchiveCondition.ACTUAL);
		}

		public Ref(BigDecimal id, ArchiveCondition archiveCondition) {
			super(id, archiveCondition);
		}

		public Varchar2 getPlplus() {
			// Each attribute accessor acts on get$ExactValueRef(false, false), which reuses
			// valueRef$ unless it needs a refresh. On BusinessObjectNotFoundException it calls
			// shift$ValueClass and repeats the same call.
			if (id == null && get$Value() == null) return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getPlplus();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getPlplus();
			}
		}

		public void setPlplus(Varchar2 plplus) {
			// The write lands on the cached instance, and this method does not save it.
			if (id == null && get$Value() == null) return;
			try {
				get$ExactValueRef(false, false).setPlplus(plplus);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setPlplus(plplus);
			}
		}

		public Varchar2 getPlsql() {
			if (id == null && get$Value() == null) return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getPlsql();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getPlsql();
			}
		}

		public void setPlsql(Varchar2 plsql) {
			if (id == null && get$Value() == null) return;
			try {
				get$ExactValueRef(false, false).setPlsql(plsql);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setPlsql(plsql);
			}
		}

		public Varchar2 getStatus() {
			if (id == null && get$Value() == null) return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getStatus();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getStatus();
			}
		}

		public void setStatus(Varchar2 status) {
			if (id == null && get$Value() == null) return;
			try {
				get$ExactValueRef(false, false).setStatus(status);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setStatus(status);
			}
		}

		public Varchar2 getErrPlplus() {
			if (id == null && get$Value() == null) return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getErrPlplus();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getErrPlplus();
			}
		}

		public void setErrPlplus(Varchar2 errPlplus) {
			if (id == null && get$Value() == null) return;
			try {
				get$ExactValueRef(false, false).setErrPlplus(errPlplus);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setErrPlplus(errPlplus);
			}
		}

		public Varchar2 getErrPlsql() {
			if (id == null && get$Value() == null) return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getErrPlsql();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getErrPlsql();
			}
		}

		public void setErrPlsql(Varchar2 errPlsql) {
			if (id == null && get$Value() == null) return;
			try {
				get$ExactValueRef(false, false).setErrPlsql(errPlsql);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setErrPlsql(errPlsql);
			}
		}

		public ru.fentetec.platform.core.runtime.type.Boolean isRac() {
			// Without an id or a new instance, returns a new runtime Boolean instead of loading
			// anything.
			if (id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
			try {
				return get$ExactValueRef(false, false).isRac();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return isRac();
			}
		}

		public ru.fentetec.platform.core.runtime.type.Boolean getRac() {
			return isRac();
		}

		public void setRac(ru.fentetec.platform.core.runtime.type.Boolean rac) {
			if (id == null && get$Value() == null) return;
			try {
				get$ExactValueRef(false, false).setRac(rac);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setRac(rac);
			}
		}

		public ru.fentetec.platform.core.runtime.type.Clob getPlplusBig() {
			if (id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Clob();
			try {
				return get$ExactValueRef(false, false).getPlplusBig();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getPlplusBig();
			}
		}

		public void setPlplusBig(ru.fentetec.platform.core.runtime.type.Clob plplusBig) {
			if (id == null && get$Value() == null) return;
			try {
				// Passes forRef true, so the source CLOB's buffer is read even if it reports
				// itself freed.
				get$ExactValueRef(false, false).setPlplusBig(plplusBig, true);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setPlplusBig(plplusBig);
			}
		}

		public ru.fentetec.platform.core.runtime.type.Clob getPlsqlBig() {
			if (id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Clob();
			try {
				return get$ExactValueRef(false, false).getPlsqlBig();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getPlsqlBig();
			}
		}

		public void setPlsqlBig(ru.fentetec.platform.core.runtime.type.Clob plsqlBig) {
			if (id == null && get$Value() == null) return;
			try {
				get$ExactValueRef(false, false).setPlsqlBig(plsqlBig, true);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setPlsqlBig(plsqlBig);
			}
		}

		@Override
		public String getJavaName(String qual) {
			return StringLibrary.makeMemberName(qual, true, false);
		}

		public void assign(TextJobs obj) {
			// A null argument clears the id. Otherwise, if an id or a new instance exists, the
			// values go into a freshly fetched instance. A not-found error is caught and nothing
			// is assigned in that case.
			if (obj == null) {
				setId(new ru.fentetec.platform.core.runtime.type.Number());
			} else {
				if (this.id != null || this.value$ != null)
					try {
						// getFromRetrive true forces a fresh fetch, so the assignment targets the
						// current stored state rather than an old cached copy.
						get$ExactValueRef(false, true).assign(obj);
					} catch (BusinessObjectNotFoundException e) {
						//ignore
					}
			}
		}

		public void assign(TextJobs.Ref obj) {
			if (obj == null) {
				setId(Null.toNumber());
			} else {
				// The id always comes from the source. Copying a new instance also drops this
				// Ref's cached valueRef$. Sharing the source's valueRef$ also takes over its
				// class, state and collection ids.
				setId(obj.getId());
				//если у целевого объекта есть новый экземпляр, то дублировать его
				if (obj.get$Value() != null) {
					value$ = obj.get$Value().copy();
					remove$ValueRef();
				} else {
					value$ = null;
					//иначе работать как указатель на value владельца
					valueRef$ = obj.get$ValueRef();
					classId$ = obj.classId$;
					stateId$ = obj.stateId$;
					collectionId$ = obj.collectionId$;
				}
			}
		}

		@Override
		public TextJobs.Ref copy() {
			return new TextJobs.Ref(this);
		}

		@Override
		protected TextJobs get$Value() {
			return value$;
		}

		private TextJobs get$ValueRef() {
			return valueRef$;
		}

		private TextJobs get$ExactValueRef(boolean childOk, boolean getFromRetrive) {
			// childOk goes straight to get$ExactInstance, and getFromRetrive true forces a reload
			// on every call. Example: getPlplus passes (false, false) and reuses a cached
			// instance, while lock$ and delete pass true and always fetch again.
			if (getFromRetrive || this.valueRef$ == null || this.valueRef$.isNeedRefresh$()) {
				valueRef$ = get$ExactInstance(TextJobs.class, childOk);
			}
			return valueRef$;
		}

		private void shift$ValueClass() {
			// Delegates to the parent with TextJobs.class. Each not-found handler in this class
			// calls it before retrying.
			shift$ValueClass(TextJobs.class);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<? extends T>[] get$EntityClasses(
				Class<T> targetClass) {
			// For TextJobs as the target, the only entity class is TextJobs itself, which keeps
			// the unchecked cast valid. Other targets are answered by SystemJobs.Ref.
			if (targetClass == TextJobs.class) {
				return (Class<? extends T>[]) entityClasses;
			}
			return super.get$EntityClasses(targetClass);
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		protected <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<T> get$TargetClass() {
			return (Class<T>) (Class) TextJobs.class;
		}

		public static Class<?>[] get$$EntityClasses() {
			return entityClasses;
		}

		@Override
		public TextJobs get$Instance() {
			return get$Instance(false);
		}

		@Override
		public TextJobs get$Instance(boolean funcInit) {
			// When no object is found, a blank TextJobs with an empty class id string comes back
			// instead of null.
			TextJobs obj = get$ExactInstance(TextJobs.class);
			if (obj == null) {
				obj = new TextJobs();
				obj.setClassId("");
				return obj;
			}
			// Returns a copy made by the copy constructor, so changing the result's own attributes
			// does not reach the found object.
			TextJobs obj2 = new TextJobs(obj);
			return obj2;
		}

		@Override
		protected void remove$Value() {
			// Clears the parent's state first and then the local value$ field.
			super.remove$Value();
			this.value$ = null;
		}

		@Override
		public void remove$ValueRef() {
			super.remove$ValueRef();
			this.valueRef$ = null;
		}

		@Override
		public TextJobs.Ref newInstance(Varchar2 classId) {
			// Picks the Ref class registered for the given class id through childrenRef$ and
			// creates the new instance on it. The returned Ref can be a different object from this
			// one.
			TextJobs.Ref $ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId,
					TextJobs.Ref.class);
			return $ref.newInstance();
		}

		@Override
		public TextJobs.Ref newInstance() {
			// Allowed only while the Ref has no id. The new value$ gets its initial state id and
			// runs init(), and any cached valueRef$ is dropped. The id stays null until save().
			if (this.id != null) throw new CoreRuntimeException("Instance already initialized");
			value$ = new TextJobs();
			value$.setStateId(new Varchar2(value$.initialStateId));
			value$.init();

			remove$ValueRef();

			return this;
		}

		/*
		* Метод, возвращающий DAO текущего класса
		*/
		@Override
		public BusinessDAO getDAO() {
			return DataSourceService.getClassDAO("TEXT_JOBS");
		}

		@Override
		public void lock$(LockMode lockMode) {
			// Nothing happens for a null id or an id of 0, even if a new unsaved instance is held.
			// Otherwise the DAO locks a freshly fetched instance.
			if (this.id == null || (this.id.longValue() == 0L)) return;
			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode);
			}
		}

		@Override
		public void lock$(LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) {
			if (this.id == null || (this.id.longValue() == 0L)) return;
			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode, wait);
			}
		}

		@Override
		public void lock$(LockMode lockMode, boolean force) {
			if (this.id == null || (this.id.longValue() == 0L)) return;
			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode, force);
			}
		}

		@Override
		public void lock$(LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait) {
			if (this.id == null || (this.id.longValue() == 0L)) return;
			try {
				getDAO().lock(get$ExactValueRef(false, true), lockMode, force, wait);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$(lockMode, force, wait);
			}
		}

		@Override
		public void refresh$() {
			if (id == null) return;
			try {
				// Only marks a freshly fetched instance as needing refresh. The next
				// get$ExactValueRef(false, false) sees the flag and fetches again.
				this.get$ExactValueRef(false, true).setNeedRefresh$(true);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				refresh$();
			}
		}

		@Override
		public void lock$() {
			if (id == null) return;
			try {
				getDAO().lock(get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				lock$();
			}
		}

		@Override
		public void delete() {
			if (id == null) return;
			try {
				// Deletes a freshly fetched instance. On a not-found error the class is shifted
				// and delete runs again.
				getDAO().delete(get$ExactValueRef(false, true));
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				delete();
			}
			// After deletion the cache is dropped and the id cleared, while value$ is left as it
			// was.
			remove$ValueRef();
			id = null;
		}

		@Override
		public ru.fentetec.platform.core.runtime.type.Number getSn() {
			// A null id gives a new Number even if a new unsaved instance exists; otherwise the
			// value is read from a freshly fetched instance. getSu follows the same rule.
			if (id == null) return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, true).getSn();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSn();
			}
		}

		@Override
		public ru.fentetec.platform.core.runtime.type.Number getSu() {
			if (id == null) return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, true).getSu();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSu();
			}
		}

		@Override
		public TextJobs.Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collectionId) {
			this.newInstance();
			this.setCollectionId(collectionId);
			return this;
		}

		@Override
		public TextJobs.Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collectionId,
				Varchar2 classId) {
			TextJobs.Ref $ref = this.newInstance(classId);
			$ref.setCollectionId(collectionId);
			return $ref;
		}

		@Override
		public void save() {
			// Persists only a new instance: it returns when an id already exists or no value$ is
			// held. After save$, the Ref takes the instance's id and keeps value$.
			if (this.id != null) return;
			if (value$ == null) return;
			value$.save$();
			this.setId(value$.getId());
		}

		/**
		 * @return Есть ли привязанный новый экземпляр
		 */
		@Override
		public boolean hasNewInstance() {
			return value$ != null;
		}

		@Override
		public void setCollectionId(ru.fentetec.platform.core.runtime.type.Number id) {
			// Accepts a Ref holding only a new unsaved instance. setClassId below acts only when
			// an id exists.
			if (this.id == null && value$ == null) return;
			try {
				get$ExactValueRef(false, true).setCollectionId(id);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setCollectionId(id);
			}
		}

		@Override
		public void setClassId(Varchar2 classId) {
			// A Ref without an id ignores the call, even when it holds a new instance.
			if (id == null) return;
			try {
				get$ExactValueRef(false, true).setClassId(classId);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setClassId(classId);
			}
		}

		@Override
		public void setClassId$(Varchar2 classId) {
			// A null argument clears the stored class id. setStateId$ follows the same rule.
			classId$ = null;
			if (classId != null) classId$ = classId.getValue();
		}

		@Override
		public void setStateId$(Varchar2 stateId) {
			stateId$ = null;
			if (stateId != null) stateId$ = stateId.getValue();
		}

		@Override
		public void setCollectionId$(ru.fentetec.platform.core.runtime.type.Number collectionId) {
			collectionId$ = null;
			// The collection id is kept only when the Number passes isLong, and is stored as null
			// otherwise.
			if (collectionId != null && collectionId.isLong()) collectionId$ = collectionId.getLongValue();
		}

		@Override
		public ru.fentetec.platform.core.runtime.type.Number getCollectionId() {
			// Without an id or a new instance, the stored collectionId$ is returned, or a new
			// Number when that is null.
			if (id == null && value$ == null) {
				if (collectionId$ != null)
					return new ru.fentetec.platform.core.runtime.type.Number(collectionId$);
				else
					return new ru.fentetec.platform.core.runtime.type.Number();
			}
			try {
				return get$ExactValueRef(false, true).getCollectionId();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getCollectionId();
			}
		}

		@Override
		public Varchar2 getClassId() {
			// A constant, returned without loading the instance.
			return new Varchar2("TEXT_JOBS");
		}

		@Override
		public Varchar2 get$value(Varchar2 qual) {
			checkRefresh$();
			// childOk true allows a child-class instance, and an empty Varchar2 is returned when
			// nothing is found.
			TextJobs obj = this.get$ExactValueRef(true, true);
			if (obj == null) return new Varchar2();
			return valmgr.get$value(obj, qual, getClassId());
		}

		@Override
		public Varchar2 get$value(Varchar2 qual, Varchar2 cl) {
			// A null or null-valued cl falls back to the one-argument form. Otherwise valmgr
			// receives the instance's class id, its id as text, cl and TEXT_JOBS.
			if (cl == null || cl.isNull_booleanValue()) {
				return get$value(qual);
			}
			checkRefresh$();
			TextJobs obj = this.get$ExactValueRef(true, true);
			if (obj == null) return new Varchar2();
			return valmgr.get$value(obj, qual, obj.getClassId(), obj.getId().toVarchar2(), cl, "TEXT_JOBS");
		}

		@Override
		public void set$value(Varchar2 qual, Varchar2 value) {
			checkRefresh$();
			Varchar2 val = new Varchar2();
			// A null value becomes an empty Varchar2 before it is written, so valmgr never
			// receives null.
			if (value != null) val.assign(value);
			TextJobs obj = this.get$ExactValueRef(true, true);
			if (obj == null) return;
			valmgr.set$value(obj, qual, val, getClassId());
		}

		@Override
		public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl) {
			if (cl == null || cl.isNull_booleanValue()) {
				set$value(qual, value);
				return;
			}
			checkRefresh$();
			Varchar2 val = new Varchar2();
			if (value != null) val.assign(value);
			TextJobs obj = this.get$ExactValueRef(false, true);
			if (obj == null) return;
			// The result of valmgr.check_qual is passed with the id to valmgr.getObject, and the
			// value is written into the object that call returns.
			Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId().toVarchar2(), obj.getClassId(), qual, cl, "TEXT_JOBS"));
			Object obj2 = valmgr.getObject(obj.getId().toVarchar2(), res);
			valmgr.set$value(obj2, qual, val, getClassId());
		}

		@Override
		public Varchar2 getStateId() {
			if (id == null && value$ == null) {
				if (stateId$ != null) return new Varchar2(stateId$);
				return new Varchar2();
			}
			try {
				return get$ExactValueRef(false, true).getStateId();
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getStateId();
			}
		}

		@Override
		public void setStateId(Varchar2 id) {
			if (this.id == null && value$ == null) return;
			try {
				get$ExactValueRef(false, true).setStateId(id);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setStateId(id);
			}
		}

		@Override
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState) {
			if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
			try {
				// A new unsaved instance is saved first, so the Ref has an id before the state
				// change is applied. Without an id or an instance, an empty Boolean is returned.
				// The other changeState overloads follow the same order.
				if (hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return changeState(newState);
			}
		}

		@Override
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName) {
			if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
			try {
				if (hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState, methodName);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return changeState(newState, methodName);
			}
		}

		@Override
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName,
				Varchar2 classId) {
			if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
			try {
				if (hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return changeState(newState, methodName, classId);
			}
		}

		@Override
		public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName,
				Varchar2 classId, ru.fentetec.platform.core.runtime.type.Boolean checkAccess) {
			if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();
			try {
				if (hasNewInstance()) save();
				return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
			} catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return changeState(newState, methodName, classId, checkAccess);
			}
		}

		public static final class Table extends SystemJobs.Ref.Table {
			private static final long serialVersionUID = 1L;

			/**
			 * The traits name SystemJobs.Ref, but createValue makes TextJobs.Ref elements, and
			 * both get methods cast their results to TextJobs.Ref.
			 */
			public Table() {
				super(new IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, SystemJobs.Ref>(
						Null.toNumber(), SystemJobs.Ref.class));
			}

			/**
			 * Создание значения
			 */
			@Override
			protected TextJobs.Ref createValue() {
				// Supplies a new TextJobs.Ref that carries no id when the table has to create an
				// element.
				return new TextJobs.Ref();
			}

			public Table(TextJobs.Ref.Table tbl) {
				super(new IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, SystemJobs.Ref>(
						Null.toNumber(), SystemJobs.Ref.class));
				assign(tbl);
			}

			@Override
			public TextJobs.Ref.Table copy() {
				return new TextJobs.Ref.Table(this);
			}

			@Override
			public TextJobs.Ref get(ru.fentetec.platform.core.runtime.type.Number key) {
				// Uses create false, so an absent key does not add an element to the table.
				return (TextJobs.Ref) super.get(key, false);
			}

			/**
			 * Получение элемента таблицы по ключу
			 * @param key ключ элемента
			 * @param create создавать ли новый элемент при его отсутствии
			 * @return ссылка из таблицы
			 */
			@Override
			public TextJobs.Ref get(ru.fentetec.platform.core.runtime.type.Number key, boolean create) {
				return (TextJobs.Ref) super.get(key, create);
			}
		}

		public static final class NestedTable extends SystemJobs.Ref.NestedTable {
			private static final long serialVersionUID = 1L;

			/**
			 * Gives NestedTableDescriptor the nested-table class to build and to report as its
			 * returned class.
			 */
			public static class Descriptor extends NestedTableDescriptor {
				@Override
				protected TextJobs.Ref.NestedTable newNestedTable() {
					return new TextJobs.Ref.NestedTable();
				}

				public Class<TextJobs.Ref.NestedTable> returnedClass() {
					return TextJobs.Ref.NestedTable.class;
				}
			}

			public NestedTable() {
			}

			public NestedTable(TextJobs.Ref.NestedTable tbl) {
				assign(tbl);
			}

			/**
			 * Создание значения
			 */
			@Override
			protected TextJobs.Ref createValue() {
				return new TextJobs.Ref();
			}

			@Override
			public TextJobs.Ref.NestedTable copy() {
				return new TextJobs.Ref.NestedTable(this);
			}

			/**
			 * Returns the nested-table class, the same class that Descriptor reports from
			 * returnedClass.
			 */
			public static Class<?> bindType() {
				return TextJobs.Ref.NestedTable.class;
			}

			@Override
			public TextJobs.Ref get(ru.fentetec.platform.core.runtime.type.Number key) {
				return (TextJobs.Ref) super.get(key);
			}
		}
	}
}
