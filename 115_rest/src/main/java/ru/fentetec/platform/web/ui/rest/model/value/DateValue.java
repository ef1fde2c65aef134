/*
 * Holds a LocalDate built from a Date, a LocalDate or text. The parse method tries ISO first, then
 * the two database formats read as date-times with the time dropped, and returns null if none
 * fits. toString writes ISO, and the getter goes through dedicated XML and JSON adapters.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.model.DateFormatterAdapter;
import ru.fentetec.platform.web.ui.rest.model.LocalDateDeserializer;
import ru.fentetec.platform.web.ui.rest.model.LocalDateSerializer;

/**
 * A date without time. Text is read as ISO date or in the database formats; a text that fits none
 * leaves the value null.
 */
@XmlRootElement
public class DateValue extends BaseValue {
    private LocalDate value;

    public DateValue(Object value) {
        if (value instanceof Date) {
            // A Date is turned into a local date in the JVM's default time zone, so the same
            // instant can give different days on servers in different zones.
            this.value = new Date(((Date) value).getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        } else if (value instanceof LocalDate) {
            this.value = (LocalDate) value;
        } else if (value != null && value.toString().length() > 0) {
            this.value = parse(value.toString());
        }
    }

    public DateValue() {
    }

    /**
     * Tried in order, and the first format that parses wins. ISO_DATE also accepts a trailing zone
     * offset after the date.
     */
    static LocalDate parse(String text) {
        try {
            return LocalDate.parse(text, DateTimeFormatter.ISO_DATE);
        } catch (DateTimeParseException ignore) {
        }
        for (String pattern : new String[]{Constants.DB_DATE_FORMAT_DASH, Constants.DB_DATE_FORMAT_SLASH}) {
            try {
                // Parsed as a LocalDateTime, so a pattern must yield both date and time fields
                // from the whole text; only the date part is kept.
                return LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern)).toLocalDate();
            } catch (DateTimeParseException ignore) {
            }
        }
        // Reached when no format fits, so the caller's value stays null.
        return null;
    }

    @Override
    public String toString() {
        return value == null ? "" : value.format(DateTimeFormatter.ISO_DATE);
    }

    @XmlJavaTypeAdapter(DateFormatterAdapter.class)
    @JsonSerialize(using = LocalDateSerializer.class)
    @JsonDeserialize(using = LocalDateDeserializer.class)
    public LocalDate getValue() {
        return value;
    }

    public void setValue(LocalDate value) {
        this.value = value;
    }
}
