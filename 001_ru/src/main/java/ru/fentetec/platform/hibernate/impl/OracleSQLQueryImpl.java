/*
 * Deprecated marker interface that only extends DMLReturningQuery and adds no members.
 */
package ru.fentetec.platform.hibernate.impl;

import ru.fentetec.platform.hibernate.DMLReturningQuery;

@Deprecated
public interface OracleSQLQueryImpl extends DMLReturningQuery {

}
