package ru.fentetec.platform.core.container.orm;

/**
 * A stored license document, read by its id.
 */
public class LicenseData extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String id;

	private byte[] data;

	public byte[] getData() {
		return data;
	}
}
