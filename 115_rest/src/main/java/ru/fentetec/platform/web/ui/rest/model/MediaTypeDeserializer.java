/*
 * Reads Guava MediaType values from JSON strings. MediaType.parse turns the text into a type, a
 * subtype and parameters. A malformed value is logged and becomes null, so it does not abort the
 * read.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.common.net.MediaType;

import java.io.IOException;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class MediaTypeDeserializer extends StdDeserializer<MediaType> {
    private static final long serialVersionUID = -1975689995129769660L;
    private static final ILogger log = Logger.getLogger(MediaTypeDeserializer.class);

    protected MediaTypeDeserializer() {
        this(null);
    }

    protected MediaTypeDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public MediaType deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException {
        String text = jsonParser.getText();

        try {
            // MediaType.parse throws on text without a type/subtype form, including empty text.
            // That exception ends up in the catch below.
            return MediaType.parse(text);
        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }
}
