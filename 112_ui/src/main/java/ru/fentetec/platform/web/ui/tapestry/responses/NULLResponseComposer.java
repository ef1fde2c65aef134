/*
 * Singleton composer that always returns null. Used by handleWithNULLResponse, so the handler's
 * result comes only from the authenticator.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;

public class NULLResponseComposer implements IResponseComposer {

	private static final NULLResponseComposer INSTANCE = new NULLResponseComposer();

	private NULLResponseComposer() {
	}

	@Override
	public Object compose(HttpServletRequest request, IApplicationContext applicationContext) {
		// Both arguments are ignored.
		return null;
	}

	public static NULLResponseComposer getInstance() {
		return INSTANCE;
	}

}
