/*
 * Holds a java.util.Date built from a Date or from text. Text is tried against the dash format
 * first and then the slash format. toString writes a non-null value in the dash format whichever
 * format the input used. The getter is serialized through dedicated XML and JSON adapters.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.model.DateTimeDeserializer;
import ru.fentetec.platform.web.ui.rest.model.DateTimeFormatterAdapter;
import ru.fentetec.platform.web.ui.rest.model.DateTimeSerializer;

/**
 * A date with time. Text is read in the database formats; a text that fits none leaves the value
 * null.
 */
@XmlRootElement
public class DateTimeValue extends BaseValue {
    private Date value;

    public DateTimeValue(Object value) {
        if (value instanceof Date) {
            // Copying the Date keeps later changes to the caller's object out of this value.
            this.value = new Date(((Date) value).getTime());
        } else if (value != null && value.toString().length() > 0) {
            for (String pattern : new String[]{Constants.DB_DATE_FORMAT_DASH, Constants.DB_DATE_FORMAT_SLASH}) {
                try {
                    // A new SimpleDateFormat is made for each attempt because instances aren't
                    // thread-safe. The first pattern that parses wins, and break stops the loop.
                    // DateFormat.parse(String) reads from the start of the text and may leave
                    // trailing text unread.
                    this.value = new SimpleDateFormat(pattern).parse(value.toString());
                    break;
                } catch (ParseException ignore) {
                }
            }
        }
    }

    public DateTimeValue() {
    }

    @Override
    public String toString() {
        // Output always uses the dash format, so text read in the slash format comes back in the
        // dash format.
        return value == null ? "" : new SimpleDateFormat(Constants.DB_DATE_FORMAT_DASH).format(value);
    }

    @XmlJavaTypeAdapter(DateTimeFormatterAdapter.class)
    @JsonSerialize(using = DateTimeSerializer.class)
    @JsonDeserialize(using = DateTimeDeserializer.class)
    public Date getValue() {
        return value;
    }

    public void setValue(Date value) {
        this.value = value;
    }
}
