package ru.fentetec.platform.web.auth.servlet;

/**
 * Сервлет аутентификации на основе Core
 */
public class ChainAuthServlet extends AuthServlet {
}
