/*
 * Log4j filter that accepts an event only when an operation context is established and the
 * session's authenticated user name equals the configured name, ignoring case; every other event
 * is denied. The name is static, so all instances share the value from the last setUsername call.
 */
package ru.fentetec.platform.core.container.log4j;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;

/**
 * Logging filter for filtering output by username
 */
public class UsernameFilter extends Filter {

    /**
     * Filtering username
     */
    protected static String username = null;

    /*
     * (non-Javadoc)
     *
     * @see org.apache.log4j.spi.Filter#decide(org.apache.log4j.spi.LoggingEvent)
     */
    @Override
    public int decide(LoggingEvent event) {
        // An unset or empty name denies every event.
        if ( (username == null) || (username.length()<=0) )
            return Filter.DENY;
        if (!OperationContext.isEstablished())
            return Filter.DENY;
        boolean auth = false;
        SessionContext sContext = SessionContext.get();
        if (sContext != null) {
            try {
                // An exception here counts as not authenticated.
                auth = sContext.isAuthenticated();
            } catch (Exception e) {/* ignore */}
        }
        // auth can only be true when sContext is non-null.
        if (auth && username.equalsIgnoreCase(sContext.getAuthenticatedUserName()))
            return Filter.ACCEPT;
        return Filter.DENY;
    }

    /**
     * set username
     */
    public void setUsername(String uname) {
        if (uname == null)
            return;
        // A null argument keeps the previous name, while an empty string clears it.
        username = (uname == null)||(uname.length()==0) ? null : uname;
    }

    /**
     * get username
     */
    public String getUsername() {
        return username;
    }
}
