/*
 * Builds the platform's query objects and carries out basic entity operations, all on the
 * Hibernate session inside SessionImpl. SQL text first goes through the caller's SQLTransformer
 * chain, then through the dialect's transformSelectString. The extended query path adds a further
 * rewrite by PostCreateQueryService providers. The select-for-update path asks a dialect-specific
 * service for a wait clause and for statements to run before and after. ServiceLoader fills both
 * provider lists once, at class initialisation, and all instances share them.
 */
package ru.fentetec.platform.hibernate.impl;

import java.io.Serializable;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.internal.CustomSQLQuery;

import ru.fentetec.platform.hibernate.DMLReturningQuery;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.QueryService;
import ru.fentetec.platform.hibernate.QueryWrapper;
import ru.fentetec.platform.hibernate.SQLBatchStatement;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SQLQueryCancelable;
import ru.fentetec.platform.hibernate.SQLQueryWrapper;
import ru.fentetec.platform.hibernate.SQLTransformer;
import ru.fentetec.platform.hibernate.SelectForUpdateWaitQueryService;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.hibernate.util.HibernateUtil;

@SuppressWarnings("deprecation")
public class QueryServiceImpl implements QueryService {
	
	/**
	 * Providers keep ServiceLoader discovery order, and createExtendedSQLQuery calls them in that
	 * order.
	 */
	private static List<PostCreateQueryService> postCreateQueryServices = new ArrayList<>();
	private static final Collection<SelectForUpdateWaitQueryService> selectForUpdateWaitQueryServices = new ArrayList<>();

	static {
		ServiceLoader.load(PostCreateQueryService.class).forEach(postCreateQueryServices::add);
		ServiceLoader.load(SelectForUpdateWaitQueryService.class).forEach(selectForUpdateWaitQueryServices::add);
	}
	
	/** Обработка запроса */
	public static SQLQuery createSQLQuery(String sql, SessionImplementor session, SQLDialect dialect) {
		SessionFactoryImplementor factory = session.getFactory();
		// Null transformers leave only the dialect rewrite. Parameter metadata is parsed from the
		// original sql, not the rewritten text; createDMLReturningQuery and
		// createSelectForUpdateWaitQuery do the same.
		return new CustomSQLQuery(transform(sql, dialect, (SQLTransformer[])null),
				session, factory.getQueryPlanCache().getSQLParameterMetadata(sql));
	}
	
	/**
	 * Создаёт SQLQuery
	 * @param sql Тело запроса
	 * @param session Сессия
	 * @return Запрос
	 */
	@Override
	public ru.fentetec.platform.hibernate.SQLQuery createSQLQuery(String sql, Session session) {
		// No transformers and no dialect rewrite run here; the raw text goes straight to
		// Hibernate.
		return new SQLQueryWrapper(getHibernateSession(session).createSQLQuery(sql), session);
	}

	/**
	 * Применяет трансформеры к строке запроса
	 * @param sql Тело запроса
	 * @param transformer Трансформеры запроса
	 * @return преобразованный запрос
	 */
	@Override
	public String applyTransformers(String sql, Session session, SQLTransformer[] transformer) {
		// Only the transformers run, not transformSelectString, so the result can differ from the
		// text the factory methods send.
		return applyTransformers(session.getSQLDialect(), sql, transformer);
	}
	
	/**
	 * Создаёт SQLQuery
	 * 
	 * @param sql
	 *            Тело запроса
	 * @return Запрос
	 */
	@Override
	public SQLQueryCancelable createSQLQueryCancelable(String sql, Session session) {
		class SQLQueryCancelableWrapper extends SQLQueryWrapper implements SQLQueryCancelable {
			SQLQueryCancelableWrapper(SQLQuery inner) {
				super(inner, session);
			}

			@Override
			public void cancel() {
				// Cancels through the Hibernate session of the captured platform session, which
				// acts on whatever query that session is running.
				QueryServiceImpl.this.getHibernateSession(session).cancelQuery();
			}
		}
		return new SQLQueryCancelableWrapper(getHibernateSession(session).createSQLQuery(sql));
	}
	
	/**
	 * Формирует запрос по строке SQL c трансформерами
	 */
	@Override
	public ExtendedSQLQuery createExtendedSQLQuery(String sql, Session session, SQLTransformer... transformer) {
		String sqlTransform = transform(sql, session.getSQLDialect(), transformer);
		Map<PostCreateQueryService, PostCreateQueryService.PostResult> data = new HashMap<>();
		// First pass: each provider rewrites the previous provider's output and keeps its own
		// PostResult. With providers A then B, the query is built on B's rewrite of A's output.
		for (PostCreateQueryService postCreateQueryService : postCreateQueryServices) {
			PostCreateQueryService.PostResult result = postCreateQueryService.post(sqlTransform);
			sqlTransform = result.getSql();
			data.put(postCreateQueryService, result);
		}
		ExtendedSQLQueryImpl query = new ExtendedSQLQueryImpl(getHibernateSession(session).createSQLQuery(sqlTransform), session);
		// Second pass, once the query exists: each provider receives the PostResult it returned in
		// the first pass, looked up by provider.
		for (PostCreateQueryService postCreateQueryService : postCreateQueryServices) {
			postCreateQueryService.post(query, data.get(postCreateQueryService));
		}
		return query;
	}
	
	/**
	 * Возвращает пакетный запрос
	 * @param statementString SQL запрос
	 * @param transformer Трансформеры
	 * @return Пакетный запрос
	 */
	@Override
	public SQLBatchStatement createBatchSQLStatement(String statementString, Session session, SQLTransformer[] transformer) {
		return new SQLBatchStatementImpl(transform(statementString, session.getSQLDialect(), transformer), session);
	}
	
	/** Обработка запроса, поддерживающего возврат результата*/
	public static DMLReturningQuery createDMLReturningQuery(String sql, SessionImpl session, SQLTransformer... transformer) {
		// The wrapper serves as the SessionImplementor and supplies the factory whose plan cache
		// parses the parameters.
		SessionImplementor sessionImplementor = session.getHibernateSessionWrapper();
		SessionFactoryImplementor factory = sessionImplementor.getFactory();

		return new DMLReturningQueryImpl(new DMLReturningHibernateQueryImpl(transform(sql, session.getSQLDialect(), transformer),
				sessionImplementor, factory.getQueryPlanCache().getSQLParameterMetadata(sql)), session);
	}

	/**
	 * Формирует запрос select... for update с ожиданием.
	 */
	public static ExtendedSQLQuery createSelectForUpdateWaitQuery(String sql, SessionImpl session, int lockWaitTime, SQLTransformer[] transformer) {
		SessionImplementor sessionImplementor = session.getHibernateSessionWrapper();
		SQLDialect dialect = session.getSQLDialect();
		SelectForUpdateWaitQueryService service = getSelectforUpdateWaitQueryService(dialect);
		// If no service suits the dialect, beforeSql and afterSql stay null and mainSql is the
		// transformed text unchanged.
		String beforeSql = service == null ? null : service.getBeforeSql(lockWaitTime);
		String mainSql = transform(sql, dialect, transformer);
		// The wait clause is added after transformation, so the transformers never see it.
		mainSql = service == null ? mainSql : service.addWaitClause(mainSql, lockWaitTime);
		// The after statement only learns whether a wait was requested: a lockWaitTime of 0 passes
		// false, and 5 passes true.
		String afterSql = service == null ? null : service.getAfterSql(lockWaitTime > 0);
		SessionFactoryImplementor factory = sessionImplementor.getFactory();
		return new ExtendedSQLQueryImpl(new SelectForUpdateWaitHibernateQuery(mainSql,
				sessionImplementor, factory.getQueryPlanCache().getSQLParameterMetadata(sql), beforeSql, afterSql),
				session);
	}
	
	public static SelectForUpdateWaitQueryService getSelectforUpdateWaitQueryService(SQLDialect dialect) {
		SelectForUpdateWaitQueryService suitableService = null;
		// Returns the first provider, in discovery order, that reports itself suitable for the
		// dialect, or null if none does.
		for (SelectForUpdateWaitQueryService checkedService : selectForUpdateWaitQueryServices) {
			if (checkedService.isSuitableFor(dialect)) {
				suitableService = checkedService;
				break;
			}
		}
		return suitableService;
	}
	
	/** Применение трансформеров к строке SQL */
	private static String transform(String sql, SQLDialect dialect, SQLTransformer... transformer) {
		// Caller transformers run first, then the dialect rewrite runs on their output.
		return dialect.transformSelectString(
				applyTransformers(dialect, sql, transformer));
	}

	/**
	 * Применяет трансформеры к строке SQL
	 * @param dialect Диалект СУБД
	 * @param transformedSql Запрос
	 * @param transformer Трансформеры
	 * @return Запрос с учетом трансформеров
	 */
	private static String applyTransformers(SQLDialect dialect, String transformedSql, SQLTransformer[] transformer) {
		// A null array or null entries are skipped. Each transformer receives the previous output,
		// so [T1, null, T2] gives T2(T1(sql)).
		if (transformer != null) {
			for (int i = 0; i < transformer.length; ++i) {
				if (transformer[i] != null) {
					transformedSql = transformer[i].transformQueryString(dialect, transformedSql);
				}
			}
		}
		return transformedSql;
	}
	
	@Override
	public Query getNamedQuery(String queryName, Session session) {
		return new QueryWrapper(getHibernateSession(session).getNamedQuery(queryName), session);
	}
	
	@Override
	public Query createQuery(String queryString, Session session) {
		return new QueryWrapper(getHibernateSession(session).createQuery(queryString), session);
	}
	
	@Override
	public Blob createBlob(byte[] value, Session session) {
		return Hibernate.getLobCreator(getHibernateSession(session)).createBlob(value);
	}
	
	@Override
	public <T> T get(Class<T> clasz, Serializable id, Session session) {
		// The cast throws ClassCastException if the loaded object is not a T. It passes null
		// through when Hibernate finds no row.
		return clasz.cast(getHibernateSession(session).get(clasz, id));
	}
	
	@Override
	public <T> T get(Class<T> clasz, Serializable id, LockMode lockMode, Session session) {
		return clasz.cast(getHibernateSession(session).get(clasz, id, HibernateUtil.getHibernateLockMode(lockMode)));
	}
	
	@Override
	public <T> T load(Class<T> clasz, Serializable id, Session session) {
		// Hibernate's load may return an uninitialised proxy without querying the database.
		return clasz.cast(getHibernateSession(session).load(clasz, id));
	}
	
	/** Сохранение объекта */
	@Override
	public void save(Object object, Session session) {
		getHibernateSession(session).save(object);
	}
	/** Обновление объекта */
	@Override
	public void update(Object object, Session session) {
		getHibernateSession(session).update(object);
	}
	/** Удаление объекта */
	@Override
	public void delete(Object object, Session session) {
		getHibernateSession(session).delete(object);
	}
	/** Обновление данных объекта */
	@Override
	public void refresh(Object object, Session session) {
		// Objects the session reports as triggered entities are skipped and not reloaded; the
		// lock-mode variant below does the same.
		if (session.isTriggeredEntity(object)) {
			return;
        }
		getHibernateSession(session).refresh(object);
	}
	
	/** Обновление данных объекта с заданной блокировкой */
	@Override
	public void refresh(Object object, LockMode lockMode, Session session) {
		if (session.isTriggeredEntity(object)) {
			return;
        }
		getHibernateSession(session).refresh(object, HibernateUtil.getHibernateLockMode(lockMode));
	}
	
	/** Обновление блокировки объекта */
	@Override
	public void lock(Object object, LockMode lockMode, Session session) {
		getHibernateSession(session).lock(object, HibernateUtil.getHibernateLockMode(lockMode));
	}

	private org.hibernate.Session getHibernateSession(Session session) {
		// Works only with SessionImpl; any other Session implementation fails here with
		// ClassCastException.
		return ((SessionImpl)session).getHibernateSessionWrapper();
	}
	

}
