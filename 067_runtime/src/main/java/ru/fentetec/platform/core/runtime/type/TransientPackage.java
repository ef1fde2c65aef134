/*
 * Abstract Package subtype that also implements ITransientPackage and adds no members.
 */
package ru.fentetec.platform.core.runtime.type;

/**
 * Класс транзитного пакета.
 */
public abstract class TransientPackage extends Package implements ITransientPackage {

	private static final long serialVersionUID = 1L;


}
