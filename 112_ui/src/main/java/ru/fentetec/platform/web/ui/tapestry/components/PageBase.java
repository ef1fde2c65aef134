/*
 * Classic inner page component that holds the stylesheet asset its template renders, defaulting to
 * the classic ExtJS theme.
 */
package ru.fentetec.platform.web.ui.tapestry.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.Path;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;

public class PageBase extends BasePageBase implements IPageBase {
	@Property
	private Asset css;
	@Inject
	@Path("extjs/resources/ext-theme-classic/ext-theme-classic-all.css")
	private Asset cssClassic;

	@Override
	public void setupCSS(Asset css) {
		this.css = css;
	}

	/**
	 * Tapestry render phase; a CSS asset set earlier through setupCSS is kept, otherwise
	 * cssClassic is used.
	 */
	public void beforeRenderTemplate() {
		if (css == null) {
			setupCSS(cssClassic);
		}
	}
}
