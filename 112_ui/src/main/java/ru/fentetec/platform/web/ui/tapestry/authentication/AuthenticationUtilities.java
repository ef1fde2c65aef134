package ru.fentetec.platform.web.ui.tapestry.authentication;

/**
 * Класс с вспомогательными методами для аутентификации пользователей.
 * 
 * 
 */
public class AuthenticationUtilities {

  /**
   * Текст ошибки некорректного имени пользователя и пароля.
   */
  private static final String INCORRECT_USER_PASSWORD_PATTERN_TEXT = "ORA-01017";

  /**
   * Проверка сообщения ошибки аутентификации на некорректность пары имя
   * пользователя / пароль.
   * 
   * @param errorText
   *          Сообщение об ошибке
   * @return true - в случае ошибки некорректного имени пользователя / пароля,
   *         иначе - false.
   */
  public static boolean isIncorrectUserPasswordError(String errorText) {
    return (errorText.indexOf(INCORRECT_USER_PASSWORD_PATTERN_TEXT) >= 0);
  }

}
