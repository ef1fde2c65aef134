/*
 * Parses nested-table XML entries into ClassNestedTable objects keyed by Z# plus the target class
 * id, stamping each with the reader's local flag.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import com.google.common.base.Strings;

import java.io.InputStream;

import javax.xml.bind.JAXBException;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassNestedTable;

public class NestedTypeReader extends AbstractReader<ClassNestedTable> {

    @Override
    public void readObject(String entryName, InputStream entryIS) throws JAXBException {
        if (Strings.isNullOrEmpty(entryName)) {
            return;
        }
        // Entries without the nested-table suffix are ignored; a later entry for the same target
        // class id replaces an earlier one, e.g. two files for class 42 leave only the last under
        // Z#42.
        if (entryName.endsWith(ReaderType.NESTED_TABLE.getExtention())) {
            ClassNestedTable metaClassNested = readXml(entryIS, ClassNestedTable.class);
            update(metaClassNested);
            String classId = "Z#" + metaClassNested.getTargetClassId();
            objects.put(classId, metaClassNested);
            addLog(entryName + " Success");
        }
    }

    @Override
    public void update(ClassNestedTable t) {
        t.setLocal(isLocal());
    }
}
