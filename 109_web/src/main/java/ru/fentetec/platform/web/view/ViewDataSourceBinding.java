/*
 * Deprecated web-package alias of the business runtime ViewDataSourceBinding, adding no members.
 */
package ru.fentetec.platform.web.view;

@Deprecated
public interface ViewDataSourceBinding extends ru.fentetec.platform.business.runtime.dao.ViewDataSourceBinding {
}
