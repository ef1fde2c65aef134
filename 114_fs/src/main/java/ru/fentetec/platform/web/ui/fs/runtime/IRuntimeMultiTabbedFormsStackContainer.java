/*
 * Declares what a multi-tabbed forms stack needs from its container: the regular forms-stack
 * container plus the interface-package state informer, with session closing added.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackagesStatesAndContextInformer;

public interface IRuntimeMultiTabbedFormsStackContainer extends IRuntimeFormsStackContainer,
		IInterfacePackagesStatesAndContextInformer {

	Directive closeSession();
}
