/*
 * Static helpers over every SessionFactory returned by CommonConfiguration.getFactories(). Each
 * public statistics method loops over the factories and hands that factory's Statistics to a
 * private overload. The overload switches collection on or off, clears it, or dumps it to the
 * logger (outputStats) or to standard output (outputStats2). A dump only reports while collection
 * is on, so enableStatistics must run before the work being measured. The class also maps the
 * platform lock mode onto Hibernate's, fetches the listeners for an event type through the session
 * factory's service registry, and wraps a UserType class as a Hibernate Type for query parameters.
 */
package ru.fentetec.platform.hibernate.util;

import org.hibernate.LockMode;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.event.service.spi.EventListenerGroup;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.stat.EntityStatistics;
import org.hibernate.stat.QueryStatistics;
import org.hibernate.stat.Statistics;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;
import org.hibernate.usertype.UserType;

import ru.fentetec.platform.hibernate.cfg.CommonConfiguration;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Хибернатовские стандартные утилиты.
 * Здесь с помощью имеем возможность спрашивать у hibernate'а, что он там делал и делает
 */
public final class HibernateUtil {

	/**
	 * Shared logger used by logInfo and by the logger-based statistics dump.
	 */
	private static final ILogger LOG = Logger.getLogger(HibernateUtil.class);

	/**
	 * Writes msg at info level through the class logger, so callers share its output and level
	 * settings.
	 */
	public static void logInfo(String msg) {
		LOG.info(msg);
	}

	/**
	 * Logs one factory's counters, then a block for each entity with activity and one for each
	 * recorded query. Nothing is written when collection is off or info logging is disabled, and
	 * in both cases the many string concatenations are skipped.
	 */
	private static void outputStats(Statistics statistics) {
		if (statistics.isStatisticsEnabled()) {
			if (LOG.isInfoEnabled()) {
				LOG.info("!!!!!!!!!!!!!!!!!!!!!!!!!!Statistics!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				LOG.info("start time: " + statistics.getStartTime());
				LOG.info("sessions opened: " + statistics.getSessionOpenCount());
				LOG.info("sessions closed: " + statistics.getSessionCloseCount());
				LOG.info("transactions: " + statistics.getTransactionCount());
				LOG.info("successful transactions: " + statistics.getSuccessfulTransactionCount());
				LOG.info("optimistic lock failures: " + statistics.getOptimisticFailureCount());

				LOG.info("flushes: " + statistics.getFlushCount());
				LOG.info("connections obtained: " + statistics.getConnectCount());
				LOG.info("statements prepared: " + statistics.getPrepareStatementCount());
				LOG.info("statements closed: " + statistics.getCloseStatementCount());

				LOG.info("second level cache puts: " + statistics.getSecondLevelCachePutCount());
				LOG.info("second level cache hits: " + statistics.getSecondLevelCacheHitCount());
				LOG.info("second level cache misses: " + statistics.getSecondLevelCacheMissCount());

				LOG.info("entities loaded: " + statistics.getEntityLoadCount());
				LOG.info("entities updated: " + statistics.getEntityUpdateCount());
				LOG.info("entities inserted: " + statistics.getEntityInsertCount());
				LOG.info("entities deleted: " + statistics.getEntityDeleteCount());
				LOG.info("entities fetched (minimize this): " + statistics.getEntityFetchCount());

				LOG.info("collections loaded: " + statistics.getCollectionLoadCount());
				LOG.info("collections updated: " + statistics.getCollectionUpdateCount());
				LOG.info("collections removed: " + statistics.getCollectionRemoveCount());
				LOG.info("collections recreated: " + statistics.getCollectionRecreateCount());
				LOG.info("collections fetched (minimize this): " + statistics.getCollectionFetchCount());

				LOG.info("queries executed to database: " + statistics.getQueryExecutionCount());
				LOG.info("query cache puts: " + statistics.getQueryCachePutCount());
				LOG.info("query cache hits: " + statistics.getQueryCacheHitCount());
				LOG.info("query cache misses: " + statistics.getQueryCacheMissCount());
				LOG.info("max query time: " + statistics.getQueryExecutionMaxTime() + "ms");


				// An entity block is written only when at least one of its five counters is above
				// zero, so an entity with all zeros, for example one not touched since the last
				// clear, is left out.
				final String[] entities = statistics.getEntityNames();
				for (int i = 0; i < entities.length; i++) {
					final EntityStatistics es = statistics.getEntityStatistics(entities[i]);
					if ((es.getDeleteCount() > 0) || (es.getFetchCount() > 0) || (es.getInsertCount() > 0) || (es.getLoadCount() > 0)
							|| (es.getUpdateCount() > 0)) {
						LOG.info(entities[i]);
						LOG.info("Delete: " + es.getDeleteCount() + ", Fetch: " + es.getFetchCount() + ", Insert: " + es.getInsertCount()
								+ ", Load: " + es.getLoadCount() + ", Update: " + es.getUpdateCount());
						LOG.info("");
					}
				}

				// Unlike entities, every query string known to the statistics is logged, followed
				// by its timings and row count and a blank separator line.
				final String[] queries = statistics.getQueries();
				for (int i = 0; i < queries.length; i++) {
					final QueryStatistics qs = statistics.getQueryStatistics(queries[i]);
					LOG.info(queries[i]);
					LOG.info("AvgTime: " + qs.getExecutionAvgTime() + ", Count: " + qs.getExecutionCount() + ", MaxTime: " + qs.getExecutionMaxTime() + ", MinTime: "
							+ qs.getExecutionMinTime() + ", RowCount: " + qs.getExecutionRowCount());
					LOG.info("");
				}

			}
		}
	}

	/**
	 * Dumps each factory in turn. With several factories the reports follow one another with no
	 * header naming the factory.
	 */
	public static void outputStats() {
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			outputStats(sessionFactory.getStatistics());
		}
	}

	/**
	 * Same loop as outputStats, but the output goes through System.out, so it does not depend on
	 * the logger's info level.
	 */
	public static void outputStats2() {
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			outputStats2(sessionFactory.getStatistics());
		}
	}

	/**
	 * Возврат хбернатовской блокировки для сессии по нашей
	 * @param lockMode наш тип блокировки
	 * @return хибернатовская блокировка
	 */
	public static LockMode getHibernateLockMode(ru.fentetec.platform.hibernate.LockMode lockMode) {
		// A null lockMode makes the enum switch throw NullPointerException before any case is
		// reached.
		switch (lockMode) {
			case NONE://Без блокировки
				return LockMode.NONE;
			case READ://Блокировка на чтение
				return LockMode.READ;
			case UPGRADE://Блокировка на для обновления
				return LockMode.UPGRADE;
			case UPGRADE_NOWAIT://Блокировка на для обновления без ожидания
				return LockMode.UPGRADE_NOWAIT;
			// Any platform constant not listed above is rejected rather than mapped to a default
			// Hibernate mode.
			default:
				throw new IllegalArgumentException("LockMode");
		}	
	}

	/**
	 * Вывод статистики
	 */
	private static void outputStats2(Statistics statistics) {
		// Mirrors the logged report line by line but opens with an empty line instead of the
		// banner; it still prints nothing while collection is off.
		if (statistics.isStatisticsEnabled()) {
			System.out.println();
			System.out.println("start time: " + statistics.getStartTime());
			System.out.println("sessions opened: " + statistics.getSessionOpenCount());
			System.out.println("sessions closed: " + statistics.getSessionCloseCount());
			System.out.println("transactions: " + statistics.getTransactionCount());
			System.out.println("successful transactions: " + statistics.getSuccessfulTransactionCount());
			System.out.println("optimistic lock failures: " + statistics.getOptimisticFailureCount());

			System.out.println("flushes: " + statistics.getFlushCount());
			System.out.println("connections obtained: " + statistics.getConnectCount());
			System.out.println("statements prepared: " + statistics.getPrepareStatementCount());
			System.out.println("statements closed: " + statistics.getCloseStatementCount());

			System.out.println("second level cache puts: " + statistics.getSecondLevelCachePutCount());
			System.out.println("second level cache hits: " + statistics.getSecondLevelCacheHitCount());
			System.out.println("second level cache misses: " + statistics.getSecondLevelCacheMissCount());

			System.out.println("entities loaded: " + statistics.getEntityLoadCount());
			System.out.println("entities updated: " + statistics.getEntityUpdateCount());
			System.out.println("entities inserted: " + statistics.getEntityInsertCount());
			System.out.println("entities deleted: " + statistics.getEntityDeleteCount());
			System.out.println("entities fetched (minimize this): " + statistics.getEntityFetchCount());

			System.out.println("collections loaded: " + statistics.getCollectionLoadCount());
			System.out.println("collections updated: " + statistics.getCollectionUpdateCount());
			System.out.println("collections removed: " + statistics.getCollectionRemoveCount());
			System.out.println("collections recreated: " + statistics.getCollectionRecreateCount());
			System.out.println("collections fetched (minimize this): " + statistics.getCollectionFetchCount());

			System.out.println("queries executed to database: " + statistics.getQueryExecutionCount());
			System.out.println("query cache puts: " + statistics.getQueryCachePutCount());
			System.out.println("query cache hits: " + statistics.getQueryCacheHitCount());
			System.out.println("query cache misses: " + statistics.getQueryCacheMissCount());
			System.out.println("max query time: " + statistics.getQueryExecutionMaxTime() + "ms");


			// Same filter as the logged report: an entity appears only if its delete, fetch,
			// insert, load or update count is positive.
			final String[] entities = statistics.getEntityNames();
			for (int i = 0; i < entities.length; i++) {
				final EntityStatistics es = statistics.getEntityStatistics(entities[i]);
				if ((es.getDeleteCount() > 0) || (es.getFetchCount() > 0) || (es.getInsertCount() > 0) || (es.getLoadCount() > 0) || (es.getUpdateCount() > 0)) {
					System.out.println(entities[i]);
					System.out.println("Delete: " + es.getDeleteCount() + ", Fetch: " + es.getFetchCount() + ", Insert: " + es.getInsertCount() + ", Load: "
							+ es.getLoadCount() + ", Update: " + es.getUpdateCount());
					System.out.println();
				}
			}

			final String[] queries = statistics.getQueries();
			for (int i = 0; i < queries.length; i++) {
				final QueryStatistics qs = statistics.getQueryStatistics(queries[i]);
				System.out.println(queries[i]);
				System.out.println("AvgTime: " + qs.getExecutionAvgTime() + ", Count: " + qs.getExecutionCount() + ", MaxTime: " + qs.getExecutionMaxTime()
						+ ", MinTime: " + qs.getExecutionMinTime() + ", RowCount: " + qs.getExecutionRowCount());
				System.out.println();
			}

		}
	}

	/**
	 * Заморозка накопления статистики.
	 */
	public static void disableStatistics() {
		// Switches collection off on every factory; clearStatistics is the call that resets the
		// counters.
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			disableStatistics(sessionFactory.getStatistics());
		}
	}

	private static void disableStatistics(Statistics statistics) {
		statistics.setStatisticsEnabled(false);
	}

	/**
	 * Старт накопления статистики.
	 */
	public static void enableStatistics() {
		// Turns collection on for each factory so that later sessions, queries and cache calls are
		// counted; run it before the work to be measured.
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			enableStatistics(sessionFactory.getStatistics());
		}
	}

	private static void enableStatistics(Statistics statistics) {
		statistics.setStatisticsEnabled(true);
	}

	/**
	 * Сброс статистики.
	 */
	public static void clearStatistics() {
		// Resets the counters of every factory, whether or not collection is on, so the next
		// report starts from zero.
		for (SessionFactory sessionFactory : CommonConfiguration.getFactories()) {
			clearStatistics(sessionFactory.getStatistics());
		}
	}

	private static void clearStatistics(Statistics statistics) {
		statistics.clear();
	}

	/**
	 * Получение Listener'а на заданный тип события.
	 */
	public static <T> Iterable<T> listeners(EventType<T> type, SessionImplementor session){
		// Returns the listeners registered for type in the group held by the factory that owns
		// session; session must be non-null.
		return HibernateUtil.eventListenerGroup(type, session).listeners();
	}

	/**
	 * Тип hibernate'а для пользовательского типа (например, дескриптора вложенной таблицы),
	 * чтобы передавать его значения параметрами запросов.
	 */
	public static Type custom(Class<? extends UserType> userTypeClass) {
		// A new TypeResolver and TypeLocatorImpl are built on each call, so the result is not tied
		// to any session factory; userTypeClass is handed to custom as given.
		return new TypeLocatorImpl(new TypeResolver()).custom(userTypeClass);
	}

	private static <T> EventListenerGroup<T> eventListenerGroup(EventType<T> type, SessionImplementor session){
		// The lookup goes from session to its factory, then to the factory's service registry,
		// then to the EventListenerRegistry service, and finally to the group for type.
		return session.getFactory().getServiceRegistry().getService(EventListenerRegistry.class).getEventListenerGroup(type);
	}

}
