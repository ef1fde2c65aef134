/*
 * Image control of type PREVIEW that adds a content-type binding and, unlike Image, exposes it
 * through a getter.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.CONTENT_TYPEBinding;

public class Preview extends BaseImage {
	public static final String TYPE = "PREVIEW";

	private final CONTENT_TYPEBinding contentType = new CONTENT_TYPEBinding(this);

	public CONTENT_TYPEBinding getContentType() {
		return contentType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}
}
