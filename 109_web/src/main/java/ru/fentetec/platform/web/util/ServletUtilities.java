package ru.fentetec.platform.web.util;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;

import ru.fentetec.platform.core.container.GlobalSettings;

public class ServletUtilities {
	/**
	 * The context path followed by the servlet's first URL pattern.
	 */
	public static String getServletURL(HttpServlet servlet) {
		String[] urlPatterns = getURLPatterns(servlet);
		return composeServletURL(servlet, urlPatterns.length > 0 ? urlPatterns[0] : "");
	}
	
	public static String composeServletURL(HttpServlet servlet, String urlPattern) {
		return servlet.getServletContext().getContextPath() + (urlPattern == null ? "" : urlPattern);
	}
	
	/**
	 * The URL patterns of the servlet's WebServlet annotation (urlPatterns, else value); none when
	 * the servlet has no annotation.
	 */
	public static String[] getURLPatterns(HttpServlet servlet) {	
		WebServlet webServlet = servlet.getClass().getAnnotation(WebServlet.class);
		if (webServlet == null) {
			return new String[0];
		}
		return webServlet.urlPatterns().length > 0 ? webServlet.urlPatterns() : webServlet.value();
	}
	
	/**
	 * True only when the exact name is listed among the disabled servlets in the global settings.
	 */
	public static boolean checkServletIsDisabled(String servletName)
	{
		if(GlobalSettings.get().getDisabledServlets().contains(servletName))
			return true;
		
		return false;
	}
}
