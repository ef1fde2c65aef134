/*
 * Read-only contract for an object's id, class name, short and full names; MetaObject meets it
 * through Lombok getters.
 */
package ru.fentetec.platform.useradmin.model.metaobject;

public interface IMetaObject {

    String getId();

    String getClassName();

    String getShortName();

    String getFullName();
}
