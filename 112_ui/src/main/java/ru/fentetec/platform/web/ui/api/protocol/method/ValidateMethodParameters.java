package ru.fentetec.platform.web.ui.api.protocol.method;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;

/**
 * Параметры валидации {@link MethodValidateCommand}
 */
public class ValidateMethodParameters extends RegularActionMethodParameters<MethodValidateCommand> {
	
	/**
	 * Unlike the default validation, a null value is passed on as null when the call is not a
	 * PLPCALL.
	 */
	private String pInfo = null;
	
	private boolean isPLPCALL = false;
	private List<PLPCallExpression> inPLPCALLParameters = null;
	
	
	public ValidateMethodParameters() {
	}
	
	
	/**
	 * Устанавливает текущую переменную параметра валидации
	 * @param pP_INFO параметр из обрабатываемого в Web-клиенте контрола, передаваемый в метод (при его наличии)
	 */
	public void setP_INFO(final String pP_INFO) {
		this.pInfo = pP_INFO;
	}
	
	/**
	 * Устанавливает признак того, что метод является вызовом PLPCALL (контрола)
	 * @param pPLPCALL <code>true</code> - метод является вызовом PLPCALL (контрола), иначе <code>false</code>
	 */
	public void setPLPCALL(final boolean pPLPCALL) {
		this.isPLPCALL = pPLPCALL;
	}
	
	/**
	 * Устанавливает входящие в контрол PLPCALL-параметры
	 * @param parameters входящие в контрол PLPCALL-параметры
	 */
	public void setInPLPCALLParameters(final List<PLPCallExpression> parameters) {
		this.inPLPCALLParameters = parameters;
	}
	@Override
	protected MethodValidateCommand createCommandObject() {
		return new MethodValidateCommand();
	}
	
	@Override
	protected void compose(final MethodValidateCommand command) {
		
		super.compose(command);
		
		// A PLPCALL sends the marker, and pInfo is dropped.
		setValidationInfo(command, this.isPLPCALL, this.pInfo);
		// The validation type is fixed for every command built by this class.
		command.setValidationType("VALIDATE");
		
		// A null list is not sent, leaving the command's default.
		if (inPLPCALLParameters != null) {
			command.setInPLPCallParameters(inPLPCALLParameters);
		}
		
	}
	
}
