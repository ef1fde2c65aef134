/*
 * Answers whether the current user belongs to the group given by the group_id request parameter.
 * It returns a JSON object with one field, userBelongsGroup, set from
 * UserRequestExecutor.checkUserBelongsGroup. The single shared instance comes from getInstance.
 * Exceptions from the check are not caught here and reach the caller.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.user.UserRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.responses.WebAPIBasedJSONResponseComposer;

public class UserBelongsGroupCheckJSONResponseComposer
	extends WebAPIBasedJSONResponseComposer {

	private static final String RESULT_FIELD_NAME = "userBelongsGroup";
	
	private static final UserBelongsGroupCheckJSONResponseComposer INSTANCE =
		new UserBelongsGroupCheckJSONResponseComposer();
	
	private UserBelongsGroupCheckJSONResponseComposer() {}

	@Override
	protected JSONCollection composeResponse(HttpServletRequest request,
			WebAPI webAPI) throws UIException {
		
		JSONObject response = new JSONObject();
		
		response.put(RESULT_FIELD_NAME,
			UserRequestExecutor.checkUserBelongsGroup(webAPI,
				request.getParameter("group_id")));
		
		return response;
		
	}
	
	public static UserBelongsGroupCheckJSONResponseComposer getInstance() {
		return INSTANCE;
	}

}
