/*
 * Adapts a Hibernate scrollable result set to the platform's own ScrollableResults interface by
 * forwarding each call to the wrapped cursor. The closed-state check and fetch-size changes go
 * through static ScrollableResultsExtension helpers instead of the cursor's own methods.
 */
package ru.fentetec.platform.hibernate;

import org.hibernate.HibernateException;
import org.hibernate.internal.ScrollableResultsExtension;

public class ScrollableResultsWrapper implements ScrollableResults {
    /**
     * The wrapped Hibernate cursor, set only in the constructor; all row reading, positioning and
     * closing go to it.
     */
    private org.hibernate.ScrollableResults inner;

    public ScrollableResultsWrapper(org.hibernate.ScrollableResults inner) {
        this.inner = inner;
    }

    @Override
    public boolean next() throws HibernateException {
        return inner.next();
    }

    @Override
    public void close() throws HibernateException {
        inner.close();
    }

    @Override
    public Object[] get() throws HibernateException {
        return inner.get();
    }

    @Override
    public Object get(int i) throws HibernateException {
        return inner.get(i);
    }

    @Override
    public int getRowNumber() throws HibernateException {
        return inner.getRowNumber();
    }

    @Override
    public boolean isClosed() {
        return ScrollableResultsExtension.isClosed(inner);
    }

    @Override
    public void setFetchSize(int rows) {
        ScrollableResultsExtension.setFetchSize(inner, rows);
    }
}
