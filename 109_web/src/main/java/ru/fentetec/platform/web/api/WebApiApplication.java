/*
 * Registers the Web API resource, request filter, logger and exception mappers as single shared
 * instances; getClasses adds no classes, so only these instances are registered through this
 * Application.
 */
package ru.fentetec.platform.web.api;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.core.Application;

public class WebApiApplication extends Application {

    private final HashSet<Object> singletons = new HashSet<Object>();

    public WebApiApplication() {
        singletons.add(new WebApiResource());
        singletons.add(new WebApiRequestFilter());
        singletons.add(new WebApiExceptionMapper());
        singletons.add(new WebApplicationExceptionMapper());
        singletons.add(new UnmarshalExceptionMapper());
        singletons.add(new WebApiLogger());
    }

    @Override
    public Set<Class<?>> getClasses() {
        return Collections.emptySet();
    }

    @Override
    public Set<Object> getSingletons() {
        return singletons;
    }

}
