package ru.fentetec.platform.core.container.type;

/**
 * Маппинг для перечислений: значение, под которым константа хранится в базе.
 */
public interface MappedEnum {
    /**
     * JavaEnumType prefers this value over a MappingValue annotation on the constant.
     */
    public String getMappingValue();
}
