package ru.fentetec.platform.web.jmx;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.management.DescriptorKey;

/**
 * Текст атрибута MXBean для консоли JMX: попадает в дескриптор атрибута под ключом displayName.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DisplayName {
	@DescriptorKey("displayName")
	String value();
}
