package ru.fentetec.platform.business.runtime.core.xml;

/**
 * Factory of XML values held in the JVM; XMLTypeValueFactory falls back to it when no other
 * factory is registered.
 */
public class XMLTypeValueFactoryJava extends XMLTypeValueFactory {

	@Override
	public XMLTypeValue create() {
		return new XMLTypeValueJava();
	}

	@Override
	public XMLTypeValue create(String data) {
		return new XMLTypeValueJava(data);
	}
}
