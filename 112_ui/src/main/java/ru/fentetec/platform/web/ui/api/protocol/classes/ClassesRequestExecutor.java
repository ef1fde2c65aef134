package ru.fentetec.platform.web.ui.api.protocol.classes;

import java.util.List;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.NotFoundResult;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.classes.BaseClass;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttribute;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesCommand;
import ru.fentetec.platform.web.api.protocol.classes.ClassAttributesResult;
import ru.fentetec.platform.web.api.protocol.classes.ClassCommand;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Typed lookups of classes over RequestExecutor. Every failure comes out as a UIException.
 */
public class ClassesRequestExecutor {
	
	private static final String GET_CLASS_ERROR_TEXT = "Ошибка получения типа";
	private static final String GET_CLASS_ATTRIBUTES_ERROR_TEXT = "Ошибка получения атрибутов типа";
	private static final String CLASS_NOT_FOUND_ERROR_TEXT = "ТБП %s не найден";
	
	//region Logging
	private final static Logger LOG = Logger.getLogger(ClassesRequestExecutor.class);
	//endregion
	
	/**
	 * Возвращает ТБП по ключу
	 * @param webAPI API
	 * @param classID ключ типа
	 * @return экземпляр {@link BaseClass}
	 * @throws UIException если ТБП не найден или произошла ошибка выполнения запроса
	 */
	public static BaseClass getClassByID(final WebAPI webAPI, final String classID)
		throws UIException {
		
		try {
			
			final ClassCommand command = new ClassCommand();
			command.setClassID(classID);
			// A UIException from RequestExecutor is caught below, logged a second time and wrapped
			// again.
			final Result result = RequestExecutor.execute(command, webAPI);
			// A not-found answer becomes a message with the class id, such as the id passed in.
			if (result instanceof NotFoundResult){
				throw new UIException(String.format(CLASS_NOT_FOUND_ERROR_TEXT, classID));
			}
			// Any other result that is not a BaseClass fails this cast and reaches the caller as a
			// UIException carrying the cast message.
			return (BaseClass) result;
			
		} catch (Exception e) {
			
			LOG.error(GET_CLASS_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
			
		}
		
	}
	
	/**
	 * Возвращает атрибуты типа
	 * @param webAPI API
	 * @param classID ключ типа
	 * @return список экземпляров {@link ClassAttribute}
	 * @throws UIException
	 */
	public static List<ClassAttribute> getClassAttributes(final WebAPI webAPI, final String classID)
			throws UIException {
		
		try {
			
			final ClassAttributesCommand command = new ClassAttributesCommand();
			command.setClassID(classID);
			command.setCheckParentsRequested(true);	// запрашиваем получение атрибутов, включая атрибуты предков
			final Result result = RequestExecutor.execute(command, webAPI);
			// A not-found answer is not told apart here. Any result other than
			// ClassAttributesResult fails the cast and surfaces as a UIException.
			final ClassAttributesResult resultClass = (ClassAttributesResult) result;
			return resultClass.getAttributes();
			
		} catch (Exception e) {
			
			LOG.error(GET_CLASS_ATTRIBUTES_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
			
		}
		
	}
	
}
