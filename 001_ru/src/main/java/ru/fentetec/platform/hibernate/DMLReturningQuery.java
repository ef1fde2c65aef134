package ru.fentetec.platform.hibernate;

import org.hibernate.ScrollableResults;

/**
 * Register methods return DMLReturningQuery so they can be chained before getReturnResults is
 * called.
 */
public interface DMLReturningQuery extends ExtendedSQLQuery {

    public DMLReturningQuery registerReturnString(
            int position);

    public DMLReturningQuery registerReturnBigDecimal(
            int position);

    public DMLReturningQuery registerReturnTimestamp(
            int position);

    public DMLReturningQuery registerReturnClob(
            int position);

    public DMLReturningQuery registerReturnBlob(
            int position);

    public DMLReturningQuery registerReturnRaw(
            int position);

    public ScrollableResults getReturnResults();

}
