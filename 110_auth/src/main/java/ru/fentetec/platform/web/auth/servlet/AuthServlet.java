/*
 * Authenticates the current session when it is not yet authenticated, using a User stored in the
 * session under USER_KEY. On success it sets status 299 and puts success header and welcome hint
 * attributes on the request. Any throwable instead gives 401 with header and error-message
 * attributes.
 */
package ru.fentetec.platform.web.auth.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.web.auth.l10n.Messages;

/**
 * Сервлет аутентификации на основе Core
 */
public abstract class AuthServlet extends HttpServlet {
 private static final long serialVersionUID = 423387100184189440L;

 /**
  * Session attribute key under which a User must already be stored before an unauthenticated
  * request arrives.
  */
 public static final String USER_KEY = "core.web.auth.user";

 protected void service(HttpServletRequest request,
                     HttpServletResponse response) throws ServletException, IOException {
  try {
   response.setCharacterEncoding("UTF-8");
   SessionContext securityContext = SessionContext.get();
   if (!securityContext.isAuthenticated()) { // если сессия еще не аутентифицирована, пытаемся аутентифицировать
    doAuthenticate(request, response);
   }
   // Reached both after a fresh authentication and when the session was already authenticated.
   response.setStatus(299);
   request.setAttribute("HEADER", Messages.identification_success(request));
   // If no user is authenticated here, the failure lands in the catch block and yields 401.
   request.setAttribute("HINT", String.format(Messages.identification_welcome(request), SessionContext.get().getAuthenticatedUser().getUserName()));
  }
  catch (Throwable e) {
   e.printStackTrace();
   response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
   request.setAttribute("HEADER", Messages.identification_error(request));
   request.setAttribute("ERROR", e.getMessage());
  }
 }

 /**
  * Аутентификация пользователя.
  * @param request запрос
  * @param response ответ
  * @throws Exception исключение
  */
 protected void doAuthenticate(HttpServletRequest request, HttpServletResponse response) throws Exception {
  User user = SessionContext.get().getSessionAttribute(User.class, USER_KEY);
  SessionContext.get().authenticate(user);
 }
}
