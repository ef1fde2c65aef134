/*
 * Maps method ids to data source aliases; null means default type.
 */
package ru.fentetec.platform.business.runtime.dao;

public interface MethodDataSourceBinding {

  String CLASS_SETTING = "method.data-source-binding-class";

  String getMethodDataSourceAlias(String methodId);
}
