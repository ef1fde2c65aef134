package ru.fentetec.platform.web.ui.api.protocol.method;

import ru.fentetec.platform.web.api.protocol.method.MethodBindingsCheckCommand;

/**
 * Параметры проверки привязок {@link MethodBindingsCheckCommand}
 */
public class CheckMethodBindingsParameters extends StateActionMethodParameters<MethodBindingsCheckCommand> {
	
	private boolean forUnderTop = false;
	
	
	public CheckMethodBindingsParameters() {
	}
	
	
	/**
	 * Устанавливает признак того, что действие вызвано для обработки из вышестоящей формы
	 * @param pForUnderTop <code>true</code> - действие вызвано для обработки из вышестоящей формы,
	 *				иначе <code>false</code>
	 */
	public void setForUnderTop(final boolean pForUnderTop) {
		this.forUnderTop = pForUnderTop;
	}
	
	@Override
	protected MethodBindingsCheckCommand createCommandObject() {
		return new MethodBindingsCheckCommand();
	}
	
	@Override
	protected void compose(final MethodBindingsCheckCommand command) {
		// Base fields, control states and the refill flag are filled first. The binding-specific
		// fields are added on top.
		super.compose(command);
		command.setForUnderTop(this.forUnderTop);
		// проверка привязок выполняется для 4-го бинта
		command.setBindMode("4");
	}
	
}
