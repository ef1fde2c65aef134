package ru.fentetec.platform.web.auth.filter.oauth;

import java.security.Principal;

/**
 * Values become OS_USER and OS_DOMAIN; neither may be null.
 */
public interface IOAuth20Principal extends Principal {
    /**
     * @return имя пользователя (белый логин)
     */
    String getUser();

    /**
     * @return домен для авторизации.
     */
    String getDomain();
}
