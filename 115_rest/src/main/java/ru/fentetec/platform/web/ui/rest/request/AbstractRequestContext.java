package ru.fentetec.platform.web.ui.rest.request;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.rest.AbstractServletRequestContext;

/**
 * Base for components that talk to the Web API of the current request.
 */
public abstract class AbstractRequestContext extends AbstractServletRequestContext {

	@Inject
	private Provider<WebAPI> webApiProvider;

	protected WebAPI getApi() {
		return webApiProvider.get();
	}
}
