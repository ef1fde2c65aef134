/*
 * Temporary (307) redirect to an object link's href; URI.create throws IllegalArgumentException
 * for an href that is not a valid URI.
 */
package ru.fentetec.platform.web.ui.rest.exception;

import java.net.URI;

import javax.ws.rs.RedirectionException;
import javax.ws.rs.core.Response;

import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;

public class RestRedirectionException extends RedirectionException {
	private static final long serialVersionUID = 1L;
	public RestRedirectionException(ObjectLink link) {
		super(Response.Status.TEMPORARY_REDIRECT, URI.create(link.getHref()));
	}

}
