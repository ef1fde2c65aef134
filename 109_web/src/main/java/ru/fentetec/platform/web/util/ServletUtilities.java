package ru.fentetec.platform.web.util;

import javax.servlet.http.HttpServlet;

import ru.fentetec.platform.core.container.GlobalSettings;

public class ServletUtilities {
	public static String getServletURL(HttpServlet servlet) {
		return "";
	}
	
	public static String composeServletURL(HttpServlet servlet, String urlPattern) {
		return "";
	}
	
	public static String[] getURLPatterns(HttpServlet servlet) {	
		return new String[10] ;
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
