/*
 * RESTEasy applies this decorator to JAXB marshallers that write XML media types for resources
 * annotated with SpecialSymbolsEnabled. It installs PlatformEscapeHandler as the JAXB reference
 * implementation's character escape handler.
 */
package ru.fentetec.platform.web.util.xml;

import java.lang.annotation.Annotation;

import javax.ws.rs.core.MediaType;
import javax.xml.bind.Marshaller;

import org.jboss.resteasy.annotations.DecorateTypes;
import org.jboss.resteasy.spi.DecoratorProcessor;

/**
 * Resteasy decorator to allow using {@link PlatformEscapeHandler} in marshaller.
 */
@DecorateTypes({"text/*+xml", "application/*+xml"})
public class SpecialSymbolsEnabledProcessor implements DecoratorProcessor<Marshaller, SpecialSymbolsEnabled> {
	@Override
	public Marshaller decorate(Marshaller target, SpecialSymbolsEnabled annotation,
			@SuppressWarnings("rawtypes")Class type, Annotation[] annotations, MediaType mediaType) {
		try {
			target.setProperty("com.sun.xml.bind.marshaller.CharacterEscapeHandler", PlatformEscapeHandler.INSTANCE);
			return target;
		} catch (Exception ex) {
			// setProperty throws a checked exception when the marshaller rejects the property, and
			// decorate declares none, so the failure is rethrown unchecked.
			throw new RuntimeException(ex);
		}
	}
}
