/*
 * An embedded form that sits in a row of a subforms set and can remove itself by asking its parent
 * to close it.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformOfSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IEmbeddedFormOfSet;

/**
 * Реализация встроенной формы из встроенного в набор подчинённого окна
 */
public class EmbeddedFormOfSet extends EmbeddedForm implements IEmbeddedFormOfSet {

	public EmbeddedFormOfSet(String command, BaseForm<?> parent, IFormEmbeddedSubformOfSetControl embeddedSubform) {
		super(command, parent, embeddedSubform);
	}

	@Override
	public void remove() throws UIException {
		// The parent does the closing, so the form needs no closing logic of its own.
		parent.closeEmbeddedForm(this);
	}
}
