/*
 * Reads one page of audit records whose topic is 'U', together with the total count of such
 * records. list validates the requested sort column and direction against fixed whitelists,
 * enables Hibernate session filters built from the AuditFilter, counts the matching rows and then
 * fetches the requested page ordered by the mapped column. The count and the page run in the same
 * DATA session callback, so both see the same enabled filters.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import com.google.common.base.Strings;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;
import org.springframework.stereotype.Repository;

import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.useradmin.model.audit.AuditFilter;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.model.AuditEntity;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

/**
 * Репозиторий для работы с аудитом
 */

@Repository
public class AuditRepository extends AbstractRepository {

    private static final String GET_QUERY_COUNT = "SELECT COUNT(a.id) FROM AuditEntity a WHERE a.topic = 'U'";

    private static final String GET_QUERY = "FROM AuditEntity a WHERE a.topic = 'U'";

    /**
     * Maps a lowercase request column name to the AuditEntity property used in ORDER BY; 'action'
     * sorts by text, so sortBy 'Action' becomes 'a.text'.
     */
    private static final Map<String, String> SORT_AUDIT_COLUMN = Map.of("date", "date", "user", "user", "action", "text");
    /**
     * Allowed sort directions, compared after lowercasing the request value.
     */
    private static final Set<String> ORDER_TYPE_COLUMNS = new HashSet<>(Arrays.asList("asc", "desc"));

    public AuditRepository(ConnectionServiceManager connectionServiceManager, SecadminFactory secadminFactory) {
        super(connectionServiceManager, secadminFactory);
    }

    public Map.Entry<Integer, List<AuditEntity>> list(AuditFilter filter, ObjectPaginationParams paginationParams) throws RepositoryException {
        return openSession(ConnectionService.ConnectionServiceName.DATA, session -> {

            // Both parts of the ORDER BY are spliced into the HQL text rather than bound as
            // parameters, so they are checked against the whitelists first; a null or unknown
            // value fails before any query runs.
            boolean haveSortColumn = paginationParams.getSortBy() != null
                    && SORT_AUDIT_COLUMN.containsKey(paginationParams.getSortBy().toLowerCase(Locale.ROOT));
            if (!haveSortColumn) {
                throw new RepositoryException(String.format("Запрос не содержит поле: %s", paginationParams.getSortBy()));
            }
            boolean validOrderType = paginationParams.getOrderType() != null
                    && ORDER_TYPE_COLUMNS.contains(paginationParams.getOrderType().toLowerCase(Locale.ROOT));
            if (!validOrderType) {
                throw new RepositoryException(String.format("Некорректный порядок сортировки: %s", paginationParams.getOrderType()));
            }

            // Filters must be enabled before both queries, because Hibernate applies enabled
            // filters to queries the session creates afterwards.
            this.applyFilter(session, filter);


            // COUNT yields a Long that is narrowed to int; paging is not applied here, so this is
            // the total over all pages.
            Integer totalRows = session
                    .createQuery(GET_QUERY_COUNT, Long.class)
                    .uniqueResult()
                    .intValue();

            // The direction is inserted as given, not lowercased: sortBy 'action' with orderType
            // 'DESC' passes validation and yields ' ORDER BY a.text DESC'.
            String orderClause = String.format(
                    " ORDER BY a.%s %s",
                    SORT_AUDIT_COLUMN.get(paginationParams.getSortBy().toLowerCase(Locale.ROOT)),
                    paginationParams.getOrderType()
            );

            // Pages are numbered from 1: page 3 with size 20 skips 40 rows and returns at most 20.
            // The entry's key is the total count and its value is the page.
            return new AbstractMap.SimpleEntry<>(
                    totalRows,
                    session
                            .createQuery(GET_QUERY + orderClause, AuditEntity.class)
                            .setFirstResult((paginationParams.getPage() - 1) * paginationParams.getSize())
                            .setMaxResults(paginationParams.getSize())
                            .getResultList()
            );
        });
    }

    /**
     * Each non-empty criterion enables its own named filter, so several criteria narrow the result
     * together; a null filter, null fields or empty strings leave that criterion unfiltered.
     */
    private void applyFilter(Session session, AuditFilter filter) {
        if (filter == null) {
            return;
        }
        if (!Strings.isNullOrEmpty(filter.getAction())) {
            session.enableFilter("diary3Text").setParameter("text", filter.getAction());
        }
        if (!Strings.isNullOrEmpty(filter.getUsername())) {
            session.enableFilter("diary3User").setParameter("user", filter.getUsername());
        }

        if (filter.getFrom() != null) {
            session.enableFilter("diary3From").setParameter("from", filter.getFrom());
        }
        if (filter.getTo() != null) {
            session.enableFilter("diary3To").setParameter("to", filter.getTo());
        }
    }

}
