/*
 * Collects Hibernate mapping classes keyed by the upper-cased file name without its TBP suffix,
 * skipping mappings whose class is absent or has kernel meta value "1".
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.util.Map;
import java.util.SortedMap;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateMapping;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.DeployerUtils;

public class TBPReader extends AbstractReader {

    private final SortedMap<String, HibernateClass> tbps = Maps.newTreeMap();

	@Override
	public void readObject(String entryName, InputStream entryIS) throws JAXBException {
		// Keeps only the part after the last '/', so a directory entry such as "cls/" yields an
		// empty name and is skipped.
		String fileName = entryName.substring(entryName.lastIndexOf('/') + 1);
		if (!Strings.isNullOrEmpty(fileName) && !Strings.isNullOrEmpty(fileName.trim())) {
			HibernateMapping hibernateMapping = readXml(entryIS, HibernateMapping.class);
			if (hibernateMapping != null && hibernateMapping.getHbmClass() != null && !"1".equals(DeployerUtils.getMetaValue(hibernateMapping.getHbmClass(), "kernel"))) {
				// The name must contain the TBP suffix, or indexOf returns -1 and substring
				// throws; "Foo.hbm.xml" becomes FOO, and a later entry with that name replaces the
				// earlier class.
				String name = fileName.substring(0, fileName.indexOf(ReaderType.TBP.getExtention())).toUpperCase();
				HibernateClass hibernateClass = hibernateMapping.getHbmClass();
				tbps.put(name, hibernateClass);
				addLog(entryName + " Success");
			}
		}
	}

	@Override
	public Map<String, HibernateClass> returnCollection() {
		printLog();
		return tbps;
	}
}
