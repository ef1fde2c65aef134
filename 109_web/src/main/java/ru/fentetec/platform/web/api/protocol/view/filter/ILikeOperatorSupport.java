package ru.fentetec.platform.web.api.protocol.view.filter;

import ru.fentetec.platform.view.service.ViewDialectService;

/**
 * Расширение фильтров, увеличивающее поддержку шаблонов LIKE/NOT LIKE.
 */
public interface ILikeOperatorSupport {
    
    String OPERATOR_LIKE = "LIKE";
    String OPERATOR_NOT_LIKE = "NOT LIKE";

    /**
     * Преобразует значение фильтра для операторов LIKE/NOT LIKE
     * 
     * @param operator оператор фильтра
     * @param value текущее значение фильтра
     * @return преобразованное значение для строки с оператором LIKE/NOT LIKE, иначе исходное значение
     */
    default Object replaceLikeValue(String operator, Object value) {
        if (!(OPERATOR_LIKE.equals(operator) || OPERATOR_NOT_LIKE.equals(operator))
                || !(value instanceof String)) {
            return value;
        }
        return ViewDialectService.transformViewFilter(value.toString());
    }
}
