/*
 * Static helpers that reach the JDBC ResultSet behind a Hibernate ScrollableResultsImpl, obtained
 * through HibernateProxyUtil.getInvocationHandler, to report whether it is closed or to change its
 * fetch size. Other ScrollableResults types are not inspected.
 */
package org.hibernate.internal;

import org.hibernate.ScrollableResults;

import ru.fentetec.platform.hibernate.util.HibernateProxyUtil;

public class ScrollableResultsExtension {

    /**
     * A null argument counts as closed. If reading the state throws,
     * HibernateProxyUtil.isResultSetNotValid decides the answer from the exception.
     */
    public static boolean isClosed(ScrollableResults sr) {
        if (sr == null) {
            return true;
        }
        if (sr instanceof ScrollableResultsImpl) {
            try {
                return HibernateProxyUtil.getInvocationHandler(AbstractScrollableResults.class, (ScrollableResultsImpl) sr).getResultSet().isClosed();
            } catch (Exception e) {
                return HibernateProxyUtil.isResultSetNotValid(e);
            }
        }
        // не умеет выяснять состояние
        return false;
    }

    /**
     * Fails with IllegalArgumentException for null or for any type other than
     * ScrollableResultsImpl, and wraps any failure while setting the size in a RuntimeException.
     */
    public static void setFetchSize(ScrollableResults sr, int rows) {
        if (sr == null) {
           throw new IllegalArgumentException("Illegal value of scrollableResults (null)");
        }
        if (sr instanceof ScrollableResultsImpl) {
            try {
                HibernateProxyUtil.getInvocationHandler(AbstractScrollableResults.class, (ScrollableResultsImpl) sr)
                        .getResultSet().setFetchSize(rows);
                return;
            } catch (Exception e) {
                throw new RuntimeException("setFetchSize failed", e);
            }
        } else {
            throw new IllegalArgumentException("Illegal type of scrollableResults (" + sr.getClass().getName() + ")");
        }
    }
}
