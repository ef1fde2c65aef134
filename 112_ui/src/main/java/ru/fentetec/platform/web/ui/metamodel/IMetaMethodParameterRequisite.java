/*
 * Item that reports its requisites as one string.
 */
package ru.fentetec.platform.web.ui.metamodel;

public interface IMetaMethodParameterRequisite {

	String getRequisites();

}
