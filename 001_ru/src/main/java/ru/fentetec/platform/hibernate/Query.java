package ru.fentetec.platform.hibernate;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Запрос платформы. Setters return the query itself, so calls can be chained before list,
 * uniqueResult, scroll or executeUpdate.
 */
public interface Query {

	int executeUpdate();

	String getQueryString();

	/**
	 * Raw, so callers can take the rows as the list type they expect.
	 */
	@SuppressWarnings("rawtypes")
	List list();

	ScrollableResults scroll();

	ScrollableResults scrollForwardOnly();

	Query setBigDecimal(int position, BigDecimal number);

	Query setBigDecimal(String name, BigDecimal number);

	Query setBinary(int position, byte[] val);

	Query setBinary(String name, byte[] val);

	Query setCacheRegion(String cacheRegion);

	Query setCacheable(boolean cacheable);

	Query setDate(int position, Date date);

	Query setDate(String name, Date date);

	Query setFetchSize(int fetchSize);

	/**
	 * The session is not flushed automatically before this query runs.
	 */
	Query setManualFlushMode();

	Query setLong(int position, long val);

	Query setLong(String name, long val);

	Query setMaxResults(int maxResults);

	Query setParameter(int position, Object val);

	Query setParameter(String name, Object val);

	Query setParameter(int position, Object val, Class<?> type);

	Query setParameter(String name, Object val, Class<?> type);

	Query setParameter(int position, Object val, StandardBasicTypes type);

	Query setParameter(String name, Object val, StandardBasicTypes type);

	Query setParameterList(String name, Collection<?> vals);

	Query setReadOnly(boolean readOnly);

	Query setString(int position, String val);

	Query setString(String name, String val);

	Query setText(int position, String val);

	Query setText(String name, String val);

	Query setTime(int position, Date date);

	Query setTime(String name, Date date);

	Query setTimestamp(int position, Date date);

	Query setTimestamp(String name, Date date);

	Object uniqueResult();
}
