/*
 * Reads nested-table definitions from entries with the NESTED_TABLE suffix into a sorted map keyed
 * by the target class id with a "Z#" prefix, so target ABC gives key Z#ABC.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.util.SortedMap;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedTable;

public class NestedTypeReader extends AbstractReader {

    private final SortedMap<String, ClassNestedTable> classNestedTables = Maps.newTreeMap();

	@Override
	public void readObject(String entryName, InputStream entryIS) throws JAXBException {
		if (!Strings.isNullOrEmpty(entryName) && entryName
			.endsWith(ReaderType.NESTED_TABLE.getExtention())) {
			ClassNestedTable metaClassNested = readXml(entryIS, ClassNestedTable.class);
			String classId = "Z#" + metaClassNested.getTargetClassId();
			// put overwrites, so a later definition for the same target replaces the earlier one.
			classNestedTables.put(classId, metaClassNested);
			addLog(entryName + " Success");
		}
	}

    @Override
    public SortedMap<String, ClassNestedTable> returnCollection() {
		printLog();
		return classNestedTables;
	}
}
