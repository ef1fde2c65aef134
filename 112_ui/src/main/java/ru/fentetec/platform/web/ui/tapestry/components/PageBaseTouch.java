/*
 * Touch inner page component that, after rendering, imports an override stylesheet when its style
 * parameter names the apple style.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.Environmental;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Path;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.javascript.JavaScriptSupport;

public class PageBaseTouch extends BasePageBase {
	private static final String APPLE_STYLE = "apple";

	@Parameter(required = true)
	private String style;
	/**
	 * Environmental service, available during rendering, which is when afterRender uses it.
	 */
	@Environmental
	private JavaScriptSupport javaScriptSupport;
	@Inject
	@Path("styles/apple-override.css")
	private Asset appleOverrrideStyle;

	public void afterRender() {
		// Case-insensitive match, so Apple or APPLE also qualify; a null style gives false because
		// the constant is the receiver.
		if (APPLE_STYLE.equalsIgnoreCase(style)) {
			javaScriptSupport.importStylesheet(appleOverrrideStyle);
		}
	}
}
