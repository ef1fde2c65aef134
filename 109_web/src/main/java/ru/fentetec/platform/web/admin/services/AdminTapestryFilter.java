package ru.fentetec.platform.web.admin.services;

import javax.servlet.annotation.WebFilter;

import ru.fentetec.platform.web.tapestry.services.BaseTapestryFilter;

/**
 * Every request under /adm/ is handled by Tapestry, with pages, components and services found
 * under the package below.
 */
@WebFilter(filterName = "Adm", urlPatterns = { "/adm/*" })
public class AdminTapestryFilter extends BaseTapestryFilter {
	private static final String APPLICATION_ROOT_PACKAGE = "ru.fentetec.platform.web.admin";

	@Override
	protected String getApplicationRootPackage() {
		return APPLICATION_ROOT_PACKAGE;
	}
}
