/*
 * Same flow as the constraint reader, for entries ending in the INDEX suffix: each parsed
 * ClassIndex is grouped under its class id, and both the map and the sets are sorted.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassIndex;

public class IndexReader extends AbstractReader {

	private final SortedMap<String, SortedSet<ClassIndex>> classIndexes = Maps.newTreeMap();

	@Override
	public void readObject(String entryName, InputStream entryIS) throws JAXBException {
		if (!Strings.isNullOrEmpty(entryName) && entryName.endsWith(ReaderType.INDEX.getExtention())) {
			ClassIndex index = readXml(entryIS, ClassIndex.class);
			String classId = index.getClassId();
			if (classIndexes.containsKey(classId)) {
				Set<ClassIndex> indexes = classIndexes.get(classId);
				// When the set already holds an index that compares equal, add fails and the
				// stored one is swapped for the newly read one, so the last entry read wins.
				if (!indexes.add(index)) {
					indexes.remove(index);
					indexes.add(index);
				}
				classIndexes.get(classId).add(index);
			} else {
				classIndexes.put(classId, new TreeSet<>(Set.of(index)));
			}
			addLog(entryName + " Success");
		}
	}

	@Override
	public SortedMap<String, SortedSet<ClassIndex>> returnCollection() {
		printLog();
		return classIndexes;
	}
}
