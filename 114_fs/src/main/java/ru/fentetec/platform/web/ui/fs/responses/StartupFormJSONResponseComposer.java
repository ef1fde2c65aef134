/*
 * Answers the request for the top form's elements when a page loads. The parent composer supplies
 * the forms stack. This class reads the "command" request parameter and asks the stack for the top
 * form's startup description as JSON. Its own error text goes to the parent through
 * getComposeResponseErrorText. One shared instance is reached through getInstance, and the private
 * constructor keeps others from being made.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;

/**
 * Формирователь ответа на запрос элементов формы при запуске.
 */
public class StartupFormJSONResponseComposer extends BaseFormsStackBasedJSONResponseComposer {

    /**
     * Error message for this composer, split over two lines in source but compiled into one
     * constant string.
     */
    private static final String COMPOSE_STARTUP_FORM_RESPONSE_ERROR_TEXT = "Ошибка формирования ответа запроса элементов формы при загрузке " +
            "страницы";

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final StartupFormJSONResponseComposer INSTANCE = new StartupFormJSONResponseComposer();

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Конструктор

    /**
     * Конструктор функциональности.
     */
    private StartupFormJSONResponseComposer() {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Реализация abstract-методов родительского класса

    /**
     * @see BaseFormsStackBasedJSONResponseComposer#composeResponse(javax.servlet.http.HttpServletRequest, IFormsStack)
     */
    @Override
    protected JSONCollection composeResponse(HttpServletRequest request, IFormsStack formsStack) throws UIException {
        // If the request has no "command" parameter, getParameter returns null and that null is
        // passed on to the stack as is.
        return formsStack.getTopFormDescriptionOnStartup(request.getParameter("command"));
    }

    /**
     * @see BaseFormsStackBasedJSONResponseComposer#getComposeResponseErrorText()
     */
    @Override
    protected String getComposeResponseErrorText() {
        return COMPOSE_STARTUP_FORM_RESPONSE_ERROR_TEXT;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Методы

    /**
     * @return Единственный экземпляр функциональности.
     */
    public static StartupFormJSONResponseComposer getInstance() {
        // Safe to share across requests because the class holds only static constants and no
        // per-request state.
        return INSTANCE;
    }

}
