package ru.fentetec.platform.view.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

/**
 * Приведение SQL представлений к диалекту СУБД текущей сессии. Each call uses the first loaded
 * SpecificDBService whose isSuitableFor() is true; with none, the text is returned unchanged.
 */
public class ViewDialectService {

    /**
     * Loaded once, when the class is initialised. Suitability is checked on every call, because it
     * depends on the current session's database.
     */
    private static final Collection<SpecificDBService> SERVICES = new ArrayList<>();

    static {
        ServiceLoader.load(SpecificDBService.class).forEach(SERVICES::add);
    }

    private ViewDialectService() {
    }

    /**
     * Adapts the SQL text of a view to the current database.
     */
    public static String transform(String sql) {
        SpecificDBService service = getService();
        return service == null ? sql : service.adaptExpressionToDbi(sql);
    }

    /**
     * Adapts the value of a LIKE / NOT LIKE filter to the current database.
     */
    public static String transformViewFilter(String value) {
        SpecificDBService service = getService();
        return service == null ? value : service.replaceValueInLikeOperator(value);
    }

    private static SpecificDBService getService() {
        for (SpecificDBService service : SERVICES) {
            if (service.isSuitableFor()) {
                return service;
            }
        }
        return null;
    }

    /**
     * Специфический для СУБД сервис.
     */
    public interface SpecificDBService {

        /**
         * {@code true}, если сервис подходит для СУБД текущей сессии.
         */
        boolean isSuitableFor();

        /**
         * Приведение SQL-выражения представления к СУБД.
         */
        String adaptExpressionToDbi(String expression);

        /**
         * Приведение значения фильтра LIKE к СУБД.
         */
        String replaceValueInLikeOperator(String value);
    }
}
