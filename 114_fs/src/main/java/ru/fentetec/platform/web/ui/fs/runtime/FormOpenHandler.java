/*
 * Loads a form through the inherited loader with the caller info and reopen flag, then records the
 * form's type; getType returns null until loadForm has run.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaForm;

public class FormOpenHandler extends BaseFormOpenHandler {

    private FormType type = null;

    public FormOpenHandler(FormLoader loader, boolean reopen) {
        super(loader, reopen);
    }

    @Override
    protected MetaForm loadForm() throws UIException {
        MetaForm form = getLoader().loadForm(getCallableInfo(), isReopen());
        type = FormLoader.getType(form);
        return form;
    }

    public FormType getType() {
        return type;
    }

}
