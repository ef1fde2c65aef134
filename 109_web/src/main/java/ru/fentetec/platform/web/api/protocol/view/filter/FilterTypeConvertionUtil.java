package ru.fentetec.platform.web.api.protocol.view.filter;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

import ru.fentetec.platform.core.container.ViewDataColumnDescription;

/** 
 * Вспомогательная утилита преобразования типов
 */
public class FilterTypeConvertionUtil {

    private FilterTypeConvertionUtil() {
        throw new IllegalStateException(FilterTypeConvertionUtil.class.getName() + " class");
    }
    
    /**
     * Осуществляет преобразование строки к нужному типу данных
     * @param value преобразуемое значние
     * @param convertToClass нужный тип данных
     * @return объект заданного типа
     */
    public static Object tryConvert(String value, Class<?> convertToClass) {
        try {
           if (StringUtils.isEmpty(value) || convertToClass == null) {
            return value;
        }
            
            if (convertToClass == Long.class) {
            return Long.parseLong(value);
        } else if (convertToClass == BigDecimal.class) {
            return new BigDecimal(value);
        } else if (convertToClass == Integer.class) {
            return Integer.valueOf(value);
        }
        return value;
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Осуществляет преобразование строки к нужному типу данных
     * @param value преобразуемое значние
     * @param column колонка представления
     * @return объект соответствующего типа
     */
    public static Object tryConvert(String value, ViewDataColumnDescription column) {
        if (column == null) {
            return value;
        }
        if ("NUMBER".equals(column.getBaseClassId())) {
            return tryConvert(value, BigDecimal.class);
        } else if ("COLLECTION".equals(column.getBaseClassId())
                || "REFERENCE".equals(column.getBaseClassId())) {
            return tryConvert(value, Long.class);
        }
        return value;
    }
    
}
