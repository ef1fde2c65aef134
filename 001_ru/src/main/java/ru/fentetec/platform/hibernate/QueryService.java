/*
 * Factory contract for creating a Hibernate native SQL query, an extended query and a
 * DML-returning query from a query string and a session, each method also accepting a varargs list
 * of SQLTransformers.
 */
package ru.fentetec.platform.hibernate;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;

public interface QueryService {

    public SQLQuery createSQLQuery(String queryString,
            SessionImplementor sessionImplementor,
            SQLTransformer... transformers);

    public ExtendedSQLQuery createExtendedSQLQuery(String queryString,
            Session session, SQLTransformer... transformers);

    public DMLReturningQuery createDMLReturningQuery(String queryString,
            SessionImplementor sessionImplementor,
            SQLTransformer... transformers);

}
