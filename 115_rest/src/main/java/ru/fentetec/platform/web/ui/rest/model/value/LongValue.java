/*
 * Holds a long number for the REST model, with optional lower and upper bounds read from a
 * metaclass, and renders the number as decimal text.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

@XmlRootElement
public class LongValue extends BaseValue {
    private static final ILogger log = Logger.getLogger(LongValue.class);

    private Long value;
    private Long minValue;
    private Long maxValue;

    /**
     * Only a non-empty String value is parsed. Any other type, or an empty string, leaves value
     * null. A parse failure is logged, and fields set before it are kept: value "12" with min "x"
     * gives value 12, while min and max stay null because the max step is skipped.
     */
    public LongValue(MetaClass metaClass, Object value) {
        try {
            if (String.class.isInstance(value) && value.toString().length() > 0) {
                setValue(Long.valueOf(value.toString()));
            }

            if (!Strings.isNullOrEmpty(metaClass.getMinValue())) {
                setMinValue(Long.valueOf(metaClass.getMinValue()));
            }
            if (!Strings.isNullOrEmpty(metaClass.getMaxValue())) {
                setMaxValue(Long.valueOf(metaClass.getMaxValue()));
            }

        } catch (NumberFormatException e) {
            log.error(e);
        }


    }

    @Override
    public String toString() {
        // A missing value prints as an empty string rather than "null", so -5 gives "-5" and null
        // gives "".
        if (value == null) {
            return "";
        } else {
            return String.format("%d", value);
        }
    }

    public LongValue() {
    }

    public Long getValue() {
        return this.value;
    }

    public Long getMinValue() {
        return this.minValue;
    }

    public Long getMaxValue() {
        return this.maxValue;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public void setMinValue(Long minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }
}
