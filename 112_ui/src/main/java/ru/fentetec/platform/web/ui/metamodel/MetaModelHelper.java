package ru.fentetec.platform.web.ui.metamodel;

import java.util.Arrays;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Класс с набором вспомогательных функций для работы с метамоделью.
 */
public class MetaModelHelper {
	private static final String TYPE_IS_REFERENCE_BUT_NO_TARGET_TYPE_ERROR_TEXT = "Тип %s является ссылкой, но у него не задан тип, на который он ссылается";
	private static final String UNEXPECTED_PARAMETER_TYPE_ERROR_TEXT = "Неверный тип параметра или переменной %s: ожидается %s, найден %s";
	private static final String BASE_CLASS_UNSUPPORTED_ERROR_TEXT = "Ошибка при определении базового типа: неподдерживаемый базовый тип %s";
	/**
	 * Возвращает идентификатор целевого типа ссылки.
	 * Если тип бюизнес-объекта не является ссылкой, то возбуждается исключение.
	 *  
	 * @param bindable - связываемое значение метода
	 * @return идентификатор целевого типа ссылки.
	 * @throws UIException - при возникновении ошибки
	 */
	public static String getReferenceTargetClassId(IBaseMetaMethodBindable bindable) 
			throws UIException {
		return getReferenceTargetClassId(bindable, true);
	}
	
	
	/**
	 * @param bindable связываемое значение метода
	 * @param throwUnexpectedParameterTypeError - признак возбуждения исключения при неверном типе значения
	 * @return идентификатор целевого типа ссылки или пустая строка, если тип - не ссылка и
	 * throwUnexpectedParameterTypeError=false
	 * @throws UIException - при возникновении ошибки
	 */
	public static String getReferenceTargetClassId(
			IBaseMetaMethodBindable bindable, 
			boolean throwUnexpectedParameterTypeError) throws UIException {		
		// A bindable that is itself a reference returns its class ID without loading the metaclass
		// or checking its base class.
		if (bindable.isReference()) {
			return bindable.getClassId();
		}
		MetaClass bindableClass = getAsSubtype(
				bindable,
				throwUnexpectedParameterTypeError,
				BaseClass.REFERENCE);
		// getAsSubtype returns null only when the flag is false, so bindableClass is non-null
		// after this check.
		if (bindableClass == null && !throwUnexpectedParameterTypeError) {
			return "";
		}
		String targetClassId = bindableClass.getTargetClassId();
		// A reference type with no target is always an error, even when
		// throwUnexpectedParameterTypeError is false.
		if (targetClassId == null || targetClassId.isEmpty()) {
			throw new UIException(
					TYPE_IS_REFERENCE_BUT_NO_TARGET_TYPE_ERROR_TEXT,
					bindableClass.getID());
		}
		return targetClassId;
	}
	
	/**
	 * Возвращает бизнес-класс, к которому относится связываемое значение.
	 * Если класс не является предком одного из ожидаемых базовых типов, то
	 * возбуждается исключение.
	 *  
	 * @param bindable связываемое значение метода
	 * @param expectedBaseClasses - ожидаемые базовые классы
	 * @return бизнес-класс, к которому относится связываемое значение
	 * @throws UIException - при возникновении ошибки
	 */
	public static MetaClass getAsSubtype(
			IBaseMetaMethodBindable bindable, 
			BaseClass ... expectedBaseClasses) 
					throws UIException {
		return getAsSubtype(bindable, true, expectedBaseClasses);
	}
	
	/**
	 * Возвращает бизнес-класс, к которому относится связываемое значение.
	 * Если класс не является предком одного из ожидаемых базовых типов, то
	 * возбуждается исключение или возвращается null.
	 *  
	 * @param bindable связываемое значение метода 
	 * @param throwUnexpectedParameterTypeError - признак возбуждения исключения при неверном типе значения
	 * @param expectedBaseClasses - ожидаемые базовые классы
	 * @return бизнес-класс, к которому относится связываемое значение
	 * или null, если класс не является предком одного из ожидаемых базовых типов и
	 * throwUnexpectedParameterTypeError=false
	 * @throws UIException - при возникновении ошибки
	 */
		private static MetaClass getAsSubtype(
			IBaseMetaMethodBindable bindable, 
			boolean throwUnexpectedParameterTypeError, 
			BaseClass ... expectedBaseClasses) throws UIException {
		MetaClass bindableClass = getMetaClass(bindable);
		String bindableBaseClassId = bindableClass.getBaseClassId();
		// If expectedBaseClasses is empty, the check always fails, so the call throws or returns
		// null.
		if (!isSubtype(bindableBaseClassId, expectedBaseClasses)) {
			if (throwUnexpectedParameterTypeError) {
				throw createUnexpectedParameterTypeError(
						bindable, 
						Arrays.toString(expectedBaseClasses), 
						bindableBaseClassId);
			} else {
				return null;
			}
		}
		return bindableClass;
	}

	/**
	 * Определение метакласса, к которому относится заданное связываемое значение.
	 * 
	 * @param bindable - связываемое значение метода
	 * @return метакласс, к которому относится заданное связываемое значение
	 * @throws UIException
	 */
	private static MetaClass getMetaClass(IBaseMetaMethodBindable bindable) 
			throws UIException {
		// The class is resolved through the model of the method's own class, so it is cached
		// there. The one-argument getClassByID does not check accessibility.
		MetaModel metaModel = bindable.getMethod().getOwnClass().getModel();
		return metaModel.getClassByID(bindable.getClassId());
	}
	
	/**
	 * Проверка принадлежности базового класса с заданным ID к одному из ожидаемых базовых классов.
	 * 
	 * @param baseClassId - ID проверяемого базового класса
	 * @param expectedBaseClasses - ожидаемые базовые классы
	 * @return true, если базовый класс с заданным ID принадлежит к множеству ожидаемых базовых классов
	 */
	private static boolean isSubtype(
			String baseClassId, 
			BaseClass ... expectedBaseClasses) {
		for (BaseClass expectedBaseClass : expectedBaseClasses) {
			// Matching is an exact, case-sensitive comparison with the enum constant name. A null
			// baseClassId never matches.
			if (expectedBaseClass.name().equals(baseClassId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Создание ошибки "Неверный тип параметра или переменной".
	 * 
	 * @param bindable - связываемое значение метода
	 * @param expectedType - ожидаемый тип
	 * @param classId - фактический тип
	 * @return ошибка "Неверный тип параметра или переменной"
	 */
	private static UIException createUnexpectedParameterTypeError(
			IBaseMetaMethodBindable bindable, 
			String expectedType, 
			String classId) {
		return new UIException(
				UNEXPECTED_PARAMETER_TYPE_ERROR_TEXT,
				bindable.getQualifier(), 
				expectedType, 
				classId);
	}
	
	/**
	 * Возвращает бизнес-класс, к которому относится связываемое значение.
	 * Если класс не является предком одного из ожидаемых базовых типов, то
	 * возбуждается исключение.
	 *  
	 * @param method - метод
	 * @param qualifier - спецификатор связываемого значения
	 * @param baseClasses - ожидаемые базовые классы
	 * @return бизнес-класс, к которому относится связываемое значение
	 * @throws UIException - при возникновении ошибки
	 */
	public static MetaClass getClassByQualifier(
			MetaMethod method, 
			String qualifier, 
			BaseClass ... baseClasses) throws UIException {
		IBaseMetaMethodBindable bindable = method.getBindableByQualifier(qualifier);
		// The type check is strict here: a wrong base class always throws and never returns null.
		return getAsSubtype(bindable, baseClasses);
	}
	
	/**
	 * Возвращает базовый бизнес-класс, к которому относится связываемое значение.
	 * 
	 * @param bindable связываемое значение метода
	 * @return базовый бизнес-класс, к которому относится связываемое значение.
	 * @throws UIException - при возникновении ошибки 
	 */
	public static BaseClass getBaseClass(
			IBaseMetaMethodBindable bindable) 
					throws UIException {
		MetaClass bindableClass = getMetaClass(bindable);
		String bindableBaseClassId = bindableClass.getBaseClassId();
		BaseClass bindableBaseClass;
		try {
			// valueOf needs an exact constant name. Any base class ID with no BaseClass constant
			// becomes a UIException that carries the ID.
			bindableBaseClass = BaseClass.valueOf(bindableBaseClassId);
		} catch (IllegalArgumentException e) {
    		throw new UIException(
    				BASE_CLASS_UNSUPPORTED_ERROR_TEXT, 
    				bindableBaseClassId);
		}
		return bindableBaseClass; 
	}

}
