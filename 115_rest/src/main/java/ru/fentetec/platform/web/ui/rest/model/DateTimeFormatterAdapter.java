/*
 * JAXB adapter that converts java.util.Date to and from the UTC instant text produced by
 * Instant.toString.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.time.Instant;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class DateTimeFormatterAdapter extends XmlAdapter<String, Date> {

    private static final ILogger log = Logger.getLogger(DateTimeFormatterAdapter.class);

    @Override
    public Date unmarshal(String v) throws Exception {
        // Text Instant.parse rejects, and null input, is logged and read as null.
        try {
            return Date.from(Instant.parse(v));
        } catch (Exception e) {
            log.error(e);
            return null;
        }
    }

    @Override
    public String marshal(Date v) throws Exception {
        // Null is written as an empty string, which unmarshal reads back as null after logging the
        // parse error.
        if (v == null) {
            return "";
        } else {
            return v.toInstant().toString();
        }
    }
}
