/*
 * Collects constraint definitions from entries ending in the CONSTRAINT suffix, parsing each with
 * readXml and grouping them by class id into sorted sets; returnCollection prints the buffered log
 * and returns the live map.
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

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassConstraint;

public class ConstraintReader extends AbstractReader {

    private final SortedMap<String, SortedSet<ClassConstraint>> classConstraints = Maps.newTreeMap();

	@Override
	public void readObject(String entryName, InputStream entryIS) throws JAXBException {
		if (!Strings.isNullOrEmpty(entryName) && entryName
			.endsWith(ReaderType.CONSTRAINT.getExtention())) {
			ClassConstraint classConstraint = readXml(entryIS, ClassConstraint.class);
			String classId = classConstraint.getClassId();
			// A parsed constraint that the TreeSet ordering treats as equal to a stored one
			// replaces it: add returns false, so the old element is removed and the new one added,
			// and the last entry read wins.
			if (classConstraints.containsKey(classId)) {
				Set<ClassConstraint> constraints = classConstraints.get(classId);
				if (!constraints.add(classConstraint)) {
                    constraints.remove(classConstraint);
                    constraints.add(classConstraint);
                }
			} else {
				classConstraints.put(classId, new TreeSet<>(Set.of(classConstraint)));
			}
			addLog(entryName + " Success");
		}
	}

    @Override
    public SortedMap<String, SortedSet<ClassConstraint>> returnCollection() {
		printLog();
		return classConstraints;
	}
}
