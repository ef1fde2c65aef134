/*
 * A native SQL query that brackets every execution with session housekeeping when its session is a
 * SessionWrapper. Before list, uniqueResult, both scroll forms and executeUpdate it calls
 * resetIfLimitExceeded. Afterwards it calls evictExpiredEntities in a finally block, so eviction
 * happens even when the query throws. Whether the session is wrapped is decided once, in the
 * constructor. Strings bound through setString can also have null turned into an empty string,
 * controlled by a container setting that is read on each such call.
 */
package org.hibernate.internal;

import java.util.Collection;
import java.util.List;

import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.engine.query.spi.ParameterMetadata;
import org.hibernate.engine.spi.NamedSQLQueryDefinition;
import org.hibernate.engine.spi.SessionImplementor;

import ru.fentetec.platform.core.runtime.service.SettingService;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.impl.SessionWrapper;

public class CustomSQLQuery extends SQLQueryImpl {

    /**
     * Container setting key; only the value "true", in any letter case, enables the null
     * replacement.
     */
    private static final String NULL_TO_EMPTY = "hibernate.string.nullToEmpty";
    /**
     * Set by every constructor from the session it receives; when false, every execution override
     * behaves exactly like the superclass method.
     */
    boolean sessionWrapped = false;
    /**
     * Looked up once when the class loads and shared by all instances.
     */
    private static final SettingService SETTING_SERVICE = ServiceUtils.lookup(SettingService.class, null, false);

    public CustomSQLQuery(String sql, SessionImplementor session, ParameterMetadata parameterMetadata) {
        super(sql, session, parameterMetadata);
        checkWrappedSession(session);
        // Only this constructor labels the query; the other constructors do not call setComment.
        setComment("dynamic native SQL query");
    }

    public CustomSQLQuery(String sql, String[] returnAliases, Class[] returnClasses, LockMode[] lockModes, SessionImplementor session, Collection querySpaces, FlushMode flushMode, ParameterMetadata parameterMetadata) {
        super(sql, returnAliases, returnClasses, lockModes, session, querySpaces, flushMode, parameterMetadata);
        checkWrappedSession(session);
    }

    public CustomSQLQuery(String sql, String[] returnAliases, Class[] returnClasses, SessionImplementor session, ParameterMetadata parameterMetadata) {
        super(sql, returnAliases, returnClasses, session, parameterMetadata);
        checkWrappedSession(session);
    }

    public CustomSQLQuery(NamedSQLQueryDefinition queryDef, SessionImplementor session, ParameterMetadata parameterMetadata) {
        super(queryDef, session, parameterMetadata);
        checkWrappedSession(session);
    }

    private void checkWrappedSession(SessionImplementor session) {
        // The execution methods cast the inherited session field to SessionWrapper only when this
        // is true, so the cast cannot fail for other session types.
        sessionWrapped = session instanceof SessionWrapper;
    }

    @Override
    public List list() throws HibernateException {
        try {
            if (sessionWrapped) {
                ((SessionWrapper) session).resetIfLimitExceeded();
            }
            return super.list();
        } finally {
            if (sessionWrapped) {
                ((SessionWrapper) session).evictExpiredEntities();
            }
        }
    }

    @Override
    public Object uniqueResult() throws HibernateException {
        try {
            if (sessionWrapped) {
                ((SessionWrapper) session).resetIfLimitExceeded();
            }
            return super.uniqueResult();
        } finally {
            if (sessionWrapped) {
                ((SessionWrapper) session).evictExpiredEntities();
            }
        }
    }

    @Override
    public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException {
        try {
            if (sessionWrapped) {
                ((SessionWrapper) session).resetIfLimitExceeded();
            }
            // For scroll, eviction runs as soon as the cursor is returned, not after the caller
            // finishes reading it.
            return super.scroll(scrollMode);
        } finally {
            if (sessionWrapped) {
                ((SessionWrapper) session).evictExpiredEntities();
            }
        }
    }

    @Override
    public ScrollableResults scroll() throws HibernateException {
        try {
            if (sessionWrapped) {
                ((SessionWrapper) session).resetIfLimitExceeded();
            }
            return super.scroll();
        } finally {
            if (sessionWrapped) {
                ((SessionWrapper) session).evictExpiredEntities();
            }
        }
    }

    @Override
    public int executeUpdate() throws HibernateException {
        try {
            if (sessionWrapped) {
                ((SessionWrapper) session).resetIfLimitExceeded();
            }
            return super.executeUpdate();
        } finally {
            if (sessionWrapped) {
                ((SessionWrapper) session).evictExpiredEntities();
            }
        }
    }

    @Override
    public Query setString(int position, String val) {
        // isNullToEmpty is consulted only for a null value, so non-null strings pass through
        // without a settings lookup. For example, null with the setting "TRUE" binds an empty
        // string, while null with "false" binds null.
        return super.setString(position,
                val == null && isNullToEmpty() ? "" : val);
    }

    @Override
    public Query setString(String name, String val) {
        return super.setString(name,
                val == null && isNullToEmpty() ? "" : val);
    }

    private boolean isNullToEmpty() {
        // If the setting comes back null, the result is false, because equalsIgnoreCase returns
        // false for a null argument.
        String value = SETTING_SERVICE.getContainerSetting(NULL_TO_EMPTY);
        return "true".equalsIgnoreCase(value);
    }

}
