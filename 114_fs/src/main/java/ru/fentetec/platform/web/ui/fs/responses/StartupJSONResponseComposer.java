/*
 * Builds the reply to the initial startup request by handing it entirely to the session context.
 * The parent composer resolves the FormsSubsystemSessionContext. This class returns whatever JSON
 * collection the context's onStartup produces and does not read the request itself. Its failure
 * message goes to the parent through getComposeResponseErrorText. A single eagerly created
 * instance is shared through getInstance.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemSessionContext;

/**
 * Формирователь ответа на стартовый запрос.
 */
public class StartupJSONResponseComposer extends FormsSubsystemSessionContextBasedJSONResponseComposer {

    /**
     * Message returned by getComposeResponseErrorText for this composer.
     */
    private static final String COMPOSE_STARTUP_RESPONSE_ERROR_TEXT = "Ошибка формирования ответа стартового запроса";

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final StartupJSONResponseComposer INSTANCE = new StartupJSONResponseComposer();

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Конструктор

    /**
     * Конструктор функциональности.
     */
    private StartupJSONResponseComposer() {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Реализация abstract-методов родительского класса

    /**
     * @see FormsSubsystemSessionContextBasedJSONResponseComposer#composeResponse(javax.servlet.http.HttpServletRequest,
     * FormsSubsystemSessionContext)
     */
    @Override
    protected JSONCollection composeResponse(HttpServletRequest request, FormsSubsystemSessionContext sessionContext) throws UIException {
        // The request argument is not used here; a UIException thrown by onStartup leaves this
        // method unchanged.
        return sessionContext.onStartup();
    }

    /**
     * @see FormsSubsystemSessionContextBasedJSONResponseComposer#getComposeResponseErrorText()
     */
    @Override
    protected String getComposeResponseErrorText() {
        // Constant text, so every failure of this composer carries the same message.
        return COMPOSE_STARTUP_RESPONSE_ERROR_TEXT;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Методы

    /**
     * @return Единственный экземпляр функциональности.
     */
    public static StartupJSONResponseComposer getInstance() {
        // Returns the one instance created when the class is initialised; no per-request state is
        // held.
        return INSTANCE;
    }

}
