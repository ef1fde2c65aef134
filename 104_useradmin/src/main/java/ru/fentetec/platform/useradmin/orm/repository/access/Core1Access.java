/*
 * Base for access readers that run native queries on a data session and turn the raw rows into
 * AttributeRow objects. getColumns asks the metadata DAO behind the shared secadmin for a
 * criterion's columns. executeQuery runs a query inside a transaction that is always rolled back,
 * switching the secadmin user to the schema owner for the call and back afterwards.
 * getAttributeRows maps each result row and, when the criterion has a hierarchy attribute, nests
 * the rows through fillHierarchy.
 */
package ru.fentetec.platform.useradmin.orm.repository.access;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.query.NativeQuery;

import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.core.model.MetaCriteriaColumn;
import ru.fentetec.platform.securityadmin.ISecadmin;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.dao.IDao;
import ru.fentetec.platform.securityadmin.dao.IMetadataDao;
import ru.fentetec.platform.useradmin.model.access.AttributeRow;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;

public abstract class Core1Access implements Access {
    private final ISecadmin secadmin;
    /**
     * Column count used when the caller gives none.
     */
    private static final int SHOW_COLUMNS = 2;

    protected Collection<MetaCriteriaColumn> getColumns(final MetaCriteria crit) throws RepositoryException {
        return getColumns(crit, SHOW_COLUMNS);
    }

    protected Collection<MetaCriteriaColumn> getColumns(final MetaCriteria crit, final Integer showColumns) {
        // Вынимаем колонки для данной выборки
        try {
            // The secadmin object must also implement IDao, otherwise this cast throws
            // ClassCastException.
            final IMetadataDao dao = ((IDao) secadmin).getMetadataDao();
            final String critId = crit.getId();
            return dao.getCriteriaColumnsForAccess(critId, showColumns);
        } catch (final SecadminException e) {
            // RepositoryException is thrown here without being declared, so it is unchecked; the
            // checked SecadminException is wrapped with its cause.
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    protected List<Object[]> executeQuery(final Session dataSession, final NativeQuery query) throws RepositoryException {
        // The transaction opened here is rolled back in the outer finally, so nothing done by the
        // query is ever committed.
        dataSession.beginTransaction();
        try {
            final String currentUser = secadmin.getCurrentUser();
            if (currentUser == null)
                throw new RepositoryException("Ошибка получения экземпляров.");

            // The owner is the session factory's default schema; the user switch below only
            // happens when it differs from the logged-in user.
            final String owner = getSchemeOwner(dataSession);
            // Запрос выполняется от имени владельца схемы
            setSecadminUser(currentUser, owner, owner);

            final List<Object[]> result;
            // The inner finally restores the logged-in user even when getResultList throws, before
            // the outer finally rolls back.
            try {
                result = query.getResultList();
            } finally {
                // Возвращаемся пользователю
                setSecadminUser(currentUser, owner, currentUser);
            }

            return result;
        } finally {
            dataSession.getTransaction().rollback();
        }
    }

    protected Collection<AttributeRow> getAttributeRows(final MetaCriteria criteria,
                                                        final List<Object[]> result,
                                                        final boolean supportHierarchy) {
        // Hierarchy applies only when the caller allows it and the criterion names a hierarchy
        // attribute.
        final boolean hasHierarchy = supportHierarchy && !Strings.isNullOrEmpty(criteria.getHierarchyAttr());
        final Map<String, AttributeRow> rows = new HashMap<>();

        for (final Object[] line : result) {
            final AttributeRow row = new AttributeRow();

            // Each result row is laid out as id, allowed marker (any non-null value means
            // allowed), the parent id when hierarchy applies, then the display values.
            row.setId(line[0].toString());
            row.setAllowed(line[1] != null);

            int index = 2;
            if (hasHierarchy) {
                ++index;
                row.setParent(line[2] == null ? null : line[2].toString());
            }

            // Example: a 5-column row with hierarchy gives index 3 and a values array of 2 taken
            // from columns 3 and 4; without hierarchy index is 2 and 3 values are copied. Each
            // copied element must be a String or null, or arraycopy throws ArrayStoreException.
            row.setValues(new String[line.length - index]);
            System.arraycopy(line, index, row.getValues(), 0, line.length - index);

            // Rows are keyed by id, so a later row with the same id replaces the earlier one.
            rows.put(row.getId(), row);
        }

        if (hasHierarchy)
            fillHierarchy(rows);

        // With hierarchy only root rows remain here; children are reachable through their parents.
        return rows.values();
    }

    /**
     * @return имя владельца данной схемы.
     */
    private String getSchemeOwner(final Session dataSession) {
        return (String) dataSession.getSessionFactory().getProperties().get("hibernate.default_schema");
    }

    /**
     * Устанавливает текущего пользователя secadmin-а.
     *
     * @param currentUser текущий пользователь (того, кто вошел в систему).
     * @param ownerUser   владелец схемы
     * @param newUser     пользователь, которого надо установить.
     */
    private void setSecadminUser(final String currentUser, final String ownerUser, final String newUser) {
        try {
            // When the logged-in user already is the schema owner, both the switch and the restore
            // do nothing.
            if (!currentUser.equals(ownerUser)) {
                secadmin.becomeUser(newUser);
            }
        } catch (final SecadminException e) {
            throw new RepositoryException("Ошибка получения экземпляров.");
        }
    }

    public Core1Access(final ISecadmin secadmin) {
        super();
        this.secadmin = secadmin;
    }
}
