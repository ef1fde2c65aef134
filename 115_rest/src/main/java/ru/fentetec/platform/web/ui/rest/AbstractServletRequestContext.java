/*
 * Gives subclasses the injected servlet request and its session ID, failing with a precondition
 * error when no request was injected.
 */
package ru.fentetec.platform.web.ui.rest;

import com.google.common.base.Preconditions;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

public abstract class AbstractServletRequestContext {

	@Inject
	private HttpServletRequest servletRequest;

	/**
	 * @return - get ID of the current session
	 */
	protected String getSessionId() {
		// Yields an empty string, not null, when no session comes back.
		if (getServletRequest() != null && getServletRequest().getSession() != null)
			return getServletRequest().getSession().getId();
		return "";
	}

	protected HttpServletRequest getServletRequest() {
		Preconditions.checkNotNull(servletRequest, Messages.getString("REQUEST_CONTEXT_NOT_SET"));
		return servletRequest;
	}


}
