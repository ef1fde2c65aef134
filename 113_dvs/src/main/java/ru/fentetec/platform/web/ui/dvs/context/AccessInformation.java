/*
 * Generic base for access descriptors. It keeps the enum constant given at construction and
 * reports that constant's name() as the increment method short name; subclasses supply the license
 * option name.
 */
package ru.fentetec.platform.web.ui.dvs.context;

public abstract class AccessInformation<IncrementMethod extends Enum<IncrementMethod>>
        implements IAccessInformation
{
    private final IncrementMethod incrementMethod;

    protected AccessInformation(IncrementMethod incrementMethod)
    {
        this.incrementMethod = incrementMethod;
    }

    // IAccessInformation implementation

    public String getIncrementMethodShortName()
    {
        return incrementMethod.name();
    }
}
