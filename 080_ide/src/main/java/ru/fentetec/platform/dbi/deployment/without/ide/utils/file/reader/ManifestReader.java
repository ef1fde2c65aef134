/*
 * Parses each stream as a JAR manifest, whatever the entry name, and copies its main attributes
 * into a sorted settings map, where a later value for the same key overwrites the earlier one.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.SortedMap;
import java.util.jar.Manifest;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.Messages;

public class ManifestReader extends AbstractReader {

	private final SortedMap<String, String> settings = Maps.newTreeMap();

	@Override
	public void readObject(String entryName, InputStream entryIS) throws JAXBException {
		try {
			Manifest mf = new Manifest(entryIS);
			for (Map.Entry<Object, Object> entry : mf.getMainAttributes().entrySet()) {
				String key = entry.getKey().toString();
				String attr = entry.getValue().toString();
				if (isValid(key, attr)) {
					settings.put(key, attr);
				}
			}
		} catch (IOException e) {
			// The constructor reads the whole manifest, so after an I/O error nothing from this
			// entry is stored.
			String error = String.format(Messages.getString("ManifestReadingError"), entryName, e.getLocalizedMessage());
			deploymentLogger.error(error);
		}

	}

	@Override
	public SortedMap<String, String> returnCollection() {
        return settings;
	}

    /**
     * Only Date-Time-Gen-Java is checked; a value other than "0" or "1", e.g. "2", is dropped.
     */
    private boolean isValid(String key, String val) {
        if (key.equals("Date-Time-Gen-Java")) {
            return val.equals("0") || val.equals("1");
        }
        return true;
    }

}
