package ru.fentetec.platform.web.ui.rest.request;

/**
 * Builds the REST model object T from the metamodel object S.
 */
public interface IObjectFactory<T, S> {

	T create(S object);
}
