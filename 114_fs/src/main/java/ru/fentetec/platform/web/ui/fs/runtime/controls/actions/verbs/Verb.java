package ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

/**
 * Команда VERB действия: выполняется над формой контрола до вызова CALL и завершается перед
 * открытием вызываемой формы.
 */
public abstract class Verb {
	private static final String UNKNOWN_VERB_ERROR_TEXT = "Неизвестная команда VERB: %s";

	/**
	 * An empty VERB value means NONE.
	 */
	public static Verb fromString(String value) throws UIException {
		String name = value == null ? "" : value.trim();
		if (name.isEmpty() || NONEVerb.NAME.equalsIgnoreCase(name)) {
			return NONEVerb.getInstance();
		}
		if (CLOSEVerb.NAME.equalsIgnoreCase(name)) {
			return CLOSEVerb.getInstance();
		}
		if (EXECUTEVerb.NAME.equalsIgnoreCase(name)) {
			return EXECUTEVerb.getInstance();
		}
		if (CLEARVerb.NAME.equalsIgnoreCase(name)) {
			return CLEARVerb.getInstance();
		}
		throw new UIException(String.format(UNKNOWN_VERB_ERROR_TEXT, value));
	}

	/**
	 * Runs while the form of the control is still open, before CALL is read.
	 */
	public void execute(IControl control) throws UIException {
	}

	/**
	 * Whether CALL is read and a form may be opened after this verb.
	 */
	public boolean acceptCall() {
		return true;
	}

	/**
	 * Ends the verb before the called form (if any) opens.
	 */
	public void close(IControl control, boolean needCall) throws UIException {
	}

	/**
	 * Whether the form of the control is still there for the after-action and after-call
	 * notifications.
	 */
	public abstract boolean acceptActionAfter();

	public abstract Directive getDirective(boolean needCall);
}
