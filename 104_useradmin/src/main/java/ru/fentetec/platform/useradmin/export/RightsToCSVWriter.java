/*
 * Exports rights as CSV rows. Each row describes the metadata object the right applies to,
 * followed by the subject holding the right, in the six-column header order.
 */
package ru.fentetec.platform.useradmin.export;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.rights.Right;

/**
 * Класс для записи прав на объекты мета-данных в CSV
 */
@Component
public class RightsToCSVWriter extends CSVDataWriter<Right<?>> {

    private static final String[] HEADERS = { "Полное имя", "Короткое имя", "ТБП", "Полное имя ТБП", "Наследуется от ТБП", "Наследуемый от" };

    @Override
    String[] getHeaders() {
        return HEADERS;
    }

    @Override
    List<String> getRow(Right<?> metaObject) {
        // A right whose element is not a MetaObject, including a null element, yields an empty
        // field list, so its row carries none of the six columns.
        if (!MetaObject.class.isInstance(metaObject.getElement())) {
            return Collections.emptyList();
        }
        MetaObject element = (MetaObject) metaObject.getElement();
        return Arrays.asList(element.getFullName(), element.getShortName(), element.getClassName(), element.getFullClassName(),
                element.getParentName(), metaObject.getSubject());
    }

}
