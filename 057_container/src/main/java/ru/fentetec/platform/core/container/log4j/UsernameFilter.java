package ru.fentetec.platform.core.container.log4j;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;

public class UsernameFilter extends Filter {

    /**
     * Static, so every instance of this filter shares one name, and setUsername on any instance
     * changes them all.
     */
    protected static String username = null;

    /*
     * (non-Javadoc)
     *
     * @see org.apache.log4j.spi.Filter#decide(org.apache.log4j.spi.LoggingEvent)
     */
    @Override
    public int decide(LoggingEvent event) {
        if (null != username && username.length() > 0 && OperationContext.isEstablished()) {
            boolean auth = false;
            SessionContext sContext = SessionContext.get();
            if (null != sContext) {
                try {
                    // If the check throws, auth stays false and the event is denied.
                    auth = sContext.isAuthenticated();
                } catch (Exception e) {
                    // ошибку проверки аутентификации не пробрасываем,
                    // не прерываем работу
                }
            }
            // When sContext is null, auth stays false, so the short-circuit keeps the name lookup
            // from running on null. Names match ignoring case.
            if (auth && username.equalsIgnoreCase(sContext.getAuthenticatedUserName()))
                return Filter.ACCEPT;
        }
        // The filter never returns NEUTRAL, so any filters after this one are never consulted.
        return Filter.DENY;
    }

    /**
     * Принимает имя пользователя, сообщения которого пропускает фильтр.
     * Значение null игнорируется; пустое имя сбрасывает настройку, и тогда
     * фильтр отклоняет сообщения всех пользователей
     *
     * @param uname имя пользователи, лог которого надо собирать
     */
    public void setUsername(String uname) {
        if (null == uname) {
            // игнорируем установку значения null
            return;
        }
        username = (null == uname || uname.length() == 0) ? null : uname;
    }

    /**
     * @return имя пользователи, лог которого надо собирать
     */
    public String getUsername() {
        return username;
    }

}
