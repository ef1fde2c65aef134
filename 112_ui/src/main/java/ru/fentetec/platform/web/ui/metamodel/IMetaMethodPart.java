/*
 * Item that reports the MetaMethod it belongs to.
 */
package ru.fentetec.platform.web.ui.metamodel;

public interface IMetaMethodPart {

	MetaMethod getMethod();

}
