/*
 * Loads a class's view from a remote view service over REST and marks the rows the user may
 * access, using rights read through Hibernate. Views the service is still building are queued in
 * viewQuery per URL and user. The first call gets only the retry seconds and empty data, and a
 * later call polls the queued href until the view is ready, at which point the entry is dropped.
 * Finished views are turned into rows by viewAccess, flagged by fillAllowed, and passed to the
 * inherited fillHierarchy when a hierarchy attribute is set.
 */
package ru.fentetec.platform.useradmin.orm.repository.access.attribute;

import com.google.common.base.Strings;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;
import ru.fentetec.platform.useradmin.model.access.AttributeColumn;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.model.access.AttributeRow;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsExEntity;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessGetterException;
import ru.fentetec.platform.useradmin.orm.repository.access.DbiAccess;
import ru.fentetec.platform.useradmin.orm.repository.access.TokenProvider;
import ru.fentetec.platform.useradmin.orm.repository.access.ViewQuery;
import ru.fentetec.platform.useradmin.orm.repository.rest.RestException;
import ru.fentetec.platform.useradmin.orm.repository.rest.ViewAccess;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.Column;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.ResponseView;
import ru.fentetec.platform.useradmin.transformer.columns.AccessRulesColumnTransformer;
import ru.fentetec.platform.useradmin.transformer.columns.AttributeColumnTransformer;

public class DbiAccessByAttributeGetter extends DbiAccess implements AccessByAttributeGetter {

    public DbiAccessByAttributeGetter(OrmConfigurationProperties ormConfigProperties,
            ViewAccess viewAccess,
            TokenProvider tokenProvider,
            AttributeColumnTransformer attributeColumnTransformer,
            AccessRulesColumnTransformer accessRulesColumnTransformer,
            ViewQuery viewQuery) {
        super(ormConfigProperties, viewAccess, tokenProvider, attributeColumnTransformer,
                accessRulesColumnTransformer, viewQuery);
    }

    @Override
    public AttributeData getViewData(Session dataSession, MetaCriteria criteria, String userName,
            String[] classIdRefValue) throws AccessGetterException {

        // The URL caps the view at 1000 rows and, together with the authenticated user name, also
        // serves as the key of the pending-queue entry.
        String token = tokenProvider.getToken();
        String url = String.format("%s/api/v1/view/%s/%s?maxResults=1000", ormConfigProperties.getUri(),
                criteria.getClassId(), criteria.getShortName());

        // The queue is keyed by the name from AuthenticationService, while the userName argument
        // is the subject that fillAllowed matches rights against.
        String userNAME = AuthenticationService.getUsername();
        String queueHref = viewQuery.get(url, userNAME);

        ResponseView view;
        try {
            // A queued href from an earlier long-running request is polled instead of starting the
            // view again from the base URL.
            view = viewAccess.getView((queueHref == null) ? url : queueHref, token);
        } catch (RestException e) {
            // After a failure the queue entry is dropped, so the next call starts a fresh request
            // instead of polling the failed href.
            if (viewQuery.get(url, userNAME) != null) {
                viewQuery.remove(url, userNAME);
            }
            throw new AccessGetterException(e.getMessage(), e);
        }
        // A view still in progress yields no rows or columns, only the retry interval the caller
        // should wait before asking again.
        if (viewQuery.isLongView(view)) {
            viewQuery.addQueue(view, url, userNAME);

            AttributeData data = new AttributeData();
            data.setTryInSeconds(view.getTryInSeconds());
            data.setRows(new AttributeRow[0]);
            data.setColumns(new AttributeColumn[0]);
            return data;
        } else if (queueHref != null) {
            viewQuery.remove(url, userNAME);
        }

        return fillData(dataSession, criteria, view, userName, classIdRefValue);
    }

    private AttributeData fillData(Session dataSession, MetaCriteria criteria, ResponseView view, String userName,
            String[] classIdRefValue) {

        List<Column> columns = viewAccess.getColumns(view, criteria);
        // fillAllowed looks up entries of this map by the object id of each right.
        Map<String, AttributeRow> rows = viewAccess.getRows(view, columns, true);

        fillAllowed(dataSession, rows, criteria.getClassId(), userName, classIdRefValue);
        if (!Strings.isNullOrEmpty(criteria.getHierarchyAttr()))
            fillHierarchy(rows);

        AttributeData data = new AttributeData();
        // RefValue columns still take part in building the rows but are left out of the returned
        // column list.
        data.setColumns(columns.stream()
                .filter(x -> !x.getType().equals("RefValue"))
                .map(attributeColumnTransformer::transform).toArray(AttributeColumn[]::new));
        data.setRows(rows.values().toArray(AttributeRow[]::new));
        return data;

    }

    /**
     * One HQL query fetches the subject's rights on the class, limited to the given right classes,
     * and each matching row is set allowed. Rights on objects missing from the fetched rows, for
     * example beyond the 1000-row cap, are skipped. Rows without a matching right keep whatever
     * allowed value getRows gave them.
     */
    private void fillAllowed(Session dataSession, Map<String, AttributeRow> rows, String classId, String subjectName,
            String[] classIdRefValue) {
        List<ObjectRightsExEntity> allowed = dataSession.createQuery("FROM ObjectRightsExEntity ore" +
                " WHERE ore.id.clazz.id = :classId" +
                " AND ore.id.subjectId.shortName = :subjectId" +
                " AND ore.id.rightClass.id in (:refIds)", ObjectRightsExEntity.class)
                .setParameter("classId", classId)
                .setParameter("subjectId", subjectName)
                .setParameter("refIds", List.of(classIdRefValue))
                .getResultList();
        allowed.forEach(x -> {
            AttributeRow attrRow = rows.get(x.getId().getObjectId());
            if (attrRow != null) {
                attrRow.setAllowed(true);
            }
        });
    }
}
