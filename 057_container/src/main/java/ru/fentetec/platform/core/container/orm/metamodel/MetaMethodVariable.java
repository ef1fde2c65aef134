/*
 * Adds no state; the exact-class equals keeps variables unequal to parameters.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

/**
 * Переменная операции (таблица METHOD_VARIABLES).
 */
public class MetaMethodVariable extends MetaMethodFeature {

	private static final long serialVersionUID = 1L;
}
