/*
 * Writes java.time.LocalDate values as ISO date strings. LocalDateDeserializer reads these strings
 * back, and it also reads the empty string written for null.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LocalDateSerializer extends StdSerializer<LocalDate> {
    private static final long serialVersionUID = -3545571319065373185L;

    protected LocalDateSerializer(Class<LocalDate> t) {
        super(t);
    }

    protected LocalDateSerializer() {
        this(null);
    }

    @Override
    public void serialize(LocalDate value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        String result = "";
        if (value != null) {
            // A LocalDate has no offset, so ISO_DATE prints only the year, month and day.
            result = value.format(DateTimeFormatter.ISO_DATE);
        }

        gen.writeString(result);
    }
}
