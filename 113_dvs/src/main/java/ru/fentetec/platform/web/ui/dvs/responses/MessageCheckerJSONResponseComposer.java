/*
 * Answers a request with a JSON object holding one field, newMessageCount, whose value comes from
 * running a platform method. The method's class ID and short name are read from the
 * DVS.CHECK_MESSAGE_METHOD system setting. The base class calls composeResponse with the request
 * and a WebAPI, and the single shared instance is reached through getInstance. An empty setting
 * gives the string "0". Any exception raised while reading the setting, splitting it or running
 * the method is logged and turned into the number 0, so this response never fails on that path.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.ui.api.protocol.system.SystemRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.methods.MethodExecutor;
import ru.fentetec.platform.web.ui.tapestry.responses.WebAPIBasedJSONResponseComposer;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class MessageCheckerJSONResponseComposer extends WebAPIBasedJSONResponseComposer {
	
	private static final Logger LOG = Logger.getLogger(MessageCheckerJSONResponseComposer.class);

	private static final String EXECUTE_CHECK_MESSAGES_METHOD_ERROR_TEXT =
		"Ошибка запуска операции проверки новых сообщений";

	private static final String BAD_CHECK_MESSAGES_METHOD_DESCRIPTION_ERROR_TEXT =
		"Некорректное описание операции проверки новых сообщений";
	
	private static final String CHECK_MESSAGES_METHOD_SETTING_NAME = "DVS.CHECK_MESSAGE_METHOD";
	
	private static final String NEW_MESSAGE_COUNT_FIELD_NAME = "newMessageCount";
	
	private static final MessageCheckerJSONResponseComposer
		INSTANCE = new MessageCheckerJSONResponseComposer();
	
	private MessageCheckerJSONResponseComposer() {
	}
	
	/**
	 * Reads the setting and splits it into a class ID and a method short name, passing the
	 * description error text to the splitter. It then runs that method and returns its result
	 * value unchanged as the count.
	 */
	private String executeCheckMessageMethod(WebAPI webAPI) throws UIException {
		
		String checkMessagesMethod = SystemRequestExecutor.getSettingValue(webAPI,
			CHECK_MESSAGES_METHOD_SETTING_NAME);
		// An empty setting means no check method is configured, so no method is called and the
		// count is "0".
		if (checkMessagesMethod.isEmpty())
			return "0";
		Utilities.StringPair checkMessagesMethodSplitted = Utilities.splitString(checkMessagesMethod,
			BAD_CHECK_MESSAGES_METHOD_DESCRIPTION_ERROR_TEXT);
		String checkMessagesMethodClassID = checkMessagesMethodSplitted.getFirst();
		String checkMessagesMethodShortName = checkMessagesMethodSplitted.getSecond();
		MethodExecuteResult result = MethodExecutor.executeMethod(webAPI,
			checkMessagesMethodClassID, checkMessagesMethodShortName);
		return result.getValue();
	}	

	@Override
	protected JSONCollection composeResponse(HttpServletRequest request,
			WebAPI webAPI) throws UIException {
		JSONObject response = new JSONObject();
		
		try {
			response.put(NEW_MESSAGE_COUNT_FIELD_NAME, executeCheckMessageMethod(webAPI));
		} catch (Exception e) {
			LOG.error(EXECUTE_CHECK_MESSAGES_METHOD_ERROR_TEXT, e);
			// This fallback puts a numeric 0, while the empty-setting path returns the string "0",
			// so clients can receive either type for the same field.
			response.put(NEW_MESSAGE_COUNT_FIELD_NAME, 0);
		}
		
		return response;
	}
	
	public static MessageCheckerJSONResponseComposer getInstance() {
		return INSTANCE;
	}	

}
