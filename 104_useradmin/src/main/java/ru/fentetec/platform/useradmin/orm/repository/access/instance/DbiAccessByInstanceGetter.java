/*
 * Reads a class's view from a remote view service over REST, checks whether an object appears in
 * it, and fetches the column metadata used for access rules. Both getViewData variants follow the
 * same polling scheme. A pending href is looked up in viewQuery by request key and user, and a
 * view still being built is queued and answered with empty data plus the retry seconds. A finished
 * view removes its queue entry before viewAccess builds the rows and columns.
 * getAccessRulesColumns and isInstanceExists each make a single request with no queueing.
 */
package ru.fentetec.platform.useradmin.orm.repository.access.instance;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;
import ru.fentetec.platform.useradmin.model.access.AccessRulesColumn;
import ru.fentetec.platform.useradmin.model.access.AttributeColumn;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.model.access.AttributeRow;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessGetterException;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessSearch;
import ru.fentetec.platform.useradmin.orm.repository.access.DbiAccess;
import ru.fentetec.platform.useradmin.orm.repository.access.TokenProvider;
import ru.fentetec.platform.useradmin.orm.repository.access.ViewQuery;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.orm.repository.rest.JSONViewRowsFilterBuilder;
import ru.fentetec.platform.useradmin.orm.repository.rest.RestException;
import ru.fentetec.platform.useradmin.orm.repository.rest.ViewAccess;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.Column;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.ResponseView;
import ru.fentetec.platform.useradmin.transformer.columns.AccessRulesColumnTransformer;
import ru.fentetec.platform.useradmin.transformer.columns.AttributeColumnTransformer;

public class DbiAccessByInstanceGetter extends DbiAccess implements AccessByInstanceGetter {

    public DbiAccessByInstanceGetter(OrmConfigurationProperties ormConfigProperties,
            ViewAccess viewAccess,
            TokenProvider tokenProvider,
            AttributeColumnTransformer attributeColumnTransformer,
            AccessRulesColumnTransformer accessRulesColumnTransformer,
            ViewQuery viewQuery) {
        super(ormConfigProperties, viewAccess, tokenProvider, attributeColumnTransformer,
                accessRulesColumnTransformer, viewQuery);
    }

    /**
     * The queue key here is the GET URL capped at 1000 rows, so repeated calls by one user for the
     * same class view share one queue entry.
     */
    @Override
    public AttributeData getViewData(Session dataSession, MetaCriteria criteria) throws AccessGetterException {

        String token = tokenProvider.getToken();
        String url = String.format("%s/api/v1/view/%s/%s?maxResults=1000", ormConfigProperties.getUri(),
                criteria.getClassId(), criteria.getShortName());

        String userNAME = AuthenticationService.getUsername();
        String queueHref = viewQuery.get(url, userNAME);

        ResponseView view;

        try {
            // A href queued by an earlier call is polled rather than requesting the base URL
            // again.
            view = viewAccess.getView((queueHref == null) ? url : queueHref, token);
        } catch (RestException e) {
            // Dropping the entry after a failure makes the next call start over instead of polling
            // the same href.
            if (viewQuery.get(url, userNAME) != null) {
                viewQuery.remove(url, userNAME);
            }
            throw new AccessGetterException(e.getMessage(), e);
        }
        // While the service is still building the view, the caller gets only the retry interval
        // and must call again to collect the rows.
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

        // Unlike the attribute getter, RefValue columns are kept in the returned columns and no
        // allowed flags are filled.
        List<Column> columns = viewAccess.getColumns(view, criteria);
        Map<String, AttributeRow> rows = viewAccess.getRows(view, columns, false);

        AttributeData data = new AttributeData();
        data.setColumns(columns.stream().map(attributeColumnTransformer::transform).toArray(AttributeColumn[]::new));
        data.setRows(rows.values().toArray(AttributeRow[]::new));
        return data;
    }

    /**
     * Sends the search as a JSON filter in a POST body, and the URL carries no maxResults cap.
     */
    @Override
    public AttributeData getViewData(Session dataSession, MetaCriteria criteria, AccessSearch search)
            throws AccessGetterException {

        String token = tokenProvider.getToken();
        String url = String.format("%s/api/v1/view/%s/%s", ormConfigProperties.getUri(),
                criteria.getClassId(), criteria.getShortName());

        String userNAME = AuthenticationService.getUsername();

        ObjectNode viewRowsFilterObject = new JSONViewRowsFilterBuilder(search).build();

        // Appending the serialized filter after "|" gives each distinct search its own queue key,
        // so polling one search never returns another search's result. For example, the same view
        // searched for two different texts gets two queue entries.
        String queryUrl = url + "|" + viewRowsFilterObject.toString();

        String queueHref = viewQuery.get(queryUrl, userNAME);

        ResponseView view;

        try {
            // Only the first request posts the filter; later calls poll the queued href with a
            // GET.
            if (queueHref == null) {
                view = viewAccess.postView(url, token, viewRowsFilterObject);
            } else {
                view = viewAccess.getView(queueHref, token);
            }
        } catch (RestException e) {
            if (viewQuery.get(queryUrl, userNAME) != null) {
                viewQuery.remove(queryUrl, userNAME);
            }
            throw new AccessGetterException(e.getMessage(), e);
        }
        if (viewQuery.isLongView(view)) {
            viewQuery.addQueue(view, queryUrl, userNAME);

            AttributeData data = new AttributeData();
            data.setTryInSeconds(view.getTryInSeconds());
            data.setRows(new AttributeRow[0]);
            data.setColumns(new AttributeColumn[0]);
            return data;
        } else if (queueHref != null) {
            viewQuery.remove(queryUrl, userNAME);
        }

        List<Column> columns = viewAccess.getColumns(view, criteria);
        Map<String, AttributeRow> rows = viewAccess.getRows(view, columns, false);

        AttributeData data = new AttributeData();
        data.setColumns(columns.stream().map(attributeColumnTransformer::transform).toArray(AttributeColumn[]::new));
        data.setRows(rows.values().toArray(AttributeRow[]::new));
        return data;
    }

    /**
     * maxResults=1 keeps the response small, since only the column description is used. A
     * long-running response is not queued here, and the three-argument getColumns is called with
     * null.
     */
    @Override
    public AccessRulesColumn[] getAccessRulesColumns(MetaCriteria criteria) throws AccessGetterException {
        String token = tokenProvider.getToken();
        String url = String.format("%s/api/v1/view/%s/%s?maxResults=1", ormConfigProperties.getUri(),
                criteria.getClassId(), criteria.getShortName());

        ResponseView view;

        try {
            view = viewAccess.getView(url, token);
        } catch (RestException e) {
            throw new AccessGetterException(e.getMessage(), e);
        }

        List<Column> columns = viewAccess.getColumns(view, criteria, null);
        return columns.stream().map(accessRulesColumnTransformer::transform).toArray(AccessRulesColumn[]::new);
    }

    /**
     * Requests the view for a single objectId and returns true when any row comes back. A
     * RestException is rethrown as a RepositoryException with the same message, whereas the other
     * methods wrap it in an AccessGetterException.
     */
    @Override        
    public boolean isInstanceExists(MetaCriteria criteria, String objectName) throws AccessGetterException {

        String token = tokenProvider.getToken();
        String url = String.format("%s/api/v1/view/%s/%s?objectId=%s", ormConfigProperties.getUri(),
                criteria.getClassId(), criteria.getShortName(), objectName);
        
        ResponseView view;
        try {
            view = viewAccess.getView(url, token);
        } catch (RestException e) {
            throw new RepositoryException(e.getMessage());
        }
        List<Column> columns = viewAccess.getColumns(view, criteria);
        Map<String, AttributeRow> rows = viewAccess.getRows(view, columns, false);

        return !rows.isEmpty();
    }
}
