package ru.fentetec.platform.web.ui.api.protocol.method;

import ru.fentetec.platform.web.api.protocol.method.IMethodActionCommand;
import ru.fentetec.platform.web.api.protocol.method.IMethodValidateCommand;

/**
 * Абстрактные параметры действий
 * @param <T> тип команды
 */
public abstract class ActionMethodParameters<T extends IMethodActionCommand> {
	
	/**
	 * Sent as the validation info in place of the control parameter when the call is a PLPCALL.
	 */
	private final static String PLPCALL_VALIDATION = "%PLPCALL%";
	
	private String methodID = null;
	private String subMethodKey = null;
	private String classID = null;
	private String objectID = null;
	
	
	/**
	 * All keys start as null. Unset optional keys are then left out of the command.
	 */
	protected ActionMethodParameters() {
	}
	
	
	/**
	 * Устанавливает ID метода
	 * @param pMethodID ID метода
	 */
	public void setMethodID(final String pMethodID) {
		this.methodID = pMethodID;
	}
	
	/**
	 * Устанавливает идентификатор подметода
	 * @param pSubMethodKey идентификатор подметода
	 */
	public void setSubMethodKey(final String pSubMethodKey) {
		this.subMethodKey = pSubMethodKey;
	}
	
	/**
	 * Устанавливает ключ типа
	 * @param pClassID ключ типа
	 */
	public void setClassID(final String pClassID) {
		this.classID = pClassID;
	}
	
	/**
	 * Устанавливает ключ объекта
	 * @param pObjectID ключ объекта
	 */
	public void setObjectID(final String pObjectID) {
		this.objectID = pObjectID;
	}
	
	/**
	 * Создает экземпляр {@link IMethodActionCommand} в соответствии с параметрами класса
	 * @return экземпляр {@link IMethodActionCommand}
	 */
	public T createCommand() {
		
		// Template step. The subclass picks the command type, then the compose chain fills it. A
		// new command is built on every call.
		final T command = createCommandObject();
		compose(command);
		return command;
		
	}
	
	/**
	 * Создает экземпляр команды нужного типа
	 * @return экземпляр команды нужного типа
	 */
	protected abstract T createCommandObject();
	
	/**
	 * Заполняет поля наследника базовыми параметрами соотвествующими текущему состоянию экземпляра
	 * @param command команда для заполнения
	 */
	protected void compose(final T command) {
		
		// The method id is always written, even when null. The other keys are written only when
		// set, so the command keeps its own defaults.
		command.setMethodId(this.methodID);
		if (this.subMethodKey != null) {
			command.setSubMethodKey(this.subMethodKey);
		}
		if (hasClassID()) {
			command.setClassID(this.classID);
		}
		if (this.objectID != null) {
			command.setObjectID(this.objectID);
		}
		
		// оптимизированное получение данных для грида экшена -- всегда заполнено
		command.setOptimizedGridUpdates(true);
		
	}
	
	/**
	 * Возвращает признак того, что класс заполнен
	 * @return <code>true</code> - класс заполнен, иначе <code>false</code>
	 */
	protected boolean hasClassID() {
		// Subclasses also check this to decide whether to ask for the refreshed object state.
		return this.classID != null;
	}
	
	/**
	 * Устанавливает текущую переменную параметра валидации для таких обрабатываемых методов валидации как:
	 * {@link ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand},
	 * {@link ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand}
	 *
	 * @param command команда
	 * @param isPLPCALL <code>true</code> - является вызовом PLPCALL (контрола), иначе <code>false</code>
	 */
	protected static void setValidationInfo(final IMethodValidateCommand command, final boolean isPLPCALL) {
		// Without an explicit info value, a non-PLPCALL call sends an empty string rather than
		// null.
		setValidationInfo(command, isPLPCALL, "");
	}
	
	/**
	 * Устанавливает текущую переменную параметра валидации для таких обрабатываемых методов валидации как:
	 * {@link ru.fentetec.platform.web.api.protocol.method.MethodValidateCommand},
	 * {@link ru.fentetec.platform.web.api.protocol.method.MethodValidateDefaultCommand}
	 *
	 * @param command команда
	 * @param isPLPCALL <code>true</code> - является вызовом PLPCALL (контрола), иначе <code>false</code>
	 * @param pInfo параметр из обрабатываемого в Web-клиенте контрола, передаваемый в метод (при его наличии)
	 */
	protected static void setValidationInfo(final IMethodValidateCommand command, final boolean isPLPCALL,
			final String pInfo) {
		// When isPLPCALL is true, pInfo is ignored.
		command.setValidationInfo(isPLPCALL ? PLPCALL_VALIDATION : pInfo);
	}
	
}
