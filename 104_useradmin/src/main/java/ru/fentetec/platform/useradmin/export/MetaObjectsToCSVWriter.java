/*
 * Exports metadata objects as five-column CSV rows: full name, short name, class name, full class
 * name and parent name, in the header order.
 */
package ru.fentetec.platform.useradmin.export;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;

/**
 * Класс для записи объектов мета-данных в CSV
 */
@Component
public class MetaObjectsToCSVWriter extends CSVDataWriter<MetaObject> {

    private static final String[] HEADERS = { "Полное имя", "Короткое имя", "ТБП", "Полное имя ТБП", "Наследуется от ТБП" };

    @Override
    String[] getHeaders() {
        return HEADERS;
    }

    @Override
    List<String> getRow(MetaObject metaObject) {
        // Values must stay in the same order as HEADERS, because the printer writes them by
        // position under those headers.
        return Arrays.asList(metaObject.getFullName(), metaObject.getShortName(), metaObject.getClassName(),
                metaObject.getFullClassName(), metaObject.getParentName());
    }

}
