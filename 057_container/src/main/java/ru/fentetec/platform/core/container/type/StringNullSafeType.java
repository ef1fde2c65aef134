package ru.fentetec.platform.core.container.type;

import org.hibernate.type.StringType;

/**
 * Строковый тип, полностью повторяющий org.hibernate.type.StringType.
 */
public class StringNullSafeType extends StringType {

}
