package ru.fentetec.platform.securityadmin.license;

import lombok.Getter;
import lombok.Setter;

/**
 * Параметры подключения менеджера лицензий. Сервер берётся из адреса БД (часть после '@', как в
 * адресе Oracle thin); у адреса без '@' сервер не задан.
 */
@Getter
@Setter
public class LicenseManagerSettings {
    private String uri;
    @Setter(lombok.AccessLevel.NONE)
    private String server;
    private String owner;
    private String username;
    private String password;

    public void setUri(String uri) {
        this.uri = uri;
        String[] parts = uri == null ? new String[0] : uri.split("@");
        server = parts.length > 1 ? parts[1] : null;
    }
}
