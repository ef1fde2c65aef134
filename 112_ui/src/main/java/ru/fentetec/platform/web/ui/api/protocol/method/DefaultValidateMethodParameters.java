package ru.fentetec.platform.web.ui.api.protocol.method;

import ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand;

/**
 * Параметры валидации {@link MethodValidateDefaultCommand}
 */
public class DefaultValidateMethodParameters extends ActionMethodParameters<MethodValidateDefaultCommand> {
	
	/**
	 * Commit is requested unless switched off. This class extends ActionMethodParameters directly,
	 * so it never sends control states or asks for a state refill.
	 */
	private boolean doCommit = true;
	private boolean calledFromAnother = false;
	
	private boolean isPLPCALL = false;
	
	
	public DefaultValidateMethodParameters() {
	}
	
	
	/**
	 * Устанавливает признак того, что коммит будет выполнен
	 * @param pDoCommit <code>true</code> - коммит будет выполнен, иначе <code>false</code>
	 */
	public void setDoCommit(final boolean pDoCommit) {
		this.doCommit = pDoCommit;
	}
	
	/**
	 * Устанавливает признак того, что метод вызван из другого метода
	 * @param pCalledFromAnother <code>true</code> - метод вызван из другого метода, иначе <code>false</code>
	 */
	public void setCalledFromAnother(final boolean pCalledFromAnother) {
		this.calledFromAnother = pCalledFromAnother;
	}
	
	/**
	 * Устанавливает признак того, что метод является вызовом PLPCALL (контрола)
	 * @param pPLPCALL <code>true</code> - метод является вызовом PLPCALL (контрола), иначе <code>false</code>
	 */
	public void setPLPCALL(final boolean pPLPCALL) {
		this.isPLPCALL = pPLPCALL;
	}
	
	@Override
	protected MethodValidateDefaultCommand createCommandObject() {
		return new MethodValidateDefaultCommand();
	}
	
	@Override
	protected void compose(final MethodValidateDefaultCommand command) {
		
		super.compose(command);
		
		command.setCommitRequested(this.doCommit);
		command.setCalledFromAnotherMethod(this.calledFromAnother);
		
		// Uses the overload without info, so a non-PLPCALL call sends an empty string.
		setValidationInfo(command, this.isPLPCALL);
		
		// The debug level and read-only flag are fixed for every command built here.
		command.setDebugLevel("0");
		command.setReadOnly(false);
		
	}
	
}
