package ru.fentetec.platform.web.ui.api.protocol.form;

import java.util.List;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.NotFoundResult;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.form.Form;
import ru.fentetec.platform.web.api.protocol.form.FormCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControl;
import ru.fentetec.platform.web.api.protocol.form.FormControlsCommand;
import ru.fentetec.platform.web.api.protocol.form.FormControlsResult;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;

/**
 * Typed lookups of forms over RequestExecutor. Every failure comes out as a UIException.
 */
public class FormRequestExecutor {
	
	private static final String GET_FORM_ERROR_TEXT = "Ошибка получения формы";
	private static final String GET_FORM_CONTROLS_ERROR_TEXT = "Ошибка получения контролов формы";
	private static final String FORM_IN_CLASS_NOT_FOUND_ERROR_TEXT = "Форма %s не найдена в ТБП %s";
	
	//region Logging
	private final static Logger LOG = Logger.getLogger(FormRequestExecutor.class);
	//endregion
	
	/**
	 * Создает экземпляр {@link Form} для формы в рамках ТБП по короткому наименованию
	 * @param webAPI API
	 * @param classID ключ типа
	 * @param formShortName короткое наименование формы
	 * @param withMethod <code>true</code> - форма запрашивается вместе с методом, иначе нет
	 * @return разобранный {@link Form}
	 * @throws UIException если форма не найдена или произошла ошибка выполнения запроса
	 */
	public static Form getFormByShortName(final WebAPI webAPI, final String classID, final String formShortName,
				final boolean withMethod)
			throws UIException {
		
		try {
			
			final FormCommand command = new FormCommand();
			command.setClassId(classID);
			command.setFormShortName(formShortName);
			command.setWithMethod(withMethod);
			final Result result = RequestExecutor.execute(command, webAPI);
			// The format takes the form name first and the class id second.
			if (result instanceof NotFoundResult) {
				// Thrown inside the try, so it is logged and wrapped again by the catch below.
				throw new UIException(String.format(FORM_IN_CLASS_NOT_FOUND_ERROR_TEXT, formShortName, classID));
			} else {
				// A result that is neither NotFoundResult nor Form fails this cast and is reported
				// as a UIException.
				return (Form) result;
			}
			
		} catch (Exception e) {
			
			LOG.error(GET_FORM_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
			
		}
		
	}
	
	/**
	 * Возвращает контролы формы
	 * @param webAPI API
	 * @param classID ключ типа
	 * @param formShortName короткое название формы
	 * @return список экзепляров {@link FormControl}
	 * @throws UIException
	 */
	public static List<FormControl> getFormControls(final WebAPI webAPI, final String classID,
				final String formShortName)
			throws UIException {
		
		try {
			
			final FormControlsCommand command = new FormControlsCommand();
			command.setClassId(classID);
			command.setFormShortName(formShortName);
			// A not-found answer is not told apart here. Any result other than FormControlsResult
			// fails the cast and surfaces as a UIException.
			final FormControlsResult result = (FormControlsResult) RequestExecutor.execute(command, webAPI);
			return result.getControls();
			
		} catch (Exception e) {
			
			LOG.error(GET_FORM_CONTROLS_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
			
		}
		
	}
	
}
