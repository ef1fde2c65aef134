/*
 * Item that reports a qualifier string.
 */
package ru.fentetec.platform.web.ui.metamodel;

public interface IMetaQualifiable {

	String getQualifier();

}
