/*
 * Returns a JSON object with one field, userShortName, taken from the current user's info fetched
 * through the WebAPI. The constructor is private, so the only instance comes from getInstance.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.user.UserRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.responses.WebAPIBasedJSONResponseComposer;

public class UserJSONResponseComposer extends WebAPIBasedJSONResponseComposer {
	
	private static final String USER_SHORT_NAME_FIELD_NAME = "userShortName";
	
	private static final UserJSONResponseComposer INSTANCE = new UserJSONResponseComposer();
	
	private UserJSONResponseComposer() {}

	@Override
	protected JSONCollection composeResponse(HttpServletRequest request,
			WebAPI webAPI) throws UIException {
		
		JSONObject response = new JSONObject();
		
		response.put(USER_SHORT_NAME_FIELD_NAME,
			UserRequestExecutor.getUserInfo(webAPI).getShortName());
		
		return response;
		
	}	
	
	public static UserJSONResponseComposer getInstance() {
		return INSTANCE;
	}

}
