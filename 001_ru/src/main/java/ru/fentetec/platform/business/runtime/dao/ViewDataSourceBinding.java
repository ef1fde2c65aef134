/*
 * Maps view ids to data source aliases; null means default type.
 */
package ru.fentetec.platform.business.runtime.dao;

public interface ViewDataSourceBinding {

  String CLASS_SETTING = "view.data-source-binding-class";

  String getViewDataSourceAlias(String viewId);
}
