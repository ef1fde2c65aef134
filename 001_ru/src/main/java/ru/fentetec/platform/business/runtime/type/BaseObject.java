/*
 * Base type for runtime business objects. It holds the per-object sn and su values, table and
 * version names, trigger flags and refresh/structure state, and gives subclasses no-op hooks such
 * as init, save, lock$, refresh$ and delete. Its real work is row locking. A subclass passes an id
 * and its table names to lockForUpdate or lockForUpdateSynchronized, which build a SELECT ... FOR
 * UPDATE with getLockSql, run it through getDAO() and return the sum of the sn columns read. Lock
 * failures surface as cannot_lock, and throwObjectNotFound always ends in a
 * BusinessObjectNotFoundException.
 */
package ru.fentetec.platform.business.runtime.type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.exception.CustomStaleObjectStateException;
import ru.fentetec.platform.business.runtime.exception.LockException;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.dao.ExceptionHelper;
import ru.fentetec.platform.core.packages.rtl.cannot_lock;
import ru.fentetec.platform.core.runtime.exception.ResourceBusyException;
import ru.fentetec.platform.core.runtime.exception.ResourceWaitException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.ScrollableResults;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class BaseObject implements ObjectProperties, Nullable {
	/**
	 * Read back by the lock queries as the sn column of each table; getSn turns a null here into
	 * 0.
	 */
	public Long sn;
	public Long su;

	private static final ILogger log = Logger.getLogger(BaseObject.class);

	/**
	 * The base returns null, and both lock paths call getDAO() with no check, so only subclasses
	 * that override this can lock.
	 */
	public BusinessDAO getDAO() {
		return null;
	}

	protected String version$table;
	protected String version$name;
	protected String table$name;
	protected boolean abstracted$ = false;
	private boolean needRefresh$ = false;
	private boolean allowStaticAttrs$ = false;
	private boolean structure$ = true;
	/**
	 * Exposed through getCached$ for ObjectProperties; nothing in this class sets it.
	 */
	protected int cached$ = 0;

	protected boolean hasInsertTriggers$ = false;
	protected boolean hasUpdateTriggers$ = false;
	protected boolean hasDeleteTriggers$ = false;
	protected boolean insertTriggersIgnored$ = false;
	protected boolean updateTriggersIgnored$ = false;
	protected boolean deleteTriggersIgnored$ = false;

	protected String cachedCols$ = null;
	protected boolean cachedSysCols$ = false;

	public boolean isCachedSysCols$() {
		return this.cachedSysCols$;
	}

	public String getCachedCols$() {
		return this.cachedCols$;
	}
	
	@Override
	public String getVersion$table() {
		return this.version$table;
	}

	@Override
	public int getCached$() {
		return this.cached$;
	}

	@Override
	public String getVersion$name() {
		return this.version$name;
	}

	@Override
	public String getTable$name() {
		return this.table$name;
	}

	public boolean isAbstracted$() {
		return this.abstracted$;
	}
	
	public Varchar2 get$value(Varchar2 qual) {
		return valmgr.get_value(this, qual, Null.toVarchar2());
	}
	
	public void set$value(Varchar2 qual, Varchar2 value) {
		// Copies into a fresh Varchar2, so valmgr never receives a null value; with a null
		// argument nothing is assigned to it.
		Varchar2 val = new Varchar2();
		
		if (value != null) {
			val.assign(value);
		}

		valmgr.setAttributeByQual(this, qual, val);
	}
	
	public void save$() {
	}

	
	public void init() {
	}

	public void init(Boolean stat_, Boolean seq_) {
	}

	public void init(Boolean stat_, Boolean seq_, Number objId_, Varchar2 target_) {
	}

	/**
	 * Run by HibernateListenerImpl.onPreLoad, so an entity about to be loaded is marked
	 * non-structure; structure$ starts as true otherwise.
	 */
	protected void initOnPreLoad() {
		setStructure$(false);
	}

	public void save() {
	}

	public void save(BaseObject obj) {
		obj.save();
	}

	public Number getSn() {
		// Writes 0 into the field itself, so later reads of sn also see 0 instead of null.
		if (sn == null) {
			this.sn = 0L;
		}

		return new Number(this.sn);
	}

	public Number getSu() {
		return new Number(this.su);
	}

	public void setSu(Long su) {
		this.su = su;
	}

	/**
	 * Gives rec_ the next sequence value when it holds no value, or when seq_ is true even if it
	 * already has one; a null seq_ counts as false and a null rec_ is left alone.
	 */
	public static void init$(Number rec_, Boolean stat_, Boolean seq_) {
		if (seq_ == null) {
			seq_ = Boolean.FALSE;
		}

		if (rec_ != null && (rec_.isNull_booleanValue() || seq_.booleanValue())) {
			rec_.assign(rtl.next_value());
		}
	}

	public static void init$(Number rec_) {
		init$(rec_, null, null);
	}

	public void lock$(LockMode lockMode) {
	}

	public void lock$(LockMode lockMode, boolean force) {
	}

	public void lock$(LockMode lockMode, Number wait) {
	}

	public void lock$(LockMode lockMode, boolean force, Number wait) {
	}

	public void refresh$() {
	}

	public void lock$() {
	}

	public void delete() {
	}

	public static <T> T childrenRef$(Varchar2 childrenId, Class<T> castClass) {
		return valmgr.getRef$(childrenId, castClass);
	}

	public void setNeedRefresh$(boolean needRefresh$) {
		this.needRefresh$ = needRefresh$;
	}

	public boolean isNeedRefresh$() {
		return this.needRefresh$;
	}

	protected void checkRefresh$() {
		// The flag is cleared before refresh$ runs, so the refresh happens once per request even
		// if refresh$ reaches checkRefresh$ again.
		if (!this.needRefresh$) {
			return;
		} else {
			this.needRefresh$ = false;
		}

		refresh$();
	}

	public boolean isStructure$() {
		return this.structure$;
	}

	public void setAllowStaticAttrs$(boolean allowStaticAttrs$) {
		this.allowStaticAttrs$ = allowStaticAttrs$;
	}

	public boolean isAllowStaticAttrs$() {
		return this.allowStaticAttrs$;
	}

	/**
	 * Only Instance and InstanceWithStringId are asked for isNull(); null and any other type count
	 * as null.
	 */
	public static boolean isObjectNull$(Object object) {
		if (object == null)
			return true;

		if (object instanceof Instance) {
			return ((Instance) object).isNull().booleanValue();
		}

		if (object instanceof InstanceWithStringId) {
			return ((InstanceWithStringId) object).isNull().booleanValue();
		}

		return true;
	}

	public void lockForUpdate(boolean noWait) {
	}
	
	protected Long lockForUpdate(Long id, List<String> tableNames, boolean noWait) {
		return lockForUpdate(new Number(id), null, tableNames, noWait);
	}

	protected Long lockForUpdate(Varchar2 id, List<String> tableNames, boolean noWait) {
		return lockForUpdate(null, id, tableNames, noWait);
	}
	
	protected Long lockForUpdate(Varchar2 id, List<String> tableNames, boolean noWait, boolean isRowId) {
		return lockForUpdate(null, id, tableNames, noWait, isRowId);
	}

	private Long lockForUpdate(Number id, Varchar2 textId, List<String> tableNames, boolean noWait) {
		return lockForUpdate(id, textId, tableNames, noWait, false);
	}
	
	/**
	 * Exactly one of id and textId is expected. A numeric id takes priority and is bound at JDBC
	 * index 1; otherwise textId is bound, and a null textId is passed to Statement.set as it is.
	 * logId keeps a printable id for the error log and exception text.
	 */
	private Long lockForUpdate(Number id, Varchar2 textId, List<String> tableNames, boolean noWait, boolean isRowId) {
		PreparedStatement cs = null;
		String sql = null;
		String logId = null;

		Long res = 0L;

		try {
			// The dialect rewrites the generated select before it is prepared on the current DAO
			// connection.
			sql = getDAO().getCurrentSession().getSQLDialect()
					.transformSelectString(getLockSql(tableNames, noWait ? LOCK_SQL_MODE.NO_WAIT : LOCK_SQL_MODE.WAIT, isRowId));
			cs = getDAO().getCurrentConnection().prepareStatement(sql);

			if (id == null) {
				Statement.set(cs, 1, textId);
				if (textId != null) {
					logId = textId.getValue();
				}
			} else {
				Statement.set(cs, 1, id);
				logId = id.toString();
			}

			ResultSet rs = cs.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					// Only the first row is read, and its sn columns are summed; with no row the
					// result stays 0.
					for (int i = 1; i <= tableNames.size(); i++) {
						res += rs.getLong(i);
					}
				}
				rs.close();
			}

		} catch (SQLException e) {
			log.error("LOCK_ERROR: sql=" + sql + ", id = " + logId);
			Exception lockException = ExceptionHelper.convert(e, getDAO().getCurrentSession());
			// A busy row becomes cannot_lock wrapping CustomStaleObjectStateException, which wraps
			// LockException built from the class id and logId. Any other SQL error is wrapped in
			// cannot_lock as it is.
			if (lockException instanceof ResourceBusyException) {
				LockException lockex = new LockException(getClassId().toString(), logId, e);
				throw new cannot_lock(new CustomStaleObjectStateException(getClassId().toString(), logId, lockex));
			}

			throw new cannot_lock(e);
		} finally {
			Statement.close(cs);
		}

		return res;
	}

	public void lockForUpdateSynchronized(boolean noWait) {
	}

	protected Long lockForUpdateSynchronized(Long id, List<String> tableNames, boolean noWait) {
		return lockForUpdateSynchronized(new Number(id), null, tableNames, noWait);
	}

	protected Long lockForUpdateSynchronized(Varchar2 id, List<String> tableNames, boolean noWait) {
		return lockForUpdateSynchronized(null, id, tableNames, noWait);
	}

	protected Long lockForUpdateSynchronized(Varchar2 id, List<String> tableNames, boolean noWait, boolean isRowId) {
		return lockForUpdateSynchronized(null, id, tableNames, noWait, isRowId);
	}

	private Long lockForUpdateSynchronized(Number id, Varchar2 textId, List<String> tableNames, boolean noWait) {
		return lockForUpdateSynchronized(id, textId, tableNames, noWait, false);
	}
	
	/**
	 * Works like lockForUpdate, but runs through a DAO SQLQuery tied to this object's class
	 * instead of a raw statement, and binds the parameter at index 0. If id is null, textId must
	 * not be null, since its value is read directly.
	 */
	private Long lockForUpdateSynchronized(Number id, Varchar2 textId, List<String> tableNames, boolean noWait, boolean isRowId) {
		Long res = 0L;
		ScrollableResults sr = null;
		try{

		LOCK_SQL_MODE lockSqlMode = noWait ? LOCK_SQL_MODE.NO_WAIT : LOCK_SQL_MODE.WAIT;
		// PostgreSQL reports a busy row in no-wait mode by returning no rows
		boolean skipLockedModeOn = noWait && (getDAO().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL);
		if (skipLockedModeOn) {
			lockSqlMode = LOCK_SQL_MODE.SKIP_LOCKED;
		}
		
		SQLQuery q = getDAO()
				.createSQLQuery(getLockSql(tableNames, lockSqlMode, isRowId))
				.addSynchronizedEntityClass(getClass());

		if (id == null) {
			q.setString(0, textId.getValue());
		} else {
			q.setBigDecimal(0, id.getValue());
		}

		sr = QueryHelper.scroll(q);
		if (sr.next()) {
			Object[] row = sr.get();
			// Null columns are skipped, and the rest are read as BigDecimal. For example, sn
			// values 3 and null give 3.
			for (int i = 0; i < tableNames.size(); i++) {
				if (row[i] != null) {
					res += ((BigDecimal) row[i]).longValue();
				}
			}
		} else {
			// With SKIP LOCKED an empty result means the row could not be locked; in WAIT or
			// NO_WAIT mode an empty result simply returns 0.
			if (skipLockedModeOn) {
				throw new cannot_lock();
			}
		}

		} catch (ResourceBusyException | ResourceWaitException e) {
			throw new cannot_lock(e);
		} finally{
			if (sr != null) {
				sr.close();
			}
		}

		return res;

	}

	private enum LOCK_SQL_MODE {
		WAIT, NO_WAIT, SKIP_LOCKED
	};

	private static String getLockSql(List<String> tableNames, LOCK_SQL_MODE lockSqlMode, boolean isRowId) {
		String query = "select ";
		String where = "where  ";
		String tables = " ";
		for (int i = tableNames.size(); i > 1; i--) {
			query += ("a" + i) + ".sn as sn"  + i + ", ";
			where += (("a" + i) + ".id = " + ("a" + (i - 1)) + ".id and ");
			// Each new table is put in front of the aliases built so far, so tableNames.get(0)
			// ends up with the highest alias.
			tables = ", " + tableNames.get(tableNames.size() - i) + " a" + i + tables; 
		}
		query += "a1.sn as sn1 ";
		where += "a1." + (isRowId ? "rowid" : "id") + " = ? ";
		tables = tableNames.get(tableNames.size() - 1) + " a1" + tables; 
		
		// The select columns run from the highest alias down to a1, but callers only sum them, so
		// the order does not change the result.
		query += "from " + tables + where + "for /*__NO_KEY__*/ update";
		if (lockSqlMode == LOCK_SQL_MODE.NO_WAIT) {
			query += " nowait";
		} else if (lockSqlMode == LOCK_SQL_MODE.SKIP_LOCKED) {
			query += " skip locked";
		}
		
		log.debug(query);

		return query;
	}

	public boolean isEmptyComponent$() {
		return true;
	}

	public void isDirtyCheck$() {
	}

	public Long getSumSN$() {
		return 0L;
	}

	public Serializable getIdentifier() {
		return null;
	}

	public Varchar2 getClassId() {
		return null;
	}

	public void setStructure$(boolean set) {
		this.structure$ = set;
	}
	
	/**
	 * Instantiates clasz only to read its class id; if construction fails, classId stays the empty
	 * string. id must not be null, because toString() is called on it.
	 */
	public static void throwObjectNotFound(Class<?> clasz, Object id) {
		String classId = "";
		Object obj = null;
		try {
			obj = clasz.newInstance();
		} catch (Exception e) {
			
		}
		
		if (obj instanceof BaseObject) {
			classId = ((BaseObject) obj).getClassId().getValue();
			if (classId != null || obj instanceof Instance) {
				//всё ок
			} else if (obj instanceof InstanceWithStringId) {
				
			}
		}
		
		throwObjectNotFound(classId, id.toString());
	}

	public static void throwObjectNotFound(String cls, Object id) {
		// Always throws; the message text is looked up under the class_error key
		// "OBJECT_NOT_FOUND" with the id and class id filled in, and a null id is passed as null.
		throw new BusinessObjectNotFoundException(
				message.OBJECT_NOT_FOUND_ERROR_NUMBER,
				Packages.message().get_text(
						constant.class_error.getValue(),
						"OBJECT_NOT_FOUND",
						id == null ? null : id.toString(), cls),
				id, cls);
	}

	@Override
	public boolean hasInsertTriggers$() {
		return this.hasInsertTriggers$;
	}

	@Override
	public boolean insertTriggersIgnored$() {
		return insertTriggersIgnored$;
	}

	@Override
	public boolean hasUpdateTriggers$() {
		return this.hasUpdateTriggers$;
	}

	@Override
	public boolean deleteTriggersIgnored$() {
		return this.deleteTriggersIgnored$;
	}

	@Override
	public boolean hadDeleteTriggers$() {
		return this.hasDeleteTriggers$;
	}

	@Override
	public boolean updateTriggersIgnored$() {
		return this.updateTriggersIgnored$;
	}
}
