/*
 * Turns exceptions into JSON stream responses through UIException.toJSONObject. A plain Exception
 * is first wrapped in a UIException that keeps its message and cause.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import org.apache.tapestry5.StreamResponse;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public class ErrorJSONResponseComposer {

	public static StreamResponse compose(UIException e) {
		return BaseJSONResponseComposer.compose(e.toJSONObject());
	}

	public static StreamResponse compose(Exception e) {
		return compose(new UIException(e.getMessage(), e));
	}

}
