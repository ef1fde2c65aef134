package ru.fentetec.platform.web.auth.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.web.auth.WebAuthConfiguration;

/**
 * Сервлет выбора системы входа на основе Core. Выдает страницу выбора доступных модулей системы
 */
public class ChoiceAuthServlet extends AuthServlet {
 @Override
 protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
  if (req.getPathInfo() != null && !req.getPathInfo().isEmpty()) {
   super.service(req, resp);   // запрос к модулю - продолжить
  } else {
   // запрос к сервлету для выбора модулей - выдать список ссылок
   for (String moduleName : WebAuthConfiguration.choiceModuleNames) {
    // Each link adds the module name as path info, so following it takes the first branch. For
    // example, /app, /choice and crm give /app/choice/crm.
    String relativeURL = req.getContextPath() + req.getServletPath() + "/" + moduleName;
    resp.getWriter().write("<a href='" + relativeURL + "'>" + moduleName + "</a><br/>");
   }
  }
 }
}
