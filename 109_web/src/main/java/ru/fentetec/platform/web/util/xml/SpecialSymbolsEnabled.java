package ru.fentetec.platform.web.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.xml.bind.Marshaller;

import org.jboss.resteasy.annotations.Decorator;

/**
 * The response is marshalled with {@link PlatformEscapeHandler}, so special symbols of the data
 * (control characters) reach the client as character references.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Decorator(processor = SpecialSymbolsEnabledProcessor.class, target = Marshaller.class)
public @interface SpecialSymbolsEnabled {
}
