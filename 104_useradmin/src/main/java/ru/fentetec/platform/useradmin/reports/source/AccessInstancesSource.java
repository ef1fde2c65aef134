/*
 * Builds instance-level access data for a report. For each subject taken from the binds, it
 * fetches the classes returned by AccessByInstanceService.getClasses and, per class, the available
 * exceptions, direct entries and object rules. Ids in the first two are turned into readable
 * labels using that class's view data rows. The result maps each subject's short name to a map
 * from MetaClass to a map with the keys available, direct and rules. Every service call goes
 * through a wrapper that rethrows failures as SourceException, so one failure stops the whole
 * build.
 */
package ru.fentetec.platform.useradmin.reports.source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.model.access.AttributeRow;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.orm.model.ObjectRulesEntity;
import ru.fentetec.platform.useradmin.reports.model.source.ReportSource;
import ru.fentetec.platform.useradmin.reports.model.source.Source;
import ru.fentetec.platform.useradmin.reports.model.source.SourceException;
import ru.fentetec.platform.useradmin.service.access.AccessByInstanceService;
import ru.fentetec.platform.useradmin.service.access.exception.AccessByInstanceServiceException;

@Component
@ReportSource(name = "ACCESS_INSTANCES")
@RequiredArgsConstructor
public class AccessInstancesSource implements Source<Map<String, Object>> {

    private final AccessByInstanceService accessByInstanceService;

    @Override
    public Map<String, Object> get(Map<String, Object> binds) throws SourceException {
        Subject[] subjects = getBindAsSubjects(binds);
        HashMap<String, Object> result = new HashMap<>();
        for (Subject subject : subjects) {
            String subjectId = subject.getMain().getShortName();
            Collection<MetaClass> classes = getClasses(subjectId);
            HashMap<MetaClass, HashMap<String, Object>> access = new HashMap<>();
            for (MetaClass cls : classes) {
                String classId = cls.getShortName();
                // View data depends only on the class, so it is fetched again for every subject
                // that has the same class.
                AttributeData viewData = getViewData(classId);
                Collection<String> availableExceptions = getAvailableExceptions(subjectId, classId);
                Collection<String> direct = getDirect(subjectId, classId);
                Collection<ObjectRulesEntity> rules = getObjectRules(subjectId, classId);
                // Indexes view rows by id for label lookup; Collectors.toMap throws
                // IllegalStateException if two rows share an id.
                Map<String, String[]> rows = Stream.of(viewData.getRows()).collect(Collectors.toMap(AttributeRow::getId, AttributeRow::getValues));
                List<String> availableExceptionsHumanRows = getHumanRows(availableExceptions, rows);
                List<String> directHumanRows = getHumanRows(direct, rows);
                HashMap<String, Object> data = new HashMap<>();
                // available and direct hold display labels in the order of the service's
                // collections, while rules keeps the entities unchanged.
                data.put("available", availableExceptionsHumanRows);
                data.put("direct", directHumanRows);
                data.put("rules", rules);
                // MetaClass equals and hashCode decide whether two classes collapse into one entry
                // here.
                access.put(cls, data);
            }
            result.put(subjectId, access);
        }
        return result;
    }

    /**
     * Maps each id to a display string, keeping the order of ids. A row with exactly two columns,
     * such as {"Name", "Code"}, becomes "Name (Code)"; any other length uses only the first
     * column; an id with no view row is shown as the id itself.
     */
    private List<String> getHumanRows(Collection<String> ids, Map<String, String[]> rows) {
        List<String> result = new ArrayList<>();
        for (String id : ids) {
            String[] columns = rows.get(id);
            String string;
            if (columns != null) {
                if (columns.length == 2)
                    string = String.format("%s (%s)", columns[0], columns[1]);
                else string = columns[0];
            } else {
                string = id;
            }
            result.add(string);
        }
        return result;
    }

    /**
     * This and the wrappers below each call one service method and convert
     * AccessByInstanceServiceException to SourceException, keeping it as the cause.
     */
    private Collection<MetaClass> getClasses(String subjectId) throws SourceException {
        try {
            return accessByInstanceService.getClasses(subjectId);
        } catch (AccessByInstanceServiceException e) {
            throw new SourceException("Ошибка получения данных", e);
        }
    }

    private AttributeData getViewData(String classId) throws SourceException {
        try {
            return accessByInstanceService.getViewData(classId);
        } catch (AccessByInstanceServiceException e) {
            throw new SourceException("Ошибка получения данных", e);
        }
    }

    private Collection<String> getAvailableExceptions(String subjectId, String classId) throws SourceException {
        try {
            return accessByInstanceService.getAvailableExceptions(subjectId, classId);
        } catch (AccessByInstanceServiceException e) {
            throw new SourceException("Ошибка получения данных", e);
        }
    }

    private Collection<String> getDirect(String subjectId, String classId) throws SourceException {
        try {
            return accessByInstanceService.getDirect(subjectId, classId);
        } catch (AccessByInstanceServiceException e) {
            throw new SourceException("Ошибка получения данных", e);
        }
    }

    private Collection<ObjectRulesEntity> getObjectRules(String subjectId, String classId) throws SourceException {
        try {
            return accessByInstanceService.getObjectRules(subjectId, classId);
        } catch (AccessByInstanceServiceException e) {
            throw new SourceException("Ошибка получения данных", e);
        }
    }

}
