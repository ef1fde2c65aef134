/*
 * JAXB adapter that converts a Guava MediaType to and from its text form.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.net.MediaType;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class MediaTypeFormatterAdapter extends XmlAdapter<String, MediaType> {

    private static final ILogger log = Logger.getLogger(MediaTypeFormatterAdapter.class);

    @Override
    public MediaType unmarshal(String v) throws Exception {
        // MediaType.parse throws on malformed or null text; the error is logged and null returned.
        try {
            return MediaType.parse(v);
        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }

    @Override
    public String marshal(MediaType v) throws Exception {
        // Null is written as an empty string, which parse rejects, so it reads back as null.
        if (v == null) {
            return "";
        } else {
            return v.toString();
        }
    }

}
