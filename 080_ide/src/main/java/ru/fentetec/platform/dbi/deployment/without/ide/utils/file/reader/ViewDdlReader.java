/*
 * Loads SQL view scripts whose names contain VW_CRIT or VW_RPT. It takes the class id from the
 * parent folder and the view name from the file name, then groups the views per class in sorted
 * sets held in a hash map, so class order is unspecified.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.utils.file.reader;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import org.apache.ddlutils.util.Constants;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.ClassViewDdl;

public class ViewDdlReader extends AbstractReader {

	private final Map<String, SortedSet<ClassViewDdl>> classViews = Maps.newHashMap();

	@Override
	public void readObject(String entryName, InputStream entryIS) throws JAXBException {
		if (!Strings.isNullOrEmpty(entryName) && entryName.endsWith(ReaderType.VIEW_DDL.getExtention()) && (entryName.contains("VW_CRIT") || entryName.contains("VW_RPT"))) {
            int lastIndex = entryName.lastIndexOf('/');
            // Example: "x/CLS/VW_CRIT_A.sql" gives view VW_CRIT_A and class CLS; the path needs at
            // least one '/', because with none substring(0, -1) throws.
            String viewName = entryName.substring(lastIndex + 1, entryName.indexOf(ReaderType.VIEW_DDL.getExtention())).toUpperCase();
            String classId = entryName.substring(entryName.substring(0, lastIndex).lastIndexOf('/') + 1,lastIndex).toUpperCase();
			ClassViewDdl classViewDdl = new ClassViewDdl(classId, viewName, entryName);
            BufferedReader br = new BufferedReader(new InputStreamReader(entryIS, StandardCharsets.UTF_8));
            String ddl = br.lines().collect(Collectors.joining(Constants.LINE_SEPARATOR));
            // A blank script is not stored, yet the entry is still logged as a success.
            if (!ddl.trim().isEmpty()) {
                classViewDdl.setDdl(ddl);
                if (classViews.containsKey(classId)) {
                    Set<ClassViewDdl> views = classViews.get(classId);
                    // An equal view already in the set is replaced by the new one, so the last
                    // script read for it wins.
                    if (!views.add(classViewDdl)) {
                        views.remove(classViewDdl);
                        views.add(classViewDdl);
                    }
                    classViews.get(classId).add(classViewDdl);
                } else {
                    classViews.put(classId, new TreeSet<>(Set.of(classViewDdl)));
                }
            }
			addLog(entryName + " Success");
		}
	}

	@Override
	public Map<String, SortedSet<ClassViewDdl>> returnCollection() {
		printLog();
		return classViews;
	}
}
