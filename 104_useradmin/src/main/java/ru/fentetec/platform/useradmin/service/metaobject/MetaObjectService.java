/*
 * Searches and fetches metadata objects (classes, criteria, methods, transitions) through
 * MetaObjectRepository and converts the repository entities to API models with
 * MetaObjectTransformer. get runs four separate text searches and packs the results into one
 * MetaObjectLists, while findClasses runs only the class search. listByPage returns one filtered
 * page plus a total count, and getObject looks up a single object chosen by a type code.
 * Repository failures are rethrown as MetaObjectException with message and cause preserved. Null
 * or empty search text returns an empty result without touching the repository.
 */
package ru.fentetec.platform.useradmin.service.metaobject;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectSearchParams;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectLists;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjects;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionEntity;
import ru.fentetec.platform.useradmin.orm.repository.MetaObjectRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.metaobject.exception.MetaObjectException;
import ru.fentetec.platform.useradmin.transformer.metaobject.MetaObjectTransformer;
import ru.fentetec.platform.useradmin.transformer.metaobject.MetaObjectTypeFilterTransformer;

@Service
@RequiredArgsConstructor
public class MetaObjectService {

    private static final Logger log = LoggerFactory.getLogger(MetaObjectService.class);

    private final MetaObjectRepository metaObjectRepository;
    private final MetaObjectTransformer metaObjectTransformer;
    private final MetaObjectTypeFilterTransformer metaObjectTypeFilterTransformer;

    public MetaObjectLists get(final String textSearch) throws MetaObjectException {
        // Null or empty search text returns a fresh, empty container without running any query.
        if (Strings.isNullOrEmpty(textSearch)) {
            return new MetaObjectLists();
        }

        log.info("Get objects for '{}'", textSearch);
        try {
            // The four lookups are independent queries with the same text, so a failure in any one
            // of them aborts the whole call with MetaObjectException.
            final Collection<ClassEntity> classes = metaObjectRepository.getClasses(textSearch);
            final Collection<CriteriaEntity> criterias = metaObjectRepository.getCriterias(textSearch);
            final Collection<MethodEntity> methods = metaObjectRepository.getMethods(textSearch);
            final Collection<TransitionEntity> transitions = metaObjectRepository.getTransitions(textSearch);

            final MetaObjectLists result = new MetaObjectLists();
            result.setClasses(classes.stream().map(metaObjectTransformer::transform).collect(Collectors.toList()));
            result.setCriterias(criterias.stream().map(metaObjectTransformer::transform).collect(Collectors.toList()));
            result.setMethods(methods.stream().map(metaObjectTransformer::transform).collect(Collectors.toList()));
            result.setTransitions(transitions.stream().map(metaObjectTransformer::transform).collect(Collectors.toList()));
            return result;
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    public MetaObjects listByPage(final ObjectSearchParams searchParams, final MetaObjectTypeFilter filter,
                                  final ObjectPaginationParams paginationParams) throws MetaObjectException {
        log.info("Get metaobjects for '{}' by page '{}'", searchParams.getSearchText(), paginationParams.getPage());

        final Collection<IMetaObject> metaObjects;
        try {
            // The API-level type filter is converted to the repository's form before paging.
            metaObjects = metaObjectRepository.listByPage(searchParams, metaObjectTypeFilterTransformer.transform(filter), paginationParams);
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
        log.info("Found {} metaobjects", metaObjects.size());

        final List<MetaObject> metaObjectList = metaObjects.stream().map(metaObjectTransformer::transform).collect(Collectors.toList());

        final MetaObjects result = new MetaObjects();
        result.setList(metaObjectList);
        // The total is read from the first transformed row rather than from the list size, which
        // counts only this page. For example, a page of 20 rows whose first row reports 135 gives
        // totalRows 135, and an empty page gives 0.
        result.setTotalRows(!metaObjectList.isEmpty() ? metaObjectList.get(0).getTotalRows().intValue() : 0);
        return result;
    }

    public MetaObject getObject(final String objectName, final String className, final String parentName, final String type) throws MetaObjectException {
        // A null object name is rejected up front; an empty name passes this check.
        if (objectName == null) {
            throw new MetaObjectException("Имя объекта не задано.");
        }
        log.info("Get metaobject '{}'", objectName);

        // Type code "0" means a class, which is looked up by name alone, so it is handled before
        // className is required.
        if (type.equals("0")) {
            return metaObjectTransformer.transform(metaObjectRepository.getClass(objectName));
        }

        // Criteria, methods and transitions are looked up within a class, so codes "1" to "3" need
        // a non-empty className.
        if (Strings.isNullOrEmpty(className)) {
            throw new MetaObjectException("Имя класса объекта не задано.");
        }

        try {
            switch (type) {
                case "1":
                    return metaObjectTransformer.transform(metaObjectRepository.getCriteria(objectName, className));
                case "2":
                    // Methods also pass parentName as part of their lookup.
                    return metaObjectTransformer.transform(metaObjectRepository.getMethod(objectName, className, parentName));
                case "3":
                    return metaObjectTransformer.transform(metaObjectRepository.getTransition(objectName, className));
                // Any other code, for example "4", is rejected with a MetaObjectException.
                default:
                    throw new MetaObjectException("Неверно задан тип объекта.");
            }
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }

    public Collection<MetaClass> findClasses(final String textSearch) throws MetaObjectException {
        // Same short-circuit as get: blank text returns an immutable empty list without a query.
        if (Strings.isNullOrEmpty(textSearch)) {
            return Collections.emptyList();
        }
        try {
            final Collection<ClassEntity> classes = metaObjectRepository.getClasses(textSearch);
            return classes.stream().map(metaObjectTransformer::transform).collect(Collectors.toList());
        } catch (RepositoryException e) {
            throw new MetaObjectException(e.getMessage(), e);
        }
    }
}
