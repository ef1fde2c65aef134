/*
 * Writes Guava MediaType values as their string form, which MediaTypeDeserializer parses back. If
 * called with null, it writes an empty string.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.google.common.net.MediaType;

import java.io.IOException;

public class MediaTypeSerializer extends StdSerializer<MediaType> {
    private static final long serialVersionUID = -6771253551378376468L;

    protected MediaTypeSerializer(Class<MediaType> t) {
        super(t);
    }

    protected MediaTypeSerializer() {
        this(null);
    }

    @Override
    public void serialize(MediaType value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        String result = "";
        if (value != null) {
            // MediaType.toString prints the type and subtype followed by any parameters, in the
            // form MediaType.parse accepts.
            result = value.toString();
        }

        gen.writeString(result);
    }
}
