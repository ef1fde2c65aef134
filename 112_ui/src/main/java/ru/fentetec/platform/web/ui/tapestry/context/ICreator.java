/*
 * Factory contract whose create may throw IllegalStateException when it cannot produce an
 * instance.
 */
package ru.fentetec.platform.web.ui.tapestry.context;

public interface ICreator<T>
{
    T create() throws IllegalStateException;
}
