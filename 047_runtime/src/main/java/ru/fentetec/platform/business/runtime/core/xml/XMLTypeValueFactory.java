/*
 * Resolves one shared XMLTypeValue factory: a service lookup runs at class load, and if none is
 * found, XMLTypeValueFactoryJava is created on the first getInstance call and kept.
 */
package ru.fentetec.platform.business.runtime.core.xml;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public abstract class XMLTypeValueFactory {

	private static XMLTypeValueFactory instance = ServiceUtils.lookup(XMLTypeValueFactory.class, null, false);

	public static XMLTypeValueFactory getInstance() {

		if (instance == null) {
			instance = new XMLTypeValueFactoryJava();
		}

		return instance;
	}

	public abstract XMLTypeValue create();

	public abstract XMLTypeValue create(String data);
}
