package ru.fentetec.platform.core.postgre.runtime.hibernate;

import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SelectForUpdateWaitQueryService;

/**
 * For wait mechanism we add a special timeout into statement and reset it to the default value
 */
public class SelectForUpdateWaitQueryServicePg implements SelectForUpdateWaitQueryService {

	@Override
	public String addWaitClause(String sql, int lockTimeout) {
		// The SQL is returned unchanged; the wait comes from lock_timeout set before the
		// statement.
		return sql;
	}

	@Override
	public boolean isSuitableFor(SQLDialect dialect) {
		return dialect.getDatabase() == SQLDialect.Database.POSTGRESQL;
	}

	@Override
	public String getBeforeSql(int lockTimeout) {
		// A zero or negative timeout sets nothing. Example: 5 gives set local lock_timeout = '5s';
		return lockTimeout > 0 ? "set local lock_timeout = '" + lockTimeout + "s';" : null;
	}

	@Override
	public String getAfterSql(boolean useTimeout) {
		// '0s' turns the lock timeout off again for the rest of the transaction.
		return useTimeout ? "set local lock_timeout = '0s';" : null;
	}

}
