package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;

/**
 * Параметр контрола, определение которого берется из метаданных формы по короткому имени.
 */
public interface IParameter {
	void initialize(IMetaFormControlParametersHolder parameters) throws UIException;

	boolean isDefined();
}
