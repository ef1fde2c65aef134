package ru.fentetec.platform.core.container.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Маппинг для перечислений: значение, под которым константа хранится в базе,
 * аналогично MappedEnum.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MappingValue {
    /**
     * Retained at runtime because JavaEnumType reads it by reflection. It is ignored when the enum
     * implements MappedEnum.
     */
    public String value();
}
