/*
 * Marker type for sub packages; it adds nothing to IBaseInterfacePackage.
 */
package ru.fentetec.platform.web.ui.runtime;

public interface ISubInterfacePackage extends IBaseInterfacePackage {
}
