package ru.fentetec.platform.business.runtime;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.Backreference;
import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.util.JDBCUtil;

/**
 * Base for services that turn an already prepared query into result lists. The caller owns the
 * statement; only the result set opened here is closed here.
 */
public abstract class AbstractObjectService implements IObjectService {

    /**
     * Возвращает историю по значению, хранимому в методанных.
     * @param stmt {@link PreparedStatement} с подготовленный запросом к метаданным, результат 
     * которого должен содержать столбцы {@code TIME}, {@code VALUE}, {@code USER_ID} и {@code NAME}.
     * @return История значений.
     * @throws SQLException Ошибка базы данных.
     */
    protected Collection<ValueHistoryItem> getObjectValueHistory(final PreparedStatement stmt) 
            throws SQLException {
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            // A query with no rows yields an empty list, never null.
            final Collection<ValueHistoryItem> result = new ArrayList<ValueHistoryItem>();
            while (rs.next()) {
                final ValueHistoryItem item = new ValueHistoryItem();
                // Column labels must match the query exactly; a missing column throws SQLException
                // from the getter.
                item.setTimestamp(rs.getTimestamp("TIME"));
                item.setValue(rs.getString("VALUE"));
                item.setUserID(rs.getString("USER_ID"));
                item.setUserName(rs.getString("NAME"));
                result.add(item);
            }
            return result;
        } finally {
            // Runs even when reading fails part way, so the result set is always released while
            // the statement stays open for the caller.
            JDBCUtil.closeQuietly(rs);
        }
    }

    /**
     * Возвращает ссылки на заданный объект.
     * @param column {@link MetaClassTabColumn}, содержащий обратную (backreference) ссылку на объект.
     * @param owner Класс-владелец столбца.
     * @param isNeedChildInfo Флаг, определяющий необходимость получения информации о классе, 
     * подставляемого в ссылку. При значении {@code true} в запросе должно быть обязательно передано поле {@code class_id}. 
     * Используется для получения обратных ссылок в таблице наследования.
     * @param stmt {@link PreparedStatement} в состоянии Prepared, с подставленными всеми необходимыми параметрами.
     * @return Список ссылающихся объектов.
     * @throws SQLException Ошибка базы данных.
     */
    protected Collection<Backreference> getObjectBackreferences(final MetaClassTabColumn column, 
            final MetaClass owner, final boolean isNeedChildInfo, final PreparedStatement stmt) throws SQLException {
        final Collection<Backreference> result = new ArrayList<>();
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            while (rs.next()) {
                final Backreference backref = new Backreference();
                if (isNeedChildInfo) {
                    // The query must select CLASS_ID here, and each row does a separate class
                    // lookup.
                    backref.setReferencingClass(MetamodelDataAccess.getInstance().getClassById(
                            rs.getString("CLASS_ID")));
                } else {
                    // Without child info, every entry shares the same owner class.
                    backref.setReferencingClass(owner);
                }
                // All entries share the one column instance passed in.
                backref.setReferenceColumn(column);
                result.add(backref);
            }
        } finally {
            JDBCUtil.closeQuietly(rs);
        }
        return result;
    }
}
