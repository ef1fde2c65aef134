/*
 * Tracks, per session, method and method-stack frame, whether a method call has been started
 * (false) or executed (true). The key joins the session id, method id and frame id; the frame
 * comes from the current method stack unless end passes one explicitly.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import ru.fentetec.platform.web.ui.rest.AbstractServletRequestContext;
import ru.fentetec.platform.web.ui.rest.request.SessionHelper;

public class MethodRequestExecuteChecker extends AbstractServletRequestContext {
	private Map<String, Boolean> requests = new HashMap<>();
	@Inject
	private SessionHelper sessionHelper;

	public boolean checkExecuted(String methodId) {
		return Boolean.TRUE.equals(requests.get(getKey(methodId)));
	}

	/**
	 * Leaves an existing entry untouched, so calling start again after setExecuted keeps the
	 * executed flag.
	 */
	public void start(String methodId) {
		String key = getKey(methodId);
		if (requests.get(key) != null) {
			return;
		}
		requests.put(key, false);
	}

	public void setExecuted(String methodId) {
		String key = getKey(methodId);
		if (requests.containsKey(key)) {
			requests.put(key, null);
		}
		requests.put(key, true);
	}

	public void end(String methodId, String frameId) {
		requests.remove(getKey(methodId, frameId));
	}

	public void reset() {
		requests.clear();
	}

	private String getKey(String methodId) {
		return getKey(methodId, sessionHelper.getMethodStack().getCurrentFrame());
	}

	private String getKey(String methodId, String frameId) {
		return getSessionId() + methodId + frameId;
	}
}
