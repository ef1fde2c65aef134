/*
 * Typed input control of type NUMBER. It replaces the inherited value field with a number binding
 * and adds enter-press and invalid-change actions plus an invalid binding.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.ENTER_PRESSAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.INVALID_CHANGEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INVALIDBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.VALUENumberBinding;

/**
 * <p>
 * Контрол поля ввода числа.
 * </p>
 */
public class Number extends BaseTypedInputControl {
	public static final String TYPE = "NUMBER";

	{
		// This initializer runs after the superclass constructor and before the fields below. It
		// overwrites the inherited value with the number binding.
		value = new VALUENumberBinding(this);
	}

	private final ENTER_PRESSAction enterPress = new ENTER_PRESSAction(this);
	private final INVALID_CHANGEAction invalidChange = new INVALID_CHANGEAction(this);
	private final INVALIDBinding invalid = new INVALIDBinding(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}
}
