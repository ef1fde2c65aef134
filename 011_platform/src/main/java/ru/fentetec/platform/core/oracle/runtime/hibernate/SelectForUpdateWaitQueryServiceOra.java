/*
 * Builds Oracle SELECT FOR UPDATE locking SQL by appending a wait clause. No statement is run
 * before or after the query.
 */
package ru.fentetec.platform.core.oracle.runtime.hibernate;

import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SelectForUpdateWaitQueryService;

public class SelectForUpdateWaitQueryServiceOra implements SelectForUpdateWaitQueryService {

    @Override
    public boolean isSuitableFor( SQLDialect dialect ) {
        return ( dialect ).getDatabase() == SQLDialect.Database.ORACLE;
    }

    @Override
    public String addWaitClause( String sql, int lockTimeout ) {
        // With sql "select ... for update" and timeout 5, the result is "select ... for update
        // wait 5". A timeout of 0 or below leaves the SQL unchanged.
        return lockTimeout > 0 ? sql + " wait " + lockTimeout : sql;
    }

    @Override
    public String getBeforeSql( int lockTimeout ) {
        return null;
    }

    @Override
    public String getAfterSql( boolean useTimeout ) {
        return null;
    }

}
