/*
 * Picks the look of an FS page before it renders. If all three custom images exist in the web app
 * context, it applies the custom icon and the customized theme CSS, and exposes the logo and
 * background URLs. Otherwise it applies the built-in icon and the default theme CSS. Subclasses
 * only supply the IPageBase component that receives these settings.
 */
package ru.fentetec.platform.web.ui.fs.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.Path;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.AssetSource;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageBase;

public abstract class BaseFSPage
{
	/**
	 * The custom style is used only if all three of these context files exist; if even one is
	 * missing, the page falls back to the default style.
	 */
	private static final String CUSTOM_ICON_PATH = "context:images/icon.ico";
	private static final String CUSTOM_LOGO_PATH = "context:images/logo.png";
	private static final String CUSTOM_BACKGROUND_PATH = "context:images/background.png";

	@Inject
	@Path("images/FS.ico")
	private Asset iconFS;

	/**
	 * These stay null when the default style is chosen, because only setCustomizedPageStyle
	 * assigns them.
	 */
	@Property
	private String customLogo;

	@Property
	private String customBackground;

	@Inject
	private AssetSource assetSource;

	@Inject
	@Path("resources/ext-theme-fs/ext-theme-fs-all.css")
	private Asset defaultCssFS;

	@Inject
	@Path("resources/ext-theme-fs-customized/ext-theme-fs-customized-all.css")
	private Asset customizedCssFS;

	protected abstract IPageBase getPageBase();

	public void beforeRenderTemplate()
	{
		IPageBase pageBase = getPageBase();

		if (isCustomStyleImagesExist())
		{
			setCustomizedPageStyle(pageBase);
		}
		else
		{
			setDefaultPageStyle(pageBase);
		}
	}

	private boolean isCustomStyleImagesExist()
	{
		return assetSource.resourceForPath(CUSTOM_ICON_PATH).exists() &&
				assetSource.resourceForPath(CUSTOM_LOGO_PATH).exists() &&
				assetSource.resourceForPath(CUSTOM_BACKGROUND_PATH).exists();
	}

	private void setCustomizedPageStyle(IPageBase pageBase)
	{
		pageBase.setupShortcutIcon(assetSource.getContextAsset(CUSTOM_ICON_PATH, null));
		pageBase.setupCSS(customizedCssFS);

		customLogo = assetSource.getContextAsset(CUSTOM_LOGO_PATH, null).toClientURL();
		customBackground = assetSource.getContextAsset(CUSTOM_BACKGROUND_PATH, null).toClientURL();
	}

	private void setDefaultPageStyle(IPageBase pageBase)
	{
		pageBase.setupShortcutIcon(iconFS);
		pageBase.setupCSS(defaultCssFS);
	}
}
