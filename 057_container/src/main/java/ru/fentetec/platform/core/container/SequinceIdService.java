package ru.fentetec.platform.core.container;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Класс, реализующий логику взятия {@code id} из последовательности значений.
 */
public class SequinceIdService {
    static final ILogger LOGGER = Logger.getLogger(SequinceIdService.class);

    public static final String DEF_SEQUINCE_NAME = "SEQ_ID";

    /**
     * The service is looked up once, when the class is initialized, with isSuitableFor as the
     * filter. Every call then shares that instance.
     */
    private static final SpecificDBService service = ServiceUtils.lookup(SpecificDBService.class, svc -> svc.isSuitableFor(), true);

    /**
     * Получение значения следующего элемента из последовательности по умолчанию.
     *
     * @return значение последовательности
     */
    public static long getSeqId() {
        return getSeqId(DEF_SEQUINCE_NAME);
    }

    /**
     * Получение значения следующего элемента из заданной последовательности.
     *
     * @param seqName - имя последовательности
     * @return значение последовательности
     */
    public static long getSeqId(String seqName) {
        Long sesId = 0L;
        // String.format inserts seqName into the SQL template, so the template must contain
        // exactly one %s placeholder.
        String sql = String.format(service.getSequinceIdSql(), seqName);

        // Try-with-resources closes the connection and the statement even when the query fails.
        try (Connection cn = service.getConnection(); PreparedStatement ps = cn.prepareStatement(JDBCUtil.replaceOwner(sql))) {
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // The query must return a column labelled value.
                sesId = rs.getLong("value");
            }
        } catch (Exception e) {
            throw new DataAccessException(String.format("Unable get '%s' value", seqName), e);
        }

        // Zero doubles as the not-found marker. An empty result set and a sequence value of 0 both
        // raise an error.
        if (sesId == 0L) {
            throw new DataAccessException(String.format("Incorrect '%s' value", seqName));
        }
        return sesId;
    }

    /**
     * Специфический для SQL-движка сервис.
     */
    public interface SpecificDBService {
        /**
         * Получить SQL-запрос, возвращающий значение в {@code long}.
         * @return шаблон SQL-запроса
         */
        String getSequinceIdSql();

        /**
         * {@code true}, если текущий сервис пригоден к использованию.
         *
         * @return пригодность сервиса
         */
        boolean isSuitableFor();

        /**
         * Получить подключение, на котором можно выполнить SQL-запрос.
         *
         * @return подключение
         */
        Connection getConnection();
    }
}
