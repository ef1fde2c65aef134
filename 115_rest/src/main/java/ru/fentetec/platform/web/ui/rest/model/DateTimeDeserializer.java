/*
 * Converts java.util.Date values from JSON strings in ISO-8601 UTC instant form, the same form
 * that DateTimeSerializer writes. Text that cannot be parsed is logged and becomes null instead of
 * failing the whole read.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.time.Instant;
import java.util.Date;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class DateTimeDeserializer extends StdDeserializer<Date> {
    private static final long serialVersionUID = -1744683614367133420L;
    private static final ILogger log = Logger.getLogger(DateTimeDeserializer.class);

    /**
     * Passes null to the superclass as the handled type; the other constructor lets a caller name
     * it.
     */
    protected DateTimeDeserializer() {
        this(null);
    }

    protected DateTimeDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public Date deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {
        // Takes the current token's text as is, so the value must be a JSON string such as one
        // ending in Z.
        String text = jsonParser.getText();

        try {
            return Date.from(Instant.parse(text));
        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }
}
