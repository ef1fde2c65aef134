/*
 * Table value that converts a nested table through BusinessAPI and keeps one string entry per row,
 * taken from each row object's public C_VALUE field. toString joins the entries with commas into a
 * flat text form.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.util.BusinessAPI;

@XmlRootElement
public class TableValue extends BaseValue {
    private static final ILogger log = Logger.getLogger(TableValue.class);

    private List<BaseValue> values;


    /**
     * A conversion IllegalArgumentException or a null array leaves the list empty. A row without a
     * readable C_VALUE is logged and skipped, so the list can be shorter than the table. A null
     * C_VALUE gives an entry with a null value.
     */
    public TableValue(Object value) {
        Object[] tableArray;
        try {
            tableArray = BusinessAPI.get().nestedTableToArray(value);
        } catch (IllegalArgumentException ignore) {
            return;
        }
        if (tableArray == null) {
            return;
        }
        for (Object obj : tableArray) {
            StringValue stringValue = new StringValue();
            try {
                Field field = obj.getClass().getField("C_VALUE");
                field.setAccessible(true);
                Object cValue = field.get(obj);
                stringValue.setValue(cValue == null ? null : cValue.toString());
                getValues().add(stringValue);
            } catch (NoSuchFieldException
                    | SecurityException
                    | IllegalArgumentException
                    | IllegalAccessException e) {
                log.error(e);
            }
        }
    }

    @Override
    public String toString() {
        return getValues().stream()
                .map(n -> String.valueOf(n))
                .collect(Collectors.joining(",", "", ","));
    }

    @XmlElementWrapper
    @XmlElementRef
    public List<BaseValue> getValues() {
        if (values == null) {
            values = new ArrayList<>();
        }
        return values;
    }

    public TableValue() {
        //  пустой конструктор для JAXB
    }

    public void setValues(List<BaseValue> values) {
        this.values = values;
    }

}
