/*
 * Indexed container of type RADIO_STATIC that adds an arrangement property to its base container.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.ARRANGEMENTProperty;

public class RadioStatic extends BaseIndexedContainer {
	public static final String TYPE = "RADIO_STATIC";

	private ARRANGEMENTProperty arrangement = new ARRANGEMENTProperty(this);

	@Override
	public String getType() {
		return TYPE;
	}
}
