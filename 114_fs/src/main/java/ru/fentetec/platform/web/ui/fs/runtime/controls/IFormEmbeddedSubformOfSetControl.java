/*
 * Embedded subform that belongs to a set and can be taken out of that set.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface IFormEmbeddedSubformOfSetControl extends IFormEmbeddedSubformControl {
	public void removeFromSet() throws UIException;
}
