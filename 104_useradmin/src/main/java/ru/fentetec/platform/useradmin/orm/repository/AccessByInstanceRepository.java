/*
 * Exposes per-instance access administration: it lists metamodel classes that support instance
 * access, builds view data and rule columns for one class, reads a user's object rules and
 * available rights, and changes the instances and rules granted to a user. Most methods run their
 * work inside callbacks passed to openSession, nesting a DATA callback inside a METAMODEL one when
 * both metadata lookups and instance data are involved. Class-specific reads start from
 * getCriteria, which resolves the class id to a MetaCriteria, and then delegate to an
 * AccessByInstanceGetter taken from the injected supplier. Checked SecadminException and
 * AccessGetterException are rethrown as RepositoryException with the same message and cause.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import java.util.Collection;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

import ru.fentetec.platform.core.model.MetaClass;
import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.useradmin.model.access.AccessRulesColumn;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessGetterException;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessSearch;
import ru.fentetec.platform.useradmin.orm.repository.access.instance.AccessByInstanceGetter;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Repository
public class AccessByInstanceRepository extends AbstractRepository {

    /**
     * get() is called once per operation, and once per right in isInstanceExists, so the
     * repository keeps no getter between calls.
     */
    private final Supplier<AccessByInstanceGetter> accessByInstanceGetter;

    public AccessByInstanceRepository(
            ConnectionServiceManager connectionServiceManager,
            SecadminFactory secadminFactory,
            Supplier<AccessByInstanceGetter> accessByInstanceGetter
    ) {
        super(connectionServiceManager, secadminFactory);
        this.accessByInstanceGetter = accessByInstanceGetter;
    }

    /**
     * Получение классов метаданных MetaClass для доступа по экземплярам
     */
    public Collection<MetaClass> findAccessClasses() throws RepositoryException {
        // Only a METAMODEL callback is used here; the metadata DAO does the lookup and its
        // SecadminException is rewrapped.
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, modelSession -> {
            try {
                return getMetadataDao().findAccessClasses();
            } catch (SecadminException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        });
    }

    /**
     * The class id is resolved first, so an unknown id fails in getCriteria before any getter is
     * requested; the DATA callback's session is what the getter reads from.
     */
    public AttributeData getViewData(String classId) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, modelSession -> {
            return openSession(ConnectionService.ConnectionServiceName.DATA, dataDession -> {
                MetaCriteria criteria = getCriteria(classId);

                AccessByInstanceGetter getter = accessByInstanceGetter.get();
                try {
                    return getter.getViewData(dataDession, criteria);
                } catch (AccessGetterException e) {
                    throw new RepositoryException(e.getMessage(), e);
                }
            });
        });
    }

    /**
     * Same path as getViewData; the only difference is that search is passed to the three-argument
     * getViewData.
     */
    public AttributeData getViewDataByText(String classId, AccessSearch search) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, modelSession -> {
            return openSession(ConnectionService.ConnectionServiceName.DATA, dataDession -> {
                MetaCriteria criteria = getCriteria(classId);

                AccessByInstanceGetter getter = accessByInstanceGetter.get();
                try {
                    return getter.getViewData(dataDession, criteria, search);
                } catch (AccessGetterException e) {
                    throw new RepositoryException(e.getMessage(), e);
                }
            });
        });
    }

    /**
     * Only the criteria reach the getter here; neither callback's session argument is passed on.
     */
    public AccessRulesColumn[] getAccessRulesColumns(String classId) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.METAMODEL, modelSession -> {
                return openSession(ConnectionService.ConnectionServiceName.DATA, dataDession -> {
                    MetaCriteria criteria = getCriteria(classId);

                    AccessByInstanceGetter getter = accessByInstanceGetter.get();
                    try {
                        return getter.getAccessRulesColumns(criteria);

                    } catch (AccessGetterException e) {
                        throw new RepositoryException(e.getMessage(), e);
                    }
                });
        });
    }

    /**
     * Получение разрешенных объектов экземпляра доступа для пользователя
     */
    public Collection<MetaObjectRule> getAccessRules(String userName, String classId) throws RepositoryException {
        // Needs only a DATA callback: the object rules come from the user-admin DAO by user name
        // and class id, not from the getter or the criteria.
        return openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> {
            try {
                return getUadmDao().getObjectRules(userName, classId);
            } catch (SecadminException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        });
    }

    /**
     * Получение доступных объектов экземпляра доступа для пользователя
     */
    public Collection<MetaObjectRight> getAvailableInstance(String userName, String classId) throws RepositoryException {
        // Same session and error handling as getAccessRules, but the DAO's getMetaObjectRight
        // supplies MetaObjectRight entries.
        return openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> {
            try {
                return getUadmDao().getMetaObjectRight(userName, classId);
            } catch (SecadminException e) {
                throw new RepositoryException(e.getMessage(), e);
            }
        });
    }

    /**
     * Добавление экземпляров доступа для пользователя
     */
    public void addInstance(String userName, String classId, Set<String> ids) throws RepositoryException {
        // Writes go through the user-group deployer inside a DATA callback nested in a METAMODEL
        // one; the callbacks return nothing, so no result is passed back.
        openSession(ConnectionService.ConnectionServiceName.METAMODEL, metamodelSession -> {
                openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> {
                    try {
                        getUserGroupDeployer().addInstance(userName, classId, ids);
                    } catch (SecadminException e) {
                        throw new RepositoryException(e.getMessage(), e);
                    }
                }); });
    }

    /**
     * Удаление экземпляров доступа для пользователя
     */
    public void deleteInstance(String userName, String classId, Set<String> ids) throws RepositoryException {
        openSession(ConnectionService.ConnectionServiceName.METAMODEL, metamodelSession -> {
                openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> {
                    try {
                        getUserGroupDeployer().deleteInstance(userName, classId, ids);
                    } catch (SecadminException e) {
                        throw new RepositoryException(e.getMessage(), e);
                    }
                }); });
    }

    /**
     * Изменение набора разрешенных объектов экземпляра доступа для пользователя
     */
    public void changeAccessRules(String userName, String classId, Collection<MetaObjectRule> metaObjectRules) throws RepositoryException {
        // The rule collection is handed to the deployer as a whole in one call, with the same
        // nesting and exception wrapping as addInstance.
        openSession(ConnectionService.ConnectionServiceName.METAMODEL, metamodelSession -> {
                openSession(ConnectionService.ConnectionServiceName.DATA, dataSession -> {
                    try {
                        getUserGroupDeployer().changeAccessRules(userName, classId, metaObjectRules);
                    } catch (SecadminException e) {
                        throw new RepositoryException(e.getMessage(), e);
                    }
                }); });
    }

    /**
     * Отбор прав, для которых существуют экземпляры доступа
     */
    public <T extends MetaObjectRight> Collection<T> getMetaObjectRightsWithExistingInstance(Collection<T> objectRightExs) throws RepositoryException {
        // Keeps, in input order, only the rights whose classId and objId still name an instance;
        // the result is a new list, and an empty input gives an empty list. Each right costs one
        // criteria lookup and one existence check, so three rights of one class resolve the same
        // criteria three times. The filter lambda may throw because RepositoryException is
        // unchecked; the first failure ends the whole call.
        return objectRightExs
                .stream()
                .filter(objectRightEx -> isInstanceExists(objectRightEx.getClassId(), objectRightEx.getObjId()))
                .collect(Collectors.toList());
    }

    /**
     * Resolves the criteria for the right's class and asks a getter from the supplier whether
     * objectId exists under it; a missing criteria or a getter failure becomes a
     * RepositoryException.
     */
    private boolean isInstanceExists(String classId, String objectId) throws RepositoryException {
        MetaCriteria criteria = getCriteria(classId);
        AccessByInstanceGetter getter = accessByInstanceGetter.get();
        try {
            return getter.isInstanceExists(criteria, objectId);
        } catch (AccessGetterException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    /**
     * Called by getViewData, getViewDataByText, getAccessRulesColumns and isInstanceExists. A null
     * result is turned into a RepositoryException saying no view was found, so callers never
     * receive a null criteria.
     */
    private MetaCriteria getCriteria(String classId) throws RepositoryException {
        try {
            MetaCriteria criteria = getMetadataDao().findCriteriaForAccess(classId);
            if (criteria == null) {
                throw new RepositoryException("Не найдено представление.");
            }
            return criteria;
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }
}
