/*
 * Maps a servlet filter onto all request paths under /dvs/ and, through getApplicationRootPackage,
 * gives the base Tapestry filter this subsystem's root package.
 */
package ru.fentetec.platform.web.ui.dvs.services;

import javax.servlet.annotation.WebFilter;

import ru.fentetec.platform.web.tapestry.services.BaseTapestryFilter;

@WebFilter(
    filterName = "DataVisualizationSubsystem",
    urlPatterns = {"/dvs/*"}
    )
public class DataVisualizationSubsystemFilter extends BaseTapestryFilter {
    private static final String APPLICATION_ROOT_PACKAGE = "ru.fentetec.platform.web.ui.dvs";

    public DataVisualizationSubsystemFilter() {
        super();
    }

    protected String getApplicationRootPackage() {
        return APPLICATION_ROOT_PACKAGE;
    }
}
