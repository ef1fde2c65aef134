package ru.fentetec.platform.web.ui.fs.services;

import javax.servlet.annotation.WebFilter;

import ru.fentetec.platform.web.tapestry.services.BaseTapestryFilter;

/**
 * Фильтр "Подсистема форм".
 */
@WebFilter(filterName = "FormsSubsystem", urlPatterns = "/fs/*")
public class FormsSubsystemFilter extends BaseTapestryFilter {

    /**
     * This is the parent of this class's own services package.
     */
    private static final String APPLICATION_ROOT_PACKAGE = "ru.fentetec.platform.web.ui.fs";

    /**
     * {@inheritDoc}
     */
    protected String getApplicationRootPackage() {
        return APPLICATION_ROOT_PACKAGE;
    }

}
