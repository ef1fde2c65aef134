/*
 * Marker interface that declares no methods beyond IArrayRequisite.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

public interface IMultipleableArrayRequisite extends IArrayRequisite {

}
