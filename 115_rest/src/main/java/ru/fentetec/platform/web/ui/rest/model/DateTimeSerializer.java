/*
 * Writes java.util.Date values as ISO-8601 UTC instant strings, which DateTimeDeserializer reads
 * back through Instant.parse.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Date;

public class DateTimeSerializer extends StdSerializer<Date> {
    private static final long serialVersionUID = -1384746218584988777L;

    protected DateTimeSerializer(Class<Date> t) {
        super(t);
    }

    protected DateTimeSerializer() {
        this(null);
    }

    @Override
    public void serialize(Date value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // If the method is called with null, the output is an empty JSON string, not a JSON null.
        String result = "";
        if (value != null) {
            // Instant.toString always prints in UTC with a trailing Z, whatever the time zone of
            // the JVM.
            result = value.toInstant().toString();
        }

        gen.writeString(result);
    }
}
