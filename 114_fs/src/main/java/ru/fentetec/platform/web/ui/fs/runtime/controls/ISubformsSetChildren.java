/*
 * Child registry of a subforms set, keyed by embedded subform id. It checks, adds, looks up and
 * removes embedded subforms, and the lookup, removal and check calls may throw UIException.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface ISubformsSetChildren extends IContainerChildren {
	public boolean hasEmbeddedSubform(Long embeddedSubformId);

	public void addEmbeddedSubform(Long embeddedSubformId, IFormEmbeddedSubformOfSetControl embeddedSubform);

	public IFormEmbeddedSubformOfSetControl getEmbeddedSubform(Long embeddedSubformId) throws UIException;

	public IFormEmbeddedSubformOfSetControl removeEmbeddedSubform(Long embeddedSubformId) throws UIException;

	public void checkEmbeddedSubform(Long embeddedSubformId) throws UIException;
}
