/*
 * Reads java.time.LocalDate values from JSON strings in ISO date form, as LocalDateSerializer
 * writes them. Empty text and unparsable text both give null, but only unparsable text is logged.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class LocalDateDeserializer extends StdDeserializer<LocalDate> {
    private static final long serialVersionUID = 7236784935406003917L;
    private static final ILogger log = Logger.getLogger(LocalDateDeserializer.class);

    protected LocalDateDeserializer() {
        this(null);
    }

    protected LocalDateDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public LocalDate deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {
        // The token text is checked against "" before parsing, so an empty string, which
        // LocalDateSerializer writes for null, comes back as null without an error in the log.
        String text = jsonParser.getText();

        if (!"".equals(text)) {
            try {
                // ISO_DATE also accepts a trailing offset after the date, such as +01:00. The
                // offset is parsed but is not kept in the LocalDate.
                return LocalDate.parse(text, DateTimeFormatter.ISO_DATE);
            } catch (Exception e) {
                log.error(e);
                return null;
            }
        } else {
            return null;
        }
    }
}
