package ru.fentetec.platform.web.ui.methods;

import java.util.List;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.method.Control;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.Method;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.method.DefaultValidateMethodParameters;
import ru.fentetec.platform.web.ui.api.protocol.method.ExecuteMethodParameters;
import ru.fentetec.platform.web.ui.api.protocol.method.MethodRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Класс, представляющий утилиту для вызова операций.
 */
public class MethodExecutor {
	private static final String EXECUTE_METHOD_ERROR_TEXT = "Ошибка вызова операции";
	private static final Logger LOG = Logger.getLogger(MethodExecutor.class);
	
	/**
	 * Выполнение операции.
	 * 
	 * @param webAPI - протокол взаимодействия с системой
	 * @param classID - ID класса, для которого вызывается операция
	 * @param methodShortName - краткое имя операции
	 * @return результат выполнения
	 * @throws UIException 
	 */
	public static MethodExecuteResult executeMethod(WebAPI webAPI, String classID, String methodShortName) throws UIException {
		// Runs the operation with no business object and no dialog state.
		return executeMethod(webAPI, classID, methodShortName, null, null);
	}
	
	/**
	 * Выполнение операции.
	 * 
	 * @param webAPI - протокол взаимодействия с системой
	 * @param classID - ID класса, для которого вызывается операция
	 * @param methodShortName - краткое имя операции
	 * @param objectID - ID бизнес-объекта, для которого вызывается операция
	 * @return результат выполнения
	 * @throws UIException 
	 */
	public static MethodExecuteResult executeMethod(WebAPI webAPI, String classID, String methodShortName, String objectID) throws UIException {
		return executeMethod(webAPI, classID, methodShortName, objectID, null);
	}
	
	/**
	 * Выполнение операции.
	 * 
	 * @param webAPI - протокол взаимодействия с системой
	 * @param classID - ID класса, для которого вызывается операция
	 * @param methodShortName - краткое имя операции
	 * @param controlsStates - состояние диалогового окна
	 * @return результат выполнения
	 * @throws UIException 
	 */
	public static MethodExecuteResult executeMethod(WebAPI webAPI, String classID, String methodShortName, List<ControlState> controlsStates) throws UIException {
		return executeMethod(webAPI, classID, methodShortName, null, controlsStates);
	}
	
	/**
	 * Выполнение операции.
	 * 
	 * @param webAPI - протокол взаимодействия с системой
	 * @param classID - ID класса, для которого вызывается операция
	 * @param methodShortName - краткое имя операции
	 * @param objectID - ID бизнес-объекта, для которого вызывается операция
	 * @param controlsStates - состояние диалогового окна
	 * @return результат выполнения
	 * @throws UIException 
	 */
	private static MethodExecuteResult executeMethod(WebAPI webAPI, String classID, String methodShortName, String objectID, List<ControlState> controlsStates) throws UIException {
		// frameID stays null until beginMethod succeeds. endMethod is called only for a frame that
		// was actually opened, whether the call then succeeds or fails.
		String frameID = null;
		Exception exception = null;
		try {
			// получение ID операции
			Method method = MethodRequestExecutor.getMethodByShortName(webAPI, classID, methodShortName);
			String methodID = method.getId();
			// установление режима выполнения инициализации
			RequestExecutor.setInitializationLevel();
			// начало выполнения операции
			frameID = MethodRequestExecutor.beginMethod(webAPI, methodID);
			// валидация операции
			DefaultValidateMethodParameters defaultValidateMethodParameters = new DefaultValidateMethodParameters(); 
			defaultValidateMethodParameters.setMethodID(methodID);
			defaultValidateMethodParameters.setClassID(classID);
			// objectID is null for the class-level overloads.
			defaultValidateMethodParameters.setObjectID(objectID);
			MethodRequestExecutor.defaultValidateMethod(webAPI, defaultValidateMethodParameters);
			// выполнение операции
			ExecuteMethodParameters executeMethodParameters = new ExecuteMethodParameters();
			executeMethodParameters.setMethodID(methodID);
			// controlsStates is null when the caller passes no dialog state.
			executeMethodParameters.setControlsStates(controlsStates);
			MethodExecuteResult result = MethodRequestExecutor.executeMethod(webAPI, executeMethodParameters);
			
			// The finally block still runs after this return. If endMethod fails at that point,
			// its exception is caught there and the result is still returned.
			return result;
		} catch (Exception e) {
			exception = e;
		} finally {
			if (frameID != null && !frameID.isEmpty()) {
				try {
					// завершение вызова
					MethodRequestExecutor.endMethod(webAPI, frameID);
				} catch (Exception e) {
					// The first failure takes precedence, so a failure to end the frame does not
					// hide the error from the call itself.
					if (exception == null) {
						exception = e;
					}
				}
			}
		}
		// This point is reached only when the try block threw, so exception is non-null here.
		LOG.error(EXECUTE_METHOD_ERROR_TEXT, exception);
		// The UIException keeps the cause's message, and the cause itself stays attached.
		throw new UIException(exception.getMessage(), exception);
	}
	
	/**
	 * Получение по классу и имени операции списка связанных с ней контролов.
	 * 
	 * @param webAPI - протокол взаимодействия с системой
	 * @param classID - ID класса, для которого вызывается операция
	 * @param methodShortName - краткое имя операции
	 * @return список связанных с ней контролов
	 * @throws UIException 
	 */
	public static List<Control> getMethodControls(WebAPI webAPI, String classID, String methodShortName) throws UIException {
		// получение ID операции
		Method method = MethodRequestExecutor.getMethodByShortName(webAPI, classID, methodShortName);
		// Controls are read without opening a method frame, unlike executeMethod.
		return MethodRequestExecutor.getMethodControls(
				webAPI, method.getId(), method.getSrcId(), method.getFormId());
	}
}
