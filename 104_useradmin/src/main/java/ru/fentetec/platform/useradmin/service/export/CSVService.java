/*
 * Turns admin query results into CSV downloads. Each method fetches data from MetaObjectService or
 * RightsService, picks the list to export and hands it to the matching writer. The writer's
 * ByteArrayInputStream is returned for streaming. No state is kept between calls, and checked
 * errors from the services pass through unchanged.
 */
package ru.fentetec.platform.useradmin.service.export;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectSearchParams;
import ru.fentetec.platform.useradmin.export.MetaObjectsToCSVWriter;
import ru.fentetec.platform.useradmin.export.RightsToCSVWriter;
import ru.fentetec.platform.useradmin.export.SubjectWriter;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjects;
import ru.fentetec.platform.useradmin.model.rights.Right;
import ru.fentetec.platform.useradmin.model.rights.Rights;
import ru.fentetec.platform.useradmin.model.subject.Subjects;
import ru.fentetec.platform.useradmin.service.metaobject.MetaObjectService;
import ru.fentetec.platform.useradmin.service.metaobject.exception.MetaObjectException;
import ru.fentetec.platform.useradmin.service.rights.RightsService;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;

@Service
public class CSVService {

    private final MetaObjectsToCSVWriter metaObjectsToCSVWriter;
    private final MetaObjectService metaObjectService;
    private final SubjectWriter subjectWriter;
    private final RightsService rightsService;
    private final RightsToCSVWriter rightsToCSVWriter;

    public ByteArrayInputStream metaObjectList(ObjectSearchParams searchParams,
                                               MetaObjectTypeFilter filter,
                                               ObjectPaginationParams paginationParams) throws MetaObjectException {
        // Only the requested page is exported, not the whole search result.
        MetaObjects metaObjects = metaObjectService.listByPage(searchParams, filter, paginationParams);
        return metaObjectsToCSVWriter.write(metaObjects.getList());
    }

    public ByteArrayInputStream groupsMetaObjectList(String objectName,
                                                     String className,
                                                     String parentName,
                                                     String type) throws RightsException {
        // Exports the subjects that RightsService reports as groups with rights on the given
        // object, which is identified by name, class, parent and type.
        Subjects subjects = rightsService.getGroupsObjectRight(objectName, className, parentName, type);
        return subjectWriter.write(subjects.getList());
    }

    /**
     * All rights of the subject are fetched first and the filter is applied here, so the filter
     * does not narrow the query itself.
     */
    public ByteArrayInputStream allRights(String subjectId, MetaObjectTypeFilter filter) throws RightsException {
        Rights rights = rightsService.getAll(subjectId);
        // Right<?> lets the four kinds of right share one list for a single writer.
        ArrayList<Right<?>> result = new ArrayList<>();
        // Sections are appended in the fixed order classes, criteria, methods, transitions. For
        // example, with only classes and methods shown, the CSV lists all class rights and then
        // all method rights. With every flag false an empty list is written, and a null filter
        // throws NullPointerException.
        if (filter.isShowClasses()) {
            result.addAll(rights.getClasses());
        }
        if (filter.isShowCriterions()) {
            result.addAll(rights.getCriterias());
        }
        if (filter.isShowMethods()) {
            result.addAll(rights.getMethods());
        }
        if (filter.isShowTransitions()) {
            result.addAll(rights.getTransitions());
        }
        return rightsToCSVWriter.write(result);
    }

    public CSVService(final MetaObjectsToCSVWriter metaObjectsToCSVWriter,
                      final MetaObjectService metaObjectService,
                      final SubjectWriter subjectWriter,
                      final RightsService rightsService,
                      final RightsToCSVWriter rightsToCSVWriter) {
        this.metaObjectsToCSVWriter = metaObjectsToCSVWriter;
        this.metaObjectService = metaObjectService;
        this.subjectWriter = subjectWriter;
        this.rightsService = rightsService;
        this.rightsToCSVWriter = rightsToCSVWriter;
    }

}
