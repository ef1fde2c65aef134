package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormUpdatable;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;

/**
 * Параметр контрола: короткое имя, признак обязательности и признак отсылки клиенту. Определение
 * (текст из метаданных) пусто, пока параметр не задан.
 */
public abstract class Parameter implements IParameter {
	private static final String NOT_DEFINED_ERROR_TEXT = "Не задан обязательный параметр %s контрола %s";

	protected final String parameterShortName;
	protected final boolean mustDefined;
	protected final boolean sendable;
	protected String definition = "";

	protected Parameter(String parameterShortName, boolean mustDefined, boolean sendable) {
		this.parameterShortName = parameterShortName;
		this.mustDefined = mustDefined;
		this.sendable = sendable;
	}

	@Override
	public void initialize(IMetaFormControlParametersHolder parameters) throws UIException {
		definition = getValue(parameters, parameterShortName);
		if (mustDefined && !isDefined()) {
			throw new UIException(String.format(NOT_DEFINED_ERROR_TEXT, parameterShortName, parameters.getDescription()));
		}
	}

	/**
	 * The definition of a parameter in form metadata; empty when it is not given.
	 */
	public static String getValue(IMetaFormControlParametersHolder parameters, String shortName) {
		String value = parameters.getParameterValue(shortName);
		return value == null ? "" : value;
	}

	@Override
	public boolean isDefined() {
		return !definition.isEmpty();
	}

	public static boolean dontSend(IFormUpdatable updatable, boolean onlyUpdated) throws UIException {
		return dontSend(updatable, onlyUpdated, false);
	}

	/**
	 * Only updated values are sent when onlyUpdated is set.
	 */
	public static boolean dontSend(IFormUpdatable updatable, boolean onlyUpdated, boolean checkClient)
			throws UIException {
		return onlyUpdated && !updatable.isUpdated(checkClient);
	}
}
