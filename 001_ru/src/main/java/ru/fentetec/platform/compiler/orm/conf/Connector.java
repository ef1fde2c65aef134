package ru.fentetec.platform.compiler.orm.conf;

/**
 * Параметры подключения к БД из файла настроек: URL, пользователь и пароль (в том виде, в каком он
 * записан в файле; зашифрованный пароль расшифровывает PasswordDecryptor).
 */
public class Connector {

    private final String url;
    private final String user;
    private final String psw;

    public Connector(String url, String user, String psw) {
        this.url = url;
        this.user = user;
        this.psw = psw;
    }

    public String getURL() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPsw() {
        return psw;
    }
}
