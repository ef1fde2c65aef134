package ru.fentetec.platform.useradmin.authentication.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "useradmin.security")
public class SecurityConfigurationProperties {
    /**
     * Задаёт тип аутентификации пользователей:
     * - PASSWORD: с применением логина/пароля
     * - OAUTH2: с применением ссылки на OAuth2 авторизацию
     * - ANY: с применением и логина/пароля, и OAuth2.
     */
    private AuthorizationType authorization;

    public AuthorizationType getAuthorization() {
        return authorization;
    }

    public void setAuthorization(final AuthorizationType authorization) {
        this.authorization = authorization;
    }

    public enum AuthorizationType {
        PASSWORD,
        OAUTH2,
        ANY
    }
}
