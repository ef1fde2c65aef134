/*
 * Access descriptor for mobile clients. It always reports license option CORE.DVS.MOBILE and,
 * through the base class, the name of the chosen increment method constant.
 */
package ru.fentetec.platform.web.ui.dvs.context;

public class MobileAccessInformation
        extends AccessInformation<MobileAccessInformation.IncrementMethod>
{
    /**
     * Constant names are reported unchanged as the increment method short name, for example
     * "INC_M_BROWSER".
     */
    public enum IncrementMethod
    {
        INC_M_BROWSER,
        INC_M_APP
    }

    private static final String LICENSE_OPTION_NAME = "CORE.DVS.MOBILE";

    public MobileAccessInformation(IncrementMethod incrementMethod)
    {
        super(incrementMethod);
    }

    // AccessInformation overrides

    @Override
    public String getLicenseOptionName()
    {
        return LICENSE_OPTION_NAME;
    }
}
