/*
 * Wraps a Hibernate Query behind the platform's own Query interface: setters forward to the inner
 * query and return this wrapper so calls can be chained. Typed parameters are translated from the
 * platform's StandardBasicTypes enum or a Java class into Hibernate types. Only executeUpdate and
 * scrollForwardOnly route RuntimeExceptions through HibernateExceptionHandleService, using the
 * stored session to convert them; list, scroll, uniqueResult and the setters let Hibernate
 * exceptions through unchanged. Scroll results are wrapped in ScrollableResultsWrapper.
 */
package ru.fentetec.platform.hibernate;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import org.hibernate.FlushMode;
import org.hibernate.ScrollMode;
import org.hibernate.type.StringNVarcharType;

import ru.fentetec.platform.core.dao.ExceptionHelper;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

public class QueryWrapper implements Query {
	/**
	 * Filled once at class load with the first HibernateTypeService found by ServiceLoader; if
	 * none is registered it stays null, and the Class-based getHibernateType needs a registered
	 * provider.
	 */
	private static HibernateTypeService hibernateTypeService;
	
	static {
		ServiceLoader<HibernateTypeService> loader = ServiceLoader.load(HibernateTypeService.class);
		Iterator<HibernateTypeService> iterator = loader.iterator();
		// Later providers on the classpath are ignored; which one comes first follows
		// ServiceLoader's discovery order.
		if (iterator.hasNext()) {
			hibernateTypeService = iterator.next();
		}
	}
	
	private org.hibernate.Query inner;
	/**
	 * Kept only to give the exception converter its session context.
	 */
	private Session session;
	
	public QueryWrapper(org.hibernate.Query inner, Session session) {
		this.inner = inner;
		this.session = session;
	}

	@Override
	public int executeUpdate() {
		try {
			return inner.executeUpdate();
		} catch (RuntimeException e) {
			// The JDBC exception kind and a supplier are passed to the handle service, which
			// decides what is thrown; ExceptionHelper.convert runs only if that supplier is
			// invoked.
			throw HibernateExceptionHandleService.handle(e, HibernateException.JDBCException, 
					()->ExceptionHelper.convert(e, session));
		}
	}

	@Override
	public String getQueryString() {
		return inner.getQueryString();
	}

	@Override
	public List<?> list() {
		return inner.list();
	}

	@Override
	public ScrollableResults scroll() {
		// Default scroll mode, without the exception handling used by scrollForwardOnly.
		return new ScrollableResultsWrapper(inner.scroll());
	}

	@Override
	public ScrollableResults scrollForwardOnly() {
		try {
			// Forward-only mode reads results once in order; failures when opening go through the
			// same conversion as executeUpdate.
			return new ScrollableResultsWrapper(inner.scroll(ScrollMode.FORWARD_ONLY));
		} catch (RuntimeException e) {
			throw HibernateExceptionHandleService.handle(e, HibernateException.JDBCException,
					()->ExceptionHelper.convert(e, session));	
		}
	}

	@Override
	public Query setBigDecimal(int position, BigDecimal number) {
		inner.setBigDecimal(position, number);
		return this;
	}

	@Override
	public Query setBigDecimal(String name, BigDecimal number) {
		inner.setBigDecimal(name, number);
		return this;
	}

	@Override
	public Query setBinary(int position, byte[] val) {
		inner.setBinary(position, val);
		return this;
	}

	@Override
	public Query setBinary(String name, byte[] val) {
		inner.setBinary(name, val);
		return this;
	}

	@Override
	public Query setCacheRegion(String cacheRegion) {
		inner.setCacheRegion(cacheRegion);
		return this;
	}

	@Override
	public Query setCacheable(boolean cacheable) {
		inner.setCacheable(cacheable);
		return this;
	}

	@Override
	public Query setDate(int position, Date date) {
		inner.setDate(position, date);
		return this;
	}

	@Override
	public Query setDate(String name, Date date) {
		inner.setDate(name, date);
		return this;
	}

	@Override
	public Query setFetchSize(int fetchSize) {
		inner.setFetchSize(fetchSize);
		return this;
	}

	@Override
	public Query setManualFlushMode() {
		// MANUAL stops Hibernate from flushing the session automatically before this query runs.
		inner.setFlushMode(FlushMode.MANUAL);
		return this;
	}

	@Override
	public Query setLong(int position, long val) {
		inner.setLong(position, val);
		return this;
	}

	@Override
	public Query setLong(String name, long val) {
		inner.setLong(name, val);
		return this;
	}

	@Override
	public Query setMaxResults(int maxResults) {
		inner.setMaxResults(maxResults);
		return this;
	}

	@Override
	public Query setParameter(int position, Object val) {
		inner.setParameter(position, val);
		return this;
	}

	@Override
	public Query setParameter(String name, Object val) {
		inner.setParameter(name, val);
		return this;
	}

	@Override
	public Query setParameter(int position, Object val, Class<?> type) {
		// The Class is resolved through the loaded HibernateTypeService rather than the enum
		// switch below.
		inner.setParameter(position, val, getHibernateType(type));
		return this;
	}

	@Override
	public Query setParameter(String name, Object val, Class<?> type) {
		inner.setParameter(name, val, getHibernateType(type));
		return this;
	}

	@Override
	public Query setParameter(int position, Object val, StandardBasicTypes type) {
		// Enum-typed overloads use the fixed switch in getHibernateType, so NSTRING binds as an
		// nvarchar string.
		inner.setParameter(position, val, getHibernateType(type));
		return this;
	}

	@Override
	public Query setParameter(String name, Object val, StandardBasicTypes type) {
		inner.setParameter(name, val, getHibernateType(type));
		return this;
	}

	@Override
	public Query setParameterList(String name, Collection<?> vals) {
		inner.setParameterList(name, vals);
		return this;
	}

	@Override
	public Query setReadOnly(boolean readOnly) {
		inner.setReadOnly(readOnly);
		return this;
	}

	@Override
	public Query setString(int position, String val) {
		inner.setString(position, val);
		return this;
	}

	@Override
	public Query setString(String name, String val) {
		inner.setString(name, val);
		return this;
	}

	@Override
	public Query setText(int position, String val) {
		inner.setText(position, val);
		return this;
	}

	@Override
	public Query setText(String name, String val) {
		inner.setText(name, val);
		return this;
	}

	@Override
	public Query setTime(int position, Date date) {
		inner.setTime(position, date);
		return this;
	}

	@Override
	public Query setTime(String name, Date date) {
		inner.setTime(name, date);
		return this;
	}

	@Override
	public Query setTimestamp(int position, Date date) {
		inner.setTimestamp(position, date);
		return this;
	}

	@Override
	public Query setTimestamp(String name, Date date) {
		inner.setTimestamp(name, date);
		return this;
	}

	@Override
	public Object uniqueResult() {
		return inner.uniqueResult();
	}
	
	/**
	 * Requires a HibernateTypeService found at class load; the lookup is delegated entirely to it.
	 */
	@Deprecated
	protected static org.hibernate.type.Type getHibernateType(Class<?> type) {
		return hibernateTypeService.getType(type);
	}
	
	/**
	 * Maps each platform constant to the Hibernate type of the same name, except NSTRING, which
	 * maps to StringNVarcharType.
	 */
	protected static org.hibernate.type.Type getHibernateType(StandardBasicTypes type) {
		switch(type) {
			case BOOLEAN:
				return org.hibernate.type.StandardBasicTypes.BOOLEAN;
			case BIG_DECIMAL:
				return org.hibernate.type.StandardBasicTypes.BIG_DECIMAL;
			case STRING:
				return org.hibernate.type.StandardBasicTypes.STRING;
			case NSTRING:
				return StringNVarcharType.INSTANCE;
			case TIMESTAMP:
				return org.hibernate.type.StandardBasicTypes.TIMESTAMP;
			case BINARY:
				return org.hibernate.type.StandardBasicTypes.BINARY;
			case LONG:
				return org.hibernate.type.StandardBasicTypes.LONG;
			case TIME:
				return org.hibernate.type.StandardBasicTypes.TIME;
			case DATE:
				return org.hibernate.type.StandardBasicTypes.DATE;
			case TEXT:
				return org.hibernate.type.StandardBasicTypes.TEXT;
		}
		// Reached for any enum constant without a case above.
		throw new IllegalArgumentException("StandardBasicTypes");
	}
}
