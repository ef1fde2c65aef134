/*
 * Sub-method form of MethodProvider, made by createSubMethod; it implements ISubMethod and adds
 * only a constructor passing the id on.
 */
package ru.fentetec.platform.core1.method;

import ru.fentetec.platform.business.runtime.method.ISubMethod;

public class SubMethodProvider extends MethodProvider implements ISubMethod
{
	private static final long serialVersionUID = 1L;

    /** Конструктор подметода
     * 
     * @param subMethodId Идентификатор подметода 
     */
    public SubMethodProvider(String subMethodId)
    {
        super(subMethodId);
    }
}
