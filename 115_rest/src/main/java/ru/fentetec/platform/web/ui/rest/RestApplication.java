/*
 * Registers the REST module's components with JAX-RS. The eight resources, the authentication and
 * CORS filters and the redirect exception mapper are all obtained from one Guice injector built
 * from RestModule and RequestScopeModule. They are then handed to the runtime as singletons, and
 * getClasses returns nothing, so the runtime creates none of these itself.
 */
package ru.fentetec.platform.web.ui.rest;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

import ru.fentetec.platform.web.ui.rest.exception.RestRedirectExceptionMapper;
import ru.fentetec.platform.web.ui.rest.guice.RequestScopeModule;
import ru.fentetec.platform.web.ui.rest.guice.RestModule;
import ru.fentetec.platform.web.ui.rest.resource.FileResource;
import ru.fentetec.platform.web.ui.rest.resource.MethodResource;
import ru.fentetec.platform.web.ui.rest.resource.ModelResource;
import ru.fentetec.platform.web.ui.rest.resource.ObjectResource;
import ru.fentetec.platform.web.ui.rest.resource.ReportResource;
import ru.fentetec.platform.web.ui.rest.resource.SessionResource;
import ru.fentetec.platform.web.ui.rest.resource.SystemResource;
import ru.fentetec.platform.web.ui.rest.resource.ViewResource;
import ru.fentetec.platform.web.ui.rest.security.AuthenticationFilter;
import ru.fentetec.platform.web.ui.rest.security.CorsFilter;

public class RestApplication extends Application {

	private final HashSet<Object> singletons = new HashSet<Object>();
	/**
	 * Static, so one injector is shared by every RestApplication instance and by any code calling
	 * injector().
	 */
	private static Injector injector;

	/**
	 * Builds the injector on the first call and returns the same one afterwards.
	 */
	public static Injector injector() {
		if (injector == null) injector = Guice.createInjector(new RestModule(), new RequestScopeModule());
		return injector;
	}

	public RestApplication() {
		singletons.add(injector().getInstance(FileResource.class));
		singletons.add(injector().getInstance(MethodResource.class));
		singletons.add(injector().getInstance(ModelResource.class));
		singletons.add(injector().getInstance(ObjectResource.class));
		singletons.add(injector().getInstance(ReportResource.class));
		singletons.add(injector().getInstance(SessionResource.class));
		singletons.add(injector().getInstance(SystemResource.class));
		singletons.add(injector().getInstance(ViewResource.class));
		singletons.add(injector().getInstance(AuthenticationFilter.class));
		singletons.add(injector().getInstance(CorsFilter.class));
		singletons.add(injector().getInstance(RestRedirectExceptionMapper.class));
	}

	@Override
	public Set<Class<?>> getClasses() {
		// A new empty set on each call, which keeps registration limited to the singletons.
		return new HashSet<>();
	}

	@Override
	public Set<Object> getSingletons() {
		// Returns the live field, not a copy.
		return singletons;
	}

}
