/*
 * Lets subclasses tell Web API requests, whose URI starts with the context path plus "/api", from
 * other requests.
 */
package ru.fentetec.platform.web.api;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractFilter {

	protected boolean isApiRequest(HttpServletRequest httpRequest) {
		return httpRequest.getRequestURI().startsWith(httpRequest.getContextPath() + "/api");
	}
	
}
