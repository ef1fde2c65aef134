/*
 * Image control of type IMAGE; its protected constructor limits creation to subclasses and package
 * code.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

public class Image extends BaseImage {
	public static final String TYPE = "IMAGE";

	protected Image() {
		// to hide creating instance
	}

	@Override
	public String getType() {
		return TYPE;
	}
}
