package ru.fentetec.platform.hibernate;

/**
 * Сервис для добавления ожиданий при чтении данных для обновления.
 */
public interface SelectForUpdateWaitQueryService {
    /**
     * Возвращает флаг, определяющий, что сервис предназначен для заданного диалекта
     * @param sqlDialect диалект
     * @return флаг, определяющий, что сервис предназначен для заданного диалекта
     */
    boolean isSuitableFor(SQLDialect sqlDialect);

    /**
     * Добавляет ожидания освобождения строки с помощью заданного запроса.
     * @param sql SQL, из которого построен запрос.
     * @param seconds Число секунд ожидания.
     * @return SQL с добавленным ожиданием.
     */
    String addWaitClause(String sql, int seconds);

    /**
     * Возвращает последовательность слов,
     * которую необходимо добавить перед строкой SELECT.
     * @param seconds Число секунд ожидания.
     * @return Последовательность слов, которую необходимо добавить перед строкой SELECT.
     */
    String getBeforeSql(int seconds);

    /**
     * Возвращает последовательность слов,
     * которую необходимо добавить после части FROM.
     * @param beforeFrom Есть ли перед FROM другие слова.
     * @return Последовательность слов,
     *      которую необходимо добавить после части FROM.
     */
    String getAfterSql(boolean beforeFrom);
}
