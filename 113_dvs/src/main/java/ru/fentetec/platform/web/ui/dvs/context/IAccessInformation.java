/*
 * Gives the session context the license option name and increment method short name for the page
 * being accessed.
 */
package ru.fentetec.platform.web.ui.dvs.context;

public interface IAccessInformation
{
    public String getLicenseOptionName();
    public String getIncrementMethodShortName();
}
