package ru.fentetec.platform.web.auth.filter.oauth;

/**
 * Names of filter settings; OAuth20Filter binds its fields to them through AuthFilterParameter.
 */
public class AuthSettingsConstant {

    /**
     * Разрешенное время расхождение между текущим временем и токеном.
     */
    public static final String LEEWAY_SETTING = "leeway";

    /**
     * Адрес сервера аутентификации.
     */
    public static final String SERVER_URI_SETTING = "server.uri";

    /**
     * Требуемый scope.
     */
    public static final String SCOPE_SETTING = "scope";

    /**
     * Идентификатор клиента.
     */
    public static final String CLIENT_ID_SETTING = "client_id";

    /**
     * Client secret .
     */
    public static final String CLIENT_SECRET_SETTING = "client_secret";

}
