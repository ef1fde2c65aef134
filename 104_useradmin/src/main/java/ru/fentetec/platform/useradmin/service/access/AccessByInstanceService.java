/*
 * Exposes per-instance access management for subjects and classes as a Spring service placed
 * between callers and two repositories. Read paths fetch class lists, instance view data, granted
 * object ids and access rules. They pass repository results through ClassTransformer or
 * AccessRulesDataTransformer into the useradmin model. Write paths add or remove instance grants
 * and replace access rules. Every public method except the constructor catches any Exception,
 * runtime ones included, and rethrows it as the checked AccessByInstanceServiceException carrying
 * the cause's message. The service keeps no state beyond its injected collaborators.
 */
package ru.fentetec.platform.useradmin.service.access;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.useradmin.model.access.AccessRulesColumn;
import ru.fentetec.platform.useradmin.model.access.AccessRulesData;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRulesEntity;
import ru.fentetec.platform.useradmin.orm.repository.AccessByInstanceRepository;
import ru.fentetec.platform.useradmin.orm.repository.ObjectRightsRepository;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessSearch;
import ru.fentetec.platform.useradmin.service.access.exception.AccessByInstanceServiceException;
import ru.fentetec.platform.useradmin.transformer.access.AccessRulesDataTransformer;
import ru.fentetec.platform.useradmin.transformer.metaobject.details.ClassTransformer;

@Service
public class AccessByInstanceService {

    private static final Logger log = LoggerFactory.getLogger(AccessByInstanceService.class);

    private final AccessByInstanceRepository accessByInstanceRepository;
    private final ObjectRightsRepository objectRightsRepository;
    private final ClassTransformer classTransformer;
    private final AccessRulesDataTransformer accessRulesDataTransformer;

    /**
     * Loads the classes that take part in instance-level access as core-model MetaClass objects
     * and converts each into the useradmin MetaClass, keeping the repository's order.
     */
    public Collection<MetaClass> findAccessClasses() throws AccessByInstanceServiceException {
        log.info("Get access classes by instance");
        try {
            // The core MetaClass is written fully qualified because the simple name MetaClass
            // already refers to the imported useradmin model type.
            Collection<ru.fentetec.platform.core.model.MetaClass> classes = accessByInstanceRepository.findAccessClasses();
            List<MetaClass> result = classes.stream().map(classTransformer::transform).collect(Collectors.toList());
            log.info("Found {} access classes by instance", result.size());
            return result;
        } catch (Exception e) {
            // The original exception is kept as the cause, so its stack trace survives the
            // wrapping; the same pattern repeats in every method below.
            throw new AccessByInstanceServiceException(e.getMessage(), e);
        }
    }

    public AttributeData getViewData(String classId) throws AccessByInstanceServiceException {
        // Passing null as the search sends the call down the unfiltered branch of the two-argument
        // overload.
        return getViewData(classId, null);
    }

    /**
     * A null search, or one whose isEmpty() is true, returns all rows of the class through
     * getViewData; any other search goes to getViewDataByText.
     */
    public AttributeData getViewData(String classId, AccessSearch search) throws AccessByInstanceServiceException {
        log.info("Get attribute in [{}]", classId);
        try {
            AttributeData result;
            if (search != null && !search.isEmpty()) {
                result = accessByInstanceRepository.getViewDataByText(classId, search);
            } else {
                result = accessByInstanceRepository.getViewData(classId);
            }
            // The logged count is the length of the rows array; an exception thrown here is
            // wrapped the same way as a repository failure.
            log.info("Found {} rows", result.getRows().length);
            return result;
        } catch (Exception e) {
            throw new AccessByInstanceServiceException(e.getMessage(), e);
        }
    }


    /**
     * Lists the classes tied to one subject through the rights repository and converts the
     * ClassEntity rows with the ClassTransformer overload for entities; nothing is logged.
     */
    public Collection<MetaClass> getClasses(String subjectName) throws AccessByInstanceServiceException {
        try {
            Collection<ClassEntity> classes = objectRightsRepository.getClassesBySubject(subjectName);
            return classes.stream().map(classTransformer::transform).collect(Collectors.toList());
        } catch (Exception ex) {
            throw new AccessByInstanceServiceException(ex.getMessage(), ex);
        }
    }

    public Collection<String> getAvailableInstance(String subjectName, String classId) throws AccessByInstanceServiceException {
        log.info("Get available attributes in [{}] for [{}]", classId, subjectName);
        try {
            // Each MetaObjectRight is reduced to its object id; the result is a list, so duplicate
            // ids from the repository are kept.
            List<String> result = accessByInstanceRepository.getAvailableInstance(subjectName, classId).stream().map(MetaObjectRight::getObjId).collect(Collectors.toList());
            log.info("Found {} rows", result.size());
            return result;
        } catch (Exception e) {
            throw new AccessByInstanceServiceException(e.getMessage(), e);
        }
    }

    public AccessRulesData getAccessRulesData(String subjectId, String classId) throws AccessByInstanceServiceException {
        log.info("Get access rules in [{}] for [{}]", subjectId, classId);
        try {
            // The column definitions for the class and the subject's rules are both fetched, then
            // the transformer combines them into one AccessRulesData whose rows array is counted
            // in the log.
            AccessRulesColumn[] accessRulesColumns = accessByInstanceRepository.getAccessRulesColumns(classId);
            Collection<MetaObjectRule> accessRules = accessByInstanceRepository.getAccessRules(subjectId, classId);
            AccessRulesData accessRulesData = accessRulesDataTransformer.transform(accessRulesColumns, accessRules);
            log.info("Found {} rows", accessRulesData.getRows().length);
            return accessRulesData;
        } catch (Exception e) {
            throw new AccessByInstanceServiceException(e.getMessage(), e);
        }
    }

    public void addInstance(String subjectId, String classId, Set<String> ids) throws AccessByInstanceServiceException {
        log.info("Add access by instance for {} [{}]", subjectId, classId);
        try {
            // The id set goes to the repository unchanged; because it is a Set, each instance id
            // appears at most once per call.
            this.accessByInstanceRepository.addInstance(subjectId, classId, ids);
            log.info("Added access by instance for {} [{}]", subjectId, classId);
        } catch (Exception e) {
            throw new AccessByInstanceServiceException(e.getMessage(), e);
        }
    }

    public void deleteInstance(String subjectId, String classId, Set<String> ids) throws AccessByInstanceServiceException {
        log.info("Delete access by instance for {} [{}]", subjectId, classId);
        try {
            this.accessByInstanceRepository.deleteInstance(subjectId, classId, ids);
            log.info("Deleted access by instance for {} [{}]", subjectId, classId);
        } catch (Exception e) {
            throw new AccessByInstanceServiceException(e.getMessage(), e);
        }
    }

    public void changeAccessRules(String subjectId, String classId, AccessRulesData accessRulesData) throws AccessByInstanceServiceException {
        log.info("Change access rules for {} [{}]", subjectId, classId);
        try {
            // The three-argument transformer overload converts the edited table back into
            // repository form, tagged with subjectId and classId, before the change is written.
            this.accessByInstanceRepository.changeAccessRules(subjectId, classId, accessRulesDataTransformer.transform(subjectId, classId, accessRulesData));
            log.info("Changed access rules for {} [{}]", subjectId, classId);
        } catch (Exception e) {
            throw new AccessByInstanceServiceException(e.getMessage(), e);
        }
    }

    /**
     * Passes straight through to the rights repository; only a failure is translated into the
     * service exception.
     */
    public Collection<String> getAvailableExceptions(String subjectName, String classId) throws AccessByInstanceServiceException {
        try {
            return objectRightsRepository.getAvailableExceptions(subjectName, classId);
        } catch (Exception ex) {
            throw new AccessByInstanceServiceException(ex.getMessage(), ex);
        }
    }

    public Collection<String> getDirect(String subjectName, String classId) throws AccessByInstanceServiceException {
        try {
            return objectRightsRepository.getDirect(subjectName, classId);
        } catch (Exception ex) {
            throw new AccessByInstanceServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the repository's ObjectRulesEntity objects as they are, with no transformer, unlike
     * getAccessRulesData.
     */
    public Collection<ObjectRulesEntity> getObjectRules(String subjectId, String classId) throws AccessByInstanceServiceException {
        try {
            return objectRightsRepository.getObjectRules(subjectId, classId);
        } catch (Exception ex) {
            throw new AccessByInstanceServiceException(ex.getMessage(), ex);
        }
    }

    public AccessByInstanceService(final AccessByInstanceRepository accessByInstanceRepository, final ObjectRightsRepository objectRightsRepository, final ClassTransformer classTransformer, final AccessRulesDataTransformer accessRulesDataTransformer) {
        this.accessByInstanceRepository = accessByInstanceRepository;
        this.objectRightsRepository = objectRightsRepository;
        this.classTransformer = classTransformer;
        this.accessRulesDataTransformer = accessRulesDataTransformer;
    }
}
