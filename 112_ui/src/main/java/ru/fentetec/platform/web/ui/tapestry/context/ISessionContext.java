package ru.fentetec.platform.web.ui.tapestry.context;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Holds per-session state: a secret key issued by generateSecretKey and consumed by
 * decryptWithSecretKey, a stored password, and authentication status. authenticate may run on
 * every request. dropAuthentication is called on logout through AuthenticatedSessionContexts.
 */
public interface ISessionContext
{
    /**
     * Генерирует секретный ключ для данной сессии.
     *
     * @return сгенерированный секретный ключ
     * @throws UIException ошибка работы с криптографией
     */
    String generateSecretKey() throws UIException;

    /**
     * Дешифрует переданное значение используя секретный ключ текущей сессии и потом его забывает.
     *
     * @param value дешифруемое значение
     * @return дешифрованное значение
     * @throws UIException ошибка работы с криптографией
     */
    String decryptWithSecretKey(String value) throws UIException;

    /**
     * Дешифрует переданное значение используя секретный ключ текущей сессии.
     *
     * @param value дешифруемое значение
     * @param forgetSecretKey true - секретный ключ будет забыт. false в противном случае
     * @return дешифрованное значение
     * @throws UIException ошибка работы с криптографией
     */
    String decryptWithSecretKey(String value, boolean forgetSecretKey) throws UIException;

    /**
     * Возвращает пароль, сохранённый в сессии.
     *
     * @return Защищённый(зашифрованный) пароль
     */
    String getSecurePassword();

    /**
     * Задаёт пароль, который должен сохраняться в сессии.
     *
     * @param securePassword Зашифрованный пароль
     */
    void setSecurePassword(String securePassword);

    /**
     * Выполняет авторизацию в рамках указанного запроса.
     *
     * @param request запрос
     * @throws UIException ошибка авторизации
     */
    void authenticate(HttpServletRequest request) throws UIException;

    /**
     * Сбрасывает авторизацию.
     */
    void dropAuthentication();
}
