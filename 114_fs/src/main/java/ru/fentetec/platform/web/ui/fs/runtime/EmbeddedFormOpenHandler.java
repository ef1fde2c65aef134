/*
 * An open handler for embedded forms: it loads the form metadata as a subform through the loader
 * and passes on the reopen flag.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaForm;

/**
 * Отвечает за обработку добавления и замены встроенной формы
 */
public class EmbeddedFormOpenHandler extends BaseFormOpenHandler {
	public EmbeddedFormOpenHandler(FormLoader loader) {
		// A plain open is not a reopen.
		this(loader, false);
	}

	public EmbeddedFormOpenHandler(FormLoader loader, boolean reopen) {
		super(loader, reopen);
	}

	@Override
	protected MetaForm loadForm() throws UIException {
		return getLoader().loadSubform(getCallableInfo(), isReopen());
	}
}
