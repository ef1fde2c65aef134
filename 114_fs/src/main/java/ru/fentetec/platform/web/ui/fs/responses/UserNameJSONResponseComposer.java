/*
 * Adds the current user's name to the JSON object that the parent simple composer passes in, under
 * the single key "userName". The name comes from the session context. A null name is written as an
 * empty string, so the client always receives a string value. The failure text goes to the parent,
 * and one shared instance is exposed through getInstance.
 */
package ru.fentetec.platform.web.ui.fs.responses;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemSessionContext;

/**
 * Формирователь ответа на запрос имени пользователя.
 */
public class UserNameJSONResponseComposer extends FormsSubsystemSessionContextBasedSimpleJSONResponseComposer {

    /**
     * JSON key the client reads the user name from.
     */
    private static final String USER_NAME_FIELD_NAME = "userName";

    /**
     * Message returned by getComposeResponseErrorText when getting the name fails.
     */
    private static final String GET_USER_NAME_ERROR_TEXT = "Ошибка получения имени пользователя";

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final UserNameJSONResponseComposer INSTANCE = new UserNameJSONResponseComposer();

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Конструктор

    /**
     * Конструктор функциональности.
     */
	private UserNameJSONResponseComposer() {
	}

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Реализация abstract-методов родительского класса

    /**
     * @see FormsSubsystemSessionContextBasedSimpleJSONResponseComposer#composeResponse(FormsSubsystemSessionContext, JSONObject)
     */
    @Override
    protected void composeResponse(FormsSubsystemSessionContext sessionContext, JSONObject response) throws UIException {
        // The session context may return null here, which the next line handles.
        String userName = sessionContext.getUserName();
        // Example: a null name yields {"userName":""}, and "admin" yields {"userName":"admin"}.
        response.put(USER_NAME_FIELD_NAME, userName == null ? "" : userName);
    }

    /**
     * @see FormsSubsystemSessionContextBasedSimpleJSONResponseComposer#getComposeResponseErrorText()
     */
    @Override
    protected String getComposeResponseErrorText() {
        return GET_USER_NAME_ERROR_TEXT;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Методы

    /**
     * @return Единственный экземпляр функциональности.
     */
    public static UserNameJSONResponseComposer getInstance() {
        // Shared instance; the class keeps only static constants, so one object serves every call.
        return INSTANCE;
    }

}
