/*
 * Embedded subform contract: a main container control that also handles an after-action action and
 * returns a Directive.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

public interface IFormEmbeddedSubformControl extends IFormContainerControl, IFormBaseMainControl {
	public Directive handleAfterActionAction() throws UIException;
}
