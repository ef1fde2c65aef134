/*
 * Access descriptor for web clients. It always reports license option CORE.DVS.WEB and, through
 * the base class, the name of the chosen increment method constant.
 */
package ru.fentetec.platform.web.ui.dvs.context;

public class WebAccessInformation
        extends AccessInformation<WebAccessInformation.IncrementMethod>
{
    /**
     * Constant names are reported unchanged as the short name, for example "INC_NAV".
     */
    public enum IncrementMethod
    {
        INC_BROWSER,
        INC_NAV
    }

    private static final String LICENSE_OPTION_NAME = "CORE.DVS.WEB";

    public WebAccessInformation(IncrementMethod incrementMethod)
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
