/*
 * Placeholder reader that ignores every entry and returns null, not an empty map, from
 * returnCollection, so callers must handle null.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import java.io.InputStream;
import java.util.Map;

import javax.xml.bind.JAXBException;

public class NoneReader extends AbstractReader {

	@Override
	public void readObject(String entryName, InputStream entryIS) throws JAXBException {}

	@Override
	public Map<String, ?> returnCollection() { return null; }

}
