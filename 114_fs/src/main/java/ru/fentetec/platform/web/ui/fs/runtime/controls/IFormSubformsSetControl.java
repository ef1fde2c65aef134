/*
 * Container for a set of embedded subforms. It routes an after-action action to the subform with
 * the given id, and update reports whether the contents changed.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

public interface IFormSubformsSetControl extends IFormContainerControl {
	public Directive handleEmbeddedSubformAfterActionAction(Long id) throws UIException;

	/**
	 * @return true, если произошли изменения в содержимом
	 */
	public boolean update() throws UIException;
}
